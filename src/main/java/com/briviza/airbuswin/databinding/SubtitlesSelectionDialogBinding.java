/*
 * Binds subtitles_selection_dialog, a LinearLayout root holding an ExoPlayer TrackSelectionView
 * and two Buttons. inflate builds the tree, and bind finds the three children by id in a fixed
 * order, building the binding only when all exist. Because the fields are final and every value
 * was checked for null, code holding a returned binding can use them without checks. A missing
 * child instead throws a NullPointerException with that child's resource name.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;
import com.google.android.exoplayer2.ui.TrackSelectionView;

public final class SubtitlesSelectionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TrackSelectionView exoTrackSelectionView;

  @NonNull
  public final Button trackSelectionDialogCancelButton;

  @NonNull
  public final Button trackSelectionDialogOkButton;

  /**
   * Private, so instances come only from bind after all three lookups succeeded.
   */
  private SubtitlesSelectionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TrackSelectionView exoTrackSelectionView,
      @NonNull Button trackSelectionDialogCancelButton,
      @NonNull Button trackSelectionDialogOkButton) {
    this.rootView = rootView;
    this.exoTrackSelectionView = exoTrackSelectionView;
    this.trackSelectionDialogCancelButton = trackSelectionDialogCancelButton;
    this.trackSelectionDialogOkButton = trackSelectionDialogOkButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubtitlesSelectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubtitlesSelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attachToParent true needs a non-null
    // parent, since addView is called on it.
    View root = inflater.inflate(R.layout.subtitles_selection_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubtitlesSelectionDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookup order is track view, cancel button, OK button; if the track view and the OK button
    // were both missing, the message would name exo_track_selection_view only.
    missingId: {
      id = R.id.exo_track_selection_view;
      TrackSelectionView exoTrackSelectionView = rootView.findViewById(id);
      if (exoTrackSelectionView == null) {
        break missingId;
      }

      id = R.id.track_selection_dialog_cancel_button;
      Button trackSelectionDialogCancelButton = rootView.findViewById(id);
      if (trackSelectionDialogCancelButton == null) {
        break missingId;
      }

      id = R.id.track_selection_dialog_ok_button;
      Button trackSelectionDialogOkButton = rootView.findViewById(id);
      if (trackSelectionDialogOkButton == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root and throws ClassCastException otherwise, after all
      // lookups have passed.
      return new SubtitlesSelectionDialogBinding((LinearLayout) rootView, exoTrackSelectionView,
          trackSelectionDialogCancelButton, trackSelectionDialogOkButton);
    }
    // id still holds the lookup that broke out of the block, so the name matches the first missing
    // child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
