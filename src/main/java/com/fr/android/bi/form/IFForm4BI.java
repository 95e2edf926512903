/*
 * Abstract frame layout that holds a form's title, session ID and favourite flag, and passes
 * filter and collection actions to an optional operator. Errors are shown by code. Refresh-end and
 * BI parameter or dimension filtering are empty hooks for subclasses to override. Its
 * pull-to-refresh listener forwards to the hosting activity's doRefresh, so the view's context
 * must be an IFFormActivity4BI.
 */
package com.fr.android.bi.form;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.bi.R;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.form.IFToolBar;

import org.json.JSONObject;

public abstract class IFForm4BI extends FrameLayout {
    /**
     * Codes accepted by showErrorMessage; any other value shows nothing.
     */
    protected static final int ERROR_DATA_EMPTY = 1;
    protected static final int ERROR_OLD_VERSION = 2;
    /**
     * May stay null, in which case doFilter and doCollection do nothing.
     */
    protected IFFormOperator operator;
    /**
     * Container views assigned by subclasses and cleared again in release.
     */
    protected LinearLayout main;
    protected LinearLayout drawArea;
    protected String uiTitle;
    protected String sessionID;
    protected boolean isFavourite;

    /**
     * The cast fails with a ClassCastException if the view's context is not an IFFormActivity4BI.
     */
    protected SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            ((IFFormActivity4BI) getContext()).doRefresh();
        }
    };

    public abstract IFToolBar getBottomBar();

    public IFForm4BI(Context context, String uiTitle, String sessionID, boolean isFavourite) {
        super(context);
        this.sessionID = sessionID;
        this.uiTitle = uiTitle;
        this.isFavourite = isFavourite;
    }

    public void notifyRefreshEnd(boolean success) {
    }

    /**
     * Empty data gives a toast passed a duration of 1000, while an old-version form gives an info
     * message that needs acknowledging.
     */
    protected void showErrorMessage(int errorCode) {
        switch (errorCode) {
            case ERROR_DATA_EMPTY:
                String noData = getContext().getString(R.string.fr_no_data);
                IFUIMessager.toast(getContext(), noData, 1000);
                break;
            case ERROR_OLD_VERSION:
                String earlierFormNotSupported = getContext().getString(R.string.fr_earlier_form_not_supported);
                IFUIMessager.info(getContext(), earlierFormNotSupported);
                break;
            default:
                break;
        }
    }

    public void setOperator(IFFormOperator operator) {
        this.operator = operator;
    }

    public IFFormOperator getOperator() {
        return operator;
    }

    public void doFilter() {
        if (operator != null)
            operator.doFilter();
    }

    public void doCollection() {
        if (operator != null)
            operator.doCollection();
    }

    public View getWidgetContainer() {
        return this;
    }

    /**
     * Removes every child and drops the container references, so the form must be rebuilt before
     * it is shown again.
     */
    public void release() {
        removeAllViews();
        main = null;
        drawArea = null;
    }

    public void filterBIParameter(JSONObject paraObject) {

    }

    public void filterBIDimensions(JSONObject model) {

    }
}
