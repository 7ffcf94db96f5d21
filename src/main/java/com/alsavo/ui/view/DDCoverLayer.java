/*
 * Covers a list with one of three states or with nothing: a spinner, an "no content yet" text, or
 * a "load failed, tap to retry" text. All three children are made in the constructor. Every show
 * call goes through show(view): null makes the whole layer GONE, while any other view makes the
 * layer VISIBLE with only that child visible.
 */
package com.alsavo.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 盖在列表上的加载中/无内容/加载失败层
 */
public class DDCoverLayer extends FrameLayout {
    private final ProgressBar loading;
    private final TextView empty;
    private final TextView failure;

    public DDCoverLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        loading = new ProgressBar(context);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        empty = addText("暂无内容");
        failure = addText("加载失败，点击重试");
        // The layer starts hidden, so nothing covers the content until a state is chosen.
        hideAll();
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // The text fills the whole layer, so a tap anywhere on the covered area reaches its click
        // listener.
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return view;
    }

    public void setProgressBarColor(int color) {
        // setIndeterminateTintList exists only from API level 21.
        loading.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void setFailureClickListener(OnClickListener listener) {
        failure.setOnClickListener(listener);
    }

    public void setEmptyClickListener(OnClickListener listener) {
        empty.setOnClickListener(listener);
    }

    public void showLoading() {
        show(loading);
    }

    public void showEmpty() {
        show(empty);
    }

    public void showFailure() {
        show(failure);
    }

    public void hideAll() {
        show(null);
    }

    private void show(View view) {
        setVisibility(view == null ? GONE : VISIBLE);
        for (int i = 0; i < getChildCount(); i++) {
            // Walks every child, so any child added later is also hidden by each show call except
            // its own.
            getChildAt(i).setVisibility(getChildAt(i) == view ? VISIBLE : GONE);
        }
    }
}
