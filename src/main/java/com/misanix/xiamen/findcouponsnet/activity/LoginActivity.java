/*
 * Lets the user log in or register on one screen, switching between two panels with the LOGIN and
 * REGISTER type values. Each button checks the typed fields, shows a progress dialog and passes
 * this activity to an HttpApi call, and the reply arrives in onApiResult. A verify-code request
 * disables its button for a 60-second countdown. A successful login or registration stores the
 * user, then opens either the target page passed in the extras (jumpClass with data, when isCheck
 * is set) or MainActivity.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class LoginActivity extends BaseParentActivity implements
		View.OnClickListener {

	private static final String TAG = "LoginActivity";

	// 选择界面类型
	private final int LOGIN = 1;
	private final int REGISTER = 2;

	@ViewInject(R.id.text_login)
	private TextView textLogin;
	@ViewInject(R.id.text_register)
	private TextView textRegister;
	@ViewInject(R.id.layout_login)
	private LinearLayout loginLayout;
	@ViewInject(R.id.layout_register)
	private LinearLayout registerLayout;
	@ViewInject(R.id.register_get_code)
	private TextView btnVerify;

	@ViewInject(R.id.login_phone_number)
	private EditText etLoginNumber;
	@ViewInject(R.id.login_password)
	private EditText etLoginPassword;
	@ViewInject(R.id.register_phone_number)
	private EditText etRegisterNumber;
	@ViewInject(R.id.register_invite_code)
	private EditText etInviteCode;
	@ViewInject(R.id.register_verify_code)
	private EditText etVerifyCode;
	@ViewInject(R.id.register_password)
	private EditText etRegisterPassword;

	/**
	 * These hold the last values read from the input fields, which each button read overwrites;
	 * deviceId is read once in onCreate and sent with every request.
	 */
	private String deviceId, phoneNumber, inviteCode, verifyCode, password;
	private Context context;

	private UserBean user;
	/**
	 * Read from the "jumpClass" extra; it stays null when absent, and then a checked login only
	 * finishes this screen.
	 */
	private Class jumpClass;// 登陆完成后跳转页面
	private Bundle data;
	/**
	 * When false (also the default with no extras), success always goes to MainActivity and
	 * ignores jumpClass and data.
	 */
	private boolean isCheck = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		// Injection has to run after setContentView so the @ViewInject fields resolve against the
		// inflated layout; setLayout below would throw on null views otherwise.
		ViewUtils.inject(this);

		context = this;
		deviceId = App.getDeviceId(context);
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			isCheck = mBundle.getBoolean("isCheck");

			if (mBundle.getSerializable("jumpClass") != null) {
				jumpClass = (Class) mBundle.getSerializable("jumpClass");
			}
			if (mBundle.getBundle("data") != null) {
				data = mBundle.getBundle("data");
			}
		}
		setActionBar();
		// The screen always opens on the login panel, whatever the caller passed.
		setLayout(LOGIN);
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
	@OnClick({ R.id.btn_cancel, R.id.btn_login, R.id.btn_register,
			R.id.text_register, R.id.text_login, R.id.register_get_code,
			R.id.login_forget_password })
	public void onClick(View v) {
		// Declared before the switch because all case labels share one block scope.
		Bundle mBundle;
		switch (v.getId()) {
		case R.id.text_login:
			setLayout(LOGIN);
			break;
		case R.id.text_register:
			setLayout(REGISTER);
			break;
		case R.id.register_get_code:
			// Only the phone number is needed for a code; on an invalid number the method returns
			// before any progress dialog is shown, so nothing is left to dismiss.
			phoneNumber = etRegisterNumber.getText().toString().trim();
			if (!StringUtil.isPhone(phoneNumber)) {
				Toast.makeText(context, "请输入合法的电话号码", Toast.LENGTH_SHORT).show();
				return;
			}
			Progress.show(context, "请稍候");
			HttpApi.getVerifyCode(this, phoneNumber, deviceId);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_login:
			phoneNumber = etLoginNumber.getText().toString().trim();
			password = etLoginPassword.getText().toString().trim();
			if (!StringUtil.isPhone(phoneNumber)) {
				Toast.makeText(context, "请输入合法的电话号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtil.isEmpty(password)) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			Progress.show(context, "登陆中");
			HttpApi.login(this, phoneNumber, password, deviceId);
			break;
		case R.id.btn_register:
			// Register checks run in order: phone, invite code, verify code, password, and only
			// the first failure is toasted. For example, an empty invite code stops the method
			// even if the other fields are empty too.
			phoneNumber = etRegisterNumber.getText().toString().trim();
			inviteCode = etInviteCode.getText().toString().trim();
			verifyCode = etVerifyCode.getText().toString().trim();
			password = etRegisterPassword.getText().toString().trim();
			if (!StringUtil.isPhone(phoneNumber)) {
				Toast.makeText(context, "请输入合法的电话号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtil.isEmpty(inviteCode)) {
				Toast.makeText(context, "请输入邀请码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtil.isEmpty(verifyCode)) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtil.isEmpty(password)) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			Progress.show(context, "注册中");
			HttpApi.register(this, phoneNumber, verifyCode, inviteCode,
					password, deviceId);
			break;
		case R.id.login_forget_password:
			// The same three extras this screen received are forwarded, so the password-reset
			// screen gets the same isCheck, jumpClass and data this screen was given.
			mBundle = new Bundle();
			mBundle.putBoolean("isCheck", isCheck);
			if (jumpClass != null) {
				mBundle.putSerializable("jumpClass", jumpClass);
			}
			if (data != null) {
				mBundle.putBundle("data", data);
			}
			IntentUtil.getInstance().jumpDetail(context,
					ForgetPasswordActivity.class, mBundle, true);
			break;
		}
	}

	@Override
	public void onApiResult(boolean isSuccess, ApiEnum api, ReturnBean entity,
			int code) {
		// The progress dialog is dismissed here only on the success path.
		if (isSuccess) {
			Progress.dismiss(context);
			switch (api) {
			case GET_VERIFY_CODE:
				VerifyCodeBean verifyEntity = (VerifyCodeBean) entity.getData();
				// With no data in the reply the method returns early, so the button stays enabled
				// and no countdown starts.
				if (verifyEntity == null) {
					return;
				}
				setBtnEnable(false);
				// 60000 ms in 1000 ms steps gives about 60 ticks before onFinish re-enables the
				// button.
				VerifyCodeTimer timer = new VerifyCodeTimer(60 * 1000, 1 * 1000);
				timer.start();
				break;
			case REGISTER:
			// Registration shares the login path, so a successful register also stores the user
			// and marks them logged in.
			case LOGIN:
				user = (UserBean) entity.getData();
				App.setUser(context, user);
				App.setUserLogin(context, true);
				// Checked flow: start jumpClass with the original data as extras, then finish so
				// the user returns past this screen. With a null jumpClass it only finishes.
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
			default:
				break;
			}
		} else {
			// Each failure shows an alert, which also closes the progress shown for the request.
			switch (api) {
			case GET_VERIFY_CODE:
				App.showApiAlert(context, entity, "获取验证码失败");
				break;
			case REGISTER:
			case LOGIN:
				App.showApiAlert(context, entity, "登陆失败");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 跳转页面
	 */
	private void jump() {
		IntentUtil.getInstance().jumpOther(this, MainActivity.class, true);
	}

	/**
	 * 改变注册登录布局
	 */
	private void setLayout(int type) {
		// These cases are this class's int constants, not the ApiEnum values used in onApiResult;
		// any other value changes nothing.
		switch (type) {
		case LOGIN:
			textLogin.setTextColor(getResources().getColor(
					R.color.main_theme_color));
			textRegister
					.setTextColor(getResources().getColor(R.color.text_black));
			loginLayout.setVisibility(View.VISIBLE);
			registerLayout.setVisibility(View.GONE);
			break;
		case REGISTER:
			textLogin.setTextColor(getResources().getColor(R.color.text_black));
			textRegister.setTextColor(getResources().getColor(
					R.color.main_theme_color));
			loginLayout.setVisibility(View.GONE);
			registerLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 验证码按钮设置
	 */
	private void setBtnEnable(boolean enable) {
		// Turning off clickable stops repeat code requests while the countdown runs; the drawable
		// and colour only mark the state.
		if (enable) {
			btnVerify.setClickable(true);
			btnVerify.setBackgroundResource(R.drawable.bg_round_main_normal);
			btnVerify
					.setTextColor(getResources().getColor(R.color.main_text_color));
		} else {
			btnVerify.setClickable(false);
			btnVerify.setBackgroundResource(R.drawable.bg_round_grey);
			btnVerify.setTextColor(getResources().getColor(R.color.text_grey));
		}
	}

	/**
	 * 验证码定时器
	 */
	public class VerifyCodeTimer extends CountDownTimer {

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Enabling the button again before the text is reset.
			setBtnEnable(true);
			btnVerify.setText("验证");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, rounded down by integer division; for example, 45500 ms shows
			// "45S".
			btnVerify.setText(millisUntilFinished / 1000 + "S");
		}
	}
}
