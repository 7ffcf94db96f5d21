/*
 * Runs the launcher screen of DDFragmentActivity, a ViewPager inside a pull-to-refresh view with a
 * PagerSeekBar, against the API server, after editing the server's state. It checks one item per
 * page, loading more by pulling past the last page, the failure cover with retry, the empty cover,
 * the toast for an error message, cached pages drawn before the answer, and load-more after a list
 * component.
 */
package com.alsavo.app.list;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alsavo.Screens;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.stub.ApiServer;
import com.alsavo.ui.R;
import com.alsavo.ui.activity.DDFragmentActivity;
import com.alsavo.ui.view.PagerSeekBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListUI6Test {
    private ApiServer api;
    private Activity activity;
    private View cover;
    private ViewPager pager;

    @Before
    public void startApi() throws Exception {
        api = Screens.api();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /**
     * Builds a fresh activity on every call and reads the cover and pager again, so a test can
     * relaunch after changing the server state.
     */
    private void launch() {
        activity = Robolectric.buildActivity(DDFragmentActivity.class).setup().get();
        cover = activity.findViewById(R.id.coverlayer_layout);
        pager = ((PullToRefreshViewPager) activity.findViewById(R.id.ptr_viewpager)).getRefreshableView();
    }

    private JsonObject item(String title) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        return item;
    }

    private int pages() {
        return pager.getAdapter().getCount();
    }

    private List<String> currentPage() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll offset is the page on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return Screens.texts(pager.getChildAt(i));
            }
        }
        return Collections.emptyList();
    }

    private void pullPastLastPage() {
        pager.setCurrentItem(pages() - 1, false);
        // On the last page, a right-to-left drag pulls from the end, which asks for the next page.
        Screens.drag(activity.findViewById(R.id.ptr_viewpager), 300, 100, 10, 100);
    }

    @Test
    public void launcherShowsOneItemAPageAndLoadsMore() throws Exception {
        launch();
        Screens.until(() -> pages() == 3);
        assertEquals(View.GONE, cover.getVisibility());
        PagerSeekBar seekBar = activity.findViewById(R.id.seek_bar);
        // The seek bar's max is the page count minus one: 3 pages give a max of 2.
        assertEquals(2, seekBar.getMax());
        assertEquals(0, seekBar.getProgress());
        assertEquals(Collections.singletonList("社区义诊周六开始"), currentPage());

        pager.setCurrentItem(1, false);
        Screens.until(() -> currentPage().contains("帮忙找一只走失的猫"));
        assertEquals(1, seekBar.getProgress());

        // One more entry in lists.c6 means the next-page request returns it.
        api.state.getAsJsonObject("lists").getAsJsonArray("c6").add(item("新来的求助"));
        pullPastLastPage();
        Screens.until(() -> pages() == 4);
        assertEquals(3, seekBar.getMax());
        pager.setCurrentItem(3, false);
        Screens.until(() -> currentPage().contains("新来的求助"));

        pullPastLastPage();
        Screens.until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, pages());
    }

    @Test
    public void coversShowFailureWithRetryAndEmpty() throws Exception {
        // With the server stopped before launch, the first load fails and the failure cover shows.
        // After the server restarts, tapping that cover retries and loads the three pages.
        api.stop();
        launch();
        Screens.until(() -> Screens.view(cover, "加载失败，点击重试") != null);
        api = Screens.api();
        Screens.view(cover, "加载失败，点击重试").performClick();
        Screens.until(() -> pages() == 3);
        assertEquals(View.GONE, cover.getVisibility());

        // With c6 removed, the server's message is shown as a toast, while the three pages from
        // the earlier load stay on screen because they are read from the cache.
        api.state.getAsJsonObject("lists").remove("c6");
        launch();
        Screens.until(() -> "栏目不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, pages());

        // An empty c6 array gives an answer with no items, which replaces the cached pages and
        // shows the empty cover.
        api.state.getAsJsonObject("lists").add("c6", new JsonArray());
        launch();
        Screens.until(() -> Screens.view(cover, "暂无内容") != null);
        assertEquals(0, pages());
    }

    @Test
    public void cacheShownBeforeTheAnswer() throws Exception {
        launch();
        Screens.until(() -> pages() == 3);
        api.stop();
        launch();
        // Right after setup, before the answer arrives, the cached pages are already shown and the
        // cover is hidden.
        assertEquals(3, pages());
        assertEquals(View.GONE, cover.getVisibility());
        // The failed request shows the "network connection failed" toast but keeps the cached
        // content on screen and the cover hidden.
        Screens.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(currentPage().contains("社区义诊周六开始"));
        assertEquals(View.GONE, cover.getVisibility());

        PullToRefreshViewPager refresh = activity.findViewById(R.id.ptr_viewpager);
        pullPastLastPage();
        // The pull shows the refreshing state at once, and that state ends after the failed
        // answer.
        assertTrue(refresh.isRefreshing());
        Screens.until(() -> !refresh.isRefreshing());
    }

    @Test
    public void loadMoreAfterAComponentSkipsNoItem() throws Exception {
        DDComponentCfg focus = new DDComponentCfg();
        focus.id = "focus";
        // With one component configured on the first module, the pager counts 4 pages for the
        // three seeded items.
        DDConfig.appConfig.modules.get(0).listConfig.components = Collections.singletonList(focus);
        // not shown: the pager makes no page views, it only counts the pages
        activity = Robolectric.buildActivity(DDFragmentActivity.class).create().start().get();
        pager = ((PullToRefreshViewPager) activity.findViewById(R.id.ptr_viewpager)).getRefreshableView();
        Screens.until(() -> pages() == 4);
        api.state.getAsJsonObject("lists").getAsJsonArray("c6").add(item("新来的求助"));
        ((ListUI6) activity.getFragmentManager().findFragmentById(android.R.id.content)).onPullUpToRefresh(null);
        // Five pages means the next-page request neither skipped nor repeated an item, even though
        // the component takes up a page.
        Screens.until(() -> pages() == 5);
    }
}
