/*
 * Shows a multi-select list of parameter options, with a search bar, a select-all button at the
 * bottom, a load-more footer and an optional row for adding typed text as a custom option. Data
 * from the data handler and provider enters items, the full list, through setData, appendData and
 * filterData. showItems is what the adapter draws: either items itself or a filtered copy that
 * reArrangeAdapter builds from the space-stripped search text. The adapter's row count is realData
 * rather than the list size, so every path that changes showItems also resets realData and
 * emptyFlag. Selection lives on the units themselves, and getValue and getRealValue read it back
 * from items.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.form.data.IFDataAvailable;
import com.fr.android.form.data.IFMapDataProvider;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.data.IFParaDataHandler;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.ui.uitools.IFParaHintButton;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Pad;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Phone;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.core.CoreRadio;

import java.util.List;

public class CoreCheckboxEditor extends CoreChooseEditor {
    protected ListView list;
    private TextView emptyView;

    /**
     * Draws showItems and toggles selection on the unit under a tapped row.
     */
    protected ParamDataAdapter dataAdapter;
    protected IFParaSearchBar searchBar;
    /**
     * Full option list, taken from the IFMapDataProvider in setDataProvider; selection, custom
     * units and the returned values all live here.
     */
    protected IFParaDataList items;
    /**
     * Rows the adapter draws: the same object as items when no filter is active, otherwise a
     * separate filtered list.
     */
    protected IFParaDataList showItems;
    /**
     * Row count reported by the adapter's getCount. It starts at 1 together with emptyFlag, which
     * stands for a single hidden placeholder row rather than a real item.
     */
    protected int realData;
    /**
     * True while no real row exists; with realData equal to 1 it makes getView hide the only row.
     */
    protected boolean emptyFlag;
    /**
     * Set to true by setNoSearchBar.
     */
    protected boolean dropDefault;
    /**
     * Lets applySearch offer the newValue row, which adds the typed text as a custom option.
     */
    private boolean customData;
    private LinearLayout root;
    /**
     * Bottom bar holding the select-all button; it is hidden during a search and removed by
     * setHideChooseAll.
     */
    protected LinearLayout feet;

    protected IFParaHintButton feetButton;
    /**
     * Records the custom unit whose deletion is being confirmed by a long press.
     */
    protected IFParaDataUnit tmpUnit;

    private LinearLayout footer;
    /**
     * Translucent overlay placed over the list. It is clickable so it takes touches meant for the
     * rows beneath, and it is hidden once search results arrive.
     */
    private LinearLayout coverView;
    /**
     * Row shown under the search bar that adds the current search text as a custom option.
     */
    private CoreRadio newValue;
    private FrameLayout shadowLayout;
    private LinearLayout listLayout;
    private FrameLayout frame;
    private boolean loadEnd;
    private String dataLoadingCompleted;

    /**
     * When true, appendData skips units whose text and value are already in items, even outside a
     * search; setNoSearchBar turns it on.
     */
    private boolean noRepeat;
    /**
     * Search text with every space removed, used both to filter showItems and to highlight
     * matches; when null or empty, no filter is applied.
     */
    private String noSpaceStr;
    /**
     * Passed to items.getValue to choose the shape of the value that getRealValue returns.
     */
    protected boolean returnArray = false;
    private TextView footerText;
    private TextView footerBlank;
    /**
     * Decides whether the list watches scrolling to request more data.
     */
    private boolean allowLoad;

    /**
     * The build order matters: initLayout creates frame, root, listLayout, coverView and feet,
     * which the later init methods use. initSearch hands coverView to the search bar, and
     * initFooter must run before initList, which attaches the footer to the list. The views nest
     * as frame → root → listLayout → (searchBar, shadowLayout → list, coverView, emptyView), with
     * feet layered in frame above root only when select-all is wanted.
     */
    public CoreCheckboxEditor(Context context, IFParaDataHandler dataHandler, boolean allowAdd, boolean noSearchBar, boolean needSelectAll,
                              boolean needLoadMore) {
        super(context);
        this.allowLoad = needLoadMore;
        initParameter(allowAdd);
        initStrings();
        setDataHandler(dataHandler);
        if (null == root) {
            initLayout(context);
            initFeet(context);
            initSearch(context);
            initFooter(context);
            initList(context);
            root.addView(listLayout);
            listLayout.addView(searchBar);
            listLayout.addView(shadowLayout);
            shadowLayout.addView(list);
            shadowLayout.addView(coverView);
            shadowLayout.addView(emptyView);
            frame.addView(root);
            if (needSelectAll) {
                frame.addView(feet);
            }
        }
        addView(frame);
        if (noSearchBar) {
            setNoSearchBar();
        }
    }

    private void initStrings() {
        dataLoadingCompleted = IFResourceUtil.getStringById(R.string.fr_data_loading_completed);
    }

    public void setValue(String value) {
    }

    /**
     * Starts in the empty placeholder state, realData 1 with emptyFlag true, which
     * reArrangeAdapter and the adapter treat as "one hidden row".
     */
    private void initParameter(boolean allowAdd) {
        realData = 1;
        emptyFlag = true;
        loadEnd = false;
        this.dropDefault = false;
        this.customData = allowAdd;
        this.searchStatus = false;
        showItems = new IFParaDataList();
    }

    /**
     * Builds the list footer: a 40dp loading label and a 40dp white spacer. appendData and
     * initList hide it again.
     */
    private void initFooter(Context context) {
        footerText = new TextView(context);
        footerText.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        String loading = IFResourceUtil.getStringById(R.string.fr_loading);
        footerText.setText(loading);
        footerText.setTextSize(11);
        footerText.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        footerText.setBackgroundColor(Color.WHITE);
        footerText.setGravity(Gravity.CENTER);
        footerBlank = new TextView(context);
        footerBlank.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context,40)));
        footerBlank.setBackgroundColor(Color.WHITE);
        footer = new LinearLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.addView(footerText);
        footer.addView(footerBlank);
    }

    /**
     * When every unit is selected, a tap clears the selection and drops custom units; otherwise it
     * selects all. refreshList then updates the button's own mode from the new state. Needs items
     * to have been set through setDataProvider before the first tap.
     */
    protected void initFeet(Context context) {
        feetButton = new IFParaHintButton(context);
        feetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items.allSelected()) {
                    items.cleanSelected();
                    removeCustomData();
                } else {
                    items.selectAllUnits();
                }
                refreshList();
                doWhenEdited();
            }
        });
        feet.addView(feetButton);
    }

    /**
     * Lowers realData by the number of units removed instead of recounting. For example, with 5
     * units of which 2 are custom, realData goes from 5 to 3.
     */
    protected void removeCustomData() {
        int oldSize = items.getSize();
        if (items.removeCustom()) {
            realData -= oldSize - items.getSize();
            showItems = items;
            refreshList();
        }
    }


    /**
     * The pad or phone search bar is chosen by device type. coverView must already exist here, so
     * initLayout has to run first.
     */
    private void initSearch(Context context) {
        if (IFDeviceUtils.isPad()) {
            searchBar = new IFParaSearchBar4Pad(context);
        } else {
            searchBar = new IFParaSearchBar4Phone(context);
        }
        searchBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        searchBar.setInputWatcher(context, this);
        searchBar.setCoverView(coverView);
    }

    /**
     * 结束查找
     */
    public void endSearch() {
        // Restores the full list and reloads from the handler. reArrangeAdapter then rebuilds
        // showItems from the current noSpaceStr, which is empty when this is reached from
        // applySearch, so the whole of items is shown.
        searchStatus = false;
        showItems = items;
        getDataHandler().doLoadData();
        reArrangeAdapter();
        refreshList();
    }

    @Override
    public void enterSearch() {
        super.enterSearch();
        // The select-all bar is hidden while searching so it only ever acts on the full list.
        feet.setVisibility(View.GONE);
        searchStatus = true;
        refreshList();
    }

    @Override
    public void exitSearch() {
        super.enterSearch();
        feet.setVisibility(View.VISIBLE);
        searchStatus = false;
    }

    @Override
    public void getFocus() {
        if (null != list) {
            list.requestFocus();
        }
    }

    /**
     * 按筛选条件查找
     *
     * @param input 筛选条件
     */
    public void applySearch(String input) {
        // The newValue row is removed first, so at most one copy is shown.
        searchStatus = true;
        noSpaceStr = input.replace(" ", "");
        // Any text made only of spaces, such as "  ", becomes "" and ends the search instead of
        // querying.
        listLayout.removeView(newValue);
        //若需要匹配数据
        if (noSpaceStr.length() > 0 && input.length() > 0) {
            // Results come back asynchronously through filterData or appendData. The custom-add
            // row is offered only when the unstripped input is not already in items and custom
            // data is allowed.
            getDataHandler().doSearchData(noSpaceStr, startIndex, limitIndex);
            if (!items.containsText(input) && customData) {
                newValue.setText(input);
                // shadowLayout is taken out and put back so that newValue lands between the search
                // bar and the list.
                listLayout.removeView(shadowLayout);
                listLayout.addView(newValue);
                listLayout.addView(shadowLayout);
            }
            coverView.setVisibility(View.GONE);
        } else {
            endSearch();
        }
    }


    public void setAllowCustom(boolean allowAdd) {
        this.customData = allowAdd;
    }

    @Override
    public void filterData(IFParaDataList data) {
        // Merges the search results into items, filters them by noSpaceStr and then counts the
        // filtered rows. If nothing matches, realData stays at 1 with emptyFlag set, which is
        // still above 0, so the cover is hidden in that case as well.
        appendData(data);
        reArrangeAdapter();
        realData = showItems.getSize();
        if (realData > 0) {
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void appendData(IFParaDataList data) {
        if (data != null && data.getSize() != 0) {
            // Records in the inherited loadEnd whether the new batch repeats data already held, as
            // judged by isDuplicatedData.
            loadEnd = isDuplicatedData(items, data);

            for (int i = 0; i < data.getSize(); i++) {
                IFParaDataUnit unit = data.get(i);
                // During a search, or when noRepeat is set, a unit whose text and value are both
                // already present is skipped. Otherwise duplicates are appended. For example, with
                // noRepeat on, an incoming ("A","1") is dropped if items already holds ("A","1").
                if (!((searchStatus || noRepeat)&&items.hasUnit(unit.getText(), unit.getValue()))) {
                    // A unit is added only when both its text and its value are non-blank.
                    if (IFStringUtils.isNotBlank(unit.getText())
                        && IFStringUtils.isNotBlank(unit.getValue())) {
                        items.addUnit(unit);
                    }
                }
            }
            // Afterwards the full list is shown unfiltered; filterData re-applies the filter when
            // called through it.
            realData = items.getSize();
            showItems = items;
        }
        refreshList();
        footer.setVisibility(View.GONE);
    }

    @Override
    public void setData(IFParaDataList data) {
        // Replaces the contents of items with the new data through the inherited resetDataList,
        // then sorts them and shows the full list.
        resetDataList(items, data);
        emptyFlag = false;
        realData = items.getSize();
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
        return items.getText();
    }

    @Override
    public String getRealValue() {
        return items.getValue(returnArray);
    }

    private void initList(Context context) {
        // Tapping this row adds the typed text as a selected custom unit, closes the search and
        // shows the whole list again.
        newValue = new CoreRadio(context);
        newValue.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        newValue.setAddButton();
        newValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addData(newValue.getText());
                listLayout.removeView(newValue);
                searchBar.exit();
                reArrangeAdapter();
                refreshList();
                doWhenEdited();
            }
        });
        list = new ListView(context);
        list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The footer is attached before setAdapter, as ListView needed on older platform levels.
        list.addFooterView(footer);
        if (allowLoad) {
            monitorNeedLoadMore(list);
        }
        dataAdapter = new ParamDataAdapter();
        list.setAdapter(dataAdapter);
        footer.setVisibility(View.GONE);
        initOnClickListener(context);
        list.setDivider(null);
        //emptyView
        emptyView = new TextView(context);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText(IFResourceUtil.getStringById(R.string.fr_no_match_data));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        //FrameLayout of listView and shadow layout
        shadowLayout = new FrameLayout(context);
        shadowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
        coverView.setBackgroundColor(Color.parseColor("#77000000"));
        coverView.setVisibility(View.GONE);
        coverView.setClickable(true);
        feet = new LinearLayout(context);
        feet.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        feet.setGravity(Gravity.BOTTOM);
    }

    protected void initOnClickListener(Context context) {
        // The position from the ListView indexes showItems through the adapter. The select-all
        // button's mode is recomputed from the full items list after each toggle.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (showItems == null) {
                    return;
                }
                dataAdapter.setSelectItem(i);
                refreshList();
                doWhenItemClicked();
                doWhenEdited();
                feetButton.setSelectMode(!items.allSelected());
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                IFParaDataUnit unit = showItems.get(position);
                if (unit.isCustomed()) {
                    confirm(unit);
                }
                return false;
            }
        });
    }

    /**
     * Builds a unit whose text and value are both the typed string, marked custom and already
     * selected.
     */
    private void addData(String tmpStr) {
        boolean exist = false;
        IFParaDataUnit newUnit = new IFParaDataUnit(tmpStr, tmpStr);
        newUnit.setCustomed(true);
        newUnit.setSelected(true);
        // From the placeholder state the unit is added at once, without a duplicate check.
        if (emptyFlag) {
            emptyFlag = false;
            items.addUnit(newUnit);
            realData++;
        } else {
            // Duplicates are detected with items.contains on the new unit; a match shows a warning
            // instead of adding it.
            for (int i = 0; i < realData; i++) {
                if (items.contains(newUnit)) {
                    exist = true;
                }
            }
            if (!exist) {
                items.addUnit(newUnit);
                realData++;
            } else {
                String optionExisted = IFResourceUtil.getStringById(R.string.fr_option_existed);
                toWarningState(optionExisted);
            }
        }
        // The list is re-sorted after each add, so a new custom unit takes its sorted place rather
        // than staying at the end.
        items.sort();
        showItems = items;
        dataAdapter.notifyDataSetChanged();
        doWhenEdited();
    }

    /**
     * Unlike removeCustomData, this recounts realData from the list size.
     */
    public void removeCustomItem() {
        if (items.removeCustom()) {
            realData = items.getSize();
            showItems = items;
            refreshList();
        }
    }

    public void refreshList() {
        dataAdapter.notifyDataSetChanged();
        // The button is put into select mode while any unit is still unselected.
        feetButton.setSelectMode(!items.allSelected());
    }

    private void confirm(IFParaDataUnit unit) {
        tmpUnit = unit;
        String sureDeleteUserDefinedOption = IFResourceUtil.getStringById(R.string.fr_sure_delete_user_defined_option);
        // Confirming calls removeCustomItem, which takes every custom unit out of items, then
        // dismisses the dialog.
        IFUIMessager.operation(getContext(), sureDeleteUserDefinedOption, new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCustomItem();
                IFUIMessager.dismiss();
            }
        });
    }

    /**
     * Rebuilds showItems and realData from items and noSpaceStr. The first match only clears
     * emptyFlag, because realData already counts it as 1, and each later match adds one. For
     * example, three matches give realData 3, while no match leaves 1 with emptyFlag set, which is
     * the hidden placeholder row.
     */
    private void reArrangeAdapter() {
        realData = 1;
        emptyFlag = true;
        showItems = new IFParaDataList();
        if (noSpaceStr == null || noSpaceStr.isEmpty()) {
            showItems = items;
            if (items != null) {
                emptyFlag = false;
                realData = items.getSize();
            }
        } else {
            for (int i = 0; i < items.getSize(); i++) {
                IFParaDataUnit tmpUnit = items.get(i);
                // Matching compares unit text with the space-stripped input, so "a b" finds units
                // containing "ab".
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
        // With no filter active, showItems is items itself, so this sorts the full list.
        showItems.sort();
        dataAdapter.notifyDataSetChanged();
    }

    public void toWarningState(String msg) {
        IFUIMessager.warning(getContext(), msg);
    }

    /**
     * Clears every selection, then selects units by the given strings; a string that matches no
     * unit is only logged.
     */
    public void setSelectedItem(List<String> value) {
        if (items != null) {
            items.cleanSelected();
            refreshList();
            if (value != null && !value.isEmpty()) {
                for (String aSelectedItem : value) {
                    if (items.setSelectedUnit(aSelectedItem)) {
                        refreshList();
                    } else {
                        IFLogger.info("set to a value [" + aSelectedItem + "] beyond item list");
                    }
                }
            }
        } else {
            IFLogger.error("items create error!");
        }
    }

    public void setTitleBar(IFParaTitle titleBar) {
        searchBar.setTitle(titleBar);
    }

    /**
     * Hiding the search bar also turns on duplicate skipping in appendData.
     */
    public void setNoSearchBar() {
        searchBar.setVisibility(View.GONE);
        dropDefault = true;
        noRepeat = true;
    }

    public void setHideChooseAll() {
        frame.removeView(feet);
    }

    /**
     * Only affects appendData calls made after this one.
     */
    public void setNoRepeat(boolean norepeat) {
        noRepeat = norepeat;
    }

    public boolean isReturnArray() {
        return returnArray;
    }

    public void setReturnArray(boolean isReturnString) {
        returnArray = isReturnString;
    }

    /**
     * Custom units are dropped each time editing finishes, through onFinishEdit.
     */
    private void resetData() {
        removeCustomItem();
    }

    @Override
    public void onFinishEdit() {
        resetData();
    }

    public void setEmptyViewVisibility(boolean isEmpty){
        if (isEmpty) {
            list.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            list.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDataProvider(IFDataAvailable provider) {
        super.setDataProvider(provider);
        // items is rebound to the provider's list, so data the provider loads is seen here without
        // copying.
        if(provider!=null&&provider instanceof IFMapDataProvider){
            items = ((IFMapDataProvider)provider).getDataList();
            return;
        }
        // For any other provider, items comes from a new IFMapDataProvider built with null
        // arguments. That instance is held only in the local variable and is not passed to super.
        provider = new IFMapDataProvider(null,null);
        items =  ((IFMapDataProvider)provider).getDataList();
    }

    public class ParamDataAdapter extends BaseAdapter {
        public ParamDataAdapter() {
        }

        /**
         * Flips the unit at position i in showItems and returns its new selected state; it returns
         * false when showItems is empty.
         */
        public boolean setSelectItem(int i) {
            boolean ret = false;
            if (showItems.getSize() > 0) {
                IFParaDataUnit unit = (IFParaDataUnit) getItem(i);
                ret = !unit.isSelected();
                unit.setSelected(ret);
                ret = unit.isSelected();
            }
            return ret;
        }

        /**
         * Reports realData, not showItems' size, so callers must keep the two consistent.
         */
        public int getCount() {
            return realData;
        }

        public Object getItem(int i) {
            if (i < realData) {
                return showItems.get(i);
            }
            return null;
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are CoreRadio views in multi-choice mode, reused through the ViewHolder tag. In the
         * placeholder state the single row is blanked and hidden.
         */
        public View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                view = new CoreRadio(getContext());

                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                viewHolder = new ViewHolder();
                viewHolder.checkbox = (CoreRadio) view;
                viewHolder.checkbox.setMultiChoice(true);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            try {
                if (realData == 1 && emptyFlag) {
                    viewHolder.checkbox.setText("");
                    viewHolder.checkbox.setVisibility(View.GONE);
                } else {
                    viewHolder.checkbox.setVisibility(View.VISIBLE);
                    IFParaDataUnit tmpUnit = showItems.get(i);
                    SpannableString wordToSpan = new SpannableString(tmpUnit.getCharSequenceText());
                    if (IFStringUtils.isNotEmpty(noSpaceStr)) {
                        // Highlights the first occurrence of the search text in blue. For example,
                        // text "Beijing" with noSpaceStr "jin" gives start 3 and end 6.
                        int start = tmpUnit.getText().indexOf(noSpaceStr);
                        int end = start + noSpaceStr.length();
                        if (start > -1 && end >= start) {
                            wordToSpan.setSpan(new ForegroundColorSpan(IFUIConstants.TEXT_COLOR_BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    viewHolder.checkbox.setText(wordToSpan);

                    if (tmpUnit.isSelected()) {
                        viewHolder.checkbox.select();
                    } else {
                        viewHolder.checkbox.deselect();
                    }
                }
            } catch (Exception e) {
                // A failure while drawing one row is printed and the view is still returned, so
                // the list keeps drawing.
                e.printStackTrace();
            }
            return view;
        }
    }


    /**
     * Holds the row's CoreRadio, which is the row view itself.
     */
    public static class ViewHolder {
        public CoreRadio checkbox;
    }
}
