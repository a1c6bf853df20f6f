/*
 * Binds row_search_aircraft, whose root view is itself a CheckBox, so the binding looks up no
 * children and getRoot and searchAircraftCheck return the same view. inflate builds the view and
 * passes it to bind, which only checks for null and casts.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class RowSearchAircraftBinding implements ViewBinding {
  @NonNull
  private final CheckBox rootView;

  @NonNull
  public final CheckBox searchAircraftCheck;

  private RowSearchAircraftBinding(@NonNull CheckBox rootView,
      @NonNull CheckBox searchAircraftCheck) {
    this.rootView = rootView;
    this.searchAircraftCheck = searchAircraftCheck;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSearchAircraftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSearchAircraftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; attachToParent true needs a non-null
    // parent, since the root is added to it by hand.
    View root = inflater.inflate(R.layout.row_search_aircraft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSearchAircraftBinding bind(@NonNull View rootView) {
    // Rejects null here because the casts below would let null through into both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a CheckBox throws ClassCastException here.
    CheckBox searchAircraftCheck = (CheckBox) rootView;

    return new RowSearchAircraftBinding((CheckBox) rootView, searchAircraftCheck);
  }
}
