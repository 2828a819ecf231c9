/*
 * Starts the given intent from the given activity; the private constructor keeps this class
 * static-only.
 */
package com.mivorio.dev623845.app681135;

import android.app.Activity;
import android.content.Intent;

final class ActivityLauncher {
    private ActivityLauncher() {
    }

    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
