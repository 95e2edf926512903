package com.fr.android.chart;

/**
 * The WebView side of the script bridge.
 */
public interface IFWebViewInterface {

    void loadBack(String url);

    void release();
}
