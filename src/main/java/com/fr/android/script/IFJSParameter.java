/*
 * Read-only holder for a script request's URL, an untyped config object, a session id and whether
 * the request is a POST, all set once in the constructor.
 */
package com.fr.android.script;

public class IFJSParameter {

	private String url;
	private Object config;
	private String jssessionid;
	private boolean isPost;

	public IFJSParameter(String url, Object config, String jssessionid, boolean isPost) {
		this.url = url;
		this.config = config;
		this.jssessionid = jssessionid;
		this.isPost = isPost;
	}

	public String getUrl() {
		return url;
	}

	public Object getConfig() {
		return config;
	}

	public String getJssessionid() {
		return jssessionid;
	}

	public boolean isPost() {
		return isPost;
	}
}
