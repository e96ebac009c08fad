// Stand-in for xUtils 2's RequestCallBack (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调，两个方法都在主线程调用。响应体以 String 交付。
 */
public abstract class RequestCallBack<T> {

    /**
     * Real xUtils RequestCallBack also has onStart, onLoading and onCancelled, but this stub has
     * only these two.
     */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
