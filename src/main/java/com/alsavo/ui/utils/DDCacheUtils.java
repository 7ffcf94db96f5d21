/*
 * Caches response text by URL in a SQLite table named cache, one row per URL. Callers run
 * CREATE_TABLE first, then read or save through the database they pass in. savetime is stored and
 * returned as text, untouched.
 */
package com.alsavo.ui.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsavo.commons.dbbean.DDCacheBean;

/**
 * 接口数据缓存, 表cache(url, data, savetime)
 */
public class DDCacheUtils {
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS cache (url TEXT PRIMARY KEY, data TEXT, savetime TEXT)";

    public static DDCacheBean readCache(SQLiteDatabase db, String url) {
        // The URL is bound as a parameter, and since it is the primary key at most one row can
        // match.
        Cursor cursor = db.rawQuery("SELECT data, savetime FROM cache WHERE url = ?", new String[]{url});
        try {
            if (!cursor.moveToFirst()) {
                // A URL with no cached row gives null, not an empty bean.
                return null;
            }
            DDCacheBean bean = new DDCacheBean(url, cursor.getString(0));
            bean.savetime = cursor.getString(1);
            return bean;
        } finally {
            // The cursor is closed on every path, including the early null return.
            cursor.close();
        }
    }

    public static void saveCache(SQLiteDatabase db, DDCacheBean bean) {
        ContentValues values = new ContentValues();
        values.put("url", bean.url);
        values.put("data", bean.data);
        values.put("savetime", bean.savetime);
        // replace inserts or overwrites by the url primary key, so saving a URL again swaps in the
        // new data and savetime.
        db.replace("cache", null, values);
    }
}
