package com.onetrust.otpublishers.headless.Public;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

/**
 * Stand-in for the OneTrust consent SDK, a commercial service that is not served here. startSDK
 * makes no network call and answers on the main thread; setupUI shows a plain consent banner and
 * showPreferenceCenterUI a plain preference centre, each a dialog that says what it is and closes.
 */
public class OTPublishersHeadlessSDK {

    public OTPublishersHeadlessSDK(final Context context) {
    }

    public void startSDK(final String domainURL, final String appId, final String languageCode, final OTSdkParams params, final OTCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new OTResponse("success", 200, "SDK started without network (stand-in)", "{}")));
    }

    public void setupUI(final Activity activity, final int uiType) {
        show(activity, "Cookie consent", "Consent banner of the consent service stand-in: no consent data is collected or sent.");
    }

    public void showPreferenceCenterUI(final Activity activity) {
        show(activity, "Privacy preference centre", "Preference centre of the consent service stand-in: there are no preferences to set.");
    }

    private void show(final Activity activity, final String title, final String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
