/*
 * A TextView subclass with only the two-argument constructor, so it can be inflated from XML
 * layouts but adds no behaviour of its own.
 */
package com.alsavo.app.mc2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 评论下的回复
 */
public class ExpandableTextView extends TextView {

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
