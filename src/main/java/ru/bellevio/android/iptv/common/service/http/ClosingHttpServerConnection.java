/*
 * Server connection that releases a response body once it has been sent; LocalHttpServer binds
 * each accepted socket to one.
 */
package ru.bellevio.android.iptv.common.service.http;

import java.io.Closeable;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultHttpServerConnection;

import ru.bellevio.util.IoUtils;

public final class ClosingHttpServerConnection extends DefaultHttpServerConnection {

  /**
   * Closes the response entity after it has been written.
   */
	@Override
	public final void sendResponseEntity(HttpResponse response) throws HttpException, IOException {

		// The finally closes the entity even when writing fails; entities that are not Closeable
		// are left alone.
		try {
			super.sendResponseEntity(response);
		} finally {
			final HttpEntity entity = response.getEntity();
			if (entity instanceof Closeable) {
				IoUtils.closeQuietly((Closeable) entity);
			}
		}
	}

}
