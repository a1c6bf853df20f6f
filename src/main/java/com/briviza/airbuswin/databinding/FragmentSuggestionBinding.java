/*
 * Wraps one inflated fragment_suggestion view tree, whose root is a NestedScrollView, and exposes
 * six typed child views, including two EditText fields and an ImageButton. Both inflate overloads
 * funnel into bind, which resolves every id and either builds the binding through the private
 * constructor or throws with the name of the first missing id. References are final and non-null,
 * and they point into the single tree passed to bind.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

public final class FragmentSuggestionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Barrier is a ConstraintLayout helper view, yet it is bound and checked for presence exactly
   * like the visible widgets.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView suggestionImageview;

  @NonNull
  public final EditText suggestionMessageEditText;

  @NonNull
  public final ImageButton suggestionSendButton;

  @NonNull
  public final EditText suggestionSubjectEditText;

  @NonNull
  public final TextView suggestionTextview;

  private FragmentSuggestionBinding(@NonNull NestedScrollView rootView, @NonNull Barrier barrier,
      @NonNull ImageView suggestionImageview, @NonNull EditText suggestionMessageEditText,
      @NonNull ImageButton suggestionSendButton, @NonNull EditText suggestionSubjectEditText,
      @NonNull TextView suggestionTextview) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.suggestionImageview = suggestionImageview;
    this.suggestionMessageEditText = suggestionMessageEditText;
    this.suggestionSendButton = suggestionSendButton;
    this.suggestionSubjectEditText = suggestionSubjectEditText;
    this.suggestionTextview = suggestionTextview;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment; the root keeps no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false so that attaching is done by addView below, in one
    // place, and the inflater never attaches on its own.
    View root = inflater.inflate(R.layout.fragment_suggestion, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true would fail here, so that combination is excluded by
      // callers.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSuggestionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null from any lookup jumps past the return to the code after this block; id then
    // identifies the view that was not found.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.suggestion_imageview;
      ImageView suggestionImageview = rootView.findViewById(id);
      if (suggestionImageview == null) {
        break missingId;
      }

      id = R.id.suggestion_message_editText;
      EditText suggestionMessageEditText = rootView.findViewById(id);
      if (suggestionMessageEditText == null) {
        break missingId;
      }

      id = R.id.suggestion_send_button;
      ImageButton suggestionSendButton = rootView.findViewById(id);
      if (suggestionSendButton == null) {
        break missingId;
      }

      id = R.id.suggestion_subject_editText;
      EditText suggestionSubjectEditText = rootView.findViewById(id);
      if (suggestionSubjectEditText == null) {
        break missingId;
      }

      id = R.id.suggestion_textview;
      TextView suggestionTextview = rootView.findViewById(id);
      if (suggestionTextview == null) {
        break missingId;
      }

      // Casts rootView to NestedScrollView, so bind succeeds only on a tree whose root has that
      // type.
      return new FragmentSuggestionBinding((NestedScrollView) rootView, barrier, suggestionImageview,
          suggestionMessageEditText, suggestionSendButton, suggestionSubjectEditText,
          suggestionTextview);
    }
    // Turns the numeric id into its resource name, e.g. a missing send button gives a message
    // ending in "id/suggestion_send_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
