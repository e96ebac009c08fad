/*
 * Shows a two-tab team screen when the user is logged in; otherwise it shows an alert whose button
 * sends the user through the login check to ApplyAgentActivityV1 and closes this screen.
 * initTabTitle and initDialog run before the login branch because each branch depends on one of
 * them: the pager needs the titles, and the logged-out branch shows dialogAlert. Each
 * WodeTuanDuiFragment receives only an "index", 1 or 2, matching its tab position. The sort window
 * is created and wired to this activity as its item listener.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.fragment.WodeTuanDuiFragment;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.widget.DialogAlertSimple;
import com.misanix.xiamen.findcouponsnet.widget.WindowSort;

import java.util.ArrayList;
import java.util.List;

public class WodeTuanDuiActivityV1 extends BaseActivity implements WindowSort.OnItemClickListener {

    private Context context;
    private List<String> tabTitleList = new ArrayList<>();
    private List<WodeTuanDuiFragment> fragmentList = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private WindowSort windowSort;
    private DialogAlertSimple dialogAlert;
    private UserBean user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_tuan_dui_v1);
        context = this;
        user = App.getUser(context);
        initView();
        initTabTitle();
        initDialog();
        // The pager is built only for a logged-in user; otherwise the activity shows nothing but
        // the alert.
        if (App.isUserLogin(context)) {
            initFragments();
            initViewPager();
        } else {
            dialogAlert.show();
        }
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    private void initTabTitle() {
        tabTitleList.add("一级合伙人");
        tabTitleList.add("二级合伙人");
    }

    private void initViewPager() {
        viewPager.setAdapter(pagerAdapter);
        // With just two pages, a limit of 3 keeps both fragments alive once created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(0);
        viewPager.setCurrentItem(0);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Unselected tab text is black and selected tab text is white.
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_black), getResources().getColor(R.color.white));
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initFragments() {
        for (int i = 0; i < tabTitleList.size(); i++) {
            WodeTuanDuiFragment wodeTuanDuiFragment = WodeTuanDuiFragment.newInstance();
            Bundle bundle = new Bundle();
            // The first tab gets index 1 and the second gets index 2; this is the only argument
            // each fragment receives.
            bundle.putInt("index", i + 1);
            wodeTuanDuiFragment.setArguments(bundle);
            fragmentList.add(wodeTuanDuiFragment);
        }
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are looked up by the same position as fragmentList, so both lists must
                // hold the same number of entries.
                return tabTitleList.get(position);
            }
        };
    }

    private void initDialog() {
        windowSort = new WindowSort(context);
        windowSort.setOnItemClickListener(this);
        windowSort.setViewState(1);
        dialogAlert = new DialogAlertSimple(context);
        // The alert is set up once here but shown only by the logged-out branch of onCreate.
        dialogAlert.setCustomMessage("你还不是合伙人，没有团队。立即成为合伙人，享受团队收益。");
        dialogAlert.setButtonText("立即申请");
        // Touching outside the dialog does not cancel it.
        dialogAlert.setTouchOutsideCancelable(false);
        dialogAlert.setBackEnable(false);
        dialogAlert.setWindowListener(new DialogAlertSimple.OnWindowAlertListener() {
            @Override
            public void onButtonClick() {
                // The target class goes through App.checkUserLogin rather than a direct start, and
                // finish() then removes this screen, so going back from the next screen does not
                // return to the empty team view.
                App.checkUserLogin(WodeTuanDuiActivityV1.this, ApplyAgentActivityV1.class, null);
                finish();
            }
        });
    }

    @Override
    public void onApiResult(boolean isSuccess, ApiEnum apiName, ReturnBean returnBean, int tag) {
        if (isSuccess) {
            switch (apiName) {
                default:
                    break;
            }
        }
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "我的团队";
    }

    @Override
    public void onPositionClick(int position) {
    }
}
