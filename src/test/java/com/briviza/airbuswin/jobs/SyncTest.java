/*
 * Checks how the app syncs with the portal that AppHost serves. The first sync must copy every
 * kind of item and show the alerts and the update date. A later sync must update changed items and
 * delete removed ones together with their downloaded files. A sync that fails on the way must keep
 * what was stored before. Later syncs are triggered by host.reopen and awaited by counting stopped
 * SyncServiceManager runs. Each database read goes through AppHost.offMain and returns its value.
 * The without and replace helpers edit the portal's raw JSON items, with plain substring matching.
 */
package com.briviza.airbuswin.jobs;

import android.content.Context;
import android.view.View;

import com.briviza.airbuswin.AppHost;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.data.AbstractAppDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import portal.PortalServer;

import static com.briviza.airbuswin.jobs.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void firstSyncCopiesEveryPageOfThePortalAndShowsAlertsAndDate() {
        final MainActivity activity = host.launchSynced().get();
        final AbstractAppDatabase db = AbstractAppDatabase.getInstance(activity);
        // These counts and names are the portal's test data, copied as served.
        assertEquals(32, (int) AppHost.offMain(() -> db.getTagDao().getAllIds().size()));
        assertEquals("Procedures", AppHost.offMain(() -> db.getTagDao().getOneById(132).getName()));
        assertEquals("Weight & balance", AppHost.offMain(() -> db.getTagDao().getOneById(116).getName()));
        assertEquals(6, (int) AppHost.offMain(() -> db.getCategoryDao().getAll().size()));
        assertEquals(4, (int) AppHost.offMain(() -> db.getCatalogElementDao().getAll().size()));
        assertEquals(3, (int) AppHost.offMain(() -> db.getCarrouselElementDao().getAll().size()));
        assertEquals(1, (int) AppHost.offMain(() -> db.getExtraDao().getAll().size()));
        // A thumbnail is no row of its own: its image is the parent media's.
        assertNull(AppHost.offMain(() -> db.getMediaDao().getOneById(302)));
        // The image data is polled rather than asserted at once, because it can arrive after the
        // rows; the wait ends when media 301's stored length is 297.
        host.runUntil(() -> AppHost.offMain(() -> db.getMediaDao().getImageDataLengthById(301)) == 297, 5000);
        assertEquals("https://www.portal.example/wp-content/uploads/docs/cabin-guide.pdf", AppHost.offMain(() -> db.getMediaDao().getOneById(301).getLink()));
        host.runUntil(() -> text(activity, R.id.menu_alert_indicator_number).equals("2"), 5000);
        // Only a year-like prefix is checked, so the exact time stored does not matter.
        assertTrue(activity.getSharedPreferences("dataUpdated", Context.MODE_PRIVATE).getString("dataUpdatedDate", "").startsWith("20"));
    }

    @Test
    public void aLaterSyncUpdatesChangedItemsAndDeletesRemovedOnesWithTheirLocalFiles() {
        final ActivityController<MainActivity> first = host.launchSynced();
        final MainActivity activity = first.get();
        Ui.openCatalog(host, activity);
        Ui.openRow(host, activity, "Safety leaflet");
        // The document must be downloadable before the click; it is saved as 305.pdf in the files
        // directory.
        host.runUntil(() -> activity.findViewById(R.id.document_download).isEnabled(), 10000);
        activity.findViewById(R.id.document_download).performClick();
        final File file = new File(activity.getFilesDir(), "305.pdf");
        host.runUntil(file::exists, 10000);
        // The extra 500 ms lets the download's bookkeeping finish before the portal data changes.
        host.runFor(500);

        final PortalServer portal = AppHost.portal();
        // Element 403 is dropped. Element 404 gets a new title together with a newer modified
        // stamp, so the two changes always travel together.
        portal.setItems("catalog_element", replace(without(portal.items("catalog_element"), "\"id\":403,"),
                "\"modified\":\"2026-11-05T14:00:00\",\"title\":{\"rendered\":\"Preflight procedures\"}",
                "\"modified\":\"2026-12-01T09:00:00\",\"title\":{\"rendered\":\"Preflight procedures, 2nd edition\"}"));
        // The downloaded leaflet's media is removed, so its local file has to go during the next
        // sync.
        portal.setItems("mediaElements", without(portal.items("mediaElements"), "\"ID\":305,"));
        portal.setItems("alertSorting", without(portal.items("alertSorting"), "\"ID\":702,"));
        portal.setItems("tags", replace(portal.items("tags"), "{\"id\":102,\"name\":\"Safety\"}", "{\"id\":102,\"name\":\"Safety first\"}"));

        final ActivityController<MainActivity> second = host.reopen(first);
        // The count of 2 covers the first launch's sync and the reopen's sync; waiting for it
        // ensures the second one is done.
        host.runUntil(() -> host.stopped(com.briviza.airbuswin.sync.SyncServiceManager.class) == 2, 60000);
        final MainActivity again = second.get();
        final AbstractAppDatabase db = AbstractAppDatabase.getInstance(again);
        // Deleting an element also removes its tag links and its category link.
        assertNull(AppHost.offMain(() -> db.getCatalogElementDao().getOneById(403)));
        assertTrue(AppHost.offMain(() -> db.getTagDao().getTagsForCatalogElement(403)).isEmpty());
        assertNull(AppHost.offMain(() -> db.getCategoryDao().getOneByCatalogElementId(403)));
        assertFalse(AppHost.offMain(() -> db.getMediaDao().mediaExists(305)));
        assertEquals("Preflight procedures, 2nd edition", AppHost.offMain(() -> db.getCatalogElementDao().getOneById(404).getTitle()));
        assertEquals("Safety first", AppHost.offMain(() -> db.getTagDao().getOneById(102).getName()));
        // The roll-up of the children's counts starts again from the portal's own counts.
        assertEquals(3, (int) AppHost.offMain(() -> db.getCategoryDao().getOneById(201).getCount()));
        // The local file is gone, and the name of the deleted document is kept for the
        // local-documents screen.
        assertFalse(file.exists());
        assertEquals(Set.of("Safety leaflet"), again.getSharedPreferences("localDocumentsInfo", Context.MODE_PRIVATE).getStringSet("localDocumentsDeleted", null));
        // One alert was removed from the portal, so the indicator falls from 2 to 1.
        host.runUntil(() -> text(again, R.id.menu_alert_indicator_number).equals("1"), 5000);

        Ui.menu(host, again, R.id.menu_local_documents);
        host.runUntil(() -> again.findViewById(R.id.localDocumentsDeletedView) != null, 5000);
        assertEquals(View.VISIBLE, again.findViewById(R.id.localDocumentsDeletedView).getVisibility());
        assertEquals("This document was removed from the catalog and from your device:\n- Safety leaflet", text(again, R.id.deletedDocumentsList));
        again.findViewById(R.id.closeDeletedViewButton).performClick();
        // The close button hides the notice with GONE, so it takes up no space.
        assertEquals(View.GONE, again.findViewById(R.id.localDocumentsDeletedView).getVisibility());
    }

    @Test
    public void aSyncThatFailsOnTheWayKeepsTheStoredData() {
        final ActivityController<MainActivity> first = host.launchSynced();
        final PortalServer portal = AppHost.portal();
        portal.setItems("catalog_element", without(portal.items("catalog_element"), "\"id\":401,"));
        // The alert list becomes one item cut short, so the sync fails partway through.
        portal.setItems("alertSorting", List.of("{\"ID\":703,"));
        final MainActivity again = host.reopen(first).get();
        host.runUntil(() -> host.stopped(com.briviza.airbuswin.sync.SyncServiceManager.class) == 2, 60000);
        final AbstractAppDatabase db = AbstractAppDatabase.getInstance(again);
        // Element 401's removal is not applied, and both old alerts remain.
        assertEquals(4, (int) AppHost.offMain(() -> db.getCatalogElementDao().getAll().size()));
        assertEquals(2, (int) AppHost.offMain(() -> db.getAlertDao().getAll().size()));
        // The catalog must still open over the kept data.
        Ui.openCatalog(host, again);
    }

    @Test
    public void aSyncWhoseCategoriesLackAParentEndsAndStoresNoneOfThem() {
        ActivityController<MainActivity> app = host.launchSynced();
        final PortalServer portal = AppHost.portal();
        final List<String> categories = portal.items("categoriesSorting");
        // The tag rename travels in the same sync, so if tag 102 keeps its old name after the
        // sync, that sync stored nothing.
        final List<String> tags = replace(portal.items("tags"), "{\"id\":102,\"name\":\"Safety\"}", "{\"id\":102,\"name\":\"Safety first\"}");
        // A parent that is neither in the payload nor stored: the check stage refuses the payload.
        final List<String> orphan = new ArrayList<>(categories);
        // Parent 299 is neither in the payload nor stored, so category 207 has no reachable
        // parent.
        orphan.add("{\"term_id\":207,\"name\":\"Cabin\",\"parent\":299,\"count\":1,\"term_order\":7}");
        portal.setItems("categoriesSorting", orphan);
        portal.setItems("tags", tags);
        app = host.reopen(app);
        host.runUntil(() -> host.stopped(com.briviza.airbuswin.sync.SyncServiceManager.class) == 2, 60000);
        final AbstractAppDatabase db = AbstractAppDatabase.getInstance(app.get());
        assertNull(AppHost.offMain(() -> db.getCategoryDao().getOneById(207)));
        assertEquals("Safety", AppHost.offMain(() -> db.getTagDao().getOneById(102).getName()));

        // A parent that the payload names but that cannot be stored: the sync ends all the same.
        final List<String> unstorable = new ArrayList<>(categories);
        // Category 208 has no count field. Its child 209 names 208 as parent, and this third sync
        // must also end without storing 209.
        unstorable.add("{\"term_id\":208,\"name\":\"Cabin\",\"parent\":0,\"term_order\":7}");
        unstorable.add("{\"term_id\":209,\"name\":\"Seats\",\"parent\":208,\"count\":1,\"term_order\":8}");
        portal.setItems("categoriesSorting", unstorable);
        app = host.reopen(app);
        host.runUntil(() -> host.stopped(com.briviza.airbuswin.sync.SyncServiceManager.class) == 3, 60000);
        assertNull(AppHost.offMain(() -> db.getCategoryDao().getOneById(209)));
    }

    /**
     * Items containing the marker are dropped. The trailing comma in markers like "\"id\":403,"
     * keeps longer ids from matching.
     */
    private static List<String> without(final List<String> items, final String marker) {
        final List<String> kept = new ArrayList<>(items);
        kept.removeIf(item -> item.contains(marker));
        return kept;
    }

    /**
     * Every occurrence of from is replaced in each item; items without it are copied unchanged
     * into a new list.
     */
    private static List<String> replace(final List<String> items, final String from, final String to) {
        final List<String> changed = new ArrayList<>();
        for (String item : items) {
            changed.add(item.replace(from, to));
        }
        return changed;
    }
}
