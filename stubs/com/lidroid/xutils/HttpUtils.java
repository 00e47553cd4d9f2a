// Stand-in for xUtils 2 (not served by any registry): HttpUtils over HttpURLConnection.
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

public class HttpUtils {
    private int timeout = 15000;

    public HttpUtils configTimeout(int ms) { timeout = ms; return this; }

    /**
     * The expiry is ignored and no reply is cached, whereas xUtils's HttpUtils keeps GET replies
     * in a cache for that long.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long ms) { return this; }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> cb) {
        send(method, url, null, cb);
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> cb) {
        new Thread(new Runnable() {
            @Override public void run() {
                String body = null, error;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(timeout);
                    c.setReadTimeout(timeout);
                    c.setRequestMethod(method.name());
                    byte[] out = params == null ? null : params.body();
                    if (out == null && method != HttpRequest.HttpMethod.GET) out = new byte[0];
                    if (out != null) {
                        c.setDoOutput(true);
                        if (params != null && params.contentType() != null)
                            c.setRequestProperty("Content-Type", params.contentType());
                        OutputStream os = c.getOutputStream();
                        os.write(out);
                        os.close();
                    }
                    int code = c.getResponseCode();
                    InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                    body = in == null ? "" : read(in);
                    c.disconnect();
                    error = code / 100 == 2 ? null : "HTTP " + code + ": " + body;
                } catch (IOException e) {
                    error = String.valueOf(e);
                }
                final String result = body, message = error;
                // Only onSuccess or onFailure is called, on the main thread; xUtils also reports
                // the start and progress of a request, which this stub never does.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override public void run() {
                        if (message == null) cb.onSuccess(new ResponseInfo<T>((T) result));
                        else cb.onFailure(new HttpException(message), message);
                    }
                });
            }
        }).start();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
        in.close();
        return new String(bo.toByteArray(), "UTF-8");
    }
}
