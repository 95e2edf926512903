/*
 * Loads a dashboard widget's data from the server and turns request failures into an error view on
 * that widget. fetchData and fetchDirectData send the same parameters, the widget options as a
 * string plus the BI session ID, but call different server ops. Both first ask the fetch checker
 * and stop with error 62400004 when it says no fetch is needed. A successful body is parsed into a
 * JSONObject, and a parse failure becomes error -1. The two nested callbacks choose an error text
 * and icon per error code and hand the view to the widget, falling back to the base callback for
 * any other code.
 */
package com.fr.android.bi.api;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.ui.BIErrorView;
import com.fr.android.bi.utils.IFBIWidgetDataNeedFetchChecker;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.platform.data.api.BaseApi;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BIBaseWidgetApi extends BaseApi {
    
    /**
     * These op names select the endpoint: the regular path uses OP_BI_DEZI and the
     * direct-connection path uses OP_REAL_TIME, both with CMD_WIDGET_SETTING.
     */
    private static final String OP_BI_DEZI = "fr_bi_dezi";
    private static final String OP_REAL_TIME = "realtime";
    private static final String CMD_WIDGET_SETTING = "widget_setting";
    
    private final Context context;
    private final BIBaseWidget widget;
    
    public BIBaseWidgetApi(@NonNull BIBaseWidget widget) {
        this.widget = widget;
        // The context is taken from the widget once and hosts the loading dialog for each request.
        this.context = widget.getContext();
    }
    
    /**
     * 获取组件数据
     */
    public void fetchData(@NonNull final JSONObjectCallback callback) {
        // When no fetch is needed, no request is made; JSONObjectCallback shows code 62400004 as
        // an empty-text view with the widget type's icon.
        if (!checkNeedFetch(widget.getWidgetModel())) {
            callback.onError(new IFRequestError(62400004, ""));
            return;
        }
        
        Map<String, String> otherParams = new HashMap<String, String>();
        // The widget options are serialized at call time, so the request carries the options as
        // they are when fetchData runs.
        otherParams.put("widget", widget.getWidgetOptions().toString());
        otherParams.put("sessionID", IFContextManager.bisessionID);
        
        requestWithLoadingDialog(OP_BI_DEZI, CMD_WIDGET_SETTING, otherParams, new BaseApi.BaseCallback() {
            @Override
            public void onSuccess(@NonNull String responseData) {
                handleSuccessData(responseData, callback);
            }
            
            @Override
            public void onError(IFRequestError error) {
                handleFailData(error, callback);
            }
        }, context);
    }
    
    /**
     * 获取直连组件数据
     */
    public void fetchDirectData(@NonNull final DirectJSONObjectCallback callback) {
        if (!checkNeedFetch(widget.getWidgetModel())) {
            callback.onError(new IFRequestError(62400004, ""));
            return;
        }
        
        Map<String, String> otherParams = new HashMap<String, String>();
        otherParams.put("widget", widget.getWidgetOptions().toString());
        otherParams.put("sessionID", IFContextManager.bisessionID);
        // These are the same parameters as in fetchData, but they go to the real-time op.
        requestWithLoadingDialog(OP_REAL_TIME, CMD_WIDGET_SETTING, otherParams, new BaseApi.BaseCallback() {
            @NonNull
            @Override
            protected IFRequestError parseError(String errorBody) {
                // An empty-object error body is mapped to 62400002, which
                // JSONObjectCallback.onError shows as a data-deleted message. Any other body goes
                // through the default parsing.
                if (TextUtils.equals("{}", errorBody)) {
                    return new IFRequestError(62400002, "");
                } else {
                    return super.parseError(errorBody);
                }
            }
            
            @Override
            public void onSuccess(@NonNull String responseData) {
                handleSuccessData(responseData, callback);
            }
            
            @Override
            public void onError(IFRequestError error) {
                // handleFailData takes a JSONObjectCallback, but DirectJSONObjectCallback
                // overrides onError, so on this path the direct error handling still runs.
                handleFailData(error, callback);
            }
        }, context);
    }
    
    /**
     * 判断是否需要去获取组件数据
     *
     * @return true 表示需要去获取
     */
    private boolean checkNeedFetch(IFBIBaseWidgetModel widgetModel) {
        return IFBIWidgetDataNeedFetchChecker.check(widgetModel);
    }
    
    /**
     * 抽取出来，是为了复用
     */
    private void handleFailData(IFRequestError error, @NonNull final JSONObjectCallback callback) {
        callback.onError(error);
    }
    
    /**
     * 抽取出来，是为了复用
     */
    private void handleSuccessData(@NonNull String responseData, @NonNull
            final JSONObjectCallback callback) {
        // A body that is not a JSON object throws here and becomes error -1, which
        // JSONObjectCallback shows as a data error with an empty detail text.
        try {
            JSONObject respObj = new JSONObject(responseData);
            if (respObj.toString() == null) {
                responseData = responseData.replace("[Infinity", "[\"Infinity\"").replace(",Infinity", ",\"Infinity\"").replace(":Infinity,", ":\"Infinity\"");
                respObj = new JSONObject(responseData);
            }
            
            callback.onSuccess(respObj);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
            callback.onError(new IFRequestError(-1, ""));
        }
    }
    
    /**
     * Success is a no-op by default, so callers override onSuccess. The widget is needed both to
     * build the error view and to receive it through setErrorView.
     */
    public static class JSONObjectCallback extends BaseApi.BaseCallback {
        
        protected BIBaseWidget mBaseWidget;
        
        public JSONObjectCallback(BIBaseWidget widget) {
            mBaseWidget = widget;
        }
        
        public void onSuccess(JSONObject data) {
        }
        
        public void onError(IFRequestError error) {
            BIErrorView errorView = new BIErrorView(mBaseWidget.getContext());
            errorView.setClickable(true);
            // This tracks whether a known code matched. Unmatched codes skip the view and go to
            // BaseCallback's default error handling.
            boolean handledError = false;
            switch (error.getErrorCode()) {
                case -14:
                case -3:
                case -1:
                case 62400001:
                    errorView.setErrorText(R.string.fr_component_error_data_error);
                    errorView.setErrorIcon(R.drawable.fr_data_error_icon);
                    // The request error's message becomes the detail text under the data-error
                    // title.
                    errorView.setErrorDetailText(error.getMessage());
                    handledError = true;
                    break;
                case 62400004:
                    errorView.setErrorText("");
                    // 62400004 comes from the skipped-fetch path, so instead of an error message
                    // the view shows a placeholder icon for the widget's type.
                    errorView.setErrorIcon(getWidgetIcon(mBaseWidget.getWidgetModel().getType()));
                    handledError = true;
                    break;
                case 62400003:
                    errorView.setErrorText(R.string.fr_component_no_permission_error);
                    errorView.setErrorIcon(R.drawable.fr_error_no_permission_icon);
                    handledError = true;
                    break;
                case 62400002:
                    errorView.setErrorText(R.string.fr_component_data_deleted_error);
                    errorView.setErrorIcon(R.drawable.fr_error_no_permission_icon);
                    handledError = true;
                    break;
            }
            if (handledError) {
                mBaseWidget.setErrorView(errorView);
            } else {
                super.onError(error);
            }
        }
        
        @DrawableRes
        private int getWidgetIcon(int wType) {
            switch (wType) {
                case 21:
                    return R.drawable.fr_bi_widget_pie;
                case 22:
                    return R.drawable.fr_bi_widget_donut;
                case 4:
                    return R.drawable.fr_bi_widget_detail;
                case 2:
                    return R.drawable.fr_bi_widget_cross_table;
                case 3:
                    return R.drawable.fr_bi_widget_complex_table;
                case 1:
                    return R.drawable.fr_bi_widget_table;
                case 10:
                    return R.drawable.fr_bi_widget_bar;
                case 11:
                    return R.drawable.fr_bi_widget_accumulate_bar;
                case 12:
                    return R.drawable.fr_bi_widget_compare_bar;
                case 5:
                    return R.drawable.fr_bi_widget_axis;
                case 6:
                    return R.drawable.fr_bi_widget_accumulate_axis;
                case 7:
                    return R.drawable.fr_bi_widget_percent_accumulate_axis;
                case 8:
                    return R.drawable.fr_bi_widget_compare_axis;
                case 19:
                    return R.drawable.fr_bi_widget_combine_chart;
                case 20:
                    return R.drawable.fr_bi_widget_multi_axis_combine_chart;
                case 9:
                    return R.drawable.fr_bi_widget_fall_axis;
                case 40:
                    return R.drawable.fr_bi_widget_multi_layer_pie;
                case 13:
                    return R.drawable.fr_bi_widget_line;
                case 14:
                    return R.drawable.fr_bi_widget_area;
                case 15:
                    return R.drawable.fr_bi_widget_accumulate_area;
                case 16:
                    return R.drawable.fr_bi_widget_percent_accumulate_area;
                case 17:
                    return R.drawable.fr_bi_widget_compare_area;
                case 18:
                    return R.drawable.fr_bi_widget_range_area;
                case 26:
                    return R.drawable.fr_bi_widget_bubble;
                case 28:
                    return R.drawable.fr_bi_widget_scatter;
                case 29:
                    return R.drawable.fr_bi_widget_radar;
                case 30:
                    return R.drawable.fr_bi_widget_accumulate_radar;
                case 27:
                    return R.drawable.fr_bi_widget_force_bubble;
                case 31:
                    return R.drawable.fr_bi_widget_funnel;
                case 23:
                    return R.drawable.fr_bi_widget_map;
                case 69:
                    return R.drawable.fr_bi_widget_line_map;
                case 67:
                    return R.drawable.fr_bi_widget_dot;
                case 24:
                    return R.drawable.fr_bi_widget_gis_map;
                case 65:
                    return R.drawable.fr_bi_widget_heat_map;
                case 39:
                    return R.drawable.fr_bi_widget_rect_tree;
                case 25:
                    return R.drawable.fr_bi_widget_dashboard;
                case 68:
                    return R.drawable.fr_bi_widget_word_cloud;
                default:
                    return R.drawable.fr_bi_widget_table;
            }
        }
        
    }
    
    /**
     * Handles errors on the direct-connection path: it overrides codes 62400001 and 62400006 and
     * passes every other code to JSONObjectCallback.onError.
     */
    public static class DirectJSONObjectCallback extends JSONObjectCallback {
        
        public DirectJSONObjectCallback(BIBaseWidget widget) {
            super(widget);
        }
        
        @Override
        public void onError(IFRequestError error) {
            BIErrorView errorView = new BIErrorView(mBaseWidget.getContext());
            errorView.setClickable(true);
            switch (error.getErrorCode()) {
                // Unlike in the parent, 62400001 shows the illegal-field message here and never
                // reaches the parent's data-error branch.
                case 62400001:
                    errorView.setErrorText(R.string.fr_direct_component_illegal_field_error);
                    errorView.setErrorIcon(R.drawable.fr_data_error_icon);
                    mBaseWidget.setErrorView(errorView);
                    break;
                case 62400006:
                    String errorInfo = error.getMessage();
                    String errorTitle = "";
                    String errorContent = "";
                    // The message is split on colons. For "Rows:10000" the title is "Rows" and the
                    // detail is "10000". With no colon both stay empty, and any text after a
                    // second colon is dropped.
                    String[] errorInfoItems = errorInfo.split(":");
                    if (errorInfoItems.length >= 2) {
                        errorTitle = errorInfoItems[0];
                        errorContent = errorInfoItems[1];
                    }
                    String template = IFResourceUtil.getStringById(R.string.fr_direct_data_exceed_limited);
                    // The title is inserted as the argument of the localized exceed-limit
                    // template.
                    String titleText = String.format(template, errorTitle);
                    errorView.setErrorText(titleText);
                    errorView.setErrorDetailText(errorContent);
                    errorView.setErrorIcon(R.drawable.fr_data_error_icon);
                    mBaseWidget.setErrorView(errorView);
                    break;
                default:
                    super.onError(error);
            }
        }
    }
    
}
