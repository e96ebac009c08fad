/*
 * Renders the "url" extra as a QR code image and lets the user share a snapshot of the whole page.
 * onCreate binds the views, builds the share dialog and draws the QR code. The header's right-hand
 * "分享" text opens DialogShare. Each platform callback redraws the root layout into a bitmap, sends
 * it through ShareAction and logs an "invite_share_qrcode" event naming the platform.
 * shareListener reports each share outcome with a toast.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.utils.ContextUtil;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.utils.QRCodeUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogShare;

/**
 * 分享二维码
 */
public class ShareImageActivityV1 extends BaseActivity implements View.OnClickListener, DialogShare.OnShareClickListener {
    /**
     * Holds this activity, so the share callbacks can log events with it.
     */
    private Context context;
    private DialogShare dialogShare;

    private RelativeLayout rootLayout;
    private ImageView qrCodeImage;

    /**
     * Left null when the intent has no extras, and passed to QRCodeUtil either way.
     */
    private String url;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image_v1);
        context = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
        }

        initView();
        initDialog();

        // Must run after initView, because it writes into qrCodeImage.
        setImage();

        // Registers this activity as the header text's click listener; onClick then matches the
        // head_right_text id.
        setRightTextEvent("分享", this);
    }

    private void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.invite_share_root_layout);
        qrCodeImage = (ImageView) findViewById(R.id.qr_code_image);
    }

    private void initDialog() {
        dialogShare = new DialogShare(this);
        dialogShare.setWindowListener(this);
    }

    private void setImage() {
        // The x180 dimension is truncated to an int and goes through dip2px for both sides, so the
        // QR code is square.
        int width = (int)getResources().getDimension(R.dimen.x180);
        Drawable drawable = QRCodeUtil.createImage(url, ContextUtil.dip2px(this, width), ContextUtil.dip2px(this, width),  null);
        qrCodeImage.setImageDrawable(drawable);
    }

    @Override
    public void onClick(View v) {
        // Only the header's share text acts; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.head_right_text:
                dialogShare.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareMoment() {
        // Each share handler passes its platform to shareImage and then records the same event
        // with a different platform label.
        shareImage(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mPlatform);
        EventUtil.addEvent(context, "invite_share_qrcode", "分享平台", "朋友圈");
    }

    @Override
    public void onShareWechat() {
        shareImage(SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform);
        EventUtil.addEvent(context, "invite_share_qrcode", "分享平台", "微信");
    }

    @Override
    public void onShareQzone() {
        shareImage(SHARE_MEDIA.QZONE.toSnsPlatform().mPlatform);
        EventUtil.addEvent(context, "invite_share_qrcode", "分享平台", "QQ空间");
    }

    @Override
    public void onShareQQ() {
        shareImage(SHARE_MEDIA.QQ.toSnsPlatform().mPlatform);
        EventUtil.addEvent(context, "invite_share_qrcode", "分享平台", "QQ");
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
        // The bitmap is sized to rootLayout's current width and height, so the layout must already
        // be measured; createBitmap rejects zero sizes.
        Canvas canvas = new Canvas(bitmap);
        rootLayout.draw(canvas);

        // The copy goes to UMImage, so the source bitmap can be recycled as soon as share()
        // returns.
        Bitmap thumb = Bitmap.createBitmap(bitmap);
        UMImage image = new UMImage(this, thumb);

        new ShareAction(this).withMedia(image).setPlatform(platform)
                .setCallback(shareListener).share();  // 分享接口
        bitmap.recycle();
    }

    /**
     * Built when the activity is constructed, so it exists before any share starts; every outcome
     * except start shows a long toast, and errors append the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) { // 开始分享
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShareImageActivityV1.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareImageActivityV1.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareImageActivityV1.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };


    @Override
    public String setTitle() {
        return "分享二维码";
    }

    @Override
    public int setIcon() {
        return 1;
    }
}
