/*
 * Binds the catalog layout, a LinearLayout root holding two text views and a RecyclerView. inflate
 * creates the tree from R.layout.fragment_catalog and passes it to bind, which resolves the three
 * views in order and either returns a holder with all of them or throws naming the first missing
 * id.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class FragmentCatalogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView catalogDocuments;

  @NonNull
  public final RecyclerView catalogElementsList;

  @NonNull
  public final TextView catalogTitle;

  private FragmentCatalogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView catalogDocuments, @NonNull RecyclerView catalogElementsList,
      @NonNull TextView catalogTitle) {
    this.rootView = rootView;
    this.catalogDocuments = catalogDocuments;
    this.catalogElementsList = catalogElementsList;
    this.catalogTitle = catalogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params to the root; the root is added to it only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCatalogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go through rootView.findViewById, which searches the root and its descendants;
      // each assigns id first so the failure path reports the right name.
      id = R.id.catalog_documents;
      TextView catalogDocuments = rootView.findViewById(id);
      if (catalogDocuments == null) {
        break missingId;
      }

      id = R.id.catalog_elements_list;
      RecyclerView catalogElementsList = rootView.findViewById(id);
      if (catalogElementsList == null) {
        break missingId;
      }

      id = R.id.catalog_title;
      TextView catalogTitle = rootView.findViewById(id);
      if (catalogTitle == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the layout's root to be one; otherwise ClassCastException
      // is thrown.
      return new FragmentCatalogBinding((LinearLayout) rootView, catalogDocuments,
          catalogElementsList, catalogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
