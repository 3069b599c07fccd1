/*
 * Catch-all handler for paths no other handler takes: logs the request line and headers as a
 * warning and answers 404 without a body.
 */
package ru.bellevio.android.iptv.common.service.http;

import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class UnexpectedRequestHandler implements HttpRequestHandler {

	
	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) {
		Log.w(tag, "Got unexpected request " + ProxyUtils.describeRequest(request));
		response.setStatusCode(HttpStatus.SC_NOT_FOUND);
	}

	public final static String tag = "b";
	
}
