/*
 * Runs blocking HTTP GET or POST requests with a new client for each call and passes the response
 * to an optional ResponseHandler, whose return value becomes the call's result. Extra headers go
 * on through a request interceptor: GET requests carry a REQUEST_TYPE header and POST requests a
 * Content-Type. It also supplies the stream reader and the two handler factories used by the ad
 * threads.
 */
package com.obmedor.ads;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.ProtocolVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequester {
	/**
	 * May be null; the response is then executed without being read and the call returns null.
	 */
	private final ResponseHandler handler;

	public HttpRequester(final ResponseHandler responseHandler) {
		handler = responseHandler;
	}

	// verb: 1 = POST, 2 = GET
	private Object request(final String contentType, final String url, final String username, final String password,
			final Map headers, final Map params, final int verb) {
		// A verb other than 1 or 2 sends nothing and returns null.
		Object result = null;
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		// Credentials are registered only when both user name and password are given, and they
		// answer an authentication challenge from any host.
		if ((username != null) && (password != null))
			httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY,
					new UsernamePasswordCredentials(username, password));

		// Caller headers are copied so that adding the type header below leaves the caller's map
		// unchanged.
		final Map reqheaders = new HashMap();

		if ((headers != null) && (headers.size() > 0))
			reqheaders.putAll(headers);
		if (verb == 1)
			reqheaders.put("Content-Type", contentType);
		else
			reqheaders.put("REQUEST_TYPE", "Android/application");
		
		if (reqheaders.size() > 0)
			httpClient.addRequestInterceptor(new RequestHeaderInterceptor(this, reqheaders));

		if (verb == 1) {
			final HttpPost request = new HttpPost(url);
			List arrparams = null;

			// Each parameter key and value is cast to String. The list is put in result only to
			// signal below that a form body is needed, and the response then overwrites it.
			if ((params != null) && (params.size() > 0)) {
				arrparams = new ArrayList();
				for (final Object key : params.keySet())
					arrparams.add(new BasicNameValuePair((String) key, (String) params.get(key)));
				result = arrparams;
			}

			if (result != null)
				try {
					request.setEntity(new UrlEncodedFormEntity(arrparams, "UTF-8"));
				} catch (final UnsupportedEncodingException e) {
				}

			result = execute(httpClient, request);
		} else if (verb == 2)
			result = execute(httpClient, new HttpGet(url));
		// Shutting the client down releases its connection, whether or not a handler read the
		// response.
		httpClient.getConnectionManager().shutdown();
		return result;
	}

	/**
	 * On any exception, a made-up 500 response whose reason phrase is the exception message goes
	 * to the handler, so a message-posting handler still reports the error. The method then
	 * returns null.
	 */
	private Object execute(final HttpClient client, final HttpRequestBase method) {
		Object result = null;
		final BasicHttpResponse httpResponse = new BasicHttpResponse(new ProtocolVersion("HTTP_ERROR", 1, 1), HttpStatus.SC_INTERNAL_SERVER_ERROR,
				"ERROR");

		try {
			// With a handler the client reads the response through it; without one the response is
			// not read here.
			if (handler != null)
				result = client.execute(method, handler);
			else
				client.execute(method);

		} catch (final Exception e) {
			httpResponse.setReasonPhrase(e.getMessage());
			try {
				handler.handleResponse(httpResponse);
			} catch (final Exception ex) {

			}
		}

		return result;
	}

	/**
	 * Performs a blocking GET with no form parameters; headers may be null.
	 */
	public Object get(final String url, final String username, final String password, final Map headers) {

		return request(null, url, username, password, headers, null, 2);
	}

	/**
	 * Reads the whole stream line by line in the platform default charset and ends each line with
	 * a newline, so "a\r\nb" becomes "a\nb\n". The reader, and with it the stream, is closed on
	 * return.
	 */
	public static String readStream(final InputStream is) throws IOException {
		try (final BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
			String str = "";
			final StringBuilder sb = new StringBuilder();
			while ((str = in.readLine()) != null)
				sb.append(str + "\n");

			return sb.toString();
		}
	}

	public static ResponseHandler createBitmapHandler() {
		return new BitmapResponseHandler();
	}

	public static ResponseHandler createMessageHandler(final Handler handler) {
		return new HandlerResponseHandler(handler);
	}
}
