/*
 * Robolectric tests of the launcher grid. The launch intent must name Gallery107039, and the grid
 * must hold one cell per entry of its photo index array, each thumbnail coming from the shared
 * ImageCache. Tapping a cell must open Gallery107039_Content at that same position.
 */
package com.mivorio.dev623845.app681135;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void launcherShowsOneThumbnailPerIndexFileThroughImageCache() throws Exception {
        // The package manager's launch intent reflects which activity the manifest marks as the
        // launcher.
        Intent launch = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
        assertEquals(Gallery107039.class.getName(), launch.getComponent().getClassName());
        Gallery107039 grid = Screens.grid();
        String[] thumbnails = grid.getResources().getStringArray(R.array.Gallery107039_photo_index_files);
        // Every index file must have a laid-out child, so all cells have to fit on the test
        // screen.
        assertEquals(thumbnails.length, ((RecyclerView) grid.findViewById(R.id.recycler)).getChildCount());
        // Decodes run in request order on ImageCache's single background thread, so once the last
        // cell has its drawable, the earlier ones have been posted too.
        Screens.idleUntil(() -> thumbnail(grid, thumbnails.length - 1).getDrawable() != null);
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView cell = thumbnail(grid, i);
            assertNotNull(cell.getDrawable());
            // The path is now cached, so load returns at once without touching its null callback,
            // and it must hand back the very drawable the cell shows.
            assertSame(ImageCache.getInstance(grid).load(Screens.PHOTO_DIR + thumbnails[i], null), cell.getDrawable());
            // A null tag shows that ThumbnailLoader applied the drawable and cleared its marker.
            assertNull(cell.getTag());
        }
    }

    @Test
    public void tapOpensTheViewerOnThatPhoto() {
        Gallery107039 grid = Screens.grid();
        Screens.cell(grid, 2).performClick();
        Intent opened = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery107039_Content.class.getName(), opened.getComponent().getClassName());
        // index_position carries the tapped position; the -1 default would expose a missing extra.
        assertEquals(2, opened.getIntExtra("index_position", -1));
        // The viewer built from that intent must open its pager on the same photo.
        assertEquals(2, Robolectric.buildActivity(Gallery107039_Content.class, opened).setup().get().pager.getCurrentItem());
    }

    private static ImageView thumbnail(Gallery107039 grid, int position) {
        return (ImageView) Screens.cell(grid, position).findViewById(R.id.thumbnail);
    }
}
