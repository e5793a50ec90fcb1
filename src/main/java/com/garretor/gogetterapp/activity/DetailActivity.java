/*
 * Opens the detail screen with the issue's cover as its single image: the remote URL before a
 * download, and the stored file after the download service has recorded it.
 */
package com.garretor.gogetterapp.activity;

import com.garretor.gogetterapp.model.LatestVolumeModel.VolumeDetails;

import java.util.ArrayList;
import java.util.Collections;

/**
 * An issue's cover, from its local copy once it is downloaded.
 */
public class DetailActivity extends PreviewActivity {

    public static void start(BaseActivity activity, VolumeDetails volume) {
        String cover = volume.getCoverPageImageUrl();
        if (volume.getCoverImageLocalUrlList() != null) {
            cover = "file://" + volume.getCoverImageLocalUrlList().get(cover);
        }
        open(activity, DetailActivity.class, new ArrayList<>(Collections.singletonList(cover)), volume);
    }
}
