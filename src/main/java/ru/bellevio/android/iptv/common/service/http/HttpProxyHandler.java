/*
 * Forwards requests of the form /http/host[:port]/path to the named host over a fresh connection
 * per request and copies the answer back. The upstream status line and headers are copied onto the
 * response. A 200 body is wrapped in a ReconnectingHttpEntity that takes the open connection, and
 * other bodies close it once written. Redirect locations are rewritten through ProxyUtils to point
 * back at this proxy's port.
 */
package ru.bellevio.android.iptv.common.service.http;

import android.net.Uri;
import android.webkit.URLUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.RequestLine;
import org.apache.http.StatusLine;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;
import org.apache.http.protocol.HttpRequestHandler;

import ru.bellevio.android.iptv.common.util.Logger;

public class HttpProxyHandler implements HttpRequestHandler {
	
	private static final String tag = "c";
	
	private final int proxyPort;
	/**
	 * Always true through the public constructor; passed on to ReconnectingHttpEntity.
	 */
	private final boolean keepAlive;

	public HttpProxyHandler(int proxyPort) {
		this(proxyPort, true);
	}
	
	private HttpProxyHandler(int proxyPort, boolean keepAlive) {
		this.proxyPort = proxyPort;
		this.keepAlive = keepAlive;
	}
	
	private static Uri getRedirectLocation(HttpResponse response, Uri originalUri) {
		final Header[] headers = response.getHeaders("Location");
		
		if (headers != null && headers.length != 0) {
			final String location = headers[0].getValue();
			if (location != null) {
				if (URLUtil.isHttpUrl(location)) {
					return Uri.parse(location);
				}
				else {
					try {
						final URL url = new URL(originalUri.toString());
						return Uri.parse(new URL(url, location).toString());
					} catch (IOException e) {
					}
				}
			}
		}
		
		return null;
	}
	
	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context)
			throws HttpException, IOException {
		final RequestLine requestLine = request.getRequestLine();
		final String uriString = requestLine.getUri();
		final Uri targetUri = uriString.length() > 6 ? Uri.parse("http://" + uriString.substring(6)) : null;
		
		if (targetUri != null) {
			// Keeps only the path and query for the forwarded request line; an empty result
			// becomes "/".
			String uri = targetUri.buildUpon().scheme(null).authority(null).build().toString();
			if (uri.length() == 0)
				uri = "/";
			
			final HttpRequest newRequest = new BasicHttpRequest(requestLine.getMethod(), uri);
			// Client headers are copied, but Host is replaced with the target's authority.
			newRequest.setHeaders(request.getAllHeaders());
			newRequest.removeHeaders("Host");
			newRequest.addHeader("Host", targetUri.getAuthority());
			
			final int port = targetUri.getPort();
			// A uri without a port goes to 80.
			final HttpHost host = new HttpHost(targetUri.getHost(), (port == -1 ? 80 : port));
			
			final DefaultHttpClientConnection conn = new DefaultHttpClientConnection();
			try {
				// A failed connect answers 404 instead of throwing.
				conn.bind(new Socket(host.getHostName(), host.getPort()), new BasicHttpParams());
			} catch (IOException e) {
				Logger.warn(tag, "Can't connect to host " + targetUri.getHost(), e);
				response.setStatusCode(HttpStatus.SC_NOT_FOUND);
				return;
			}
			
			final HttpRequestExecutor executor = new HttpRequestExecutor();
			HttpResponse targetResponse = null;
			try {
				targetResponse = executor.execute(newRequest, conn, context);
			} finally {
				// A request that fails leaves no response to close the connection with.
				if (targetResponse == null)
					conn.close();
			}
			
			// targetResponse is non-null here because execute either returned one or threw out of
			// this method.
			response.setHeaders(targetResponse.getAllHeaders());
			
			final StatusLine status = targetResponse.getStatusLine();
			final int statusCode = status.getStatusCode();
			response.setStatusLine(status);
			
			final HttpEntity entity = targetResponse.getEntity();
			HttpEntity resultEntity = entity; 
			// Only a 200 with a body is wrapped; it receives the host, the request and the open
			// connection. Other bodies pass through as is and close the connection once written;
			// without a body it is closed at once.
			if (statusCode == HttpStatus.SC_OK && entity != null) {
				
				// conn is not closed here; it passes to the wrapper together with the body stream,
				// its length and the request.
				resultEntity = new ReconnectingHttpEntity(
						host,
						newRequest,
						context,
						conn,
						entity.getContent(),
						entity.getContentLength(),
						this.keepAlive);
				
			} else if (entity != null) {
				// Closes the upstream connection after the body is written, even when writing
				// fails.
				resultEntity = new HttpEntityWrapper(entity) {
					@Override
					public void writeTo(OutputStream outstream) throws IOException {
						try {
							super.writeTo(outstream);
						} finally {
							conn.close();
						}
					}
				};
			} else {
				conn.close();
			}
			
			// Rewrite the redirect location so that it points back to the proxy.
			if (statusCode >= HttpStatus.SC_MULTIPLE_CHOICES &&
                statusCode <= HttpStatus.SC_TEMPORARY_REDIRECT &&
				statusCode != 306 &&
				statusCode != HttpStatus.SC_NOT_MODIFIED) {
				
				// Applies to 300 to 307 except 304 and 306; a 302 to "/next" from h/a becomes
				// /http/h/next on this proxy's port.
				final Uri redirect = getRedirectLocation(targetResponse, targetUri);
				if (redirect != null) {
					
					final Uri newRedirect = ProxyUtils.buildProxyUri(redirect, proxyPort);
					
					response.removeHeaders("Location");
					response.addHeader("Location", newRedirect.toString());
				}
			}
			
			response.setEntity(resultEntity);

		} else {
			
			Logger.warn(tag, "Can't get target uri from request " + requestLine);
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			
		}
		

		
	}

}
