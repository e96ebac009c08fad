/*
 * Shows four order tabs in a ViewPager linked to a TabLayout, opening on the tab index passed as
 * the "currentItem" extra. onCreate must call initTabTitle before initFragments, because
 * initFragments reads the titles to build one ShenHeZhongFragment for the first tab and a
 * WodeDingDanFragment for each of the rest. initFragments must in turn run before initViewPager,
 * which installs the adapter that initFragments creates.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.fragment.BaseFragment;
import com.misanix.xiamen.findcouponsnet.fragment.ShenHeZhongFragment;
import com.misanix.xiamen.findcouponsnet.fragment.WodeDingDanFragment;

import java.util.ArrayList;
import java.util.List;

public class WodeDingDanActivity extends BaseActivity {

    private List<String> tabTitleList = new ArrayList<>();
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Tab shown first; stays 0 unless the extra is present.
     */
    private int currentItem = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_de_ding_dan);
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            if (null != extras.get("currentItem")) {
                // The unboxing cast requires the extra to be stored as an Integer; any other type
                // throws ClassCastException here.
                currentItem = (int) extras.get("currentItem");
            }
        }
        initView();
        initTabTitle();
        initFragments();
        initViewPager();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    private void initTabTitle() {
        tabTitleList.add("审核中");
        tabTitleList.add("即将到帐");
        tabTitleList.add("已到帐");
        tabTitleList.add("无效订单");
    }

    private void initViewPager() {
        viewPager.setAdapter(pagerAdapter);
        // With four pages and a limit of 3, every page is within range of any other, so all
        // fragments stay alive once created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(0);
        viewPager.setCurrentItem(currentItem);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_text_color));
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_black), getResources().getColor(R.color.main_text_color));
        // Tab labels come from the adapter's getPageTitle, which means from tabTitleList.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initFragments() {
        ShenHeZhongFragment shenHeZhongFragment = ShenHeZhongFragment.newInstance();
        Bundle bundle = new Bundle();
        // "fragBean" carries the tab's title string, not a bean object.
        bundle.putSerializable("fragBean", tabTitleList.get(0));
        shenHeZhongFragment.setArguments(bundle);
        fragmentList.add(shenHeZhongFragment);
        for (int i = 1; i < tabTitleList.size(); i++) {
            WodeDingDanFragment wodeDingDanFragment = WodeDingDanFragment.newInstance();
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("fragBean", tabTitleList.get(i));
            // The second, third and fourth tabs get index 2, 3 and 4; the first fragment gets no
            // index.
            bundle1.putInt("index", i + 1);
            wodeDingDanFragment.setArguments(bundle1);
            fragmentList.add(wodeDingDanFragment);
        }
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instances, so the lists' order sets the tab order and both
                // lists must stay the same length.
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitleList.get(position);
            }
        };
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "返积分订单";
    }
}
