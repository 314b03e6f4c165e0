// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working HTTP client over OkHttp.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request on OkHttp's own threads and delivers the answer to the callback on the main
 * thread: onSuccess with the body as a string for a 2xx status, onFailure otherwise.
 */
public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request.Builder builder = new Request.Builder().url(url);
        params.applyTo(builder, method.name());
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                final HttpException error = new HttpException(e.toString(), e);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(error, error.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                final int code = response.code();
                final String message = response.message();
                try {
                    body = response.body().string();
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callBack.onSuccess(new ResponseInfo<String>(body));
                        } else {
                            HttpException error = new HttpException("HTTP " + code + " " + message, null);
                            callBack.onFailure(error, error.getMessage());
                        }
                    }
                });
            }
        });
    }
}
