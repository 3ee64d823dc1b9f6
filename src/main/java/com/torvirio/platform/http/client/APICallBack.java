package com.torvirio.platform.http.client;

/**
 * Callback of an asynchronous API call
 *
 * @param <T> The type of the result
 */
public interface APICallBack<T> {

    /**
     * Called when the call succeeded
     *
     * @param context The context of the call
     * @param response The result of the call
     */
    void onSuccess(HttpContext context, T response);

    /**
     * Called when the call failed
     *
     * @param context The context of the call; null when no request was sent
     * @param error The cause of the failure
     */
    void onFailure(HttpContext context, Throwable error);

}
