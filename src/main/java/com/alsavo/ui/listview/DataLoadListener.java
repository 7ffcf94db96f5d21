/*
 * Callback a list view fires to request data, passing itself back to the handler.
 */
package com.alsavo.ui.listview;

/**
 * 列表要数据时的回调: isRefresh为true时从头加载, 否则加载更多
 */
public interface DataLoadListener<T> {
    void onLoadData(T listView, boolean isRefresh);
}
