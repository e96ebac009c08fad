/*
 * Robolectric tests of the order screens: querying a single order, points-return orders, promotion
 * orders filtered by platform and month, and points-exchange orders. Tabbed screens are read
 * through tabs, which pulls every fragment from the ViewPager's FragmentPagerAdapter. rows lays a
 * list out at a fixed size and reads one TextView per visible child. Replies arrive on real time,
 * so several tests follow Host.idleUntil with settle's wall-clock pause and then assert again,
 * which catches late replies that would change a list. One test points App.apiAddress at a local
 * ServerSocket to fail a page request, then calls Host.backend before it continues.
 */
package com.misanix.xiamen.findcouponsnet;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.activity.DuiHuanBangZhuActivity;
import com.misanix.xiamen.findcouponsnet.activity.DuiHuanDingDanActivity;
import com.misanix.xiamen.findcouponsnet.activity.DuiHuanResultActivity;
import com.misanix.xiamen.findcouponsnet.activity.QueryOrderActivity;
import com.misanix.xiamen.findcouponsnet.activity.QueryResultActivity;
import com.misanix.xiamen.findcouponsnet.activity.TaoYouDingDanActivity;
import com.misanix.xiamen.findcouponsnet.activity.WodeDingDanActivity;
import com.misanix.xiamen.findcouponsnet.fragment.ShenHeZhongFragment;
import com.misanix.xiamen.findcouponsnet.fragment.TaoYouDingDanFragment;
import com.misanix.xiamen.findcouponsnet.widget.wheel.WheelView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Rule
    public final TestRule settle = Host.settle();


    // ------------------------------------------------------------------ query an order (job 33)

    @Test
    public void queryOrderByNumberShowsResult() {
        Host.signIn("13800000001", "pass1234");
        QueryOrderActivity query = Host.start(QueryOrderActivity.class, null);
        ((EditText) query.findViewById(R.id.order_edit_text)).setText("PDD-10001");
        query.findViewById(R.id.start_query).performClick();
        // Waits until the query has started another activity. peek leaves the intent in the queue
        // for Host.follow to take.
        Host.idleUntil(() -> shadowOf(query).peekNextStartedActivity() != null);

        QueryResultActivity result = Host.follow(query);
        assertFalse(result.isFinishing());
        assertEquals("已成团", text(result, R.id.query_order_status));
        assertEquals("PDD-10001", text(result, R.id.query_ding_dan_hao));
        assertEquals("自购", text(result, R.id.query_tui_guang_ren_type));
        assertEquals("¥29.9", text(result, R.id.query_zhi_fu_amount));
        // The delivery-address block stays hidden for this order.
        assertEquals(View.GONE, result.findViewById(R.id.layout_shou_huo).getVisibility());
    }

    @Test
    public void queryOrderAlertsForEmptyUnknownNoCommissionAndInvalid() {
        Host.signIn("13800000001", "pass1234");
        QueryOrderActivity query = Host.start(QueryOrderActivity.class, null);
        // Blank input opens no new dialog, so queryAlert returns an empty string, and the refusal
        // comes as a toast instead.
        assertEquals("", queryAlert(query, "  "));
        assertEquals("您还未输入订单号哦~", ShadowToast.getTextOfLatestToast());
        // An unknown number and an invalid order each give an alert whose title is returned and
        // then dismissed.
        assertEquals("查询不到该订单", queryAlert(query, "PDD-99999"));
        assertEquals("该订单已失效", queryAlert(query, "PDD-10004"));

        // Signing in as a second account changes who runs the query. That account is refused this
        // order by an alert, and no result screen is started.
        Host.signIn("13800000002", "pass1234");
        QueryOrderActivity member = Host.start(QueryOrderActivity.class, null);
        assertEquals("订单查询受限", queryAlert(member, "PDD-20002"));
        assertTrue(shadowOf(member).peekNextStartedActivity() == null);
    }

    // ------------------------------------------------------------------ points-return orders (job 34)

    @Test
    public void pointsReturnOrdersShowInReviewAndStatusTabs() {
        Host.signIn("13800000001", "pass1234");
        WodeDingDanActivity orders = Host.start(WodeDingDanActivity.class, null);
        List<Fragment> tabs = tabs(orders);
        assertEquals(4, tabs.size());
        assertTrue(tabs.get(0) instanceof ShenHeZhongFragment);

        RecyclerView review = list(tabs.get(0), R.id.fan_ji_fen_rv);
        RecyclerView arrived = list(tabs.get(2), R.id.fan_ji_fen_rv);
        // Each tab loads on its own, so the wait needs both lists filled. settle then gives any
        // late reply time to arrive, so that a duplicate load would show up in the counts.
        Host.idleUntil(() -> review.getAdapter().getItemCount() > 0 && arrived.getAdapter().getItemCount() > 0);
        settle();
        assertTrue(rows(review, R.id.ding_dan_hao).contains("订单号：TB-30001"));
        assertEquals(Collections.singletonList("订单号：TB-30002"), rows(arrived, R.id.shang_pin_ding_dan_hao));
        // each order shows the day it was entered
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        long now = System.currentTimeMillis();
        // Expected dates are recomputed from now. The order entered three hours ago is found by
        // its position in the order-number column, so the check does not depend on row order.
        assertEquals(day.format(now - 3 * 3600000L), rows(review, R.id.ri_qi).get(rows(review, R.id.ding_dan_hao).indexOf("订单号：TB-30001")));
        assertEquals(Collections.singletonList(day.format(now - 34 * 86400000L)), rows(arrived, R.id.ding_dan_ri_qi));
        assertEquals(View.VISIBLE, ((View) arrived.getParent()).getVisibility());
        // the soon-to-arrive and invalid tabs of this user stay empty
        assertEquals(0, list(tabs.get(1), R.id.fan_ji_fen_rv).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tabs.get(3).getView().findViewById(R.id.no_data_layout).getVisibility());
        // a tab whose view is rebuilt, as a pager does after paging away, lists each order once
        for (Fragment tab : Arrays.asList(tabs.get(0), tabs.get(2))) {
            int shown = list(tab, R.id.fan_ji_fen_rv).getAdapter().getItemCount();
            // commitNow on detach and then attach destroys and rebuilds the fragment's view
            // synchronously. Comparing with the earlier count shows whether the reload appended to
            // old data.
            orders.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            orders.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
            Host.quiet();
            assertEquals(shown, list(tab, R.id.fan_ji_fen_rv).getAdapter().getItemCount());
        }
    }

    @Test
    public void pointsReturnSoonToArriveTabShowsPoints() {
        Host.signIn("13800000002", "pass1234");
        WodeDingDanActivity orders = Host.start(WodeDingDanActivity.class, null);
        RecyclerView soon = list(tabs(orders).get(1), R.id.fan_ji_fen_rv);
        Host.idleUntil(() -> soon.getAdapter().getItemCount() > 0);
        assertEquals(Collections.singletonList("订单号：TB-30003"), rows(soon, R.id.shang_pin_ding_dan_hao));
        // The soon-to-arrive tab shows the points as the text 44.0.
        assertEquals("44.0", rows(soon, R.id.shang_pin_ji_fen).get(0));
    }

    // ------------------------------------------------------------------ promotion orders (job 35)

    @Test
    public void promotionOrdersByPlatformMonthAndLongPressCopy() {
        Host.signIn("13800000001", "pass1234");
        TaoYouDingDanActivity orders = Host.start(TaoYouDingDanActivity.class, null);
        // The first tab lists all orders, and Pinduoduo is the platform shown at first.
        RecyclerView all = list(tabs(orders).get(0), R.id.recycler_view);
        Host.idleUntil(() -> all.getAdapter().getItemCount() > 0);
        assertEquals("拼多多订单", text(orders, R.id.text_1));
        assertEquals(Arrays.asList("订单号:PDD-10001", "订单号:PDD-10002"), rows(all, R.id.ding_dan_hao).subList(0, 2));

        // platform choice: Taobao
        orders.findViewById(R.id.sort_type_1).performClick();
        // The second option of the platform popup switches to Taobao. Every tab reloads, and the
        // wait compares the whole ordered list of order numbers.
        popup().getContentView().findViewById(R.id.sort_type_2).performClick();
        assertEquals("淘宝订单", text(orders, R.id.text_1));
        Host.idleUntil(() -> rows(all, R.id.ding_dan_hao).equals(Arrays.asList("订单号:TB-30001", "订单号:TB-30002")));

        // month filter on the wheel: the month of TB-30002 (35 days ago)
        Calendar c = Calendar.getInstance();
        // Goes back 35 days and picks that year and month on the wheels. The year index counts
        // from 2018, and the month index equals Calendar.MONTH, which is zero-based, so January is
        // 0.
        c.add(Calendar.DAY_OF_MONTH, -35);
        orders.findViewById(R.id.sort_type_2).performClick();
        View window = popup().getContentView();
        WheelView year = window.findViewById(R.id.date_year);
        WheelView month = window.findViewById(R.id.date_month);
        year.setCurrentItem(c.get(Calendar.YEAR) - 2018);
        month.setCurrentItem(c.get(Calendar.MONTH));
        window.findViewById(R.id.btn_ok).performClick();
        // The chosen month is shown as yyyy-MM.
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(c.getTime()), text(orders, R.id.text_2));
        Host.idleUntil(() -> rows(all, R.id.ding_dan_hao).equals(Collections.singletonList("订单号:TB-30002")));

        // long press copies the order number and the title
        all.getChildAt(0).findViewById(R.id.ding_dan_hao).performLongClick();
        assertEquals("TB-30002", clipboard());
        assertEquals("已复制订单号", ShadowToast.getTextOfLatestToast());
        all.getChildAt(0).findViewById(R.id.shang_pin_title).performLongClick();
        assertEquals("办公室零食大礼包 30袋", clipboard());
    }

    @Test
    public void promotionStatusPerTabAndPlatform() {
        Host.signIn("13800000001", "pass1234");
        TaoYouDingDanActivity orders = Host.start(TaoYouDingDanActivity.class, null);
        List<Fragment> tabs = tabs(orders);
        // Expected Pinduoduo order numbers per tab, in server order. The first tab holds all six,
        // and the four status tabs split them.
        List<List<String>> pdd = Arrays.asList(
                Arrays.asList("PDD-10001", "PDD-10002", "PDD-20001", "PDD-10004", "PDD-20002", "PDD-10003"),
                Arrays.asList("PDD-10001", "PDD-20001", "PDD-20002"),
                Collections.singletonList("PDD-10002"),
                Collections.singletonList("PDD-10004"),
                Collections.singletonList("PDD-10003"));
        // After the wait succeeds, settle runs and the same comparison is repeated, so a late
        // reply that changed a tab would fail the test.
        Host.idleUntil(() -> orderNumbers(tabs).equals(pdd));
        settle();
        assertEquals(pdd, orderNumbers(tabs));

        orders.findViewById(R.id.sort_type_1).performClick();
        popup().getContentView().findViewById(R.id.sort_type_2).performClick();
        List<List<String>> taobao = Arrays.asList(
                Arrays.asList("TB-30001", "TB-30002"),
                Collections.singletonList("TB-30001"),
                Collections.<String>emptyList(),
                Collections.<String>emptyList(),
                Collections.singletonList("TB-30002"));
        // After the switch every tab must hold only Taobao orders, and two status tabs are empty.
        Host.idleUntil(() -> orderNumbers(tabs).equals(taobao));
        settle();
        assertEquals(taobao, orderNumbers(tabs));

        // a user without Taobao access has no platform choice and sees Pinduoduo orders
        Host.signIn("13800000002", "pass1234");
        TaoYouDingDanActivity member = Host.start(TaoYouDingDanActivity.class, null);
        // The platform selector is hidden for this account.
        assertEquals(View.GONE, member.findViewById(R.id.sort_type_1).getVisibility());
        Host.idleUntil(() -> orderNumbers(tabs(member)).get(0).size() > 0);
        assertEquals(Collections.singletonList("PDD-20001"), orderNumbers(tabs(member)).get(0));
    }

    @Test
    public void promotionMonthRangeAndPaging() {
        Host.signIn("13800000001", "pass1234");
        TaoYouDingDanActivity orders = Host.start(TaoYouDingDanActivity.class, null);
        RecyclerView all = list(tabs(orders).get(0), R.id.recycler_view);
        Host.idleUntil(() -> all.getAdapter().getItemCount() == 6);

        // the window opens on this month
        orders.findViewById(R.id.sort_type_2).performClick();
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new java.util.Date()), text(orders, R.id.text_2));
        // Host.quiet runs before the picker is reopened for the out-of-range check.
        Host.quiet();

        orders.findViewById(R.id.sort_type_2).performClick();
        View window = popup().getContentView();
        WheelView year = window.findViewById(R.id.date_year);
        WheelView month = window.findViewById(R.id.date_month);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Both wheels are set to index 0 first. They are then set one past the last year and to
        // month index 12, and confirming must keep the valid pick, 2018 and January.
        year.setCurrentItem(0);
        month.setCurrentItem(0);
        year.setCurrentItem(thisYear - 2018 + 1);
        month.setCurrentItem(12);
        window.findViewById(R.id.btn_ok).performClick();
        // the wheel runs 2018..this year and 1..12: out-of-range picks are ignored
        assertEquals("2018-01", text(orders, R.id.text_2));
        // No order falls in January 2018, so the first tab empties and shows its placeholder.
        Host.idleUntil(() -> all.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, tabs(orders).get(0).getView().findViewById(R.id.no_data_layout).getVisibility());

        orders.findViewById(R.id.sort_type_2).performClick();
        // btn_all clears the month filter, and the six orders come back.
        popup().getContentView().findViewById(R.id.btn_all).performClick();
        assertEquals("不限", text(orders, R.id.text_2));
        Host.idleUntil(() -> all.getAdapter().getItemCount() == 6);

        // six orders fill one page of ten: the next page adds nothing
        int[] replies = {0};
        // Counts onChanged calls, so the wait ends once the load-more reply has been applied even
        // though it adds no rows.
        all.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                replies[0]++;
            }
        });
        ((SmartRefreshLayout) tabs(orders).get(0).getView().findViewById(R.id.refresh_layout)).autoLoadMore();
        Host.idleUntil(() -> replies[0] > 0);
        assertEquals(6, all.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ points-exchange orders (job 42)

    @Test
    public void exchangeOrdersHelpAndResult() {
        Host.signIn("13800000001", "pass1234");
        DuiHuanDingDanActivity orders = Host.start(DuiHuanDingDanActivity.class, null);
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("积分兑换订单", text(orders, R.id.tv_title));
        assertTrue(rows(list, R.id.shang_pin_name).contains("品牌抽纸 24包"));

        // The header's right image opens the exchange help screen.
        orders.findViewById(R.id.head_right_image).performClick();
        DuiHuanBangZhuActivity help = Host.follow(orders);
        help.findViewById(R.id.btn_copy_wechat).performClick();
        assertEquals("example_wechat_id", clipboard());
        help.findViewById(R.id.btn_copy_qq).performClick();
        assertEquals("1000000001", clipboard());

        // The result screen is started on its own, with no intent, and only its title is checked.
        DuiHuanResultActivity done = Host.start(DuiHuanResultActivity.class, null);
        assertEquals("兑换成功", text(done, R.id.tv_title));
    }

    @Test
    public void exchangeOrdersPagingAndRefresh() throws Exception {
        Host.signIn("13800000001", "pass1234");
        DuiHuanDingDanActivity orders = Host.start(DuiHuanDingDanActivity.class, null);
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        int first = list.getAdapter().getItemCount();
        int[] replies = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                replies[0]++;
            }
        });
        SmartRefreshLayout refresh = orders.findViewById(R.id.refresh_layout);
        // fewer than ten orders: the next page adds none
        refresh.autoLoadMore();
        // The first load-more reply causes the first onChanged, and the row count stays the same.
        Host.idleUntil(() -> replies[0] == 1);
        assertEquals(first, list.getAdapter().getItemCount());
        // a load-more that the server fails asks for the same page the next time
        try (ServerSocket port = new ServerSocket(0)) {
            // Points the API at a local socket bound to any free port, so the next request is
            // answered by failedPage with a server error.
            App.apiAddress = "http://127.0.0.1:" + port.getLocalPort() + "/";
            refresh.autoLoadMore();
            // After the first page and one successful load-more, the next request is page 3. The
            // retry asks for 3 again, so a failed load does not move the page counter.
            assertEquals("3", failedPage(port));
            Host.quiet();
            refresh.autoLoadMore();
            assertEquals("3", failedPage(port));
            Host.quiet();
        }
        // Host.backend runs after the socket is closed and before the refresh, which must be
        // answered normally.
        Host.backend();
        // a refresh starts over from the first page
        refresh.autoRefresh();
        // The refresh reply is the second onChanged, and the list returns to the size of the first
        // page.
        Host.idleUntil(() -> replies[0] == 2);
        assertEquals(first, list.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ helpers

    /** Takes the app's next request on port, fails it with a server error and returns the page it asked for. */
    private static String failedPage(ServerSocket port) throws IOException {
        // accept waits up to ten seconds for the app to connect. Reads then time out after 300 ms
        // because the client keeps the connection open, so the loop ends on the timeout and keeps
        // what arrived.
        port.setSoTimeout(10000);
        try (Socket s = port.accept()) {
            s.setSoTimeout(300);
            StringBuilder request = new StringBuilder();
            try {
                for (int c; (c = s.getInputStream().read()) != -1; ) request.append((char) c);
            } catch (SocketTimeoutException end) {
            }
            // An empty 500 reply makes the request fail.
            s.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 0\r\n\r\n".getBytes());
            // Takes the digits after pageNum= from the request line or body. For
            // "pageNum=3&pageSize=10" this is "3", and the result is empty when the parameter is
            // absent.
            Matcher page = Pattern.compile("pageNum=(\\d+)").matcher(request);
            return page.find() ? page.group(1) : "";
        }
    }

    /**
     * Types the order number and taps query. For blank input it only reports whether a new dialog
     * appeared, compared with the latest dialog before the tap. Otherwise it waits for a showing
     * dialog with a confirm button, returns its title, and confirms so that the next call starts
     * with no alert open.
     */
    private static String queryAlert(QueryOrderActivity query, String orderSn) {
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) query.findViewById(R.id.order_edit_text)).setText(orderSn);
        query.findViewById(R.id.start_query).performClick();
        if (orderSn.trim().isEmpty()) {
            return before == ShadowDialog.getLatestDialog() ? "" : "dialog";
        }
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.que_ding) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
        dialog.findViewById(R.id.que_ding).performClick();
        return title;
    }

    /**
     * Tests call getView on these fragments, which only works if the adapter's getItem returns the
     * instances the pager is already showing.
     */
    private static List<Fragment> tabs(FragmentActivity activity) {
        List<Fragment> tabs = new ArrayList<>();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i));
        }
        return tabs;
    }

    /**
     * Reads the list from the fragment's current view, so after a detach and attach it returns the
     * rebuilt list.
     */
    private static RecyclerView list(Fragment tab, int id) {
        return tab.getView().findViewById(id);
    }

    /**
     * For each promotion tab, strips the order-number prefix from each shown row. The assertion
     * stops the test if a tab is some other fragment type.
     */
    private static List<List<String>> orderNumbers(List<Fragment> tabs) {
        List<List<String>> out = new ArrayList<>();
        for (Fragment tab : tabs) {
            assertTrue(tab instanceof TaoYouDingDanFragment);
            RecyclerView list = list(tab, R.id.recycler_view);
            List<String> numbers = new ArrayList<>();
            for (String row : rows(list, R.id.ding_dan_hao)) {
                numbers.add(row.replace("订单号:", ""));
            }
            out.add(numbers);
        }
        return out;
    }

    /** The text of one view in each row the list shows, after a layout pass. */
    private static List<String> rows(RecyclerView list, int id) {
        // Lays the list out at exactly 1080 by 10000 so that every row of these short lists
        // becomes a child. Only children are read, so rows beyond that height would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Lets replies still on their way arrive (real time; the looper's clock does not move). */
    private static void settle() {
        // Waits 300 ms of wall-clock time through Host.idleUntil.
        long end = System.currentTimeMillis() + 300;
        Host.idleUntil(() -> System.currentTimeMillis() > end);
    }

    private static PopupWindow popup() {
        // The popup most recently shown in the application, used for the platform and month
        // pickers.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Text of the first item of the current primary clip.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
