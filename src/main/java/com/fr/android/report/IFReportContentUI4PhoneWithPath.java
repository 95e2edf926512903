/*
 * Report screen driven only by a URL. It loads page JSON from the URL, can refresh, and reuses a
 * cached page when one exists. The show type comes from the URL or the "op" parameter. Before a
 * network load, the non-special parameters are packed into a JSON-style string under
 * "__parameters__".
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFReportShowType;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class IFReportContentUI4PhoneWithPath extends IFReportContentUI4Phone {

    public IFReportContentUI4PhoneWithPath(Context context, String url, String uiTitle, Map<String, String> parameters) {
        super(context, url, uiTitle,parameters);
    }

    public IFReportContentUI4PhoneWithPath(Context context, String url, String uiTitle, Map<String, String> parameters, IFBaseViewCacheValue baseViewCacheValue) {
        super(context, url, uiTitle,parameters,baseViewCacheValue);
    }

    @Override
    public void doRefreshPage(){
        // The current session is released first. A successful reload goes to loadFromRefresh, and
        // a failure only switches the layout state back.
        this.refreshChangeStateAndReleaseSessionID();

        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, parameters, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                loadFromRefresh(data);
            }

            @Override
            public void loadFail() {
                changeLayoutState(false);
            }
        }, getContext());
    }

    @Override
    protected void preLoad4Url(){
        // A "sessionID" parameter selects the dynamic load path. Otherwise a cached page is
        // replayed with its stored session ID, unless the parameter or page UI is currently
        // showing.
        if(parameters != null && parameters.containsKey("sessionID")){
            loadJSONWhenDynamic();
        }else{
            //如果PageData已经有过缓存，则直接使用
            if(getCachePageShowData() != null && !isNowPrameterOrPageUI){
                loadReportComplete(getCachePageShowData(),
                        getCachePageShowData().optString("sessionID"));
            }else{
                if (parameters != null) {
                    // This writes into the caller's parameters map, and this object acts as the
                    // load callback.
                    parameters.put("__parameters__", getExtraParameters());
                }
                IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, "", "", parameters, this, getContext());
            }
        }
    }

    /**
     * Builds a string of the form {"key":value,...}, quoting keys and inserting values as they
     * are. For example, {a=1, op=write} gives {"a":1}. An empty map, or one with only special
     * keys, gives "".
     */
    private String getExtraParameters()
    {
        Map<String, String> parameters = this.parameters;

        String _parameters_ = "";

        _parameters_ += "{";
        int pCount = 0;
        Iterator<Map.Entry<String, String>> it = parameters.entrySet().iterator();
        if(!it.hasNext()){
            return "";
        }

        while(it.hasNext()) {
            Map.Entry<String, String> entry = it.next();

            String key=entry.getKey();
            if (isSpecialKey(key))
            {
                continue;
            }
            String value = entry.getValue();
            _parameters_ += "\"";
            _parameters_ += key;
            _parameters_ += "\":";
            _parameters_ += value;
            _parameters_ += ",";
            pCount++;
        }
        if (pCount == 0)
        {
            return "";
        }
        // Drops the trailing comma before the closing brace.
        _parameters_ = _parameters_.substring(0, _parameters_.length()-1);
        _parameters_ += "}";

        return _parameters_;
    }

    private boolean isSpecialKey(String key)
    {
        // The keys op, cmd, reportlet and formlet are left out of the packed string.
        if (IFStringUtils.equals(key, "op")
                ||IFStringUtils.equals(key, "cmd")
                || IFStringUtils.equals(key, "reportlet")
                || IFStringUtils.equals(key, "formlet"))
        {
            return true;
        }
        return false;
    }

    @Override
    protected IFReportShowType getShowType(){
        // A URL containing "op=write" forces WRITE; otherwise the "op" parameter decides, and
        // anything else is VIEW.
        return IFStringUtils.isNotEmpty(url) && url.contains("op=write") ? IFReportShowType.WRITE :
                (parameters != null && IFReportShowType.parseSring(parameters.get("op")) == IFReportShowType.WRITE ? IFReportShowType.WRITE :
                        IFReportShowType.VIEW);
    }

    @Override
    protected String getBaseUrl(){
        // The base URL is taken from the URL itself rather than from an entry node.
        return getBaseUrlFromURL();
    }

}
