/*
 * Holds typed references to the ten child views of the row_catalog_element layout under a
 * RelativeLayout root: LinearLayouts, TextViews, a ProgressBar and two SquareImageViews from the
 * app's helpers package. inflate builds the tree from the layout and passes its root to bind. bind
 * finds each child by id in turn, stops at the first id with no view and throws with that id's
 * resource name; otherwise it builds the binding through the private constructor. The references
 * are fixed after bind and are not refreshed if the tree changes.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.helpers.SquareImageView;

/**
 * Built only by bind, so no instance has a null field.
 */
public final class RowCatalogElementBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout catalogAircraftTags;

  @NonNull
  public final TextView catalogCurrentTimeTextview;

  @NonNull
  public final TextView catalogDurationTextview;

  @NonNull
  public final TextView catalogElementContent;

  @NonNull
  public final TextView catalogElementTitle;

  @NonNull
  public final SquareImageView catalogThumbnail;

  @NonNull
  public final SquareImageView catalogThumbnailOverlay;

  @NonNull
  public final ProgressBar catalogTimeProgressBar;

  @NonNull
  public final TextView catalogTimeSeparatorTextview;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Parameter order must match the arguments in bind's return. The consecutive TextView
   * parameters, and the two SquareImageView ones, would still compile if swapped but would bind
   * the wrong views.
   */
  private RowCatalogElementBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout catalogAircraftTags, @NonNull TextView catalogCurrentTimeTextview,
      @NonNull TextView catalogDurationTextview, @NonNull TextView catalogElementContent,
      @NonNull TextView catalogElementTitle, @NonNull SquareImageView catalogThumbnail,
      @NonNull SquareImageView catalogThumbnailOverlay, @NonNull ProgressBar catalogTimeProgressBar,
      @NonNull TextView catalogTimeSeparatorTextview, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.catalogAircraftTags = catalogAircraftTags;
    this.catalogCurrentTimeTextview = catalogCurrentTimeTextview;
    this.catalogDurationTextview = catalogDurationTextview;
    this.catalogElementContent = catalogElementContent;
    this.catalogElementTitle = catalogElementTitle;
    this.catalogThumbnail = catalogThumbnail;
    this.catalogThumbnailOverlay = catalogThumbnailOverlay;
    this.catalogTimeProgressBar = catalogTimeProgressBar;
    this.catalogTimeSeparatorTextview = catalogTimeSeparatorTextview;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The same object passed to bind; the covariant return type spares callers a cast.
    return rootView;
  }

  @NonNull
  public static RowCatalogElementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCatalogElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets the inflater build the root's layout params from parent while
    // returning the row root itself rather than parent.
    View root = inflater.inflate(R.layout.row_catalog_element, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each findViewById searches rootView and its descendants and returns the first match, so if an
   * id appears more than once, the first view reached in the tree is bound.
   */
  @NonNull
  public static RowCatalogElementBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.catalog_aircraft_tags;
      LinearLayout catalogAircraftTags = (LinearLayout) rootView.findViewById(id);
      if (catalogAircraftTags == null) {
        break missingId;
      }

      id = R.id.catalog_current_time_textview;
      TextView catalogCurrentTimeTextview = (TextView) rootView.findViewById(id);
      if (catalogCurrentTimeTextview == null) {
        break missingId;
      }

      id = R.id.catalog_duration_textview;
      TextView catalogDurationTextview = (TextView) rootView.findViewById(id);
      if (catalogDurationTextview == null) {
        break missingId;
      }

      id = R.id.catalog_element_content;
      TextView catalogElementContent = (TextView) rootView.findViewById(id);
      if (catalogElementContent == null) {
        break missingId;
      }

      id = R.id.catalog_element_title;
      TextView catalogElementTitle = (TextView) rootView.findViewById(id);
      if (catalogElementTitle == null) {
        break missingId;
      }

      id = R.id.catalog_thumbnail;
      // The cast assumes the view under this id is a SquareImageView; a view of another class
      // throws ClassCastException here rather than reaching the missing-view message.
      SquareImageView catalogThumbnail = (SquareImageView) rootView.findViewById(id);
      if (catalogThumbnail == null) {
        break missingId;
      }

      id = R.id.catalog_thumbnail_overlay;
      SquareImageView catalogThumbnailOverlay = (SquareImageView) rootView.findViewById(id);
      if (catalogThumbnailOverlay == null) {
        break missingId;
      }

      id = R.id.catalog_time_progress_bar;
      ProgressBar catalogTimeProgressBar = (ProgressBar) rootView.findViewById(id);
      if (catalogTimeProgressBar == null) {
        break missingId;
      }

      id = R.id.catalog_time_separator_textview;
      TextView catalogTimeSeparatorTextview = (TextView) rootView.findViewById(id);
      if (catalogTimeSeparatorTextview == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = (LinearLayout) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view. The cast requires the root to be a
      // RelativeLayout.
      return new RowCatalogElementBinding((RelativeLayout) rootView, catalogAircraftTags,
          catalogCurrentTimeTextview, catalogDurationTextview, catalogElementContent,
          catalogElementTitle, catalogThumbnail, catalogThumbnailOverlay, catalogTimeProgressBar,
          catalogTimeSeparatorTextview, contentLayout);
    }
    // Example: if the first five views are found but catalog_thumbnail is absent, id equals
    // R.id.catalog_thumbnail after the break, so the message ends with that entry name. The
    // overlay and later views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
