/*
 * Sets the toolbar title on the hosting activity and shows a bundled HTML asset in a WebView.
 */
package com.briviza.airbuswin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;

/**
 * Shows the disclaimer page shipped in the assets.
 */
public class DisclaimerFragment extends Fragment {

  private static final String DISCLAIMER_URL = "file:///android_asset/disclaimer.html";

  /**
   * The empty Bundle is still set, so getArguments returns a bundle rather than null for this
   * fragment.
   */
  public static DisclaimerFragment newInstance() {
    Bundle args = new Bundle();
    DisclaimerFragment fragment = new DisclaimerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The cast needs the host to be MainActivity and throws ClassCastException otherwise; since it
   * runs in onCreateView, the title is reset each time the view is rebuilt.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ((MainActivity) getActivity()).replaceToolbarTitle(R.string.menu_disclaimer_title);
    View view = inflater.inflate(R.layout.fragment_disclaimer, container, false);
    WebView webView = view.findViewById(R.id.disclaimerWebView);
    webView.loadUrl(DISCLAIMER_URL);
    return view;
  }
}
