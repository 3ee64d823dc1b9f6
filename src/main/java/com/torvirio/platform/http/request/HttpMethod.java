package com.torvirio.platform.http.request;

/**
 * List of available HTTP methods. 
 * Uppercase text equals to HTTP methods.
 */
public enum HttpMethod {
    
    /**
     * Only these six verbs can be expressed; any other method has no constant.
     */
    GET, POST, PUT, PATCH, DELETE, HEAD
    
}
