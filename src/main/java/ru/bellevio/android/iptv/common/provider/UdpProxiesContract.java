/*
 * Builds the udp_proxies collection URI and item URIs such as udp_proxies/3, which the provider
 * matches as single rows for update and delete.
 */
package ru.bellevio.android.iptv.common.provider;

import android.content.ContentUris;
import android.net.Uri;

public final class UdpProxiesContract implements UdpProxiesColumns {

    public static Uri getUri() {
        return Uri.parse("content://" + IptvProvider.getAuthority()).buildUpon().appendPath("udp_proxies").build();
    }

    public static Uri getUriForId(long udpProxyId) {
        return ContentUris.withAppendedId(getUri(), udpProxyId);
    }
}
