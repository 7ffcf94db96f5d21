/*
 * Shows list content as horizontally swiped pages, one ItemView6 per entry, with a seek bar that
 * both follows and moves the current page. onLoadMore builds the listcontents URL. On a refresh it
 * first shows cached data, then always fetches from the network and turns the response into
 * component entries (refresh only) plus list entries for the pager adapter. Pulling down reloads
 * from the start, and pulling up asks for the next 20 items. The cover layer shows loading, empty
 * and failure states, and tapping it starts a full refresh.
 */
package com.alsavo.app.list;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.RequestCallBack;
import com.alsavo.commons.bean.DDListItemBean;
import com.alsavo.commons.bean.DDListItemData;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.data.ResultBean;
import com.alsavo.ui.R;
import com.alsavo.ui.base.DDBaseListFragment;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.DDCoverLayer;
import com.alsavo.ui.view.PagerSeekBar;
import com.alsavo.utils.DDJsonUtils;
import com.handmark.pulltorefresh.library.PTRViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;

import java.util.ArrayList;
import java.util.List;

public class ListUI6 extends DDBaseListFragment implements
        PullToRefreshBase.OnRefreshListener2<PTRViewPager> {
    @InjectByName
    private PullToRefreshViewPager ptr_viewpager;
    @InjectByName
    private DDCoverLayer coverlayer_layout;
    @InjectByName
    private PagerSeekBar seek_bar;
    @InjectByName
    private FrameLayout root;
    @InjectByName
    private View bottomMargin;

    private ViewPager viewPager;
    private SamplePagerAdapter adapter;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // This local root shadows the injected field, so the padding set below goes on the
        // inflated layout root, not on the FrameLayout field.
        View root = inflater.inflate(R.layout.dd_list_6, null);
        // Injection must run before any annotated field is used in the lines below.
        Injection.init(this, root);
        ptr_viewpager.setOnRefreshListener(this);
        viewPager = ptr_viewpager.getRefreshableView();
        adapter = new SamplePagerAdapter();
        viewPager.setAdapter(adapter);

        if (module.uiPaddingBottom > 0) {
            bottomMargin.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DDScreenUtils
                    .to320(module.uiPaddingBottom)));
        }

        // Tapping the failure or empty state starts a full refresh.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadMore(true, false);
            }
        };
        coverlayer_layout.setProgressBarColor(module.getThemeColor());
        coverlayer_layout.setFailureClickListener(listener);
        coverlayer_layout.setEmptyClickListener(listener);

        // The first load starts only when listConfig is present; otherwise nothing is fetched
        // until the user pulls.
        if (this.listConfig != null) {
            root.setPadding(0, DDScreenUtils.to320(listConfig.listPaddingTop),
                    0, 0);
            seek_bar.setThumbColor(listConfig.cursorColor.getColor());
            onLoadMore(true, false);
        }

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are numbered from 0, but the thumb shows them from 1.
                seek_bar.setProgress(position, false);
                seek_bar.setThumbText(position + 1 + "");
            }
        });

        seek_bar.setChangeListener(new PagerSeekBar.SeekChangeListener() {
            @Override
            public void change(int progress, int max) {
                // Dragging the seek bar moves the pager, which then fires onPageSelected and
                // updates the thumb again.
                viewPager.setCurrentItem(progress);
            }
        });

        return root;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PTRViewPager> refreshView) {
        onLoadMore(true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PTRViewPager> refreshView) {
        onLoadMore(false, false);
    }

    class SamplePagerAdapter extends PagerAdapter {

        /**
         * appendData and clearData change the list while holding this lock; the read methods do
         * not take it.
         */
        private Object lock = new Object();
        protected List<DDListItemData> items = new ArrayList<DDListItemData>();

        @Override
        public int getCount() {
            return items.size();
        }

        public void appendData(List<DDListItemData> data) {
            synchronized (lock) {
                items.addAll(data);
                notifyDataSetChanged();
            }
        }

        // 列表内容的项数, 不算组件
        public int getListCount() {
            // Only entries with a null cfg are plain list items, because component entries always
            // carry their config. This count is the paging offset. For example, 2 component
            // entries and 20 list items give getCount 22 but a next `from` of 20.
            int count = 0;
            for (DDListItemData item : items) {
                if (item.cfg == null) {
                    count++;
                }
            }
            return count;
        }

        public void clearData() {
            synchronized (lock) {
                items.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Every page gets a new ItemView6 with no recycling; destroyItem removes its view.
            ItemView6 itemView = new ItemView6(mContext, module, listConfig);
            itemView.setData(position, items.get(position).item);
            container.addView(itemView.holder, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return itemView.holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so cleared or appended data always shows.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    // 解析组件数据和列表数据
    private List<DDListItemData> parseComponentsData(String data, boolean isRefresh) {
        List<DDListItemData> items = new ArrayList<DDListItemData>();

        // Component data is read only on refresh. Each configured component whose id maps to a
        // non-empty list becomes one entry holding that whole list.
        if (isRefresh) {
            String cmpData = DDJsonUtils.parseJsonBykey(data, "compData");
            int size = listConfig.components == null ? 0 : listConfig.components
                    .size();
            for (int i = 0; i < size; i++) {
                DDComponentCfg ccfg = listConfig.components.get(i);
                String componentData = DDJsonUtils.parseJsonBykey(cmpData, ccfg.id);
                if (!TextUtils.isEmpty(componentData)) {
                    List<DDListItemBean> cItems = DDJsonUtils.parseList(componentData,
                            DDListItemBean.class);
                    if (cItems != null && cItems.size() > 0) {
                        items.add(new DDListItemData(ccfg, cItems));
                    }
                }
            }
        }

        // Each element of listData becomes its own entry with a null cfg.
        String listData = DDJsonUtils.parseJsonBykey(data, "listData");
        List<DDListItemBean> cItems = DDJsonUtils.parseList(listData,
                DDListItemBean.class);
        if (cItems != null && cItems.size() > 0) {
            for (int i = 0; i < cItems.size(); i++) {
                items.add(new DDListItemData(null, cItems.get(i)));
            }
        }
        return items;
    }

    private void onLoadMore(final boolean isRefresh, boolean isLocal) {
        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add(module.id);
        builder.add("/listcontents?");
        builder.add("column_id", module.cId);
        // A refresh starts at 0; a load-more starts after the list items already held and asks for
        // 20 more.
        builder.add("from", isRefresh ? "0" : adapter.getListCount());
        builder.add("size", 20);
        builder.add("site_id", DDConfig.appConfig.appInfo.siteId);
        final String url = builder.toString();

        // The cache is keyed by the full URL. Cached data is shown at once, and the network
        // request below is still sent.
        if (isRefresh) {
            coverlayer_layout.showLoading();
            DDCacheBean cacheBean = DDCacheUtils.readCache(db, url);
            if (cacheBean != null) {
                final List<DDListItemData> items = parseComponentsData(cacheBean.getData(), isRefresh);
                if (items != null && items.size() > 0) {
                    adapter.clearData();
                    adapter.appendData(items);
                    if (items.size() > 0) {
                        // The seek bar range counts component entries as well as list items.
                        seek_bar.setMaxSize(adapter.getCount());
                        seek_bar.setThumbText("1");
                    }
                    coverlayer_layout.hideAll();
                }
            }
        }

        DDHttp.GET(url, new RequestCallBack<String>() {

            @Override
            public void onResponse(String data) {
                ResultBean bean = new ResultBean(data);
                if (activityIsNULL()) {
                    return;
                }
                // A non-OK result goes to onFail, which shows the message and the empty state only
                // if no page is shown.
                if (bean.code != NetCode.RESULT_OK.code) { // 接口返回错误
                    onFail(bean.code, bean.msg);
                    return;
                }
                final List<DDListItemData> items = parseComponentsData(bean.data, isRefresh);
                coverlayer_layout.hideAll();
                if (isRefresh) {
                    // The old pages are cleared only after a successful response, and the raw data
                    // is saved as the new cache for this URL.
                    adapter.clearData();
                    DDCacheUtils.saveCache(db, new DDCacheBean(url, bean.data));
                }

                // An empty load-more only shows a "no more data" toast. An empty refresh leaves
                // the adapter cleared, which leads to the empty state below.
                if (!isRefresh && items.size() == 0) {
                    DDToast.showToast(mContext, "没有更多数据");
                } else {
                    adapter.appendData(items);
                }

                ptr_viewpager.onRefreshComplete();

                if (adapter.getCount() == 0) {
                    coverlayer_layout.showEmpty();
                } else {
                    seek_bar.setMaxSize(adapter.getCount());
                    // The thumb keeps the current page number, which stays valid after an append.
                    seek_bar.setThumbText((viewPager.getCurrentItem() + 1) + "");
                }
            }

            @Override
            public void onError(NetCode code) {
                if (activityIsNULL()) {
                    return;
                }
                DDToast.showToast(mContext, code.codeStr);
                ptr_viewpager.onRefreshComplete();
                // A network error shows the failure cover only when there are no pages; otherwise
                // the existing pages stay with just a toast.
                if (adapter.getCount() == 0) {
                    coverlayer_layout.showFailure();
                }
            }

            @Override
            protected void onFail(int code, String msg) {
                if (activityIsNULL()) {
                    return;
                }
                DDToast.showToast(mContext, msg);
                ptr_viewpager.onRefreshComplete();
                if (adapter.getCount() == 0) {
                    coverlayer_layout.showEmpty();
                }
            }
        });
    }

}
