/*
 * Builds search criteria from checked aircraft, a list of tags and an AND/OR switch, and hands
 * them to the hosting activity as a SearchParam. The activity is captured in onAttach if it
 * implements SearchParam.SearchListener, and it receives the search, tag-list and hide requests.
 * Aircraft names are fetched as soon as the fragment object is built. A saved or initial
 * SearchParam is applied in onViewCreated, with its tags loaded by id. buildSearchParam serves
 * both searching and saving state, so a recreated screen shows the criteria the user last had.
 */
package com.briviza.airbuswin.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.adapters.SearchAircraftAdapter;
import com.briviza.airbuswin.adapters.SearchTagAdapter;
import com.briviza.airbuswin.fetchers.AircraftFetcher;
import com.briviza.airbuswin.fetchers.TagFetcher;
import com.briviza.airbuswin.helpers.TagLogic;
import com.briviza.airbuswin.helpers.utility.LogsAnalytics;
import com.briviza.airbuswin.models.SearchParam;
import com.briviza.airbuswin.models.Tag;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {

    /**
     * Key used both in the arguments bundle and in saved state; onViewCreated reads saved state
     * first.
     */
    private static final String SEARCH_PARAM = "searchParam";

    private final List<String> aircrafts;
    private final SearchAircraftAdapter aircraftAdapter;
    private SwitchCompat logicalSwitch;
    private final List<Tag> tags;
    private SearchTagAdapter tagAdapter;
    private SearchParam.SearchListener listener;

    /**
     * The arguments carry the initial criteria that onViewCreated applies when there is no saved
     * state.
     */
    public static SearchFragment newInstance(final SearchParam param) {
        final Bundle args = new Bundle();
        args.putParcelable(SEARCH_PARAM, param);
        final SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The aircraft fetch starts here, before the fragment is attached; its result refills in place
     * the list the adapter was given, then notifies the adapter.
     */
    public SearchFragment() {
        this.aircrafts = new ArrayList<>();
        this.tags = new ArrayList<>();
        this.aircraftAdapter = new SearchAircraftAdapter(this.aircrafts);
        this.tagAdapter = new SearchTagAdapter(this.tags);
        new AircraftFetcher(new AircraftFetcher.AircraftListener() {
            @Override
            public Context getContext() {
                return SearchFragment.this.getContext();
            }

            @Override
            public void onAircraftLoaded(final List<String> aircraftList) {
                aircrafts.clear();
                aircrafts.addAll(aircraftList);
                aircraftAdapter.notifyDataSetChanged();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SEARCH_PARAM, buildSearchParam());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ((MainActivity) getActivity()).pushToolbarTitle(R.string.menu_search);
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        // Aircraft
        final RecyclerView aircraftList = view.findViewById(R.id.search_aircraft);
        // Aircraft choices are laid out three per row.
        aircraftList.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        aircraftList.setAdapter(this.aircraftAdapter);

        // Logical switch
        final TextView textOn = view.findViewById(R.id.search_text_on);
        final TextView textOff = view.findViewById(R.id.search_text_off);
        this.logicalSwitch = view.findViewById(R.id.search_taglogic);
        this.logicalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean status) {
                // Checked means OR (see buildSearchParam): the active label is drawn dark and the
                // other grey.
                if (status) {
                    textOn.setTextColor(ContextCompat.getColor(SearchFragment.this.getContext(), R.color.dark));
                    textOff.setTextColor(ContextCompat.getColor(SearchFragment.this.getContext(), R.color.grey));
                } else {
                    textOn.setTextColor(ContextCompat.getColor(SearchFragment.this.getContext(), R.color.grey));
                    textOff.setTextColor(ContextCompat.getColor(SearchFragment.this.getContext(), R.color.dark));
                }
            }
        });

        // Add tag
        view.findViewById(R.id.search_addtag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Passes the ids of the tags currently shown to the host's tag list.
                SearchFragment.this.listener.showTagList(getTagsIds());
            }
        });

        // Tags
        final RecyclerView tagList = view.findViewById(R.id.search_tags);
        // Tag chips flow left to right and wrap onto new lines.
        tagList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        tagList.setAdapter(this.tagAdapter);

        // Search
        final ImageView search = view.findViewById(R.id.search_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                search();
            }
        });

        // Clear
        view.findViewById(R.id.search_clear).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                clear();
            }
        });

        // Close
        view.findViewById(R.id.search_close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                listener.hideSearch();
            }
        });

        // Restore search from the saved state after a recreation, else from arguments
        final SearchParam searchParam = savedInstanceState != null ? savedInstanceState.getParcelable(SEARCH_PARAM) : getArguments().getParcelable(SEARCH_PARAM);
        // Neither source may hold a parameter, for example when none was passed to newInstance;
        // then the screen keeps its defaults.
        if (searchParam != null) {
            this.aircraftAdapter.setCheckedAircraft(searchParam.getAircrafts());
            // setChecked runs the colour listener above only if the checked state actually
            // changes.
            this.logicalSwitch.setChecked(searchParam.getTagLogic() == TagLogic.OR);
            final List<Integer> tagsIds = searchParam.getTagsIds();
            // The SearchParam holds only tag ids, so the tags are fetched by id and shown through
            // updateTags once loaded.
            if (!tagsIds.isEmpty()) {
                new TagFetcher(new TagFetcher.TagListener() {
                    @Override
                    public Context getContext() {
                        return SearchFragment.this.getContext();
                    }

                    @Override
                    public void onTagsLoaded(final List<Tag> tagList) {
                        updateTags(tagList);
                    }
                }, TagFetcher.GET_BY_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tagsIds.toArray(new Integer[tagsIds.size()]));
            }
        }
    }

    /**
     * Ids come in the order the tags are shown, with duplicates kept as they appear.
     */
    private List<Integer> getTagsIds() {
        final List<Integer> tagsIds = new ArrayList<>();
        for (final Tag tag : SearchFragment.this.tags) {
            tagsIds.add(tag.getId());
        }
        return tagsIds;
    }

    /**
     * Leaves the AND/OR switch as it is; only aircraft choices and tags are reset.
     */
    private void clear() {
        this.aircraftAdapter.unselectAll();
        this.tags.clear();
        this.tagAdapter.notifyDataSetChanged();
    }

    private void search() {
        // Nothing is logged or sent while no listener is attached.
        if (this.listener != null) {
            LogsAnalytics.log(LogsAnalytics.SEARCH_MANUAL);
            this.listener.search(buildSearchParam());
        }
    }

    private SearchParam buildSearchParam() {
        // Example: with the switch on, aircraft "a" and "b" checked and tags with ids 4 and 7, the
        // result is SearchParam(OR, [4, 7], ["a", "b"]).
        final TagLogic tagLogic = this.logicalSwitch.isChecked() ? TagLogic.OR : TagLogic.AND;
        final List<String> aircrafts = this.aircraftAdapter.getCheckedAircraft();
        final List<Integer> tagIds = new ArrayList<>();
        for (final Tag tag : this.tags) {
            tagIds.add(tag.getId());
        }
        return new SearchParam(tagLogic, tagIds, aircrafts);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves it null.
        if (context instanceof SearchParam.SearchListener) {
            this.listener = (SearchParam.SearchListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no request reaches an activity the fragment has left.
        this.listener = null;
    }

    /**
     * Replaces rather than merges, so the shown tags become exactly the given list, for example
     * the result of the id lookup.
     */
    public void updateTags(final List<Tag> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        this.tagAdapter.notifyDataSetChanged();
    }
}
