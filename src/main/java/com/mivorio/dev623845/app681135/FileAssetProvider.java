/*
 * Content provider that serves the app's bundled asset files read-only. The URI path, minus its
 * leading slash, names the asset, which AssetManager.openFd opens. Queries return a single row
 * with the name, the size when known, a fixed JPEG MIME type and the last path segment. Insert,
 * update and delete change nothing, and openFile returns null, so readers must use the asset-file
 * open methods.
 */
package com.mivorio.dev623845.app681135;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    // private Data --------------------------------------------------------------------------
    private AssetManager assetManager;

    // Private Methods -----------------------------------------------------------------------
    private static String buildErrorMessage(Uri uri) {
        // Builds the error text from the unable_to_open_file string, with the URI formatted in,
        // through the application instance.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    // Overridden Methods --------------------------------------------------------------------
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting an asset file is not supported
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset actually is.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting is not supported
        return null;
    }

    @Override
    public boolean onCreate() {
        // Fetched once at creation and shared by all open and query calls.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash: a path "/images/a.jpg" becomes the asset name "images/a.jpg";
        // mode is ignored because assets open read-only.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // Return a read-only asset file descriptor
                return assetManager.openFd(path);
            } catch (IOException ex) {
                // The overridden signature allows only FileNotFoundException, so read errors,
                // including openFd's failure on compressed assets, are rethrown as that type.
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    /**
     * Returning null leaves plain file opens unserved for these URIs.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Not supported, assets are opened through openAssetFile(..)
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the requested MIME type and options are ignored.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // Return a read-only asset file descriptor
                return assetManager.openFd(path);
            } catch (IOException ex) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Do we have a path?
        long size = 0;
        // Projection, selection and sort order are ignored; the size is read by opening the
        // descriptor and closing it straight away.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(path);
                if (afd != null) {
                    size = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException e) {
                        // Don't care
                    }
                }
            } catch (IOException e) {
                // Ignore, the size is reported as unknown
            }
        }

        // Create the cursor
        String[] columns = (size == 0) ? new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA } :
                                         new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        // A size still at 0 means the open failed, so the SIZE column is left out entirely instead
        // of reporting 0; each row's values follow the column order: name, optional size, MIME
        // type, data.
        MatrixCursor cursor = new MatrixCursor(columns);

        // Add a row
        Object[] rowValues = (size == 0) ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } :
                                           new Object[] { uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment() };
        // Always exactly one row, even when the asset could not be opened.
        cursor.addRow(rowValues);

        // done
        return cursor;
    }

    /**
     * Nothing is changed and 0 rows are reported.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Do nothing
        return 0;
    }
}
