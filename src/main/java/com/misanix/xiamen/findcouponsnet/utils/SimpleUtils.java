/*
 * Decodes an image from a file descriptor into a bitmap sized to given bounds. getBitmapThumbnail
 * first reads only the image size, then picks a sample size from the ratio of image to bound and
 * decodes the pixels. It then returns that bitmap as is, or passes it to resizeImage to stretch it
 * to the exact bounds.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileDescriptor;

/**
 * 图像处理工具类
 */
public class SimpleUtils {

    /**
     * 将以FileDescriptor形式存在的图像按指定宽高生成缩略图
     */
    public static Bitmap getBitmapThumbnail(final FileDescriptor fd, float maxWidth, float maxHeight, boolean keepSize) {
        try {
            // If either bound is zero or negative, the image is decoded at full size and keepSize
            // has no effect.
            if (maxWidth > 0 && maxHeight > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This pass fills only outWidth and outHeight and returns no bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fd, null, options);
                // Raw height and width of image
                final float height = options.outHeight;
                final float width = options.outWidth;
                int inSampleSize = 0;
                // A sample size of 1 decodes at full resolution when the image already fits.
                options.inSampleSize = 1;
                // Sampling applies only when the image exceeds a bound: an 800x600 image bounded
                // 1000x300 gives ratios 1 and 2, so 2.
                if (width > maxWidth || height > maxHeight) {
                    // Ratios are rounded, not rounded up: a width of 1400 over a bound of 1000
                    // gives 1, so the decoded bitmap can still exceed the bound.
                    final int widthRatio = Math.round(width / maxWidth);
                    final int heightRatio = Math.round(height / maxHeight);

                    // Choose the largest ratio as inSampleSize value.
                    inSampleSize = Math.max(widthRatio, heightRatio);
                    options.inSampleSize = inSampleSize;
                }
                options.inJustDecodeBounds = false;
                // The second pass decodes the pixels, downsampled by inSampleSize.
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
                if (keepSize) {
                    return bitmap;
                }
                // This stretches the bitmap to exactly maxWidth by maxHeight, whatever its aspect
                // ratio.
                return resizeImage(bitmap, maxWidth, maxHeight);
            } else {
                return BitmapFactory.decodeFileDescriptor(fd);
            }
        } catch (Exception e) {
            // decoding failed, fall through to null
        }
        return null;
    }

    /**
     * 设置图片的宽高
     */
    public static Bitmap resizeImage(Bitmap bitmap, float width, float height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Float division gives fractional factors: scaling 400 by 300 to 200 by 200 uses 0.5 and
        // about 0.667.
        matrix.postScale(width / w, height / h);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }
}
