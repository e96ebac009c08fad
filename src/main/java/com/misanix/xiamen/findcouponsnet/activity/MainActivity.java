/*
 * Hosts the four bottom-tab fragments and drives the startup chain of network requests. onCreate
 * reads an optional starting tab, resumes push, builds the dialogs and requests the profit rate.
 * Only a successful profit-rate reply builds the fragments and runs initData, and the
 * promotion-goods reply then leads to the update check. Every reply arrives through onApiResult,
 * keyed by ApiEnum. Tab changes flow from onChangeTab through the RadioGroup listener into
 * switchFragment, which hides and shows kept fragments, using mCurrentFrag and mPreviousFrag,
 * rather than replacing them.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jzvd.JZVideoPlayer;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.ProfitRateBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UpdateBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.callback.OnChangeTabListener;
import com.misanix.xiamen.findcouponsnet.fragment.BaseFragment;
import com.misanix.xiamen.findcouponsnet.fragment.FuliFragment;
import com.misanix.xiamen.findcouponsnet.fragment.MainFragment;
import com.misanix.xiamen.findcouponsnet.fragment.MineFragment;
import com.misanix.xiamen.findcouponsnet.fragment.QuanFragment;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.updateversion.DownloadService;
import com.misanix.xiamen.findcouponsnet.utils.AppManager;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.PushUtil;
import com.misanix.xiamen.findcouponsnet.utils.SPUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogBaoKuan;
import com.misanix.xiamen.findcouponsnet.widget.DialogGuide;
import com.misanix.xiamen.findcouponsnet.widget.DialogUpdate;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import java.util.ArrayList;

/**
 * fragment 的总容器
 */
public class MainActivity extends BaseParentActivity implements View.OnClickListener, OnChangeTabListener,
        RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "MainActivity";
    @ViewInject(R.id.main_tab_radio_1)
    private RadioButton radioButton1;
    @ViewInject(R.id.main_tab_radio_2)
    private RadioButton radioButton2;
    @ViewInject(R.id.main_tab_radio_3)
    private RadioButton radioButton3;
    @ViewInject(R.id.main_tab_radio_4)
    private RadioButton radioButton4;
    @ViewInject(R.id.radio_group)
    private RadioGroup radioGroup;

    private MainFragment mainFragment;
    private FuliFragment fuliFragment;
    private QuanFragment quanFragment;
    private MineFragment mineFragment;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press at the task root always shows the toast.
     */
    private long mExitTime;
    /**
     * mCurrentFrag is the fragment on screen. onCheckedChanged copies it here just before
     * switching, so switchFragment knows which fragment to hide.
     */
    private BaseFragment mPreviousFrag;
    private BaseFragment mCurrentFrag;

    /**
     * Tab to open first, taken from the "index" extra and 0 when there is none. onChangeTab maps 0
     * to 3 onto the four radio buttons; any other value checks no button and so switches nothing.
     */
    private int tabIndex = 0;
    private Activity activity;

    @ViewInject(R.id.guide_image)
    private ImageView guideImage;
    private FragmentManager fm;
    /**
     * Position in image for the guide overlay. Each tap on guideImage advances it, and once it
     * reaches image.length the overlay is hidden.
     */
    private int guideIndex = 0;
    private int[] image = new int[]{

    };

    private DialogGuide dialogGuide;
    private DialogUpdate dialogUpdate;
    private DialogBaoKuan dialogBaoKuan;

    /**
     * Set from the last update reply in onApiResult and read when the user taps update in the
     * update dialog.
     */
    private String downloadUrl;
    /**
     * Non-null only after the update button has started DownloadService; onDestroy uses it to stop
     * that service.
     */
    private Intent serviceIntent;
    /**
     * User read at creation and null when logged out. A guest-login reply replaces it, while a
     * user-info reply only updates App.
     */
    private UserBean user;

    /**
     * Fragments are not built here. They wait for the profit-rate reply, so App.profitRateBean is
     * already set when any fragment is created.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tabIndex = bundle.getInt("index");
        }
        activity = this;

        guideImage.setVisibility(View.GONE);

        fm = getSupportFragmentManager();

        user = App.getUser(this);
        initJPush();
        initDialog();
        getProfitRate();
    }

    /**
     * The radio listener is set before onChangeTab, so checking a button performs the switch. For
     * tabIndex 0 the switch returns early, because mainFragment is already current. mineFragment
     * gets no tab-change listener.
     */
    public void initFragment() {
        radioGroup.setOnCheckedChangeListener(this);

        mainFragment = MainFragment.newInstance();
        mainFragment.setOnChangeTabListener(this);
        fuliFragment = FuliFragment.newInstance();
        fuliFragment.setOnChangeTabListener(this);
        quanFragment = QuanFragment.newInstance();
        quanFragment.setOnChangeTabListener(this);
        mineFragment = MineFragment.newInstance();

        // mainFragment is always added first, so switchFragment has a fragment to hide even when
        // another tab is requested.
        mCurrentFrag = mainFragment;
        fm.beginTransaction().add(R.id.frame_layout, mCurrentFrag).commit();

        onChangeTab(tabIndex);

        // Runs after layout, when the radio group has a real height. It passes that height to
        // mainFragment, then unregisters itself so later layouts do not repeat the call.
        radioGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int radioGroupHeight = MainActivity.this.radioGroup.getHeight();
                mainFragment.setRadioGroupHeight(radioGroupHeight);

                MainActivity.this.radioGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * Only writes the isMainPageGuide flag the first time it is called; it shows nothing itself.
     */
    private void startGuide() {
        if (!SPUtil.getBoolean(this, "guideInfo", "isMainPageGuide")) {
            SPUtil.save(this, "guideInfo", "isMainPageGuide", true);
        }
    }

    /**
     * Opens the startup chain behind a progress dialog, which onApiResult closes on success. A
     * logged-out user sends a null id.
     */
    private void getProfitRate() {
        Progress.show(activity, "加载中");
        if (user != null) {
            HttpApi.getProfitRate(this, String.valueOf(user.getId()));
        } else {
            HttpApi.getProfitRate(this, null);
        }
    }

    /**
     * Sends the requests that follow the profit rate. A logged-in user fetches promotion goods and
     * user info, and reports the channel until a SET_APP_CHANNEL success marks it as reported. A
     * guest fetches goods with id 0, is marked logged out, and logs in as a guest.
     */
    private void initData() {
        String channel = App.getChannel(activity);
        Log.e(TAG, "channel = " + channel);

        if (user != null) {
            HttpApi.getDialogGoods(this, user.getId(), 0);
            HttpApi.getUserInfo(this, user.getId(), user.getAccessToken());

            if (!App.isReportChannel(this)) {
                HttpApi.setAppChannel(this, user.getId(), user.getAccessToken(), channel);
            }
        } else {
            //未登录获取一次爆款信息
            HttpApi.getDialogGoods(this, 0L, 0);
            App.setUserLogin(activity, false);

            final String deviceId = App.getDeviceId(activity);
            // Without a device id no guest login is sent, and user stays null.
            if (StringUtil.isEmpty(deviceId)) {
                return;
            }
            Progress.show(activity, "请稍候");
            HttpApi.loginAsGuest(this, deviceId, channel);
        }
    }

    private void initJPush() {
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
        PushUtil.getInstance().setAlias(activity);
    }

    /**
     * Dialogs are created once here and reused by the reply handlers in onApiResult.
     */
    private void initDialog() {
        dialogUpdate = new DialogUpdate(activity);
        dialogUpdate.setWindowListener(new DialogUpdate.OnWindowUpdateListener() {
            @Override
            public void onUpdateClick() {
                // Starts the download with the URL stored by the last update reply. The intent is
                // kept so onDestroy can stop the service.
                serviceIntent = new Intent(activity, DownloadService.class);
                serviceIntent.putExtra("downloadUrl", downloadUrl);
                startService(serviceIntent);
            }

            @Override
            public void onNotUpdateClick() {

            }
        });

        dialogBaoKuan = new DialogBaoKuan(activity);
        // The promotion dialog cannot be closed by back or by an outside tap. Tapping an item
        // opens DetailActivity with that item.
        dialogBaoKuan.setBackEnable(false);
        dialogBaoKuan.setTouchOutsideCancelable(false);
        dialogBaoKuan.setWindowListener(new DialogBaoKuan.OnWindowBaoKuanListener() {
            @Override
            public void onItemClick(MainDataBean dataBean) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("mainDataBean", dataBean);
                IntentUtil.getInstance().jumpDetail(MainActivity.this, DetailActivity.class, bundle, false);
            }
        });

        dialogGuide = new DialogGuide(activity);
        dialogGuide.setCanceledOnTouchOutside(false);
        dialogGuide.setWindowListener(new DialogGuide.OnWindowAlertListener() {
            @Override
            public void onConfirmClick() {
                Bundle bundle = new Bundle();
                // Opens WebActivity at the fresh/index page under App.webAddress.
                bundle.putString("url", App.webAddress + "fresh/index");
                IntentUtil.getInstance().jumpDetail(activity, WebActivity.class, bundle, false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guide_image:
                guideIndex++;
                if (guideIndex >= image.length) {
                    guideImage.setVisibility(View.GONE);
                } else {
                    guideImage.setBackgroundResource(image[guideIndex]);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Saved before switching so the outgoing fragment gets hidden. Videos are released for
        // every tab except the third.
        mPreviousFrag = mCurrentFrag;
        switch (checkedId) {
            case R.id.main_tab_radio_1:
                stopVideo();
                switchFragment(mPreviousFrag, mainFragment);
                break;
            case R.id.main_tab_radio_2:
                stopVideo();
                EventUtil.addEvent(activity, "welfare_view");
                switchFragment(mPreviousFrag, fuliFragment);
                break;
            case R.id.main_tab_radio_3:
                EventUtil.addEvent(activity, "search_view");
                switchFragment(mPreviousFrag, quanFragment);
                break;
            case R.id.main_tab_radio_4:
                stopVideo();
                switchFragment(mPreviousFrag, mineFragment);
                break;
        }
    }

    private void stopVideo() {
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onApiResult(boolean isSuccess, ApiEnum api, ReturnBean bean, int tag) {
        if (isSuccess) {
            switch (api) {
                case GET_PROFIT_RATE:
                    Progress.dismiss(activity);
                    App.profitRateBean = (ProfitRateBean) bean.getData();
                    // The reply can arrive after the activity has begun closing, so fragments are
                    // built and data requested only while it is alive.
                    if (!isFinishing() && !isDestroyed()) {
                        initFragment();
                        initData();
                    }
                    break;
                case GET_DIALOG_GOODS:
                    ArrayList<MainDataBean> dialogDataList = (ArrayList<MainDataBean>) bean.getData();
                    // A null or empty list skips the promotion dialog but still moves on to the
                    // update check.
                    if (dialogDataList == null || dialogDataList.size() == 0) {
                        checkNextDialog();
                        return;
                    }

                    // The first item's group number identifies the batch, and the dialog shows
                    // only when it differs from the stored number. For example, stored 5 and new 7
                    // saves 7 and shows the dialog; a later reply with 7 shows nothing.
                    long newDialogId = dialogDataList.get(0).getGroupNumber();
                    long oldDialogId = SPUtil.getLong(activity, "app_data", "dialogId");

                    if (newDialogId != oldDialogId) {
                        SPUtil.save(activity, "app_data", "dialogId", newDialogId);
                        setBaoKuanData(dialogDataList);
                    }
                    checkNextDialog();

                    break;
                case CHECK_UPDATE:
                    Log.e(TAG, "检查更新成功");
                    final UpdateBean updateBean = (UpdateBean) bean.getData();
                    // No dialog appears while DownloadService reports a download in progress, or
                    // when the reply has no version.
                    if (updateBean != null && !DownloadService.isDownload) {
                        if (StringUtil.isEmpty(updateBean.getVersionNumber())) {
                            return;
                        }

                        //版本号不相同时才弹出提示
                        if (!updateBean.getVersionNumber().equals(App.getVersionName(this))) {
                            // Any version string that differs from the installed version name
                            // counts as an update, because the comparison is equals rather than
                            // ordering.
                            downloadUrl = updateBean.getDownloadUrl();
                            dialogUpdate.setVersionName(updateBean.getVersionNumber());
                            dialogUpdate.setCustomMessage(updateBean.getContent());
                            // A forced update also blocks dismissal by back and by an outside tap.
                            if (updateBean.isForceUpdate()) {
                                dialogUpdate.setTouchOutsideCancelable(false);
                                dialogUpdate.setBackEnable(false);
                            }
                            dialogUpdate.show();
                        }
                    }
                    break;
                case GET_USER_INFO:
                    Log.e(TAG, "获取用户信息成功");
                    // This local shadows the field, so the fresh user is stored only in App and
                    // the user field keeps its earlier value.
                    UserBean user = (UserBean) bean.getData();
                    App.setUser(this, user);
                    break;
                case SET_APP_CHANNEL:
                    App.setReportChannel(this, true);
                    Log.e(TAG, "提交渠道号成功");
                    break;
                case LOGIN_AS_GUEST:
                    Progress.dismiss(activity);
                    // The guest user becomes this activity's user and is saved in App.
                    this.user = (UserBean) bean.getData();
                    App.setUser(activity, this.user);
                    break;
            }
        } else {
            switch (api) {
                // After a profit-rate failure no fragments are built; only an alert is shown.
                case GET_PROFIT_RATE:
                    //获取分享赚失败
                    App.showApiAlert(activity, bean, "加载失败");
                    break;
                // A failed goods request still proceeds to the update check, so the chain
                // continues.
                case GET_DIALOG_GOODS:
                    checkNextDialog();
                    break;
                case CHECK_UPDATE:
                    Log.e(TAG, "检查更新失败");
                    break;
                case GET_USER_INFO:
                    Log.e(TAG, "获取用户信息失败");
                    break;
                case SET_APP_CHANNEL:
                    Log.e(TAG, "提交渠道号失败");
                    break;
                case LOGIN_AS_GUEST:
                    // A null reply closes the progress silently. Otherwise the server message, if
                    // any, is shown while closing.
                    if (bean == null) {
                        Progress.dismiss(activity);
                        return;
                    }
                    if (!StringUtil.isEmpty(bean.getMessage())) {
                        Progress.dismiss(activity, false, bean.getMessage());
                    } else {
                        Progress.dismiss(activity);
                    }
                    break;
            }
        }
    }

    /**
     * Step after the promotion dialog: it records the guide flag and requests the update check,
     * whose reply returns to onApiResult.
     */
    private void checkNextDialog() {
        startGuide();
        HttpApi.checkUpdate(this);
    }

    @Override
    public void onChangeTab(int index) {
        switch (index) {
            case 0:
                radioGroup.check(R.id.main_tab_radio_1);
                break;
            case 1:
                radioGroup.check(R.id.main_tab_radio_2);
                break;
            case 2:
                radioGroup.check(R.id.main_tab_radio_3);
                break;
            case 3:
                radioGroup.check(R.id.main_tab_radio_4);
                break;
        }
    }

    private void setBaoKuanData(ArrayList<MainDataBean> list) {
        dialogBaoKuan.setData(list);
        dialogBaoKuan.show();
    }

    /**
     * 跳转到对应软件市场
     */
    private void gotoMarket() {
        // If no app handles the market URI, startActivity throws and a toast is shown instead.
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 切换fragment
     *
     * @param preFragment
     * @param nextFragment
     */
    public void switchFragment(BaseFragment preFragment, BaseFragment nextFragment) {
        // Fragments are hidden and shown, not replaced, so their views and state persist. A
        // fragment's first visit adds it to the container.
        if (preFragment == null || nextFragment == null || preFragment == nextFragment) {
            return;
        }
        mCurrentFrag = nextFragment;

        FragmentTransaction transaction = fm.beginTransaction();
        if (!nextFragment.isAdded()) {
            transaction.hide(preFragment).add(R.id.frame_layout, nextFragment).commit();
        } else {
            transaction.hide(preFragment).show(nextFragment).commit();
        }
    }

    @Override
    protected void onCustomBackPressed() {
        // When this activity is not the task root, back finishes through AppManager at once,
        // without the confirmation toast.
        if (!isTaskRoot()) {
            AppManager.getAppMAnager().finishAllActivity(this);
            finish();
            return;
        }

        // Two presses within 3000 ms exit. A press at 10,000 ms with mExitTime 0 shows the toast
        // and stores 10,000. A press at 11,500 (gap 1,500) exits, while one at 14,000 (gap 4,000)
        // shows the toast again.
        if (System.currentTimeMillis() - mExitTime > 3000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            mExitTime = System.currentTimeMillis();
        } else {
            AppManager.getAppMAnager().finishAllActivity(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the download service only if the update button started it, then releases videos.
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        App.releaseAlibc();

        stopVideo();
    }
}
