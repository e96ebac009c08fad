/*
 * Holds process-wide state and helpers that need no Context from the caller. onCreate stores the
 * application context and picks the picture directory. Every static helper that takes no Context
 * (copyText, getPathBean, isPddAppInstall, openJDUrl) reads that stored context, so those helpers
 * only work after onCreate has run. The user JSON, the login flag and the channel-report flag are
 * three keys in one preferences file; the setters write them and checkUserLogin and the activities
 * read them back. Routing codes resolve through a map parsed from an asset on first lookup and
 * kept for the life of the process.
 */
package com.misanix.xiamen.findcouponsnet;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.misanix.xiamen.findcouponsnet.activity.LoginActivity;
import com.misanix.xiamen.findcouponsnet.bean.PathBean;
import com.misanix.xiamen.findcouponsnet.bean.ProfitRateBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.utils.FileUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.JsonUtil;
import com.misanix.xiamen.findcouponsnet.utils.PathParser;
import com.misanix.xiamen.findcouponsnet.utils.SPUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.Progress;
import com.youth.banner.Banner;

import java.io.File;
import java.util.HashMap;

/**
 * Application：全局状态（用户、登录标记、接口地址、分享赚比例）和不带 Context 的工具方法。
 * 用户和登录标记存在 SharedPreferences 文件 "user_info" 里，重启后仍在。
 */
public class App extends Application {
    private static final String TAG = "App";

    /** 接口地址前缀，必须以 "/" 结尾（见 ApiEnum.getUrl） */
    public static String apiAddress = System.getProperty("findcoupons.apiAddress", "http://localhost:8080/");
    /** 自己的 H5 页面地址前缀，必须以 "/" 结尾 */
    public static String webAddress = System.getProperty("findcoupons.webAddress", "http://localhost:8080/h5/");
    /** 拼多多签名用的密钥（占位，真实值不在代码里） */
    public static final String PDD_APP_SERECT = "YOUR_PDD_APP_SECRET";
    /** 分享赚比例，MainActivity 启动时从服务器获取 */
    public static ProfitRateBean profitRateBean;
    /** 分享图片、下载图片的保存目录，onCreate 中确定 */
    public static String DIR_PICTURE;

    /**
     * All three persisted values share this one preferences file and differ only by the keys
     * below.
     */
    private static final String SP_USER = "user_info";
    private static final String KEY_USER = "user";
    private static final String KEY_LOGIN = "isLogin";
    private static final String KEY_REPORT_CHANNEL = "isReportChannel";
    private static final String DEFAULT_CHANNEL = "official";
    private static final String PDD_PACKAGE = "com.xunmeng.pinduoduo";

    /**
     * Set in onCreate; helpers that use it throw a NullPointerException if called before that.
     */
    private static Context appContext;
    /**
     * Filled by getPathBean under the class lock; null means the route file has not been parsed
     * yet.
     */
    private static HashMap<String, PathBean> pathMap;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback to a folder inside the internal cache.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getCacheDir(), "picture");
        }
        DIR_PICTURE = dir.getAbsolutePath();

        // 推送（别名由 MainActivity 设置，退出登录时删除）
        JPushInterface.init(this);
    }

    // ---------------------------------------------------------------- 用户

    public static UserBean getUser(Context context) {
        // The user is stored as JSON text; callers such as TiXianActivity null-check the result
        // before reading it.
        String json = SPUtil.getString(context, SP_USER, KEY_USER);
        return JsonUtil.toBean(json, UserBean.class);
    }

    /**
     * user 为 null 时清除
     */
    public static void setUser(Context context, UserBean user) {
        // The user and the login flag are separate keys, so clearing the user does not reset
        // isLogin; callers must update both.
        SPUtil.save(context, SP_USER, KEY_USER, user == null ? null : JsonUtil.toJson(user));
    }

    public static boolean isUserLogin(Context context) {
        return SPUtil.getBoolean(context, SP_USER, KEY_LOGIN);
    }

    public static void setUserLogin(Context context, boolean isLogin) {
        SPUtil.save(context, SP_USER, KEY_LOGIN, isLogin);
    }

    public static boolean isReportChannel(Context context) {
        return SPUtil.getBoolean(context, SP_USER, KEY_REPORT_CHANNEL);
    }

    public static void setReportChannel(Context context, boolean isReport) {
        SPUtil.save(context, SP_USER, KEY_REPORT_CHANNEL, isReport);
    }

    /**
     * 已登录直接打开 cls；未登录先打开登录页，登录成功后由 LoginActivity 按 jumpClass、data 继续打开
     */
    public static void checkUserLogin(Context context, Class cls, Bundle bundle) {
        // Login is decided by the stored flag alone, not by whether a user object is stored.
        if (isUserLogin(context)) {
            IntentUtil.getInstance().jumpDetail(context, cls, bundle, false);
        } else {
            // The intended target rides in the login page's extras: isCheck marks the redirect,
            // jumpClass carries the class (Class is Serializable) and data carries the caller's
            // bundle, which may be null.
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("isCheck", true);
            mBundle.putSerializable("jumpClass", cls);
            mBundle.putBundle("data", bundle);
            IntentUtil.getInstance().jumpDetail(context, LoginActivity.class, mBundle, false);
        }
    }

    // ---------------------------------------------------------------- 提示、复制、分享

    /**
     * 接口失败时关闭加载框，提示服务器的 message，没有时提示 defaultMsg
     */
    public static void showApiAlert(Context context, ReturnBean returnBean, String defaultMsg) {
        // A null context shows nothing, and the loading dialog is not dismissed either.
        if (context == null) {
            return;
        }
        // Closes the loading dialog opened before the request (for example TiXianActivity's
        // Progress.show), so failure paths need no separate dismiss.
        if (Progress.isShowing(context)) {
            Progress.dismiss(context);
        }
        // The server message is used only when it is non-empty; a null returnBean or a missing
        // message falls back to defaultMsg.
        String msg = defaultMsg;
        if (returnBean != null && !StringUtil.isEmpty(returnBean.getMessage())) {
            msg = returnBean.getMessage();
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 复制到剪贴板，toast 不为 null 时提示
     */
    public static void copyText(String text, String toast) {
        ClipboardManager cm = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null; then nothing is copied, but the toast still shows.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
        if (toast != null) {
            Toast.makeText(appContext, toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 把 view 画成图片存到 DIR_PICTURE，再用系统分享面板分享图片和文字（平台由用户在面板里选）
     */
    public static void shareImage(Context context, View view, String text) {
        // A view that has not been laid out has zero size, and createBitmap throws on a zero
        // dimension, so such a view is rejected up front.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // RGB_565 takes 2 bytes per pixel and has no alpha. For example, a 1080×1920 view needs
        // about 4 MB instead of the 8 MB ARGB_8888 would need, and transparent areas come out
        // black.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        File file = FileUtil.saveBitmap(bitmap, FileUtil.getRandomFileName());
        if (file == null) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser shows the picker every time, even if the user has set a default app for
        // sending images.
        Intent chooser = Intent.createChooser(intent, "分享到");
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    // ---------------------------------------------------------------- 路由

    /**
     * 按 code 查路由表 assets/activity_path.xml，第一次调用时解析，找不到返回 null
     */
    public static synchronized PathBean getPathBean(String code) {
        // synchronized ensures the file is parsed once even when several threads ask at the same
        // time; later calls are plain map lookups that return the same cached instances.
        if (pathMap == null) {
            PathParser parser = new PathParser();
            parser.startParse(appContext);
            pathMap = parser.getPathMap();
        }
        return pathMap.get(code);
    }

    // ---------------------------------------------------------------- 设备、渠道、版本

    /**
     * ANDROID_ID，取不到时为空串
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 安装渠道：清单 meta-data UMENG_CHANNEL，没有时为 "official"
     */
    public static String getChannel(Context context) {
        // This queries the app's own package; if the checked exception occurs, the trace is
        // printed and the default channel is returned.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                // Uses toString because the platform stores an all-digit meta-data value as a
                // number rather than a String.
                if (channel != null && !StringUtil.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    public static String getVersionName(Context context) {
        try {
            // versionName can itself be null if none is declared; only the exception path returns
            // an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 轮播图高度按屏幕宽度的 300/750 设置（设计稿 750 宽）
     */
    public static void setViewParam(Context context, Banner banner) {
        // Multiplies before dividing so integer math keeps precision: a 1080 px wide screen gives
        // 1080 * 300 / 750 = 432 px.
        int height = ScreenUtil.getScreenWidth(context) * 300 / 750;
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // A banner not yet attached to a parent may have no params; the new params use full width
        // and the computed height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        banner.setLayoutParams(params);
    }

    public static boolean isMainThread() {
        // True only on the UI thread; a background thread without a looper gives null and
        // therefore false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // ---------------------------------------------------------------- 第三方

    public static boolean isPddAppInstall() {
        try {
            // This only checks that the package exists, and flags 0 requests no extra details. On
            // newer platform versions the result also depends on the app's declared package
            // visibility.
            appContext.getPackageManager().getPackageInfo(PDD_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 用系统打开京东链接（没有京东 SDK）
     */
    public static void openJDUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Required because the activity is started from the application context rather than from
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "无法打开京东链接: " + url);
        }
    }

    public static void releaseAlibc() {
        // 百川替身没有需要释放的资源
    }
}
