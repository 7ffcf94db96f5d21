/*
 * One app module from the configuration: ids, fragment class name, theme colour, bottom padding,
 * nav bar height and list style. DDFragmentActivity instantiates ui as a fragment class, and
 * DDBaseListFragment picks a module by id and reads its listConfig.
 */
package com.alsavo.commons.config;

import com.alsavo.ui.utils.DDScreenUtils;

/**
 * 模块: ui是它的fragment类名
 */
public class DDModule {
    public String id;
    public String cId;
    public String ui;
    public String themeColor;
    public int uiPaddingBottom;
    public NavBar navBar;
    public DDListConfig listConfig;

    public static class NavBar {
        public int height;
    }

    public int getThemeColor() {
        // Parses themeColor through DDScreenUtils.parseColor on every call.
        return DDScreenUtils.parseColor(themeColor);
    }
}
