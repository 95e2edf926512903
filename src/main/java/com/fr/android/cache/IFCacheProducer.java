/*
 * Opens the app's SQLite cache database and creates its tables: map plots, cover images, offline
 * servers, entries, page, chart, form and report content, scheduled-write storage and writable
 * widget data. Every statement uses create table if not exists, so onCreate can run again on
 * upgrade without failing on tables already present. SQLiteOpenHelper calls onCreate or onUpgrade
 * the first time a readable or writable database is requested, not in the constructor.
 */
package com.fr.android.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 实际使用时: 需要先获取getReadableDatabase() / getWritableDatabase()
 获取之后，需要及时的进行数据库的关闭
 */
public class IFCacheProducer extends SQLiteOpenHelper {

    /**
     * The context is used only to locate the database file; the base constructor does not open it.
     */
    public IFCacheProducer(Context context) {
        super(context, IFCacheConstants.DB_NAME, null, IFCacheConstants.LAST_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // BI仪表盘地图
        create4MapPlotTable(db);
        create4CoverResTable(db);
        // 存储离线设置下 服务器信息
        createCacheServer(db);
        // 存储离线设置下 服务器下填报信息
        createCacheEntryInfo(db);
        createCacheEntryPageContent(db);
        createCacheEntryChart(db);
        createCacheEntryFormContent(db);
        createCacheEntryFormContentChart(db);
        createCacheEntryFormContentReport(db);
        // 定时调度用的表格创建语句
        create4TempStorage(db);
        // 缓存服务器上可以写回的组件 包括用户名信息
        create4WidgetData(db);
    }

    // 用来存储定时调度和迁移服务器的数据
    private void create4TempStorage(SQLiteDatabase db) {
        // Columns are all text and the table has no primary key, so rows with the same server,
        // user and entry can be stored more than once.
        String sql = "create table if not exists " + IFCacheConstants.TABLE_OFFLINE_TEMP_DATA + " (serverurl text, username text, reportlet text, entryid text," +
                "title text,errorinfo text, tempdata text)";
        db.execSQL(sql);
    }

    // 用来存储离线模式下需要回写组件的数据
    private void create4WidgetData(SQLiteDatabase db) {
        String sql = "create table if not exists " + IFCacheConstants.TABLE_OFFLINE_WIDGET_CONTENT + " (entryinfoid text, reportlet text, col text, row text, " +
                "reportindex text ,title text,content text)";
        db.execSQL(sql);
    }

    private void create4MapPlotTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + IFCacheConstants.TABLE_MAP_PLOT + " (mapName text, pathMap text, " +
                "imageBounds text, versionid text)");
    }

    private void create4CoverResTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + IFCacheConstants.TABLE_REPORT_COVER + " (id text, url text,image text)");
    }

    private void createCacheServer(SQLiteDatabase db) {
        // Tables with an id column get an autoincrementing integer key; every other column is
        // text.
        db.execSQL("create table if not exists " + IFCacheConstants.TABLE_OFFLINE_SERVER + " " +
                "(id integer primary key autoincrement, name text, serverurl text," +
                " username text, userpassword text, content text, time text)");
    }

    private void createCacheEntryInfo(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + IFCacheConstants.TABLE_OFFLINE_ENTRYINFO + " " +
                "(id integer primary key autoincrement, serverid text, username text, entryid text," +
                " content text, paravalue text, showvalue text)");
    }

    private void createCacheEntryPageContent(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + IFCacheConstants.TABLE_OFFLINE_PAGE_CONTENT + " " +
                "(id integer primary key autoincrement, entryinfoid text, pagenumber  text, content text, time text)");
    }

    private void createCacheEntryChart(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + IFCacheConstants.TABLE_OFFLINE_CHART_CONTENT + " " +
                "(id integer primary key autoincrement, entryinfoid text, chartid text, chartindex text, content text,parameters text)");
    }

    private void createCacheEntryFormContent(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + IFCacheConstants.TABLE_OFFLINE_FORM_CONTENT + " " +
                "(id integer primary key autoincrement, entryinfoid text, content text, time text)");
    }

    private void createCacheEntryFormContentChart(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + IFCacheConstants.TABLE_OFFLINE_FORM_CHART + " " +
                "(id integer primary key autoincrement, entryinfoid text, chartname text, content text, parameters text)");
    }

    private void createCacheEntryFormContentReport(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + IFCacheConstants.TABLE_OFFLINE_FORM_REPORT + " " +
                "(id integer primary key autoincrement, entryinfoid text, reportname text, pagenumber  text, content text, parameters text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Rerunning onCreate only adds tables missing at the old version; a table that already
        // exists keeps its old columns, since create if not exists never alters it.
        if (oldVersion < newVersion) {
            onCreate(sqLiteDatabase);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the stored version is higher than LAST_DB_VERSION,
        // so oldVersion is greater than newVersion, the branch is skipped and the base method,
        // which throws, is never reached; the tables are left as they are.
        if (oldVersion < newVersion) {
            super.onDowngrade(db, oldVersion, newVersion);
        }
    }
}
