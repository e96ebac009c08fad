/*
 * Withdrawal screen: it prefills the Alipay name and account from the stored user and lets the
 * user pick another account through AlipayActivity, whose choice returns in onActivityResult. On
 * submit it checks the typed amount and calls HttpApi.getAgentMoney with a loading dialog open.
 * The reply arrives in onApiResult for GET_AGENT_MONEY: success closes the dialog, shows a toast
 * and finishes; failure goes through App.showApiAlert, which closes the dialog and shows the
 * server message. zfbName and zfbAccount hold the current choice across these steps.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

/**
 * 提现：选择支付宝账号（AlipayActivity 返回 name/account），输入金额后提交
 */
public class TiXianActivity extends BaseActivity implements View.OnClickListener {

    /**
     * AlipayActivity 的请求码，它也以 1001 作为结果码返回
     */
    private static final int ALIPAY_CODE = 1001;

    private Context context;
    private LinearLayout alipayLayout;
    private TextView alipayTv;      //支付宝姓名、账号
    private EditText amountEt;      //提现金额
    private Button tiXianBtn;       //提现按钮
    /**
     * Read once in onCreate; it is not refreshed if the stored user changes while this screen is
     * open.
     */
    private UserBean user;
    /**
     * Empty until prefilled or picked; submit is refused while zfbAccount is empty.
     */
    private String zfbName;
    private String zfbAccount;

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "提现";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian);
        context = this;
        user = App.getUser(context);
        initView();
        // 用户资料里已有支付宝信息时先填上
        if (user != null && !StringUtil.isEmpty(user.getName()) && !StringUtil.isEmpty(user.getZfbAccount())) {
            setAlipay(user.getName(), user.getZfbAccount());
        }
    }

    private void initView() {
        alipayLayout = (LinearLayout) findViewById(R.id.alipay_layout);
        alipayTv = (TextView) findViewById(R.id.alipay_account);
        amountEt = (EditText) findViewById(R.id.ti_xian_amount);
        tiXianBtn = (Button) findViewById(R.id.btn_ti_xian);
        alipayLayout.setOnClickListener(this);
        tiXianBtn.setOnClickListener(this);
    }

    /**
     * Both the prefill and the picker result go through here, so the fields and the label always
     * match.
     */
    private void setAlipay(String name, String account) {
        zfbName = name;
        zfbAccount = account;
        alipayTv.setText(name + "  " + account);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alipay_layout:
                IntentUtil.getInstance().jumpOther(this, AlipayActivity.class, ALIPAY_CODE, false);
                break;
            case R.id.btn_ti_xian: {
                if (StringUtil.isEmpty(zfbAccount)) {
                    Toast.makeText(context, "请先选择支付宝账号", Toast.LENGTH_SHORT).show();
                    break;
                }
                double amount;
                try {
                    // Blank or non-numeric text throws and is mapped to 0, which the check below
                    // rejects.
                    amount = Double.parseDouble(amountEt.getText().toString().trim());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                // 金额按分提交，不足一分的视为无效
                if (!(amount >= 0.01)) {
                    Toast.makeText(context, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The dialog opened here stays up until onApiResult closes it on either path.
                Progress.show(context, "提交中");
                HttpApi.getAgentMoney(this, user.getId(), user.getAccessToken(), zfbAccount, amount, zfbName);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal 1001 and data must be present; a cancelled picker leaves the
        // current choice unchanged.
        if (requestCode == ALIPAY_CODE && resultCode == ALIPAY_CODE && data != null) {
            setAlipay(data.getStringExtra("name"), data.getStringExtra("account"));
        }
    }

    @Override
    public void onApiResult(boolean success, ApiEnum api, ReturnBean<?> returnBean, int tag) {
        if (success) {
            switch (api) {
                case GET_AGENT_MONEY:
                    Progress.dismiss(context);
                    Toast.makeText(context, "提现申请已提交", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            switch (api) {
                case GET_AGENT_MONEY:
                    App.showApiAlert(context, returnBean, "提现失败");
                    break;
                default:
                    break;
            }
        }
    }
}
