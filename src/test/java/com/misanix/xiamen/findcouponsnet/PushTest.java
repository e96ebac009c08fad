/*
 * Checks how pushed messages become notifications, where tapping them leads, and the push alias
 * tied to the signed-in user. push sends the broadcast JPush would deliver, with the message JSON
 * in EXTRA_EXTRA, runs the main looper so the app's receiver handles it, then returns the newest
 * notification posted or null; tap reads the intent that notification's PendingIntent holds. The
 * url field of the JSON, a route path or a web address, decides the target screen, and screens
 * that need a login lead to LoginActivity for a guest.
 */
package com.misanix.xiamen.findcouponsnet;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.misanix.xiamen.findcouponsnet.activity.HelpActivity;
import com.misanix.xiamen.findcouponsnet.activity.LoginActivity;
import com.misanix.xiamen.findcouponsnet.activity.MainActivity;
import com.misanix.xiamen.findcouponsnet.activity.MessageActivity;
import com.misanix.xiamen.findcouponsnet.activity.SettingActivity;
import com.misanix.xiamen.findcouponsnet.activity.WebActivity;
import com.misanix.xiamen.findcouponsnet.widget.DialogAlert;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final TestRule settle = Host.settle();


    /** JPush hands a received message to the app's receivers as this broadcast. */
    private static Notification push(String action, String extra) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action);
        // setPackage limits delivery to this app's receivers.
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(intent);
        // The receiver runs on the main looper, so it is idled before the posted notifications are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // The newest is the last one in the list; null only when none was ever posted.
        // Notifications from earlier calls in the same test stay in the list, so a call that posts
        // nothing still returns an older one if there is one.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static Intent tap(Notification n) {
        // Robolectric's ShadowPendingIntent keeps the Intent it was built from, so the target is
        // read without sending it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pushedMessageBecomesANotificationThatOpensItsScreen() {
        // A custom message: the app builds the notification itself from noticeTitle and
        // noticeContent.
        Notification n = push(JPushInterface.ACTION_MESSAGE_RECEIVED,
                "{\"noticeTitle\":\"客服上线\",\"noticeContent\":\"有问题找小惠\",\"url\":\"Native/Help\"}");
        assertEquals("客服上线", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("有问题找小惠", n.extras.getString(Notification.EXTRA_TEXT));
        // Native/Help must target HelpActivity.
        assertEquals(HelpActivity.class.getName(), tap(n).getComponent().getClassName());
        // a message with no path is still shown
        assertEquals("开启", push(JPushInterface.ACTION_MESSAGE_RECEIVED,
                "{\"noticeTitle\":\"会场\",\"noticeContent\":\"开启\"}").extras.getString(Notification.EXTRA_TEXT));
        // four parts open the screen with apiCode and attr1
        assertEquals("a", tap(push(JPushInterface.ACTION_MESSAGE_RECEIVED,
                "{\"noticeTitle\":\"会场\",\"noticeContent\":\"开启\",\"url\":\"Native/Event/801/a\"}")).getStringExtra("attr1"));
    }

    @Test
    public void aNotificationJPushShowsOrTheUserOpensIsNotPostedAgain() {
        String extra = "{\"noticeTitle\":\"客服上线\",\"noticeContent\":\"有问题找小惠\",\"url\":\"Native/Help\"}";
        // For these two actions the app must post nothing; nothing was posted earlier in this
        // test, so null proves it.
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extra));
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra));
    }

    @Test
    public void pushedPageOpensTheWebPageAndAGuardedScreenAsksAGuestToLogIn() {
        String page = App.webAddress + "event/801";
        // A url that is a full web address opens WebActivity with the address passed unchanged in
        // the url extra.
        Intent web = tap(push(JPushInterface.ACTION_MESSAGE_RECEIVED,
                "{\"noticeTitle\":\"双十二\",\"noticeContent\":\"会场开启\",\"url\":\"" + page + "\"}"));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));

        // The test has not signed in yet, so Native/Message targets LoginActivity with
        // MessageActivity as jumpClass.
        Intent gate = tap(push(JPushInterface.ACTION_MESSAGE_RECEIVED,
                "{\"noticeTitle\":\"新消息\",\"noticeContent\":\"订单有变化\",\"url\":\"Native/Message\"}"));
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(MessageActivity.class, gate.getSerializableExtra("jumpClass"));

        // After signing in, the same message targets MessageActivity directly, while the earlier
        // notification kept its login target, so the login check is made when the notification is
        // built.
        Host.backend();
        Host.signIn("13800000002", "pass1234");
        Intent open = tap(push(JPushInterface.ACTION_MESSAGE_RECEIVED,
                "{\"noticeTitle\":\"新消息\",\"noticeContent\":\"订单有变化\",\"url\":\"Native/Message\"}"));
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aliasIsTheUserFromTheMainScreenUntilLogout() {
        Context app = RuntimeEnvironment.getApplication();
        Host.signIn("13800000002", "pass1234");
        // The alias is set once the main screen starts; for this account it is 1002.
        Host.start(MainActivity.class, null);
        assertEquals("1002", JPushInterface.currentAlias(app));

        SettingActivity setting = Host.start(SettingActivity.class, null);
        // tui_chu asks for confirmation; in this DialogAlert the left button confirms the logout.
        setting.findViewById(R.id.tui_chu).performClick();
        DialogAlert confirm = (DialogAlert) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.window_dialog_btn_left).performClick();
        // Logout ends asynchronously; once App holds no user, the alias must be cleared and
        // LoginActivity started.
        Host.idleUntil(() -> App.getUser(app) == null);
        assertNull(JPushInterface.currentAlias(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
