/*
 * Exercises the app's FileAssetProvider through a ContentResolver, with content URIs whose path is
 * an asset path under PHOTO_DIR. An existing asset must report image/jpeg and one query row with
 * its name, size, MIME type and data name. It must also yield identical bytes through both the
 * plain and the typed descriptor. A missing asset must fail both opens with unable_to_open_file
 * formatted with its URI, while its query row still gives a display name but no SIZE column.
 */
package com.mivorio.dev623845.app681135;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import java.io.FileNotFoundException;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * The authority is the package name plus .provider.FileAssetProvider, and the path after it is
     * the asset path, so BASE + name addresses PHOTO_DIR + name in the assets.
     */
    private static final String BASE = "content://com.mivorio.dev623845.app681135.provider.FileAssetProvider/" + Screens.PHOTO_DIR;

    @Test
    public void servesAnAssetsDetailsAndBytesThroughTheContentResolver() throws Exception {
        ContentResolver resolver = Screens.app().getContentResolver();
        Uri uri = Uri.parse(BASE + "blue_lagoon.jpg");
        // The expected bytes are read straight from AssetManager, so the provider is compared
        // against the assets themselves.
        byte[] photo = Screens.photo("blue_lagoon.jpg");
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("blue_lagoon.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // DATA holds only the file name, not a file-system path.
            assertEquals("blue_lagoon.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r")) {
            assertArrayEquals(photo, Screens.readAll(file.createInputStream()));
        }
        try (AssetFileDescriptor file = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertArrayEquals(photo, Screens.readAll(file.createInputStream()));
        }
    }

    @Test
    public void aMissingAssetFailsToOpenAndIsQueriedWithoutSize() throws Exception {
        ContentResolver resolver = Screens.app().getContentResolver();
        Uri missing = Uri.parse(BASE + "missing.jpg");
        // The expected message is the URI formatted into unable_to_open_file, and it is compared
        // verbatim.
        String message = Screens.app().getString(R.string.unable_to_open_file, missing);
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            // fail is reached only when the open unexpectedly succeeds.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // For a missing asset the SIZE column is left out, rather than being set to zero or
            // null.
            assertFalse(Arrays.asList(row.getColumnNames()).contains(OpenableColumns.SIZE));
            // A row still comes back, naming the file from the URI's last segment.
            assertTrue(row.moveToFirst());
            assertEquals("missing.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }
}
