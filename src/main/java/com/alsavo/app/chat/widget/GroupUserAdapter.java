/*
 * Turns a list of group members into GroupUserItem rows and reuses each row's holder through the
 * view tag. Delete mode is one flag: setIsDelete stores it and redraws every row, but row 0 is
 * always drawn with delete mode off. Set the click listeners before the first rows are built,
 * because they are handed only to newly created holders.
 */
package com.alsavo.app.chat.widget;

import android.view.View;
import android.view.ViewGroup;

import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.ViewHolderDelegate;

/**
 * 群组成员列表的adapter
 */
public class GroupUserAdapter extends DataAdapter {

    private boolean isDelete = false;
    private GroupUserItem.OnUserItemClick itemClicker;
    private GroupUserItem.OnDelIconClick deleteClicker;

    public GroupUserAdapter(ViewHolderDelegate itemViewDelegate) {
        super(itemViewDelegate);
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
        this.notifyDataSetChanged();
    }

    public void setOnUserItemClick(GroupUserItem.OnUserItemClick clicker) {
        this.itemClicker = clicker;
    }

    public void setOnDelIconClick(GroupUserItem.OnDelIconClick clicker) {
        this.deleteClicker = clicker;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupUserItem holder = null;
        if (convertView == null) {
            try {
                // The delegate must return a GroupUserItem. If it does not, or anything else here
                // throws, the exception is only printed, holder stays null and a null view is
                // returned.
                holder = (GroupUserItem) itemViewDelegate.getItemView();
                holder.setUserItemClicker(itemClicker);
                holder.setDelIconClicker(deleteClicker);
                convertView = holder.holder;
                convertView.setTag(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder = (GroupUserItem) convertView.getTag();
        }

        if (holder != null) {
            // Row 0 always binds with delete mode off, so it never shows the delete icon.
            if (position == 0) {
                holder.setData(position, items.get(position), false);
            } else {
                holder.setData(position, items.get(position), isDelete);
            }
        }

        return convertView;
    }

}
