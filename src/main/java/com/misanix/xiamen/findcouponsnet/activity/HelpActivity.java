/*
 * Shows a help screen: a vertical RecyclerView of two contact entries, placed between an inflated
 * header and a footer that holds three collapsible tips. onCreate builds the list first and then
 * the views, because the adapter is created from dataList. The tips are drawn expanded at start.
 * Tapping a tip row flips its flag, swaps the arrow icon and redraws the text, while tapping an
 * entry's button copies that entry's number through App.copyText.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.HelpAdapter;
import com.misanix.xiamen.findcouponsnet.bean.HelpBean;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity implements HelpAdapter.OnItemClickListener, View.OnClickListener {

    private Context context;
    private RecyclerView recyclerView;
    private ArrayList<HelpBean> dataList;
    private HelpAdapter adapter;
    private View headView, footerView;
    /**
     * Each flag is true while its tip shows a single line; all start false, so every tip opens
     * fully expanded.
     */
    private boolean isTip1Collapsed = false, isTip2Collapsed = false, isTip3Collapsed = false;
    private LinearLayout layout1, layout2, layout3;
    private ImageView image1, image2, image3;
    private TextView tipTv1, tipTv2, tipTv3;
    private final String tip1 = "惠享淘，一个专找优惠券的省钱利器。我们与淘宝天猫商家合作，独家获取内部优惠券。在平台搜索任意商品，都可以获得高额优惠券进行购买";
    private final String tip2 = "朋友使用您的邀请码下载并注册APP，当他购买商品时，您可以返回一定数量的余额，并可以提现到支付宝";
    private final String tip3 = "在平台上购买的商品，当结算完成后，都可以返还积分，可以在积分商城里兑换喜欢的礼品。";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        context = this;
        // setData must run before initView, which hands dataList to the HelpAdapter constructor;
        // reversing them would give the adapter null.
        setData();
        initView();
        // Draws each tip in its starting state; no arrow icon is set here, so each arrow keeps
        // what the footer layout gives it until its row is first tapped.
        setTip(tipTv1, tip1, isTip1Collapsed);
        setTip(tipTv2, tip2, isTip2Collapsed);
        setTip(tipTv3, tip3, isTip3Collapsed);
    }

    /**
     * 设置数据
     */
    private void setData(){
        dataList = new ArrayList<>();
        HelpBean helpBean1 = new HelpBean("客服——小惠（QQ）", "123456789");
        dataList.add(helpBean1);
        HelpBean helpBean2 = new HelpBean("客服——小惠（微信）", "example_service");
        dataList.add(helpBean2);
    }

    /**
     * 初始化
     */
    private void initView() {
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Inflated with no parent, so its layout params are set by hand right after.
        headView = LayoutInflater.from(context).inflate(R.layout.help_header, null);
        headView.setLayoutParams(headParams);

        footerView = LayoutInflater.from(context).inflate(R.layout.help_footer, null);
        headView.setLayoutParams(headParams);
        // The tip rows, arrows and texts live in the footer view rather than the activity layout,
        // so they are looked up through footerView.
        layout1 = (LinearLayout) footerView.findViewById(R.id.layout1);
        layout2 = (LinearLayout) footerView.findViewById(R.id.layout2);
        layout3 = (LinearLayout) footerView.findViewById(R.id.layout3);
        image1 = (ImageView) footerView.findViewById(R.id.image1);
        image2 = (ImageView) footerView.findViewById(R.id.image2);
        image3 = (ImageView) footerView.findViewById(R.id.image3);
        tipTv1 = (TextView) footerView.findViewById(R.id.tip1);
        tipTv2 = (TextView) footerView.findViewById(R.id.tip2);
        tipTv3 = (TextView) footerView.findViewById(R.id.tip3);
        // One listener handles all three rows; onClick tells them apart by view id.
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.help_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HelpAdapter(context, dataList);
        adapter.setHeadView(headView);
        adapter.setFooterView(footerView);
        adapter.setOnItemClickListener(this);
        adapter.setHeadView(headView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(HelpBean helpBean) {

    }

    @Override
    public void onButtonClick(int position) {
        // position is used directly as an index into dataList, so with the two entries from
        // setData, 0 copies the first number and 1 the second.
        App.copyText(dataList.get(position).getNumber(), null);
    }

    @Override
    public String setTitle() {
        return "客服与帮助";
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        // Each case toggles one tip: collapsed shows the bottom arrow and one line, expanded shows
        // the top arrow and up to 100 lines.
        switch (v.getId()) {
            case R.id.layout1:
                isTip1Collapsed = !isTip1Collapsed;
                image1.setImageResource(isTip1Collapsed ? R.mipmap.icon_arrow_bottom : R.mipmap.icon_arrow_top);
                setTip(tipTv1, tip1, isTip1Collapsed);
                break;
            case R.id.layout2:
                isTip2Collapsed = !isTip2Collapsed;
                image2.setImageResource(isTip2Collapsed ? R.mipmap.icon_arrow_bottom : R.mipmap.icon_arrow_top);
                setTip(tipTv2, tip2, isTip2Collapsed);
                break;
            case R.id.layout3:
                isTip3Collapsed = !isTip3Collapsed;
                image3.setImageResource(isTip3Collapsed ? R.mipmap.icon_arrow_bottom : R.mipmap.icon_arrow_top);
                setTip(tipTv3, tip3, isTip3Collapsed);
                break;
        }
    }

    /**
     * 设置提示的内容
     */
    private void setTip(TextView textView, String tip, boolean isCollapsed){
        // Both branches set the same text; only the line limit differs, and a tip longer than 100
        // lines would still be cut when expanded.
        if (isCollapsed){
            textView.setMaxLines(1);
            textView.setText(tip);
        }else {
            textView.setMaxLines(100);
            textView.setText(tip);
        }
    }
}
