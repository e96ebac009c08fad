/*
 * Robolectric tests of the balance, withdrawal, points log and daily sign-in screens, run against
 * the backend that Host sets up and signs in to. The withdrawal flow is driven end to end.
 * chooseAlipay plays the system's part in startActivityForResult: it starts AlipayActivity with
 * the requested intent, then feeds the result code and data back to TiXianActivity. After that the
 * amount is submitted, and the balance screen is paused and resumed so that it reloads. Amounts
 * shown with a yuan sign are turned into whole cents by cents, so balances compare as exact
 * integers.
 */
package com.misanix.xiamen.findcouponsnet;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.activity.AlipayActivity;
import com.misanix.xiamen.findcouponsnet.activity.MoneyDetailActivity;
import com.misanix.xiamen.findcouponsnet.activity.ScoreDetailActivity;
import com.misanix.xiamen.findcouponsnet.activity.SignActivity;
import com.misanix.xiamen.findcouponsnet.activity.TiXianActivity;
import com.misanix.xiamen.findcouponsnet.utils.ContextUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    @Rule
    public final TestRule settle = Host.settle();


    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Strips the yuan sign, multiplies by 100 and rounds. For "0.29" the double product is
     * 28.999999999999996, which Math.round turns into 29, whereas a cast would truncate it to 28.
     */
    private static long cents(String yuanText) {
        return Math.round(Double.parseDouble(yuanText.replace("\u00A5", "")) * 100);
    }

    /** Taps the Alipay row, fills AlipayActivity and hands its answer back, as the system would. */
    private static void chooseAlipay(TiXianActivity tiXian, String name, String account) {
        tiXian.findViewById(R.id.alipay_layout).performClick();
        // Returns the intent that the Alipay row asked to start, together with its request code.
        // The same intent is then used both to start AlipayActivity and to route the reply back.
        ShadowActivity.IntentForResult asked = shadowOf(tiXian).getNextStartedActivityForResult();
        AlipayActivity alipay = Host.start(AlipayActivity.class, asked.intent);
        ((EditText) alipay.findViewById(R.id.xing_ming)).setText(name);
        ((EditText) alipay.findViewById(R.id.zhang_hao)).setText(account);
        alipay.findViewById(R.id.que_ding).performClick();
        // Confirming must finish AlipayActivity, and only then are its result code and data read
        // from its shadow.
        assertTrue(alipay.isFinishing());
        // Delivers the reply to TiXianActivity as though AlipayActivity had returned, which is how
        // the chosen account reaches the withdrawal screen.
        shadowOf(tiXian).receiveResult(asked.intent, shadowOf(alipay).getResultCode(), shadowOf(alipay).getResultIntent());
    }

    @Test
    public void balanceShownAndWithdrawalToAlipayLowersIt() {
        Host.signIn("13800000002", "pass1234");
        // Built with a controller rather than Host.start so that this same instance can later be
        // paused and resumed.
        ActivityController<MoneyDetailActivity> controller = Robolectric.buildActivity(MoneyDetailActivity.class).setup();
        MoneyDetailActivity money = controller.get();
        RecyclerView log = money.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> log.getAdapter().getItemCount() > 0);
        // The balance in cents and the current row count are captured here. The row count lets the
        // later wait notice the reload.
        long before = cents(text(money, R.id.yu_e));
        int rows = log.getAdapter().getItemCount();
        assertTrue(before > 0);

        money.findViewById(R.id.ti_xian).performClick();
        // Host.follow takes the balance screen after the withdraw tap and returns the withdrawal
        // screen, which is used from here on.
        TiXianActivity tiXian = Host.follow(money);
        chooseAlipay(tiXian, "李会员", "member002@example.com");
        assertTrue(text(tiXian, R.id.alipay_account).contains("member002@example.com"));
        ((EditText) tiXian.findViewById(R.id.ti_xian_amount)).setText("0.29");
        tiXian.findViewById(R.id.btn_ti_xian).performClick();
        Host.idleUntil(tiXian::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());

        // The pause and resume cycle is expected to reload the screen. The test waits for the log
        // to gain a row, then requires the balance to be exactly 29 cents lower.
        controller.pause().resume();
        Host.idleUntil(() -> log.getAdapter().getItemCount() > rows);
        assertEquals(before - 29, cents(text(money, R.id.yu_e)));
    }

    @Test
    public void withdrawalNeedsAccountAndAmountWithinBalance() {
        Host.signIn("13800000002", "pass1234");
        TiXianActivity tiXian = Host.start(TiXianActivity.class, null);
        EditText amount = tiXian.findViewById(R.id.ti_xian_amount);
        View submit = tiXian.findViewById(R.id.btn_ti_xian);
        amount.setText("1");
        submit.performClick();
        // Without a chosen account, the submit is refused before the amount matters.
        assertEquals("请先选择支付宝账号", ShadowToast.getTextOfLatestToast());

        chooseAlipay(tiXian, "李会员", "member002@example.com");
        // Each malformed or too-small amount is rejected with the same toast. The toast shadow is
        // reset first so that a toast from the previous round cannot pass the check. The wrong
        // value doubles as the assertion message.
        for (String wrong : new String[]{"", "0", "0.001", "."}) {
            ShadowToast.reset();
            amount.setText(wrong);
            submit.performClick();
            assertEquals(wrong, "请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // An amount above the balance gets past the local checks and is refused by the server. The
        // test therefore waits for a toast to arrive, and the screen must stay open.
        amount.setText("100000");
        submit.performClick();
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("余额不足"));
        assertFalse(tiXian.isFinishing());
    }

    @Test
    public void pointsDetailListsThePartnersPointLog() {
        Host.signIn("13800000001", "pass1234");
        ScoreDetailActivity score = Host.start(ScoreDetailActivity.class, null);
        RecyclerView list = score.findViewById(R.id.recycler_view);
        // At least three entries are expected in the signed-in account's points log. With data
        // present, the list shows and the empty placeholder is hidden.
        Host.idleUntil(() -> list.getAdapter().getItemCount() >= 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, score.findViewById(R.id.no_data_layout).getVisibility());
    }

    @Test
    public void tapSignsInOnceADayAndShowsTheServersDayCount() {
        Host.register("13900013001");
        SignActivity sign = Host.start(SignActivity.class, null);
        // A freshly registered account starts at zero days.
        assertTrue(text(sign, R.id.sign_day_count).startsWith("已连续签到0天"));

        sign.findViewById(R.id.layout_sign).performClick();
        Host.idleUntil(() -> text(sign, R.id.sign_day_count).startsWith("已连续签到1天，再签6天"));
        // After signing, the first day's dot is 15dp wide and the next stays at 12dp. Both sizes
        // are converted to pixels for the activity's density before comparing.
        int big = ContextUtil.dip2px(sign, 15), normal = ContextUtil.dip2px(sign, 12);
        assertEquals(big, sign.findViewById(R.id.dot1).getLayoutParams().width);
        assertEquals(normal, sign.findViewById(R.id.dot2).getLayoutParams().width);

        // a second tap the same day is refused by the server and the count stays
        sign.findViewById(R.id.layout_sign).performClick();
        Host.idleUntil(() -> "签到失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(sign, R.id.sign_day_count).startsWith("已连续签到1天"));
        // the count is the user's when the screen opens again
        assertTrue(text(Host.start(SignActivity.class, null), R.id.sign_day_count).startsWith("已连续签到1天"));
    }
}
