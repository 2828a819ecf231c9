/*
 * Builds a chooser that shares a plain-text recommendation of the app, with the app name as the
 * subject and the body formatted from share_app_text.
 */
package com.mivorio.dev623845.app681135;

import android.app.Activity;
import android.content.Intent;

/**
 * Builds the "tell a friend" share of the app itself.
 */
final class ShareIntentFactory {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    private ShareIntentFactory() {
    }

    static Intent createShareIntent(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // share_app_text receives the app name and the store page address ending in this package's
        // name, and DashboardTest checks that ending.
        sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, appName, STORE_PAGE + activity.getPackageName()));
        // The send intent travels inside the chooser, titled by share_using, as its EXTRA_INTENT.
        return Intent.createChooser(sendIntent, activity.getString(R.string.share_using));
    }
}
