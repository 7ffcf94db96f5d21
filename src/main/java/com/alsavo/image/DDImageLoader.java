/*
 * Static entry points that show an image URL in an ImageView through the Universal Image Loader
 * singleton, optionally with a target size and a progress listener. Each overload gets its display
 * options from options, so a null config means caching in memory and on disk with no placeholder
 * images. The singleton must be initialised first, which DDUIApplication.onCreate does before any
 * activity starts.
 */
package com.alsavo.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 图片加载, 基于Universal Image Loader (DDUIApplication中初始化)
 */
public class DDImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView, ImageLoadingListener listener) {
        // Delegates with a null config, so the default options apply.
        loadImage(context, url, imageView, null, listener);
    }

    public static void loadImage(Context context, String url, ImageView imageView, DDImageConfig config,
                                 ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, options(config), listener);
    }

    public static void loadImage(Context context, String url, int width, int height, ImageView imageView,
                                 DDImageConfig config, ImageLoadingListener listener,
                                 ImageLoadingProgressListener progressListener) {
        // Wrapping the view in ImageViewAware allows an explicit ImageSize, so the bitmap is
        // decoded for width by height rather than for the view's measured size.
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options(config),
                new ImageSize(width, height), listener, progressListener);
    }

    private static DisplayImageOptions options(DDImageConfig config) {
        // Builds a new options object on each null-config call rather than sharing one.
        return config == null ? new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()
                : config.options;
    }
}
