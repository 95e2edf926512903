/*
 * Stores and reads an offline cache in one SQLite database opened in the constructor: report
 * pages, form pages, charts, form widgets, saved "temp storage" entries and write-widget values,
 * all keyed by an entry-info id or by server URL and user name. Most write methods share one
 * upsert shape: build a ContentValues, select rows matching the key, update each matching row by
 * id, and insert only when the select found nothing. Large text goes through getSafeString, which
 * may move the text into a "blob-" file under the app files directory and store only that file
 * name; recoverSafeString reverses both steps on read. Several methods call closeDB on the shared
 * handle, and the handle is reopened only by constructing a new instance.
 */
package com.fr.android.platform.common.cache;

import com.fr.android.cache.IFCacheProducer;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFFileUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFCacheManager {
    /**
     * Used only to resolve getFilesDir(), where blob files are written, read and deleted.
     */
    private Context context;
    /**
     * The single handle every method uses; it is assigned only in the constructor, so after
     * closeDB runs, later calls on this instance use a closed handle.
     */
    private SQLiteDatabase db;


    /**
     * Replacement text for DB_SAFE_STRING: both getDBSafeString and recoverDBSafeString turn every
     * "$^$" into "','" before their other replacements.
     */
    public static final String DB_CONFUSE_STRING = "','";
    public static final String DB_SAFE_STRING = "$^$";

    public IFCacheManager(Context context) {
        IFCacheProducer dbHelper = new IFCacheProducer(context);
        this.context = context;
        // The handle is writable, so the same object serves both the select and the update or
        // insert steps of the upsert methods below.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Runs every statement inside one transaction: if any execSQL throws, the exception is logged,
     * setTransactionSuccessful is never reached, and endTransaction rolls back the statements
     * already run. The finally block then closes the shared handle on success and on failure
     * alike.
     */
    public void insertOrUpdateBatch(String[] sql) {
        db.beginTransaction();
        try {
            for (String mySql : sql) {
                db.execSQL(mySql);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            IFLogger.error(e.getMessage(), e);
        } finally {
            db.endTransaction();
            closeDB();
        }
    }

    /**
     * The return value of insert, which is -1 on failure, is dropped, so callers cannot tell
     * whether a row was written.
     */
    public void insert4Table(String tableName, ContentValues contentValues) {
        db.insert(tableName, null, contentValues);
    }

    /**
     * Passing a null where clause makes SQLite update every row of the table with these values.
     */
    public void update4Table(String tableName, ContentValues contentValues) {
        db.update(tableName, contentValues, null, null);
    }

    /**
     * The upsert methods call this with "id=?" and the row id as a string, so one call changes at
     * most one row.
     */
    public void update4Table(String tableName, ContentValues contentValues, String where, String[] args) {
        db.update(tableName, contentValues, where, args);
    }



    /**
     * When fromSvg is true the key gets "svg" appended, e.g. "china" becomes "chinasvg". On a hit
     * the result maps that key to itself and adds pathMap and imageBounds parsed as JSON arrays
     * plus versionid; on a miss or any error it returns null.
     */
    public JSONObject getSelectMap(String currentMap, boolean fromSvg) {
        JSONObject data = null;
        String currentMapName = fromSvg ? currentMap + "svg" : currentMap;
        Cursor cursor;
        try {
            cursor = db.rawQuery("select mapName, pathMap, imageBounds, versionid from mapplot where mapName = ?", toArgs(currentMapName));
            if (cursor.moveToNext()) {
                data = new JSONObject();
                try {
                    data.put(currentMapName, currentMapName);
                    data.put("pathMap", new JSONArray(cursor.getString(1)));
                    data.put("imageBounds", new JSONArray(cursor.getString(2)));
                    data.put("versionid", cursor.getString(3));
                } catch (JSONException e) {
                    // A parse failure here still leaves data non-null, holding whatever keys were
                    // added before the bad column.
                    IFLogger.error("Error in select map data");
                }
                cursor.close();
                // The handle is closed only on a hit; a miss closes the cursor but keeps the
                // database open.
                closeDB();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            IFLogger.error("Error in select map data");
            data = null;
        }
        return data;
    }

    /**
     * Always returns a JSONObject and never null: it is empty when no row matches or the query
     * fails, and otherwise it holds url and image from the first matching row.
     */
    public JSONObject getCoverById(String id) {
        JSONObject cover = null;
        try {
            Cursor c = db.rawQuery("select url,image from cover_table where id = ?", toArgs(id));
            cover = new JSONObject();
            if (c.moveToNext()) {
                try {
                    cover.put("url", c.getString(0));
                    cover.put("image", c.getString(1));
                } catch (JSONException e) {
                    IFLogger.error("Error in select map data");
                }
            }
            c.close();
            // Closes the shared handle after every successful query, even when no row matched.
            closeDB();
        } catch (Exception e) {
            IFLogger.error("Error in select map data");
            cover = new JSONObject();
        }
        return cover;
    }

    /**
     * Returns the first row matching both user name and server URL as JSON with id as an int and
     * the other columns as strings. When no row matches or the query fails it returns an empty
     * object, never null, so callers must check for keys rather than for null.
     */
    public JSONObject getServer(String currentServerUrl, String currentUserName) {
        JSONObject currentServerJSON = null;
        try {
            String sql = "select id, name, serverurl, username, userpassword, content, time from fr_offline_server where username = ? and serverurl = ?";
            Cursor cursor = db.rawQuery(sql, toArgs(currentUserName, currentServerUrl));
            currentServerJSON = new JSONObject();
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                try {
                    currentServerJSON.put("id", cursor.getInt(0));
                    currentServerJSON.put("name", cursor.getString(1));
                    currentServerJSON.put("serverurl", cursor.getString(2));
                    currentServerJSON.put("username", cursor.getString(3));
                    currentServerJSON.put("userpassword", cursor.getString(4));
                    currentServerJSON.put("content", cursor.getString(5));
                    currentServerJSON.put("time", cursor.getString(6));
                } catch (JSONException e) {
                    IFLogger.error("Error in select server data");
                }
            }
            cursor.close();
        } catch (Exception e) {
            IFLogger.error("Error in select fr_offline_server data");
            currentServerJSON = new JSONObject();
        }
        return currentServerJSON;
    }

    /**
     * Refills the caller's map with one JSON object per entry row of this server and user, keyed
     * by entryid. Two rows with the same entryid leave only the later row in the map.
     */
    public void getEntryInfo(int currentServerID, String currentUserName, HashMap<String, JSONObject> cacheEntryInfoMap) {
        try {
            // The server id is an int concatenated into a quoted literal, while the user name is
            // bound through toArgs.
            String sql = "select id, serverid, username, entryid, content, paravalue, showvalue from fr_offline_entry_info where username = ? and serverid = '" + currentServerID + "'";
            Cursor cursor = db.rawQuery(sql, toArgs(currentUserName));
            int count = cursor.getCount();
            // The map is cleared only after the query has succeeded, so a failing query leaves the
            // caller's old contents in place.
            cacheEntryInfoMap.clear();
            if (count > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    try {
                        JSONObject currentEntry = new JSONObject();
                        String entryid = cursor.getString(3);
                        // The object goes into the map before its fields are filled, so if a later
                        // column fails to parse, the map keeps an entry holding only the fields
                        // set before the failure.
                        cacheEntryInfoMap.put(entryid, currentEntry);
                        currentEntry.put("id", cursor.getInt(0));
                        currentEntry.put("serverid", cursor.getInt(1));
                        currentEntry.put("username", cursor.getString(2));
                        currentEntry.put("entryid", entryid);
                        String contentString = cursor.getString(4);
                        // The content, paravalue and showvalue columns are parsed into nested JSON
                        // objects only when non-empty; an empty column leaves that key absent
                        // rather than null.
                        if (IFStringUtils.isNotEmpty(contentString)) {
                            currentEntry.put("content", new JSONObject(contentString));
                        }
                        String paraString = cursor.getString(5);
                        if (IFStringUtils.isNotEmpty(paraString)) {
                            currentEntry.put("paravalue", new JSONObject(paraString));

                        }
                        String showString = cursor.getString(6);
                        if (IFStringUtils.isNotEmpty(showString)) {
                            currentEntry.put("showvalue", new JSONObject(showString));
                        }
                    } catch (Exception e) {
                        IFLogger.error("Error in select entryinfo data");
                    }

                    // The cursor moves even after a row fails, so one bad row does not stop the
                    // rows after it.
                    cursor.moveToNext();
                }
            }
            cursor.close();

        } catch (Exception e) {
            IFLogger.error("Error in select fr_offline_entry_info data");
        }
    }

    /**
     * getServer never returns null, so the null check always passes; with no stored server,
     * optInt("id") yields 0 and the query filters on serverid '0'. Returns the entryid of the
     * first match, or "" when nothing matches. Unlike most methods here there is no try block, so
     * query errors reach the caller.
     */
    public String getEntryIdByEntryInfo(int entryInfoId) {
        JSONObject currentServerJSON = this.getServer(IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser());
        if (currentServerJSON != null) {
            String sql = "select entryid from fr_offline_entry_info where id = '" + entryInfoId + "' and serverid = '" + currentServerJSON.optInt("id") + "'";
            Cursor cursor = db.rawQuery(sql, null);
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToNext();
                String entryId = cursor.getString(0);
                cursor.close();
                return entryId;
            }
            cursor.close();
        }
        return "";
    }

    /**
     * Does the same row-to-JSON conversion as getEntryInfo but for one entryid and without
     * clearing the map, so it adds or replaces only that entry and leaves the others untouched.
     */
    public void updateEntryInfoID(int currentServerID, String currentUserName, String currentEntryid, HashMap<String, JSONObject> cacheEntryInfoMap) {
        try {
            String sql = "select id, serverid, username, entryid, content, paravalue, showvalue from fr_offline_entry_info where username = ? and serverid = '" + currentServerID + "' and entryid  = ?";
            Cursor cursor = db.rawQuery(sql, toArgs(currentUserName, currentEntryid));
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    try {
                        JSONObject currentEntry = new JSONObject();
                        String entryid = cursor.getString(3);
                        cacheEntryInfoMap.put(entryid, currentEntry);
                        currentEntry.put("id", cursor.getInt(0));
                        currentEntry.put("serverid", cursor.getInt(1));
                        currentEntry.put("username", cursor.getString(2));
                        currentEntry.put("entryid", entryid);
                        String contentString = cursor.getString(4);
                        if (IFStringUtils.isNotEmpty(contentString)) {
                            currentEntry.put("content", new JSONObject(contentString));
                        }
                        String paraString = cursor.getString(5);
                        if (IFStringUtils.isNotEmpty(paraString)) {
                            currentEntry.put("paravalue", new JSONObject(paraString));
                        }
                        String showString = cursor.getString(6);
                        if (IFStringUtils.isNotEmpty(showString)) {
                            currentEntry.put("showvalue", new JSONObject(showString));
                        }
                    } catch (Exception e) {
                        IFLogger.error("Error in select entryinfo data");
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            IFLogger.error("Error in select fr_offline_entry_info");
        }
    }

    /**
     * Returns the stored page as JSON or null. The content column is passed through
     * recoverSafeString, which undoes the escaping and, for a "blob-" name, reads the page text
     * back from its file; a parse failure falls through to close the cursor and return null.
     */
    public JSONObject getEntryInfoReportPage(int currentEntryInfoID, int currentPageIndex) {
        try {
            String sql = "select id, entryinfoid, pagenumber, content, time from fr_offline_entry_page_content where entryinfoid = '" + currentEntryInfoID + "' and pagenumber = '" + currentPageIndex + "'";
            Cursor cursor = db.rawQuery(sql, null);
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                try {
                    String contentString = cursor.getString(3);
                    contentString = recoverSafeString(contentString);
                    JSONObject currentPageJSON = new JSONObject(contentString);
                    cursor.close();
                    return currentPageJSON;
                } catch (Exception e) {
                    IFLogger.error("Error in select entryinfopage data");
                }
            }
            cursor.close();
        } catch (Exception e) {
            IFLogger.error("Error in select fr_offline_entry_page_content");
        }
        return null;
    }

    /**
     * Upserts one report page keyed by entry-info id and page number. The content passes through
     * getSafeString, so a large page is stored as a "blob-" file name; a null page is stored as an
     * empty string, and time is set to the current Date's toString text.
     */
    public void cacheEntryInfoReportPage(int currentEntryInfoID, int currentPageIndex, JSONObject currentPageJSON) {
        ContentValues cv = new ContentValues();
        cv.put("entryinfoid", currentEntryInfoID);
        cv.put("pagenumber", currentPageIndex);
        if (currentPageJSON != null) {
            // A blob name is made of "blob-" plus hex digits or a decimal hash, none of which
            // getDBSafeString alters, so the stored name equals the file name on disk.
            cv.put("content", getSafeString(currentPageJSON.toString()));
        } else {
            cv.put("content", "");
        }
        cv.put("time", new Date().toString());
        try {
            String where = "select id, entryinfoid, pagenumber, content from fr_offline_entry_page_content where entryinfoid = '" + currentEntryInfoID + "' and pagenumber = '" + currentPageIndex + "'";
            Cursor cursor = db.rawQuery(where, null);
            int count = cursor.getCount();
            boolean update = false;
            if (count > 0) {
                cursor.moveToFirst();
                update = true;
                for (int i = 0; i < count; i++) {
                    try {
                        String oldContent = cursor.getString(3);
                        // Each matching row is overwritten by id, so duplicate rows for the same
                        // page all receive the same new content.
                        this.update4Table("fr_offline_entry_page_content", cv, "id=?", new String[]{cursor.getInt(0) + ""});
                        // After the row is rewritten, its previous blob file is deleted unless the
                        // new content names the same file; identical page text hashes to the same
                        // name, so the file just written is kept.
                        if (oldContent.startsWith("blob")) {
                            File oldContentFile = new File(this.context.getFilesDir() + File.separator + oldContent);
                            if (oldContentFile.exists() && !oldContent.equals(cv.getAsString("content"))) {
                                oldContentFile.delete();
                            }
                        }
                    } catch (Exception e) {
                        IFLogger.error("Error in update4Table entryinfopage data");
                    }
                    cursor.moveToNext();
                }
            }
            // The insert happens only when the select found no row; with update set, a failure
            // inside every update attempt still means no insert.
            if (!update) {
                this.insert4Table("fr_offline_entry_page_content", cv);
            }
            cursor.close();
        } catch (Exception e) {
            IFLogger.error("Error in select fr_offline_entry_page_content");
        }
    }


    /**
     * Upserts the form page for one entry-info id; unlike report pages, the JSON text is stored as
     * is, without escaping or blob conversion, and the id is a string bound through toArgs.
     */
    public void cacheEntryInfoFormPage(String currentEntryInfoID, JSONObject currentPageJSON) {
        ContentValues cv = new ContentValues();
        cv.put("entryinfoid", currentEntryInfoID);
        if (currentPageJSON != null) {
            cv.put("content", currentPageJSON.toString());
        } else {
            cv.put("content", "");
        }
        cv.put("time", new Date().toString());
        try {
            String where = "select id, entryinfoid, content, time from  fr_offline_entry_form_content where entryinfoid = ?";
            Cursor cursor = db.rawQuery(where, toArgs(currentEntryInfoID));
            int count = cursor.getCount();
            boolean update = false;
            if (count > 0) {
                cursor.moveToFirst();
                update = true;
                for (int i = 0; i < count; i++) {
                    try {
                        this.update4Table("fr_offline_entry_form_content", cv, "id=?", new String[]{cursor.getInt(0) + ""});
                    } catch (Exception e) {
                        IFLogger.error("Error in update4Table fr_offline_entry_form_content  data");
                    }
                    cursor.moveToNext();
                }
            }
            if (!update) {
                this.insert4Table("fr_offline_entry_form_content", cv);
            }
            cursor.close();
        } catch (Exception e) {
            IFLogger.error("Error in select fr_offline_entry_form_content data");
        }
    }


    /**
     * Upserts one chart widget keyed by entry-info id and chart name; the current date text goes
     * into the parameters column. The select already filters on chartname, and the loop also
     * requires equalsNoCap to hold before updating a row. Since update is set whenever any row was
     * found, a row that fails that check leads to no update and no insert.
     */
    public void cacheFormChartWidget(int currentEntryInfoID, String chartname, JSONObject currentPageJSON) {
        ContentValues cv = new ContentValues();
        cv.put("entryinfoid", currentEntryInfoID);
        cv.put("chartname", chartname);
        if (currentPageJSON != null) {
            cv.put("content", currentPageJSON.toString());
        } else {
            cv.put("content", "");
        }
        cv.put("parameters", new Date().toString());
        try {
            String where = "select id, entryinfoid, chartname, content, parameters from  fr_offline_entry_form_chart where entryinfoid = '" + currentEntryInfoID + "' and chartname = ?";
            Cursor cursor = db.rawQuery(where, toArgs(chartname));
            int count = cursor.getCount();
            boolean update = false;
            if (count > 0) {
                cursor.moveToFirst();
                update = true;
                for (int i = 0; i < count; i++) {
                    String tempChartName = cursor.getString(2);
                    if (IFComparatorUtils.equalsNoCap(tempChartName, chartname)) {
                        try {
                            this.update4Table("fr_offline_entry_form_chart", cv, "id=?", new String[]{cursor.getInt(0) + ""});
                        } catch (Exception e) {
                            IFLogger.error("Error in update4Table fr_offline_entry_form_chart");
                        }
                    }
                    cursor.moveToNext();
                }
            }
            if (!update) {
                this.insert4Table("fr_offline_entry_form_chart", cv);
            }
            cursor.close();
        } catch (Exception e) {
            IFLogger.error("Error in selectfr_offline_entry_form_chart");
        }
    }

    /**
     * Returns an object that is empty when no row matches. On a hit it holds the row id, the two
     * arguments echoed back, and content parsed as a JSON object when non-empty. The result is
     * also written to the log at error level on every call.
     */
    public JSONObject getFormChartWidget(int currentEntryInfoID, String chartname) {
        JSONObject currentChartJSON = new JSONObject();
        try {
            String sql = "select id, entryinfoid, chartname, content, parameters from fr_offline_entry_form_chart where entryinfoid = '" + currentEntryInfoID + "' and chartname = ?";
            Cursor cursor = db.rawQuery(sql, toArgs(chartname));
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                try {
                    currentChartJSON.put("id", cursor.getInt(0));
                    currentChartJSON.put("entryinfoid", currentEntryInfoID);
                    currentChartJSON.put("chartname", chartname);
                    String contentString = cursor.getString(3);
                    if (IFStringUtils.isNotEmpty(contentString)) {
                        currentChartJSON.put("content", new JSONObject(contentString));
                    }
                } catch (Exception e) {
                    IFLogger.error("Error in select fr_offline_entry_form_chart data");
                }
            }
            cursor.close();
        } catch (Exception e) {
            IFLogger.error("Error in select fr_offline_entry_form_chart data");
        }
        IFLogger.error(currentChartJSON.toString());
        return currentChartJSON;
    }

    /**
     * Upserts one report widget page keyed by entry-info id, report name and page number; the
     * content is stored as plain JSON text without escaping or blob conversion, and the date text
     * goes into parameters.
     */
    public void cacheFormReportWidget(int currentEntryInfoID, String reportname, int pagenumber, JSONObject currentPageJSON) {
        ContentValues cv = new ContentValues();
        cv.put("entryinfoid", currentEntryInfoID);
        cv.put("reportname", reportname);
        cv.put("pagenumber", pagenumber);
        if (currentPageJSON != null) {
            cv.put("content", currentPageJSON.toString());
        } else {
            cv.put("content", "");
        }
        cv.put("parameters", new Date().toString());
        try {
            String where = "select id, entryinfoid, reportname, pagenumber, content, parameters from fr_offline_entry_form_report where entryinfoid = '" + currentEntryInfoID + "' and reportname = ? and pagenumber = '" + pagenumber + "'";
            Cursor cursor = db.rawQuery(where, toArgs(reportname));
            int count = cursor.getCount();
            boolean update = false;
            if (count > 0) {
                cursor.moveToFirst();
                update = true;
                for (int i = 0; i < count; i++) {
                    try {
                        this.update4Table("fr_offline_entry_form_report", cv, "id=?", new String[]{cursor.getInt(0) + ""});
                    } catch (Exception e) {
                        IFLogger.error("Error in update4Table fr_offline_entry_form_report  data");
                    }
                    cursor.moveToNext();
                }
            }
            if (!update) {
                this.insert4Table("fr_offline_entry_form_report", cv);
            }
            cursor.close();
        } catch (Exception e) {
            IFLogger.error("Error in select fr_offline_entry_form_report");
        }
    }


    /**
     * Reads back what cacheFormReportWidget stored for the same id, widget name and page, parsing
     * it directly as JSON; it returns null when no row matches or the text does not parse.
     */
    public JSONObject getFormWidgetReportPage(int currentEntryInfoID, String widgetname, int currentPageIndex) {
        try {
            String sql = "select id, entryinfoid, pagenumber, content from fr_offline_entry_form_report where entryinfoid = '" + currentEntryInfoID + "' and pagenumber = '" + currentPageIndex + "' and reportname = ?";
            Cursor cursor = db.rawQuery(sql, toArgs(widgetname));
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                try {
                    String contentString = cursor.getString(3);
                    JSONObject currentPageJSON = new JSONObject(contentString);
                    cursor.close();
                    return currentPageJSON;
                } catch (Exception e) {
                    IFLogger.error("Error in select entryinfopage data");
                }
            }
            cursor.close();
        } catch (Exception e) {
            IFLogger.error("Error in select fr_offline_entry_form_report data");
        }
        return null;
    }


    /**
     * Upserts one chart keyed by entry-info id, chart id and chart index. Unlike the other
     * upserts, only the first matching row is updated, and the parameters column is not set here.
     */
    public void cacheEntryInfoChart(int currentEntryInfoID, String currentChartID, int currentChartIndex, JSONObject currentChartJSON) {
        ContentValues cv = new ContentValues();
        cv.put("entryinfoid", currentEntryInfoID);
        cv.put("chartid", currentChartID);
        cv.put("chartindex", currentChartIndex);
        if (currentChartJSON != null) {
            cv.put("content", currentChartJSON.toString());
        } else {
            cv.put("content", "");
        }
        try {
            String where = "select id, entryinfoid, chartid, chartindex, content, parameters from fr_offline_entry_chart where entryinfoid = '" + currentEntryInfoID + "' and chartid = ? and chartindex = '" + currentChartIndex + "'";
            Cursor cursor = db.rawQuery(where, toArgs(currentChartID));
            int count = cursor.getCount();
            boolean update = false;
            if (count > 0) {
                cursor.moveToFirst();
                update = true;
                try {
                    this.update4Table("fr_offline_entry_chart", cv, "id=?", new String[]{cursor.getInt(0) + ""});
                } catch (Exception e) {
                    IFLogger.error("Error in update4Table fr_offline_entry_chart");
                }
            }
            if (!update) {
                this.insert4Table("fr_offline_entry_chart", cv);
            }
            cursor.close();
        } catch (Exception e) {
            IFLogger.error("Error in select fr_offline_entry_chart");
        }
    }

    /**
     * Returns an empty object on a miss. On a hit it holds the row id, the three key arguments and
     * content parsed as JSON when non-empty; the parameters column is selected but not read.
     */
    public JSONObject getEntryinfoChart(int currentEntryInfoID, String currentChartID, int currentChartIndex) {
        JSONObject currentChartJSON = new JSONObject();
        try {
            String sql = "select id, entryinfoid, chartid, chartindex, content, parameters from fr_offline_entry_chart where entryinfoid = '" + currentEntryInfoID + "' and chartid = ? and chartindex = '" + currentChartIndex + "'";
            Cursor cursor = db.rawQuery(sql, toArgs(currentChartID));
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                try {
                    currentChartJSON.put("id", cursor.getInt(0));
                    currentChartJSON.put("entryinfoid", currentEntryInfoID);
                    currentChartJSON.put("chartid", currentChartID);
                    currentChartJSON.put("chartindex", currentChartIndex);
                    String contentString = cursor.getString(4);
                    if (IFStringUtils.isNotEmpty(contentString)) {
                        currentChartJSON.put("content", new JSONObject(contentString));
                    }
                } catch (Exception e) {
                    IFLogger.error("Error in select fr_offline_entry_chart data");
                }
            }
            cursor.close();
        } catch (Exception e) {
            IFLogger.error("Error in select fr_offline_entry_chart data");
        }
        return currentChartJSON;
    }

    /**
     * Collects the ids of every entry-info row for this server id and user name, in cursor order;
     * an empty serverid returns an empty list without querying.
     */
    public List<Integer> getEntryInfoIds(Context context, String serverid, String username) {
        List<Integer> idlist = new ArrayList<Integer>();
        if (!IFStringUtils.isEmpty(serverid)) {
            Cursor cursor;
            try {
                cursor = db.rawQuery("select id from fr_offline_entry_info where serverid = ? and username = ?", toArgs(serverid, username));
                while (cursor.moveToNext()) {
                    idlist.add(cursor.getInt(0));
                }
                cursor.close();
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
        return idlist;
    }

    /**
     * 通过服务器或网址，账号，templateID获取entryInfoID
     *
     * @param serverid   服务器ID
     * @param username   用户名
     * @param templateid templateID
     * @return entryInfoID
     */
    public int getEntryInfoId(Context context, String serverid, String username, String templateid) {
        // Stays -1 when serverid is empty, when no row matches, or when the query throws;
        // otherwise the loop reads the first row and breaks, so with duplicates the first id
        // returned by the cursor wins.
        int id = -1;
        if (!IFStringUtils.isEmpty(serverid)) {
            Cursor cursor;
            try {
                cursor = db.rawQuery("select id from fr_offline_entry_info where serverid = ? and username = ? and entryid = ?", toArgs(serverid, username, templateid));
                while (cursor.moveToNext()) {
                    id = cursor.getInt(0);
                    break;
                }
                cursor.close();
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
                id = -1;
            }
        }
        return id;
    }

    /**
     * 收藏缓存所有信息列表
     */
    public List<String> getTempStorageInfo(Context context, String serverurl, String username) {
        // Each list element is a JSON string of the form
        // {"reportlet":..,"entryid":..,"data":[{"title":..,"errorinfo":..}]}. errorinfo is only
        // unescaped with recoverDBSafeString, matching insertTempStorageData, which escapes it but
        // never moves it to a blob file; tempdata is not read here.
        List<String> templist = new ArrayList<String>();
        if (!IFStringUtils.isEmpty(serverurl)) {
            Cursor cursor;
            try {
                cursor = db.rawQuery("select reportlet,entryid,title,errorinfo from fr_offline_tempstorage where serverurl = ? and username = ?", toArgs(serverurl, username));
                while (cursor.moveToNext()) {
                    JSONObject data = new JSONObject();
                    data.put("reportlet", cursor.getString(0));
                    data.put("entryid", cursor.getString(1));
                    JSONObject entryObj = new JSONObject();
                    entryObj.put("title", cursor.getString(2));
                    entryObj.put("errorinfo", recoverDBSafeString(cursor.getString(3)));
                    JSONArray inline = new JSONArray();
                    inline.put(entryObj);
                    data.put("data", inline);
                    templist.add(data.toString());
                }
                cursor.close();
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
        return templist;
    }

    /**
     * 获取当前页面下的所有的收藏名称
     */
    public List<String> getTempStorageNames(Context context, String serverurl, String username, String entryid) {
        // Lists every title saved for this server, user and entryid; an empty serverurl returns an
        // empty list without querying.
        List<String> names = new ArrayList<String>();
        if (!IFStringUtils.isEmpty(serverurl)) {
            try {
                Cursor cursor = db.rawQuery("select title from fr_offline_tempstorage where serverurl = ? and username = ? and entryid = ?", toArgs(serverurl, username, entryid));
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
                cursor.close();
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
        return names;
    }

    /**
     * 根据template Id查找当前cache数据
     */
    public String getTempStorageData(Context context, String serverurl, String username, String entryid, String title) {
        // Returns "" when serverurl is empty, when nothing matches or on error. On a hit the
        // tempdata goes through recoverSafeString, so a "blob-" name whose file is missing yields
        // null rather than "".
        String data = "";
        if (!IFStringUtils.isEmpty(serverurl)) {
            try {
                Cursor cursor = db.rawQuery("select tempdata from fr_offline_tempstorage where serverurl = ? and username = ? and entryid = ? and title = ?", toArgs(serverurl, username, entryid, title));

                if (cursor.moveToNext()) {
                    data = cursor.getString(0);
                    data = recoverSafeString(data);
                }
                cursor.close();
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
        return data;
    }

    /**
     * 根据reportlet名称查找当前cache数据
     */
    public List<String> getTempStorageData(Context context, String serverurl, String username, String reportlet) {
        // Collects tempdata for every row of this reportlet, one element per row; a missing blob
        // file adds a null element.
        List<String> datas = new ArrayList<String>();
        if (!IFStringUtils.isEmpty(serverurl)) {
            try {
                Cursor cursor = db.rawQuery("select tempdata from fr_offline_tempstorage where serverurl = ? and username = ? and reportlet = ?", toArgs(serverurl, username, reportlet));
                while (cursor.moveToNext()) {
                    // These values are unescaped and blob-resolved through recoverSafeString.
                    datas.add(recoverSafeString(cursor.getString(0)));
                }
                cursor.close();
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
        return datas;
    }

    /**
     * 向收藏中插入数据
     */
    public void insertTempStorageData(Context context, String serverurl, String username, String reportlet, String entryid, String title, String errorinfo, String tempdata) {
        // An errorinfo of "[]" is stored as "", so an empty error list and no error list read back
        // the same. errorinfo is only escaped, while tempdata goes through getSafeString and may
        // be replaced by a blob file name. All values are bound, and nothing is written when
        // serverurl is empty.
        if (!IFStringUtils.isEmpty(serverurl)) {
            if (IFComparatorUtils.equals(errorinfo, "[]")) {
                errorinfo = "";
            }
            db.execSQL("insert into fr_offline_tempstorage(serverurl, username, reportlet,entryid, title, errorinfo, tempdata) values (?, ?, ?, ?, ?,?, ?)", new Object[]{serverurl, username, reportlet, entryid, title, getDBSafeString(errorinfo), getSafeString(tempdata)});
        }
    }

    public void insertTempStorageData(Context context, String reportlet, String entryid, String title, String errorinfo, String tempdata) {
        // Fills in the server URL from IFBaseFSConfig.getBaseServerURL() and the user from
        // getCurrentUser().
        this.insertTempStorageData(context, IFBaseFSConfig.getBaseServerURL(), IFBaseFSConfig.getCurrentUser(), reportlet, entryid, title, errorinfo, tempdata);
    }

    public void insertTempStorageData(Context context, String reportlet, String entryid, String title, String tempdata) {
        // Same as the overload above with an empty errorinfo.
        this.insertTempStorageData(context, IFBaseFSConfig.getBaseServerURL(), IFBaseFSConfig.getCurrentUser(), reportlet, entryid, title, "", tempdata);
    }

    /**
     * 根据title和entryid删除收藏缓存
     */
    public void deleteTempStorage(Context context, String serverurl, String username, String entryid, String title) {
        // An empty entryid removes every saved entry of this server and user; otherwise only the
        // row with this entryid and title goes. deleteBlobFile runs before the delete because it
        // reads the blob file names from the rows about to be removed.
        if (!IFStringUtils.isEmpty(serverurl)) {
            if (IFStringUtils.isEmpty(entryid)) {
                this.deleteBlobFile("fr_offline_tempstorage", "tempdata", "where serverurl = ? and username = ?", toArgs(serverurl, username));
                db.execSQL("delete from fr_offline_tempstorage where serverurl = ? and username = ?", toArgs(serverurl, username));
            } else {
                this.deleteBlobFile("fr_offline_tempstorage", "tempdata", "where serverurl = ? and username = ? and entryid = ? and title = ?", toArgs(serverurl, username, entryid, title));
                db.execSQL("delete from fr_offline_tempstorage where serverurl = ? and username = ? and entryid = ? and title = ?", toArgs(serverurl, username, entryid, title));
            }

        }
    }

    /**
     * 根据title和entryid更新数据
     */
    public void updateTempStorage(Context context, String serverurl, String username, String entryid, String title, String errorinfo, String tempdata) {
        // "[]" in errorinfo becomes "" as on insert, and an empty entryid or serverurl makes the
        // call a no-op.
        if (!IFStringUtils.isEmpty(serverurl)) {
            if (IFComparatorUtils.equals(errorinfo, "[]")) {
                errorinfo = "";
            }
            // Rows are matched by entryid, title, serverurl and username.
            if (IFStringUtils.isNotEmpty(entryid)) {
                // tempdata is escaped with getDBSafeString but not passed through
                // getSizeSafeString, so it is stored inline at any size, and a blob file the row
                // pointed to before stays on disk. It is spliced into a quoted literal, where the
                // doubled quotes from getDBSafeString become single quotes in the stored value,
                // while errorinfo is bound and keeps its doubled quotes.
                db.execSQL("update fr_offline_tempstorage set errorinfo = ?,tempdata = '" + getDBSafeString(tempdata) + "' where entryid = ? and title = ? and serverurl = ? and username = ?", toArgs(getDBSafeString(errorinfo), entryid, title, serverurl, username));
            }
        }
    }

    public void updateTempStorage(Context context,String entryid, String title, String tempdata) {
        // Uses the base server URL and current user and clears errorinfo to "".
        this.updateTempStorage(context, IFBaseFSConfig.getBaseServerURL(), IFBaseFSConfig.getCurrentUser(), entryid, title, "", tempdata);
    }

    /**
     * 根据title和entryid更新错误信息
     */
    public void updateTempErrorInfo(String serverurl, String username, String entryid, String title, String errorinfo) {
        // Changes only errorinfo, spliced into the SQL text after getDBSafeString; rows are
        // matched by entryid, title, server URL and user name, and an empty entryid or serverurl
        // does nothing.
        if (!IFStringUtils.isEmpty(serverurl)) {
            if (IFComparatorUtils.equals(errorinfo, "[]")) {
                errorinfo = "";
            }
            if (IFStringUtils.isNotEmpty(entryid)) {
                db.execSQL("update fr_offline_tempstorage set errorinfo ='" + getDBSafeString(errorinfo) + "' where entryid = ? and title = ? and serverurl = ? and username = ?", toArgs(entryid, title, serverurl, username));
            }
        }
    }

    /**
     * 删除用户对应企业号下的所有缓存
     */
    public void deleteCurrentServerUserCache() {
        // Server URL, user name and cache server id come from the IFLoginInfo of the device
        // context; nothing is removed unless both URL and user name are non-empty.
        IFLoginInfo info = IFLoginInfo.getInstance(IFContextManager.getDeviceContext());
        String username = info.getUsername();
        String currentUrl = info.getServerUrl();
        int currentServerid = info.getCacheServerID();
        if (!IFStringUtils.isEmpty(currentUrl) && !IFStringUtils.isEmpty(username)) {
            try {
                // Tracks entry-info ids already handled so that a repeated id does not run the
                // delete statements a second time.
                HashMap<Integer, Integer> deleteEntryHash = new HashMap<Integer, Integer>();
                Cursor cursor = db.rawQuery("select id, serverid, username from fr_offline_entry_info where username = ? and serverid = '" + currentServerid + "'", toArgs(username));
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        int entryinfoID = cursor.getInt(0);
                        if (!deleteEntryHash.containsKey(entryinfoID)) {
                            deleteEntryHash.put(entryinfoID, entryinfoID);
                            // Blob files for page content are removed before their rows, since the
                            // rows hold the only record of the file names; the other child tables
                            // never store blob names.
                            deleteBlobFile("fr_offline_entry_page_content", "content", "where entryinfoid = '" + entryinfoID + "'", null);
                            db.execSQL("delete from fr_offline_entry_page_content where entryinfoid = '" + entryinfoID + "'");
                            db.execSQL("delete from fr_offline_entry_chart where entryinfoid = '" + entryinfoID + "'");
                            db.execSQL("delete from fr_offline_entry_form_content where entryinfoid = '" + entryinfoID + "'");
                            db.execSQL("delete from fr_offline_entry_form_chart where entryinfoid = '" + entryinfoID + "'");
                            db.execSQL("delete from fr_offline_entry_form_report where entryinfoid = '" + entryinfoID + "'");
                        }
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                // The entry-info rows go last, after every child table has been cleared for each
                // id. The statements are not in a transaction, so an exception midway leaves the
                // earlier deletes in place.
                db.execSQL("delete from fr_offline_entry_info where serverid = '" + currentServerid + "' and username = ?", toArgs(username));
            } catch (Exception e) {
                IFLogger.error("Error in delete cache data");
            }
        }
    }

    /**
     * 获取当前用户所有的离线entryid
     */
    public List<String> getCacheOffLineEntryinfoidList() {
        // Collects the entryid column, not the numeric id, of every entry-info row for the
        // logged-in user and cached server id; it returns an empty list when login info lacks URL
        // or user name or the query fails.
        List<String> cacheEntryinfoidList = new ArrayList<String>();
        IFLoginInfo info = IFLoginInfo.getInstance(IFContextManager.getDeviceContext());
        String username = info.getUsername();
        String currentUrl = info.getServerUrl();
        int currentServerid = info.getCacheServerID();
        if (!IFStringUtils.isEmpty(currentUrl) && !IFStringUtils.isEmpty(username)) {
            try {
                Cursor cursor = db.rawQuery("select entryid, serverid, username from fr_offline_entry_info where username = ? and serverid = '" + currentServerid + "'", toArgs(username));
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        String entryinfoID = cursor.getString(0);
                        cacheEntryinfoidList.add(entryinfoID);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            } catch (Exception e) {
                IFLogger.error("Error in delete cache data");
            }
        }
        return cacheEntryinfoidList;
    }

    public void insertWidgetData(Context context, int entryInfoId, int col, int row, int reportIndex, String content) {
        // A negative entry-info id or empty content makes this a no-op. The numbers are
        // concatenated as quoted literals and only content is bound.
        if (entryInfoId >= 0
                && !IFStringUtils.isEmpty(content)) {
            db.execSQL("insert into fr_offline_entry_write_widget (entryinfoid, col, row, reportindex, content) " +
                    "values ('" + entryInfoId + "', '" + col + "', '" + row + "', '" + reportIndex + "', ?)", toArgs(content));
        }
    }

    public void deleteWidgetData(Context context, int entryInfoId, int col, int row, int reportIndex) {
        // Removes the value for one cell, matched by entry-info id, column, row and report index;
        // a negative id does nothing.
        if (entryInfoId >= 0) {
            db.execSQL("delete from fr_offline_entry_write_widget where entryinfoid = '" + entryInfoId + "'" +
                    "and col= '" + col + "'" +
                    "and row = '" + row + "'" +
                    "and reportindex =  '" + reportIndex + "'");
        }
    }

    public void updateWidgetData(Context context, int entryInfoId, int col, int row, int reportIndex, String content) {
        // Replaces the content of an existing cell row only; when no row matches, nothing is
        // inserted, so callers must insert first.
        if (entryInfoId >= 0
                && !IFStringUtils.isEmpty(content)) {
            db.execSQL("update fr_offline_entry_write_widget set content = ? " +
                    "where entryinfoid = '" + entryInfoId + "'" +
                    "and col=  '" + col + "'" +
                    "and row =  '" + row + "'" +
                    "and reportindex = '" + reportIndex + "'", toArgs(content));
        }
    }

    /**
     * 获取控件数据
     */
    public String getWidgetData(Context context, int entryInfoId, int col, int row, int reportIndex) {
        // Returns "" for a negative id, an empty result or a query error, otherwise the stored
        // content of the first matching row.
        String content = "";
        if (entryInfoId >= 0) {
            try {
                Cursor cursor = db.rawQuery("select content from fr_offline_entry_write_widget where entryinfoid = '" + entryInfoId + "'" +
                        "and col=  '" + col + "'" +
                        "and row =  '" + row + "'" +
                        "and reportindex =  '" + reportIndex + "'", null);
                if (!cursor.moveToFirst()) {
                    content = "";
                } else {
                    content = cursor.getString(0);
                }
                cursor.close();
            } catch (Exception e) {
                IFLogger.error("error while getting widget data in IFCacheManager.getWidgetData(): " + e.getMessage());
                content = "";
            }
        }

        return content;
    }

    public void closeDB() {
        // Called by insertOrUpdateBatch always, by getSelectMap on a hit and by getCoverById after
        // a successful query.
        this.db.close();
    }

    // 将查询参数转为绑定参数，null 按字符串 "null" 处理
    private static String[] toArgs(Object... values) {
        // Each value is converted with String.valueOf, so an int id 7 becomes "7" and matches a
        // column compared against the text '7'.
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    // SQLite字符转义，所有关键字均需要被转义

    /**
     * 数据库安全字符串处理，将一些敏感字符进行处理
     *
     * @param value 传入的内容
     * @return 返回安全后的数据
     */
    private String getDBSafeString(String value) {
        // Order matters: "/" is doubled before the later replacements add new slashes, so only
        // slashes already in the input are doubled. Example: "a_b'c" becomes "a/_b''c", and "x/y"
        // becomes "x//y". A null or empty value becomes "".
        if (IFStringUtils.isNotEmpty(value)) {
            value = value.replace(DB_SAFE_STRING, DB_CONFUSE_STRING);
            value = value.replace("/", "//");
            value = value.replace("'", "''");
            value = value.replace("[", "/[");
            value = value.replace("]", "/]");
            value = value.replace("%", "/%");
            value = value.replace("&", "/&");
            value = value.replace("_", "/_");
            value = value.replace("(", "/(");
            value = value.replace(")", "/)");
        } else {
            value = "";
        }
        return value;
    }

    // 恢复安全数据库字符串需要将以上特殊处理的全部恢复回来
    private String recoverDBSafeString(String value) {
        if (IFStringUtils.isNotEmpty(value)) {
            // Reverses getDBSafeString. Example: "a/_b''c" gives "a_b'c" through the "''" step and
            // then the "/_" step.
            value = value.replace(DB_SAFE_STRING, DB_CONFUSE_STRING);
            value = value.replace("//", "/");
            value = value.replace("''", "'");
            value = value.replace("/[", "[");
            value = value.replace("/]", "]");
            value = value.replace("/%", "%");
            value = value.replace("/&", "&");
            value = value.replace("/_", "_");
            value = value.replace("/(", "(");
            value = value.replace("/)", ")");
        } else {
            value = "";
        }
        return value;
    }

    // 如果很长，就换成blobFile，然后数据库里放blob-MD5的文件名
    private String getSizeSafeString(String value) {
        // Text under 1572864 bytes in the platform default encoding is returned unchanged;
        // anything larger is written to a file named from its MD5 digest, and only that name is
        // returned for storage.
        if (value.getBytes().length < 1048576 * 1.5) {
            return value;
        } else {
            String md5str;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(value.getBytes());
                byte b[] = md.digest();
                StringBuilder buf = new StringBuilder();
                for (int offset = 0; offset < b.length; offset++) {
                    // Java bytes are signed, so a negative byte is shifted into 0..255; a single
                    // zero is prepended below 16 so every byte gives two hex digits, e.g. -1 gives
                    // "ff" and 5 gives "05", and the digest gives 32 characters.
                    int i = b[offset];
                    if (i < 0)
                        i += 256;
                    if (i < 16)
                        buf.append('0');
                    buf.append(Integer.toHexString(i));
                }
                md5str = buf.toString();
            } catch (NoSuchAlgorithmException e) { // 不会真的发生
                // If MD5 is unavailable, the decimal String.hashCode is used instead, which may
                // begin with "-".
                md5str = String.valueOf(value.hashCode());
            }
            md5str = "blob-" + md5str;
            // Identical text maps to the same file name, so writing it again overwrites the same
            // file and does not create a second one.
            String fileName = context.getFilesDir() + File.separator + md5str;
            IFFileUtils.writeBytes(fileName, value.getBytes());
            return md5str;
        }
    }

    // blob文件不存在时返回null
    private String recoverSizeString(String value) {
        String result;
        // Only values starting with "blob-" are treated as file names; every other value,
        // including "", is returned unchanged.
        if (value.startsWith("blob-")) {
            String blobFile = context.getFilesDir() + File.separator + value;
            File file = new File(blobFile);
            if (file.exists()) {
                // The bytes are decoded with the platform default charset, the same one
                // getSizeSafeString used to encode them.
                result = new String(IFFileUtils.getBytes(blobFile));
            } else {
                IFLogger.error("Blob File may be deleted");
                result = null;
            }
        } else {
            result = value;
        }
        return result;
    }

    /**
     * 获取放到sqlite中的安全字符串
     *
     * @param value 需要进行安全检查的数据
     * @return 处理后的安全数据
     */
    private String getSafeString(String value) {
        // Size handling runs first so that a large value is replaced by its file name before
        // escaping; the name contains no character that getDBSafeString changes.
        return getDBSafeString(getSizeSafeString(value));
    }

    // 恢复顺序与获取顺序相反，但是都要做
    // 如果sqlite里面是null，给空过去
    private String recoverSafeString(String value) {
        // Unescaping runs before the blob check, so "blob-" names are matched on their recovered
        // form.
        return recoverSizeString(recoverDBSafeString(value));
    }

    /**
     * 删除指定条件的blob文件
     *
     * @param databaseName  数据库名称
     * @param contentColumnName  内容对应的列名
     * @param whereClause 条件
     * @param whereArgs 条件中的绑定参数
     */
    private void deleteBlobFile(String databaseName, String contentColumnName, String whereClause, String[] whereArgs) {

        // databaseName is used as a table name. The whereClause must include its own "where"
        // keyword and is appended after a space, with whereArgs bound to its placeholders.
        Cursor cursor = db.rawQuery("select " + contentColumnName + " from " + databaseName + " " + whereClause, whereArgs);

        while (cursor.moveToNext()) {
            try {
                // A null content makes startsWith throw; the per-row catch logs it and the loop
                // goes on to the next row.
                String content = cursor.getString(0);
                if (content.startsWith("blob-")) {
                    File oldContentFile = new File(this.context.getFilesDir() + File.separator + content);
                    if (oldContentFile.exists()) {
                        oldContentFile.delete();
                    }
                }
            } catch (Exception e) {
                IFLogger.error("Error in delete blob file");
            }
        }
        cursor.close();
    }
}
