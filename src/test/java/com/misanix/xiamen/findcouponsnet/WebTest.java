/*
 * Drives WebActivity's JavaScript bridge the way a page script would. page() starts the activity
 * with a url extra and replays onPageStarted on the shadow WebView. js() looks up a bridge method
 * by name and calls it reflectively with String arguments. The tests cover what the bridge gives
 * the app's own pages versus another site, guest gating to login, a weixin pay link on a device
 * without that app, and the share dialog for links and pictures.
 */
package com.misanix.xiamen.findcouponsnet;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.misanix.xiamen.findcouponsnet.activity.HelpActivity;
import com.misanix.xiamen.findcouponsnet.activity.LoginActivity;
import com.misanix.xiamen.findcouponsnet.activity.MessageActivity;
import com.misanix.xiamen.findcouponsnet.activity.WebActivity;
import com.misanix.xiamen.findcouponsnet.widget.DialogShare;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    @Rule
    public final TestRule settle = Host.settle();


    private static WebActivity page(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", url);
        WebActivity page = Host.start(WebActivity.class, intent);
        WebView web = page.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null); // as the WebView does on loading
        return page;
    }

    /** Calls a method of the JS bridge the page registered, as the page's script would. */
    private static Object js(WebActivity page, String name, String... args) throws Exception {
        WebView web = page.findViewById(R.id.webview);
        Object kit = shadowOf(web).getJavascriptInterface("JSClass");
        // Every argument is a String, so the lookup signature is that many String parameters. A
        // bridge method taking other parameter types would not be found, and getMethod would throw
        // NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = kit.getClass().getMethod(name, types);
        // This lets the reflective call succeed even when the bridge object's class itself is not
        // public.
        m.setAccessible(true);
        return m.invoke(kit, (Object[]) args);
    }

    @Test
    public void pageLoadsAndItsScriptGetsTheUserAndOpensPages() throws Exception {
        // Signing in first gives the bridge a user to return. 1002 below is the id this member
        // gets.
        Host.signIn("13800000002", "pass1234");
        WebActivity page = page(App.webAddress + "weal_1");
        assertEquals(App.webAddress + "weal_1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        String info = (String) js(page, "getUserInfo");
        // Only the start of the JSON is compared, because the token part changes with every
        // sign-in.
        assertTrue(info, info.startsWith("{\"userId\":\"1002\",\"userToken\":\""));

        js(page, "goToPage", "Native/Message");
        assertEquals(MessageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A full URL on the app's web address is opened as a new WebActivity carrying it in the
        // url extra, not loaded in place.
        js(page, "goToPage", App.webAddress + "fresh/index");
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(App.webAddress + "fresh/index", web.getStringExtra("url"));

        // The JD link leaves the app as an ACTION_VIEW intent whose data is exactly the given URL.
        js(page, "openJDUrl", "https://item.m.jd.com/product/100.html");
        Intent jd = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jd.getAction());
        assertEquals(Uri.parse("https://item.m.jd.com/product/100.html"), jd.getData());

        // a link followed to another site: its script gets neither the user nor app screens
        WebView view = page.findViewById(R.id.webview);
        // Replaying onPageStarted with a foreign URL is all it takes to change what the bridge
        // answers below; no real page load happens.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://example.com/", null);
        assertNull(js(page, "getUserInfo"));
        js(page, "goToPage", "Native/Message");
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aPayPageHandingOverToWeixinWhereItIsNotInstalledSaysSo() {
        Host.backend();
        WebActivity page = page(App.webAddress + "weal_1");
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents
        // that no installed activity handles. That is how the test gets a device where the weixin
        // app is missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView web = page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("您的手机没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestGetsNoUserAndIsGatedToLogin() throws Exception {
        Host.backend();
        WebActivity page = page(App.webAddress + "weal_1");
        // A guest has no user to hand to the page script.
        assertNull(js(page, "getUserInfo"));
        js(page, "goToPage", "Native/Help");
        // Help needs no login, so it opens directly. Message does need login, so LoginActivity
        // opens instead, carrying the wanted class in jumpClass for after login.
        assertEquals(HelpActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        js(page, "goToPage", "Native/Message");
        Intent gate = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(MessageActivity.class, gate.getSerializableExtra("jumpClass"));
    }

    @Test
    public void sharingALinkOrAPictureGoesThroughTheShareDialog() throws Exception {
        Host.backend();
        WebActivity page = page(App.webAddress + "weal_1");
        // The four strings are passed in the order the bridge method declares its parameters. The
        // picture URL is one the backend serves under img/.
        js(page, "shareJDUrl", "https://item.m.jd.com/product/100.html", "京东好物", "好价", App.apiAddress + "img/jd_100.png");
        DialogShare dialog = (DialogShare) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.share_wechat).performClick();
        // Sharing to the wechat target ends in a failure toast in this environment. The test only
        // requires that toast to begin with the failure text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));

        String picture = App.apiAddress + "img/share_200x200.png";
        js(page, "shareImage", picture, "送你一张图");
        dialog = (DialogShare) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.share_moment).performClick();
        Intent[] chooser = new Intent[1];
        // The moment share does not start the chooser synchronously on click, so it is waited for.
        // The array carries the consumed intent out of the lambda.
        Host.idleUntil(() -> (chooser[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT. That intent is
        // ACTION_SEND_MULTIPLE, carrying the text and a list of file streams.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("送你一张图", send.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // A non-empty first file shows the picture was actually fetched and written to disk, not
        // just referenced.
        assertTrue(new File(files.get(0).getPath()).length() > 0);
    }
}
