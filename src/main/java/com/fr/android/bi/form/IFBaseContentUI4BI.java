/*
 * Base screen for BI content: a white, full-size FrameLayout that registers a broadcast receiver
 * and the device context when constructed. The receiver routes returns from edit screens by their
 * back_type extra to a value-changed hook, the abstract parameter callbacks or a write hook; the
 * two hooks are empty here. Subclasses supply the page switching, refresh and parameter-return
 * methods.
 */
package com.fr.android.bi.form;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.bi.parameter.ui.IFParameterUI;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;
import com.fr.android.utils.IFLinkManager;

import org.json.JSONArray;

public abstract class IFBaseContentUI4BI extends FrameLayout {
    protected static final String FROM_REFRESH = "fromrefresh";

    protected IFEntryNode node;
    protected String sessionID;
    protected String url;
    protected JSONArray contentListeners;
    protected IFParameterUI parameterUI;
    protected String uiTitle;
    protected boolean hasParameterPage = false;
    protected boolean isNowParameterOrPageUI = false;

    public IFBaseContentUI4BI(final Context context, String webTitle) {
        super(context);
        init(webTitle);
    }

    private void init(String webTitle) {
        this.setBackgroundColor(Color.WHITE);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.uiTitle = webTitle;
        // The action name ends with this context's toString, so each context hears only broadcasts
        // addressed to it; registration happens on every construction.
        IFBroadCastManager.register(getContext(), "back_to_content_ui" + this.getContext().toString(), new IFBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String type = intent.getStringExtra("back_type");
                    // Unknown or missing back_type values are ignored.
                    if(IFComparatorUtils.equals(type, "back_to_main")){
                        backToMainContentWhenEndEdit(intent);
                    } else if(IFComparatorUtils.equals(type, "back_to_para")){
                        backToParaContentWhenEndEdit(intent);
                    } else if(IFComparatorUtils.equals(type, "back_to_write")){
                        backToWriteContentWhenEndEdit(intent);
                    }
                }
            }
        });

        IFContextManager.registerDeviceContext(getContext());
    }


    /**
     * 释放该 sessionid 对应的布局
     *
     * @param sessionId 服务端返回的sessionid
     */
    private void releaseSessionIDWhenChangeView(String sessionId) {
        // Release runs under this view's lock, so two such calls on the same view do not overlap.
        synchronized (this) {
            IFLinkManager.releaseSessionIDLayout(sessionId);
        }
    }

    private void backToMainContentWhenEndEdit(Intent intent) {
        notifyAttachValueChanged();
    }

    /**
     * Empty here, so a main-content return does nothing unless a subclass overrides it.
     */
    protected void notifyAttachValueChanged(){}

    /**
     * 选择参数返回的继续
     */
    private void backToParaContentWhenEndEdit(Intent intent) {
        if (intent != null) {
            // The index defaults to 0 when the extra is absent.
            int index = intent.getIntExtra("widgetIndex", 0);
            String name = intent.getStringExtra("widgetName");
            String value = intent.getStringExtra("value");
            String realValue = intent.getStringExtra("realValue");
            // On a pad device the return goes by widget name and drops realValue; otherwise it
            // goes by index with both values.
            if (IFDeviceUtils.isPad()) {
                onFragParaReturn(name, value);
            } else {
                onFragParaReturn(index, value, realValue);
            }
        }
    }

    /**
     * 选择写数据返回数据的继续
     */
    private void backToWriteContentWhenEndEdit(Intent intent) {
        if (intent != null) {
            // Missing position extras default to 0, so an absent col or row reads as 0.
            int reportIndex = intent.getIntExtra("reportIndex", 0);
            int col = intent.getIntExtra("col", 0);
            int row = intent.getIntExtra("row", 0);
            String editTypeStr = intent.getStringExtra("type");
            String text = intent.getStringExtra("value");
            String realText = intent.getStringExtra("realValue");
            onFragWriteReturn(reportIndex, col, row, editTypeStr, text, realText);
        }
    }

    /**
     * Empty hook; write returns are dropped unless a subclass overrides it.
     */
    protected void onFragWriteReturn(int reportIndex, int col, int row, String editTypeStr, String text, String realText) {
    }

    protected abstract void doWhenParameterUICancel();

    public abstract void doRefreshPage();

    protected abstract void showParaEditView();

    protected abstract void showContentPaneView();

    protected abstract void onFragParaReturn(String name, String value);

    protected abstract void onFragParaReturn(int index, String value, String realValue);

    public String getEntryID() {
        // Returns "-1" when no node is set.
        return node == null ? "-1" : node.getId();
    }

    public String getSessionID() {
        return sessionID;
    }


    public boolean isNowParameterOrPageUI() {
        return this.isNowParameterOrPageUI;
    }


    public void refreshChangeStateAndReleaseSessionID() {
        // The refresh flag is set before the session layout is released.
        IFContextManager.setDoingRefresh(true);
        releaseSessionIDWhenChangeView(sessionID);
    }
}
