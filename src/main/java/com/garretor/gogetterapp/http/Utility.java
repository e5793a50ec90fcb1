/*
 * Static helpers: whether a network is connected, the shared image display options, and a blocking
 * GET that reads a JSON reply from the configured base URL straight into a Gson model.
 */
package com.garretor.gogetterapp.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garretor.gogetterapp.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.*;
import java.net.URL;

/**
 * Network state, image options, and the content server's JSON replies.
 */
public class Utility {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which reads as offline.
        return network != null && network.isConnected();
    }

    public static DisplayImageOptions getUserOption() {
        // Images are cached in memory and on disk. Null or empty URLs and failed loads both show
        // the same placeholder drawable.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.defult_img_nt_avlbl).showImageOnFail(R.drawable.defult_img_nt_avlbl).build();
    }

    public static <T> T getJson(Context context, String path, Class<T> type) throws IOException {
        // path is appended to base_url as is, so base_url must end with a slash. This call blocks,
        // so it must run off the UI thread. Malformed JSON throws Gson's unchecked exception, not
        // IOException.
        try (Reader reader = new InputStreamReader(new URL(context.getString(R.string.base_url) + path).openStream(), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        }
    }
}
