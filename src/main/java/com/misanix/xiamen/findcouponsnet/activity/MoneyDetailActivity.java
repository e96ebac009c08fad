/*
 * Shows the user's balance figures and a paged log of balance entries, with a button that leads to
 * the withdrawal screen. Data is requested in onResume, so each return to the screen reloads page
 * 1 and replaces the list, while load-more appends the next page. onApiResult fills the three
 * amount labels from each successful response, adds the entries to dataList and switches between
 * the list and the no-data layout. Pull-to-refresh only closes its own animation and sends no
 * request.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.MoneyDetailAdapter;
import com.misanix.xiamen.findcouponsnet.bean.MoneyDetailBean;
import com.misanix.xiamen.findcouponsnet.bean.MoneyItemBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;

import java.util.ArrayList;

/**
 * 余额明细
 */

public class MoneyDetailActivity extends BaseActivity implements
        MoneyDetailAdapter.OnItemClickListener, OnRefreshLoadMoreListener, View.OnClickListener {

    private final String TAG = "YuEMingXiActivity";

    private Context context;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MoneyDetailAdapter adapter;

    // 余额
    private TextView totalBenefitTv;
    // 待到账
    private TextView daiDaoZhang;
    // 累计到账
    private TextView leiJiShouYi;

    private ImageView noDataImage;
    private TextView noDataText;
    private LinearLayout noDataLayout;

    private Button tiXianBtn;

    /**
     * Read in onCreate; onResume runs after onCreate, so it is set before the first getData.
     */
    private UserBean user;

    /**
     * Page index starts at 1; onResume resets it and onLoadMore increments it. A failed load-more
     * takes it back.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Set by onResume and cleared when the first non-empty page arrives, so only that page
     * replaces the list and later pages append.
     */
    private boolean isClear = false;

    /**
     * The same list instance is given to the adapter in initView and passed again to refreshData
     * after each page.
     */
    private ArrayList<MoneyItemBean> dataList = new ArrayList<MoneyItemBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_detail);
        context = this;
        initView();
        // The no-data layout stays visible until a page with entries arrives.
        setHasData(false);
        user = App.getUser(this);
    }

    private void initView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        noDataLayout = findViewById(R.id.no_data_layout);
        noDataImage = findViewById(R.id.no_data_image);
        noDataText = findViewById(R.id.no_data_text);

        totalBenefitTv = findViewById(R.id.yu_e);
        totalBenefitTv.setText("\u00A50.00");
        daiDaoZhang = findViewById(R.id.dai_dao_zhang);
        daiDaoZhang.setText("\u00A50.00");
        leiJiShouYi = findViewById(R.id.lei_ji_dao_zhang);
        leiJiShouYi.setText("\u00A50.00");

        tiXianBtn = findViewById(R.id.ti_xian);
        tiXianBtn.setOnClickListener(this);

        noDataImage.setImageResource(R.mipmap.icon_no_data_wu_ji_fen);
        noDataText.setText("您还没有余额明细！");

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new MoneyDetailAdapter(this, dataList);
        adapter.setOnItemClickListener(this);
        // The manager is built horizontal and then switched, so the list ends up vertical.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        manager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load, and it repeats when
        // coming back from the withdrawal screen, reloading the amounts too.
        isClear = true;
        page = 1;
        pageSize = 10;
        getData();
    }


    /**
     * 获取数据
     */
    private void getData() {
        // The request needs a logged-in user and uses the user read in onCreate.
        if (App.isUserLogin(context)) {
            HttpApi.getAgentMoneyLog(this, user.getId(), user.getAccessToken(), page, pageSize);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ti_xian: {
                // The withdrawal screen is opened through App.checkUserLogin with an empty Bundle,
                // and a click event is recorded.
                App.checkUserLogin(this, TiXianActivity.class, new Bundle());
                EventUtil.addEvent(context, "balance_click_cash");
            }
            break;
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "我的余额";
    }

    @Override
    public void onApiResult(boolean isSuccess, ApiEnum ae, ReturnBean bean, int tag) {
        finishRefresh();
        if (isSuccess) {
            switch (ae) {
                case GET_AGENT_MONEY_LOG: {
                    MoneyDetailBean moneyDetail = (MoneyDetailBean) bean.getData();
                    // Without data the method stops before anything changes, so the labels and
                    // list keep their previous values.
                    if (moneyDetail == null) {
                        return;
                    }
                    // The amounts are set before the entry check, so they update even when the
                    // page has no entries.
                    setMoney(moneyDetail);

                    ArrayList<MoneyItemBean> dataList = moneyDetail.getDetails();
                    // An empty page returns with isClear still set, so after onResume the old
                    // entries stay on screen and the next non-empty page still replaces them.
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }

                    if (isClear) {
                        isClear = false;
                        this.dataList.clear();
                    }
                    this.dataList.addAll(dataList);
                    adapter.refreshData(this.dataList);

                    if (this.dataList == null || this.dataList.size() == 0) {
                        setHasData(false);
                    } else {
                        setHasData(true);
                    }

                }
                break;
            }
        } else {
            switch (ae) {
                case GET_AGENT_MONEY_LOG: {
                    // A failed load-more takes the page back, e.g. 3 becomes 2, so the next
                    // load-more asks for page 3 again.
                    if (page > 1) {
                        page--;
                    }
                    // On failure the visibility follows the entries already held: the list if any,
                    // else the no-data layout.
                    if (dataList == null || dataList.size() == 0) {
                        setHasData(false);
                    } else {
                        setHasData(true);
                    }
                }
                break;
            }
        }
    }

    private void setMoney(MoneyDetailBean moneyDetail) {
        if (moneyDetail == null) {
            return;
        }
        // Amounts are shown exactly as returned, with only the yuan sign prepended.
        totalBenefitTv.setText("\u00A5" + moneyDetail.getBalanceMoney());
        daiDaoZhang.setText("\u00A5" + moneyDetail.getNotArrivedMoney());
        leiJiShouYi.setText("\u00A5" + moneyDetail.getEstimateProfit());
    }


    private void setHasData(boolean hasData) {
        if (hasData) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void finishRefresh() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Each load-more asks for the next page of pageSize entries, e.g. page 2 covers entries
        // 11–20.
        page++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Here refreshLayout is the parameter, which hides the field of the same name; it only
        // ends the pull animation.
        refreshLayout.finishRefresh();
    }
}
