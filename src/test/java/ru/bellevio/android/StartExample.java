/*
 * Drives the app end to end under Robolectric. It launches the activity the manifest marks as
 * launcher, with a playlist URI as view data, and waits for the screen to settle. It then reports
 * the title, the tabs, the visible channels and an optional message, and renders the window into a
 * PNG. shownChannels reads row titles only from the page that is currently scrolled into view.
 */
package ru.bellevio.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ru.bellevio.android.iptv.common.ViewIds;
import ru.bellevio.android.iptv.common.util.UrlHelper;

/**
 * The start (README): does the host's part. It starts the launcher activity that the manifest
 * declares, with the playlist of -Dplaylist (a URL or a file path), or else the bundled
 * sample.m3u, as its ACTION_VIEW data, as the app opens playlists; waits until loading ends,
 * prints the title, the tabs and the channels shown, and draws the screen into target/start.png.
 * Its name keeps it out of the tests that mvn test runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        Context context = TestSupport.startApp();
        String playlist = System.getProperty("playlist");
        if (playlist == null || playlist.isEmpty()) {
            // The bundled sample is read from the test classpath and turned into a file path, so
            // it goes the same way as a local playlist.
            playlist = new File(StartExample.class.getResource("/sample.m3u").toURI()).getPath();
        }
        // The user allows storage access when a local playlist asks for it.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Values that UrlHelper treats as URL or FTP are passed in as given. Anything else is a
        // path, made absolute so that a relative -Dplaylist resolves against the working
        // directory.
        Uri data = UrlHelper.isUrlOrFtp(playlist) ? Uri.parse(playlist) : Uri.fromFile(new File(playlist).getAbsoluteFile());
        // Taking the component from getLaunchIntentForPackage means no activity class has to be
        // named here.
        Intent intent = new Intent(Intent.ACTION_VIEW, data).setComponent(context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views exist before the lookups below.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, intent).setup().get();

        View loading = activity.findViewById(ViewIds.loading);
        View message = activity.findViewById(ViewIds.message);
        ViewPager pager = activity.findViewById(ViewIds.pager);
        TabLayout tabs = activity.findViewById(ViewIds.tabs);
        // Either end state releases the wait once the loading view is hidden: a shown message, or
        // at least one channel row on the current page.
        TestSupport.await(() -> loading.getVisibility() != View.VISIBLE
                && (message.getVisibility() == View.VISIBLE || shownChannels(pager).size() > 0));

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        if (message.getVisibility() == View.VISIBLE) {
            System.out.println("Message: " + ((TextView) activity.findViewById(ViewIds.messageText)).getText());
        }
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTitles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        System.out.println("Tabs: " + String.join(" | ", tabTitles));
        System.out.println("Channels: " + String.join(" | ", shownChannels(pager)));

        View screen = activity.getWindow().getDecorView();
        // The qualifiers ask for 360 by 640 dp at xhdpi, which is twice the baseline density, so
        // the window is 720 by 1280 pixels. NATIVE graphics mode makes draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect, and try-with-resources closes
            // the file even when compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /** The channel names in the list of the page shown. */
    private static List<String> shownChannels(ViewPager pager) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            RecyclerView list = page.findViewById(ViewIds.recyclerView);
            // ViewPager keeps neighbouring pages as children too. Only the page whose left edge
            // equals the scroll offset is the one on screen.
            if (list == null || page.getLeft() != pager.getScrollX()) {
                continue;
            }
            // A RecyclerView's children are only the rows that are laid out, so channels scrolled
            // out of view are not listed.
            for (int j = 0; j < list.getChildCount(); j++) {
                TextView title = list.getChildAt(j).findViewById(ViewIds.title);
                if (title != null) {
                    names.add(String.valueOf(title.getText()));
                }
            }
        }
        return names;
    }
}
