/*
 * Opens the reading screen with the page paths the download service stored in the issue's database
 * row, reusing PreviewActivity to show them.
 */
package com.garretor.gogetterapp.activity;

import android.app.Activity;

import com.garretor.gogetterapp.database.DatabaseHelper;
import com.garretor.gogetterapp.model.LatestVolumeModel.VolumeDetails;

/**
 * The pages of a downloaded issue, from its local files.
 */
public class ReadActivity extends PreviewActivity {

    public static void show(Activity activity, String volumeId) {
        // The row must exist: stringForQuery throws when the query finds no row, so callers should
        // only offer this for stored issues.
        VolumeDetails volume = new DatabaseHelper(activity).getDownloadedById(volumeId);
        open(activity, ReadActivity.class, volume.getVolumnImageLocalUrlList(), volume);
    }
}
