/*
 * Opens a web or report URL in the app's form view. The options supply url and title, and
 * doHyperlink forwards them with the decoded parameters to the static doHyperlinkWithUrl. That
 * method normalises the URL, builds a parameter JSON and hands both to IFFormRouter. The static
 * path works without an instance and lets the caller choose POST.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFUrlHelper;
import com.fr.android.report.R;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlink4Internet extends IFHyperlink{

    /**
     * 链接
     */
    private String url;

    /**
     * 标题
     */
    private String title;

    public IFHyperlink4Internet(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject options, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options);
    }

    @Override
    protected void initOptions(JSONObject options) {
        if(options != null){
            url = options.optString("url");
            title = options.optString("name");
        }
        initParameters();
    }

    //跳链接
    @Override
    public void doHyperlink(){
        // Always opens with isPost false.
        doHyperlinkWithUrl(url, title, parameters, context,false);
    }
    //跳链接
    public static  void doHyperlinkWithUrl(String url, String title, String parameters, Context context,boolean isPost){
        // With a null context nothing happens, not even the empty-URL toast.
        if (context != null) {
            try {
                // A decoding failure is logged and the undecoded url is used.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (IFStringUtils.isEmpty(url)) {
                IFUIMessager.toast(IFContextManager.getDeviceContext(),IFResourceUtil.getStringById(R.string.fr_url_empty),1000);
            } else {
                String newUrl = IFUrlHelper.getBasePathUrl(url);

                JSONObject parameterJSON = new JSONObject();
                // Malformed parameter JSON is ignored and an empty object is used.
                try {
                    if (IFStringUtils.isNotEmpty(parameters)) {
                        parameterJSON = new JSONObject((String) parameters);
                    }
                } catch (JSONException e) {
                }

                IFUrlHelper.putUrlParametersToJson(url,parameterJSON);

                if (newUrl.matches("^([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}(:|/)?.*")) {
                    newUrl = "http://" + newUrl;
                } else if (newUrl.matches("((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|[1-9])(\\.((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|[1-9])){3}(:|/)?.*")) {
                    newUrl = "http://" + newUrl;
                } else if (newUrl.startsWith("/") || !newUrl.matches("[a-zA-z]+://.*")) {
                    try {
                        URL base = new URL(IFBaseFSConfig.getBaseServerURL());
                        newUrl = new URL(base, newUrl).toString();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        IFUITopMessager.topInfo(context, IFResourceUtil.getStringById(R.string.fr_Illegal_server_url), IFUIConstants.TEXT_COLOR_RED);
                        return;
                    }
                }
                //跳转到链接对应的表单
                startIntent(newUrl, title, parameterJSON, context,isPost);
            }
        }
    }


    /**
     * The routing entity carries the URL, title, parameter JSON and POST flag; its last argument
     * is null.
     */
    private static void startIntent(String baseUrl, String title, JSONObject paraJsonObject, Context context,boolean isPost) {
        IFFormRouter.ToFormByUrlEntity formData = new IFFormRouter.ToFormByUrlEntity(baseUrl, title, paraJsonObject,isPost,null);
        IFFormRouter.toFormByUrl(context,formData);
    }
}
