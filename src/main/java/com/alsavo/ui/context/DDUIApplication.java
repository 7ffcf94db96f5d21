package com.alsavo.ui.context;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DDUIApplication extends Application {
    private static DDUIApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static View getView(int layoutId) {
        return LayoutInflater.from(instance).inflate(layoutId, null);
    }
}
