package com.torvirio.platform.http.response;

import java.io.InputStream;
import java.util.Map;

/**
 * HTTP response
 */
public class HttpResponse {

    /**
     * Status code of the response
     */
    private int statusCode;

    /**
     * Headers of the response
     */
    private Map<String, String> headers;

    /**
     * Content of the response
     */
    private InputStream rawBody;

    /**
     * @return the status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Constructor of HTTP response
     *
     * @param _code    Status code of the response
     * @param _headers Headers of the response
     * @param _rawBody Content of the response
     */
    public HttpResponse(int _code, Map<String, String> _headers, InputStream _rawBody) {
        this.statusCode = _code;
        this.headers = _headers;
        this.rawBody = _rawBody;
    }

}
