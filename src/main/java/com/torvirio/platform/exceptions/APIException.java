package com.torvirio.platform.exceptions;

import com.torvirio.platform.http.client.HttpContext;

/**
 * An API call that the service answered with an error status
 */
public class APIException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The context of the call: its request and the response received
     */
    private final HttpContext httpContext;

    /**
     * @param reason  The reason for throwing exception
     * @param context The http context of the API exception
     */
    public APIException(String reason, HttpContext context) {
        super(reason);
        this.httpContext = context;
    }

    /**
     * @return The http context of the call
     */
    public HttpContext getHttpContext() {
        return httpContext;
    }

}
