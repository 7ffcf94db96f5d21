/*
 * Keeps a static map from user id to DDChatUserInfo and looks chat users up by id; an unknown id
 * gives null.
 */
package com.alsavo.app.chat;

import com.alsavo.app.chat.bean.DDChatUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天中已知的用户
 */
public class DDChatContext {
    private static final Map<String, DDChatUserInfo> users = new HashMap<String, DDChatUserInfo>();

    public static DDChatUserInfo getUserById(String userId) {
        return users.get(userId);
    }
}
