/*
 * Describes the newest release: its version string, installer download address, release notes and
 * a force-update flag. All four fields are read-only, and the boolean reads as false when it was
 * never set.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 最新版本信息（字段名即 JSON 键名）
 */
public class UpdateBean {
    private String versionNumber; // 版本号，与 versionName 比较
    private String downloadUrl; // 安装包下载地址
    private String content; // 更新说明
    private boolean forceUpdate; // 是否强制更新

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getContent() {
        return content;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
