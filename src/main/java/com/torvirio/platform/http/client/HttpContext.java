package com.torvirio.platform.http.client;

import com.torvirio.platform.http.request.HttpRequest;
import com.torvirio.platform.http.response.HttpResponse;

/**
 * The request of an API call and the response received
 */
public class HttpContext {

    private final HttpRequest request;

    private final HttpResponse response;

    /**
     * @param request  The request sent
     * @param response The response received; null when none was
     */
    public HttpContext(HttpRequest request, HttpResponse response) {
        this.request = request;
        this.response = response;
    }

    /**
     * @return the request
     */
    public HttpRequest getRequest() {
        return request;
    }

    /**
     * @return the response
     */
    public HttpResponse getResponse() {
        return response;
    }

}
