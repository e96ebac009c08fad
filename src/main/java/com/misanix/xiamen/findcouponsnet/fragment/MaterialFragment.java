/*
 * Loads a paged list of material posts for one circle category into a RecyclerView, with
 * pull-to-refresh and load-more, and handles each item's save, forward and picture-view actions.
 * Each request goes through HttpApi.getCouponCircle with this fragment as the callback; results
 * come back in onApiResult, which either replaces or extends newList according to isClear and then
 * hands both lists to NotifyUtil. pageNum and isClear are shared by onRefresh, onLoadMore and
 * onApiResult, so a failed page can be asked for again. The first load runs when the view is built
 * if index is 0, otherwise the first time the page becomes visible. Forwarding downloads an item's
 * images one by one with Glide, using fileIndex and fileList, and then opens a system share
 * chooser.
 */
package com.misanix.xiamen.findcouponsnet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.activity.ViewPictureActivity;
import com.misanix.xiamen.findcouponsnet.adapter.MaterialAdapter;
import com.misanix.xiamen.findcouponsnet.bean.CircleTypeBean;
import com.misanix.xiamen.findcouponsnet.bean.MaterialBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.service.DownloadPictureService;
import com.misanix.xiamen.findcouponsnet.utils.FileUtil;
import com.misanix.xiamen.findcouponsnet.utils.NotifyUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.ListDivider;

import java.io.File;
import java.util.ArrayList;

/**
 * 商业圈二级分类Fragment
 *
 */
public class MaterialFragment extends BaseFragment implements OnRefreshLoadMoreListener, MaterialAdapter.OnAdapterClickListener {

    private static final String TAG = "MainChildFragment";

    private View view;
    private Activity context;

    @ViewInject(R.id.refresh_layout)
    private SmartRefreshLayout mRefreshLayout;
    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerView;

    private MaterialAdapter adapter;
    private NotifyUtil notifyUtil;

    /**
     * Page counter for the next request. onRefresh sets it to 1, onLoadMore raises it, and a
     * failed load-more lowers it again.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    private UserBean user;
    private CircleTypeBean circleTypeBean;
    /**
     * Set before the first request so that the lazy load in setUserVisibleHint runs only once per
     * view. initData sets it back to false when the view is built.
     */
    private boolean isLoad;
    /**
     * True means the next GET_COUPON_CIRCLE result replaces newList instead of being appended.
     * initData and onRefresh set it, and the first result that arrives clears it.
     */
    private boolean isClear;
    private int index;  //0 不开启懒加载


    /**
     * Index into the current item's image URLs during a forward. Glide callbacks read and advance
     * it, together with fileList, across the recursive downloadPicture calls.
     */
    private int fileIndex = 0;
    private ArrayList<File> fileList = new ArrayList<>();
    /**
     * oldList is the list the adapter was built with. newList collects the loaded pages, and both
     * are passed to notifyUtil after each result.
     */
    private ArrayList<MaterialBean> oldList = new ArrayList<>();
    private ArrayList<MaterialBean> newList = new ArrayList<>();

    public MaterialFragment() {
    }

    public static MaterialFragment newInstance() {
        MaterialFragment fragment = new MaterialFragment();
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_material, container, false);
        // Fills the @ViewInject fields from the inflated view. initView uses mRefreshLayout and
        // mRecyclerView, so this must run first.
        ViewUtils.inject(this, view);
        context = getActivity();
        Bundle b = getArguments();
        if (b != null) {
            circleTypeBean = (CircleTypeBean) b.getSerializable("CircleTypeBean");
            // getInt returns 0 for a missing key, and index stays 0 when there are no arguments,
            // so such a fragment loads at once.
            index = b.getInt("index");
        }
        user = App.getUser(context);
        // initData resets isLoad to false, so it must run before the eager branch below sets
        // isLoad to true.
        initData();
        initView();
        if (index == 0) {
            isLoad = true;
            getData();
        }
        return view;
    }

    private void initData() {
        pageNum = 1;
        isLoad = false;
        isClear = true;
        fileList.clear();
        oldList.clear();
        newList.clear();
    }

    private void initView() {
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new ListDivider(context, LinearLayoutManager.VERTICAL, R.dimen.x20, R.color.bg_grey));
        adapter = new MaterialAdapter(context, oldList);
        adapter.setAdapterClickListener(this);
        notifyUtil = new NotifyUtil(adapter);
        mRecyclerView.setAdapter(adapter);
    }

    private void getData() {
        // A missing user or category is sent as id 0. Passing this makes the result arrive at
        // onApiResult.
        HttpApi.getCouponCircle(this, user == null ? 0 : user.getId(), circleTypeBean != null ? circleTypeBean.getId() : 0, pageNum, pageSize);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Index 0 already loaded in initView, so only the other pages load here, the first
            // time they are shown.
            if (!isLoad && index != 0) { // 懒加载，只加载一次
                isLoad = true;
                getData();
            }
        }
    }

    @Override
    public void onApiResult(boolean success, ApiEnum apiEnum, ReturnBean returnBean, int tag) {
        // Runs on success and on failure, so whichever refresh or load-more indicator is active
        // always stops.
        finishRefresh();
        if (success) {
            switch (apiEnum) {
                case GET_COUPON_CIRCLE:
                    ArrayList<MaterialBean> list = (ArrayList<MaterialBean>) returnBean.getData();
                    // An empty or null load-more page leaves the list as it is; an empty first
                    // page after a refresh empties it.
                    if (list == null || list.size() == 0) {
                        if (isClear) {
                            newList.clear();
                            isClear = false;
                            notifyUtil.notifyDataChanged(oldList, newList);
                        }
                        return;
                    }
                    // Example: after a refresh, page 1 with 10 items replaces newList. The next
                    // load-more asks for page 2 and newList grows to 20.
                    if (isClear) {
                        newList.clear();
                        isClear = false;
                    }
                    newList.addAll(list);
                    notifyUtil.notifyDataChanged(oldList, newList);
                    break;
            }
        } else {
            switch (apiEnum) {
                case GET_COUPON_CIRCLE:
                    App.showApiAlert(context, returnBean, "加载失败");
                    // The failed page is asked for again by the next load-more.
                    if (!isClear) {
                        // Example: a load-more raised pageNum from 2 to 3 and failed. pageNum goes
                        // back to 2, so the next load-more asks for 3 again.
                        pageNum--;
                    }
                    break;
            }
        }
    }

    @Override
    public void onAdapterItemClick(int position, MaterialBean materialBean) {

    }

    @Override
    public void onSavePicture(int position, MaterialBean materialBean, String content) {
        // The work is done in hasPermission, with request code 86 and the storage permission.
        // notPermission only shows a toast.
        getPermission(new IPermissionCallback() {
            @Override
            public void hasPermission(int requestCode, String[] permissions) {
                ArrayList<String> list = new ArrayList<>();
                // A video URL takes precedence: when one is present, only the video is downloaded,
                // even if image URLs exist.
                if (!StringUtil.isEmpty(materialBean.getVideoUrl())) {
                    list.add(materialBean.getVideoUrl());
                } else if (materialBean.getImageUrls() != null && materialBean.getImageUrls().size() > 0) {
                    list.addAll(materialBean.getImageUrls());
                } else {
                    Toast.makeText(context, "没有可下载的内容哦~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text is copied only when there is something to download, because the else
                // branch returns first.
                download(list);
                App.copyText( content,"已复制文案");
            }

            @Override
            public void notPermission(int requestCode, String[] permissions) {
                Toast.makeText(context, "无法获取存储权限", Toast.LENGTH_SHORT).show();
            }
        }, 86, P_Storage);
    }

    private void download(ArrayList<String> list) {
        // The URLs are handed to DownloadPictureService under the key "urlList". The fragment does
        // no downloading itself here.
        Intent intent = new Intent(context, DownloadPictureService.class);
        intent.putStringArrayListExtra("urlList", list);
        context.startService(intent);
    }

    @Override
    public void onTransmit(int position, MaterialBean materialBean, String content) {
        getPermission(new IPermissionCallback() {
            @Override
            public void hasPermission(int requestCode, String[] permissions) {
                // Clear files from the previous transmit, and start again at the first image,
                // before the sequential download starts adding new ones.
                fileList.clear();
                fileIndex = 0;
                // A null bean stops here, after the previous files have already been cleared.
                if (materialBean == null) return;
                App.copyText(content, "已复制文案");
                downloadPicture(materialBean, content);
                // The shown count is raised to shareCount + 1 at once, without waiting for the
                // transmitCouponCircle request.
                adapter.updateTransmitCount(position, materialBean.getShareCount() + 1);
                HttpApi.transmitCouponCircle(MaterialFragment.this, materialBean.getId());
            }

            @Override
            public void notPermission(int requestCode, String[] permissions) {
                Toast.makeText(context, "无法获取存储权限", Toast.LENGTH_SHORT).show();
            }
        }, 86, P_Storage);

    }

    @Override
    public void onViewPicture(ArrayList<String> t, int position, View view) {
        // The position must index into t. Example: with 3 URLs, position 3 gives 2 < 3 and the
        // method returns.
        if (t == null || t.size() - 1 < position) return;
        Intent intent = new Intent(getActivity(), ViewPictureActivity.class);
        Bundle b = new Bundle();
        b.putStringArrayList("pictureList", t);
        b.putInt("position", position);
        // The viewer receives the tapped view's window x, y, width and height from
        // getLocationAttr.
        b.putIntArray("attrs", getLocationAttr(view));
        intent.putExtras(b);
        startActivity(intent);
        // Applies dialog_enter as the enter animation and no exit animation. It must follow
        // startActivity to take effect.
        context.overridePendingTransition(R.anim.dialog_enter, 0);
    }

    private int[] getLocationAttr(View v) {
        // Layout is [x, y, width, height]. getLocationInWindow fills only the first two values,
        // into positon.
        int[] location = new int[4];
        int[] positon = new int[2];
        v.getLocationInWindow(positon);
        location[0] = positon[0];
        location[1] = positon[1];
        int width = v.getWidth();
        int height = v.getHeight();
        location[2] = width;
        location[3] = height;
        return location;
    }

    /**
     * @param materialBean 素材
     * @param content      素材含有的文字
     */
    private void downloadPicture(final MaterialBean materialBean, final String content) {
        // Fragment 未添加到 Activity 时不加载图片
        if (content == null || !isAdded()) return;
        // With no image URLs, nothing is downloaded and no chooser opens, although onTransmit has
        // already copied the text.
        final ArrayList<String> urlList = materialBean.getImageUrls();
        if (urlList != null && urlList.size() > 0) {
            // Images are fetched one at a time: each callback saves the current image, then either
            // advances fileIndex and recurses or, after the last URL, resets fileIndex to 0 and
            // opens the share sheet. Target.SIZE_ORIGINAL for both sizes keeps bitmaps from being
            // scaled down.
            Glide.with(context).asBitmap().load(urlList.get(fileIndex)).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // File names follow fileIndex: image0, image1, and so on.
                    File file = FileUtil.saveBitmap(resource, "image" + fileIndex);
                    // A failed save is skipped but the chain still moves on, so the share list can
                    // hold fewer files than there are URLs.
                    if (file != null) {
                        fileList.add(file);
                    }
                    // Example: with 3 URLs, indices 0 and 1 recurse, and index 2 resets fileIndex
                    // and shares.
                    if (fileIndex == urlList.size() - 1) { // 全部下载完毕
                        fileIndex = 0;
                        transmit(content, fileList);
                    } else {
                        fileIndex++;
                        downloadPicture(materialBean, content);
                    }
                }
            });
        }
    }

    /**
     * 转发
     *
     * @param fileList 转发的图片列表
     */
    private void transmit(String content, ArrayList<File> fileList) {
        // 由文件得到uri
        ArrayList<Uri> uris = new ArrayList<>();
        if (fileList != null && fileList.size() > 0) {
            for (File file : fileList) {
                Uri uri = Uri.fromFile(file);
                uris.add(uri);
            }
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content); //微信朋友圈内容
        shareIntent.putExtra("sms_body", content); //短信发送内容
        shareIntent.putExtra("Kdescription", content); //QQ空间内容
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Every stream is declared as image/jpeg. The same text goes in under three keys so that
        // different share targets can pick it up.
        shareIntent.setType("image/jpeg");
        // createChooser always shows a picker titled "分享", even when one app would match.
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    private void finishRefresh() {
        // Both are called because onApiResult cannot tell whether a refresh or a load-more started
        // the request.
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Appends the next page instead of replacing the list. While a refresh has not landed
        // (it failed), page 1 is asked for again to replace the list.
        if (!isClear) {
            // Example: once page 1 has loaded, isClear is false and pageNum goes from 1 to 2.
            // After a failed refresh, pageNum stays at 1.
            pageNum++;
        }
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts at page 1 and marks the list to be replaced by the next result.
        isClear = true;
        // Because isClear is now true, a failure of this request does not lower pageNum below 1.
        pageNum = 1;
        getData();
    }
}
