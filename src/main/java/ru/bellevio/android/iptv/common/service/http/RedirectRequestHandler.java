/*
 * Answers requests with a 301 redirect to a location derived from a channel's stored url, or with
 * 404 when none can be derived. resolveTargetUri reads a numeric channel id from the request path
 * and queries the channels provider for that row's "url" column. It keeps the url up to its last
 * slash and appends the next path segment from the request.
 */
package ru.bellevio.android.iptv.common.service.http;

import android.content.Context;
import android.database.Cursor;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.RequestLine;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

import ru.bellevio.android.iptv.common.provider.ChannelsContract;
import ru.bellevio.android.iptv.common.util.Logger;

public class RedirectRequestHandler implements HttpRequestHandler {
    private final static String TAG = "m";
    private final Context context;
    
    public RedirectRequestHandler(Context context) {
        this.context = context;
    }
    
    private String resolveTargetUri(RequestLine line) {
        Cursor c = null;
        String uri = line.getUri();
        
        try {
            // "/x/42/seg.ts" splits into "", "x", "42", "seg.ts". The id is the third part, and a
            // fourth part is optional.
            String[] params = uri.split("/");
            if (params.length < 3) {
                return null;
            }

            // An id that does not parse as an int throws and is caught below, giving null.
            long id = Integer.parseInt(params[2]);
            c = context.getContentResolver().query(ChannelsContract.getUriForId(id), new String[] {
                    "url"
                    }, null, null, null);
    
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            
            String path = c.getString(0);
            int index = path.lastIndexOf('/');
            // A stored "live/index.m3u8" with segment "seg.ts" yields "live/seg.ts". A url with no
            // slash, or with only a leading one, is kept whole, and the segment is appended
            // directly.
            if (index > 0) {
                path = path.substring(0, index + 1);
            }
            if (params.length > 3) {
                path += params[3];
            }
            
            return path;
        } catch (Throwable t) {
            // Any failure, whether parsing or the provider query, ends as null, so handle answers
            // 404.
            Logger.warn(TAG, "Can't get target uri for " + uri, t);
            return null;
        } finally {
            // The cursor is closed on every path, including the early returns.
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
        RequestLine line = request.getRequestLine();
        String target = resolveTargetUri(line);
        if (target == null) {
            Logger.warn(TAG, "Can't get target uri from request " + line);
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }
        
        response.setStatusCode(HttpStatus.SC_MOVED_PERMANENTLY);
        // The response carries only the Location header and no body.
        response.addHeader("Location", target);
    }
}
