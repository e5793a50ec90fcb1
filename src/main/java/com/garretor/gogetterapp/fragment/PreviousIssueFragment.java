/*
 * Builds a two-column RecyclerView and fetches the issue list off the UI thread, then binds it
 * with a new PreviousIssueAdapter once the result is back. Subclasses change only where the list
 * comes from (loadVolumes) and what a download change does (refresh). While started, the fragment
 * listens for the download service's local broadcast. Here that broadcast only redraws the
 * existing rows, so they show each issue's current status.
 */
package com.garretor.gogetterapp.fragment;

import android.content.*;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.*;

import com.garretor.gogetterapp.adapter.PreviousIssueAdapter;
import com.garretor.gogetterapp.http.Utility;
import com.garretor.gogetterapp.model.LatestVolumeModel;
import com.garretor.gogetterapp.model.LatestVolumeModel.VolumeDetails;
import com.garretor.gogetterapp.service.DownloadServices;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of the server's issues but the latest. A download's change rebinds it.
 */
public class PreviousIssueFragment extends Fragment {

    /**
     * Null until the first load finishes; it is only set on the UI thread, in onPostExecute.
     */
    private PreviousIssueAdapter adapter;

    /**
     * Held in a field so the same receiver object is registered in onStart and unregistered in
     * onStop.
     */
    private final BroadcastReceiver downloadChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(getActivity());
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The load starts before the grid is attached. By the time onPostExecute runs, getView()
        // returns this grid.
        load();
        return grid;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so broadcasts sent while the fragment is
        // stopped are not received.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadChanged, new IntentFilter(DownloadServices.ACTION_CHANGED));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadChanged);
        super.onStop();
    }

    protected ArrayList<VolumeDetails> serverVolumes() throws IOException {
        return Utility.getJson(getActivity(), "volumes.json", LatestVolumeModel.class).getVolumeDetails();
    }

    protected ArrayList<VolumeDetails> loadVolumes() throws IOException {
        ArrayList<VolumeDetails> volumes = serverVolumes();
        // Drops the first entry, the latest issue, which has its own tab; for example, issues [3,
        // 2, 1] leave [2, 1]. On an empty list, remove throws an exception that is not an
        // IOException.
        volumes.remove(0);
        return volumes;
    }

    protected void refresh() {
        // Before the first load there are no rows to redraw.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void load() {
        new AsyncTask<Void, Void, ArrayList<VolumeDetails>>() {
            @Override
            protected ArrayList<VolumeDetails> doInBackground(Void... voids) {
                try {
                    // Runs on a background thread: network reads for the server tabs, database
                    // reads for the downloads tab.
                    return loadVolumes();
                } catch (IOException e) {
                    // A failed fetch leaves the grid as it was, which is empty on the first load.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<VolumeDetails> volumes) {
                // isAdded skips a result that arrives after the fragment has left its activity,
                // when getActivity and getView no longer give the screen.
                if (volumes != null && isAdded()) {
                    // Every load makes a new adapter, so a reload replaces all the rows.
                    adapter = new PreviousIssueAdapter(PreviousIssueFragment.this, getActivity(), volumes);
                    ((RecyclerView) getView()).setAdapter(adapter);
                }
            }
        }.execute();
    }

    public PreviousIssueAdapter getAdapter() {
        return adapter;
    }
}
