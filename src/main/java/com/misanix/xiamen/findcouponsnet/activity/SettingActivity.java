/*
 * Settings screen that shows the signed-in phone number and the app version, and handles logout.
 * Tapping the exit button opens a confirmation dialog. Its left button sends a logout request only
 * when a user is stored. onApiResult then stops push, clears the stored user and login flag, and
 * opens the login screen, or shows an alert if the request fails.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.PushUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogAlert;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout versionLayout;
    private Button exitBtn;
    private TextView versionTv;
    private TextView accountTv;
    private DialogAlert dialogAlert;
    /**
     * Read once in onCreate and may be null. When it is null, the account text stays empty and
     * logout sends no request.
     */
    private UserBean user;

    private Context context;
    private String tip = "1、增加购物车\n" +
            "2、增加意见反馈界面\n" +
            "3、增加购买必看教程\n" +
            "4、优化页面";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = this;
        user = App.getUser(context);

        initView();

        // The dialog is built after initView, but it is only shown from a click, so it exists
        // before it can be needed.
        initDialog();
    }

    private void initView() {
        versionLayout = (RelativeLayout) findViewById(R.id.version_layout);
        versionTv = (TextView) findViewById(R.id.version_name);
        accountTv = (TextView) findViewById(R.id.zhang_hao);
        exitBtn = (Button) findViewById(R.id.tui_chu);
        versionLayout.setOnClickListener(this);
        exitBtn.setOnClickListener(this);

        if (user != null) accountTv.setText(user.getPhoneNumber());
        versionTv.setText(App.getVersionName(context));
    }

    private void initDialog() {
        dialogAlert = new DialogAlert(context);
        dialogAlert.setTitleVisible(false);
        dialogAlert.setMessage("是否退出登录");
        // The left button means "exit" and carries out the logout, while the right button only
        // dismisses the choice.
        dialogAlert.setLeftButtonText("退出").setRightButtonText("点错了");
        dialogAlert.setLeftButtonTextColor(R.color.text_grey)
                .setRightButtonTextColor(R.color.main_text_color);
        dialogAlert.setWindowListener(new DialogAlert.OnWindowAlertListener() {
            @Override
            public void onLeftButtonClick() {
                // The request needs both the id and the access token of the stored user. Without a
                // user, the confirm does nothing.
                if (user != null) {
                    HttpApi.logout(SettingActivity.this, user.getId(), user.getAccessToken());
                }
            }

            @Override
            public void onRightButtonClick() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tui_chu:
                dialogAlert.show();
                break;
        }
    }

    @Override
    public void onApiResult(boolean success, ApiEnum action, ReturnBean response, int tag) {
        if (success) {
            switch (action) {
                case LOGOUT:
                    // Push is stopped, then the stored user and login flag are cleared, before
                    // moving to the login screen, so that screen starts with no session data.
                    PushUtil.getInstance().stopPush(context);
                    App.setUser(this, null);
                    App.setUserLogin(context, false);
                    IntentUtil.getInstance().jumpLogin(this, LoginActivity.class);
                    break;
            }
        } else {
            switch (action) {
                case LOGOUT:
                    App.showApiAlert(context, response, "退出失败");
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
        return "设置";
    }
}
