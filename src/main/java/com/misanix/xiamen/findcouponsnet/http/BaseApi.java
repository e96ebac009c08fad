/*
 * Sends the requests described by ApiEnum through one shared xUtils HttpUtils client and reports
 * results through ApiCallback. sendRequest encodes parameters into the URL for GET or into the
 * body for POST, then sends asynchronously with a StringCallback carrying the ApiEnum and an
 * integer tag. On reply, StringCallback passes either the raw text or the JSON parsed into the
 * constant's TypeToken type. isSuccessResult then lets callers check the parsed ReturnBean.
 */
package com.misanix.xiamen.findcouponsnet.http;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.utils.JsonUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

public class BaseApi {
    /**
     * Service types stored in ApiEnum; only NORMAL_API gets App.apiAddress prefixed by
     * ApiEnum.getUrl.
     */
    public static final int NORMAL_API = 0;
    public static final int UNIQUE_API = 1;
    public static final int HOST_API = 2;

    /**
     * Milliseconds, passed to configTimeout.
     */
    private static final int TIMEOUT = 20000;
    private static HttpUtils httpUtils;

    /**
     * Creates the client on first use and reuses it for all later requests. A cache expiry of 0
     * keeps responses from being served from the HTTP cache, so each call reaches the server.
     */
    private static HttpUtils getHttp() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
            httpUtils.configTimeout(TIMEOUT);
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.configDefaultHttpCacheExpiry(0);
        }
        return httpUtils;
    }

    /**
     * 发送接口请求
     *
     * @param apiEnum  需要调用的接口
     * @param params   接口所需的参数
     * @param callback 回调
     * @param param    接口之外的其他选填参数（对接口调用来说有没有都行，对回调来说是必须的）
     */
    protected static void sendRequest(ApiEnum apiEnum, Map<String, Object> params, ApiCallback callback, int param) {
        // Full address; it is replaced only for a GET with parameters.
        String url = apiEnum.getUrl();
        RequestParams requestParams = new RequestParams();
        if (params != null && params.size() > 0) {
            if (apiEnum.getMethod() == HttpRequest.HttpMethod.GET) {
                StringBuilder urlBuilder = new StringBuilder(apiEnum.getUrl());
                boolean isFirst = !apiEnum.getUrl().endsWith("?");
                // Parameters follow the map's iteration order. For example {phone=138, name=a b}
                // gives url?phone=138&name=a+b. Values go through toString, so a null value throws
                // NullPointerException.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (isFirst) {
                        urlBuilder.append(String.format("?%s=%s", encode(entry.getKey()),
                                encode(entry.getValue().toString())));
                        isFirst = false;
                    } else {
                        urlBuilder.append(String.format("&%s=%s", encode(entry.getKey()),
                                encode(entry.getValue().toString())));
                    }
                }
                url = urlBuilder.toString();
            } else if (apiEnum.getMethod() == HttpRequest.HttpMethod.POST) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // File values are attached as file uploads; every other value is sent as its
                    // toString text.
                    if (entry.getValue() instanceof File) {
                        requestParams.addBodyParameter(entry.getKey(), (File) entry.getValue());
                    } else {
                        requestParams.addBodyParameter(entry.getKey(), entry.getValue().toString());
                    }
                }
            } else {
                // Reached only with a non-empty map, so a method other than GET or POST with null
                // or empty params still goes to send.
                throw new UnsupportedOperationException("Unsupport method:" + apiEnum.getMethod().name() + " for API:" + apiEnum.name());
            }
        }
        // param rides inside the StringCallback and comes back unchanged, letting one ApiCallback
        // tell apart several requests to the same ApiEnum.
        getHttp().send(apiEnum.getMethod(), url, requestParams, new StringCallback(callback, apiEnum, param));
    }

    protected static class StringCallback extends RequestCallBack<String> {
        private ApiCallback callback;
        private ApiEnum api;
        /**
         * Caller-chosen value from sendRequest's param, echoed to both callback methods.
         */
        private int tag;

        public StringCallback(ApiCallback callback, ApiEnum api, int tag) {
            super();
            this.callback = callback;
            this.api = api;
            this.tag = tag;
        }

        @Override
        public void onFailure(HttpException exception, String msg) {
            // With a null callback the request is still sent but its outcome is dropped.
            if (callback != null) {
                callback.onFailure(api, msg, tag);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            Type resultType = api.getTypeToken().getType();
            if (callback != null) {//String类型返回
                // Compares the type's toString with the Class form, so only plain String.class
                // matches; a parameterized type such as ReturnBean<String> does not match and is
                // parsed as JSON.
                if (resultType == null || resultType.toString().equals("class java.lang.String")) {
                    callback.onSuccess(api, responseInfo.result, tag);
                } else {// 对象类型返回
                    callback.onSuccess(api, JsonUtil.toBean(responseInfo.result, resultType), tag);
                }
            }
        }
    }

    public interface ApiCallback {

        void onFailure(ApiEnum api, String msg, int tag);

        void onSuccess(ApiEnum api, Object obj, int tag);
    }

    /**
     * Form-style UTF-8 percent-encoding, so a space becomes "+". If the charset were unavailable,
     * the text is returned unencoded.
     */
    private static String encode(String param) {
        try {
            return URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return param;
    }

    private static String generateTag(int traceIndex) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (traceIndex >= 0 && traceIndex < trace.length) {
            StackTraceElement element = trace[traceIndex];
            String className = element.getClassName();

            String fileName = className.substring(className.lastIndexOf(".") + 1);
            return String.format(Locale.CHINA, "%s.%s(L:%d)", fileName, element.getMethodName(), element.getLineNumber());
        }
        return "BaseApi";
    }

    /**
     * 判断是否是成功结果
     */
    public static boolean isSuccessResult(Object result) {
        // Null or anything that is not a ReturnBean logs an error and counts as failure, so an
        // unparsed String reply never counts as a success here.
        if (result == null || !(result instanceof ReturnBean)) {
            Log.e("BaseApi", "isSuccessResult出了问题");
            return false;
        }
        return ((ReturnBean) result).isSuccess();
    }
}
