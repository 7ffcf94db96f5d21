/*
 * Wraps a PTRViewPager in the pull-to-refresh base, with horizontal pulls at both ends. The base
 * asks isReadyForPullStart and isReadyForPullEnd whether a drag at an edge may become a refresh or
 * a load-more.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * 横向拉动的ViewPager: 第一页右拉刷新, 最后一页左拉加载更多
 */
public class PullToRefreshViewPager extends PullToRefreshBase<PTRViewPager> {

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // BOTH enables pulls at both the start and the end.
        setMode(Mode.BOTH);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.HORIZONTAL;
    }

    @Override
    protected PTRViewPager createRefreshableView(Context context, AttributeSet attrs) {
        PTRViewPager pager = new PTRViewPager(context, attrs);
        // The layout attrs pass through, and a generated id gives the inner pager a unique id of
        // its own.
        pager.setId(generateViewId());
        return pager;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A start pull is allowed only on the first page.
        return getRefreshableView().getCurrentItem() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        PagerAdapter adapter = getRefreshableView().getAdapter();
        // An end pull is allowed only on the last page. With no adapter it never is, and with an
        // empty adapter the last index is -1, so it never matches.
        return adapter != null && getRefreshableView().getCurrentItem() == adapter.getCount() - 1;
    }
}
