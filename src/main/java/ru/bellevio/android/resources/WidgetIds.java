/*
 * Re-exports two view ids, the media controller and the channels list, from the generated R
 * through public fields.
 */
package ru.bellevio.android.resources;

import ru.bellevio.android.R;

/**
 * Ids of the player controls' views from the generated R, as compile-time constants.
 */
public final class WidgetIds {
    public static final int mediaController = R.id.mediaController;
    public static final int channelsList = R.id.channelsList;
}
