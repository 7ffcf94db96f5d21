/*
 * Path of a "dd" folder inside the app's cache directory; the folder is not created here.
 */
package com.alsavo.utils;

import android.content.Context;

import java.io.File;

public class DDStorageUtils {

    /** 应用的临时文件目录 */
    public static String getPath(Context context) {
        return new File(context.getCacheDir(), "dd").getPath();
    }
}
