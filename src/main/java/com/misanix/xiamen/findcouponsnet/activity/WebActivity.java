/*
 * Hosts a WebView that loads the URL taken from the launching intent's extras and gives the page a
 * JavaScript bridge named JSClass. The WebViewClient stores each starting URL in pageUrl, which
 * the bridge reads before it returns the user's id and token or opens app screens. The share
 * bridge methods save the share fields and shareType, then show DialogShare. The dialog's
 * callbacks then go either to shareUrl, which shares a link through the Umeng ShareAction, or to
 * shareWebImage, which downloads an image off the main thread and opens a system chooser. Back
 * navigation steps through WebView history before leaving the activity.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.utils.FileUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogShare;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class WebActivity extends BaseActivity implements DialogShare.OnShareClickListener {

    private String TAG = "WebActivity";
    @ViewInject(R.id.webview)
    private WebView mWebview;
    private Context context;
    /**
     * Keeps its initial value when the intent has no extras; a bundle without a "url" key sets it
     * to null. shouldOverrideUrlLoading also reloads this start URL.
     */
    private String url = "";
    private String apiCode;
    private DialogShare dialogShare;
    /**
     * Read once in onCreate and never refreshed, so getUserInfo keeps answering with this snapshot
     * for the life of the activity.
     */
    private UserBean user;
    /**
     * Set in onPageStarted on the UI thread and read by the JS bridge on its own thread, so it is
     * volatile.
     */
    private volatile String pageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ViewUtils.inject(this);
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            Log.e(TAG, "url = " + url);
            // apiCode is assigned only when the extra is present, so it stays null otherwise.
            if (bundle.getString("apiCode") != null) {
                apiCode = bundle.getString("apiCode");
                Log.e(TAG, "apiCode = " + apiCode);
            }
        }
        user = App.getUser(this);
        initView();
        initDialog();
    }

    /**
     * Matched as a substring anywhere in the URL, so both "…/app.apk" and "…/app.apk?v=2" trigger
     * the install intent in onPageStarted.
     */
    private String apkTag = ".apk";

    @SuppressLint("JavascriptInterface")
    private void initView() {
        // Removes the WebView database files by name before the view is configured, which fits
        // with LOAD_NO_CACHE below.
        deleteDatabase("WebView.db");
        deleteDatabase("WebViewCache.db");
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true); // 支持缩放
        settings.setTextZoom(100);
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NORMAL);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不加载缓存
        settings.setDomStorageEnabled(true); // 开启本地DOM存储
        // Registered before loadUrl, so the first page can already call JSClass methods.
        mWebview.addJavascriptInterface(new JSKit(), "JSClass");
        mWebview.loadUrl(url);
        mWebview.setWebViewClient(new myWebViewClient());
        mWebview.setWebChromeClient(new myWebChromeClient());
    }

    private void initDialog() {
        // One dialog is created and reused by both share bridge methods; this activity receives
        // its platform clicks.
        dialogShare = new DialogShare(context);
        dialogShare.setWindowListener(this);
    }

    @Override
    public void onShareWechat() {
        // shareType starts at 0 and is set only by a bridge share call, so a dialog click before
        // any such call matches neither case and does nothing.
        switch (shareType) {
            case SHARE_URL:
                shareUrl(SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform);
                break;
            case SHARE_IMAGE:
                shareWebImage();
                break;
        }
    }

    @Override
    public void onShareMoment() {
        // Differs from onShareWechat only in the platform used for link shares; image shares go to
        // the same chooser path.
        switch (shareType) {
            case SHARE_URL:
                shareUrl(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mPlatform);
                break;
            case SHARE_IMAGE:
                shareWebImage();
                break;
        }
    }

    @Override
    public void onShareQQ() {

    }

    @Override
    public void onShareQzone() {

    }

    /**
     * With needLogin the target goes through App.checkUserLogin with its class and bundle;
     * otherwise IntentUtil opens it directly. requestCode and tag are not used here.
     */
    @Override
    protected void onOpenActivity(Class cls, boolean needLogin, int requestCode, Bundle bundle, String tag) {
        if (needLogin) {
            App.checkUserLogin(this, cls, bundle);
        } else {
            IntentUtil.getInstance().jumpDetail(this, cls, bundle, false);
        }
    }

    private class myWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Shows the loaded page's title through Activity.setTitle(CharSequence), not the
            // no-argument setTitle() override below.
            setTitle(view.getTitle());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The URL the bridge checks against App.webAddress.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
            // Nothing here cancels the WebView's own load; the ACTION_VIEW intent only hands the
            // .apk URL to whatever app handles it.
            if (url.contains(apkTag)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
            Log.e(TAG, "urlStr = " + urlStr);
            // Returning true stops the WebView from trying to load a scheme it cannot render.
            if (urlStr.startsWith("weixin")) { // 如果是微信协议，则直接跳转微信
                buyDirect(urlStr);
                return true;
            }
            else if (urlStr.startsWith("http://mobile.yangkeduo.com/index.html?refer_page_name=login")) {
                // Here url is the activity's start URL, not the urlStr parameter, so a jump to
                // this login page reloads the page the activity was opened with.
                mWebview.loadUrl(url);
                return true;
            }
            // All other URLs keep the default handling and load inside this WebView.
            return super.shouldOverrideUrlLoading(view, urlStr);
        }
    }

    private void buyDirect(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
        // which is turned into a short toast instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "您的手机没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    private class myWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button first steps back through page history and only falls through to
        // the default handling when there is none.
        if (item.getItemId() == android.R.id.home) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy() comes last because the WebView must not be used after it.
        mWebview.clearFormData();
        mWebview.clearHistory();
        mWebview.clearMatches();
        mWebview.destroy();
    }

    @Override
    public int setIcon() {
        return 0;
    }

    @Override
    public String setTitle() {
        return "";
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, not the UI thread, so
     * anything that touches views is posted with runOnUiThread.
     */
    private final class JSKit {

        @JavascriptInterface
        public String getUserInfo() {
            // Id and token go out only while the current page is on App.webAddress's origin.
            if (user != null && BenefitActivityV2.isAppPage(pageUrl)) {
                // With id 42 and token abc the page receives {"userId":"42","userToken":"abc"};
                // when the page check fails or no user is loaded, JavaScript gets null.
                String userJson = "{\"userId\":\"" + user.getId() + "\",\"userToken\":\"" + user.getAccessToken() + "\"}";
                return userJson;
            } else {
                return null;
            }
        }

        @JavascriptInterface
        public void goToPage(String url) {
            // Only a page on App.webAddress's origin opens app screens.
            if (BenefitActivityV2.isAppPage(pageUrl)) {
                startJump(url, true);
            }
        }

        @JavascriptInterface
        public void openJDUrl(String url) {
            App.openJDUrl(url);
        }

        @JavascriptInterface
        public void shareJDUrl(final String url, final String title, final String content, final String imageUrl) {
            // shareType is written right away on the bridge thread, while the other fields are set
            // on the UI thread in the same runnable just before show(), so they are in place
            // before any dialog click reads them.
            shareType = SHARE_URL;
            if (dialogShare != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareUrl = url;
                        shareTitle = title;
                        shareContent = content;
                        shareImageUrl = imageUrl;
                        dialogShare.show();
                    }
                });
            }
        }

        @JavascriptInterface
        public void shareImage(final String url, final String content) {
            // Only shareUrl and shareContent are replaced; shareUrl holds the image address that
            // shareWebImage downloads, and shareTitle and shareImageUrl keep whatever an earlier
            // link share left.
            shareType = SHARE_IMAGE;
            if (dialogShare != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareUrl = url;
                        shareContent = content;
                        dialogShare.show();
                    }
                });
            }
        }
    }

    /**
     * Values for shareType, which the dialog callbacks switch on; 0, the field's initial value,
     * matches neither.
     */
    private final int SHARE_URL = 1;
    private final int SHARE_IMAGE = 2;
    private int shareType;

    /**
     * Written by the bridge runnables and read later by shareUrl and shareWebImage when the user
     * picks a platform.
     */
    private String shareTitle;
    private String shareUrl;
    private String shareContent;
    private String shareImageUrl;

    private void shareWebImage() {
        // Emits at most one file; when FileUtil.downloadPicture returns null nothing is emitted
        // and no chooser appears. Each call downloads on a fresh thread.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                File file = FileUtil.downloadPicture(shareUrl);
                if (file != null) {
                    emitter.onNext(file);
                }
            }
        }) // 在子线程下载图片
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程发起分享
        .subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) {
                ArrayList<Uri> imageUris = new ArrayList<>();
                // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as an ArrayList of Uris, so the single
                // image is wrapped in a list.
                imageUris.add(Uri.fromFile(file));
                Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);//发送多张图片
                // The text goes under three keys so receivers that read different extras all get
                // it; it is added only when non-empty.
                if (!StringUtil.isEmpty(shareContent)) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareContent);
                    intent.putExtra("sms_body", shareContent);
                    intent.putExtra("Kdescription", shareContent);
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                intent.setType("image/jpeg");
                context.startActivity(Intent.createChooser(intent, "分享"));
            }
        });
    }

    private void shareUrl(SHARE_MEDIA media) {
        // Null or empty title and content are normalized before they reach UMWeb, and this
        // rewrites the fields themselves.
        if (StringUtil.isEmpty(shareTitle)) {
            shareTitle = "";
        }
        if (StringUtil.isEmpty(shareContent)) {
            shareContent = "";
        }
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);
        web.setThumb(new UMImage(this, shareImageUrl));
        web.setDescription(shareContent);
        // The result is reported to shareListener, which shows a toast for success, error and
        // cancel.
        new ShareAction(this).withMedia(web)
                .setPlatform(media)
                .setCallback(shareListener).share();
    }

    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(WebActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // String concatenation prints "null" when the throwable has no message.
            Toast.makeText(WebActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WebActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };
}
