/*
 * Supplies subtitle tracks to the controller's spinner. Item ids are the tracks' own indexes, not
 * their positions. The closed spinner shows nothing, and the dropdown labels each row with the
 * track's language name, or "Off" for an entry without track info.
 */
package com.briviza.airbuswin.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.briviza.airbuswin.models.IndexedTrackInfo;

import java.util.List;
import java.util.Map;

public class SubsPickerAdapter extends ArrayAdapter<IndexedTrackInfo> {
    private List<IndexedTrackInfo> subsTracks;
    private Map<String, String> displayLanguagesMap;

    private static final String DEFAULT_NO_SUBTITLES = "Off";

    SubsPickerAdapter(Context context, int textViewResourceId, List<IndexedTrackInfo> subsTracks, Map<String, String> displayLanguagesMap) {
        super(context, textViewResourceId, subsTracks);
        this.subsTracks = subsTracks;
        this.displayLanguagesMap = displayLanguagesMap;
    }

    @Override
    public long getItemId(int position) {
        // Using the track index as the id lets the selection listener identify the chosen track
        // directly.
        return subsTracks.get(position).getIndex();
    }

    @Override
    public int getCount() {
        return subsTracks.size();
    }

    @Override
    public IndexedTrackInfo getItem(int position) {
        return subsTracks.get(position);
    }

    // This is for the "passive" state of the spinner: the selected item is hidden
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The collapsed spinner's view is hidden, so the spinner shows no selected label and only
        // its dropdown rows are seen.
        View view = super.getView(position, convertView, parent);
        view.setVisibility(View.GONE);
        return view;
    }

    // And here is when the "chooser" is popped up
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        IndexedTrackInfo subs = subsTracks.get(position);
        String name;
        // An entry with no track info stands for subtitles turned off.
        if (subs.getTrackInfo() == null) {
            name = DEFAULT_NO_SUBTITLES;
        } else {
            String language = subs.getTrackInfo().getLanguage();
            // A language missing from the map yields null, which leaves the row's text empty.
            name = this.displayLanguagesMap.get(language);
        }
        view.setText(name);
        return view;
    }
}
