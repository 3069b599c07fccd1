/*
 * Shows the EPG schedule of one channel as day pages. onCreate reads the channel id and title from
 * the arguments. onActivityCreated starts the channel loader with id 0, whose callbacks store
 * channel and start the schedule loader with id 1. ScheduleLoaderCallbacks fills programs and
 * dayPagerAdapter and then calls startRefresh. From then on, RefreshTask and UpdateTimeTask update
 * lastUpdate and refresh the pages every 10 seconds while the fragment is resumed.
 */
package ru.bellevio.android.iptv.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.tvg.ProgramCursor;
import ru.bellevio.playlist.Channel;

/**
 * Вкладка, содержащая программу передач для выбранного канала в эпг.
 */
public class ScheduleFragment extends PagerFragment {

    /**
     * Log tag, also used by ChannelLoader for its warnings.
     */
    static final String TAG = "bi";

    final DayPagerAdapter dayPagerAdapter = new DayPagerAdapter(this);
    /**
     * A single background thread for refresh ticks. It is shut down in onDestroy, after which no
     * refresh can be scheduled.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Non-null exactly while a refresh is scheduled, which makes startRefresh and stopRefresh safe
     * to call repeatedly.
     */
    private ScheduledFuture<?> refreshFuture = null;

    private final ChannelLoaderCallbacks loaderCallbacks = new ChannelLoaderCallbacks(this, (byte) 0);
    final ScheduleLoaderCallbacks scheduleLoaderCallbacks = new ScheduleLoaderCallbacks(this, (byte) 0);

    final ProgramCursor programs = new ProgramCursor();

    /**
     * Time reference for the pages, reset when programs load and on every refresh tick.
     */
    long lastUpdate = System.currentTimeMillis();

    Channel channel;
    long channelId;
    /**
     * True only on a fresh creation with no saved state, so the pager jumps to today only then.
     */
    boolean firstStart;
    private String channelTitle;

    final void startRefresh() {
        if (refreshFuture != null)
            return;

        // The first tick runs at once, and each later tick runs 10 seconds after the previous one
        // ends.
        refreshFuture = executor.scheduleWithFixedDelay(new RefreshTask(this), 0,10, TimeUnit.SECONDS);
    }

    final void stopRefresh() {
        if (refreshFuture != null) {
            // cancel(false) lets a tick that is already running finish.
            refreshFuture.cancel(false);
            refreshFuture = null;
        }
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyMessage(getString(StringIds.noSchedule));

        setProgressShown(true);

        LoaderManager lm = getLoaderManager();
        lm.initLoader(0, null, loaderCallbacks);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copies the arguments into an Intent so the values can be read with Intent getters; the
        // _uri argument becomes the intent data and is removed from the extras.
        Intent intent = new Intent();
        Bundle arguments = getArguments();
        if (arguments != null) {
            Uri uri = arguments.getParcelable("_uri");
            if (uri != null)
                intent.setData(uri);
            intent.putExtras(arguments);

            // Remove original Uri
            intent.removeExtra("_uri");
        }

        // Stays -1 when the _id argument is absent.
        channelId = intent.getLongExtra("_id", -1);
        channelTitle = intent.getStringExtra(Intent.EXTRA_TITLE);

        if (channelTitle != null)
            AnalyticsTracker.getInstance().trackScreenView("/Schedule/" + channelTitle);

        firstStart = savedInstanceState == null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        executor.shutdown();
    }

    @Override
    public void onPause() {
        super.onPause();

        stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts only if days are already loaded; otherwise onLoadFinished starts the refresh
        // once programs arrive.
        if (dayPagerAdapter.getCount() > 0)
            startRefresh();
    }
}
