/*
 * Binds row_taglist, whose LinearLayout root is exposed both through getRoot and as the
 * searchAircraftCheck field, the same object. bind takes the root first, then finds the ImageView
 * and TextView children by id. It returns a binding only if both are found, and otherwise throws a
 * NullPointerException carrying the missing id's resource name.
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

public final class RowTaglistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout searchAircraftCheck;

  @NonNull
  public final ImageView taglistRowCheck;

  @NonNull
  public final TextView taglistRowText;

  private RowTaglistBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout searchAircraftCheck, @NonNull ImageView taglistRowCheck,
      @NonNull TextView taglistRowText) {
    this.rootView = rootView;
    this.searchAircraftCheck = searchAircraftCheck;
    this.taglistRowCheck = taglistRowCheck;
    this.taglistRowText = taglistRowText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTaglistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTaglistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; with attachToParent true it must be
    // non-null, as addView is called on it.
    View root = inflater.inflate(R.layout.row_taglist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTaglistBinding bind(@NonNull View rootView) {
    // The root layout itself is bound as searchAircraftCheck.
    LinearLayout searchAircraftCheck = (LinearLayout) rootView;
    // The root is cast before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException even when both children exist.
    int id;
    missingId: {
      // Lookups run in the order taglist_row_check, then taglist_row_text, and the first absent
      // one ends the search.
      id = R.id.taglist_row_check;
      ImageView taglistRowCheck = rootView.findViewById(id);
      if (taglistRowCheck == null) {
        break missingId;
      }

      id = R.id.taglist_row_text;
      TextView taglistRowText = rootView.findViewById(id);
      if (taglistRowText == null) {
        break missingId;
      }

      return new RowTaglistBinding((LinearLayout) rootView, searchAircraftCheck, taglistRowCheck,
          taglistRowText);
    }
    // id is the lookup that just failed; with taglist_row_check present but taglist_row_text
    // missing, the message names taglist_row_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
