/*
 * Walks the account screens against the backend. The flows covered are guest login on a new device
 * and the later channel report, phone login, SMS registration with an invite code, password reset,
 * partner login to a chosen server, logout, and the login gate in front of a screen that needs it.
 * Helpers type into and click views by id. toastAfter clears Robolectric's toast record before
 * each click, and nextStarted waits with a peek and then consumes the started intent.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.Host;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final TestRule settle = Host.settle();


    private static final String MEMBER = "13800000002";
    private static final String PASSWORD = "pass1234";

    private static String freshPhone() {
        // "1391" plus seven zero-padded digits gives an 11-digit number starting with 1, e.g.
        // nextInt 42 gives 13910000042. The draw is random, so an unregistered number is likely
        // but not certain.
        return "1391" + String.format("%07d", new Random().nextInt(10000000));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks and waits for the toast the screen shows. */
    private static String toastAfter(Activity a, int id) {
        // Without this reset, a toast from an earlier click would satisfy the wait at once and its
        // old text would be returned.
        ShadowToast.reset();
        click(a, id);
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent nextStarted(Activity a) {
        // peek leaves the intent queued so the condition can be checked repeatedly. get then
        // consumes it, so the next check starts from an empty queue.
        Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void newDeviceLogsInAsGuestThenReportsChannel() {
        // A device name with the current nanosecond count has not been seen before, so the start
        // has no stored user and takes the guest path.
        Host.device("account-guest-" + System.nanoTime());
        MainActivity main = (MainActivity) Host.launch();
        // The guest user is stored only after the guest-login reply arrives, so the test waits for
        // it.
        Host.idleUntil(() -> App.getUser(main) != null);
        UserBean guest = App.getUser(main);
        assertFalse(App.isUserLogin(main));
        assertFalse(App.isReportChannel(main));

        // the next start has a stored user and reports the install channel once
        MainActivity again = (MainActivity) Host.launch();
        Host.idleUntil(() -> App.isReportChannel(again));
        // The same id proves the second start reused the stored guest instead of creating another
        // one.
        assertEquals(guest.getId(), App.getUser(again).getId());
    }

    @Test
    public void loginChecksInputThenServerReplyThenOpensMain() {
        Host.backend();
        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        // Seven digits fail the phone check. In the next step a space-only password fails the
        // password check. Both toasts come from input checks on the screen.
        type(login, R.id.login_phone_number, "1380000");
        type(login, R.id.login_password, PASSWORD);
        assertEquals("请输入合法的电话号码", toastAfter(login, R.id.btn_login));
        type(login, R.id.login_phone_number, MEMBER);
        type(login, R.id.login_password, " ");
        assertEquals("请输入密码", toastAfter(login, R.id.btn_login));

        // the failure envelope's message reaches the screen, and nothing is stored
        type(login, R.id.login_password, "wrong-pass");
        assertEquals("手机号或密码错误", toastAfter(login, R.id.btn_login));
        assertNull(App.getUser(login));
        assertFalse(App.isUserLogin(login));

        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.btn_login);
        // nextStarted waits for the MainActivity start that follows a successful reply. The stored
        // user is read only after that, once it is in place.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        UserBean user = App.getUser(login);
        // 1002 is the id the backend has for this member's phone number.
        assertEquals(1002, user.getId());
        assertEquals(MEMBER, user.getPhoneNumber());
        assertFalse(user.getAccessToken().isEmpty());
        assertTrue(App.isUserLogin(login));
        // After opening main, the login activity also finishes itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithSmsCodeAndInviteCode() {
        Host.device("account-register");
        Host.backend();
        String phone = freshPhone();
        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        click(login, R.id.text_register);
        // Tapping the register text shows the register form inside the same LoginActivity.
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_register).getVisibility());

        type(login, R.id.register_phone_number, phone);
        TextView getCode = login.findViewById(R.id.register_get_code);
        getCode.performClick();
        // Both conditions are needed: the code must be stored at the backend, and the button must
        // have become an unclickable countdown.
        Host.idleUntil(() -> Host.backend().lastVerifyCode(phone) != null && !getCode.isClickable());
        // The label reads 60S or 59S, depending on whether one tick has already passed when it is
        // read.
        assertTrue(getCode.getText().toString().matches("(59|60)S"));
        // idleFor advances the paused main looper's clock and runs the countdown's delayed ticks.
        // After 30 more seconds the label reads 30S or 29S.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(getCode.getText().toString().matches("(29|30)S"));
        assertFalse(getCode.isClickable());
        // 31 more seconds take the total past the 60-second countdown (30 + 31 = 61). So the
        // button is clickable again and shows its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(getCode.isClickable());
        assertEquals("验证", getCode.getText().toString());

        // The code is read from the backend, which keeps the last code per phone, since no SMS is
        // delivered.
        String code = Host.backend().lastVerifyCode(phone);
        type(login, R.id.register_verify_code, code);
        type(login, R.id.register_password, PASSWORD);
        // With no invite code typed, the screen refuses before sending any request.
        assertEquals("请输入邀请码", toastAfter(login, R.id.btn_register));
        // P1001 is an existing invitation code, and the owner's id 1001 becomes the new user's
        // parentId.
        type(login, R.id.register_invite_code, "P1001");
        click(login, R.id.btn_register);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        UserBean user = App.getUser(login);
        assertEquals(phone, user.getPhoneNumber());
        assertEquals(Long.valueOf(1001), user.getParentId());
        assertTrue(App.isUserLogin(login));
    }

    @Test
    public void registerRefusesWrongCodeAndUnknownInvite() {
        String phone = freshPhone();
        Host.backend();
        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        click(login, R.id.text_register);
        type(login, R.id.register_phone_number, phone);
        click(login, R.id.register_get_code);
        Host.idleUntil(() -> Host.backend().lastVerifyCode(phone) != null);
        String code = Host.backend().lastVerifyCode(phone);

        type(login, R.id.register_password, PASSWORD);
        type(login, R.id.register_invite_code, "P1001");
        // Any six-digit code other than the real one is wrong. Choosing 111111 when the real code
        // is 000000 keeps the typed code different in every case.
        type(login, R.id.register_verify_code, code.equals("000000") ? "111111" : "000000");
        // The backend checks the invite before the code. So a valid invite is typed first to reach
        // the code check, and afterwards a valid code reaches the unknown-invite refusal.
        assertEquals("验证码错误或已过期", toastAfter(login, R.id.btn_register));
        type(login, R.id.register_verify_code, code);
        type(login, R.id.register_invite_code, "NO-SUCH");
        assertEquals("邀请码不存在", toastAfter(login, R.id.btn_register));
        // Neither refusal may store a user or start another screen.
        assertNull(App.getUser(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void resetPasswordByCodeLogsIn() {
        Host.device("account-reset");
        Host.backend();
        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        click(login, R.id.login_forget_password);
        ForgetPasswordActivity reset = Host.follow(login);

        type(reset, R.id.register_phone_number, MEMBER);
        click(reset, R.id.register_get_code);
        // Waiting also for the button to stop being clickable ensures the screen has handled the
        // code reply and started its countdown.
        Host.idleUntil(() -> Host.backend().lastVerifyCode(MEMBER) != null
                && !reset.findViewById(R.id.register_get_code).isClickable());
        String code = Host.backend().lastVerifyCode(MEMBER);
        type(reset, R.id.register_password, PASSWORD);
        // Same trick as in registration: a code guaranteed to differ from the real one.
        type(reset, R.id.register_verify_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误或已过期", toastAfter(reset, R.id.btn_login));
        // A rejected reset stores no user.
        assertNull(App.getUser(reset));

        type(reset, R.id.register_verify_code, code);
        click(reset, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
        // The reset logs in as the existing member, id 1002, rather than creating an account.
        assertEquals(1002, App.getUser(reset).getId());
        assertTrue(App.isUserLogin(reset));
    }

    @Test
    public void failedCodeRequestAndResetWithoutDeviceIdLeaveNoWait() {
        // With the backend offline the code request fails, and the progress indicator shown for it
        // must be gone afterwards.
        Host.offline();
        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        click(login, R.id.text_register);
        type(login, R.id.register_phone_number, freshPhone());
        click(login, R.id.register_get_code);
        Host.quiet();
        assertFalse(Progress.isShowing(login));

        // An empty device id; pressing reset must not leave a progress indicator up.
        Host.device("");
        ForgetPasswordActivity reset = Host.start(ForgetPasswordActivity.class, new Intent());
        type(reset, R.id.register_phone_number, MEMBER);
        type(reset, R.id.register_verify_code, "123456");
        type(reset, R.id.register_password, PASSWORD);
        click(reset, R.id.btn_login);
        assertFalse(Progress.isShowing(reset));
    }

    @Test
    public void partnerLogsInToChosenServer() {
        // the partner's app, opened logged in, has reported its install channel
        Host.signIn("13800000001", PASSWORD);
        Host.start(MainActivity.class, null);
        App.setUserLogin(RuntimeEnvironment.getApplication(), false);
        CompanyActivity company = Host.start(CompanyActivity.class, new Intent());
        type(company, R.id.login_account, "partner001");
        type(company, R.id.login_password, PASSWORD);
        // With no server chosen, the partner screen refuses before sending a request.
        assertEquals("请选择合伙人后台", toastAfter(company, R.id.btn_login));

        Host.quiet();
        // Clicking the company row opens a popup whose RecyclerView lists the partner servers.
        click(company, R.id.company_layout);
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView servers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.server_recycler_view);
        // The rows exist only after the server list has arrived and been laid out, hence the wait
        // for exactly two children.
        Host.idleUntil(() -> servers.getChildCount() == 2);
        servers.getChildAt(0).performClick();
        // Picking row 0 writes that server's name into server_name.
        assertEquals("厦门总部", ((TextView) company.findViewById(R.id.server_name)).getText().toString());

        type(company, R.id.login_password, "wrong-pass");
        click(company, R.id.btn_login);
        // A failed partner login shows its message in the progress dialog's message view instead
        // of a toast, so the wait looks there.
        Host.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d == null ? null : d.findViewById(R.id.window_progress_message);
            return msg != null && "账号或密码错误".equals(msg.getText().toString());
        });
        assertFalse(App.isUserLogin(company));

        type(company, R.id.login_password, PASSWORD);
        click(company, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted(company).getComponent().getClassName());
        // 1001 is this partner's id. The backend also requires the chosen server to match the
        // partner's own source.
        assertEquals(1001, App.getUser(company).getId());
        assertTrue(App.isUserLogin(company));
    }

    @Test
    public void logoutClearsUserAndOpensLogin() {
        UserBean user = Host.signIn(MEMBER, PASSWORD);
        SettingActivity setting = Host.start(SettingActivity.class, new Intent());
        // The account field shows the signed-in phone number.
        assertEquals(user.getPhoneNumber(), ((TextView) setting.findViewById(R.id.zhang_hao)).getText().toString());

        click(setting, R.id.tui_chu);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // In this confirm dialog, the left button is the one that logs out.
        confirm.findViewById(R.id.window_dialog_btn_left).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
        // Logout both removes the stored user and clears the login flag.
        assertNull(App.getUser(setting));
        assertFalse(App.isUserLogin(setting));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void guestOpeningGatedScreenLogsInThenGoesOn() {
        Host.device("account-gate-" + System.nanoTime());
        MainActivity main = (MainActivity) Host.launch();
        Host.idleUntil(() -> App.getUser(main) != null);
        // the first home button is the daily sign-in, a screen that needs login
        TextView signText = main.findViewById(R.id.main_text_1);
        // The home buttons are filled from the server, so the test waits until button 1 reads 每日签到
        // before clicking it.
        Host.idleUntil(() -> signText != null && "每日签到".equals(signText.getText().toString()));
        click(main, R.id.main_button_1);
        Intent gate = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        // isCheck marks this login as a gate in front of another screen.
        assertTrue(gate.getBooleanExtra("isCheck", false));
        // The login is started from the gate intent itself, so its extras reach LoginActivity.
        LoginActivity login = Host.start(LoginActivity.class, gate);
        type(login, R.id.login_phone_number, MEMBER);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.btn_login);
        Intent next = nextStarted(login);
        // After login the gated SignActivity opens instead of main, and it receives the index
        // extra.
        assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("index"));
        assertTrue(login.isFinishing());
        assertTrue(App.isUserLogin(login));
    }
}
