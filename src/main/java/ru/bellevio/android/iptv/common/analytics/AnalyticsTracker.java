/*
 * Collects analytics calls as Runnable tasks in one shared queue, eventQueue. The first initialize
 * call that gets past the context check keeps the application context, starts a single
 * DispatchThread that is handed this tracker, and enqueues an InitTask. trackScreenView and
 * trackEvent only wrap their arguments in task objects and enqueue them, so callers return without
 * waiting for the work.
 */
package ru.bellevio.android.iptv.common.analytics;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Singleton that queues analytics tasks for a background dispatch thread.
 */
public final class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private DispatchThread dispatcher;
    /**
     * Starts as NoOpListener.INSTANCE so the field holds a listener before initialize runs;
     * initialize overwrites it on every call, including repeated ones.
     */
    TrackerListener listener = NoOpListener.INSTANCE;
    final LinkedBlockingQueue<Runnable> eventQueue = new LinkedBlockingQueue<Runnable>();
    private Object lock = new Object();
    Context context;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null)
            instance = new AnalyticsTracker();
        return instance;
    }

    private  void enqueue(Runnable task) {
        synchronized (lock) {
            eventQueue.add(task);
        }
    }

    /**
     * Initializes tracker.
     */
    public final void initialize(Context context, TrackerListener listener) {
        if (context == null) {
            Log.e("EasyTracker", "Context cannot be null");
        }
        this.listener = listener;
        // Only the first call that reaches this point with a context sets it, so later calls
        // change only the listener and never start a second thread or enqueue another InitTask.
        if (this.context == null) {
            this.context = context.getApplicationContext();

            if (dispatcher == null) {
                dispatcher = new DispatchThread(this);
                dispatcher.start();
            }

            enqueue(new InitTask(this));
        }
    }

    public final void trackScreenView(String screenName) {
        enqueue(new ScreenTask(this, screenName));
    }

    public final void trackEvent(String category, String action, String label) {
        enqueue(new EventTask(this, category, action, label));
    }
}
