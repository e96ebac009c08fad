/*
 * Shows the user's team members for the tab given by the "index" argument. initView builds a
 * divided list and, only for a logged-in user, requests the team with that index and a fixed 0.
 * onApiResult hands the returned list to the adapter and toggles between the data layout and the
 * empty layout. Pull-down and load-more only close their indicators, so the team is loaded once
 * each time the view is created.
 */
package com.misanix.xiamen.findcouponsnet.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.WodeTuanDuiAdapter;
import com.misanix.xiamen.findcouponsnet.bean.AgentTeamBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.widget.ListDivider;

import java.util.ArrayList;

/**
 * 我的团队界面
 */
public class WodeTuanDuiFragment extends BaseFragment implements View.OnClickListener, OnRefreshLoadMoreListener, WodeTuanDuiAdapter.OnItemClickListener {
    private static final String TAG = "MainChildFragment";
    private View view;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    // 含有数据layout
    private LinearLayout dataLayout;
    // 无数据layout
    private LinearLayout noDataLayout;

    private WodeTuanDuiAdapter mAdapter;
    /**
     * This starts as the list given to the adapter. A successful answer makes it point to the
     * returned list, which may be null.
     */
    private ArrayList<AgentTeamBean> dataList = new ArrayList<>();
    private UserBean user;
    /**
     * Sent to the team request as is; 0 when there are no arguments.
     */
    private int index;

    public static WodeTuanDuiFragment newInstance(){
        WodeTuanDuiFragment fragment = new WodeTuanDuiFragment();
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wode_tuan_dui, container, false);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
        }

        // Read before the login check below, which decides whether the stored user is used for a
        // request.
        user = App.getUser(getContext());

        initView(view);

        // 获取数据
        if (App.isUserLogin(getContext())) {
            HttpApi.getAgentTeam(this, user.getId(), user.getAccessToken(), index,0);
        }

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    private void initView(View v) {
        noDataLayout = v.findViewById(R.id.no_data_layout);
        dataLayout = v.findViewById(R.id.data_layout);

        mRefreshLayout = v.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        mRecyclerView = v.findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(
                new ListDivider(getContext(), LinearLayoutManager.VERTICAL,
                        R.dimen.x20, R.color.border_color));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new WodeTuanDuiAdapter(getContext(), dataList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onItemClick(int position, AgentTeamBean itemBean) {

    }

    /**
     * Api-操作结果监听接口
     *
     * @param executeSuccess 是否执行成功
     * @param apiEnum        执行的api类型
     * @param returnBean     执行后返回的数据
     */
    @Override
    public void onApiResult(boolean executeSuccess, ApiEnum apiEnum, ReturnBean returnBean, int tag) {
        if (executeSuccess) {
            // 执行成功
            switch (apiEnum) {
                case GET_AGENT_TEAM:
                    // The field now refers to the returned list, so later checks, including
                    // failures, test this list. A null result shows the placeholder.
                    dataList = (ArrayList<AgentTeamBean>) returnBean.getData();
                    mAdapter.refreshData(dataList);
                    if (dataList == null || dataList.size() == 0) {
                        setHasData(false);
                    } else {
                        setHasData(true);
                    }

                    break;
            }
        } else {
            // 执行失败
            switch (apiEnum) {
                case GET_AGENT_TEAM:
                    // A failure shows no message; the rows from the last success stay, and the
                    // placeholder appears only when there are none.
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
     * 排序
     *
     * @param sort
     */
    public void sort(int sort) {

    }

    // 设置是否有数据
    private void setHasData(boolean hasData) {
        // Toggles data_layout, not the refresh layout, against the placeholder, so the whole data
        // area hides when the team is empty.
        if (hasData) {
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void finishRefresh(){
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Team results are not paged here; the indicator closes immediately and no request is
        // made.
        refreshlayout.finishLoadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-down closes its indicator without reloading, so the team shown is the one fetched
        // when the view was created.
        refreshLayout.finishRefresh();
    }
}
