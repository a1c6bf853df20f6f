/*
 * Shows carrousel elements in a looping ViewPager with a title line, previous and next buttons,
 * and a button that opens the full catalog. The view is built with an empty list; a
 * CarrouselElementFetcher is then started with the page to show and hands the elements back
 * through showCarrousel. Page indices assume one wrap-around copy at each end, so page p shows
 * element p - 1, and settling on a copy jumps silently to the matching real page. Clicking an
 * element fetches its search parameters and passes them to the host's search listener.
 */
package com.briviza.airbuswin.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.adapters.CarrouselAdapter;
import com.briviza.airbuswin.fetchers.CarrouselElementFetcher;
import com.briviza.airbuswin.fetchers.CarrouselElementSearchParamFetcher;
import com.briviza.airbuswin.helpers.utility.LogsAnalytics;
import com.briviza.airbuswin.models.CarrouselElement;
import com.briviza.airbuswin.models.SearchParam;

import java.util.ArrayList;
import java.util.List;

public class CarrouselFragment extends Fragment {
  public static final String CARROUSEL_FRAGMENT = "carrouselFragment";
  private static final String CURRENT_ITEM = "currentItem";
  /**
   * Last selected pager position, written by onPageSelected and read once scrolling settles.
   */
  private int currentPosition;

  private ViewPager carrouselViewPager;
  private TextView carrouselTitleTextView;
  private LinearLayout previousCarrouselButton;
  private LinearLayout nextCarrouselButton;

  private CarrouselAdapter carrouselAdapter;
  private List<CarrouselElement> carrouselElements;
  private SearchParam.SearchListener listener;

  public static CarrouselFragment newInstance() {
    Bundle args = new Bundle();
    CarrouselFragment fragment = new CarrouselFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putInt(CURRENT_ITEM, carrouselViewPager.getCurrentItem());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_carrousel, container, false);
    ((MainActivity) getActivity()).replaceToolbarTitle(R.string.app_name);
    carrouselViewPager = rootView.findViewById(R.id.carrousel_view);
    carrouselTitleTextView = rootView.findViewById(R.id.carrousel_title);
    carrouselTitleTextView.setMovementMethod(new ScrollingMovementMethod());
    carrouselElements = new ArrayList<>();
    carrouselAdapter = new CarrouselAdapter(getActivity(), carrouselElements, new CarrouselAdapter.CarrouselClickListener() {
      @Override
      public void onCarrouselClick(CarrouselElement item) {
        CarrouselFragment.this.onCarrouselClick(item);
      }
    });
    carrouselViewPager.setAdapter(carrouselAdapter);

    carrouselViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        currentPosition = position;
        int carrouselSize = carrouselAdapter.getCount();
        CarrouselElement carrouselElement;

        // The first and last pages are wrap-around copies of the last and first elements
        if (position == 0) {
          // Example with four elements and an adapter count of six: position 0 gives index 6 - 3 =
          // 3, the last element; position 5 gives element 0; position 2 gives element 1.
          carrouselElement = carrouselElements.get(carrouselSize - 3);
        } else if (position == carrouselSize - 1) {
          carrouselElement = carrouselElements.get(0);
        } else {
          carrouselElement = carrouselElements.get(position - 1);
        }

        carrouselTitleTextView.setText(carrouselElement.getTitle());
        // Reset the scroll so a long title does not start partly scrolled from the previous page.
        carrouselTitleTextView.scrollTo(0,0);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // The jump waits for the idle state so it does not interrupt the swipe, and passing false
        // makes it instant, with no second animation.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
          int carrouselSize = carrouselAdapter.getCount();
          // Jump from a wrap-around copy to the matching real page
          if (currentPosition == 0) {
            // With six pages, settling on page 0 jumps to page 4, the last real element, and
            // settling on page 5 jumps to page 1, the first real element.
            carrouselViewPager.setCurrentItem(carrouselSize - 2, false);
          } else if (currentPosition == carrouselSize - 1) {
            carrouselViewPager.setCurrentItem(1, false);
          }
        }
      }
    });

    setupButtons(rootView);

    // A restored fragment asks the fetcher for the saved pager position; a new one starts at page
    // 1, the first real element.
    if (savedInstanceState != null) {
      int savedItem = savedInstanceState.getInt(CURRENT_ITEM);
      new CarrouselElementFetcher(this, savedItem).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } else {
      new CarrouselElementFetcher(this, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    return rootView;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The listener stays null when the host does not implement SearchParam.SearchListener.
    if (context instanceof SearchParam.SearchListener) {
      listener = (SearchParam.SearchListener) context;
    }
  }

  private void setupButtons(View rootView) {
    this.previousCarrouselButton = rootView.findViewById(R.id.carrousel_button_previous);
    this.nextCarrouselButton = rootView.findViewById(R.id.carrousel_button_next);
    ImageView catalogButton = rootView.findViewById(R.id.carrousel_button_catalog);

    this.previousCarrouselButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each button only steps the pager by one page; looping past the ends is handled by the
        // page change listener.
        carrouselViewPager.setCurrentItem(carrouselViewPager.getCurrentItem() - 1);
      }
    });

    nextCarrouselButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        carrouselViewPager.setCurrentItem(carrouselViewPager.getCurrentItem() + 1);
      }
    });

    catalogButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LogsAnalytics.log(LogsAnalytics.SHOW_CATALOG_ALL);
        CatalogFragment catalogFragment = CatalogFragment.newInstance();

        // Replaces the frame content without adding a back stack entry, then sets the catalog
        // toolbar title directly.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frame, catalogFragment)
                .commit();
        ((MainActivity) getActivity()).replaceToolbarTitle(R.string.menu_catalog_title);
      }
    });
  }

  /**
   * The list handed to the adapter in onCreateView is cleared and refilled in place rather than
   * replaced. The adapter is notified and the pager moved only when the new list has elements.
   */
  public void showCarrousel(List<CarrouselElement> carrouselElements, int currentItem) {
    this.carrouselElements.clear();
    this.carrouselElements.addAll(carrouselElements);

    if (!carrouselElements.isEmpty()) {
      carrouselAdapter.notifyDataSetChanged();
      carrouselViewPager.setCurrentItem(currentItem, false);
      // currentItem is a pager position, so the title comes from element currentItem - 1. For
      // example, position 3 with five elements shows element 2's title, while position 0 or a
      // position past the list falls back to the first element.
      if (currentItem > 0) {
        int elementIndex = currentItem - 1;
        if (elementIndex < carrouselElements.size()) {
          carrouselTitleTextView.setText(carrouselElements.get(elementIndex).getTitle());
        } else {
          carrouselTitleTextView.setText(carrouselElements.get(0).getTitle());
        }
      } else {
        carrouselTitleTextView.setText(carrouselElements.get(0).getTitle());
      }
    }

    // With one element or none there is nothing to step to, so the inner view of each button is
    // disabled.
    if (carrouselElements.size() <= 1) {
      previousCarrouselButton.getChildAt(0).setEnabled(false);
      nextCarrouselButton.getChildAt(0).setEnabled(false);
    }
  }

  /**
   * The element id goes to the fetcher, which loads that element's search parameters and hands
   * them to the activity's search listener through the callback below.
   */
  public void onCarrouselClick(CarrouselElement carrouselElement) {
    LogsAnalytics.log(LogsAnalytics.SEARCH_CARROUSEL);
    new CarrouselElementSearchParamFetcher(new CarrouselElementSearchParamFetcher.CarrouselSearchParamListener() {
      @Override
      public Context getContext() {
        return CarrouselFragment.this.getContext();
      }

      @Override
      public void onCarrouselSearchParamLoaded(SearchParam searchParam) {
        CarrouselFragment.this.listener.search(searchParam);
      }}
    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, carrouselElement.getId());
  }
}
