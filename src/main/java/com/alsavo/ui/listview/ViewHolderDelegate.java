/*
 * Factory DataAdapter calls once per new row, expecting a ViewHolder whose holder view is already
 * set.
 */
package com.alsavo.ui.listview;

/**
 * 为adapter创建列表项
 */
public interface ViewHolderDelegate {
    ViewHolder getItemView();
}
