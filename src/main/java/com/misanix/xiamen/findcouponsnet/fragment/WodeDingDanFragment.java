/*
 * Shows the user's orders for one status taken from the "index" argument, fetched in a single
 * request with no paging. initView builds the list and sends the request when a user is stored.
 * onApiResult replaces dataList with the returned rows, sets each row's image status through
 * mergeData, and toggles between the list and the empty placeholder. Load-more and pull-down only
 * close their indicators, so the list is fetched once each time the view is created.
 */
package com.misanix.xiamen.findcouponsnet.fragment;

import android.content.Context;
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
import com.misanix.xiamen.findcouponsnet.adapter.WodeDingDanAdapter;
import com.misanix.xiamen.findcouponsnet.bean.NormalOrderBean;
import com.misanix.xiamen.findcouponsnet.bean.OrderImageBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import java.util.ArrayList;

public class WodeDingDanFragment extends BaseFragment implements View.OnClickListener, OnRefreshLoadMoreListener, WodeDingDanAdapter.OnItemClickListener {
    private static final String TAG = "MainChildFragment";
    private View view;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    // 无数据
    private LinearLayout noDataLayout;

    private WodeDingDanAdapter mAdapter;
    /**
     * The same instance is given to the adapter; rows are cleared and re-added in place, so the
     * adapter always holds this object.
     */
    private ArrayList<NormalOrderBean> dataList = new ArrayList<>();
    /**
     * Rows from the latest successful answer. mergeData and getIDList both walk this list, so it
     * must be assigned before either runs.
     */
    private ArrayList<NormalOrderBean> tempList;
    private UserBean user;
    /**
     * Status code sent with the request and given to the adapter. It is the tab index used as is,
     * and 0 when there are no arguments.
     */
    private int status;

    public static WodeDingDanFragment newInstance(){
        WodeDingDanFragment fragment = new WodeDingDanFragment();
        return fragment;
    }

    private Context context;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wo_de_ding_dan, container, false);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // Captured before the request so the progress dialog and its dismissal share one context.
        context = getContext();

        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getInt("index");
        }
        // Must run before setHasData and the request, because both use the views and the adapter
        // it creates.
        initView(view);

        setHasData(false);

        user = App.getUser(getContext());
        // With no stored user, no request is made and the empty placeholder from the call above
        // stays on screen.
        if (user != null) {
            Progress.show(context,"加载中");
            HttpApi.getOrderList(this, user.getId(), user.getAccessToken(), status);
        }

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    private void initView(View v) {
        noDataLayout = v.findViewById(R.id.no_data_layout);

        mRefreshLayout = v.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        mRecyclerView = v.findViewById(R.id.fan_ji_fen_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives status at construction, so the argument must be read before this
        // call, as initView does.
        mAdapter = new WodeDingDanAdapter(getActivity(), dataList, status);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onItemClick(int position, NormalOrderBean itemBean) {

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
                case GET_ORDER_LIST:
                    // The returned list is kept in tempList and replaces dataList, which an earlier
                    // view of this fragment may have filled; there is no image request, so
                    // mergeData runs without merge data.
                    tempList = (ArrayList<NormalOrderBean>) returnBean.getData();

                    Progress.dismiss(context);
                    // Cleared even when the answer is empty, so an empty answer leaves the
                    // placeholder showing.
                    dataList.clear();
                    if (tempList != null && tempList.size() > 0) {
                        mergeData(false, null);
                        dataList.addAll(tempList);
                    }
                    mAdapter.refreshData(dataList);
                    setHasData(dataList.size() > 0);
                    break;
            }
        } else {
            // 执行失败
            switch (apiEnum) {
                case GET_ORDER_LIST:
                    // The dialog closes with the "加载失败" text. Rows from an earlier success stay
                    // visible, and the placeholder appears only when the list is empty.
                    Progress.dismiss(context, false, "加载失败");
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
     * 获取ids
     *
     * @return
     */
    private String getIDList() {
        String str = "";
        for (NormalOrderBean orderBean : tempList) {
            str = str + orderBean.getId() + ",";
        }

        str = str.substring(0, str.length() - 1);

        return str;
    }

    /**
     * 数据合并
     *
     * @param haveMergeData: 是否带有数据合并
     * @Param imageList: 合并数据，拥有此参数，则合并
     */
    private void mergeData(boolean haveMergeData, ArrayList<OrderImageBean> imageList) {
        // Without merge data, every row gets image status 0. With merge data, each row starts at 2
        // and becomes 1, taking the image URL, only when a matching entry has an image.
        if (haveMergeData) {
            // 有数据合并
            for (int i = 0; i < tempList.size(); i++) {
                tempList.get(i).setImageStatus(2);

                if(imageList != null){
                    for (int j = 0; j < imageList.size(); j++) {
                        OrderImageBean imageBean = imageList.get(j);
                        // The first entry with the row's id decides that row; the break skips any
                        // later entries with the same id.
                        if (imageBean.getId() == tempList.get(i).getId()) {
                            if(imageBean.isHaveImage()){
                                // 有图片情况
                                tempList.get(i).setImageStatus(1);
                                tempList.get(i).setCommodityImgUrl(imageBean.getMainImageUrl());
                            }else{
                                // 无图片情况
                                tempList.get(i).setImageStatus(2);
                            }
                            break;
                        }
                    }
                }else{
                    // A null image list with merge data requested marks every row 2.
                    tempList.get(i).setImageStatus(2);
                }
            }
        } else {
            // 无数据合并
            for (int i = 0; i < tempList.size(); i++) {
                tempList.get(i).setImageStatus(0);
            }
        }
    }

    // 设置是否有数据
    private void setHasData(boolean hasData) {
        if (hasData) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // This list is not paged; the indicator closes at once and nothing is requested.
        refreshlayout.finishLoadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
    }
}
