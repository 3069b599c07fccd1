/*
 * Tests self-update against a local HTTP server. setUp points the update_server preference at the
 * server, serves a package there and gives the installed app a signing key. offer() publishes a
 * config with a version code and makes the package manager report a chosen key for the downloaded
 * file. runStartedService then runs the UpdateService intent that a check started. Files ready to
 * install reach UpdateInstaller listeners and are collected in offered.
 */
package ru.bellevio.android.iptv.common.updates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.bellevio.android.TestSupport;
import ru.bellevio.android.iptv.IptvChannelsActivity;

/** Self-update: the config file and the package from a local update server. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    /**
     * The served package; after download the file on disk must hold exactly these bytes.
     */
    private static final byte[] APK = "a package".getBytes(StandardCharsets.UTF_8);

    private Application app;
    private TestSupport.Server server;
    private File apk;
    private ActivityController<IptvChannelsActivity> screen;
    private final List<File> offered = new ArrayList<>();
    /**
     * A method reference that adds each offered file to offered. tearDown must remove this same
     * instance, since a new reference would be a different listener.
     */
    private final UpdateListener listener = offered::add;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots for the process; each test has other directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = (Application) TestSupport.startApp();
        server = new TestSupport.Server();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("update_server", server.url("").substring("http://".length())).commit();
        // Served next to the config, whose apk_url names the package relative to it as update.apk.
        server.files.put("/update/update.apk", APK);
        // The path where the download is expected, inside the app's external files directory.
        apk = new File(app.getExternalFilesDir(null), "update/update.apk");
        // The installed app's signature. offer() gives the downloaded archive either this key or
        // another one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // UpdateInstaller's listener list is static, so it is cleaned here.
        UpdateInstaller.removeListener(listener);
        server.close();
    }

    /** The server offers a version; the package it serves is signed with the given key. */
    private void offer(int versionCode, String signature) {
        server.files.put("/update/config.properties", ("ru.bellevio.android.enabled=true\n"
                + "ru.bellevio.android.version_code=" + versionCode + "\n"
                + "ru.bellevio.android.apk_url=update.apk\n").getBytes(StandardCharsets.UTF_8));
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(signature)};
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        // The package manager reports this info for the download path, so the served bytes need
        // not form a real package.
        packageManager.setPackageArchiveInfo(apk.getPath(), archive);
    }

    /** Runs the service that checkForUpdates started, as the system does. */
    private void runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service's work on this thread. Idling the main looper afterwards
        // runs what it posted there, such as listener calls.
        Robolectric.buildIntentService(UpdateService.class, intent).create().handleIntent();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aNewerVersionIsDownloadedAndOfferedOnTheChannelsScreen() throws Exception {
        offer(2, "0a0b");
        // Setting up the screen starts the update check itself, and runStartedService picks up the
        // service it started.
        screen = Robolectric.buildActivity(IptvChannelsActivity.class).setup();
        // A one-shot listener next to the screen's.
        UpdateInstaller.addListener(new UpdateListener() {
            @Override
            public void onFileReady(File file) {
                // Removing itself inside its own callback makes the listener one-shot, so offered
                // grows by one file only.
                UpdateInstaller.removeListener(this);
                offered.add(file);
            }
        });
        runStartedService();
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertEquals(1, offered.size());

        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("UpdateDialogFragment");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        // The installer gets a FileProvider content URI for the download, not a file path.
        assertEquals("content://ru.bellevio.android.FileProvider/update/update.apk", install.getData().toString());
        // The application (or a service) starts the installer too.
        UpdateInstaller.installApk(app, apk);
        assertEquals("android.intent.action.INSTALL_PACKAGE", shadowOf(app).getNextStartedActivity().getAction());

        // The next check is due in three days.
        screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(IptvChannelsActivity.class).setup();
        // The rebuilt screen starts no service because the check that just ran was recorded.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void anUpdateThatIsNotNewerOrSignedByAnotherKeyIsNotOffered() throws Exception {
        UpdateInstaller.addListener(listener);
        // Version code 1 gives no download.
        offer(1, "0a0b");
        UpdateInstaller.checkForUpdates(app);
        runStartedService();
        assertFalse(apk.exists());

        offer(2, "0c0d");
        // Without clearing the last check time, the second check would start no service and
        // runStartedService would find no intent.
        UpdatePrefs.getInstance(app).setLastCheckTime(0);
        UpdateInstaller.checkForUpdates(app);
        runStartedService();
        // A newer version signed with another key leaves no package on disk.
        assertFalse(apk.exists());
        // Neither case reached the listener.
        assertTrue(offered.isEmpty());
    }
}
