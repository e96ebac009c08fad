/*
 * Lets the user look up an order by its order number. The query button sends the trimmed number
 * with the user's id and token, shows a progress indicator and blocks further taps through
 * canClick until the result arrives. On success the returned QueryBean is passed in a Bundle under
 * "queryBean" to QueryResultActivity. On failure the codes 2, 65 and 67 each get a titled alert in
 * one reused dialog, and any other code goes to App.showApiAlert.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.QueryBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogQueryAlert;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

/**
 * 订单查询
 */
public class QueryOrderActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.order_edit_text)
    private EditText orderEt;

    private Context context;

    private UserBean user;

    private DialogQueryAlert dialogQueryAlert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_order);
        ViewUtils.inject(this);
        context = this;

        user = App.getUser(context);
        initDialog();
    }

    /**
     * Cleared when a query is sent and set back in both branches for QUERY_ORDER, so only one
     * query runs at a time.
     */
    private boolean canClick = true;

    /**
     * One dialog is built here and reused; showAlertDialog only changes its title and message
     * before showing it.
     */
    private void initDialog() {
        dialogQueryAlert = new DialogQueryAlert(context);
        dialogQueryAlert.setWindowListener(new DialogQueryAlert.OnWindowAlertListener() {
            @Override
            public void onButtonClick() {

            }
        });
    }

    @Override
    @OnClick({R.id.start_query})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_query: {
                if (!canClick) {
                    return;
                }
                // Trimmed first, so input of spaces alone counts as empty and gets the reminder
                // toast.
                String orderSn = orderEt.getText().toString().trim();
                if (StringUtil.isEmpty(orderSn)) {
                    Toast.makeText(context, "您还未输入订单号哦~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no user nothing is sent and canClick stays true.
                if (user != null) {
                    canClick = false;
                    Progress.show(context, "查询中");
                    HttpApi.queryOrder(this, user.getId(), user.getAccessToken(), orderSn);
                }

            }
            break;
        }
    }

    @Override
    public void onApiResult(boolean isSuccess, ApiEnum ae, ReturnBean bean, int tag) {
        if (isSuccess) {
            switch (ae) {
                case QUERY_ORDER: {// 查询订单
                    canClick = true;
                    Progress.dismiss(context);
                    QueryBean queryBean = (QueryBean) bean.getData();

                    Bundle bundle = new Bundle();
                    // The key "queryBean" must match the one QueryResultActivity reads, or that
                    // screen closes at once.
                    bundle.putSerializable("queryBean", queryBean);
                    App.checkUserLogin(this, QueryResultActivity.class, bundle);
                }
                break;
            }
        } else {
            switch (ae) {
                case QUERY_ORDER: {
                    canClick = true;
                    // Known codes map to dialog types: 2 (order not found) to 1, 65 (no
                    // commission) to 2, 67 (order invalid) to 3.
                    int code = bean.getCode();
                    switch (code) {
                        case 2: {// 订单不存在
                            Progress.dismiss(context);
                            showAlertDialog(1);
                        }
                        break;
                        case 65: {// 未产生佣金
                            Progress.dismiss(context);
                            showAlertDialog(2);
                        }
                        break;
                        case 67: {// 订单失效
                            Progress.dismiss(context);
                            showAlertDialog(3);
                        }
                        break;
                        // Any other code shows the shared API alert with "query failed" as the
                        // fallback text.
                        default:
                            App.showApiAlert(context, bean, "查询失败");
                            break;
                    }
                }
                break;
            }
        }
    }


    /**
     * Types 1 to 3 set the dialog title and message, then show it; any other value shows nothing.
     */
    private void showAlertDialog(int type) {
        switch (type) {
            case 1: {
                dialogQueryAlert.setCustomTitle("查询不到该订单");
                // The message includes the app name taken from the string resources.
                dialogQueryAlert.setCustomMessage("该订单还未录入"+ getResources().getString(R.string.app_name)+"APP，请核对订单号，并稍后尝试。");
                dialogQueryAlert.show();
            }
            break;
            case 2: {
                dialogQueryAlert.setCustomTitle("订单查询受限");
                dialogQueryAlert.setCustomMessage("该订单未给您产生佣金，您不能查询该订单的详情。");
                dialogQueryAlert.show();
            }
            break;
            case 3: {
                dialogQueryAlert.setCustomTitle("该订单已失效");
                dialogQueryAlert.setCustomMessage("该订单由于发生退款或售后，拼多多官方判定为失效订单。");
                dialogQueryAlert.show();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "订单查询";
    }
}
