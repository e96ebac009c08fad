/*
 * Gathers navigation and image helpers behind a lazily created singleton. The jump methods build
 * an explicit Intent for the target class and start it, either plainly or, when the context is an
 * Activity, for a result; they finish the calling Activity on request. Other helpers style text
 * with color and size spans, check external storage, and save a bitmap as a JPEG that is then
 * registered with the media store. They also fetch a bitmap over a URL and downsample image files
 * against a 480x800 target before compressing them to Base64 text or a stream.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class IntentUtil {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static IntentUtil intentUtil;

    /**
     * Public integer codes 1 to 5, each distinct, shared as constants.
     */
    public final static int FORGET_PWD = 1;

    public final static int REGISTER_REGISTER = 2;

    public final static int UPDATE_PWD = 3;

    public final static int email_register = 4;

    public final static int EMAIL_FORGET_PWD = 5;

    private IntentUtil(){}

    /**
     * The outer check avoids locking once the instance exists. The inner check, under the class
     * lock, stops two racing threads from both constructing one.
     */
    public static IntentUtil getInstance(){
        if(intentUtil == null){
            synchronized (IntentUtil.class){
                if(intentUtil == null){
                    intentUtil = new IntentUtil();
                }
            }
        }
        return intentUtil;
    }

    /**
     *
     * @param context
     * @param cls 不需要参数用这个跳转
     */
    public void jumpLogin(Context context , Class cls){
        // Every activity tracked by AppManager is finished before the target starts, so the target
        // ends up as the only screen. The caller is finished too when it is an Activity.
        AppManager.getAppMAnager().finishAllActivity(context);
        context.startActivity(new Intent(context , cls));
        if(context instanceof Activity){
            ((Activity) context).finish();
        }
    }

    /**
     *
     * @param context
     * @param cls
     */
    public void jumpOther(Context context , Class cls , boolean isFinish){
        context.startActivity(new Intent(context , cls));
        if(isFinish && context instanceof Activity){
            ((Activity) context).finish();
        }
    }

    /**
     *
     * @param context
     * @param cls 有返回值
     */
    public void jumpOther(Context context , Class cls , int requestCode, boolean isFinish){
        // startActivityForResult exists only on Activity, so with any other context nothing is
        // started and the request code is dropped.
        Intent intent = new Intent(context , cls);
        boolean isActivity = context instanceof Activity;
        if(isActivity){
            ((Activity)context).startActivityForResult(intent , requestCode);
        }
        if(isFinish && isActivity){
            ((Activity) context).finish();
        }
    }

    public void jumpDetail(Context context , Class cls , Bundle bundle,boolean isFinish){
        Intent intent = new Intent(context , cls);
        // A null bundle is allowed here; the intent is then sent without extras.
        if(bundle != null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        if(context instanceof Activity && isFinish){
            ((Activity)context).finish();
        }
    }

    /**
     * 跳转传入数据（传入的数据是bundle的情况）
     * @param context
     * @param cls
     * @param bundle
     * @param requestCode
     * @param isFinish
     */
    public void jumpDetail(Context context , Class cls ,Bundle bundle, int requestCode,  boolean isFinish){
        Intent intent = new Intent(context , cls);
        // Unlike the four-argument overload, this one does no null check on the bundle, so callers
        // pass one.
        intent.putExtras(bundle);
        boolean isActivity = context instanceof Activity;
        if(isActivity){
            ((Activity)context).startActivityForResult(intent , requestCode);
        }
        if(isFinish && isActivity){
            ((Activity) context).finish();
        }
    }

    /**
     * 跳转传入数据 （不同于jumpDetail(Context context , Class cls ,Bundle bundle, int requestCode,boolean isFinish)，当不传入其他数据时调用这个方法更为简单
     * @param context
     * @param cls
     * @param requestCode
     * @param isFinish
     */
    public void jumpDetail(Context context , Class cls, int requestCode,  boolean isFinish){
        // Same flow as the bundle overload above, but the intent carries no extras.
        Intent intent = new Intent(context , cls);
        boolean isActivity = context instanceof Activity;
        if(isActivity){
            ((Activity)context).startActivityForResult(intent , requestCode);
        }
        if(isFinish && isActivity){
            ((Activity) context).finish();
        }
    }

    /**
     * 根据颜色和文字大小改变字符串格式
     * @param context
     * @param content
     * @param colorId
     * @param size
     * @return
     */
    public  SpannableString spanStringUtils(Context context, String content, int colorId, int size){
        // Null or empty content returns a fixed default string with no color or size spans.
        if(TextUtils.isEmpty(content)){
            return new SpannableString("用户名");
        }
        SpannableString spanString = new SpannableString(content);
        // colorId is a color resource id, not a color value; getColor resolves it to ARGB.
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(colorId));
        // EXCLUSIVE_INCLUSIVE extends the color to text typed at the end but not at the start. The
        // size span below is INCLUSIVE_INCLUSIVE and extends at both ends.
        spanString.setSpan(span,0,spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // size is given in sp and converted to pixels, because AbsoluteSizeSpan(int) takes pixels.
        AbsoluteSizeSpan size_span = new AbsoluteSizeSpan(ContextUtil.sp2px(context,size));
        spanString.setSpan(size_span,0,spanString.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }

    /**
     * 检查sd卡
     */
    public void checkSDCard(Context context){
        String status = Environment.getExternalStorageState();
        // Only a toast is shown; callers get no return value telling them whether storage is
        // mounted.
        if(status == null || !status.equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(context,"系统没有找到SD卡",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 所需权限
     * @return
     */
    public String[] headImgPermissions(){
        // Returns a new array on each call, holding the camera, read-storage and write-storage
        // permissions.
        return new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /*保存图片*/
    public void  saveImageToGallery(Context context , Bitmap bmp) {
// 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "userhead");
        // mkdir creates only this single folder under the external storage root, and its result is
        // ignored.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp as the name keeps files from successive saves apart.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. Write errors are printed, not thrown.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
// 其次把文件插入到系统图库
        try {
            // insertImage copies the file into the media store using fileName as its title and no
            // description.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
// 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://"+ Environment.getExternalStorageDirectory()+"/userhead")));
    }

    /*---从网络地址获取bitmap---*/
    public Bitmap getBitmap(String url){
        // Returns null when the URL is malformed, the connection fails or the stream can't be
        // decoded; every exception is printed, not thrown.
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            // The cast holds only for http and https URLs; any other scheme throws
            // ClassCastException, which is caught below. getContentLength returns -1 when the
            // length is unknown.
            int length = ((HttpURLConnection)conn).getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            // 长度未知时使用默认缓冲区大小
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }



    /**
     * Needs outWidth and outHeight already filled by a bounds-only decode. For example, a
     * 2000x3000 image against 480x800 gives round(3000/800)=4 and round(2000/480)=4, so 4. A
     * 1000x900 image gives a height ratio of 1 and a width ratio of 2, so 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image within both limits keeps a sample size of 1, meaning full resolution.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    /**
     * 根据计算的inSampleSize，得到压缩后图片
     *
     * @param pathName
     * @return
     */
    public Bitmap getSmallBitmap(String pathName) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // The second decode applies inSampleSize; BitmapFactory rounds values that aren't powers
        // of two down to one, so 3 decodes as 2.
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        // Null when pathName is missing or isn't a decodable image.
        return bitmap;
    }

    /**
     * Downsampled JPEG at quality 80. Base64.DEFAULT inserts line breaks into the output. Null
     * when the file is missing or not an image.
     */
    public String bitmapToString(String filePath) {
        Bitmap bm = getSmallBitmap(filePath);
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Same downsampling at quality 60, returned as an in-memory stream, or null as above.
     */
    public InputStream Bitmap2IS(String filePath) {
        Bitmap bm = getSmallBitmap(filePath);
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        // The returned stream holds the compressed JPEG bytes in memory, so nothing needs closing.
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * 判断EditText输入框内容是否为空的函数
     * 如果为空 返回false
     * 如果不为空 返回true
     * @param str 要判断的字符串
     * @return boolean
     */
    public boolean isNotEmpty(String str) {
        // False only for null or ""; a whitespace-only string counts as non-empty.
        boolean flag = true;
        if (str == null || "".equals(str)) {
            flag = false;
        }
        if ("".equals(str) || str == null) {
            flag = false;
        }
        return flag;
    }

}
