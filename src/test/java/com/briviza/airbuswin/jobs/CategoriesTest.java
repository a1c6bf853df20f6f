/*
 * Walks the drawer's category tree. It opens the drawer's catalog page and drills from all
 * documents into nested categories, checking each level's header, document count and back label.
 * It then opens a leaf's catalog, climbs back with the back entry, and returns home. Counts narrow
 * from 4 to 3 to 1 as each chosen category with its descendants holds fewer documents, and each
 * step waits on that count because the lists load in the background.
 */
package com.briviza.airbuswin.jobs;

import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.briviza.airbuswin.AppHost;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.models.Category;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.briviza.airbuswin.jobs.Ui.documents;
import static com.briviza.airbuswin.jobs.Ui.text;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void drawerCategoriesDrillDownAndShowTheCatalogOfTheCategoryAndItsDescendants() {
        final MainActivity activity = host.launchSynced().get();
        final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Ui.openDrawer(host, activity);
        // The drawer gets half a second of looper time after opening, before its catalog entry is
        // clicked.
        host.runFor(500);
        activity.findViewById(R.id.menu_catalog).performClick();
        host.runUntil(() -> documents(activity).equals("4 documents"), 10000);
        // The menu flipper has moved on to its second child, where the category list shows.
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.menu_flipper)).getDisplayedChild());
        assertEquals("Catalog (all)", text(activity, R.id.menu_header_category_title));
        assertEquals("4 documents", text(activity, R.id.menu_header_category_documents_number));
        assertEquals(List.of("Operations", "Safety & emergency"), names(activity));

        choose(activity, "Operations");
        host.runUntil(() -> documents(activity).equals("3 documents"), 10000);
        assertEquals(List.of("Flight deck", "Ground"), names(activity));
        assertEquals("Operations", text(activity, R.id.menu_header_category_title));
        assertEquals("3 documents", text(activity, R.id.menu_header_category_documents_number));
        assertEquals("Back to Catalog", text(activity, R.id.menu_back_title));

        choose(activity, "Flight deck");
        host.runUntil(() -> documents(activity).equals("1 document"), 10000);
        assertEquals(List.of("Procedures"), names(activity));
        assertEquals("Back to Operations", text(activity, R.id.menu_back_title));

        // Choosing Procedures closes the drawer and shows a catalog titled with the path from
        // Operations down.
        choose(activity, "Procedures");
        host.runUntil(() -> !drawer.isDrawerOpen(GravityCompat.START), 5000);
        assertEquals("Operations > Flight deck > Procedures", text(activity, R.id.catalog_title));
        assertEquals("1 document", documents(activity));

        Ui.openDrawer(host, activity);
        // Each back press climbs one level, first to Operations with its three documents, then to
        // the whole catalog.
        activity.findViewById(R.id.menu_back).performClick();
        host.runUntil(() -> documents(activity).equals("3 documents"), 10000);
        assertEquals(List.of("Flight deck", "Ground"), names(activity));
        activity.findViewById(R.id.menu_back).performClick();
        host.runUntil(() -> documents(activity).equals("4 documents"), 10000);
        assertEquals("Catalog (all)", text(activity, R.id.menu_header_category_title));

        // The home entry closes the drawer and brings the carousel back.
        activity.findViewById(R.id.menu_home_catalog).performClick();
        host.runUntil(() -> !drawer.isDrawerOpen(GravityCompat.START) && activity.findViewById(R.id.carrousel_view) != null, 5000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Clicks the list item whose Category name matches, passing its position as the id too. A name
     * that isn't listed fails with the names on offer.
     */
    private static void choose(final MainActivity activity, final String name) {
        final ListView list = activity.findViewById(R.id.menu_category_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Category) list.getAdapter().getItem(i)).getName().equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("No category " + name + " in " + names(activity));
    }

    /**
     * Category names in adapter order, read from the items rather than the drawn rows, so items
     * scrolled off screen count too.
     */
    private static List<String> names(final MainActivity activity) {
        final ListView list = activity.findViewById(R.id.menu_category_list);
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Category) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
