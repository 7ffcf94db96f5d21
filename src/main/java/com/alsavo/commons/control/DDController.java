/*
 * Static helpers that start other activities by implicit Intent actions, each carrying the
 * caller's arguments as extras. Login, image pager and report use this class's own action strings;
 * sharing goes through the system chooser with ACTION_SEND; the image picker is started for a
 * result, so the caller gets it back in onActivityResult under its requestCode.
 */
package com.alsavo.commons.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 打开本代码之外的页面(登录, 看图, 举报, 选图, 分享): 每个Intent带上调用者给的数据
 */
public class DDController {
    public static final String ACTION_LOGIN = "com.alsavo.action.LOGIN";
    public static final String ACTION_IMAGE_PAGER = "com.alsavo.action.IMAGE_PAGER";
    public static final String ACTION_REPORT = "com.alsavo.action.REPORT";
    public static final String ACTION_IMAGE_PICKER = "com.alsavo.action.IMAGE_PICKER";

    public static void goToLogin(Activity activity) {
        activity.startActivity(new Intent(ACTION_LOGIN));
    }

    public static void share(Activity activity, String title, String content, String url, String imageUrl, String type) {
        // Sends plain text whose body joins content and url with one space, e.g. content "A" and
        // url "B" give "A B"; imageUrl and type ride along as custom extras.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, content + " " + url)
                .putExtra("imageUrl", imageUrl).putExtra("type", type);
        // Wrapping in createChooser lets the user pick the receiving app each time, with the same
        // title shown above the list.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void goToImagePager(Activity activity, int position, String[] pics) {
        // Passes the whole array of picture URLs together with the index of the picture to open
        // first.
        activity.startActivity(new Intent(ACTION_IMAGE_PAGER).putExtra("position", position).putExtra("pics", pics));
    }

    public static void goToReport(Context context, String type, String id, String content, String comment,
                                  String memberId, String memberName, String extra) {
        // Each argument goes in as a string extra under its own parameter name, so the report page
        // reads them by those keys.
        context.startActivity(new Intent(ACTION_REPORT).putExtra("type", type).putExtra("id", id)
                .putExtra("content", content).putExtra("comment", comment).putExtra("memberId", memberId)
                .putExtra("memberName", memberName).putExtra("extra", extra));
    }

    /** 选图页的结果: 图片路径的列表"pics" */
    public static void goToImagePicker(Activity activity, int requestCode, int max) {
        // max travels as the "max" extra; requestCode returns in onActivityResult so the caller
        // can tell this result from others.
        activity.startActivityForResult(new Intent(ACTION_IMAGE_PICKER).putExtra("max", max), requestCode);
    }
}
