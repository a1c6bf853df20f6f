package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Stand-in: ExoPlayer 2.14.2, the oldest version served here, no longer has ExoPlayerFactory.
 * This class keeps the one factory method the app calls and hands on to SimpleExoPlayer.Builder.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(final Context context, final RenderersFactory renderersFactory,
                                                    final TrackSelector trackSelector, final LoadControl loadControl) {
        return new SimpleExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
    }
}
