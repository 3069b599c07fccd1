/*
 * Fragment that manages a ListView with an empty view and a progress container, switching between
 * progress and list content. ensureList binds the views lazily from onViewCreated, and an adapter
 * set before then is stored and installed once the list is found. onDestroyView drops every view
 * reference so the next view is bound afresh.
 */
package ru.bellevio.android.iptv.common;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListFragmentBase extends Fragment {
    /**
     * Focus reports are posted here and removed in onDestroyView.
     */
    private final Handler handler = new Handler();
    private final Runnable focusRunnable = new ListFocusRunnable(this);

    private final AdapterView.OnItemClickListener itemClickListener = new ItemClickForwarder(this);
    private ListAdapter adapter;
    ListView listView;
    private View emptyView;
    private View progressContainer;
    private View contentContainer;
    private boolean listShown;

    /**
     * Returns at once when already bound; otherwise it needs the fragment view and throws if
     * onCreateView has not produced one yet.
     */
    private void ensureList() {
        if (listView != null) {
            return;
        }
        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }

        // A root that is itself a ListView has no progress container, so setListShown throws for
        // it.
        if (root instanceof ListView) {
            listView = (ListView)root;
        } else {
            emptyView = root.findViewById(android.R.id.empty);
            progressContainer = root.findViewById(ViewIds.progressContainer);
            contentContainer = root.findViewById(ViewIds.listContainer);

            View rawListView = root.findViewById(android.R.id.list);
            if (!(rawListView instanceof ListView)) {
                throw new RuntimeException(
                        "Content has view with id attribute 'android.R.id.list' that is not a ListView class");
            }
            listView = (ListView)rawListView;
            if (listView == null) {
                throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
            }

            if (emptyView != null) {
                listView.setEmptyView(emptyView);
            }
        }
        // Set shown first, so installing a stored adapter does not reveal the list again, and so
        // that with no adapter setListShown(false, false) actually swaps to the progress view.
        listShown = true;
        listView.setOnItemClickListener(itemClickListener);
        if (adapter != null) {
            // Cleared first so setListAdapter sees no previous adapter.
            ListAdapter adapter = this.adapter;
            this.adapter = null;
            this.setListAdapter(adapter);
        } else if (progressContainer != null) {
            setListShown(false, false);
        }
        // Posted rather than called directly, so the report runs later and can be cancelled in
        // onDestroyView.
        handler.post(focusRunnable);
    }

    /**
     * Throws unless the standard layout with a progress container is in use; returns early when
     * already in the requested state, so repeated calls start no animation.
     */
    private void setListShown(boolean shown, boolean animate) {
        ensureList();
        if (progressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }

        if (listShown == shown) {
            return;
        }

        listShown = shown;
        if (shown) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                // Clearing any running animation lets the visibility change take effect at once.
                progressContainer.clearAnimation();
                contentContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
            return;
        }

        if (animate) {
            progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        } else {
            progressContainer.clearAnimation();
            contentContainer.clearAnimation();
        }
        progressContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }

    /**
     * Without a list it only stores the adapter. With a list it installs the adapter, and when the
     * list is hidden and no adapter was set before, reveals it, animating only if the view has a
     * window token.
     */
    public final void setListAdapter(ListAdapter adapter) {
        ListAdapter prevAdapter = this.adapter;
        boolean hasPrevAdapter = prevAdapter != null;
        this.adapter = adapter;
        ListView listView = this.listView;
        if (listView != null) {
            listView.setAdapter(adapter);
            if (!listShown && !hasPrevAdapter) {
                setListShown(true, getView().getWindowToken() != null);
            }
        }
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        //Do nothing unless child classes override it
    }

    public final void setListShownAnimated(boolean shown) {
        setListShown(shown, true);
    }

    public final ListView getListView() {
        ensureList();
        return this.listView;
    }

    public final void setListShownNoAnimation() {
        setListShown(true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.listFragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Pending focus reports are cancelled and view references dropped, so ensureList binds the
        // next view afresh.
        handler.removeCallbacks(focusRunnable);
        listView = null;
        listShown = false;
        contentContainer = null;
        progressContainer = null;
        emptyView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.ensureList();
    }
}
