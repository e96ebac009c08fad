/*
 * Lists Taobao goods for one category passed in the launching Intent, in a two-column grid with
 * four sort tabs and load-more paging. Each search goes through getData, which turns the sort name
 * and item offset into the search API's sort code and page number. A SEARCH_TAOBAO_GOODS reply is
 * added to newList, or replaces it when isClear is set by a tab click, and NotifyUtil then updates
 * the adapter, which holds oldList. Load-more raises currentPage and appends; a failed load lowers
 * currentPage again so the same page is asked for next time. Tapping an item opens DetailActivity
 * with that item.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.MainDataAdapter;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.SearchTaobaoBean;
import com.misanix.xiamen.findcouponsnet.bean.TaoBaoCodeBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.NotifyUtil;
import com.misanix.xiamen.findcouponsnet.widget.ListDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块的列表，切换类别查看
 */

public class TabItemActivity extends BaseActivity implements View.OnClickListener, OnRefreshLoadMoreListener, MainDataAdapter.OnAdapterClickListener {

    private final String TAG = "DetailActivity";

    private Context context;

    /**
     * Its name is both the screen title and the search keyword sent in getData.
     */
    private TaoBaoCodeBean taoBaoCodeBean;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private AppCompatTextView mType1, mType2, mType3, mType4;

    private MainDataAdapter adapter;

    private NotifyUtil notifyUtil;

    /**
     * One of "default", "cpnprice", "pdtbuy" or "pdtsell"; getData maps it to a sort code, and
     * load-more reuses it.
     */
    private String orderType = "default";

    /**
     * currentPage is zero-based; getData receives currentPage * pageSize as an item offset and
     * divides it back into a one-based page.
     */
    private int currentPage = 0, pageSize = 10;

    /**
     * True after a tab click so the next reply replaces the list; false for the first load and
     * each load-more so replies are appended.
     */
    private boolean isClear;

    /**
     * oldList is the list handed to the adapter; newList collects every reply, and both go to
     * NotifyUtil to update the adapter.
     */
    private List<MainDataBean> oldList = new ArrayList<>(), newList = new ArrayList<>();

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return " ";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_item);

        Bundle param = getIntent().getExtras();
        // Without extras there is nothing to search, so the screen closes at once.
        if (param == null) {
            finish();
            return;
        }

        // Callers must put a TaoBaoCodeBean under "TaoBaoCodeBean", since its name is read
        // straight away.
        taoBaoCodeBean = (TaoBaoCodeBean) param.getSerializable("TaoBaoCodeBean");
        setTitle(taoBaoCodeBean.getName());
        context = this;
        initView();
        currentPage = 0;
        isClear = false;
        // First load: offset "0", which getData turns into page 1.
        getData(orderType, currentPage * pageSize + "");
    }

    private void initView() {
        mType1 = (AppCompatTextView) findViewById(R.id.type1);
        mType2 = (AppCompatTextView) findViewById(R.id.type2);
        mType3 = (AppCompatTextView) findViewById(R.id.type3);
        mType4 = (AppCompatTextView) findViewById(R.id.type4);

        mType1.setOnClickListener(this);
        mType2.setOnClickListener(this);
        mType3.setOnClickListener(this);
        mType4.setOnClickListener(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        //商品条目recycler
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two columns, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDivider(context, GridLayoutManager.VERTICAL, R.dimen.border_height, R.color.border_color));
        adapter = new MainDataAdapter(this, oldList);
        adapter.setAdapterClickListener(this);
        notifyUtil = new NotifyUtil(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // Set before the switch so the reply to the new sort replaces the current items instead of
        // being appended.
        isClear = true;
        switch (view.getId()) {
            case R.id.type1:
                currentPage = 0;
                orderType = "default";
                // Each tab resets to offset "0", and the list is scrolled back to the top so the
                // new first page is in view.
                getData(orderType, "0");
                setTypeColor(1);
                recyclerView.scrollToPosition(0);
                break;
            case R.id.type2:
                currentPage = 0;
                orderType = "cpnprice";
                getData(orderType, "0");
                setTypeColor(2);
                recyclerView.scrollToPosition(0);
                break;
            case R.id.type3:
                currentPage = 0;
                orderType = "pdtbuy";
                getData(orderType, "0");
                setTypeColor(3);
                recyclerView.scrollToPosition(0);
                break;
            case R.id.type4:
                currentPage = 0;
                orderType = "pdtsell";
                getData(orderType, "0");
                setTypeColor(4);
                recyclerView.scrollToPosition(0);
                break;
        }
    }

    private void getData(String orderType, String startPage) {
        // 按类别名搜淘宝商品：排序类型换成接口的排序码（综合 0，券后价 9，人气按佣金 2，销量 6），偏移量换成页数
        int sortType = "cpnprice".equals(orderType) ? 9 : "pdtbuy".equals(orderType) ? 2 : "pdtsell".equals(orderType) ? 6 : 0;
        UserBean user = App.getUser(context);
        // Guests are sent user id 0. The offset becomes a page by integer division: "20" gives 20
        // / 10 + 1 = 3, and "0" gives page 1.
        HttpApi.searchTaobaoGoods(this, user == null ? 0 : user.getId(), taoBaoCodeBean.getName(), -1, sortType,
                String.valueOf(Integer.parseInt(startPage) / pageSize + 1), pageSize);
    }

    /**
     * Highlights the tab at positions 1 to 4 and turns the other three black; any other value
     * leaves all colours as they are.
     */
    public void setTypeColor(int position) {
        switch (position) {
            case 1:
                mType1.setTextColor(getResources().getColor(R.color.main_text_color));
                mType2.setTextColor(getResources().getColor(R.color.text_black));
                mType3.setTextColor(getResources().getColor(R.color.text_black));
                mType4.setTextColor(getResources().getColor(R.color.text_black));
                break;
            case 2:
                mType1.setTextColor(getResources().getColor(R.color.text_black));
                mType2.setTextColor(getResources().getColor(R.color.main_text_color));
                mType3.setTextColor(getResources().getColor(R.color.text_black));
                mType4.setTextColor(getResources().getColor(R.color.text_black));
                break;
            case 3:
                mType1.setTextColor(getResources().getColor(R.color.text_black));
                mType2.setTextColor(getResources().getColor(R.color.text_black));
                mType3.setTextColor(getResources().getColor(R.color.main_text_color));
                mType4.setTextColor(getResources().getColor(R.color.text_black));
                break;
            case 4:
                mType1.setTextColor(getResources().getColor(R.color.text_black));
                mType2.setTextColor(getResources().getColor(R.color.text_black));
                mType3.setTextColor(getResources().getColor(R.color.text_black));
                mType4.setTextColor(getResources().getColor(R.color.main_text_color));
                break;
        }
    }

    @Override
    public void onUniqueResult(ApiEnum api, Object data, int tag) {
    }

    @Override
    public void onApiResult(boolean success, ApiEnum api, ReturnBean bean, int tag) {
        if (success) {
            switch (api) {
                case COMMIT_ORDER:
                    Log.e(TAG, "上传订单号成功");
                    break;
                case SEARCH_TAOBAO_GOODS:
                    // The reply's data is cast to SearchTaobaoBean, and the goods list is taken
                    // from it.
                    List<MainDataBean> list = ((SearchTaobaoBean) bean.getData()).getGoodsList();
                    if (isClear) {
                        // Clearing only on isClear means load-more pages keep piling onto earlier
                        // ones.
                        newList.clear();
                    }
                    if (list != null) {
                        newList.addAll(list);
                    }
                    // Runs even when the list is null, so a tab switch that returns nothing shows
                    // an empty list.
                    notifyUtil.notifyDataChanged(oldList, newList);
                    break;
            }

        } else {
            switch (api) {
                case COMMIT_ORDER:
                    Log.e(TAG, "上传订单号失败");
                    break;
                case SEARCH_TAOBAO_GOODS:
                    // A failed load-more is asked for again on the next one.
                    if (currentPage > 0) {
                        currentPage--;
                    }
                    // Shows the server's message from bean if it has one, else "加载失败".
                    App.showApiAlert(context, bean, "加载失败");
                    break;
            }
        }
    }

    @Override
    public void onAdapterItemClick(MainDataBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mainDataBean", bean);
        // The tapped item is passed whole as a Serializable under "mainDataBean".
        IntentUtil.getInstance().jumpDetail(this, DetailActivity.class, bundle, false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The load-more footer is closed before the request is sent, so the reply arrives after
        // the spinner is gone.
        refreshLayout.finishLoadMore();
        // From page 0 this sends offset "10", which getData turns into page 2.
        currentPage++;
        isClear = false;
        getData(orderType, currentPage * pageSize + "");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh only closes its header at once; no request is sent and the list stays as
        // it is.
        refreshLayout.finishRefresh();
    }
}
