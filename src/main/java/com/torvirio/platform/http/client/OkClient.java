/*
 * Adapts the SDK's HttpClient interface to OkHttp. get, post and postBody only build HttpRequest
 * objects. executeAsStringAsync turns one into an OkHttp Request, enqueues it, and reads the
 * OkHttp Response back into an HttpStringResponse. One OkClient, holding one OkHttpClient, is
 * shared through getSharedInstance and created on first use under a lock. A request that cannot be
 * built, a transport failure or an unreadable body goes to the callback's onFailure with a context
 * that has no response. A body that is read in full goes to onSuccess.
 */
package com.torvirio.platform.http.client;

import com.torvirio.platform.http.request.HttpBodyRequest;
import com.torvirio.platform.http.request.HttpMethod;
import com.torvirio.platform.http.request.HttpRequest;
import com.torvirio.platform.http.response.HttpResponse;
import com.torvirio.platform.http.response.HttpStringResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HttpClient on OkHttp
 */
public class OkClient implements HttpClient {

    /**
     * Lock for the one-time creation of sharedInstance. It is static so every caller of
     * getSharedInstance contends on the same object.
     */
    private static final Object syncObject = new Object();

    /**
     * volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * built OkClient.
     */
    private static volatile HttpClient sharedInstance = null;

    /**
     * The OkHttp client that sends the requests
     */
    private final OkHttpClient client;

    /**
     * Singleton access to the shared instance
     *
     * @return the shared instance
     */
    public static HttpClient getSharedInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists. The
        // inner check, made under the lock, stops two threads that both saw null from creating two
        // clients.
        if (sharedInstance == null) {
            synchronized (syncObject) {
                if (sharedInstance == null) {
                    sharedInstance = new OkClient(new OkHttpClient());
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Private, so instances come only from getSharedInstance.
     */
    private OkClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Sends the request on OkHttp's own threads and hands the response, read into a string,
     * to callBack as an HttpStringResponse; a transport failure goes to onFailure.
     */
    public void executeAsStringAsync(final HttpRequest request, final APICallBack<HttpResponse> callBack) {
        // Conversion runs on the caller's thread before anything is enqueued. A RuntimeException
        // from OkHttp's builders, such as its rejection of a malformed url, is passed to onFailure
        // instead of being thrown, and no call is made.
        final Request okRequest;
        try {
            okRequest = convertRequest(request);
        } catch (RuntimeException e) {
            callBack.onFailure(new HttpContext(request, null), e);
            return;
        }

        // enqueue returns at once. OkHttp runs the call and both of these methods on its own
        // dispatcher threads, so APICallBack code must not assume it runs on the caller's thread.
        client.newCall(okRequest).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(new HttpContext(request, null), e);
            }

            public void onResponse(Call call, Response okResponse) {
                HttpResponse response;
                try {
                    // The body is read fully here, so the HttpStringResponse passed on does not
                    // depend on the OkHttp connection staying open.
                    response = convertResponse(okResponse);
                } catch (IOException e) {
                    callBack.onFailure(new HttpContext(request, null), e);
                    return;
                } finally {
                    // On the failure path this runs after onFailure returns; on the success path
                    // it runs before onSuccess. Closing is harmless in both cases because the
                    // bytes were already copied.
                    okResponse.close();
                }
                // Reached only when the body was read. The same response object goes into the
                // context and is passed as the result.
                callBack.onSuccess(new HttpContext(request, response), response);
            }
        });
    }

    /**
     * These builders send nothing; a request goes out only when passed to executeAsStringAsync.
     */
    public HttpRequest get(String queryUrl, Map<String, String> headers, Map<String, Object> parameters) {
        return new HttpRequest(HttpMethod.GET, queryUrl, headers, parameters);
    }

    public HttpRequest post(String queryUrl, Map<String, String> headers, Map<String, Object> parameters) {
        return new HttpRequest(HttpMethod.POST, queryUrl, headers, parameters);
    }

    public HttpBodyRequest postBody(String queryUrl, Map<String, String> headers, String body) {
        return new HttpBodyRequest(HttpMethod.POST, queryUrl, headers, body);
    }

    /**
     * Builds the OkHttp request: headers with a value, then a raw body, form fields, or no body.
     */
    private static Request convertRequest(HttpRequest request) {
        // Headers with a null value are left out. Later entries replace earlier ones of the same
        // name, because builder.header replaces rather than adds.
        Request.Builder builder = new Request.Builder().url(request.getQueryUrl());
        String contentType = null;
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            if (header.getValue() == null)
                continue;
            builder.header(header.getKey(), header.getValue());
            // Content-Type is matched ignoring case. The last non-null match in map order sets the
            // media type of a raw body.
            if (header.getKey().equalsIgnoreCase("Content-Type"))
                contentType = header.getValue();
        }

        RequestBody body = null;
        // A raw body takes precedence over form fields. An HttpBodyRequest is sent as its string
        // encoded in UTF-8, typed by the Content-Type header, or untyped when there is none.
        // Otherwise any parameters form a url-encoded body, and with no parameters the request has
        // no body.
        if (request instanceof HttpBodyRequest) {
            body = RequestBody.create(contentType == null ? null : MediaType.parse(contentType),
                    ((HttpBodyRequest) request).getBody().getBytes(StandardCharsets.UTF_8));
        } else if (request.getParameters() != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> field : request.getParameters().entrySet()) {
                // Fields with a null value are dropped. Others are sent through toString(), so a
                // Double 7.5 is sent as the text 7.5.
                if (field.getValue() != null)
                    form.add(field.getKey(), field.getValue().toString());
            }
            body = form.build();
        }
        // The method name comes from HttpMethod's toString(), for example GET or POST.
        return builder.method(request.getHttpMethod().toString(), body).build();
    }

    /**
     * Reads the whole body of the OkHttp response into an HttpStringResponse.
     */
    private static HttpResponse convertResponse(Response okResponse) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        // Repeated values of one header are joined with commas into one map entry, so two values
        // a=1 and b=2 become "a=1,b=2".
        for (String name : okResponse.headers().names()) {
            headers.put(name, String.join(",", okResponse.headers(name)));
        }
        // A missing body reads as zero bytes. The same bytes back both the raw stream and the
        // string, which is always decoded as UTF-8 whatever charset the response declares.
        byte[] bytes = okResponse.body() == null ? new byte[0] : okResponse.body().bytes();
        return new HttpStringResponse(okResponse.code(), headers,
                new ByteArrayInputStream(bytes), new String(bytes, StandardCharsets.UTF_8));
    }

}
