/*
 * Robolectric tests of setting a photo as wallpaper, from both the viewer and the grid. A
 * successful path copies the photo into Pictures/3D Wallpaper, adds a MediaStore row for the copy
 * and offers that row to a chooser with ACTION_ATTACH_DATA, which assertOffered checks. Other
 * tests cover the storage permission request with code 2 and its rationale dialog. They also cover
 * setting the wallpaper directly when no activity takes the intent, one toast per change
 * broadcast, and hiding the wallpaper items when setting a wallpaper is not allowed.
 */
package com.mivorio.dev623845.app681135;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The permission the activities must request, also fed back to onRequestPermissionsResult to
     * simulate the user's answer.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void viewerOptionsItemOffersTheCurrentPhotoAndCountsUpATakenName() throws Exception {
        // Granting ahead of time skips the request flow, so the click goes straight to copying.
        Screens.grantStorage();
        Gallery107039_Content viewer = Screens.openViewer(1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Index 1 is green_valley.jpg. The first copy takes the name wallpaper.jpg.
        assertOffered(viewer, "wallpaper.jpg", "green_valley.jpg");
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Because wallpaper.jpg now exists, the second copy of the same bytes must be named
        // wallpaper1.jpg.
        assertOffered(viewer, "wallpaper1.jpg", "green_valley.jpg");
    }

    @Test
    public void viewerContextMenuOffersTheCurrentPhoto() throws Exception {
        Screens.grantStorage();
        Gallery107039_Content viewer = Screens.openViewer(2).get();
        // chooseFromContextMenu must report true here. In the restricted-device test it reports
        // false, because the item is absent.
        assertTrue(Screens.chooseFromContextMenu(Screens.currentPhoto(viewer), R.string.photo_context_menu_wallpaper));
        assertOffered(viewer, "wallpaper.jpg", "blue_lagoon.jpg");
    }

    @Test
    public void gridContextMenuOffersThatCellsPhoto() throws Exception {
        Screens.grantStorage();
        Gallery107039 grid = Screens.grid();
        assertTrue(Screens.chooseFromContextMenu(Screens.cell(grid, 1), R.string.photo_context_menu_wallpaper));
        // Cell 1 must give the same photo as viewer index 1.
        assertOffered(grid, "wallpaper.jpg", "green_valley.jpg");
    }

    @Test
    public void withoutPermissionTheGridRequestsCode2AndOnlyAGrantFinishesOnThatPhoto() throws Exception {
        Gallery107039 grid = Screens.grid();
        Screens.chooseFromContextMenu(Screens.cell(grid, 2), R.string.photo_context_menu_wallpaper);
        // Without a grant, choosing the item must request WRITE_EXTERNAL_STORAGE with code 2
        // instead of copying.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(grid).getLastRequestedPermission().requestedPermissions);
        shadowOf(grid).getNextStartedActivity(); // the permission request itself
        grid.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial for code 2 must start nothing. Only after the grant is set and the same code
        // reports GRANTED do the copy and chooser follow, for cell 2's photo.
        assertNull(shadowOf(grid).getNextStartedActivity());
        Screens.grantStorage();
        grid.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertOffered(grid, "wallpaper.jpg", "blue_lagoon.jpg");
    }

    @Test
    public void rationaleDialogAsksFirstCancelDoesNothingOkRequests() throws Exception {
        // With the rationale flag set, the first click must show the explanatory dialog rather
        // than request at once.
        shadowOf(Screens.app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Gallery107039_Content viewer = Screens.openViewer(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(viewer.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        // The negative button must dismiss the dialog without any permission request being
        // recorded.
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // The positive button must lead to the code 2 request. The granted result then completes
        // the offer for page 0's photo.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        Screens.grantStorage();
        viewer.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertOffered(viewer, "wallpaper.jpg", "red_dunes.jpg");
    }

    @Test
    public void withoutASetAsAppTheWallpaperIsSetDirectlyAndItsChangeToastsOnce() {
        Screens.grantStorage();
        // With checkActivities(true), Robolectric refuses to start an intent that no activity
        // resolves, so the chooser cannot open and the bitmap must reach WallpaperManager
        // directly.
        shadowOf(Screens.app()).checkActivities(true);
        Gallery107039_Content viewer = Screens.openViewer(1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // Two change broadcasts must give exactly one success toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void restrictedDeviceHidesTheViewersWallpaperItems() {
        shadowOf(WallpaperManager.getInstance(Screens.app())).setIsSetWallpaperAllowed(false);
        Gallery107039_Content viewer = Screens.openViewer(0).get();
        RoboMenu menu = new RoboMenu(viewer);
        // A fresh RoboMenu is filled through onCreateOptionsMenu, so the check sees what the menu
        // builds under the disallowed setting.
        viewer.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
        assertFalse(Screens.chooseFromContextMenu(Screens.currentPhoto(viewer), R.string.photo_context_menu_wallpaper));
    }

    // The photo was copied to Pictures/3D Wallpaper under that name, given a MediaStore row, and
    // that row offered to a "set as" chooser.
    private static void assertOffered(Activity activity, String copyName, String photo) throws Exception {
        // The copy sits under the public Pictures directory, in 3D Wallpaper, under the given
        // name.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "3D Wallpaper/" + copyName);
        assertArrayEquals(Screens.photo(photo), Files.readAllBytes(copy.toPath()));
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(activity.getContentResolver()).getInsertStatements();
        // Only the newest insert is checked, so a row from an earlier offer in the same test does
        // not interfere. Its DATA column must hold the copy's absolute path.
        assertEquals(copy.getAbsolutePath(), rows.get(rows.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent attach = Screens.chosen(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The offered data must be a row under the external images content URI, not a file URI.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }
}
