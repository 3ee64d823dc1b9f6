package com.torvirio.platform;

import com.torvirio.platform.controllers.MessageController;

/**
 * Entry point of the SDK
 */
public class TorvirioAPIClient {

    /**
     * Client initialization
     *
     * @param oAuthAccessToken OAuth 2.0 Access Token, stored in Configuration for all calls
     */
    public TorvirioAPIClient(String oAuthAccessToken) {
        Configuration.oAuthAccessToken = oAuthAccessToken;
    }

    /**
     * Singleton access to Message controller
     *
     * @return Returns the MessageController instance
     */
    public MessageController getMessage() {
        return MessageController.getInstance();
    }

}
