// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 请求体参数。有文件参数时按 multipart/form-data 发送，否则按 application/x-www-form-urlencoded 发送，
 * 参数顺序与添加顺序一致，字符集 UTF-8。
 */
public class RequestParams {
    private final List<Part> parts = new ArrayList<>();
    private final String boundary = "----xutils-stand-in-" + UUID.randomUUID().toString().replace("-", "");

    /**
     * Real xUtils RequestParams also takes query-string parameters and headers
     * (addQueryStringParameter, addHeader), but this stub only keeps body parameters.
     */
    public void addBodyParameter(String name, String value) {
        parts.add(new Part(name, value, null));
    }

    public void addBodyParameter(String name, File file) {
        parts.add(new Part(name, null, file));
    }

    private boolean isMultipart() {
        for (Part part : parts) {
            if (part.file != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求体的 Content-Type
     */
    public String getContentType() {
        if (isMultipart()) {
            return "multipart/form-data; boundary=" + boundary;
        }
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * 把请求体写入 out
     */
    public void writeBody(OutputStream out) throws IOException {
        if (!isMultipart()) {
            StringBuilder builder = new StringBuilder();
            for (Part part : parts) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(part.name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(part.value, "UTF-8"));
            }
            out.write(builder.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (Part part : parts) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
            if (part.file != null) {
                String type = URLConnection.guessContentTypeFromName(part.file.getName());
                head.append("; filename=\"").append(part.file.getName()).append("\"\r\n");
                head.append("Content-Type: ").append(type != null ? type : "application/octet-stream").append("\r\n");
            } else {
                head.append("\r\n");
                head.append("Content-Type: text/plain; charset=UTF-8\r\n");
            }
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (part.file != null) {
                InputStream in = new FileInputStream(part.file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write(part.value.getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private static class Part {
        final String name;
        final String value;
        final File file;

        Part(String name, String value, File file) {
            this.name = name;
            this.value = value;
            this.file = file;
        }
    }
}
