package ru.bellevio.android.iptv.common.service.http;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

/**
 * Holds at most one LocalHttpServer. start is idempotent, and stop clears it so the next start
 * binds a new port.
 */
final class ServerController {

	static final String tag = LocalHttpServer.class.getSimpleName();
	/**
	 * Used only to number worker thread names.
	 */
	static int threadCount = 0;

	/**
	 * Builds Uri that points to local proxy.
	 *
	 * @param uri
	 *            Original uri.
	 * @return Local uri, or the original uri if server is not started.
	 */
	public final Uri toProxyUri(Uri uri) {
		// Before start or after stop, URIs are returned unchanged.
		if (server == null) {
			return uri;
		} else {
			return ProxyUtils.buildProxyUri(uri, server.getPort());
		}
	}

	private LocalHttpServer server = null;

	public final void stop() {
		if (server != null) {
			server.close();
			server = null;
		}
	}

	public final void start(Context context) throws IOException {
		if (server == null) {
			server = new LocalHttpServer(context);
			server.start();
		}
	}

	public final int getPort() {
		return server == null ? -1 : server.getPort();
	}
}
