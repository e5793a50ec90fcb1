/*
 * Every screen extends this activity so that the shared image loader singleton is set up, with
 * default settings, before any screen asks it to display an image.
 */
package com.garretor.gogetterapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the screens: the first one sets up the image loader.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first screen to be created does the setup; later screens find the loader ready
        // and reuse that first configuration.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }
}
