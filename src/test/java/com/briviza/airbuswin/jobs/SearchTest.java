/*
 * Drives the search panel: it lists the aircraft, and tags are chosen in a separate tag-list
 * screen. Searches run with AND, then OR, then OR combined with an aircraft. The panel must keep
 * its choices when it is reopened and across a recreation. Each search result is read through
 * Ui.documents as a "N document(s)" count. The texts helper gathers row text from a RecyclerView,
 * either from the row itself or from a child view.
 */
package com.briviza.airbuswin.jobs;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.AppHost;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.fragments.TagListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.briviza.airbuswin.jobs.Ui.documents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void tagsChosenInTheTagListSearchWithAndThenOrAndAircraft() {
        final MainActivity activity = host.launchSynced().get();
        openSearch(activity);
        final RecyclerView aircraft = activity.findViewById(R.id.search_aircraft);
        // The id 0 passed to texts makes it read each aircraft row as a TextView itself; the rows
        // come in the order A220, A320, A350, A380.
        host.runUntil(() -> aircraft.getChildCount() == 4, 10000);
        assertEquals(List.of("A220", "A320", "A350", "A380"), texts(aircraft, 0));

        activity.findViewById(R.id.search_addtag).performClick();
        host.runUntil(() -> activity.findViewById(R.id.taglist_tags) != null, 5000);
        final RecyclerView tags = activity.findViewById(R.id.taglist_tags);
        final SearchView query = activity.findViewById(R.id.taglist_search);
        host.runUntil(() -> tags.getChildCount() > 0, 10000);
        // With submit false, setQuery only filters the tag list; the wait holds until a single
        // matching row remains.
        query.setQuery("saf", false);
        host.runUntil(() -> texts(tags, R.id.taglist_row_text).equals(List.of("Safety")), 5000);
        tags.getChildAt(0).performClick();
        query.setQuery("train", false);
        host.runUntil(() -> texts(tags, R.id.taglist_row_text).equals(List.of("Training")), 5000);
        // Three taps on the Training row still leave it among the two validated tags.
        tags.getChildAt(0).performClick();
        tags.getChildAt(0).performClick();
        tags.getChildAt(0).performClick();
        activity.findViewById(R.id.taglist_validate).performClick();
        // Validating removes the tag-list fragment, which is found by its TAG.
        host.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(TagListFragment.TAG) == null, 5000);
        final RecyclerView chosen = activity.findViewById(R.id.search_tags);
        host.runUntil(() -> chosen.getChildCount() == 2, 5000);
        assertEquals(List.of("Safety", "Training"), texts(chosen, R.id.search_tag_label));

        // AND: both tags, only the preflight procedures.
        activity.findViewById(R.id.search_search).performClick();
        host.runUntil(() -> documents(activity).equals("1 document"), 10000);
        // Running a search also closes the panel, whose fragment is tagged "SEARCH".
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SEARCH"));

        // The search opens again with its tags; OR gives every element with one of them.
        openSearch(activity);
        final RecyclerView restored = activity.findViewById(R.id.search_tags);
        host.runUntil(() -> restored.getChildCount() == 2, 5000);
        ((SwitchCompat) activity.findViewById(R.id.search_taglogic)).setChecked(true);
        activity.findViewById(R.id.search_search).performClick();
        host.runUntil(() -> documents(activity).equals("3 documents"), 10000);

        // OR with the A320: the safety leaflet alone.
        openSearch(activity);
        final RecyclerView aircraftAgain = activity.findViewById(R.id.search_aircraft);
        host.runUntil(() -> aircraftAgain.getChildCount() == 4, 10000);
        // Child 1 is the A320 row, in the list order checked above.
        aircraftAgain.getChildAt(1).performClick();
        activity.findViewById(R.id.search_search).performClick();
        host.runUntil(() -> documents(activity).equals("1 document"), 10000);

        // Clear empties the panel, which then searches every document; close leaves it.
        openSearch(activity);
        host.runUntil(() -> ((RecyclerView) activity.findViewById(R.id.search_tags)).getChildCount() == 2, 5000);
        activity.findViewById(R.id.search_clear).performClick();
        host.runUntil(() -> ((RecyclerView) activity.findViewById(R.id.search_tags)).getChildCount() == 0, 5000);
        // Close leaves without searching, so the count stays at the last result.
        activity.findViewById(R.id.search_close).performClick();
        host.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("SEARCH") == null, 5000);
        assertEquals("1 document", documents(activity));
    }

    @Test
    public void theSearchPanelKeepsItsEditsThroughARecreation() {
        final ActivityController<MainActivity> controller = host.launchSynced();
        openSearch(controller.get());
        final RecyclerView aircraft = controller.get().findViewById(R.id.search_aircraft);
        host.runUntil(() -> aircraft.getChildCount() == 4, 10000);
        // Child 2 is the A350 row.
        aircraft.getChildAt(2).performClick();

        controller.recreate();
        final RecyclerView recreated = controller.get().findViewById(R.id.search_aircraft);
        host.runUntil(() -> recreated.getChildCount() == 4, 10000);
        // The aircraft rows are CheckBoxes themselves, so the checked state is read from the row
        // view.
        assertTrue(((CheckBox) recreated.getChildAt(2)).isChecked());
    }

    /**
     * The menu click is followed by a wait for the search button, so the panel is attached before
     * the caller uses it.
     */
    private void openSearch(final MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        host.runUntil(() -> activity.findViewById(R.id.search_search) != null, 5000);
    }

    /**
     * When id is 0 the row is cast to TextView; otherwise the row's child with that id is read.
     * Only laid-out rows are included.
     */
    private static List<String> texts(final RecyclerView list, final int id) {
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView view = id == 0 ? (TextView) list.getChildAt(i) : list.getChildAt(i).findViewById(id);
            texts.add(view.getText().toString());
        }
        return texts;
    }
}
