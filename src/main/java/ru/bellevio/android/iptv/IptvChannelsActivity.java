package ru.bellevio.android.iptv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import ru.bellevio.android.iptv.common.StringIds;
import ru.bellevio.android.iptv.common.util.ActivityLauncher;
import ru.bellevio.android.iptv.common.util.PlaybackParams;

/**
 * The launcher: the channels screen. A playlist opened with ACTION_VIEW (util/ActivityLauncher,
 * with its "name" extra) becomes the current one; channels play in the application's player.
 */
public class IptvChannelsActivity extends ru.bellevio.android.iptv.common.IptvChannelsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (savedInstanceState == null && Intent.ACTION_VIEW.equals(intent.getAction()) && uri != null) {
            // A file is kept as its path, which loads from storage; anything else as its URL. The
            // drawer's loader then finds it as the most recent playlist.
            String url = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            saveRecentPlaylist(url, intent.getStringExtra("name"), -1);
        }
    }

    @Override
    protected void openUri(Uri uri, @NonNull PlaybackParams metadata) {
        Intent intent = new Intent(this, IptvApplication.from(this).getPlayerClass()).setData(uri);
        ActivityLauncher.startInternal(this, metadata.toIntent(intent));
    }

    /**
     * Lists the tabs (favourites, all channels, the groups) and goes to the one picked.
     */
    @Override
    protected void loadGroupCategories() {
        final ViewPager pager = getViewPager();
        PagerAdapter adapter = pager.getAdapter();
        CharSequence[] titles = new CharSequence[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = adapter.getPageTitle(i);
        }
        new AlertDialog.Builder(this)
                .setTitle(StringIds.nav_groups)
                .setItems(titles, (dialog, which) -> pager.setCurrentItem(which))
                .show();
    }
}
