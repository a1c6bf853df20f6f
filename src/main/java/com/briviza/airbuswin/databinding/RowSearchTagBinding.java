/*
 * Binds row_search_tag, a LinearLayout root holding an ImageView and a TextView found by id.
 * inflate builds the tree and hands it to bind, which looks up searchTagDelete and then
 * searchTagLabel. It builds the binding only when both exist, and a missing one raises a
 * NullPointerException naming its id.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class RowSearchTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView searchTagDelete;

  @NonNull
  public final TextView searchTagLabel;

  /**
   * Private, so instances come only from bind after both lookups succeeded.
   */
  private RowSearchTagBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView searchTagDelete, @NonNull TextView searchTagLabel) {
    this.rootView = rootView;
    this.searchTagDelete = searchTagDelete;
    this.searchTagLabel = searchTagLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSearchTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSearchTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the parent only shapes the root's layout params; true requires a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.row_search_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSearchTagBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // If both children are missing, only search_tag_delete is reported, because it is looked up
    // first.
    missingId: {
      id = R.id.search_tag_delete;
      ImageView searchTagDelete = rootView.findViewById(id);
      if (searchTagDelete == null) {
        break missingId;
      }

      id = R.id.search_tag_label;
      TextView searchTagLabel = rootView.findViewById(id);
      if (searchTagLabel == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or the cast throws ClassCastException.
      return new RowSearchTagBinding((LinearLayout) rootView, searchTagDelete, searchTagLabel);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message,
    // and it runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
