/*
 * Web view that opens a report in HTML5 form. load either builds an HTML5 URL on the current
 * server and passes it to loadBack, or, when HTML5 support is absent, shows a message whose button
 * goes back. The URL starts with an entry command when a node is set, otherwise with the h5
 * command plus the query part of the given URL. Every parameter pair is then appended after CJK
 * encoding, symbol replacement and URL encoding. Both constructors register the same monitor.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFCodeUtils;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class IFWebViewHtml5 extends IFBaseWebHtml5 {
    private String url;
    /**
     * When false, load shows a message and builds no URL.
     */
    private boolean isHasH5 = false;
    private Map<String, String> parameters;
    private IFEntryNode node;

    public IFWebViewHtml5(Context context, IFEntryNode node, String url, Map<String, String> hashMap, boolean hasH5) {
        super(context);
        this.node = node;
        this.url = url;
        this.parameters = hashMap;
        isHasH5 = hasH5;
        IFMonitor.getInstance().addMonitor("Html5Analysis", "html5analysis");
    }

    /**
     * This constructor leaves node and parameters null, so the URL is built from url alone.
     */
    public IFWebViewHtml5(Context context, String url, boolean hasH5) {
        super(context);
        this.url = url;
        isHasH5 = hasH5;
        IFMonitor.getInstance().addMonitor("Html5Analysis", "html5analysis");
    }

    public void load() {
        if (isHasH5) {
            loadBack(intoHtml5UseUrl(this.node, url, parameters));
        } else {
            IFUIMessager.operation(getContext(),
                    IFResourceUtil.getStringById(R.string.fr_has_h5), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                    // Going back only happens when the view sits in an Activity; otherwise the
                    // dialog just closes.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                }
            });
        }
    }

    private String intoHtml5UseUrl(IFEntryNode node, String url, Map<String, String> hashMap) {
        // The node takes precedence over url. For example, with no node, url "report?a=1" and
        // locale en_US this gives the current URL plus "?op=h5&fr_locale=en_US&a=1". A "?" at
        // index 0 is not copied, because indexOf must be above 0. With neither a node nor a url,
        // only the server URL and "?" remain.
        String baseServer = IFBaseFSConfig.getCurrentUrl() + "?";
        if (node != null) {
            baseServer += ("op=h5_entry&cmd=entry_report&fr_locale=" + getLocale());
        } else if(IFStringUtils.isNotEmpty(url)) {
            baseServer += "op=h5&fr_locale=" + getLocale();
            if (url.indexOf("?") > 0) { // 有url="?"
                baseServer += "&" + url.substring(url.indexOf("?") + 1);
            }
        }

        // Special symbols in the base part are replaced here, before the parameters are added;
        // parameters get their own replacement below.
        baseServer = IFNetworkHelper.replaceSpecialSymbol(baseServer);

        if(hashMap != null) {
            for(Iterator<String> iterator = hashMap.keySet().iterator(); iterator.hasNext(); ){
                String srcKey = iterator.next().toString();
                String key = URLEncoder.encode(IFNetworkHelper.replaceSpecialSymbol(srcKey));
                // Values are CJK-encoded first, then get symbol replacement, then URL encoding
                // with the platform default charset, since the one-argument URLEncoder.encode is
                // used.
                String value = URLEncoder.encode(IFNetworkHelper.replaceSpecialSymbol(IFCodeUtils.cjkEncode(hashMap.get(srcKey))));

                baseServer += "&" + key + "=" + value;
            }
        }

        return baseServer;
    }

    private String getLocale() {
        Locale locale = getContext().getResources().getConfiguration().locale;
        // Builds language_country, such as en_US, and falls back to zh_CN when the configuration
        // has no locale.
        return (locale == null ? "zh_CN" : locale.getLanguage() + "_" + locale.getCountry());
    }
}
