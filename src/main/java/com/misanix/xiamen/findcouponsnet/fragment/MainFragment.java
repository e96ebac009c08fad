/*
 * Builds a home screen that shows a banner carousel, four configurable shortcut buttons, a
 * data-source selector and a tabbed pager of category pages. The pages come from local category
 * arrays for two data sources. Setup runs in a fixed order inside initView: category lists are
 * loaded first, then the views and popup, then the source is resolved from the user, and only then
 * are the page fragments and adapter built. Banner and button content arrive later through
 * onApiResult after getData fires two requests. Picking a source through the left popup or the
 * right overlay goes through onSourceTypeClick, which refreshes the adapter and pushes the new
 * category into each page fragment.
 */
package com.misanix.xiamen.findcouponsnet.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.activity.CategoryActivity;
import com.misanix.xiamen.findcouponsnet.activity.SearchInputActivity;
import com.misanix.xiamen.findcouponsnet.activity.ShouCangJiaActivity;
import com.misanix.xiamen.findcouponsnet.bean.CategoryBean;
import com.misanix.xiamen.findcouponsnet.bean.ConfigBean;
import com.misanix.xiamen.findcouponsnet.bean.HotSearchBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.callback.OnChangeTabListener;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.BannerImageLoader;
import com.misanix.xiamen.findcouponsnet.widget.MainPageWindowLeft;
import com.misanix.xiamen.findcouponsnet.widget.Progress;
import com.misanix.xiamen.findcouponsnet.widget.WindowView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainFragment extends BaseFragment implements OnBannerListener, View.OnClickListener,
        OnChangeTabListener, MainPageWindowLeft.OnWindowClickListener, WindowView.OnWindowClickListener {

    @ViewInject(R.id.banner)
    private Banner banner;
    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.button_layout)
    private LinearLayout buttonLayout;
    @ViewInject(R.id.data_source_layout)
    private RelativeLayout windowLayout;
    @ViewInject(R.id.window_view)
    private WindowView windowView;
    @ViewInject(R.id.source_text)
    private TextView sourceText;
    @ViewInject(R.id.source_arrow)
    private ImageView sourceArrow;
    @ViewInject(R.id.main_page_border)
    private TextView border;
    @ViewInject(R.id.source_type)
    private LinearLayout sourceLayout;
    @ViewInject(R.id.data_type_border)
    private TextView sourceBorder;

    private View view;
    private Context context;
    private OnChangeTabListener onChangeTabListener;
    //数据源：1 淘宝，2 拼多多
    private int dataType = 2;

    /**
     * Bottom bar height supplied by the host; stays 0 if setRadioGroupHeight is never called, and
     * is subtracted when placing the overlay.
     */
    private int radioGroupHeight;
    /**
     * Set as soon as the overlay starts showing or hiding, so onBackPressed sees the target state
     * even during the fade.
     */
    private boolean isWindowShow;
    /**
     * Measured height of the category overlay, captured once after the first layout; it stays 0
     * until then.
     */
    private int windowHeight;

    private UserBean user;
    private MainPageWindowLeft windowLeft;
    private ArrayList<MainClassFragment> fragmentList = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    /**
     * A single params instance reused by every showRightWindow call to position the overlay.
     */
    private RelativeLayout.LayoutParams params;

    private ArrayList<ConfigBean> bannerList;
    private ArrayList<HotSearchBean> buttonList;
    private ArrayList<CategoryBean> pddList = new ArrayList<>();
    private ArrayList<CategoryBean> taobaoList = new ArrayList<>();

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before any init step touches the annotated fields.
        view = inflater.inflate(R.layout.fragment_main, container, false);
        ViewUtils.inject(this, view);
        context = getContext();
        user = App.getUser(context);
        initData();
        initView();
        initWindow();
        // Runs before initFragments, so onSourceTypeClick sees a null adapter and an empty
        // fragment list and only updates text and dataType. The fragments then pick up the
        // resolved dataType when they are created.
        if (user != null) {
            //判断是否开启淘宝数据
            setTaobaoDataAvailable(user.isOpenTB());
        } else {
            setTaobaoDataAvailable(false);
        }
        initFragments();
        initViewPager();
        listenBackEvent(this);
        getData();
        return view;
    }

    /**
     * 初始化class
     */
    private void initData() {
        // Names and ids are paired by index, so each id array must be at least as long as its name
        // array or the loop throws ArrayIndexOutOfBoundsException.
        String[] nameList = getResources().getStringArray(R.array.tb_category_name);
        int[] ids = getResources().getIntArray(R.array.tb_category_id);
        for (int i = 0; i < nameList.length; i++) {
            taobaoList.add(new CategoryBean(nameList[i], ids[i], 0));
        }
        String[] pddNames = getResources().getStringArray(R.array.pdd_category_name);
        int[] categoryIDs = getResources().getIntArray(R.array.pdd_category_id);
        for (int i = 0; i < pddNames.length; i++) {
            pddList.add(new CategoryBean(pddNames[i], categoryIDs[i], 0));
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        App.setViewParam(context, banner);

        windowView.setWindowListener(this);
        // The overlay gets copies without the first category, so the lists used by the tabs are
        // left intact. Each list must be non-empty, or remove(0) throws.
        ArrayList<CategoryBean> tb = new ArrayList<>(taobaoList);
        tb.remove(0);
        ArrayList<CategoryBean> pdd = new ArrayList<>(pddList);
        pdd.remove(0);
        windowView.setDataSource(tb, pdd);
        buttonLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                buttonLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The overlay is made visible so it gets measured. The listener below records its height
        // and then hides it again.
        windowLayout.setVisibility(View.VISIBLE);
        windowView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                windowHeight = windowView.getMeasuredHeight();
                windowLayout.setVisibility(View.GONE);
                // Reapplies the current source once layout is done, because setTaobaoDataAvailable
                // may have changed dataType in the meantime.
                windowView.setDataType(dataType);
                windowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 初始化PopupWindow
     */
    private void initWindow() {
        windowLeft = new MainPageWindowLeft(context);
        windowLeft.setWindowListener(this);
        windowLeft.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the arrow that onClick flips to point up when the popup opens, however
                // the popup is dismissed.
                sourceArrow.setImageResource(R.mipmap.icon_arrow_bottom);
            }
        });
        windowLeft.setDataType(dataType);
    }

    //初始化ViewPager
    private void initViewPager() {
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so switching tabs nearby
        // does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setPageMargin(0);
        viewPager.setCurrentItem(0);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_text_color));
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_black), getResources().getColor(R.color.main_text_color));
        tabLayout.setupWithViewPager(viewPager);
    }

    //初始化Fragment
    private void initFragments() {
        // One fragment is made per slot of the longer list, plus one. For example, 10 Taobao and 8
        // Pinduoduo categories give 11 fragments, so either source can index into the same list
        // without going out of range.
        int size = Math.max(taobaoList.size(), pddList.size()) + 1;
        for (int i = 0; i < size; i++) {
            MainClassFragment fragment = MainClassFragment.newInstance();
            fragment.setOnChangeTabListener(this);
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putInt("dataType", dataType);
            CategoryBean bean = null;
            // Slots past the end of the active source's list get a null categoryBean until a later
            // setDataType call fills them.
            switch (dataType) {
                case 1:
                    if (i < taobaoList.size()) {
                        bean = taobaoList.get(i);
                    }
                    break;
                case 2:
                    if (i < pddList.size()) {
                        bean = pddList.get(i);
                    }
                    break;
            }
            bundle.putSerializable("categoryBean", bean);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        // The count and titles depend on the current dataType. Fragments are shared between
        // sources, so a source switch reuses the same instances and only their data is replaced.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                switch (dataType) {
                    case 1:
                        return taobaoList.size();
                    case 2:
                        return pddList.size();
                }
                return 0;
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (dataType) {
                    case 1:
                        return taobaoList.get(position).getName();
                    case 2:
                        return pddList.get(position).getName();
                }
                return "";
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Logs the tab as a 1-based string, so position 0 is reported as "1".
                EventUtil.addEvent(context, "home_click_navigationbar", "导航排序", (position + 1) + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //获取数据
    private void getData() {
        // Both responses come back through onApiResult. The trailing 1 is passed through to the
        // banner request.
        HttpApi.getBannerConfig(this, 1);
        HttpApi.getHotSearch(this);
    }

    //外部调用，设置Tab切换的监听器
    public void setOnChangeTabListener(OnChangeTabListener onChangeTabListener) {
        this.onChangeTabListener = onChangeTabListener;
    }

    //外部调用，设置RadioGroup的高度
    public void setRadioGroupHeight(int radioGroupHeight) {
        this.radioGroupHeight = radioGroupHeight;
    }

    @Override
    @OnClick({R.id.source_type, R.id.data_source_layout, R.id.search_layout, R.id.main_button_1,
            R.id.main_button_2, R.id.main_button_3, R.id.main_button_4, R.id.btn_source_popup, R.id.btn_shou_cang_jia})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_shou_cang_jia:
                App.checkUserLogin(getActivity(), ShouCangJiaActivity.class, null);
                break;
            case R.id.search_layout:
                EventUtil.addEvent(context, "home_click_search");
                startActivity(new Intent(getContext(), SearchInputActivity.class));
                break;
            // Buttons 1 to 4 map to config indices 0 to 3 in buttonList.
            case R.id.main_button_1:
                EventUtil.addEvent(context, "home_click_ad", "广告位置", "1");
                click(0);
                break;
            case R.id.main_button_2:
                EventUtil.addEvent(context, "home_click_ad", "广告位置", "2");
                click(1);
                break;
            case R.id.main_button_3:
                EventUtil.addEvent(context, "home_click_ad", "广告位置", "3");
                click(2);
                break;
            case R.id.main_button_4:
                EventUtil.addEvent(context, "home_click_ad", "广告位置", "4");
                click(3);
                break;
            // Opens the source popup anchored under the selector and turns the arrow up. The
            // popup's dismiss listener turns it back down.
            case R.id.source_type:
                sourceArrow.setImageResource(R.mipmap.icon_arrow_top);
                windowLeft.showPopupWindow(sourceLayout);
                break;
            case R.id.btn_source_popup:
                showRightWindow();
                break;
            // A tap on the dimmed overlay area closes the category overlay.
            case R.id.data_source_layout:
                hideRightWindow();
                break;
        }
    }

    //点击首页按钮
    private void click(int index) {
        // A null config, from missing, empty or too-short data, shows a toast instead of
        // navigating.
        HotSearchBean bean = getConfig(index);
        if (bean == null) {
            Toast.makeText(context, "该按钮没有配置", Toast.LENGTH_SHORT).show();
        } else {
            startJump(bean.getUrl(), true);
        }
    }

    /**
     * 获取配置
     */
    private HotSearchBean getConfig(int index) {
        // Returns null when the list has not arrived, is empty, or has fewer entries than index +
        // 1. For example, with two configured buttons, index 3 gives null.
        if (buttonList == null || buttonList.size() == 0) {
            return null;
        } else {
            if (index >= buttonList.size()) {
                return null;
            }
            return buttonList.get(index);
        }
    }

    @Override
    public void onApiResult(boolean success, ApiEnum e, ReturnBean returnBean, int tag) {
        if (success) {
            // The response data is cast without checking, so the request type decides the list's
            // element type.
            Progress.dismiss(getContext());
            switch (e) {
                case GET_BANNER_CONFIG:
                    bannerList = (ArrayList<ConfigBean>) returnBean.getData();
                    initBanner(bannerList);
                    break;
                case GET_HOT_SEARCH:
                    buttonList = (ArrayList<HotSearchBean>) returnBean.getData();
                    initButton();
                    break;
            }
        } else {
            // Any failed request shows the shared alert with the fallback text, whichever request
            // it was.
            App.showApiAlert(context, returnBean, "加载失败");
        }
    }

    /**
     * 初始化轮播图
     */
    private void initBanner(List<ConfigBean> array) {
        // Results can arrive after the fragment is detached. Without this guard getResources and
        // the banner calls could run on a detached fragment.
        if (array == null || context == null || !isAdded()) {
            return;
        }
        // Autoplay is turned off for zero or one image, since there is nothing to rotate to.
        if (array.size() <= 1) {
            this.banner.setAutoPlay(false);
        } else {
            this.banner.setAutoPlay(true);
        }
        banner.setImages(array)
                .setImageLoader(new BannerImageLoader())
                .setIndicatorDrawable(R.mipmap.icon_page_indicator_focused, R.mipmap.icon_page_indicator_normal)
                .setOnBannerListener(this)
                .setDelayTime(3000)
                .start();
    }

    /**
     * 初始化首页部分按钮的显示
     */
    private void initButton() {
        if (buttonList == null || buttonList.size() == 0) {
            return;
        }
        // Views are looked up by generated names such as main_icon_1 and main_text_1. Entries
        // beyond the layout's buttons resolve to id 0, and the null checks below skip them when no
        // view matches.
        for (int i = 0; i < buttonList.size(); i++) {
            ImageView imageView = (ImageView) view.findViewById(getImageID(i + 1));
            TextView textView = (TextView) view.findViewById(getTextID(i + 1));
            HotSearchBean bean = buttonList.get(i);
            // An image is loaded only when a non-empty URL is present. A title is set even when
            // the image is skipped.
            if (bean != null && isAdded() && imageView != null && context != null && !StringUtil.isEmpty(bean.getImageUrl())) {
                ImageUtil.showImage(context, bean.getImageUrl(), imageView, R.color.transparent);
            }
            if (bean != null && isAdded() && textView != null) {
                textView.setText(bean.getTitle());
            }
        }
    }

    private int getImageID(int order) {
        // Returns 0 when the fragment is detached, because getResources would fail there.
        // Locale.CHINA fixes the digit formatting, so the names always end in ASCII numbers.
        return isAdded() ? getResources().getIdentifier(String.format(Locale.CHINA, "main_icon_%d", order), "id", context.getPackageName()) : 0;
    }

    private int getTextID(int order) {
        return isAdded() ? getResources().getIdentifier(String.format(Locale.CHINA, "main_text_%d", order), "id", context.getPackageName()) : 0;
    }

    /**
     * 根据user信息的不同显示不同的数据源
     */
    private void setTaobaoDataAvailable(boolean available) {
        // When Taobao is available, dataType is left as it is, and onSourceTypeClick then resets
        // the label to match it. When Taobao is unavailable, the source is forced to Pinduoduo and
        // the selector is hidden so it cannot be changed.
        if (available) {
            sourceText.setText("淘宝");
            sourceLayout.setVisibility(View.VISIBLE);
            sourceBorder.setVisibility(View.VISIBLE);
        } else {
            sourceText.setText("拼多多");
            dataType = 2;
            sourceLayout.setVisibility(View.GONE);
            sourceBorder.setVisibility(View.GONE);
        }
        // The popup, the overlay and the tabs all receive the same dataType so they stay in sync.
        windowLeft.setDataType(dataType);
        windowView.setTaobaoDataAvailable(available);
        windowView.setDataType(dataType);
        onSourceTypeClick(dataType);
    }

    @Override
    public void onSourceTypeClick(int type) {
        // notifyDataSetChanged makes the pager re-read getCount and the titles for the new source.
        dataType = type;
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        switch (type) {
            case 1:
                sourceText.setText("淘宝");
                if (fragmentList != null && fragmentList.size() > 0) {
                    // Only as many fragments as the chosen list has are updated. fragmentList
                    // holds at least max+1 entries, so index i is always in range.
                    for (int i = 0; i < taobaoList.size(); i++) {
                        fragmentList.get(i).setDataType(dataType, taobaoList.get(i));
                    }
                }
                break;
            case 2:
                sourceText.setText("拼多多");
                if (fragmentList != null && fragmentList.size() > 0) {
                    for (int i = 0; i < pddList.size(); i++) {
                        fragmentList.get(i).setDataType(dataType, pddList.get(i));
                    }
                }
                break;
        }
    }

    @Override
    public void onSourceItemClick(int dataType, int position, CategoryBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("categoryBean", bean);
        bundle.putInt("dataType", dataType);
        IntentUtil.getInstance().jumpDetail(context, CategoryActivity.class, bundle, false);
    }

    @Override
    public void onCloseWindow() {
        hideRightWindow();
    }

    //点击轮播图
    @Override
    public void OnBannerClick(int position) {
        // The event value is "1" joined with the 1-based position, so position 0 gives "11" and
        // position 9 gives "110".
        EventUtil.addEvent(context, "home_click_banner", "轮播位置", 1 + "" + (position + 1));
        // Assumes the banner was built from bannerList, so the click position indexes the same
        // data.
        startJump(bannerList.get(position).getUrl(), true);
    }

    @Override
    protected void onOpenActivity(Class activity, boolean needLogin, int tab, Bundle bundle, String activityName) {
        // A target of MainActivity means switching a bottom tab, so the host listener handles it
        // instead of starting a new activity. Other targets go through the login check only when
        // needLogin is set.
        if (activityName.equals("MainActivity") && onChangeTabListener != null) {
            onChangeTabListener.onChangeTab(tab);
        } else if (needLogin) {
            App.checkUserLogin(getActivity(), activity, bundle);
        } else {
            IntentUtil.getInstance().jumpDetail(getActivity(), activity, bundle, false);
        }
    }

    @Override
    public void onChangeTab(int index) {
        // Forwards tab change requests from child page fragments to the host.
        if (onChangeTabListener != null) {
            onChangeTabListener.onChangeTab(index);
        }
    }

    private void showRightWindow() {
        isWindowShow = true;
        windowLayout.setVisibility(View.VISIBLE);
        int screenHeight = ScreenUtil.getScreenHeight(context);
        int[] position = new int[2];
        border.getLocationOnScreen(position);
        // Free space below the border is the screen height minus the border's bottom edge and the
        // bottom bar. If the overlay does not fit there, it is pinned so its bottom sits on the
        // bar. For example, with a 1920 screen, the border at y 300 and 100 tall, a 150 bar, a
        // 1500 overlay and a 60 status bar: 1370 < 1500, so topMargin = 1920-60-1500-150 = 210.
        if (screenHeight - position[1] - border.getHeight() - radioGroupHeight < windowHeight) {
            params.topMargin = screenHeight - getStatusHeight() - windowHeight - radioGroupHeight;
        } else {
            // Otherwise the overlay starts right under the border. The screen y includes the
            // status bar, so its height is subtracted: 300+100-60 = 340.
            params.topMargin = position[1] + border.getHeight() - getStatusHeight();
        }
        windowView.setLayoutParams(params);
        windowLayout.setVisibility(View.VISIBLE);
        // Starts fully transparent and fades in over 100 ms.
        windowLayout.setAlpha(0f);
        windowLayout.animate().alpha(1.0f).setDuration(100).start();
    }

    private void hideRightWindow() {
        isWindowShow = false;
        // The view is set to GONE only after the fade ends, so it stays visible but marked hidden
        // for those 100 ms.
        windowLayout.animate().alpha(0f).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                windowLayout.setVisibility(View.GONE);
            }
        });
    }

    public int getStatusHeight() {
        int result = 0;
        // Reads the platform's status_bar_height dimension by name and returns 0 if the lookup
        // finds nothing.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press to close the overlay. Otherwise the default back
        // handling proceeds.
        if (isWindowShow) {
            hideRightWindow();
            return true;
        } else {
            return false;
        }
    }
}
