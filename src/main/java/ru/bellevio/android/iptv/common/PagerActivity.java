/*
 * Base activity that lays out a toolbar, tabs and a view pager, plus a loading view and a bottom
 * message bar that can each take the pager's place. setLoading and BottomBarController both hide
 * the pager through setContentShown, and isContentShown reports it shown only when neither covers
 * it. Whether the toolbar scrolls away depends on content visibility, touch mode and the TV-mode
 * setting, and a shared-preferences listener applies it again when that key changes. Subclasses
 * may change the layout through getContentLayout, which must still provide the same view ids.
 */
package ru.bellevio.android.iptv.common;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.util.ThemeHelper;

public abstract class PagerActivity extends DataLoaderActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * The layout's own scroll flags, kept so updateToolbarScroll can restore them after clearing
     * them to 0.
     */
    private int toolbarScrollFlags;
    /**
     * Guards setLoading against repeated calls with the same value.
     */
    private boolean loadingShown;
    private BottomBarController bottomBarController;
    private View loadingView;

    private void updateToolbarScroll(boolean show) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();

            // Flags are kept only with content shown, in touch mode and outside TV mode; any other
            // case pins the toolbar with 0.
            int scrollFlags = show && viewPager.isInTouchMode() &&
                    !AppSettings.getInstance(this).isTvMode()  ?
                            toolbarScrollFlags : 0;
            params.setScrollFlags(scrollFlags);
    }

    protected int getContentLayout() {
        return LayoutIds.activityPager;
    }

    protected final void setContentShown(boolean show) {
        viewPager.setVisibility(show ? View.VISIBLE : View.GONE);
        tabLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        updateToolbarScroll(show);
    }

    /**
     * A repeated value does nothing, so views and the menu are not refreshed twice.
     */
    protected final void setLoading(boolean loading) {
        if (loadingShown != loading) {
            loadingShown = loading;
            setContentShown(!loading);
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void applyTheme() {
        ThemeHelper.applyThemeNoActionBar(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getContentLayout());

        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        AppBarLayout.LayoutParams scrollParams =
                (AppBarLayout.LayoutParams) toolbar.getLayoutParams();

        // Captured before setContentShown runs, because that call may overwrite the flags with 0.
        toolbarScrollFlags = scrollParams.getScrollFlags();

        tabLayout = findViewById(ViewIds.tabs);
        viewPager = findViewById(ViewIds.pager);
        // The controller looks up its views as it is built, so it must come after setContentView.
        bottomBarController = new BottomBarController(this, (byte) 0);
        loadingView = findViewById(ViewIds.loading);
        // Starts with the pager visible and the toolbar's scroll flags applied.
        setContentShown(true);

        // Paired with the unregister call in onDestroy.
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the TV-mode key affects toolbar scrolling, which stays off while the pager is
        // hidden.
        if ("tv_mode".equals(key)) {
            updateToolbarScroll(isContentShown());
        }
    }

    protected final Toolbar getToolbar() {
        return toolbar;
    }

    protected final ViewPager getViewPager() {
        return viewPager;
    }

    protected final TabLayout getTabLayout() {
        return tabLayout;
    }

    protected final BottomBarController getBottomBarController() {
        return bottomBarController;
    }

    /**
     * The pager counts as shown only when neither the loading view nor the bottom bar is up.
     */
    protected final boolean isContentShown() {
        return loadingView.getVisibility() != View.VISIBLE &&
                !bottomBarController.visible;
    }
}
