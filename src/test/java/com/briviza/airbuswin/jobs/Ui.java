package com.briviza.airbuswin.jobs;

import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.AppHost;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;

/** What the job tests read and do on the screen, as a user. */
final class Ui {

    private Ui() {
    }

    static String text(final MainActivity activity, final int id) {
        final TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    static String documents(final MainActivity activity) {
        return text(activity, R.id.catalog_documents);
    }

    /** The catalog of every document, opened from the carousel's button. */
    static void openCatalog(final AppHost host, final MainActivity activity) {
        activity.findViewById(R.id.carrousel_button_catalog).performClick();
        host.runUntil(() -> documents(activity).equals("4 documents"), 10000);
    }

    /** Opens the document of the catalog row with this title, past the double-tap guard. */
    static void openRow(final AppHost host, final MainActivity activity, final String title) {
        final RecyclerView list = activity.findViewById(R.id.catalog_elements_list);
        host.runUntil(() -> list.getChildCount() == 4, 5000);
        host.runFor(400);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.catalog_element_title)).getText().toString())) {
                list.getChildAt(i).performClick();
                host.runUntil(() -> text(activity, R.id.document_name).equals(title), 5000);
                return;
            }
        }
        throw new AssertionError("No row " + title);
    }

    static void openDrawer(final AppHost host, final MainActivity activity) {
        final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        host.runUntil(() -> drawer.isDrawerOpen(GravityCompat.START), 5000);
    }

    /** Opens the drawer, chooses the entry and waits for the drawer to close. */
    static void menu(final AppHost host, final MainActivity activity, final int entry) {
        openDrawer(host, activity);
        activity.findViewById(entry).performClick();
        final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        host.runUntil(() -> !drawer.isDrawerOpen(GravityCompat.START), 5000);
    }
}
