/*
 * Wraps one inflated fragment_local_document view tree and holds typed references to seven of its
 * child views, so callers can reach them without calling findViewById themselves. Instances come
 * only from the static factories: inflate builds the tree and hands it to bind, which looks up
 * every view and either returns a binding or throws, naming the first id it could not find. Fields
 * are set once in the private constructor, so each binding stays tied to the tree it was built
 * from.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class FragmentLocalDocumentBinding implements ViewBinding {
  /**
   * Root of the bound tree; it is private and reached through getRoot, which narrows the
   * ViewBinding return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeDeletedViewButton;

  @NonNull
  public final Button deleteAllDocumentsButton;

  @NonNull
  public final TextView deletedDocumentsList;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout localDocumentsDeletedView;

  @NonNull
  public final RecyclerView localDocumentsList;

  @NonNull
  public final TextView noDocumentsTextView;

  private FragmentLocalDocumentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeDeletedViewButton, @NonNull Button deleteAllDocumentsButton,
      @NonNull TextView deletedDocumentsList, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout localDocumentsDeletedView, @NonNull RecyclerView localDocumentsList,
      @NonNull TextView noDocumentsTextView) {
    this.rootView = rootView;
    this.closeDeletedViewButton = closeDeletedViewButton;
    this.deleteAllDocumentsButton = deleteAllDocumentsButton;
    this.deletedDocumentsList = deletedDocumentsList;
    this.linearLayout = linearLayout;
    this.localDocumentsDeletedView = localDocumentsDeletedView;
    this.localDocumentsList = localDocumentsList;
    this.noDocumentsTextView = noDocumentsTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocalDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so layout params written on the XML root are not applied and the
    // returned root stays detached until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocalDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true; parent only
    // supplies layout params here, and the explicit addView below does the attaching before bind
    // runs.
    View root = inflater.inflate(R.layout.fragment_local_document, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so a caller passing attachToParent true must also pass a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocalDocumentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block, which skips the return and falls through
    // to the throw with id still holding the view that was not found; lookups after the first
    // failure never run.
    missingId: {
      id = R.id.closeDeletedViewButton;
      ImageButton closeDeletedViewButton = rootView.findViewById(id);
      if (closeDeletedViewButton == null) {
        break missingId;
      }

      id = R.id.delete_all_documents_button;
      Button deleteAllDocumentsButton = rootView.findViewById(id);
      if (deleteAllDocumentsButton == null) {
        break missingId;
      }

      id = R.id.deletedDocumentsList;
      TextView deletedDocumentsList = rootView.findViewById(id);
      if (deletedDocumentsList == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.localDocumentsDeletedView;
      LinearLayout localDocumentsDeletedView = rootView.findViewById(id);
      if (localDocumentsDeletedView == null) {
        break missingId;
      }

      id = R.id.local_documents_list;
      RecyclerView localDocumentsList = rootView.findViewById(id);
      if (localDocumentsList == null) {
        break missingId;
      }

      id = R.id.no_documents_textView;
      TextView noDocumentsTextView = rootView.findViewById(id);
      if (noDocumentsTextView == null) {
        break missingId;
      }

      // The cast assumes rootView is the layout's ConstraintLayout root; binding a view of another
      // type throws ClassCastException, but only after every lookup has succeeded.
      return new FragmentLocalDocumentBinding((ConstraintLayout) rootView, closeDeletedViewButton,
          deleteAllDocumentsButton, deletedDocumentsList, linearLayout, localDocumentsDeletedView,
          localDocumentsList, noDocumentsTextView);
    }
    // getResourceName gives the full "package:type/entry" form, so a tree lacking the delete-all
    // button yields a message ending in "id/delete_all_documents_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
