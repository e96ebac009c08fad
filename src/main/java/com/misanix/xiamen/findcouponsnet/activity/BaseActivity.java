/*
 * Wraps every subclass screen in a shared title bar and status-bar styling. onCreate tints the
 * status bar, replaces the window content with a vertical LinearLayout that holds the
 * activity_base_layout header, then binds the header views, installs the Toolbar as the action bar
 * and writes the title from setTitle(). The setContentView overrides put the subclass layout into
 * that LinearLayout below the header, so subclasses must call super.onCreate before
 * setContentView. Subclasses supply setTitle and setIcon; the setTitle() string also names the
 * page for MobclickAgent in onResume and onPause, and the optional right menu item uses id 1.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.view.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.misanix.xiamen.findcouponsnet.R;

/**
 * 标题栏，状态栏
 */
public abstract class BaseActivity extends BaseParentActivity {

    protected TextView tvTitle;         // 标题栏
    protected Toolbar toolBar;          // 工具栏
    protected TextView headLine;        //底线
    protected ImageView headRightImage; //右侧图片
    protected TextView headRightText;   //右侧文字
    private boolean isRightPress;
    private long mRightTime;
    private long mainUIThreadId;
    private LinearLayout parentLinearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化透明状态栏
        initSystemBarTint();

        // Must come before initView, because the header views it looks up exist only in this
        // inflated layout.
        initContentView(R.layout.activity_base_layout);

        initView();
        initToolBar();
        initTitle();
    }


    /**
     * 初始化toolbar
     */
    public void initToolBar() {
        // 设置可以添加actionBat
        setSupportActionBar(toolBar);
        // Runs after setSupportActionBar, because getSupportActionBar returns the toolbar only
        // once it is installed.
        setActionBar();
    }

    /**
     * 设置ActionBar
     */
    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            // 设置回退按钮
            if (!isBackHomeBtn()) {
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            } else {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            // 不显示应用图标
            actionBar.setDisplayUseLogoEnabled(false);
            // 设置标题为空，否则无法显示自定义的标题栏
            actionBar.setTitle(null);
        }
    }

    /**
     * 是否需要回退箭头
     *
     * @return boolean
     */
    public boolean isBackHomeBtn() {
        return true;
    }

    /**
     * 设置标题栏
     */
    public abstract String setTitle();

    /**
     * 初始化标题文字
     */
    public void initTitle() {
        // A null title leaves the layout's text as it is; setTitle() is evaluated twice here, so
        // it must return the same value both times.
        if (setTitle() != null) {
            tvTitle.setText(setTitle());
        }
    }

    /**
     * 初始化根布局，并加载标题栏布局
     */
    private void initContentView(int layoutResID) {
        // android.R.id.content is the window's content frame; clearing it and adding
        // parentLinearLayout gives every later setContentView one vertical parent with the header
        // first.
        ViewGroup contentView = ((ViewGroup) this.findViewById(android.R.id.content));
        contentView.removeAllViews();//清空原来的布局
        parentLinearLayout = new LinearLayout(this);
        parentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(parentLinearLayout);//加载占位布局和toolbar
        LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout, true);

    }

    /**
     * 将页面布局加入到标题栏下方
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflated with attachToRoot true, so the page stacks under the header; this depends on
        // initContentView having already created parentLinearLayout.
        LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout, true);
    }

    @Override
    public void setContentView(View view) {
        parentLinearLayout.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        parentLinearLayout.addView(view, params);
    }

    /**
     * 是否使用透明状态栏，默认不使用
     */
    private boolean translucentStatusBar() {
        // Fixed at false, so initSystemBarTint always takes the coloured branch below.
        return false;
    }

    /**
     * 初始化透明状态栏
     */
    private void initSystemBarTint() {
        Window window = getWindow();
        if (translucentStatusBar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                );
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            // On Lollipop and later the window draws its own status bar in colorPrimary; on KitKat
            // the bar is made translucent and SystemBarTintManager paints a view beneath it in the
            // same colour; older versions are left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(setStatusBarColor());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(setStatusBarColor());
            }
        }
    }

    /**
     * 定制状态栏颜色
     */
    private int setStatusBarColor() {
        return getColorPrimary();
    }

    /**
     * 获取当前APP默认主题色
     */
    public int getColorPrimary() {
        TypedValue typedValue = new TypedValue();
        // resolveAttribute with resolveRefs true follows references, so data holds the final
        // colour int of the theme's colorPrimary.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int colorPrimary = typedValue.data;
        return colorPrimary;
    }

    /**
     * 获取实际状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimen status_bar_height; getIdentifier returns 0 when it is
        // absent, and the method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 设置状态栏占位
     */
    public void setStatusBarPadding() {
        // Pads the root down by the status-bar height, for layouts where content would otherwise
        // draw under a translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (parentLinearLayout != null) {
                parentLinearLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        mainUIThreadId = android.os.Process.myTid();
        super.onNewIntent(intent);
    }

    /**
     * 初始化标题
     */
    private void initView() {
        headLine = (TextView) findViewById(R.id.head_line);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        toolBar = (Toolbar) findViewById(R.id.toolbar_topbar);
        headRightImage = (ImageView) findViewById(R.id.head_right_image);
        headRightText = (TextView) findViewById(R.id.head_right_text);
        // Both right-side header controls start hidden; setRightImageEvent and setRightTextEvent
        // make them visible and attach their listeners.
        headRightImage.setVisibility(View.GONE);
        headRightText.setVisibility(View.GONE);

    }

    protected void setRightImageEvent(int imgId, View.OnClickListener listener) {
        headRightImage.setVisibility(View.VISIBLE);
        headRightImage.setImageResource(imgId);
        headRightImage.setOnClickListener(listener);
    }

    protected void setRightTextEvent(String text, View.OnClickListener listener) {
        headRightText.setVisibility(View.VISIBLE);
        headRightText.setText(text);
        headRightText.setOnClickListener(listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isRightMenu()) {
            // Item id 1 matches the case in onOptionsItemSelected that calls onRightPressed; the
            // setIcon() value serves as the title resource and, when isRightIcon is true, also as
            // the icon.
            MenuItem item = menu.add(0, 1, 1, setIcon());
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (isRightIcon()) {
                item.setIcon(setIcon());
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    protected void setTitle(String text) {
        tvTitle.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case 1:
                // After onRightPressed the switch breaks and the super call still runs, while home
                // returns true at once.
                onRightPressed();
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * 右侧菜单的图标资源
     *
     * @return int
     */
    public abstract int setIcon();

    /**
     * 右侧菜单是否显示图标
     */
    public boolean isRightIcon() {
        return false;
    }

    /**
     * 是否有右侧menu，需要的时候return true 即可
     */
    public boolean isRightMenu() {
        return false;
    }

    /**
     * 右侧按钮事件监听
     */
    public void onRightPressed() {
        // Within 3000 ms of the recorded press the timestamp is kept; otherwise mRightTime
        // restarts at now. isRightPress ends true either way. For example, presses at 0 and 2500
        // ms keep mRightTime at 0, and a press at 3500 ms resets it.
        if ((System.currentTimeMillis() - mRightTime) < 3000 && isRightPress) {
            isRightPress = true;
        } else {
            isRightPress = false;
            mRightTime = System.currentTimeMillis();
            isRightPress = true;
        }
    }

    @Override
    protected void onResume() {
        // The setTitle() string names the analytics page, so onResume's onPageStart and onPause's
        // onPageEnd report the same name.
        MobclickAgent.onPageStart(setTitle());
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(setTitle());
        super.onPause();
    }
}
