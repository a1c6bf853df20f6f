package com.briviza.airbuswin.helpers.utility;

import android.os.Bundle;

import com.briviza.airbuswin.AirbusWinApplication;

/**
 * Class used for logging events in the Firebase analytics
 */
public final class LogsAnalytics {

    /**
     * These values are the event names sent to Firebase. Changing a value changes the name under
     * which that event is recorded.
     */
    public static final String BANNER               = "OneTrusBanner";
    public static final String PREFERENCE           = "OneTrusPreference";
    public static final String MEDIA_DESCRIPTION_VIEW   = "MediaDescriptionView";
    public static final String MEDIA_VIEW               = "MediaView";
    public static final String MEDIA_NAME               = "MediaName";
    public static final String MEDIA_DOWNLOAD           = "MediaDownload";
    public static final String SEARCH_CARROUSEL             = "SearchCarrousel";
    public static final String SEARCH_MANUAL                = "SearchManual";
    public static final String SHOW_CATALOG_ALL             = "ShowCatalogAll";
    public static final String SHARE             = "Share";
    public static final String LOCAL_DOCUMENT_DELETE        = "LocalDocumentDelete";
    public static final String NUMBER_OF_DELETED_DOCUMENTS     = "NumberOfDeletedDocuments";
    public static final String MENU_HOME                = "MenuHome";
    public static final String MENU_PREFERENCE_CENTER   = "MenuPreferenceCenter";
    public static final String MENU_COOKIE_POLICY       = "MenuCookiePolicy";
    public static final String MENU_DISCLAIMER          = "MenuDisclaimer";
    public static final String MENU_CATALOG             = "MenuCatalog";
    public static final String MENU_ALERTS              = "MenuAlerts";
    public static final String MENU_LOCAL_DOCUMENTS     = "MenuLocalDocuments";
    public static final String MENU_EXTRAS              = "MenuExtras";
    public static final String MENU_SUGGESTION          = "MenuSuggestion";
    public static final String MENU_ABOUT               = "MenuAbout";

    /**
     * Throwing here stops instantiation, even through reflection.
     */
    private LogsAnalytics() {

        throw new IllegalAccessError("Utility class");
    }

    /**
     * Logs an event in the Firebase analytics
     *
     * @param event Event to log
     */
    public static void log(final String event) {

        // An empty bundle sends the event with no parameters.
        final Bundle bundle = new Bundle();
        // The application instance and its mFirebaseAnalytics must be set up before any of these
        // calls, or this dereference fails.
        AirbusWinApplication.getInstance().mFirebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Logs an event in the Firebase analytics with extra value
     *
     * @param event     Event to log
     * @param extraKey  Key of the extra
     * @param extra     Extra value
     */
    public static void log(final String event, final String extraKey, final String extra) {

        final Bundle bundle = new Bundle();
        // The extra is recorded as a string parameter under extraKey.
        bundle.putString(extraKey, extra);
        AirbusWinApplication.getInstance().mFirebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Logs an event in the Firebase analytics with extra value
     *
     * @param event     Event to log
     * @param extraKey  Key of the extra
     * @param extra     Extra value
     */
    public static void log(final String event, final String extraKey, final int extra) {

        final Bundle bundle = new Bundle();
        // The int overload keeps the extra numeric instead of converting it to text.
        bundle.putInt(extraKey, extra);
        AirbusWinApplication.getInstance().mFirebaseAnalytics.logEvent(event, bundle);
    }
}
