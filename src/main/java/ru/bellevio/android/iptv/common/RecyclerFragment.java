package ru.bellevio.android.iptv.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.bellevio.android.iptv.common.widget.recycler.ImprovedRecyclerView;

/**
 * Base fragment that inflates the recycler layout, finds its ImprovedRecyclerView and passes it to
 * the subclass's setupRecyclerView before returning the view, so the subclass configures the list
 * while onCreateView is running.
 */
public abstract class RecyclerFragment extends Fragment {

    private ImprovedRecyclerView recyclerView;

    protected abstract void setupRecyclerView(RecyclerView recyclerView);

    /**
     * Returns null until onCreateView has run.
     */
    public final ImprovedRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(LayoutIds.recyclerFragment, container, false);
        recyclerView = (ImprovedRecyclerView) view.findViewById(ViewIds.recyclerView);

        setupRecyclerView(recyclerView);
        return view;
    }
}
