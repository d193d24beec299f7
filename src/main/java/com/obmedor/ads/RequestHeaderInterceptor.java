/*
 * Adds each configured header to an outgoing request unless the request already has a header with
 * that name, so headers set on the request itself take priority.
 */
package com.obmedor.ads;

import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

class RequestHeaderInterceptor implements HttpRequestInterceptor {
	final HttpRequester requester;
	private final Map headers;

	RequestHeaderInterceptor(final HttpRequester requester, final Map headers) {
		this.requester = requester;
		this.headers = headers;
	}

	@Override
	public void process(final HttpRequest request, final HttpContext context) {
		for (final Object key : headers.keySet()) {
			final boolean exist = request.containsHeader((String) key);
			if (!exist)
				request.addHeader((String) key, (String) headers.get(key));
		}
	}

}
