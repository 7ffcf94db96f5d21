/*
 * Holds the shared intent keys, actions and page size for help-request screens. It also launches
 * the home-page and comment-create screens by implicit action, and splits or strips the "[图片]"
 * image markers in post text.
 */
package com.alsavo.ui.helper;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.alsavo.commons.bean.SeekhelpCommentBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.utils.DDScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 求助帖的常量和跳转
 */
public class SeekhelpHelper {
    public static final String SEEKHELP_DATA = "seekhelp_data";
    public static final String COMMENT_DATA = "comment_data";
    public static final String SECTION_DATA = "section_data";
    public static final String SECTION_LIST = "section_list";
    /** 每页评论数 */
    public static final int LIST_PAGE_COUNT = 10;
    public static final String ACTION_HOME_PAGE = "com.alsavo.action.HOME_PAGE";
    public static final String ACTION_COMMENT_CREATE = "com.alsavo.action.COMMENT_CREATE";
    private static final String PICTURE = "[图片]";

    public static int getThemeColor() {
        // The theme color comes from the app config string. An empty string gives 0, which is a
        // fully transparent color.
        return DDScreenUtils.parseColor(DDConfig.appConfig.appInfo.themeColor);
    }

    public static void goToHomePage(Activity activity, String memberId) {
        // The member is passed under the extra key "memberId", not one of the constants above, so
        // the receiving screen must read that exact key.
        activity.startActivity(new Intent(ACTION_HOME_PAGE).putExtra("memberId", memberId));
    }

    public static void goToCommentCreate(Fragment fragment, SeekhelpCommentBean comment, int requestCode) {
        // The edited comment travels under COMMENT_DATA, and the result comes back to this
        // fragment's onActivityResult with requestCode.
        fragment.startActivityForResult(new Intent(ACTION_COMMENT_CREATE).putExtra(COMMENT_DATA, comment), requestCode);
    }

    /** 正文拆成文字和"[图片]", 按顺序 */
    public static ArrayList<String> contentToArray(String content) {
        // The zero-width lookahead and lookbehind cut before and after each marker without
        // removing it, e.g. "a[图片]b" becomes ["a", "[图片]", "b"]. The result is a fresh ArrayList,
        // so callers may add or remove entries.
        return new ArrayList<String>(Arrays.asList(content.split("(?=\\[图片])|(?<=\\[图片])")));
    }

    /** 分享用的文字: 去掉"[图片]" */
    public static String contentReplace(String content) {
        // Every marker is removed by a literal (not regex) replace, leaving only the text parts
        // joined together.
        return content.replace(PICTURE, "");
    }
}
