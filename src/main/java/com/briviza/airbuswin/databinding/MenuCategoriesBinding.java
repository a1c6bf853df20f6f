/*
 * Wraps one inflated menu_categories view tree and exposes nine typed child views, among them a
 * ListView and two TextViews inside a header, under a LinearLayout root. Construction goes through
 * inflate, which creates the tree and then binds it, or directly through bind for a tree built
 * elsewhere; either way bind must find every id before a binding exists. The first absent id stops
 * the lookups and is reported by resource name in a NullPointerException, so a successful binding
 * always holds nine non-null references.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class MenuCategoriesBinding implements ViewBinding {
  /**
   * Private root; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so the layout may use any widget for this id.
   */
  @NonNull
  public final View colorView;

  @NonNull
  public final LinearLayout menuBack;

  @NonNull
  public final TextView menuBackTitle;

  @NonNull
  public final LinearLayout menuBurgerCatalog;

  /**
   * A ListView, unlike the RecyclerView lists in the other bindings, so callers supply a
   * ListAdapter to fill it.
   */
  @NonNull
  public final ListView menuCategoryList;

  @NonNull
  public final LinearLayout menuHeaderCategory;

  @NonNull
  public final TextView menuHeaderCategoryDocumentsNumber;

  @NonNull
  public final TextView menuHeaderCategoryTitle;

  @NonNull
  public final LinearLayout menuHomeCatalog;

  private MenuCategoriesBinding(@NonNull LinearLayout rootView, @NonNull View colorView,
      @NonNull LinearLayout menuBack, @NonNull TextView menuBackTitle,
      @NonNull LinearLayout menuBurgerCatalog, @NonNull ListView menuCategoryList,
      @NonNull LinearLayout menuHeaderCategory,
      @NonNull TextView menuHeaderCategoryDocumentsNumber,
      @NonNull TextView menuHeaderCategoryTitle, @NonNull LinearLayout menuHomeCatalog) {
    this.rootView = rootView;
    this.colorView = colorView;
    this.menuBack = menuBack;
    this.menuBackTitle = menuBackTitle;
    this.menuBurgerCatalog = menuBurgerCatalog;
    this.menuCategoryList = menuCategoryList;
    this.menuHeaderCategory = menuHeaderCategory;
    this.menuHeaderCategoryDocumentsNumber = menuHeaderCategoryDocumentsNumber;
    this.menuHeaderCategoryTitle = menuHeaderCategoryTitle;
    this.menuHomeCatalog = menuHomeCatalog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the XML root's layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; parent only supplies layout params, and attachToParent is honoured
    // by the addView call below instead.
    View root = inflater.inflate(R.layout.menu_categories, parent, false);
    if (attachToParent) {
      // parent is dereferenced, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuCategoriesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Nine lookups run in field order; the first null breaks to the throw below, skipping the
    // rest, so a call reports at most one missing view even if several are absent.
    missingId: {
      id = R.id.color_view;
      View colorView = rootView.findViewById(id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.menu_back;
      LinearLayout menuBack = rootView.findViewById(id);
      if (menuBack == null) {
        break missingId;
      }

      id = R.id.menu_back_title;
      TextView menuBackTitle = rootView.findViewById(id);
      if (menuBackTitle == null) {
        break missingId;
      }

      id = R.id.menu_burger_catalog;
      LinearLayout menuBurgerCatalog = rootView.findViewById(id);
      if (menuBurgerCatalog == null) {
        break missingId;
      }

      id = R.id.menu_category_list;
      ListView menuCategoryList = rootView.findViewById(id);
      if (menuCategoryList == null) {
        break missingId;
      }

      id = R.id.menu_header_category;
      LinearLayout menuHeaderCategory = rootView.findViewById(id);
      if (menuHeaderCategory == null) {
        break missingId;
      }

      id = R.id.menu_header_category_documents_number;
      // A view that has this id but is not a TextView fails with ClassCastException at this
      // assignment, before the null check is reached.
      TextView menuHeaderCategoryDocumentsNumber = rootView.findViewById(id);
      if (menuHeaderCategoryDocumentsNumber == null) {
        break missingId;
      }

      id = R.id.menu_header_category_title;
      TextView menuHeaderCategoryTitle = rootView.findViewById(id);
      if (menuHeaderCategoryTitle == null) {
        break missingId;
      }

      id = R.id.menu_home_catalog;
      LinearLayout menuHomeCatalog = rootView.findViewById(id);
      if (menuHomeCatalog == null) {
        break missingId;
      }

      // The cast assumes the bound root is a LinearLayout, which holds for trees built by inflate
      // above.
      return new MenuCategoriesBinding((LinearLayout) rootView, colorView, menuBack, menuBackTitle,
          menuBurgerCatalog, menuCategoryList, menuHeaderCategory,
          menuHeaderCategoryDocumentsNumber, menuHeaderCategoryTitle, menuHomeCatalog);
    }
    // id holds the failed lookup's id; a missing category list gives a message ending in
    // "id/menu_category_list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
