/*
 * Builds a device label by joining Build.MANUFACTURER and Build.MODEL with two underscores.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.os.Build;

public class DeviceUtil {
    /**
     * 获取设备名称
     *
     * @return 设备名称
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + "__" + Build.MODEL;
    }
}
