/*
 * Serves one accepted connection on its own daemon thread. Each request on it goes to the shared
 * HttpService until the connection closes or fails, and then the connection is closed.
 */
package ru.bellevio.android.iptv.common.service.http;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

import ru.bellevio.android.iptv.common.util.Logger;

final class ConnectionWorker extends Thread {
	private final HttpService service;
	private final HttpServerConnection connection;

	public ConnectionWorker(HttpService service, HttpServerConnection connection) {
		// Threads are numbered from the shared counter in ServerController.
		super("WorkerThread #" + ++ServerController.threadCount);
		this.service = service;
		this.connection = connection;
		// Daemon, so open connections do not keep the process alive.
		setDaemon(true);
	}

	@Override
	public final void run() {
		Logger.debug(ServerController.tag, "Starting new connection thread");

		// One context is reused for every request on this connection.
		final HttpContext context = new BasicHttpContext(null);
		try {
			// Looping while open serves keep-alive requests; any of the caught errors ends the
			// loop, and the finally closes the connection.
			while (this.connection.isOpen()) {
				this.service.handleRequest(this.connection, context);
			}
		} catch (ConnectionClosedException e) {
			Logger.debug(ServerController.tag, "Client closed connection");
		} catch (IOException e) {
			Logger.debug(ServerController.tag, "I/O error", e);
		} catch (HttpException e) {
			Logger.debug(ServerController.tag, "Unrecoverable HTTP protocol violation", e);
		} finally {
			try {
				Logger.debug(ServerController.tag, "Stopping connection thread");
				this.connection.close();
			} catch (IOException ignore) {
			}
		}
	}
}
