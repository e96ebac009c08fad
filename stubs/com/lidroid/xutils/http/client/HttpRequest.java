// Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    /**
     * 请求方式，name() 即 HTTP 方法名
     */
    public enum HttpMethod {
        /**
         * Only GET and POST exist here, while the real xUtils HttpMethod also has PUT, DELETE,
         * HEAD and others.
         */
        GET, POST
    }
}
