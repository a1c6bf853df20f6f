/*
 * Binds video_viewer, a FrameLayout root exposed both through getRoot and as videoRoot, plus an
 * ExoPlayer PlayerView found by id. bind casts the root before looking up video_view. A wrong root
 * type therefore fails first with a ClassCastException, and a missing player view then fails with
 * a NullPointerException naming its id.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class VideoViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout videoRoot;

  @NonNull
  public final PlayerView videoView;

  private VideoViewerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout videoRoot,
      @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.videoRoot = videoRoot;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attachToParent true needs a non-null
    // parent, as addView is called on it.
    View root = inflater.inflate(R.layout.video_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoViewerBinding bind(@NonNull View rootView) {
    // The root layout itself is bound as videoRoot.
    FrameLayout videoRoot = (FrameLayout) rootView;
    int id;
    missingId: {
      // This is the only lookup, so a failure message can name only video_view.
      id = R.id.video_view;
      PlayerView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      return new VideoViewerBinding((FrameLayout) rootView, videoRoot, videoView);
    }
    // Reached only when the player view is absent; getResourceName gives its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
