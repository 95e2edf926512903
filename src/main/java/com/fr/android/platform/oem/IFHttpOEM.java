/*
 * Hook that setHttpOEM installs for URL-based HTTP requests and responses.
 */
package com.fr.android.platform.oem;

import com.loopj.android.http.RequestParams;

public interface IFHttpOEM {
    String requestHttp(String url, RequestParams requestParams);
    Object responseHttp(String url);
}
