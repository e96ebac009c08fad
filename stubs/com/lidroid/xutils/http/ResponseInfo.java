// Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.http;

/**
 * 一次成功请求的结果：响应体和状态码
 */
public final class ResponseInfo<T> {
    /**
     * Real xUtils ResponseInfo also carries headers, the reason phrase and a from-cache flag.
     */
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
