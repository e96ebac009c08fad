/*
 * Hosts a WebView page at App.webAddress plus "privilege" and exposes a JavaScript bridge named
 * JSClass to it. onPageStarted records each loading URL in currentPageUrl, which is volatile
 * because bridge calls arrive on a thread other than the UI thread. isAppPage compares that URL's
 * scheme, host and port with App.webAddress, so getUserInfo and goToPage answer only while a page
 * of that origin is loaded. getUserInfo returns the user id and token as a JSON string, goToPage
 * asks the base class to open a screen, and payOrder stores the trade number and starts an Alipay
 * payment. Back presses and the toolbar home button walk the WebView history before leaving.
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
import com.misanix.xiamen.findcouponsnet.utils.PayUtil;

/**
 * 申请成为代理
 */
public class ApplyAgentActivityV2 extends BaseActivity {

    private String TAG = "WebActivity";
    private Context context;
    @ViewInject(R.id.webview)
    private WebView mWebview;
    /**
     * Built when the instance is created, so App.webAddress must already be set by then.
     */
    private String url = App.webAddress + "privilege";
    private UserBean user;
    private String zfbOutTradeNo;
    private volatile String currentPageUrl;

    @Override
    public int setIcon() {
        return 0;
    }

    @Override
    public String setTitle() {
        return "会员特权";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_agent_v2);
        ViewUtils.inject(this);
        context = this;
        user = App.getUser(ApplyAgentActivityV2.this);
        initView();
    }

    private void initView() {
        // Deletes the WebView databases by name and, together with LOAD_NO_CACHE below, makes the
        // page load fresh each time.
        deleteDatabase("WebView.db");
        deleteDatabase("WebViewCache.db");
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setTextZoom(100);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Registered before loadUrl, so the first page can already call JSClass.
        mWebview.addJavascriptInterface(new JSKit(), "JSClass");

        mWebview.loadUrl(url);
        mWebview.setWebViewClient(new myWebViewClient());
        mWebview.setWebChromeClient(new myWebChromeClient());
    }

    @Override
    protected void onOpenActivity(Class clas, boolean isLogin, int flag, Bundle bundle, String key) {
        if (isLogin) {
            App.checkUserLogin(ApplyAgentActivityV2.this, clas, bundle);
        } else {
            IntentUtil.getInstance().jumpDetail(ApplyAgentActivityV2.this, clas, bundle, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Home first steps back in the page history; only with no history left does it fall
            // through to the base class, which calls onBackPressed.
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
        mWebview.clearFormData();
        mWebview.clearHistory();
        mWebview.clearMatches();
    }

    /**
     * Scheme and host are compared case-insensitively and the port exactly; Uri.getPort gives -1
     * when no port is written, so a base without a port matches pages that also omit it but not
     * one naming port 8443. A null page URL or an unset App.webAddress gives false.
     */
    private boolean isAppPage(String pageUrl) {
        if (pageUrl == null || App.webAddress == null) {
            return false;
        }
        Uri base = Uri.parse(App.webAddress);
        Uri page = Uri.parse(pageUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    private final class JSKit {

        @JavascriptInterface
        public String getUserInfo() {
            // Returns null rather than an empty object when there is no user or the current page
            // is off-origin.
            if (user == null || !isAppPage(currentPageUrl)) {
                return null;
            }
            // Built by string concatenation; for example id 42 and token abc give
            // {"userId":"42","userToken":"abc"}.
            String result = "{\"userId\":\"" + user.getId() + "\",\"userToken\":\"" + user.getAccessToken() + "\"}";
            return result;
        }

        @JavascriptInterface
        public void goToPage(String pageName) {
            // Only a page on App.webAddress's origin opens app screens, as for getUserInfo.
            if (isAppPage(currentPageUrl)) {
                startJump(pageName, true);
            }
        }

        @JavascriptInterface
        public void payOrder(String zfbOrder, String outTradeNo) {
            // Keeps the trade number in a field, then starts the Alipay payment with the zfbOrder
            // string.
            zfbOutTradeNo = outTradeNo;
            PayUtil.payByAlipay(ApplyAgentActivityV2.this, zfbOrder);
        }

    }

    private class myWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    private class myWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Replaces the fixed title from setTitle() with the loaded page's own title each time
            // a page finishes.
            setTitle(view.getTitle());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Set before calling super, so the bridge checks see the new URL as soon as loading
            // starts.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
