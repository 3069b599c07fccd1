/*
 * Sends each libvlc player event to a list of listeners. They are called in order: first those
 * passed to the constructor, then those added later.
 */
package ru.bellevio.android.player.libvlc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.videolan.libvlc.MediaPlayer;

public final class MultiEventListener
implements MediaPlayer.EventListener
{
    private List<MediaPlayer.EventListener> listeners = new ArrayList<>();

    public MultiEventListener(MediaPlayer.EventListener... listeners)
    {
        this.listeners.addAll(Arrays.asList(listeners));
    }

    /**
     * Returns this so calls can be chained. A listener added twice receives each event twice.
     */
    public final MultiEventListener addListener(MediaPlayer.EventListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public final void onEvent(MediaPlayer.Event event) {
        Iterator<MediaPlayer.EventListener> iterator = this.listeners.iterator();
        // An exception thrown by one listener stops delivery to the listeners after it.
        while (iterator.hasNext()) {
            iterator.next().onEvent(event);
        }
    }
}
