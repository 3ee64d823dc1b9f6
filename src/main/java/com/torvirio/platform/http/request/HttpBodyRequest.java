package com.torvirio.platform.http.request;

import java.util.Map;

/**
 * Http request of body.
 */
public class HttpBodyRequest extends HttpRequest {

    /**
	 * Content
	 */
	private String body;


    /**
     * @return the body
     */
    public String getBody() {
        return body;
    }

    /**
     * Constructor of HTTP request of body
     *
     * @param httpMethod HTTP method
     * @param url        URL to which request sent
     * @param headers    Headers of request
     * @param content    Body of request
     */
    public HttpBodyRequest(HttpMethod httpMethod, String url,
        Map<String, String> headers, String content) {
        // The parent gets null for its own body parameter; this class keeps the content in body
        // instead.
        super(httpMethod, url, headers, null);
        // A null content becomes an empty string, so getBody never returns null.
        this.body = content == null ? "" : content;
    }


    /**
     * Constructor of HTTP request of body
     *
     * @param httpMethod HTTP method
     * @param url        URL to which request sent
     * @param headers    Headers of request
     * @param content    Content of request
     * @param accountSid Account sid
     * @param authToken  Auth token
     */
    public HttpBodyRequest(HttpMethod httpMethod, String url,
        Map<String, String> headers, String content, 
        String accountSid, String authToken) {
        super(httpMethod, url, headers, null, accountSid, authToken);
        // Same null-to-empty rule as the other constructor; the credentials go only to the parent.
        this.body = content == null ? "" : content;
    }

}
