package com.fr.android.stable;

import java.util.Map;

/**
 * A request URL split into its base (the part before "?") and the parameters to send with it.
 */
public class IFURLCreator {

    private String baseUrl;
    private Map<String, String> paraMaps;

    private IFURLCreator(String baseUrl, Map<String, String> paraMaps) {
        this.baseUrl = baseUrl;
        this.paraMaps = paraMaps;
    }

    /**
     * paras may be null.
     */
    public static IFURLCreator create(String url, Map<String, String> paras) {
        String base = url;
        int index = url == null ? -1 : url.indexOf('?');
        if (index >= 0) {
            base = url.substring(0, index);
        }
        return new IFURLCreator(base, paras);
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
