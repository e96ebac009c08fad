/*
 * Shows one button that, after a confirmation dialog, submits an agent application for the current
 * user. onCreate reads the user from App and builds both dialogs once. Clicking
 * btn_upgrade_to_agent shows the confirm dialog and logs an analytics event, and the dialog's
 * right button shows a progress indicator and calls HttpApi.applyAgent with the user's id and
 * access token. The reply arrives in onApiResult: on success for APPLY_AGENT the progress is
 * dismissed and the second dialog is shown, and on failure App.showApiAlert reports it with a
 * fallback message.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogAlert;
import com.misanix.xiamen.findcouponsnet.widget.DialogUpgradeAgent;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

/**
 * 申请成为代理
 */
public class ApplyAgentActivityV1 extends BaseActivity implements View.OnClickListener {

    private Button upgradeAgentBtn;
    private Context context;
    private DialogAlert dialogAlert;
    private DialogUpgradeAgent dialogUpgradeAgent;
    private UserBean user;

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "升级代理";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_agent_v1);
        context = this;
        // Read once at creation; a null user here makes the confirm button do nothing later, since
        // the request needs the id and access token.
        user = App.getUser(context);
        initView();
        initDialog();
    }

    private void initView() {
        upgradeAgentBtn = (Button) findViewById(R.id.btn_upgrade_to_agent);
        upgradeAgentBtn.setOnClickListener(this);
    }


    /**
     * Both dialogs are built once and reused on every click, so their text and listeners are set
     * only here.
     */
    private void initDialog() {
        dialogAlert = new DialogAlert(context);
        dialogAlert.setTitleVisible(false);
        dialogAlert.setMessage("确定要申请成为代理吗？");
        dialogAlert.setLeftButtonText("取消").setRightButtonText("确定");
        dialogAlert.setLeftButtonTextColor(R.color.text_black)
                .setRightButtonTextColor(R.color.main_text_color);

        dialogAlert.setWindowListener(new DialogAlert.OnWindowAlertListener() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                // A null user skips both the progress indicator and the request, so nothing is
                // shown or sent.
                if (user != null) {
                    Progress.show(context, "提交中");
                    HttpApi.applyAgent(ApplyAgentActivityV1.this, user.getId(), user.getAccessToken());
                }
            }
        });

        dialogUpgradeAgent = new DialogUpgradeAgent(context);
        // Its only button callback is empty, so this activity takes no action after the success
        // dialog.
        dialogUpgradeAgent.setWindowListener(new DialogUpgradeAgent.OnWindowAlertListener() {
            @Override
            public void onButtonClick() {
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_upgrade_to_agent) {
            dialogAlert.show();
            // The analytics event is logged on every button press, whether or not the application
            // is later confirmed.
            EventUtil.addEvent(context, "upgrade_click_upgradebutton");
        }
    }

    @Override
    public void onApiResult(boolean success, ApiEnum api, ReturnBean returnBean, int tag) {
        if (success) {
            switch (api) {
                case APPLY_AGENT:
                    // Only the APPLY_AGENT case is handled; results for any other api fall to
                    // default and are ignored.
                    Progress.dismiss(context);
                    dialogUpgradeAgent.show();
                    break;
                default:
                    break;
            }
        } else {
            switch (api) {
                case APPLY_AGENT:
                    // Hands returnBean together with a fallback failure text to App.showApiAlert.
                    App.showApiAlert(context, returnBean, "提交失败");
                    break;
                default:
                    break;
            }
        }
    }

}
