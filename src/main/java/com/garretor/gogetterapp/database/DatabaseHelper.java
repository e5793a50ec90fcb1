/*
 * Keeps one row per issue in a single table: the issue id as key, a status, and the whole
 * VolumeDetails as Gson JSON. Because the whole object is stored, an issue comes back with its
 * local file paths. Status 0 means there is no row. The download service writes 1 when a download
 * starts, writes 2 when it finishes, and deletes the row on cancel or failure.
 */
package com.garretor.gogetterapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garretor.gogetterapp.model.LatestVolumeModel.VolumeDetails;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Issues that are downloading (status 1) or downloaded (status 2), each kept as Gson JSON.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "gogetter.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade reuse this statement. Every query below uses the column
        // name volumnId exactly as spelled here.
        db.execSQL("CREATE TABLE IF NOT EXISTS volume (volumnId TEXT PRIMARY KEY, status INTEGER, volume TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With IF NOT EXISTS, this leaves the table and its rows as they are when the version
        // changes.
        onCreate(db);
    }

    public boolean checkExistanceOfVolumeId(String volumeId) {
        // True while an issue is downloading or downloaded. The download service checks it after
        // each file to notice a cancel.
        return getStatus(volumeId) != 0;
    }

    public int getStatus(String volumeId) {
        // MAX over an id with no rows gives NULL, and IFNULL turns that into 0. The aggregate
        // always returns one row, so a missing issue reads as 0 instead of making longForQuery
        // throw.
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT IFNULL(MAX(status), 0) FROM volume WHERE volumnId = ?", new String[]{volumeId});
    }

    public VolumeDetails getDownloadedById(String volumeId) {
        return new Gson().fromJson(DatabaseUtils.stringForQuery(getReadableDatabase(), "SELECT volume FROM volume WHERE volumnId = ?", new String[]{volumeId}), VolumeDetails.class);
    }

    public ArrayList<VolumeDetails> getAll() {
        ArrayList<VolumeDetails> volumes = new ArrayList<>();
        // The query has no ORDER BY, so rows come in no set order. Try-with-resources closes the
        // cursor even if a row fails to parse.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT volume FROM volume", null)) {
            while (cursor.moveToNext()) {
                volumes.add(new Gson().fromJson(cursor.getString(0), VolumeDetails.class));
            }
        }
        return volumes;
    }

    public void save(VolumeDetails volume, int status) {
        ContentValues values = new ContentValues();
        values.put("volumnId", volume.getVolumnId());
        values.put("status", status);
        values.put("volume", new Gson().toJson(volume));
        // replace works as INSERT OR REPLACE on the primary key. Saving the same issue again, for
        // example first with status 1 and then with 2, overwrites its row instead of adding a
        // second one.
        getWritableDatabase().replace("volume", null, values);
    }

    public void delete(String volumeId) {
        // Deleting an id that has no row changes nothing.
        getWritableDatabase().delete("volume", "volumnId = ?", new String[]{volumeId});
    }
}
