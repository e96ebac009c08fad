/*
 * Writes images into App.DIR_PICTURE in three ways: saving a Bitmap as PNG, shrinking an image
 * file before saving a copy, and downloading a URL into a new file. Each path creates the
 * directory when it is missing. checkPath and getRandomFileName support the download: the first
 * creates the target file, the second names it with a timestamp plus a five-digit random number.
 * Failures are printed and, where a method returns, usually turned into null instead of being
 * thrown.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.misanix.xiamen.findcouponsnet.App;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class FileUtil {

    private FileUtil() {
    }

    public static File saveBitmap(Bitmap bitmap, String fileName) {
        File rootDir = new File(App.DIR_PICTURE);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        // An existing file with the same name is overwritten when the output stream opens.
        String path = App.DIR_PICTURE + File.separator + fileName + ".png";
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The bitmap is recycled after writing, so the caller must not draw or reuse it
            // afterwards. If an exception occurs before this point, the bitmap is left alive.
            bitmap.recycle();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File compressImage(String path, String name) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // 下面两行代码是把Bitmap 转换成数组
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 90;
        // The first check measures the PNG encoding, and the integer KB count exceeds 300 only at
        // 308224 bytes or more. Each further pass re-encodes the original bitmap as JPEG at
        // quality 90, then 80, 70 and so on.
        while (baos.toByteArray().length / 1024 > 300) {  //压缩到不大于300K

            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        // 下面两行代码是把数组再转换成bitmap

        Bitmap newBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        // The copy is decoded from the last JPEG bytes and saved as PNG, so its file size is not
        // held to the 300 KB limit.
        String pathUri = App.DIR_PICTURE + File.separator + "share" + name + ".png";
        File file = new File(pathUri);
        BufferedOutputStream bos = null;
        try {
            File dir = new File(App.DIR_PICTURE);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 下载图片
     *
     * @param url 图片的url
     * @return 返回下载的图片
     */
    public static File downloadPicture(String url) {

        InputStream in = null;
        FileOutputStream fos = null;
        int len = 0;
        File file = null;
        try {
            URL imagUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) imagUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            in = urlConnection.getInputStream();
            byte[] bts = new byte[1024];
            // checkPath creates the directory and the file first, so the stream opens an empty
            // file that the 1 KB read loop then fills.
            String filePath = App.DIR_PICTURE + File.separator + getRandomFileName() + ".png";
            file = checkPath(App.DIR_PICTURE, filePath);
            fos = new FileOutputStream(file);

            while ((len = in.read(bts)) != -1) {
                fos.write(bts, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Returns the File only when this call creates it; an existing file or a failed create gives
     * null.
     */
    private static File checkPath(String basePath, String path) {
        File file = new File(basePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file1 = new File(path);
        if (!file1.exists()) {
            //创建该文件
            try {
                file1.createNewFile();
                return file1;
            } catch (
                    IOException e)

            {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 获取带有日期的随机文件名
     */
    public static String getRandomFileName() {
        int first = 0;
        int last = 89999;
        Random random = new Random();
        // nextInt(89999) yields 0 to 89998, so adding 10000 gives 10000 to 99998, always five
        // digits, appended to a 14-character yyyyMMddHHmmss stamp.
        int num = random.nextInt(last) + (first + 10000);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = dateFormat.format(new Date());
        return time + num;
    }
}
