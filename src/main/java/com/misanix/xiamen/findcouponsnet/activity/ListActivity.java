/*
 * Shows an activity's goods as tabs, one ListFragment per tab title, and lets a logged-in user
 * share the activity's link. onCreate reads apiCode from the intent and calls getData, which
 * requests the activity, passing the user's id when logged in. onApiResult then sets the title,
 * builds fragments and pager only on the first reply, and asks for the share URL when a user
 * exists. The isShare flag ties a share tap to that chain: a tap made before the URL is known
 * shows a progress, refetches, and opens the share dialog once GET_SHARE_ACTIVITY_URL succeeds.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.ActivityBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.fragment.BaseFragment;
import com.misanix.xiamen.findcouponsnet.fragment.ListFragment;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogShare;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends BaseActivity implements View.OnClickListener,
        DialogShare.OnShareClickListener {

    private final String TAG = "DetailActivity";

    /**
     * Code of the activity to load, taken from the "apiCode" intent extra; it stays null when
     * absent, and then no request is made.
     */
    private String apiCode;
    /**
     * Filled by the GET_SHARE_ACTIVITY_URL reply; sharing is blocked while it or activityBean is
     * empty.
     */
    private String shareUrl;

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;

    private FragmentPagerAdapter pagerAdapter;
    private String[] tabTitleList;

    private Context context;
    /**
     * True while a share tap waits for data; cleared when the dialog opens after the URL arrives.
     */
    private boolean isShare = false;
    private UserBean user;
    private DialogShare dialogShare;
    private ActivityBean activityBean;
    /**
     * Its size gates setup: empty means the pager is not built yet, so later activity replies do
     * not add the tabs again.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Fills the @ViewInject fields, so it must run after setContentView has created the views
        // with those ids.
        ViewUtils.inject(this);
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            if (bundle.getString("apiCode") != null){
                apiCode = bundle.getString("apiCode");
            }
        }
        // Registers this activity as the listener of the share text, so its taps reach onClick.
        setRightTextEvent("分享", this);
        initDialog();
        getData(false);
    }

    /**
     * 初始化分享弹窗
     */
    private void initDialog(){
        dialogShare = new DialogShare(context);
        dialogShare.setWindowListener(this);
    }

    /**
     * 获取活动数据
     */
    private void getData(boolean isShare){
        // Stored before the request so that onApiResult can tell a share tap from the first load.
        this.isShare = isShare;
        // The user is reread on each call, so a login made between taps is picked up; onApiResult
        // uses this stored value to decide whether to ask for a share URL.
        user = App.getUser(context);
        if (!StringUtil.isEmpty(apiCode)){
            if (user != null){
                HttpApi.getActivity(this, String.valueOf(user.getId()), apiCode, null, 1, 1);
            }else {
                HttpApi.getActivity(this, null, apiCode, null, 1, 1);
            }
        } else {
            // Nothing is requested, so nothing else would close the progress of a share tap.
            Progress.dismiss(context);
        }
    }
    @Override
    public void onApiResult(boolean success, ApiEnum api, ReturnBean<?> returnBean, int tag) {
        if (success){
            switch (api){
                case GET_ACTIVITY:
                    // A null payload ends the chain here, and the progress is closed because no
                    // share-URL request will follow to close it.
                    activityBean = (ActivityBean) returnBean.getData();
                    if (activityBean == null){
                        Progress.dismiss(context);
                        return;
                    }
                    setTitle(activityBean.getTitle());
                    // Only the first successful reply builds tabs; a reply from a share-tap
                    // refetch updates the title and asks for the URL but keeps the existing
                    // fragments.
                    if (fragmentList.size() == 0){
                        tabTitleList = activityBean.getAllTab();
                        initFragments();
                        initViewPager();
                    }
                    if (user != null){
                        HttpApi.getShareActivityUrl(this, user.getId(), user.getAccessToken(), activityBean.getActivityId());
                    }
                    break;
                case GET_SHARE_ACTIVITY_URL:
                    // The progress closes on every URL reply, yet the dialog opens only when
                    // isShare is set, so the URL fetched during the first load is just stored.
                    Progress.dismiss(context);
                    shareUrl = (String) returnBean.getData();
                    if (isShare) {
                        isShare = false;
                        dialogShare.show();
                    }
                    break;
            }
        }else {
            // Only a failure to get the share URL alerts the user. A failed activity fetch only
            // closes the progress of a share tap.
            switch (api){
                case GET_ACTIVITY:
                    Progress.dismiss(context);
                    break;
                case GET_SHARE_ACTIVITY_URL:
                    App.showApiAlert(context, returnBean, "获取分享链接失败");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_right_text:
                // Logged in with the URL already known, the dialog opens at once; logged in
                // without it, a progress shows and getData(true) opens the dialog after the
                // replies; not logged in, the login screen opens instead.
                if (App.isUserLogin(context)) {
                    if (activityBean == null || StringUtil.isEmpty(shareUrl)){
                        Progress.show(context, "请稍候");
                        getData(true);
                    } else {
                        dialogShare.show();
                    }
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isCheck", true);
                    IntentUtil.getInstance().jumpDetail(this, LoginActivity.class, bundle, false);
                }
                break;
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager(){
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild their lists.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(0);
        viewPager.setCurrentItem(0);

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Scrollable mode fits any number of tab titles; setupWithViewPager then takes the tab
        // labels from the adapter's getPageTitle.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The first color is for unselected tabs and the second for the selected tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_black), getResources().getColor(R.color.main_text_color));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 初始化fragment
     */
    private void initFragments(){
        // One fragment per tab title, each given the shared apiCode and its own tabName as
        // arguments; titles {"A","B"} yield two ListFragments with tabName "A" and "B".
        for (int i = 0;i < tabTitleList.length;i ++){
            ListFragment listFragment = ListFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("apiCode", apiCode);
            bundle.putString("tabName", tabTitleList[i]);
            listFragment.setArguments(bundle);
            fragmentList.add(listFragment);
        }

        // getItem and getPageTitle read two separate collections; they stay aligned because
        // fragmentList was filled from tabTitleList in the same order.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitleList[position];
            }
        };
    }

    @Override
    public String setTitle() {
        // The title starts empty and is replaced by the activity's title once GET_ACTIVITY
        // succeeds.
        return "";
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public void onShareQQ() {

    }

    @Override
    public void onShareQzone() {

    }

    @Override
    public void onShareMoment() {
        shareUrl(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mPlatform);
    }

    @Override
    public void onShareWechat() {
        shareUrl(SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform);
    }

    /**
     * Umeng分享URL
     */
    private void shareUrl(SHARE_MEDIA platform) {
        // A dialog button pressed before both the activity and its share URL are loaded does
        // nothing.
        if(activityBean == null || StringUtil.isEmpty(shareUrl)){
            return;
        }
        // Builds a web-link share from the URL, the activity title, the bundled logo as thumbnail
        // and a fixed description; the outcome is reported to shareListener.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(activityBean.getTitle());
        web.setThumb(new UMImage(this, R.mipmap.icon_share_logo));
        web.setDescription("你们想要的优惠商品都在这里了～数量不多，赶快来抢！");
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Reports each share outcome with a long toast; onError appends the Throwable's message to the
     * failure text.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ListActivity.this,"分享成功",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ListActivity.this,"分享失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ListActivity.this,"分享取消",Toast.LENGTH_LONG).show();
        }
    };
}
