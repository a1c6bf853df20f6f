/*
 * Shows each aircraft name as a checkbox row and keeps which names are checked in a map keyed by
 * name, so a recycled row gets its state from the name it now shows. onBindViewHolder reads the
 * map to set each box, and the box's listener writes any change back; a name with no entry counts
 * as unchecked. unselectAll, setCheckedAircraft and getCheckedAircraft let the owner reset, seed
 * and read the selection.
 */
package com.briviza.airbuswin.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAircraftAdapter extends RecyclerView.Adapter<SearchAircraftAdapter.SearchAircraftViewHolder> {
    private final List<String> aircrafts;
    /**
     * Keyed by name, so duplicate names in the list share one checked state.
     */
    private final Map<String, Boolean> checks;

    public SearchAircraftAdapter(final List<String> aircrafts) {
        this.aircrafts = aircrafts;
        this.checks = new HashMap<>();
    }

    private String getItem(final int position) {
        return aircrafts.get(position);
    }

    @Override
    public SearchAircraftViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SearchAircraftViewHolder((CheckBox) inflater.inflate(R.layout.row_search_aircraft, parent, false));
    }

    @Override
    public void onBindViewHolder(final SearchAircraftViewHolder holder, final int position) {
        String data = getItem(position);
        holder.getCheckBox().setText(data);

        // containsKey comes first because get returns null for a name not yet in the map, and
        // unboxing that null would throw.
        holder.getCheckBox().setChecked(checks.containsKey(data) && checks.get(data));
    }

    @Override
    public int getItemCount() {
        return aircrafts.size();
    }

    public void unselectAll() {
        for (String aircraft : aircrafts) {
            checks.put(aircraft, false);
        }

        notifyDataSetChanged();
    }

    /**
     * Walks aircrafts rather than the map, so the result keeps list order and leaves out names set
     * by setCheckedAircraft that are not in the list.
     */
    public List<String> getCheckedAircraft() {
        List<String> result = new ArrayList<>();

        for (String aircraft : aircrafts) {
            if (checks.containsKey(aircraft)) {
                if (checks.get(aircraft)) {
                    result.add(aircraft);
                }
            }
        }

        return result;
    }

    /**
     * Only adds true entries and clears none, so call unselectAll first to replace the selection;
     * with A checked, setCheckedAircraft([B]) leaves both A and B checked.
     */
    public void setCheckedAircraft(final List<String> selectedAircrafts) {
        for (String aircraft : selectedAircrafts) {
            checks.put(aircraft, true);
        }

        notifyDataSetChanged();
    }

    final class SearchAircraftViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;

        private SearchAircraftViewHolder(final CheckBox itemView) {
            super(itemView);

            this.checkBox = itemView;

            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // Also fires when onBindViewHolder calls setChecked, which writes the shown
                    // value back (false for a name with no entry).
                    checks.put(getItem(getAdapterPosition()), isChecked);
                }
            });
        }

        private CheckBox getCheckBox() {
            return checkBox;
        }
    }
}
