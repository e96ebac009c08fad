/*
 * Shows the details of one queried order, received as a serializable QueryBean under the
 * "queryBean" key in the intent extras. onCreate closes the screen when the extras or the bean are
 * missing; otherwise setData fills the views once. setData maps the numeric status to a label,
 * writes the text fields, loads the goods thumbnail through ImageUtil, and hides the receipt and
 * review rows when their times are empty.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.QueryBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

/**
 * 查询结果
 */
public class QueryResultActivity extends BaseActivity {

    @ViewInject(R.id.query_order_status)
    private TextView orderStatusTv;

    @ViewInject(R.id.query_tui_guang_ren_type)
    private TextView tuiGuangRenTypeTv;
    @ViewInject(R.id.query_tui_guang_ren_number)
    private TextView tuiGuangRenNumberTv;

    // 商品图片
    @ViewInject(R.id.query_shang_pin_image)
    private ImageView shangPinImageIv;
    @ViewInject(R.id.query_shang_pin_title)
    private TextView shangPinTitleTv;
    @ViewInject(R.id.query_zhi_fu_amount)
    private TextView zhiFuAmountTv;
    @ViewInject(R.id.query_yu_gu_shou_yi)
    private TextView yuGuShouYiTv;
    @ViewInject(R.id.query_ji_chu_yong_jin)
    private TextView jiChuYongJinTv;
    @ViewInject(R.id.query_ding_dan_hao)
    private TextView dingDanHaoTv;
    @ViewInject(R.id.query_chuang_jian_shi_jian)
    private TextView chuangJianShiJianTv;
    @ViewInject(R.id.query_cheng_tuan_shi_jian)
    private TextView chengTuanShiJianTv;
    @ViewInject(R.id.query_que_ren_shou_huo)
    private TextView queRenShouHuoTv;
    @ViewInject(R.id.query_shen_he_cheng_gong)
    private TextView shenHeChengGongTv;

    @ViewInject(R.id.layout_shou_huo)
    private LinearLayout layoutShouHuo;
    @ViewInject(R.id.layout_shen_he)
    private LinearLayout layoutShenHe;


    private Context context;

    private UserBean user;

    private QueryBean queryBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_result);
        ViewUtils.inject(this);
        context = this;

        // Each missing case calls finish and then returns, so setData never runs without a bean.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        if (bundle.getSerializable("queryBean") != null) {
            queryBean = (QueryBean) bundle.getSerializable("queryBean");
        } else {
            finish();
            return;
        }

        setData();
    }

    private void setData() {


        // Statuses 1 to 5 map to grouped, receipt confirmed, review passed, review failed and paid
        // out; any other value is shown as review failed, like 4.
        switch (queryBean.getOrderStatus()) {
            case 1:
                orderStatusTv.setText("已成团");
                break;
            case 2:
                orderStatusTv.setText("确认收货");
                break;
            case 3:
                orderStatusTv.setText("审核成功");
                break;
            case 4:
                orderStatusTv.setText("审核失败");
                break;
            case 5:
                orderStatusTv.setText("已到账");
                break;
            default:
                orderStatusTv.setText("审核失败");
                break;
        }
        // The promoter type and phone number are shown as returned.
        tuiGuangRenTypeTv.setText(queryBean.getTgType());
        tuiGuangRenNumberTv.setText(queryBean.getPhoneNumber());

        // The thumbnail is loaded from the bean's URL into the goods image view.
        ImageUtil.showImage(context, queryBean.getGoodsThumbnailUrl(), shangPinImageIv);
        shangPinTitleTv.setText(queryBean.getGoodsName());
        // Price and base commission get the yuan sign; the estimated amount below is shown without
        // it.
        zhiFuAmountTv.setText("\u00A5" + queryBean.getGoodsPrice());
        jiChuYongJinTv.setText("\u00A5" + queryBean.getBasicsAmount());
        yuGuShouYiTv.setText(queryBean.getEstAmount());
        dingDanHaoTv.setText(queryBean.getOrderSn());
        chuangJianShiJianTv.setText(queryBean.getCreationTime());
        chengTuanShiJianTv.setText(queryBean.getCreationTeamTime());
        queRenShouHuoTv.setText(queryBean.getCreationRecTime());
        shenHeChengGongTv.setText(queryBean.getVerifyTime());

        // The receipt row shows only when a receipt time is present; the text was set above either
        // way.
        if (StringUtil.isEmpty(queryBean.getCreationRecTime())) {
            layoutShouHuo.setVisibility(View.GONE);
        } else {
            layoutShouHuo.setVisibility(View.VISIBLE);
        }
        // The review row follows the same rule, using the verify time.
        if (StringUtil.isEmpty(queryBean.getVerifyTime())) {
            layoutShenHe.setVisibility(View.GONE);
        } else {
            layoutShenHe.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "查询结果";
    }
}
