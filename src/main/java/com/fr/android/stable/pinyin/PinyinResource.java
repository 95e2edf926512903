/*
 * Loads three pinyin dictionary property files from the classpath, each on its first request, and
 * caches them in static fields for all later calls.
 */
package com.fr.android.stable.pinyin;

import com.fr.android.stable.IFLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 加载词典资源
 */
public class PinyinResource {

	private static Properties pinyinTable = null;
	private static Properties mutilPinyinTable = null;
	private static Properties chineseTable = null;

	/**
	 * A read error is only logged, so the caller gets whatever entries were loaded, possibly none.
	 * The stream is closed in finally either way.
	 */
	private static Properties getResource(String resourceName) {
		InputStream in = PinyinResource.class.getResourceAsStream(resourceName);
		Properties prop = new Properties();
		try {
			prop.load(in);
		} catch (IOException e) {
			IFLogger.error(e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					IFLogger.error(e.getMessage());
				}
			}
		}
		return prop;
	}

	protected static Properties getPinyinTable() {
		// Once cached, a table is never reloaded, even if the first load produced an empty
		// Properties.
		if (pinyinTable == null) {
			pinyinTable = getResource("/assets/pinyin/pinyin.properties");
		}
		return pinyinTable;
	}

	protected static Properties getMultiPinyinTable() {
		if (mutilPinyinTable == null) {
			mutilPinyinTable = getResource("/assets/pinyin/multi_pinyin.properties");
		}
		return mutilPinyinTable;
	}

	protected static Properties getChineseTable() {
		if (chineseTable == null) {
			chineseTable = getResource("/assets/pinyin/chinese.properties");
		}
		return chineseTable;
	}

}
