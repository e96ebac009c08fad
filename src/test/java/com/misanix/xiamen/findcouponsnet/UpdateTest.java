/*
 * Checks the update offer shown at start. One test accepts it and follows the download service
 * through to the install intent; the other declines it and expects no service start. shownUpdate
 * searches Robolectric's record of shown dialogs, and launchToUpdate launches on a device and
 * returns the first update dialog still showing. Each test uses its own device name.
 */
package com.misanix.xiamen.findcouponsnet;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.updateversion.DownloadService;
import com.misanix.xiamen.findcouponsnet.widget.DialogUpdate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public final TestRule settle = Host.settle();


    /**
     * Dialogs dismissed earlier stay in Robolectric's shown-dialog list, so isShowing filters them
     * out. The first DialogUpdate still showing wins, and null means none is up.
     */
    private static DialogUpdate shownUpdate() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DialogUpdate && d.isShowing()) return (DialogUpdate) d;
        }
        return null;
    }

    private static DialogUpdate launchToUpdate(String device) {
        Host.device(device);
        Host.launch();
        Host.idleUntil(() -> shownUpdate() != null);
        return shownUpdate();
    }

    @Test
    public void newerVersionIsOfferedAndUpdateDownloadsIt() throws Exception {
        DialogUpdate dialog = launchToUpdate("update-device-1");
        assertEquals("最新版本：1.1.0", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("新增素材圈"));

        // Confirming must both dismiss the dialog and queue a DownloadService start. That start's
        // downloadUrl extra points at the backend's download path for the offered version.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals(App.apiAddress + "download/app-1.1.0.apk", start.getStringExtra("downloadUrl"));

        // Robolectric only records startService calls without running them. So the service is
        // built from the recorded intent and its onStartCommand is called by hand.
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array captures
        // it on the same call that finds it.
        Host.idleUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The file named by the install intent must contain the apk name, which the body served
        // for that download URL includes. This shows the downloaded bytes were written to the file
        // being installed.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("app-1.1.0.apk"));
        // The static isDownload flag must be false again once the download has finished and the
        // install intent has been sent.
        assertFalse(DownloadService.isDownload);
    }

    @Test
    public void notNowClosesTheOfferWithoutDownloading() {
        DialogUpdate dialog = launchToUpdate("update-device-2");
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Null here shows that cancelling queued no service start at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
