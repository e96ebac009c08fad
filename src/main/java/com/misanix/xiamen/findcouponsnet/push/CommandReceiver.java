/*
 * Receives JPush's results for tag, alias, tag-check and mobile-number operations, and sends each
 * one to the shared TagAliasHelper instance. Each override forwards the context and message
 * unchanged and only then calls the base class, so the helper sees every result first.
 */
package com.misanix.xiamen.findcouponsnet.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class CommandReceiver extends JPushMessageReceiver{
	
	public CommandReceiver() {
	}

	@Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper comes from getInstance() and is never stored here, so each callback,
        // whichever instance of this receiver gets it, reaches the same helper.
        TagAliasHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

	@Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

	@Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

	@Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
	
}
