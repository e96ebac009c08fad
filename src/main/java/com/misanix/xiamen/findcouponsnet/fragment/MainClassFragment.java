/*
 * Lists the goods of one category from Taobao (dataType 1) or Pinduoduo (dataType 2) in a
 * refreshable list. The arguments supply the tab index, the data type and the category. The tab
 * with index 0 loads as soon as its view is built, and other tabs load the first time they become
 * visible. isLoad records that a load has started. getData sends the search for the current type:
 * Taobao pages by the minId cursor from the last reply and Pinduoduo by pageNum. onApiResult
 * appends each page to newList, or replaces newList when isClear is set, and NotifyUtil brings the
 * adapter's oldList in line with newList.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.activity.DetailActivity;
import com.misanix.xiamen.findcouponsnet.adapter.MainDataAdapter;
import com.misanix.xiamen.findcouponsnet.bean.CategoryBean;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.SearchTaobaoBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.callback.OnChangeTabListener;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.NotifyUtil;
import com.misanix.xiamen.findcouponsnet.widget.ListDivider;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类页面
 */
public class MainClassFragment extends BaseFragment implements OnRefreshLoadMoreListener,MainDataAdapter.OnAdapterClickListener {

    private static final String TAG = "MainChildFragment";
    @ViewInject(R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerView;
    private View view;
    private MainDataAdapter adapter;
    private Context context;
    private UserBean user;
    private NotifyUtil notifyUtil;
    private int index; // 页面序号
    /**
     * A missing "dataType" argument reads as 0, which getData does not handle.
     */
    private int pageNum = 1, pageSize = 20, dataType = 1;
    /**
     * isClear makes the next successful page replace the list instead of extending it; isLoad is
     * set once this tab has started loading.
     */
    private boolean isClear, isLoad; // 移除数据
    /**
     * Taobao cursor: "1" asks for the first page, and each Taobao reply replaces it with that
     * reply's minId.
     */
    private String minId = "1";
    /**
     * oldList is the adapter's own list; newList holds the pages received, and notifyDataChanged
     * reconciles the two.
     */
    private List<MainDataBean> oldList = new ArrayList<>(), newList = new ArrayList<>(); // 新老数据
    private OnChangeTabListener onChangeTabListener; // 外界可以修改tab
    private CategoryBean categoryBean; // 分类信息

    /**
     * 工厂方法
     *
     * @return
     */
    public static MainClassFragment newInstance() {
        MainClassFragment fragment = new MainClassFragment();
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be read and initView run before getData, which needs categoryBean,
        // dataType and notifyUtil.
        view = inflater.inflate(R.layout.fragment_main_class, container, false);
        ViewUtils.inject(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
            dataType = bundle.getInt("dataType");
            categoryBean = (CategoryBean) bundle.getSerializable("categoryBean");
        }
        context = this.getContext();
        user = App.getUser(context);// 用户
        initView(view);
        // The first page this view receives replaces whatever newList still holds.
        pageNum = 1;
        isClear = true;
        // Other tabs wait for setUserVisibleHint to load.
        if (index == 0) {
            isLoad = true;
            getData();
        }
        return view;
    }

    /**
     * 初始化布局
     * @param view
     */
    private void initView(View view) {
        // Reassigns the same views ViewUtils.inject has already set, by the same ids.
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this); // 下拉刷新加载
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new MainDataAdapter(getActivity(), oldList); // 适配器
        adapter.setAdapterClickListener(this);
        ListDivider itemDecoration = new ListDivider(context, LinearLayoutManager.VERTICAL, R.dimen.border_height, R.color.border_color);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(adapter);
        // NotifyUtil wraps the adapter; onApiResult sends every list update through it.
        notifyUtil = new NotifyUtil(adapter);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Without a category, no request is sent.
        if (categoryBean == null) {
            return;
        }
        switch (dataType) {
            case 1: // 淘宝
                // The user id is 0 when nobody is logged in; Taobao pages by minId and Pinduoduo
                // by pageNum.
                HttpApi.searchTaobaoGoods(this, user == null ? 0 : user.getId(), null, categoryBean.getCategoryId(), -1, minId, pageSize);
                break;
            case 2://拼多多
                HttpApi.searchPddGoods(this, user == null ? 0 : user.getId(), null, categoryBean.getCategoryId(), -1, pageNum, pageSize);
                break;
            default:
                break;
        }
    }

    /**
     * 外部方法
     *
     * @param dataType 1:淘宝，2：拼多多
     */
    public void setDataType(int dataType, CategoryBean categoryBean) {
        // Ignores a call for the current type even if a different category is passed; otherwise it
        // resets both cursors and reloads only if this tab has already loaded, and a tab that has
        // not loaded uses the new values when first shown.
        if (this.dataType == dataType) {
            return;
        }
        this.dataType = dataType;
        this.categoryBean = categoryBean;
        pageNum = 1;
        minId = "1";
        if (isLoad) {
            isClear = true;
            getData();
        }
    }

    /**
     * 外部方法
     *
     * @param onChangeTabListener
     */
    public void setOnChangeTabListener(OnChangeTabListener onChangeTabListener) {
        this.onChangeTabListener = onChangeTabListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads the first time a tab other than index 0 becomes visible; later visibility changes
        // do nothing.
        if (isVisibleToUser && !isLoad && index != 0) {
            isLoad = true;
            getData();
        }
    }

    @Override
    public void onApiResult(boolean isSuccess, ApiEnum api, ReturnBean bean, int tag) {
        // Stops scrolling and both indicators before the list content changes.
        finishRefresh();
        if (isSuccess) {
            Progress.dismiss(this.getContext());
            List<MainDataBean> temp;
            switch (api) {
                case SEARCH_TAOBAO_GOODS:
                    SearchTaobaoBean searchTaobaoBean = (SearchTaobaoBean) bean.getData();
                    // The cursor is stored even when the page is empty, so the next load-more
                    // continues from it.
                    minId = searchTaobaoBean.getMinId();
                    temp = searchTaobaoBean.getGoodsList();
                    // An empty load-more page leaves the shown list unchanged; an empty first page
                    // after a refresh or type change empties it.
                    if (temp == null || temp.size() == 0) {
                        if (isClear) {
                            newList.clear();
                            isClear = false;
                            notifyUtil.notifyDataChanged(oldList, newList);
                        }
                        return;
                    }
                    if (isClear) {
                        newList.clear();
                        isClear = false;
                    }
                    newList.addAll(temp);
                    notifyUtil.notifyDataChanged(oldList, newList);
                    break;
                case SEARCH_PDD_GOODS:
                    temp = (List<MainDataBean>) bean.getData();
                    if (temp == null || temp.size() == 0) {
                        if (isClear) {
                            newList.clear();
                            isClear = false;
                            notifyUtil.notifyDataChanged(oldList, newList);
                        }
                        return;
                    }
                    if (isClear) {
                        newList.clear();
                        isClear = false;
                    }
                    newList.addAll(temp);
                    notifyUtil.notifyDataChanged(oldList, newList);
                    break;
            }
        } else {
            // A failed page leaves the shown list as it was.
            App.showApiAlert(context, bean, "加载失败");
            // The failed page is asked for again by the next load-more.
            if (!isClear) {
                // Undoes the increment from onLoadMore, e.g. pageNum 4 goes back to 3, so the next
                // load-more asks for page 4 again.
                pageNum--;
            }
            switch (api) {
                case SEARCH_TAOBAO_GOODS:
                    break;
            }
        }
    }

    /**
     * 子类重写点击测试
     *
     * @param targetClass
     * @param checkUser
     * @param targetTab
     * @param bundle
     * @param preClassName
     */
    @Override
    protected void onOpenActivity(Class targetClass, boolean checkUser, int targetTab, Bundle bundle, String preClassName) {
        // Jumps coming from MainActivity switch tabs through the listener when one is set;
        // otherwise the target screen opens, after a login check when checkUser is true.
        if (preClassName.equals("MainActivity") && onChangeTabListener != null) { // 从主页面切换tab
            onChangeTabListener.onChangeTab(targetTab);
        } else {
            if (checkUser) { // 验证用户登录
                App.checkUserLogin(getActivity(), targetClass, bundle);
            } else {
                IntentUtil.getInstance().jumpDetail(getActivity(), targetClass,bundle, false);
            }
        }
    }

    /**
     * 其余项点击事件统计
     *
     * @param mainDataBean
     */
    @Override
    public void onAdapterItemClick(MainDataBean mainDataBean) {
        // The tab index is logged as the goods group before the detail screen opens.
        EventUtil.addEvent(context,"home_click_navigationgoods","商品组",index+"");
        Bundle bundle = new Bundle();
        bundle.putSerializable("mainDataBean", mainDataBean);
        IntentUtil.getInstance().jumpDetail(getActivity(), DetailActivity.class,bundle, false);
    }

    /**
     * 关闭加载
     */
    private void finishRefresh() {
        // Stopping the scroll first keeps a fling from running on while the list content is
        // replaced.
        mRecyclerView.stopScroll();
        mRecyclerView.stopNestedScroll();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * 加载更多
     *
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageNum matters only for Pinduoduo; Taobao continues from the stored minId. While a
        // refresh or type change has not landed (it failed), the first page is asked for again.
        if (!isClear) {
            pageNum++;
        }
        getData();
    }

    /**
     * 重新加载
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets both cursors so the reply, whether Taobao or Pinduoduo, replaces the list from
        // its first page.
        isClear = true;
        pageNum = 1;
        minId = "1";
        getData();
    }
}
