package com.fr.android.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fr.android.ifbase.IFAppConstants;

/**
 * The app database: the server list (table server, with the demo server as its first row), the
 * launch image id (table launch) and the seen update ids (table fsupdate). The short constructors
 * open it at DATABASE_VERSION; IFPlatformDatabaseHelper.onUpgrade migrates from version 1.
 * Tables added after the first release are created in onOpen when missing, so they need no
 * version change.
 */
public class IFDatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 2;

    public IFDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public IFDatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public IFDatabaseHelper(Context context, String name) {
        this(context, name, DATABASE_VERSION);
    }

    /**
     * 第一次创建时候进行的操作
     * 1.服务器列表(id， 服务器名，服务器地址, 服务器类型), with the demo server as row 1
     * 2.启动图(id, 启动图ID)
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table server(_id INTEGER PRIMARY KEY,servername text, serverurl text, servertype integer, username text,password text, isAutologin INTEGER)");
        // The demo row is the first insert, so it gets _id 1. Its name is the localised
        // DEMO_SERVER_NAME, embedded by IFStaticName.
        database.execSQL(IFAppConstants.DB_DEMO_SERVER_CREATE);
        // The demo server's address is a setting where one is given (-Dfr.demo.url).
        if (System.getProperty("fr.demo.url") != null) {
            database.execSQL("update server set serverurl = ? where _id = 1", new Object[]{System.getProperty("fr.demo.url")});
        }
        database.execSQL("create table launch(_id integer primary key autoincrement,attachid text not null)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 打开的时候进行一些操作: creates the launch image table and the update table when missing.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.execSQL("create table if not exists launch(_id integer primary key autoincrement,attachid text not null)");
        db.execSQL("create table if not exists fsupdate(serverid text,userid text, updateid text)");
    }
}
