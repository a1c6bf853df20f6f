package com.briviza.airbuswin.jobs;

import android.content.Context;
import android.widget.TextView;

import com.briviza.airbuswin.AppHost;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.models.CatalogElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void firstSyncCopiesThePortalAndShowsAlertsAndDate() {
        final MainActivity activity = host.launchSynced().get();
        host.runFor(300);
        final AbstractAppDatabase db = AbstractAppDatabase.getInstance(activity);
        assertEquals(32, (int) AppHost.offMain(() -> db.getTagDao().getAllIds().size()));
        assertEquals(6, (int) AppHost.offMain(() -> db.getCategoryDao().getAll().size()));
        assertEquals(4, (int) AppHost.offMain(() -> db.getCatalogElementDao().getAll().size()));
        assertEquals(3, (int) AppHost.offMain(() -> db.getCarrouselElementDao().getAll().size()));
        assertEquals(1, (int) AppHost.offMain(() -> db.getExtraDao().getAll().size()));
        assertEquals("2", ((TextView) activity.findViewById(R.id.menu_alert_indicator_number)).getText().toString());
        assertTrue(activity.getSharedPreferences("dataUpdated", Context.MODE_PRIVATE).getString("dataUpdatedDate", "").startsWith("20"));
    }
}
