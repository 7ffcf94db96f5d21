/*
 * Bitmap helpers for decoding images smaller and putting them upright: a sample size chosen from
 * the decoded bounds, the rotation read from EXIF, and that rotation applied.
 */
package com.alsavo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class DDBitmapUtils {

    /** 不小于要求尺寸的最大2的幂缩小倍数 */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** 照片exif中的旋转角度 */
    public static int readPictureDegree(String path) {
        try {
            // A missing orientation tag counts as normal. Flipped or transposed orientations also
            // give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that cannot be read gives 0, so callers go on without rotating.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (degree == 0) {
            // For 0 the same bitmap is returned, not a copy.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the rotated pixels. The result is a new bitmap, and the original is
        // not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
