package com.torvirio.platform.controllers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.torvirio.platform.APIHelper;
import com.torvirio.platform.Configuration;
import com.torvirio.platform.http.client.APICallBack;
import com.torvirio.platform.http.client.HttpContext;
import com.torvirio.platform.http.request.HttpBodyRequest;
import com.torvirio.platform.http.request.HttpRequest;
import com.torvirio.platform.http.response.HttpResponse;
import com.torvirio.platform.http.response.HttpStringResponse;
import com.torvirio.platform.models.DynamicResponse;
import com.torvirio.platform.models.Response200;
import com.torvirio.platform.models.Response2001;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SenderController
 */
public class SenderController extends BaseController {

    private static final Object syncObject = new Object();

    //private singleton instance 
    private static SenderController instance = null;

    /**
     * Get single instance of the controller 
     */
     public static SenderController getInstance() {
         // Lazily creates the shared controller. Re-checking inside the lock keeps racing threads
         // from creating a second instance.
         if (SenderController.instance == null) {
             synchronized (syncObject) {
                 if (SenderController.instance == null)
                 {
                     
                     SenderController.instance = new SenderController();
                 }
             }
         }

         return SenderController.instance;
     }

    /**
     * Belirtilen SenderID'nin detaylarını sorgulamanıza yarar.
          
     * @param    id    Required parameter: SenderID    
     * @param    accept    Required parameter: Example: 
     * @param    callBack    Called with the DynamicResponse response from the API call 
     */
    public void getSenderNameDetailsAsync(
                final String id, 
                final String accept, final APICallBack<DynamicResponse> callBack
    ){
        // The work runs on the scheduler, so this returns immediately and the result comes back
        // only through callBack.
        Runnable _responseTask = new Runnable()
        {
          public void run()
          {
            HttpRequest _request = null;
            //the endpoint for this API call
            try {
              //prepare the API call request to fetch the response
              StringBuilder _queryBuilder = new StringBuilder(Configuration.getBaseUri()
                + "/sender/view/");

              //process query parameters
              Map<String, Object> _parameters = new HashMap<String, Object>();
              // The id is sent as a query parameter. The trailing slash stays in the path, before
              // the query string.
              _parameters.put("id", id);
              // This must happen before cleanUrl, which receives the builder that already holds
              // the query string.
              APIHelper.appendUrlWithQueryParameters(_queryBuilder, _parameters);

              Map<String, String> _headers = new HashMap<String, String>();
               _headers.put("Accept", accept);
               _headers.put("Authorization", String.format("Bearer %1$s", Configuration.oAuthAccessToken));
               _headers.put("user-agent", "APIMATIC 2.0");


             // validate and preprocess url
             String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

              // Create the HttpRequest object for the API call
              _request = getClientInstance().get(_queryUrl, _headers, null);

              //invoke the on before request HttpCallBack if specified
              if (getHttpCallBack() != null)
                  getHttpCallBack().OnBeforeRequest(_request);

            } catch (Throwable t){
                // Nothing was sent, so the context is null. The return prevents executing a null
                // request.
                callBack.onFailure(null, t);
                return;
            }          
            
              //invoke request and get response
              getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>()
              {
                public void onSuccess(HttpContext _context, HttpResponse _response)
                {
                  DynamicResponse _responseValue = null;
                  try {
                    //invoke the callback after response if its not null
                    if (getHttpCallBack() != null)
                    {
                        getHttpCallBack().OnAfterResponse(_context);
                    }

                    // Global error handling using HTTP status codes
                    validateResponse(_response, _context);

                    // Return appropriate response type
                    _responseValue = new DynamicResponse(_response);
                    // An exception thrown by callBack.onSuccess is caught below, and the caller
                    // also receives onFailure.
                    callBack.onSuccess(_context, _responseValue);
                  }
                  catch (Exception _ex)
                  {
                    callBack.onFailure(_context, _ex);
                  }
                }
      
                public void onFailure(HttpContext _context, Throwable _error)
                {
                  //invoke the callback after response if its not null
                  if (getHttpCallBack() != null)
                  {
                      getHttpCallBack().OnAfterResponse(_context);
                  }
                  callBack.onFailure(_context, _error);
                  return;
                }
            });
          }
        };

        APIHelper.getScheduler().execute(_responseTask);

    }

    /**
     * SMS göndermek için gerekli olan SenderID'yi oluşturmak için kullanılır.
          
     * @param    accept    Required parameter: Example: 
     * @param    contentType    Required parameter: Example: application/json 
     * @param    body    Optional parameter: Example: 
     * @param    callBack    Called with the Response200 response from the API call 
     */
    public void createSenderNameAsync(
                final String accept, 
                final String contentType, 
                final String body, 
                final APICallBack<Response200> callBack
    ){
        // Posts body as given. Nothing here serializes it, so it must already be encoded to match
        // contentType.
        Runnable _responseTask = new Runnable()
        {
          public void run()
          {
            HttpBodyRequest _request = null;
            //the endpoint for this API call
            try {
              //prepare the API call request to fetch the response
              String _queryBuilder = Configuration.getBaseUri()
                + "/sender/create";

              Map<String, String> _headers = new HashMap<String, String>();
               _headers.put("Accept", accept);
               // The Content-Type comes from the caller rather than being fixed, so it must
               // describe how body is encoded.
               _headers.put("Content-Type", contentType);
               _headers.put("Authorization", String.format("Bearer %1$s", Configuration.oAuthAccessToken));
               _headers.put("user-agent", "APIMATIC 2.0");


             // validate and preprocess url
             String _queryUrl = APIHelper.cleanUrl(new StringBuilder(_queryBuilder));

              // Create the HttpBodyRequest object for the API call
              _request = getClientInstance().postBody(_queryUrl, _headers, body);

              //invoke the on before request HttpCallBack if specified
              if (getHttpCallBack() != null)
                  getHttpCallBack().OnBeforeRequest(_request);

            } catch (Throwable t){
                // Covers failures while building the request or in the before-request hook. The
                // context is null because nothing was sent.
                callBack.onFailure(null, t);
                return;
            }          
            
              //invoke request and get response
              getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>()
              {
                public void onSuccess(HttpContext _context, HttpResponse _response)
                {
                  Response200 _responseValue = null;
                  try {
                    //invoke the callback after response if its not null
                    if (getHttpCallBack() != null)
                    {
                        // This runs before status validation, so the hook sees error responses
                        // too.
                        getHttpCallBack().OnAfterResponse(_context);
                    }

                    // Global error handling using HTTP status codes
                    validateResponse(_response, _context);

                    // Return appropriate response type
                    _responseValue = APIHelper.deserialize(
                        ((HttpStringResponse)_response).getBody(),
                        new TypeReference<Response200>(){});
                    // The body is parsed into Response200. A cast or parse failure is reported
                    // through onFailure with the context.
                    callBack.onSuccess(_context, _responseValue);
                  }
                  catch (Exception _ex)
                  {
                    // Also receives an exception thrown from callBack.onSuccess, so both callbacks
                    // can fire for one call.
                    callBack.onFailure(_context, _ex);
                  }
                }
      
                public void onFailure(HttpContext _context, Throwable _error)
                {
                  //invoke the callback after response if its not null
                  if (getHttpCallBack() != null)
                  {
                      getHttpCallBack().OnAfterResponse(_context);
                  }
                  callBack.onFailure(_context, _error);
                  return;
                }
            });
          }
        };

        APIHelper.getScheduler().execute(_responseTask);

    }

    /**
     * Mevcut Sender'larınızı sorgulamanıza yarar.
          
     * @param    accept    Required parameter: Example: 
     * @param    callBack    Called with the List<Response2001> response from the API call 
     */
    public void getAllSendersAsync(
                final String accept, final APICallBack<List<Response2001>> callBack
    ){
        // Asynchronous; only callBack receives the outcome.
        Runnable _responseTask = new Runnable()
        {
          public void run()
          {
            HttpRequest _request = null;
            //the endpoint for this API call
            try {
              //prepare the API call request to fetch the response
              String _queryBuilder = Configuration.getBaseUri()
                + "/sender";

              Map<String, String> _headers = new HashMap<String, String>();
               _headers.put("Accept", accept);
               _headers.put("Authorization", String.format("Bearer %1$s", Configuration.oAuthAccessToken));
               _headers.put("user-agent", "APIMATIC 2.0");


             // validate and preprocess url
             String _queryUrl = APIHelper.cleanUrl(new StringBuilder(_queryBuilder));

              // Create the HttpRequest object for the API call
              _request = getClientInstance().get(_queryUrl, _headers, null);

              //invoke the on before request HttpCallBack if specified
              if (getHttpCallBack() != null)
                  getHttpCallBack().OnBeforeRequest(_request);

            } catch (Throwable t){
                // Nothing was sent, so the context is null. The return prevents executing a null
                // request.
                callBack.onFailure(null, t);
                return;
            }          
            
              //invoke request and get response
              getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>()
              {
                public void onSuccess(HttpContext _context, HttpResponse _response)
                {
                  List<Response2001> _responseValue = null;
                  try {
                    //invoke the callback after response if its not null
                    if (getHttpCallBack() != null)
                    {
                        // The hook runs before validation, so it also sees error statuses.
                        getHttpCallBack().OnAfterResponse(_context);
                    }

                    // Global error handling using HTTP status codes
                    validateResponse(_response, _context);

                    // Return appropriate response type
                    _responseValue = APIHelper.deserialize(
                        ((HttpStringResponse)_response).getBody(),
                        new TypeReference<List<Response2001>>(){});
                    // The anonymous TypeReference keeps the List<Response2001> element type at
                    // runtime, so elements are built as Response2001 objects rather than generic
                    // maps.
                    callBack.onSuccess(_context, _responseValue);
                  }
                  catch (Exception _ex)
                  {
                    // Catches errors from the hook, from validation, from the cast and from
                    // parsing, each with the call's context.
                    callBack.onFailure(_context, _ex);
                  }
                }
      
                public void onFailure(HttpContext _context, Throwable _error)
                {
                  //invoke the callback after response if its not null
                  if (getHttpCallBack() != null)
                  {
                      // The hook still fires on transport failure, once per call on either path.
                      getHttpCallBack().OnAfterResponse(_context);
                  }
                  callBack.onFailure(_context, _error);
                  return;
                }
            });
          }
        };

        APIHelper.getScheduler().execute(_responseTask);

    }

}
