/*
 * Shows the user's favourite goods page by page in a list, lets them tick rows, deletes ticked
 * rows on the server, and turns each ticked row into a poster image to share. onCreate and
 * onLoadMore request a page; onApiResult appends it to dataList and then asks for that page's
 * share parameters, which collect in shareParamList. Sharing starts in prepare: setDataNext fills
 * the share layout with one selected good, waits for its picture, draws the QR code, captures the
 * layout to a file, then moves to the next good, and shows the share dialog when done. dataList
 * and selectList are shared state that the selection handlers, the delete result and the
 * detail-screen result keep in step.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.ShouCangJiaAdapter;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.ShareParamBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.ContextUtil;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.utils.FileUtil;
import com.misanix.xiamen.findcouponsnet.utils.QRCodeUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.utils.ToastUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogAlert;
import com.misanix.xiamen.findcouponsnet.widget.DialogShare;
import com.misanix.xiamen.findcouponsnet.widget.DialogWait;
import com.misanix.xiamen.findcouponsnet.widget.ListDivider;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹
 */
public class ShouCangJiaActivity extends BaseActivity implements View.OnClickListener,
        ShouCangJiaAdapter.OnAdapterItemClickListener, OnRefreshLoadMoreListener, DialogShare.OnShareClickListener {

    /**
     * Tag for the Log.e traces in the image-loading callbacks.
     */
    private final String TAG = "ShouCangJiaActivity";

    /**
     * Set to this activity in onCreate; Glide, toasts, dialogs and Progress all use it.
     */
    private Activity context;
    /**
     * Read once in onCreate; its id and access token go with every HttpApi request made here.
     */
    private UserBean user;
    private ShouCangJiaAdapter adapter;

    @ViewInject(R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;
    /**
     * Page asked for next, starting at 1; onLoadMore raises it before the request and a failed
     * load-more lowers it again.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    // 当前正在生成分享图的商品索引，保证顺序
    private int position = 0;
    /**
     * Poster files of the current share run, in selectList order; prepare clears it and the four
     * share callbacks read it.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    /**
     * Every row loaded so far across pages; selectList holds references to entries of this list,
     * which is what the removeAll and remove calls rely on.
     */
    private ArrayList<MainDataBean> dataList = new ArrayList<>();
    // 被选中的收藏商品
    private ArrayList<MainDataBean> selectList = new ArrayList<>();
    // 分享的参数列表
    private ArrayList<ShareParamBean> shareParamList = new ArrayList<>();
    /**
     * Shown once every poster is generated; this activity receives its four share callbacks.
     */
    private DialogShare dialogShare;
    /**
     * Covers the screen during poster generation; back and outside touches are turned off in
     * initDialog so the run cannot be dismissed midway.
     */
    private DialogWait dialogWait;
    /**
     * Delete confirmation; only its right button sends the delete request.
     */
    private DialogAlert dialogAlert;
    /**
     * Request code for the detail screen, checked in onActivityResult.
     */
    private final int DELETE_CODE = 1001;
    /**
     * Last captured layout and its derived bitmap; each generateImage call reassigns both, and
     * onDestroy recycles whatever is held last.
     */
    private Bitmap screenshot, bitmap;

    /**
     * Drawn into a bitmap by generateImage to make each poster.
     */
    @ViewInject(R.id.share_layout)
    private ScrollView shareLayout;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    /**
     * These views are filled per good by setProductInfo, setProductImage and setShareQRImage
     * before each capture.
     */
    @ViewInject(R.id.detail_share_image)
    private ImageView shareImage;
    @ViewInject(R.id.detail_share_qr_image)
    private ImageView shareQRImage;
    @ViewInject(R.id.detail_share_title)
    private TextView shareTitle;
    @ViewInject(R.id.detail_share_yuan_jia)
    private TextView shareTaoBaoJia;
    @ViewInject(R.id.detail_share_quan_zhi)
    private TextView shareQuanZhi;
    @ViewInject(R.id.detail_share_quan_hou_jia)
    private TextView shareQuanHouJia;
    /**
     * Selection indicators kept current by updateView.
     */
    @ViewInject(R.id.select_all_image)
    private ImageView allSelectImage;
    @ViewInject(R.id.all_select)
    private TextView allSelect;
    @ViewInject(R.id.select_amount)
    private TextView selectAmount;
    /**
     * Disabled by setBtnEnable when more than nine rows are selected.
     */
    @ViewInject(R.id.share_button_layout)
    private LinearLayout btnShare;
    @ViewInject(R.id.delete_button_layout)
    private LinearLayout btnDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_cang_jia);
        // Must follow setContentView and come before initView, which reads the injected view
        // fields.
        ViewUtils.inject(this);
        context = this;
        // Used straight away below for the first page request.
        user = App.getUser(context);

        initView();
        initDialog();

        // The progress shown here is dismissed in onApiResult, by GET_SHARE_PARAMS or by an empty
        // or failed page.
        Progress.show(context, "请稍候");
        HttpApi.getFavoriteGoods(this, user.getId(), user.getAccessToken(), pageNum, pageSize);
    }

    private void initView() {
        allSelect.setText("已选");
        allSelectImage.setImageResource(R.mipmap.icon_item_normal);
        selectAmount.setText("(0)");

        // Paint.setFlags replaces the whole flag set, so the original price text carries only the
        // strike-through flag.
        shareTaoBaoJia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Both gestures arrive here: onRefresh just closes the header, onLoadMore fetches the next
        // page.
        refreshLayout.setOnRefreshLoadMoreListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDivider(context, LinearLayoutManager.VERTICAL,
                R.dimen.border_height, R.color.border_color));
        adapter = new ShouCangJiaAdapter(context);
        adapter.setAdapterListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initDialog() {
        dialogShare = new DialogShare(context);
        dialogShare.setWindowListener(this);

        dialogWait = new DialogWait(context);
        dialogWait.setBackEnable(false);
        dialogWait.setCanceledOnTouchOutside(false);

        dialogAlert = new DialogAlert(context);
        dialogAlert.setTitleVisible(false);
        dialogAlert.setRightButtonTextColor(R.color.text_black).setLeftButtonTextColor(R.color.text_black);
        dialogAlert.setLeftButtonText("取消").setRightButtonText("确定");
        dialogAlert.setMessage("确定删除吗？");
        dialogAlert.setMessageColor(R.color.text_black);
        dialogAlert.setWindowListener(new DialogAlert.OnWindowAlertListener() {
            @Override
            public void onRightButtonClick() {
                if (user == null) {
                    return;
                }

                // 拼接商品id与平台标识
                StringBuilder commodityBuilder = new StringBuilder();
                StringBuilder platformBuilder = new StringBuilder();
                for (MainDataBean bean : selectList) {
                    commodityBuilder.append(bean.getCommodityId()).append(",");
                    platformBuilder.append(bean.getPlatform()).append(",");
                }
                // Each value is followed by a comma, so dropping the last character leaves a clean
                // list, e.g. ids 11 and 12 give "11,12," then "11,12"; platforms line up with ids
                // index by index. The delete button only opens this dialog when at least one row
                // is selected.
                String commodityId = commodityBuilder.toString();
                commodityId = commodityId.substring(0, commodityId.length() - 1);
                String platform = platformBuilder.toString();
                platform = platform.substring(0, platform.length() - 1);

                Progress.show(context, "请稍候");
                // The outcome comes back through onApiResult as DELETE_FAVORITE_GOOD.
                HttpApi.deleteFavoriteGood(ShouCangJiaActivity.this, user.getId(), user.getAccessToken(), commodityId, platform);
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
    }

    /**
     * xUtils binds the three layouts to this handler through the annotation.
     */
    @OnClick({R.id.select_all_layout, R.id.share_button_layout, R.id.delete_button_layout})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.select_all_layout:
                // Fewer selected than loaded selects everything; otherwise all are cleared. E.g. 3
                // of 10 selected gives 10 of 10; 10 of 10 gives 0. With nothing loaded, 0 < 0 is
                // false and the clearing branch runs.
                if (selectList.size() < dataList.size()) {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelect(true);
                    }
                    selectList.clear();
                    // Rebuilt from dataList, so after select-all the poster order is list order.
                    selectList.addAll(dataList);
                }
                else {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelect(false);
                    }
                    selectList.clear();
                }
                updateView();
                adapter.refreshData(dataList);
                break;

            case R.id.share_button_layout:
                EventUtil.addEvent(context, "favorite_click_share");

                prepare();
                break;

            case R.id.delete_button_layout:
                // Same empty check as prepare, repeated because delete does not go through
                // prepare.
                if (selectList == null || selectList.size() == 0) {
                    Toast.makeText(context, "您还没有选中任何商品哦~", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialogAlert.show();
                break;
        }
    }

    /**
     * Starts a share run over selectList; nothing happens without a selection.
     */
    private void prepare() {
        if (selectList == null || selectList.size() == 0) {
            Toast.makeText(context, "您还没有选中任何商品哦~", Toast.LENGTH_SHORT).show();
            return;
        }

        dialogWait.show();
        // Resetting both lets a new run start at the first selected good instead of appending to
        // the previous run's files.
        position = 0;
        fileList.clear();
        // The Handler is made on the UI thread inside the click, so setDataNext runs there 200 ms
        // later, after dialogWait.show() has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setDataNext();
            }
        }, 200);
    }

    /**
     * 依次设置各个商品的图片与数据并生成分享图，防止分享时顺序出错
     */
    private void setDataNext() {
        // 全部分享图已生成，显示分享对话框
        if (position >= selectList.size()) {

            // position has passed the last selected good, e.g. with two selected this branch runs
            // on the third call, after goods 0 and 1.
            dialogWait.dismiss();
            dialogShare.show();
        }
        // 设置该条数据
        else {
            // Only one good is in the share layout at a time; the QR code and capture wait for the
            // image callback, and the next good starts from that callback, so each file shows its
            // own good and files stay in selection order.
            final MainDataBean bean = selectList.get(position);
            setProductInfo(bean);
            setProductImage(bean, new OnDownloadListener() {
                @Override
                public void onDownload() {
                    setShareQRImage(bean);
                    File file = generateImage();
                    // A null file is skipped while position still advances, so the chain goes on
                    // and fileList can end up shorter than selectList.
                    if (file != null) {
                        fileList.add(file);
                    }

                    // generateImage has already used the current position for the file name, so it
                    // is raised only after the capture.
                    position++;
                    setDataNext();
                }
            });
        }
    }

    @Override
    public void onApiResult(boolean success, ApiEnum api, ReturnBean<?> bean, int tag) {
        // Closes the load-more footer for every result, whether it succeeded or not.
        finishRefresh();

        if (success) {
            switch (api) {
                case GET_FAVORITE_GOODS: {
                    List<MainDataBean> list = (List<MainDataBean>) bean.getData();
                    // An empty page sends no share-parameter request, so the progress is dismissed
                    // here instead of in GET_SHARE_PARAMS.
                    if (list == null || list.size() == 0) {
                        Progress.dismiss(context);
                        return;
                    }

                    // 初始化图片
                    initShareImage(list.get(0));

                    // Pages are appended, not replaced, so dataList grows with each load-more.
                    dataList.addAll(list);
                    adapter.refreshData(dataList);

                    // Same comma joining and trimming as the delete request; the list is non-empty
                    // here, so each trim removes only the trailing comma.
                    StringBuilder commodityBuilder = new StringBuilder();
                    StringBuilder platformBuilder = new StringBuilder();
                    StringBuilder isMerchantBuilder = new StringBuilder();
                    for (MainDataBean item : list) {
                        // isSelect 从服务器来时是"精选"标记，这里用作勾选状态，新加载的行一律未选
                        item.setSelect(false);
                        commodityBuilder.append(item.getCommodityId()).append(",");
                        platformBuilder.append(item.getPlatform()).append(",");
                        isMerchantBuilder.append(item.getIsMerchants()).append(",");
                    }
                    String commodityId = commodityBuilder.toString();
                    commodityId = commodityId.substring(0, commodityId.length() - 1);
                    String platform = platformBuilder.toString();
                    platform = platform.substring(0, platform.length() - 1);
                    String isMerchant = isMerchantBuilder.toString();
                    isMerchant = isMerchant.substring(0, isMerchant.length() - 1);

                    if (user != null) {
                        // The progress from the page request stays up until this request answers.
                        HttpApi.getShareParams(this, user.getId(), user.getAccessToken(), commodityId, platform, isMerchant, 0);
                    }
                    break;
                }

                case GET_SHARE_PARAMS: {
                    // Closes the progress opened for the page request.
                    Progress.dismiss(context);

                    List<ShareParamBean> list = (List<ShareParamBean>) bean.getData();
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    // Appended so getShareParamBean can find parameters for goods from every
                    // loaded page.
                    shareParamList.addAll(list);
                    break;
                }

                case DELETE_FAVORITE_GOOD: {
                    Progress.dismiss(context);

                    // Drops every loaded row that is selected, then empties the selection;
                    // updateView resets the counter and the share button.
                    dataList.removeAll(selectList);
                    adapter.refreshData(dataList);
                    selectList.clear();
                    updateView();
                    break;
                }
            }
        }
        else {
            switch (api) {
                case GET_FAVORITE_GOODS:
                    // A failed load-more is asked for again on the next one.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    // Shows the failure text when dismissing the progress.
                    Progress.dismiss(context, false, "加载失败");
                    break;

                case GET_SHARE_PARAMS:
                    Progress.dismiss(context, false, "获取分享参数失败");
                    break;

                case DELETE_FAVORITE_GOOD:
                    // The delete failure goes to App.showApiAlert with the returned bean.
                    App.showApiAlert(context, bean, "删除失败");
                    break;

            }
        }
    }

    /**
     * 设置商品信息
     */
    private void setProductInfo(MainDataBean bean) {

        // The int cast drops any fractional part of the coupon amount before formatting.
        String quanZhi = StringUtil.getFormatPrice((int) bean.getCouponAmount());
        String quanHouJia = StringUtil.getFormatPrice(bean.getDiscountPrice());

        shareTitle.setText(bean.getCommodityTitle());
        // The original price is shown as returned, without getFormatPrice.
        shareTaoBaoJia.setText("原价 ¥" + bean.getOriginalPrice());
        shareQuanZhi.setText(quanZhi + "元");
        shareQuanHouJia.setText(quanHouJia + "");
    }

    /**
     * 设置二维码图片
     */
    private void setShareQRImage(MainDataBean bean) {

        // 获取商品对应id的分享参数
        ShareParamBean paramBean = getShareParamBean(bean.getCommodityId());
        // Without a matching short URL the QR view is cleared and the capture goes ahead.
        if (paramBean == null || paramBean.getShortUrl() == null) {
            shareQRImage.setImageDrawable(null);
            return;
        }

        // The same size goes in for width and height, so the QR code is square.
        int px = (int) getResources().getDimension(R.dimen.x200);
        Drawable drawable = QRCodeUtil.createImage(paramBean.getShortUrl(), ContextUtil.dip2px(this, px), ContextUtil.dip2px(this, px), null);
        shareQRImage.setImageDrawable(drawable);
    }

    /**
     * 设置商品图片
     */
    private void setProductImage(final MainDataBean bean, final OnDownloadListener listener) {
        // Glide.with rejects a destroyed activity, so the load is skipped; the listener is then
        // not called.
        if (isFinishing() || isDestroyed() || context == null) {
            return;
        }

        Log.e(TAG, "imageUrl = " + bean.getImageUrl());
        // The memory cache is skipped and decoded resources go to disk; the grey colour is the
        // placeholder and becomes the error drawable passed to onLoadFailed.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.grey_ccc)
                .error(R.color.grey_ccc)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true);

        // SIZE_ORIGINAL delivers the full-size bitmap, whose true ratio sizes the view below.
        Glide.with(context).asBitmap()
                .load(bean.getImageUrl())
                .apply(options)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        Log.e(TAG, "onResourceReady");
                        // 设置图片自适应layout，横向满屏
                        int h = resource.getHeight();
                        int w = resource.getWidth();
                        int screenWidth = ScreenUtil.getScreenWidth(context);
                        // Height is scaled to fill the screen width at the image's ratio, e.g. an
                        // 800x1200 image on a 1080-wide screen gives 1200*1080/800 = 1620.
                        int screenHeight = h * screenWidth / w;

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenHeight);
                        shareImage.setLayoutParams(params);
                        shareImage.setImageBitmap(resource);
                        // Called only after the bitmap is in the view, so the capture that follows
                        // includes it.
                        if (listener != null) {
                            listener.onDownload();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // The poster goes ahead with the error colour in place of the picture.
                        shareImage.setImageDrawable(errorDrawable);
                        if (listener != null) {
                            listener.onDownload();
                        }
                    }
                });
    }

    /**
     * Draws the share layout at its current size into a bitmap and saves it under a name taken
     * from position.
     */
    private File generateImage() {

        // 这里要设置一下控件的背景色，否则截屏背景会变成黑色
        shareLayout.setBackgroundColor(getResources().getColor(R.color.white));

        // RGB_565 keeps no alpha, which is why the white background is set first.
        screenshot = Bitmap.createBitmap(shareLayout.getWidth(), shareLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(screenshot);
        // 将分享布局绘制到位图上
        shareLayout.draw(canvas);

        bitmap = Bitmap.createBitmap(screenshot);

        // E.g. the third good of a run (position 2) is saved as "image2", so files within one run
        // have distinct names.
        String name = "image" + position;
        return FileUtil.saveBitmap(bitmap, name);
    }

    /**
     * 更新界面设置，例如全选
     */
    private void updateView() {
        // The size > 0 test keeps an empty list from counting as all selected.
        if (selectList.size() > 0 && selectList.size() == dataList.size()) {
            allSelect.setText("全选");
            allSelectImage.setImageResource(R.mipmap.icon_item_selected);
        }
        else {
            allSelect.setText("已选");
            allSelectImage.setImageResource(R.mipmap.icon_item_normal);
        }

        selectAmount.setText("(" + selectList.size() + ")");

        // Ten or more selected disables sharing and shows a toast; delete stays available.
        if (selectList.size() > 9) {
            setBtnEnable(false);
            ToastUtil.showSharePageToast(context);
        }
        else {
            setBtnEnable(true);
        }
    }

    /**
     * Only the share button is affected; the grey background marks it disabled.
     */
    private void setBtnEnable(boolean enable) {
        if (enable) {
            btnShare.setClickable(true);
            btnShare.setBackgroundColor(getResources().getColor(R.color.main_text_color));
        } else {
            btnShare.setClickable(false);
            btnShare.setBackgroundColor(getResources().getColor(R.color.grey_aaa));
        }
    }

    /**
     * 根据商品id获取对应分享参数
     */
    private ShareParamBean getShareParamBean(String commodityId) {
        // Linear search; the first entry whose commodity id matches is returned.
        for (ShareParamBean bean : shareParamList) {
            if (bean.getCommodityId().equals(commodityId)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 分享多张图片到微信
     * @param isSingleChat  true 分享给好友，false 分享到朋友圈
     */
    public void shareToWechat(ArrayList<File> fileList, boolean isSingleChat) {

        // With no files nothing is launched.
        if (fileList == null || fileList.size() == 0) {
            return;
        }

        Uri[] uris = new Uri[fileList.size()];
        for (int i = 0; i < fileList.size(); i++) {
             uris[i] = Uri.fromFile(fileList.get(i));
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ArrayList<Uri> imageUris = new ArrayList<Uri>();   //存储图片
        for (int i = 0; i < fileList.size(); i++) {
            imageUris.add(uris[i]);
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("image/*");

        // The flag picks one of two explicit share screens in the same package: chat when true,
        // timeline when false.
        ComponentName componentName = isSingleChat ?
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI") :
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(componentName);
        // The explicit component is wrapped in a chooser titled "分享图片".
        startActivity(Intent.createChooser(intent, "分享图片"));
    }

    /**
     * 通过系统选择器分享多张图片（QQ / QQ空间）
     */
    private void shareToQQ(ArrayList<File> fileList) {

        // No component is set and there is no empty check, so the system chooser lists apps that
        // accept several images.
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (File file : fileList) {
            imageUris.add(Uri.fromFile(file));
        }

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("image/jpeg");

        startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 设置分享图
     */
    private void initShareImage(MainDataBean bean) {

        // Shows the first good of each loaded page in the share image view; it sizes the view like
        // setProductImage but uses Glide's default options and has no listener.
        if (isFinishing() || isDestroyed() || context == null) {
            return;
        }

        Glide.with(this).asBitmap().load(bean.getImageUrl()).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Log.e(TAG, "onResourceReady");
                // 设置图片自适应layout，横向满屏
                int h = resource.getHeight();
                int w = resource.getWidth();
                int screenWidth = ScreenUtil.getScreenWidth(context);
                int screenHeight = h * screenWidth / w;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenHeight);
                shareImage.setLayoutParams(params);
                shareImage.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void onAdapterItemClick(int position, MainDataBean bean) {

        // The row's position goes with the bean so the detail screen can report a deletion of this
        // row.
        Intent intent = new Intent(this, DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mainDataBean", bean);
        // Same key that onActivityResult reads back.
        bundle.putInt("deletePosition", position);

        intent.putExtras(bundle);
        startActivityForResult(intent, DELETE_CODE);

        EventUtil.addEvent(context, "favorite_click_commodity");
    }

    @Override
    public void onSelectButtonClick(int position, MainDataBean bean) {

        // Toggles the flag on the loaded row and keeps selectList in step; taps append, so tapping
        // rows 3 then 1 makes row 3's poster first.
        if (dataList.get(position).isSelect()) {
            dataList.get(position).setSelect(false);
            selectList.remove(bean);
        }
        else {
            dataList.get(position).setSelect(true);
            selectList.add(bean);
        }

        updateView();
        // The flag was changed in place, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A detail that closed itself (its good failed to load) sends no data.
        if (requestCode == DELETE_CODE && data != null) {
            // A missing position defaults to 0.
            boolean isDelete = data.getBooleanExtra("isDelete", false);
            int position = data.getIntExtra("deletePosition", 0);
            if (isDelete) {
                // Removed from selectList first, while dataList.get(position) still returns the
                // deleted row.
                selectList.remove(dataList.get(position));
                dataList.remove(position);
                adapter.refreshData(dataList);
                updateView();
            }
        }
    }

    /**
     * 关闭下拉控件
     */
    private void finishRefresh() {
        // Both are closed since either gesture may have started the request.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "收藏夹";
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Raised before the request; a failed GET_FAVORITE_GOODS lowers it again in onApiResult.
        pageNum++;
        Progress.show(context, "请稍候");
        HttpApi.getFavoriteGoods(this, user.getId(), user.getAccessToken(), pageNum, pageSize);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Pull-to-refresh only closes the header; it reloads nothing.
        refreshlayout.finishRefresh();
    }

    @Override
    public void onShareMoment() {
        // Timeline share: false selects the timeline component.
        shareToWechat(fileList, false);
    }

    @Override
    public void onShareWechat() {
        // Chat share: true selects the chat component.
        shareToWechat(fileList, true);
    }

    @Override
    public void onShareQzone() {
        // Both of these callbacks send fileList through the same system chooser.
        shareToQQ(fileList);
    }

    @Override
    public void onShareQQ() {
        shareToQQ(fileList);
    }

    @Override
    protected void onDestroy() {

        // Only the last captured pair is held here, so only it is recycled.
        super.onDestroy();

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        if (screenshot != null) {
            screenshot.recycle();
            screenshot = null;
        }
    }

    /**
     * 图片下载完毕监听
     */
    private interface OnDownloadListener {
        /**
         * Called once the product image, or the error colour when it fails to load, is in the share
         * layout, so the capture can follow.
         */
        void onDownload();
    }
}
