/*
 * Shows the cookies policy as a PDF bundled in the app assets: it sets the MainActivity toolbar
 * title and loads the file into a PDFView each time the view is created.
 */
package com.briviza.airbuswin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.github.barteksc.pdfviewer.PDFView;

public class CookiesPolicyFragment extends Fragment {
  /**
   * Sets no arguments; the fragment reads none.
   */
  public static CookiesPolicyFragment newInstance() {
    return new CookiesPolicyFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ((MainActivity) getActivity()).replaceToolbarTitle(R.string.menu_cooky_policy_title);
    View view = inflater.inflate(R.layout.fragment_cookies_policy, container, false);
    PDFView pdfView = view.findViewById(R.id.pdfViewer);
    pdfView.fromAsset("cookies_policy.pdf").load();
    return view;
  }
}
