/*
 * Downloads the installer from the address in the start intent and, once it is complete, opens the
 * system install screen for it. onStartCommand checks the static isDownload flag, then starts a
 * background thread that calls download, then openApk, and finally stops the service. download
 * writes to a temporary file and renames it into place only if the whole body arrived and no
 * cancel came. onDestroy sets isCancel, which the copy loop checks between chunks.
 */
package com.misanix.xiamen.findcouponsnet.updateversion;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包的Service：后台线程下载 downloadUrl，完成后打开安装界面并停止自己
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    private static final String APK_NAME = "update.apk";

    /**
     * 下载进行中为 true，MainActivity 据此不再弹出更新提示
     */
    public static boolean isDownload = false;

    /**
     * stopService 后置位，下载线程据此中止
     */
    private volatile boolean isCancel = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent; that case is handled like a missing
        // address.
        final String downloadUrl = intent == null ? null : intent.getStringExtra("downloadUrl");
        // 已在下载时忽略重复的请求；没有地址时直接结束
        if (isDownload) {
            return START_NOT_STICKY;
        }
        if (StringUtil.isEmpty(downloadUrl)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Set on the main thread before the worker starts, so a second start that arrives
        // meanwhile is ignored.
        isDownload = true;
        // Clears a cancel left over from an earlier run of this same instance.
        isCancel = false;
        Toast.makeText(this, "正在下载新版本", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = download(downloadUrl);
                // Cleared before the installer opens, so a later update prompt is possible once
                // the file is ready.
                isDownload = false;
                // A cancel that lands after download has returned still keeps the installer from
                // opening.
                if (apk != null && !isCancel) {
                    openApk(apk);
                }
                // Stops the service whether or not the download worked; onDestroy then sets
                // isCancel.
                stopSelf();
            }
        }).start();
        // START_NOT_STICKY: if the process is killed, the system does not restart the service, so
        // an interrupted download is dropped.
        return START_NOT_STICKY;
    }

    /**
     * 下载到 getExternalFilesDir("cache")（不可用时用 getCacheDir）下的 update.apk，失败或被取消返回 null
     */
    private File download(String downloadUrl) {
        File dir = getExternalFilesDir("cache");
        if (dir == null) {
            dir = getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Writing to update.apk.tmp first means update.apk only ever holds a file whose copy ran
        // to the end of the stream.
        File tempFile = new File(dir, APK_NAME + ".tmp");
        File apkFile = new File(dir, APK_NAME);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            // Connect timeout 15 s and read timeout 30 s. The read timeout limits each wait for
            // data, not the whole download.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 returns null before a file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "下载失败 code=" + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tempFile);
            try {
                // Copies in 8 KB chunks. A cancel is noticed within one chunk, and the chunk read
                // when it is seen is not written.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (isCancel) {
                        break;
                    }
                    out.write(buffer, 0, len);
                }
            } finally {
                // Both streams are closed even when a write fails; the exception then reaches the
                // catch below, which deletes the partial file.
                out.close();
                in.close();
            }
            // A cancelled copy leaves a partial temp file, which is removed here.
            if (isCancel) {
                tempFile.delete();
                return null;
            }
            // The previous installer is removed first, because renameTo onto an existing file is
            // not guaranteed to replace it.
            if (apkFile.exists()) {
                apkFile.delete();
            }
            // A failed rename returns null, the same as a failed download.
            return tempFile.renameTo(apkFile) ? apkFile : null;
        } catch (Exception e) {
            Log.e(TAG, "下载失败", e);
            tempFile.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void openApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed because startActivity is called from a Service context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            // 没有能安装的应用，或系统不允许 file:// 地址时只记日志
            Log.e(TAG, "无法打开安装包", e);
        }
    }

    @Override
    public void onDestroy() {
        // Tells a running copy loop to stop at its next chunk, and clears isDownload so a new
        // start can begin.
        isCancel = true;
        isDownload = false;
        super.onDestroy();
    }
}
