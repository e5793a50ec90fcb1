/*
 * Shows only the server's first issue, the latest, and passes storage permission answers on to its
 * adapter.
 */
package com.garretor.gogetterapp.fragment;

import com.garretor.gogetterapp.model.LatestVolumeModel.VolumeDetails;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The latest issue alone: the first of the server's list.
 */
public class LatestIssueFragment extends PreviousIssueFragment {

    @Override
    protected ArrayList<VolumeDetails> loadVolumes() throws IOException {
        // subList is only a view of the fetched list, so it is copied into a new list. An empty
        // server list makes subList throw.
        return new ArrayList<>(serverVolumes().subList(0, 1));
    }

    public void setStoragePermission(boolean isPermissionGranted) {
        // The adapter is only set once the first load has finished, so this must not be called
        // before then.
        getAdapter().setStoragePermission(isPermissionGranted);
    }
}
