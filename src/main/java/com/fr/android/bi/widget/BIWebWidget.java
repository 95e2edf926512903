/*
 * Shows a web-link widget as a tappable card with a label and the configured URL, and opens the
 * URL in an external viewer when the card is tapped. The URL comes from the widget options in
 * initData. Before opening, safetyUrl normalises it: paths starting with a slash are joined to the
 * origin of the base server URL, and bare addresses get an http scheme. Text colour follows the
 * background resolved from the template theme when a template model exists.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.model.style.BgItem;
import com.fr.android.bi.utils.BIThemeUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class BIWebWidget extends BIBaseWidget {
    private String url;
    private TextView urlView;
    private TextView    textView;

    public BIWebWidget(Context context, IFBIBaseWidgetModel model) {
        super(context, model);
    }

    public BIWebWidget(Context context, JSONObject widgetJSON, String sessionID, int entryInfoID, int showWidth, int showHeight, boolean appRelayout) {
        super(context, widgetJSON, sessionID, entryInfoID, showWidth, showHeight, appRelayout);
    }

    @Override
    protected void initData() {
        // A missing "url" option yields an empty string, which safetyUrl passes through unchanged.
        url = getWidgetOptions().optString("url");
    }

    @NonNull
    @Override
    protected View createRenderer() {
        int padding = IFHelper.dip2px(getContext(), 5);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(padding, padding, padding, padding);
        // The card has a fixed 92.4dp height with 5dp padding on every side.
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 92.4f)));
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is normalised on each click, so later changes to the base server URL are
                // picked up.
                Uri uri = Uri.parse(safetyUrl(url));
                try {
                    // Any failure to start a viewing activity, such as no app handling the URI,
                    // shows a connection-failed message instead of crashing.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    IFUIMessager.operation(getContext(), getResources().getString(R.string.fr_connection_failed), null);
                }
            }
        });

        // The dark default text colour is kept when there is no template model. Otherwise the
        // foreground colour is derived from the same background resolution the text widget uses.
        int textColor = BIThemeUtils.DEFAULT_DARK_TEXT_COLOR;
        BgItem widgetBg = BIThemeUtils.getWidgetBg(getWidgetModel());
        TemplateModel templateModel = getWidgetModel().getTemplateModel();
        if (templateModel != null) {
            BgItem MainBg = BIThemeUtils.getMainBg(templateModel);
            int defaultBgColor = BIThemeUtils.getThemeColor(templateModel);
            int backgroundColor = BIThemeUtils.findBackgroundColor(defaultBgColor, widgetBg, MainBg);
            textColor = BIThemeUtils.getDefaultForegroundColor(backgroundColor);
        }
        textView = new TextView(getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The label is limited to three lines with an ellipsis at the end.
        textView.setMaxLines(3);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(IFResourceUtil.getStringById(R.string.fr_url));
        textView.setTextColor(textColor);

        urlView = new TextView(getContext());
        urlView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        urlView.setSingleLine();
        urlView.setEllipsize(TextUtils.TruncateAt.END);
        // The raw configured URL is displayed, not the normalised one that is opened on click.
        urlView.setText(url);
        urlView.getPaint().setUnderlineText(true);
        urlView.setTextColor(textColor);
        linearLayout.addView(textView);
        linearLayout.addView(urlView);

        return linearLayout;
    }

    private String safetyUrl(String url) {
        String safetyUrl = url;
        if (!IFStringUtils.isEmpty(url)) {
            if (url.startsWith("/")) {
                safetyUrl = getHost() + url;
            } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                safetyUrl = "http://" + url;
            } else {
                safetyUrl = url;
            }
        }
        return safetyUrl;
    }

    private String getHost() {
        // If the base server URL cannot be parsed, an error is logged and that string is returned
        // whole instead of an origin.
        String result = IFBaseFSConfig.getBaseServerURL();
        try {
            URL oURL = new URL(result);
            // a URL without an explicit port reports -1
            result = oURL.getProtocol() + "://" + oURL.getHost() + (oURL.getPort() == -1 ? "" : ":" + oURL.getPort());
        } catch (MalformedURLException e) {
            IFLogger.error("error get host");
        }
        return result;
    }

    @Override
    public void refreshData() {

    }
}
