/*
 * Works in two phases. onStartCommand runs on the main thread for every request and records it at
 * once: status 1 for a download, or row and files removed for a cancel. The base class then queues
 * the intent for onHandleIntent on its single worker thread. There each page and then the cover is
 * fetched into a folder named by the issue id, and the row is rewritten with status 2 and the
 * local paths; a failure or cancel removes the row and folder instead. Every state change is sent
 * as a local ACTION_CHANGED broadcast.
 */
package com.garretor.gogetterapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.garretor.gogetterapp.database.DatabaseHelper;
import com.garretor.gogetterapp.model.LatestVolumeModel.VolumeDetails;

import java.io.*;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads an issue's cover and pages into the app's files folder. Each change is broadcast.
 */
public class DownloadServices extends IntentService {

    public static final String ACTION_CHANGED = "com.garretor.gogetterapp.action.CHANGED";
    /**
     * Any intent without this action is taken as a cancel.
     */
    private static final String ACTION_DOWNLOAD = "com.garretor.myapplication.action.DOWNLOAD";

    /**
     * Created in onCreate, which runs before any start command arrives.
     */
    private DatabaseHelper db;

    public DownloadServices() {
        super("DownloadServices");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        db = new DatabaseHelper(this);
    }

    private VolumeDetails volume(Intent intent) {
        // Both downloads and cancels carry the issue under this key.
        return (VolumeDetails) intent.getSerializableExtra("com.garretor.myapplication.extra.URL");
    }

    // A download shows at once, and a cancel is not queued behind the download that it cancels.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_DOWNLOAD.equals(intent.getAction())) {
            db.save(volume(intent), 1);
        } else {
            // The row is deleted first, so the running download's next check in fetch finds it
            // gone.
            remove(volume(intent));
        }
        changed();
        // The base call queues every intent, cancels included; onHandleIntent returns at once for
        // a cancel.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!ACTION_DOWNLOAD.equals(intent.getAction())) {
            return;
        }
        VolumeDetails volume = volume(intent);
        try {
            ArrayList<String> pages = new ArrayList<>();
            for (String url : volume.getVolumnImageUrlListData()) {
                pages.add("file://" + fetch(volume, url));
            }
            // The cover is fetched after all the pages, so a cancel during the pages stops before
            // the cover.
            volume.setLocalFiles(fetch(volume, volume.getCoverPageImageUrl()), pages);
            db.save(volume, 2);
        } catch (IOException e) {
            // After a failure or cancel, the partial files and the row are removed, so the issue
            // reads as not downloaded.
            remove(volume);
        }
        changed();
    }

    // A download whose row is gone was cancelled: it stops.
    private String fetch(VolumeDetails volume, String url) throws IOException {
        // The file name is the URL's last path segment; for example, .../page1.png is saved as
        // <files>/3/page1.png for issue 3.
        File file = new File(folder(volume), Uri.parse(url).getLastPathSegment());
        folder(volume).mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
        // The check comes after each whole file has been written, so the files of a cancelled
        // download are removed afterwards by the caller's remove.
        if (!db.checkExistanceOfVolumeId(volume.getVolumnId())) {
            throw new IOException("Download cancelled");
        }
        return file.getPath();
    }

    private File folder(VolumeDetails volume) {
        // One folder per issue id under the app's external files directory; remove deletes it
        // whole.
        return new File(getExternalFilesDir(null), volume.getVolumnId());
    }

    private void remove(VolumeDetails volume) {
        db.delete(volume.getVolumnId());
        File[] files = folder(volume).listFiles();
        // listFiles gives null when the folder does not exist, for example on a cancel before any
        // file was written, and the loop then does nothing.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        // Only an empty directory can be deleted, so its files are deleted first.
        folder(volume).delete();
    }

    private void changed() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_CHANGED));
    }
}
