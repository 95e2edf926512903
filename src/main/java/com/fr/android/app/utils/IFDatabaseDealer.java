/*
 * Stores and reads the app's local SQLite data through static methods. The data covers saved
 * report servers with their login credentials, the launch image id, report cover image ids, update
 * ids for each server and user pair, and update config for each component. Every public method
 * opens its own handle through createDataBase, runs one or two statements, and closes the handle
 * and any cursor before returning, so no connection is kept between calls. When the database
 * cannot be opened, the methods write nothing and return an empty result, a null result or a
 * default. The servertype column holds the selection state: '2' marks the selected server, '1' a
 * server that can be selected and '0' a constant server. setSelectedServer and getSelectedServer
 * move servers between these states.
 */
package com.fr.android.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.List;

public class IFDatabaseDealer {
    private final static String DEBUG_TAG = "IFAddServer4Phone";

    /**
     * Builds a new IFDatabaseHelper for the database named "fr" on each call, so the helper's
     * onCreate and onOpen run whenever they apply. If opening throws, it logs the error and
     * returns null, and every caller checks for null. The write methods also use this handle,
     * because SQLiteOpenHelper.getReadableDatabase returns a writable database unless the database
     * can only be opened read-only.
     */
    private static final SQLiteDatabase createDataBase(Context context) {
        IFDatabaseHelper helper = new IFDatabaseHelper(context, "fr");

        SQLiteDatabase database = null;
        try {
            database = helper.getReadableDatabase();
        } catch (Exception e) {
            IFLogger.error("error in IFDataBaseDealer createDataBase");
        }
        return database;
    }

    public static final List<IFLoginInfo> getServerList(Context context) {
        List<IFLoginInfo> list = new ArrayList<IFLoginInfo>();

        SQLiteDatabase database = createDataBase(context);
        if(database != null) {
            // Rows come newest first, by descending _id. Each row becomes one IFLoginInfo through
            // initLoginInfoFromCursor, so this select list must keep its column order.
            Cursor cursor = database.rawQuery("select servername, serverurl, servertype, username, password, isAutologin, _id from server order by _id desc", null);
            while(cursor.moveToNext()) {
                IFLoginInfo info = IFDatabaseDealer.initLoginInfoFromCursor(cursor);

                list.add(info);
            }

            cursor.close();
            database.close();
        }

        return list;
    }

    /**
     * Never returns null. If no server is marked selected, it uses a constant server (servertype
     * '0'). If the database cannot be opened, it returns an empty IFLoginInfo.
     */
    public static final IFLoginInfo getSelectedServer(Context context) {
        IFLoginInfo info = null;
        SQLiteDatabase database = createDataBase(context);

        if(database != null) {
            Cursor cursor = database.rawQuery("select servername, serverurl, servertype, username, password, isAutologin, _id from server where servertype = '2'", null);
            if(cursor.moveToNext()) {
                info = IFDatabaseDealer.initLoginInfoFromCursor(cursor);
            } else {
                // 没有选中的服务器
                cursor.close();
                // This fallback runs after the first cursor is closed. It finds a servertype '0'
                // row, such as the Demo server seeded by IFDatabaseHelper or a server added by
                // insertConstantServerInfo.
                cursor = database.rawQuery("select servername, serverurl, servertype, username, password, isAutologin, _id from server where servertype = '0'", null);
                cursor.moveToNext();
                info = IFDatabaseDealer.initLoginInfoFromCursor(cursor);
            }

            cursor.close();
            database.close();
        }

        if(info == null) {
            info = new IFLoginInfo();
        }
        return info;
    }

    /**
     * 删除该id对应的服务器
     */
    public static final void deleteServerInfo(Context context, String id) {
        SQLiteDatabase database = createDataBase(context);
        if(database != null) {
            // The id is bound as a parameter, and nothing is removed when no row has that id.
            database.execSQL("delete from server where _id = ?", new Object[]{id});
            database.close();
        }
    }

    /**
     * 根据ID来返回服务器
     * 没有就返回空
     * @param id 服务器的ID
     */
    public static final IFLoginInfo getServerInfo(Context context, String id) {
        SQLiteDatabase database = createDataBase(context);
        IFLoginInfo info = null;
        if(database != null) {
            // String.valueOf turns a null id into the text "null" instead of binding SQL NULL.
            // Only the first matching row is read, and null is returned when none matches.
            Cursor cursor = database.rawQuery("select servername, serverurl, servertype, username, password, isAutologin, _id from server where _id = ?", new String[]{String.valueOf(id)});
            if(cursor.moveToNext()) {
                info = IFDatabaseDealer.initLoginInfoFromCursor(cursor);
            }

            cursor.close();
            database.close();
        }

        return info;
    }

    /**
     * 根据服务器地址来返回服务器
     * 没有就返回空
     * @param serverUrl 服务器地址
     */
    public static final IFLoginInfo getServerInfoByServerIp(Context context, String serverUrl) {
        SQLiteDatabase database = createDataBase(context);
        IFLoginInfo info = null;
        if(database != null) {
            // Matches the exact serverurl text. If several servers share a url, the first row the
            // cursor yields is returned.
            Cursor cursor = database.rawQuery("select servername, serverurl, servertype, username, password, isAutologin, _id from server where serverurl = ?", new String[]{String.valueOf(serverUrl)});
            if(cursor.moveToNext()) {
                info = IFDatabaseDealer.initLoginInfoFromCursor(cursor);
            }

            cursor.close();
            database.close();
        }

        return info;
    }


    public static final String getServerId(Context context, String serverName, String serverUrl) {
        SQLiteDatabase database = createDataBase(context);
        String id = null;
        if(database != null) {
            // Both the name and the url must match. With duplicates, the first row returned wins,
            // and null means no match.
            Cursor cursor = database.rawQuery("select _id from server where servername = ? and serverurl = ?", new String[]{String.valueOf(serverName), String.valueOf(serverUrl)});
            if(cursor.moveToNext()) {
                id = cursor.getString(0);
            }

            cursor.close();
            database.close();
        }

        return id;
    }

    public static final String getServerId(Context context, String serverName) {
        SQLiteDatabase database = createDataBase(context);
        String id = null;
        if(database != null) {
            // Matches on the name alone, the same test isServerExists makes, so a name that passes
            // that check has an id here.
            Cursor cursor = database.rawQuery("select _id from server where servername = ?", new String[]{String.valueOf(serverName)});
            if(cursor.moveToNext()) {
                id = cursor.getString(0);
            }

            cursor.close();
            database.close();
        }

        return id;
    }

    /**
     * Demotes the current selection before marking the new one, so at most one row has servertype
     * '2' after this call.
     */
    public static final void setSelectedServer(Context context, String id) {
        SQLiteDatabase database = createDataBase(context);
        if(database != null) {
            // 之前的选中服务器置为可选中
            database.execSQL("update server set servertype='1' where servertype = '2'");

            // 非Demo服务器进行选中
            if(Integer.valueOf(id).intValue() != 1) {
                database.execSQL("update server set servertype='2' where _id = '" + id + "'");
            }

            database.close();
        }
    }

    public static final void insertUserInfo(Context context, IFLoginInfo info) {
        SQLiteDatabase database = createDataBase(context);

        if(database != null) {
            // Saves the credentials on the row with the info's server id. The auto-login flag is
            // written into the SQL text as 1 or 0, while the other values are bound.
            database.execSQL("update server set username = ?,password=?,isAutoLogin= " + ((info.isAutoLogin())? 1 : 0) +  " where _id = ?", new Object[]{info.getUsername(), info.getPassword(), info.getServerId()});
            database.close();
        }
    }

    public static final void insertUserInfo(Context context, String user, String pwd, String id) {
        SQLiteDatabase database = createDataBase(context);

        if(database != null) {
            // Runs the same update as the overload above, but always sets auto-login to 1.
            database.execSQL("update server set username = ?,password=?,isAutoLogin= " + (1 + "") +  " where _id = ?", new Object[]{user, pwd, id});
            database.close();
        }
    }

    public static final void deleteUserInfo(Context context, IFLoginInfo info) {
        SQLiteDatabase database = createDataBase(context);

        if(database != null) {
            // Clears the credentials and turns auto-login off, but keeps the server row.
            database.execSQL("update server set username = null,password= null,isAutoLogin= 0 where _id = ?", new Object[]{info.getServerId()});
            database.close();
        }
    }

    public static final void modifyServerInfo(Context context, String id, String serverName, String serverUrl) {
        SQLiteDatabase database = createDataBase(context);

        if(database != null) {
            // Only the name and the url change; the servertype and the credentials stay as they
            // were.
            database.execSQL("update server set servername =?,serverurl = ? where _id = ?", new Object[]{serverName, serverUrl, id});
            database.close();
        }
    }

    public static final void insertServerInfo(Context context, String serverName, String serverUrl) {
        SQLiteDatabase database = createDataBase(context);
        if(database != null) {
            // New servers start as selectable ('1') with auto-login set. SQLite assigns the _id,
            // which getServerId can look up afterwards.
            database.execSQL("insert into server(servername, serverurl, servertype, isAutoLogin) values (?, ?, '1','1')", new Object[]{serverName, serverUrl});
            database.close();
        }
    }

    public static final void insertConstantServerInfo(Context context, String serverName, String serverUrl) {
        SQLiteDatabase database = createDataBase(context);
        if(database != null) {
            // Runs the same insert as insertServerInfo, but with servertype '0', the type
            // getSelectedServer falls back to.
            database.execSQL("insert into server(servername, serverurl, servertype, isAutoLogin) values (?, ?, '0','1')", new Object[]{serverName, serverUrl});
            database.close();
        }
    }

    /**
     * 服务器名是否已经存在
     */
    public static boolean isServerExists(Context context, String serverName){
        SQLiteDatabase database = createDataBase(context);
        boolean hasRecord = false;

        if(database != null) {
            // Compares the server name only; the url plays no part.
            Cursor cursor = database.rawQuery("select servername from server where servername = ?", new String[]{String.valueOf(serverName)});
            if(cursor.moveToNext()) {
                hasRecord = true;
            }
            cursor.close();
            database.close();
        }

        return hasRecord;
    }

    /**
     * 从数据库取出启动图
     */
    public static String getLaunchImageId(Context context) {
        SQLiteDatabase database = createDataBase(context);
        String imgid = null;
        if(database != null) {
            Cursor cursor = null;
            try {
                // A return inside the try still runs the finally block, so the cursor and the
                // database are closed. Any exception leaves imgid null.
                cursor = database.rawQuery("select attachid from launch", null);
                if(cursor.moveToNext()) {
                    imgid = cursor.getString(0);
                    return imgid;
                }
            } catch (Exception e) {
                // do nothing
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                database.close();
            }
        }
        return imgid;
    }

    /**
     * 清除启动图的id
     */
    public static void clearLaunchImage(Context context) {
        SQLiteDatabase database = createDataBase(context);
        if(database != null) {
            try {
                // Removes the stored launch image id. A failure is logged, and the database is
                // still closed in finally.
                database.delete("launch", "", new String[0]);
            } catch (Exception e) {
                IFLogger.error("error in IFDataBaseDealer clearLaunchImage");
            } finally {
                database.close();
            }
        }
    }

    /**
     * 将启动图的id存入到数据库
     */
    public static void inserOrUpdateLaunchImage(Context context, String imageId){
        SQLiteDatabase database = createDataBase(context);
        if (database != null) {
            try {
                ContentValues launch_style_value = new ContentValues();
                // The delete runs before the insert, so getLaunchImageId, which reads the first
                // row, gets this new id.
                database.delete("launch", "", new String[0]);
                launch_style_value.put("attachid", imageId);
                database.insert("launch", null, launch_style_value);
            } catch (Exception e){
                IFLogger.error("error in IFDataBaseDealer inserOrUpdateLaunchImage");
            } finally {
                database.close();
            }
        }
    }

    /**
     * Indexes follow the select list shared by the server queries: 0 name, 1 url, 2 type, 3 user,
     * 4 password, 5 isAutologin, 6 _id. Any query passed here must keep that column order.
     */
    private static final IFLoginInfo initLoginInfoFromCursor(Cursor cursor) {
        IFLoginInfo info = new IFLoginInfo();
        info.setServerName(cursor.getString(0));
        info.setServerUrl(cursor.getString(1));
        info.setServerType(cursor.getString(2));
        info.setUsername(cursor.getString(3));
        info.setPassword(cursor.getString(4));
        // isAutologin is stored as an integer, and any nonzero value counts as on.
        info.setAutoLogin(cursor.getInt(5) != 0);
        info.setServerId(cursor.getString(6));
        return info;
    }

    /**
     *
     * 该函数用来存储Report对应的封面。
     */
    public static void insertOrUpdateReportImage(Context context,
            String reportName, String imgid) {
        SQLiteDatabase database = createDataBase(context);

        if(database != null) {
            ContentValues values = new ContentValues();
            values.put("reportname", reportName);
            values.put("imgid", imgid);
            // Adds one cover row on every call. getReportImageId reads the first row whose report
            // name matches.
            database.insert("cover", null, values);
            database.close();
        }
    }

    /**
     * 从数据库里取出ReportImage
     * @param context 上下文环境
     */
    public static String getReportImageId(Context context, String reportName){
        String imgid = null;
        SQLiteDatabase database = createDataBase(context);

        if(database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select imgid from cover where reportname = ?", new String[]{String.valueOf(reportName)});
                if(cursor.moveToNext()) {
                    // Returning here still closes the cursor and the database in finally. A query
                    // error is logged and gives null.
                    return cursor.getString(0);
                }
            } catch (Exception e){
                IFLogger.error(e.getMessage());
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
                database.close();
            }
        }

        return imgid;
    }

    /**
     * 插入上线Update图片的更新信息
     */
    public static void insertUpdateInfo(Context context, String serverid, String userid, String updateImgID) {
        // Nothing is written when IFStringUtils.isEmpty reports any of the three values as empty.
        if (IFStringUtils.isEmpty(serverid) || IFStringUtils.isEmpty(userid) || IFStringUtils.isEmpty(updateImgID)) {
            return;
        }

        SQLiteDatabase database = createDataBase(context);
        if(database != null) {
            // Rows are not deduplicated, so the same triple inserted twice comes back twice from
            // getUpdateInfo.
            database.execSQL("insert into fsupdate(serverid, userid, updateid) values (?, ?, ?)", new Object[]{serverid, userid, updateImgID});
            database.close();
        }
    }

    /**
     * 删除上线Update图片的更新信息
     */
    public static void deleteUpdateInfo(Context context, String serverid, String userid, String updateImgID) {
        if (IFStringUtils.isEmpty(serverid) || IFStringUtils.isEmpty(userid) || IFStringUtils.isEmpty(updateImgID)) {
            return;
        }

        SQLiteDatabase database = createDataBase(context);
        if(database != null) {
            // Removes every row with this exact triple, duplicates included.
            database.execSQL("delete from fsupdate where serverid = ? and userid = ? and updateid = ?", new Object[]{serverid, userid, updateImgID});
            database.close();
        }
    }

    /**
     * 查看是否需要更新
     */
    public static ArrayList<String> getUpdateInfo(Context context, String serverid, String userid) {
        // Returns an empty, non-null list when an id is empty or the database cannot be opened.
        // Otherwise it returns every updateid stored for this server and user pair.
        ArrayList<String> list = new ArrayList<String>();

        if (IFStringUtils.isEmpty(serverid) || IFStringUtils.isEmpty(userid)) {
            return list;
        }

        SQLiteDatabase database = createDataBase(context);
        if(database != null) {
            Cursor cursor = database.rawQuery("select updateid from fsupdate where serverid = ? and userid = ?", new String[]{serverid, userid});
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }

            cursor.close();
            database.close();
        }

        return list;
    }

    /**
     * 插入上线Update图片的更新配置
     */
    public static void insertUpdateConfig(Context context, String comp, String config) {
        if (IFStringUtils.isEmpty(comp) || IFStringUtils.isEmpty(config)) {
            return;
        }

        SQLiteDatabase database = createDataBase(context);
        if(database != null) {
            // Each call adds a row. deleteUpdateconfig removes all rows for a comp, and
            // getUpdateConfig reads the first one.
            database.execSQL("insert into updateconfig(comp, info) values (?, ?)", new Object[]{comp, config});
            database.close();
        }
    }

    /**
     * 删除上线Update图片的更新配置
     */
    public static void deleteUpdateconfig(Context context, String comp) {
        if (IFStringUtils.isEmpty(comp)) {
            return;
        }

        SQLiteDatabase database = createDataBase(context);
        if(database != null) {
            database.execSQL("delete from updateconfig where comp = ?", new Object[]{comp});
            database.close();
        }
    }

    /**
     * 获取上线Update图片的更新配置
     */
    public static String getUpdateConfig(Context context, String comp) {
        // The result is an empty string, not null, for an empty comp, a missing row, a database
        // that cannot be opened or a query error.
        if (IFStringUtils.isEmpty(comp)) {
            return "";
        }
        SQLiteDatabase database = createDataBase(context);
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select info from updateconfig where comp = ?", new String[]{comp});
                if (cursor.moveToNext()) {
                    return cursor.getString(0);
                }
            } catch (Exception e){
                IFLogger.error(e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                database.close();
            }
        }
        return "";
    }
}
