/*
 * Asks the report server to send an email. initOptions copies the recipients, copy lists, subject,
 * body and template-content flag from the options. doHyperlink packs them with the session id into
 * request parameters for the static sentMail, which shows a toast for the result.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.R;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlink4Mail extends IFHyperlink {
    private String  mailTo;
    private String  bcc;
    private String  cc;
    private String  title;
    private String  mailText;

    private boolean showTplContent;

    public IFHyperlink4Mail(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject options,
                            IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options);
    }

    @Override
    protected void initOptions(JSONObject options) {
        if (options != null) {
            this.mailTo = options.optString("mailTo");
            this.bcc = options.optString("bcc");
            this.cc = options.optString("cc");
            this.title = options.optString("title");
            this.mailText = options.optString("mailText");
            this.showTplContent = options.optBoolean("showTplContent");
        }
    }

    /**
     * op=fr_email&cmd=sent_email
     */
    @Override
    public void doHyperlink() {
        Map maps = new HashMap<>();
        maps.put("mailTo", mailTo);
        maps.put("bcc", bcc);
        maps.put("cc", cc);
        maps.put("title", title);
        maps.put("mailText", mailText);
        maps.put("sessionID", sessionid);
        // The flag travels as the string true or false.
        maps.put("showTplContent", showTplContent + "");

        sentMail(context, maps);
    }

    /**
     * Static so callers can send with their own parameter map; the request goes to the current URL
     * with op fr_email and cmd sent_email.
     */
    public static void sentMail(final Context context, Map maps) {
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_email", "sent_email", maps,
                new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        // Success needs a non-null response whose status equals success. Any other
                        // reply, like a network failure, shows the failure toast for 300.
                        if (data != null && IFComparatorUtils.equals(data.opt("status"), "success")) {
                            IFUIMessager.toast(context,IFResourceUtil.getStringById(R.string.fr_email_sending_succeeded),300);
                        } else {
                            IFUIMessager.toast(context,IFResourceUtil.getStringById(R.string.fr_email_sending_failed),300);
                        }
                    }

                    @Override
                    public void loadFail() {
                        IFUIMessager.toast(context,IFResourceUtil.getStringById(R.string.fr_email_sending_failed),300);
                    }
                });
    }

}
