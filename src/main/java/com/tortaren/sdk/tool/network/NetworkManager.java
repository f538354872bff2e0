/*
 * Every public call goes through send. send adds the signature parameters when the body lacks
 * _sign, joins the host or base URL with the path, and queues a Volley JsonObjectRequest on one
 * queue built on first use. A GET moves the signed parameters into the query string and sends no
 * body; every other method sends the body as JSON. Volley's success and error callbacks are passed
 * on to NetworkRequest's listeners, with errors wrapped as NetworkError. setBaseUrl must have run
 * before any call with a null host.
 */
package com.tortaren.sdk.tool.network;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.tortaren.sdk.tool.ads.Iterators;
import com.tortaren.sdk.tool.ads.SignUtil;
import com.tortaren.sdk.tool.http.core.NetworkError;
import com.tortaren.sdk.tool.http.core.NetworkRequest;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.req.QfqReqEventReport;
import com.tortaren.sdk.tool.model.req.QfqReqInfo;
import com.tortaren.sdk.tool.model.req.QfqReqSensorsReport;

import java.util.Map;

import org.json.JSONObject;

/**
 * The Qfq API client, on Volley. A null host means the base URL from the manifest's BASE_URL_KEY;
 * the path is appended to it. Every body carries the common parameters and _sign from SignUtil
 * (request objects that sign themselves keep their own), a GET sends them as the query. Answers
 * are JSON objects, delivered on the main thread; either listener may be null.
 */
public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();
    /**
     * Used for every call whose host is null.
     */
    private String baseUrl;
    /**
     * Created on first use in queue() from the SDK context, then reused for all requests.
     */
    private RequestQueue queue;

    public static NetworkManager getInstance() {
        return instance;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void get(String host, String path, JSONObject params, NetworkRequest.ResponseListener<JSONObject> listener, NetworkRequest.ErrorListener errorListener) {
        send(Request.Method.GET, host, path, params, listener, errorListener);
    }

    public void post(String host, String path, JSONObject params, NetworkRequest.ResponseListener<JSONObject> listener, NetworkRequest.ErrorListener errorListener) {
        send(Request.Method.POST, host, path, params, listener, errorListener);
    }

    public void put(String host, String path, JSONObject params, NetworkRequest.ResponseListener<JSONObject> listener, NetworkRequest.ErrorListener errorListener) {
        send(Request.Method.PUT, host, path, params, listener, errorListener);
    }

    public void request(String host, String path, JSONObject params, NetworkRequest.ResponseListener<JSONObject> listener, NetworkRequest.ErrorListener errorListener) {
        // Same as post: this also sends a POST.
        send(Request.Method.POST, host, path, params, listener, errorListener);
    }

    public void fetchAdConfig(QfqReqInfo req, NetworkRequest.ResponseListener<JSONObject> listener, NetworkRequest.ErrorListener errorListener) {
        // Fixed endpoints use the base URL plus a relative path, for example baseUrl followed by
        // /config.
        send(Request.Method.POST, null, "config", req.toJsonObj(), listener, errorListener);
    }

    public void refreshAttribution(NetworkRequest.ResponseListener<JSONObject> listener, NetworkRequest.ErrorListener errorListener) {
        // No parameters: send creates an empty object and signs it, so the body holds only what
        // SignUtil adds.
        send(Request.Method.POST, null, "attribution/turn", null, listener, errorListener);
    }

    public void reportSensors(QfqReqSensorsReport req, NetworkRequest.ResponseListener<JSONObject> listener, NetworkRequest.ErrorListener errorListener) {
        send(Request.Method.POST, null, "sensors/report", req.toJsonObj(), listener, errorListener);
    }

    public void sendRequest(QfqReqEventReport req, NetworkRequest.ResponseListener<JSONObject> listener, NetworkRequest.ErrorListener errorListener) {
        send(Request.Method.POST, null, "event/report", req.toJsonObj(), listener, errorListener);
    }

    private void send(int method, String host, String path, JSONObject params,
                      final NetworkRequest.ResponseListener<JSONObject> listener, final NetworkRequest.ErrorListener errorListener) {
        // Null params becomes a fresh empty object, so signing and the GET query have an object to
        // work on.
        JSONObject body = params == null ? new JSONObject() : params;
        // A body that already has _sign is sent with its own signature and isn't signed again
        // here.
        if (!body.has("_sign")) {
            SignUtil.buildSignedParams(body);
        }
        // Strips trailing slashes from the base and leading slashes from the path, then joins them
        // with exactly one slash. For example, base a/api/ and path /config give a/api/config.
        String url = (host == null ? baseUrl : host).replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
        if (method == Request.Method.GET) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            // Each entry of the map that Iterators.toSortedMap builds from the body becomes one
            // query parameter.
            for (Map.Entry<String, String> param : Iterators.toSortedMap(body).entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
            url = builder.build().toString();
            // A GET carries no body; JsonObjectRequest sends nothing when it gets a null body.
            body = null;
        }
        queue().add(new JsonObjectRequest(method, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Null listeners are allowed; the answer is then dropped.
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorListener != null) {
                    // The VolleyError is kept as the cause, so callers can still reach its network
                    // response.
                    errorListener.onErrorResponse(new NetworkError(message(error), error));
                }
            }
        }));
    }

    private static String message(VolleyError error) {
        // An HTTP status takes priority: a 404 reads "HTTP 404". Without a response, for example
        // on a timeout, the message is Volley's own message or, if that is null, the error's class
        // name, such as TimeoutError.
        if (error.networkResponse != null) {
            return "HTTP " + error.networkResponse.statusCode;
        }
        return error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
    }

    /**
     * Synchronized so that two threads calling send at the same time can't each build a queue.
     */
    private synchronized RequestQueue queue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(QfqSdkCore.getInstance().getContext());
        }
        return queue;
    }
}
