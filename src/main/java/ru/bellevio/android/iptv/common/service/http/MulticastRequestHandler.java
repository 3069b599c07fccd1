/*
 * Answers HTTP requests whose URI holds a multicast host and port after a five-character prefix,
 * replying with a streaming entity that relays that group's datagrams. The constructor creates one
 * Wi-Fi multicast lock, and handle passes it to every entity it builds, so each entity acquires
 * and releases the same lock. parseHost turns the URI into a host; when it fails, handle answers
 * 404 and sets no entity.
 */
package ru.bellevio.android.iptv.common.service.http;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.RequestLine;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

import ru.bellevio.android.iptv.common.util.Logger;

public class MulticastRequestHandler implements HttpRequestHandler {
    private final static String TAG = "k";
    
    private final WifiManager.MulticastLock multicastLock;
    
    public MulticastRequestHandler(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        multicastLock = manager.createMulticastLock("mylock");
    }
    
    private static HttpHost parseHost(String line) {
        if (line.length() <= 5) {
            return null;
        }
        String s = line.substring(5);
        String[] params = s.split(":");
        // Any other number of colons is rejected, so a host that itself contains colons gives
        // null.
        if (params.length != 2) {
            return null;
        }
        try {
            return new HttpHost(params[0], Integer.parseInt(params[1]));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
        Logger.debug(TAG, "Got request: " + ProxyUtils.describeRequest(request));

        RequestLine line = request.getRequestLine();
        HttpHost host = parseHost(line.getUri());
        if (host == null) {
            Logger.warn(TAG, "Can't get target uri from request " + line);
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        Logger.debug(TAG, "Reading data from: " + host.toHostString());

        // No data is read here; the entity joins the group only when the server calls its writeTo
        // to send the body.
        response.setStatusCode(HttpStatus.SC_OK);
        response.setEntity(new MulticastStreamEntity(multicastLock, host));

        Logger.debug(TAG, "Sending response: " + ProxyUtils.describeResponse(response));
    }
}
