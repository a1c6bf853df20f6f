package com.briviza.airbuswin;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Watches the events the app logs to Firebase Analytics (robolectric.properties), then hands each
 * one on to the real library: Google's analytics servers cannot be had here to see them.
 */
@Implements(FirebaseAnalytics.class)
public class AnalyticsRecorder {

    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    @RealObject
    private FirebaseAnalytics analytics;

    @Implementation
    protected void logEvent(final String name, final Bundle params) {
        EVENTS.add(params.isEmpty() ? name : name + " " + params.keySet().iterator().next() + "=" + params.get(params.keySet().iterator().next()));
        reflector(Analytics.class, analytics).logEvent(name, params);
    }

    @ForType(FirebaseAnalytics.class)
    interface Analytics {
        @Direct
        void logEvent(String name, Bundle params);
    }
}
