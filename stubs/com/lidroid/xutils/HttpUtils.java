// Stand-in for xUtils 2 (not served here): runs each request off the main thread on one Apache
// HttpClient 4.5 (so cookies carry over) and hands the outcome to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
    private final DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String charset = "UTF-8";

    public void configResponseTextCharset(String charSet) {
        charset = charSet;
    }

    public HttpClient getHttpClient() {
        return client;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        request(method, url, params, callBack, null);
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        request(HttpRequest.HttpMethod.GET, url, null, callBack, new File(target));
    }

    @SuppressWarnings("unchecked")
    private <T> void request(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack, File target) {
        // A new thread is started for each request, unlike xUtils, which runs requests on a shared
        // thread pool.
        new Thread(() -> {
            try {
                // Non-ASCII characters in the path, such as a plate, go UTF-8 percent-encoded.
                URL u = new URL(url);
                URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null);
                // Any method other than GET or PUT is sent as POST here, unlike xUtils, which
                // sends the method it is given, such as DELETE.
                HttpRequestBase request = method == HttpRequest.HttpMethod.GET ? new HttpGet(uri)
                        : method == HttpRequest.HttpMethod.PUT ? new HttpPut(uri) : new HttpPost(uri);
                if (params != null && request instanceof HttpEntityEnclosingRequestBase)
                    ((HttpEntityEnclosingRequestBase) request).setEntity(params.getEntity());
                HttpResponse response = client.execute(request);
                int status = response.getStatusLine().getStatusCode();
                Object result;
                if (status >= 300) {
                    EntityUtils.consume(response.getEntity());
                    throw new IOException(response.getStatusLine().toString());
                } else if (target == null) {
                    result = EntityUtils.toString(response.getEntity(), charset);
                } else {
                    try (OutputStream out = new FileOutputStream(target)) {
                        response.getEntity().writeTo(out);
                    }
                    result = target;
                }
                handler.post(() -> callBack.onSuccess(new ResponseInfo<>((T) result)));
            } catch (IOException | URISyntaxException e) {
                handler.post(() -> callBack.onFailure(new HttpException(e.getMessage()), e.getMessage()));
            }
        }).start();
    }
}
