/*
 * Downloads every URL from an intent's "urlList" extra on the IntentService's worker thread by
 * handing each one to the system DownloadManager, saved under a random file name in a fixed folder
 * on external storage. onHandleIntent screens the list, download walks it, and start enqueues one
 * request per URL.
 */
package com.misanix.xiamen.findcouponsnet.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;

public class DownloadPictureService extends IntentService {
    private static final String TAG = "DownloadPictureService";

    /**
     * Relative to the external storage root; the trailing separator lets a file name be appended
     * directly.
     */
    private String dir = "hqts" + File.separator + "image" +
            File.separator + "download" + File.separator;

    public DownloadPictureService() {
        super("DownloadService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> urlList = intent.getStringArrayListExtra("urlList");
        // A missing or empty list ends the work with nothing enqueued.
        if (urlList == null || urlList.size() == 0) {
            return;
        }
        download(urlList);
    }

    private void download(ArrayList<String> urlList) {
        if (urlList == null || urlList.size() == 0) {
            Toast.makeText(this, "没有图片哦~", Toast.LENGTH_SHORT).show();
            return;
        }
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            start(url);
        }
    }

    private void start(String url) {
        SecureRandom random = new SecureRandom();

        // Random file name; the extension follows the URL's media type
        String fileName;
        // Only a trailing "mp4" or "MP4" gives .mp4; any other ending, such as ".png" or "Mp4", is
        // saved as .jpg.
        if (url.endsWith("mp4") || url.endsWith("MP4")) {
            fileName = random.nextLong() + ".mp4";
        } else {
            fileName = random.nextLong() + ".jpg";
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), dir + fileName)));
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The transfer runs inside DownloadManager, so this returns before the file is written.
        manager.enqueue(request);
    }

}
