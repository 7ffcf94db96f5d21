/*
 * Builds a horizontal title bar with a white title in the middle, an optional action view on the
 * left and menu views on the right. Every added view goes through bind, which sets its id to the
 * menu id and sends its clicks to the listener given to the constructor; the action view always
 * gets id -2. icon makes a white-text view whose background is the drawable and whose text is the
 * string resource with the same entry name.
 */
package com.alsavo.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.ui.utils.DDScreenUtils;

/**
 * 页面顶部的标题栏: 返回(id -2), 标题, 右侧菜单; 点击交给onMenuClick
 */
public class DDActionBar extends LinearLayout {
    public interface OnMenuClickListener {
        void onMenuClick(int mid, View v);
    }

    private final OnMenuClickListener listener;
    private final TextView title;

    public DDActionBar(Context context, OnMenuClickListener listener) {
        super(context);
        this.listener = listener;
        setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        // A width of 0 with weight 1 lets the title take all the width that the action view and
        // menus leave free.
        addView(title, new LayoutParams(0, DDScreenUtils.toDip(48), 1));
    }

    /** 菜单图标, 配上与图标同名的文字 */
    public static View icon(Context context, int resId) {
        TextView view = new TextView(context);
        Resources res = context.getResources();
        view.setText(res.getIdentifier(res.getResourceEntryName(resId), "string", res.getResourcePackageName(resId)));
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(resId);
        view.setPadding(20, 10, 20, 10);
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setActionView(View view) {
        // Index 0 puts the action view before the title, which sits at index 0 until this call.
        addView(view, 0);
        bind(-2, view);
    }

    public void addMenu(int mid, View view) {
        addView(view);
        bind(mid, view);
    }

    public void addCustomerMenu(int mid, View view) {
        addMenu(mid, view);
    }

    private void bind(final int mid, View view) {
        view.setId(mid);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuClick(mid, v);
            }
        });
    }
}
