/*
 * Single-choice list editor with an optional search bar and support for one typed custom value.
 * The option list, items, comes from the IFMapDataProvider given to setDataProvider. showItems is
 * what the adapter draws: either items itself or a filtered copy that reArrangeAdapter builds from
 * the space-stripped search text. realData is the row count the adapter reports; it stays at 1
 * with emptyFlag set to draw one hidden row when nothing matches. Search input goes to the handler
 * and is also matched locally, and when no item text contains it and custom data is allowed, an
 * add row appears that turns the input into a selected custom unit. items is only assigned in
 * setDataProvider, so that call has to come before any data, value or search call.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fr.android.form.data.IFDataAvailable;
import com.fr.android.form.data.IFMapDataProvider;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.data.IFParaDataHandler;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Pad;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Phone;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.core.CoreRadio;

public class CoreComboBoxEditor extends CoreChooseEditor {
    /**
     * Row count reported by the adapter. It can differ from showItems' size (1 for the hidden
     * placeholder), so every path that replaces showItems also resets it.
     */
    private int realData;
    /**
     * Together with realData == 1, marks the single row as a placeholder that getView hides.
     */
    private boolean emptyFlag;

    /**
     * When true, a search with no matching text offers the add-custom row.
     */
    private boolean customData;
    /**
     * When true, appendData skips units already in items, as it also does during search.
     */
    private boolean noRepeat;

    private ListView list;
    private boolean dropDefault;

    /**
     * Last search text with spaces removed; it drives the local filter in reArrangeAdapter and is
     * only reassigned by applySearch.
     */
    private String noSpaceStr;

    private ParamDataAdapter dataAdapter;

    private LinearLayout root;
    private FrameLayout frame;
    private LinearLayout listLayout;
    private FrameLayout shadowLayout;
    private LinearLayout coverView;
    /**
     * The provider's own list; selections and custom units are written straight into it.
     */
    private IFParaDataList items;
    private IFParaDataList showItems;
    private IFParaSearchBar searchBar;
    private CoreRadio newValue;
    private IFParaDataUnit tmpUnit;
    /**
     * At most one custom unit is kept: addData removes the previous one before adding the new one.
     */
    private IFParaDataUnit customUnit;// 自定义项

    public CoreComboBoxEditor(Context context, IFParaDataHandler widgetHandler,
            boolean isCustom, boolean noSearch) {
        super(context);
        initParameter(isCustom);
        setDataHandler(widgetHandler);
        if (root == null) {
            // initLayout must run first because initSearch hands coverView to the search bar. The
            // tree is frame > root > listLayout, which holds the search bar and then shadowLayout,
            // with the list and coverView layered over each other inside it.
            initLayout(context);
            initSearch(context);
            initList(context);

            root.addView(listLayout);
            listLayout.addView(searchBar);
            listLayout.addView(shadowLayout);
            shadowLayout.addView(list);
            shadowLayout.addView(coverView);

            frame.addView(root);
        }
        addView(frame);
        // Without a search bar the editor also sets dropDefault and skips repeated units when
        // appending.
        if (noSearch) {
            setNoSearchBar();
        }
    }

    @Override
    public void setValue(String value) {
        // Selects the matching existing item; an unknown value is not added as a custom unit.
        setSelectedItem(value);
    }

    private void initParameter(boolean isCustom) {

        this.realData = 1;// 真实数据长度(过滤后的数据长度).初始化为1，显示为空数据

        this.emptyFlag = true;// 空数据标记位
        this.customData = isCustom;// 允许自定义数据
        this.dropDefault = false;// 不显示选项前置的下拉菜单
        this.searchStatus = false;// 未搜索状态

        this.showItems = new IFParaDataList();// 用于展示的数据结构
    }

    private void initSearch(Context context) {

        // Pad and phone use different search bar classes; both are wired to this editor through
        // setInputWatcher and share the cover view.
        if (IFDeviceUtils.isPad()) {
            this.searchBar = new IFParaSearchBar4Pad(context);
        } else {
            this.searchBar = new IFParaSearchBar4Phone(context);
        }

        this.searchBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.searchBar.setInputWatcher(context, this);
        this.searchBar.setCoverView(coverView);
    }

    /**
     * 结束查询。
     */
    public void endSearch() {
        searchStatus = false;
        // showItems is pointed at items, but reArrangeAdapter rebuilds it from noSpaceStr, so the
        // full list comes back only when noSpaceStr is empty.
        showItems = items;
        reArrangeAdapter();
        refreshList();
    }

    /**
     * 查询开始。
     */
    @Override
    public void enterSearch() {
        super.enterSearch();
        // super.enterSearch has already put startIndex back to 0 for the new query.
        searchStatus = true;
    }

    @Override
    public void exitSearch() {
        super.exitSearch();
        searchStatus = false;
    }

    @Override
    public void getFocus() {
        if (list != null) {
            list.requestFocus();
        }
    }

    @Override
    public void applySearch(String input) {
        searchStatus = true;
        // Spaces are stripped, so typing "a b" searches for "ab". The add row is removed first, so
        // repeated input never shows it twice.
        noSpaceStr = input.replace(" ", "");//去除所有的空格，转为后台查询
        listLayout.removeView(newValue);
        // Input made only of spaces becomes empty after stripping and ends the search instead of
        // querying.
        if (noSpaceStr.length() > 0 && input.length() > 0) {
            // The remote query uses the stripped text and the paging window, while the local check
            // below matches the raw input, spaces included, against items.
            getDataHandler().doSearchData(noSpaceStr, startIndex, limitIndex);
            if (!items.containsText(input) && customData) {
                /** 搜索后没有可选择的数据且允许自定义时设置自定义数据 **/
                newValue.setText(input);// 设置无内容时显示什么
                // shadowLayout is removed and added again so that newValue sits between the search
                // bar and the list.
                listLayout.removeView(shadowLayout);
                listLayout.addView(newValue);
                listLayout.addView(shadowLayout);
            }
            this.coverView.setVisibility(View.GONE);
        } else {
            endSearch();
        }

    }

    public void setAllowCustom(boolean allowCusData) {
        customData = allowCusData;
    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        searchBar.setTitle(titleBar);
    }

    /**
     * 初始化选择项的数据.
     *
     * @param itemList
     */
    @Override
    public void filterData(IFParaDataList itemList) {
        // Appends first, then rebuilds showItems through the current search text. realData then
        // equals the shown size, which can be 0, and the cover is hidden once at least one row is
        // shown.
        appendData(itemList);
        reArrangeAdapter();
        realData = showItems.getSize();//数据框的数据长度
        if (realData > 0) {//有数据框中收起蒙板
            this.coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void appendData(IFParaDataList itemList) {

        // An empty or null batch only redraws; items, realData and showItems keep their values.
        if (itemList == null || itemList.getSize() == 0) {
            refreshList();
            return;
        }

        // 循环添加当前的数据到集合里面去
        for (int i = 0; i < itemList.getSize(); i++) {

            IFParaDataUnit dataUnit = itemList.get(i);

            // During search or with noRepeat, units whose text and value already exist in items
            // are skipped. Units with blank text or value are not added at all.
            if (isAppend(dataUnit)) {
                continue;
            }

            if (IFStringUtils.isNotBlank(dataUnit.getText()) && IFStringUtils.isNotBlank(dataUnit.getValue())) {
                items.addUnit(dataUnit);
            }
        }

        // showItems becomes the whole of items here even during search; the filtered view comes
        // back only when reArrangeAdapter runs, as filterData does next.
        realData = items.getSize();// 判断界面是否出现空选项
        showItems = items;// 设置真正用来展示的数据空间

        refreshList();
    }

    private boolean isAppend(IFParaDataUnit dataUnit) {
        return (searchStatus || noRepeat) && items.hasUnit(dataUnit.getText(), dataUnit.getValue());
    }

    @Override
    public void setData(IFParaDataList itemList) {
        // resetDataList carries the current selections into itemList and then refills items with
        // its units, so items stays the same object the provider holds.
        resetDataList(items, itemList);

        emptyFlag = false;
        realData = items.getSize();

        // Sorted after the merge so that custom units appended by resetDataList take their sorted
        // place.
        items.sort();

        showItems = items;
        refreshList();

        // Only an IFMapDataProvider is asked to confirm the change.
        if (dataProvider instanceof IFMapDataProvider) {
            ((IFMapDataProvider) dataProvider).confirmChange(false);
        }
    }

    @Override
    public String getValue() {

        // getValue reads the text form of items, while getRealValue reads its value form.
        return items.getText();
    }

    @Override
    public String getRealValue() {
        return items.getValue();
    }

    private void initList(Context context) {
        newValue = new CoreRadio(context);
        newValue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        newValue.setAddButton();
        newValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doWhenAddItem();
            }
        });

        list = new ListView(context);
        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Scrolling to the last row asks the handler for more data through the base class.
        monitorNeedLoadMore(list);

        dataAdapter = new ParamDataAdapter();

        list.setAdapter(dataAdapter);

        // Has to run after the list exists, since it attaches listeners to it.
        initOnClickListener(context);

        list.setDivider(null);

        shadowLayout = new FrameLayout(context);

        shadowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    private void doWhenAddItem() {
        // The typed text becomes both the text and the value of a new custom unit. The add row
        // goes away and the list is rebuilt before the search bar exits.
        addData(newValue.getText());
        listLayout.removeView(newValue);

        reArrangeAdapter();
        refreshList();
        searchBar.exit();

        if (chooseListener != null) {
            chooseListener.doAfterChoose();
        }
    }

    private void initOnClickListener(Context context) {

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (showItems != null) {

                    // position indexes showItems, which during search is the filtered copy. Its
                    // units are the same objects as in items, so a selection made here also shows
                    // in items.
                    dataAdapter.setSelectItem(position);

                    // A pick made during search closes the bar and restores the list; otherwise
                    // the rows are only redrawn.
                    if (searchStatus) {
                        searchBar.exit();
                        endSearch();
                    } else {
                        refreshList();
                    }

                    if (chooseListener != null) {
                        chooseListener.doAfterChoose();
                    }
                    doWhenEdited();
                }
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Only custom units offer deletion. Returning false leaves the long press
                // unconsumed.
                IFParaDataUnit unit = showItems.get(position);

                if (unit.isCustomed()) {
                    confirm(unit);
                }

                return false;
            }

        });

    }

    private void initLayout(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        frame = new FrameLayout(context);

        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        root = new LinearLayout(context);

        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        root.setOrientation(LinearLayout.VERTICAL);

        listLayout = new LinearLayout(context);

        listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listLayout.setOrientation(LinearLayout.VERTICAL);

        coverView = new LinearLayout(context);

        coverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Semi-transparent cover over the list that starts hidden; being clickable, it takes
        // touches while shown so they do not reach the list.
        coverView.setBackgroundColor(Color.parseColor("#77000000"));
        coverView.setVisibility(View.GONE);
        coverView.setClickable(true);
    }

    /*
     * 以用户输入的内容作为界面来展示
     */
    private void addData(String tmpStr) {
        // Clears every selection and drops the previous custom unit, then adds the new one as
        // selected. If an equal unit already exists, a warning is shown instead of adding it.
        boolean exist = false;
        IFParaDataUnit newUnit = new IFParaDataUnit(tmpStr, tmpStr);
        newUnit.setCustomed(true);
        newUnit.setSelected(true);
        if (customUnit != null) {
            items.removeUnit(customUnit);
        }
        customUnit = newUnit;

        items.cleanSelected();
        if (emptyFlag) {
            emptyFlag = false;
            items.addUnit(newUnit);
            realData++;
        } else {
            for (int i = 0; i < realData; i++) {
                if (items.contains(newUnit)) {
                    exist = true;
                }
            }
            if (!exist) {
                items.addUnit(newUnit);
                realData++;
            } else {
                String state_ExisitedOption = IFResourceUtil.getStringById(R.string.fr_option_existed);
                toWarningState(state_ExisitedOption);
            }
        }
        items.sort();
        showItems = items;
        dataAdapter.notifyDataSetChanged();
        doWhenEdited();
    }

    @Override
    public void removeCustomItem() {

        // 移除自定义数据
        if (items.removeCustom()) {
            // 设置真实展示列表长度
            realData = items.getSize();
            // 自定义数据
            showItems = items;
            // 刷新框
            refreshList();
        }
    }

    @Override
    public void refreshList() {
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the user before deleting; the confirm button removes the custom data from items and
     * closes the dialog.
     */
    private void confirm(IFParaDataUnit unit) {
        tmpUnit = unit;
        String sureDeleteUserDefinedOption = IFResourceUtil.getStringById(R.string.fr_sure_delete_user_defined_option);
        IFUIMessager.operation(getContext(), sureDeleteUserDefinedOption, new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeCustomItem();
                IFUIMessager.dismiss();
            }
        });

    }

    /**
     * Rebuilds showItems: with no search text it is items itself, otherwise a new list of units
     * whose text contains noSpaceStr (case-sensitive, text only). realData starts at the
     * placeholder value 1, so 0 matches leave 1 hidden row with emptyFlag set, and 3 matches count
     * 1, 2, 3.
     */
    private void reArrangeAdapter() {
        realData = 1;
        this.emptyFlag = true;
        showItems = new IFParaDataList();
        if (noSpaceStr == null || noSpaceStr.length() == 0) {
            showItems = items;
            if (items != null) {
                emptyFlag = false;
                realData = items.getSize();
            }
        } else {
            for (int i = 0; i < items.getSize(); i++) {
                IFParaDataUnit tmpUnit = items.get(i);
                if (tmpUnit.getText().contains(noSpaceStr)) {
                    showItems.addUnit(tmpUnit);
                    if (!emptyFlag) {
                        realData++;
                    } else {
                        emptyFlag = false;
                    }
                }
            }
        }
        // With no search text this sorts items itself, not a copy.
        showItems.sort();//根据首字母排序
        dataAdapter.notifyDataSetChanged();//刷新数据
    }

    public class ParamDataAdapter extends BaseAdapter {

        private SpannableString wordToSpan;

        // 更新数据时，应该尽量不更改items结构
        public boolean setSelectItem(int clickPosition) {
            if (showItems != null && showItems.getSize() > 0) {

                IFParaDataUnit dataUnit = null;

                dataUnit = showItems.get(clickPosition);

                if (dataUnit != null && !dataUnit.isSelected()) {// 该条数据未被选中时，改为唯一选中项
                    items.cleanSelected();
                    dataUnit.setSelected(true);
                    return dataUnit.isSelected();
                }

                items.cleanSelected();
            }
            return false;
        }

        @Override
        public int getCount() {
            // realData, not showItems' size, so the hidden placeholder still counts as a row.
            return realData;
        }

        @Override
        public Object getItem(int position) {
            if (position < realData) {
                return showItems.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;
            CoreRadio coreButton;
            if (convertView == null) {
                coreButton = new CoreRadio(getContext());
                vh = new ViewHolder();
                vh.combobox = coreButton;

                convertView = coreButton;
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // 真实数据为1,且数据为空时,显示为空项
            if (realData == 1 && emptyFlag) {
                vh.combobox.setText("");
                vh.combobox.setNoButton();
                vh.combobox.setVisibility(View.GONE);
            } else {
                // 避免被变换按钮导致的隐藏出现在本不该隐藏选项上
                vh.combobox.setVisibility(View.VISIBLE);
                IFParaDataUnit tmpUnit = showItems.get(position);

                wordToSpan = new SpannableString(tmpUnit.getText());
                if (IFStringUtils.isNotEmpty(noSpaceStr)){
                    int start = tmpUnit.getText().indexOf(noSpaceStr);
                    int end = start + noSpaceStr.length();
                    if (start > -1 && end >= start){
                        wordToSpan.setSpan(new ForegroundColorSpan(IFUIConstants.TEXT_COLOR_BLUE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                vh.combobox.setText(tmpUnit.getText());
                if (tmpUnit.isSelected()) {
                    vh.combobox.select();
                } else {
                    vh.combobox.deselect();
                }
            }
            return convertView;
        }
    }

    public static class ViewHolder {
        public CoreRadio combobox;
    }

    public void toWarningState(String content) {
        IFUIMessager.warning(getContext(), content);
    }

    public void setSelectedItem(String selectedItem) {

        // Blank input clears all selections and redraws, then still tries to select it; a value
        // that matches no item is only logged.
        if (IFStringUtils.isBlank(selectedItem)) {
            items.cleanSelected();
            refreshList();
        }

        // 更新列表的选中值
        if (items.setSelectedUnit(selectedItem)) {

            refreshList();

        } else {
            IFLogger.info("[CoreComboboxEditor.setSelectItem]:selectedItem set to a value beyond item list");
        }
    }

    public void setNoSearchBar() {
        this.searchBar.setVisibility(View.GONE);
        // Hiding search also sets dropDefault and turns on no-repeat appending.
        this.dropDefault = true;
        this.noRepeat = true;
    }

    public void setNoRepeat(boolean norepeat) {
        this.noRepeat = norepeat;
    }

    @Override
    protected void doWhenEdited() {

        if (editListener != null) {
            // Every edit sends both codes, NORMAL before COMPLETE.
            editListener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_NORMAL);
            editListener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_COMPLETE);
        }
    }

    /**
     * Called from onFinishEdit, so custom units are removed from items when editing finishes and
     * the full list is shown again.
     */
    public void resetData() {
        items.removeCustom();
        showItems = items;
        realData = items.getSize();
        refreshList();
    }

    @Override
    public void onFinishEdit() {
        resetData();
    }

    @Override
    public void setDataProvider(IFDataAvailable dataProvider) {
        super.setDataProvider(dataProvider);
        // Any other provider, or null, is swapped for a new empty IFMapDataProvider, so items
        // always comes from an IFMapDataProvider's list.
        if (dataProvider != null && dataProvider instanceof IFMapDataProvider) {
            this.items = ((IFMapDataProvider) dataProvider).getDataList();
        } else {
            dataProvider = new IFMapDataProvider(null, null);
            this.items = ((IFMapDataProvider) dataProvider).getDataList();
        }
    }

}
