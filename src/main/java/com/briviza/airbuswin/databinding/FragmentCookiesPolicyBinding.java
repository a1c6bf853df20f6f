/*
 * Binds the cookies policy layout, which holds a PDFView from the pdfviewer library inside a
 * RelativeLayout root. inflate builds the tree from R.layout.fragment_cookies_policy and bind
 * resolves the single viewer, returning the holder or throwing with the missing id's resource
 * name.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;
import com.github.barteksc.pdfviewer.PDFView;

public final class FragmentCookiesPolicyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PDFView pdfViewer;

  private FragmentCookiesPolicyBinding(@NonNull RelativeLayout rootView,
      @NonNull PDFView pdfViewer) {
    this.rootView = rootView;
    this.pdfViewer = pdfViewer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCookiesPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCookiesPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent but is attached only by the addView below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cookies_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCookiesPolicyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pdfViewer;
      PDFView pdfViewer = rootView.findViewById(id);
      if (pdfViewer == null) {
        break missingId;
      }

      // Reached only when pdfViewer was found; the root must be a RelativeLayout for the cast to
      // succeed.
      return new FragmentCookiesPolicyBinding((RelativeLayout) rootView, pdfViewer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
