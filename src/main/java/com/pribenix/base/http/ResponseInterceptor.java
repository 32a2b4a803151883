/*
 * Logs each outgoing request URL and its response text under the OkHttp tag. When the response
 * body is a JSON object, it inserts RequestId, URL-encoded RequestUrl and URL-encoded RequestDate
 * fields at its start. The body is read fully into a string and then replaced with a rebuilt body,
 * so later readers still get content.
 */
package com.pribenix.base.http;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.w("OkHttp", "send: " + request.url());

        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        String resp = "";
        if (responseBody != null) {
            // string() drains the body stream, so the body rebuilt below is what callers
            // downstream receive.
            resp = response.body().string();
            try {
                Log.w("OkHttp", "recv: " + resp);
                String trimmed = resp.trim();
                // Only bodies that look like one JSON object after trimming are changed; arrays,
                // plain text and empty strings pass through unmodified.
                if (trimmed.startsWith("{") && trimmed.endsWith("}")) {
                    StringBuilder respBuilder = new StringBuilder(resp);
                    // 在JSON对象开头插入请求ID、请求URL和请求时间
                    String fields = "\"RequestId\":\"" + response.header("Request-Id") + "\"," +
                            "\"RequestUrl\":\"" + URLEncoder.encode(request.url().toString(), "utf-8") + "\"," +
                            "\"RequestDate\":\"" + URLEncoder.encode(response.header("Date") != null ? response.header("Date") : "", "utf-8") + "\"," + "";
                    // For an empty object such as {} the trailing comma is dropped, giving
                    // {"RequestId":"...","RequestUrl":"...","RequestDate":"..."}.
                    if (trimmed.substring(1, trimmed.length() - 1).trim().isEmpty()) {
                        fields = fields.substring(0, fields.length() - 1);
                    }
                    // The index comes from the untrimmed string, so any whitespace before the
                    // brace is kept.
                    respBuilder.insert(resp.indexOf('{') + 1, fields);
                    resp = respBuilder.toString();
                }
            } catch (Exception e) {
                // A failure while rewriting leaves resp as it was last assigned, and the body is
                // still rebuilt from it.
                e.printStackTrace();
            }
            ResponseBody body = ResponseBody.create(response.body().contentType(), resp);
            response = response.newBuilder().body(body).build();
        }
        //把修改过的response返回去
        return response;
    }

    //对byte[] 转化为string
    public static String bytesToString(byte[] b) {
        // Returns null when UTF-8 decoding throws UnsupportedEncodingException.
        String str = null;
        try {
            str = new String(b, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
}
