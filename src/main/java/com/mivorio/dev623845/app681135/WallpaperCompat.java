/*
 * Checks wallpaper support through the application's WallpaperManager and PackageManager, and
 * opens the system's set-wallpaper chooser. Every method goes through
 * MivorioApplication.getInstance, so it needs Application.onCreate to have run.
 */
package com.mivorio.dev623845.app681135;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

/**
 * What the device offers for setting a wallpaper.
 */
final class WallpaperCompat {
    private WallpaperCompat() {
    }

    static boolean isWallpaperRestricted() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // Below Android N (API 24) nothing counts as restricted; from N on, either an unsupported
        // wallpaper or a disallowed set makes it restricted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (!wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed());
    }

    // An app takes images by ATTACH_DATA ("set as").
    static boolean prefersChooser() {
        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        attachIntent.setType("image/*");
        // True when any activity accepts ATTACH_DATA for images.
        return isHandled(attachIntent);
    }

    static boolean hasCustomWallpaperHandler() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void openCustomWallpaperHandler(Activity activity) {
        // hasCustomWallpaperHandler tells whether this chooser has any target.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean isHandled(Intent intent) {
        // Flags 0 matches every resolving activity, not only those in the default category.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
