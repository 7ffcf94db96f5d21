/*
 * Stacks a pull-to-refresh ListView under a cover layer. It turns pull-down, pull-up and the
 * failure cover's tap into calls to one DataLoadListener, passing true for a refresh and false for
 * a load-more. The caller reports results back through showData, showEmpty or showFailure; each of
 * these picks the cover, and showEmpty and showFailure always end the pull animation. PullListView
 * keeps separate flags for pull-down and pull-up and maps them onto the library's four modes.
 */
package com.alsavo.ui.listview;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alsavo.ui.view.DDCoverLayer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 可下拉刷新、上拉加载更多的列表, 盖着加载中/无内容/失败层
 */
public class ListViewLayout extends FrameLayout implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final PullListView listView;
    private final DDCoverLayer coverLayer;
    /**
     * This must be set before any load, because onRefresh and both pull callbacks call it without
     * checking for null.
     */
    private DataLoadListener<ListViewLayout> listener;

    public ListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new PullListView(context);
        listView.setOnRefreshListener(this);
        addView(listView);
        coverLayer = new DDCoverLayer(context, null);
        coverLayer.setFailureClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying repeats the first load, which shows the loading spinner again.
                firstLoad();
            }
        });
        addView(coverLayer);
    }

    public void setListLoadCall(DataLoadListener<ListViewLayout> listener) {
        this.listener = listener;
    }

    public void setProgressBarColor(int color) {
        coverLayer.setProgressBarColor(color);
    }

    public PullListView getListView() {
        return listView;
    }

    public void setHeaderView(View header) {
        listView.getRefreshableView().addHeaderView(header);
    }

    /** 显示加载中, 调用方设置完后开始加载 */
    public void firstLoad() {
        coverLayer.showLoading();
        // Posting runs the load on a later turn of the looper. That gives the caller time to set
        // the listener, header and adapter after calling firstLoad while the spinner is already
        // showing.
        post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    public void onRefresh() {
        listener.onLoadData(this, true);
    }

    /** 有数据了; complete为false时(缓存)仍在刷新 */
    public void showData(boolean complete) {
        coverLayer.hideAll();
        if (complete) {
            listView.onRefreshComplete();
        }
    }

    public void showEmpty() {
        listView.onRefreshComplete();
        coverLayer.showEmpty();
    }

    public void showFailure() {
        listView.onRefreshComplete();
        coverLayer.showFailure();
    }

    public void updateRefreshTime(String millis) {
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "最后更新: " + DateFormat.format("MM-dd HH:mm", Long.parseLong(millis)));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        listener.onLoadData(this, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        listener.onLoadData(this, false);
    }

    public static class PullListView extends PullToRefreshListView {
        private boolean refreshEnable, loadEnable;

        public PullListView(Context context) {
            super(context);
        }

        public void setPadding(int top, int bottom) {
            getRefreshableView().setPadding(0, top, 0, bottom);
        }

        public void setPullRefreshEnable(boolean enable) {
            refreshEnable = enable;
            updateMode();
        }

        public void setPullLoadEnable(boolean enable) {
            loadEnable = enable;
            updateMode();
        }

        private void updateMode() {
            // Both flags on gives BOTH, refresh only gives PULL_FROM_START, load only gives
            // PULL_FROM_END, and neither gives DISABLED. Both flags start false, so enabling just
            // load gives PULL_FROM_END.
            setMode(refreshEnable ? (loadEnable ? Mode.BOTH : Mode.PULL_FROM_START)
                    : (loadEnable ? Mode.PULL_FROM_END : Mode.DISABLED));
        }

        /** 显示刷新中(不会再次加载) */
        public void showRefreshProgress() {
            setRefreshing();
        }

        public void setAdapter(ListAdapter adapter) {
            getRefreshableView().setAdapter(adapter);
        }

        public void smoothScrollToPosition(int position) {
            getRefreshableView().smoothScrollToPosition(position);
        }
    }
}
