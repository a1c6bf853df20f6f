/*
 * Lists the extras in a vertical RecyclerView and opens one in a DocumentFragment when it is
 * tapped. onCreate creates the adapter over the extras list and starts the fetch, whose callback
 * refills that same list in place and notifies the adapter. Because the list and adapter live in
 * onCreate, they outlast view recreation. onCreateView binds them to the RecyclerView and restores
 * the first visible position saved by onSaveInstanceState.
 */
package com.briviza.airbuswin.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.adapters.ExtraAdapter;
import com.briviza.airbuswin.fetchers.ExtraFetcher;
import com.briviza.airbuswin.helpers.utility.DeleteDocumentHelper;
import com.briviza.airbuswin.helpers.utility.LogsAnalytics;
import com.briviza.airbuswin.models.Extra;

import java.util.ArrayList;
import java.util.List;

public class ExtrasFragment extends Fragment implements ExtraAdapter.ExtraClickListener {

    private static final String CURRENT_SCROLL_POSITION = "scrollPosition";

    /**
     * Starts at creation time, so a click within CLICK_TIME_INTERVAL of creation is also ignored.
     */
    private long lastClickTime = System.currentTimeMillis();

    private RecyclerView recyclerView;
    private TextView noExtrasView;
    private List<Extra> extras;

    private ExtraAdapter adapter;

    public ExtrasFragment() {
    }

    public static ExtrasFragment newInstance() {
        Bundle args = new Bundle();
        ExtrasFragment extraFragment = new ExtrasFragment();
        extraFragment.setArguments(args);
        return extraFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reads recyclerView, which onCreateView sets, so this relies on the view having been
        // created.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        outState.putInt(CURRENT_SCROLL_POSITION, layoutManager.findFirstVisibleItemPosition());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = new ArrayList<>();
        adapter = new ExtraAdapter(getActivity(), extras, this);

        ExtraFetcher extraFetcher = new ExtraFetcher(new ExtraFetcher.ExtraListener() {
            @Override
            public Context getContext() {
                return ExtrasFragment.this.getContext();
            }

            @Override
            public void onExtrasLoaded(List<Extra> extraList) {
                // Results that arrive while the fragment is being removed are dropped.
                if (isRemoving())
                    return;

                // This callback only ever shows the empty message; it never hides it.
                if (extraList.isEmpty())
                    noExtrasView.setVisibility(View.VISIBLE);
                extras.clear();
                extras.addAll(extraList);
                adapter.notifyDataSetChanged();
            }
        });
        extraFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity()).replaceToolbarTitle(R.string.menu_extra_title);

        View view = inflater.inflate(R.layout.fragment_extra, container, false);
        noExtrasView = view.findViewById(R.id.no_extra_textView);
        recyclerView = view.findViewById(R.id.extra_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView's own size is treated as independent of adapter changes, and with
        // splitting off a touch gesture goes to only one row.
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setAdapter(adapter);

        if (savedInstanceState != null) {
            int position = savedInstanceState.getInt(CURRENT_SCROLL_POSITION);
            layoutManager.scrollToPosition(position);
        }

        return view;
    }

    @Override
    public void onExtraClick(Extra extra) {
        long actualClickTime = System.currentTimeMillis();
        // Drops a click that comes less than CLICK_TIME_INTERVAL after the last accepted one; only
        // accepted clicks update lastClickTime.
        if (actualClickTime - lastClickTime < DeleteDocumentHelper.CLICK_TIME_INTERVAL)
            return;
        lastClickTime = actualClickTime;

        LogsAnalytics.log(LogsAnalytics.MEDIA_DESCRIPTION_VIEW, LogsAnalytics.MEDIA_NAME, extra.getTitle());

        DocumentFragment documentFragment = DocumentFragment.newInstance(extra);
        // Hides this fragment instead of replacing it, so its view and scroll state stay intact;
        // the back stack entry lets Back remove the document and show the list again.
        getFragmentManager().beginTransaction().hide(this).add(R.id.frame, documentFragment, DocumentFragment.DOCUMENT_FRAGMENT).addToBackStack(null).commit();
    }
}
