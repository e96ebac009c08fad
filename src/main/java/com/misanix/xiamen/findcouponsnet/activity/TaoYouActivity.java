/*
 * Lists the signed-in user's friends in a vertical list, with an empty-state panel and an invite
 * button. onCreate shows the empty panel first and requests the friend list only when App.getUser
 * returns a user. onApiResult then swaps the adapter's data and chooses the data panel or the
 * empty panel based on the result. With no user, no request is made and the empty panel stays.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.TaoYouAdapter;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;

import java.util.ArrayList;

/**
 * 我的淘友
 */
public class TaoYouActivity extends BaseActivity implements TaoYouAdapter.OnItemClickListener, View.OnClickListener {

    private UserBean user;

    private LinearLayout dataLayout, noDataLayout;
    private TextView btnYaoQing;
    private RecyclerView recyclerView;
    private TaoYouAdapter adapter;
    /**
     * Replaced by the returned list on each successful load. A failed load keeps the previous
     * contents and bases the panel choice on them.
     */
    private ArrayList<UserBean> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_you);

        initView();

        initDialog();
        // The empty panel stays visible until a successful load returns at least one friend.
        setHasData(false);
        user = App.getUser(this);
        if (user != null) {
            HttpApi.getFriendList(this, user.getId(), user.getAccessToken());
        }
    }

    private void initView() {
        dataLayout = (LinearLayout) findViewById(R.id.data_layout);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        btnYaoQing = (TextView) findViewById(R.id.btn_yao_qing);
        btnYaoQing.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        adapter = new TaoYouAdapter(this, dataList);
        adapter.setOnItemClickListener(this);

        // Built as horizontal but switched to vertical on the next line, so the list scrolls
        // vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    private void setHasData(boolean hasData) {
        if (hasData) {
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int index) {

    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "我的淘友";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yao_qing:
                // The invite button goes through App.checkUserLogin with ShareImageActivityV2 as
                // the target.
                App.checkUserLogin(this, ShareImageActivityV2.class, null);
                break;

        }
    }

    @Override
    public void onApiResult(boolean isSuccess, ApiEnum whichApi, ReturnBean returnData, int tag) {
        if (isSuccess) {
            switch (whichApi) {
                case GET_FRIEND_LIST:
                    // The unchecked cast assumes this call returns an ArrayList of UserBean. A
                    // null or empty list selects the empty panel.
                    dataList = (ArrayList<UserBean>) returnData.getData();
                    adapter.refreshData(dataList);
                    if (dataList == null || dataList.size() == 0) {
                        setHasData(false);
                    } else {
                        setHasData(true);
                    }
                    break;
            }
        } else {
            switch (whichApi) {
                case GET_FRIEND_LIST:
                    // On failure dataList still holds the last successful load, so friends shown
                    // earlier stay visible.
                    if (dataList == null || dataList.size() == 0) {
                        setHasData(false);
                    } else {
                        setHasData(true);
                    }
                    break;
            }
        }
    }

    private void initDialog() {

    }

}
