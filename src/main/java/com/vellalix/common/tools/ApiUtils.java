/*
 * Wraps OkHttp for the JSON API. post serialises the body with Gson, enqueues it on one lazily
 * created shared client and maps every outcome to an ApiCallback code. Every outcome, including no
 * network, goes through deliver. deliver fills in a failure answer when none was parsed and posts
 * the callback to the main looper, skipping it if the call was cancelled.
 */
package com.vellalix.common.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.vellalix.R;
import com.google.gson.Gson;
import com.vellalix.common.callback.ApiCallback;
import com.vellalix.common.rsbean.base.RSBase;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts a request body as JSON and hands the parsed answer to the callback on the main thread.
 */
public class ApiUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static OkHttpClient client;

    /**
     * Sends body as JSON to url. The callback's before() runs at once; the outcome comes later on
     * the main thread: no network (nothing is sent), an answer marked success, a server error or an
     * exception. Cancelling the returned call (cancel()) keeps the callback from firing.
     */
    public static RequestCall post(final Context context, String url, Object body, final ApiCallback callback) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, GSON.toJson(body))).build();
        final RequestCall call = new RequestCall(client().newCall(request));
        // before() runs on the caller's thread ahead of the network check, so it sees the request
        // even when nothing is sent.
        callback.before(request);
        // Without a connection the call is never enqueued, yet the outcome still arrives later
        // through the main-thread post, not synchronously.
        if (!isNetworkAvailable(context)) {
            deliver(context, call, callback, ApiCallback.CODE_NO_NETWORK, null, null);
            return call;
        }
        call.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(context, call, callback, ApiCallback.CODE_SERVICE_EXCEPTION, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                RSBase answer = null;
                int code;
                Exception error = null;
                try (ResponseBody responseBody = response.body()) {
                    String json = responseBody == null ? "" : responseBody.string();
                    // Gson returns null for an empty body, which sends the flow to the last two
                    // branches below.
                    answer = GSON.fromJson(json, callback.responseType());
                    // A parsed answer with success true is a success. A parsed answer with success
                    // false, or a 2xx with nothing parsed, is a service error. Only a non-2xx with
                    // nothing parsed is an exception. For example, HTTP 500 with
                    // {"success":false,"desc":"x"} is a service error carrying desc x.
                    if (answer != null && answer.success) {
                        code = ApiCallback.CODE_SUCCESS;
                    } else if (answer != null || response.isSuccessful()) {
                        code = ApiCallback.CODE_SERVICE_ERROR;
                    } else {
                        code = ApiCallback.CODE_SERVICE_EXCEPTION;
                        error = new IOException("HTTP " + response.code());
                    }
                } catch (Exception e) {
                    // Malformed JSON or a read failure drops any partial answer, so deliver builds
                    // the failure answer itself.
                    answer = null;
                    code = ApiCallback.CODE_SERVICE_EXCEPTION;
                    error = e;
                }
                deliver(context, call, callback, code, answer, error);
            }
        });
        return call;
    }

    /**
     * Synchronized so two first requests on different threads cannot create two clients.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Runs the callback on the main thread unless the call was cancelled. A failure without an
     * answer gets a stand-in answer whose desc says what went wrong.
     */
    private static void deliver(Context context, final RequestCall call, final ApiCallback callback,
                                final int code, RSBase answer, final Exception error) {
        // A parsed failure keeps the server's desc. Only when nothing was parsed is a new answer
        // made, with desc from the no-network or service-exception string; with a null context,
        // desc stays null.
        if (code != ApiCallback.CODE_SUCCESS && answer == null) {
            answer = new RSBase();
            answer.success = false;
            if (context != null) {
                answer.desc = context.getString(code == ApiCallback.CODE_NO_NETWORK
                        ? R.string.nonetwork_v2 : R.string.serviceexp_v2);
            }
        }
        final RSBase result = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted runnable runs, so a cancel made after the response but
                // before the main thread runs it still suppresses the callback.
                if (!call.isCanceled()) {
                    callback.deliver(code, result, error);
                }
            }
        });
    }
}
