/*
 * Shows the logged-in user's messages as a paged list with pull-to-refresh and load-more. onCreate
 * injects the views, builds the list and asks for page 1. Refresh and load-more only adjust
 * pageNum, isClear and isComplete before calling getData. Every result comes back through
 * onApiResult, which stops both refresh animations, appends the page to dataList and hands the
 * whole list to the adapter. An empty page marks the list complete and turns load-more off until
 * the next refresh. Tapping a message that carries a URL opens it through startJump.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.MessageAdapter;
import com.misanix.xiamen.findcouponsnet.bean.MessageBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.ListDivider;

import java.util.ArrayList;

/**
 * 消息界面
 */
public class MessageActivity extends BaseActivity
        implements OnRefreshLoadMoreListener, MessageAdapter.OnAdapterClickListener {

    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.refresh_layout)
    private SmartRefreshLayout mRefreshLayout;

    private Context context;

    private UserBean user;

    /**
     * Page index starts at 1; onRefresh resets it and onLoadMore increments it before each
     * request. A failed load-more takes it back.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    /**
     * Set by onRefresh so the next non-empty page replaces the shown items instead of being
     * appended. Only onLoadMore sets it back to false.
     */
    private boolean isClear = false;
    /**
     * Becomes true once a page comes back empty; after that getData sends nothing until onRefresh
     * resets it.
     */
    private boolean isComplete;

    private MessageAdapter adapter;
    private ArrayList<MessageBean> dataList = new ArrayList<MessageBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ViewUtils.inject(this);
        context = this;

        user = App.getUser(context);
        initView();
        isComplete = false;
        getData();

    }

    /**
     * 获取数据
     */
    private void getData() {
        // No request goes out without a logged-in user or once the list is complete, so
        // onApiResult is not reached on that call.
        if (user != null && !isComplete) {
            HttpApi.getMessageList(this, user.getId(), user.getAccessToken(), pageNum, pageSize);
        }
    }

    private void initView() {

        //设置刷新监听
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        //设置RecyclerView 的布局方式
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayout.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        //每个条目的分割线
        mRecyclerView.addItemDecoration(new ListDivider(context, LinearLayout.VERTICAL,
                R.dimen.x20, R.color.bg_grey));
        //新建适配器
        adapter = new MessageAdapter(context);

        adapter.setAdapterClickListener(this);


        // A header of zero height is put into the adapter, so it takes no space on screen.
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        textView.setLayoutParams(params);

        adapter.setHeadView(textView);

        //设置适配器
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onApiResult(boolean isSuccess, ApiEnum ae, ReturnBean bean, int tag) {
        // Both animations are stopped first, so the spinner ends whatever the outcome or the
        // branch taken below.
        finishRefresh();
        if (isSuccess) {
            switch (ae) {
                case GET_MESSAGE_LIST: {// 获取消息列表
                    ArrayList<MessageBean> dataList = (ArrayList<MessageBean>) bean.getData();
                    // A null or empty page ends paging, shows an "all loaded" toast and returns
                    // before the clear below, so on a refresh that comes back empty the items
                    // already shown stay.
                    if (dataList == null || dataList.size() == 0) {
                        mRefreshLayout.setEnableLoadMore(false);
                        isComplete = true;
                        Toast.makeText(context, "已全部加载完成", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isClear) {
                        this.dataList.clear();
                    }

                    // Once the activity is closing, the new page is not put into the adapter; by
                    // then the list may already have been cleared.
                    if (isFinishing() || isDestroyed() || context == null) {
                        return;
                    }
                    // The local list shadows the field; the field keeps every page loaded since
                    // the last refresh, e.g. two pages of 10 give 20 items.
                    this.dataList.addAll(dataList);
                    adapter.refreshData(this.dataList);

                }
                break;
            }
        } else {
            switch (ae) {
                case GET_MESSAGE_LIST: {
                    // A failed load-more is asked for again on the next one.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    App.showApiAlert(context, bean, "加载失败");
                }
                break;
            }
        }
    }

    @Override
    public void onAdapterItemClick(MessageBean messageBean) {
        // Only messages with a non-empty URL react to a tap.
        if (!StringUtil.isEmpty(messageBean.getUrl())) {
            startJump(messageBean.getUrl(), false);
        }
    }

    private void finishRefresh() {
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        isClear = false;
        // pageNum moves before the request, e.g. from 1 to 2 asks for items 11–20 with pageSize
        // 10; if that request fails, onApiResult puts it back to 1.
        pageNum++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets paging: after three load-mores pageNum is 4 and goes back to 1, load-more is
        // turned on again, and isComplete is cleared so getData can send.
        isClear = true;
        isComplete = false;
        mRefreshLayout.setEnableLoadMore(true);
        pageNum = 1;
        getData();
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "消息动态";
    }
}
