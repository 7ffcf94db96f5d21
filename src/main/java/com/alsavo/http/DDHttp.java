/*
 * Static HTTP client: init creates one Volley request queue, and GET and POST both go through
 * send, which wraps the URL and optional form parameters in a StringRequest and queues it. The raw
 * response body goes to the callback's onResponse, and any Volley failure becomes
 * NetCode.NET_ERROR, so callers never see the Volley error itself. init must run before the first
 * request, as DDUIApplication.onCreate does, because send adds to the static queue.
 */
package com.alsavo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestCallBack;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * 基于Volley的请求, 回调在主线程
 */
public class DDHttp {
    private static RequestQueue queue;

    public static void init(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public static void GET(String url, RequestCallBack<?> callBack) {
        // Passes null params, so getParams returns null and no form parameters are sent.
        send(Request.Method.GET, url, null, callBack);
    }

    public static void POST(String url, RequestParams params, RequestCallBack<?> callBack) {
        send(Request.Method.POST, url, params, callBack);
    }

    private static void send(int method, String url, final RequestParams params, final RequestCallBack<?> callBack) {
        // callBack must be non-null, since both listeners call it directly.
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, missing connections and error status codes all arrive here and are
                // reported as the same NET_ERROR code.
                callBack.onError(NetCode.NET_ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // For a POST Volley encodes this map as the form body; the return type means
                // RequestParams is a Map<String, String>.
                return params;
            }
        };
        // Turns off Volley's response cache, so each request goes to the network.
        request.setShouldCache(false);
        queue.add(request);
    }
}
