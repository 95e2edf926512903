/*
 * Builds a query string of the form ?op=..&cmd=.., then adds extra key=value pairs in call order,
 * each value appended exactly as given.
 */
package com.fr.android.app.utils;

public class IFUrlCreator {
	private String op;
	private String cmd;
	private StringBuilder sb;
	public IFUrlCreator(String op, String cmd){
		this.op = op;
		this.cmd = cmd;
		this.sb = new StringBuilder();
		sb.append("?op=");
		constructOpAndCmd();
	}

	/**
	 * With a server URL the text starts with it and also gets the marker, e.g.
	 * base?op=a&cmd=b&__mobileapp__=true.
	 */
	public IFUrlCreator(String serverUrl, String op, String cmd) {
		this.op = op;
		this.cmd = cmd;
		this.sb = new StringBuilder(serverUrl);
		sb.append("?op=");
		constructOpAndCmd();
		addMark();
	}

	private void constructOpAndCmd() {
		sb.append(op);
		sb.append("&");
		sb.append("cmd=");
		sb.append(cmd);
	}

	private void addMark() {
		sb.append("&");
		sb.append("__mobileapp__=");
		sb.append(true);
	}

	public void appendParam(String key, String value) {
		sb.append("&");
		sb.append(key);
		sb.append("=");
		sb.append(value);
	}

	public String getUrl() {
		return sb.toString();
	}

}
