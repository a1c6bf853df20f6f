/*
 * Wraps one inflated row_local_document layout, a ConstraintLayout, and exposes its nine child
 * views as final fields so callers skip repeated lookups. Either inflate overload builds the view
 * tree from the layout resource and hands it to bind. bind finds every child by id and returns a
 * binding only when all are present. A missing child makes bind throw a NullPointerException
 * naming the absent id, so the layout and this class must change together.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class RowLocalDocumentBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot, which types it as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView localCurrentTimeTextview;

  @NonNull
  public final TextView localDurationTextview;

  @NonNull
  public final TextView localElementInfo;

  @NonNull
  public final TextView localElementTitle;

  @NonNull
  public final ImageView localThumbnail;

  @NonNull
  public final ImageView localThumbnailOverlay;

  @NonNull
  public final ProgressBar localTimeProgressBar;

  @NonNull
  public final TextView localTimeSeparatorTextview;

  @NonNull
  public final ImageButton trashButton;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument was
   * found in the view tree.
   */
  private RowLocalDocumentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView localCurrentTimeTextview, @NonNull TextView localDurationTextview,
      @NonNull TextView localElementInfo, @NonNull TextView localElementTitle,
      @NonNull ImageView localThumbnail, @NonNull ImageView localThumbnailOverlay,
      @NonNull ProgressBar localTimeProgressBar, @NonNull TextView localTimeSeparatorTextview,
      @NonNull ImageButton trashButton) {
    this.rootView = rootView;
    this.localCurrentTimeTextview = localCurrentTimeTextview;
    this.localDurationTextview = localDurationTextview;
    this.localElementInfo = localElementInfo;
    this.localElementTitle = localElementTitle;
    this.localThumbnail = localThumbnail;
    this.localThumbnailOverlay = localThumbnailOverlay;
    this.localTimeProgressBar = localTimeProgressBar;
    this.localTimeSeparatorTextview = localTimeSeparatorTextview;
    this.trashButton = trashButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static RowLocalDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater with attach false so the root gets layout params built for that
   * parent, then adds it by hand when attachToParent is set; attachToParent true needs a non-null
   * parent, since addView is called on it.
   */
  @NonNull
  public static RowLocalDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_local_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the nine children in a fixed order within rootView's tree. The first one not found
   * stops the search, so with several missing only the earliest in this order is reported.
   */
  @NonNull
  public static RowLocalDocumentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.local_current_time_textview;
      TextView localCurrentTimeTextview = rootView.findViewById(id);
      if (localCurrentTimeTextview == null) {
        break missingId;
      }

      id = R.id.local_duration_textview;
      TextView localDurationTextview = rootView.findViewById(id);
      if (localDurationTextview == null) {
        break missingId;
      }

      id = R.id.local_element_info;
      TextView localElementInfo = rootView.findViewById(id);
      if (localElementInfo == null) {
        break missingId;
      }

      id = R.id.local_element_title;
      TextView localElementTitle = rootView.findViewById(id);
      if (localElementTitle == null) {
        break missingId;
      }

      id = R.id.local_thumbnail;
      ImageView localThumbnail = rootView.findViewById(id);
      if (localThumbnail == null) {
        break missingId;
      }

      id = R.id.local_thumbnail_overlay;
      ImageView localThumbnailOverlay = rootView.findViewById(id);
      if (localThumbnailOverlay == null) {
        break missingId;
      }

      id = R.id.local_time_progress_bar;
      ProgressBar localTimeProgressBar = rootView.findViewById(id);
      if (localTimeProgressBar == null) {
        break missingId;
      }

      id = R.id.local_time_separator_textview;
      TextView localTimeSeparatorTextview = rootView.findViewById(id);
      if (localTimeSeparatorTextview == null) {
        break missingId;
      }

      id = R.id.trashButton;
      ImageButton trashButton = rootView.findViewById(id);
      if (trashButton == null) {
        break missingId;
      }

      // The cast needs rootView to be a ConstraintLayout, otherwise a ClassCastException is thrown
      // even after all nine lookups succeed.
      return new RowLocalDocumentBinding((ConstraintLayout) rootView, localCurrentTimeTextview,
          localDurationTextview, localElementInfo, localElementTitle, localThumbnail,
          localThumbnailOverlay, localTimeProgressBar, localTimeSeparatorTextview, trashButton);
    }
    // Reached only through a break, with id still holding the failed lookup; if local_thumbnail is
    // absent, for example, the message ends with the resource name for id/local_thumbnail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
