package com.briviza.airbuswin.jobs;

import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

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
