// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), written for this project.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP 请求：在后台线程用 HttpURLConnection 发送，回调在主线程执行。
 * 2xx 调 onSuccess（响应体为 String），其他状态码或 IO 错误调 onFailure。
 * 不保存任何响应缓存，每次请求都走网络。
 */
public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** 已发出、回调还没交给主线程的请求数，供宿主（测试）等请求全部结束 */
    private static final AtomicInteger PENDING = new AtomicInteger();

    private int timeout = 15 * 1000;
    private long currentHttpCacheExpiry;
    private long defaultHttpCacheExpiry;

    /**
     * 连接和读取的超时（毫秒）
     */
    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 本实现没有响应缓存，所以只记录该值，效果等同 0
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        // Real xUtils uses this expiry for its in-memory cache of GET responses.
        this.currentHttpCacheExpiry = expiry;
        return this;
    }

    /**
     * 本实现没有响应缓存，所以只记录该值，效果等同 0
     */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        this.defaultHttpCacheExpiry = expiry;
        return this;
    }

    /**
     * This send returns nothing, while the real xUtils send returns an HttpHandler that can cancel
     * the request. This stub also never calls the onStart or onLoading hooks that real xUtils
     * calls.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final int timeout = this.timeout;
        PENDING.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request();
                } finally {
                    PENDING.decrementAndGet();
                }
            }

            private void request() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        final int code = execute(connection, method, params, timeout);
                        final String body = readBody(connection, code);
                        if (code >= 200 && code < 300) {
                            handler.post(new Runnable() {
                                @Override
                                @SuppressWarnings("unchecked")
                                public void run() {
                                    if (callBack != null) {
                                        callBack.onSuccess(new ResponseInfo<T>((T) body, code));
                                    }
                                }
                            });
                        } else {
                            String reason = connection.getResponseMessage();
                            String msg = reason != null && reason.length() > 0 ? reason : "HTTP " + code;
                            postFailure(handler, callBack, new HttpException(code, msg), msg);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException | RuntimeException e) {
                    postFailure(handler, callBack, new HttpException(e), String.valueOf(e.getMessage() != null ? e.getMessage() : e));
                }
            }
        });
    }

    public static int pending() {
        return PENDING.get();
    }

    private static int execute(HttpURLConnection connection, HttpRequest.HttpMethod method, RequestParams params,
                               int timeout) throws IOException {
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        connection.setRequestMethod(method.name());
        // GET 的参数已在 URL 中，只有其他方式才写请求体
        if (method != HttpRequest.HttpMethod.GET) {
            RequestParams body = params != null ? params : new RequestParams();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", body.getContentType());
            OutputStream out = connection.getOutputStream();
            try {
                body.writeBody(out);
            } finally {
                out.close();
            }
        }
        return connection.getResponseCode();
    }

    private static String readBody(HttpURLConnection connection, int code) throws IOException {
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return new String(bytes.toByteArray(), charsetOf(connection.getContentType()));
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String value = param.trim();
                if (value.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(value.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static <T> void postFailure(Handler handler, final RequestCallBack<T> callBack, final HttpException error,
                                        final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }
}
