/*
 * Collects free-text feedback and posts it through HttpApi, with at most one send per minute.
 * onClick checks that the text is not empty. It then compares the current time with the last
 * successful submit time, stored via SPUtil under "app_data"/"commitAdviseTime", and either shows
 * an alert or shows a progress indicator and sends the request. The answer arrives in onApiResult,
 * which dismisses the progress. Only on success does it record a new timestamp and thank the user,
 * so a failed send does not start the one-minute wait.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.ReportBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.SPUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogAlertSimple;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

public class ReportAdviceActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private EditText yiJianEt;                 //意见反馈
    private TextView tiJiaoTv;                 //提交按钮
    /**
     * Minimum gap, in milliseconds, between a successful submit and the next one that is actually
     * sent.
     */
    private final long COMMIT_ADVISE_DELAY_TIME = 60000L;    //1分钟后可再提交意见
    /**
     * One dialog reused by showAlert for every message; initDialog in onCreate creates it before
     * any click can arrive.
     */
    private DialogAlertSimple dialogAlertSimple;
    private UserBean user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_advice);
        context = this;
        user = App.getUser(context);
        initView();
        initDialog();
    }

    private void initView() {
        yiJianEt = (EditText) findViewById(R.id.yi_jian_fan_kui);
        tiJiaoTv = (TextView) findViewById(R.id.btn_ti_jiao);
        tiJiaoTv.setOnClickListener(this);
    }

    private void initDialog() {
        dialogAlertSimple = new DialogAlertSimple(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ti_jiao://提交意见
                String s = yiJianEt.getText().toString().trim();   //意见内容
                if (StringUtil.isEmpty(s)) {
                    showAlert("您还没有填写意见内容哦");
                    break;
                }
                long commitAdviseTime = SPUtil.getLong(context, "app_data", "commitAdviseTime");
                // Example: last success at 10:00:00.000 and a tap at 10:00:30.000 gives 30000 <
                // 60000, so the alert shows and nothing is sent; a tap at 10:01:00.000 or later
                // goes through.
                if (System.currentTimeMillis() - commitAdviseTime < COMMIT_ADVISE_DELAY_TIME) {
                    //小于设置的时间，提醒客官不要急嘛~
                    showAlert("客官不要急嘛~");
                } else {
                    Progress.show(context, "提交中");
                    // The result comes back through onApiResult as REPORT_ADVISE, where every
                    // branch dismisses the progress shown just above.
                    HttpApi.reportAdvise(this, user.getId(), user.getAccessToken(), s, null);
                }
                break;
        }
    }

    @Override
    public void onApiResult(boolean success, ApiEnum api, ReturnBean returnBean, int tag) {
        if (success) {
            switch (api) {
                case REPORT_ADVISE:
                    Progress.dismiss(context);
                    // The timestamp saved here, only after the server accepts, is what the time
                    // check in onClick reads.
                    SPUtil.save(context, "app_data", "commitAdviseTime", System.currentTimeMillis());
                    ReportBean bean = (ReportBean) returnBean.getData();
                    Log.e("意见反馈", "ReportBean = " + bean);
                    showAlert("感谢您的反馈");
                    break;
            }
        } else {
            switch (api) {
                case REPORT_ADVISE:
                    // A null result gets a generic failure text; otherwise the server's message is
                    // shown, or a fixed text when that message is empty.
                    if (returnBean == null) {
                        Progress.dismiss(context, false, "提交失败");
                        break;
                    }
                    if (!StringUtil.isEmpty(returnBean.getMessage())) {
                        Progress.dismiss(context, false, returnBean.getMessage());
                    } else {
                        Progress.dismiss(context, false, "登陆失败");
                    }
                    break;
            }
        }
    }

    private void showAlert(String message) {
        dialogAlertSimple.setCustomMessage(message);
        dialogAlertSimple.show();
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "意见反馈";
    }
}
