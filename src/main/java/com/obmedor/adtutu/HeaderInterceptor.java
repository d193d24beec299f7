/*
 * Adds a fixed map of headers to each request sent by the client it is registered on;
 * HttpFetcher.get registers one per call.
 */
package com.obmedor.adtutu;

import java.util.Map;
import java.util.Set;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class HeaderInterceptor implements HttpRequestInterceptor {
    final HttpFetcher fetcher;
    private final Map headers;

    HeaderInterceptor(HttpFetcher fetcher, Map headers) {
        this.fetcher = fetcher;
        this.headers = headers;
    }

    public final void process(HttpRequest httpRequest, HttpContext httpContext) {
        for (String name : (Set<String>) this.headers.keySet()) {
            // A header the request already carries is kept, so headers set on the request itself
            // take precedence over the map.
            if (!httpRequest.containsHeader(name)) {
                httpRequest.addHeader(name, (String) this.headers.get(name));
            }
        }
    }
}
