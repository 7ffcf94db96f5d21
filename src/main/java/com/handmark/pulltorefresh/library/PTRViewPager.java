/*
 * Plain ViewPager subclass with no added behavior, created by PullToRefreshViewPager as its inner
 * content.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * PullToRefreshViewPager中的ViewPager
 */
public class PTRViewPager extends ViewPager {

    public PTRViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
