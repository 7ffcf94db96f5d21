/*
 * Checks how GroupUserAdapter fills a four-column GridView with chat group members. A member
 * without a name shows its id, and entries whose extra is BUTTON_ADD or BUTTON_REMOVE show no
 * name. In delete mode the second member gets a delete icon, the first does not, and the button
 * cells are hidden. A cell click reaches the item listener and a delete-icon click reaches the
 * delete listener, each with the tapped user.
 */
package com.alsavo.app.chat.widget;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alsavo.app.chat.bean.DDChatUserInfo;
import com.alsavo.ui.R;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupUserAdapterTest {

    private static DDChatUserInfo user(String id, String name, String extra) {
        DDChatUserInfo info = new DDChatUserInfo();
        info.userId = id;
        info.name = name;
        info.extra = extra;
        return info;
    }

    @Test
    public void gridShowsMembersButtonsAndDeleteMode() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GroupUserAdapter adapter = new GroupUserAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new GroupUserItem(activity);
            }
        });
        final List<String> taps = new ArrayList<String>();
        adapter.setOnUserItemClick(new GroupUserItem.OnUserItemClick() {
            @Override
            public void onItemClick(DDChatUserInfo userInfo) {
                taps.add("open " + userInfo.userId);
            }
        });
        adapter.setOnDelIconClick(new GroupUserItem.OnDelIconClick() {
            @Override
            public void onDeleteClick(DDChatUserInfo userInfo) {
                taps.add("delete " + userInfo.userId);
            }
        });
        GridView grid = new GridView(activity);
        grid.setNumColumns(4);
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        adapter.appendData(Arrays.asList(user("1", "Owner", null), user("2", null, null),
                user("", null, GroupUserItem.BUTTON_ADD), user("", null, GroupUserItem.BUTTON_REMOVE)));
        // Idling the main looper lets the GridView lay out its children before they are counted.
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(4, grid.getChildCount());
        assertEquals("Owner", name(grid, 0));
        // User 2 has no name, so the cell shows its id "2".
        assertEquals("2", name(grid, 1));
        // The add-button cell keeps its place but hides the name label: INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, grid.getChildAt(2).findViewById(R.id.chat_user_name).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(3).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.chat_btn_delete).getVisibility());
        // Clicking the hidden icon must record nothing: by the end, taps holds only the two clicks
        // made in delete mode.
        grid.getChildAt(1).findViewById(R.id.chat_btn_delete).performClick();

        // In delete mode the owner at position 0 gets no delete icon, user 2 does, and both button
        // cells become GONE.
        adapter.setIsDelete(true);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.chat_btn_delete).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.chat_btn_delete).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(2).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(3).getVisibility());

        // The cell click opens user 2 and the icon click deletes it, and they are recorded in that
        // order.
        grid.getChildAt(1).performClick();
        grid.getChildAt(1).findViewById(R.id.chat_btn_delete).performClick();
        assertEquals(Arrays.asList("open 2", "delete 2"), taps);

        // With true as the second argument, the new list starts at position 0, so cell 3 holds
        // Dan. Cells 2 and 3 are ordinary members again, visible with names, even though delete
        // mode is still on.
        adapter.appendData(Arrays.asList(user("1", "Owner", null), user("2", null, null), user("3", "Cat", null), user("4", "Dan", null)), true);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getChildAt(2).getVisibility());
        assertEquals("Dan", name(grid, 3));
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.chat_user_name).getVisibility());
    }

    private static String name(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.chat_user_name)).getText().toString();
    }
}
