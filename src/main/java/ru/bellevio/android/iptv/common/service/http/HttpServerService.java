/*
 * Android service that keeps the local proxy server running and tells ServerEvents listeners when
 * it starts or stops.
 */
package ru.bellevio.android.iptv.common.service.http;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.IOException;

public class HttpServerService extends Service {

	private final ServerController server = new ServerController();
	private final String tag = HttpServerService.class.getSimpleName();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		server.stop();
		ServerEvents.notifyServerStopped();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			server.start(this);
		} catch (IOException e) {
		}
		
		// A null intent, as when the system restarts a sticky service, only starts the server.
		// Otherwise listeners get the intent's data mapped to a proxy uri, its extras and the
		// port, which is -1 if no server is running.
		if (intent != null) {
			// Notify listeners with an intent carrying the proxied uri
			final Intent response = new Intent();
			final Uri uri = server.toProxyUri(intent.getData());
			response.setData(uri);
			response.putExtras(intent);
			response.putExtra("port", server.getPort());
			
			ServerEvents.notifyServerStarted(response);
		}
		
		return START_STICKY;
	}

}
