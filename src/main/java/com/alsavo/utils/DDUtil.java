/*
 * Network check that reaches the system service through the shared application instance, so no
 * Context is passed in; that instance must already be set.
 */
package com.alsavo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsavo.ui.context.DDUIApplication;

public class DDUtil {

    /** 是否有网络连接 */
    public static boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) DDUIApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // With no active network the info is null, which gives false.
        return info != null && info.isConnected();
    }
}
