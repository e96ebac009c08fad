/*
 * Robolectric tests of browsing. They cover the home tab's banner, buttons, category tabs and
 * category window, and the source switch offered only to a signed-in user. They also cover the
 * coupon tab's hot words, buttons and paged daily picks, the sort orders of categories and
 * channels, and promotion pages with their share flow. Each test prepares the app through Host and
 * waits for expected adapter contents through Host.idleUntil. Goods titles are read straight from
 * each adapter's data by the helpers at the end, so the assertions do not depend on which rows
 * have been laid out.
 */
package com.misanix.xiamen.findcouponsnet;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.activity.CategoryActivity;
import com.misanix.xiamen.findcouponsnet.activity.DetailActivity;
import com.misanix.xiamen.findcouponsnet.activity.EventActivity;
import com.misanix.xiamen.findcouponsnet.activity.ListActivity;
import com.misanix.xiamen.findcouponsnet.activity.LoginActivity;
import com.misanix.xiamen.findcouponsnet.activity.MainActivity;
import com.misanix.xiamen.findcouponsnet.activity.SearchResultActivity;
import com.misanix.xiamen.findcouponsnet.activity.TaoBaoTypeActivity;
import com.misanix.xiamen.findcouponsnet.bean.CategoryBean;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.fragment.MainClassFragment;
import com.misanix.xiamen.findcouponsnet.fragment.MainFragment;
import com.misanix.xiamen.findcouponsnet.fragment.QuanFragment;
import com.misanix.xiamen.findcouponsnet.widget.Progress;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * JUnit applies the rule from Host.settle around every test in this class.
     */
    @Rule
    public final TestRule settle = Host.settle();


    @Test
    public void homeTabShowsBannerButtonsCategoriesAndCategoryWindow() {
        Host.device("browse-home-1");
        MainActivity main = (MainActivity) Host.launch();
        Banner banner = main.findViewById(R.id.banner);
        // The banner's first child is its ViewPager, and the test waits until that pager's adapter
        // reports three pages.
        Host.idleUntil(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null
                && ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 3);
        Host.idleUntil(() -> "每日签到".contentEquals(((TextView) main.findViewById(R.id.main_text_1)).getText()));

        // a guest has no Taobao: Pinduoduo tabs only
        assertEquals(View.GONE, main.findViewById(R.id.source_type).getVisibility());
        // The home tabs are checked by count and by the label of the fifth tab. That tab is then
        // selected, and its fragment is found by its index argument.
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(9, tabs.getTabCount());
        assertEquals("食品", tabs.getTabAt(4).getText().toString());
        tabs.getTabAt(4).select();
        MainClassFragment food = homeTab(main, 4);
        Host.idleUntil(() -> titles(list(food)).equals(list("新疆阿克苏冰糖心苹果 5斤")));

        // pull to refresh reloads the same page; load more finds nothing more
        assertTrue(refreshLayoutOf(list(food)).autoRefresh());
        // autoLoadMore and autoRefresh return whether the layout accepted the call, so wrapping
        // them in idleUntil retries each one until the previous load has let go.
        Host.idleUntil(() -> refreshLayoutOf(list(food)).autoLoadMore());
        Host.idleUntil(() -> refreshLayoutOf(list(food)).autoRefresh());
        assertEquals(list("新疆阿克苏冰糖心苹果 5斤"), titles(list(food)));

        // the category window opens a category's goods
        main.findViewById(R.id.btn_source_popup).performClick();
        // The category window's list lives inside window_view. item lays the list out so that
        // entry 4 has a view to click.
        RecyclerView window = main.findViewById(R.id.window_view).findViewById(R.id.recycler_view);
        item(window, 4).performClick();
        // Host.follow returns the activity that main started. Its Serializable extra carries the
        // CategoryBean that was chosen.
        CategoryActivity category = Host.follow(main);
        assertEquals("母婴", ((CategoryBean) category.getIntent().getSerializableExtra("categoryBean")).getName());
        RecyclerView goods = category.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> titles(goods).equals(list("婴儿纸尿裤 L码 100片")));
    }

    @Test
    public void taobaoSourceOnlyForUserWithTaobaoOpen() {
        // Signing in before launch is what makes source_type visible here, unlike for the guest in
        // the first test.
        Host.signIn("13800000001", "pass1234");
        MainActivity main = (MainActivity) Host.launch();
        View source = main.findViewById(R.id.source_type);
        assertEquals(View.VISIBLE, source.getVisibility());
        assertEquals("拼多多", ((TextView) main.findViewById(R.id.source_text)).getText().toString());
        source.performClick();
        // The source choice opens a PopupWindow, found as the application's most recent one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.source_type_1).performClick();
        assertEquals("淘宝", ((TextView) main.findViewById(R.id.source_text)).getText().toString());
        MainClassFragment chosen = homeTab(main, 0);
        Host.idleUntil(() -> titles(list(chosen)).equals(list("保湿补水面霜 50g", "办公室零食大礼包 30袋", "智能手环 心率血氧监测")));

        // 美妆 has Taobao goods only: back on Pinduoduo its tab empties
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        Host.idleUntil(() -> titles(list(homeTab(main, 3))).equals(list("保湿补水面霜 50g")));
        source.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.source_type_2).performClick();
        // A quiet wait instead of idleUntil, because an empty list is also what the tab could show
        // before its reload finishes. Asserting afterward checks the final state.
        Host.quiet();
        assertEquals(list(), titles(list(homeTab(main, 3))));
    }

    @Test
    public void quanTabShowsHotWordsCategoryButtonsAndDailyPicks() {
        Host.device("browse-quan-1");
        MainActivity main = (MainActivity) Host.launch();
        RecyclerView picks = quanTab(main);
        View header = item(picks, 0);
        RecyclerView hot = header.findViewById(R.id.sou_quan_re_sou_rv);
        RecyclerView buttons = header.findViewById(R.id.sou_quan_button_rv);
        // Both counts are one more than the data rows; for picks the extra item is the header at
        // position 0.
        Host.idleUntil(() -> hot.getAdapter().getItemCount() == 1 + 6 && picks.getAdapter().getItemCount() == 1 + 10);
        assertEquals(12, buttons.getAdapter().getItemCount());

        // Tapping hot word 2 starts SearchResultActivity with that word in the keyword extra.
        item(hot, 2).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("保温杯", search.getStringExtra("keyword"));

        // button 1 (美食) lists that category's goods
        item(buttons, 0).performClick();
        CategoryActivity category = Host.follow(main);
        RecyclerView goods = category.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> titles(goods).equals(list("办公室零食大礼包 30袋")));
    }

    @Test
    public void dailyPicksPageOnLoadMoreAndRestartOnRefresh() {
        Host.device("browse-quan-2");
        MainActivity main = (MainActivity) Host.launch();
        RecyclerView picks = quanTab(main);
        // The first page gives 10 rows, a load more adds 2, and a refresh goes back to 10.
        Host.idleUntil(() -> picks.getAdapter().getItemCount() == 1 + 10);
        refreshLayoutOf(picks).autoLoadMore();
        Host.idleUntil(() -> picks.getAdapter().getItemCount() == 1 + 12);
        refreshLayoutOf(picks).autoRefresh();
        Host.idleUntil(() -> picks.getAdapter().getItemCount() == 1 + 10);
        // a failed load more is asked for again by the next one
        offline(() -> refreshLayoutOf(picks).autoLoadMore());
        refreshLayoutOf(picks).autoLoadMore();
        Host.idleUntil(() -> picks.getAdapter().getItemCount() == 1 + 12);
        // after a failed refresh, load more starts over from the first page
        offline(() -> refreshLayoutOf(picks).autoRefresh());
        refreshLayoutOf(picks).autoLoadMore();
        Host.idleUntil(() -> picks.getAdapter().getItemCount() == 1 + 10);
    }

    @Test
    public void categorySortsChooseTheOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class);
        // The category travels as the Serializable categoryBean extra, the same key the category
        // window's pick is read from above.
        intent.putExtra("categoryBean", new CategoryBean("精选", 0, 0));
        Host.backend();
        CategoryActivity category = Host.start(CategoryActivity.class, intent);
        RecyclerView goods = category.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> titles(goods).equals(list("保湿补水面霜 50g", "办公室零食大礼包 30袋", "智能手环 心率血氧监测")));
        // Each of type1 to type4 chooses an order. type1 restores the initial order, and type3
        // gives the same order as type4 for these three goods.
        category.findViewById(R.id.type2).performClick();
        Host.idleUntil(() -> titles(goods).equals(list("智能手环 心率血氧监测", "保湿补水面霜 50g", "办公室零食大礼包 30袋")));
        category.findViewById(R.id.type4).performClick();
        Host.idleUntil(() -> titles(goods).equals(list("办公室零食大礼包 30袋", "保湿补水面霜 50g", "智能手环 心率血氧监测")));
        category.findViewById(R.id.type1).performClick();
        Host.idleUntil(() -> titles(goods).equals(list("保湿补水面霜 50g", "办公室零食大礼包 30袋", "智能手环 心率血氧监测")));
        category.findViewById(R.id.type3).performClick();
        Host.idleUntil(() -> titles(goods).equals(list("办公室零食大礼包 30袋", "保湿补水面霜 50g", "智能手环 心率血氧监测")));
    }

    @Test
    public void taobaoChannelsListTheirOwnGoodsSortAndOpenThem() {
        Host.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaoBaoTypeActivity.class);
        // index selects the channel; 0 and 2 list different goods.
        intent.putExtra("index", 0);
        TaoBaoTypeActivity channel = Host.start(TaoBaoTypeActivity.class, intent);
        RecyclerView goods = channel.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> titles(goods).equals(list("办公室零食大礼包 30袋", "女士针织开衫 春秋薄款", "收纳箱 加厚塑料 三只装")));
        channel.findViewById(R.id.type3).performClick();
        Host.idleUntil(() -> titles(goods).equals(list("女士针织开衫 春秋薄款", "办公室零食大礼包 30袋", "收纳箱 加厚塑料 三只装")));
        // Tapping a goods row starts DetailActivity.
        item(goods, 0).performClick();
        Intent detail = shadowOf(channel).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());

        // The same intent is reused with index 2 to start a second channel activity.
        intent.putExtra("index", 2);
        RecyclerView brands = Host.start(TaoBaoTypeActivity.class, intent).findViewById(R.id.recycler_view);
        Host.idleUntil(() -> titles(brands).equals(list("保湿补水面霜 50g", "男士商务皮鞋 真皮系带", "智能手环 心率血氧监测")));
    }

    @Test
    public void promotionPageFromBannerListsGoodsAndSharesItsLink() {
        Host.device("browse-event-1");
        MainActivity main = (MainActivity) Host.launch();
        Banner banner = main.findViewById(R.id.banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        Host.idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        // Clicking the first banner page opens EventActivity with apiCode 801 in its intent.
        pages.getChildAt(0).performClick();
        EventActivity event = Host.follow(main);
        assertEquals("801", event.getIntent().getStringExtra("apiCode"));
        RecyclerView goods = event.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> titles(goods).size() == 3);
        assertEquals("限时抢购", ((TextView) event.findViewById(R.id.tv_title)).getText().toString());

        // a guest is sent to log in; a logged-in user gets the share dialog
        event.findViewById(R.id.head_right_text).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());
        Host.signIn("13800000001", "pass1234");
        event.findViewById(R.id.head_right_text).performClick();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        // The test only expects a toast starting with the failure text, which shows that the tap
        // on a share target was handled.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
    }

    @Test
    public void promotionSharedAfterLoginOnThePageKeepsItsListAndOpensTheDialog() {
        Host.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class);
        intent.putExtra("apiCode", "801");
        // Two instances of the same page: one as first loaded, and one that has also run its empty
        // second-page load. Both must keep three goods after a share tap.
        EventActivity event = Host.start(EventActivity.class, intent);
        EventActivity paged = Host.start(EventActivity.class, intent);
        refreshLayoutOf(paged.findViewById(R.id.recycler_view)).autoLoadMore(); // its second page is empty
        Host.quiet();
        Host.signIn("13800000001", "pass1234");
        // Sign-in happens after both pages have loaded, so each share tap is made logged in on a
        // page opened before signing in.
        for (EventActivity page : new EventActivity[]{event, paged}) {
            page.findViewById(R.id.head_right_text).performClick();
            Host.quiet();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing() && shown.findViewById(R.id.share_wechat) != null);
            assertEquals(3, titles(page.findViewById(R.id.recycler_view)).size());
        }
    }

    @Test
    public void tabbedPromotionListsOneTabEach() {
        Host.signIn("13800000001", "pass1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class);
        intent.putExtra("apiCode", "801");
        ListActivity page = Host.start(ListActivity.class, intent);
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        // The tab count is awaited before any tab is read. Tab 1's goods are checked by title and
        // tab 0's by count.
        Host.idleUntil(() -> tabs.getTabCount() == 2);
        assertEquals("明日", tabs.getTabAt(1).getText().toString());
        Host.idleUntil(() -> tabTitles(page, 1).equals(list("加厚纯棉四件套 床单被套", "智能手环 心率血氧监测")));
        Host.idleUntil(() -> tabTitles(page, 0).size() == 3);
        page.findViewById(R.id.head_right_text).performClick();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // without a network, the wait of a share tap closes when the page request fails
        Host.offline();
        // Started after Host.offline, so both its page request and the share tap run with the
        // backend out of reach.
        ListActivity offline = Host.start(ListActivity.class, intent);
        offline.findViewById(R.id.head_right_text).performClick();
        Host.quiet();
        assertFalse(Progress.isShowing(offline));
    }

    // ---------------------------------------------------------------- helpers

    static List<String> list(String... s) {
        // Builds an ArrayList so it compares with the output of titles through List.equals.
        List<String> l = new ArrayList<>();
        for (String x : s) l.add(x);
        return l;
    }

    /** The goods titles a list's adapter holds, in order. */
    static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // A null list or a list without an adapter reads as empty, so idleUntil keeps waiting
        // instead of failing.
        if (rv == null || rv.getAdapter() == null) return out;
        // Reads the adapter's private dataList field by reflection. Every adapter passed in must
        // declare that field holding MainDataBean items; a missing field fails with an
        // AssertionError.
        try {
            java.lang.reflect.Field f = rv.getAdapter().getClass().getDeclaredField("dataList");
            f.setAccessible(true);
            for (MainDataBean b : (List<MainDataBean>) f.get(rv.getAdapter())) out.add(b.getCommodityTitle());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /** The item view at an adapter position, after laying the list out. */
    static View item(RecyclerView rv, int position) {
        // An exact 6000×6000 layout makes the list bind enough rows for the wanted position to
        // have a holder. A position beyond what fits still fails the assertNotNull.
        rv.measure(View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 6000, 6000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        return holder.itemView;
    }

    static MainClassFragment homeTab(MainActivity main, int index) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    // Tabs are matched by their int index argument, not by their order in the
                    // fragment manager. A child fragment without arguments would throw here.
                    if (c.getArguments().getInt("index") == index) return (MainClassFragment) c;
                }
            }
        }
        throw new AssertionError("no home tab " + index);
    }

    /** Opens the 搜券 tab and returns its goods list (the header holds hot words and buttons). */
    static RecyclerView quanTab(MainActivity main) {
        main.findViewById(R.id.main_tab_radio_3).performClick();
        // A one-element array lets the lambda store the fragment it finds.
        Fragment[] quan = new Fragment[1];
        Host.idleUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Waits for a QuanFragment that has created its view, because the list lives
                // inside that view.
                if (f instanceof QuanFragment && f.getView() != null) quan[0] = f;
            }
            return quan[0] != null;
        });
        return quan[0].getView().findViewById(R.id.sou_quan_recycler_view);
    }

    static RecyclerView list(Fragment f) {
        // Returns null until the fragment's view exists; titles treats null as an empty list.
        return f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
    }

    static com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayoutOf(View v) {
        View p = v;
        while (!(p instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout)) p = (View) p.getParent();
        return (com.scwang.smartrefresh.layout.SmartRefreshLayout) p;
    }

    /** Runs a step with the backend out of reach (a closed loopback port), until its requests have failed. */
    static void offline(Runnable step) {
        Host.offline();
        step.run();
        // The backend is restored only after the quiet period, so requests started by the step
        // cannot succeed late.
        Host.quiet();
        Host.backend();
    }

    static List<String> tabTitles(ListActivity page, int index) {
        // Picks the fragment by its position in the fragment manager's list. A position that is
        // not there yet reads as an empty list.
        Fragment f = page.getSupportFragmentManager().getFragments().size() > index
                ? page.getSupportFragmentManager().getFragments().get(index) : null;
        return f == null ? new ArrayList<>() : titles(list(f));
    }
}
