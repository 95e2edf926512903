package com.fr.android.form;

import android.content.Intent;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFWebHelper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Form screen opened by URL (intent action com.fr.android.intent.form.frm_path), for instance
 * from a hyperlink. Reads the "url" (required), "title", "parameters" and "reportlet" extras.
 */
public class IFFormActivityWithPath extends IFFormActivity {

    @Override
    protected void addDrilledToManager() {
        this.addDrilledToManager4Path();
    }

    @Override
    protected void initViewContentUI() {
        initActivityServerUrlWithPath(getIntent().getStringExtra("url"));
        super.initViewContentUI();
    }

    /**
     * The entry is posted to the server of the URL, so server URLs are taken from it rather than
     * from the current platform server.
     */
    @Override
    protected void initActivityServerUrl() {
    }

    @Override
    protected IFFormContentUI createContentUI4Pad(Map<String, String> map) {
        return new IFFormContentUI4Pad(this, getIntent().getStringExtra("url"), getViewName(), map);
    }

    @Override
    protected IFFormContentUI createContentUI4Phone(Map<String, String> map, IFBaseViewCacheValue cacheValue) {
        return new IFFormContentUI4Phone(this, getIntent().getStringExtra("url"), getViewName(), map, cacheValue);
    }

    @Override
    protected String getViewName() {
        String title = getIntent().getStringExtra("title");
        return title == null ? "" : title;
    }

    @Override
    protected String getTestViewName() {
        return getIntent().getStringExtra("url");
    }

    /**
     * The query of the URL (e.g. formlet=a.frm&x=1, values URL-decoded), then the JSON object in
     * "parameters", then the "reportlet" extra ("a.frm&k=v" gives formlet=a.frm and k=v).
     */
    @Override
    protected Map<String, String> getParametersFromHyperlinkIntent() {
        Map<String, String> data = new HashMap<String, String>();
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");
            int query = url == null ? -1 : url.indexOf('?');
            if (query >= 0) {
                for (String pair : url.substring(query + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        data.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                    }
                }
            }
            IFWebHelper.putParaStringIntMaps(intent.getStringExtra("parameters"), data);
            String reportlet = intent.getStringExtra("reportlet");
            if (IFStringUtils.isNotEmpty(reportlet)) {
                IFWebHelper.checkFormletInHypers(reportlet, data);
            }
        }
        return data;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
            return value;
        }
    }
}
