/*
 * Stateless string helpers for URLs. They add a scheme, rebase a query onto the current server
 * URL, escape special symbols, strip the query, and copy query parameters into a JSONObject.
 */
package com.fr.android.platform.utils;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.utils.http.IFNetworkHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class IFUrlHelper {

    public static String dealUrl(String url) {
        return (url.startsWith("http://") || url.startsWith("https://")) ? url : "http://" + url;
    }

    public static String dealWithUrlBySpecialChart(String url) {
        // Example: "x?op=1" becomes the current URL plus "?op=1", and the text before '?' is
        // dropped. Input starting with "http", or without '?', is returned unchanged.
        if (IFStringUtils.isNotEmpty(url) && !url.startsWith("http")) {
            int index = url.indexOf("?");
            if (index != -1) {
                return IFBaseFSConfig.getCurrentUrl() + url.substring(index);
            }
        }
        return url;
    }
    
    public static String getStandardUrl(String url){
    	String s;
    	if(IFStringUtils.isBlank(url)){
    		// Blank input yields a single space, not an empty string.
    		s = " ";
    	}else{
    		s = IFNetworkHelper.replaceSpecialSymbol(url);
	    	// The check is made on the original url and needs a space after position 0. When it
	    	// passes, every space in the escaped string becomes %20.
	    	if(url.indexOf(" ")>0){  			 
	    		s=s.replaceAll(" ", "%20");//空格替换为%20
	    	}
    	}
    	return s;
	}

    public static String getFullUrl(String url) {
        if (!IFStringUtils.isEmpty(url)) {
            if (url.startsWith("www")) {
                url = "http://" + url;
            } else {
                if (!url.startsWith("http")) {
                    url = "http://" + "www." + url;
                }
            }
        }
        return url;
    }

    public static String getBasePathUrl(String url) {
        if (IFStringUtils.isNotEmpty(url)) {
            int index = url.indexOf("?");
            if (index != -1) {
                // Example: "a/b?x=1" becomes "a/b". Null or empty input is returned as is.
                url = url.substring(0, index);
            }
        }
        return url;
    }


    public static void putUrlParametersToJson(String url, JSONObject targetJson) {
        if (!IFStringUtils.isEmpty(url) && targetJson != null) {
            int index = url.indexOf("?");
            if (index != -1) {
                // Without a '?', the whole string is treated as the query.
                url = url.substring(index + 1, url.length());
            }
            String[] keyValues = url.split("&");
            for (int i = 0; i < keyValues.length; i++) {
                String tmp = keyValues[i];
                if (IFStringUtils.isNotEmpty(tmp)) {
                    int firstEqu = tmp.indexOf("=");
                    // Pairs without '=' are skipped. Only the first '=' splits, so "k=a=b" stores
                    // "a=b" and "k=" stores "". Values are not URL-decoded, and a repeated key
                    // keeps its last value.
                    if (firstEqu != -1) {
                        String key = tmp.substring(0, firstEqu);
                        String value = tmp.substring(firstEqu + 1, tmp.length());
                        try {
                            // If the put throws, that pair is skipped and parsing continues.
                            targetJson.put(key, value);
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }
    }
}
