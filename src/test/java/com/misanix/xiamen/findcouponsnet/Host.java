/*
 * Test support shared by every test class in this document. backend() starts one BackendServer for
 * the whole JVM on first use and repoints App's API and web addresses at it on every call, which
 * is also how offline() is undone. fetch() hands a callback to one of HttpApi's request methods
 * and runs the main looper through idleUntil until the callback has stored a reply; signIn() and
 * register() build on fetch() and store the user in App as a logged-in session. start(), follow()
 * and launch() drive activities through Robolectric and end in quiet(), which waits until
 * HttpUtils has no request left in flight. settle() wraps quiet() as a rule so that no reply leaks
 * into the next test.
 */
package com.misanix.xiamen.findcouponsnet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.BaseApi;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;

import com.lidroid.xutils.HttpUtils;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start command: the backend stand-in on a free loopback port,
 * the app pointed at it, the launcher activity started as Android would, and the main looper run
 * until a reply has been handled.
 */
public final class Host {
    /**
     * Shared by all tests in the JVM; it is started on the first backend() call and never stopped
     * here.
     */
    private static BackendServer server;

    private Host() {
    }

    /**
     * Every call rewrites App.apiAddress and App.webAddress, even when the server already exists,
     * so it also undoes offline() or any other repointing a test made.
     */
    public static BackendServer backend() {
        if (server == null) {
            server = BackendServer.start();
        }
        App.apiAddress = server.apiAddress();
        App.webAddress = server.webAddress();
        return server;
    }

    /**
     * Logs in through the app's own request (HttpApi.login) and keeps the user as LoginActivity
     * does, for jobs that start with a logged-in user. The seeded partner is 13800000001 / pass1234.
     */
    public static UserBean signIn(String phone, String password) {
        backend();
        Object reply = fetch(cb -> HttpApi.login(cb, phone, password, null));
        // The reply is cast as a successful one; a failed login makes fetch return the failure
        // message as a String instead.
        UserBean user = (UserBean) ((ReturnBean<?>) reply).getData();
        // The user and the login flag are stored separately, as LaunchTest shows: a guest has a
        // stored user while isUserLogin stays false.
        App.setUser(RuntimeEnvironment.getApplication(), user);
        App.setUserLogin(RuntimeEnvironment.getApplication(), true);
        return user;
    }

    /**
     * Registers a fresh member (invited by the partner P1001, password pass1234) through the app's
     * own requests and keeps it logged in, for jobs that change a user's state.
     */
    public static UserBean register(String phone) {
        backend();
        // The code request has to complete first, because the code passed to register is read back
        // from the server through lastVerifyCode(phone) after this fetch.
        fetch(cb -> HttpApi.getVerifyCode(cb, phone, null));
        Object reply = fetch(cb -> HttpApi.register(cb, phone, server.lastVerifyCode(phone), "P1001", "pass1234", null));
        UserBean user = (UserBean) ((ReturnBean<?>) reply).getData();
        App.setUser(RuntimeEnvironment.getApplication(), user);
        App.setUserLogin(RuntimeEnvironment.getApplication(), true);
        return user;
    }

    /** Sends one of the app's own requests and waits for its reply: the parsed object, or the failure's message. */
    public static Object fetch(java.util.function.Consumer<BaseApi.ApiCallback> call) {
        // A one-element array lets the anonymous callback write the value the method returns; null
        // means no reply has arrived yet.
        Object[] reply = new Object[1];
        call.accept(new BaseApi.ApiCallback() {
            @Override
            public void onFailure(ApiEnum api, String msg, int tag) {
                // On failure the message becomes the reply, so callers get a String instead of a
                // parsed object; a null message would leave the slot empty and the wait would end
                // in a timeout.
                reply[0] = msg;
            }

            @Override
            public void onSuccess(ApiEnum api, Object obj, int tag) {
                reply[0] = obj;
            }
        });
        // The loop idles the main looper between checks, so a reply posted there is delivered
        // before the condition is tested again.
        idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** Points the app at a loopback port where nothing listens, so its requests fail; backend() undoes it. */
    public static void offline() {
        try (java.net.ServerSocket port = new java.net.ServerSocket(0)) {
            App.apiAddress = "http://127.0.0.1:" + port.getLocalPort() + "/";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A device id, so the app can log in as a guest. */
    public static void device(String androidId) {
        // Sets the ANDROID_ID in Settings.Secure; each test in this document passes its own id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
    }

    /**
     * A test rule that, at the end of each test, waits for the app's requests still in flight, so
     * that no reply reaches the main looper of the next test.
     */
    public static TestRule settle() {
        // after() runs whether the test passed or failed, so in-flight requests are drained either
        // way.
        return new ExternalResource() {
            @Override
            protected void after() {
                quiet();
            }
        };
    }

    /** Waits until no request of the app is in flight and every reply has been handled. */
    public static void quiet() {
        // Once HttpUtils.pending() reaches zero, no reply is still coming, and the extra idle
        // delivers any reply still queued on the main looper.
        idleUntil(() -> HttpUtils.pending() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is 10000 ms of wall time from the first call; fail() throws an
        // AssertionError, which is what ends the loop on timeout.
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting on the main looper");
            }
            // idle() runs everything already queued, and the 10 ms sleep gives request threads
            // time to post their replies before the next check.
            looper.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Builds and sets up the activity, then waits until the replies to its first requests are handled. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup() takes the activity through create, start, post-create, resume and visible before
        // quiet() drains its first requests.
        T activity = controller.setup().get();
        quiet();
        return activity;
    }

    /** Starts the activity that from asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        try {
            // The class is loaded from the intent's explicit component name; the unchecked cast
            // trusts the caller's T.
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            return start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The manifest's MAIN/LAUNCHER activity, started as the launcher would, and the one it opens,
     * once the replies to its first requests have been handled.
     */
    public static Activity launch() {
        backend();
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so the start follows the manifest's
        // MAIN/LAUNCHER filter and names no class here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity", intent);
        Activity splash;
        try {
            splash = start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Runs what the splash posted after its replies were handled, so its startActivity is
        // recorded before follow() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return follow(splash);
    }
}
