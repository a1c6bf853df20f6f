/*
 * Gives final, typed access to the TextView and ImageView in the row_extra layout under its
 * RelativeLayout root. Both inflate overloads inflate that layout and hand the root to bind. bind
 * finds both views by id and throws a NullPointerException with the resource name of the first one
 * missing.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class RowExtraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView extraContent;

  @NonNull
  public final ImageView extraThumbnail;

  private RowExtraBinding(@NonNull RelativeLayout rootView, @NonNull TextView extraContent,
      @NonNull ImageView extraThumbnail) {
    this.rootView = rootView;
    this.extraContent = extraContent;
    this.extraThumbnail = extraThumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowExtraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowExtraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params at inflate time. Attaching happens below, only when
    // attachToParent is true, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.row_extra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowExtraBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.extra_content;
      TextView extraContent = (TextView) rootView.findViewById(id);
      if (extraContent == null) {
        break missingId;
      }

      id = R.id.extra_thumbnail;
      ImageView extraThumbnail = (ImageView) rootView.findViewById(id);
      if (extraThumbnail == null) {
        break missingId;
      }

      return new RowExtraBinding((RelativeLayout) rootView, extraContent, extraThumbnail);
    }
    // Example: a root with extra_content but no extra_thumbnail leaves id at R.id.extra_thumbnail,
    // so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
