/*
 * Application startup: loads the configuration, publishes the API host and screen size,
 * initialises the image loader and HTTP queue, and opens the cache database, all before any
 * activity is created. Later code reads these statics, so the order matters: API_HOST needs the
 * parsed config, and the image loader and HTTP queue must be ready before pages load. getView
 * inflates a layout with the application context.
 */
package com.alsavo.ui.context;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.utils.DDJsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class DDUIApplication extends Application {
    public static DDUIApplication instance;
    /** 接口数据的缓存库 */
    public static SQLiteDatabase db;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try (InputStream in = getAssets().open("config.json")) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token; an empty
            // file makes next() throw NoSuchElementException.
            DDConfig.appConfig = DDJsonUtils.parseBean(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), DDConfig.class);
        } catch (IOException e) {
            // A missing or unreadable asset stops startup, since the rest of the app reads the
            // config.
            throw new IllegalStateException("assets/config.json", e);
        }
        DDConstants.API_HOST = DDConfig.appConfig.apiHost;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixel size at startup; a later rotation does not update these values.
        DDScreenUtils.WIDTH = metrics.widthPixels;
        DDScreenUtils.HEIGHT = metrics.heightPixels;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DDHttp.init(this);
        db = openOrCreateDatabase("dd_cache.db", MODE_PRIVATE, null);
        // Runs the table-creation SQL on every launch, so the statement must accept a table that
        // already exists.
        db.execSQL(DDCacheUtils.CREATE_TABLE);
    }

    public static View getView(int layoutId) {
        // Inflates with no parent, so the root's layout_* attributes are dropped until it is added
        // to a parent with its own params.
        return LayoutInflater.from(instance).inflate(layoutId, null);
    }
}
