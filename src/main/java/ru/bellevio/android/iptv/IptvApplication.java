package ru.bellevio.android.iptv;

import android.content.Context;
import android.util.Log;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.iptv.common.analytics.TrackerListener;
import ru.bellevio.android.iptv.common.util.AndroidLogger;
import ru.bellevio.android.player.libvlc.VlcVideoActivity;

/**
 * The application: the channels screen starts it, settings and the libVLC player complete it.
 * It is also the analytics sink, a stand-in for the analytics service: it logs what it is sent.
 */
public class IptvApplication extends ru.bellevio.android.iptv.common.IptvApplication
        implements TrackerListener {

    private static final String TAG = "Analytics";

    @Override
    public void onCreate() {
        super.onCreate();

        AndroidLogger.install();
        AnalyticsTracker.getInstance().initialize(this, this);
    }

    @Override
    public Class<?> getActivityClass() {
        return IptvChannelsActivity.class;
    }

    @Override
    public Class<?> getSettingsClass() {
        return IptvPreferenceActivity.class;
    }

    @Override
    public Class<?> getPlayerClass() {
        return VlcVideoActivity.class;
    }

    @Override
    public void onInit(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    @Override
    public void onScreenView(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    @Override
    public void onEvent(String category, String action, String label) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label);
    }
}
