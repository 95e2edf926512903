/*
 * Builds a multi-choice list editor for a report parameter: a search bar above a list of check
 * rows, an "all picked" header row used while searching, a loading footer row, a dimming cover and
 * an empty-result message, with a select-all button panel laid over the bottom. Data arrives
 * through setData, appendData and filterData, which keep the full list in items and the rows on
 * screen in showItems, with realData as the row count the adapter reports. Row clicks toggle a
 * unit's selection and record its text in selectedItem (mode 0) or unselectedItem (mode 2).
 * getRealValue hands selectModel to the list to build the value. Searching strips spaces from the
 * typed term, asks the data handler for matches, and highlights the term in each row.
 */
package com.fr.android.bi.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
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

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.data.IFParaDataHandler;
import com.fr.android.bi.parameter.data.IFParaDataList;
import com.fr.android.bi.parameter.data.IFParaDataUnit;
import com.fr.android.bi.parameter.ui.IFParaHintButton;
import com.fr.android.bi.parameter.ui.IFParaSearchBar;
import com.fr.android.bi.parameter.ui.IFParaSearchBar4Pad;
import com.fr.android.bi.parameter.ui.IFParaSearchBar4Phone;
import com.fr.android.bi.parameter.ui.IFParaTitle;
import com.fr.android.bi.ui.CoreRadio;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

public class CoreCheckBoxEditor4BI extends CoreChooseEditor {
    protected boolean returnArray = false;
    private ListView list;
    private LinearLayout root;
    private LinearLayout listLayout;
    private FrameLayout shadowLayout;
    private LinearLayout coverView;
    private ParamDataAdapter dataAdapter;
    private CoreRadio newValue;
    private FrameLayout frame;
    private IFParaDataList items;
    private String stringAllSelected;
    /**
     * Rows the adapter reports; together with emptyFlag, a value of 1 stands for a single hidden
     * placeholder row rather than a real unit.
     */
    private int realData;
    private boolean emptyFlag; //真实数据为空的情况下进行的补充数据
    private boolean dropDefault;
    private TextView emptyView;
    private LinearLayout footer;
    private boolean searchStatus;
    /**
     * Search term with all spaces removed; a non-empty value both filters rows in reArrangeAdapter
     * and colours the match in getView.
     */
    private String noSpaceStr;
    /**
     * Subtracted from ListView click positions so they index showItems; position 1 becomes data
     * index 0.
     */
    private int headerCount = 1;
    // 全选面板
    private LinearLayout feet;
    private IFParaHintButton feetButton;
    /**
     * 是是否全选模式
     */
    private boolean isInAllSelectMode;
    private OnAllSelectModeChangeListener allSelectModeChangeListener;
    private IFParaSearchBar searchBar;
    private IFParaDataList showItems;
    /**
     * 0 means selectedItem records picked texts, 2 means unselectedItem records excluded texts;
     * other values record neither on row click.
     */
    private int selectModel;
    /**
     * Scratch list refilled on every header click with the text of each unit in items.
     */
    private List<String> searchSelectItems;
    private LinearLayout header;
    private CoreRadio headerView;
    public static class ViewHolder {
        public CoreRadio checkbox;
    }
    /**
     * setData stores the caller's list itself, so row and button clicks change that same list.
     */
    protected List<String> selectedItem;
    private List<String> unselectedItem;
    public CoreCheckBoxEditor4BI(Context context, IFParaDataHandler dataHandler, int selectModel){
        super(context);
        initParameter();
        initStrings(context);
        //初始化独立功能模块
        setDataHandler(dataHandler);
        // The header and footer must exist before initList adds them to the list, and shadowLayout
        // exists only after initList. The result is frame holding root (search bar over a stack of
        // list, cover and empty message) with feet on top.
        if(root == null) {
            initLayout(context);
            initFeet(context);
            initSearch(context);
            initHeader(context);
            initFooter(context);
            initList(context);
            root.addView(listLayout);
            listLayout.addView(searchBar);
            listLayout.addView(shadowLayout);
            shadowLayout.addView(list);
        shadowLayout.addView(coverView);
        shadowLayout.addView(emptyView);
            frame.addView(root);
            frame.addView(feet);
        }
        this.addView(frame);
        setSelectModel(selectModel);
        searchBar.setLabelOfConfirmBtn(context.getString(R.string.fr_completed));
    }

    /**
     * realData 1 with emptyFlag true is the starting placeholder state: one hidden row until data
     * arrives.
     */
    private void initParameter() {
        realData = 1;
        emptyFlag = true;
        dropDefault = false;
        searchStatus = false;

        items = new IFParaDataList();
        showItems = new IFParaDataList();
        searchSelectItems = new ArrayList<String>();
        selectedItem = new ArrayList<String>();
    }

    private void initStrings(Context context) {
        stringAllSelected = context.getString(R.string.fr_bi_text_all_picked);
    }

    private void initLayout(Context context) {
        this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root = new LinearLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        listLayout = new LinearLayout(context);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listLayout.setOrientation(LinearLayout.VERTICAL);
        coverView = new LinearLayout(context);
        coverView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Semi-transparent black layer; it starts hidden, and applySearch, reloadData and
        // filterData hide it again.
        coverView.setBackgroundColor(Color.parseColor("#77000000"));
        coverView.setVisibility(GONE);
        // Clickable so taps on the cover are consumed instead of reaching the list underneath.
        coverView.setClickable(true);
        feet = new LinearLayout(context);
        feet.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Bottom gravity keeps the select-all button at the foot of the frame, above the list.
        feet.setGravity(Gravity.BOTTOM);
    }

    private void initSearch(Context context) {
        if(IFDeviceUtils.isPad()){
            searchBar = new IFParaSearchBar4Pad(context);
        } else {
            searchBar = new IFParaSearchBar4Phone(context);
        }
        searchBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchBar.setInputWatcher(context, this);
        searchBar.setCoverView(coverView);
        final CoreCheckBoxEditor4BI bi = this;
        // Leaving search reloads the unfiltered data, restores the select-all panel only if it is
        // enabled, and hides and clears the header row.
        searchBar.setOnExitListener( new IFParaSearchBar.OnExitListener(){
            @Override
            public void exit(){
                bi.reloadData();
                if (supportAllSelect) {
                    feet.setVisibility(VISIBLE);
                }
                setHeaderVisibility(GONE);
                headerView.setSelected(false);
                searchStatus = false;
            }
        });
    }

    /**
     * Footer row is a 40dp "loading" label followed by a 40dp blank white row; initList and
     * appendData hide it.
     */
    private void initFooter(Context context) {
        TextView footerText = new TextView(context);
        footerText.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        final String loading = context.getString(R.string.fr_loading);
        footerText.setText(loading);
        footerText.setTextSize(11);
        footerText.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        footerText.setBackgroundColor(Color.WHITE);
        footerText.setGravity(Gravity.CENTER);

        TextView footerBlank = new TextView(context);
        footerBlank.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        footerBlank.setBackgroundColor(Color.WHITE);

        footer = new LinearLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.addView(footerText);
        footer.addView(footerBlank);
    }

    /**
     * The header row applies to every unit in items, not just the filtered rows, and keeps
     * selectedItem in step with it.
     */
    private void initHeader(Context context) {
        header = new LinearLayout(context);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setOrientation(LinearLayout.VERTICAL);
        headerView = new CoreRadio(context);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerView.setMultiChoice(true);
        headerView.setText(stringAllSelected);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchSelectItems.clear();
                int size = items.getSize();
                for (int i = 0; i < size; i++) {
                    searchSelectItems.add(items.get(i).getText());
                }
                if (headerView.isSelected()) {
                    headerView.deselect();
                    selectedItem.removeAll(searchSelectItems);
                } else {
                    headerView.select();
                    // Removing before adding means texts that were already selected are not listed
                    // twice.
                    selectedItem.removeAll(searchSelectItems);
                    selectedItem.addAll(searchSelectItems);
                }

                selectOrDeselectAllItems(headerView.isSelected());
            }
        });
        header.addView(headerView);
    }

    /**
     * Sets the selection on every unit in items, then redraws the rows.
     */
    private void selectOrDeselectAllItems(boolean isSelLectAll) {
        if (isSelLectAll) {
            items.selectAllUnits();
        } else {
            items.deSelectAllUnits();
        }
        dataAdapter.notifyDataSetChanged();
    }

    public void setHeaderViewSelected(boolean selected) {
        if (selected) {
            headerView.select();
        } else {
            headerView.deselect();
        }
    }

    public void setHeaderVisibility(int isVisibility) {
        headerView.setVisibility(isVisibility);
    }

    /**
     * The add row turns its text into a custom, selected unit, leaves search and rebuilds the
     * filtered rows around the new unit.
     */
    private void initList(Context context) {
        newValue = new CoreRadio(context);
        newValue.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        newValue.setAddButton();
        newValue.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view){
                addData(newValue.getText());
                root.removeView(newValue);
                searchBar.exit();
                reArrangeAdapter();
                refreshList();
                doWhenEdited();
            }
        });

        list = new ListView(context);
        list.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        list.addFooterView(footer);
        list.addHeaderView(header);
        monitorNeedLoadMore(list);
        dataAdapter = new ParamDataAdapter();
        list.setAdapter(dataAdapter);
        // The footer and the header row start hidden; the header is shown only in search.
        footer.setVisibility(GONE);
        setHeaderVisibility(GONE);
        // Needs list to exist, so it runs after the ListView is built.
        this.initOnClickListener();
        list.setDivider(null);
        emptyView = new TextView(context);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView.setText(R.string.fr_bi_search_result_empty);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        shadowLayout = new FrameLayout(context);
        shadowLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setValue(String value){}

    /**
     * New units use the same string as text and value and are marked custom and selected. In the
     * placeholder state the first one is added without a duplicate check; otherwise a unit already
     * in items triggers a warning and is not added.
     */
    private void addData(String tmpStr){
        IFParaDataUnit newUnit = new IFParaDataUnit(tmpStr, tmpStr);
        boolean exist = false;
        newUnit.setCustomed(true);
        newUnit.setSelected(true);
        if(emptyFlag){
            emptyFlag = false;
            items.addUnit(newUnit);
            realData++;
        } else{
            for(int i=0;i<realData;i++){
                if(items.contains(newUnit)){
                    exist = true;
                }
            }
            if(!exist){
                items.addUnit(newUnit);
                realData++;
            } else{
                final String optionExisted = getContext().getString(R.string.fr_option_existed);
                toWarningState(optionExisted);
            }
        }
        items.sort();
        // showItems now refers to the same list object as items, so later changes to items show in
        // the rows.
        showItems = items;
        dataAdapter.notifyDataSetChanged();
        doWhenEdited();
    }

    /**
     * Reports realData rows and reads each row from showItems, so the two must be updated
     * together.
     */
    public class ParamDataAdapter extends BaseAdapter {
        /**
         * Flips the selection of the unit at index i and returns its new state; returns false
         * without changes when showItems is empty.
         */
        public boolean setSelectItem(int i){
            boolean res = false;
            if(showItems.getSize()>0){
                IFParaDataUnit unit = (IFParaDataUnit)getItem(i);
                boolean reverseSelected = !unit.isSelected();
                unit.setSelected(reverseSelected);
                res = unit.isSelected();
            }
            return res;
        }

        @Override
        public int getCount() {
            return realData;
        }

        @Override
        public Object getItem(int i) {
            // Positions at or beyond realData yield null rather than an index error.
            return i<realData? showItems.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = new CoreRadio(getContext());
                view.setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                viewHolder = new ViewHolder();
                viewHolder.checkbox = (CoreRadio)view;
                viewHolder.checkbox.setMultiChoice(true);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)view.getTag();
            }
            try{
                if(realData == 1 && emptyFlag){
                    viewHolder.checkbox.setText("");
                    viewHolder.checkbox.setVisibility(GONE);
                    //注意这里虽然return出去，view依然是号用了的，可以继续用
                    //因此在这些空情况下返回的view的属性要单独设置，不然会影响后面的复用正常情况
                }else{
                    viewHolder.checkbox.setVisibility(VISIBLE);
                    IFParaDataUnit tmpUnit = showItems.get(i);
                    SpannableString wordToSpan = new SpannableString(tmpUnit.getCharSequenceText());
                    // Colours the first occurrence of the term; with text "North Road" and term
                    // "Road", start is 6 and end 10, so characters 6 to 9 turn blue.
                    if(IFStringUtils.isNotEmpty(noSpaceStr)){
                        int start = tmpUnit.getText().indexOf(noSpaceStr);
                        int end = start + (noSpaceStr.length());
                        // indexOf gives -1 when the term is absent, leaving the row uncoloured.
                        if(start > -1 && end >= start) {
                            wordToSpan.setSpan(new ForegroundColorSpan(IFUIConstants.TEXT_COLOR_BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    viewHolder.checkbox.setText(wordToSpan);
                    if(tmpUnit.isSelected()){
                        viewHolder.checkbox.select();
                    }else{
                        viewHolder.checkbox.deselect();
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            }
            return view;
        }
    }

    @Override
    public void removeCustomItem(){
        int oldSize = items.getSize();
        if(items.removeCustom()){
            realData = realData - (oldSize - items.getSize());
            showItems = items;
            refreshList();
        }
    }

    @Override
    public void refreshList() {
        dataAdapter.notifyDataSetChanged();
        feetButton.setSelectMode(!items.allSelected());
    }

    public void setSelectModel(int selectMode) {
        this.selectModel = selectMode;
    }

    @Override
    public void setUnselectedItem(List<String> items) {
        this.unselectedItem = items;
    }

    @Override
    public void enterSearch(){
        feet.setVisibility(GONE);
        searchStatus = true;
        refreshList();
    }

    @Override
    public void exitSearch(){
        if (supportAllSelect) {
            feet.setVisibility(VISIBLE);
        }
        searchStatus = false;
    }

    @Override
    public void getFocus(){
        if(list != null){
            list.requestFocus();
        }
    }

    @Override
    public void applySearch(String value){
        searchStatus = true;
        noSpaceStr = value.replace(" ", "");
        listLayout.removeView(newValue);
        getDataHandler().doSearchData(noSpaceStr);
        coverView.setVisibility(GONE);
    }

    public void reloadData(){
        // An empty term switches off both filtering and highlighting.
        noSpaceStr = "";
        coverView.setVisibility(GONE);
        getDataHandler().doLoadData();
    }

    @Override
    public void filterData(IFParaDataList values){
        appendData(values);
        reArrangeAdapter();
        realData = showItems.getSize();
        if(realData > 0){
            coverView.setVisibility(GONE);
        }
      }

    public boolean isItemsAllSelected() {
        return items.allSelected();
    }

    @Override
    public void appendData(IFParaDataList values) {
        if(values != null && values.getSize() != 0){
            for(int i = 0; i < values.getSize(); i++){
                IFParaDataUnit unit = values.get(i);
                if( !searchStatus || !items.hasUnit(unit.getText(), unit.getValue())){
                    if(IFStringUtils.isNotBlank(unit.getText()) && IFStringUtils.isNotBlank(unit.getValue())){
                        items.addUnit(unit);
                    }
                }
            }
            // The count and showItems change only when values has units; the refresh and hiding
            // the footer happen on every call.
            realData = items.getSize();
            showItems = items;
        }
        refreshList();
        footer.setVisibility(GONE);
    }

    /**
     * With no term, showItems is items and the count is its size. With a term, each unit whose
     * text contains it is kept: the first match clears emptyFlag without counting and each later
     * one adds 1, so 3 matches give 1, 1, 2, 3. No match leaves realData 1 with emptyFlag set,
     * which getView draws as a hidden row.
     */
    private void reArrangeAdapter() {
        realData = 1;
        emptyFlag = true;
        showItems = new IFParaDataList();
        if(noSpaceStr == null || noSpaceStr.isEmpty()){
            showItems = items;
            if (items != null) {
                emptyFlag = false;
                realData = items.getSize();
            }
        } else {
            for (int i = 0; i < items.getSize(); i++) {
                IFParaDataUnit tmpUnit = items.get(i);
                if (tmpUnit.getText().contains(noSpaceStr)){
                    showItems.addUnit(tmpUnit);
                    if(!emptyFlag){
                        realData++;
                    }else{
                        emptyFlag = false;
                    }
                }
            }
        }
        showItems.sort();
        dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void setData(IFParaDataList param, @Nullable List<String> selectedItems) {
        if (selectedItems == null){
            selectedItems = new ArrayList<String>();
        }
        if (selectModel != 0) {
            param.selectAllUnits();
            if (unselectedItem != null) {
                for (String v : unselectedItem) {
                    param.deSelectUnit(v);
                }
            }
        }
        this.selectedItem = selectedItems;
        this.items = param;
        for(int i = 0 ; i < this.selectedItem.size(); i++) {
            boolean exist = false;
            String tempStr = this.selectedItem.get(i);
            for(int j = 0 ; j < items.getSize(); j++) {
                IFParaDataUnit unit = items.get(j);
                if(unit.getText().equals(tempStr)) {
                    unit.setSelected(true);
                    exist = true;
                }
            }
            if(!exist) {
                IFParaDataUnit unit = new IFParaDataUnit(tempStr, tempStr);
                unit.setSelected(true);
                if (!searchStatus){
                    items.addUnit(unit);
                }
            }
        }
        emptyFlag = false;
        items.sort();
        realData = items.getSize();
        showItems = items;
        /**
         * 默认初始化，是否全选由当前items是否全部选中决定
         */
        isInAllSelectMode = items.allSelected();
        refreshList();
    }
    /**
     * The button clears everything and drops custom units when all units are selected; otherwise
     * it selects all and rebuilds selectedItem with every unit's text.
     */
    private void initFeet(Context context) {
        feetButton = new IFParaHintButton(context);
        feetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items != null) {
                    if (selectedItem != null) {
                        if (items.allSelected()) {
                            selectedItem.clear();
                            items.cleanSelected();
                            removeCustomData();
                        } else {
                            selectedItem.clear();
                            items.selectAllUnits();
                            for (int i = 0; i < items.getSize(); i++) {
                                selectedItem.add(items.get(i).getText());
                            }
                        }
                        refreshList();
                        // refreshList has just updated the button, so its state is compared with
                        // the stored mode; on a change the listener is told and selectModel
                        // switches to 2 for all-select or 0 otherwise.
                        if (isInAllSelectMode != feetButton.isSelectAll()) {
                            isInAllSelectMode = feetButton.isSelectAll();
                            if (allSelectModeChangeListener != null) {
                                allSelectModeChangeListener.change(isInAllSelectMode);
                            }
                            setSelectModel(isInAllSelectMode ? 2 : 0);
                        }
                        doWhenEdited();
                    }
                }
            }
        });

        feet.addView(feetButton);
    }
    public interface OnAllSelectModeChangeListener {
        void change(boolean isInAllSelectMode);
    }
    public void setOnAllSelectModeChangeListener(OnAllSelectModeChangeListener listener) {
        this.allSelectModeChangeListener = listener;
    }
    /**
     * Same steps as removeCustomItem, used when the button clears all selections.
     */
    private void removeCustomData() {
        int oldSize = items.getSize();
        if (items.removeCustom()) {
            realData = realData - (oldSize - items.getSize());
            showItems = items;
            refreshList();
        }
    }

    private void initOnClickListener() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (showItems != null) {
                    // the list has one header row before the data rows
                    i = i - headerCount;
                    // The toggled state from the adapter is passed on together with the clicked
                    // row view.
                    addItemAnimation(dataAdapter.setSelectItem(i), dropDefault, view);
                    // The clicked row's own text is what gets recorded, so recorded texts match
                    // the labels shown.
                    String text = ((CoreRadio)view).getText();
                    // Each click adds the text if absent or removes it if present, in the list
                    // that matches the mode.
                    switch (selectModel) {
                        case 0:
                            if (selectedItem.contains(text)) {
                                selectedItem.remove(text);
                            }else {
                                selectedItem.add(text);
                            }
                            break;
                        case 2:
                            if (unselectedItem.contains(text)) {
                                unselectedItem.remove(text);
                            }else {
                                unselectedItem.add(text);
                            }
                            break;
                        default:
                            break;
                    }
                    // Checked after the toggle; in search the header row mirrors whether every
                    // unit is now selected.
                    boolean allSelected = items.allSelected();
                    if (searchStatus) {
                        setHeaderViewSelected(allSelected);
                    }
                    refreshList();
                    doWhenItemClicked();
                    doWhenEdited();
                    feetButton.setSelectMode(!allSelected);
                }
            }
        });
    }

    @Override
    public String getValue(){
        return items.getText();
    }

    @Override
    public String getRealValue(){
        // The list builds the value using selectModel, so the same selection can produce different
        // results in mode 0 and mode 2.
        return items.getValue4BI(selectModel);
    }

    @Override
    public void setReturnArray(boolean arrayMode) {
        returnArray = arrayMode;
    }

    private void resetData(){
        removeCustomItem();
    }

    /**
     * Finishing an edit removes any custom units added during it.
     */
    @Override
    public void onFinishEdit(){
        resetData();
    }

    public boolean getSearchStatus(){
        return searchStatus;
    }

    /**
     * Swaps the list for the empty message and back; the two are never shown together.
     */
    public void setEmptyViewVisibility(boolean isShowEmpty) {
        if (isShowEmpty) {
            list.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            list.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        }
    }

    public void setEmptyViewText() {
        // The message depends on whether a search is running.
        emptyView.setText(searchStatus ? R.string.fr_bi_search_result_empty : R.string.fr_bi_no_options_available);
    }
    @Override
    public void setSelectedItem(List<String> selectedItem) {
        if (items != null) {
            items.cleanSelected();
            refreshList();
            if (selectedItem != null && !selectedItem.isEmpty()) {
                for (String aSelectedItem : selectedItem) {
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

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        searchBar.setTitle(titleBar);
    }

    public void toWarningState(String warningText) {
        IFUIMessager.warning(this.getContext(), warningText);
    }

    public boolean isInAllSelectMode() {
        return isInAllSelectMode;
    }

    public void setInAllSelectMode(boolean inAllSelectMode) {
        isInAllSelectMode = inAllSelectMode;
    }

    /**
     * Returns to mode 0, where row clicks record picked texts.
     */
    public void clearAllSelectMode() {
        setInAllSelectMode(false);
        setSelectModel(0);
    }

    /**
     * Read by exitSearch and the search bar's exit listener to decide whether the select-all panel
     * comes back.
     */
    private boolean supportAllSelect  = true;

    /**
     * Passing false hides the panel at once; passing true does not show it here, only the next
     * search exit does.
     */
    public void isSupportAllSelect(boolean support) {
        supportAllSelect = support;
        if (!supportAllSelect) {
            feet.setVisibility(GONE);
        }
    }
}
