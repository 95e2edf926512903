/*
 * Opens the SQLite database behind IFDatabaseDealer. The constructors chain down to
 * SQLiteOpenHelper, and the two-argument form fixes version 1. A new database gets the server
 * table, a seeded Demo server and the launch table. Every open checks for the launch and fsupdate
 * tables and creates whichever is absent, so older databases also gain them.
 */
package com.fr.android.app.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IFDatabaseHelper extends SQLiteOpenHelper {
    public IFDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public IFDatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public IFDatabaseHelper(Context context, String name) {
        // IFDatabaseDealer.createDataBase uses this form, so it opens "fr" at version 1.
        this(context, name, 1);
    }

    /**
     * 第一次创建时候进行的操作
     * 1.服务器列表(id， 服务器名，服务器地址, 服务器类型)
     * 2.插入一条Demo服务器
     * 3.启动图(id, 启动图ID)
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // 服务器列表
        database.execSQL("create table server(_id INTEGER PRIMARY KEY,servername text, serverurl text, servertype integer, username text,password text, isAutologin INTEGER)");

        // This is the first row in a new table, so it gets _id 1, the id setSelectedServer treats
        // as the Demo server.
        database.execSQL("insert into server(servername, serverurl, servertype, username, password, isAutologin) values('Demo服务器', 'http://demo.example:8889/app/ReportServer', '0', 'demo', 'demo', 1)");

        // 启动图表
        database.execSQL("Create table launch(_id integer primary key autoincrement,attachid text not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 打开的时候进行一些操作
     * 1.判断是否创建启动图表
     * 2.判断是否创建Update图片的更新信息表
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // 创建启动图表
        try {
            // The probe query throws when the table is absent, and the catch then creates the
            // table. The same pattern covers fsupdate below.
            db.rawQuery("select attachid from launch", null).close();
        } catch (Exception e) {
            db.execSQL("Create table launch(_id integer primary key autoincrement,attachid text not null);");
        }

        // 创建Update图片的更新信息表
        try {
            db.rawQuery("select updateid from fsupdate", null).close();
        } catch (Exception e) {
            db.execSQL("create table fsupdate(serverid text,userid text, updateid text)");
        }
    }
}
