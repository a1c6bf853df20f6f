/*
 * Shows every tag in a searchable, checkable list and hands the checked tags to the hosting
 * activity when the validate button is pressed. The constructor builds the adapter and starts an
 * asynchronous fetch of all tags. When the fetch returns, the adapter receives the tags and then
 * the ids given to newInstance as the initial checked set. The view binds that same adapter to a
 * RecyclerView, and typing in the search box filters it. The host activity must be a MainActivity
 * that implements OnSearchTagsChangeListener, and it is held only between onAttach and onDetach.
 */
package com.briviza.airbuswin.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.adapters.TagListAdapter;
import com.briviza.airbuswin.fetchers.TagFetcher;
import com.briviza.airbuswin.models.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagListFragment extends Fragment {

    public static final String TAG = "TagListFragment";

    /**
     * Bundle key under which newInstance stores the ids of the tags to show as checked; it is read
     * back only once the tags have loaded.
     */
    private static final String CHECKED_TAGS = "checkedTags";

    /**
     * Created in the constructor so the fetch callback and the RecyclerView share one instance,
     * which holds both the filtering and the checked state.
     */
    private final TagListAdapter mAdapter;

    public interface OnSearchTagsChangeListener {
        void onTagChanged(final List<Tag> searchTags);
    }

    /**
     * Set in onAttach and cleared in onDetach, so validate() sends nothing while the fragment is
     * detached.
     */
    private OnSearchTagsChangeListener listener;

    public TagListFragment() {

        final List<Tag> tags = new ArrayList<>();

        mAdapter = new TagListAdapter(tags);

        final TagFetcher.TagListener tagListener = new TagFetcher.TagListener() {
            @Override
            public Context getContext() {
                return TagListFragment.this.getContext();
            }

            @Override
            public void onTagsLoaded(final List<Tag> tagList) {
                TagListFragment.this.mAdapter.setTags(tagList);
                // The tags are set first, then the saved checked ids are applied to that loaded
                // list.
                TagListFragment.this.mAdapter.setCheckedTags(TagListFragment.this.getArguments().getIntegerArrayList(CHECKED_TAGS));
            }
        };

        // Task 0 is none of TagFetcher's tasks, so every tag is loaded.
        final TagFetcher tagFetcher = new TagFetcher(tagListener, 0);
        tagFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static TagListFragment newInstance(final List<Integer> checkedTags) {

        final Bundle args = new Bundle();
        // The raw cast requires the caller's list to be an ArrayList; any other List type throws
        // ClassCastException here.
        args.putIntegerArrayList(CHECKED_TAGS, (ArrayList)checkedTags);

        final TagListFragment tagListFragment = new TagListFragment();
        tagListFragment.setArguments(args);

        return tagListFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        ((MainActivity)getActivity()).pushToolbarTitle(R.string.menu_taglist_title);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_taglist, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = view.findViewById(R.id.taglist_tags);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        final View validate = view.findViewById(R.id.taglist_validate);
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                validate();
            }
        });

        final SearchView searchView = view.findViewById(R.id.taglist_search);

        final View separator = view.findViewById(R.id.taglist_separator);
        // While the search field has focus, the separator and the validate button are hidden; they
        // reappear when focus leaves.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus)
            {
                if (hasFocus)
                {
                    separator.setVisibility(View.GONE);
                    validate.setVisibility(View.GONE);
                }
                else
                {
                    separator.setVisibility(View.VISIBLE);
                    validate.setVisibility(View.VISIBLE);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Submitting restores the separator and the validate button and drops focus;
                // returning false leaves the SearchView's default submit handling in place.
                separator.setVisibility(View.VISIBLE);
                validate.setVisibility(View.VISIBLE);
                searchView.clearFocus();
                return false;
            }
            @Override
            public boolean onQueryTextChange(final String query) {
                // Every keystroke refilters the list; returning true marks the change as handled.
                search(query);
                return true;
            }
        });
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnSearchTagsChangeListener.
        listener = (OnSearchTagsChangeListener)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void search(final String keyWord) {
        // The adapter's Filter runs the filtering asynchronously and publishes the result to the
        // list.
        mAdapter.getFilter().filter(keyWord);
    }

    private void validate() {

        if (listener != null) {

            // Only the checked tags are sent, as Tag objects rather than ids.
            final List<Tag> checkedTags = mAdapter.getCheckedTags();
            listener.onTagChanged(checkedTags);
        }
    }
}
