/*
 * Binds the extra-content layout: a ConstraintLayout root with a RecyclerView and a text view.
 * inflate builds it from R.layout.fragment_extra and bind resolves extra_list, then
 * no_extra_textView, returning a holder only when both are present and otherwise throwing with the
 * first missing one's resource name.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class FragmentExtraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView extraList;

  @NonNull
  public final TextView noExtraTextView;

  private FragmentExtraBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView extraList,
      @NonNull TextView noExtraTextView) {
    this.rootView = rootView;
    this.extraList = extraList;
    this.noExtraTextView = noExtraTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExtraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExtraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only; attachToParent true then adds the root via addView
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_extra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExtraBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.extra_list;
      RecyclerView extraList = rootView.findViewById(id);
      if (extraList == null) {
        break missingId;
      }

      // Reached only after extra_list was found, so a failure here reports no_extra_textView; if
      // both are absent, only extra_list is named.
      id = R.id.no_extra_textView;
      TextView noExtraTextView = rootView.findViewById(id);
      if (noExtraTextView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, otherwise ClassCastException is thrown.
      return new FragmentExtraBinding((ConstraintLayout) rootView, extraList, noExtraTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
