/*
 * Wraps the row_category layout: a RelativeLayout root holding an ImageView and two TextViews,
 * each captured in a final field. inflate builds the layout and passes its root to bind, which
 * looks up the three ids in order. bind throws a NullPointerException naming the first missing id;
 * otherwise it returns a binding whose fields are all non-null.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class RowCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconChevronRightCategory;

  @NonNull
  public final TextView menuCategoryDocumentsNumber;

  @NonNull
  public final TextView menuCategoryTitle;

  private RowCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconChevronRightCategory, @NonNull TextView menuCategoryDocumentsNumber,
      @NonNull TextView menuCategoryTitle) {
    this.rootView = rootView;
    this.iconChevronRightCategory = iconChevronRightCategory;
    this.menuCategoryDocumentsNumber = menuCategoryDocumentsNumber;
    this.menuCategoryTitle = menuCategoryTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching means bind receives the layout's root, not
    // parent. The addView below attaches it only on request, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.row_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // If the row has none of the three views, the error names icon_chevron_right_category, because
    // that id is tried first and the break stops further lookups.
    missingId: {
      id = R.id.icon_chevron_right_category;
      ImageView iconChevronRightCategory = (ImageView) rootView.findViewById(id);
      if (iconChevronRightCategory == null) {
        break missingId;
      }

      id = R.id.menu_category_documents_number;
      TextView menuCategoryDocumentsNumber = (TextView) rootView.findViewById(id);
      if (menuCategoryDocumentsNumber == null) {
        break missingId;
      }

      id = R.id.menu_category_title;
      TextView menuCategoryTitle = (TextView) rootView.findViewById(id);
      if (menuCategoryTitle == null) {
        break missingId;
      }

      // The cast requires the row's root to be a RelativeLayout, or ClassCastException is thrown
      // after all three lookups succeed.
      return new RowCategoryBinding((RelativeLayout) rootView, iconChevronRightCategory,
          menuCategoryDocumentsNumber, menuCategoryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
