package com.torvirio.platform.controllers;

import com.torvirio.platform.exceptions.APIException;
import com.torvirio.platform.http.client.HttpCallBack;
import com.torvirio.platform.http.client.HttpClient;
import com.torvirio.platform.http.client.HttpContext;
import com.torvirio.platform.http.client.OkClient;
import com.torvirio.platform.http.response.HttpResponse;

/**
 * Base Controller Class
 */
public abstract class BaseController {
	/**
	 * The http client used by the API calls
	 */
	private static HttpClient clientInstance;

	private static final Object syncObject = new Object();

	protected static final String userAgent = "APIMATIC 2.0";

	/**
	 * Http Call back allowing request and response modification
	 */
	protected HttpCallBack httpCallBack = null;

	/**
	 * the Http Call Back allows modifications on the request and response objects
	 */
	public HttpCallBack getHttpCallBack() {
		return httpCallBack;
	}

	/**
	 * The Setter for the Http Call Back allowing user to modify the request and
	 * response
	 */
	public void setHttpCallBack(HttpCallBack callBack) {
		// The callback is stored per controller instance, so each controller singleton needs its
		// own.
		this.httpCallBack = callBack;
	}

	/**
	 * Gets the Instance of the http client
	 */
	public static HttpClient getClientInstance() {
		// Falls back to the shared OkClient only if setClientInstance has not installed a client
		// first.
		if (clientInstance == null) {
			synchronized (syncObject) {
				if (clientInstance == null) {
					clientInstance = OkClient.getSharedInstance();
				}
			}
		}

		return clientInstance;
	}

	/**
	 * Sets the Instance of the http client
	 */
	public static void setClientInstance(HttpClient httpClient) {
		// A null client is ignored, so once a client is set it cannot be cleared back to the
		// default.
		if (httpClient != null) {
			synchronized (syncObject) {
				if (httpClient != null) {
					clientInstance = httpClient;
				}
			}
		}
	}

	/**
	 * Validates an HTTP response by checking for global errors.
	 *
	 * @param response
	 *            The HTTP response.
	 * @param context
	 *            The Http Context of the API call
	 */
	protected void validateResponse(HttpResponse response, HttpContext context) throws APIException {
		// Accepts 200 through 208 inclusive. For example, 204 passes, while 199, 301 and 404 throw
		// an APIException carrying the call's context.
		if ((response.getStatusCode() < 200) || (response.getStatusCode() > 208))
			throw new APIException("HTTP Response Not OK", context);
	}
}
