/*
 * Shows promotion orders split into five status tabs, each backed by a TaoYouDingDanFragment, with
 * a platform dropdown and a month dropdown above them. onCreate sets the labels and decides
 * whether the platform dropdown is shown. It then builds the popup windows, tab titles, fragments
 * and pager, in that order. Choices made in the popups are pushed to every fragment through
 * refreshType or refreshMonth. dataType holds the current platform, so the window and the
 * fragments start from it when they are created.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.fragment.TaoYouDingDanFragment;
import com.misanix.xiamen.findcouponsnet.widget.SortDateWindow;
import com.misanix.xiamen.findcouponsnet.widget.SortTypeWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广订单
 */
public class TaoYouDingDanActivity extends BaseActivity implements View.OnClickListener, SortTypeWindow.OnWindowClickListener, SortDateWindow.OnWindowClickListener {

    private UserBean user;

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    @ViewInject(R.id.sort_type_1)
    private LinearLayout sortType1;
    @ViewInject(R.id.border)
    private TextView border;
    @ViewInject(R.id.text_1)
    private TextView text1;
    @ViewInject(R.id.text_2)
    private TextView text2;
    @ViewInject(R.id.arrow_1)
    private ImageView arrow1;
    @ViewInject(R.id.arrow_2)
    private ImageView arrow2;
    private Context context;

    private FragmentPagerAdapter pagerAdapter;
    private SortTypeWindow sortTypeWindow;
    private SortDateWindow sortDateWindow;

    //1-淘宝 2-拼多多
    private int dataType = 2;//默认拼多多
    /**
     * Its size sets how many fragments and tabs are built.
     */
    private List<String> tabTitleList = new ArrayList<>();
    /**
     * The fragments are kept here as well as in the pager, so the popup callbacks can reach every
     * one of them.
     */
    private List<TaoYouDingDanFragment> fragmentList = new ArrayList<>();
    /**
     * Index 0 is the label for type 2 and index 1 is the label for type 1, so the index is not
     * type minus one.
     */
    private String[] sortTypeName = new String[]{"拼多多订单", "淘宝订单"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_you_ding_dan);
        ViewUtils.inject(this);
        context = this;
        user = App.getUser(context);

        text1.setText(sortTypeName[0]);
        text2.setText("不限");
        // Registers this activity for the header's right image, which onClick handles under
        // head_right_image.
        setRightImageEvent(R.mipmap.icon_go_order_detail, this);

        // This runs before initWindow and initFragments, so the onSortTypeItemClick it triggers
        // finds no window and an empty fragment list. It only sets dataType and the label, and the
        // window and fragments read dataType later when they are built.
        if (user != null) {
            setTaobaoDataAvailable(user.isOpenTB());
        } else {
            setTaobaoDataAvailable(false);
        }

        // initTabTitle must run before initFragments, which builds one fragment per title.
        // initFragments must run before initViewPager, which needs pagerAdapter.
        initWindow();
        initTabTitle();
        initFragments();
        initViewPager();
    }

    /**
     * 初始化弹窗
     */
    private void initWindow() {
        sortTypeWindow = new SortTypeWindow(context, sortTypeName, dataType);
        sortTypeWindow.setWindowListener(this);
        // Dismissing either popup undoes what onClick did when opening it: the window goes back to
        // full opacity and the arrow points down again.
        sortTypeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
                arrow1.setImageResource(R.mipmap.icon_arrow_bottom_solid);
            }
        });

        sortDateWindow = new SortDateWindow(context, 2018);
        sortDateWindow.setWindowListener(this);
        sortDateWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
                arrow2.setImageResource(R.mipmap.icon_arrow_bottom_solid);
            }
        });
    }

    private void initTabTitle() {
        tabTitleList.add("全部");
        tabTitleList.add("预估");
        tabTitleList.add("收货");
        tabTitleList.add("失效");
        tabTitleList.add("到账");
    }

    private void initViewPager() {
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 with five tabs keeps every fragment alive when switching tabs.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setPageMargin(0);
        viewPager.setCurrentItem(0);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);//填充
        tabLayout.setTabMode(TabLayout.MODE_FIXED);//固定模式
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_text_color));//选中的指示线颜色
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_black), getResources().getColor(R.color.main_text_color));//字体颜色, 未选中状态和选中状态
        // Tab labels come from getPageTitle, so the tab layout shows tabTitleList.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initFragments() {
        for (int i = 0; i < tabTitleList.size(); i++) {
            TaoYouDingDanFragment fragment = TaoYouDingDanFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            // Each fragment starts with its status index and the current dataType. Later changes
            // reach it through refreshType and refreshMonth.
            bundle.putInt("dataType", dataType);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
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
                return tabTitleList.get(position);
            }
        };
    }

    /**
     * Without access to type 1, the platform dropdown is hidden and dataType is forced to 2. With
     * access, the current dataType is kept.
     */
    private void setTaobaoDataAvailable(boolean isOpenTaobao) {
        if (isOpenTaobao) {
            sortType1.setVisibility(View.VISIBLE);
        } else {
            sortType1.setVisibility(View.GONE);
            dataType = 2;
        }
        // Calls the same handler that a popup selection would, to sync the label and any fragments
        // that exist.
        onSortTypeItemClick(dataType);
    }

    @Override
    @OnClick({R.id.sort_type_1, R.id.sort_type_2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_type_1:
                if (sortTypeWindow != null) {
                    arrow1.setImageResource(R.mipmap.icon_arrow_top_solid);
                    // Dims the whole activity window to 0.6 opacity while a popup is open. The
                    // dismiss listeners in initWindow restore it.
                    setWindowAlpha(0.6f);
                    sortTypeWindow.showPopupWindow(border);
                }
                break;
            case R.id.sort_type_2:
                if (sortDateWindow != null) {
                    arrow2.setImageResource(R.mipmap.icon_arrow_top_solid);
                    setWindowAlpha(0.6f);
                    sortDateWindow.showPopupWindow(border);
                }
                break;
            case R.id.head_right_image:
                Bundle bundle = new Bundle();
                // Opens a web page at App.webAddress plus a fixed path, going through
                // App.checkUserLogin.
                bundle.putString("url", App.webAddress + "detial");
                App.checkUserLogin(context, WebActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onSortTypeItemClick(int type) {
        dataType = type;
        if (sortTypeWindow != null) {
            sortTypeWindow.setDataType(dataType);
        }
        // Type values other than 1 and 2 keep the previous label.
        switch (dataType) {
            //1-淘宝订单
            case 1:
                text1.setText(sortTypeName[1]);
                break;
            //2-拼多多订单
            case 2:
                text1.setText(sortTypeName[0]);
                break;
        }
        // Every fragment is told the new type, including ones that are not on screen.
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                fragmentList.get(i).refreshType(type);
            }
        }
    }

    @Override
    public void onButtonOkClick(int year, int month) {
        String time;
        // Months below 10 get a leading zero, so month 3 gives year-03 and month 11 gives year-11.
        if (month < 10) {
            time = year + "-0" + month;
        } else {
            time = year + "-" + month;
        }
        text2.setText(time);
        for (int i = 0; i < fragmentList.size(); i++) {
            fragmentList.get(i).refreshMonth(time);
        }
    }


    @Override
    public void onButtonAllClick() {
        text2.setText("不限");
        // Passing null to each fragment clears the month filter, and the label goes back to the
        // text shown at start.
        for (int i = 0; i < fragmentList.size(); i++) {
            fragmentList.get(i).refreshMonth(null);
        }
    }

    private void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole window, not of a single view.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.alpha = alpha;
        this.getWindow().setAttributes(params);
    }


    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "推广订单";
    }

}
