/*
 * Image loading listener that fades an image in only the first time a given URI finishes loading,
 * shared through one default instance. The URIs already seen are kept in a synchronized set that
 * only grows, so each URI fades at most once per process.
 */
package com.alsavo.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片第一次显示时淡入
 */
public class DDFirstFadeInDisplay extends SimpleImageLoadingListener {
    private static final DDFirstFadeInDisplay DEFAULT = new DDFirstFadeInDisplay();
    private final Set<String> displayed = Collections.synchronizedSet(new HashSet<String>());

    public static DDFirstFadeInDisplay getDefaultListener() {
        return DEFAULT;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Set.add returns true only for a URI not yet recorded, so later loads of the same image,
        // as when a list row is rebound, show without animation; a null bitmap neither animates
        // nor marks the URI. The view must be an ImageView, since it is cast for the 500 ms fade.
        if (loadedImage != null && displayed.add(imageUri)) {
            FadeInBitmapDisplayer.animate((ImageView) view, 500);
        }
    }
}
