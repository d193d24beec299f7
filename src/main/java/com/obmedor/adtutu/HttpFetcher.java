/*
 * Performs one GET per call with a new client, adds a single fixed header through
 * HeaderInterceptor, and returns whatever the response handler produces. Without a handler, the
 * response is discarded and null is returned. When the request throws, a synthetic 500 response
 * whose reason phrase is the exception message goes to the handler so it can report the failure,
 * and null is returned. readStream is shared with MessageResponseHandler for reading bodies as
 * text.
 */
package com.obmedor.adtutu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;

public final class HttpFetcher {
    private final ResponseHandler responseHandler;

    public HttpFetcher(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    private Object execute(HttpClient httpClient, HttpRequestBase httpRequestBase) {
        // The error response is built up front but used only in the catch block; it has no entity,
        // so a handler sees only its status and reason phrase.
        BasicHttpResponse httpResponse = new BasicHttpResponse(new ProtocolVersion("HTTP_ERROR", 1, 1), HttpStatus.SC_INTERNAL_SERVER_ERROR, "ERROR");
        try {
            if (this.responseHandler != null) {
                return httpClient.execute(httpRequestBase, this.responseHandler);
            }
            httpClient.execute(httpRequestBase);
            return null;
        } catch (Exception e) {
            httpResponse.setReasonPhrase(e.getMessage());
            try {
                // With a null handler this call throws as well, and the inner catch turns that
                // into a null result too.
                this.responseHandler.handleResponse(httpResponse);
                return null;
            } catch (Exception handlerError) {
                return null;
            }
        }
    }

    public static String readStream(InputStream stream) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            StringBuilder content = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Each line, including the last, gets a trailing newline, and readLine strips the
                // original line endings, so "\r\n" comes out as "\n".
                content.append(line + "\n");
            }
            return content.toString();
        }
    }

    public final Object get(String urlString) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        Map<String, String> headers = new HashMap();
        headers.put("REQUEST_TYPE", "Android/application");
        if (headers.size() > 0) {
            httpClient.addRequestInterceptor(new HeaderInterceptor(this, headers));
        }
        // The result is taken before shutdown, so a handler that reads the body does so while the
        // connection is still open.
        Object result = execute(httpClient, new HttpGet(urlString));
        // Shutting the client down releases its connection, whether or not a handler read the
        // response.
        httpClient.getConnectionManager().shutdown();
        return result;
    }
}
