/*
 * Renders one cell of the group member grid and sends clicks on the cell and on its delete icon to
 * the listeners set on it. setData draws either an add or remove button cell, chosen by the data's
 * extra marker, or a member cell with avatar and name. For a member it prefers the record that
 * DDChatContext finds by id over the object passed in. A delete icon click is passed on only when
 * the cell was last bound with delete mode on.
 */
package com.alsavo.app.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.chat.DDChatContext;
import com.alsavo.app.chat.bean.DDChatUserInfo;
import com.alsavo.image.DDImageConfig;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.RoundedImageView;

import io.rong.imkit.R;

public class GroupUserItem extends ViewHolder {
    /**
     * Matched case-insensitively against a member's extra field; either value marks the cell as a
     * button rather than a real member.
     */
    public static final String BUTTON_ADD = "add_user";
    public static final String BUTTON_REMOVE = "remove_user";

    public interface OnUserItemClick {
        void onItemClick(DDChatUserInfo userInfo);
    }

    public interface OnDelIconClick {
        void onDeleteClick(DDChatUserInfo userInfo);
    }

    @InjectByName
    private RoundedImageView chat_user_avatar;
    @InjectByName
    private TextView chat_user_name;
    @InjectByName
    private ImageView chat_btn_delete;

    private boolean isDelete = false;
    private DDChatUserInfo userInfo;
    private OnUserItemClick userItemClicker;
    private OnDelIconClick delIconClicker;

    public GroupUserItem(Context context) {
        super(context);
        holder = DDUIApplication.getView(R.layout.chat_group_user_item);
        Injection.init(this, holder);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userItemClicker != null) {
                    userItemClicker.onItemClick(userInfo);
                }
            }
        });
        chat_btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener still sees userInfo from the last setData call, so it gets
                // whichever member this reused cell currently shows.
                if (isDelete && delIconClicker != null) {
                    delIconClicker.onDeleteClick(userInfo);
                }
            }
        });
    }

    @Override
    public void setData(int position, Object data) {
        // The plain ViewHolder binding always draws the cell with delete mode off.
        setData(position, data, false);
    }

    public void setData(int position, Object data, boolean isDelete) {
        // The data must be a DDChatUserInfo, or the cast throws. extra is read from the passed
        // object, never from the record looked up below.
        DDChatUserInfo tempUser = (DDChatUserInfo) data;
        String extra = tempUser.extra;
        this.isDelete = isDelete;
        // If DDChatContext has no user with this id, the passed object itself is shown.
        this.userInfo = DDChatContext.getUserById(tempUser.userId);
        if (userInfo == null) {
            userInfo = tempUser;
        }
        if (extra != null && (extra.equalsIgnoreCase(BUTTON_ADD) || extra.equalsIgnoreCase(BUTTON_REMOVE))) {
            // In delete mode the add and remove cells are hidden completely, so only removable
            // members remain.
            if (isDelete) {
                holder.setVisibility(View.GONE);
            } else {
                holder.setVisibility(View.VISIBLE);
                chat_btn_delete.setVisibility(View.GONE);
                if (extra.equalsIgnoreCase(BUTTON_ADD)) {
                    chat_user_avatar.setImageResource(R.drawable.dd_chat_menu_add_2x);
                    chat_user_name.setVisibility(View.INVISIBLE);
                } else if (extra.equalsIgnoreCase(BUTTON_REMOVE)) {
                    chat_user_avatar.setImageResource(R.drawable.dd_chat_menu_remove_2x);
                    chat_user_name.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            holder.setVisibility(View.VISIBLE); // 复用按钮的view时还原
            // Button cells made the name invisible, so a reused cell must show it again.
            chat_user_name.setVisibility(View.VISIBLE);
            if (isDelete) {
                chat_btn_delete.setVisibility(View.VISIBLE);
            } else {
                chat_btn_delete.setVisibility(View.GONE);
            }
            String avatar = userInfo.avatarUrl;
            // A null or empty URL sets the default avatar directly; otherwise the loader gets the
            // same default drawable for both DDImageConfig values.
            if (TextUtils.isEmpty(avatar)) {
                chat_user_avatar.setImageResource(R.drawable.dd_chat_avatar_2x);
            } else {
                DDImageLoader.loadImage(mContext, avatar, chat_user_avatar,
                        new DDImageConfig(R.drawable.dd_chat_avatar_2x, R.drawable.dd_chat_avatar_2x), null);
            }
            chat_user_name.setText(userInfo.getShowName());
        }
    }

    public void setUserItemClicker(OnUserItemClick clicker) {
        this.userItemClicker = clicker;
    }

    public void setDelIconClicker(OnDelIconClick clicker) {
        this.delIconClicker = clicker;
    }

}
