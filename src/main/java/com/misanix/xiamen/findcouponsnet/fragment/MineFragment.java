/*
 * Shows who is signed in and turns each row of the personal page into a route jump. initView binds
 * the header and every row in ROW_IDS to one click handler, and showUser refreshes the header on
 * creation, on resume and when the fragment is shown again. A header tap opens login for guests
 * only. A row tap finds its index in ROW_IDS and passes the code at the same index in ROW_CODES to
 * startJump.
 */
package com.misanix.xiamen.findcouponsnet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.activity.LoginActivity;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

/**
 * 我的 Fragment：当前登录用户 + 各个人页面入口
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 每行的 id 与 activity_path.xml 中的路由 code 一一对应，经 startJump 打开，是否需要登录由路由表决定
     */
    private static final int[] ROW_IDS = new int[]{R.id.mine_ding_dan, R.id.mine_tao_you_ding_dan,
            R.id.mine_shou_cang_jia, R.id.mine_message, R.id.mine_sign, R.id.mine_score,
            R.id.mine_dui_huan_ding_dan, R.id.mine_money, R.id.mine_benefit, R.id.mine_team,
            R.id.mine_invite, R.id.mine_tao_you, R.id.mine_query_order, R.id.mine_report_advice,
            R.id.mine_help, R.id.mine_setting, R.id.mine_company};
    /**
     * Parallel to ROW_IDS: the code at index i belongs to the row at index i, so this array needs
     * at least as many entries in the same order, or a tap opens the wrong page or throws.
     */
    private static final String[] ROW_CODES = new String[]{"WodeDingDan", "TaoYouDingDan",
            "ShouCangJia", "Message", "Sign", "ScoreDetail",
            "DuiHuanDingDan", "MoneyDetail", "Benefit", "Team",
            "Invite", "TaoYou", "QueryOrder", "ReportAdvice",
            "Help", "Setting", "Company"};

    private Context context;
    private View view;
    private TextView userNameTv;// 手机号 / 登录入口
    private TextView userDescTv;// 会员名称

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // The hosting activity is kept here and reused by showUser and the login check in onClick.
        context = getActivity();
        userNameTv = (TextView) view.findViewById(R.id.mine_user_name);
        userDescTv = (TextView) view.findViewById(R.id.mine_user_desc);
        view.findViewById(R.id.mine_user_layout).setOnClickListener(this);
        for (int id : ROW_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        showUser();
        return view;
    }

    /**
     * 游客也有 user，只有登录标记为真时才显示为已登录
     */
    private void showUser() {
        // The null check makes calls that arrive before initView has bound the views do nothing.
        if (userNameTv == null) return;
        UserBean user = App.getUser(context);
        if (App.isUserLogin(context) && user != null) {
            // Prefers the phone number and falls back to the account when the phone is null or
            // blank.
            userNameTv.setText(StringUtil.isEmpty(user.getPhoneNumber()) ? user.getAccount() : user.getPhoneNumber());
            // A missing or blank member name clears this line rather than leaving the guest prompt
            // in place.
            userDescTv.setText(StringUtil.isEmpty(user.getVipName()) ? "" : user.getVipName());
        } else {
            userNameTv.setText("登录 / 注册");
            userDescTv.setText("登录后查看订单、收益和团队");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched by show and hide does not get onResume, so becoming visible again is
        // the other point where a login made elsewhere shows up.
        if (!hidden) showUser();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mine_user_layout) {
            if (!App.isUserLogin(context)) {
                // 登录成功后 LoginActivity 直接关闭，回到这里
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCheck", true);
                IntentUtil.getInstance().jumpDetail(getActivity(), LoginActivity.class, bundle, false);
            }
            // Returns in both cases, so a header tap by a logged-in user does nothing.
            return;
        }
        // Linear search over the 17 rows; an id not found in ROW_IDS falls through and nothing
        // happens.
        for (int i = 0; i < ROW_IDS.length; i++) {
            if (ROW_IDS[i] == id) {
                // Example: a tap on R.id.mine_score matches index 5 and jumps to
                // Native/ScoreDetail.
                startJump("Native/" + ROW_CODES[i], false);
                return;
            }
        }
    }
}
