/*
 * Hosts the main screen: a content frame whose fragment is swapped from a navigation drawer, and a
 * drawer whose ViewFlipper shows either the main menu (child 0) or a category browser (child 1).
 * For most drawer choices only currentFragment is set, and the frame is replaced when the drawer
 * finishes closing; catalog fragments are committed at once instead. catalogTrace holds the path
 * of categories drilled into and drives the category list, the headers, the back row and the
 * catalog filter. Search and tag-list screens are added on the fragment back stack, and a stack of
 * toolbar titles is popped alongside them. Alerts and categories load on a background executor and
 * are refreshed after a successful sync broadcast.
 */
package com.briviza.airbuswin.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.adapters.CategoryAdapter;
import com.briviza.airbuswin.fetchers.AlertFetcher;
import com.briviza.airbuswin.fetchers.CategoryFetcher;
import com.briviza.airbuswin.fragments.AboutFragment;
import com.briviza.airbuswin.fragments.AlertsFragment;
import com.briviza.airbuswin.fragments.CarrouselFragment;
import com.briviza.airbuswin.fragments.CatalogFragment;
import com.briviza.airbuswin.fragments.CookiesPolicyFragment;
import com.briviza.airbuswin.fragments.DisclaimerFragment;
import com.briviza.airbuswin.fragments.DocumentFragment;
import com.briviza.airbuswin.fragments.ExtrasFragment;
import com.briviza.airbuswin.fragments.LocalDocumentsFragment;
import com.briviza.airbuswin.fragments.SearchFragment;
import com.briviza.airbuswin.fragments.SuggestionFragment;
import com.briviza.airbuswin.fragments.TagListFragment;
import com.briviza.airbuswin.helpers.BadgeDrawerArrowDrawable;
import com.briviza.airbuswin.helpers.CustomInfoDialog;
import com.briviza.airbuswin.helpers.utility.ByteHelper;
import com.briviza.airbuswin.helpers.utility.LogsAnalytics;
import com.briviza.airbuswin.models.Alert;
import com.briviza.airbuswin.models.Category;
import com.briviza.airbuswin.models.SearchParam;
import com.briviza.airbuswin.models.Tag;
import com.briviza.airbuswin.sync.SyncServiceManager;
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.OTCallback;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class MainActivity extends AppCompatActivity implements SearchParam.SearchListener, DocumentFragment.DocumentListener, TagListFragment.OnSearchTagsChangeListener {

    /**
     * Domain and language passed to the consent SDK when manageOneTrust starts it.
     */
    private static final String domainURL = "cdn.cookielaw.org";
    private static final String languageCode = "en";

    /**
     * Tag under which the search overlay is added, and later looked up to tell whether it is
     * showing.
     */
    private static final String SEARCH_TAG = "SEARCH";
    private static final String BUNDLE_FRAGMENT = "fragment";
    /**
     * Name of the shared-preferences file holding local-document stats; the keys below are read
     * from it to fill the drawer's storage summary and deleted-documents count.
     */
    public static final String LOCAL_DOCUMENTS_INFOS = "localDocumentsInfo";
    public static final String LOCAL_DOCUMENTS_NUMBER = "localDocumentsNumber";
    public static final String LOCAL_DOCUMENTS_TOTAL_SIZE = "localDocumentsTotalSize";
    public static final String LOCAL_DOCUMENTS_DELETED = "localDocumentsDeleted";
    public static final String DATA_UPDATED = "dataUpdated";
    public static final String DATA_UPDATED_DATE = "dataUpdatedDate";

    /**
     * Drawer entries that get a click listener in setupMainMenuListeners; an id with no case in
     * onNavigationItemSelected, such as the main burger, only closes the drawer.
     */
    private static final List<Integer> menuItemIds = Collections.unmodifiableList(Arrays.asList(R.id.menu_home, R.id.menu_burger_main, R.id.menu_catalog,
            R.id.menu_alert, R.id.menu_extra, R.id.menu_suggestion, R.id.menu_preference_center, R.id.menu_cookie_policy,
            R.id.menu_local_documents, R.id.menu_disclaimer, R.id.menu_about));

    private TextView toolbarTitle;
    /**
     * Title string resources kept in step with the back stack: pushed when a screen is stacked,
     * popped on back, and popTitle never removes the last entry.
     */
    private final Stack<Integer> titles = new Stack<>();

    private ViewFlipper flipper;
    private TextView backTextView;
    private TextView categoryHeaderTextView;
    private TextView categoryHeaderDocumentsTextView;
    private ActionBarDrawerToggle toggle;
    private CategoryAdapter categoryAdapter;
    /**
     * Path of categories drilled into in the drawer, root first; the last element is the category
     * being shown, and an empty list means the unfiltered catalog.
     */
    private List<Category> catalogTrace;
    /**
     * Items shown by the category adapter, refilled by refreshCategoryNavigation.
     */
    private List<Category> categoriesToDisplay;
    /**
     * Flat list of all categories from the last fetch; parent and child lookups are made against
     * it.
     */
    private List<Category> categories;
    private List<Alert> alerts;
    private TextView alertDotNumberTextView;
    private LinearLayout alertDotLayout;
    private BadgeDrawerArrowDrawable badgeDrawable;
    /**
     * Set after a successful sync so categories are fetched again the next time the drawer opens,
     * not right away.
     */
    private boolean needUpdate;
    /**
     * Fragment chosen for the content frame; it can run ahead of what the frame shows, because
     * non-catalog choices are committed only in onDrawerClosed.
     */
    private Fragment currentFragment;
    private DrawerLayout drawer;
    private TextView localDocumentsInfoView;
    private LinearLayout localDocumentsDeletedView;

    private BroadcastReceiver broadcastReceiver;
    private CustomInfoDialog infoDialog;
    /**
     * Whether onCreateOptionsMenu inflates the search action; cleared while the tag list is shown.
     */
    private boolean showSearchIcon = true;
    /**
     * Last search applied, handed to a new search fragment so it opens prefilled; reset whenever a
     * drawer destination is opened.
     */
    private SearchParam mSearchParam;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Starts the consent SDK with the banner type on each creation, including recreation after
        // a configuration change.
        manageOneTrust(LogsAnalytics.BANNER);

        // A fresh start puts the carousel home screen in the frame; on recreation the fragment
        // manager has already restored the frame, so only the reference saved in
        // onSaveInstanceState is looked up.
        if (savedInstanceState == null) {
            currentFragment = CarrouselFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
        } else {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, BUNDLE_FRAGMENT);
        }

        // Binds the views and creates the alert and category lists that the receiver and later
        // callbacks use.
        setupNavigation();

        // Registered in onStart and unregistered in onStop, so sync results are handled only in
        // between; a true service response refreshes the alert badge and the deleted-documents
        // count and marks categories stale.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                if (intent.getBooleanExtra(SyncServiceManager.SERVICE_RESPONSE, false)) {
                    getAlerts();
                    updateLocalDocumentsDeleted();
                    needUpdate = true;
                }
            }
        };

        checkDeepLink();
    }

    /**
     * Creates a new SDK instance on every call and starts it; which UI is shown depends on type
     * once the start succeeds, and a failure is only logged.
     */
    private void manageOneTrust(String type) {
        OTPublishersHeadlessSDK otPublishersHeadlessSDK = new OTPublishersHeadlessSDK(this);

        otPublishersHeadlessSDK.startSDK(domainURL, "YOUR_ONETRUST_APP_ID", languageCode, OTSdkParams.SdkParamsBuilder.newInstance().build(), new OTCallback() {

            @Override
            public void onSuccess(OTResponse otSuccessResponse) {
                // Success
                otSuccessResponse.getResponseData();
                // Any type other than BANNER opens the preference center.
                if (type.equals(LogsAnalytics.BANNER))
                otPublishersHeadlessSDK.setupUI(MainActivity.this, 0);
                else otPublishersHeadlessSDK.showPreferenceCenterUI(MainActivity.this);
            }

            @Override
            public void onFailure(OTResponse otErrorResponse) {
                // Failure
                otErrorResponse.getResponseCode();
                otErrorResponse.getResponseMessage();
                Log.i("ONETRUST", otErrorResponse.toString());
            }
        });

    }

    /**
     * Routes by substring of the whole URI: a link containing "mp4" opens the video viewer even if
     * it also contains "pdf", other links containing "pdf" open the PDF viewer, and the rest are
     * ignored. For example a link ending in "guide.pdf" starts PdfActivity with that link flagged
     * as not local.
     */
    private void checkDeepLink() {
        if (getIntent() != null) {
            if (getIntent().getData() != null) {
                Uri uri = getIntent().getData();
                if (uri.toString().contains("mp4") || uri.toString().contains("pdf")) {
                    Intent intent;

                    if (uri.toString().contains("mp4"))
                        intent = new Intent(MainActivity.this, VideoActivity.class);
                    else intent = new Intent(MainActivity.this, PdfActivity.class);

                    intent.putExtra(DocumentFragment.MEDIA_LINK, uri.toString());
                    intent.putExtra(DocumentFragment.MEDIA_IS_LOCAL, false);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Shows how many local documents were deleted, from the stored string set; a missing or empty
     * set hides the view with INVISIBLE so the layout keeps its space.
     */
    private void updateLocalDocumentsDeleted() {
        Set<String> localDocumentsDeleted = getSharedPreferences(LOCAL_DOCUMENTS_INFOS, MODE_PRIVATE).getStringSet(LOCAL_DOCUMENTS_DELETED, null);
        if (localDocumentsDeleted == null || localDocumentsDeleted.isEmpty()) {
            localDocumentsDeletedView.setVisibility(View.INVISIBLE);
        } else {
            localDocumentsDeletedView.setVisibility(View.VISIBLE);

            TextView numberTextView = findViewById(R.id.local_storage_number_deleted);
            numberTextView.setText(String.valueOf(localDocumentsDeleted.size()));
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // The casts hold because both fields are only ever assigned ArrayList instances, created
        // in setupNavigation or read back from a bundle.
        outState.putParcelableArrayList("catalogTrace", (ArrayList<Category>) catalogTrace);
        outState.putParcelableArrayList("categories", (ArrayList<Category>) categories);
        // Child 1 of the flipper is the category browser.
        outState.putBoolean("catalogOpen", flipper.getDisplayedChild() == 1);
        // Re-read from the frame because the field may hold a drawer choice not yet committed.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        getSupportFragmentManager().putFragment(outState, BUNDLE_FRAGMENT, currentFragment);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        catalogTrace = savedInstanceState.getParcelableArrayList("catalogTrace");
        categories = savedInstanceState.getParcelableArrayList("categories");

        if (savedInstanceState.getBoolean("catalogOpen")) {
            // If we're on closing catalog
            if (!catalogTrace.isEmpty() && !catalogTrace.get(catalogTrace.size() - 1).hasChildren()) {
                Category category = catalogTrace.get(catalogTrace.size() - 1);
                openCatalog();
                catalogTrace.add(category);
                refreshCategoryNavigation(category);
            } else {
                openCatalog();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(SyncServiceManager.SERVICE_RESULT));

        // A new non-cancelable info dialog is shown on every start and dismissed again in onStop.
        infoDialog = new CustomInfoDialog(this);
        infoDialog.setCancelable(false);
        infoDialog.setCanceledOnTouchOutside(false);
        infoDialog.show();
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (infoDialog != null && infoDialog.isShowing())
            infoDialog.dismiss();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back order: close an open drawer first; then pop a stacked screen such as search or the
        // tag list together with its title, restoring the search action; otherwise return any
        // non-home screen to the carousel with the catalog reset, and only from the carousel let
        // the default handling leave.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (!showSearchIcon) {
                showSearchIcon = true;
                invalidateOptionsMenu();
            }

            popTitle();
            super.onBackPressed();
        } else {
            // Checked against the frame, not the field, since the field may hold an uncommitted
            // drawer choice.
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
            if (currentFragment == null || currentFragment instanceof CarrouselFragment) {
                super.onBackPressed();
            } else {
                closeCatalog();
                catalogTrace.clear();

                currentFragment = CarrouselFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
            }
        }
    }

    /**
     * Binds toolbar and drawer views, installs the drawer toggle with the badge arrow, wires the
     * menu entries, and starts the first alert and category loads into lists created here before
     * the fetch callbacks fill them.
     */
    private void setupNavigation() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = findViewById(R.id.toolbar_title);
        flipper = findViewById(R.id.menu_flipper);
        drawer = findViewById(R.id.drawer_layout);
        alertDotLayout = findViewById(R.id.menu_alert_indicator);
        alertDotNumberTextView = findViewById(R.id.menu_alert_indicator_number);
        localDocumentsInfoView = findViewById(R.id.menu_local_documents_infos_text);
        setupLocalDocumentsInfoText();

        localDocumentsDeletedView = findViewById(R.id.local_storage_deleted);

        // The toggle's callbacks do the drawer bookkeeping: opening refreshes storage info, the
        // deleted count, stale categories and the category panel, and closing commits the deferred
        // fragment choice.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(final View drawerView) {
                super.onDrawerOpened(drawerView);
                drawer.requestFocus();
                setupLocalDocumentsInfoText();
                updateLocalDocumentsDeleted();
                // Resyncs the pending choice with the frame, so a drawer opened and closed without
                // a choice replaces nothing.
                currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
                if (needUpdate) {
                    getCategories();
                    needUpdate = false;
                }
                // If the drawer was left on the category browser, its list is rebuilt from the
                // trace and the catalog follows.
                if (flipper.getDisplayedChild() == 1) {
                    openDrawerOnCategories(true);
                }
            }

            @Override
            public void onDrawerClosed(final View drawerView) {
                super.onDrawerClosed(drawerView);
                // Hack for security NullPointer exception
                if (currentFragment != null) {
                    // Commits a drawer choice only once the drawer has closed; catalog fragments
                    // are skipped because openFragment has already committed them.
                    if (!currentFragment.equals(getSupportFragmentManager().findFragmentById(R.id.frame))
                            && !(currentFragment instanceof CatalogFragment)) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                    }
                }
            }
        };

        // The badge arrow replaces the toggle's default icon so an alert count can show on the
        // hamburger.
        badgeDrawable = new BadgeDrawerArrowDrawable(getSupportActionBar().getThemedContext());
        toggle.setDrawerArrowDrawable(badgeDrawable);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        setupMainMenuListeners();

        // This list object is kept and refilled in place by getAlerts.
        alerts = new ArrayList<>();
        getAlerts();

        catalogTrace = new ArrayList<>();
        categories = new ArrayList<>();
        // Preload categories
        getCategories();
    }

    /**
     * Builds text such as "1 document, X used" or "3 documents, X used", with X from ByteHelper;
     * missing values default to 0 documents and 0 bytes.
     */
    private void setupLocalDocumentsInfoText() {
        SharedPreferences sp = getSharedPreferences(LOCAL_DOCUMENTS_INFOS, MODE_PRIVATE);
        final int number = sp.getInt(LOCAL_DOCUMENTS_NUMBER, 0);
        final StringBuilder infosBuilder = new StringBuilder();
        infosBuilder.append(number);

        if (number == 1) {
            infosBuilder.append(" document, ");
        } else {
            infosBuilder.append(" documents, ");
        }
        infosBuilder.append(ByteHelper.fromBytes(sp.getLong(LOCAL_DOCUMENTS_TOTAL_SIZE, 0))).append(" used");
        localDocumentsInfoView.setText(infosBuilder.toString());
    }

    /**
     * Loads alerts on the thread pool executor; the listener then refills the alerts list in place
     * and sets the toolbar badge, the drawer item count and the item's visibility from its size.
     */
    private void getAlerts() {
        new AlertFetcher(new AlertFetcher.AlertListener() {
            @Override
            public Context getContext() {
                return MainActivity.this;
            }

            @Override
            public void onAlertsLoaded(final List<Alert> alerts) {
                MainActivity.this.alerts.clear();
                MainActivity.this.alerts.addAll(alerts);

                final RelativeLayout item = findViewById(R.id.menu_alert);

                //set layout and number of menu item
                if (!MainActivity.this.alerts.isEmpty()) {
                    // With 3 alerts both the badge and the drawer item show "3"; with none the
                    // badge is disabled and the item removed with GONE.
                    final String val = String.valueOf(MainActivity.this.alerts.size());
                    badgeDrawable.setEnabled(true);
                    badgeDrawable.setText(val);
                    alertDotNumberTextView.setText(val);
                    item.setVisibility(View.VISIBLE);
                } else {
                    badgeDrawable.setEnabled(false);
                    item.setVisibility(View.GONE);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads categories on the thread pool executor and refills categories in place when they
     * arrive.
     */
    private void getCategories() {
        new CategoryFetcher(new CategoryFetcher.CategoryListener() {
            @Override
            public Context getContext() {
                return MainActivity.this;
            }

            @Override
            public void onCategoriesLoaded(final List<Category> categories) {
                MainActivity.this.categories.clear();
                for (int i = 0; i < categories.size(); i++) {
                    Category cat = categories.get(i);
                    // The child flag is set from the whole fetched list before the category is
                    // stored, so the no-argument hasChildren checks in this class see it.
                    cat.setHasChildren(cat.hasChildren(categories));
                    MainActivity.this.categories.add(cat);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Rebuilds the category panel from the trace: an empty trace shows top categories with no back
     * row, and a trace ending in a category with children shows those children. A trace ending in
     * a leaf drops the leaf through openCategory, so the panel shows the leaf's level; fromDrawer
     * also reloads the catalog for it.
     */
    private void openDrawerOnCategories(final boolean fromDrawer) {
        final LinearLayout container = findViewById(R.id.menu_back);

        // Add back button depending on trace lenght
        if (!catalogTrace.isEmpty()) {
            container.setVisibility(View.VISIBLE);
            if (!catalogTrace.get(catalogTrace.size() - 1).hasChildren()) {
                openCategory(fromDrawer, catalogTrace.size() - 1);
            } else {
                refreshCategoryNavigation(catalogTrace.get(catalogTrace.size() - 1));
            }
        } else {
            container.setVisibility(View.GONE);
            refreshCategoryNavigation(null);
        }
    }

    /**
     * Removes the trace entry at index, which callers pass as the last one, then shows the
     * children of the new last entry, or the top level when the trace is now empty. Example: trace
     * [A, B] with index 1 removes B and lists A's children; with fromDrawer the catalog is
     * reopened filtered by A.
     */
    private void openCategory(final boolean fromDrawer, final int index) {
        catalogTrace.remove(index);
        if (!catalogTrace.isEmpty()) {
            refreshCategoryNavigation(catalogTrace.get(index - 1));
            if (fromDrawer) {
                handleCategoriesNavigation(catalogTrace.get(index - 1));
            }
        } else {
            refreshCategoryNavigation(null);
            if (fromDrawer) {
                handleCategoriesNavigation(null);
            }
        }
    }

    private void setupMainMenuListeners() {
        for (int id : menuItemIds) {
            findViewById(id).setOnClickListener(v -> onNavigationItemSelected(id));
        }
    }

    /**
     * Maps a drawer entry to a new fragment and logs the choice; the preference center maps to
     * null, which openFragment treats as a request to show the consent UI instead of a screen.
     */
    private void onNavigationItemSelected(final int itemId) {
        Fragment fragment;
        switch (itemId) {
            case R.id.menu_alert:
                LogsAnalytics.log(LogsAnalytics.MENU_ALERTS);
                fragment = AlertsFragment.newInstance(alerts);
                break;
            case R.id.menu_extra:
                LogsAnalytics.log(LogsAnalytics.MENU_EXTRAS);
                fragment = ExtrasFragment.newInstance();
                break;
            case R.id.menu_suggestion:
                LogsAnalytics.log(LogsAnalytics.MENU_SUGGESTION);
                fragment = SuggestionFragment.newInstance();
                break;
            case R.id.menu_catalog:
                LogsAnalytics.log(LogsAnalytics.MENU_CATALOG);
                fragment = CatalogFragment.newInstance();
                break;
            case R.id.menu_preference_center:
                LogsAnalytics.log(LogsAnalytics.MENU_PREFERENCE_CENTER);
                fragment = null;
                break;
            case R.id.menu_cookie_policy:
                LogsAnalytics.log(LogsAnalytics.MENU_COOKIE_POLICY);
                fragment = CookiesPolicyFragment.newInstance();
                break;
            case R.id.menu_local_documents:
                LogsAnalytics.log(LogsAnalytics.MENU_LOCAL_DOCUMENTS);
                fragment = LocalDocumentsFragment.newInstance();
                break;
            case R.id.menu_disclaimer:
                LogsAnalytics.log(LogsAnalytics.MENU_DISCLAIMER);
                fragment = DisclaimerFragment.newInstance();
                break;
            case R.id.menu_about:
                LogsAnalytics.log(LogsAnalytics.MENU_ABOUT);
                fragment = AboutFragment.newInstance();
                break;
            case R.id.menu_home:
                fragment = CarrouselFragment.newInstance();
                break;
            default:
                drawer.closeDrawer(GravityCompat.START);
                return;
        }
        openFragment(fragment);
    }

    /**
     * Handles a drawer choice. Any open tag list and search screen are popped and the saved search
     * dropped, and picking the screen already shown just closes the drawer. Other screens only set
     * currentFragment and wait for onDrawerClosed, while a catalog is committed at once and,
     * unless the trace ends in a leaf, keeps the drawer open on the category browser.
     */
    private void openFragment(final Fragment fragment) {
        if (fragment == null){
            manageOneTrust(LogsAnalytics.PREFERENCE);
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        if (currentFragment instanceof TagListFragment) {
            hideTagList();
        }
        hideSearch();
        mSearchParam = null;

        final boolean isFragmentCatalog = fragment instanceof CatalogFragment;

        // Open catché state on click same fragment case
        if (!isFragmentCatalog && currentFragment.getClass() ==  fragment.getClass()) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        // Handle fragment effect
        if (!currentFragment.getClass().equals(fragment.getClass()) || isFragmentCatalog) {
            currentFragment = fragment;

            if (isFragmentCatalog) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
            }
        }

        if (isFragmentCatalog) {
            // A trace ending in a leaf, as after tapping a leaf in the list, closes the drawer
            // instead of showing the category browser.
            if (catalogTrace.isEmpty() || catalogTrace.get(catalogTrace.size() - 1).hasChildren()) {
                openCatalog();
                return;
            }
        }

        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Switches the drawer to the category browser and wires its controls. The list is filled by
     * openDrawerOnCategories before the adapter exists, and a tapped item is appended to the
     * trace, updates the list and opens the catalog filtered by it.
     */
    private void openCatalog() {
        flipper.setDisplayedChild(1);
        // Init listener for home catalog state
        findViewById(R.id.menu_home_catalog).setOnClickListener(view -> {
            LogsAnalytics.log(LogsAnalytics.MENU_HOME);
            closeCatalog();
            catalogTrace.clear();

            // Only the pending choice is set here; onDrawerClosed replaces the frame with the
            // carousel.
            currentFragment = CarrouselFragment.newInstance();
            drawer.closeDrawer(GravityCompat.START);
        });
        findViewById(R.id.menu_back).setOnClickListener(v -> handleMenuBackButton());
        findViewById(R.id.menu_burger_catalog).setOnClickListener(v -> drawer.closeDrawer(GravityCompat.START));
        findViewById(R.id.menu_header_category).setOnClickListener(v -> drawer.closeDrawer(GravityCompat.START));

        backTextView = findViewById(R.id.menu_back_title);
        categoryHeaderTextView = findViewById(R.id.menu_header_category_title);
        categoryHeaderDocumentsTextView = findViewById(R.id.menu_header_category_documents_number);
        categoriesToDisplay = new ArrayList<>();
        // Init trace listener
        openDrawerOnCategories(false);
        categoryAdapter = new CategoryAdapter(this, categoriesToDisplay);
        final ListView list = findViewById(R.id.menu_category_list);
        list.setAdapter(categoryAdapter);
        // Init item from category list
        list.setOnItemClickListener((parent, view, position, id) -> {
            Category category = categoryAdapter.getItem(position);
            catalogTrace.add(category);
            refreshCategoryNavigation(category);
            handleCategoriesNavigation(category);
        });
    }

    /**
     * Drops the last trace entry and shows the level above. Example: trace [A, B] gives lastIndex
     * 1, removes B, then lists A's children and filters the catalog by A; trace [A] empties the
     * trace, hides the back row and opens the unfiltered catalog.
     */
    private void handleMenuBackButton() {
        int lastIndex = catalogTrace.size() - 1;
        catalogTrace.remove(lastIndex);
        if (catalogTrace.isEmpty()) {
            findViewById(R.id.menu_back).setVisibility(View.GONE);
            refreshCategoryNavigation(null);
            handleCategoriesNavigation(null);
        } else {
            refreshCategoryNavigation(catalogTrace.get(lastIndex - 1));
            handleCategoriesNavigation(catalogTrace.get(lastIndex - 1));
        }
    }

    /**
     * Returns the drawer to the main menu panel after emptying the category adapter, and refreshes
     * the alert dot there from the current alerts, INVISIBLE when there are none.
     */
    private void closeCatalog() {
        if (categoryAdapter != null) {
            categoryAdapter.clear();
        }
        flipper.setDisplayedChild(0);

        if (!alerts.isEmpty()) {
            alertDotLayout.setVisibility(View.VISIBLE);
            alertDotNumberTextView.setText(String.valueOf(alerts.size()));
        } else {
            alertDotLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This function take care of changing categories list and refreshing the list inside the menu
     * @param category is the parent category. If null, getting categories of level 1
     */
    public void refreshCategoryNavigation(final Category category) {
        final List<Category> newList = new ArrayList<>();
        // A leaf returns before anything changes, so the list and headers keep showing the
        // previous level.
        if (category != null) {
            if (category.hasChildren()) {
                newList.addAll(category.getCategoriesChildren(categories));
            } else {
                return;
            }
        } else {
            newList.addAll(Category.getTopCategories(categories));
        }

        // The header describes the last trace entry; with an empty trace the index is -1, which
        // updateHeaders then does not use.
        updateHeaders(catalogTrace.size() - 1);

        categoriesToDisplay.clear();
        categoriesToDisplay.addAll(newList);
        // The adapter is null until openCatalog first creates it.
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This function take care of making the ids of categories and launch the catalog with categories to display
     * @param category is teh parent category. If null, launching catalog without filter
     */
    public void handleCategoriesNavigation(final Category category) {
        // The filter holds the category's own id plus, when it has children, the ids from
        // getAllChildrenIds; for example id 5 whose child ids are 7 and 9 gives [5, 7, 9]. The
        // trace is passed along with it.
        if (category != null) {
            // Get categories ids
            List<Integer> categoriesIds = new ArrayList<>();
            categoriesIds.add(category.getId());
            if (category.hasChildren()) {
                categoriesIds.addAll(category.getAllChildrenIds(categories));
            }

            final SearchParam searchParam = new SearchParam(categoriesIds);
            openFragment(CatalogFragment.newInstance(catalogTrace, searchParam));
        } else {
            openFragment(CatalogFragment.newInstance());
        }
    }

    /**
     * rootCategories is the index of the last trace entry. Example: trace [A, B] gives 1, so the
     * back row reads "Back to " plus A's name and the header shows B's name and count; trace [A]
     * gives 0 and "Back to Catalog". A count of 1 is written "1 document", any other as "N
     * documents".
     */
    private void updateHeaders(final int rootCategories) {
        final String backTitle, headerTitle;
        int count;
        if (catalogTrace.isEmpty()) {
            backTitle = "Home";
            headerTitle = "Catalog (all)";
            // With no category chosen, the header totals documents over all categories.
            count = Category.getTotalDocumentsCount(categories);
        } else {
            backTitle = rootCategories == 0 ? "Back to Catalog" : "Back to " + catalogTrace.get(rootCategories - 1).getName();
            headerTitle = catalogTrace.get(rootCategories).getName();
            count = catalogTrace.get(rootCategories).getCount();
        }

        backTextView.setText(backTitle);
        categoryHeaderTextView.setText(headerTitle);

        final String docText = count == 1 ? "1 document" : count + " documents";
        categoryHeaderDocumentsTextView.setText(docText);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (showSearchIcon) {
            getMenuInflater().inflate(R.menu.search, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        final int id = item.getItemId();

        if (id == R.id.menu_search) {
            showSearch();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDocumentOpen() {
        toggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        pushToolbarTitle(R.string.document_title);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        toggle.setToolbarNavigationClickListener(view -> onBackPressed());
    }

    @Override
    public void onDocumentClose() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toggle.setDrawerIndicatorEnabled(true);

        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        popTitle();
    }

    /**
     * Swaps the top title instead of stacking it, so a later popTitle returns to the title below;
     * on an empty stack it just pushes.
     */
    public void replaceToolbarTitle(@StringRes final int titleResource) {
        toolbarTitle.setText(titleResource);
        if (!titles.isEmpty()) {
            titles.pop();
        }
        titles.push(titleResource);
    }

    public void pushToolbarTitle(@StringRes final int title) {
        toolbarTitle.setText(title);
        titles.add(title);
    }

    /**
     * Keeps at least one title: [T1, T2] pops to show T1, and a single entry is left unchanged.
     */
    private void popTitle() {
        if (titles.size() > 1) {
            titles.pop();
            toolbarTitle.setText(titles.peek());
        }
    }

    @Override
    public void search(final SearchParam searchParam) {
        if (getSupportFragmentManager().findFragmentByTag(SEARCH_TAG) != null) {
            hideSearch();
        }
        closeCatalog();
        catalogTrace.clear();

        if (getSupportFragmentManager().findFragmentByTag(DocumentFragment.DOCUMENT_FRAGMENT) != null) {
            getSupportFragmentManager().popBackStack();
        }

        mSearchParam = searchParam;
        final CatalogFragment fragment = CatalogFragment.newInstance(searchParam);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment, "CATALOG").commit();
    }

    /**
     * The search action toggles: it adds the search fragment on the back stack when absent and
     * pops it otherwise.
     */
    private void showSearch() {
        if (getSupportFragmentManager().findFragmentByTag(SEARCH_TAG) == null) {
            final SearchFragment fragment = SearchFragment.newInstance(mSearchParam);
            getSupportFragmentManager().beginTransaction().add(R.id.frame, fragment, SEARCH_TAG).addToBackStack(SEARCH_TAG).commit();
        } else {
            hideSearch();
        }
    }

    @Override
    public void hideSearch() {
        getSupportFragmentManager().popBackStack();
        popTitle();
    }

    @Override
    public void showTagList(final List<Integer> checkedTags) {
        showSearchIcon = false;
        invalidateOptionsMenu();
        getSupportFragmentManager().beginTransaction().add(R.id.frame, TagListFragment.newInstance(checkedTags), TagListFragment.TAG).addToBackStack(TagListFragment.TAG).commit();
    }

    @Override
    public void onTagChanged(final List<Tag> tags) {
        final SearchFragment fragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(SEARCH_TAG);
        if (fragment != null) {
            fragment.updateTags(tags);
        }

        hideTagList();
    }

    private void hideTagList() {
        showSearchIcon = true;
        invalidateOptionsMenu();
        getSupportFragmentManager().popBackStack();
        popTitle();
    }

}
