package ru.bellevio.android.player.libvlc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.videolan.libvlc.MediaPlayer;

/**
 * Passes each player event to every listener in the order they were added.
 */
public final class MultiEventListener
implements MediaPlayer.EventListener
{
    private List<MediaPlayer.EventListener> listeners = new ArrayList<>();

    public MultiEventListener(MediaPlayer.EventListener... paramVarArgs)
    {
        this.listeners.addAll(Arrays.asList(paramVarArgs));
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public final MultiEventListener addListener(MediaPlayer.EventListener paramEventListener) {
        listeners.add(paramEventListener);
        return this;
    }

    @Override
    public final void onEvent(MediaPlayer.Event paramEvent) {
        Iterator<MediaPlayer.EventListener> localIterator = this.listeners.iterator();
        while (localIterator.hasNext()) {
            localIterator.next().onEvent(paramEvent);
        }
    }
}
