/*
 * Wraps one inflated fragment_taglist view tree and exposes four typed child views under a
 * ConstraintLayout root. Either inflate overload builds the tree and passes it to bind, which
 * resolves each id in turn and throws with the name of the first missing one.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class FragmentTaglistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SearchView taglistSearch;

  /**
   * Plain View type: any widget carrying this id passes the lookup.
   */
  @NonNull
  public final View taglistSeparator;

  @NonNull
  public final RecyclerView taglistTags;

  @NonNull
  public final ImageView taglistValidate;

  private FragmentTaglistBinding(@NonNull ConstraintLayout rootView,
      @NonNull SearchView taglistSearch, @NonNull View taglistSeparator,
      @NonNull RecyclerView taglistTags, @NonNull ImageView taglistValidate) {
    this.rootView = rootView;
    this.taglistSearch = taglistSearch;
    this.taglistSeparator = taglistSeparator;
    this.taglistTags = taglistTags;
    this.taglistValidate = taglistValidate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaglistBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaglistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater; parent, when given, only shapes the root's layout
    // params, and addView below performs the attachment.
    View root = inflater.inflate(R.layout.fragment_taglist, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaglistBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this block means the lookup just tried returned null, so id names the view
    // to report and no later id is checked.
    missingId: {
      id = R.id.taglist_search;
      SearchView taglistSearch = rootView.findViewById(id);
      if (taglistSearch == null) {
        break missingId;
      }

      id = R.id.taglist_separator;
      View taglistSeparator = rootView.findViewById(id);
      if (taglistSeparator == null) {
        break missingId;
      }

      id = R.id.taglist_tags;
      RecyclerView taglistTags = rootView.findViewById(id);
      if (taglistTags == null) {
        break missingId;
      }

      id = R.id.taglist_validate;
      ImageView taglistValidate = rootView.findViewById(id);
      if (taglistValidate == null) {
        break missingId;
      }

      // Cast requires the bound root to be a ConstraintLayout.
      return new FragmentTaglistBinding((ConstraintLayout) rootView, taglistSearch, taglistSeparator,
          taglistTags, taglistValidate);
    }
    // A tree without the validate icon yields a message ending in "id/taglist_validate".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
