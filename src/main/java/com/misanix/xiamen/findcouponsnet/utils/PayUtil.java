/*
 * Runs a payment through the SDK's PayTask on a new thread and posts the raw result string to a
 * static Handler. The handler wraps it in an AlipayResult, logs the out_trade_no extracted from
 * the result text, and branches on the numeric status code. Each outcome is logged under the
 * PayUtil tag.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.misanix.xiamen.findcouponsnet.bean.AlipayResult;

/**
 * 支付util
 */
public class PayUtil {

    /**
     * A Handler built without a Looper binds to the Looper of the thread on which the class is
     * first initialised.
     */
    private static Handler AlipayHandler = new Handler() {
        public void handleMessage(Message msg) {
            AlipayResult alipayResult = new AlipayResult((String) msg.obj);
            // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
            String resultInfo = alipayResult.getResult();// 同步返回需要验证的信息
            String resultStatus = alipayResult.getResultStatus();

            String out_trade_no = StringUtil.getSubString(resultInfo, "&out_trade_no=\"", "\"&subject=");
            Log.e("AlipayResult", "out_trade_no = " + out_trade_no);

            // 判断resultStatus 为9000则代表支付成功
            switch (Integer.parseInt(resultStatus)) {
                // parseInt throws on a null or non-numeric status. Codes other than the five
                // listed fall through with no action, and 6001 (cancel) only logs.
                case 9000:
                    goQueryActivity();
                    log("支付成功");
                    break;
                case 8000:
                    //正在处理中
                    goQueryActivity();
                    log("正在处理中");
                    break;
                case 4000:
                    //支付失败
                    goQueryActivity();
                    log("支付失败");

                    break;
                case 6001:
                    log("取消支付");

                    break;
                case 6002:
                    //网络连接出错
                    goQueryActivity();
                    log("网络连接出错");

                    break;
            }

        }
    };


    /**
     * @param orderInfo 订单信息
     * @param activity 当前activity
     */
    public static void payByAlipay(final Activity activity, final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // pay blocks until the payment flow returns, which is why it runs on the new
                // thread started below rather than on the caller's.
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);
                // The result string travels in obj, and handleMessage casts it back to String.
                Message msg = new Message();
                msg.obj = result;
                AlipayHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Logs at error level under the tag PayUtil.
     */
    private static void log(String msg){
        Log.e("PayUtil",msg);
    }


    private static void goQueryActivity() {
    }

}
