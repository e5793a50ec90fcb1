/*
 * Shows a vertically scrolling column of images, one ImageView per URL in the "preview_images"
 * extra, each loaded by the shared image loader. The title is made from the publish date of the
 * issue in the "preview" extra. open packs both extras that onCreate reads, for this screen and
 * for its subclasses.
 */
package com.garretor.gogetterapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.*;

import com.garretor.gogetterapp.http.Utility;
import com.garretor.gogetterapp.model.LatestVolumeModel.VolumeDetails;
import com.garretor.gogetterapp.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The images of "preview_images", titled with the date of the issue in "preview".
 */
public class PreviewActivity extends BaseActivity {

    static void open(Activity activity, Class<?> screen, ArrayList<String> images, VolumeDetails volume) {
        activity.startActivity(new Intent(activity, screen).putStringArrayListExtra("preview_images", images).putExtra("preview", volume));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, a publish date of "2017-04-01" gives the title "April 2017". Text that does
        // not parse as a date is shown as it is.
        setTitle(Util.getCoverFormatDate(((VolumeDetails) getIntent().getSerializableExtra("preview")).getPublishDate()));
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        for (String url : getIntent().getStringArrayListExtra("preview_images")) {
            ImageView page = new ImageView(this);
            pages.addView(page);
            ImageLoader.getInstance().displayImage(url, page, Utility.getUserOption());
        }
        // The column sits inside a ScrollView, so pages taller than the screen together can still
        // be scrolled through.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(pages);
        setContentView(scrollView);
    }
}
