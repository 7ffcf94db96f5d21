/*
 * Display options for the image loader: one drawable while loading, another for an empty URI or a
 * failed load, with memory and disk caching on.
 */
package com.alsavo.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 加载中和失败时显示的图
 */
public class DDImageConfig {
    /**
     * Package-private so DDImageLoader in the same package can pass the built options to the
     * loader.
     */
    final DisplayImageOptions options;

    public DDImageConfig(int loadingRes, int failRes) {
        options = new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
                .showImageForEmptyUri(failRes).showImageOnFail(failRes)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }
}
