/*
 * Lists the orders under review for the logged-in user. initView inflates the layout, finds its
 * views and starts with the empty-state layout showing. If App.getUser returns a user, it asks for
 * page 1 of the order list using the user's id and access token; with no user, no request is sent.
 * onApiResult copies the reply into dataList, passes it to the adapter and shows either the list
 * or the empty layout, depending on whether dataList has items. Pull-to-refresh and load-more only
 * close their indicators and ask for nothing more.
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
import com.misanix.xiamen.findcouponsnet.adapter.ShenHeZhongAdapter;
import com.misanix.xiamen.findcouponsnet.bean.NormalOrderBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核中订单列表界面
 */
public class ShenHeZhongFragment extends BaseFragment implements View.OnClickListener, OnRefreshLoadMoreListener, ShenHeZhongAdapter.OnItemClickListener {

    private static final String TAG = "MainChildFragment";
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ShenHeZhongAdapter mAdapter;
    private LinearLayout noDataLayout;
    private View view;
    private UserBean user;

    private ArrayList<NormalOrderBean> dataList = new ArrayList<NormalOrderBean>();

    public static ShenHeZhongFragment newInstance() {
        ShenHeZhongFragment f = new ShenHeZhongFragment();
        return f;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wo_de_ding_dan, container, false);
        // Removes the inflated view from its parent if it has one, before it is returned to the
        // fragment.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        initView(view);
        // The list stays hidden until a reply with items arrives, so with no logged-in user the
        // empty layout remains.
        setHasData(false);
        user = App.getUser(getContext());
        if (user != null) {
            HttpApi.getOrderList(this, user.getId(), user.getAccessToken(), 1);
        }
        return view;
    }

    private void initView(View view) {
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        // The order list uses the fan_ji_fen_rv view id from the fragment_wo_de_ding_dan layout.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fan_ji_fen_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is built with dataList itself, which later replies clear and refill without
        // replacing the list object.
        mAdapter = new ShenHeZhongAdapter(getContext(), dataList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onApiResult(boolean success, ApiEnum apiEnum, ReturnBean returnBean, int tag) {
        if (success) {
            switch (apiEnum) {
                case GET_ORDER_LIST:
                    List<NormalOrderBean> list = (List<NormalOrderBean>) returnBean.getData();
                    // The reply is the whole list, so it replaces what an earlier view of this
                    // fragment loaded.
                    dataList.clear();
                    dataList.addAll(list);
                    mAdapter.refreshData(dataList);
                    // Only a reply with at least one order shows the list; an empty reply shows
                    // the empty layout.
                    if (dataList == null || dataList.size() == 0) {
                        setHasData(false);
                    } else {
                        setHasData(true);
                    }
                    break;
            }
        } else {
            switch (apiEnum) {
                case GET_ORDER_LIST:
                    // A failed request keeps whatever dataList already holds; for example, 5
                    // orders loaded earlier stay visible, and an empty list keeps the empty
                    // layout.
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
     * Makes exactly one of the refresh layout and the no-data layout visible.
     */
    private void setHasData(boolean hasData) {
        if (hasData) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void finishRefresh() {
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        mRefreshLayout.finishRefresh();
    }

}
