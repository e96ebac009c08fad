/*
 * Shows the signed-in user's invitation code and short link on a poster, with a horizontal strip
 * of server-supplied backgrounds to choose from. onCreate reads the user, fills the views and,
 * only when a user exists, shows progress and requests the backgrounds. onApiResult fills the
 * adapter and shows the first background. The link button sets shareType to 1 and opens
 * DialogShare, whose platform callbacks go through share() to shareUrl. The poster button sets
 * shareType to 2 and passes rootLayout to App.shareImage. shareType is the state that share()
 * reads to pick the route.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.ShareImageAdapter;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.ShareBackgroundBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogShare;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import java.util.ArrayList;

/**
 * 分享专属海报
 */
public class ShareImageActivityV2 extends BaseActivity implements View.OnClickListener,
        ShareImageAdapter.OnAdapterItemClickListener, DialogShare.OnShareClickListener {
    /**
     * The activity itself, used for dialogs, event logging and image loading.
     */
    private Context context;
    private DialogShare dialogShare;

    /**
     * These injected fields stay null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.invite_my_code)
    private TextView myCodeTv;
    @ViewInject(R.id.invite_my_url)
    private TextView myUrlTv;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.invite_share_root_layout)
    private RelativeLayout rootLayout;
    @ViewInject(R.id.invite_share_background)
    private ImageView shareBackground;

    /**
     * Null when App.getUser finds no user; url then stays null and no background request is sent.
     */
    private UserBean user;
    private ShareImageAdapter adapter;
    private ArrayList<ShareBackgroundBean> dataList;

    private String url;
    /**
     * Starts at 0, and share() does nothing until a button click sets it.
     */
    private int shareType; //分享方式：1.链接 2.图片


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image_v2);
        // Must follow setContentView so the views exist, and precede initView, which reads them.
        ViewUtils.inject(this);
        context = this;

        user = App.getUser(this);
        if (user != null) {
            url = user.getShortUrl();
        }
        initView();
        initDialog();

        // The progress is dismissed in onApiResult by the GET_SHARE_BACKGROUND result.
        if (user != null) {
            Progress.show(this, "请稍候");
            HttpApi.getShareBackground(this, user.getId(), user.getAccessToken());
        }
    }

    private void initView() {

        if (user != null) {
            myCodeTv.setText(user.getInvitationCode());
            myUrlTv.setText(user.getShortUrl());
        } else {
            myCodeTv.setText("");
            myUrlTv.setText("");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ShareImageAdapter(this);
        // Marks position 0 as selected, which matches the first background that onApiResult
        // displays.
        adapter.setClickPosition(0);
        adapter.setAdapterListener(this);
        recyclerView.setAdapter(adapter);

    }

    private void initDialog() {
        dialogShare = new DialogShare(context);
        dialogShare.setWindowListener(this);
    }

    /**
     * Binds the three buttons' clicks to this method through ViewUtils.inject.
     */
    @OnClick({R.id.invite_copy_button, R.id.invite_share_picture, R.id.invite_share_url})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_copy_button:
                // Copies the short link, which is null when there is no user.
                App.copyText(url, null);
                break;
            case R.id.invite_share_url:
                shareType = 1;
                dialogShare.show();
                EventUtil.addEvent(context, "invite_share_link");
                break;
            case R.id.invite_share_picture:
                shareType = 2;
                // Poster sharing skips the dialog, but shareType 2 stays set, so later dialog
                // callbacks also go to App.shareImage.
                App.shareImage(context, rootLayout, "");
                EventUtil.addEvent(context, "invite_share_poster");
                break;
            default:
                break;
        }
    }

    @Override
    public void onApiResult(boolean isSuccess, ApiEnum apiEnum, ReturnBean<?> returnBean, int tag) {
        if (isSuccess) {
            switch (apiEnum) {
                case GET_SHARE_BACKGROUND:
                    Progress.dismiss(context);
                    // Unchecked cast of the response data; a null or empty list returns early and
                    // keeps the layout's default background.
                    dataList = (ArrayList<ShareBackgroundBean>)returnBean.getData();
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    adapter.refreshData(dataList);
                    // Shows item 0, matching the adapter's initial click position.
                    ImageUtil.showImage(this, dataList.get(0).getImageUrl(), shareBackground);
                    break;
                default:
                    break;
            }

        } else {
            switch (apiEnum) {
                case GET_SHARE_BACKGROUND:
                    // On failure the server's returned data and a fallback message go to the
                    // alert; the adapter stays empty.
                    App.showApiAlert(context, returnBean, "获取背景模板失败");
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onShareMoment() {
        // Platform codes are 1 Moments, 2 WeChat, 3 Qzone and 4 QQ, and share() decodes them.
        share(1);
    }

    @Override
    public void onShareWechat() {
        share(2);
    }

    @Override
    public void onShareQzone() {
        share(3);
    }

    @Override
    public void onShareQQ() {
        share(4);
    }

    /**
     * Routes by shareType first. For example, shareType 1 with platform 3 calls shareUrl(QZONE).
     * shareType 2 ignores the platform and shares rootLayout through App.shareImage. Any other
     * combination does nothing.
     */
    private void share(int platform) {
        switch (shareType) {
            case 1:
                switch (platform) {
                    case 1:
                        shareUrl(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mPlatform);
                        break;
                    case 2:
                        shareUrl(SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform);
                        break;
                    case 3:
                        shareUrl(SHARE_MEDIA.QZONE.toSnsPlatform().mPlatform);
                        break;
                    case 4:
                        shareUrl(SHARE_MEDIA.QQ.toSnsPlatform().mPlatform);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                App.shareImage(context, rootLayout, "");
                break;
            default:
                break;
        }
    }

    /**
     * 分享图片
     * @param platform
     */
    private void shareImage(SHARE_MEDIA platform) {
        //设置布局的背景颜色
        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));

        //把布局转化为Bitmap
        Bitmap bitmap = Bitmap.createBitmap(rootLayout.getWidth(), rootLayout.getHeight(), Bitmap.Config.RGB_565);
        // Draws the laid-out root view into an RGB_565 bitmap on a white background.
        Canvas canvas = new Canvas(bitmap);
        rootLayout.draw(canvas);

        // Hands a copy to UMImage so the source can be recycled right after share() returns.
        Bitmap thumb = Bitmap.createBitmap(bitmap);
        UMImage image = new UMImage(this, thumb);

        new ShareAction(this).withMedia(image).setPlatform(platform)
                .setCallback(shareListener).share();  // 分享接口
        bitmap.recycle();
    }

    /**
     * 分享url
     */
    private void shareUrl(SHARE_MEDIA platform) {
        // Builds a web card from url, with a title that embeds app_name, the bundled logo as its
        // thumbnail and this text as its description.
        String content = "拼多多购物先领券更划算，分享还可赚佣金！从此不用四处拉人砍价！";
        UMWeb web = new UMWeb(url);
        web.setTitle("省钱赚钱" + "加入【" + getResources().getString(R.string.app_name) + "】");
        web.setThumb(new UMImage(this, R.mipmap.icon_share_logo));
        web.setDescription(content);
        new ShareAction(this).withMedia(web).setPlatform(platform)
                .setCallback(shareListener).share();
    }


    /**
     * Reports each share outcome with a long toast; errors append the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) { // 开始分享
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShareImageActivityV2.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareImageActivityV2.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareImageActivityV2.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 选中不同的背景
     * @param position
     * @param bean
     */
    @Override
    public void onAdapterItemClick(int position, ShareBackgroundBean bean) {
        // Updates the adapter's selected position before loading the chosen background into
        // shareBackground.
        adapter.setClickPosition(position);
        showImage(bean.getImageUrl());
    }

    private void showImage(String imageUrl) {
        // Passes the screen width and a RelativeLayout created on each call to ImageUtil, together
        // with the chosen URL and the target view.
        int screenWidth = ScreenUtil.getScreenWidth(context);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        ImageUtil.showImage(context, imageUrl, shareBackground, screenWidth, true, relativeLayout);
    }

    @Override
    public String setTitle() {
        return "分享专属海报";
    }

    @Override
    public int setIcon() {
        return 1;
    }
}
