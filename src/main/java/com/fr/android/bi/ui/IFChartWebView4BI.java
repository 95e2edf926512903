/*
 * A WebView that draws a BI chart from a bundled HTML template and talks to it through a
 * JavaScript bridge registered as "MyContent". init creates the bridge from the widget config and
 * data, loadHtml loads the template with the server URL filled in, and refresh and resize later
 * call into that bridge. The isNeedCompat flag picks both the compat template and whether the
 * bridge gets only the nested "data" object. dispatchTouchEvent decides for each gesture whether
 * the parent may intercept touches, using the long-press, zoom-activity, self-scroll and prevent
 * flags.
 */
package com.fr.android.bi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.base.IFBaseWebLoadDataView;
import com.fr.android.bi.form.IFZoomActivity4BI;
import com.fr.android.bi.script.IFJSJavaScriptInterface4BI;
import com.fr.android.bi.utils.IFBIVersionHelper;
import com.fr.android.chart.IFChartWebEvent;
import com.fr.android.chart.IFWebViewInterface;
import com.fr.android.ifbase.IFStableUtils;
import com.fr.android.ifbase.IFStringUtils;

import org.json.JSONObject;

public class IFChartWebView4BI extends IFBaseWebLoadDataView implements IFWebViewInterface, IFChartWebEvent {

    private IFJSJavaScriptInterface4BI myJavaScriptInterface;
    /**
     * Template text read on the first loadHtml and reused by later loads of this view.
     */
    private String END_HTML_STRING;
    private GestureDetector gestureDetector;
    private boolean isInZoomActivity;
    private boolean isNeedSelfScroll;
    private boolean isLongPress;
    private boolean isNeedCompat;
    private boolean preventParentTouch = false;

    public IFChartWebView4BI(Context context) {
        super(context);
        // The detector only records long presses; the flag then keeps the parent from intercepting
        // on MOVE events until the gesture ends.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                isLongPress = true;
            }
        });
    }

    @Override
    protected void initSelfSpecialAttr() {
        setBackgroundColor(Color.WHITE);
        WebSettings settings = this.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        // Remote web contents debugging is turned on only on KitKat or later and only when the app
        // is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (getContext() instanceof IFZoomActivity4BI) {
            isInZoomActivity = true;
        }

        // init, loadHtml and refresh all branch on this flag, so the data shape given to the
        // bridge and the loaded template always match.
        isNeedCompat = IFBIVersionHelper.isLowerThan(402);
    }


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(JSONObject widget, JSONObject data) {
        // With null data no bridge is made or registered and getJSJavaScriptInterface stays null;
        // IFChartPainter4BI treats that as a view to rebuild.
        if (data != null) {
            if (isNeedCompat) {
                // Compat mode passes only the nested "data" object, which is null when that key is
                // missing; the other mode passes the whole object.
                myJavaScriptInterface = new IFJSJavaScriptInterface4BI(widget, data.optJSONObject("data"), this);
            } else {
                myJavaScriptInterface = new IFJSJavaScriptInterface4BI(widget, data, this);
            }
            addJavascriptInterface(myJavaScriptInterface, "MyContent");
        }
    }

    public void loadHtml() {
        if (TextUtils.isEmpty(END_HTML_STRING)) {
            if (isNeedCompat) {
                END_HTML_STRING = IFStableUtils.readFromAsserts(getContext(), "ChartTemplate4BICompat.html");
            } else {
                END_HTML_STRING = IFStableUtils.readFromAsserts(getContext(), "ChartTemplate4BI.html");
            }
        }
        // Every occurrence of the placeholder token becomes the server URL, which is also the base
        // URL, so relative references in the template resolve against the server; replaceAll
        // treats $ and backslash in that URL as special.
        String htmlString = END_HTML_STRING.replaceAll("android_servletURL", IFBaseFSConfig.getBaseServerURL());
        loadDataWithBaseURL(IFBaseFSConfig.getBaseServerURL(), htmlString, "text/html", "UTF-8", null);
    }

    public void refresh(JSONObject data, JSONObject widgetOption) {
        if (isNeedCompat) {
            // Needs a bridge: init must have had data and release must not have run, or this call
            // throws on null.
            myJavaScriptInterface.changeData(data.optJSONObject("data"), widgetOption);
        } else {
            myJavaScriptInterface.changeData(data, widgetOption);
        }
    }


    public void resize() {
        getJSJavaScriptInterface().resize();
    }

    public IFJSJavaScriptInterface4BI getJSJavaScriptInterface() {
        return myJavaScriptInterface;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isNeedSelfScroll) {
                    // Self-scrolling views such as maps claim the whole gesture from the first
                    // touch.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 长按或需要拦截时，不让父控件拦截
                if (isLongPress || isInterceptTouchEvent(ev)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isLongPress = false;
                preventParentTouch = false;
                // At the end of a gesture both flags reset and the parent may intercept again, so
                // setPreventParentTouch lasts only until the current gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The detector sees each event before the WebView does, so a long press found during a
        // gesture affects the MOVE events that follow it.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setPreventParentTouch(boolean preventParentTouch) {
        this.preventParentTouch = preventParentTouch;
    }

    public void setNeedSelfScroll(boolean needSelfScroll) {
        isNeedSelfScroll = needSelfScroll;
    }

    @Override
    public void loadBack(String backURL) {
        if (!IFStringUtils.isEmpty(backURL)) {
            this.loadUrl(backURL);
        }
    }

    @Override
    public void release() {
        // Unregisters the bridge and drops the reference; refresh or resize after this would hit a
        // null bridge.
        removeJavascriptInterface("MyContent");
        setFocusable(true);
        removeAllViews();
        clearHistory();

        myJavaScriptInterface = null;
    }

    @Override
    public boolean isInterceptTouchEvent(MotionEvent ev) {
        // True for every gesture inside the zoom activity, otherwise only while preventParentTouch
        // is set.
        return isInZoomActivity || preventParentTouch;
    }

    @Override
    public int getScrollInY() {
        return 0;
    }

    public boolean isNeedCompat() {
        return isNeedCompat;
    }
}
