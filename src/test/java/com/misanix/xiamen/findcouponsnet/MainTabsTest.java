package com.misanix.xiamen.findcouponsnet;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.activity.BenefitActivityV1;
import com.misanix.xiamen.findcouponsnet.activity.CompanyActivity;
import com.misanix.xiamen.findcouponsnet.activity.DuiHuanDingDanActivity;
import com.misanix.xiamen.findcouponsnet.activity.HelpActivity;
import com.misanix.xiamen.findcouponsnet.activity.LoginActivity;
import com.misanix.xiamen.findcouponsnet.activity.MainActivity;
import com.misanix.xiamen.findcouponsnet.activity.MessageActivity;
import com.misanix.xiamen.findcouponsnet.activity.MoneyDetailActivity;
import com.misanix.xiamen.findcouponsnet.activity.QueryOrderActivity;
import com.misanix.xiamen.findcouponsnet.activity.ReportAdviceActivity;
import com.misanix.xiamen.findcouponsnet.activity.ScoreDetailActivity;
import com.misanix.xiamen.findcouponsnet.activity.SettingActivity;
import com.misanix.xiamen.findcouponsnet.activity.ShareImageActivityV2;
import com.misanix.xiamen.findcouponsnet.activity.ShouCangJiaActivity;
import com.misanix.xiamen.findcouponsnet.activity.SignActivity;
import com.misanix.xiamen.findcouponsnet.activity.TaoYouActivity;
import com.misanix.xiamen.findcouponsnet.activity.TaoYouDingDanActivity;
import com.misanix.xiamen.findcouponsnet.activity.WodeDingDanActivity;
import com.misanix.xiamen.findcouponsnet.activity.WodeTuanDuiActivityV1;
import com.misanix.xiamen.findcouponsnet.fragment.FuliFragment;
import com.misanix.xiamen.findcouponsnet.fragment.MainFragment;
import com.misanix.xiamen.findcouponsnet.fragment.MineFragment;
import com.misanix.xiamen.findcouponsnet.fragment.QuanFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    @Rule
    public final TestRule settle = Host.settle();


    /**
     * Several fragments can sit in frame_layout at once, and the shown tab is the one not hidden;
     * it returns null when all are hidden and fails if two are visible.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.frame_layout && !f.isHidden()) {
                assertNull("two tabs shown at once", visible);
                visible = f;
            }
        }
        return visible;
    }

    private static Fragment tab(MainActivity main, int radio) {
        main.findViewById(radio).performClick();
        // The idle runs the fragment change the click committed before shown() reads the
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(main);
    }

    private static MainActivity main(String device) {
        Host.device(device);
        MainActivity main = (MainActivity) Host.launch();
        // launch() returns once the first replies are handled, but the home fragment may only
        // become visible later, so the helper waits for it.
        Host.idleUntil(() -> shown(main) instanceof MainFragment);
        return main;
    }

    @Test
    public void eachTabShowsItsPage() {
        MainActivity main = main("tabs-device-1");
        Fragment fuli = tab(main, R.id.main_tab_radio_2);
        assertTrue(fuli instanceof FuliFragment);
        WebView web = fuli.getView().findViewById(R.id.webview);
        assertEquals(App.webAddress + "weal_1", shadowOf(web).getLastLoadedUrl());
        assertTrue(tab(main, R.id.main_tab_radio_3) instanceof QuanFragment);
        assertTrue(tab(main, R.id.main_tab_radio_4) instanceof MineFragment);
        assertTrue(tab(main, R.id.main_tab_radio_1) instanceof MainFragment);
        // Coming back to radio 2 after the other tabs checks that the welfare fragment is shown
        // again.
        assertTrue(tab(main, R.id.main_tab_radio_2) instanceof FuliFragment);
    }

    @Test
    public void welfarePageGetsTheUserOnlyOnTheAppsOwnPages() throws Exception {
        Host.backend();
        // Signing in before the launch means the stored user is already there when the welfare
        // page asks for it.
        Host.signIn("13800000002", "pass1234");
        MainActivity main = main("tabs-device-2");
        WebView web = tab(main, R.id.main_tab_radio_2).getView().findViewById(R.id.webview);
        // The interface is fetched by the name it was registered under, and its methods are
        // reached only by reflection here.
        Object kit = shadowOf(web).getJavascriptInterface("JSClass");
        Method getUserInfo = kit.getClass().getMethod("getUserInfo");
        // setAccessible lets the reflective call through even if the interface class is not
        // public.
        getUserInfo.setAccessible(true);

        // Calling onPageStarted by hand sets the page the client treats as current, and the
        // interface answers according to that URL.
        shadowOf(web).getWebViewClient().onPageStarted(web, App.webAddress + "weal_1", null);
        String info = (String) getUserInfo.invoke(kit);
        // On the app's own page the user info is JSON that includes the signed-in user's id.
        assertTrue(info, info.contains("\"userId\":\"1002\""));
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.com/weal_1", null);
        // With another site's page current, getUserInfo returns null.
        assertNull(getUserInfo.invoke(kit));

        // the page's own 返回首页 link switches to the home tab in place; another site's does nothing
        Method goToPage = kit.getClass().getMethod("goToPage", String.class);
        goToPage.setAccessible(true);
        // This first call happens while example.com is still the current page, so the tab must not
        // change.
        goToPage.invoke(kit, "Native/Home");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof FuliFragment);
        shadowOf(web).getWebViewClient().onPageStarted(web, App.webAddress + "weal_1", null);
        goToPage.invoke(kit, "Native/Home");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof MainFragment);
        // The switch to home happens inside MainActivity, and no new activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mineEntriesOpenTheirScreensAndGateGuests() {
        MainActivity main = main("tabs-device-3");
        assertTrue(tab(main, R.id.main_tab_radio_4) instanceof MineFragment);

        // a guest: a free entry opens, one that needs login goes to LoginActivity first
        main.findViewById(R.id.mine_help).performClick();
        // A row that needs no login starts its screen directly, even for a guest.
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.mine_message).performClick();
        // A gated row starts LoginActivity instead, carrying the screen it was meant to open in
        // jumpClass.
        Intent gate = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(MessageActivity.class, gate.getSerializableExtra("jumpClass"));

        // The sign-in happens after the fragment was built, so the rows must check login state
        // when they are clicked.
        Host.signIn("13800000002", "pass1234");
        // rows and screens are parallel arrays, where rows[i] must open screens[i]; keep them the
        // same length and order.
        int[] rows = {R.id.mine_ding_dan, R.id.mine_tao_you_ding_dan, R.id.mine_shou_cang_jia, R.id.mine_message,
                R.id.mine_sign, R.id.mine_score, R.id.mine_dui_huan_ding_dan, R.id.mine_money, R.id.mine_benefit,
                R.id.mine_team, R.id.mine_invite, R.id.mine_tao_you, R.id.mine_query_order, R.id.mine_report_advice,
                R.id.mine_help, R.id.mine_setting, R.id.mine_company};
        Class<?>[] screens = {WodeDingDanActivity.class, TaoYouDingDanActivity.class, ShouCangJiaActivity.class,
                MessageActivity.class, SignActivity.class, ScoreDetailActivity.class, DuiHuanDingDanActivity.class,
                MoneyDetailActivity.class, BenefitActivityV1.class, WodeTuanDuiActivityV1.class,
                ShareImageActivityV2.class, TaoYouActivity.class, QueryOrderActivity.class,
                ReportAdviceActivity.class, HelpActivity.class, SettingActivity.class, CompanyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the activity its
            // own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // back on the tab, the logged-in user's phone replaces the login prompt
        tab(main, R.id.main_tab_radio_1);
        tab(main, R.id.main_tab_radio_4);
        // The header shows the signed-in phone number in place of the login prompt.
        assertEquals("13800000002", ((TextView) main.findViewById(R.id.mine_user_name)).getText().toString());
    }
}
