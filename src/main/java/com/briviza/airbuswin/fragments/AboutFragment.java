/*
 * Builds the About screen: it sets the toolbar title on the hosting MainActivity and inflates the
 * layout. When a data update date has been saved in preferences, it writes that date into a text
 * view through a format string resource.
 */
package com.briviza.airbuswin.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;

public class AboutFragment extends Fragment {
  /**
   * Passes an empty argument bundle; the fragment reads no arguments.
   */
  public static AboutFragment newInstance() {
    Bundle args = new Bundle();
    AboutFragment fragment = new AboutFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ((MainActivity) getActivity()).replaceToolbarTitle(R.string.menu_about_title);
    View view = inflater.inflate(R.layout.fragment_about, container, false);

    // The date is read from the DATA_UPDATED preferences file. An empty result means no date was
    // stored, and the layout's own text is then left unchanged.
    SharedPreferences prefs = getActivity().getSharedPreferences(MainActivity.DATA_UPDATED, Context.MODE_PRIVATE);
    String dataUpdatedDate = prefs.getString(MainActivity.DATA_UPDATED_DATE, "");
    if (!dataUpdatedDate.isEmpty()) {
      TextView dataUpdatedTextView = view.findViewById(R.id.dataUpdatedTextView);
      // The dataUpdated resource is used as a format string, with the stored date as its only
      // argument.
      dataUpdatedTextView.setText(String.format(getActivity().getResources().getString(R.string.dataUpdated), dataUpdatedDate));
    }

    return view;
  }
}
