package com.torvirio.platform;

/**
 * Configuration of the SDK
 */
public class Configuration {

    /**
     * The base Uri for API calls. It is read from the system property "torvirio.baseUri" on each
     * call, so a run or a test points the SDK at the service it starts; without it the SDK talks
     * to this machine.
     */
    public static String getBaseUri() {
        return System.getProperty("torvirio.baseUri", "http://127.0.0.1:8089");
    }

    /**
     * OAuth 2.0 Access Token, sent as "Bearer" token with every call
     */
    public static String oAuthAccessToken = null;

}
