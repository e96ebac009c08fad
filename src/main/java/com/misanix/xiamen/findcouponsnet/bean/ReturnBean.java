/*
 * Generic wrapper for every API reply: a status code, a user-facing message and a typed payload.
 * isSuccess compares code with 1, so code 0, 2 or 65 all count as failure, and data may be null on
 * failure. toString prints data through its own toString for logging.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 接口统一返回结构，JSON 形如 {"code":1,"message":"成功","data":{...}}。
 * 约定：code == 1 表示成功，其他值都是失败（0 为一般失败，2 及以上为具体错误码，
 * 如 QUERY_ORDER 的 2 订单不存在、65 未产生佣金、67 订单失效）；message 是给用户看的提示；
 * data 按 ApiEnum 中 TypeToken 的类型解析，失败时可以没有。
 */
public class ReturnBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    @Override
    public String toString() {
        return "ReturnBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
