/*
 * Lists the goods of one category, passed in as "categoryBean", from Taobao (dataType 1) or
 * Pinduoduo (dataType 2), with four sort tabs, pull-to-refresh and load-more. getData sends the
 * request, and HttpApi delivers the result to onApiResult. onApiResult replaces or extends newList
 * and passes oldList and newList to NotifyUtil, which updates the adapter bound to oldList. The
 * tabs, refresh, load-more and response handling all share the paging state: isClear, pageNum for
 * Pinduoduo, the minId cursor for Taobao, and sortType. Each tab click and each refresh resets
 * that state before it calls getData. Without a categoryBean no request is ever sent.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.MainDataAdapter;
import com.misanix.xiamen.findcouponsnet.bean.CategoryBean;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.SearchTaobaoBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.NotifyUtil;
import com.misanix.xiamen.findcouponsnet.widget.ListDivider;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements
        View.OnClickListener,
        OnRefreshLoadMoreListener,
        MainDataAdapter.OnAdapterClickListener {

    @ViewInject(R.id.refresh_layout)
    private SmartRefreshLayout mRefreshLayout;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.type1)
    private AppCompatTextView mType1;
    @ViewInject(R.id.type2)
    private AppCompatTextView mType2;
    @ViewInject(R.id.type3)
    private AppCompatTextView mType3;
    @ViewInject(R.id.type4)
    private AppCompatTextView mType4;
    private MainDataAdapter adapter;
    private NotifyUtil notifyUtil;

    /**
     * Page index sent only in Pinduoduo requests. It starts at 1 and is reset to 1 by a tab or a
     * refresh.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Cursor sent with Taobao requests. It restarts at "1" and is replaced by the minId of each
     * successful response.
     */
    private String minId = "1";
    private int sortType = 0; // 排序方式
    private int dataType = 1; // 数据类型（1-淘宝；2-拼多多）

    /**
     * True while the next response must replace the list instead of adding to it. It is set by tab
     * clicks and refresh, and cleared by load-more or by the first non-empty response.
     */
    private boolean isClear;
    private UserBean user;

    /**
     * oldList is the list the adapter holds. Responses build newList, and NotifyUtil carries the
     * changes over to oldList.
     */
    private List<MainDataBean> oldList = new ArrayList<>();
    private List<MainDataBean> newList = new ArrayList<>();

    private Context context;
    private CategoryBean categoryBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        ViewUtils.inject(this);
        context = this;


        //获取数据
        Bundle bundle = getIntent().getExtras();
        // Without extras, categoryBean stays null and dataType stays 1, so getData sends nothing
        // and the list stays empty.
        if (bundle != null) {
            if (bundle.getSerializable("categoryBean") != null) {
                categoryBean = (CategoryBean) bundle.getSerializable("categoryBean");
                Log.e("CategoryActivity", "categoryBean = " + categoryBean);
                setTitle(categoryBean.getName());
            }
            // Any value other than 1 or 2 matches no case in getData, so no request is made.
            dataType = bundle.getInt("dataType", 1);

        }

        user = App.getUser(context);
        pageNum = 1;
        sortType = 0;
        isClear = true;
        initView();
        getData();
    }

    private void initView() {
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDivider(context, RecyclerView.VERTICAL, R.dimen.border_height, R.color.border_color));

        adapter = new MainDataAdapter(this, oldList);
        adapter.setAdapterClickListener(this);
        recyclerView.setAdapter(adapter);

        notifyUtil = new NotifyUtil(adapter);
    }

    private void getData() {
        if (null != categoryBean) {
            // A user who is not logged in is sent as id 0.
            long userId = 0;
            switch (dataType) {
                case 1://淘宝
                    userId = user != null ? user.getId() : 0;
                    // Taobao pages by the minId cursor, while Pinduoduo pages by pageNum; both
                    // pass the same sortType and pageSize.
                    HttpApi.searchTaobaoGoods(this, userId, null, categoryBean.getCategoryId(), sortType, minId, pageSize);
                    break;
                case 2://拼多多
                    userId = user != null ? user.getId() : 0;
                    HttpApi.searchPddGoods(this, userId, null, categoryBean.getCategoryId(), sortType, pageNum, pageSize);
                    break;
            }
        }

    }

    @Override
    @OnClick({R.id.type1, R.id.type2, R.id.type3, R.id.type4})
    public void onClick(View v) {
        // Each tab resets paging, sets the sortType value the server receives (0, 2, 9 or 6),
        // highlights itself through setType, reloads, and scrolls back to the top.
        switch (v.getId()) {
            case R.id.type1:
                isClear = true;
                minId = "1";
                pageNum = 1;
                sortType = 0;
                setType(1);
                getData();
                recyclerView.scrollToPosition(0);
                break;
            case R.id.type2:
                isClear = true;
                minId = "1";
                pageNum = 1;
                sortType = 2;
                setType(2);
                getData();
                recyclerView.scrollToPosition(0);
                break;
            case R.id.type3:
                isClear = true;
                minId = "1";
                pageNum = 1;
                sortType = 9;
                setType(3);
                getData();
                recyclerView.scrollToPosition(0);
                break;
            case R.id.type4:
                isClear = true;
                minId = "1";
                pageNum = 1;
                sortType = 6;
                setType(4);
                getData();
                recyclerView.scrollToPosition(0);
                break;
        }
    }

    @Override
    public void onApiResult(boolean succeed, ApiEnum api, ReturnBean<?> returnBean, int tag) {
        // Stops both the refresh and the load-more indicators first, whether the call succeeded or
        // failed.
        finishRefresh();
        if (succeed) {
            switch (api) {
                case SEARCH_TAOBAO_GOODS:
                    //淘宝
                    SearchTaobaoBean bean = (SearchTaobaoBean) returnBean.getData();
                    // The cursor is taken before the empty check, so it moves forward even when
                    // the response holds no goods.
                    minId = bean.getMinId();
                    List<MainDataBean> dataList = bean.getGoodsList();
                    // An empty first page (isClear) empties the list, so no goods of the previous
                    // sort stay. isClear is not reset, so the next non-empty response still
                    // replaces the list.
                    if (dataList == null || dataList.size() == 0) {
                        if (isClear) {
                            newList.clear();
                            notifyUtil.notifyDataChanged(oldList, newList);
                        }
                        Toast.makeText(context, "已加载全部商品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // For example, a refresh that returns 10 goods replaces the list, and a
                    // load-more that then returns 10 more makes it 20.
                    if (isClear) {
                        newList.clear();
                        isClear = false;
                    }
                    newList.addAll(dataList);
                    notifyUtil.notifyDataChanged(oldList, newList);
                    break;
                case SEARCH_PDD_GOODS:
                    //拼多多
                    List<MainDataBean> pddDataList = (List<MainDataBean>) returnBean.getData();
                    if (pddDataList == null || pddDataList.size() == 0) {
                        if (isClear) {
                            newList.clear();
                            notifyUtil.notifyDataChanged(oldList, newList);
                        }
                        Toast.makeText(context, "已加载全部商品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isClear) {
                        newList.clear();
                        isClear = false;
                    }
                    newList.addAll(pddDataList);
                    notifyUtil.notifyDataChanged(oldList, newList);
                    break;
            }
        } else {
            // Failures show an alert and keep the list. A failed PDD load-more takes its page
            // back, so the next one asks for it again; Taobao's minId only moves on success.
            switch (api) {
                case SEARCH_TAOBAO_GOODS:
                    //淘宝
                    App.showApiAlert(context, returnBean, "加载失败");
                    break;
                case SEARCH_PDD_GOODS:
                    // For example, if loading page 3 fails, pageNum returns to 2, so the next
                    // load-more asks for page 3 again. The floor of 1 keeps a failed first page
                    // valid.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    App.showApiAlert(context, returnBean, "加载失败");
                    break;
            }
        }

    }

    @Override
    public void onAdapterItemClick(MainDataBean bean) {
        Bundle bundle = new Bundle();
        // The clicked item is passed whole, under the key "mainDataBean", to DetailActivity.
        bundle.putSerializable("mainDataBean", bean);
        IntentUtil.getInstance().jumpDetail(this, DetailActivity.class, bundle, false);
    }


    private void finishRefresh() {
        // Calls both, since one handler serves refresh and load-more and only the active indicator
        // needs stopping.
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
    }


    /**
     * Values 1 to 4 highlight the matching tab in main_text_color and set the other three to
     * text_black; any other value leaves the colors as they are.
     */
    public void setType(int x) {
        switch (x) {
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
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageNum is increased for both sources, though Taobao requests use minId instead. isClear
        // is set to false so the response adds to the list.
        isClear = false;
        pageNum++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh keeps the current sortType and starts the paging over for both sources.
        isClear = true;
        pageNum = 1;
        minId = "1";
        getData();
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "活动";
    }
}
