/*
 * Runs a full-screen launch screen that either fades in a built-in image or shows a remote splash
 * image, then moves on to MainActivity. The built-in image fades in over one second and its
 * animation end calls startJump. A successful GET_SPLASH_SCREEN reply swaps in the first remote
 * image, keeps its link in url and starts a five-second timer whose finish also calls startJump.
 * Tapping a remote image cancels that timer, calls startJump, then opens the link in WebActivity.
 * startJump uses the isFirst value read from preferences and saves 10 on the first-launch path, so
 * later launches take the other branch.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.SplashBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.SPUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.util.List;

public class SplashActivity extends BaseParentActivity implements View.OnClickListener {

    private final static String TAG = "SplashActivity";

    /**
     * Created only when a remote splash is shown; cancelled on tap so its finish does not call
     * startJump again.
     */
    private JumpTimer timer;

    private ImageView splashImage;

    /**
     * Read from the "app_data" preferences; startJump treats 10 as "launched before" and anything
     * else as a first launch.
     */
    private int isFirst;

    /**
     * Link of the first remote splash entry; empty until GET_SPLASH_SCREEN succeeds, and taps are
     * ignored while it is empty.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The title and full-screen window settings come before super.onCreate and setContentView
        // because window features must be requested before content is added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        isFirst = SPUtil.getInt(this, "app_data", "isFirst");
        initDataView();
        // The built-in image starts fading in at once, and its animation end leads on to
        // startJump.
        showDefaultImage();
    }

    private void initDataView() {
        splashImage = (ImageView) findViewById(R.id.splash_image);
        // A white placeholder is shown until an image is set.
        splashImage.setImageResource(R.color.white);
        splashImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.splash_image:
                if (StringUtil.isEmpty(url)) {
                    return;
                }
                if (timer != null) {
                    timer.cancel();
                }
                // The main screen is started before the web page, so WebActivity is launched after
                // it.
                startJump();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                IntentUtil.getInstance().jumpDetail(this, WebActivity.class, bundle, false);
                break;
        }
    }

    @Override
    public void onApiResult(boolean success, ApiEnum api, ReturnBean<?> bean, int tag) {
        if (success) {
            switch (api) {
                case GET_SPLASH_SCREEN:
                    List<SplashBean> splashList = (List<SplashBean>) bean.getData();
                    // A null or empty list falls back to the built-in image, whose fade-in then
                    // ends in startJump.
                    if (splashList == null || splashList.size() == 0) {
                        showDefaultImage();
                        return;
                    }
                    // Only the first entry's link and image are used; any further entries are
                    // ignored.
                    url = splashList.get(0).getUrl();
                    ImageUtil.showImage(this, splashList.get(0).getImageUrl(), splashImage, R.color.white);
                    // Gives the remote image five seconds before the automatic jump unless the
                    // user taps it first.
                    startTimer(5);
                    break;
            }
        } else {
            switch (api) {
                case GET_SPLASH_SCREEN:
                    showDefaultImage();
                    break;
            }
        }
    }

    private void showDefaultImage() {
        splashImage.setImageResource(R.mipmap.icon_startup);
        // Alpha goes from fully clear to fully opaque over the 1000 ms set below.
        ObjectAnimator opacity = ObjectAnimator.ofFloat(splashImage, View.ALPHA, 0f, 1.0f);
        opacity.setInterpolator(new AccelerateDecelerateInterpolator());
        opacity.setDuration(1000);
        opacity.addListener(new AnimEndListener(opacity));
        opacity.start();
    }

    // 定制的一个实现动画监听的类
    private class AnimEndListener extends AnimatorListenerAdapter {
        public AnimEndListener(ObjectAnimator anim) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The jump waits for the fade-in to finish, so the built-in image is visible for one
            // second.
            super.onAnimationEnd(animation);
            // 动画结束时跳转
            startJump();
        }
    }

    private void startTimer(int second) {
        // Seconds become milliseconds with one-second ticks; startTimer(5) counts down 5000 ms.
        timer = new JumpTimer(second * 1000, 1000);
        timer.start();
    }

    // 自定义一个定时器
    private class JumpTimer extends CountDownTimer {

        public JumpTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Timeout path when the remote image is not tapped.
            startJump();
        }
    }

    // 跳转到主页，首次启动时记录标记
    private void startJump() {
        if (isFirst == 10) {
            // 判断是否登陆
            if (App.isUserLogin(this)) {
                IntentUtil.getInstance().jumpOther(this, MainActivity.class, true);
            } else {
                IntentUtil.getInstance().jumpOther(this, MainActivity.class, true);
            }
        } else {
            // First launch: 10 is saved before MainActivity starts, so the next launch takes the
            // other branch, and this screen finishes itself.
            Intent intent = new Intent(this, MainActivity.class);
            SPUtil.save(this, "app_data", "isFirst", 10);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 设置桌面快捷访问（send）
     */
    private void startFirst() {
        // Asks the launcher through the legacy install-shortcut broadcast to add a home-screen
        // icon named after the app.
        Intent shortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortCutIntent.putExtra("duplicate", false);// 不允许重复创建
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name));// 快捷方式的标题
        Context mContext = getApplicationContext();
        // The shortcut targets this screen with MAIN and LAUNCHER, so it starts the app the same
        // way the app icon does.
        Intent launcherIntent = new Intent(mContext, SplashActivity.class);
        launcherIntent.setAction(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 快捷方式的动作
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                launcherIntent);
        sendBroadcast(shortCutIntent);
        // The screen closes right after the broadcast is sent.
        finish();
    }
}
