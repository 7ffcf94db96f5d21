/*
 * Shows or hides the soft keyboard for a view through InputMethodManager.
 */
package com.alsavo.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DDUIUtils {

    public static void showSoftkeyboard(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    /**
     * Hides by the view's window token, so the view must be attached to a window.
     */
    public static void hideSoftKeyboard(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
