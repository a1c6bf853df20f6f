/*
 * Gives typed, final references to the views of the menu_main layout, so callers read fields
 * instead of repeating findViewById. Both inflate overloads build the view tree from that layout
 * and pass its root to bind, and bind can also be called on a tree inflated elsewhere. bind looks
 * up 21 child views by id in a fixed order and casts the root to ScrollView. It throws a
 * NullPointerException naming the first id it cannot find. Each instance keeps the views found at
 * bind time and never looks them up again.
 */
package com.briviza.airbuswin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briviza.airbuswin.R;

/**
 * Instances come only from bind, through the private constructor, so no binding exists with a null
 * field.
 */
public final class MenuMainBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView aboutMenuIcon;

  @NonNull
  public final ImageView disclaimerMenuIcon;

  @NonNull
  public final LinearLayout localStorageDeleted;

  @NonNull
  public final RelativeLayout localStorageMenu;

  @NonNull
  public final ImageView localStorageMenuIcon;

  @NonNull
  public final TextView localStorageNumberDeleted;

  @NonNull
  public final RelativeLayout menuAbout;

  @NonNull
  public final RelativeLayout menuAlert;

  @NonNull
  public final LinearLayout menuAlertIndicator;

  @NonNull
  public final TextView menuAlertIndicatorNumber;

  @NonNull
  public final LinearLayout menuBurgerMain;

  @NonNull
  public final RelativeLayout menuCatalog;

  @NonNull
  public final LinearLayout menuCookiePolicy;

  @NonNull
  public final RelativeLayout menuDisclaimer;

  @NonNull
  public final LinearLayout menuExtra;

  @NonNull
  public final LinearLayout menuHome;

  @NonNull
  public final LinearLayout menuLocalDocuments;

  @NonNull
  public final TextView menuLocalDocumentsInfosText;

  @NonNull
  public final LinearLayout menuPreferenceCenter;

  @NonNull
  public final LinearLayout menuSuggestion;

  @NonNull
  public final TextView textView;

  /**
   * Only stores its arguments, because the null checks already ran in bind. Parameter order must
   * match the argument order in bind's return, since neighbouring parameters share types and a
   * swap would still compile.
   */
  private MenuMainBinding(@NonNull ScrollView rootView, @NonNull ImageView aboutMenuIcon,
      @NonNull ImageView disclaimerMenuIcon, @NonNull LinearLayout localStorageDeleted,
      @NonNull RelativeLayout localStorageMenu, @NonNull ImageView localStorageMenuIcon,
      @NonNull TextView localStorageNumberDeleted, @NonNull RelativeLayout menuAbout,
      @NonNull RelativeLayout menuAlert, @NonNull LinearLayout menuAlertIndicator,
      @NonNull TextView menuAlertIndicatorNumber, @NonNull LinearLayout menuBurgerMain,
      @NonNull RelativeLayout menuCatalog, @NonNull LinearLayout menuCookiePolicy,
      @NonNull RelativeLayout menuDisclaimer, @NonNull LinearLayout menuExtra,
      @NonNull LinearLayout menuHome, @NonNull LinearLayout menuLocalDocuments,
      @NonNull TextView menuLocalDocumentsInfosText, @NonNull LinearLayout menuPreferenceCenter,
      @NonNull LinearLayout menuSuggestion, @NonNull TextView textView) {
    this.rootView = rootView;
    this.aboutMenuIcon = aboutMenuIcon;
    this.disclaimerMenuIcon = disclaimerMenuIcon;
    this.localStorageDeleted = localStorageDeleted;
    this.localStorageMenu = localStorageMenu;
    this.localStorageMenuIcon = localStorageMenuIcon;
    this.localStorageNumberDeleted = localStorageNumberDeleted;
    this.menuAbout = menuAbout;
    this.menuAlert = menuAlert;
    this.menuAlertIndicator = menuAlertIndicator;
    this.menuAlertIndicatorNumber = menuAlertIndicatorNumber;
    this.menuBurgerMain = menuBurgerMain;
    this.menuCatalog = menuCatalog;
    this.menuCookiePolicy = menuCookiePolicy;
    this.menuDisclaimer = menuDisclaimer;
    this.menuExtra = menuExtra;
    this.menuHome = menuHome;
    this.menuLocalDocuments = menuLocalDocuments;
    this.menuLocalDocumentsInfosText = menuLocalDocumentsInfosText;
    this.menuPreferenceCenter = menuPreferenceCenter;
    this.menuSuggestion = menuSuggestion;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // without adding it. With attachToRoot true the inflater would return parent instead of the
    // layout's root, and bind would then look up ids in the wrong view.
    View root = inflater.inflate(R.layout.menu_main, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById checks rootView itself and then its descendants, returning the first match. If an
   * id appears twice in the tree, the first one reached is the one bound.
   */
  @NonNull
  public static MenuMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The labeled block has two exits: the return once every lookup succeeds, or a break on the
    // first null. The break skips the return and falls through to the error path, with id still
    // holding the failing lookup.
    missingId: {
      // Lookups follow the constructor's parameter order. That order only decides which id is
      // reported when several views are missing.
      id = R.id.about_menu_icon;
      // If the view under this id is of another class, the cast throws ClassCastException here
      // instead of reaching the missing-view message.
      ImageView aboutMenuIcon = (ImageView) rootView.findViewById(id);
      if (aboutMenuIcon == null) {
        break missingId;
      }

      id = R.id.disclaimer_menu_icon;
      ImageView disclaimerMenuIcon = (ImageView) rootView.findViewById(id);
      if (disclaimerMenuIcon == null) {
        break missingId;
      }

      id = R.id.local_storage_deleted;
      LinearLayout localStorageDeleted = (LinearLayout) rootView.findViewById(id);
      if (localStorageDeleted == null) {
        break missingId;
      }

      id = R.id.local_storage_menu;
      RelativeLayout localStorageMenu = (RelativeLayout) rootView.findViewById(id);
      if (localStorageMenu == null) {
        break missingId;
      }

      id = R.id.local_storage_menu_icon;
      ImageView localStorageMenuIcon = (ImageView) rootView.findViewById(id);
      if (localStorageMenuIcon == null) {
        break missingId;
      }

      id = R.id.local_storage_number_deleted;
      TextView localStorageNumberDeleted = (TextView) rootView.findViewById(id);
      if (localStorageNumberDeleted == null) {
        break missingId;
      }

      id = R.id.menu_about;
      RelativeLayout menuAbout = (RelativeLayout) rootView.findViewById(id);
      if (menuAbout == null) {
        break missingId;
      }

      id = R.id.menu_alert;
      RelativeLayout menuAlert = (RelativeLayout) rootView.findViewById(id);
      if (menuAlert == null) {
        break missingId;
      }

      id = R.id.menu_alert_indicator;
      LinearLayout menuAlertIndicator = (LinearLayout) rootView.findViewById(id);
      if (menuAlertIndicator == null) {
        break missingId;
      }

      id = R.id.menu_alert_indicator_number;
      TextView menuAlertIndicatorNumber = (TextView) rootView.findViewById(id);
      if (menuAlertIndicatorNumber == null) {
        break missingId;
      }

      id = R.id.menu_burger_main;
      LinearLayout menuBurgerMain = (LinearLayout) rootView.findViewById(id);
      if (menuBurgerMain == null) {
        break missingId;
      }

      id = R.id.menu_catalog;
      RelativeLayout menuCatalog = (RelativeLayout) rootView.findViewById(id);
      if (menuCatalog == null) {
        break missingId;
      }

      id = R.id.menu_cookie_policy;
      LinearLayout menuCookiePolicy = (LinearLayout) rootView.findViewById(id);
      if (menuCookiePolicy == null) {
        break missingId;
      }

      id = R.id.menu_disclaimer;
      RelativeLayout menuDisclaimer = (RelativeLayout) rootView.findViewById(id);
      if (menuDisclaimer == null) {
        break missingId;
      }

      id = R.id.menu_extra;
      LinearLayout menuExtra = (LinearLayout) rootView.findViewById(id);
      if (menuExtra == null) {
        break missingId;
      }

      id = R.id.menu_home;
      LinearLayout menuHome = (LinearLayout) rootView.findViewById(id);
      if (menuHome == null) {
        break missingId;
      }

      id = R.id.menu_local_documents;
      LinearLayout menuLocalDocuments = (LinearLayout) rootView.findViewById(id);
      if (menuLocalDocuments == null) {
        break missingId;
      }

      id = R.id.menu_local_documents_infos_text;
      TextView menuLocalDocumentsInfosText = (TextView) rootView.findViewById(id);
      if (menuLocalDocumentsInfosText == null) {
        break missingId;
      }

      id = R.id.menu_preference_center;
      LinearLayout menuPreferenceCenter = (LinearLayout) rootView.findViewById(id);
      if (menuPreferenceCenter == null) {
        break missingId;
      }

      id = R.id.menu_suggestion;
      LinearLayout menuSuggestion = (LinearLayout) rootView.findViewById(id);
      if (menuSuggestion == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = (TextView) rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when all 21 lookups found a view. The root cast requires a ScrollView root.
      return new MenuMainBinding((ScrollView) rootView, aboutMenuIcon, disclaimerMenuIcon,
          localStorageDeleted, localStorageMenu, localStorageMenuIcon, localStorageNumberDeleted,
          menuAbout, menuAlert, menuAlertIndicator, menuAlertIndicatorNumber, menuBurgerMain,
          menuCatalog, menuCookiePolicy, menuDisclaimer, menuExtra, menuHome, menuLocalDocuments,
          menuLocalDocumentsInfosText, menuPreferenceCenter, menuSuggestion, textView);
    }
    // Example: if about_menu_icon is found but disclaimer_menu_icon is not, id stays
    // R.id.disclaimer_menu_icon. getResourceName then gives a name of the form
    // package:id/disclaimer_menu_icon for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
