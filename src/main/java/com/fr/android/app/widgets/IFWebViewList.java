/*
 * Keeps an ordered history of report web views for back and forward steps, and adding through
 * addWebView never leaves a view in twice. Adding a view already present moves it to the end.
 * Neighbours are found by list index, and removeNextAll destroys and drops every view after a
 * given one.
 */
package com.fr.android.app.widgets;

import java.util.ArrayList;
import java.util.List;


public class IFWebViewList {
	private List<IFFineReportWebView> webviewHistory = new ArrayList<IFFineReportWebView>();
	public void clearHistory() {
		for(IFFineReportWebView webview : webviewHistory) {
			// freeMemory runs on each view before the list is emptied; the views are not destroyed
			// here.
			webview.freeMemory();
		}
		webviewHistory.clear();
	}
	
	/**
	 * Returns true when the view was already listed and moved to the end, false when it was newly
	 * added.
	 */
	public boolean addWebView(IFFineReportWebView webView) {
		if(webviewHistory.contains(webView)) {
			webviewHistory.remove(webView);
			webviewHistory.add(webView);
			return true;
		} else {
			webviewHistory.add(webView);
			return false;
		}
	}
	public boolean removeWebView(IFFineReportWebView webView) {
		if(webviewHistory.contains(webView)) {
			webviewHistory.remove(webView);
			return true;
		}
		return false;
	}
	
	public IFFineReportWebView findPrevious(IFFineReportWebView webView) {
		int index = webviewHistory.indexOf(webView);
		// A view not in the list gives index -1, so null comes back.
		if(webviewHistory.size() > 0 && index - 1 >= 0) {
			return webviewHistory.get(index - 1);
		}
		return null;
	}
	
	public boolean isContains(IFFineReportWebView webView) {
		return webviewHistory.contains(webView);
	}
	
	public boolean hasPrevious(IFFineReportWebView webView) {
		return webviewHistory.indexOf(webView) > 0;
	}
	
	public boolean hasNext(IFFineReportWebView webView) {
		// A view not in the list has index -1, so this is true for any non-empty list, and
		// findNext then returns the first entry.
		return webviewHistory.indexOf(webView) < webviewHistory.size() - 1;
	}
	
	public IFFineReportWebView findNext(IFFineReportWebView webView) {
		int index = webviewHistory.indexOf(webView);
		if(webviewHistory.size() > 0 && index + 1 < webviewHistory.size()) {
			return webviewHistory.get(index + 1);
		}
		return null;
	}
	
	public void removeNextAll(IFFineReportWebView webView){
		// An absent view gives index -1, so the loop destroys and removes every entry.
		int index = webviewHistory.indexOf(webView);
		if(webviewHistory.size() > 0 && index + 1 < webviewHistory.size()) {
			// walk backwards so removals don't shift the entries still to visit
			for(int i = webviewHistory.size() - 1; i > index; i--) {
				webviewHistory.get(i).destroyDrawingCache();
				webviewHistory.get(i).destroy();
				webviewHistory.remove(i);
			}
		}
	}
	
}
