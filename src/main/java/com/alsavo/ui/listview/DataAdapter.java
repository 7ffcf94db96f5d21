/*
 * Backs a ListView with one list of untyped items. Rows are built by the ViewHolderDelegate,
 * tagged with their ViewHolder, and rebound through setData each time they are shown. Every
 * mutator calls notifyDataSetChanged so the list view redraws.
 */
package com.alsavo.ui.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用adapter, 列表项由ViewHolderDelegate创建
 */
public class DataAdapter extends BaseAdapter {

    protected ViewHolderDelegate itemViewDelegate;
    /**
     * getList hands out this live list, so changes made through it are not announced to the list
     * view until some notify call runs.
     */
    protected List<Object> items = new ArrayList<Object>();

    public DataAdapter(ViewHolderDelegate itemViewDelegate) {
        this.itemViewDelegate = itemViewDelegate;
    }

    public void appendData(List<?> data) {
        appendData(data, false);
    }

    public void appendData(List<?> data, boolean replace) {
        if (replace) {
            items.clear();
        }
        // With replace false, data goes after the existing items, as when loading a next page.
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<Object> getList() {
        return items;
    }

    public void removeItem(Object item) {
        // Only the first element equal to item is removed; if none matches, the list is unchanged
        // but a refresh still fires.
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // This runs for new rows only. The holder's view becomes the row, and the holder is
            // stored as its tag so a recycled row is rebound instead of rebuilt. This relies on
            // every row coming from the same kind of holder.
            holder = itemViewDelegate.getItemView();
            convertView = holder.holder;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(position, items.get(position));
        return convertView;
    }
}
