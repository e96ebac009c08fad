/*
 * Shows one status tab of the user's order list for order type 1 or 2, loading it from the server
 * ten rows at a time. initView reads dataType and index from the arguments, turns them into a
 * server status code through updateStatus, builds the list and sends the first request. The answer
 * arrives in onApiResult, which either extends or replaces dataList and switches between the list
 * and the empty placeholder. The host calls refreshMonth or refreshType to start again from page
 * 1, and isClear marks that the next successful answer must replace the list instead of extending
 * it.
 */
package com.misanix.xiamen.findcouponsnet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.activity.DetailActivity;
import com.misanix.xiamen.findcouponsnet.adapter.TaoYouDingDanAdapter;
import com.misanix.xiamen.findcouponsnet.bean.OrderBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import java.util.ArrayList;

/**
 * 淘友 订单 界面
 */
public class TaoYouDingDanFragment extends BaseFragment implements TaoYouDingDanAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    private final String TAG = TaoYouDingDanFragment.class.getSimpleName();
    /**
     * Host activity, captured in initView before the adapter is built; the adapter, the progress
     * dialog and the failure alert all use it.
     */
    private Activity context;

    private View view;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;

    private ImageView noDataImage;
    private TextView noDataText;

    // 类型:1->淘宝;2->拼多多
    private int dataType = 1;

    /**
     * Month filter sent with every order request; it stays null until refreshMonth sets it, so the
     * first requests go out with a null month.
     */
    private String month;
    /**
     * Server status code that updateStatus derives from dataType and index. It starts at 0 and
     * keeps its previous value when the type or index has no mapping.
     */
    private int status;
    /**
     * Tab position read once from the arguments; refreshType maps the same index again under the
     * new type.
     */
    private int index;

    /**
     * Pages start at 1. refreshMonth and refreshType reset it to 1, onLoadMore advances it, and a
     * failed page takes it back.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Set by refreshMonth and refreshType and cleared only by the next successful order answer.
     * While it is set, that answer replaces dataList, a failure leaves pageNum at 1, and load-more
     * keeps asking for page 1.
     */
    private boolean isClear = false;
    private TaoYouDingDanAdapter adapter;
    /**
     * The same instance is handed to the adapter at construction and again in refreshData. It is
     * cleared and refilled in place and never reassigned.
     */
    private ArrayList<OrderBean> dataList = new ArrayList<>();
    private UserBean user;


    public TaoYouDingDanFragment() {
    }

    public static TaoYouDingDanFragment newInstance() {
        TaoYouDingDanFragment fragment = new TaoYouDingDanFragment();
        return fragment;
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tao_you_ding_dan, container, false);

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // Without arguments, dataType stays 1 and status stays 0, so the first request asks for
        // status 0 of type 1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataType = bundle.getInt("dataType");
            index = bundle.getInt("index");

            updateStatus();
        }

        context = getActivity();
        initView(view);

        setHasData(false);

        // A stored user is required here, because getData reads its id and token for every
        // request.
        user = App.getUser(getContext());

        // The success branch of onApiResult closes this dialog; on failure the alert closes it.
        Progress.show(context, "加载中");
        // The initial load passes 0 as the time type. Month changes, type changes and paging
        // pass 1.
        getData(0);

        return view;
    }

    private void initView(View view) {
        // 下拉刷新
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        recyclerView = view.findViewById(R.id.recycler_view);
        noDataLayout = view.findViewById(R.id.no_data_layout);

        noDataImage = view.findViewById(R.id.no_data_image);
        noDataText = view.findViewById(R.id.no_data_text);
        noDataImage.setImageResource(R.mipmap.icon_no_data_ding_dan);
        noDataText.setText("您还没有订单明细哦！");

        adapter = new TaoYouDingDanAdapter(context, dataList);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Maps tab index 0 to 4 onto a server status code, and each type uses its own codes. For
     * example, index 2 gives 4 under type 1 but 6 under type 2, and index 4 gives 3 under type 1
     * but 4 under type 2. An unknown type or index leaves status unchanged.
     */
    private void updateStatus() {
        switch (dataType) {
            case 1:
                switch (index) {
                    case 0:
                        status = 0;
                        break;
                    case 1:
                        status = 1;
                        break;
                    case 2:
                        status = 4;
                        break;
                    case 3:
                        status = 2;
                        break;
                    case 4:
                        status = 3;
                        break;
                }
                break;
            case 2:
                switch (index) {
                    case 0:
                        status = 0;
                        break;
                    case 1:
                        status = 5;
                        break;
                    case 2:
                        status = 6;
                        break;
                    case 3:
                        status = 2;
                        break;
                    case 4:
                        status = 4;
                        break;
                }
                break;
        }
    }

    /**
     * 更新时间
     *
     * @param month
     */
    public void refreshMonth(String month) {
        // The old rows stay on screen until page 1 for the new month arrives and replaces them.
        this.month = month;
        isClear = true;
        pageNum = 1;
        getData(1);
    }

    /**
     * 修改数据类型
     *
     * @param dataType
     */
    public void refreshType(int dataType) {
        // Selecting the type that is already active sends no request and keeps the current list
        // and page.
        if (this.dataType == dataType) {
            return;
        }

        this.dataType = dataType;
        isClear = true;
        pageNum = 1;
        // Must run after dataType is assigned, because the same index maps to a different code per
        // type. For example, index 1 gives 1 under type 1 and 5 under type 2.
        updateStatus();

        getData(1);
    }

    /**
     * Sends the order request for the current type with the shared status, month, pageNum and
     * pageSize. Any other type sends nothing, so no answer comes back to close the indicators or
     * the dialog.
     */
    private void getData(int timeType) {
        // 类型:1->淘宝,2->拼多多
        switch (dataType) {
            case 1:
                HttpApi.getAgentTbOrder(this, user.getId(), user.getAccessToken(), status, timeType, month, pageNum, pageSize);
                break;
            case 2:
                HttpApi.getAgentPddOrder(this, user.getId(), user.getAccessToken(), status, timeType, month, pageNum, pageSize);
                break;
        }
    }

    @Override
    public void onApiResult(boolean success, ApiEnum apiEnum, ReturnBean returnBean, int tag) {
        // Closing both indicators before branching stops them after a success or a failure alike.
        finishRefresh();
        if (success) {
            // 执行成功
            switch (apiEnum) {
                case GET_AGENT_TB_ORDER:
                case GET_AGENT_PDD_ORDER:
                    Progress.dismiss(context);

                    ArrayList<OrderBean> tempList = (ArrayList<OrderBean>) returnBean.getData();
                    // Only the first success after a month or type change clears the list. For
                    // example, a month change returns 3 rows, so the list holds 3; the next
                    // load-more fetches page 2 with 10 rows, so the list holds 13.
                    if (isClear) {
                        isClear = false;
                        dataList.clear();
                    }
                    // An empty or null page adds nothing, but the check below still judges the
                    // whole list. After a clear, this means an empty page shows the placeholder.
                    if (tempList != null && tempList.size() > 0) {
                        dataList.addAll(tempList);
                    }
                    if (dataList == null || dataList.size() == 0) {
                        setHasData(false);
                    } else {
                        setHasData(true);
                    }
                    adapter.refreshData(dataList);
                    break;
            }
        } else {
            // 执行失败
            switch (apiEnum) {
                // The alert also closes the loading dialog of the first request.
                case GET_AGENT_TB_ORDER:
                case GET_AGENT_PDD_ORDER:
                    App.showApiAlert(context, returnBean, "加载失败");
                    // The failed page is asked for again by the next load-more.
                    if (!isClear) {
                        // For example, load-more raises pageNum from 2 to 3 and page 3 fails;
                        // pageNum drops back to 2, so the next load-more raises it to 3 again.
                        // While isClear is set, pageNum is left at 1.
                        pageNum--;
                    }

                    // Rows from earlier successes stay visible after a failure; the placeholder
                    // appears only if nothing was ever loaded.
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
     * Hides the whole refresh layout when the list is empty. Pull and load-more gestures are
     * therefore unavailable until refreshMonth or refreshType brings rows.
     */
    private void setHasData(boolean hasData) {
        if (hasData) {
            refreshLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdapterItemClick(OrderBean bean, int position) {
        // Only type 2 orders open the detail page; a click on a type 1 order does nothing.
        switch (dataType) {
            case 1:
                break;
            case 2:
                // 传给详情页面参数
                Bundle bundle = new Bundle();
                // The order's goods id goes into the detail bundle under apiCode, alongside the
                // fixed attr1 and attr2 strings.
                bundle.putString("apiCode", bean.getGoodsId());
                bundle.putString("attr1", "1");
                bundle.putString("attr2", "0");

                IntentUtil.getInstance().jumpDetail(getActivity(), DetailActivity.class, bundle, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCopyCommidityId(OrderBean bean, int position) {
        // A null bean is ignored; otherwise the order number is copied with the "已复制订单号" message.
        if (bean != null) {
            App.copyText(bean.getOrderSN(), "已复制订单号");
        }
    }

    @Override
    public void onCopyCommidityTitle(OrderBean bean, int position) {
        if (bean != null) {
            App.copyText(bean.getGoodsName(), "已复制标题");
        }
    }

    /**
     * Closes both indicators, whichever gesture started the request.
     */
    private void finishRefresh() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Moves to the next page and appends its results to the current list. While a month or
        // type change has not landed (it failed), page 1 is asked for again to replace the list.
        if (!isClear) {
            pageNum++;
        }
        getData(1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-down closes its indicator without reloading, so new data comes only from load-more,
        // refreshMonth or refreshType.
        refreshLayout.finishRefresh();
    }
}
