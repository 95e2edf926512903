package com.fr.android.http;

import com.fr.android.stable.IFLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Plain blocking HTTP clients for the background posts (crash and monitor reports, script formulas).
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

    /**
     * POSTs the parameters form-encoded (UTF-8) to url and blocks for the answer; null when the
     * request fails.
     */
    public static HttpResponse getHttpResponse(String url, Map<String, String> parameters) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            return createHttpClient().execute(httpPost);
        } catch (IOException e) {
            IFLogger.error(e.getMessage(), e);
            return null;
        }
    }
}
