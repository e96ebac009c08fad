// Stand-in for xUtils 2's HttpException (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.exception;

/**
 * 请求失败：非 2xx 状态码（exceptionCode 为状态码）或 IO 错误（exceptionCode 为 0）
 */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
