package com.torvirio.platform;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the API calls
 */
public class APIHelper {

    /**
     * Deserialization of Json data
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Runs the API calls off the caller's thread. Its threads are daemons, so pending calls do
     * not keep the process alive.
     */
    private static final ExecutorService scheduler = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "torvirio-api");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Gets the scheduler on which the API calls run
     */
    public static Executor getScheduler() {
        return scheduler;
    }

    /**
     * Json deserialization of the given Json string.
     *
     * @param json          The Json string to deserialize
     * @param typeReference TypeReference of the target type
     * @return The deserialized object
     */
    public static <T> T deserialize(String json, TypeReference<T> typeReference)
            throws IOException {
        if (json == null || json.trim().isEmpty())
            return null;

        return mapper.readValue(json, typeReference);
    }

    /**
     * Appends the given set of parameters to the given query string
     *
     * @param queryBuilder The query url string to append the parameters
     * @param parameters   The parameters to append; null values are left out
     */
    public static void appendUrlWithQueryParameters(StringBuilder queryBuilder,
            Map<String, Object> parameters) {
        if (parameters == null)
            return;

        boolean hasQuery = queryBuilder.indexOf("?") >= 0;
        for (Map.Entry<String, Object> pair : parameters.entrySet()) {
            if (pair.getValue() == null)
                continue;

            queryBuilder.append(hasQuery ? '&' : '?');
            hasQuery = true;
            queryBuilder.append(encode(pair.getKey()))
                    .append('=')
                    .append(encode(pair.getValue().toString()));
        }
    }

    /**
     * Validates and processes the given url: it must be absolute (http or https), and repeated
     * slashes in its path are reduced to one.
     *
     * @param url The given url to process
     * @return Processed url
     */
    public static String cleanUrl(StringBuilder url) {
        Matcher matcher = Pattern.compile("^(https?://[^/?#]+)").matcher(url);
        if (!matcher.find())
            throw new IllegalArgumentException("Invalid Url format.");

        String protocol = matcher.group(1);
        String rest = url.substring(protocol.length());
        int queryStart = rest.indexOf('?');
        String path = queryStart < 0 ? rest : rest.substring(0, queryStart);
        String query = queryStart < 0 ? "" : rest.substring(queryStart);

        return protocol + path.replaceAll("//+", "/") + query;
    }

    /**
     * Prepares the form fields of a request: fields with null values are left out.
     *
     * @param fields The form fields
     * @return The fields to send, in their given order
     */
    public static Map<String, Object> prepareFormFields(Map<String, Object> fields) {
        Map<String, Object> formFields = new LinkedHashMap<String, Object>();
        if (fields == null)
            return formFields;

        for (Map.Entry<String, Object> pair : fields.entrySet()) {
            if (pair.getValue() != null)
                formFields.put(pair.getKey(), pair.getValue());
        }
        return formFields;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
