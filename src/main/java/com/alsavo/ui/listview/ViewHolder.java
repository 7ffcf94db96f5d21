/*
 * Base row binder: a subclass must set holder to its row view before DataAdapter reads it, and
 * fills that view in setData on every bind.
 */
package com.alsavo.ui.listview;

import android.content.Context;
import android.view.View;

/**
 * 列表项: holder是它的视图
 */
public abstract class ViewHolder {
    public View holder;
    protected Context mContext;

    public ViewHolder() {
    }

    public ViewHolder(Context context) {
        this.mContext = context;
    }

    public abstract void setData(int position, Object data);
}
