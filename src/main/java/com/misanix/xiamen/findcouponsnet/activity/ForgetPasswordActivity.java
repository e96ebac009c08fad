/*
 * Resets a password from a phone number, a verify code and a new password, then treats the
 * returned account as logged in. Tapping get-code checks the phone and requests a code, and a
 * successful reply greys the button for a 60-second countdown run by VerifyCodeTimer. Tapping the
 * confirm button checks all three fields and sends the reset; its reply saves the user, then opens
 * the jumpClass screen from the extras with the data bundle, or goes to MainActivity. Both
 * requests report back through onApiResult.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.bean.VerifyCodeBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseParentActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";

    private Context context;
    private UserBean user;
    /**
     * isCheck, jumpClass and data come from the launch extras and decide where a successful reset
     * leads next.
     */
    private boolean isCheck = false;
    private Bundle data;
    private Class jumpClass;
    /**
     * deviceId is read once in onCreate and sent with the code request; phoneNumber holds the last
     * number taken from the input.
     */
    private String deviceId, phoneNumber;

    @ViewInject(R.id.register_phone_number)
    private EditText etPhoneNumber;
    @ViewInject(R.id.register_verify_code)
    private EditText etVerifyCode;
    @ViewInject(R.id.register_password)
    private EditText etPassword;
    @ViewInject(R.id.register_get_code)
    private TextView btnVerify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ViewUtils.inject(this);
        context = this;
        deviceId = App.getDeviceId(context);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras isCheck stays false, so a successful reset goes to MainActivity.
            isCheck = bundle.getBoolean("isCheck");
            if (bundle.getSerializable("jumpClass") != null) {
                jumpClass = (Class) bundle.getSerializable("jumpClass");
            }
            if (bundle.getBundle("data") != null) {
                data = bundle.getBundle("data");
            }
        }
        setActionBar();
    }

    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setTitle(null);
        }
    }

    @Override
    @OnClick({R.id.btn_cancel, R.id.btn_login, R.id.register_get_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Checks run in the order phone, code, password, and the first failure shows its
                // toast and stops.
                phoneNumber = etPhoneNumber.getText().toString().trim();
                String code = etVerifyCode.getText().toString().trim();
                String pwd = etPassword.getText().toString().trim();
                if (!StringUtil.isPhone(phoneNumber)) {
                    Toast.makeText(context, "请输入合法的电话号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(code)) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(pwd)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reset request, and the progress that its reply closes, go only when a device
                // id was obtained.
                if (!StringUtil.isEmpty(deviceId)) {
                    Progress.show(context, "登陆中");
                    HttpApi.updatePassword(this, phoneNumber, code, pwd);
                }
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.register_get_code:
                phoneNumber = etPhoneNumber.getText().toString().trim();
                if (!StringUtil.isPhone(phoneNumber)) {
                    Toast.makeText(context, "请输入合法的电话号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This progress is closed in onApiResult when the request succeeds.
                Progress.show(context, "请稍候");
                HttpApi.getVerifyCode(this, phoneNumber, deviceId);
                break;
        }
    }

    @Override
    public void onApiResult(boolean isSuccess, ApiEnum api, ReturnBean bean, int tag) {
        // The progress is closed for either successful reply before branching on the request.
        if (isSuccess) {
            Progress.dismiss(context);
            switch (api) {
                case GET_VERIFY_CODE:
                    VerifyCodeBean verifyCodeBean = (VerifyCodeBean) bean.getData();
                    // A successful reply without code data starts no countdown and leaves the
                    // button enabled.
                    if (verifyCodeBean == null) {
                        return;
                    }
                    setBtnEnable(false);
                    // 60000 ms counted in 1000 ms steps; the label shows whole seconds left until
                    // onFinish restores it.
                    VerifyCodeTimer timer = new VerifyCodeTimer(60000, 1000);
                    timer.start();
                    break;
                case UPDATE_PASSWORD:
                    // Saves the returned account and marks the user logged in, so a reset also
                    // logs the user in.
                    user = (UserBean) bean.getData();
                    App.setUser(context, user);
                    App.setUserLogin(context, true);
                    // With isCheck set, the caller's target screen opens with the forwarded data
                    // and this screen closes; without a jumpClass it only closes.
                    if (isCheck) {
                        if (jumpClass != null) {
                            Intent intent = new Intent(this, jumpClass);
                            if (data != null) {
                                intent.putExtras(data);
                            }
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        jump();
                    }
                    break;
            }
        } else {
            switch (api) {
                case GET_VERIFY_CODE:
                    App.showApiAlert(context, bean, "获取验证码失败");
                    break;
                case UPDATE_PASSWORD:
                    App.showApiAlert(context, bean, "登陆失败");
                    break;
            }
        }
    }

    private void jump() {
        IntentUtil.getInstance().jumpOther(this, MainActivity.class, true);
    }

    /**
     * Greys and disables the get-code button during the countdown; enabling restores its normal
     * look.
     */
    private void setBtnEnable(boolean isEnable) {
        if (isEnable) {
            btnVerify.setClickable(true);
            btnVerify.setBackgroundResource(R.drawable.bg_round_main_normal);
            btnVerify.setTextColor(getResources().getColor(R.color.main_text_color));
        } else {
            btnVerify.setClickable(false);
            btnVerify.setBackgroundResource(R.drawable.bg_round_grey);
            btnVerify.setTextColor(getResources().getColor(R.color.text_grey));
        }
    }

    /**
     * Inner class so its callbacks can reach btnVerify and setBtnEnable of this screen.
     */
    public class VerifyCodeTimer extends CountDownTimer {
        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setBtnEnable(true);
            btnVerify.setText("验证");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds, e.g. 30999 ms left shows 30S.
            btnVerify.setText(millisUntilFinished / 1000 + "S");
        }
    }
}
