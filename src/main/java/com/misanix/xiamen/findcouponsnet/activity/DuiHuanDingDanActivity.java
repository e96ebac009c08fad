/*
 * Lists the current user's points-exchange orders in a RecyclerView with pull-to-refresh and
 * load-more, fetched page by page from HttpApi. Refresh clears the shared dataList and returns to
 * page 1, while load-more raises the page number. Every response goes to onApiResult, which
 * appends the rows, hands the list to the adapter and switches between the list and the empty
 * view. When no user is stored, no request is ever sent, so the empty view stays up.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.DuiHuanDingDanAdapter;
import com.misanix.xiamen.findcouponsnet.bean.IntegralOrderBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;

import java.util.ArrayList;

public class DuiHuanDingDanActivity extends BaseActivity implements DuiHuanDingDanAdapter.OnItemClickListener,OnRefreshLoadMoreListener {
    private DuiHuanDingDanAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Owned by the activity and given to the adapter at construction. Only onRefresh clears it, so
     * each load-more response is appended after the rows already shown.
     */
    private ArrayList<IntegralOrderBean> dataList = new ArrayList<>();

    /**
     * Pages start at 1 with 10 rows each. Refresh resets the page to 1 and each load-more adds
     * 1, so the third batch requested is page 3.
     */
    private int page = 1;
    private int pageSize = 10;

    private UserBean user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initView();
        // The empty view shows until a response brings rows.
        setHasData(false);

        // The right-hand header icon opens the help screen.
        setRightImageEvent(R.mipmap.icon_bang_zhu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DuiHuanDingDanActivity.this,DuiHuanBangZhuActivity.class));
            }
        });

        // The user is read once here. The refresh and load-more handlers reuse it for the id and
        // access token.
        user = App.getUser(this);
        if(user != null) {
            HttpApi.getIntegralOrderList(this, user.getId(), user.getAccessToken(), page, pageSize);
        }
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "积分兑换订单";
    }

    private void initView() {
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        noDataLayout = (LinearLayout)findViewById(R.id.no_data_layout);

        adapter = new DuiHuanDingDanAdapter(this,dataList);
        adapter.setOnItemClickListener(this);

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onApiResult(boolean success, ApiEnum callFrom, ReturnBean data, int tag) {
        // Runs before the success check so the indicator stops whichever gesture started the
        // request, even on failure.
        finishRefresh();
        if(success){
            switch (callFrom){
                case GET_INTEGRAL_ORDER_LIST:
                    ArrayList<IntegralOrderBean> list = (ArrayList<IntegralOrderBean>)data.getData();

                    // Appending serves both gestures. After a refresh the list is already empty,
                    // so page 1 becomes the whole list. A refresh followed by two load-mores
                    // requests pages 1, 2 and 3, and all three batches end up in dataList.
                    dataList.addAll(list);
                    adapter.refreshData(dataList);

                    if(dataList == null || dataList.size() == 0){
                        setHasData(false);
                    }else {
                        setHasData(true);
                    }
                    break;
                default:break;
            }
        }else {
            switch (callFrom){
                case GET_INTEGRAL_ORDER_LIST:
                    // A failed load-more takes its page back, so the next one asks for it again.
                    if(page > 1){
                        page -= 1;
                    }
                    // On failure the rows already loaded stay visible; the empty view appears only
                    // when the list is empty.
                    if(dataList == null || dataList.size() == 0){
                        setHasData(false);
                    }else {
                        setHasData(true);
                    }
                    break;
                default:break;
            }
        }
    }

    /**
     * Exactly one of the list and the empty layout is visible at a time.
     */
    private void setHasData(boolean isData){
        if(isData){
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void finishRefresh(){
        mRefreshLayout.finishLoadMore();
        // SmartRefreshLayout's finishRefresh(300) ends the refresh after a 300 ms delay. Both
        // finish calls are made because the callback does not track which gesture is active.
        mRefreshLayout.finishRefresh(300);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before the request; a failed reply steps it back in onApiResult.
        page += 1;
        if(user != null) {
            HttpApi.getIntegralOrderList(this, user.getId(), user.getAccessToken(), page, pageSize);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clearing before the request makes the response's rows the whole list.
        dataList.clear();

        page = 1;
        if(user != null) {
            HttpApi.getIntegralOrderList(this, user.getId(), user.getAccessToken(), page, pageSize);
        }
    }
}
