/*
 * Screen-size scaling and color parsing helpers shared by the UI code.
 */
package com.alsavo.ui.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

public class DDScreenUtils {
    /** 屏幕宽高(像素), DDUIApplication中设置 */
    public static int WIDTH, HEIGHT;

    /** 320宽屏幕上的尺寸换成像素 */
    public static int to320(int x) {
        // Multiplying before dividing keeps precision, e.g. 10 on a 1080-wide screen gives
        // 10*1080/320 = 33. Before WIDTH is set the result is 0.
        return x * WIDTH / 320;
    }

    public static int toDip(int dip) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 28.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int parseColor(String color) {
        return TextUtils.isEmpty(color) ? 0 : Color.parseColor(color);
    }

    public static int parseColor(int color, float alpha) {
        // Keeps the RGB bits and replaces alpha, e.g. alpha 0.5 gives (int)127.5 = 127, so the top
        // byte is 0x7F.
        return (color & 0xffffff) | ((int) (alpha * 255) << 24);
    }
}
