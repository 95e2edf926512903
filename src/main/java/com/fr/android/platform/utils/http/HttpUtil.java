/*
 * Wraps one static AsyncHttpClient that all requests share, and a static cookie store that the
 * client's HttpContext exposes to every request. The static initializer and
 * resetNewBasicCookieStore apply the same setup in the same order: timeout, URL encoding,
 * Accept-Language header, cookie store, then SSL. Each GET and POST helper passes the URL through
 * IFUrlHelper.getStandardUrl, except the plain get(String, AsyncHttpResponseHandler). When an
 * IFHttpOEM is set, the parameterised helpers let it rewrite the URL and transform the text
 * response. After each post, the jsessionid cookie found in the store is copied into
 * IFAppConstants.appCookie.
 */
package com.fr.android.platform.utils.http;

import android.content.Context;

import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.oem.IFHttpOEM;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFTestHelper;
import com.fr.android.platform.utils.IFUrlHelper;
import com.fr.android.stable.IFLogger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.NoopUserTokenHandler;

public class HttpUtil {
    /**
     * Replaced by resetNewBasicCookieStore, so a reference returned earlier by getClient keeps
     * pointing at the old instance and its settings.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Null until setHttpOEM is called; while it is null, the parameterised get and post go
     * straight to the client.
     */
    private static IFHttpOEM httpOEM = null;

    /**
     * Shared with every request through the "http.cookie-store" context attribute; initJsessionid
     * scans it after each post.
     */
    public static CookieStore cookieStore;

    static {
        //设置超时时间
        client.setTimeout(60000);

        //设置是否要对带有特殊字符的URL进行编码
        client.setURLEncodingEnabled(true);

        //取消所有进行中的请求
        client.cancelAllRequests(true);

        //Android方面向服务器方面发送请求时附带相关的配置信息
        initHeader();

        // Created before it is registered on the context below, so the first request already
        // shares it.
        cookieStore = new BasicCookieStore();

        //在所有请求间共享cookie
        client.getHttpContext().setAttribute("http.cookie-store", cookieStore);

        // Runs last, once the client exists; it reconfigures the client's underlying
        // DefaultHttpClient.
        configureSSL();
    }

    /**
     * Called after every client creation, because each new AsyncHttpClient starts with the
     * library's default socket factory and interceptors.
     */
    private static void configureSSL() {
        //设置相关的HTTPS网络连接，使用系统默认的证书与Host验证
        client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        // All requests share the client's HttpContext. Unlike the platform's Apache HTTP, the
        // library's proxy-auth step and user-token lookup read the connection kept there, which may
        // be another request's connection, already released, and then fail this request.
        ((DefaultHttpClient) client.getHttpClient()).removeRequestInterceptorByClass(RequestProxyAuthentication.class);
        ((DefaultHttpClient) client.getHttpClient()).setUserTokenHandler(NoopUserTokenHandler.INSTANCE);
    }

    /**
     * Builds a new client rather than swapping the store on the old one. Any header added through
     * addHeader is lost, except the Accept-Language header that initHeader adds again.
     */
    public static void resetNewBasicCookieStore(BasicCookieStore _BasicCookieStore) {

        //销毁重建
        client = new AsyncHttpClient();

        //设置超时时间
        client.setTimeout(60000);

        //设置是否要对带有特殊字符的URL进行编码
        client.setURLEncodingEnabled(true);

        //取消所有进行中的请求
        client.cancelAllRequests(true);

        //Android方面向服务器方面发送请求时附带相关的配置信息
        initHeader();

        // Clears the stale session cookie; the next post sets it again from the new store, if that
        // store holds a jsessionid.
        IFAppConstants.appCookie = null;

        //清除上个cookieStore
        client.getHttpContext().removeAttribute("http.cookie-store");

        cookieStore = _BasicCookieStore;
        //在所有请求间共享cookie
        client.getHttpContext().setAttribute("http.cookie-store", cookieStore);
        configureSSL();

    }

    /**
     * Sends the URL as given, without standardising it and without the OEM hook.
     */
    public static void get(String urlString, AsyncHttpResponseHandler res) {
        client.get(urlString, res);

    }

    /**
     * Any exception thrown while the request is being queued is still reported to the handler
     * once, as a failure with status 0 and null headers, body and error.
     */
    public static void post(String urlString, ResponseHandlerInterface pos) {
        try {
            client.post(IFUrlHelper.getStandardUrl(urlString), pos);
            // The request is asynchronous, so this scan sees the cookies already stored, which may
            // not yet include the ones this response sets.
            initJsessionid();
        } catch (Exception e) {
            if (pos != null) {
                pos.sendFailureMessage(0, null, null, null);
            }
            IFLogger.error("error in client use URL: " + urlString);
        }
    }

    /**
     * Overload resolution picks this method for any ResponseHandlerInterface argument. With an OEM
     * set, requestHttp receives the params and returns the URL to post to; an empty result falls
     * back to the normal post.
     */
    public static void post(String urlString, RequestParams params, final ResponseHandlerInterface pos) {
        try {
            IFTestHelper.showRx(params == null ? "" : params.toString());
            if (httpOEM != null) {
                String oemURL = httpOEM.requestHttp(urlString, params);
                if (IFStringUtils.isNotEmpty(oemURL)) {
                    // The OEM URL is posted without params, so the params reach the server only
                    // through what requestHttp built.
                    client.post(oemURL, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            IFLogger.error("error in use oemurl response");
                            if (pos != null) {
                                pos.sendFailureMessage(i, headers, s == null ? null : s.getBytes(), throwable);
                            }
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            // The OEM may transform the body. Its result's toString is forwarded;
                            // if it is null, the raw text is forwarded; if both are null, no
                            // success message is sent.
                            Object obj = httpOEM.responseHttp(s);
                            if (obj != null) {
                                pos.sendSuccessMessage(i, headers, obj.toString().getBytes());
                            } else if (s != null) {
                                pos.sendSuccessMessage(i, headers, s.getBytes());
                            }
                        }
                    });
                } else {
                    // Passing the device context tags the request, so cancelRequests(context) can
                    // cancel it.
                    client.post(IFContextManager.getDeviceContext(), IFUrlHelper.getStandardUrl(urlString), params, pos);
                }
            } else {
                client.post(IFContextManager.getDeviceContext(), IFUrlHelper.getStandardUrl(urlString), params, pos);
            }
            initJsessionid();
        } catch (Exception e) {
            if (pos != null) {
                pos.sendFailureMessage(0, null, null, null);
            }
            IFLogger.error("error in client use URL: " + urlString);
        }
    }

    public static void addHeader(String header, String value) {
        client.addHeader(header, value);
    }

    public static void removeHeader(String header) {
        client.removeHeader(header);
    }

    /**
     * Uses the language code of the default locale at call time, e.g. "zh" for a Chinese locale,
     * not the full tag.
     */
    public static void initHeader() {
        // Accept-Language
        addHeader("Accept-Language", Locale.getDefault().getLanguage());
    }

    /**
     * Walks the list from the last cookie to the first, and each name match overwrites appCookie.
     * The first jsessionid in list order therefore wins: for [JSESSIONID@/a, x, jsessionid@/b],
     * appCookie ends as the /a cookie. If no cookie matches, the previous value is kept.
     */
    private static void initJsessionid() {

        if (cookieStore != null) {
            List<Cookie> cookieList = cookieStore.getCookies();
            if (cookieList != null && !cookieList.isEmpty()) {
                for (int i = cookieList.size(); i > 0; i--) {
                    Cookie cookie = cookieList.get(i - 1);
                    if (cookie.getName().equalsIgnoreCase("jsessionid")) {
                        IFAppConstants.appCookie = cookie;
                    }
                }
            }
        }
    }

    /**
     * Java picks this overload only when the handler's static type is AsyncHttpResponseHandler; a
     * JsonHttpResponseHandler goes to the overload further down, which skips the OEM hook and
     * keeps URL encoding on.
     */
    public static void get(String urlString, RequestParams params, final AsyncHttpResponseHandler res) {
        // Turns URL encoding off on the shared client for this request. The client reads it only
        // while building the request, so the finally below turns it back on for other requests.
        client.setURLEncodingEnabled(false);
        try {
            if (httpOEM != null) {
                String oemURL = httpOEM.requestHttp(urlString, params);
                if (IFStringUtils.isNotEmpty(oemURL)) {
                    client.get(oemURL, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            IFLogger.error("error in use oemurl response");
                            if (res != null) {
                                res.sendFailureMessage(i, headers, s == null ? null : s.getBytes(), throwable);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            client.setURLEncodingEnabled(true);
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            Object obj = httpOEM.responseHttp(s);
                            if (obj != null) {
                                res.sendSuccessMessage(i, headers, obj.toString().getBytes());
                            } else if (s != null) {
                                res.sendSuccessMessage(i, headers, s.toString().getBytes());
                            }
                        }
                    });
                } else {
                    // The proxy turns encoding back on when the request finishes, as well as after
                    // the finally block.
                    client.get(IFUrlHelper.getStandardUrl(urlString), params, createResetURLEncodingEnabledProxy(res));
                }
            } else {
                client.get(IFUrlHelper.getStandardUrl(urlString), params, createResetURLEncodingEnabledProxy(res));
            }
        } catch (Exception e) {
            // Only failures thrown synchronously reach this catch; network errors arrive through
            // the handler instead.
            if (res != null) {
                res.sendFailureMessage(0, null, null, null);
            }
        } finally {
            client.setURLEncodingEnabled(true);
        }
    }

    /**
     * Forwards only success, failure and finish to res. Start, progress, retry and cancel events
     * run the proxy's default behaviour and never reach res. It calls res's on* methods directly,
     * not its send* methods.
     */
    private static ResponseHandlerInterface createResetURLEncodingEnabledProxy(final AsyncHttpResponseHandler res) {
        return new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (res != null) {
                    res.onSuccess(i, headers, bytes);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (res != null) {
                    res.onFailure(i, headers, bytes, throwable);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (res != null) {
                    res.onFinish();
                }
                // Runs after res.onFinish, so res still sees encoding disabled while it finishes.
                client.setURLEncodingEnabled(true);
            }
        };
    }

    /**
     * Standardises the URL but skips the OEM hook, and leaves URL encoding switched on.
     */
    public static void get(String urlString, JsonHttpResponseHandler res) {
        client.get(IFUrlHelper.getStandardUrl(urlString), res);
    }

    /**
     * Unlike the AsyncHttpResponseHandler overload, this one sends the params with URL encoding
     * enabled and does not consult the OEM.
     */
    public static void get(String urlString, RequestParams params, JsonHttpResponseHandler res) {
        client.get(IFUrlHelper.getStandardUrl(urlString), params, res);
    }

    public static void get(String urlString, BinaryHttpResponseHandler bHandler) {
        client.get(IFUrlHelper.getStandardUrl(urlString), bHandler);
    }

    /**
     * Among these helpers, only the non-OEM parameterised post passes a context, so only those
     * requests are cancelled here.
     */
    public static void cancelRequests(Context context) {
        client.cancelRequests(context, true);
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    /**
     * Passing null switches back to direct requests; the change affects calls made afterwards.
     */
    public static void setHttpOEM(IFHttpOEM httpOEM) {
        HttpUtil.httpOEM = httpOEM;

    }
}
