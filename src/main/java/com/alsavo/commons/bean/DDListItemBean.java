/*
 * Minimal list item with a title and a cover image; DDBaseItemView.setData casts each row's data
 * to it.
 */
package com.alsavo.commons.bean;

public class DDListItemBean {
    public String title;
    public DDImage indexPic;
}
