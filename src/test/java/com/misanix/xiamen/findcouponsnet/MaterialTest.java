package com.misanix.xiamen.findcouponsnet;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.misanix.xiamen.findcouponsnet.activity.LoginActivity;
import com.misanix.xiamen.findcouponsnet.activity.MaterialActivity;
import com.misanix.xiamen.findcouponsnet.activity.ViewPictureActivity;
import com.misanix.xiamen.findcouponsnet.bean.MaterialBean;
import com.misanix.xiamen.findcouponsnet.bean.ProfitRateBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.fragment.MaterialFragment;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.service.DownloadPictureService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialTest {
    @Rule
    public final TestRule settle = Host.settle();

    /**
     * Both storage permissions are granted together or not at all.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Commission rates as MainActivity takes them, storage granted or not, then the circle opened. */
    private MaterialActivity open(boolean storage) {
        Host.backend();
        // With no stored user, the rate request is sent with a null id.
        UserBean user = App.getUser(RuntimeEnvironment.getApplication());
        Object reply = Host.fetch(cb -> HttpApi.getProfitRate(cb, user == null ? null : String.valueOf(user.getId())));
        App.profitRateBean = (ProfitRateBean) ((ReturnBean<?>) reply).getData();
        if (storage) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MaterialActivity activity = Host.start(MaterialActivity.class, new Intent());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The three tabs come from the server, and only tab 0's feed loads when the activity
        // starts.
        Host.idleUntil(() -> tabs.getTabCount() == 3 && feed(activity, 0).getAdapter().getItemCount() > 0);
        return activity;
    }

    /** The share count the server holds for a post, read as a guest feed reader. */
    private static int serverShareCount(long type, long id) {
        // The post must be among the rows this one request returns; if it is not, the helper
        // throws AssertionError.
        List<?> posts = (List<?>) ((ReturnBean<?>) Host.fetch(cb -> HttpApi.getCouponCircle(cb, 0, type, 1, 10))).getData();
        for (Object o : posts) {
            if (((MaterialBean) o).getId() == id) return ((MaterialBean) o).getShareCount();
        }
        throw new AssertionError("no post " + id);
    }

    private static RecyclerView feed(MaterialActivity activity, int tab) {
        // The fragment list index is used as the tab index, which holds only while the manager
        // lists exactly the tab fragments, in tab order.
        return activity.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recycler_view);
    }

    private static RecyclerView showTab(MaterialActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Selecting a tab triggers its first load, and waiting for rows lets later post() calls
        // find views.
        Host.idleUntil(() -> feed(activity, tab).getAdapter().getItemCount() > 0);
        return feed(activity, tab);
    }

    private static View post(MaterialActivity activity, int tab, int row) {
        RecyclerView list = feed(activity, tab);
        // scrollToPosition only requests a layout, and the row's view exists only after the looper
        // runs, hence the wait.
        list.scrollToPosition(row);
        Host.idleUntil(() -> list.getLayoutManager().findViewByPosition(row) != null);
        return list.getLayoutManager().findViewByPosition(row);
    }

    private static String text(View post, int id) {
        View v = post.findViewById(id);
        // When the field is a ViewGroup, its text is read from the first child; a plain TextView
        // is read directly.
        if (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0); // ExpandTextView's text
        return ((TextView) v).getText().toString();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when nothing has been copied, which the signed-out test relies on.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void circleShowsServerTabsAndPostsWithLabelledTextAndCommission() {
        Host.signIn("13800000001", "pass1234");
        MaterialActivity activity = open(true);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("每日爆款", tabs.getTabAt(0).getText());
        assertEquals("新手必发", tabs.getTabAt(2).getText());

        View first = post(activity, 0, 0);
        assertEquals("小券君", text(first, R.id.material_title));
        assertEquals("冰糖心苹果今日券后29.9元，手慢无！\n领券购买：【推广链接】", text(first, R.id.material_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.material_benefit_layout).getVisibility());
        // The shown commission is the base part plus the reward part: 2.7 + 0.45 = 3.15.
        assertEquals("¥3.15 (基础¥2.7+奖励¥0.45)", text(first, R.id.material_share_benefit));
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.material_recycler_view)).getAdapter().getItemCount());
        // The third line of row 1's content is the labelled command text.
        assertEquals("复制【淘口令】打开手机淘宝", text(post(activity, 0, 1), R.id.material_content).split("\n")[2]);

        // pull to refresh and load more over the rows shown
        BrowseTest.refreshLayoutOf(feed(activity, 0)).autoRefresh();
        Host.quiet();
        BrowseTest.refreshLayoutOf(feed(activity, 0)).autoLoadMore();
        Host.quiet();
        // Row 0 still shows the same first post after a refresh and a load-more.
        assertEquals("小券君", text(post(activity, 0, 0), R.id.material_title));
    }

    @Test
    public void otherTabsLoadWhenShownAndVideoPostsShowTheVideo() {
        MaterialActivity activity = open(true);
        // Tab 2's feed stays empty until that tab is shown.
        assertEquals(0, feed(activity, 2).getAdapter().getItemCount());
        showTab(activity, 2);
        View video = post(activity, 2, 0);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_view).getVisibility());
        // A video post shows the video view and hides both the picture grid and the commission.
        assertEquals(View.GONE, video.findViewById(R.id.material_recycler_view).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.material_benefit_layout).getVisibility());
        // A post with no text shows an empty content field.
        assertEquals("", text(post(activity, 2, 1), R.id.material_content));
    }

    @Test
    public void saveGoodsPostDownloadsPicturesAndCopiesFilledText() {
        Host.signIn("13800000001", "pass1234");
        MaterialActivity activity = open(true);
        post(activity, 0, 1).findViewById(R.id.material_save_picture).performClick();
        // The download service starts some time after the click, so the test waits until one is
        // recorded.
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ArrayList<String> urls = download.getStringArrayListExtra("urlList");
        // This post has one picture, whose URL is built on App.apiAddress.
        assertEquals(Arrays.asList(App.apiAddress + "img/mat_32_1.png"), urls);

        String copied = clipboard();
        assertEquals("已复制文案", ShadowToast.getTextOfLatestToast());
        // The copied text has its link filled with the user's id and its escaped newlines turned
        // into real ones; the next check confirms that no template braces or literal \n remain.
        assertTrue(copied, copied.startsWith("天猫面霜直降50元，补水一整个冬天。\n领券：" + App.apiAddress + "g/2/5101?u=1001\n复制￥"));
        assertFalse(copied, copied.contains("{{") || copied.contains("\\n"));

        // The recorded service intent is handed to a service built here, since Robolectric only
        // records startService.
        Robolectric.buildService(DownloadPictureService.class, download).create().startCommand(0, 1);
        ShadowDownloadManager dm = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        Host.idleUntil(() -> dm.getRequestCount() == 1);
        DownloadManager.Request request = dm.getRequest(0);
        assertEquals(Uri.parse(urls.get(0)), shadowOf(request).getUri());
        // Pictures are saved under hqts/image/download/.
        assertTrue(shadowOf(request).getDestination().getPath().contains("hqts/image/download/"));
    }

    @Test
    public void saveTakesTheVideoAloneAndStopsWithoutStorage() {
        Host.signIn("13800000002", "pass1234");
        // open(false) leaves storage ungranted, so the save click has to ask for permission.
        MaterialActivity activity = open(false);
        showTab(activity, 2);
        View video = post(activity, 2, 0);
        video.findViewById(R.id.material_save_picture).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Nothing starts while the permission request is still open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Answering with both permissions denied shows a toast and still starts no service.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("无法获取存储权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With storage granted, the same click starts the service directly.
        video.findViewById(R.id.material_save_picture).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // A video post saves only its video URL and no pictures.
        assertEquals(Arrays.asList(App.apiAddress + "download/guide.mp4"), download.getStringArrayListExtra("urlList"));
        Robolectric.buildService(DownloadPictureService.class, download).create().startCommand(0, 1);
        ShadowDownloadManager dm = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        Host.idleUntil(() -> dm.getRequestCount() == 1);
        // The saved file keeps the .mp4 extension.
        assertTrue(shadowOf(dm.getRequest(0)).getDestination().getPath().endsWith(".mp4"));
    }

    @Test
    public void signedOutSaveOrForwardGoesToLoginOnly() {
        MaterialActivity activity = open(true);
        View first = post(activity, 0, 0);
        // For a guest, a forward opens LoginActivity with isCheck set, and nothing else happens.
        first.findViewById(R.id.material_transmit).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isCheck", false));
        first.findViewById(R.id.material_save_picture).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The clipboard stays empty for a guest.
        assertNull(clipboard());
    }

    @Test
    public void forwardCopiesTextSharesSavedPicturesAndCounts() {
        Host.signIn("13800000002", "pass1234");
        MaterialActivity activity = open(true);
        showTab(activity, 1);
        // The server's count is read before forwarding so that the increment by one can be
        // checked.
        int before = serverShareCount(2, 33);
        post(activity, 1, 0).findViewById(R.id.material_transmit).performClick();
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started activity is a chooser, and the share intent travels in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);

        // The expected text fills the invite link under App.apiAddress with the signed-in member's
        // code.
        String text = "领券再购物，省钱又省心，邀请好友一起赚。\n注册：" + App.apiAddress + "h5/invite/M1002";
        assertEquals(text, clipboard());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // All three pictures of the post are attached, and each file was downloaded with content.
        assertEquals(3, files.size());
        for (Uri f : files) assertTrue(new File(f.getPath()).length() > 0);

        // Both the row's label and the server's count must rise by exactly one.
        Host.idleUntil(() -> text(post(activity, 1, 0), R.id.material_transmit_count).equals("已被转发" + (before + 1) + "次"));
        Host.idleUntil(() -> serverShareCount(2, 33) == before + 1);

        // a forward whose second picture cannot be fetched does not cut the next one short
        MaterialFragment tab = (MaterialFragment) activity.getSupportFragmentManager().getFragments().get(1);
        // Calls onTransmit directly with a post whose second picture points at loopback port 1.
        tab.onTransmit(0, new Gson().fromJson("{\"imageUrls\":[\"" + App.apiAddress + "img/a.png\",\"http://127.0.0.1:1/b.png\"]}", MaterialBean.class), "");
        long end = System.currentTimeMillis() + 1000;
        // Idles for one second of wall time so the failing forward can run its course.
        Host.idleUntil(() -> System.currentTimeMillis() > end);
        post(activity, 1, 0).findViewById(R.id.material_transmit).performClick();
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A later forward of the three-picture post still shares all three files.
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void tappedPictureOpensFullScreenAtIt() {
        MaterialActivity activity = open(true);
        showTab(activity, 1);
        RecyclerView pictures = post(activity, 1, 0).findViewById(R.id.material_recycler_view);
        // Waits until the three picture cells are laid out before tapping one.
        Host.idleUntil(() -> pictures.getChildCount() == 3);
        pictures.getChildAt(1).performClick();
        // follow() starts the ViewPictureActivity the tap asked for.
        Activity viewer = Host.follow(activity);
        assertTrue(viewer instanceof ViewPictureActivity);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());
        // The index is shown 1-based, so position 1 of 3 reads 2/3.
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.picture_index)).getText().toString());
    }
}
