/*
 * Shows the page App.webAddress + "weal_1" in a WebView with JavaScript and DOM storage on, and
 * exposes a "JSClass" bridge. onPageStarted stores each page's URL, and the bridge checks it so
 * that only pages on App.webAddress's scheme, host and port can read the user id and token or
 * request in-app jumps. Bridge jumps go through startJump with isOpenActivity true and end in the
 * onOpenActivity override here. That override switches the main tab through the listener when the
 * path's tag is "MainActivity", and otherwise starts the activity. onPageFinished copies each page
 * title into the fragment title.
 */
package com.misanix.xiamen.findcouponsnet.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.misanix.xiamen.findcouponsnet.callback.OnChangeTabListener;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;

public class FuliFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.webview)
	private WebView mWebview;

	/**
	 * Read once when the view is built, so a later login or logout is not seen by the bridge.
	 */
	private UserBean user;
	private View view;
	private Context context;
	private OnChangeTabListener onChangeTabListener;
	/**
	 * Built when the fragment object is constructed, from App.webAddress at that moment.
	 */
	private String url=App.webAddress+"weal_1";
	private volatile String currentPageUrl;
	public static FuliFragment newInstance() {
		FuliFragment fragment = new FuliFragment();
		return fragment;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fu_li, container, false);
		ViewUtils.inject(this, view);
		context = getContext();
		user = App.getUser(context);
		initView();
		return view;
	}

	/**
	 * Without a listener, MainActivity-tagged jumps fall through to starting the activity.
	 */
	public void setOnChangeTabListener(OnChangeTabListener onChangeTabListener) {
		this.onChangeTabListener = onChangeTabListener;
	}

	private void initView() {
        // Deletes the WebView database files each time the view is built, before any settings are
        // applied.
        this.getActivity().deleteDatabase("WebView.db");
        this.getActivity().deleteDatabase("WebViewCache.db");
		WebSettings webSettings = mWebview.getSettings();

		// 需要在webView中的javascript中跟开启
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setTextZoom(100);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		// 注册公共JS接口
		mWebview.addJavascriptInterface(new JSKit(), "JSClass");
		mWebview.loadUrl(url);
		mWebview.setWebViewClient(new myWebViewClient());
		mWebview.setWebChromeClient(new myWebChromeClient());
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click falls to default and does nothing.
		switch (v.getId()) {
			default:
				break;
		}
	}


    private final class JSKit {
		@JavascriptInterface
		public String getUserInfo() {
			// For example, with id 7 and token abc this returns {"userId":"7","userToken":"abc"}.
			// It returns null when logged out or when the page is on another origin.
			if (user != null && isAppPage(currentPageUrl)) {
				return "{\"userId\":\"" + user.getId() + "\",\"userToken\":\"" + user.getAccessToken() + "\"}";
			}
			return null;
		}

		@JavascriptInterface
		public void goToPage(String path) {
			// Passing true sends the jump through onOpenActivity below, so tab switching can
			// replace starting an activity. Only a page on App.webAddress's origin opens app screens,
			// as for getUserInfo.
			if (isAppPage(currentPageUrl)) {
				startJump(path, true);
			}
		}
    }

	private static boolean isAppPage(String pageUrl) {
		if (pageUrl == null || App.webAddress == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri base = Uri.parse(App.webAddress);
		return page.getHost() != null
				&& page.getHost().equalsIgnoreCase(base.getHost())
				&& TextUtils.equals(page.getScheme(), base.getScheme())
				&& page.getPort() == base.getPort();
	}

	private class myWebViewClient extends WebViewClient {


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Defers to the default, which returns false and lets the WebView load the URL itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A page without a title sets an empty or null title, which getTitle turns into "".
			setTitle(view.getTitle());
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// This runs at the start of every navigation, redirects included. The URL is recorded
			// before the new page's script can reach getUserInfo or goToPage.
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * WebChromeClient消息监听处理
	 *
	 */
	private class myWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	protected void onOpenActivity(Class<?> clazz, boolean needLogin, int index, Bundle bundle, String tag) {
		// index is the PathBean index taken from the jump path.
		if(tag.equals("MainActivity") && onChangeTabListener!=null){
			onChangeTabListener.onChangeTab(index);
		}else {
			if (needLogin) {
				App.checkUserLogin(getActivity(), clazz, bundle);
			} else {
				IntentUtil.getInstance().jumpDetail(getActivity(), clazz, bundle, false);
			}
		}
	}
}
