/*
 * Checks three things. The back button must unwind the screens in order, down to the home screen
 * and then out. The catalog's category path must survive an activity recreation. The monthly
 * information dialog must follow the stored last-launch date. The back helper presses back and
 * then runs the host for one second, so that each step's fragment changes are done before the next
 * assertion. The monthly checks build their own CustomInfoDialog and read the shown-dialog list
 * from the Robolectric shadows.
 */
package com.briviza.airbuswin.jobs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.briviza.airbuswin.AppHost;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.fragments.CatalogFragment;
import com.briviza.airbuswin.helpers.CustomInfoDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.briviza.airbuswin.jobs.Ui.documents;
import static com.briviza.airbuswin.jobs.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void backGoesThroughDrawerTagListSearchAndDocumentToTheCarouselThenOut() {
        final MainActivity activity = host.launchSynced().get();
        // The stack is built up as catalog, then document, then search, then tag list, and finally
        // the drawer is opened on top of it all.
        Ui.openCatalog(host, activity);
        Ui.openRow(host, activity, "A320 cabin guide");
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        host.runUntil(() -> activity.findViewById(R.id.search_addtag) != null, 5000);
        activity.findViewById(R.id.search_addtag).performClick();
        host.runUntil(() -> activity.findViewById(R.id.taglist_tags) != null, 5000);
        assertEquals("Tags", text(activity, R.id.toolbar_title));
        final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        host.runUntil(() -> drawer.isDrawerOpen(GravityCompat.START), 5000);

        // The first back only closes the drawer; the tag list stays.
        back(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        back(activity);
        assertEquals("Search", text(activity, R.id.toolbar_title));
        back(activity);
        assertEquals("Document", text(activity, R.id.toolbar_title));
        back(activity);
        assertEquals("Catalog", text(activity, R.id.toolbar_title));
        // The catalog is the root of the fragment back stack, so the next back has no entry left
        // to pop and shows the home title instead.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        back(activity);
        assertEquals("AirbusWin", text(activity, R.id.toolbar_title));
        // The home screen needs one more back before the activity finishes.
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCatalogTraceAndScreenSurviveARecreation() {
        final ActivityController<MainActivity> controller = host.launchSynced();
        final MainActivity activity = controller.get();
        Ui.openDrawer(host, activity);
        // The drawer gets 500 ms before the catalog entry is clicked directly.
        host.runFor(500);
        activity.findViewById(R.id.menu_catalog).performClick();
        host.runUntil(() -> documents(activity).equals("4 documents"), 10000);
        ((ListView) activity.findViewById(R.id.menu_category_list)).performItemClick(null, 0, 0);
        host.runUntil(() -> documents(activity).equals("3 documents"), 10000);
        ((ListView) activity.findViewById(R.id.menu_category_list)).performItemClick(null, 0, 0);
        host.runUntil(() -> documents(activity).equals("1 document"), 10000);

        // recreate destroys the activity and builds a new one, which must be fetched again from
        // the controller.
        controller.recreate();
        final MainActivity recreated = controller.get();
        host.runUntil(() -> documents(recreated).equals("1 document"), 10000);
        assertTrue(recreated.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof CatalogFragment);
        assertEquals("Operations > Flight deck", text(recreated, R.id.catalog_title));
        // Child 1 of the flipper is the category level. Its header and back title must show the
        // chosen category and its parent.
        assertEquals(1, ((ViewFlipper) recreated.findViewById(R.id.menu_flipper)).getDisplayedChild());
        assertEquals("Flight deck", text(recreated, R.id.menu_header_category_title));
        assertEquals("Back to Operations", text(recreated, R.id.menu_back_title));
    }

    @Test
    public void theMonthlyInformationIsShownUntilDismissedThenNotAgainWithinTheMonth() {
        final ActivityController<MainActivity> controller = host.launch();
        // The dialog is taken from the shown dialogs right after a plain launch.
        final Dialog info = infoDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.information_alert_dismiss).performClick();
        host.runUntil(() -> !info.isShowing(), 5000);
        // The activity goes to the background and returns; loop then runs what the resume posted.
        controller.pause().stop();
        controller.start().resume();
        host.loop();
        // Identity, not equality: if no new CustomInfoDialog was shown after resuming, the last
        // one shown is still the dismissed dialog.
        assertTrue(infoDialog() == info);
    }

    @Test
    public void theMonthlyInformationComesBackOnTheSameDayOfTheNextMonth() {
        final MainActivity activity = host.launch().get();
        final SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        final Calendar lastMonth = Calendar.getInstance();
        // The dates are written in dd/MM/yyyy to the activity's private preferences. Taking 15
        // March as today, 16 February is less than a month ago and shows nothing, while 15
        // February is exactly a month ago and shows the dialog.
        lastMonth.add(Calendar.MONTH, -1);
        final Calendar dayAfterLastMonth = (Calendar) lastMonth.clone();
        dayAfterLastMonth.add(Calendar.DAY_OF_MONTH, 1);
        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        // commit writes the date synchronously, so the dialog built in shows reads the new value.
        preferences.edit().putString("lastLaunchDate", format.format(dayAfterLastMonth.getTime())).commit();
        assertFalse(shows(activity));
        preferences.edit().putString("lastLaunchDate", format.format(lastMonth.getTime())).commit();
        assertTrue(shows(activity));
    }

    /** The information dialog shown last. */
    private static Dialog infoDialog() {
        Dialog info = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomInfoDialog) {
                info = dialog;
            }
        }
        return info;
    }

    /**
     * The test relies on show() leaving a new dialog hidden for some stored dates. Reading
     * isShowing right after show() gives that choice, and dismiss keeps the dialog from staying
     * open for the next call.
     */
    private static boolean shows(final MainActivity activity) {
        final CustomInfoDialog dialog = new CustomInfoDialog(activity);
        dialog.show();
        final boolean showing = dialog.isShowing();
        dialog.dismiss();
        return showing;
    }

    /**
     * One second of host time after each back lets the pop and its transitions finish.
     */
    private void back(final MainActivity activity) {
        activity.onBackPressed();
        host.runFor(1000);
    }
}
