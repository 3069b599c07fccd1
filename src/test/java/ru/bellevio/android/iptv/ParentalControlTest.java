/*
 * Tests the PIN lock where a user meets it: the settings screens, the channels list and its
 * drawer. Each test begins with startApp and the view lock. Settings screens are opened and
 * clicked through SettingsTest's helpers, and the channels screen through start, which serves a
 * playlist of the given names and waits until rows show. PINs go through enterPin, which types
 * into the latest dialog and presses its positive button. Results are read back from the lock,
 * from AppSettings and from the activities the screens try to start. launch, start, count and item
 * are static so other tests can reuse them.
 */
package ru.bellevio.android.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.bellevio.android.iptv.SettingsTest.click;
import static ru.bellevio.android.iptv.SettingsTest.dialog;
import static ru.bellevio.android.iptv.SettingsTest.open;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import ru.bellevio.android.R;
import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.common.ChannelsRecyclerFragment;
import ru.bellevio.android.iptv.common.ParentControlPreferenceActivity;
import ru.bellevio.android.iptv.common.parent.ParentalControlLock;
import ru.bellevio.android.iptv.common.provider.PreferenceWriter;
import ru.bellevio.android.iptv.common.util.AppSettings;

/** Parental control from the settings and the channels screen, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlTest {

    private Context context;
    /**
     * The tests read the view lock to check the PIN and locked state the screens stored.
     */
    private ParentalControlLock lock;

    @Before
    public void setUp() throws Exception {
        context = TestSupport.startApp();
        lock = ParentalControlLock.getViewLock(context);
    }

    /** Opens the channels screen on a playlist of the named channels, served by the server. */
    static IptvChannelsActivity launch(TestSupport.Server server, String... names) throws Exception {
        return start(server, names).get();
    }

    static ActivityController<IptvChannelsActivity> start(TestSupport.Server server, String... names) throws Exception {
        // For "Alpha" the playlist points its logo at /Alpha.png and its stream at /Alpha on this
        // server; that stream URL is what tests later expect as the started activity's data.
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (String name : names) {
            m3u.append("#EXTINF:0 tvg-logo=\"").append(server.url("/" + name + ".png")).append("\",")
                    .append(name).append('\n').append(server.url("/" + name)).append('\n');
        }
        // Always served at /list.m3u, replacing any earlier playlist on the same server.
        server.files.put("/list.m3u", m3u.toString().getBytes(StandardCharsets.UTF_8));
        ActivityController<IptvChannelsActivity> channels = Robolectric.buildActivity(IptvChannelsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("/list.m3u")))).setup();
        // Waits until the visible list has at least one channel, so hidden channels are fine as
        // long as one shows.
        TestSupport.await(() -> count(channels.get()) > 0);
        return channels;
    }

    /** The number of channels in the list on screen. */
    static int count(IptvChannelsActivity channels) {
        for (Fragment fragment : channels.getSupportFragmentManager().getFragments()) {
            // Among the pager's fragments, the user-visible hint marks the page on screen; count
            // returns 0 if no such page exists.
            if (fragment instanceof ChannelsRecyclerFragment && fragment.getUserVisibleHint()) {
                return ((ChannelsRecyclerFragment) fragment).getAdapter().getItemCount();
            }
        }
        return 0;
    }

    static View item(IptvChannelsActivity channels, int position) {
        // Idling first lets pending layout run, so the row at that adapter position has a view
        // holder.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : channels.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChannelsRecyclerFragment && fragment.getUserVisibleHint()) {
                return ((ChannelsRecyclerFragment) fragment).getRecyclerView()
                        .findViewHolderForAdapterPosition(position).itemView;
            }
        }
        throw new AssertionError("no list");
    }

    private static String title(IptvChannelsActivity channels, int position) {
        return ((TextView) item(channels, position).findViewById(R.id.title)).getText().toString();
    }

    /**
     * Each call takes the latest dialog, and idling after the click shows the next dialog, so
     * creating a PIN takes two calls: first the entry, then the confirmation.
     */
    private static void enterPin(String pin) {
        ((EditText) dialog().findViewById(R.id.pin)).setText(pin);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String pinError() {
        // String.valueOf gives "null" when the field has no error.
        return String.valueOf(((TextInputLayout) dialog().findViewById(R.id.pin_layout)).getError());
    }

    @Test
    public void createsAndChangesThePin() {
        // Opened without an intent, as the settings screen starts from the menu.
        PreferenceActivity settings = open(IptvPreferenceActivity.class, null);
        // Without a PIN the parental settings open at once.
        click(settings, "screen_parental_control");
        PreferenceActivity parental = open(ParentControlPreferenceActivity.class,
                shadowOf(settings).getNextStartedActivity());

        click(parental, "parental_control_change_pin");
        // "12" is too short, so the dialog stays open with an error.
        enterPin("12");
        assertEquals(context.getString(R.string.or_more_digits_expected), pinError());
        enterPin("1234");
        // The confirmation differs from "1234", so it is rejected.
        enterPin("4321");
        assertEquals(context.getString(R.string.confirm_incorrect), pinError());
        // The confirmation is asked again and now matches, which stores the PIN and closes the
        // dialog.
        enterPin("1234");
        assertFalse(dialog().isShowing());
        assertTrue(lock.checkPin("1234"));

        click(parental, "parental_control_change_pin");
        // Here a new entry and its confirmation are enough to replace the PIN.
        enterPin("5678");
        enterPin("5678");
        assertTrue(lock.checkPin("5678"));
        assertFalse(lock.checkPin("1234"));

        // Each click flips its preference: hiding starts off, locking on exit starts on.
        click(parental, "hide_parental_lock_channels");
        click(parental, "parental_control_lock_on_exit");
        assertTrue(AppSettings.getInstance(context).isHideParentalLockChannels());
        assertFalse(AppSettings.getInstance(context).isParentalControlLockOnExit());
    }

    @Test
    public void theParentalSettingsAskForThePin() {
        // The PIN is stored directly, so opening the screen requires it.
        lock.setPinCode("1234");
        PreferenceActivity settings = open(IptvPreferenceActivity.class, null);
        click(settings, "screen_parental_control");
        enterPin("0000");
        assertEquals(context.getString(R.string.pin_incorrect), pinError());
        // A wrong PIN keeps the error showing and starts no activity.
        assertNull(shadowOf(settings).getNextStartedActivity());

        enterPin("1234");
        assertEquals(ParentControlPreferenceActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLockedChannelAsksForThePinBeforeItPlays() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            IptvChannelsActivity channels = launch(server, "Alpha", "Beta");
            // Lock channel, from the context menu: a PIN is created first.
            item(channels, 0).performLongClick();
            ShadowLooper.idleMainLooper();
            // Position 3 of the context menu locks the channel, and is passed as both the position
            // and the id.
            dialog().getListView().performItemClick(null, 3, 3);
            ShadowLooper.idleMainLooper();
            // No PIN exists yet, so locking first creates one with an entry and its confirmation.
            enterPin("1234");
            enterPin("1234");
            // The badge appears on the row once the channel is locked.
            TestSupport.await(() -> item(channels, 0).findViewById(R.id.badge).getVisibility() == View.VISIBLE);

            item(channels, 0).performClick();
            ShadowLooper.idleMainLooper();
            enterPin("0000");
            assertEquals(context.getString(R.string.pin_incorrect), pinError());
            assertNull(shadowOf(channels).getNextStartedActivity());
            enterPin("1234");
            // The correct PIN plays the channel: the started activity's data is Alpha's stream
            // URL.
            assertEquals(server.url("/Alpha"), shadowOf(channels).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void theDrawerSwitchShowsHiddenLockedChannels() throws Exception {
        lock.setPinCode("1234");
        // Alpha is locked and hidden, so only Beta is listed.
        new PreferenceWriter(context).setParentalControl("Alpha", true);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("hide_parental_lock_channels", true).apply();
        try (TestSupport.Server server = new TestSupport.Server()) {
            IptvChannelsActivity channels = launch(server, "Alpha", "Beta");
            assertEquals(1, count(channels));
            assertEquals("Beta", title(channels, 0));

            NavigationView drawer = channels.findViewById(R.id.navigation_view);
            SwitchCompat toggle = drawer.getMenu().findItem(R.id.parental_control_item).getActionView()
                    .findViewById(R.id.parental_control_switch);
            assertTrue(toggle.isChecked());
            // Off only after the PIN.
            toggle.performClick();
            ShadowLooper.idleMainLooper();
            // The switch stays on until the PIN is entered.
            assertTrue(toggle.isChecked());
            enterPin("1234");
            assertFalse(toggle.isChecked());
            // With the lock off, both channels show.
            TestSupport.await(() -> count(channels) == 2);
            // Alpha is row 0 again and now plays with no PIN asked.
            item(channels, 0).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(server.url("/Alpha"), shadowOf(channels).getNextStartedActivity().getDataString());

            // On again without one.
            toggle.performClick();
            // Turning the switch back on needs no PIN and hides Alpha again.
            ShadowLooper.idleMainLooper();
            assertTrue(toggle.isChecked());
            TestSupport.await(() -> count(channels) == 1);
        }
    }

    @Test
    public void aNewStartLocksAgain() {
        lock.setPinCode("1234");
        // Both the view lock and the edit lock start unlocked.
        lock.setLocked(false);
        ParentalControlLock.getEditLock(context).setLocked(false);
        // Back from the app's own screens it stays open.
        open(IptvChannelsActivity.class, new Intent().putExtra("ru.bellevio.android.iptv.internalLaunch", true));
        // The internal-launch extra keeps the lock open.
        assertFalse(lock.isLocked());

        // A start without that extra locks both the view and the edit locks again.
        open(IptvChannelsActivity.class, null);
        assertTrue(lock.isLocked());
        assertTrue(ParentalControlLock.getEditLock(context).isLocked());

        lock.setLocked(false);
        // With lock-on-exit turned off, a new start leaves the lock open.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("parental_control_lock_on_exit", false).apply();
        open(IptvChannelsActivity.class, null);
        assertFalse(lock.isLocked());
    }
}
