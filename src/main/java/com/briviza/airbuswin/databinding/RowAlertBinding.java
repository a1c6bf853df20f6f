/*
 * Holds the two TextViews of the row_alert layout and its LinearLayout root, found once by id when
 * the binding is made. Control goes from inflate to bind, or straight to bind for a row view
 * already inflated. bind fails with a NullPointerException naming whichever of the two ids is
 * missing first.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class RowAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertContent;

  @NonNull
  public final TextView alertTitle;

  private RowAlertBinding(@NonNull LinearLayout rootView, @NonNull TextView alertContent,
      @NonNull TextView alertTitle) {
    this.rootView = rootView;
    this.alertContent = alertContent;
    this.alertTitle = alertTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params here. Attaching happens below when requested, so the
    // binding always wraps the row's root rather than parent.
    View root = inflater.inflate(R.layout.row_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAlertBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.alertContent;
      TextView alertContent = (TextView) rootView.findViewById(id);
      if (alertContent == null) {
        break missingId;
      }

      id = R.id.alertTitle;
      TextView alertTitle = (TextView) rootView.findViewById(id);
      if (alertTitle == null) {
        break missingId;
      }

      return new RowAlertBinding((LinearLayout) rootView, alertContent, alertTitle);
    }
    // If alertContent is absent, id still holds R.id.alertContent and alertTitle is never looked
    // up, so only that first id appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
