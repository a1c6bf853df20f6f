package com.briviza.airbuswin.jobs;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.briviza.airbuswin.AppHost;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CarouselTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void slidesWrapAroundAndASlideOpensTheCatalogSearchedByItsTagsAndAircraft() {
        final MainActivity activity = host.reopen(host.launchSynced()).get();
        final ViewPager pager = activity.findViewById(R.id.carrousel_view);
        final TextView title = activity.findViewById(R.id.carrousel_title);
        host.runUntil(() -> title.getText().length() > 0 && currentPage(pager).getDrawable() instanceof BitmapDrawable, 10000);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("The new A320 cabin guide is out", title.getText().toString());

        activity.findViewById(R.id.carrousel_button_previous).performClick();
        host.runUntil(() -> settledOn(pager, 3), 5000);
        assertEquals("Safety first: read the leaflet", title.getText().toString());
        activity.findViewById(R.id.carrousel_button_next).performClick();
        host.runUntil(() -> settledOn(pager, 1), 5000);
        activity.findViewById(R.id.carrousel_button_next).performClick();
        host.runUntil(() -> settledOn(pager, 2), 5000);
        assertEquals("Watch the A350 engine run-up", title.getText().toString());

        // Slide 502: tag Engine and aircraft A350, which only the engine run-up has.
        currentPage(pager).performClick();
        host.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CATALOG") != null
                && "1 document".contentEquals(((TextView) activity.findViewById(R.id.catalog_documents)).getText()), 10000);
        assertEquals("Search results", ((TextView) activity.findViewById(R.id.catalog_title)).getText().toString());
        final RecyclerView list = activity.findViewById(R.id.catalog_elements_list);
        host.runUntil(() -> list.getChildCount() == 1, 5000);
        assertEquals("Engine run-up", ((TextView) list.getChildAt(0).findViewById(R.id.catalog_element_title)).getText().toString());
    }

    @Test
    public void theCatalogButtonOpensAllDocuments() {
        final MainActivity activity = host.launchSynced().get();
        activity.findViewById(R.id.carrousel_button_catalog).performClick();
        host.runUntil(() -> "4 documents".contentEquals(((TextView) activity.findViewById(R.id.catalog_documents)).getText()), 10000);
        assertEquals("All documents", ((TextView) activity.findViewById(R.id.catalog_title)).getText().toString());
        assertTrue(activity.findViewById(R.id.carrousel_view) == null);
    }

    private static boolean settledOn(final ViewPager pager, final int item) {
        return pager.getCurrentItem() == item && pager.getScrollX() == item * pager.getWidth();
    }

    private static ImageView currentPage(final ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            final View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return (ImageView) page;
            }
        }
        return new ImageView(pager.getContext());
    }
}
