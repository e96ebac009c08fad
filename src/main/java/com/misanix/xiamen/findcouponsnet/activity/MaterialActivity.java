/*
 * Shows a swipeable row of material tabs, one MaterialFragment for each category fetched from the
 * server. onCreate only requests the tab list. The success reply stores it in tabList, and init
 * builds the fragments and then wires the ViewPager and TabLayout. tabList supplies tab titles and
 * each fragment's argument, while fragmentList backs the pager, so both keep the same length and
 * order. Video playback is released on paging and on pause.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.jzvd.JZVideoPlayer;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.CircleTypeBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.fragment.BaseFragment;
import com.misanix.xiamen.findcouponsnet.fragment.MaterialFragment;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import java.util.ArrayList;

public class MaterialActivity extends BaseActivity {
    /**
     * Categories from the server, indexed like fragmentList; the adapter reads their titles by
     * position.
     */
    private ArrayList<CircleTypeBean> tabList;
    private ArrayList<BaseFragment> fragmentList = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;

    private Activity context;
    private UserBean user;

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        ViewUtils.inject(this);

        context = this;
        user = App.getUser(context);

        //获取tabs
        HttpApi.getCouponCircleTabList(this, 1, 30);
    }

    @Override
    public void onApiResult(boolean isSuccess, ApiEnum api, ReturnBean<?> bean, int tag) {
        if (isSuccess) {
            switch (api) {
                case GET_COUPON_CIRCLE_TAB:
                    tabList = (ArrayList<CircleTypeBean>) bean.getData();
                    if (tabList == null || tabList.size() == 0) {
                        Progress.dismiss(context, false, "获取数据失败");
                        return;
                    }
                    init();
                    break;
            }
        }
    }

    /**
     * Order matters: initFragments creates pagerAdapter, which initViewPager then installs.
     */
    private void init() {
        initFragments();
        initViewPager();
    }

    private void initViewPager() {

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so nearby fragments are
        // not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setPageMargin(0);
        viewPager.setCurrentItem(0);

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_text_color));
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_black), getResources().getColor(R.color.main_text_color));
        // Tabs are created from the adapter's page titles, so this call comes after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires on every scroll step, even a partial swipe, and releases all videos, so
                // none keeps playing on a page being left.
                JZVideoPlayer.releaseAllVideos();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initFragments() {
        // Each fragment gets its category bean and its position as arguments. For example, three
        // categories give three fragments at indexes 0 to 2.
        for (int i = 0; i < tabList.size(); i++) {
            MaterialFragment fragment = MaterialFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("CircleTypeBean", tabList.get(i));
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }

        // Returns the prebuilt fragments, so the pager never creates fragments itself.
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
                return tabList.get(position).getTitle();
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public String setTitle() {
        return "好券圈";
    }

    @Override
    public int setIcon() {
        return 1;
    }
}
