/*
 * Shows a list of alerts in a vertical RecyclerView with dividers. The alert list travels in the
 * fragment arguments and is read once in onCreate to build the adapter, and onCreateView wraps the
 * inflated list around that adapter. The first visible position is saved with the instance state
 * and scrolled back to when the view is rebuilt.
 */
package com.briviza.airbuswin.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.adapters.AlertAdapter;
import com.briviza.airbuswin.models.Alert;

import java.util.ArrayList;
import java.util.List;

public class AlertsFragment extends Fragment {
  private static final String ALERTS_ARGS = "alerts";
  private static final String CURRENT_SCROLL_POSITION = "scrollPosition";

  private AlertAdapter adapter;
  private List<Alert> alerts;

  /**
   * The cast requires callers to pass an ArrayList of Parcelable alerts; any other List
   * implementation throws ClassCastException.
   */
  public static AlertsFragment newInstance(List<Alert> alerts) {
    Bundle args = new Bundle();
    args.putParcelableArrayList(ALERTS_ARGS, (ArrayList<? extends Parcelable>) alerts);

    AlertsFragment fragment = new AlertsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Falls back to an empty list when no arguments were set, so the adapter still gets a list to
   * show.
   */
  private List<Alert> getAlerts() {
    if (getArguments() != null) {
      return getArguments().getParcelableArrayList(ALERTS_ARGS);
    }
    return new ArrayList<>();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putParcelableArrayList(ALERTS_ARGS, (ArrayList<? extends Parcelable>) alerts);

    // The layout root is the RecyclerView itself, as in onCreateView, so this cast holds only
    // while the layout root stays a RecyclerView.
    RecyclerView recyclerView = (RecyclerView) getView();
    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    outState.putInt(CURRENT_SCROLL_POSITION, layoutManager.findFirstVisibleItemPosition());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    alerts = getAlerts();
    adapter = new AlertAdapter(alerts);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ((MainActivity) getActivity()).replaceToolbarTitle(R.string.menu_alert_title);
    View rootView = inflater.inflate(R.layout.fragment_alert, container, false);

    RecyclerView recyclerView = (RecyclerView) rootView;
    recyclerView.setHasFixedSize(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
    recyclerView.setAdapter(adapter);

    // Only a restored fragment scrolls; a freshly created one starts at the top.
    if (savedInstanceState != null) {
      layoutManager.scrollToPosition(savedInstanceState.getInt(CURRENT_SCROLL_POSITION));
    }

    return rootView;
  }
}
