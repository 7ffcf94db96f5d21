/*
 * Case-insensitive string equality that also treats two nulls as equal; null against non-null is
 * false.
 */
package com.alsavo.utils;

public class DDStringUtils {

    /** 忽略大小写相等, 都为null也算相等 */
    public static boolean compareIgnore(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
