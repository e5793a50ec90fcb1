/*
 * Lists the issues stored in the database, whether downloading or downloaded. On every download
 * broadcast it reloads the whole list instead of only redrawing, so issues that were added or
 * removed appear.
 */
package com.garretor.gogetterapp.fragment;

import com.garretor.gogetterapp.database.DatabaseHelper;
import com.garretor.gogetterapp.model.LatestVolumeModel.VolumeDetails;

import java.util.ArrayList;

/**
 * The issues that the database holds. A change reloads them.
 */
public class DownloadFragment extends PreviousIssueFragment {

    @Override
    protected ArrayList<VolumeDetails> loadVolumes() {
        return new DatabaseHelper(getActivity()).getAll();
    }

    @Override
    protected void refresh() {
        load();
    }
}
