/*
 * Binds spinner_layout, a LinearLayout root with one Spinner found by id. Either inflate overload
 * inflates the layout and passes the root to bind. bind returns the binding only when the spinner
 * is present, and otherwise throws a NullPointerException naming the missing id.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class SpinnerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner subsSpinner;

  private SpinnerLayoutBinding(@NonNull LinearLayout rootView, @NonNull Spinner subsSpinner) {
    this.rootView = rootView;
    this.subsSpinner = subsSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attachToParent true needs a non-null
    // parent, since the root is added to it afterwards.
    View root = inflater.inflate(R.layout.spinner_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // With a single lookup, a failure here can only ever report subs_spinner.
    missingId: {
      id = R.id.subs_spinner;
      Spinner subsSpinner = rootView.findViewById(id);
      if (subsSpinner == null) {
        break missingId;
      }

      // The root must be a LinearLayout; this cast runs only after the spinner has been found.
      return new SpinnerLayoutBinding((LinearLayout) rootView, subsSpinner);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, and it is called
    // only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
