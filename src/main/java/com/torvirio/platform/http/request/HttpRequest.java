package com.torvirio.platform.http.request;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Http request
 */
public class HttpRequest {

    /**
     * HTTP method
     */
    private HttpMethod httpMethod;

    /**
     * Url to which the request is sent, with its query string
     */
    private String queryUrl;

    /**
     * Headers of the request
     */
    private Map<String, String> headers;

    /**
     * Form fields of the request
     */
    private Map<String, Object> parameters;

    /**
     * @return the HTTP method
     */
    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    /**
     * @return the url
     */
    public String getQueryUrl() {
        return queryUrl;
    }

    /**
     * @return the headers
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * @return the form fields
     */
    public Map<String, Object> getParameters() {
        return parameters;
    }

    /**
     * Constructor of HTTP request
     *
     * @param _method     HTTP method
     * @param _queryUrl   URL to which request sent
     * @param _headers    Headers of request
     * @param _parameters Form fields of request
     */
    public HttpRequest(HttpMethod _method, String _queryUrl,
            Map<String, String> _headers, Map<String, Object> _parameters) {
        this.httpMethod = _method;
        this.queryUrl = _queryUrl;
        this.headers = _headers == null ? new HashMap<String, String>() : _headers;
        this.parameters = _parameters;
    }

    /**
     * Constructor of HTTP request with basic authentication
     *
     * @param _method     HTTP method
     * @param _queryUrl   URL to which request sent
     * @param _headers    Headers of request
     * @param _parameters Form fields of request
     * @param _username   Basic authentication user name (account sid)
     * @param _password   Basic authentication password (auth token)
     */
    public HttpRequest(HttpMethod _method, String _queryUrl,
            Map<String, String> _headers, Map<String, Object> _parameters,
            String _username, String _password) {
        this(_method, _queryUrl, _headers, _parameters);
        if (_username != null && _password != null) {
            String credentials = _username + ":" + _password;
            this.headers.put("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
    }

}
