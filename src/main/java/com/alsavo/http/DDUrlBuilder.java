/*
 * Builds a URL by appending path parts and URL-encoded query parameters to a host string,
 * returning itself for chaining.
 */
package com.alsavo.http;

import android.net.Uri;

public class DDUrlBuilder {
    private final StringBuilder url;

    public DDUrlBuilder(String host) {
        url = new StringBuilder(host);
    }

    public DDUrlBuilder add(String part) {
        // Appends the part as is, with no encoding or separator, so path segments must carry their
        // own slashes.
        url.append(part);
        return this;
    }

    /** 查询参数: 第一个前加"?", 其后加"&" */
    public DDUrlBuilder add(String key, Object value) {
        // Picks the separator from what is already there: no "?" yet adds "?", a trailing "?" adds
        // nothing, anything else adds "&". E.g. new DDUrlBuilder("h/").add("list").add("page",
        // 2).add("size", 10) gives "h/list?page=2&size=10".
        if (url.indexOf("?") < 0) {
            url.append('?');
        } else if (url.charAt(url.length() - 1) != '?') {
            url.append('&');
        }
        // A null value is written as an empty value ("key="); other values go through
        // String.valueOf and Uri.encode, so a space becomes %20.
        url.append(key).append('=').append(Uri.encode(value == null ? "" : String.valueOf(value)));
        return this;
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
