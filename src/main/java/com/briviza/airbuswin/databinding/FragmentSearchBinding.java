/*
 * Wraps one inflated fragment_search view tree and exposes twelve of its child views as typed
 * public fields, with the LinearLayout root available through getRoot. Callers either inflate a
 * fresh tree or bind an existing one; both paths end in bind, which resolves each id in a fixed
 * order and fails fast on the first that is absent. Each field is assigned once in the private
 * constructor and is non-null, because bind only constructs after all twelve lookups succeed.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class FragmentSearchBinding implements ViewBinding {
  /**
   * Private root of the tree; getRoot returns it typed as LinearLayout instead of the plain View
   * that ViewBinding declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView searchAddtag;

  @NonNull
  public final RecyclerView searchAircraft;

  @NonNull
  public final ImageView searchClear;

  /**
   * Typed as plain View, so any widget in the layout satisfies this lookup, and callers get no
   * widget-specific methods without a cast of their own.
   */
  @NonNull
  public final View searchClose;

  @NonNull
  public final ImageView searchSearch;

  @NonNull
  public final View searchSeparator1;

  @NonNull
  public final View searchSeparator2;

  @NonNull
  public final SwitchCompat searchTaglogic;

  @NonNull
  public final LinearLayout searchTaglogicContainer;

  @NonNull
  public final RecyclerView searchTags;

  @NonNull
  public final TextView searchTextOff;

  @NonNull
  public final TextView searchTextOn;

  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView searchAddtag,
      @NonNull RecyclerView searchAircraft, @NonNull ImageView searchClear,
      @NonNull View searchClose, @NonNull ImageView searchSearch, @NonNull View searchSeparator1,
      @NonNull View searchSeparator2, @NonNull SwitchCompat searchTaglogic,
      @NonNull LinearLayout searchTaglogicContainer, @NonNull RecyclerView searchTags,
      @NonNull TextView searchTextOff, @NonNull TextView searchTextOn) {
    this.rootView = rootView;
    this.searchAddtag = searchAddtag;
    this.searchAircraft = searchAircraft;
    this.searchClear = searchClear;
    this.searchClose = searchClose;
    this.searchSearch = searchSearch;
    this.searchSeparator1 = searchSeparator1;
    this.searchSeparator2 = searchSeparator2;
    this.searchTaglogic = searchTaglogic;
    this.searchTaglogicContainer = searchTaglogicContainer;
    this.searchTags = searchTags;
    this.searchTextOff = searchTextOff;
    this.searchTextOn = searchTextOn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller decides later where the
    // returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; parent is still used to build the root's
    // layout params, and attachment, when asked for, happens in the next step.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, and parent must then be non-null because it is
      // dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order of the fields; the first null breaks out of this block to the throw
    // below, so later ids are not checked and only one missing view is reported per call.
    missingId: {
      id = R.id.search_addtag;
      // findViewById is generic, so an id that exists but belongs to a view that is not an
      // ImageView fails with ClassCastException at this assignment instead of the null check.
      ImageView searchAddtag = rootView.findViewById(id);
      if (searchAddtag == null) {
        break missingId;
      }

      id = R.id.search_aircraft;
      RecyclerView searchAircraft = rootView.findViewById(id);
      if (searchAircraft == null) {
        break missingId;
      }

      id = R.id.search_clear;
      ImageView searchClear = rootView.findViewById(id);
      if (searchClear == null) {
        break missingId;
      }

      id = R.id.search_close;
      View searchClose = rootView.findViewById(id);
      if (searchClose == null) {
        break missingId;
      }

      id = R.id.search_search;
      ImageView searchSearch = rootView.findViewById(id);
      if (searchSearch == null) {
        break missingId;
      }

      id = R.id.search_separator1;
      View searchSeparator1 = rootView.findViewById(id);
      if (searchSeparator1 == null) {
        break missingId;
      }

      id = R.id.search_separator2;
      View searchSeparator2 = rootView.findViewById(id);
      if (searchSeparator2 == null) {
        break missingId;
      }

      id = R.id.search_taglogic;
      SwitchCompat searchTaglogic = rootView.findViewById(id);
      if (searchTaglogic == null) {
        break missingId;
      }

      id = R.id.search_taglogic_container;
      LinearLayout searchTaglogicContainer = rootView.findViewById(id);
      if (searchTaglogicContainer == null) {
        break missingId;
      }

      id = R.id.search_tags;
      RecyclerView searchTags = rootView.findViewById(id);
      if (searchTags == null) {
        break missingId;
      }

      id = R.id.search_text_off;
      TextView searchTextOff = rootView.findViewById(id);
      if (searchTextOff == null) {
        break missingId;
      }

      id = R.id.search_text_on;
      TextView searchTextOn = rootView.findViewById(id);
      if (searchTextOn == null) {
        break missingId;
      }

      // The root cast needs the view passed to bind to be a LinearLayout, which holds for trees
      // built by inflate above.
      return new FragmentSearchBinding((LinearLayout) rootView, searchAddtag, searchAircraft,
          searchClear, searchClose, searchSearch, searchSeparator1, searchSeparator2, searchTaglogic,
          searchTaglogicContainer, searchTags, searchTextOff, searchTextOn);
    }
    // id still holds the failed lookup's id; if search_taglogic were absent, the message would end
    // in "id/search_taglogic".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
