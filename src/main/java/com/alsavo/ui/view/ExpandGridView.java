/*
 * GridView that measures to the full height of its content, so every row shows when it sits inside
 * another scrolling list.
 */
package com.alsavo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全部展开的GridView(放在列表中)
 */
public class ExpandGridView extends GridView {

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height (MAX_VALUE >> 2 fits the spec's size bits) makes GridView report
        // the total height of all rows instead of scrolling.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
