package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Stand-in: ExoPlayer 2.14.2, the oldest version served here, no longer has ExoPlayerFactory.
 * This class keeps the one factory method the app calls and hands on to SimpleExoPlayer.Builder.
 * The player only warns when it is read from another thread, as in the ExoPlayer version the app
 * was written for (its completion timer reads the position from a timer thread).
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(final Context context, final RenderersFactory renderersFactory,
                                                    final TrackSelector trackSelector, final LoadControl loadControl) {
        final SimpleExoPlayer player = new SimpleExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
        player.setThrowsWhenUsingWrongThread(false);
        return player;
    }
}
