/*
 * Provides an abstract base for parameter editor widgets. It extends IFWidget and implements
 * IFParaDataHandler with empty or default bodies, so each concrete editor overrides only the calls
 * it supports and inherits no-ops for the rest. It also holds the state those editors share:
 * position and type fields, the listeners set through the setters, a has-more flag for paged
 * loading, and a realtime flag that setNetworkPara reads when it builds the data API.
 */
package com.fr.android.bi.parameter.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;

import com.fr.android.bi.api.BIParaDataApi;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.bi.parameter.data.IFParaDataHandler;
import com.fr.android.bi.parameter.data.IFParaTreeNode;
import com.fr.android.bi.parameter.ui.IFParaTitle;
import com.fr.android.bi.parameter.utils.ChooseListener;
import com.fr.android.bi.parameter.utils.IFOnDataChangeListener;
import com.fr.android.bi.parameter.utils.IFParaEditListener;
import com.fr.android.bi.parameter.utils.ItemClickListener;
import com.fr.android.ui.IFWidget;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class IFParaBaseEditor extends IFWidget implements IFParaDataHandler {
    final KeyCompat keyCompat = KeyCompat.get();
    protected int col;
    protected int row;
    protected int index;
    protected String type;
    protected JSONArray data;
    protected BIParaDataApi paraDataApi;
    protected ChooseListener chooseListener;
    protected IFOnDataChangeListener dataChangeListener;
    private boolean isRealtime;
    private boolean mHasMore;

    protected IFParaEditListener listener;

    /**
     * The listener is stored only after the IFWidget constructor returns, so any code run from
     * that constructor still sees this field as null; the date and number range subclasses pass it
     * to their inner editor again afterwards.
     */
    public IFParaBaseEditor(Context context, JSONObject options, String sessionID, IFParaEditListener listener) {
        super(context, null, null, options, sessionID, false);

        this.listener = listener;
    }

    /**
     * Each subclass decides how focus reaches its inner editor; the subclasses that wrap an editor
     * do nothing while that editor is still null.
     */
    public abstract void getFocus();

    public String getType() {
        return type;
    }

    @Override
    public void setText(String text) {
    }

    @Override
    public void setValue(String value) {
    }

    @Override
    public void setEnable(boolean enable) {
    }

    @Override
    public void setVisible(boolean visible) {
    }

    /**
     * Returns an empty string rather than null, as getValue does, until a subclass overrides it.
     */
    @Override
    public String getText() {
        return "";
    }

    @Override
    public String getValue() {
        return "";
    }

    @Override
    public void reset() {
    }

    public void clean() {
    }

    public void setTitleBar(IFParaTitle iFParaTitle) {

    }

    /**
     * Builds the data API lazily on the first call and reads isRealtime at that moment. Later
     * calls keep the same instance, so setRealtime must be called first for its flag to apply.
     */
    public void setNetworkPara(String col, String row) {
        if (paraDataApi == null) {
            paraDataApi = new BIParaDataApi(isRealtime());
        }
    }

    @Override
    public void setData(JSONArray data) {

    }

    @Override
    public JSONArray getData() {
        return data;
    }

    public void getData(@Nullable JSONObject response) {

    }

    @Override
    public void doLoadData() {
    }

    @Override
    public void doSearchData(String key) {

    }

    @Override
    public void doSaveValue(String value) {
    }

    @Override
    public void doLoadRoot() {

    }

    @Override
    public void doRefreshSelectedNode() {

    }

    @Override
    public void exitSearch() {

    }

    @Override
    public void doSearchNode(String key) {

    }

    @Override
    public void doLoadAllChild2Leaf(IFParaTreeNode treeNode) {

    }

    @Override
    public void doLoadNode(IFParaTreeNode node) {

    }

    @Override
    public boolean useMobileSize() {
        return false;
    }

    /**
     * Returns null unless overridden, unlike getText and getValue, which return an empty string.
     */
    public String getRealValue() {
        return null;
    }

    public void setNoWatermark() {
    }

    public void hideKeyboard() {

    }

    public void setChooseListener(ChooseListener listener) {
        this.chooseListener = listener;
    }

    public void setOnDataChangeListener(IFOnDataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    public void setItemClickedListener(ItemClickListener listener) {
    }

    /**
     * Stores the flag that hasMore reports; this class never sets it itself, so it stays false
     * until a caller sets it.
     */
    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    @Override
    public boolean hasMore() {
        return mHasMore;
    }

    @Override
    public void doLoadMore() {
    }

    public void onFinishEdit() {
    }

    public boolean isRealtime() {
        return isRealtime;
    }

    public void setRealtime(boolean realtime) {
        isRealtime = realtime;
    }
}
