/*
 * Drives the partner screens under Robolectric: the earnings report, the two team lists, the H5
 * pages with their JSClass bridge, the apply flow, the invite poster and the friends list. Each
 * test signs in or calls Host.backend, starts a screen with Host.start, then uses Host.idleUntil
 * on a condition that holds only once the asynchronous load has filled a view, and asserts after
 * that. Three private helpers do the common reading: text pulls a TextView's string, rows forces a
 * layout so a RecyclerView creates its row views, and js calls the object the WebView registered
 * as JSClass, the way page script would. The settle rule wraps every test.
 */
package com.misanix.xiamen.findcouponsnet;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.activity.ApplyAgentActivityV1;
import com.misanix.xiamen.findcouponsnet.activity.ApplyAgentActivityV2;
import com.misanix.xiamen.findcouponsnet.activity.BenefitActivityV1;
import com.misanix.xiamen.findcouponsnet.activity.BenefitActivityV2;
import com.misanix.xiamen.findcouponsnet.activity.LoginActivity;
import com.misanix.xiamen.findcouponsnet.activity.ShareImageActivityV2;
import com.misanix.xiamen.findcouponsnet.activity.TaoYouActivity;
import com.misanix.xiamen.findcouponsnet.activity.WodeTuanDuiActivityV1;
import com.misanix.xiamen.findcouponsnet.activity.WodeTuanDuiActivityV2;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartnerTest {
    @Rule
    public final TestRule settle = Host.settle();


    /**
     * Casts without a check, so the view with that id under root must exist and be a TextView, or
     * this throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a list shows in the given row view, after the list is laid out. */
    private static List<String> rows(RecyclerView list, int id) {
        // Under Robolectric a RecyclerView has no child rows until it is measured and laid out; a
        // fixed 480 by 4000 pixel box is used so the expected rows fit and get bound. Rows that
        // would fall below the 4000 pixel height are never created and so are missing from the
        // result.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        // getChildCount counts the row views laid out, not the adapter's items, so the texts come
        // back in screen order.
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), id));
        return out;
    }

    /** Calls a method of the page's JSClass bridge, as the page's script would. */
    private static Object js(WebView web, String method, Object... args) throws Exception {
        // Robolectric's ShadowWebView keeps the objects passed to addJavascriptInterface by name;
        // the screen must have registered one as JSClass, otherwise bridge is null and the next
        // line throws.
        Object bridge = ((ShadowWebView) shadowOf(web)).getJavascriptInterface("JSClass");
        // Matches by name only and takes the first declared method found, so overloads are not
        // told apart and args must fit that method; setAccessible lets a non-public method be
        // invoked.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        // Reached when the bridge declares no method of that name, failing the test with the name
        // in the message.
        throw new AssertionError("no " + method);
    }

    @Test
    public void earningsReportShowsThePartnersFigures() {
        // The expected ¥623 and the order count below are what the backend returns for this
        // account.
        Host.signIn("13800000001", "pass1234");
        BenefitActivityV1 benefit = Host.start(BenefitActivityV1.class, null);
        View root = benefit.getWindow().getDecorView();
        // The report loads asynchronously, so the wait is on the ¥ prefix, which shows the figures
        // have been bound before the exact amount is compared.
        Host.idleUntil(() -> text(root, R.id.total_amount).startsWith("¥"));
        assertEquals("¥623", text(root, R.id.total_amount));
        // The order count is checked only for its shape, digits in parentheses followed by 单, not
        // for a value.
        assertTrue(text(root, R.id.area3_text5).matches("\\(\\d+单\\)"));

        // a member has no agent record: an empty report, and the wait closes
        Host.signIn("13800000002", "pass1234");
        // Checked straight after Host.start with no idleUntil: the empty-report path must already
        // have closed the progress indicator.
        assertFalse(Progress.isShowing(Host.start(BenefitActivityV1.class, null)));
    }

    @Test
    public void notLoggedInScreensOfferTheApplyScreensThroughLogin() {
        // Each pair is a screen that needs a partner and the apply screen of the same version that
        // login should lead to: V1 screens to ApplyAgentActivityV1, V2 screens to
        // ApplyAgentActivityV2.
        Class<?>[][] cases = {{BenefitActivityV1.class, ApplyAgentActivityV1.class}, {BenefitActivityV2.class, ApplyAgentActivityV2.class},
                {WodeTuanDuiActivityV1.class, ApplyAgentActivityV1.class}, {WodeTuanDuiActivityV2.class, ApplyAgentActivityV2.class}};
        // No signIn follows, so every screen in the loop starts for a guest.
        Host.backend();
        for (Class<?>[] c : cases) {
            @SuppressWarnings("unchecked")
            Activity screen = Host.start((Class<Activity>) c[0], null);
            // The screen shows its dialog while starting, so the latest dialog is the one it
            // opened.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(c[0].getSimpleName(), dialog.isShowing());
            assertTrue(text(dialog.getWindow().getDecorView(), R.id.message).startsWith("你还不是合伙人"));
            // Confirming must start LoginActivity with the follow-up class in jumpClass and finish
            // the screen, so going back after login does not return to it.
            dialog.findViewById(R.id.que_ding).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            // jumpClass holds the Class object itself as a Serializable extra, so it is compared
            // with the class, not its name.
            assertEquals(c[1], next.getSerializableExtra("jumpClass"));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void myTeamListsFirstAndSecondLevelPartners() {
        Host.signIn("13800000001", "pass1234");
        WodeTuanDuiActivityV1 team = Host.start(WodeTuanDuiActivityV1.class, null);
        // The first tab is first-level partners and the second is second-level ones; the lists
        // below are taken in the same order.
        TabLayout tabs = team.findViewById(R.id.tab_layout);
        assertEquals("一级合伙人", tabs.getTabAt(0).getText().toString());
        assertEquals("二级合伙人", tabs.getTabAt(1).getText().toString());
        List<RecyclerView> lists = new ArrayList<>();
        // Relies on the fragment manager listing exactly the two page fragments in tab order, each
        // with its view created; the size check after the loop catches an extra or missing
        // fragment.
        for (android.support.v4.app.Fragment f : team.getSupportFragmentManager().getFragments()) {
            lists.add(f.getView().findViewById(R.id.recycler_view));
        }
        assertEquals(2, lists.size());
        // The two lists load separately, so the wait covers both adapters before any row is read.
        Host.idleUntil(() -> lists.get(0).getAdapter().getItemCount() > 0 && lists.get(1).getAdapter().getItemCount() > 0);
        // Team rows show the number in masked form, 138****0003, unlike the full number in the
        // friends list.
        assertTrue(rows(lists.get(0), R.id.he_huo_ren_number).contains("138****0003"));
        assertTrue(rows(lists.get(1), R.id.he_huo_ren_number).contains("138****0004"));
    }

    @Test
    public void myTeamH5AndEarningsH5LoadTheirPagesAndHandOverTheUser() throws Exception {
        UserBean partner = Host.signIn("13800000001", "pass1234");
        // Both H5 screens must behave alike, so one loop runs the same checks on each.
        for (Class<? extends Activity> cls : new Class[]{WodeTuanDuiActivityV2.class, BenefitActivityV2.class}) {
            Activity screen = Host.start(cls, null);
            WebView web = screen.findViewById(R.id.webview);
            String url = shadowOf(web).getLastLoadedUrl();
            // The page must come from App.webAddress; the bridge answers according to the page
            // URL, as the last block shows.
            assertTrue(url, url.startsWith(App.webAddress));
            // Robolectric does not run the page, so onPageStarted is called by hand to hand the
            // client the URL the bridge later checks.
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            // getUserInfo answers JSON text; only the userId field is checked, holding the
            // signed-in partner's id as a quoted string.
            assertTrue(String.valueOf(js(web, "getUserInfo")).contains("\"userId\":\"" + partner.getId() + "\""));
            // The route Native/ApplyAgentH5 must map to ApplyAgentActivityV2.
            js(web, "goToPage", "Native/ApplyAgentH5");
            assertEquals(ApplyAgentActivityV2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // a link the team page followed to another site opens no app screen
        Activity team = Host.start(WodeTuanDuiActivityV2.class, null);
        WebView web = team.findViewById(R.id.webview);
        // Only the recorded page URL differs from the loop above, so this isolates the host check
        // in goToPage.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://example.com/", null);
        js(web, "goToPage", "Native/ApplyAgentH5");
        assertNull(shadowOf(team).getNextStartedActivity());
    }

    @Test
    public void privilegePageHandsAGuestNoUser() throws Exception {
        // No signIn follows, so the privilege page runs for a guest.
        Host.backend();
        WebView web = Host.start(ApplyAgentActivityV2.class, null).findViewById(R.id.webview);
        // The page's own URL is fed to onPageStarted, so a null answer below means there is no
        // user, not that the page was refused.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertNull(js(web, "getUserInfo"));
    }

    @Test
    public void applyForPartnerConfirmsThenShowsTheUpgradeDialogOnce() {
        // A newly registered account, so the first application goes through and the second finds
        // it waiting.
        Host.register("13900013101");
        ApplyAgentActivityV1 apply = Host.start(ApplyAgentActivityV1.class, null);
        apply.findViewById(R.id.btn_upgrade_to_agent).performClick();
        // The button opens a confirm dialog whose right button sends the application.
        ShadowDialog.getLatestDialog().findViewById(R.id.window_dialog_btn_right).performClick();
        // The wait ends when the latest dialog has no confirm button, meaning another dialog, the
        // upgrade one, has replaced the confirm dialog.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.window_dialog_btn_right) == null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // asked again, the server says the application is waiting
        apply.findViewById(R.id.btn_upgrade_to_agent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.window_dialog_btn_right).performClick();
        // The toast is the only result of the second attempt, so the wait is for any toast and its
        // text is compared after.
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privilegePageHandsTheOrderToAlipayAndLinksToTheApplication() throws Exception {
        Host.signIn("13800000001", "pass1234");
        ApplyAgentActivityV2 privilege = Host.start(ApplyAgentActivityV2.class, null);
        WebView web = privilege.findViewById(R.id.webview);
        // The privilege screen loads a fixed page, App.webAddress followed by privilege.
        assertEquals(App.webAddress + "privilege", shadowOf(web).getLastLoadedUrl());
        // the real Alipay SDK answers (no key here) and PayUtil handles its answer on the main thread
        js(web, "payOrder", "app_id=0&biz_content=%7B%7D&method=alipay.trade.app.pay", "T1");
        // A log entry under the AlipayResult tag shows the answer was handled; the failed payment
        // must start no screen.
        Host.idleUntil(() -> !ShadowLog.getLogsForTag("AlipayResult").isEmpty());
        assertNull(shadowOf(privilege).getNextStartedActivity());

        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // Native/ApplyAgent, without H5, maps to the native ApplyAgentActivityV1.
        js(web, "goToPage", "Native/ApplyAgent");
        // Host.follow gives back the screen the privilege page just started, typed by the caller.
        ApplyAgentActivityV1 apply = Host.follow(privilege);
        apply.findViewById(R.id.btn_upgrade_to_agent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.window_dialog_btn_right).performClick();
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // This account is already a partner, so applying ends in this toast.
        assertEquals("您已经是合伙人了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitePosterShowsCodeAndLinkAndSharesThem() {
        UserBean partner = Host.signIn("13800000001", "pass1234");
        ShareImageActivityV2 invite = Host.start(ShareImageActivityV2.class, null);
        // Code and link must equal the fields of the signed-in UserBean.
        assertEquals(partner.getInvitationCode(), text(invite.getWindow().getDecorView(), R.id.invite_my_code));
        assertEquals(partner.getShortUrl(), text(invite.getWindow().getDecorView(), R.id.invite_my_url));
        RecyclerView backgrounds = invite.findViewById(R.id.recycler_view);
        // Poster backgrounds load after start; waiting for at least one keeps the clicks below
        // from running against an empty list.
        Host.idleUntil(() -> backgrounds.getAdapter().getItemCount() > 0);

        invite.findViewById(R.id.invite_copy_button).performClick();
        // The copy button must put the short URL as the first item of the primary clip.
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(partner.getShortUrl(), clip.getPrimaryClip().getItemAt(0).getText().toString());

        invite.findViewById(R.id.invite_share_url).performClick();
        // Sharing the link opens a dialog of targets; after choosing share_wechat only the toast's
        // leading 分享 is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享"));

        invite.findViewById(R.id.invite_share_picture).performClick();
        // Sharing the picture goes through the system chooser, so the started intent's action is
        // ACTION_CHOOSER.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void friendsListShowsInviteesAndInviteOpensThePoster() {
        Host.signIn("13800000001", "pass1234");
        TaoYouActivity friends = Host.start(TaoYouActivity.class, null);
        RecyclerView list = friends.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Friends are listed by their full phone number.
        assertTrue(rows(list, R.id.yong_hu_ming).contains("13800000003"));
        friends.findViewById(R.id.btn_yao_qing).performClick();
        // btn_yao_qing must lead to the same invite poster screen checked above.
        assertTrue(Host.follow(friends) instanceof ShareImageActivityV2);
    }
}
