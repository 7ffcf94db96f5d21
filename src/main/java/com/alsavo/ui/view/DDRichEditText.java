/*
 * EditText where each image is a "[图片]" marker in the text, carrying an ImageSpan whose source is
 * the file path. getTextString returns the text with its markers, and getFilesInText returns the
 * paths in marker order, so callers can pair the n-th marker with the n-th path.
 */
package com.alsavo.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alsavo.utils.DDBitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 图文输入框: 每张图片在文字中为"[图片]", 上面显示图片
 */
public class DDRichEditText extends EditText {
    private static final String PICTURE = "[图片]";
    private static final int PICTURE_WIDTH = 200;

    public DDRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 在光标处插入图片 */
    public void insertImg(Uri uri) {
        // Only the URI's path part is used, so the URI must name a local file.
        String path = uri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size into outWidth and outHeight, without loading
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Chooses a power-of-two shrink that keeps both sides at least 200 px, e.g. 1600x1200
        // passes at 2 (800x600) and 4 (400x300), then stops because 8 gives a height of 150.
        options.inSampleSize = DDBitmapUtils.calculateInSampleSize(options, PICTURE_WIDTH, PICTURE_WIDTH);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded shows a light gray box instead of failing.
        Drawable drawable = bitmap == null ? new ColorDrawable(Color.LTGRAY) : new BitmapDrawable(getResources(), bitmap);
        // The width is fixed at 200 px and the height keeps the aspect ratio, e.g. 400x300 becomes
        // 200x150; the gray box is 200 square.
        drawable.setBounds(0, 0, PICTURE_WIDTH, bitmap == null ? PICTURE_WIDTH : PICTURE_WIDTH * bitmap.getHeight() / bitmap.getWidth());
        SpannableString picture = new SpannableString(PICTURE);
        // The span covers the whole marker and keeps the path as its source for getFilesInText.
        picture.setSpan(new ImageSpan(drawable, path), 0, PICTURE.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // getSelectionStart is -1 when there is no cursor, so the image then goes at the start.
        getText().insert(Math.max(getSelectionStart(), 0), picture);
    }

    public String getTextString() {
        return getText().toString();
    }

    /** 图片的路径, 按在文字中的顺序 */
    public ArrayList<String> getFilesInText() {
        final Editable text = getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        // Sorted by span start so the paths follow the markers' positions in the text.
        Arrays.sort(spans, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan a, ImageSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        ArrayList<String> files = new ArrayList<String>();
        for (ImageSpan span : spans) {
            files.add(span.getSource());
        }
        return files;
    }
}
