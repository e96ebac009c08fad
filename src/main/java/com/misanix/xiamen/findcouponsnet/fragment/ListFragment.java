/*
 * Shows a paged list of MainDataBean items from HttpApi.getActivity, filtered by the "tabName" and
 * "apiCode" arguments. The first page is asked for when the view is built. Pull-to-refresh resets
 * to page 1 and sets isClear, and load-more moves pageNum forward. Replies arrive at onApiResult,
 * which appends to newList or replaces it, then hands oldList and newList to NotifyUtil for the
 * adapter built over oldList. Tapping an item opens DetailActivity with that bean.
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
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.activity.DetailActivity;
import com.misanix.xiamen.findcouponsnet.adapter.MainDataAdapter;
import com.misanix.xiamen.findcouponsnet.bean.ActivityBean;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.NotifyUtil;
import com.misanix.xiamen.findcouponsnet.widget.ListDivider;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends BaseFragment implements OnRefreshLoadMoreListener, MainDataAdapter.OnAdapterClickListener {

	private static final String TAG = "SearchTaobaoFragment";

	@ViewInject(R.id.refresh_layout)
	private SmartRefreshLayout mRefreshLayout;
	@ViewInject(R.id.recycler_view)
	private RecyclerView mRecyclerView;
	//数据
	private List<MainDataBean> oldList = new ArrayList<>();
	/**
	 * Holds every item loaded so far. The adapter is built over oldList, and each change passes
	 * both lists to notifyUtil.
	 */
	private List<MainDataBean> newList = new ArrayList<>();
	//适配器
	private MainDataAdapter adapter;
	private NotifyUtil notifyUtil;
	private UserBean user;
	private View view;
	private Context context;
	private String tab;
	private String apiCode;
	/**
	 * Pages start at 1 and hold pageSize items each.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Set by onRefresh and cleared by the first successful reply, so that reply replaces the list
	 * instead of appending.
	 */
	private boolean isClear;

	public static ListFragment newInstance() {
		ListFragment fragment = new ListFragment();
		return fragment;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_list, container, false);
		ViewUtils.inject(this, view);
		// Without arguments, tab and apiCode stay null and are sent as null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			tab = bundle.getString("tabName");
			apiCode = bundle.getString("apiCode");
		}
		context = getContext();
		user = App.getUser(context);
		initView();
		// Logged-in users send their id as a string, and guests send null.
		if (user != null) {
			HttpApi.getActivity(ListFragment.this, user.getId() + "", apiCode, tab, pageNum, pageSize);
		} else {
			HttpApi.getActivity(ListFragment.this, null, apiCode, tab, pageNum, pageSize);
		}
		return view;
	}

	/**
	 * 初始化界面,便于绑定控件和设置布局
	 *
	 */
	private void initView() {
		mRefreshLayout.setOnRefreshLoadMoreListener(this);
		LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(manager);
		mRecyclerView.addItemDecoration(new ListDivider(context, LinearLayoutManager.VERTICAL, R.dimen.border_height, R.color.border_color));
		adapter = new MainDataAdapter(getActivity(), oldList);
		adapter.setAdapterClickListener(this);
		notifyUtil = new NotifyUtil(adapter);
		mRecyclerView.setAdapter(adapter);
		// Turned off so the RecyclerView does not take part in nested scrolling inside the refresh
		// layout.
		mRecyclerView.setNestedScrollingEnabled(false);
	}

	@Override
	public void onApiResult(boolean isSuccess, ApiEnum apiEnum, ReturnBean<?> returnBean, int tag) {
		// Runs first so that both spinners stop on every reply, including the early returns below.
		finishRefresh();
		if (isSuccess) {
			switch (apiEnum) {
				case GET_ACTIVITY:
					// GET_ACTIVITY data is taken to be an ActivityBean, and a null data object
					// ends the handling with no toast.
					ActivityBean data = (ActivityBean) returnBean.getData();
					if (data == null) {
						return;
					}
					List<MainDataBean> searchGoodsInfo = data.getSearchGoodsInfo();
					if (searchGoodsInfo == null || searchGoodsInfo.size() == 0) {
						// An empty first page after a pull-to-refresh empties the list.
						if (isClear) {
							newList.clear();
							isClear = false;
							notifyUtil.notifyDataChanged(oldList, newList);
						}
						// Shown for every empty page, including an empty first page after a
						// refresh.
						Toast.makeText(context, "已加载全部商品", Toast.LENGTH_SHORT).show();
						return;
					}
					// After a pull-to-refresh, the first page replaces the accumulated list
					// instead of appending. isClear stays set until the refresh's reply lands.
					if (isClear) {
						newList.clear();
						isClear = false;
					}
					newList.addAll(searchGoodsInfo);
					notifyUtil.notifyDataChanged(oldList, newList);
					break;
			}
		} else {
			switch (apiEnum) {
				case GET_ACTIVITY:
					App.showApiAlert(context, returnBean, "获取活动数据失败");
					// The failed page is asked for again by the next load-more.
					if (!isClear) {
						// For example, a load-more that moved pageNum from 2 to 3 and failed puts
						// it back to 2.
						pageNum--;
					}
					break;
			}
		}
	}

	@Override
	public void onAdapterItemClick(MainDataBean mainDataBean) {
		Bundle bundle = new Bundle();
		// Passed under the key "mainDataBean".
		bundle.putSerializable("mainDataBean", mainDataBean);
		IntentUtil.getInstance().jumpDetail(getActivity(), DetailActivity.class, bundle, false);
	}

	private void finishRefresh() {
		// Stops both indicators, since the reply does not say whether a refresh or a load-more
		// started it.
		mRefreshLayout.finishLoadMore();
		mRefreshLayout.finishRefresh();
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
		// pageNum moves forward before the request and goes back if it fails. After an empty
		// page, the next load-more asks for the page after it. While a refresh has not landed
		// (it failed), the load-more asks for page 1 again, to replace the list.
		if (!isClear) {
			pageNum++;
		}
		if (user != null) {
			HttpApi.getActivity(ListFragment.this, user.getId() + "", apiCode, tab, pageNum, pageSize);
		} else {
			HttpApi.getActivity(ListFragment.this, null, apiCode, tab, pageNum, pageSize);
		}
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshlayout) {
		// Goes back to the first page. isClear makes that reply replace what was loaded so far.
		pageNum = 1;
		isClear = true;
		if (user != null) {
			HttpApi.getActivity(ListFragment.this, user.getId() + "", apiCode, tab, pageNum, pageSize);
		} else {
			HttpApi.getActivity(ListFragment.this, null, apiCode, tab, pageNum, pageSize);
		}
	}
}
