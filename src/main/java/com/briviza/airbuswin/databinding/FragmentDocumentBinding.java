/*
 * Binds the document layout, a NestedScrollView root with twenty-three required child views: ten
 * text views, four image views, three image buttons, two progress bars, two ConstraintLayouts, a
 * LinearLayout and a plain View. inflate builds the tree from R.layout.fragment_document and hands
 * the root to bind, which looks up every view in a fixed order, stopping at the first one absent
 * and throwing with its resource name. Only when all twenty-three are found does bind call the
 * private constructor, so each holder has a complete, final set of references from one tree.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class FragmentDocumentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Typed as a plain View, so only View methods are available without a cast; the lookup accepts
   * whatever view carries R.id.border.
   */
  @NonNull
  public final View border;

  /**
   * Held as a LinearLayout, so ViewGroup operations such as adding or removing children apply to
   * it directly.
   */
  @NonNull
  public final LinearLayout documentAircrafts;

  @NonNull
  public final TextView documentCategories;

  @NonNull
  public final TextView documentCreation;

  @NonNull
  public final TextView documentCurrentTimeTextview;

  @NonNull
  public final TextView documentDescription;

  @NonNull
  public final ImageButton documentDownload;

  @NonNull
  public final ConstraintLayout documentDownloadLayout;

  @NonNull
  public final ProgressBar documentDownloadProgress;

  @NonNull
  public final ImageView documentDownloading;

  @NonNull
  public final TextView documentDurationTextview;

  @NonNull
  public final ConstraintLayout documentFooter;

  @NonNull
  public final TextView documentLocalSize;

  @NonNull
  public final TextView documentName;

  @NonNull
  public final ImageButton documentShare;

  @NonNull
  public final TextView documentSize;

  @NonNull
  public final ImageView documentThumbnail;

  @NonNull
  public final ImageView documentThumbnailGreyFade;

  @NonNull
  public final ImageView documentThumbnailOverlay;

  @NonNull
  public final ProgressBar documentTimeProgressBar;

  @NonNull
  public final TextView documentTimeSeparatorTextview;

  @NonNull
  public final ImageButton documentTrash;

  @NonNull
  public final TextView internetWarning;

  /**
   * Private, so a holder can only come from bind, which supplies each argument only after its
   * lookup returned non-null; parameters match the order of bind's final call, and swapping two
   * same-typed arguments would still compile but bind the wrong views.
   */
  private FragmentDocumentBinding(@NonNull NestedScrollView rootView, @NonNull View border,
      @NonNull LinearLayout documentAircrafts, @NonNull TextView documentCategories,
      @NonNull TextView documentCreation, @NonNull TextView documentCurrentTimeTextview,
      @NonNull TextView documentDescription, @NonNull ImageButton documentDownload,
      @NonNull ConstraintLayout documentDownloadLayout,
      @NonNull ProgressBar documentDownloadProgress, @NonNull ImageView documentDownloading,
      @NonNull TextView documentDurationTextview, @NonNull ConstraintLayout documentFooter,
      @NonNull TextView documentLocalSize, @NonNull TextView documentName,
      @NonNull ImageButton documentShare, @NonNull TextView documentSize,
      @NonNull ImageView documentThumbnail, @NonNull ImageView documentThumbnailGreyFade,
      @NonNull ImageView documentThumbnailOverlay, @NonNull ProgressBar documentTimeProgressBar,
      @NonNull TextView documentTimeSeparatorTextview, @NonNull ImageButton documentTrash,
      @NonNull TextView internetWarning) {
    this.rootView = rootView;
    this.border = border;
    this.documentAircrafts = documentAircrafts;
    this.documentCategories = documentCategories;
    this.documentCreation = documentCreation;
    this.documentCurrentTimeTextview = documentCurrentTimeTextview;
    this.documentDescription = documentDescription;
    this.documentDownload = documentDownload;
    this.documentDownloadLayout = documentDownloadLayout;
    this.documentDownloadProgress = documentDownloadProgress;
    this.documentDownloading = documentDownloading;
    this.documentDurationTextview = documentDurationTextview;
    this.documentFooter = documentFooter;
    this.documentLocalSize = documentLocalSize;
    this.documentName = documentName;
    this.documentShare = documentShare;
    this.documentSize = documentSize;
    this.documentThumbnail = documentThumbnail;
    this.documentThumbnailGreyFade = documentThumbnailGreyFade;
    this.documentThumbnailOverlay = documentThumbnailOverlay;
    this.documentTimeProgressBar = documentTimeProgressBar;
    this.documentTimeSeparatorTextview = documentTimeSeparatorTextview;
    this.documentTrash = documentTrash;
    this.internetWarning = internetWarning;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent lends layout params to the root without attaching it; attachment happens only through
    // addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is the only path to a holder, so an inflated layout missing any of the twenty-three
    // views throws here rather than returning.
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentBinding bind(@NonNull View rootView) {
    // id carries the resource id of the lookup in progress out of the labeled block to the error
    // path.
    int id;
    // Each break leaves the block with id unchanged since its assignment, so the message always
    // names the first view not found; later lookups are never attempted.
    missingId: {
      id = R.id.border;
      // findViewById searches rootView itself and its descendants, returning null when no view has
      // the id.
      View border = rootView.findViewById(id);
      if (border == null) {
        break missingId;
      }

      id = R.id.document_aircrafts;
      LinearLayout documentAircrafts = rootView.findViewById(id);
      if (documentAircrafts == null) {
        break missingId;
      }

      id = R.id.document_categories;
      TextView documentCategories = rootView.findViewById(id);
      if (documentCategories == null) {
        break missingId;
      }

      id = R.id.document_creation;
      TextView documentCreation = rootView.findViewById(id);
      if (documentCreation == null) {
        break missingId;
      }

      id = R.id.document_current_time_textview;
      TextView documentCurrentTimeTextview = rootView.findViewById(id);
      if (documentCurrentTimeTextview == null) {
        break missingId;
      }

      id = R.id.document_description;
      TextView documentDescription = rootView.findViewById(id);
      if (documentDescription == null) {
        break missingId;
      }

      // Assigning to ImageButton relies on the view with this id being an ImageButton; a different
      // widget type fails with ClassCastException at this assignment rather than reaching the null
      // check.
      id = R.id.document_download;
      ImageButton documentDownload = rootView.findViewById(id);
      if (documentDownload == null) {
        break missingId;
      }

      id = R.id.document_download_layout;
      ConstraintLayout documentDownloadLayout = rootView.findViewById(id);
      if (documentDownloadLayout == null) {
        break missingId;
      }

      id = R.id.document_download_progress;
      ProgressBar documentDownloadProgress = rootView.findViewById(id);
      if (documentDownloadProgress == null) {
        break missingId;
      }

      // Example: if document_downloading is absent, the first nine lookups succeed, id becomes
      // R.id.document_downloading, findViewById returns null, and the break sends that id to
      // getResourceName.
      id = R.id.document_downloading;
      ImageView documentDownloading = rootView.findViewById(id);
      if (documentDownloading == null) {
        break missingId;
      }

      id = R.id.document_duration_textview;
      TextView documentDurationTextview = rootView.findViewById(id);
      if (documentDurationTextview == null) {
        break missingId;
      }

      id = R.id.document_footer;
      ConstraintLayout documentFooter = rootView.findViewById(id);
      if (documentFooter == null) {
        break missingId;
      }

      id = R.id.document_local_size;
      TextView documentLocalSize = rootView.findViewById(id);
      if (documentLocalSize == null) {
        break missingId;
      }

      id = R.id.document_name;
      TextView documentName = rootView.findViewById(id);
      if (documentName == null) {
        break missingId;
      }

      id = R.id.document_share;
      ImageButton documentShare = rootView.findViewById(id);
      if (documentShare == null) {
        break missingId;
      }

      id = R.id.document_size;
      TextView documentSize = rootView.findViewById(id);
      if (documentSize == null) {
        break missingId;
      }

      id = R.id.document_thumbnail;
      ImageView documentThumbnail = rootView.findViewById(id);
      if (documentThumbnail == null) {
        break missingId;
      }

      id = R.id.document_thumbnail_grey_fade;
      ImageView documentThumbnailGreyFade = rootView.findViewById(id);
      if (documentThumbnailGreyFade == null) {
        break missingId;
      }

      id = R.id.document_thumbnail_overlay;
      ImageView documentThumbnailOverlay = rootView.findViewById(id);
      if (documentThumbnailOverlay == null) {
        break missingId;
      }

      id = R.id.document_time_progress_bar;
      ProgressBar documentTimeProgressBar = rootView.findViewById(id);
      if (documentTimeProgressBar == null) {
        break missingId;
      }

      id = R.id.document_time_separator_textview;
      TextView documentTimeSeparatorTextview = rootView.findViewById(id);
      if (documentTimeSeparatorTextview == null) {
        break missingId;
      }

      id = R.id.document_trash;
      ImageButton documentTrash = rootView.findViewById(id);
      if (documentTrash == null) {
        break missingId;
      }

      // internet_warning is the last lookup; only if it too is found does control reach the
      // constructor call below.
      id = R.id.internet_warning;
      TextView internetWarning = rootView.findViewById(id);
      if (internetWarning == null) {
        break missingId;
      }

      // The root must be a NestedScrollView for this cast, and the arguments follow the
      // constructor's parameter order one to one.
      return new FragmentDocumentBinding((NestedScrollView) rootView, border, documentAircrafts,
          documentCategories, documentCreation, documentCurrentTimeTextview, documentDescription,
          documentDownload, documentDownloadLayout, documentDownloadProgress, documentDownloading,
          documentDurationTextview, documentFooter, documentLocalSize, documentName, documentShare,
          documentSize, documentThumbnail, documentThumbnailGreyFade, documentThumbnailOverlay,
          documentTimeProgressBar, documentTimeSeparatorTextview, documentTrash, internetWarning);
    }
    // getResourceName yields the id's full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException, the same failure path the other
    // bindings here use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
