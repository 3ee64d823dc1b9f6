package com.torvirio.platform.controllers;

import com.torvirio.platform.APIHelper;
import com.torvirio.platform.Configuration;
import com.torvirio.platform.http.client.APICallBack;
import com.torvirio.platform.http.client.HttpContext;
import com.torvirio.platform.http.request.HttpRequest;
import com.torvirio.platform.http.response.HttpResponse;
import com.torvirio.platform.models.DynamicResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * MessageController
 */
public class MessageController extends BaseController {

    private static final Object syncObject = new Object();

    //private singleton instance 
    private static MessageController instance = null;

    /**
     * Get single instance of the controller 
     */
     public static MessageController getInstance() {
         // Lazily creates the shared controller. The second check inside the lock stops two racing
         // threads from each creating an instance.
         if (MessageController.instance == null) {
             synchronized (syncObject) {
                 if (MessageController.instance == null)
                 {
                     
                     MessageController.instance = new MessageController();
                 }
             }
         }

         return MessageController.instance;
     }

    /**
     * Gönderilmiş SMS'lerin listesini almak için kullanılır.
          
     * @param    accept    Required parameter: Example: 
     * @param    callBack    Called with the DynamicResponse response from the API call 
     */
    public void getAllMessagesAsync(
                final String accept, final APICallBack<DynamicResponse> callBack
    ){
        // Runs on the scheduler, so this method returns immediately and the outcome reaches the
        // caller only through callBack.
        Runnable _responseTask = new Runnable()
        {
          public void run()
          {
            HttpRequest _request = null;
            //the endpoint for this API call
            try {
              //prepare the API call request to fetch the response
              String _queryBuilder = Configuration.getBaseUri()
                + "/message";

              Map<String, String> _headers = new HashMap<String, String>();
               _headers.put("Accept", accept);
               // The token is read when the task runs, not when the method is called.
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
                // Covers failures while building the URL, headers or request, including an
                // exception from the before-request hook. The context is null because nothing was
                // sent, and the return keeps the null request from being executed.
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
                        // The hook runs before status validation, so it sees every received
                        // response, including error statuses.
                        getHttpCallBack().OnAfterResponse(_context);
                    }

                    // Global error handling using HTTP status codes
                    validateResponse(_response, _context);

                    // Return appropriate response type
                    _responseValue = new DynamicResponse(_response);
                    // The raw response is wrapped without parsing. An exception thrown from
                    // callBack.onSuccess is caught below, so the caller would then also get
                    // onFailure.
                    callBack.onSuccess(_context, _responseValue);
                  }
                  catch (Exception _ex)
                  {
                    // Receives exceptions from the after-response hook, from status validation and
                    // from wrapping the response, all with the call's context.
                    callBack.onFailure(_context, _ex);
                  }
                }
      
                public void onFailure(HttpContext _context, Throwable _error)
                {
                  //invoke the callback after response if its not null
                  if (getHttpCallBack() != null)
                  {
                      // The hook also runs on transport failure, so it fires once per call
                      // whichever path is taken.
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
     * Daha önce gönderilmiş SMS'ler içerisinden istediğinizi sorgulamanıza yarar.
          
     * @param    id    Required parameter: SMS id    
     * @param    accept    Required parameter: Example: 
     * @param    callBack    Called with the DynamicResponse response from the API call 
     */
    public void getViewMessageAsync(
                final String id, 
                final String accept, final APICallBack<DynamicResponse> callBack
    ){
        // Asynchronous like the other calls. The outcome arrives only through callBack.
        Runnable _responseTask = new Runnable()
        {
          public void run()
          {
            HttpRequest _request = null;
            //the endpoint for this API call
            try {
              //prepare the API call request to fetch the response
              StringBuilder _queryBuilder = new StringBuilder(Configuration.getBaseUri()
                + "/message/view");

              //process query parameters
              Map<String, Object> _parameters = new HashMap<String, Object>();
              // The id travels in the query string, not in the path.
              _parameters.put("id", id);
              // This must happen before cleanUrl so the cleaned URL includes the query string.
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
                // No request was sent, so the context is null. The return prevents executing a
                // null request.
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
                    // An exception from callBack.onSuccess lands in the catch below, which then
                    // calls onFailure too.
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
     * SMS göndermenize yarar. 
          
     * @param    accept    Required parameter: Example: 
     * @param    senderId    Required parameter: Göndereceğiniz SMS için önceden tanımladığınız SenderID    
     * @param    mobileNumber    Required parameter: SMS göndereceğiniz telefon numarasını eğer çoklu göndim yapacaksanız virgülle ayırarak aşağıdaki gibi yazınız 5xxxxxxxxx,5xxxxxxxxx   
     * @param    message    Optional parameter: İletilmesini istediğiniz mesajı yazınız 
     * @param    callBack    Called with the DynamicResponse response from the API call 
     */
    public void createSendSMSMessageAsync(
                final String accept, 
                final String senderId, 
                final String mobileNumber, 
                final String message, 
                final APICallBack<DynamicResponse> callBack
    ){
        // The request is built and posted on the scheduler, and the result is delivered only
        // through callBack.
        Runnable _responseTask = new Runnable()
        {
          public void run()
          {
            HttpRequest _request = null;
            //the endpoint for this API call
            try {
              //prepare the API call request to fetch the response
              String _queryBuilder = Configuration.getBaseUri()
                + "/message/send";

              Map<String, String> _headers = new HashMap<String, String>();
               _headers.put("Accept", accept);
               _headers.put("Authorization", String.format("Bearer %1$s", Configuration.oAuthAccessToken));
               _headers.put("user-agent", "APIMATIC 2.0");


             // validate and preprocess url
             String _queryUrl = APIHelper.cleanUrl(new StringBuilder(_queryBuilder));

              //form encoding parameters
             Map<String, Object> _fields = new HashMap<String, Object>();

              // These values go into the POST body as form fields, not into the URL.
              _fields.put("senderId", senderId);
              // Several recipients go into this one field as a single comma-separated string, as
              // the parameter description says.
              _fields.put("mobileNumber", mobileNumber);
              // The message is optional and may be null. How a null field is encoded is left to
              // prepareFormFields.
              _fields.put("message", message);

              // Create the HttpPost request object for this API call
              _request = getClientInstance().post(_queryUrl, _headers, APIHelper.prepareFormFields(_fields));

              //invoke the on before request HttpCallBack if specified
              if (getHttpCallBack() != null)
                  getHttpCallBack().OnBeforeRequest(_request);

            } catch (Throwable t){
                // Reports a failure that happened before anything was sent, so the context is
                // null.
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
                        // The hook runs before validation, so it also sees non-2xx responses.
                        getHttpCallBack().OnAfterResponse(_context);
                    }

                    // Global error handling using HTTP status codes
                    validateResponse(_response, _context);

                    // Return appropriate response type
                    _responseValue = new DynamicResponse(_response);
                    callBack.onSuccess(_context, _responseValue);
                  }
                  catch (Exception _ex)
                  {
                    // Catches errors from the hook, from validation and from wrapping the
                    // response, plus any exception thrown by callBack.onSuccess.
                    callBack.onFailure(_context, _ex);
                  }
                }
      
                public void onFailure(HttpContext _context, Throwable _error)
                {
                  //invoke the callback after response if its not null
                  if (getHttpCallBack() != null)
                  {
                      // The after-response hook still runs when the transport fails.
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
