/*
 * Binds the disclaimer layout: a ConstraintLayout root containing one WebView. inflate creates the
 * tree from R.layout.fragment_disclaimer and bind looks up the WebView, so a holder exists only
 * when that view is present.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class FragmentDisclaimerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView disclaimerWebView;

  private FragmentDisclaimerBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView disclaimerWebView) {
    this.rootView = rootView;
    this.disclaimerWebView = disclaimerWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attachment under the check below, while the parent still shapes the
    // root's layout params.
    View root = inflater.inflate(R.layout.fragment_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisclaimerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before the lookup means the break leaves id naming the WebView for the error
      // message.
      id = R.id.disclaimerWebView;
      WebView disclaimerWebView = rootView.findViewById(id);
      if (disclaimerWebView == null) {
        break missingId;
      }

      return new FragmentDisclaimerBinding((ConstraintLayout) rootView, disclaimerWebView);
    }
    // The block exits at its first failure, so only one missing view is reported; with a single
    // lookup that is always disclaimerWebView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
