/*
 * Search entry screen for two goods sources, marked by dataType 1 and 2 with the labels 淘宝 and
 * 拼多多. onCreate injects the annotated views with xUtils ViewUtils, loads the saved history and
 * category lists, and builds the views and the source picker window. It then shows or hides the
 * picker from the user's isOpenTB flag. A keyword from the keyboard search action, the search
 * button or a history tag goes to startSearch, which opens SearchResultActivity with the keyword
 * and current dataType. It also goes to addSearchHistory, which records it and saves the list as
 * JSON. Category buttons open CategoryActivity instead. Both paths share dataType, which only
 * onSourceTypeClick and setTaobaoDataAvailable change.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mcxtzhang.commonadapter.viewgroup.VGUtil;
import com.mcxtzhang.commonadapter.viewgroup.adapter.base.IViewGroupAdapter;
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter;
import com.mcxtzhang.commonadapter.viewgroup.widget.FlowViewGroup;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.ButtonAdapter;
import com.misanix.xiamen.findcouponsnet.bean.CategoryBean;
import com.misanix.xiamen.findcouponsnet.bean.SearchBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.JsonUtil;
import com.misanix.xiamen.findcouponsnet.utils.SPUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.SearchInputWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @description: 搜索商品
 */

public class SearchInputActivity extends BaseActivity implements View.OnClickListener, ButtonAdapter.OnButtonClickListener, SearchInputWindow.OnWindowClickListener {
    private final String TAG = "SearchInputActivity";
    @ViewInject(R.id.head_layout)
    private LinearLayout headLayout;
    @ViewInject(R.id.flow_layout)
    private FlowViewGroup flowView;
    @ViewInject(R.id.clear_history)
    private ImageView clearHistory;
    @ViewInject(R.id.sou_quan_button_rv)
    private RecyclerView buttonRecyclerView;
    private Context context;
    @ViewInject(R.id.clear_button)
    private ImageView clearButton;
    @ViewInject(R.id.source_text)
    private TextView dataSourceText;
    @ViewInject(R.id.search_button)
    private TextView searchButton;
    @ViewInject(R.id.search_text)
    private EditText searchText;
    @ViewInject(R.id.source_type)
    private LinearLayout sourceType;
    @ViewInject(R.id.source_arrow)
    private ImageView sourceArrow;
    @ViewInject(R.id.source_border)
    private TextView sourceBorder;
    /**
     * Renders listHistory as tags inside flowView; the code calls mVGUtil.bind() after each change
     * to listHistory to redraw them.
     */
    private IViewGroupAdapter historyAdapter;  //流式布局
    private List<SearchBean> listHistory;  //本地保存的搜索历史数据
    private List<SearchBean> listRecommend;  //推广搜索：列表
    private VGUtil mVGUtil;
    private ButtonAdapter buttonAdapter;    //搜券按钮的适配器
    /**
     * Starts at 2, so a search launched straight from onCreate via apiCode carries dataType 2.
     */
    private int dataType = 2;   //数据类型：1.淘宝；2.拼多多
    private String apiCode;
    private ArrayList<CategoryBean> pddList = new ArrayList<>();   //拼多多分类：列表
    private ArrayList<CategoryBean> taobaoList = new ArrayList<>();  //淘宝分类：列表
    private UserBean user;
    private SearchInputWindow window;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_net);
        ViewUtils.inject(this);
        context = this;
        user = App.getUser(context);
        Bundle bundle = getIntent().getExtras();
        // When the intent carries a non-empty apiCode, a search starts at once with it as the
        // keyword and finish() is requested; the rest of onCreate still runs.
        if (bundle != null && bundle.getString("apiCode") != null) {
            apiCode = bundle.getString("apiCode");
            if (!StringUtil.isEmpty(apiCode)) {
                startSearch(apiCode);
                finish();
            }
        }
        // Order matters. initData fills the lists that initView hands to the adapters, initView
        // creates buttonAdapter and historyAdapter, and initWindow creates window.
        // setTaobaoDataAvailable and the VGUtil binding below use all of these.
        initData();
        initView();
        initWindow();
        if (user != null) {
            setTaobaoDataAvailable(user.isOpenTB());
        } else {
            setTaobaoDataAvailable(false);
        }
        mVGUtil = new VGUtil(flowView, historyAdapter).bind();
    }

    private void initData() {
        String history = SPUtil.getString(context, "search", "history");
        // If toList gives null, an empty list is used instead, so later adds and clears have a
        // list to work on.
        listHistory = JsonUtil.toList(history, SearchBean.class);
        listRecommend = new ArrayList<>();
        if (listHistory == null) {
            listHistory = new ArrayList<>();
        }

        String[] tbCategoryNames = getResources().getStringArray(R.array.tb_category_name);
        int[] tbCategoryIds = getResources().getIntArray(R.array.tb_category_id);
        // Index 0 of each category array is skipped. The Taobao icon name is offset by one: i = 1
        // looks up icon_date_type_tb_2, while the Pinduoduo loop at i = 1 looks up
        // icon_date_type_pdd_1. getIdentifier returns 0 when no such mipmap exists.
        for (int i = 1; i < tbCategoryNames.length; i++) {
            int iconResourceId = getResources().getIdentifier(String.format(Locale.CHINA, "icon_date_type_tb_%d", i + 1), "mipmap", context.getPackageName());
            taobaoList.add(new CategoryBean(tbCategoryNames[i], tbCategoryIds[i], iconResourceId));
        }

        String[] pddCategoryNames = getResources().getStringArray(R.array.pdd_category_name);
        int[] pddCategoryIds = getResources().getIntArray(R.array.pdd_category_id);
        for (int i = 1; i < pddCategoryNames.length; i++) {
            int iconResourceId = getResources().getIdentifier(String.format(Locale.CHINA, "icon_date_type_pdd_%d", i), "mipmap", context.getPackageName());
            pddList.add(new CategoryBean(pddCategoryNames[i], pddCategoryIds[i], iconResourceId));
        }
    }

    private void initView() {
        historyAdapter = new SingleAdapter<SearchBean>(this, listHistory, R.layout.adapter_search) {
            @Override
            public void onBindViewHolder(ViewGroup parent, ViewHolder viewHolder, final SearchBean data, int position) {
                TextView name = viewHolder.getView(R.id.search_name);
                name.setText(data.getName());
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchText.setText(data.getName());
                        startSearch(data.getName());
                        addSearchHistory(data);
                    }
                });
            }
        };

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { //搜索键
                    prepare();
                }
                // Returning false leaves the editor action unconsumed, so the platform's default
                // handling still runs after prepare.
                return false;
            }
        });

        // Category buttons are laid out four per row.
        GridLayoutManager manager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        buttonRecyclerView.setLayoutManager(manager);
        buttonAdapter = new ButtonAdapter(context);
        switch (dataType) {
            case 1:
                dataSourceText.setText("淘宝");
                buttonAdapter.refreshData(taobaoList);
                break;
            case 2:
                dataSourceText.setText("拼多多");
                buttonAdapter.refreshData(pddList);
                break;
        }
        buttonAdapter.setAdapterClickListener(this);
        buttonRecyclerView.setAdapter(buttonAdapter);
    }

    /**
     * The dismiss listener restores the downward arrow that the source_type click swaps to the
     * upward one before showing the window.
     */
    private void initWindow() {
        window = new SearchInputWindow(context);
        window.setWindowListener(this);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sourceArrow.setImageResource(R.mipmap.icon_arrow_bottom_solid);
            }
        });
    }

    //开始搜索
    private void startSearch(String keyword) {
        // dataType is read at call time, so the search uses whichever source was last selected.
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyword", keyword);
        bundle.putInt("dataType", dataType);
        IntentUtil.getInstance().jumpDetail(this, SearchResultActivity.class, bundle, false);
    }

    //添加本地保存的 搜索历史
    private void addSearchHistory(SearchBean searchBean) {
        // Duplicates are matched by exact, case-sensitive name and left where they are. New names
        // go at the end, and the whole list is rewritten to storage each time.
        for (SearchBean history : listHistory) {
            if (history.getName().equals(searchBean.getName())) {
                return;
            }
        }
        listHistory.add(searchBean);
        mVGUtil.bind();

        String json = JsonUtil.toJson(listHistory);
        SPUtil.save(context, "search", "history", json);
    }

    //设置是否能搜索淘宝商品
    //@param isOpenTaobao 是否开启淘宝
    private void setTaobaoDataAvailable(boolean isOpenTaobao) {
        // Both branches end with onSourceTypeClick(dataType), which reapplies the label and
        // category list for the current dataType. The true branch does not change dataType, so
        // with its default of 2 the display ends on 拼多多 while the picker row is visible.
        if (isOpenTaobao) {
            sourceType.setVisibility(View.VISIBLE);
            sourceBorder.setVisibility(View.VISIBLE);
            dataSourceText.setText("淘宝");
            buttonAdapter.refreshData(taobaoList);
        } else {
            sourceType.setVisibility(View.GONE);
            sourceBorder.setVisibility(View.GONE);
            dataType = 2;
            dataSourceText.setText("拼多多");
            buttonAdapter.refreshData(pddList);
        }
        window.setDataType(dataType);
        onSourceTypeClick(dataType);
    }

    @OnClick({R.id.clear_button, R.id.search_button, R.id.clear_history, R.id.source_type})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_button:
                searchText.setText("");
                break;
            case R.id.clear_history:
                // Clearing empties the in-memory list, redraws the tags and overwrites the stored
                // history.
                listHistory.clear();
                mVGUtil.bind();
                SPUtil.save(context, "search", "history", "");
                break;
            case R.id.search_button:
                prepare();
                break;
            case R.id.source_type:
                sourceArrow.setImageResource(R.mipmap.icon_arrow_top_solid);
                window.showPopupWindow(headLayout);
                break;
        }
    }


    //切换数据来源
    //@param dataType 数据类型：1.淘宝；2.拼多多
    @Override
    public void onSourceTypeClick(int dataType) {
        // Reached from the window listener when a source is picked, and from
        // setTaobaoDataAvailable. A value other than 1 or 2 is stored but changes neither the
        // label nor the buttons.
        this.dataType = dataType;
        switch (this.dataType) {
            case 1:
                dataSourceText.setText("淘宝");
                buttonAdapter.refreshData(taobaoList);
                break;
            case 2:
                dataSourceText.setText("拼多多");
                buttonAdapter.refreshData(pddList);
                break;
        }
    }

    //点击分类按钮：跳转到分类页面
    @Override
    public void onButtonItemClick(int index, CategoryBean categoryBean) {
        // The chosen category and the current dataType are passed to CategoryActivity; the search
        // field is not read here.
        Bundle bundle = new Bundle();
        bundle.putSerializable("categoryBean", categoryBean);
        bundle.putInt("dataType", dataType);
        IntentUtil.getInstance().jumpDetail(context, CategoryActivity.class, bundle, false);
    }

    private void prepare() {
        // Input of only whitespace trims to length 0 and is rejected with a toast. Otherwise the
        // trimmed keyword is searched, saved to history and logged as the "search2_search" event.
        String keyword = searchText.getText().toString().trim();
        if (keyword.length() <= 0) {
            Toast.makeText(context, "关键字不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        startSearch(keyword);
        addSearchHistory(new SearchBean(keyword));
        EventUtil.addEvent(context, "search2_search");
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "搜索商品";
    }
}
