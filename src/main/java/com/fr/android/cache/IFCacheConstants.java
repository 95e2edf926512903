/*
 * Holds the SQLite database name and version, the table names used by the offline cache, and three
 * process-wide switches kept in static fields that default to false.
 */
package com.fr.android.cache;

/**
 * desc:定义离线功能中常用常量池
 */
public class IFCacheConstants {

    /**
     * Passed with LAST_DB_VERSION to SQLiteOpenHelper in IFCacheProducer; raising the version
     * makes onUpgrade run on the next open.
     */
    public static final String DB_NAME = "fine.db";

    // 数据库版本号
    public static final int LAST_DB_VERSION = 10;

    /**
     * Table names are concatenated straight into the create statements in IFCacheProducer, so they
     * must stay valid SQL identifiers.
     */
    public static final String TABLE_REPORT_COVER = "cover_table";
    public static final String TABLE_MAP_PLOT = "mapplot";
    // 服务器表 xxxserver 表示离线功能的表格
    public static final String TABLE_OFFLINE_SERVER = "fr_offline_server";
    public static final String TABLE_OFFLINE_ENTRYINFO = "fr_offline_entry_info";
    public static final String TABLE_OFFLINE_PAGE_CONTENT = "fr_offline_entry_page_content";
    public static final String TABLE_OFFLINE_CHART_CONTENT = "fr_offline_entry_chart";
    public static final String TABLE_OFFLINE_FORM_CONTENT = "fr_offline_entry_form_content";
    public static final String TABLE_OFFLINE_FORM_CHART = "fr_offline_entry_form_chart";
    public static final String TABLE_OFFLINE_FORM_REPORT = "fr_offline_entry_form_report";
    // 定时调度写回的缓存表
    public static final String TABLE_OFFLINE_TEMP_DATA = "fr_offline_tempstorage";
    // 兼容以前旧版本的表
    public static final String SERVER_TABLE_NAME = "fr_server_info";
    // 允许数据缓存的表
    public static final String TABLE_OFFLINE_WIDGET_CONTENT = "fr_offline_entry_write_widget";
    // 缓存到本地的开关
    private static boolean cacheData = false;
    //是否优先从web取数据
    private static boolean priGetDataFromWeb = false;
    /**
     * The two priority flags are set independently; nothing here keeps them from both being true.
     */
    private static boolean priGetDataFromCache = false;

    public static boolean isCacheData() {
        return cacheData;
    }

    /**
     * Unlike the other setters this is an instance method, so an object is needed to call it, yet
     * it changes the one flag shared by all callers.
     */
    public void setCacheData(boolean isCacheData) {
        IFCacheConstants.cacheData = isCacheData;
    }

    public static boolean isPriGetDataFromWeb() {
        return priGetDataFromWeb;
    }

    public static void setPriGetDataFromWeb(boolean priGetDataFromWeb) {
        IFCacheConstants.priGetDataFromWeb = priGetDataFromWeb;
    }

    public static boolean isPriGetDataFromCache() {
        return priGetDataFromCache;
    }

    public static void setPriGetDataFromCache(boolean priGetDataFromCache) {
        IFCacheConstants.priGetDataFromCache = priGetDataFromCache;
    }

}
