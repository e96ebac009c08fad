/*
 * Shows search results for a keyword passed in the launching Intent, in one of two modes picked by
 * the dataType extra. In mode 1, two SearchResultFragment pages in a tabbed ViewPager run the
 * search, and each is refreshed with the typed keyword. In mode 2, the activity requests pages
 * from HttpApi itself and receives them in onApiResult. handleData then replaces the list, appends
 * a page, or switches to a recommendation grid when a fresh search returns nothing. Before each
 * new search or sort, isFirst, mainPage and sortType are reset so that the next response is
 * treated as a first page.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.misanix.xiamen.findcouponsnet.adapter.TuiJianAdapter;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.SearchTaobaoBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.fragment.SearchResultFragment;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.ContextUtil;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.NotifyUtil;
import com.misanix.xiamen.findcouponsnet.widget.ListDivider;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements OnRefreshLoadMoreListener, View.OnClickListener,
        MainDataAdapter.OnAdapterClickListener, TuiJianAdapter.OnItemClickListener {
    private final static String TAG = "SearchResultActivity";

    /**
     * Holds this activity so that listeners and anonymous classes can pass it as a Context.
     */
    private Activity context;

    private String keyword;
    private int dataType;//1=tb 2=pdd
    /**
     * True from the start of a search or sort until the first non-empty page arrives. While true,
     * handleData replaces the list or shows recommendations; once false, each response is
     * appended.
     */
    private boolean isFirst;

    @ViewInject(R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.search_text)
    private EditText searchText;

    @ViewInject(R.id.clear_button)
    private ImageView btnClear;

    @ViewInject(R.id.search_button)
    private TextView btnSearch;

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    /**
     * Tab titles for mode 1, read by position in the pager adapter's getPageTitle, so they must
     * line up with fragmentList.
     */
    private List<String> tabTitleList;
    private List<SearchResultFragment> fragmentList;
    private FragmentPagerAdapter pagerAdapter;

    @ViewInject(R.id.tb_layout)
    private LinearLayout tbLayout;

    @ViewInject(R.id.pdd_layout)
    private RelativeLayout pddLayout;

    @ViewInject(R.id.result_layout)
    private LinearLayout resultLayout;
    @ViewInject(R.id.no_result_layout)
    private LinearLayout noResultLayout;
    @ViewInject(R.id.btn_back)
    private ImageView btnBack;

    @ViewInject(R.id.btn_top)
    private AppCompatImageView mBtnTop;
    @ViewInject(R.id.type1)
    private AppCompatTextView mType1;

    @ViewInject(R.id.type2)
    private AppCompatTextView mType2;

    @ViewInject(R.id.type3)
    private AppCompatTextView mType3;

    @ViewInject(R.id.type4)
    private AppCompatTextView mType4;

    @ViewInject(R.id.recycler_view)
    private RecyclerView mainRecyclerView;

    @ViewInject(R.id.no_data_recycler_view)
    private RecyclerView noDataRecyclerView;

    private MainDataAdapter mainAdapter;
    private TuiJianAdapter noDataAdapter;
    private NotifyUtil notifyUtil;

    /**
     * Page numbers start at 1. mainPage is sent with the PDD search and moves forward on
     * load-more.
     */
    private int mainPage = 1;
    private int noDataPage = 1;
    private int pageSize = 10;
    /**
     * Cursor for the Taobao search, sent in place of a page number. It starts at "1" and is
     * replaced by the value in each successful Taobao response.
     */
    private String minId = "1";
    /**
     * Passed through unchanged as the sort argument of both search calls. The sort tabs in onClick
     * set it to 0, 2, 9 or 6.
     */
    private int sortType = 0;
    /**
     * oldList is the list the main adapter was built on, and newList collects every page received
     * for the current search. Both are handed to NotifyUtil to update the list.
     */
    private List<MainDataBean> oldList = new ArrayList<>();
    private List<MainDataBean> newList = new ArrayList<>();
    private ArrayList<MainDataBean> noDataList = new ArrayList<>();

    private UserBean user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ViewUtils.inject(this);
        context = this;

        tabTitleList = new ArrayList<>();
        fragmentList = new ArrayList<>();

        // dataType defaults to 1 only when extras exist but lack the key. With no extras at all,
        // it stays 0 and initView sets up neither mode.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            keyword = data.getString("keyword");
            dataType = data.getInt("dataType", 1);
        }
        // These are reset here even though the field initialisers match, so that onCreate always
        // starts from page 1 with the first sort.
        noDataPage = 1;
        mainPage = 1;
        sortType = 0;

        user = App.getUser(context);
        if (keyword != null) {
            searchText.setText(keyword);
        }

        // Must be true before initView, because in mode 2 initView issues the first request at
        // once and its response must be taken as a first page.
        isFirst = true;
        initView();
    }

    private void initView() {
        // Hides the inherited header and toolbar, since this layout has its own search bar and
        // back button.
        headLine.setVisibility(View.GONE);
        toolBar.setVisibility(View.GONE);
        switch (dataType) {
            case 1:
                tbLayout.setVisibility(View.VISIBLE);
                pddLayout.setVisibility(View.GONE);
                initTbView();
                break;
            case 2:
                tbLayout.setVisibility(View.GONE);
                pddLayout.setVisibility(View.VISIBLE);
                initPddView();
                // Only mode 2 loads data here. In mode 1, the fragments are given the keyword in
                // their arguments.
                getPddData();
                break;
        }
    }

    private void initTbView() {
        // Order matters: initViewPager sets the adapter that initFragments builds, so calling it
        // earlier would attach a null adapter.
        initTabTitle();
        initFragments();
        initViewPager();
    }

    private void initTabTitle() {
        tabTitleList.add("搜券");
        tabTitleList.add("搜全网");
    }

    private void initViewPager() {
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with only two pages keeps both fragments alive while switching tabs, so
        // neither reloads.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(0);
        viewPager.setCurrentItem(0);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_black), getResources().getColor(R.color.white));
        // Called last, so the tabs are built from the adapter's getPageTitle, which are the two
        // titles added in initTabTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initFragments() {
        // Each fragment gets its position (0 or 1) as "index" plus the current keyword and mode,
        // so the two tabs can run different searches on the same keyword.
        for (int i=0; i<2; i++) {
            SearchResultFragment fragment = SearchResultFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putString("keyword", keyword);
            bundle.putInt("dataType", dataType);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitleList.get(position);
            }
        };
    }

    private void initPddView() {
        noResultLayout.setVisibility(View.GONE);
        // The adapter is built on oldList, and NotifyUtil wraps that adapter. All later list
        // updates go through notifyUtil, not through the adapter directly.
        mainAdapter = new MainDataAdapter(this, oldList);
        mainAdapter.setAdapterClickListener(this);
        notifyUtil = new NotifyUtil(mainAdapter);

        noDataAdapter = new TuiJianAdapter(context);
        noDataAdapter.setOnItemClickListener(this);

        // Only this mode registers the pull-to-refresh and load-more callbacks, so onLoadMore
        // never fires in mode 1.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mainRecyclerView.setLayoutManager(layoutManager);
        mainRecyclerView.addItemDecoration(new ListDivider(context, LinearLayoutManager.VERTICAL,
                R.dimen.border_height, R.color.border_color));
        mainRecyclerView.setAdapter(mainAdapter);
        // Nested scrolling is turned off so the list scrolls together with the surrounding refresh
        // layout instead of on its own.
        mainRecyclerView.setNestedScrollingEnabled(false);

        // Recommendations appear two per row, with a header view inflated without a parent and
        // added as the grid's first item.
        GridLayoutManager manager = new GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false);
        noDataRecyclerView.setLayoutManager(manager);
        noDataRecyclerView.setAdapter(noDataAdapter);
        View headerView = LayoutInflater.from(context).inflate(R.layout.no_data_header, null);
        noDataAdapter.setHeadView(headerView);

        mainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The top button appears only once the list holds at least two pages. For example,
                // with pageSize 10, page 1 gives 10 < 20 and the button stays hidden; page 2 gives
                // 20, so any vertical scroll shows it.
                if (mainPage * pageSize >= 20) {
                    if (dy < 0) {
                        mBtnTop.setVisibility(View.VISIBLE);
                    } else if (dy > 0) {
                        mBtnTop.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    prepare();
                }
                // Returning false leaves the key event unconsumed, so the default editor handling
                // still runs after the search starts.
                return false;
            }
        });
    }

    /**
     * Mode 1 pages with the minId cursor from the last response, while mode 2 pages with mainPage.
     * Both send user id 0 when no user is signed in, and -1 as the fourth argument.
     */
    private void getPddData() {
        switch (dataType) {
            case 1:
                HttpApi.searchTaobaoGoods(this,
                        user == null ? 0 : user.getId(),
                        keyword, -1, sortType, minId, pageSize);
                break;
            case 2:
                HttpApi.searchPddGoods(this,
                        user == null ? 0 : user.getId(),
                        keyword, -1, sortType, mainPage, pageSize);
                break;
        }
    }

    @Override
    public void onApiResult(boolean success, ApiEnum action, ReturnBean response, int tag) {
        // Stops both refresh-layout spinners first, so they end whether the call succeeded or
        // failed.
        finishRefresh();
        if (success) {
            switch (action) {
                case SEARCH_TAOBAO_GOODS:
                    SearchTaobaoBean tbBean = (SearchTaobaoBean) response.getData();
                    // The new cursor is stored before the goods are handled, so the next load-more
                    // continues from this response.
                    minId = tbBean.getMinId();
                    handleData(tbBean.getGoodsList());
                    break;
                case SEARCH_PDD_GOODS:
                    handleData((ArrayList<MainDataBean>) response.getData());
                    break;
                case GET_RECOMMEND_GOODS:
                    // The whole result replaces noDataList. An empty or null list leaves the grid
                    // showing what it had before.
                    noDataList = (ArrayList<MainDataBean>) response.getData();
                    if (noDataList != null && noDataList.size() != 0) {
                        noDataAdapter.refreshSelfData(noDataList); // warn: 无数据时加载推荐
                    }
                    break;
            }
        } else {
            switch (action) {
                case SEARCH_TAOBAO_GOODS:
                    App.showApiAlert(context, response, "搜索失败");
                    break;
                case SEARCH_PDD_GOODS:
                    // A failed load-more is asked for again on the next one.
                    if (mainPage > 1) {
                        mainPage -= 1;
                    }
                    App.showApiAlert(context, response, "搜索失败");
                    break;
            }
        }
    }

    private void handleData(List<MainDataBean> datas) {
        // warn: 当搜索数据时, 如无数据则加载推荐
        if (isFirst && (datas == null || datas.size() == 0)) {
            resultLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            if (user != null) {
                HttpApi.getRecommendGoods(this,
                        String.valueOf(user.getId()),
                        1, pageSize);
            } else {
                HttpApi.getRecommendGoods(this,
                        null,
                        1, pageSize);
            }
            return;
        }
        if (isFirst) {
            isFirst = false;
            // newList is cleared, so a new search or sort replaces everything gathered before
            // instead of adding to it.
            newList.clear();
            if (datas.size() > 0) {
                Log.e(TAG, "size = " + datas.size());
                // A sort after a search that ended on recommendations shows the results again.
                resultLayout.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
                newList.addAll(datas);
                notifyUtil.notifyDataChanged(oldList, newList);
            } else {
                resultLayout.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                if (user != null) {
                    HttpApi.getRecommendGoods(this,
                            String.valueOf(user.getId()),
                            1, pageSize);
                } else {
                    HttpApi.getRecommendGoods(this, null, 1, pageSize);
                }
            }
        } else {
            // Later pages are added to what newList already holds. An empty later page adds
            // nothing and only shows a toast that there is no more data.
            if (datas != null && datas.size() > 0) {
                newList.addAll(datas);
                notifyUtil.notifyDataChanged(oldList, newList);
            } else {
                Toast.makeText(context, "亲没有更多数据了哦～", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick({R.id.search_button, R.id.clear_button, R.id.btn_back, R.id.type1, R.id.type2, R.id.type3, R.id.type4, R.id.btn_top})
    @Override
    public void onClick(View v) {
        // Shared by every view bound in the @OnClick annotation. Each id either edits the search
        // or resets paging and sort.
        switch (v.getId()) {
            case R.id.search_button:
                switch (dataType) {
                    case 1:
                        // The keyword is read and checked again for each fragment. An empty
                        // keyword shows a toast and returns before any fragment is refreshed.
                        for (SearchResultFragment fragment : fragmentList) {
                            keyword = searchText.getText().toString().trim();
                            if (keyword.length() <= 0) {
                                Toast.makeText(context, "关键字不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ContextUtil.hideInputMethod(context, searchText);
                            fragment.refreshData(keyword, dataType);
                        }
                        break;
                    case 2:
                        prepare();
                        break;
                }
                break;
            case R.id.clear_button:
                searchText.setText("");
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_top:
                mainRecyclerView.scrollToPosition(0);
                break;
            case R.id.type1:
                // Each sort tab resets isFirst and the page so the new sort replaces the list,
                // highlights itself, requests page 1 and scrolls back to the top.
                isFirst = true;
                mainPage = 1;
                sortType = 0;
                setType(1);
                getPddData();
                mainRecyclerView.scrollToPosition(0);
                break;
            case R.id.type2:
                isFirst = true;
                mainPage = 1;
                sortType = 2;
                setType(2);
                getPddData();
                mainRecyclerView.scrollToPosition(0);
                break;
            case R.id.type3:
                isFirst = true;
                mainPage = 1;
                sortType = 9;
                setType(3);
                getPddData();
                mainRecyclerView.scrollToPosition(0);
                break;
            case R.id.type4:
                isFirst = true;
                mainPage = 1;
                sortType = 6;
                setType(4);
                getPddData();
                mainRecyclerView.scrollToPosition(0);
                break;
        }
    }

    /**
     * Validates the keyword and starts a new search for mode 2. sortType is not reset here, so a
     * new search keeps the sort tab that was last chosen.
     */
    private void prepare() {
        keyword = searchText.getText().toString().trim();
        if (keyword.length() <= 0) {
            Toast.makeText(context, "关键字不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        isFirst = true;
        mainPage = 1;
        // The result list is shown again in case the last search ended on the recommendation view.
        resultLayout.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        ContextUtil.hideInputMethod(context, searchText);
        getPddData();
    }

    /**
     * Highlights the chosen sort tab (1 to 4) in the main text colour and sets the other three to
     * black. Any other value changes nothing.
     */
    public void setType(int type) {
        switch (type) {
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
    public void onAdapterItemClick(MainDataBean item) {
        // Records an analytics event before opening the detail screen. Recommendation clicks below
        // open the same screen without the event.
        EventUtil.addEvent(context, "search_click_commodity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("mainDataBean", item);
        IntentUtil.getInstance().jumpDetail(this, DetailActivity.class, bundle, false);
    }

    @Override
    public void onTuiJianItemClick(MainDataBean item) {
        Bundle data = new Bundle();
        data.putSerializable("mainDataBean", item);
        IntentUtil.getInstance().jumpDetail(this, DetailActivity.class, data, false);
    }

    private void finishRefresh() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Both counters move forward before the request. Only mainPage is sent, and only with the
        // PDD search; a failed PDD load-more rolls it back in onApiResult.
        mainPage += 1;
        noDataPage += 1;
        getPddData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Pull-to-refresh ends at once without reloading. New data comes only from load-more, a
        // search or a sort tab.
        refreshlayout.finishRefresh();
    }

    @Override
    public int setIcon() {
        return 0;
    }

    @Override
    public String setTitle() {
        return "搜索结果";
    }
}
