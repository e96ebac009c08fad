// Plain stand-in for the Alibaba Baichuan trade service, written for this project: opens the page in the system, makes no trade.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.Map;

/**
 * No trade SDK is involved, and onSuccess is never called. A null page, an empty URL or no app to
 * view it gives -1 without throwing to the caller.
 */
public class AlibcTrade {

    /**
     * 交易服务不可用时回调的错误码
     */
    public static final int CODE_NO_TRADE_SERVICE = -1;

    /**
     * Opens the page's URL with an ACTION_VIEW intent and then tells the callback, through
     * onFailure, that no trade service is here (nothing is bought). The taoke params and the
     * extra params are not used. Returns 0 when the page was opened, otherwise -1.
     */
    public static int show(Activity activity, AlibcPage page, AlibcShowParams showParams,
                           Object taokeParams, Map<String, String> exParams,
                           AlibcTradeCallback callback) {
        int code = -1;
        String url = page == null ? null : page.getUrl();
        if (!TextUtils.isEmpty(url)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                code = 0;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onFailure(CODE_NO_TRADE_SERVICE, code == 0
                    ? "交易服务在此不可用，已在系统中打开页面，未下单"
                    : "交易服务在此不可用，页面无法打开，未下单");
        }
        return code;
    }
}
