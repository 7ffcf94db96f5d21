/*
 * Shows the given text as a short Android toast.
 */
package com.alsavo.ui.dialog;

import android.content.Context;
import android.widget.Toast;

public class DDToast {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
