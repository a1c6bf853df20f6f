/*
 * Collects the six views the carrousel screen needs from the fragment_carrousel layout under its
 * RelativeLayout root. inflate creates the tree and delegates to bind, which finds each view by id
 * in a fixed order and stops at the first absent one, throwing with that id's resource name; only
 * a complete set yields a holder. The fields are final, so one holder always refers to the views
 * of one inflated tree.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.briviza.airbuswin.R;

public final class FragmentCarrouselBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView carrouselButtonCatalog;

  @NonNull
  public final LinearLayout carrouselButtonNext;

  @NonNull
  public final LinearLayout carrouselButtonPrevious;

  @NonNull
  public final TextView carrouselTitle;

  @NonNull
  public final ViewPager carrouselView;

  @NonNull
  public final TextView headerCarrousel;

  private FragmentCarrouselBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView carrouselButtonCatalog, @NonNull LinearLayout carrouselButtonNext,
      @NonNull LinearLayout carrouselButtonPrevious, @NonNull TextView carrouselTitle,
      @NonNull ViewPager carrouselView, @NonNull TextView headerCarrousel) {
    this.rootView = rootView;
    this.carrouselButtonCatalog = carrouselButtonCatalog;
    this.carrouselButtonNext = carrouselButtonNext;
    this.carrouselButtonPrevious = carrouselButtonPrevious;
    this.carrouselTitle = carrouselTitle;
    this.carrouselView = carrouselView;
    this.headerCarrousel = headerCarrousel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCarrouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCarrouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root layout params suited to it while attachment
    // stays with the check below; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_carrousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCarrouselBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out to the error path with id still set to the view
    // being sought. For example, if carrousel_title is absent, the catalog, next and previous
    // lookups succeed, id holds R.id.carrousel_title, and the message names that entry.
    missingId: {
      id = R.id.carrousel_button_catalog;
      ImageView carrouselButtonCatalog = rootView.findViewById(id);
      if (carrouselButtonCatalog == null) {
        break missingId;
      }

      id = R.id.carrousel_button_next;
      LinearLayout carrouselButtonNext = rootView.findViewById(id);
      if (carrouselButtonNext == null) {
        break missingId;
      }

      id = R.id.carrousel_button_previous;
      LinearLayout carrouselButtonPrevious = rootView.findViewById(id);
      if (carrouselButtonPrevious == null) {
        break missingId;
      }

      id = R.id.carrousel_title;
      TextView carrouselTitle = rootView.findViewById(id);
      if (carrouselTitle == null) {
        break missingId;
      }

      id = R.id.carrousel_view;
      ViewPager carrouselView = rootView.findViewById(id);
      if (carrouselView == null) {
        break missingId;
      }

      id = R.id.header_carrousel;
      TextView headerCarrousel = rootView.findViewById(id);
      if (headerCarrousel == null) {
        break missingId;
      }

      return new FragmentCarrouselBinding((RelativeLayout) rootView, carrouselButtonCatalog,
          carrouselButtonNext, carrouselButtonPrevious, carrouselTitle, carrouselView,
          headerCarrousel);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
