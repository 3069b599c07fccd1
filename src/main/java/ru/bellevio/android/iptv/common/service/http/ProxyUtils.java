/*
 * Maps stream uris onto the local proxy and formats requests and responses for logs.
 */
package ru.bellevio.android.iptv.common.service.http;

import android.net.Uri;

import java.util.Arrays;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public final class ProxyUtils {
	
	public static Uri buildProxyUri(Uri uri, int proxyPort) {
		final StringBuilder authority = new StringBuilder();
		authority.append("http://");
		
		final String userInfo = uri.getUserInfo();
		if (userInfo != null) {
			authority.append(userInfo);
			authority.append('@');
		}
		authority.append("127.0.0.1:");
		authority.append(proxyPort);
		
		final Uri.Builder builder = Uri.parse(authority.toString()).buildUpon();
		
		String rest;
		if (uri.getScheme().equals("udp")) {
			builder.appendPath("udp");
			final int port = uri.getPort();
			rest = uri.getHost() + ':' + (port == -1 ? 1234 : port);
		}
		else {
			builder.appendPath("http");
			
			rest = uri.toString().substring("http://".length());
			if (userInfo != null && userInfo.length() < rest.length()) {
				rest = rest.substring(userInfo.length() + 1);
			}
		}
		
		// Appended encoded so the query and escapes of the rest pass through unchanged.
		builder.appendEncodedPath(rest);
		
		return builder.build();
	}
	
	public static String describeRequest(HttpRequest r) {
		return r.getRequestLine().toString() + " " + Arrays.toString(r.getAllHeaders());
	}
	
	public static String describeResponse(HttpResponse r) {
		return r.getStatusLine().toString() + " " + Arrays.toString(r.getAllHeaders());
	}

}
