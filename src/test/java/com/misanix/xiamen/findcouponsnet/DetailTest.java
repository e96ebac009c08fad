/*
 * Drives the goods detail page and the share dialogs end to end under Robolectric against the test
 * backend that Host controls. Pages are opened through open or route with the good's id, platform
 * and merchant extras, and each check then polls with Host.idleUntil, because prices, favourite
 * state, links and dialogs appear only after asynchronous replies. The commission figures come
 * from the static App.profitRateBean, so a test sets it before reading commission text. The shown
 * and text helpers are also used by FavouritesTest.
 */
package com.misanix.xiamen.findcouponsnet;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.misanix.xiamen.findcouponsnet.activity.DetailActivity;
import com.misanix.xiamen.findcouponsnet.activity.LoginActivity;
import com.misanix.xiamen.findcouponsnet.activity.MainActivity;
import com.misanix.xiamen.findcouponsnet.activity.WebActivity;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.ProfitRateBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.utils.PddUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogBaoKuan;
import com.misanix.xiamen.findcouponsnet.widget.DialogDetailShare;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Rule
    public final TestRule settle = Host.settle();


    /**
     * Returns the first dialog of the given class that Robolectric recorded as shown and that is
     * still showing, or null; tests poll it because dialogs open only after a reply arrives.
     */
    static Dialog shown(Class<?> cls) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d) && d.isShowing()) return d;
        }
        return null;
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView in the activity's layout;
     * any other view fails with a ClassCastException and a missing id with a NullPointerException.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Starts the detail page from the three extras it reads, apiCode, attr1 and attr2, and returns
     * before any reply arrives; callers that need the filled page use route instead.
     */
    static DetailActivity open(String id, String platform, String merchants) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("apiCode", id);
        intent.putExtra("attr1", platform);
        intent.putExtra("attr2", merchants);
        return Host.start(DetailActivity.class, intent);
    }

    /** Opens a good through a route and waits until its detail and favourite state are shown. */
    static DetailActivity route(String id, String platform, String merchants) {
        DetailActivity detail = open(id, platform, merchants);
        Host.quiet();
        return detail;
    }

    /**
     * Tests assign the result to App.profitRateBean, a static that the commission and share
     * formatters all read.
     */
    private static ProfitRateBean rate(double self, double award) {
        ProfitRateBean rate = new ProfitRateBean();
        rate.setProfitToSelfRate(self);
        rate.setToAdvanceAwardRate(award);
        return rate;
    }

    @Test
    public void dailyPopupOpensTheGoodsDetail() {
        Host.device("detail-device-1");
        MainActivity main = (MainActivity) Host.launch();
        // The popup appears only once its data has loaded for this device id, so the test waits
        // for it instead of asserting at once.
        Host.idleUntil(() -> shown(DialogBaoKuan.class) != null);
        RecyclerView list = shown(DialogBaoKuan.class).findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // by hand on a 1000 by 3000 box; without this findViewHolderForAdapterPosition returns
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        DetailActivity detail = Host.follow(main);
        Host.idleUntil(() -> text(detail, R.id.detail_quan_hou_jia).equals("¥29.9"));
        assertEquals("¥39.9", text(detail, R.id.detail_yuan_jia));
    }

    @Test
    public void detailShowsPricesCouponCommissionShopAndPictures() {
        Host.register("13910100001");
        // With a self rate of 0.6 and an award rate of 0.1, the asserted commission line matches a
        // commission of ¥29.80: 29.8 × 0.6 = 17.88 base, 29.8 × 0.1 = 2.98 reward, 20.86 in total.
        App.profitRateBean = rate(0.6, 0.1);
        DetailActivity detail = route("5101", "2", "1");
        assertEquals("¥199", text(detail, R.id.detail_yuan_jia));
        assertEquals("50元优惠券", text(detail, R.id.detail_you_hui_quan_zhi));
        assertEquals("佣金:¥20.86 (基础¥17.88+奖励¥2.98)", text(detail, R.id.detail_ji_chu_yong_jin));
        assertTrue(text(detail, R.id.detail_shop_description).length() > 0);
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.detail_image_rv)).getAdapter().getItemCount());
        // sizing the banner to its picture leaves the app's other picture loads their own options
        View banner = detail.findViewById(R.id.main_image);
        // The banner's width is set to the screen width only after its picture has loaded, hence
        // the poll.
        Host.idleUntil(() -> banner.getLayoutParams().width == ScreenUtil.getScreenWidth(detail));
        // A fresh request built from the application context must not have skip-memory-cache set.
        assertFalse(Glide.with(detail.getApplicationContext()).load("").isSkipMemoryCacheSet());

        // a whole-network good (platform 3) opened with its bean only fetches pictures and text
        MainDataBean bean = new MainDataBean();
        bean.setPlatform("3");
        bean.setCommodityId("7201");
        // Prices are held in cents: 5900 is shown as ¥59.
        bean.setDiscountPrice(5900);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("mainDataBean", bean);
        DetailActivity whole = Host.start(DetailActivity.class, intent);
        RecyclerView pictures = whole.findViewById(R.id.detail_image_rv);
        Host.idleUntil(() -> pictures.getAdapter().getItemCount() == 1);
        assertEquals("¥59", text(whole, R.id.detail_quan_hou_jia));
        assertEquals(View.GONE, whole.findViewById(R.id.detail_shou_cang_layout).getVisibility());

        // an unknown good closes the page
        DetailActivity gone = open("0000", "1", "0");
        Host.quiet();
        // Advances the main looper by 2.1 seconds so that a delayed close can run before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(gone.isFinishing());
    }

    @Test
    public void commissionFollowsTheProfitRate() {
        MainDataBean bean = new MainDataBean();
        bean.setCommission(1000);
        // With no rate loaded, both formatters return bare labels with no amount.
        App.profitRateBean = null;
        assertEquals("佣金", PddUtil.getYongJin(bean));
        assertEquals("分享赚", PddUtil.getShareBenefitPrice(bean));
        // A commission of 1000 cents is ¥10, so 10 × 0.3 gives ¥3 base and 10 × 0 gives ¥0 reward.
        App.profitRateBean = rate(0.3, 0);
        assertEquals("佣金:¥3 (基础¥3+奖励¥0)", PddUtil.getYongJin(bean));
        assertEquals("分享赚¥3", PddUtil.getShareBenefitPrice(bean));
        // The share amount adds both rates: 10 × (0.5 + 0.1) = ¥6.
        App.profitRateBean = rate(0.5, 0.1);
        assertEquals("分享赚¥6", PddUtil.getShareBenefitPrice(bean));
    }

    @Test
    public void favouriteAndUnfavouriteFromTheDetail() {
        Host.register("13910100002");
        DetailActivity detail = route("9003", "1", "0");
        // Waiting for the not-favourite label first makes sure the tap toggles from a known loaded
        // state.
        Host.idleUntil(() -> text(detail, R.id.detail_shou_cang_text).equals("收藏"));
        detail.findViewById(R.id.detail_shou_cang_layout).performClick();
        Host.idleUntil(() -> text(detail, R.id.detail_shou_cang_text).equals("已收藏"));

        // opened again through a route, the page shows the good as favourite and can drop it
        DetailActivity again = route("9003", "1", "0");
        Host.idleUntil(() -> text(again, R.id.detail_shou_cang_text).equals("已收藏"));
        again.findViewById(R.id.detail_shou_cang_layout).performClick();
        Host.idleUntil(() -> text(again, R.id.detail_shou_cang_text).equals("收藏"));
        // Leaving after the favourite was dropped sets result code 1001 with isDelete true, which
        // the favourites list uses to remove the row.
        again.findViewById(R.id.detail_btn_back).performClick();
        assertEquals(1001, shadowOf(again).getResultCode());
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("isDelete", false));
    }

    @Test
    public void buyGetsTheLinkThenOpensThePinduoduoWebPage() {
        Host.register("13910100003");
        DetailActivity detail = route("9001", "1", "0");
        detail.findViewById(R.id.detail_gou_mai_layout).performClick();
        // The web page starts only after the buy-link request returns, hence polling for the next
        // started activity.
        Host.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("/g/1/9001?u="));
    }

    @Test
    public void buyNeedsLoginAndOpensThePinduoduoAppOrBaichuan() {
        Host.backend();
        // When logged out, tapping the coupon button starts login with isCheck set, and the test
        // reads it at once without waiting for a request.
        App.setUserLogin(RuntimeEnvironment.getApplication(), false);
        DetailActivity guest = route("9001", "1", "0");
        guest.findViewById(R.id.detail_ling_quan_top).performClick();
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isCheck", false));

        UserBean buyer = Host.register("13910100004");
        // Once a package with this name is installed in the shadow package manager, the page opens
        // that app's deep link, carrying the good id and the user id, rather than a web page.
        PackageInfo pdd = new PackageInfo();
        pdd.packageName = "com.xunmeng.pinduoduo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pdd);
        DetailActivity detail = route("9001", "1", "0");
        detail.findViewById(R.id.detail_ling_quan_top).performClick();
        Host.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=9001&u=" + buyer.getId(),
                shadowOf(detail).getNextStartedActivity().getDataString());

        // A platform 2 good opens an ACTION_VIEW intent with an h5 link rather than WebActivity.
        DetailActivity tmall = route("5101", "2", "1");
        tmall.findViewById(R.id.detail_gou_mai_layout).performClick();
        Host.idleUntil(() -> shadowOf(tmall).peekNextStartedActivity() != null);
        Intent page = shadowOf(tmall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("/h5/goods/2/5101?u="));
    }

    /**
     * Native graphics mode renders real bitmap pixels, which the QR corner checks below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareToEarnShowsPosterTextAndQrThenSharesAndCopies() {
        Host.register("13910100005");
        // Storage permissions are granted up front so the share path runs without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        DetailActivity detail = route("9002", "1", "0");
        // a buy whose link request failed is not carried on by the share's reply
        Host.offline();
        detail.findViewById(R.id.detail_gou_mai_layout).performClick();
        Host.quiet();
        Host.backend();
        detail.findViewById(R.id.detail_fen_xiang_layout).performClick();
        Host.idleUntil(() -> shown(DialogDetailShare.class) != null);
        // No activity may have started: the reply to the share's link request must not also finish
        // the earlier buy that failed offline.
        assertNull(shadowOf(detail).peekNextStartedActivity());
        Dialog share = shown(DialogDetailShare.class);
        String content = ((TextView) share.findViewById(R.id.share_content)).getText().toString();
        assertTrue(content.contains("/g/1/9002?u="));
        // the trimmed code ends at its finder patterns: its top-right and bottom-left pixels are dark
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.detail_share_qr_image)).getDrawable()).getBitmap();
        assertEquals(Color.BLACK, qr.getPixel(qr.getWidth() - 1, 0));
        assertEquals(Color.BLACK, qr.getPixel(0, qr.getHeight() - 1));

        // Copying puts exactly the dialog's share text on the clipboard and shows a toast.
        share.findViewById(R.id.copy_text).performClick();
        assertEquals("已复制文案", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(content, clip.getPrimaryClip().getItemAt(0).getText().toString());

        share.findViewById(R.id.share_wechat).performClick();
        // The share button wraps an ACTION_SEND intent in a chooser; the inner intent carries the
        // same text and a poster stream.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(content, send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void listRowShareToEarnSharesThePosterAndCopiesTheText() {
        Host.register("13910100006");
        MainActivity main = (MainActivity) Host.launch();
        RecyclerView goods = main.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        goods.measure(0, 0);
        goods.layout(0, 0, 1000, 3000);
        // The share button inside row 0 is tapped, rather than the row itself, so the share dialog
        // opens from the list.
        goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_fen_xiang_zhuan).performClick();
        Host.idleUntil(() -> shown(DialogDetailShare.class) != null);
        Dialog share = shown(DialogDetailShare.class);
        String content = ((TextView) share.findViewById(R.id.share_content)).getText().toString();
        assertTrue(content.contains("领券购买："));

        // This share target copies the text first, as the toast shows, and then starts the
        // chooser.
        share.findViewById(R.id.share_qq).performClick();
        assertEquals("已复制文案", ShadowToast.getTextOfLatestToast());
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(content, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
