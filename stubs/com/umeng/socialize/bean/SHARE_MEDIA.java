// Plain stand-in for the Umeng share service, written for this project: the share platforms the app names.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE;

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this);
    }
}
