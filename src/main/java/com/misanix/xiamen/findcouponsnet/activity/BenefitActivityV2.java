/*
 * Shows the partner earnings web page (App.webAddress + "report") in a WebView, and puts up a
 * dialog that cannot be dismissed when no user is logged in. The dialog's button sends the user to
 * the partner application screen and closes this one. The page's scripts reach the app through the
 * JSClass bridge: getUserInfo hands out the user's id and token, and goToPage opens app screens.
 * Both act only while the page last started in the WebView is on App.webAddress's origin, which
 * onPageStarted records in pageUrl and isAppPage checks. Back and the home button step through the
 * WebView's history before leaving.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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

/**
 * 加载WebView
 */
public class BenefitActivityV2 extends BaseActivity implements View.OnClickListener {
    private String TAG = "BenefitActivityV2";
    private Context context;
    private DialogAlertSimple dialogAlert;
    @ViewInject(R.id.webview)
    private WebView mWebview;
    private String url = App.webAddress + "report";
    private UserBean user;
    /**
     * Written on the UI thread by onPageStarted and read by the JavaScript bridge methods, which
     * WebView calls on a background thread. volatile makes the newest URL visible to that thread.
     */
    private volatile String pageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_v2);
        ViewUtils.inject(this);
        context = this;
        user = App.getUser(this);
        initView();
        initDialog();
        // With the back key and outside touches disabled in initDialog, a logged-out user can only
        // leave through the dialog's button.
        if (!App.isUserLogin(context)){
            dialogAlert.show();
        }
    }

    private void initView() {
        // Deletes any WebView database files by these names before the first load, so no stored
        // WebView data from an earlier run is used.
        deleteDatabase("WebView.db");
        deleteDatabase("WebViewCache.db");
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setTextZoom(100);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//自适应屏幕
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setDomStorageEnabled(true);//开启DOM storage API 功能
//      open js,js interface
        mWebview.addJavascriptInterface(new JSKit(), "JSClass");

        mWebview.loadUrl(url);
        mWebview.setWebViewClient(new myWebViewClient());
        mWebview.setWebChromeClient(new myWebChromeClient());
    }
    private void initDialog() {
        dialogAlert = new DialogAlertSimple(context);
        dialogAlert.setCustomMessage("你还不是合伙人，没有收益。立即成为合伙人，享受收益权限。");
        dialogAlert.setButtonText("立即申请");
        dialogAlert.setTouchOutsideCancelable(false);
        dialogAlert.setBackEnable(false);
        dialogAlert.setWindowListener(new DialogAlertSimple.OnWindowAlertListener() {

            @Override
            public void onButtonClick() {
                // checkUserLogin receives the target screen; finish() then closes this page so the
                // user does not return to the blocking dialog.
                App.checkUserLogin(BenefitActivityV2.this,ApplyAgentActivityV2.class,null);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onOpenActivity(Class clazz, boolean login, int code, Bundle bundle, String tag) {
        if (login) {
            App.checkUserLogin(this,clazz,bundle);
        } else {
            IntentUtil.getInstance().jumpDetail(this,clazz,bundle,false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button steps back through page history only while there is history; otherwise
        // the base class handles it, as for a first page.
        if(item.getItemId() == android.R.id.home && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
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

    private class myWebViewClient extends WebViewClient{

        public myWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each page finishes loading, the page's document title replaces the action bar
            // title.
            setTitle(view.getTitle());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded when a navigation starts, before the new page's scripts can run, so bridge
            // calls check the page that is actually loading.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }
    }

    private class myWebChromeClient extends WebChromeClient {

        public myWebChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears saved form data, navigation history and find-in-page matches from the WebView as
        // the screen is destroyed.
        super.onDestroy();
        // 清除表单数据
        mWebview.clearFormData();
        mWebview.clearHistory();
        mWebview.clearMatches();
    }

    /**
     * 定义特殊 java 类,与JS互调
     */
    private final class JSKit {

        @JavascriptInterface
        public String getUserInfo() {
            // user is read once in onCreate, so a login made after this screen opened is not seen
            // here. Without a user, or off the app's origin, the page gets null.
            if (user != null && isAppPage(pageUrl)) {
                // For example, id 42 and token abc produce {"userId":"42","userToken":"abc"}.
                String result = "{\"userId\":\"" + user.getId() + "\",\"userToken\":\"" + user.getAccessToken() + "\"}";
                return result;
            }
            return null;
        }

        @JavascriptInterface
        public void goToPage(String path) {
            // Only a page on App.webAddress's origin opens app screens, as for getUserInfo.
            if (isAppPage(pageUrl)) {
                startJump(path,true);
            }
        }
    }

    /**
     * True for a page on App.webAddress's scheme, host and port. WebActivity's bridge uses it too.
     */
    static boolean isAppPage(String pageUrl) {
        // A page that has not started loading, or an unset base address, never counts as an app
        // page.
        if (pageUrl == null || App.webAddress == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(App.webAddress);
        // The scheme and host match without regard to case. getPort() is -1 when the URL has no
        // port, so an https page with an explicit port 443 does not match a base that leaves the
        // port out.
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    @Override
    public String setTitle() {
        return "收益中心";
    }

    @Override
    public int setIcon() {
        return 0;
    }
}
