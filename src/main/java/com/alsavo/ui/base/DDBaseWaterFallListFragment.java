/*
 * Shows list items in two vertical columns inside a pull-to-refresh scroll view, with a cover
 * layer for loading, empty and failure states. Each new item goes to whichever column is currently
 * shorter by measured height. onLoadMore builds the listcontents URL and fetches it over HTTP. For
 * a refresh it first draws any cached answer for the same URL. showItems parses the listData
 * array, clears the columns on a refresh and places the items. count and heights are shared
 * between the two methods: count is the offset of the next page and also the position handed to
 * each holder.
 */
package com.alsavo.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.RequestCallBack;
import com.alsavo.commons.bean.DDListItemBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.view.DDCoverLayer;
import com.alsavo.utils.DDJsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

/**
 * 瀑布流列表: 两列, 每项放到较短的一列; 下拉刷新, 上拉加载更多
 */
public abstract class DDBaseWaterFallListFragment extends DDBaseListFragment implements
        PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private PullToRefreshScrollView scrollView;
    private DDCoverLayer coverLayer;
    private final LinearLayout[] columns = new LinearLayout[2];
    /**
     * Running pixel height of each column, using items measured at half the screen width; reset
     * only by a refresh.
     */
    private final int[] heights = new int[2];
    /**
     * Number of items shown across both columns; it is the next page's from value and each new
     * item's position.
     */
    private int count;

    public abstract ViewHolder getItemView();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        FrameLayout root = new FrameLayout(mContext);
        root.setPadding(0, DDScreenUtils.to320(listConfig.listPaddingTop), 0, DDScreenUtils.to320(module.uiPaddingBottom));
        scrollView = new PullToRefreshScrollView(mContext);
        // BOTH turns on pull-down, which reloads from 0, and pull-up, which asks for the page
        // starting at count.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
        LinearLayout row = new LinearLayout(mContext);
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new LinearLayout(mContext);
            columns[i].setOrientation(LinearLayout.VERTICAL);
            row.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        scrollView.getRefreshableView().addView(row);
        root.addView(scrollView);
        coverLayer = new DDCoverLayer(mContext, null);
        coverLayer.setProgressBarColor(module.getThemeColor());
        // Tapping either the empty text or the failure text retries with a full refresh.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadMore(true);
            }
        };
        coverLayer.setFailureClickListener(listener);
        coverLayer.setEmptyClickListener(listener);
        root.addView(coverLayer);
        // The first load starts while the view is still being built. coverLayer and scrollView
        // must already exist at this point, because onLoadMore and its callbacks use them.
        onLoadMore(true);
        return root;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        onLoadMore(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        onLoadMore(false);
    }

    /** 加入列表数据, 返回加入的项数 */
    private int showItems(String data, boolean isRefresh) {
        if (isRefresh) {
            // A refresh resets count and both heights, so placement starts again from column 0.
            count = heights[0] = heights[1] = 0;
            columns[0].removeAllViews();
            columns[1].removeAllViews();
        }
        List<DDListItemBean> items = DDJsonUtils.parseList(DDJsonUtils.parseJsonBykey(data, "listData"), DDListItemBean.class);
        // When parseList returns null, it counts as zero items; on a refresh the columns have
        // still been cleared.
        int size = items == null ? 0 : items.size();
        for (int i = 0; i < size; i++) {
            ViewHolder holder = getItemView();
            holder.setData(count++, items.get(i));
            // The item is measured at exactly half the screen width with unlimited height, so its
            // height is known before it is added to a column.
            holder.holder.measure(View.MeasureSpec.makeMeasureSpec(DDScreenUtils.WIDTH / 2, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Ties go to column 0. Example: heights 300 and 250 put the item in column 1; if it
            // measures 120, the heights become 300 and 370 and the next item goes to column 0.
            int c = heights[0] <= heights[1] ? 0 : 1;
            columns[c].addView(holder.holder);
            heights[c] += holder.holder.getMeasuredHeight();
        }
        return size;
    }

    private void onLoadMore(final boolean isRefresh) {
        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add(module.id);
        builder.add("/listcontents?");
        builder.add("column_id", module.cId);
        // A refresh always asks from 0; a load-more asks from count. For example, after 4 items it
        // sends from=4 with size=20.
        builder.add("from", isRefresh ? 0 : count);
        builder.add("size", 20);
        builder.add("site_id", DDConfig.appConfig.appInfo.siteId);
        final String url = builder.toString();
        if (isRefresh) {
            coverLayer.showLoading();
            // The cover is hidden only if the cache held at least one item; otherwise the loading
            // spinner stays until the answer arrives.
            DDCacheBean cacheBean = DDCacheUtils.readCache(db, url);
            if (cacheBean != null && showItems(cacheBean.getData(), true) > 0) {
                coverLayer.hideAll();
            }
        }
        DDHttp.GET(url, new RequestCallBack<String>() {
            @Override
            protected void onSuccess(int code, String msg, String data) {
                // Returns before touching any view when activityIsNULL() reports true.
                if (activityIsNULL()) {
                    return;
                }
                scrollView.onRefreshComplete();
                coverLayer.hideAll();
                if (isRefresh) {
                    // Only refresh answers are cached, under the same URL the cache read uses, so
                    // the next refresh can draw them first.
                    DDCacheUtils.saveCache(db, new DDCacheBean(url, data));
                }
                // A load-more with no new items shows the "no more data" toast. An empty refresh
                // shows no toast, but count is then 0, so the empty cover appears.
                if (showItems(data, isRefresh) == 0 && !isRefresh) {
                    DDToast.showToast(mContext, "没有更多数据");
                }
                if (count == 0) {
                    coverLayer.showEmpty();
                }
            }

            @Override
            public void onError(NetCode code) {
                // onFail runs first to end the pull and show the toast, and it shows the empty
                // cover when count is 0. This line then replaces that empty cover with the failure
                // cover.
                onFail(code.code, code.codeStr);
                if (!activityIsNULL() && count == 0) {
                    coverLayer.showFailure();
                }
            }

            @Override
            protected void onFail(int code, String msg) {
                if (activityIsNULL()) {
                    return;
                }
                scrollView.onRefreshComplete();
                DDToast.showToast(mContext, msg);
                // With nothing on screen, an answer with a non-OK code leaves the empty cover
                // showing; items already shown, from the cache for example, stay.
                if (count == 0) {
                    coverLayer.showEmpty();
                }
            }
        });
    }
}
