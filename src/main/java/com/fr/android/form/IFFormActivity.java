package com.fr.android.form;

import android.content.Intent;
import android.os.Bundle;

import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFWebHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form screen for an entry node (intent action com.fr.android.intent.form.frm). Reads the "node",
 * "tpl" and "para" extras like the report screen.
 */
public class IFFormActivity extends IFBaseViewActivity {

    /**
     * Page last shown by the landscape phone layout, kept across rotations; -1 for none.
     */
    private static int index = -1;

    protected IFFormContentUI formContentUI;

    public static void setIndex(int page) {
        index = page;
    }

    public static int getIndex() {
        return index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A newly opened form starts on its first page.
        index = -1;
        super.onCreate(savedInstanceState);
    }

    /**
     * A pad always builds a new content UI. A phone rebuilds it after a rotation from the old
     * view cache, keeping the parameter pane and the widgets to refresh, unless the parameter pane
     * or the HTML5 view is showing, which are only laid out again.
     */
    @Override
    protected void initViewContentUI() {
        this.initActivityServerUrl();
        Map<String, String> map = getParametersFromHyperlinkIntent();
        if (IFDeviceUtils.isPad()) {
            formContentUI = createContentUI4Pad(map);
            setContentView(formContentUI);
        } else if (formContentUI == null) {
            formContentUI = createContentUI4Phone(map, null);
            setContentView(formContentUI);
        } else if (!formContentUI.isNowPrameterOrPageUI() && !formContentUI.isUseHtml5()) {
            IFBaseViewCacheValue cacheValue = formContentUI.getBaseViewCacheValue();
            List<String> lastWidgets = formContentUI.getLastWidgets();
            IFParameterUI parameterUI = formContentUI.getParameterUI();
            formContentUI.removeParameterUI();
            if (cacheValue != null) {
                cacheValue.setParameterUI(parameterUI);
            }
            IFActionEventBus.getInstance().removeRegistry(formContentUI.getSessionID());
            formContentUI = createContentUI4Phone(map, cacheValue);
            formContentUI.setLastWidgets(lastWidgets);
            formContentUI.resetWithBaseCacheValue();
            setContentView(formContentUI);
        } else {
            formContentUI.requestLayout();
        }
    }

    protected IFFormContentUI createContentUI4Pad(Map<String, String> map) {
        return new IFFormContentUI4Pad(this, node, getViewName(), map);
    }

    protected IFFormContentUI createContentUI4Phone(Map<String, String> map, IFBaseViewCacheValue cacheValue) {
        return new IFFormContentUI4Phone(this, node, getViewName(), map, cacheValue);
    }

    protected String getViewName() {
        return node == null ? "" : node.getText();
    }

    @Override
    protected boolean isEditParameterUI() {
        return formContentUI != null && formContentUI.isNowPrameterOrPageUI();
    }

    @Override
    protected String getSessionID() {
        return formContentUI == null ? "" : formContentUI.getSessionID();
    }

    @Override
    protected String getTestViewName() {
        return getViewName();
    }

    /**
     * "tpl" is sent as reportlet, the node id as id, and the JSON object in "para" is merged in.
     */
    @Override
    protected Map<String, String> getParametersFromHyperlinkIntent() {
        Map<String, String> data = new HashMap<String, String>();
        Intent intent = getIntent();
        if (intent != null) {
            String tpl = intent.getStringExtra("tpl");
            if (IFStringUtils.isNotEmpty(tpl)) {
                data.put("reportlet", tpl);
            }
            if (node != null) {
                data.put("id", node.getId() + "");
            }
            IFWebHelper.putParaStringIntMaps(intent.getStringExtra("para"), data);
        }
        return data;
    }

    @Override
    public void doRefresh() {
        if (formContentUI != null) {
            IFFormViewCacheManager.getInstance().release(formContentUI.getSessionID());
            formContentUI.doRefreshPage();
        }
    }

    @Override
    public void doHyperLinkDynamic(String paras) {
        if (formContentUI != null) {
            formContentUI.doHyperLinkDynamic(paras);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (formContentUI != null) {
            formContentUI.doBackContentFromEdit(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (formContentUI != null) {
            IFFormViewCacheManager.getInstance().release(formContentUI.getSessionID());
            formContentUI.doWhenDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        if (formContentUI != null) {
            IFFormViewCacheManager.getInstance().release(formContentUI.getSessionID());
            formContentUI.release();
        }
        formContentUI = null;
    }
}
