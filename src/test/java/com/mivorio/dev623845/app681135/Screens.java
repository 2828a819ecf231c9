/*
 * Shared test helpers that drive screens as a user would and read what they produce. They build
 * the grid and the viewer through real taps and started intents, run the main looper's queued work
 * and pick entries from the context menu dialog. They also unwrap chooser intents and read asset
 * bytes for comparison. Helpers that build screens idle once afterwards, so layout and posted work
 * have run before the caller inspects views.
 */
package com.mivorio.dev623845.app681135;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: opens the app's screens the way a user reaches them, and reads what they produce.
 */
final class Screens {
    /**
     * Asset folder of the gallery photos; provider URIs and photo() both append file names to it,
     * so it ends with a slash.
     */
    static final String PHOTO_DIR = "Gallery107039/gallery_681135_623845_107039/";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs what is queued on the main looper right now, such as ImageCache's posted results.
        shadowOf(getMainLooper()).idle();
    }

    // Idles the main looper until done, or ten seconds, while background decodes finish.
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // After ten seconds it returns without failing, and the caller's own assertions then
        // report the state.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            // Sleeping gives the background decode thread time to post its result before the next
            // idle.
            Thread.sleep(10);
        }
    }

    static Gallery107039 grid() {
        // setup takes the activity from create through visible, and idling then lets the grid lay
        // out its cells.
        Gallery107039 grid = Robolectric.buildActivity(Gallery107039.class).setup().get();
        idle();
        return grid;
    }

    static View cell(Gallery107039 grid, int position) {
        // The child index equals the adapter position only while the grid is unscrolled, as it is
        // in these tests.
        return ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position);
    }

    // Taps the grid's cell and starts the viewer with the intent that the tap sent.
    static ActivityController<Gallery107039_Content> openViewer(int position) {
        Gallery107039 grid = grid();
        cell(grid, position).performClick();
        // The viewer is built from the intent that the tap actually started, so its extras are
        // exactly what the grid sends.
        ActivityController<Gallery107039_Content> viewer = Robolectric.buildActivity(Gallery107039_Content.class, shadowOf(grid).getNextStartedActivity()).setup();
        idle();
        return viewer;
    }

    static PhotoViewerFragment page(Gallery107039_Content viewer, int position) {
        // Reads the page fragment that the viewer's pager adapter holds for that position.
        return (PhotoViewerFragment) viewer.pagerAdapter.fragmentRefs.get(position).get();
    }

    static View currentPhoto(Gallery107039_Content viewer) {
        // Uses the current page's view, so that page must already have been created.
        return page(viewer, viewer.pager.getCurrentItem()).getView().findViewById(R.id.photo);
    }

    // Long-presses the view and picks the context menu item with that title; false when absent.
    static boolean chooseFromContextMenu(View view, int titleRes) {
        view.performLongClick();
        idle();
        // The context menu shows as an AlertDialog list, and each entry's text is compared with
        // the wanted title.
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (app().getString(titleRes).equals(items.getItem(i).toString())) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, 0);
                idle();
                return true;
            }
        }
        return false;
    }

    static void grantStorage() {
        // Grants WRITE_EXTERNAL_STORAGE to the app in the test environment.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // The intent inside the chooser that the activity started last.
    static Intent chosen(android.app.Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // A null means nothing was started, which fails the test before the unwrap.
        assertNotNull(chooser);
        // The chooser carries the real intent as its EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static byte[] readAll(InputStream input) throws IOException {
        // The stream is closed here, whoever opened it.
        try (InputStream in = input) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // transferTo needs Java 9 or later.
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    static byte[] photo(String name) throws IOException {
        // Expected bytes come straight from the assets, for comparison with what the providers
        // serve.
        return readAll(app().getAssets().open(PHOTO_DIR + name));
    }
}
