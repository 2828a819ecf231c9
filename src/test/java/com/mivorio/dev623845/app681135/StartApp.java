/*
 * Runs the app's launcher activity under Robolectric as a JUnit test and prints a text report of
 * its first screen: the activity class, its action bar title, and, for each grid cell, which
 * thumbnail file it shows. The activity class comes from the package manager's launch intent
 * rather than a fixed class. Cells are matched to files by comparing each cell's drawable with
 * what ImageCache gives for every thumbnail path.
 */
package com.mivorio.dev623845.app681135;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): launches the activity that the
 * manifest's MAIN/LAUNCHER intent names and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity declares MAIN/LAUNCHER, and the
        // next line would then fail with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible before any view is
        // looked up.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // The report needs the thumbnails in place, and allShown turns true only once every bound
        // cell has a drawable.
        Screens.idleUntil(() -> allShown(grid));
        System.out.println("Started " + launcher.getSimpleName());
        System.out.println("Action bar title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery107039_photo_index_files);
        ImageCache cache = ImageCache.getInstance(activity);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            String shown = "nothing yet";
            for (String thumbnail : thumbnails) {
                // This is an identity comparison: a cell counts as showing a file only if its
                // drawable is the very object cache.load gives for that path. The null check keeps
                // an empty cell from matching a null load result.
                if (cell.getDrawable() != null && cell.getDrawable() == cache.load(Screens.PHOTO_DIR + thumbnail, null)) {
                    shown = thumbnail + " (" + cell.getDrawable().getIntrinsicWidth() + "x" + cell.getDrawable().getIntrinsicHeight() + ")";
                }
            }
            System.out.println("Cell " + i + ": " + shown);
        }
    }

    /**
     * Returns true only when every attached child has a thumbnail drawable. With no children it is
     * true at once, so an empty grid does not hold up the wait.
     */
    private static boolean allShown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
