/*
 * Shows the user's earnings report. onCreate loads the layout, binds the views and builds the
 * alert dialog. It then either requests the report through HttpApi.getAgentEarning behind a
 * progress indicator or, when no user is logged in, shows the dialog. The reply arrives through
 * the inherited onApiResult hook, and setData copies the first AgentEarningBean into five groups
 * of text views plus a total.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.AgentEarningBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogAlertSimple;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import java.util.ArrayList;

public class BenefitActivityV1 extends BaseActivity {

    private Context context;

    /**
     * Read once in onCreate; its id and access token are sent with the earnings request.
     */
    private UserBean user;

    /**
     * Groups filled by setData: area1 is this month's balance, area2 last month's balance, area3
     * this month's budget with an order count, area4 yesterday's budget and area5 today's.
     */
    private TextView area1Text1, area1Text2, area1Text3, area1Text4;

    private TextView area2Text1, area2Text2, area2Text3, area2Text4;

    private TextView area3Text1, area3Text2, area3Text3, area3Text4, area3Text5;

    private TextView area4Text1, area4Text2, area4Text3, area4Text4, area4Text5;

    private TextView area5Text1, area5Text2, area5Text3, area5Text4, area5Text5;

    private TextView totalAmount;

    /**
     * Dialog shown instead of loading the report when no user is logged in; it cannot be dismissed
     * except through its button.
     */
    private DialogAlertSimple dialogAlert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_v1);
        context = this;
        // user is only dereferenced inside the logged-in branch below.
        user = App.getUser(context);
        initView();
        // initDialog must run before the login check because the logged-out branch shows the
        // dialog.
        initDialog();
        if (App.isUserLogin(context)) {
            // This progress indicator is dismissed in onApiResult on both success and failure of
            // GET_AGENT_EARNING.
            Progress.show(context, "请稍候");
            HttpApi.getAgentEarning(this, user.getId(), user.getAccessToken());
        } else {
            dialogAlert.show();
        }
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "收益报表";
    }

    private void initView() {
        area1Text1 = (TextView) findViewById(R.id.area1_text1);
        area1Text2 = (TextView) findViewById(R.id.area1_text2);
        area1Text3 = (TextView) findViewById(R.id.area1_text3);
        area1Text4 = (TextView) findViewById(R.id.area1_text4);

        area2Text1 = (TextView) findViewById(R.id.area2_text1);
        area2Text2 = (TextView) findViewById(R.id.area2_text2);
        area2Text3 = (TextView) findViewById(R.id.area2_text3);
        area2Text4 = (TextView) findViewById(R.id.area2_text4);

        area3Text1 = (TextView) findViewById(R.id.area3_text1);
        area3Text2 = (TextView) findViewById(R.id.area3_text2);
        area3Text3 = (TextView) findViewById(R.id.area3_text3);
        area3Text4 = (TextView) findViewById(R.id.area3_text4);
        area3Text5 = (TextView) findViewById(R.id.area3_text5);

        area4Text1 = (TextView) findViewById(R.id.area4_text1);
        area4Text2 = (TextView) findViewById(R.id.area4_text2);
        area4Text3 = (TextView) findViewById(R.id.area4_text3);
        area4Text4 = (TextView) findViewById(R.id.area4_text4);
        area4Text5 = (TextView) findViewById(R.id.area4_text5);

        area5Text1 = (TextView) findViewById(R.id.area5_text1);
        area5Text2 = (TextView) findViewById(R.id.area5_text2);
        area5Text3 = (TextView) findViewById(R.id.area5_text3);
        area5Text4 = (TextView) findViewById(R.id.area5_text4);
        area5Text5 = (TextView) findViewById(R.id.area5_text5);

        totalAmount = (TextView) findViewById(R.id.total_amount);
    }

    @Override
    public void onApiResult(boolean success, ApiEnum what, ReturnBean res, int tag) {
        if (success) {
            switch (what) {
                case GET_AGENT_EARNING:
                    Progress.dismiss(context);
                    // The data is taken to be an ArrayList, and only its first entry is shown. An
                    // empty or missing list, as for a user with no agent record, leaves the figures
                    // as they are.
                    ArrayList<AgentEarningBean> list = (ArrayList<AgentEarningBean>) res.getData();
                    if (list != null && list.size() > 0) {
                        AgentEarningBean agentEarningBean = list.get(0);
                        setData(agentEarningBean);
                    }
                    break;
            }
        } else {
            switch (what) {
                case GET_AGENT_EARNING:
                    // Dismisses the progress indicator with an error text and leaves the report
                    // unchanged.
                    Progress.dismiss(context, false, "获取报表失败");
                    break;
            }
        }
    }

    /**
     * Amounts are prefixed with ¥ and order counts are wrapped as (N单). Values are shown as the
     * bean returns them, so a budget of 12.5 displays as ¥12.5; only the total goes through
     * StringUtil.getFormatPrice.
     */
    private void setData(AgentEarningBean agentEarningBean) {
        area1Text1.setText("¥" + agentEarningBean.getMonthTotalBalance());
        area1Text2.setText("¥" + agentEarningBean.getMonthSelfBalance());
        area1Text3.setText("¥" + agentEarningBean.getMonthFirstLevelBalance());
        area1Text4.setText("¥" + agentEarningBean.getMonthSecondLevelBalance());

        area2Text1.setText("¥" + agentEarningBean.getLastMonthTotalBalance());
        area2Text2.setText("¥" + agentEarningBean.getLastMonthSelfBalance());
        area2Text3.setText("¥" + agentEarningBean.getLastMonthFirstLevelBalance());
        area2Text4.setText("¥" + agentEarningBean.getLastMonthSecondLevelBalance());

        area3Text1.setText("¥" + agentEarningBean.getMonthTotalBudget());
        area3Text2.setText("¥" + agentEarningBean.getMonthSelfBudget());
        area3Text3.setText("¥" + agentEarningBean.getMonthFirstLevelBudget());
        area3Text4.setText("¥" + agentEarningBean.getMonthSecondLevelBudget());
        area3Text5.setText("(" + agentEarningBean.getMonthOrders() + "单)");

        area4Text1.setText("¥" + agentEarningBean.getYesterdayTotalBudget());
        area4Text2.setText("¥" + agentEarningBean.getYesterdaySelfBudget());
        area4Text3.setText("¥" + agentEarningBean.getYesterdayFirstLevelBudget());
        area4Text4.setText("¥" + agentEarningBean.getYesterdaySecondLevelBudget());
        area4Text5.setText("(" + agentEarningBean.getYesterdayOrders() + "单)");

        area5Text1.setText("¥" + agentEarningBean.getTodayTotalBudget());
        area5Text2.setText("¥" + agentEarningBean.getTodaySelfBudget());
        area5Text3.setText("¥" + agentEarningBean.getTodayFirstLevelBudget());
        area5Text4.setText("¥" + agentEarningBean.getTodaySecondLevelBudget());
        area5Text5.setText("(" + agentEarningBean.getTodayOrders() + "单)");

        // The total is turned into a string first because getFormatPrice is given a String.
        String tempPrice = String.valueOf(agentEarningBean.getTotalMoney());
        tempPrice = StringUtil.getFormatPrice(tempPrice);
        totalAmount.setText("¥" + tempPrice);
    }

    private void initDialog() {
        dialogAlert = new DialogAlertSimple(context);
        dialogAlert.setCustomMessage("你还不是合伙人，没有收益。立即成为合伙人，享受收益权限。");
        dialogAlert.setButtonText("立即申请");
        // Cancelling by outside taps and by the back key is disabled, which leaves the button as
        // the way out.
        dialogAlert.setTouchOutsideCancelable(false);
        dialogAlert.setBackEnable(false);
        dialogAlert.setWindowListener(new DialogAlertSimple.OnWindowAlertListener() {
            @Override
            public void onButtonClick() {
                // Sends the user to ApplyAgentActivityV1 through the login check with no extras,
                // then finishes this screen so back does not return to the empty report.
                App.checkUserLogin(BenefitActivityV1.this, ApplyAgentActivityV1.class, null);
                finish();
            }
        });
    }
}
