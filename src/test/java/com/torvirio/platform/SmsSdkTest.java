/*
 * Tests the SDK's controllers end to end against a loopback SmsServer that is started before each
 * test and stopped after it. The SDK finds the server through the torvirio.baseUri system
 * property. Each async SDK call goes through call(), which turns its callback into a blocking
 * result. One test creates a sender, sends one SMS to two numbers, reads both back and checks the
 * balance. The other blanks the access token and expects a 401 APIException.
 */
package com.torvirio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torvirio.platform.controllers.BalanceController;
import com.torvirio.platform.controllers.MessageController;
import com.torvirio.platform.controllers.SenderController;
import com.torvirio.platform.exceptions.APIException;
import com.torvirio.platform.http.client.APICallBack;
import com.torvirio.platform.http.client.HttpContext;
import com.torvirio.platform.models.DynamicResponse;
import com.torvirio.platform.models.Response200;
import com.torvirio.platform.models.Response2001;
import com.torvirio.platform.models.Response2002;
import com.torvirio.stub.SmsServer;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The SMS SDK against the SMS stand-in (stubs/com/torvirio/stub/SmsServer) on loopback. */
public class SmsSdkTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String ACCEPT = "application/json";

    @Before
    public void startStandIn() {
        // SmsServer.start(0) returns the port that is appended here. The property has to be set
        // before the test builds any client or controller.
        System.setProperty("torvirio.baseUri", "http://127.0.0.1:" + SmsServer.start(0));
    }

    @After
    public void stopStandIn() {
        SmsServer.stop();
        // Clearing the property keeps later code from being pointed at a server that has been
        // stopped.
        System.clearProperty("torvirio.baseUri");
    }

    @Test
    public void everyCallGetsItsResultFromTheStandIn() throws Exception {
        MessageController messages = new TorvirioAPIClient("test-token").getMessage();
        SenderController senders = SenderController.getInstance();

        Response200 created = call(cb -> senders.createSenderNameAsync(ACCEPT, "application/json", "{\"name\":\"LIMO\"}", cb));
        assertEquals("LIMO", created.getName());
        List<Response2001> all = call(cb -> senders.getAllSendersAsync(ACCEPT, cb));
        assertEquals(1, all.size());
        assertEquals(created.getId(), all.get(0).getId());
        assertEquals("LIMO", all.get(0).getName());
        DynamicResponse sender = call(cb -> senders.getSenderNameDetailsAsync(String.valueOf(created.getId()), ACCEPT, cb));
        assertEquals("LIMO", json(sender).get("name").asText());

        DynamicResponse sent = call(cb -> messages.createSendSMSMessageAsync(ACCEPT, "LIMO", "+97455500001,+97455500002", "Vehicle arrived", cb));
        // The server assigns the id, and the list and view calls below look the message up by it.
        String id = json(sent).get("id").asText();
        DynamicResponse list = call(cb -> messages.getAllMessagesAsync(ACCEPT, cb));
        assertEquals(id, json(list).get(0).get("id").asText());
        DynamicResponse viewed = call(cb -> messages.getViewMessageAsync(id, ACCEPT, cb));
        assertEquals("Vehicle arrived", json(viewed).get("message").asText());
        assertEquals("+97455500001,+97455500002", json(viewed).get("mobileNumber").asText());

        Response2002 balance = call(cb -> BalanceController.getInstance().getBalanceAsync(ACCEPT, cb));
        // Two comma-separated recipients, so one message costs two units of balance.
        assertEquals(SmsServer.INITIAL_BALANCE - 2, balance.getBalance());
    }

    @Test
    public void aCallWithoutTokenReachesOnFailureWithAnAPIException() {
        // A static field that stays set after this test, so the blank token is in effect for the
        // balance call below.
        Configuration.oAuthAccessToken = "";
        ExecutionException refused = assertThrows(ExecutionException.class,
                () -> SmsSdkTest.<Response2002>call(cb -> BalanceController.getInstance().getBalanceAsync(ACCEPT, cb)));
        assertTrue(refused.getCause() instanceof APIException);
        // result.get wraps the callback's error in an ExecutionException, so the APIException is
        // read from its cause.
        assertEquals(401, ((APIException) refused.getCause()).getHttpContext().getResponse().getStatusCode());
    }

    /** Makes a call as a caller does, with a callback, and waits for its result or its failure. */
    private static <T> T call(Consumer<APICallBack<T>> apiCall) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        apiCall.accept(new APICallBack<T>() {
            public void onSuccess(HttpContext context, T response) {
                result.complete(response);
            }

            public void onFailure(HttpContext context, Throwable error) {
                result.completeExceptionally(error);
            }
        });
        // Throws TimeoutException if neither callback runs within 20 seconds, so a lost callback
        // fails the test.
        return result.get(20, TimeUnit.SECONDS);
    }

    private static JsonNode json(DynamicResponse response) throws Exception {
        // A DynamicResponse carries an untyped body, so the test reads it as a raw JSON tree.
        return JSON.readTree(response.getBody());
    }
}
