package ru.bellevio.android.iptv;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.iptv.common.analytics.LogTrackerListener;
import ru.bellevio.android.iptv.common.util.AndroidLogger;
import ru.bellevio.android.player.libvlc.VlcVideoActivity;

/**
 * The application: the channels screen starts it, settings and the libVLC player complete it.
 */
public class IptvApplication extends ru.bellevio.android.iptv.common.IptvApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        AndroidLogger.install();
        AnalyticsTracker.getInstance().initialize(this, new LogTrackerListener());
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
}
