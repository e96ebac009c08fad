/*
 * Loads remote images into ImageViews through Glide, and every public overload first passes
 * isReady so that no request starts when the context, url or view can't take it. The two simple
 * overloads apply a center crop, a placeholder and error image, high priority, automatic disk
 * caching with the memory cache skipped, and a 500 ms cross-fade. The resizing overloads download
 * the full-size file on a new thread. Back on the main thread they read only its bounds, size the
 * view's layout params to keep the aspect ratio, and then load the file into the view.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.Future;

/**
 * 图片加载util
 */
public class ImageUtil {

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private ImageUtil(){}

    /**
     * 加载图片
     * @param context 上下文
     * @param url 图片路径
     * @param view 显示图片的view
     */
    public static void showImage(final Context context, String url, final ImageView view){

        if(!isReady(context,url,view)){
            return;
        }

        // The memory cache is skipped, so each call reads from the disk cache or the network.
        // AUTOMATIC lets Glide choose what to keep on disk according to the data source.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.icon_picture_default)
                .error(R.mipmap.icon_picture_default)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true);

        // Glide.with(context) ties the request to that context's lifecycle, and the cross-fade
        // lasts 500 ms.
        Glide.with(context).load(url).transition(new DrawableTransitionOptions().crossFade(500)).apply(requestOptions).into(view);
    }

    /**
     * 加载图片
     * @param context 上下文
     * @param url 图片路径
     * @param view 显示图片的view
     */
    public static void showImage(final Context context, String url, final ImageView view, int defaultView){

        if(!isReady(context,url,view)){
            return;
        }

        // The same options as the first overload, except that the caller's drawable id serves as
        // both the placeholder and the error image.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(defaultView)
                .error(defaultView)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true);

        Glide.with(context).load(url).transition(new DrawableTransitionOptions().crossFade(500)).apply(requestOptions).into(view);
    }

    /**
     * 等比例调整图片大小
     * @param context 上下文
     * @param url 图片路径
     * @param view 显示图片的view
     * @param expectSize 预期大小
     * @param isWidth 预期大小是否是宽度（false则代表高度）
     * @param paramType 布局样式
     */
    public static void showImage(final Context context, final String url, final ImageView view, final int expectSize, final boolean isWidth, final ViewGroup paramType){
        // Delegates with the default picture as the placeholder and error image.
        showImage(context,url,view,expectSize,isWidth,paramType,R.mipmap.icon_picture_default);
    }

    /**
     * 等比例调整图片大小
     * @param context 上下文
     * @param url 图片路径
     * @param view 显示图片的view
     * @param expectSize 预期大小
     * @param isWidth 预期大小是否是宽度（false则代表高度）
     * @param paramType 布局
     * @param defaultView 默认图片id
     */
    @SuppressLint("CheckResult")
    public static void showImage(final Context context, final String url, final ImageView view, final int expectSize, final boolean isWidth, final ViewGroup paramType, final int defaultView){

        if(!isReady(context,url,view)){
            return;
        }

        // The emitter calls onNext only when the download succeeds. A failed download is printed
        // and nothing reaches the consumer, so the view keeps its current size and image.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) {
                // override(SIZE_ORIGINAL, SIZE_ORIGINAL) fetches the source at its own size, so
                // the bounds read later are the image's true pixel dimensions.
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(defaultView)
                        .error(defaultView)
                        .priority(Priority.HIGH)
                        .override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(true);
                Future<File> future = Glide.with(context)
                        .download(url)
                        .apply(requestOptions).submit();
                try {
                    // future.get() blocks until Glide has the file. This blocking is why the work
                    // is subscribed on a new thread rather than the main thread.
                    File file = future.get();
                    e.onNext(file);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // 只解码图片边界大小
                        options.inJustDecodeBounds = true;
                        // With inJustDecodeBounds set, decodeFile returns no bitmap, so only
                        // outWidth and outHeight in options are used.
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                        int imageHeight = options.outHeight;
                        int imageWidth = options.outWidth;

                        int h;
                        int w;

                        // Multiplying before dividing keeps integer precision. For example, with
                        // isWidth true, expectSize 300 and a 1200x800 image, w = 300 and h =
                        // 300*800/1200 = 200. With isWidth false and expectSize 200, h = 200 and w
                        // = 200*1200/800 = 300.
                        if (isWidth) {
                            w = expectSize;
                            h = w * imageHeight / imageWidth;
                        } else {
                            h = expectSize;
                            w = h * imageWidth / imageHeight;
                        }

                        // The LayoutParams class must match the parent's type. For any other
                        // ViewGroup, or null, the view's params are left as they are, though the
                        // image is still loaded.
                        if (paramType instanceof LinearLayout) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                            view.setLayoutParams(params);
                        } else if (paramType instanceof RelativeLayout) {
                            RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(w, h);
                            view.setLayoutParams(params);
                        }else if(paramType instanceof FrameLayout){
                            FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(w, h);
                            view.setLayoutParams(params);
                        }

                        // Readiness is checked again because the download ran asynchronously and
                        // the Activity may have finished or been destroyed meanwhile.
                        if (isReady(context,url,view)) {
                            // The downloaded file is loaded without the request options above, so
                            // no crop, placeholder or cross-fade applies here.
                            Glide.with(context).load(file).into(view);
                        }

                    }
                });
    }


    /**
     * For an Activity context, the result depends only on whether it is finishing or destroyed;
     * url and view are not consulted. For any other context, including null, it is true only on
     * the main thread with a non-null context, a non-empty url and a non-null view.
     */
    private static boolean isReady(Context context, String url, View view) {
        if(context instanceof Activity){
            return !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
        } else {
            if(App.isMainThread()){
                if(context == null){
                    return false;
                }
                if(StringUtil.isEmpty(url)){
                    return false;
                }
                return view != null;
            }
            return false;
        }
    }

    /**
     * Callback interface that receives a uri string.
     */
    public interface OnDownloadListener{
        void onDownloadComplete(String uri);
    }

}
