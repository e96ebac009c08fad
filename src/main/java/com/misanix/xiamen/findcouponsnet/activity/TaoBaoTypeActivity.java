/*
 * Shows one promotion channel's goods in a two-column grid, with four sort tabs and paged
 * load-more. onCreate maps the "index" extra to a channel id and title, builds the grid and
 * requests the first page. Tab clicks and load-more both go through getData, which sends the
 * channel id, a sort code and a one-based page number to HttpApi.searchTaobaoGoods. Results come
 * back in onApiResult, where isRefresh decides whether the collected newList is cleared before the
 * new page is added. pageNum, orderType and isRefresh are the state that all of these read and
 * write.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.MainDataAdapter;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.SearchTaobaoBean;
import com.misanix.xiamen.findcouponsnet.bean.TaoBaoTypeBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.NotifyUtil;
import com.misanix.xiamen.findcouponsnet.widget.ListDivider;

import java.util.ArrayList;
import java.util.List;

public class TaoBaoTypeActivity extends BaseActivity implements View.OnClickListener,OnRefreshLoadMoreListener
        , MainDataAdapter.OnAdapterClickListener {

    private static final String TAG = "MainChildFragment";

    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.type1)
    private AppCompatTextView mType1;
    @ViewInject(R.id.type2)
    private AppCompatTextView mType2;
    @ViewInject(R.id.type3)
    private AppCompatTextView mType3;
    @ViewInject(R.id.type4)
    private AppCompatTextView mType4;
    @ViewInject(R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;

    /**
     * Zero-based page index. The offset passed to getData is pageNum * pageSize, so page 2 with
     * size 10 asks for offset 20.
     */
    private int pageNum = 0;
    private int pageSize = 10;

    /**
     * True when the next result should replace the list (the first load or a tab switch), and
     * false when it should be added after the current items (load-more). onApiResult reads it.
     */
    private  boolean isRefresh=true;

    /**
     * Holds one of default, cpnprice, pdtscore or pdtsell. Load-more reuses the current value, so
     * later pages keep the chosen sort.
     */
    private String orderType="default";//排序类型


    /**
     * oldList is the list the adapter was built over. newList collects every page received for the
     * current sort, and both are handed to NotifyUtil to update the grid.
     */
    private List<MainDataBean> oldList=new ArrayList<>();
    private List<MainDataBean> newList=new ArrayList<>();
    private MainDataAdapter mAdapter;
    private Context context;

    private int index;
    private TaoBaoTypeBean taoBaoTypeBean;

    public static TaoBaoTypeActivity newInstance() {
        return  new TaoBaoTypeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_bao_type);
        ViewUtils.inject(this);
        context=this;
        // Indexes 0 to 4 each choose a channel id and title. Every later getData call sends that
        // id, so the channel has to be set here before the first request.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            index=bundle.getInt("index");

            switch (index){
                case 0:
                    taoBaoTypeBean=new TaoBaoTypeBean(8,"9.9包邮");
                    break;
                case 1:
                    taoBaoTypeBean=new TaoBaoTypeBean(11,"极有家");
                    break;
                case 2:
                    taoBaoTypeBean=new TaoBaoTypeBean(6,"品牌馆");
                    break;
                case 3:
                    taoBaoTypeBean=new TaoBaoTypeBean(12,"全球购");
                    break;
                case 4:
                    taoBaoTypeBean=new TaoBaoTypeBean(7,"聚划算");
                    break;
            }
            setTitle(taoBaoTypeBean.getName());

        }

        initView();
        // The first result replaces the list rather than being added to it.
        isRefresh=true;

        // Starts at offset 0, because pageNum is still 0 here.
        getData(orderType, pageNum*pageSize+"");
    }

    private void initView() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
        GridLayoutManager layoutManager= new GridLayoutManager(context,2, GridLayoutManager.VERTICAL,false);//设置为一个2列的纵向网格布局
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new ListDivider(context, GridLayoutManager.VERTICAL, R.dimen.border_height, R.color.border_color));
        /**设置Adapter */
        mAdapter = new MainDataAdapter(TaoBaoTypeActivity.this, oldList);
        // Item taps come back to onAdapterItemClick.
        mAdapter.setAdapterClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);//禁止嵌套滑动
    }

    @Override
    @OnClick({R.id.type1,R.id.type2,R.id.type3,R.id.type4})
    public void onClick(View v) {
        // Every tab switch restarts from page 0 and replaces the goods of the previous sort
        // instead of adding to them.
        isRefresh=true;


        // Each case resets pageNum, stores the sort type for later load-more calls, requests
        // offset 0, highlights its tab and scrolls the grid back to the top.
        switch (v.getId()){
            case R.id.type1:
                pageNum = 0;
                orderType="default";
                getData(orderType, "0");
                setTypeColor(1);
                mRecyclerView.scrollToPosition(0);

                break;
            case R.id.type2:
                pageNum = 0;
                orderType = "cpnprice";
                getData(orderType, "0");
                setTypeColor(2);
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.type3:
                pageNum = 0;
                orderType = "pdtscore";
                getData(orderType, "0");
                setTypeColor(3);
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.type4:
                pageNum = 0;
                orderType = "pdtsell";
                getData(orderType, "0");
                setTypeColor(4);
                mRecyclerView.scrollToPosition(0);
                break;
        }
    }
    @Override
    public void onUniqueResult(ApiEnum whichApi, Object result, int tag) {
    }

    /**
     * 刷新结束
     */
    private void finishRefresh(){
        // Both indicators are stopped, because a result can answer either a load-more or a first
        // load.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The load-more indicator is stopped at once. finishRefresh in onApiResult stops it again
        // when the result arrives.
        refreshLayout.finishLoadMore();
        // The page is advanced before the request. A failed request steps it back in onApiResult,
        // so the same page is asked for next time.
        pageNum ++;
        isRefresh=false;
        getData(orderType, pageNum * pageSize + "");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh only stops the indicator. pageNum, orderType and the list stay as they
        // are, and no request is sent.
        refreshLayout.finishRefresh();

    }
    /**
     * 设置type显示文字颜色
     *
     * @param index
     */
    public void setTypeColor(int index) {
        // The tab numbered 1 to 4 gets main_text_color and the other three get text_black. Any
        // other value leaves all colours unchanged.
        switch (index) {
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

    private void getData(String ordertype ,String offset) {
        // 淘宝商品搜索：频道 id 作分类发出，排序类型换成接口的排序码（综合 0，券后价 9，人气按佣金 2，销量 6），偏移量换成页数
        int sortType = "cpnprice".equals(ordertype) ? 9 : "pdtscore".equals(ordertype) ? 2 : "pdtsell".equals(ordertype) ? 6 : 0;
        // When no user is stored, id 0 is sent.
        UserBean user = App.getUser(context);
        // For example, after two load-mores pageNum is 2 and offset is "20", so 20 / 10 + 1 asks
        // for page 3. Offset "0" gives page 1.
        HttpApi.searchTaobaoGoods(this, user == null ? 0 : user.getId(), null, taoBaoTypeBean.getId(), sortType,
                String.valueOf(Integer.parseInt(offset) / pageSize + 1), pageSize);
    }

    @Override
    public void onApiResult(boolean success, ApiEnum what, ReturnBean<?> res, int tag) {
        // The indicators are stopped first, so a failed result or a result from another call
        // doesn't leave them running.
        finishRefresh();
        if (success && what == ApiEnum.SEARCH_TAOBAO_GOODS) {
            List<MainDataBean> list = ((SearchTaobaoBean) res.getData()).getGoodsList();
            // A refresh drops the goods of the previous sort. A load-more adds the new page after
            // them.
            if (isRefresh) {
                newList.clear();
            }
            // A null goods list leaves newList unchanged, but the adapter is still notified.
            if (list != null) {
                newList.addAll(list);
            }
            new NotifyUtil(mAdapter).notifyDataChanged(oldList, newList);
        } else if (!success) {
            // A failed load-more is asked for again on the next one.
            if (pageNum > 0) {
                pageNum--;
            }
            App.showApiAlert(context, res, "加载失败");
        }
    }

    @Override
    public void onAdapterItemClick(MainDataBean tmDataBean) {
        // The tapped item is sent whole to DetailActivity under the key mainDataBean, so
        // MainDataBean has to stay Serializable for putSerializable to accept it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("mainDataBean", tmDataBean);
        IntentUtil.getInstance().jumpDetail(this, DetailActivity.class, bundle, false);
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "";
    }

}
