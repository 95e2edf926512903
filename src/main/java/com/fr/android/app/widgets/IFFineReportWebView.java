/*
 * A WebView set up for report pages: links open inside it, JavaScript, wide viewport and zoom are
 * on, and downloads go to an outside viewer. It also holds page state in an IFWebViewMode, either
 * write mode or a current/total page pair, plus previous/next links to nearby web views that
 * callers set. loadUrlByPage turns pages by running the page's contentPane.gotoPage script.
 */
package com.fr.android.app.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fr.android.app.model.IFLoginInfo;
import com.fr.android.app.model.IFWebViewMode;
import com.fr.android.report.IFReportNode;

import java.lang.reflect.Method;

public class IFFineReportWebView extends WebView {
	private IFFineReportWebView previous = null;
	private IFFineReportWebView next = null;
	private IFWebViewMode mode = new IFWebViewMode();
	private IFReportNode node;
	
	public IFFineReportWebView(Context context) {
		super(context);
		initWebView();
	}
	
	
	public IFFineReportWebView(Context context, IFReportNode rNode) {
		super(context);
		this.node = rNode;
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {

		WebViewClient webViewClient = new WebViewClient() {

			
			// Loading each clicked URL in this same view and returning true keeps navigation
			// inside it.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		};
		setWebViewClient(webViewClient);
		Class<WebView> clazz = WebView.class;
		Method method;

		try {
			// setLayerType is found by reflection; if the lookup or the call throws, the error is
			// only printed and the view keeps its default layer type.
			method = clazz.getMethod("setLayerType", int.class, Paint.class);
			if (method != null) {
				method.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		getSettings().setJavaScriptEnabled(true);
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setBuiltInZoomControls(true);
		setDownloadListener(new MyWebViewDownLoadListener());
	}
	
	public void initWrite() {
		// Write mode sets both page counters to 0.
		mode.setMode(0, 0, true);
	}
	
	public void initPage(int current, int total) {
		mode.setMode(current, total, false);
	}
	
	public boolean isWrite() {
		return mode.isWrite();
	}
	
	public int getTotalPage() {
		return mode.getTotalPage();
	}
	
	public void setTotalPage(int total) {
		mode.setTotalPage(total);
	}
	
	public int getCurrentPage() {
		return mode.getCurrentPage();
	}

	public void setCurrentPage(int current) {
		this.mode.setCurrentPage(current);
	}
	
	public IFFineReportWebView getPrevious() {
		return previous;
	}
	
	public void setPrevious(IFFineReportWebView p) {
		this.previous = p;
	}
	
	public IFFineReportWebView getNext() {
		return this.next;
	}
	
	public void setNext(IFFineReportWebView n) {
		this.next = n;
	}
	
	public void loadUrlByPage(int page) {
		this.loadUrl("javascript:contentPane.gotoPage(" + String.valueOf(page) + ")");
	}
	
	public void loadOpenUrl(Context context, String url) {
		// Addresses starting with http load as they are; anything else keeps only the part from
		// the first '?' on the stored server URL, e.g. 'x?op=a' becomes serverUrl + '?op=a', and
		// with no '?' the bare server URL loads.
		if (url.startsWith("http")) {
			this.loadUrl(url);
		} else {
			int queryIndex = url.indexOf("?");
			String query = queryIndex < 0 ? "" : url.substring(queryIndex);
			this.loadUrl(IFLoginInfo.getInstance(context).getServerUrl() + query);
		}
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			// The download URL goes to an activity that handles ACTION_VIEW; if none matches,
			// startActivity throws ActivityNotFoundException.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			getContext().startActivity(intent);
		}
	}
}
