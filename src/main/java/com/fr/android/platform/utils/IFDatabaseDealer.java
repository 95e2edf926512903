/*
 * Reads and writes the app's local SQLite database "fr". Its main table, server, holds saved
 * report servers with their login details, and a selection flag kept in servertype: '2' for the
 * selected server, '1' for servers the user added, '0' for constant ones. Smaller tables hold a
 * launch image id, report cover image ids and update records. Each method that touches the
 * database opens its own connection through createDataBase, runs one or two statements, and closes
 * it before returning on the normal path. A null connection makes a method return an empty,
 * default or null result, or do nothing.
 */
package com.fr.android.platform.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IFDatabaseDealer {

    private final static String DEBUG_TAG = "IFAddServer4Phone";

    /**
     * Opens "fr" through the helper and returns null instead of throwing when opening fails, so
     * every caller must null-check. The insert, update and delete methods also write through this
     * connection; getReadableDatabase normally opens it writable.
     */
    private static SQLiteDatabase createDataBase(Context context) {
        IFPlatformDatabaseHelper dbHelper = new IFPlatformDatabaseHelper(context, "fr");
        SQLiteDatabase sqlliteDataBase = null;
        try {
            sqlliteDataBase = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            // 昂,出现异常就算了
            IFLogger.error("error in IFDataBaseDealer createDataBase");
        }

        return sqlliteDataBase;
    }

    /**
     * Loads every saved server newest first (descending _id) and gives the two demo servers
     * localized names. It then passes the list to sortArray, which reverses it and moves the demos
     * to the front.
     */
    public static List<IFLoginInfo> getServerList(Context context) {
        List<IFLoginInfo> serverlist = new ArrayList<IFLoginInfo>();
        Cursor cursor;
        IFLoginInfo temp;

        SQLiteDatabase sqlLiteDataBase = createDataBase(context);

        if (sqlLiteDataBase != null) {
            cursor = sqlLiteDataBase.rawQuery("select servername, serverurl, servertype, username, password, isAutologin, _id from server order by _id desc", null);
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    temp = initLoginInfoFromCursor(cursor);
                    if (temp != null) {
                        // Here the FR demo is matched by URL alone, using the fr.demo.url system
                        // property when set. sortArray's isDemo check also needs the name to equal
                        // IFAppConstants.DEMO_SERVER_NAME, so the name set here affects ordering.
                        if (IFComparatorUtils.equals(System.getProperty("fr.demo.url", "http://demo-report.example:8889/app/ReportServer"), temp.getServerUrl())) {
                            temp.setServerName(IFResourceUtil.getStringById(R.string.fr_demo_server));
                        } else if (isBIDemo(temp.getServerUrl())) {
                            temp.setServerName(IFResourceUtil.getStringById(R.string.bi_fr_demo_server));
                        }
                        serverlist.add(temp);
                    }
                }
            }
            // This runs even when no rows were read; an empty list passes through sortArray
            // unchanged.
            serverlist = sortArray(serverlist);
            cursor.close();
            sqlLiteDataBase.close();
        }

        return serverlist;
    }

    /**
     * Both URL and name must match, so a server saved at the demo URL under another name is not
     * treated as the demo.
     */
    public static boolean isDemo(String url, String name) {
        return IFComparatorUtils.equals(System.getProperty("fr.demo.url", "http://demo-report.example:8889/app/ReportServer"), url)
                && IFComparatorUtils.equals(IFAppConstants.DEMO_SERVER_NAME, name);
    }

    /**
     * Matches by URL only, against fr.demo.bi.url, or against the built-in BI demo address when
     * that property is unset.
     */
    public static boolean isBIDemo(String url) {
        return IFComparatorUtils.equals(System.getProperty("fr.demo.bi.url", "http://demo-bi.example:37755/WebReport/ReportServer"), url);
    }

    /**
     * Gives the FR demo index 0, the BI demo index 1 (or 0 if nothing precedes it), and keeps all
     * others in order. Example: [C, BI, B, FR] reverses to [FR, B, BI, C]. FR goes to 0 and B is
     * appended, giving [FR, B]. BI is inserted at min(1, 2) = 1, giving [FR, BI, B], and C is
     * appended, giving [FR, BI, B, C].
     */
    public static List<IFLoginInfo> sortArray(List<IFLoginInfo> array) {
        List<IFLoginInfo> list4sort = new ArrayList<IFLoginInfo>();
        // Reverses the caller's list in place; with fewer than two entries that reversed list
        // itself is returned.
        Collections.reverse(array);
        if (array.size() >= 2) {
            IFLoginInfo temp;
            for (int i = 0; i < array.size(); i++) {
                temp = array.get(i);
                if (isDemo(temp.getServerUrl(), temp.getServerName())) {
                    list4sort.add(0, temp);
                } else if (isBIDemo(temp.getServerUrl())) {
                    // 若前面还没有服务器，则放在首位
                    list4sort.add(Math.min(1, list4sort.size()), temp);
                } else {
                    list4sort.add(temp);
                }
            }
        } else {
            list4sort = array;
        }
        return list4sort;
    }

    /**
     * Returns the row flagged '2'. If there is none, it returns the first '0' row. If there is
     * still none, or the database can't open, it returns a fresh empty IFLoginInfo, so this never
     * returns null.
     */
    public static IFLoginInfo getSelectedServer(Context context) {
        IFLoginInfo info = null;
        Cursor cursor;

        SQLiteDatabase sqlLiteDataBase = createDataBase(context);

        if (sqlLiteDataBase != null) {
            cursor = sqlLiteDataBase.rawQuery("select servername, serverurl, servertype, username, password, isAutologin, _id from server where servertype = '2'", null);
            // moveToNext places the cursor on the first match, which initLoginInfoFromCursor then
            // reads.
            if (cursor.moveToNext()) {
                if (cursor.getCount() != 0) {
                    info = initLoginInfoFromCursor(cursor);
                }
            } else {
                cursor.close();
                cursor = sqlLiteDataBase.rawQuery("select servername, serverurl, servertype, username, password, isAutologin, _id from server where servertype = '0'", null);
                // With no '0' row, moveToNext finds nothing and the count check keeps the empty
                // cursor from being read.
                cursor.moveToNext();
                if (cursor.getCount() != 0) {
                    info = initLoginInfoFromCursor(cursor);
                }
            }
            cursor.close();
            sqlLiteDataBase.close();
        }
        info = info != null ? info : new IFLoginInfo();
        return info;
    }

    public static void deleteServerInfo(Context context, String id) {
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            sqlLiteDataBase.execSQL("delete from server where _id = ?", new Object[]{id});
            sqlLiteDataBase.close();
        }
    }

    /**
     * Returns null, not an empty object, when no row matches or the database can't open.
     */
    public static IFLoginInfo getServerInfo(Context context, String id) {
        IFLoginInfo info = null;
        Cursor cursor;

        SQLiteDatabase sqlLiteDataBase = createDataBase(context);

        if (sqlLiteDataBase != null) {
            cursor = sqlLiteDataBase.rawQuery("select servername, serverurl, servertype, username, password, isAutologin, _id from server where _id = ?", new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                info = initLoginInfoFromCursor(cursor);
            }
            cursor.close();
            sqlLiteDataBase.close();
        }
        return info;
    }

    /**
     * Compares serverIp with the whole serverurl text exactly; only the first matching row is
     * returned.
     */
    public static IFLoginInfo getServerInfoByServerIp(Context context, String serverIp) {
        IFLoginInfo info = null;
        Cursor cursor;

        SQLiteDatabase sqlLiteDataBase = createDataBase(context);

        if (sqlLiteDataBase != null) {
            // String.valueOf turns a null argument into the text "null", so a null lookup searches
            // for that literal.
            cursor = sqlLiteDataBase.rawQuery("select servername, serverurl, servertype, username, password, isAutologin, _id from server where serverurl = ?", new String[]{String.valueOf(serverIp)});
            if (cursor.moveToNext()) {
                info = initLoginInfoFromCursor(cursor);
            }
            cursor.close();
            sqlLiteDataBase.close();
        }
        return info;
    }


    /**
     * Returns the _id of the first row matching both name and URL, or null.
     */
    public final static String getServerId(Context context, String servername, String serverurl) {
        Cursor cursor;
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        String id = null;
        if (sqlLiteDataBase != null) {
            cursor = sqlLiteDataBase.rawQuery("select _id from server where servername = ? and serverurl = ?", new String[]{String.valueOf(servername), String.valueOf(serverurl)});

            if (cursor.moveToNext()) {
                id = cursor.getString(0);
            }

            cursor.close();
            sqlLiteDataBase.close();
        }
        return id;
    }

    /**
     * Looks up by name only; with duplicate names the first row SQLite returns wins.
     */
    public static String getServerId(Context context, String serverName) {
        Cursor cursor;
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        String id = null;
        if (sqlLiteDataBase != null) {
            cursor = sqlLiteDataBase.rawQuery("select _id from server where servername = ?", new String[]{String.valueOf(serverName)});
            if (cursor.moveToNext()) {
                id = cursor.getString(0);
            }

            cursor.close();
            sqlLiteDataBase.close();
        }
        return id;
    }

    /**
     * Every '2' row is demoted to '1' before the target is promoted, leaving at most one selected
     * row. Reversed, the new selection would be demoted at once. A selected constant ('0') server
     * comes back as '1' once another server is chosen.
     */
    public static void setSelectedServer(Context context, String id) {

        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            try {
                sqlLiteDataBase.execSQL("update server set servertype='1' where servertype = '2'");
                sqlLiteDataBase.execSQL("update server set servertype='2' where _id = ?", new Object[]{id});
                sqlLiteDataBase.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds the BI demo as a constant ('0') server with demo credentials and auto-login 1. As a
     * side effect it refreshes two IFAppConstants strings from resources.
     */
    public static void insertBIdemo(Context context) {
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            try {
                IFAppConstants.BI_DEMO_SERVER_NAME = IFResourceUtil.getStringById(R.string.bi_fr_demo_server);
                IFAppConstants.VERSION_NAME = IFResourceUtil.getStringById(R.string.fr_data_analysis);
                String sqlAdd = "insert into server(servername, serverurl, servertype, username, password, isAutologin) values('" + IFAppConstants.BI_DEMO_SERVER_NAME + "', 'http://demo-bi.example:37755/WebReport/ReportServer', '0', 'demo', 'demo', 1)";
                sqlLiteDataBase.execSQL(sqlAdd);
                // The BI demo's address is a setting where one is given (-Dfr.demo.bi.url).
                if (System.getProperty("fr.demo.bi.url") != null) {
                    // last_insert_rowid() refers to the row this connection just inserted, so only
                    // the new BI demo row gets the property's URL.
                    sqlLiteDataBase.execSQL("update server set serverurl = ? where _id = last_insert_rowid()", new Object[]{System.getProperty("fr.demo.bi.url")});
                }
                sqlLiteDataBase.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Touches only the row with _id 1, so it renames the demo only when the demo holds that id.
     */
    public static void upDateDemoName(Context context) {
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            try {
                String sqlAdd = "update server set servername = '" + IFResourceUtil.getStringById(R.string.fr_demo_server) + "' where _id = '1'";

                sqlLiteDataBase.execSQL(sqlAdd);
                sqlLiteDataBase.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the credentials onto the row with info's server id, storing the auto-login expire
     * time in isAutoLogin. If the id matches nothing, no row is created.
     */
    public static void insertUserInfo(Context context, IFLoginInfo info) {
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            try {
                sqlLiteDataBase.execSQL("update server set username = ?,password=?,isAutoLogin= ? where _id = ?", new Object[]{info.getUsername(), info.getPassword(), info.getAutoLoginExpireTime(), info.getServerId()});
                sqlLiteDataBase.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Runs the same update as above but with isAutoLogin fixed at 1.
     */
    public static void insertUserInfo(Context context, String username, String password, String id) {
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            try {
                sqlLiteDataBase.execSQL("update server set username = ?,password=?,isAutoLogin= 1 where _id = ?", new Object[]{username, password, id});
                sqlLiteDataBase.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Clears the credentials and sets auto-login to 0 but keeps the server row.
     */
    public static void deleteUserInfo(Context context, IFLoginInfo info) {
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            sqlLiteDataBase.execSQL("update server set username = null,password= null,isAutoLogin= 0 where _id = ?", new Object[]{info.getServerId()});
            sqlLiteDataBase.close();
        }
    }

    public static void modifyServerInfo(Context context, String id, String serverName, String serverUrl) {
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            sqlLiteDataBase.execSQL("update server set servername =?,serverurl = ? where _id = ?", new Object[]{serverName, serverUrl, id});
            sqlLiteDataBase.close();
        }
    }

    /**
     * Inserts the new server as user-added ('1') with isAutoLogin '1'. No duplicate check happens
     * here; isServerExists offers a name check.
     */
    public static void insertServerInfo(Context context, String servername, String url) {
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            sqlLiteDataBase.execSQL("insert into server(servername, serverurl, servertype, isAutoLogin) values (?, ?, '1','1')", new Object[]{servername, url});
            sqlLiteDataBase.close();
        }
    }

    /**
     * Runs the same insert with servertype '0', the value getSelectedServer falls back to when
     * nothing is selected.
     */
    public static void insertConstantServerInfo(Context context, String servername, String url) {
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            sqlLiteDataBase.execSQL("insert into server(servername, serverurl, servertype, isAutoLogin) values (?, ?, '0','1')", new Object[]{servername, url});
            sqlLiteDataBase.close();
        }
    }

    /**
     * True when any row has exactly this name; the URL is not compared.
     */
    public static boolean isServerExists(Context context, String name) {
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            String sql = "select servername from server where servername = ?";

            Cursor cur = sqlLiteDataBase.rawQuery(sql, new String[]{String.valueOf(name)});

            boolean flag = cur.moveToNext();

            cur.close();
            sqlLiteDataBase.close();
            return flag;
        }
        return false;
    }

    /**
     * Reads attachid from the first launch row; inserOrUpdateLaunchImage keeps that table to one
     * row. The early return still runs finally, so the cursor and connection close either way.
     */
    public static String getLaunchImageId(Context context) {
        String imgId = null;
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            Cursor cur = null;
            try {
                String sql = "select attachid from launch";

                cur = sqlLiteDataBase.rawQuery(sql, null);

                if (cur.moveToNext()) {
                    imgId = cur.getString(0);
                    return imgId;
                }
            } catch (Exception e) {
            } finally {
                if (cur != null) {
                    cur.close();
                }
                sqlLiteDataBase.close();
            }

        }
        return imgId;
    }

    public static void clearLaunchImage(Context context) {
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            try {

                // An empty where clause deletes every row of launch.
                sqlLiteDataBase.delete("launch", "", new String[]{});

            } catch (Exception e) {
                IFLogger.error("error in IFDataBaseDealer clearLaunchImage");
            } finally {
                sqlLiteDataBase.close();
            }
        }
    }

    /**
     * Deletes all launch rows before inserting the single new attachid, so getLaunchImageId sees
     * only the latest one.
     */
    public static void inserOrUpdateLaunchImage(Context context, String attachId) {
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            try {
                ContentValues cv = new ContentValues();
                sqlLiteDataBase.delete("launch", "", new String[]{});
                cv.put("attachid", attachId);

                sqlLiteDataBase.insert("launch", null, cv);
            } catch (Exception e) {
                IFLogger.error("error in IFDataBaseDealer inserOrUpdateLaunchImage");
            } finally {

                sqlLiteDataBase.close();
            }
        }
    }


    /**
     * Maps the shared seven-column order (name, url, type, username, password, isAutologin, _id)
     * onto an IFLoginInfo. The caller must already have moved the cursor onto a row. Returns null
     * only for an empty cursor.
     */
    private static IFLoginInfo initLoginInfoFromCursor(Cursor cursor) {
        IFLoginInfo info = null;
        if (cursor.getCount() != 0) {
            info = new IFLoginInfo();
            info.setServerName(cursor.getString(0));
            info.setServerUrl(cursor.getString(1));
            info.setServerType(cursor.getString(2));
            info.setUsername(cursor.getString(3));
            info.setPassword(cursor.getString(4));
            info.setAutoLoginExpireTime(cursor.getInt(5));
            info.setServerId(cursor.getString(6));
        }
        return info;
    }

    /**
     * Issues a plain insert with no prior delete; getReportImageId reads the first row matching
     * the report name.
     */
    public static void insertOrUpdateReportImage(Context context, String iFTBTableName, String imgFileId) {
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            ContentValues cv = new ContentValues();
            cv.put("reportname", iFTBTableName);
            cv.put("imgid", imgFileId);
            sqlLiteDataBase.insert("cover", null, cv);
            sqlLiteDataBase.close();

        }
    }

    /**
     * Returns null when no cover row matches or the query throws; the return inside try still
     * closes everything in finally.
     */
    public static String getReportImageId(Context context, String iFTBTableName) {
        String imgId = null;
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            Cursor cur = null;
            try {
                String sql = "select imgid from cover where reportname = ?";

                cur = sqlLiteDataBase.rawQuery(sql, new String[]{String.valueOf(iFTBTableName)});

                if (cur.moveToNext()) {
                    return cur.getString(0);
                }
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            } finally {
                if (cur != null) {
                    cur.close();
                }
                sqlLiteDataBase.close();
            }

        }
        return imgId;
    }

    /**
     * Records one update id for a server/user pair; any empty argument makes this a no-op.
     */
    public static void insertUpdateInfo(Context context, String serverID, String userID, String updateStr) {
        if (IFStringUtils.isEmpty(serverID) || IFStringUtils.isEmpty(userID) || IFStringUtils.isEmpty(updateStr)) {
            return;
        }

        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            sqlLiteDataBase.execSQL("insert into fsupdate(serverid, userid, updateid) values (?, ?, ?)", new Object[]{serverID, userID, updateStr});
            sqlLiteDataBase.close();
        }
    }

    /**
     * Deletes only the row matching all three values.
     */
    public static void deleteUpdateInfo(Context context, String serverID, String userID, String updateStr) {
        if (IFStringUtils.isEmpty(serverID) || IFStringUtils.isEmpty(userID) || IFStringUtils.isEmpty(updateStr)) {
            return;
        }

        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            sqlLiteDataBase.execSQL("delete from fsupdate where serverid = ? and userid = ? and updateid = ?", new Object[]{serverID, userID, updateStr});
            sqlLiteDataBase.close();
        }
    }

    /**
     * Collects every update id stored for the pair. Empty inputs, an unopened database and no rows
     * all give an empty list, never null.
     */
    public static ArrayList<String> getUpdateInfo(Context context, String serverID, String userID) {
        ArrayList<String> updateInfos = new ArrayList<String>();
        if (IFStringUtils.isEmpty(serverID) || IFStringUtils.isEmpty(userID)) {
            return updateInfos;
        }

        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            Cursor cur = sqlLiteDataBase.rawQuery("select updateid from fsupdate where serverid = ? and userid = ?", new String[]{serverID, userID});
            while (cur.moveToNext()) {
                updateInfos.add(cur.getString(0));
            }

            cur.close();
            sqlLiteDataBase.close();
        }
        return updateInfos;
    }

    /**
     * Adds an info string keyed by comp with no delete first; getUpdateConfig reads the first
     * matching row.
     */
    public static void insertUpdateConfig(Context context, String compServerName, String updateStr) {
        if (IFStringUtils.isEmpty(compServerName) || IFStringUtils.isEmpty(updateStr)) {
            return;
        }

        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            sqlLiteDataBase.execSQL("insert into updateconfig(comp, info) values (?, ?)", new Object[]{compServerName, updateStr});
            sqlLiteDataBase.close();
        }
    }

    public static void deleteUpdateconfig(Context context, String compServerName) {
        if (IFStringUtils.isEmpty(compServerName)) {
            return;
        }

        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            sqlLiteDataBase.execSQL("delete from updateconfig where comp = ?", new Object[]{compServerName});
            sqlLiteDataBase.close();
        }
    }

    /**
     * Returns "" rather than null for an empty key, no match, a query error or an unopened
     * database.
     */
    public static String getUpdateConfig(Context context, String compServerName) {
        if (IFStringUtils.isEmpty(compServerName)) {
            return "";
        }

        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            Cursor cur = null;
            try {
                cur = sqlLiteDataBase.rawQuery("select info from updateconfig where comp = ?", new String[]{compServerName});
                if (cur.moveToNext()) {
                    return cur.getString(0);
                }
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            } finally {
                if (cur != null) {
                    cur.close();
                }
                sqlLiteDataBase.close();
            }
        }
        return "";
    }

    public static boolean tableIsExist(Context context, String tableName) {
        // Opening the database would create its tables, so a database not yet made has none.
        if (tableName == null || !context.getDatabasePath("fr").exists()) return false;
        // Scans every table name in sqlite_master and compares each with tableName,
        // case-sensitively.
        SQLiteDatabase sqlLiteDataBase = createDataBase(context);
        if (sqlLiteDataBase != null) {
            try {
                String sqlAdd = "select name from sqlite_master where type ='table'order by name";

                Cursor cur = sqlLiteDataBase.rawQuery(sqlAdd, null);
                if (cur.getCount() != 0) {
                    while (cur.moveToNext()) {
                        String name = cur.getString(0);
                        Log.i("System.out", name);
                        if (name.equals(tableName)) {
                            cur.close();
                            sqlLiteDataBase.close();
                            return true;
                        }
                    }
                }
                cur.close();
                sqlLiteDataBase.close();
            } catch (Exception e) {
            }
        }
        return false;
    }

}
