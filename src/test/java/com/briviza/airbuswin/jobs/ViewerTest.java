/*
 * Drives the app under Robolectric as a user would. It opens catalog rows and thumbnails through
 * the Ui helpers, or launches view intents for deep links. Each new screen is then taken up as an
 * activity controller through host.startNextActivity. The checks read the player, the shared
 * preferences, the media DAO, the portal's counters, the log and the latest toast.
 */
package com.briviza.airbuswin.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.briviza.airbuswin.AppHost;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.activities.PdfActivity;
import com.briviza.airbuswin.activities.VideoActivity;
import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.models.ImageLessMedia;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.briviza.airbuswin.jobs.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * As a JUnit rule it wraps each test method, so every test starts from its own launch through
     * this host.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aVideoPlaysCountsStoresItsPositionResumesAndChoosesSubtitles() {
        final MainActivity main = host.launchSynced().get();
        Ui.openCatalog(host, main);
        Ui.openRow(host, main, "Engine run-up");
        host.runUntil(() -> main.findViewById(R.id.document_thumbnail_overlay).getVisibility() == View.VISIBLE, 10000);
        main.findViewById(R.id.document_thumbnail).performClick();

        // Under Robolectric a click only records the intent it starts; building the next
        // VideoActivity from it is left to startNextActivity.
        final ActivityController<VideoActivity> video = host.startNextActivity(VideoActivity.class);
        final PlayerView playerView = video.get().findViewById(R.id.video_view);
        host.runUntil(() -> playerView.getPlayer().getPlaybackState() == Player.STATE_READY, 20000);
        // The served video lasts 4000 ms, which the document screen later shows as "00:04".
        assertEquals(4000, playerView.getPlayer().getDuration());
        // The short video plays to its end within the wait, so exactly one start and one complete
        // request must have reached the portal for media 303, the id read back from the database
        // below.
        host.runUntil(() -> AppHost.portal().counter("video/start", 303) == 1 && AppHost.portal().counter("video/complete", 303) == 1, 10000);

        // Subtitles: the dialog lists both languages; French is kept for the next videos.
        final View subtitles = video.get().findViewById(R.id.subs_spinner);
        assertEquals(View.VISIBLE, subtitles.getVisibility());
        subtitles.performClick();
        // Both conditions are needed: the dialog fragment is added before its view exists, and
        // getView() stays null until that view is created.
        host.runUntil(() -> dialog(video.get()) != null && dialog(video.get()).getView() != null, 5000);
        final View dialogView = dialog(video.get()).getView();
        // findTrack matches by contains, so a row labelled with more than the bare language name
        // is still found.
        final CheckedTextView french = findTrack((ViewGroup) dialogView.findViewById(R.id.exo_track_selection_view), "French");
        french.performClick();
        dialogView.findViewById(R.id.track_selection_dialog_ok_button).performClick();
        // The dialog helper returning null means no DialogFragment is left, so OK has closed it.
        host.runUntil(() -> dialog(video.get()) == null, 5000);
        // The default "" makes an unset preference fail the comparison instead of throwing.
        assertEquals("fr", video.get().getSharedPreferences("LANG_PREF", Context.MODE_PRIVATE).getString("PREFERRED_LANGUAGE", ""));

        // Pausing stores the position, and the video opens again from it.
        playerView.getPlayer().seekTo(3000);
        // Lets the seek settle before the lifecycle calls, so the stored position reflects 3000
        // rather than an earlier point.
        host.runFor(300);
        // Taking the activity through pause, stop and destroy is what the position storing below
        // depends on.
        video.pause().stop().destroy();
        host.runUntil(() -> {
            final ImageLessMedia stored = AppHost.offMain(() -> AbstractAppDatabase.getInstance(main).getMediaDao().getOneById(303));
            // Uses >= because playback can move on past 3000 between the seek and the pause.
            return stored.getCurrentTime() >= 3000 && stored.getDuration() == 4000;
        }, 5000);
        main.onBackPressed();
        // Ui.text gives "" both for an empty view and for a missing one, so this holds once the
        // document screen is gone.
        host.runUntil(() -> text(main, R.id.document_name).isEmpty(), 5000);
        Ui.openRow(host, main, "Engine run-up");
        // The current-time view becomes visible only once the stored progress is shown for the
        // reopened row.
        host.runUntil(() -> main.findViewById(R.id.document_current_time_textview).getVisibility() == View.VISIBLE, 10000);
        assertEquals("00:04", text(main, R.id.document_duration_textview));
        main.findViewById(R.id.document_thumbnail).performClick();
        final ActivityController<VideoActivity> resumed = host.startNextActivity(VideoActivity.class);
        final PlayerView again = resumed.get().findViewById(R.id.video_view);
        host.runUntil(() -> again.getPlayer().getPlaybackState() == Player.STATE_READY, 20000);
        assertTrue(again.getPlayer().getCurrentPosition() < 3000);
        resumed.pause().stop().destroy();
    }

    @Test
    public void deepLinksOpenTheVideoAndPdfViewers() {
        // The view intent goes to the host's launch, and the URL's .mp4 path is expected to lead
        // to VideoActivity.
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/wp-content/uploads/videos/welcome.mp4")));
        final VideoActivity video = host.startNextActivity(VideoActivity.class).get();
        final PlayerView playerView = video.findViewById(R.id.video_view);
        host.runUntil(() -> playerView.getPlayer().getPlaybackState() == Player.STATE_READY, 20000);
        assertEquals(3000, playerView.getPlayer().getDuration());
        // Opened without a media, the video has no id to count: no counter request is made.
        host.runFor(1500);
        assertTrue(ShadowLog.getLogsForTag("URL error").isEmpty());

        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/wp-content/uploads/docs/safety-leaflet.pdf")));
        final PdfActivity pdf = host.startNextActivity(PdfActivity.class).get();
        host.runUntil(() -> ((TextView) pdf.findViewById(R.id.pdfViewer)).getText().length() > 0, 10000);
        // The PDF view is read as a TextView, and its text must begin with the document's title.
        assertTrue(((TextView) pdf.findViewById(R.id.pdfViewer)).getText().toString().startsWith("Safety leaflet"));
    }

    @Test
    public void aPdfThatCannotBeLoadedClosesTheViewerWithAMessage() {
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/wp-content/uploads/docs/removed.pdf")));
        final PdfActivity pdf = host.startNextActivity(PdfActivity.class).get();
        // Waits until the viewer finishes on its own, then checks the message it left as the
        // latest toast.
        host.runUntil(pdf::isFinishing, 10000);
        assertEquals("Sorry, this pdf cannot be viewed right now.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the first DialogFragment found, or null when there is none; this null is what the
     * wait after OK relies on.
     */
    private static DialogFragment dialog(final VideoActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Scans only the direct children of the track view and fails the test with the label when no
     * checked row contains it.
     */
    private static CheckedTextView findTrack(final ViewGroup group, final String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            final View child = group.getChildAt(i);
            if (child instanceof CheckedTextView && ((CheckedTextView) child).getText().toString().contains(label)) {
                return (CheckedTextView) child;
            }
        }
        throw new AssertionError("No track " + label);
    }
}
