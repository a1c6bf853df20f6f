/*
 * Drives the main activity through its side-menu screens: alerts, extras, the suggestion form,
 * about, cookies policy, disclaimer and the consent dialogs. Each test launches the activity
 * through the AppHost rule and picks menu entries with the Ui helpers. It then polls with
 * host.runUntil, because lists, toasts and navigation only settle after background work has run.
 * Assertions read view text, the shadowed toast and dialogs, and the messages recorded by the
 * host's portal. The expected strings and counts therefore follow from the data that portal
 * serves.
 */
package com.briviza.airbuswin.jobs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briviza.airbuswin.AppHost;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.briviza.airbuswin.jobs.Ui.menu;
import static com.briviza.airbuswin.jobs.Ui.openDrawer;
import static com.briviza.airbuswin.jobs.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void alertsAndExtrasListTheirItemsAndAnExtraOpensItsDocument() {
        // The synced launch gives the menu content to show; the indicator's "2" matches the two
        // alerts the portal serves.
        final MainActivity activity = host.launchSynced().get();
        openDrawer(host, activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_alert_indicator).getVisibility());
        assertEquals("2", text(activity, R.id.menu_alert_indicator_number));
        menu(host, activity, R.id.menu_alert);
        assertEquals("Alerts", text(activity, R.id.toolbar_title));
        // The cast only holds while the alerts fragment's root view is the RecyclerView itself.
        final RecyclerView alerts = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        // The test waits for exactly two bound rows so that row 0 (read for its title) and row 1
        // (read for its content) both exist.
        host.runUntil(() -> alerts.getChildCount() == 2, 5000);
        assertEquals("New safety leaflet", ((TextView) alerts.getChildAt(0).findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("The portal will be updated on Sunday night.", ((TextView) alerts.getChildAt(1).findViewById(R.id.alertContent)).getText().toString());

        menu(host, activity, R.id.menu_extra);
        assertEquals("Extras", text(activity, R.id.toolbar_title));
        final RecyclerView extras = activity.findViewById(R.id.extra_list);
        host.runUntil(() -> extras.getChildCount() == 1, 5000);
        assertEquals("Welcome to the catalog", ((TextView) extras.getChildAt(0).findViewById(R.id.extra_content)).getText().toString());
        // Queued work runs for 400 ms before the row is clicked.
        host.runFor(400);
        extras.getChildAt(0).performClick();
        // The name and the size must match together before the 10 s limit runs out, so a
        // half-filled document screen does not pass.
        host.runUntil(() -> text(activity, R.id.document_name).equals("Welcome to the catalog")
                && text(activity, R.id.document_size).equals("2 KB required"), 10000);
    }

    @Test
    public void aSuggestionIsSentOnlyWithSubjectAndMessageThenTheCarouselShows() {
        final MainActivity activity = host.launchSynced().get();
        menu(host, activity, R.id.menu_suggestion);
        final EditText subject = activity.findViewById(R.id.suggestion_subject_editText);
        final EditText message = activity.findViewById(R.id.suggestion_message_editText);
        subject.setText("Offline videos");
        // With only the subject filled, the send button stays disabled; it turns enabled once the
        // message is filled as well.
        assertFalse(activity.findViewById(R.id.suggestion_send_button).isEnabled());
        message.setText("Please add more videos.");
        assertTrue(activity.findViewById(R.id.suggestion_send_button).isEnabled());
        // A second tap before the answer sends nothing more.
        activity.findViewById(R.id.suggestion_send_button).performClick();
        // Each click happens before any looper work runs, so both land before the portal can
        // answer.
        activity.findViewById(R.id.suggestion_send_button).performClick();
        // Only the latest toast counts, so an earlier toast with other text does not satisfy the
        // wait.
        host.runUntil(() -> "Thank you, your suggestion has been sent.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The portal keeps each received suggestion as a map with the keys subject and message.
        assertEquals(Map.of("subject", "Offline videos", "message", "Please add more videos."), AppHost.portal().messages().get(0));
        // The carousel appearing shows that the app left the suggestion screen after success.
        host.runUntil(() -> activity.findViewById(R.id.carrousel_view) != null, 5000);
        // The size check comes after the carousel wait, so a second request from the double tap
        // would already be recorded by then.
        assertEquals(1, AppHost.portal().messages().size());
    }

    @Test
    public void aSuggestionThePortalRefusesShowsTheErrorAndCanBeSentAgain() {
        final MainActivity activity = host.launchSynced().get();
        menu(host, activity, R.id.menu_suggestion);
        ((EditText) activity.findViewById(R.id.suggestion_subject_editText)).setText(" ");
        ((EditText) activity.findViewById(R.id.suggestion_message_editText)).setText("Blank subject");
        activity.findViewById(R.id.suggestion_send_button).performClick();
        host.runUntil(() -> "Your suggestion could not be sent. Please try again later.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After the refusal the button is enabled again, and the portal has stored nothing.
        assertTrue(activity.findViewById(R.id.suggestion_send_button).isEnabled());
        assertTrue(AppHost.portal().messages().isEmpty());
    }

    @Test
    public void aSuggestionStillOnItsWayWhenTheUserLeavesIsSentQuietly() {
        final MainActivity activity = host.launchSynced().get();
        menu(host, activity, R.id.menu_suggestion);
        ((EditText) activity.findViewById(R.id.suggestion_subject_editText)).setText("Offline videos");
        ((EditText) activity.findViewById(R.id.suggestion_message_editText)).setText("Please add more videos.");
        activity.findViewById(R.id.suggestion_send_button).performClick();
        // Back is pressed before the looper runs, so the request is still under way when the
        // screen is left.
        activity.onBackPressed();
        // The message still reaches the portal even though its screen is gone.
        host.runUntil(() -> AppHost.portal().messages().size() == 1, 10000);
        // Three more seconds let any late callback run; the activity must still show the carousel
        // afterwards.
        host.runFor(3000);
        assertTrue(activity.findViewById(R.id.carrousel_view) != null);
    }

    @Test
    public void aboutCookiesPolicyAndDisclaimerShowTheirContent() {
        final MainActivity activity = host.launchSynced().get();
        menu(host, activity, R.id.menu_about);
        // The expected text is built from the same stored value, with an empty default, so the
        // test does not depend on when the sync ran.
        final String date = activity.getSharedPreferences("dataUpdated", 0).getString("dataUpdatedDate", "");
        assertEquals("Data last updated on " + date, text(activity, R.id.dataUpdatedTextView));

        menu(host, activity, R.id.menu_cookie_policy);
        assertEquals("Cookies policy", text(activity, R.id.toolbar_title));
        // Only the prefix is checked, that is the title, then a blank line, then the PDF
        // description.
        assertTrue(text(activity, R.id.pdfViewer).startsWith("Cookies policy\n\nPDF document, 1 page"));

        menu(host, activity, R.id.menu_disclaimer);
        assertEquals("Disclaimer", text(activity, R.id.toolbar_title));
        // The shadow WebView records the last URL it loaded; the disclaimer comes from the app's
        // assets.
        assertEquals("file:///android_asset/disclaimer.html", shadowOf((android.webkit.WebView) activity.findViewById(R.id.disclaimerWebView)).getLastLoadedUrl());
    }

    @Test
    public void theConsentBannerShowsAtStartAndThePreferenceCentreFromTheMenu() {
        // A plain launch without sync, where the consent banner is the latest alert dialog.
        final MainActivity activity = host.launch().get();
        final AlertDialog banner = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cookie consent", shadowOf(banner).getTitle().toString());
        banner.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The banner is polled until it closes, because the click's effect is not immediate.
        host.runUntil(() -> !banner.isShowing(), 5000);
        menu(host, activity, R.id.menu_preference_center);
        // The test waits until a different dialog from the banner has become the latest, so the
        // title below belongs to the preference centre.
        host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != banner, 5000);
        assertEquals("Privacy preference centre", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
