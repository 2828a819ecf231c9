/*
 * Robolectric tests of photo sharing. The viewer's share item and the photo's context menu must
 * send a readable copy of the image through the app's file provider, and a copy that fails must
 * start nothing. The grid's context menu must share the asset provider's content URI directly.
 */
package com.mivorio.dev623845.app681135;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    // One test: FileProvider keeps its roots in a static cache, from the first test's files dir.
    @Test
    public void viewerShareItemAndContextMenuSendACopyThroughTheFileProvider() throws Exception {
        // Position 1 opens green_valley.jpg, the photo checked just below.
        Gallery107039_Content viewer = Screens.openViewer(1).get();
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        MenuItem share = menu.findItem(R.id.share);
        // The share item must carry an icon.
        assertNotNull(share.getIcon());
        viewer.onOptionsItemSelected(share);
        assertSharedCopy(viewer, "green_valley.jpg");
        // Passing false skips the page animation, so the switch is immediate.
        viewer.pager.setCurrentItem(2, false);
        Screens.idle();
        // Long-pressing the current photo opens the context menu that PhotoViewerFragment
        // registered.
        assertTrue(Screens.chooseFromContextMenu(Screens.currentPhoto(viewer), R.string.photo_context_menu_share));
        // Page 2 holds blue_lagoon.jpg.
        assertSharedCopy(viewer, "blue_lagoon.jpg");
    }

    @Test
    public void viewerShareItemStartsNothingWhenThePhotoCannotBeCopied() throws Exception {
        Gallery107039_Content viewer = Screens.openViewer(0).get();
        // The files dir is a plain file, so the copy cannot be written.
        File files = viewer.getFilesDir();
        // Deleting the directory and creating a plain file in its place must both succeed, or the
        // failing copy this test needs is not set up.
        assertTrue(files.delete() && files.createNewFile());
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        // The item is still reported as handled even though no share follows.
        assertTrue(viewer.onOptionsItemSelected(menu.findItem(R.id.share)));
        // No chooser may start when the copy fails.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void gridContextMenuSharesTheAssetProviderUri() throws Exception {
        Gallery107039 grid = Screens.grid();
        // Cell 0 is red_dunes.jpg, as the expected URI shows.
        assertTrue(Screens.chooseFromContextMenu(Screens.cell(grid, 0), R.string.photo_context_menu_share));
        Intent send = Screens.chosen(grid);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev623845.app681135.provider.FileAssetProvider/" + Screens.PHOTO_DIR + "red_dunes.jpg", stream.toString());
        // Reading the shared URI back must yield the asset's exact bytes.
        assertArrayEquals(Screens.photo("red_dunes.jpg"), Screens.readAll(grid.getContentResolver().openInputStream(stream)));
    }

    private static void assertSharedCopy(Activity activity, String photo) throws Exception {
        Intent send = Screens.chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The receiving app needs this read grant to open the copy.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The copy's URI uses the package.provider authority, not FileAssetProvider's.
        assertEquals("com.mivorio.dev623845.app681135.provider", stream.getAuthority());
        // Reading through the resolver shows that the copy holds the photo's exact bytes.
        assertArrayEquals(Screens.photo(photo), Screens.readAll(activity.getContentResolver().openInputStream(stream)));
    }
}
