/*
 * SeekBar used as a page picker. Progress is a zero-based page index from 0 to pages minus one,
 * set through setMaxSize. A text label is drawn centered on the thumb. Only drags by the user
 * reach the SeekChangeListener.
 */
package com.alsavo.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 翻页进度条: 滑块上显示页码, 拖动时通知SeekChangeListener
 */
public class PagerSeekBar extends SeekBar {
    /**
     * Receives the new page index and the current max, on user drags only.
     */
    public interface SeekChangeListener {
        void change(int progress, int max);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String thumbText = "";

    public PagerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // 10 times density gives a 10 dp label size in pixels.
        paint.setTextSize(getResources().getDisplayMetrics().density * 10);
    }

    public void setThumbColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }

    public void setThumbText(String text) {
        thumbText = text;
        // Redraws so the new label shows at once.
        invalidate();
    }

    /** API 24以下没有ProgressBar.setProgress(int, boolean) */
    @Override
    public void setProgress(int progress, boolean animate) {
        // The animate flag is ignored and the plain setter is used, so the same call works below
        // API 24.
        setProgress(progress);
    }

    /** 页数 */
    public void setMaxSize(int size) {
        // size pages map to progress 0..size-1, e.g. 5 pages give max 4; 0 or 1 page gives max 0.
        setMax(Math.max(size - 1, 0));
    }

    public void setChangeListener(final SeekChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made by setProgress in code are filtered out here, so moving the page
                // from code does not call the listener back.
                if (fromUser) {
                    listener.change(progress, getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getThumb() != null) {
            // Thumb bounds are measured from the padded track, so left padding is added and the
            // thumb offset taken off to hit the thumb's center. The baseline sits a third of the
            // text size below mid-height, which roughly centers the text vertically.
            canvas.drawText(thumbText, getPaddingLeft() + getThumb().getBounds().centerX() - getThumbOffset(),
                    getHeight() / 2f + paint.getTextSize() / 3, paint);
        }
    }
}
