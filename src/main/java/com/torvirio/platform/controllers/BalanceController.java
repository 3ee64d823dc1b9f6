package com.torvirio.platform.controllers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.torvirio.platform.APIHelper;
import com.torvirio.platform.Configuration;
import com.torvirio.platform.http.client.APICallBack;
import com.torvirio.platform.http.client.HttpContext;
import com.torvirio.platform.http.request.HttpRequest;
import com.torvirio.platform.http.response.HttpResponse;
import com.torvirio.platform.http.response.HttpStringResponse;
import com.torvirio.platform.models.Response2002;

import java.util.HashMap;
import java.util.Map;

/**
 * BalanceController
 */
public class BalanceController extends BaseController {

    private static final Object syncObject = new Object();

    //private singleton instance 
    private static BalanceController instance = null;

    /**
     * Get single instance of the controller 
     */
     public static BalanceController getInstance() {
         // Lazily creates the shared controller. The second check inside the lock stops two
         // threads that both passed the first check from creating two instances.
         if (BalanceController.instance == null) {
             synchronized (syncObject) {
                 if (BalanceController.instance == null)
                 {
                     
                     BalanceController.instance = new BalanceController();
                 }
             }
         }

         return BalanceController.instance;
     }

    /**
     * Hesabınızda kalan bakiye miktarını sorgulamanıza yarar.
          
     * @param    accept    Required parameter: Example: 
     * @param    callBack    Called with the Response2002 response from the API call 
     */
    public void getBalanceAsync(
                final String accept, final APICallBack<Response2002> callBack
    ){
        // The request is built and sent on the scheduler, so this method returns at once and
        // results arrive only through callBack.
        Runnable _responseTask = new Runnable()
        {
          public void run()
          {
            HttpRequest _request = null;
            //the endpoint for this API call
            try {
              //prepare the API call request to fetch the response
              String _queryBuilder = Configuration.getBaseUri()
                + "/balance";

              Map<String, String> _headers = new HashMap<String, String>();
               _headers.put("Accept", accept);
               // The token is read when the task runs, not when this method is called, so a token
               // changed in between is the one sent.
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
                // No request was sent, so there is no context to pass. The return keeps a null
                // request from being executed.
                callBack.onFailure(null, t);
                return;
            }          
            
              //invoke request and get response
              getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>()
              {
                public void onSuccess(HttpContext _context, HttpResponse _response)
                {
                  Response2002 _responseValue = null;
                  try {
                    //invoke the callback after response if its not null
                    if (getHttpCallBack() != null)
                    {
                        // This runs before status validation, so the hook also sees error
                        // responses.
                        getHttpCallBack().OnAfterResponse(_context);
                    }

                    // Global error handling using HTTP status codes
                    validateResponse(_response, _context);

                    // Return appropriate response type
                    _responseValue = APIHelper.deserialize(
                        ((HttpStringResponse)_response).getBody(),
                        new TypeReference<Response2002>(){});
                    // An exception thrown from callBack.onSuccess is caught below, and the caller
                    // then also receives onFailure.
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

}
