/*
 * Shows the team web page (App.webAddress plus "myteam") in a WebView and links it to the app
 * through a JavaScript object named JSClass. onCreate injects the views, reads the stored user,
 * and configures and loads the WebView. It then builds a blocking dialog, shown when no user is
 * logged in. Page scripts call getUserInfo for the user id and token, or goToPage to open an app
 * screen. Both answer only while the current page recorded in onPageStarted shares scheme, host
 * and port with App.webAddress. The back key and the toolbar home button step back through page
 * history before leaving.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogAlertSimple;

public class WodeTuanDuiActivityV2 extends BaseActivity {

    private String TAG = "WebActivity";
    private Context context;
    private UserBean user;

    @ViewInject(R.id.webview)
    private WebView mWebview;

    /**
     * Built once when the activity object is created, from whatever App.webAddress holds at that
     * moment.
     */
    private String url = App.webAddress + "myteam";

    /**
     * Written in onPageStarted on the UI thread and read by getUserInfo and goToPage on the
     * JavaScript bridge thread, so it is volatile.
     */
    private volatile String currentPageUrl;
    
    private DialogAlertSimple dialogAlert;
    @Override
    public int setIcon() {
        return 0;
    }

    @Override
    public String setTitle() {
        return "我的团队";
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first; the activity closes only when there is no earlier
        // page.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All clearing happens before destroy(), since the WebView may not be used once destroyed.
        mWebview.clearFormData();
        mWebview.clearHistory();
        mWebview.clearMatches();
        mWebview.destroy();
    }

    @Override
    protected void onOpenActivity(Class pClass, boolean needLogin, int requestCode, Bundle pBundle, String title) {
        // With needLogin, App.checkUserLogin takes over opening pClass; otherwise the screen opens
        // directly through IntentUtil.
        if (needLogin) {
            App.checkUserLogin(this, pClass, pBundle);
            return;
        }
        IntentUtil.getInstance().jumpDetail(this, pClass, pBundle, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //判断控件id是否为返回按钮
        if (id == android.R.id.home) {
            //判断WebView是否有上一步操作
            if (mWebview.canGoBack()) {
                mWebview.goBack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_tuan_dui_v2);
        ViewUtils.inject(this);
        context = this;
        user = App.getUser(this);
        initView();
        initDialog();
        // The dialog can only be dismissed by its button, which leaves this screen.
        if (!App.isUserLogin(context)) {
            dialogAlert.show();
        }
    }

    private void initView() {
        //清理WebView相关缓存数据
        this.deleteDatabase("WebView.db");
        this.deleteDatabase("WebViewCache.db");

        //获得WebSettings 对象
        WebSettings webSettings = mWebview.getSettings();
        //使用js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setTextZoom(100);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);

        // The interface is registered before loadUrl so the first page already sees JSClass. The
        // clients are attached after loadUrl but in the same UI-thread call, before any page
        // callback can run, so onPageStarted still sees the first URL.
        mWebview.addJavascriptInterface(new JSKit(), "JSClass");
        mWebview.loadUrl(url);
        //设置Web视图
        mWebview.setWebViewClient(new myWebViewClient());
        mWebview.setWebChromeClient(new myWebChromeClient());
    }

    private boolean isAppOrigin(String pageUrl) {
        if (pageUrl == null || App.webAddress == null) {
            return false;
        }
        Uri base = Uri.parse(App.webAddress);
        Uri page = Uri.parse(pageUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    private void initDialog() {
        dialogAlert = new DialogAlertSimple(context);
        dialogAlert.setCustomMessage("你还不是合伙人，没有团队。立即成为合伙人，享受团队收益。");
        dialogAlert.setButtonText("立即申请");
        dialogAlert.setTouchOutsideCancelable(false);
        dialogAlert.setBackEnable(false);
        dialogAlert.setWindowListener(new DialogAlertSimple.OnWindowAlertListener() {
            @Override
            public void onButtonClick() {
                // Opens the apply screen through the login check, then closes this one.
                App.checkUserLogin(WodeTuanDuiActivityV2.this,ApplyAgentActivityV2.class,null);
                finish();
            }
        });
    }

    /**
     * Web视图
     */
    private class myWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Uses the loaded page's own title as the screen title.
            setTitle(view.getTitle());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // This is the URL that getUserInfo and goToPage check against the app origin.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class myWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * These methods run on the WebView's JavaScript bridge thread, not the UI thread.
     */
    private final class JSKit {
        @JavascriptInterface
        public String getUserInfo() {
            // Returns a JSON string with userId and userToken, or null when no user was stored at
            // onCreate or the page is off origin.
            if (user != null && isAppOrigin(currentPageUrl)) {
                return "{\"userId\":\"" + user.getId() + "\",\"userToken\":\"" + user.getAccessToken() + "\"}";
            }
            return null;
        }

        @JavascriptInterface
        public void goToPage(String path) {
            // Only a page on App.webAddress's origin opens app screens, as for getUserInfo.
            if (isAppOrigin(currentPageUrl)) {
                startJump(path, true);
            }
        }
    }
}
