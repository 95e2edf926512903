/*
 * Saves and updates server login entries in the fr_server_info SQLite table. Each call opens a new
 * writable database through IFCacheProducer and closes it when done.
 */
package com.fr.android.app.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fr.android.cache.IFCacheProducer;

public class IFServerCacheManager {
	public static SQLiteDatabase createDatabase(Context context) {
		IFCacheProducer producer = new IFCacheProducer(context);
		return producer.getWritableDatabase();
	}

	public static void addServer(Context context, String serverName, String url,
			String username, String password, boolean isDefault) {
		SQLiteDatabase db = createDatabase(context);
		// The leading null fills the first column, and the default flag is stored as 1 or 0.
		db.execSQL("insert into fr_server_info values(null, ?, ?, ?, ?, ?)",
				new Object[] { serverName, url, username, password, Integer.valueOf(isDefault ? 1 : 0) });
		db.close();
	}

	public static void modifyServer(Context context, String name,
			String username, String password) {
		SQLiteDatabase db = createDatabase(context);
		// Rows are matched by name, so every row with that name gets the new credentials, and no
		// match changes nothing.
		db.execSQL(
				"update fr_server_info set username=?, password=? where name=?",
				new Object[] { username, password, name });
		db.close();
	}
}
