/*
 * Checks that menu choices and document actions record their analytics events, in order, through
 * AnalyticsRecorder.EVENTS, after the app has launched and synced.
 */
package com.briviza.airbuswin.jobs;

import com.briviza.airbuswin.AnalyticsRecorder;
import com.briviza.airbuswin.AppHost;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void menuAndDocumentActionsLogTheirEvents() {
        final MainActivity activity = host.launchSynced().get();
        // Events logged during launch and the first sync are dropped, so the list holds only what
        // the steps below record.
        AnalyticsRecorder.EVENTS.clear();
        Ui.menu(host, activity, R.id.menu_about);
        Ui.menu(host, activity, R.id.menu_extra);
        // Going home adds no entry of its own: the six actions here yield the five expected
        // events.
        Ui.menu(host, activity, R.id.menu_home);
        Ui.openCatalog(host, activity);
        Ui.openRow(host, activity, "A320 cabin guide");
        activity.findViewById(R.id.document_share).performClick();
        assertEquals(List.of("MenuAbout", "MenuExtras", "ShowCatalogAll", "MediaDescriptionView MediaName=A320 cabin guide",
                "Share MediaName=A320 cabin guide"), AnalyticsRecorder.EVENTS);
    }
}
