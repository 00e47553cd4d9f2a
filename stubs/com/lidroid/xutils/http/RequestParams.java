// Stand-in for xUtils 2 (not served by any registry): a request's form fields or body entity.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import org.apache.http.HttpEntity;

public class RequestParams {
    private final String charset;
    private final StringBuilder form = new StringBuilder();
    private HttpEntity entity;
    private String contentType;

    public RequestParams() { this("UTF-8"); }

    public RequestParams(String charset) { this.charset = charset == null ? "UTF-8" : charset; }

    public void addBodyParameter(String name, String value) {
        try {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(name, charset)).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, charset));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setBodyEntity(HttpEntity entity) { this.entity = entity; }

    public void setContentType(String contentType) { this.contentType = contentType; }

    /** The body to send, or null if there is none. */
    public byte[] body() throws IOException {
        if (entity != null) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            entity.writeTo(bo);
            return bo.toByteArray();
        }
        return form.length() > 0 ? form.toString().getBytes("US-ASCII") : null;
    }

    public String contentType() {
        if (contentType != null) return contentType;
        if (entity != null) return entity.getContentType() == null ? null : entity.getContentType().getValue();
        return form.length() > 0 ? "application/x-www-form-urlencoded; charset=" + charset : null;
    }
}
