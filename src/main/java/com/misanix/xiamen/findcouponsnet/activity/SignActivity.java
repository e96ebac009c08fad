/*
 * Shows the user's consecutive sign-in streak as seven dots and a line of text, and sends a
 * sign-in request when the sign area is tapped. The streak lives in count and the user in user;
 * both are first filled from the locally cached user so the page can render before any server
 * reply. A GET_USER_INFO or USER_SIGNIN reply refreshes count, writes the user back to the cache
 * through App.setUser, and calls updateView. updateView depends on the dot widths, which onCreate
 * sets before its first call.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.ContextUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.util.Locale;

public class SignActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout signLayout;

    private TextView signCount;

    // 连接签到天数
    private int count = 0;

    // 相关控件大小
    private int dotWidthNormal, dotWidthBig;

    private Context context;

    // 相关信息
    private UserBean user;

    private TextView signText;

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "签到领钱";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        context = this;
        // Dip values are turned into pixels once here, so each dot resize uses device pixels; the
        // 15dp size marks today's dot.
        dotWidthNormal = ContextUtil.dip2px(context, 12);
        dotWidthBig = ContextUtil.dip2px(context, 15);
        initView();
        // The cached user supplies the streak shown before any server reply, and its id and token
        // are later used for the sign-in request.
        user = App.getUser(context);
        count = user.getSignDays();
        updateView();
    }

    private void initView() {
        signLayout = (LinearLayout) findViewById(R.id.layout_sign);
        signCount = (TextView) findViewById(R.id.sign_day_count);
        signText = (TextView) findViewById(R.id.sign_text);

        signLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_sign:
                // The reply comes back through onApiResult as USER_SIGNIN, which updates the dots
                // and text.
                HttpApi.userSign(this, user.getId(), user.getAccessToken());
                break;
        }
    }

    @Override
    public void onApiResult(boolean success, ApiEnum api, ReturnBean bean, int tag) {
        if (success) {
            switch (api) {
                case GET_USER_INFO:
                    // A full user reply replaces the held user and is cached, so the streak and
                    // the token for the next sign-in both come from it.
                    user = (UserBean) bean.getData();
                    App.setUser(context, user);
                    count = user.getSignDays();
                    updateView();
                    break;
                case USER_SIGNIN:
                    // 服务器答复连续签到天数
                    count = ((Number) bean.getData()).intValue();
                    // 本地保存的用户同步签到天数，再次打开本页时显示
                    user.setSignDays(count);
                    // Writing the changed user back to the cache keeps the streak on a later visit
                    // even if no user info is fetched.
                    App.setUser(context, user);
                    updateView();
                    break;
            }
        } else {
            switch (api) {
                case USER_SIGNIN:
                    Toast.makeText(context, "签到失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    private void updateView() {
        // 设置签到天数控件
        for (int i = 1; i <= 7; i++) {
            // Dots are looked up by name on every refresh rather than kept as fields.
            ImageView imageView = (ImageView) findViewById(getDotID(i));
            // With count 3, dots 1 and 2 get the normal orange style, dot 3 the larger "today"
            // style, and dots 4 to 7 the dark style; with count 0 every dot is dark.
            if (i < count) {
                setSignYes(imageView);
            } else if (i == count) {
                setSignToday(imageView);
            } else {
                setSignNo(imageView);
            }
        }
        // 设置文字
        int dayValue = 7 - count;
        // For count 3 this reads "已连续签到3天，再签4天就可以领", and the bold orange "双倍" plus "积分啦" follow
        // it.
        String value = "已连续签到" + count + "天，再签" + dayValue + "天就可以领";
        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        // The span is appended to the builder so only this word is bold and orange while the rest
        // keeps the view's style.
        builder.append(StringUtil.getBoldSpan("双倍", getResources().getColor(R.color.text_orange), false));
        builder.append("积分啦");
        signCount.setText(builder);
    }

    private int getDotID(int i) {
        // Builds the names "dot1" to "dot7" and resolves them at runtime, so the layout must
        // define ids with exactly these names; getIdentifier gives 0 when a name is missing.
        return getResources().getIdentifier(String.format(Locale.CHINA, "dot%d", i), "id", getPackageName());
    }

    private void setSignYes(View view) {
        // These params replace the dot's XML params, so each dot's parent has to be a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotWidthNormal, dotWidthNormal);
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.drawable.point_orange);
    }

    /**
     * Same drawable as a signed day; only the larger size marks today.
     */
    private void setSignToday(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotWidthBig, dotWidthBig);
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.drawable.point_orange);
    }

    private void setSignNo(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotWidthNormal, dotWidthNormal);
        view.setLayoutParams(layoutParams);
        // The dark drawable marks a day not yet signed.
        view.setBackgroundResource(R.drawable.point_orange_dark);
    }
}
