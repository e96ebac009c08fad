/*
 * Encodes text as a QR code, optionally stamps a logo in its center, and returns the result as a
 * Drawable loaded back from a saved image file. createImage drives the flow: zxing encodes the
 * text into a BitMatrix, removeBorder crops it to the modules, and the matrix is painted black on
 * white into a bitmap. Then either setQRCodeLogo, which uses resizeImage, or createImage itself
 * saves the bitmap through FileUtil under the name qrimage and recycles it. Both paths return null
 * when saving fails.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.util.Hashtable;

public class QRCodeUtil {
    private static final String TAG = "QRCodeUtils";

    /**
     * 生成二维码图片
     */
    public static Drawable createImage(String text, int w, int h, Bitmap mBitmap) {
        try {
            // Null or empty text returns null without encoding anything.
            if (text == null || "".equals(text) || text.length() < 1) {
                return null;
            }
            // 设置二维码参数
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            // 设置容错级别、编码和边距
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            // Level L keeps the least recovery data and so leaves the most room for content, and
            // UTF-8 lets non-ASCII text be encoded.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // With no quiet zone requested, removeBorder then trims any padding the writer still
            // leaves around the module grid.
            hst.put(EncodeHintType.MARGIN, 0);
            // 开始利用二维码数据创建Bitmap图片，分别设为黑白两种颜色
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, w, h, hst);
            // After cropping, width and height are those of the code itself, so the bitmap can be
            // smaller than the requested w by h.
            matrix = removeBorder(matrix);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // The pixel array is row-major: the pixel at (x, y) sits at y * width + x, which
            // matches the stride passed to setPixels.
            int[] ps = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        ps[y * width + x] = Color.BLACK;
                    } else {
                        ps[y * width + x] = Color.WHITE;
                    }
                }
            }
            // RGB_565 has no alpha and uses two bytes per pixel, which is enough for pure black
            // and white.
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            image.setPixels(ps, 0, width, 0, 0, width, height);
            // 将logo添加到二维码中
            if (mBitmap != null) {
                // The logo path saves and recycles the bitmap itself, so it does not reach the
                // save below.
                return setQRCodeLogo(image, mBitmap);
            }
            File imageFile = FileUtil.saveBitmap(image, "qrimage");
            // The bitmap is freed once it is written, and the returned Drawable is decoded afresh
            // from the file.
            image.recycle();
            if (imageFile == null) {
                return null;
            }
            return Drawable.createFromPath(imageFile.getAbsolutePath());
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将生成的二维码图片周围的白边去掉 传入未去除白边的bitmatrix，返回去除白边的bitmatrix
     */
    private static BitMatrix removeBorder(BitMatrix matrix) {
        // zxing returns the bounding box of the set modules as {left, top, width, height}.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                // Each cell (i, j) of the result copies the source cell offset by the box's left
                // and top corner.
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * 向二维码中间添加logo图片
     */
    private static Drawable setQRCodeLogo(Bitmap QRCodeBitmap, Bitmap logoBitmap) {
        int qrCodeWidth = QRCodeBitmap.getWidth();
        int qrCodeHeight = QRCodeBitmap.getHeight();
        int logoMaxWidth = qrCodeWidth / 10;    //logo最大宽度为二维码的1/10
        int logoMaxHeight = qrCodeHeight / 10;  //logo最大高度为二维码的1/10
        // The logo is stretched to exactly this size, and its aspect ratio is not kept.
        logoBitmap = resizeImage(logoBitmap, logoMaxWidth, logoMaxHeight);
        // This centers the logo. For a 305 by 305 code the logo is 30 by 30, and with integer
        // division it spans 137 to 167 on each axis.
        int orLeft = (qrCodeWidth - logoMaxWidth) / 2;
        int orTop = (qrCodeHeight - logoMaxHeight) / 2;
        int orRight = orLeft + logoMaxWidth;
        int orBottom = orTop + logoMaxHeight;
        // src covers the whole resized logo, so drawBitmap copies it 1:1 into dst.
        Rect src = new Rect(0, 0, logoMaxWidth, logoMaxHeight);
        Rect dst = new Rect(orLeft, orTop, orRight, orBottom);
        // The canvas draws straight onto the QR bitmap, which is mutable because it was made with
        // createBitmap(width, height, config).
        Canvas canvas = new Canvas(QRCodeBitmap);
        canvas.drawBitmap(logoBitmap, src, dst, null);
        File imageFile = FileUtil.saveBitmap(QRCodeBitmap, "qrimage");
        QRCodeBitmap.recycle();
        if (imageFile == null) {
            return null;
        }
        return Drawable.createFromPath(imageFile.getAbsolutePath());
    }

    /**
     * 对bitmap进行缩放，自定义宽高
     */
    private static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        // Each axis gets its own factor: a 200 by 100 logo scaled to 30 by 30 gets 0.15 and 0.3.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // The final true asks for filtered scaling, which smooths the shrunk image.
        return Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,
                matrix, true);
    }

}
