package com.fr.android.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Plain blocking HTTP clients for the background posts (crash and monitor reports).
 */
public class HttpClientHelper {

    private static final int TIMEOUT = 60 * 1000;

    /**
     * A new client with 60 s connect and read timeouts; callers may shorten them on getParams().
     */
    public static HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        return new DefaultHttpClient(params);
    }
}
