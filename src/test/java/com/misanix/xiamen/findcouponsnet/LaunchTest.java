/*
 * Checks a cold start from end to end. With a device id set, launch() goes from the launcher
 * activity to MainActivity and the first-run value in app_data is set. A guest user and the profit
 * rates then arrive without a login, the home tab is checked, and its goods list fills from the
 * backend. A second launch in the same test must again reach MainActivity.
 */
package com.misanix.xiamen.findcouponsnet;

import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.misanix.xiamen.findcouponsnet.activity.MainActivity;
import com.misanix.xiamen.findcouponsnet.utils.SPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final TestRule settle = Host.settle();


    @Test
    public void splashOpensMainScreenWithGuestAndHomeGoods() {
        Host.device("launch-device-1");
        MainActivity main = (MainActivity) Host.launch();
        // The value 10 under isFirst in app_data is what the second launch below finds already
        // set.
        assertEquals(10, SPUtil.getInt(main, "app_data", "isFirst"));

        // Both values arrive after launch() returns, so the test waits for them rather than
        // asserting at once.
        Host.idleUntil(() -> App.profitRateBean != null && App.getUser(main) != null);
        assertFalse(App.isUserLogin(main));
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_radio_1)).isChecked());

        RecyclerView goods = main.findViewById(R.id.recycler_view);
        assertNotNull(goods);
        // The adapter may be set and filled after launch, so the test waits for at least one item.
        Host.idleUntil(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);

        // a second start skips the first-run branch and still reaches the main screen
        assertTrue(Host.launch() instanceof MainActivity);
    }
}
