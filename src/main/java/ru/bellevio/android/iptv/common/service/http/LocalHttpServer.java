/*
 * Listens on a free loopback port and hands each accepted socket to its own ConnectionWorker,
 * which runs the shared HttpService. Request paths are routed by prefix to the http proxy, UDP
 * multicast, content redirect or catch-all handlers; close ends the accept loop.
 */
package ru.bellevio.android.iptv.common.service.http;

import android.content.Context;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;

import ru.bellevio.android.iptv.common.util.Logger;

final class LocalHttpServer extends Thread {

	private final HttpParams params;
	private final HttpService service;
	private final ServerSocket serverSocket;

	public LocalHttpServer(Context context) {
		super(ServerController.tag);

		try {
			serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));

			// Set up HTTP stuff
			params = new BasicHttpParams();
			// Set up the HTTP protocol processor
			final BasicHttpProcessor httpproc = new BasicHttpProcessor();
			// Set up request handlers
			final HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
			registry.register("*", new UnexpectedRequestHandler());
			// Built after the socket is bound so rewritten redirects carry the real port.
			registry.register("/http*", new HttpProxyHandler(serverSocket.getLocalPort()));
			registry.register("/udp*", new MulticastRequestHandler(context));
			registry.register("/content*", new RedirectRequestHandler(context));

			// Set up the HTTP service
			service = new HttpService(httpproc,
									  new DefaultConnectionReuseStrategy(),
									  new DefaultHttpResponseFactory());
			service.setHandlerResolver(registry);
		} catch (Throwable e) {
			// rethrow lets checked errors, such as a failed bind, leave the constructor unwrapped.
			throw rethrow(e);
		}
	}

	/**
	 * Returns local port.
	 */
	public final int getPort() {
		return serverSocket.getLocalPort();
	}

	/**
	 * The unchecked cast throws x as it is; the return type only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
		throw (T) x;
	}

	/**
	 * Closing the socket makes a blocked accept throw, which ends run.
	 */
	public final void close() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		System.out.println("Listening on port " + this.serverSocket.getLocalPort());
		
		try {
			while (true) {
				// Set up HTTP connection
				final Socket socket = this.serverSocket.accept();
				// Each socket gets a ClosingHttpServerConnection so response bodies are released
				// after sending.
				final ClosingHttpServerConnection conn = new ClosingHttpServerConnection();
				conn.bind(socket, this.params);
				// Start worker thread
				final Thread t = new ConnectionWorker(this.service, conn);
				t.start();
			}
			
		} catch (InterruptedIOException ex) {
		} catch (IOException e) {
			Logger.warn(ServerController.tag, "I/O error initialising connection thread", e);
		}
	}

}
