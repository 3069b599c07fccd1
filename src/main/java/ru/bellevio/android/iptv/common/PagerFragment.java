/*
 * Fragment version of the pager screen: it inflates a toolbar, tabs and a view pager, and installs
 * the toolbar as the host activity's action bar. It can replace the pager with an empty-message
 * view or a progress view. setEmptyShown and setProgressShown each hide the pager through
 * updateViewsVisibility and show their own view, and do nothing when already in the asked state.
 * The two flags act on their own, so clearing either one shows the pager again regardless of the
 * other.
 */
package ru.bellevio.android.iptv.common;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PagerFragment extends Fragment {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int toolbarScrollFlags;
    private View emptyView;
    private TextView messageView;
    private View progressView;
    private boolean emptyShown;
    private boolean progressShown;

    private void updateViewsVisibility(boolean show) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();

            viewPager.setVisibility(show ? View.VISIBLE : View.GONE);
            tabLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            // Scroll flags come back only on API 21 or later, in touch mode, with the pager shown;
            // otherwise 0 pins the toolbar.
            int scrollFlags = show && Build.VERSION.SDK_INT >= 21 && viewPager.isInTouchMode() ?
                    toolbarScrollFlags : 0;
            params.setScrollFlags(scrollFlags);
    }

    protected final ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Only sets the text; setEmptyShown decides whether the empty view appears.
     */
    protected final void setEmptyMessage(String str) {
        messageView.setText(str);
    }

    protected final void setProgressShown(boolean show) {
        if (progressShown != show) {
            progressShown = show;
            updateViewsVisibility(!show);
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be an AppCompatActivity, since the cast and setSupportActionBar rely on
        // it.
        ViewGroup view = (ViewGroup) inflater.inflate(LayoutIds.fragmentPager, container, false);
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // The view fields are filled only here, so the visibility helpers can be used only after
        // onCreateView.
        toolbar = view.findViewById(ViewIds.toolbar);
        activity.setSupportActionBar(toolbar);
        // The support action bar exists at this point because the toolbar was just installed as
        // it.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppBarLayout.LayoutParams scrollParams =
                (AppBarLayout.LayoutParams) toolbar.getLayoutParams();

        // The layout's own flags, kept so updateViewsVisibility can put them back after clearing
        // them.
        toolbarScrollFlags = scrollParams.getScrollFlags();

        tabLayout = view.findViewById(ViewIds.tabs);
        viewPager = view.findViewById(ViewIds.pager);
        emptyView = view.findViewById(ViewIds.message);
        messageView = view.findViewById(ViewIds.messageText);
        progressView = view.findViewById(ViewIds.loading);
        return view;
    }

    protected final TabLayout getTabLayout() {
        return tabLayout;
    }

    protected final void setEmptyShown(boolean show) {
        if (emptyShown != show)
        {
            emptyShown = show;
            updateViewsVisibility(!show);
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
