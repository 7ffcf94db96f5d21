/*
 * Reads the logged-in user from the private "dd_user" preferences through one shared instance.
 * Nothing here writes to them, and each call fetches the preferences again, so values saved
 * elsewhere show up at once.
 */
package com.alsavo.ui.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.utils.DDJsonUtils;

/**
 * 登录用户: 登录页(不在本代码中)把"token"和"user"(DDUserBean的json)存入"dd_user"
 */
public class DDUserSharePreference {
    private static final DDUserSharePreference sp = new DDUserSharePreference();

    public static DDUserSharePreference getSp() {
        return sp;
    }

    private SharedPreferences prefs() {
        return DDUIApplication.instance.getSharedPreferences("dd_user", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        // Logged in exactly when a non-empty token is stored.
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return prefs().getString("token", null);
    }

    public DDUserBean getUser() {
        // Parses the stored JSON on every call; with no "user" entry, null is passed to
        // DDJsonUtils.parseBean.
        return DDJsonUtils.parseBean(prefs().getString("user", null), DDUserBean.class);
    }
}
