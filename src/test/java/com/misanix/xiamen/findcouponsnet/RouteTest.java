/*
 * Checks how route strings such as Native/Event/801/a turn into screen starts. One test clicks the
 * home banners and a home button; the other calls the startJump method of both BaseFragment and
 * BaseParentActivity through reflection, holding both to the same cases. The route is split on
 * slashes and the part count decides what travels: four parts pass apiCode and attr1, six or more
 * pass apiCode alone, and unknown screens raise a toast whose text depends on the count. Routes to
 * main tabs switch the tab in place, and a login-gated screen goes through LoginActivity for a
 * guest.
 */
package com.misanix.xiamen.findcouponsnet;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.misanix.xiamen.findcouponsnet.activity.BaseParentActivity;
import com.misanix.xiamen.findcouponsnet.activity.DetailActivity;
import com.misanix.xiamen.findcouponsnet.activity.EventActivity;
import com.misanix.xiamen.findcouponsnet.activity.LoginActivity;
import com.misanix.xiamen.findcouponsnet.activity.MainActivity;
import com.misanix.xiamen.findcouponsnet.activity.SignActivity;
import com.misanix.xiamen.findcouponsnet.activity.WebActivity;
import com.misanix.xiamen.findcouponsnet.fragment.BaseFragment;
import com.misanix.xiamen.findcouponsnet.fragment.MainFragment;
import com.misanix.xiamen.findcouponsnet.fragment.QuanFragment;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    @Rule
    public final TestRule settle = Host.settle();


    @Test
    public void bannersAndButtonsOpenTheirRoutes() {
        Host.device("route-device-1");
        MainActivity main = (MainActivity) Host.launch();
        // The Banner's first child is its ViewPager; banners are clicked through the pager's child
        // views.
        ViewPager pages = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        // Waits until all three banners are in the pager's adapter.
        Host.idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        // Selecting item 1 without animation, then waiting for three children, attaches all three
        // page views, so children 0, 1 and 2 are clicked as the three banners.
        pages.setCurrentItem(1, false);
        Host.idleUntil(() -> pages.getChildCount() == 3);

        pages.getChildAt(0).performClick();
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        // The event banner carries apiCode 801 as a string.
        assertEquals("801", event.getStringExtra("apiCode"));
        pages.getChildAt(1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // This banner's target is a path under App.apiAddress, opened in WebActivity.
        assertEquals(App.apiAddress + "h5/fresh/index", web.getStringExtra("url"));
        pages.getChildAt(2).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail banner passes apiCode, attr1 and attr2, all as strings.
        assertEquals("9005", detail.getStringExtra("apiCode"));
        assertEquals("1", detail.getStringExtra("attr1"));
        assertEquals("0", detail.getStringExtra("attr2"));

        // 签到 needs a login by the route table: a guest is asked to log in first
        main.findViewById(R.id.main_button_1).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(SignActivity.class, login.getSerializableExtra("jumpClass"));
    }

    @Test
    public void routesByPartCount() throws Exception {
        Host.device("route-device-2");
        MainActivity main = (MainActivity) Host.launch();
        // Stays null if no MainFragment is attached, and the reflective calls below would then
        // fail.
        MainFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) home = (MainFragment) f;
        }
        // getDeclaredMethod needs the exact parameter types, String and boolean; setAccessible
        // lets a non-public method be invoked.
        Method fromFragment = BaseFragment.class.getDeclaredMethod("startJump", String.class, boolean.class);
        fromFragment.setAccessible(true);
        Method fromActivity = BaseParentActivity.class.getDeclaredMethod("startJump", String.class, boolean.class);
        fromActivity.setAccessible(true);

        // Each row is the method, the object to call it on and the boolean argument, so the same
        // cases run from the home fragment and from the main screen.
        for (Object[] jump : new Object[][]{{fromFragment, home, true}, {fromActivity, main, false}}) {
            Method m = (Method) jump[0];
            // six or more parts pass apiCode only
            m.invoke(jump[1], "Native/Event/801/a/b/c", jump[2]);
            Intent six = shadowOf(main).getNextStartedActivity();
            assertEquals(EventActivity.class.getName(), six.getComponent().getClassName());
            assertEquals("801", six.getStringExtra("apiCode"));
            assertFalse(six.hasExtra("attr1"));
            // four parts pass apiCode and attr1; with an unknown code the route is incomplete
            ShadowToast.reset();
            m.invoke(jump[1], "Native/Event/801/a", jump[2]);
            assertEquals("a", shadowOf(main).getNextStartedActivity().getStringExtra("attr1"));
            assertEquals(0, ShadowToast.shownToastCount());
            // Four parts naming an unknown screen give the incomplete-configuration toast; the
            // two-part Native/Nope next gives the configuration-error toast.
            m.invoke(jump[1], "Native/Nope/1/2", jump[2]);
            assertEquals("服务器路径配置不完整", ShadowToast.getTextOfLatestToast());
            m.invoke(jump[1], "Native/Nope", jump[2]);
            assertEquals("服务器路径配置错误", ShadowToast.getTextOfLatestToast());
            m.invoke(jump[1], "Native/ShoppingCart/1", jump[2]);
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        // a logged-in user goes straight to a login-gated screen
        Host.signIn("13800000001", "pass1234");
        // Signed in, Native/Sign opens SignActivity without the login step seen in the first test.
        fromActivity.invoke(main, "Native/Sign", false);
        assertEquals(SignActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // a main-screen route switches the tab
        fromFragment.invoke(home, "Native/Quan", true);
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_radio_3)).isChecked());
        // and so does one from the 搜券 tab, without a second main screen
        Host.quiet();
        Fragment quan = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuanFragment) quan = f;
        }
        fromFragment.invoke(quan, "Native/Home", true);
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_radio_1)).isChecked());
        // No started activity shows the tab was switched inside the existing main screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
