/*
 * Checks that the channels screen shows InternalPlayerDialogFragment to a user whose preferences
 * name a streaming player, with the internal player off and the offer flag set. Accepting the
 * offer turns the internal player on and clears the flag, so a second launch of the screen shows
 * no dialog. The preferences are written with commit, so they are in place before the screen
 * starts.
 */
package ru.bellevio.android.iptv.common.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.IptvChannelsActivity;
import ru.bellevio.android.iptv.common.util.AppSettings;

/** The internal player is offered once to a user who had chosen a streaming player. */
@RunWith(RobolectricTestRunner.class)
public class InternalPlayerOfferTest {

    @Test
    public void theChannelsScreenOffersTheInternalPlayerOnce() throws Exception {
        Context context = TestSupport.startApp();
        // As AppSettings first sets them when a streaming player is stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("steaming_player", "some.player").putBoolean("internal_player", false)
                .putBoolean("internal_player_init", true).commit();

        // setup runs through resume, by which time the dialog fragment has been added under its
        // tag.
        ActivityController<IptvChannelsActivity> screen = Robolectric.buildActivity(IptvChannelsActivity.class).setup();
        DialogFragment offer = (DialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("InternalPlayerDialogFragment");
        ((AlertDialog) offer.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work, so the button's effects reach the settings before they are
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(AppSettings.getInstance(context).isInternalPlayer());
        assertFalse(AppSettings.getInstance(context).isInternalPlayerInit());
        // The first screen is destroyed before a second one is built.
        screen.pause().stop().destroy();

        screen = Robolectric.buildActivity(IptvChannelsActivity.class).setup();
        // With the flag cleared, the second screen adds no dialog fragment.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("InternalPlayerDialogFragment"));
        screen.pause().stop().destroy();
    }
}
