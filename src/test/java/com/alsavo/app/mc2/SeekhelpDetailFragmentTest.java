/*
 * Runs the help-post detail screen, SeekhelpDetailFragment inside DDFragmentActivity, under
 * Robolectric against the local ApiServer from Screens.api(), which the tests read and edit
 * through its public state. A test first stores a member with login, then open() launches the
 * screen for post p1 and waits for the first page of comments. The helpers then read the comment
 * rows, the window's texts and the server's raw praise arrays. A server is started before each
 * test and stopped after it.
 */
package com.alsavo.app.mc2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.Screens;
import com.alsavo.commons.bean.SeekhelpCommentBean;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.control.DDController;
import com.alsavo.stub.ApiServer;
import com.alsavo.ui.R;
import com.alsavo.ui.activity.DDFragmentActivity;
import com.alsavo.ui.helper.SeekhelpHelper;
import com.alsavo.ui.listview.ListViewLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The h1200dp qualifier sets a 1200dp screen height, which decides how many comment rows the
 * ListView lays out as children; comment(i) can reach only those rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SeekhelpDetailFragmentTest {
    private ApiServer api;
    private Activity activity;
    /**
     * The inner ListView of the pull-to-refresh layout; its adapter comes wrapped in a
     * HeaderViewListAdapter because the list carries header or footer views.
     */
    private ListView list;

    @Before
    public void startApi() throws Exception {
        api = Screens.api();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** saves the member as the login screen does */
    public static void login(String memberId, String name, String token, boolean mayDelete) {
        // The user JSON is built by plain concatenation, so memberId and name must hold no quotes
        // or backslashes. commit() writes synchronously, so a screen opened right after reads this
        // member. The token must equal a member's token in the server state, or every request that
        // sends it is answered with ErrorCode 400.
        RuntimeEnvironment.getApplication().getSharedPreferences("dd_user", Context.MODE_PRIVATE).edit()
                .putString("token", token).putString("user", "{\"memberId\": \"" + memberId + "\", \"memberName\": \""
                        + name + "\", \"members_post_del\": " + mayDelete + "}").commit();
    }

    private void open() throws Exception {
        // Only the id travels in the bean; the rest of p1 has to come from the server or from what
        // the app kept from an earlier open.
        SeekhelpDetailBean post = new SeekhelpDetailBean();
        post.id = "p1";
        Intent intent = new Intent().putExtra(DDFragmentActivity.FRAGMENT, SeekhelpDetailFragment.class.getName())
                .putExtra(SeekhelpHelper.SEEKHELP_DATA, post);
        // setup() takes the activity through create, start, resume and visible; the wait below
        // ends once the first comments are bound, so callers can read the list at once.
        activity = Robolectric.buildActivity(DDFragmentActivity.class, intent).setup().get();
        list = ((ListViewLayout) activity.findViewById(R.id.seekhelp_comment)).getListView().getRefreshableView();
        Screens.until(() -> comments() > 0);
    }

    private int comments() {
        // Counts comment rows only: HeaderViewListAdapter.getCount also counts headers and
        // footers, the wrapped adapter does not.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private List<String> screen() {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    private View comment(int i) {
        // Child views exist only for laid-out rows, so the adapter position (headers plus i) is
        // shifted by the first visible position; the result is null when row i is off screen.
        // Example: with one header and first visible position 0, comment 0 is child 1.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    private JsonArray joints(int comment) {
        // Reads the server's stored data, not the screen: joints holds plain member ids such as
        // "m2". Index -1 selects the first post itself; 0 and up select its comments in stored
        // order.
        JsonObject post = api.state.getAsJsonArray("posts").get(0).getAsJsonObject();
        return (comment < 0 ? post : post.getAsJsonArray("comments").get(comment).getAsJsonObject()).getAsJsonArray("joints");
    }

    @Test
    public void showsThePostItsPraisesAndCommentsWithReplies() throws Exception {
        for (int i = 3; i <= 11; i++) {
            // Nine copies of the second stored comment, ids c3 to c11, push the post past the 10
            // comments postView sends with it, so the remainder must come from a later comments
            // request.
            JsonObject comment = api.state.getAsJsonArray("posts").get(0).getAsJsonObject().getAsJsonArray("comments").get(1).getAsJsonObject().deepCopy();
            comment.addProperty("id", "c" + i);
            comment.addProperty("content", "第" + i + "条");
            api.state.getAsJsonArray("posts").get(0).getAsJsonObject().getAsJsonArray("comments").add(comment);
        }
        // one placeholder more than the pictures
        api.state.getAsJsonArray("posts").get(0).getAsJsonObject().addProperty("content", "谁家有梯子？[图片]周末借用一下[图片][图片]");
        login("m2", "Bob", "t2", false);
        open();
        List<String> screen = screen();
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList("邻里互助", "Alice", "谁家有梯子？", "周末借用一下", "gif",
                "幸福小区", "1", "我家有，来拿吧", "Alice 太好了，谢谢", "物业也可以借", "[图片]", "返回", "更多")));
        ViewGroup content = activity.findViewById(R.id.ll_seekhelp_detail);
        assertEquals(5, content.getChildCount());
        assertTrue(content.getChildAt(1) instanceof ImageView);
        assertTrue(content.getChildAt(3) instanceof FrameLayout);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.gv_seekhelp_praise)).getChildCount());
        // 10 rather than all of them, since postView includes only commentViews from 0 with count
        // 10.
        assertEquals(10, comments());

        for (int i = 0; i < 10; i++) {
            // Scrolls to the end of the list so the upward drag that follows asks for more instead
            // of only scrolling.
            list.scrollListBy(500);
        }
        // Drags up from y 900 to y 300 on the list layout; the next page holds the one remaining
        // comment, bringing the count to 11.
        Screens.drag(activity.findViewById(R.id.seekhelp_comment), 100, 900, 100, 300);
        Screens.until(() -> comments() == 11);
    }

    @Test
    public void aSecondOpenShowsTheCachedPostThenTheFreshOne() throws Exception {
        login("m2", "Bob", "t2", false);
        open();
        // Back closes the first screen before the server's content changes, so the old text can
        // only come from what the app kept.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        api.state.getAsJsonArray("posts").get(0).getAsJsonObject().addProperty("content", "梯子借到了");
        // ApiServer.handle is synchronized on the server object, so holding its monitor stalls
        // every request until the block ends. open() still waits for comments inside the block, so
        // the kept copy has to carry comments too, or that wait cannot succeed.
        synchronized (api) { // the stand-in waits, so the cache shows first
            open();
            assertTrue(screen().contains("谁家有梯子？"));
        }
        Screens.until(() -> screen().contains("梯子借到了"));
    }

    @Test
    public void praiseAndUnpraiseChangeTheCountAndTheGrid() throws Exception {
        // Carol has not praised the post yet, so her tap adds her id: joints grow to two and the
        // grid to two avatars.
        login("m3", "Carol", "t3", true);
        open();
        ViewGroup grid = activity.findViewById(R.id.gv_seekhelp_praise);
        activity.findViewById(R.id.ll_btn_praise).performClick();
        Screens.until(() -> grid.getChildCount() == 2);
        assertTrue(screen().contains("2"));
        assertEquals(2, joints(-1).size());

        // This tap is expected to take Carol's praise of the post back; the server removes her id,
        // leaving only m2.
        activity.findViewById(R.id.ll_praise_layout).performClick();
        Screens.until(() -> grid.getChildCount() == 1);
        assertEquals("[\"m2\"]", joints(-1).toString());

        // A comment's praise is stored in that comment's own joints, looked up by the comment id.
        comment(0).findViewById(R.id.ll_praise_layout).performClick();
        Screens.until(() -> joints(0).size() == 1);
        assertTrue(Screens.texts(comment(0)).contains("1"));
        // a comment's praise leaves the post's alone
        Screens.until(() -> activity.findViewById(R.id.ll_btn_praise).isEnabled());
        assertEquals(1, grid.getChildCount());
        comment(0).findViewById(R.id.ll_praise_layout).performClick();
        activity.findViewById(R.id.ll_btn_praise).performClick();
        Screens.until(() -> grid.getChildCount() == 2);
        assertEquals("2", ((TextView) activity.findViewById(R.id.sk_praise_count)).getText().toString());
    }

    @Test
    public void aLoggedOutTapAsksForLogin() throws Exception {
        // No login here: the preferences hold no member, so the comment button must start a login
        // action instead of the comment editor.
        open();
        activity.findViewById(R.id.ll_btn_comment).performClick();
        assertEquals("请登录后操作", ShadowToast.getTextOfLatestToast());
        assertEquals(DDController.ACTION_LOGIN, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private List<String> menu() {
        // View 1001 opens the post's menu; its items are read from the latest AlertDialog
        // Robolectric recorded.
        activity.findViewById(1001).performClick();
        List<String> items = new ArrayList<String>();
        for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    @Test
    public void menuOffersDeleteToTheAuthorOrADeleterAndDeleteEndsWith2003() throws Exception {
        // Bob is neither p1's author nor allowed to delete others' posts, so the menu lacks the
        // delete item.
        login("m2", "Bob", "t2", false);
        open();
        assertEquals(Arrays.asList("分享", "举报"), menu());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // Alice is p1's author, so delete appears although members_post_del is false; the server
        // applies the same rule, author or deleter, before removing.
        login("m1", "Alice", "t1", false);
        // A second open builds a new activity; menu() and the dialog calls below then act on it.
        open();
        assertEquals(Arrays.asList("分享", "删除", "举报"), menu());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Delete asks for confirmation first; the positive button sends the request, and success
        // finishes the screen with result code 2003.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.until(() -> activity.isFinishing());
        assertEquals(2003, shadowOf(activity).getResultCode());
        // The post must be gone from the server's state, not only from the screen.
        assertEquals(0, api.state.getAsJsonArray("posts").size());
    }

    @Test
    public void aReturnedCommentLandsInTheListOrUnderItsComment() throws Exception {
        login("m2", "Bob", "t2", false);
        open();
        activity.findViewById(R.id.ll_btn_comment).performClick();
        // The comment editor is started for a result; its bean is read back, filled in and
        // returned as if the editor had finished.
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        SeekhelpCommentBean comment = (SeekhelpCommentBean) create.getSerializableExtra(SeekhelpHelper.COMMENT_DATA);
        assertEquals("main", comment.commentType);
        comment.content = "我也有梯子";
        // Result code 2002 with the bean under COMMENT_DATA is expected to put the comment on
        // screen from the bean alone.
        shadowOf(activity).receiveResult(create, 2002, new Intent().putExtra(SeekhelpHelper.COMMENT_DATA, comment));
        Screens.until(() -> screen().contains("我也有梯子"));

        // Tapping row 0's comment layout starts a reply: the bean's commentFid is that row's
        // comment id, and row 0 is expected still to be c1 after the new main comment.
        comment(0).findViewById(R.id.ll_comment_layout).performClick();
        create = shadowOf(activity).getNextStartedActivityForResult().intent;
        comment = (SeekhelpCommentBean) create.getSerializableExtra(SeekhelpHelper.COMMENT_DATA);
        assertEquals("c1", comment.commentFid);
        comment.content = "明天来拿";
        shadowOf(activity).receiveResult(create, 2002, new Intent().putExtra(SeekhelpHelper.COMMENT_DATA, comment));
        // The new reply is expected below the existing one in the same text, each line the
        // author's name, a space and the content.
        Screens.until(() -> Screens.texts(comment(0)).contains("Alice 太好了，谢谢\nBob 明天来拿"));

        // Back after these changes must finish the screen with result code 2000.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2000, shadowOf(activity).getResultCode());
    }
}
