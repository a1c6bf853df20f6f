package com.briviza.airbuswin;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.briviza.airbuswin.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): the portal stand-in, MainActivity as the launcher starts it and the
 * first sync; then the app is opened again, as a user would, and its home screen is drawn to
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class Start {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void start() throws Exception {
        final MainActivity activity = host.reopen(host.launchSynced()).get();
        final ViewPager pager = activity.findViewById(R.id.carrousel_view);
        final TextView title = activity.findViewById(R.id.carrousel_title);
        host.runUntil(() -> pager.getAdapter().getCount() > 0 && title.getText().length() > 0, 30000);
        host.runFor(1500);
        final File png = AppHost.draw(activity, new File("target/home.png"));
        final TextView alerts = activity.findViewById(R.id.menu_alert_indicator_number);
        System.out.println("Home screen drawn to " + png.getAbsolutePath() + ": carousel of " + (pager.getAdapter().getCount() - 2)
                + " slides, showing \"" + title.getText() + "\"; " + alerts.getText() + " alerts on the drawer badge; data updated "
                + activity.getSharedPreferences("dataUpdated", 0).getString("dataUpdatedDate", "").trim());
    }
}
