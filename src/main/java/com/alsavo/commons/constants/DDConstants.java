/*
 * App-wide constants: the API base address, filled in by DDUIApplication.onCreate from the config,
 * and a broadcast action name.
 */
package com.alsavo.commons.constants;

public class DDConstants {
    /** 接口地址, 以"/"结尾, 来自config.json */
    public static String API_HOST;
    /** 用户信息变化的广播 */
    public static final String ACTION_USER_INFO = "com.alsavo.action.USER_INFO";
}
