/*
 * Drives the search input and result screens: keyword history, the source menu, sort buttons, the
 * coupon-only switch, empty results with recommended goods, and a failed search. Goods lists are
 * read with titles and list from BrowseTest, and page waits until the result fragment with a given
 * index argument has its view. Intents built by hand set keyword and dataType directly; the
 * default source sends dataType 2, and dataType 1 with an empty keyword is refused.
 */
package com.misanix.xiamen.findcouponsnet;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.activity.SearchInputActivity;
import com.misanix.xiamen.findcouponsnet.activity.SearchResultActivity;
import com.misanix.xiamen.findcouponsnet.fragment.SearchResultFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.misanix.xiamen.findcouponsnet.BrowseTest.list;
import static com.misanix.xiamen.findcouponsnet.BrowseTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final TestRule settle = Host.settle();


    @Test
    public void keywordSearchKeepsHistoryAndListsPinduoduoGoodsWithSorts() {
        Host.backend();
        SearchInputActivity input = Host.start(SearchInputActivity.class, new Intent());
        // With no one signed in the source selector is gone, so the default source is used.
        assertEquals(View.GONE, input.findViewById(R.id.source_type).getVisibility());
        ((EditText) input.findViewById(R.id.search_text)).setText("加");
        input.findViewById(R.id.search_button).performClick();
        SearchResultActivity result = Host.follow(input);
        assertEquals("加", result.getIntent().getStringExtra("keyword"));
        // The default source sends dataType 2; 0 is only the fallback if the extra is missing.
        assertEquals(2, result.getIntent().getIntExtra("dataType", 0));

        // history is kept, shown on the next search screen, and cleared
        SearchInputActivity again = Host.start(SearchInputActivity.class, new Intent());
        ViewGroup history = again.findViewById(R.id.flow_layout);
        // The one search above leaves exactly one history entry, its keyword.
        assertEquals(1, history.getChildCount());
        assertEquals("加", ((TextView) history.getChildAt(0).findViewById(R.id.search_name)).getText().toString());
        again.findViewById(R.id.clear_history).performClick();
        assertEquals(0, history.getChildCount());
        // A new input screen shows none either, so clearing removed the stored history, not just
        // the views.
        assertEquals(0, ((ViewGroup) Host.start(SearchInputActivity.class, new Intent()).findViewById(R.id.flow_layout)).getChildCount());

        RecyclerView goods = result.findViewById(R.id.recycler_view);
        // The default order puts the bedding first; the type3 sort swaps the two goods.
        Host.idleUntil(() -> titles(goods).equals(list("加厚纯棉四件套 床单被套", "男士休闲连帽卫衣 秋冬加绒")));
        result.findViewById(R.id.type3).performClick();
        Host.idleUntil(() -> titles(goods).equals(list("男士休闲连帽卫衣 秋冬加绒", "加厚纯棉四件套 床单被套")));

        // nothing found: recommended goods instead
        ((EditText) result.findViewById(R.id.search_text)).setText("没有这种东西");
        // A keyword with no matches brings up no_data_recycler_view; the wait is for at least two
        // recommended items.
        result.findViewById(R.id.search_button).performClick();
        RecyclerView recommended = result.findViewById(R.id.no_data_recycler_view);
        Host.idleUntil(() -> recommended.getAdapter().getItemCount() > 1);
        assertEquals(View.VISIBLE, result.findViewById(R.id.no_result_layout).getVisibility());
    }

    @Test
    public void taobaoUserSearchesCouponsAndWholeNetworkWithCouponOnlySwitch() {
        Host.signIn("13800000001", "pass1234");
        SearchInputActivity input = Host.start(SearchInputActivity.class, new Intent());
        input.findViewById(R.id.source_type).performClick();
        // The source menu is a PopupWindow, which Robolectric records on the application shadow;
        // source_type_1 selects 淘宝.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.source_type_1).performClick();
        assertEquals("淘宝", ((TextView) input.findViewById(R.id.source_text)).getText().toString());
        ((EditText) input.findViewById(R.id.search_text)).setText("保温杯");
        input.findViewById(R.id.search_button).performClick();
        SearchResultActivity result = Host.follow(input);
        TabLayout tabs = result.findViewById(R.id.tab_layout);
        // A Taobao search gives a tabbed result whose second tab is 搜全网.
        assertEquals("搜全网", tabs.getTabAt(1).getText().toString());

        // 搜券 finds no Taobao coupon goods: recommended goods are shown
        View coupons = page(result, 0);
        RecyclerView recommended = coupons.findViewById(R.id.no_data_recycler_view);
        Host.idleUntil(() -> recommended.getAdapter().getItemCount() > 1);
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.no_result_layout).getVisibility());

        View whole = page(result, 1);
        RecyclerView goods = whole.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> titles(goods).equals(list("不锈钢保温杯 500ml", "儿童保温杯 吸管款")));
        ((Switch) whole.findViewById(R.id.filter_switch)).setChecked(true);
        assertEquals(list("不锈钢保温杯 500ml"), titles(goods));
        ((Switch) whole.findViewById(R.id.filter_switch)).setChecked(false);
        assertEquals(2, titles(goods).size());

        // a keyword that finds coupon goods shows the results again
        ((EditText) result.findViewById(R.id.search_text)).setText("面霜");
        result.findViewById(R.id.search_button).performClick();
        // After the new keyword the coupon page's own list fills again and its result layout
        // replaces the no-result one.
        Host.idleUntil(() -> titles(coupons.findViewById(R.id.recycler_view)).equals(list("保湿补水面霜 50g")));
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.result_layout).getVisibility());
        assertEquals(View.GONE, coupons.findViewById(R.id.no_result_layout).getVisibility());
        // the same keyword again, then load more: the results stay
        result.findViewById(R.id.search_button).performClick();
        // The same keyword again, then load more; BrowseTest.refreshLayoutOf finds the refresh
        // layout around the list.
        BrowseTest.refreshLayoutOf(coupons.findViewById(R.id.recycler_view)).autoLoadMore();
        // Lets the pending loads finish before visibility is checked.
        Host.quiet();
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.result_layout).getVisibility());
    }

    @Test
    public void failedWholeNetworkSearchIsReported() {
        Host.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        // An empty keyword with dataType 1 must fail, reported by toast.
        intent.putExtra("keyword", "");
        intent.putExtra("dataType", 1);
        Host.start(SearchResultActivity.class, intent);
        Host.idleUntil(() -> "全网搜索需要关键词".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSortAfterRecommendationsShowsTheGoodsItFinds() {
        Host.backend();
        Host.offline(); // no network for the first search
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        intent.putExtra("keyword", "加");
        intent.putExtra("dataType", 2);
        SearchResultActivity result = Host.start(SearchResultActivity.class, intent);
        // The backend is restored only after the screen started, so just the first search met no
        // network.
        Host.backend();
        // loading more finds no second page: recommended goods instead
        ((SmartRefreshLayout) result.findViewById(R.id.refresh_layout)).autoLoadMore();
        Host.idleUntil(() -> ((RecyclerView) result.findViewById(R.id.no_data_recycler_view)).getAdapter().getItemCount() > 1);

        // type2 sorts again and must switch from recommendations back to the result list with both
        // goods.
        result.findViewById(R.id.type2).performClick();
        Host.idleUntil(() -> titles(result.findViewById(R.id.recycler_view)).size() == 2);
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_layout).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.no_result_layout).getVisibility());
    }

    private static View page(SearchResultActivity result, int index) {
        // A one-element array lets the lambda hand out the found view, since a lambda cannot
        // assign a local variable.
        View[] page = new View[1];
        Host.idleUntil(() -> {
            for (Fragment f : result.getSupportFragmentManager().getFragments()) {
                // Every SearchResultFragment must have arguments or this throws; getView stays
                // null until the fragment's view exists, so the wait repeats until then.
                if (f instanceof SearchResultFragment && f.getArguments().getInt("index") == index) page[0] = f.getView();
            }
            return page[0] != null;
        });
        return page[0];
    }
}
