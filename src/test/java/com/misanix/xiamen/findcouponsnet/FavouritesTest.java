/*
 * Checks favourites across the main list, the favourites list and the detail page against the test
 * backend. member registers a user and adds goods from GOODS in a fixed order, and openList then
 * starts the favourites list and waits until it holds the expected number of rows. rows and row
 * force a layout so that view holders exist before a test taps into them. Results from the detail
 * page are handed back to the list by hand with receiveResult, because the test drives both
 * activities itself.
 */
package com.misanix.xiamen.findcouponsnet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.activity.DetailActivity;
import com.misanix.xiamen.findcouponsnet.activity.ShouCangJiaActivity;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.widget.DialogAlert;
import com.misanix.xiamen.findcouponsnet.widget.DialogShare;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @Rule
    public final TestRule settle = Host.settle();


    /**
     * Each pair is a good id and its platform; member takes the first count pairs in order, so ten
     * covers every entry.
     */
    private static final String[][] GOODS = {{"9001", "1"}, {"9002", "1"}, {"9003", "1"}, {"9004", "1"},
            {"9005", "1"}, {"9006", "1"}, {"5101", "2"}, {"5102", "2"}, {"5103", "2"}, {"5104", "2"}};

    /** A fresh member with the first count goods of GOODS as favourites, the last added first in the list. */
    private static UserBean member(String phone, int count) {
        UserBean user = Host.register(phone);
        for (int i = 0; i < count; i++) {
            String[] good = GOODS[i];
            // Each favourite is added with the member's id and token and a merchant value of "0";
            // Host.fetch completes each request before the next one starts, which keeps the list
            // order fixed.
            Host.fetch(cb -> HttpApi.addFavoriteGood(cb, user.getId(), user.getAccessToken(), good[0], good[1], "0"));
        }
        return user;
    }

    private static RecyclerView rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Exact 1000 by 20000 specs lay out a column tall enough for all ten rows, so positions 0
        // to 9 all have view holders; the layout runs again on each call, so it reflects changes
        // to the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    private static View row(Activity a, int position, int id) {
        View item = rows(a).findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 returns the whole row, which the tests tap to open the detail.
        return id == 0 ? item : item.findViewById(id);
    }

    private static ShouCangJiaActivity openList(int expected) {
        ShouCangJiaActivity list = Host.start(ShouCangJiaActivity.class, new Intent());
        // The row count is polled because the list loads from the backend; tests also call this at
        // the end to reopen the list and confirm what was saved.
        Host.idleUntil(() -> rows(list).getAdapter().getItemCount() == expected);
        return list;
    }

    @Test
    public void rowHeartFavouritesAGoodShownInTheFavouritesList() {
        Host.register("13910200001");
        Activity main = Host.launch();
        Host.idleUntil(() -> main.findViewById(R.id.recycler_view) != null && rows(main).getAdapter() != null
                && rows(main).getAdapter().getItemCount() > 0);
        String title = ((TextView) row(main, 0, R.id.item_title)).getText().toString();
        row(main, 0, R.id.item_favorite_btn).performClick();
        Host.idleUntil(() -> shadowOf(((android.widget.ImageView) row(main, 0, R.id.item_favorite_btn)).getDrawable())
                .getCreatedFromResId() == R.mipmap.icon_favorite_selected);

        main.findViewById(R.id.btn_shou_cang_jia).performClick();
        ShouCangJiaActivity list = Host.follow(main);
        Host.idleUntil(() -> rows(list).getAdapter().getItemCount() == 1);
        // The titles are compared by suffix, so the list row's title only has to match the end of
        // the main row's title.
        assertTrue(title.endsWith(((TextView) row(list, 0, R.id.item_title)).getText().toString()));

        // Tapping the heart again removes the favourite, so a freshly opened list shows no rows.
        row(main, 0, R.id.item_favorite_btn).performClick();
        Host.idleUntil(() -> shadowOf(((android.widget.ImageView) row(main, 0, R.id.item_favorite_btn)).getDrawable())
                .getCreatedFromResId() == R.mipmap.icon_favorite_normal);
        openList(0);
    }

    @Test
    public void heartsTappedBeforeTheRepliesMarkEachTheirOwnGood() {
        Host.register("13910200005");
        Activity main = Host.launch();
        Host.idleUntil(() -> main.findViewById(R.id.recycler_view) != null && rows(main).getAdapter() != null
                && rows(main).getAdapter().getItemCount() > 1);
        // Both hearts are tapped before Host.quiet lets any reply arrive, so each reply must mark
        // the row that sent it.
        row(main, 0, R.id.item_favorite_btn).performClick();
        row(main, 1, R.id.item_favorite_btn).performClick();
        Host.quiet();
        for (int i = 0; i < 2; i++) {
            assertEquals(R.mipmap.icon_favorite_selected, shadowOf(((android.widget.ImageView) row(main, i,
                    R.id.item_favorite_btn)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void deleteSelectedFavourites() {
        member("13910200002", 3);
        ShouCangJiaActivity list = openList(3);
        list.findViewById(R.id.delete_button_layout).performClick();
        // With nothing selected, delete shows only a toast and no confirmation dialog.
        assertEquals("您还没有选中任何商品哦~", ShadowToast.getTextOfLatestToast());

        row(list, 0, R.id.select_state).performClick();
        row(list, 1, R.id.select_state).performClick();
        assertEquals("(2)", ((TextView) list.findViewById(R.id.select_amount)).getText().toString());
        list.findViewById(R.id.delete_button_layout).performClick();
        Dialog alert = DetailTest.shown(DialogAlert.class);
        // The right button confirms: two of the three rows go, the counter resets to (0), and
        // reopening the list confirms one row is left on the backend.
        alert.findViewById(R.id.window_dialog_btn_right).performClick();
        Host.idleUntil(() -> rows(list).getAdapter().getItemCount() == 1);
        assertEquals("(0)", ((TextView) list.findViewById(R.id.select_amount)).getText().toString());
        openList(1);
    }

    @Test
    public void shareUpToNineFavouritesAsPosters() {
        member("13910200003", 10);
        ShouCangJiaActivity list = openList(10);
        View share = list.findViewById(R.id.share_button_layout);
        list.findViewById(R.id.select_all_layout).performClick();
        assertEquals("(10)", ((TextView) list.findViewById(R.id.select_amount)).getText().toString());
        // With all ten selected, sharing is disabled; deselecting row 9 leaves nine and enables
        // it.
        assertFalse(share.isClickable());

        row(list, 9, R.id.select_state).performClick();
        assertTrue(share.isClickable());
        share.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Host.idleUntil(() -> DetailTest.shown(DialogShare.class) != null);
        DetailTest.shown(DialogShare.class).findViewById(R.id.share_wechat).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> posters = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // One poster is attached for each of the nine selected goods, all in a single send intent.
        assertEquals(9, posters.size());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
    }

    @Test
    public void unfavouriteInTheDetailRemovesTheRowFromTheList() {
        member("13910200004", 2);
        ShouCangJiaActivity list = openList(2);
        String kept = ((TextView) row(list, 1, R.id.item_title)).getText().toString();
        // without network the detail closes itself with no result, and the list stays
        Host.offline();
        row(list, 0, 0).performClick();
        // The intent that started the detail is kept so that the detail's result can be delivered
        // back to the list by hand.
        Intent failed = shadowOf(list).peekNextStartedActivityForResult().intent;
        DetailActivity gone = Host.follow(list);
        Host.backend();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(gone.isFinishing());
        // Robolectric does not pass results between these activities by itself, so the detail's
        // result code and intent are handed to the list here; with no result the list keeps both
        // rows.
        shadowOf(list).receiveResult(failed, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
        assertEquals(2, rows(list).getAdapter().getItemCount());

        row(list, 0, 0).performClick();
        Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
        DetailActivity detail = Host.follow(list);
        Host.idleUntil(() -> DetailTest.text(detail, R.id.detail_shou_cang_text).equals("已收藏"));
        detail.findViewById(R.id.detail_shou_cang_layout).performClick();
        Host.idleUntil(() -> DetailTest.text(detail, R.id.detail_shou_cang_text).equals("收藏"));
        // Going back after dropping the favourite sets the isDelete result.
        detail.onBackPressed();

        shadowOf(list).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The isDelete result removes the opened row, so the other row moves to position 0.
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertEquals(kept, ((TextView) row(list, 0, R.id.item_title)).getText().toString());
    }
}
