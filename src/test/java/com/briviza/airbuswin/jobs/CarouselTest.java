/*
 * Drives the home carousel and the catalog button through AppHost. The first test pages the
 * carousel with its previous and next buttons across the wrap-around and then opens a slide's
 * catalog search. The second opens the full catalog and checks each row's thumbnail, background
 * colour and aircraft labels. Every wait goes through runUntil, since images, rows and colours
 * arrive from background work after the views exist.
 */
package com.briviza.airbuswin.jobs;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CarouselTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Last scroll state reported by the pager's listener, read by settledOn, because the current
     * item can already equal the target while a scroll or the wrap-around jump is still running.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    @Test
    public void slidesWrapAroundAndASlideOpensTheCatalogSearchedByItsTagsAndAircraft() {
        // The app is opened a second time, after the first sync has run, before the carousel is
        // read.
        final MainActivity activity = host.reopen(host.launchSynced()).get();
        final ViewPager pager = activity.findViewById(R.id.carrousel_view);
        final TextView title = activity.findViewById(R.id.carrousel_title);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(final int state) {
                scrollState = state;
            }
        });
        // A title alone isn't enough: the page in view must also hold a loaded bitmap before the
        // counts are checked.
        host.runUntil(() -> title.getText().length() > 0 && currentPage(pager).getDrawable() instanceof BitmapDrawable, 10000);
        // Five pager items: three slides plus one wrap-around copy at each end, so item 1 shows
        // the first slide.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("The new A320 cabin guide is out", title.getText().toString());

        // Previous from item 1 lands on copy item 0, and the pager then jumps to item 3, the last
        // real slide.
        activity.findViewById(R.id.carrousel_button_previous).performClick();
        host.runUntil(() -> settledOn(pager, 3), 5000);
        assertEquals("Safety first: read the leaflet", title.getText().toString());
        // Next from item 3 reaches copy item 4 and jumps back to item 1.
        activity.findViewById(R.id.carrousel_button_next).performClick();
        host.runUntil(() -> settledOn(pager, 1), 5000);
        assertEquals("The new A320 cabin guide is out", title.getText().toString());
        activity.findViewById(R.id.carrousel_button_next).performClick();
        host.runUntil(() -> settledOn(pager, 2), 5000);
        assertEquals("Watch the A350 engine run-up", title.getText().toString());

        // Slide 502: tag Engine and aircraft A350, which only the engine run-up has.
        currentPage(pager).performClick();
        // Opening the slide brings in the fragment tagged CATALOG, and its count shows that one
        // document matched.
        host.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CATALOG") != null
                && "1 document".equals(documents(activity)), 10000);
        assertEquals("Search results", text(activity, R.id.catalog_title));
        final RecyclerView list = activity.findViewById(R.id.catalog_elements_list);
        host.runUntil(() -> list.getChildCount() == 1, 5000);
        assertEquals("Engine run-up", ((TextView) list.getChildAt(0).findViewById(R.id.catalog_element_title)).getText().toString());
    }

    @Test
    public void theCatalogButtonListsEveryDocumentWithItsThumbnailTagColourAndAircraft() {
        final MainActivity activity = host.launchSynced().get();
        activity.findViewById(R.id.carrousel_button_catalog).performClick();
        host.runUntil(() -> "4 documents".equals(documents(activity)), 10000);
        assertEquals("All documents", text(activity, R.id.catalog_title));
        // The home carousel is gone once the catalog fragment has replaced it.
        assertNull(activity.findViewById(R.id.carrousel_view));
        final RecyclerView list = activity.findViewById(R.id.catalog_elements_list);
        // Rows fill in asynchronously, so this waits for all four rows, the second row's thumbnail
        // and the first row's background.
        host.runUntil(() -> list.getChildCount() == 4 && thumbnail(list.getChildAt(1)) instanceof BitmapDrawable
                && list.getChildAt(0).getBackground() instanceof ColorDrawable, 10000);
        final View cabinGuide = list.getChildAt(0);
        final View safetyLeaflet = list.getChildAt(3);
        assertEquals("A320 cabin guide", ((TextView) cabinGuide.findViewById(R.id.catalog_element_title)).getText().toString());
        // The tag Grey names a colour of the app, which colours the row; no tag of the others does.
        assertEquals(ContextCompat.getColor(activity, R.color.grey), ((ColorDrawable) cabinGuide.getBackground()).getColor());
        // The cabin guide is a PDF: its thumbnail is inset 20 px at the sides, 2 px above and below.
        host.runUntil(() -> thumbnail(cabinGuide) instanceof BitmapDrawable, 5000);
        final ImageView guideThumbnail = cabinGuide.findViewById(R.id.catalog_thumbnail);
        assertEquals(List.of(20, 2, 20, 2), List.of(guideThumbnail.getPaddingLeft(), guideThumbnail.getPaddingTop(),
                guideThumbnail.getPaddingRight(), guideThumbnail.getPaddingBottom()));
        // Awaited on its own, as the wait above covered only the first row's background.
        host.runUntil(() -> safetyLeaflet.getBackground() instanceof ColorDrawable, 5000);
        assertEquals(Color.WHITE, ((ColorDrawable) safetyLeaflet.getBackground()).getColor());
        // The first label, A220, is the safety leaflet's aircraft and not the cabin guide's.
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimaryDark), firstLabelColour(safetyLeaflet));
        assertEquals(ContextCompat.getColor(activity, R.color.grey), firstLabelColour(cabinGuide));
    }

    /**
     * The row's thumbnail drawable. It is null until an image is set, which fails the instanceof
     * checks in the waits.
     */
    private static Drawable thumbnail(final View row) {
        return ((ImageView) row.findViewById(R.id.catalog_thumbnail)).getDrawable();
    }

    /**
     * Fill colour of the first label in the row's aircraft tag strip, read from that label's
     * GradientDrawable background.
     */
    private static int firstLabelColour(final View row) {
        final LinearLayout labels = row.findViewById(R.id.catalog_aircraft_tags);
        return ((GradientDrawable) labels.getChildAt(0).getBackground()).getColor().getDefaultColor();
    }

    /** The pager rests on the item: no scroll is under way, and the wrap-around jump is done. */
    private boolean settledOn(final ViewPager pager, final int item) {
        return scrollState == ViewPager.SCROLL_STATE_IDLE && pager.getCurrentItem() == item;
    }

    /** The page in view. */
    private static ImageView currentPage(final ViewPager pager) {
        // The page in view is the child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            final View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return (ImageView) page;
            }
        }
        // With no page in view, an empty ImageView is returned, so wait conditions see a null
        // drawable instead of throwing.
        return new ImageView(pager.getContext());
    }
}
