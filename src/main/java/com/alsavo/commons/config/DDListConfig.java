/*
 * Per-module list style: margins, paddings, title, column height, cover image ratio, cursor colour
 * and header components. DDBaseItemView converts the margins and paddings through
 * DDScreenUtils.to320 before applying them.
 */
package com.alsavo.commons.config;

import com.alsavo.ui.utils.DDScreenUtils;

import java.util.List;

/**
 * 列表样式配置, 尺寸为320宽屏幕上的值
 */
public class DDListConfig {
    public int style;
    public int itemMarginLeft, itemMarginRight;
    public int itemPaddingLeft, itemPaddingRight;
    public int listPaddingTop;
    public Title title;
    public Column column;
    public IndexPic indexPic;
    public CursorColor cursorColor;
    public List<DDComponentCfg> components;

    public static class Title {
        public String color;
        public int size;
        public int lines;
    }

    public static class Column {
        public int height;
    }

    public static class IndexPic {
        public float whScale;
    }

    public static class CursorColor {
        public String color;

        public int getColor() {
            // Parses the colour string through DDScreenUtils.parseColor on each call; nothing is
            // cached.
            return DDScreenUtils.parseColor(color);
        }
    }
}
