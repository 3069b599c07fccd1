/*
 * Answers whether Wi-Fi is switched on and the current connection has an IP address.
 */
package ru.bellevio.android.iptv.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class WifiState
{
	private final WifiManager wifiManager;

	public WifiState(Context context)
	{
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public final boolean isConnected()
	{
		if (!wifiManager.isWifiEnabled())
			return false;

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// An address of 0 means none is assigned, which counts as not connected.
		if (wifiInfo == null || wifiInfo.getIpAddress() == 0)
			return false;

		return true;
	}
}
