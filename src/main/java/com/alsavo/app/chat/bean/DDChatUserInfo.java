/*
 * Holds one chat user's fields and picks a label to show: the name, or the userId when the name is
 * null or empty.
 */
package com.alsavo.app.chat.bean;

import android.text.TextUtils;

/**
 * 聊天用户; extra为"add_user"/"remove_user"时是按钮
 */
public class DDChatUserInfo {
    public String userId;
    public String name;
    public String avatarUrl;
    public String extra;

    public String getShowName() {
        return TextUtils.isEmpty(name) ? userId : name;
    }
}
