/*
 * TextView styled from a list config title, with a value setter that can hide the view when the
 * text is empty.
 */
package com.alsavo.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alsavo.commons.config.DDListConfig;
import com.alsavo.ui.utils.DDScreenUtils;

/**
 * 按列表配置显示的文字
 */
public class DDTextView extends TextView {

    public DDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(DDListConfig.Title title) {
        // A null title leaves every style as it was.
        if (title == null) {
            return;
        }
        // Each property is applied only when set; an empty color or a size or line count of 0 or
        // less keeps the layout's value.
        if (!TextUtils.isEmpty(title.color)) {
            setTextColor(DDScreenUtils.parseColor(title.color));
        }
        if (title.size > 0) {
            // The size is in 320-wide units, converted to pixels, e.g. 16 on a 1080-wide screen
            // gives 54 px.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DDScreenUtils.to320(title.size));
        }
        if (title.lines > 0) {
            setMaxLines(title.lines);
            // Text longer than the line limit ends with an ellipsis.
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /** hideEmpty: 没有文字时隐藏 */
    public void setValue(String value, boolean hideEmpty) {
        setText(value);
        // Null counts as empty. With hideEmpty false the view stays visible even with no text.
        setVisibility(hideEmpty && TextUtils.isEmpty(value) ? GONE : VISIBLE);
    }
}
