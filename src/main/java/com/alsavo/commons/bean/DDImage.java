/*
 * Serializable image reference with its URL and pixel size, which builds a sized image URL by
 * appending w and h query parameters.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

public class DDImage implements Serializable {
    public String url;
    public int width;
    public int height;

    public String getImageUrl(int width, int height) {
        // A null or empty url gives ""; otherwise url "a.jpg" with 200 and 100 gives
        // "a.jpg?w=200&h=100".
        return url == null || url.isEmpty() ? "" : url + "?w=" + width + "&h=" + height;
    }

    public String getImageUrl(int size) {
        return getImageUrl(size, size);
    }

    @Override
    public String toString() {
        return url;
    }
}
