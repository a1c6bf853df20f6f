package com.briviza.airbuswin.models;

import android.media.MediaPlayer;

/**
 * Pairs an optional MediaPlayer.TrackInfo with a track index that is always present.
 */
public class IndexedTrackInfo {

    private MediaPlayer.TrackInfo trackInfo;
    private int index;

    /**
     * Builds a custom TrackInfo with an index as fallback -- cf getTrackInfo return value
     * @param index default index returned for track
     */
    public IndexedTrackInfo(final int index) {

        // There is no real TrackInfo here. Callers must check getTrackInfo for null and fall back
        // to getIndex.
        this.trackInfo = null;
        this.index = index;
    }

    /**
     * Builds a custom TrackInfo with a true TrackInfo and an index as fallback
     * @param trackInfo     true TrackInfo
     * @param index         default index returned for track
     */
    public IndexedTrackInfo(final MediaPlayer.TrackInfo trackInfo, final int index) {

        this.trackInfo = trackInfo;
        this.index = index;
    }

    /**
     * Returns true TrackInfo if present
     * @return  true TrackInfo or null
     */
    public MediaPlayer.TrackInfo getTrackInfo() {

        return this.trackInfo;
    }

    /**
     * Returns track index
     * @return track index
     */
    public int getIndex() {

        return this.index;
    }
}
