package com.torvirio.platform.models;

import com.torvirio.platform.http.response.HttpResponse;
import com.torvirio.platform.http.response.HttpStringResponse;

/**
 * Response of a call whose body has no fixed model: the body is kept as received
 */
public class DynamicResponse {

    /**
     * Status code of the response
     */
    private int statusCode;

    /**
     * Body of the response, as received
     */
    private String body;

    /**
     * @param response The response of the call; the SDK's client hands an HttpStringResponse
     */
    public DynamicResponse(HttpResponse response) {
        this.statusCode = response.getStatusCode();
        this.body = ((HttpStringResponse) response).getBody();
    }

    /**
     * @return the status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return the body, as received (Json)
     */
    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return body;
    }

}
