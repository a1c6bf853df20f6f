package com.briviza.airbuswin.jobs;

import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.AnalyticsRecorder;
import com.briviza.airbuswin.AppHost;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.briviza.airbuswin.jobs.Ui.documents;
import static com.briviza.airbuswin.jobs.Ui.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void menuAndDocumentActionsLogTheirEvents() {
        final MainActivity activity = host.launchSynced().get();
        AnalyticsRecorder.EVENTS.clear();
        Ui.menu(host, activity, R.id.menu_about);
        Ui.menu(host, activity, R.id.menu_extra);
        Ui.menu(host, activity, R.id.menu_home);
        activity.findViewById(R.id.carrousel_button_catalog).performClick();
        host.runUntil(() -> documents(activity).equals("4 documents"), 10000);
        final RecyclerView list = activity.findViewById(R.id.catalog_elements_list);
        host.runUntil(() -> list.getChildCount() == 4, 5000);
        host.runFor(400);
        list.getChildAt(0).performClick();
        host.runUntil(() -> !text(activity, R.id.document_name).isEmpty(), 5000);
        activity.findViewById(R.id.document_share).performClick();
        assertEquals(List.of("MenuAbout", "MenuExtras", "ShowCatalogAll", "MediaDescriptionView MediaName=A320 cabin guide",
                "Share MediaName=A320 cabin guide"), AnalyticsRecorder.EVENTS);
    }
}
