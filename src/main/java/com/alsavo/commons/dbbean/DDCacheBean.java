/*
 * Cache row for API data keyed by request URL and stamped with its save time at construction.
 */
package com.alsavo.commons.dbbean;

/**
 * 接口数据的缓存, savetime为毫秒
 */
public class DDCacheBean {
    public String url;
    public String data;
    public String savetime;

    public DDCacheBean(String url, String data) {
        this.url = url;
        this.data = data;
        // Stores the current epoch milliseconds as a decimal string, so age comparisons need to
        // parse it back to a number first.
        this.savetime = String.valueOf(System.currentTimeMillis());
    }

    public String getData() {
        return data;
    }

    public String getSavetime() {
        return savetime;
    }
}
