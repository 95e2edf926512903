/*
 * Opens the in-app screen for an entry node or a URL by building implicit intents limited to this
 * app's package. toFormPageByNode maps the node type to an action, except for URL nodes, which it
 * wraps in a ToFormByUrlEntity and passes to toFormByUrl. toFormByUrl appends the entity's
 * parameters to its base URL and picks the report, BI or webview action from the text of the URL.
 * A static registry of SecondIndexRightViewDelegate objects, keyed by getKey, is searched per
 * node.
 */
package com.fr.android.platform.index;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.IFNodeType;
import com.fr.android.platform.utils.IFUrlHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFCodeUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class IFFormRouter {

    /**
     * Shared by registration and lookup for the whole process; a later delegate with the same key
     * replaces the earlier one.
     */
    private static final Map<String, SecondIndexRightViewDelegate> DELEGATE_MAP = new HashMap<String, SecondIndexRightViewDelegate>();

    public static void toFormPageByNode(@NonNull Context context, @NonNull IFEntryNode node) {
        toFormPageByNode(context, node, false, false);
    }

    public static void toFormPageByNode(@NonNull Context context, @NonNull IFEntryNode node, boolean fromMainMenu, boolean isToCheckVersion) {
        // The current URL is set to the login server before any branch runs, including the
        // URL-node path.
        IFBaseFSConfig.setCurrentUrl(IFLoginInfo.getInstance(context).getServerUrl());
        String url = node.getUrl();
        IFNodeType nodeType = IFNodeType.makeNodeType(node.getType());

        // The two-argument entity constructor splits the node URL into base and parameters and
        // leaves the node null, so the node is attached afterwards.
        if (nodeType == IFNodeType.URL) {
            ToFormByUrlEntity toFormByUrlEntity = new ToFormByUrlEntity(url, node.getText());
            toFormByUrlEntity.setNode(node);
            toFormByUrl(context, toFormByUrlEntity);
        } else {
            String action = null;
            // CPT and CPR share one action. Any type other than these, BI, FRM and URL leaves
            // action null, so it is only logged.
            switch (nodeType) {
                case CPT:
                case CPR:
                    action = ACTION_FORM_FR_CPT;
                    break;
                case BI:
                    action = ACTION_FORM_BI;
                    break;
                case FRM:
                    action = ACTION_FORM_FR_FRM;
                    break;
                default:
                    break;
            }
            if (IFStringUtils.isEmpty(action)) {
                IFLogger.error("Unknown file type " + node.getType() + "!!!");
                return;
            }

            Intent intent = new Intent(action);
            // Limiting the package means only this app's activities that declare the action can
            // receive the intent.
            intent.setPackage(context.getPackageName());
            if (IFStringUtils.isNotEmpty(url)) {
                // 针对特殊字符的特殊处理
                intent.putExtra("url", IFUrlHelper.dealWithUrlBySpecialChart(node.getUrl()));
            }
            intent.putExtra("normalLink", true);
            intent.putExtra("node", node);
            intent.putExtra("fromMainMenu", fromMainMenu);
            intent.putExtra("toCheckVersion", isToCheckVersion);
            // Walks parent links up to the top node; the extra is true only when that root's id
            // equals "-1".
            IFEntryNode rootNode = node;
            while (rootNode.getParent() != null) {
                rootNode = rootNode.getParent();
            }
            boolean isFromICreate = IFStringUtils.equals(rootNode.getId(), "-1");
            intent.putExtra("isFromICreate", isFromICreate);
            // A missing activity is logged rather than thrown, so the caller gets no signal that
            // nothing opened.
            try {
                context.startActivity(intent);
            }catch (ActivityNotFoundException activityNotFound) {
                IFLogger.error("activity not found : intent = " + intent, activityNotFound);
            }
        }
    }


    public static void toFormByUrl(Context context, @NonNull ToFormByUrlEntity toFormByUrlEntity) {
        final String entityBaseUrl = toFormByUrlEntity.getBaseUrl();
        final IFEntryNode node = toFormByUrlEntity.getNode();
        final JSONObject parameters = toFormByUrlEntity.getParameters();
        final boolean isPost = toFormByUrlEntity.isPost();
        final String title = toFormByUrlEntity.getTitle();
        //拼接参数，放置在URL的后面
        String parameter = urlEncodeToUrl(parameters);
        String baseUrl = entityBaseUrl;
        if (IFStringUtils.isNotEmpty(parameter)) {
            if (entityBaseUrl.contains("?")) {
                baseUrl = entityBaseUrl + "&" + urlEncodeToUrl(parameters);
            } else {
                baseUrl = entityBaseUrl + "?" + urlEncodeToUrl(parameters);
            }
        }

        // The action depends on the finished URL. Report paths need reportlet= or formlet= plus
        // .cpt or .frm, BI needs both BI markers, and anything else opens in the webview.
        Intent intent = new Intent();

        //根据不同的url返回不同的启动模式
        if ((baseUrl.contains("reportlet=") || baseUrl.contains("formlet=")) && (baseUrl.contains(".cpt") || baseUrl.contains(".frm"))) {
            // op=h5 in a report URL is passed on as a flag without changing the action.
            if (baseUrl.contains("op=h5")) {
                intent.putExtra("is_url_h5", true);
            }
            // .cpt wins when both names appear. The parameter name is rewritten to match the file
            // kind, so "formlet=a.cpt" becomes "reportlet=a.cpt", and in the other branch
            // "reportlet=b.frm" becomes "formlet=b.frm".
            if (baseUrl.contains(".cpt")) {
                if (baseUrl.contains("formlet=")) {
                    baseUrl = baseUrl.replace("formlet=", "reportlet=");
                }
                intent.setAction(ACTION_FORM_FR_CPT_WITH_PATH);
            } else {
                if (baseUrl.contains("reportlet=")) {
                    baseUrl = baseUrl.replace("reportlet=", "formlet=");
                }
                intent.setAction(ACTION_FORM_FR_FRM_WITH_PATH);
            }
            intent.putExtra("url", baseUrl);
        } else if (isFromBIUrl(baseUrl)) {
            // The BI screen also gets the app's package name under the browser application id key,
            // plus the entity's node, which may be null.
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
            intent.putExtra("url", baseUrl);
            intent.putExtra("node", node);
            intent.setAction(ACTION_FORM_BI);
        } else {
            intent.setAction(ACTION_FORM_WEBVIEW);
            // For POST the url extra is the base without the query, and the encoded parameters
            // travel separately under WEB_POST_PARAMETER; GET sends the combined URL.
            if (isPost) {
                intent.putExtra(WEB_POST, true);
                intent.putExtra("url", entityBaseUrl);
                intent.putExtra(WEB_POST_PARAMETER, urlEncodeToUrl(parameters));
            } else {
                intent.putExtra("url", baseUrl);
            }
            intent.putExtra("normalLink", true);
        }
        intent.setPackage(context.getPackageName());
        intent.putExtra("title", title);

        // __replaceview__ is read from the same parameters that were encoded into the URL, so it
        // appears there too. When it is true, the calling screen is finished after the start
        // attempt, which needs context to be an Activity because of the cast.
        boolean isReplaceView = parameters != null && parameters.optBoolean("__replaceview__", false);
        intent.putExtra("replaceview", isReplaceView);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFound) {
            IFLogger.error("activity not found : intent = " + intent, activityNotFound);
        }

        if (isReplaceView) {
            ((Activity) (context)).finish();
        }
    }

    /**
     * Null or empty JSON gives an empty string. Otherwise each key and value goes through
     * IFCodeUtils.cjkDecode and then URLEncoder.encode, and the pairs are joined with "&" in the
     * JSONObject's key order.
     */
    private static String urlEncodeToUrl(@Nullable JSONObject para) {
        String encodedPara = "";
        if (para != null) {
            Iterator<String> iterator = para.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                // optString turns non-string values into text; an exception for one pair drops
                // just that pair and the loop goes on.
                try {
                    String endKey = IFCodeUtils.cjkDecode(key);
                    String value = IFCodeUtils.cjkDecode(para.optString(key));
                    endKey = URLEncoder.encode(endKey);
                    value = URLEncoder.encode(value);
                    // The accumulated string is empty only before the first pair, since every pair
                    // contains "=".
                    if (IFStringUtils.isEmpty(encodedPara)) {
                        encodedPara += (endKey + "=" + value);
                    } else {
                        encodedPara += ("&" + endKey + "=" + value);
                    }
                } catch (Exception e) {
                }
            }

        }
        return encodedPara;
    }

    /**
     * Inputs of toFormByUrl. The five-argument constructor and the setters store their values as
     * given.
     */
    public static class ToFormByUrlEntity {

        private String baseUrl;

        private String title;

        private JSONObject parameters;

        private boolean isPost;

        private IFEntryNode node;

        public ToFormByUrlEntity(String baseUrl, String title, JSONObject parameters, boolean isPost, IFEntryNode node) {
            this.baseUrl = baseUrl;
            this.title = title;
            this.parameters = parameters;
            this.isPost = isPost;
            this.node = node;
        }

        /**
         * Splits a full URL: the base comes from IFUrlHelper.getBasePathUrl, and the query
         * parameters are copied into a new JSON object. A base that does not start with "http" is
         * replaced by IFBaseFSConfig's base server URL, while the parsed parameters are kept. The
         * entity is GET with no node.
         */
        public ToFormByUrlEntity(String baseUrl, String title) {
            String newUrl = IFUrlHelper.getBasePathUrl(baseUrl);
            JSONObject parameterJSON = new JSONObject();
            IFUrlHelper.putUrlParametersToJson(baseUrl, parameterJSON);
            if (!newUrl.startsWith("http")) {
                newUrl = IFBaseFSConfig.getBaseServerURL();
            }
            this.baseUrl = newUrl;
            this.title = title;
            this.parameters = parameterJSON;
            this.isPost = false;
            this.node = null;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public String getTitle() {
            return title;
        }

        public JSONObject getParameters() {
            return parameters;
        }

        public boolean isPost() {
            return isPost;
        }

        public IFEntryNode getNode() {
            return node;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setParameters(JSONObject parameters) {
            this.parameters = parameters;
        }

        public void setPost(boolean post) {
            isPost = post;
        }

        public void setNode(IFEntryNode node) {
            this.node = node;
        }
    }

    /**
     * Needs both op=fr_bi and cmd=bi_init in the URL; null or empty gives false.
     */
    public static boolean isFromBIUrl(String url) {
        return IFStringUtils.isNotEmpty(url) && url.contains("op=fr_bi") && url.contains("cmd=bi_init");
    }


    /**
     * Intent actions used above. Every intent here is limited to this app's package, so an
     * activity in it must declare the action to be started.
     */
    public static final String ACTION_FORM_FR_CPT_WITH_PATH = "com.fr.android.intent.form.cpt_path";
    public static final String ACTION_FORM_FR_FRM_WITH_PATH = "com.fr.android.intent.form.frm_path";
    public static final String ACTION_FORM_FR_CPT = "com.fr.android.intent.form.cpt";
    public static final String ACTION_FORM_FR_FRM = "com.fr.android.intent.form.frm";
    public static final String ACTION_FORM_BI = "com.fr.android.intent.form.bi";
    public static final String ACTION_FORM_WEBVIEW = "com.fr.android.intent.form.webview";
    public static final String WEB_POST = "web_post";
    public static final String WEB_POST_PARAMETER = "web_post_parameter";


    /**
     * Returns the first registered delegate whose accept is true. HashMap iteration order is
     * unspecified, so if several delegates accept the same node, which one wins is not fixed. With
     * no match, a delegate with a null key that accepts nothing and adds nothing is returned
     * instead of null.
     */
    public static SecondIndexRightViewDelegate getSecondIndexRightViewDelegate(IFEntryNode node) {
        for (SecondIndexRightViewDelegate delegate: DELEGATE_MAP.values()) {
            if (delegate.accept(node)) {
                return delegate;
            }
        }
        return new SecondIndexRightViewDelegate() {

            @Override
            public String getKey() {
                return null;
            }

            @Override
            public boolean accept(IFEntryNode node) {
                return false;
            }

            @Override
            public void onAddToRightView(@NonNull Context context, @NonNull ViewGroup rightView, @NonNull IFEntryNode node) {

            }
        };
    }

    /**
     * The key comes from the delegate itself, so a null delegate throws here, while a null key is
     * allowed as a single HashMap entry.
     */
    public static void registerSecondIndexRightViewDelegate(SecondIndexRightViewDelegate delegate) {
        DELEGATE_MAP.put(delegate.getKey(), delegate);
    }

    public interface SecondIndexRightViewDelegate {
        public String getKey();
        public boolean accept(IFEntryNode node);
        public void onAddToRightView(@NonNull Context context, @NonNull ViewGroup rightView, @NonNull IFEntryNode node);
    }

}
