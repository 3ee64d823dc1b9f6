package com.torvirio.platform.http.client;

import com.torvirio.platform.http.request.HttpBodyRequest;
import com.torvirio.platform.http.request.HttpRequest;
import com.torvirio.platform.http.response.HttpResponse;

import java.util.Map;

/**
 * HTTP client used by the controllers
 */
public interface HttpClient {

    /**
     * Sends the request and hands an HttpStringResponse to callBack; the call does not wait.
     *
     * @param request  The request to send
     * @param callBack Called with the response, or with the failure of the transport
     */
    void executeAsStringAsync(HttpRequest request, APICallBack<HttpResponse> callBack);

    /**
     * Creates a GET request
     *
     * @param queryUrl   The url
     * @param headers    The headers
     * @param parameters The form fields, if any
     */
    HttpRequest get(String queryUrl, Map<String, String> headers, Map<String, Object> parameters);

    /**
     * Creates a POST request of form fields
     *
     * @param queryUrl   The url
     * @param headers    The headers
     * @param parameters The form fields
     */
    HttpRequest post(String queryUrl, Map<String, String> headers, Map<String, Object> parameters);

    /**
     * Creates a POST request of a raw body
     *
     * @param queryUrl The url
     * @param headers  The headers; "Content-Type" gives the body's type
     * @param body     The body
     */
    HttpBodyRequest postBody(String queryUrl, Map<String, String> headers, String body);

}
