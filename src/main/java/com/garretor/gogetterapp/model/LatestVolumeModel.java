/*
 * Mirrors the issue-list JSON for Gson, with one VolumeDetails per issue; the fragments treat the
 * first entry as the latest. Gson fills fields by name, so every field must match its JSON key,
 * spelling included.
 */
package com.garretor.gogetterapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The server's issue list, read with Gson. The first issue is the latest.
 */
public class LatestVolumeModel {

    private ArrayList<VolumeDetails> volumeDetails;

    public ArrayList<VolumeDetails> getVolumeDetails() { return volumeDetails; }

    // One issue; the download service fills in the local cover file and page URLs.
    public static class VolumeDetails implements Serializable {
        /**
         * These values travel in intent extras through Serializable, while the database stores the
         * same object as Gson JSON.
         */
        private String volumnId, publishDate, coverPageImageUrl;
        private ArrayList<String> previewImageUrlListData, volumnImageUrlListData, volumnImageLocalUrlList;
        /**
         * A map from the remote cover URL to the local file path, which DetailActivity looks up.
         */
        private HashMap<String, String> coverImageLocalUrlList;

        public String getVolumnId() { return volumnId; }

        public String getPublishDate() { return publishDate; }

        public String getCoverPageImageUrl() { return coverPageImageUrl; }

        public ArrayList<String> getPreviewImageUrlListData() { return previewImageUrlListData; }

        public ArrayList<String> getVolumnImageUrlListData() { return volumnImageUrlListData; }

        public HashMap<String, String> getCoverImageLocalUrlList() { return coverImageLocalUrlList; }

        public ArrayList<String> getVolumnImageLocalUrlList() { return volumnImageLocalUrlList; }

        public void setLocalFiles(String cover, ArrayList<String> pages) {
            coverImageLocalUrlList = new HashMap<>();
            coverImageLocalUrlList.put(coverPageImageUrl, cover);
            volumnImageLocalUrlList = pages;
        }
    }
}
