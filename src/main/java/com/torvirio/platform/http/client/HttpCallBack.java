package com.torvirio.platform.http.client;

import com.torvirio.platform.http.request.HttpRequest;

/**
 * Callback allowing a look at the request and the response of each call
 */
public interface HttpCallBack {

    /**
     * Called right before the request is sent
     *
     * @param request The request about to be sent
     */
    void OnBeforeRequest(HttpRequest request);

    /**
     * Called right after the response is received, or the call failed
     *
     * @param context The context of the call
     */
    void OnAfterResponse(HttpContext context);

}
