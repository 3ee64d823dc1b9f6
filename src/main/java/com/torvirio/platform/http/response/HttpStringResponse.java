package com.torvirio.platform.http.response;

import java.io.InputStream;
import java.util.Map;

/**
 * HTTP response
 */
public class HttpStringResponse extends HttpResponse {

    /**
     * Response body.
     */
    private String body;

    /**
     * @return the body
     */
    public String getBody() {
        return body;
    }

    /**
     * Constructor of HTTP raw response.
     *
     * @param statusCode      Status code.
     * @param headers         Headers of response.
     * @param mainInputStream Content of response.
     * @param body            Body of response.
     */
    public HttpStringResponse(int statusCode, Map<String, String> headers,
                              InputStream mainInputStream, String body) {
        // The stream goes to the parent, while body holds the text as passed. Both are stored as
        // given, and body is not checked for null.
        super(statusCode, headers, mainInputStream);
        this.body = body;
    }

}
