/*
 * Cleans up the stored server list when the database is upgraded from a schema version below 2.
 * onUpgrade reads every server row, deletes each row whose URL matches either of two retired demo
 * addresses and whose type is not "1", and then inserts one replacement demo entry if at least one
 * row was removed. As a side effect, the migration also writes two resource strings into the
 * global IFAppConstants fields.
 */
package com.fr.android.platform.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.platform.R;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFDatabaseHelper;

public class IFPlatformDatabaseHelper extends IFDatabaseHelper {

    private static final String COLUMN_SERVER_URL = "serverurl";
    private static final String COLUMN_SERVER_TYPE = "servertype";
    private static final String COLUMN_SERVER_ID = "_id";
    /**
     * Rows come back newest first by _id. The column list must include serverurl, servertype and
     * _id, because onUpgrade looks those columns up by name.
     */
    public static final String SQL_SELECT_SERVER_INFO = "select servername, serverurl, servertype, username, password, isAutologin, "
                                                        + COLUMN_SERVER_ID + " from server order by _id desc";
    /**
     * There are five placeholders, bound in the order name, url, type, username, password.
     * isAutologin is fixed to 1 inside the SQL itself.
     */
    public static final String SQL_INSERT_BI_DEMO_SERVER = "insert into server(servername, serverurl, servertype, username, password, isAutologin) values( ?,?,?,?,?,1)";
    public static final String SQL_DELETE_SERVER_BY_ID = "delete from server where _id = ?";

    public IFPlatformDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public IFPlatformDatabaseHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    public IFPlatformDatabaseHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            // Only the old version decides whether this runs; newVersion is ignored. For example,
            // 1 -> 3 runs the block, while 2 -> 3 does nothing.
            if( oldVersion < 2) {
                Cursor cursor = db.rawQuery(SQL_SELECT_SERVER_INFO, null);
                boolean isDeprecatedBIDemoExist = false;
                while (cursor.moveToNext()) {
                    String url = cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_URL));
                    String type = cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_TYPE));
                    // The id is read as text and passed straight to the delete statement as its
                    // bind argument.
                    String id = cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_ID));
                    // 去掉已经废弃的demo
                    if(("http://demo.bi-vendor.example:37799/WebReport/ReportServer".equals(url) || "http://demo.bi-vendor.example/WebReport/ReportServer".equals(url)) && !String.valueOf(1).equals(type)) {
                        isDeprecatedBIDemoExist = true;
                        db.execSQL(SQL_DELETE_SERVER_BY_ID, new Object[]{id});
                    }
                }
                cursor.close();
                // 如果只要一个废弃的demo存在，就添加新的去
                if(isDeprecatedBIDemoExist) {
                    // These assignments overwrite global constants that the rest of the app reads,
                    // not just this migration.
                    IFAppConstants.BI_DEMO_SERVER_NAME = IFResourceUtil.getStringById(R.string.bi_fr_demo_server);
                    IFAppConstants.VERSION_NAME = IFResourceUtil.getStringById(R.string.fr_data_analysis);
                    // The URL can be overridden by the fr.demo.bi.url system property. Type 0 is
                    // stored, with "demo" as both username and password.
                    db.execSQL(SQL_INSERT_BI_DEMO_SERVER,
                        new Object[] {
                            IFAppConstants.BI_DEMO_SERVER_NAME,
                            System.getProperty("fr.demo.bi.url", "http://mobile.bi-vendor.example:37755/WebReport/ReportServer"),
                            0,
                            "demo",
                            "demo"
                        }
                    );
                }
            }
        }
    }

}
