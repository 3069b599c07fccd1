/*
 * Serves a playlist, an icon map and PNG files from TestSupport.Server, then checks what the
 * channel list's icon views end up showing and how FileSync fetches and caches the map. The icon
 * map is a gzip-compressed Java serialization of a StringMap built by iconMap. The icon server
 * preference points at the test server's host, and mapped icons are served in several sizes under
 * /channels/android/. Each test destroys any screen it opened and closes the server.
 */
package ru.bellevio.android.iptv.common.icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.IptvChannelsActivity;
import ru.bellevio.android.iptv.common.ViewIds;
import ru.bellevio.android.iptv.common.util.FileSync;
import ru.bellevio.lib.channel.StringMap;
import ru.bellevio.lib.channel.StringMapReader;

/** Channel icons in the channel list: by URL, by name through the icon map, or a letter. */
@RunWith(RobolectricTestRunner.class)
public class ChannelIconsTest {

    private Context context;
    private TestSupport.Server server;
    /**
     * Set only by the test that opens the channels screen; tearDown destroys it when present.
     */
    private ActivityController<IptvChannelsActivity> screen;

    @Before
    public void setUp() throws Exception {
        context = TestSupport.startApp();
        server = new TestSupport.Server();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        server.close();
    }

    /**
     * A blank 8×8 RGB image encoded as PNG through ImageIO, enough for an image loader to decode
     * into a bitmap.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static byte[] iconMap(String name, Object icon) throws Exception {
        StringMap map = new StringMap();
        ((Map<String, Object>) (Map<?, ?>) map).put(name, icon);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream objects = new ObjectOutputStream(new GZIPOutputStream(out))) {
            objects.writeObject(map);
        }
        return out.toByteArray();
    }

    /** The icon views of the channel rows on screen, by channel name. */
    private static void collectIcons(View view, Map<String, ImageView> icons) {
        // From an icon view, climbs parents until one contains a title view and keys the icon by
        // that title's text; any other group is searched recursively, and a repeated title
        // overwrites the earlier entry.
        if (view.getId() == ViewIds.icon && view.getParent() instanceof View) {
            View row = (View) view.getParent();
            while (row.findViewById(ViewIds.title) == null && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            icons.put(((TextView) row.findViewById(ViewIds.title)).getText().toString(), (ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectIcons(((ViewGroup) view).getChildAt(i), icons);
            }
        }
    }

    @Test
    public void channelsShowTheirLogoTheIconMapsIconOrALetter() throws Exception {
        // Stripping the scheme leaves host and port, the form stored in the icon_server
        // preference.
        String host = server.url("").substring("http://".length());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("icon_server", host).commit();
        // The map key "first channel" differs from the playlist name "First_Channel HD", yet that
        // channel is expected to get the mapped icon.
        server.files.put("/channels/android/map.gz", iconMap("first channel", "first"));
        // Every size is served, so whichever size the screen requests is found.
        for (int size : new int[]{120, 160, 240, 320, 480}) {
            server.files.put("/channels/android/" + size + "/first.png", png());
        }
        server.files.put("/logo.png", png());
        // Three channels: one with a tvg-logo, one to be found through the map, and one with
        // neither.
        server.files.put("/list.m3u", ("#EXTM3U\n"
                + "#EXTINF:0 tvg-logo=\"" + server.url("/logo.png") + "\",Logo\n" + server.url("/logo") + "\n"
                + "#EXTINF:0,First_Channel HD\n" + server.url("/first") + "\n"
                + "#EXTINF:0,Zeta\n" + server.url("/zeta") + "\n").getBytes(StandardCharsets.UTF_8));

        screen = Robolectric.buildActivity(IptvChannelsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("/list.m3u")))).setup();
        Map<String, ImageView> icons = new HashMap<>();
        // The wait repeats the idle-and-collect cycle until all three rows are present and both
        // fetched icons have been decoded.
        TestSupport.await(() -> {
            // Picasso waits for the next frame and sends its results in batches.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            collectIcons(screen.get().getWindow().getDecorView(), icons);
            return icons.size() == 3 && icons.get("Logo").getDrawable() instanceof BitmapDrawable
                    && icons.get("First_Channel HD").getDrawable() instanceof BitmapDrawable;
        });
        // Zeta has neither a logo nor a map entry, so it gets a LetterIcon.
        assertTrue(icons.get("Zeta").getDrawable() instanceof LetterIcon);
    }

    @Test
    public void aMissingIconMapLeavesNoFile() throws Exception {
        File map = new File(context.getCacheDir(), "map");
        // The server has nothing at this path, so no file is returned and no partial file is left.
        assertNull(new FileSync(map, new URL(server.url("/channels/android/map.gz")), context, "iconmap").getFile());
        assertFalse(map.exists());
    }

    @Test
    public void theIconMapHoldsStringsOnlyAndIsSyncedOnceAtATime() throws Exception {
        // readMap rejects a map whose value is not a String by throwing InvalidClassException.
        assertThrows(InvalidClassException.class, () -> new StringMapReader()
                .readMap(new ByteArrayInputStream(iconMap("first channel", new Date()))));

        server.files.put("/map.gz", iconMap("first channel", "first"));
        File cache = new File(context.getCacheDir(), "map");
        // An existing cache file, even an empty one, is returned at once by both calls.
        Files.write(cache.toPath(), new byte[0]);
        // Two lookups in a row an hour after the last sync, as two playlist loads make them.
        for (int i = 0; i < 2; i++) {
            assertEquals(cache, new FileSync(cache, new URL(server.url("/map.gz")), context, "iconmap").getFile());
        }
        // The refresh downloads into a file next to the cache, with ".new" added to its name.
        TestSupport.await(() -> new File(cache.getPath() + ".new").exists());
        // Leaves time for a second download, if one had been started, to reach the server before
        // the hits are counted.
        Thread.sleep(500);
        // One hit shows the second lookup started no sync of its own while the first was running.
        assertEquals(1, server.hits.get());
    }
}
