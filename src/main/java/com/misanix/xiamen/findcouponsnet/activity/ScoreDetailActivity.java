/*
 * Shows the current user's points history as a vertical list, with an empty-state panel in its
 * place when there is nothing to show. onCreate builds the views, shows the empty panel, then
 * requests the list through HttpApi only if a user is found; with no user the empty panel stays.
 * onApiResult appends returned items to dataList, the same list the adapter was built with, and
 * switches between list and empty panel based on its size. A failed request keeps existing items
 * and only re-checks that size.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.ScoreDetailAdapter;
import com.misanix.xiamen.findcouponsnet.bean.IntegralBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;

import java.util.ArrayList;
import java.util.List;

public class ScoreDetailActivity extends BaseActivity implements ScoreDetailAdapter.OnItemClickListener {
    private LinearLayout noDataLayout; //无数据图层
    private ImageView noDataImage;
    private TextView noDataText;
    private RecyclerView recyclerView;    //积分明细列表
    private ScoreDetailAdapter adapter;   //数据列表的适配器
    /**
     * Shared with the adapter from initView; results are appended, so each successful response
     * adds to the items already shown rather than replacing them.
     */
    private ArrayList<IntegralBean> dataList = new ArrayList<>();
    private UserBean user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initView();
        // Starts in the empty state, so the panel is what shows while the request is pending or if
        // it is never sent.
        setHasData(false);
        user = App.getUser(this);
        if (user != null) {
            HttpApi.getIntegralList(this, user.getId(), user.getAccessToken());
        }
    }

    private void initView() {
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        noDataImage = (ImageView) findViewById(R.id.no_data_image);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        noDataImage.setImageResource(R.mipmap.icon_no_data_wu_ji_fen);
        noDataText.setText("您还没有积分使用记录哦！");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new ScoreDetailAdapter(this, dataList);
        adapter.setOnItemClickListener(this);
        // The orientation passed to the constructor is overridden on the next line, so the list
        // ends up vertical.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onApiResult(boolean success, ApiEnum api, ReturnBean returnBean, int tag) {
        if (success) {
            switch (api) {
                case GET_INTEGRAL_LIST:
                    // Example: an empty response leaves dataList at size 0, so the empty panel
                    // stays; three items give size 3 and the list becomes visible.
                    List<IntegralBean> list = (List<IntegralBean>) returnBean.getData();
                    dataList.addAll(list);
                    adapter.refreshData(dataList);
                    if (dataList == null || dataList.size() == 0) {
                        setHasData(false);
                    } else {
                        setHasData(true);
                    }
                    break;
            }
        } else {
            switch (api) {
                case GET_INTEGRAL_LIST:
                    if (dataList == null || dataList.size() == 0) {
                        setHasData(false);
                    } else {
                        setHasData(true);
                    }
                    break;
            }
        }
    }

    /**
     * true shows the RecyclerView and hides noDataLayout, false does the reverse, so exactly one
     * of the two is visible after any call.
     */
    private void setHasData(boolean hasData) {
        if (hasData) {//有数据
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "积分明细";
    }

    @Override
    public void onItemClick(int position) {

    }
}
