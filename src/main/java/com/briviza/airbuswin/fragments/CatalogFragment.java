/*
 * Lists catalog documents with a title and a document count. Factory methods store a category
 * trace and optional search parameters in the arguments. onCreate builds the element list and
 * adapter, onCreateView sets up the RecyclerView, and onViewCreated starts a
 * CatalogElementsFetcher chosen by those parameters and sets the title. A saved scroll position is
 * read back on re-creation and handed to the fetcher, and tapping a document hides this fragment
 * behind a DocumentFragment on the back stack.
 */
package com.briviza.airbuswin.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.adapters.CatalogAdapter;
import com.briviza.airbuswin.fetchers.CatalogElementsFetcher;
import com.briviza.airbuswin.helpers.utility.DeleteDocumentHelper;
import com.briviza.airbuswin.helpers.utility.LogsAnalytics;
import com.briviza.airbuswin.models.Category;
import com.briviza.airbuswin.models.DetailedCatalogElement;
import com.briviza.airbuswin.models.SearchParam;
import com.briviza.airbuswin.models.Tag;

import java.util.ArrayList;
import java.util.List;

public class CatalogFragment extends Fragment implements CatalogAdapter.DocumentClickListener {
  private static final String CATALOG_TRACE = "catalogTrace";
  private static final String SEARCH_PARAMS = "searchParams";
  private static final String DEFAULT_TITLE = "All documents";
  private static final String SEARCH_TITLE = "Search results";
  /**
   * Number of off-screen item views the RecyclerView keeps before recycling them.
   */
  private static final int CACHE_SIZE = 20;
  
  private TextView titleView;
  private int scrollPosition;
  /**
   * Because this starts at construction time, a click within the debounce interval right after
   * creation is also ignored.
   */
  private long lastClickTime = System.currentTimeMillis();

  public List<DetailedCatalogElement> catalogElements;
  public RecyclerView recyclerView;
  public CatalogAdapter adapter;

  /**
   * Every factory stores a catalog trace, empty unless one is given; only the other two also store
   * search parameters, and without them the fetcher loads all documents.
   */
  public static CatalogFragment newInstance() {
    Bundle args = new Bundle();
    args.putParcelableArrayList(CATALOG_TRACE, new ArrayList<Category>());
    CatalogFragment fragment = new CatalogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public static CatalogFragment newInstance(SearchParam searchParams) {
    Bundle args = new Bundle();
    args.putParcelableArrayList(CATALOG_TRACE, new ArrayList<Category>());
    args.putParcelable(SEARCH_PARAMS, searchParams);
    CatalogFragment fragment = new CatalogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The cast requires catalogTrace to be an ArrayList, or it throws ClassCastException.
   */
  public static CatalogFragment newInstance(List<Category> catalogTrace, SearchParam searchParams) {
    Bundle args = new Bundle();
    args.putParcelableArrayList(CATALOG_TRACE, (ArrayList<? extends Parcelable>) catalogTrace);
    args.putParcelable(SEARCH_PARAMS, searchParams);
    CatalogFragment fragment = new CatalogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private List<Category> getCatalogTrace() {
    if (getArguments() != null) {
      return getArguments().getParcelableArrayList(CATALOG_TRACE);
    } else {
      return new ArrayList<>();
    }
  }

  private SearchParam getSearchParams() {
    if (getArguments() != null) {
      return getArguments().getParcelable(SEARCH_PARAMS);
    } else {
      return null;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // The cast matches the LinearLayoutManager set in onCreateView.
    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    // Saved under the key that onCreateView reads back into scrollPosition.
    outState.putInt(DeleteDocumentHelper.CURRENT_SCROLL_POSITION, layoutManager.findFirstVisibleItemPosition());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    catalogElements = new ArrayList<>();
    adapter = new CatalogAdapter(getActivity(), catalogElements, this);
  }

  @Override
  public void onResume() {
    super.onResume();
    adapter.refresh();
  }

  @Override
  public void onItemClick(DetailedCatalogElement item, List<Tag> tags) {
    long currentTime = System.currentTimeMillis();
    // Ignore clicks arriving within 300 ms of the previous one
    if (currentTime - lastClickTime < DeleteDocumentHelper.CLICK_TIME_INTERVAL) {
      return;
    }
    lastClickTime = currentTime;
    LogsAnalytics.log(LogsAnalytics.MEDIA_DESCRIPTION_VIEW, LogsAnalytics.MEDIA_NAME, item.getElement().getTitle());
    DocumentFragment documentFragment = DocumentFragment.newInstance(item, getCatalogTrace(), tags);
    // Hiding instead of replacing keeps this fragment, its view and its scroll position alive;
    // pressing back pops the transaction and shows it again.
    getFragmentManager().beginTransaction()
        .hide(this)
        .add(R.id.frame, documentFragment, DocumentFragment.DOCUMENT_FRAGMENT)
        .addToBackStack(null)
        .commit();

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_catalog, container, false);
    ((MainActivity) getActivity()).replaceToolbarTitle(R.string.menu_catalog_title);
    titleView = rootView.findViewById(R.id.catalog_title);
    // onViewCreated sets the title again in every branch, so this choice is overwritten right
    // after.
    if (getArguments() != null && getArguments().getIntArray("tags") != null) {
      titleView.setText(SEARCH_TITLE);
    } else {
      titleView.setText(DEFAULT_TITLE);
    }

    recyclerView = rootView.findViewById(R.id.catalog_elements_list);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
    recyclerView.addItemDecoration(itemDecoration);
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemViewCacheSize(CACHE_SIZE);
    // With splitting off, touches on two rows at once are not dispatched to both, so two items
    // cannot be tapped together.
    recyclerView.setMotionEventSplittingEnabled(false);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(adapter);

    if (savedInstanceState != null) {
      this.scrollPosition = savedInstanceState.getInt(DeleteDocumentHelper.CURRENT_SCROLL_POSITION);
    }

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    SearchParam searchParams = getSearchParams();
    if (searchParams != null) {
      // Search parameters with categories load that category and use the trace as the title;
      // without categories they run a tag search. With no parameters the fetcher gets an empty
      // task name and loads the full list.
      if (!searchParams.getCategoriesIds().isEmpty()) {
        new CatalogElementsFetcher(this, CatalogElementsFetcher.TASK_CATEGORY, scrollPosition).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchParams);
        setTitle(getCategoryTitle());
      } else {
        new CatalogElementsFetcher(this, CatalogElementsFetcher.TASK_SEARCH_WITH_TAGS, scrollPosition).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchParams);
        setTitle(SEARCH_TITLE);
      }
    } else {
      new CatalogElementsFetcher(this, "", scrollPosition).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      setTitle(DEFAULT_TITLE);
    }
    // Reset after the fetcher has received the value, so a later view creation without saved state
    // starts from the top.
    scrollPosition = 0;
  }

  /**
   * Joins the trace names with " > ", so a trace A, B, C gives "A > B > C"; the separator is left
   * out only after the entry identical to the last one. An empty or missing trace gives the
   * default title.
   */
  private String getCategoryTitle() {
    List<Category> categories = getCatalogTrace();
    if (categories == null || categories.isEmpty()) {
      return DEFAULT_TITLE;
    }
    Category lastCategory = categories.get(categories.size() - 1);
    StringBuilder title = new StringBuilder();
    for (Category category : categories) {
      title.append(category.getName());
      if (category != lastCategory) {
        title.append(" > ");
      }
    }
    return title.toString();
  }

  private void setTitle(String title) {
    titleView.setText(title);
  }

  public void setDocumentsNumberText(int size) {
    // Does nothing when the fragment has no view. A size of 1 gives "1 document", and 0 gives "0
    // documents".
    if (getView() != null) {
      String text;
      if (size == 1) {
        text = "1 document";
      } else {
        text = size + " documents";
      }
      ((TextView) getView().findViewById(R.id.catalog_documents)).setText(text);
    }
  }
}
