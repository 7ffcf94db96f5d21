/*
 * Opens the ListUI3 fragment for module list3 inside DDFragmentActivity against the API server. It
 * waits until the four seeded items appear in the two columns of the pull-to-refresh scroll view.
 * It then checks which column each item lands in, where the title sits for each list style, and
 * paging by pull-up.
 */
package com.alsavo.app.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.Screens;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.stub.ApiServer;
import com.alsavo.ui.R;
import com.alsavo.ui.activity.DDFragmentActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListUI3Test {
    private ApiServer api;
    private Activity activity;
    private PullToRefreshScrollView scrollView;

    @Before
    public void launch() throws Exception {
        api = Screens.api();
        Intent intent = new Intent().putExtra(DDFragmentActivity.FRAGMENT, ListUI3.class.getName()).putExtra("moduleId", "list3");
        activity = Robolectric.buildActivity(DDFragmentActivity.class, intent).setup().get();
        scrollView = Screens.find(activity.getWindow().getDecorView(), PullToRefreshScrollView.class);
        // Setup waits for all four items, so every test starts after the first answer has been
        // laid out.
        Screens.until(() -> items() == 4);
    }

    @After
    public void stopApi() {
        api.stop();
    }

    private ViewGroup column(int i) {
        // The scrollable view's first child is the row; that row's children 0 and 1 are the
        // columns.
        return (ViewGroup) ((ViewGroup) scrollView.getRefreshableView().getChildAt(0)).getChildAt(i);
    }

    private int items() {
        return column(0).getChildCount() + column(1).getChildCount();
    }

    /** each item of the column: its title, and its picture's height */
    private List<String> shown(int c) {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < column(c).getChildCount(); i++) {
            View item = column(c).getChildAt(i);
            // Each entry reads as the item's visible texts followed by the layout height of its
            // indexpic_layout, for example "[周末跳蚤市场] 194".
            shown.add(Screens.texts(item) + " " + item.findViewById(R.id.indexpic_layout).getLayoutParams().height);
        }
        return shown;
    }

    @Test
    public void itemsLandUnderTheShorterColumnWithTheirPictureHeights() {
        // column width 160 - 6 - 4 - 4 = 146; the highest picture (470 - 48 - 40) * 0.618 = 236
        assertEquals(Arrays.asList("[楼下的樱花开了] 109", "[求推荐家电维修] 236"), shown(0));
        assertEquals(Arrays.asList("[周末跳蚤市场] 194", "[小区停车新规] 146"), shown(1));
    }

    @Test
    public void eachStyleOpensItsOwnLayout() {
        // style is set directly on the loaded module's listConfig, and each ItemView3 is built
        // after the change, so it picks up that style.
        DDModule module = DDConfig.appConfig.modules.get(1);
        List<Integer> titlePlaces = new ArrayList<Integer>();
        for (int style = 0; style < 3; style++) {
            module.listConfig.style = style;
            View title = new ItemView3(activity, module, module.listConfig).holder.findViewById(R.id.tv_title);
            ViewGroup parent = (ViewGroup) title.getParent();
            // A title that sits directly under item_root records its index there; any other parent
            // records -1.
            titlePlaces.add(parent.getId() == R.id.item_root ? parent.indexOfChild(title) : -1);
        }
        // under the picture, above it, over it
        assertEquals(Arrays.asList(1, 0, -1), titlePlaces);
    }

    @Test
    public void pullingUpAppendsTheNextPage() throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("title", "新来的求助");
        // Adding an entry to lists.c3 in the server state gives the next page one more item.
        api.state.getAsJsonObject("lists").getAsJsonArray("c3").add(item);
        // Scrolling to the bottom first makes the upward drag count as a pull-up load rather than
        // a plain scroll.
        scrollView.getRefreshableView().scrollTo(0, 10000);
        Screens.drag(scrollView, 100, 400, 100, 50);
        Screens.until(() -> items() == 5);
        // The fifth item lands third in column 1, with a picture height of 146.
        assertEquals("[新来的求助] 146", shown(1).get(2));

        // Waits until the pull-to-refresh view has scrolled its indicator away, so that the second
        // drag starts a new pull.
        Screens.until(() -> scrollView.getScrollY() == 0);
        scrollView.getRefreshableView().scrollTo(0, 10000);
        Screens.drag(scrollView, 100, 400, 100, 50);
        // The second pull brings nothing new, so the "no more data" toast shows and the item count
        // stays at 5.
        Screens.until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, items());
    }
}
