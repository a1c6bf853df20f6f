/*
 * Gives typed, final references to the two views of the pdf_viewer layout, a barteksc PDFView and
 * a ProgressBar, under a RelativeLayout root. The inflate overloads build the tree and hand its
 * root to bind. bind finds both views by id and throws a NullPointerException naming the first one
 * absent.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;
import com.github.barteksc.pdfviewer.PDFView;

public final class PdfViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PDFView pdfViewer;

  @NonNull
  public final ProgressBar pdfViewerLoading;

  private PdfViewerBinding(@NonNull RelativeLayout rootView, @NonNull PDFView pdfViewer,
      @NonNull ProgressBar pdfViewerLoading) {
    this.rootView = rootView;
    this.pdfViewer = pdfViewer;
    this.pdfViewerLoading = pdfViewerLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the returned root as the layout's own
    // RelativeLayout while still giving it layout params from parent. It is added below only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.pdf_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfViewerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.pdfViewer;
      PDFView pdfViewer = (PDFView) rootView.findViewById(id);
      if (pdfViewer == null) {
        break missingId;
      }

      id = R.id.pdfViewer_loading;
      ProgressBar pdfViewerLoading = (ProgressBar) rootView.findViewById(id);
      if (pdfViewerLoading == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root class throws ClassCastException here
      // even though both children were found.
      return new PdfViewerBinding((RelativeLayout) rootView, pdfViewer, pdfViewerLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
