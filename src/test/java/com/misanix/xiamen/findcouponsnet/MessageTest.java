/*
 * Robolectric tests that drive the message list, the feedback form and the two help screens
 * against the backend that Host provides. Each test either signs in through Host or starts an
 * activity directly. It then waits with Host.idleUntil until the asynchronous replies have changed
 * the views. Finally it checks what the views, dialogs, toasts, started intents and clipboard
 * show. The list helper forces a layout pass so that view holders exist to be read. The alert
 * helper reads the newest DialogAlertSimple that is still showing.
 */
package com.misanix.xiamen.findcouponsnet;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.activity.DuiHuanBangZhuActivity;
import com.misanix.xiamen.findcouponsnet.activity.EventActivity;
import com.misanix.xiamen.findcouponsnet.activity.HelpActivity;
import com.misanix.xiamen.findcouponsnet.activity.MessageActivity;
import com.misanix.xiamen.findcouponsnet.activity.ReportAdviceActivity;
import com.misanix.xiamen.findcouponsnet.widget.DialogAlertSimple;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    @Rule
    public final TestRule settle = Host.settle();


    /**
     * Measures the list and lays it out in a 1000 by 5000 area. Without a layout pass Robolectric
     * attaches no row views, so findViewHolderForAdapterPosition would return null for every
     * position. Returns the same list so that calls can chain.
     */
    private static RecyclerView list(android.app.Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /**
     * Returns the message text of the latest dialog only when that dialog is a DialogAlertSimple
     * and is still showing, and otherwise returns null. Callers compare the result with equals, so
     * a null simply keeps a wait going or fails an assertion.
     */
    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof DialogAlertSimple) || !d.isShowing()) return null;
        return ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void messagesShowFiveKindsAndATapFollowsItsUrl() {
        Host.signIn("13800000001", "pass1234");
        MessageActivity messages = Host.start(MessageActivity.class, null);
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        // The first page brings six items. The loop below reads positions 1 to 5, so position 0 is
        // left out of the kind count.
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 6);
        list(messages, R.id.recycler_view);
        Set<Integer> kinds = new HashSet<>();
        // Five distinct view types among positions 1 to 5 means every one of those five messages
        // uses its own row layout.
        for (int i = 1; i < 6; i++) kinds.add(list.getAdapter().getItemViewType(i));
        assertEquals(5, kinds.size());

        // newest first: the fourth row is the event notice with a route
        TextView content = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.message_content);
        assertEquals("双十二活动开启，点击查看", content.getText().toString());
        // The shadow records the started intent instead of launching it, and
        // getNextStartedActivity hands that intent out once and then drops it.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("801", next.getStringExtra("apiCode"));
        // a message without a url opens nothing
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The intent from position 4 has already been taken from the queue, so null here shows
        // that the second click started nothing new.
        assertEquals(null, shadowOf(messages).getNextStartedActivity());
    }

    @Test
    public void loadingPastTheLastPageKeepsRowsAndRefreshReplacesThem() {
        Host.signIn("13800000001", "pass1234");
        MessageActivity messages = Host.start(MessageActivity.class, null);
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = messages.findViewById(R.id.refresh_layout);
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 6);

        // autoLoadMore returns true when a load starts. There is no second page, so the list stays
        // at six and the activity shows its all-loaded toast.
        assertTrue(refresh.autoLoadMore());
        Host.idleUntil(() -> "已全部加载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, list.getAdapter().getItemCount());
        // Once everything is loaded, the layout refuses another load-more and returns false.
        assertFalse(refresh.autoLoadMore());

        // A refresh reloads the first page. The test waits 1.5 seconds of real time for the reply,
        // then checks that the row count is unchanged and that load-more is allowed again.
        assertTrue(refresh.autoRefresh());
        long until = System.currentTimeMillis() + 1500;
        Host.idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(refresh.autoLoadMore());
    }

    @Test
    public void feedbackRefusesEmptyTextAndAcceptsOnePerMinute() {
        Host.signIn("13800000002", "pass1234");
        ReportAdviceActivity report = Host.start(ReportAdviceActivity.class, null);
        EditText text = report.findViewById(R.id.yi_jian_fan_kui);
        // Whitespace-only text counts as empty. The alert is checked without a wait, so it appears
        // at once, before any request.
        text.setText("   ");
        report.findViewById(R.id.btn_ti_jiao).performClick();
        assertEquals("您还没有填写意见内容哦", alert());

        text.setText("搜索结果能按销量排序吗");
        report.findViewById(R.id.btn_ti_jiao).performClick();
        Host.idleUntil(() -> "感谢您的反馈".equals(alert()));

        // A second submit right after a success is refused at once with a different alert, which
        // keeps submissions limited in time.
        report.findViewById(R.id.btn_ti_jiao).performClick();
        assertEquals("客官不要急嘛~", alert());
    }

    @Test
    public void helpAndExchangeHelpCopyContactsToTheClipboard() {
        // Both help screens write to the same system clipboard, so each check reads the clip that
        // the last tap replaced.
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        HelpActivity help = Host.start(HelpActivity.class, null);
        RecyclerView rows = list(help, R.id.help_recyclerView);
        assertEquals(4, rows.getAdapter().getItemCount());
        // Row 2 of the four help rows carries a copy button, and the exact text it writes is
        // checked.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_copy).performClick();
        assertEquals("example_service", clip.getPrimaryClip().getItemAt(0).getText().toString());

        DuiHuanBangZhuActivity exchange = Host.start(DuiHuanBangZhuActivity.class, null);
        exchange.findViewById(R.id.btn_copy_qq).performClick();
        assertEquals("1000000001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        exchange.findViewById(R.id.btn_copy_wechat).performClick();
        assertNotNull(clip.getPrimaryClip());
        assertEquals("example_wechat_id", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
