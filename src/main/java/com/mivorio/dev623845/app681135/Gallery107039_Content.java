/*
 * Shows the photos bundled as app assets in a swipeable pager, with one PhotoViewerFragment for
 * each entry of the photo files array and its title and caption taken from parallel arrays. The
 * options menu and context menu can toggle captions, share the current photo, or set it as
 * wallpaper. Sharing copies the asset into private storage and gives a FileProvider URI to a
 * chooser. Setting a wallpaper first checks storage permission, then either streams the asset
 * straight to WallpaperManager or saves a public copy and opens an ATTACH_DATA chooser for it. The
 * menu handlers, the page listener and new fragments all read the captionsVisible flag, which is
 * saved across recreation; wallpaperPending and a WALLPAPER_CHANGED receiver together produce the
 * success toast.
 */
package com.mivorio.dev623845.app681135;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery107039_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one AdSettings; shouldShowAds asks it with
     * the key "none".
     */
    private static AdSettings adSettings = new AdSettings();
    int pendingIndex = -1;
    /**
     * Set in onCreate; every handler below reads the current page from it, so none of them may run
     * before onCreate.
     */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * While true, onCreate opens the pager at the index_position extra of the launching intent.
     */
    private boolean restorePosition = true;
    /**
     * False where WallpaperCompat reports a restriction. It hides both wallpaper menu entries and
     * makes setAsWallpaper return at once.
     */
    private boolean wallpaperEnabled = !WallpaperCompat.isWallpaperRestricted();
    /**
     * Controls the share entries in both menus; when false, createShareChooser and
     * buildShareIntent return null.
     */
    private boolean shareEnabled = true;
    /**
     * When false the captions item is removed from the options menu; it is also the starting
     * caption state when no state was saved.
     */
    private boolean captionsAvailable = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared when that call
     * fails or the receiver sees the change, so the success toast appears only for a wallpaper
     * this screen set itself.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in order, so this copies captionsAvailable (true) at construction;
     * onCreate then overwrites it.
     */
    private boolean captionsVisible = this.captionsAvailable;
    /**
     * Passed to every fragment that getItem creates.
     */
    private CaptionManager captionManager = null;
    /**
     * Kept in a field because the rationale dialog's listener runs later and reads it from here;
     * its value must match the code that onRequestPermissionsResult checks.
     */
    private int permissionRequestCode;

    @Override
    protected final boolean shouldShowAds() {
        return adSettings.isEnabled(this, "none");
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenTitle() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery107039_activity_title);
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getThemeResource() {
        // Swaps each Unpinned detail theme for its Pinned counterpart and returns any other theme
        // unchanged; for example, UnpinnedNoImage becomes PinnedNoImage.
        int baseTheme = super.getThemeResource();
        if (baseTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return baseTheme == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : baseTheme;
    }

    @Override
    protected final boolean isBackEnabled() {
        return true;
    }

    @Override
    public final void setupAds() {
        super.setupAds();
        // Loads the content-placement banner into contentAdLayout after the base ad setup;
        // onCreate also loads it.
        LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadBanner(this, contentLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent shareIntent;
        // The page is read before dispatching, and an index of -1 falls through to the base
        // handler.
        int idx = this.pager.getCurrentItem();
        if (idx == -1) {
            return super.onContextItemSelected(item);
        }
        // Group ids are the ones given in onCreateContextMenu, 1 for wallpaper and 3 for share;
        // every entry has item id 0, so only the group tells entries apart.
        switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    checkStoragePermissionAndSet();
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                // createShareChooser returns null for an empty asset path or a failed copy; in
                // that case nothing starts, but the item still counts as handled.
                if (this.shareEnabled && (shareIntent = createShareChooser(idx)) != null) {
                    startActivity(shareIntent);
                    break;
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // Saved state wins over captionsAvailable; a bundle without the key gives true.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsAvailable;
        this.captionManager = CaptionManager.getInstance(this);
        // The receiver hears every wallpaper change while the activity exists and acts only when
        // wallpaperPending is set.
        IntentFilter receiverFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(this.wallpaperReceiver, receiverFilter);
        // The support fragment manager lets FragmentStatePagerAdapter save and restore page
        // fragments.
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // A 16dp gap: on a density 2.0 display that is 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        // The activity is its own page listener, so captions follow swipes.
        this.pager.setOnPageChangeListener(this);
        if (this.restorePosition) {
            Bundle b = getIntent().getExtras();
            // With no extras or no index_position, the value is -1 and the pager stays on page 0;
            // the false argument jumps to the page without a scroll animation.
            int currentIndex = b != null ? b.getInt("index_position", -1) : -1;
            if (currentIndex != -1) {
                this.pager.setCurrentItem(currentIndex, false);
            }
        }
        LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadBanner(this, contentLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Entries appear only while their feature is on, and the group ids 1 and 3 are what
        // onContextItemSelected switches on.
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Disabled features lose their inflated menu items.
            if (!this.captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // The share item is added in code after inflation.
        if (this.shareEnabled) {
            // Added with group 0 and id R.id.share, so onOptionsItemSelected routes it by id; it
            // is always shown as an action with the share icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.set_as_wallpaper) {
            // Goes through the permission check, which sets the wallpaper at once only if storage
            // permission is already granted.
            checkStoragePermissionAndSet();
            return true;
        } else if (id == R.id.captions) {
            // Toggles the flag, then applies it: the visible page animates and other live pages
            // change instantly.
            this.captionsVisible = !this.captionsVisible;
            int curIndex = this.pager.getCurrentItem();
            setFragmentCaptions(curIndex, this.captionsVisible, true);
            // Only pages whose fragment is still referenced are updated; pages created later read
            // captionsVisible in getItem.
            for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                Fragment fragment = null;
                // fragmentRefs is keyed by position, and a reference cleared by destroyItem yields
                // null here.
                WeakReference<Fragment> wr = this.pagerAdapter.fragmentRefs.get(i);
                if (wr != null) {
                    fragment = wr.get();
                }
                PhotoViewerFragment pf = (PhotoViewerFragment) fragment;
                if (!(i == curIndex || pf == null)) {
                    pf.setCaptionVisible(this.captionsVisible, false);
                }
            }
            return true;
        } else if (id == R.id.share) {
            // A null chooser means the share could not be prepared, so nothing starts.
            Intent shareIntent = createShareChooser(this.pager.getCurrentItem());
            if (shareIntent != null) {
                startActivity(shareIntent);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the one used by checkStoragePermissionAndSet.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the flag again before super restores the pager, so restored fragments see the
            // saved caption state.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under "CaptionState", the key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag both the page at position and its right neighbour are on screen, so both
        // get the current state without animation; setFragmentCaptions ignores position + 1 on the
        // last page.
        setFragmentCaptions(position, this.captionsVisible, false);
        setFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        setFragmentCaptions(position, this.captionsVisible, false);
    }

    private void setFragmentCaptions(int index, boolean visible, boolean useAnim) {
        PhotoViewerFragment pf;
        // The bounds check comes first; the adapter's instantiateItem returns the fragment already
        // attached at that position or creates one through getItem, and also records its weak
        // reference.
        if (index >= 0 && index < this.pagerAdapter.getCount() && (pf = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, index)) != null) {
            pf.setCaptionVisible(visible, useAnim);
        }
    }

    // Copies the photo asset into the public pictures folder and returns its file URI, or null
    // when the copy fails.
    private Uri copyPhotoToPictures(int index, boolean forWallpaper) {
        File f = null;
        // getPhotoPath gives "" for an index outside the photo array or an empty entry.
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            Uri srcUri = Uri.parse(photoPath);
            if (srcUri != null) {
                // The file name is the last segment of the asset path; for "sunset.jpg" the
                // extension is ".jpg".
                String fileName = srcUri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // For a wallpaper the base name becomes "wallpaper" and the asset's extension is
                // kept, so "sunset.jpg" is saved as wallpaper.jpg.
                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                // The destination is a "3D Wallpaper" folder under the public Pictures directory;
                // before FROYO the same path is built by hand under the external storage root.
                File dstPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "3D Wallpaper") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "3D Wallpaper");
                if (!dstPath.exists()) {
                    dstPath.mkdirs();
                }
                String imageUri = null;
                String dirPath = dstPath.getAbsolutePath();
                if (dirPath != null) {
                    // Picks the first name not yet taken, so an earlier copy is never overwritten.
                    imageUri = uniqueFileUri(dirPath, fileName, extension);
                }
                Uri destUri = null;
                if (imageUri != null) {
                    destUri = Uri.parse(imageUri);
                    if (destUri != null) {
                        f = new File(destUri.getPath());
                    }
                }
                // f stays null only when no destination URI could be made; the copy is then
                // skipped.
                if (f == null) {
                    return destUri;
                }
                try {
                    // openFd throws an IOException for an asset stored compressed in the package;
                    // the catch then deletes the partial file and returns null.
                    copyAsset(getResources().getAssets().openFd(photoPath), f);
                    // Asks the media scanner to index the new file so that gallery apps and
                    // MediaStore can see it.
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", destUri));
                    return destUri;
                } catch (IOException e) {
                    e.printStackTrace();
                    f.delete();
                    return null;
                }
            }
        }
        return null;
    }

    // Appends a counter to the name until no file with that name exists.
    private static String uniqueFileUri(String dir, String baseName, String ext) {
        String fileName = baseName + ext;
        int i = 0;
        File file = new File(dir, fileName);
        while (file.exists()) {
            i++;
            fileName = baseName + i + ext;
            file = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Copies in 8 KB chunks until read returns -1; read and write errors are printed and rethrown
     * so the caller can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dst) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            byte[] buf = new byte[8192];
            bis = new BufferedInputStream(afd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(dst));
            while (true) {
                int n = bis.read(buf);
                if (n == -1) {
                    break;
                }
                bos.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                // Closing the buffered output stream flushes any bytes still held in its buffer to
                // the file.
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Wraps the SEND intent in a chooser titled with share_using, or returns null when sharing is
     * off or the intent cannot be built.
     */
    private Intent createShareChooser(int idx) {
        if (this.shareEnabled) {
            Intent shareIntent = buildShareIntent(idx);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Copies the asset into the app's private files directory under a new name, made of the
     * current time in milliseconds plus the asset's extension, and attaches a content URI for that
     * copy.
     */
    private Intent buildShareIntent(int idx) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent result = new Intent("android.intent.action.SEND");
        result.setType("image/*");
        String photoPath = getPhotoPath(idx);
        if (photoPath != "") {
            String extension = photoPath.substring(photoPath.lastIndexOf("."));
            File f = new File(getFilesDir(), System.currentTimeMillis() + extension);
            try (InputStream in = getAssets().open(photoPath); FileOutputStream out = new FileOutputStream(f)) {
                byte[] buf = new byte[1024];
                while (true) {
                    // Copies in 1 KB chunks; a read of zero or less ends the loop.
                    int len = in.read(buf, 0, 1024);
                    if (len <= 0) {
                        break;
                    }
                    out.write(buf, 0, len);
                }
                out.close();
                in.close();
                // The authority packageName + ".provider" must match the provider declared for
                // this app. The read grant lets the receiving app read the copy.
                Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", f);
                result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                result.putExtra("android.intent.extra.STREAM", uri);
                return result;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private String getPhotoPath(int index) {
        String[] photoAssets = getResources().getStringArray(R.array.Gallery107039_photo_files);
        // Adds the gallery asset folder to the entry, the same prefix that getItem uses, so page
        // indices and asset paths line up; the result is "" for an index outside the array or an
        // empty entry.
        return (index < 0 || index >= photoAssets.length || photoAssets[index] == "") ? "" : "Gallery107039/gallery_681135_623845_107039/" + photoAssets[index];
    }

    /**
     * There are two routes: before GINGERBREAD, unless WallpaperCompat prefers a chooser, the
     * asset stream goes straight to WallpaperManager; otherwise the photo is saved publicly, given
     * a MediaStore URI and offered through an ATTACH_DATA chooser, with direct streaming as the
     * fallback.
     */
    private void setAsWallpaper(int idx) {
        Uri imageUri;
        if (!this.wallpaperEnabled) {
            return;
        }
        // Older platforms set the wallpaper directly from the asset stream.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.prefersChooser()) {
            String photoPath = getPhotoPath(idx);
            if (photoPath != "") {
                try {
                    // The flag is set before setStream so that the WALLPAPER_CHANGED broadcast
                    // this call causes finds it true.
                    this.wallpaperPending = true;
                    InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                    WallpaperManager.getInstance(this).setStream(wallpaperStream);
                    wallpaperStream.close();
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        if (this.wallpaperEnabled) {
            String photoPath = getPhotoPath(idx);
            if (photoPath != "") {
                // wallpaperEnabled is true here, so the saved copy is named "wallpaper".
                Uri savedUri = copyPhotoToPictures(idx, this.wallpaperEnabled);
                if (savedUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                // The saved URI uses the file scheme, so its path is the file system path that
                // MediaStore stores in its _data column.
                File f = new File(savedUri.getPath());
                String path = f.getAbsolutePath();
                String[] idColumn = {MediaStore.Images.ImageColumns._ID};
                // Looks for an existing MediaStore image row whose _data equals that path, so the
                // same file is not added twice.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idColumn, "_data=? ", new String[]{path}, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    ContentResolver cr = getContentResolver();
                    // With no matching row, a row is inserted for the file if it exists; insert
                    // may still return null, and then no chooser opens.
                    if (f.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, path);
                        imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        imageUri = null;
                    }
                } else {
                    // Builds the content URI from the row id; id 42 gives the images content URI
                    // followed by "/42".
                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))));
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (imageUri != null) {
                    Intent openIntent = new Intent("android.intent.action.ATTACH_DATA");
                    openIntent.setDataAndType(imageUri, "image/*");
                    openIntent.putExtra("mimeType", "image/*");
                    // The chosen app gets read and write permission on the URI.
                    openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent attachIntent = Intent.createChooser(openIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen app run in its own task.
                    attachIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(attachIntent);
                    } catch (ActivityNotFoundException e) {
                        // If the chooser cannot start, WallpaperCompat's own wallpaper handler is
                        // opened when one exists; otherwise the asset is streamed straight to
                        // WallpaperManager.
                        if (WallpaperCompat.hasCustomWallpaperHandler()) {
                            WallpaperCompat.openCustomWallpaperHandler(this);
                            return;
                        }
                        try {
                            if (photoPath != "") {
                                try {
                                    this.wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(photoPath);
                                    WallpaperManager.getInstance(this).setStream(is);
                                    is.close();
                                } catch (IOException ioe) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                        }
                    }
                }
            }
        }
    }

    private void checkStoragePermissionAndSet() {
        // Request code 2 is stored before any branch because the dialog listener reads it later.
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, the request is made only after the positive button.
            // Negative dismisses without asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery107039_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery107039_Content.this.permissionRequestCode);
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            // Uses the literal 2, the same value as permissionRequestCode, so
            // onRequestPermissionsResult routes the result here.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            return;
        }
        // Reached only when the permission is granted. The current page is set directly.
        setAsWallpaper(this.pager.getCurrentItem());
    }

    /**
     * A WALLPAPER_CHANGED broadcast that arrives while wallpaperPending is true shows the success
     * toast once and clears the flag; changes that arrive while the flag is false are ignored.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery107039_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery107039_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Makes one fragment for each photo entry and keeps weak references by position, so the
     * activity can reach live fragments without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Each entry is replaced in instantiateItem and cleared in destroyItem; cleared entries
         * stay in the map and return null from get().
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The count is read again from the photo files array on every call, the same array
            // that getPhotoPath indexes.
            return Gallery107039_Content.this.getResources().getStringArray(R.array.Gallery107039_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources r = Gallery107039_Content.this.getResources();
            if (r != null) {
                // Titles and captions are read at the same position as the photo, so both arrays
                // need at least as many entries as the files array or indexing throws.
                String[] photoAssets = r.getStringArray(R.array.Gallery107039_photo_files);
                String[] photoTitles = r.getStringArray(R.array.Gallery107039_photo_titles);
                String[] photoCaptions = r.getStringArray(R.array.Gallery107039_photo_captions);
                if (!(photoAssets == null || photoTitles == null || photoCaptions == null)) {
                    // The new fragment starts with the caption state current at creation time.
                    return PhotoViewerFragment.newInstance("Gallery107039/gallery_681135_623845_107039/" + photoAssets[position], photoTitles[position], photoCaptions[position], Gallery107039_Content.this.captionsVisible, Gallery107039_Content.this.captionManager);
                }
            }
            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the weak reference so caption toggles skip a page that has been destroyed.
            WeakReference<Fragment> fr = this.fragmentRefs.get(position);
            if (fr != null) {
                fr.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The cast relies on getItem creating only PhotoViewerFragment pages.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment pf = (PhotoViewerFragment) item;
                WeakReference<Fragment> fr = this.fragmentRefs.get(position);
                if (fr != null) {
                    fr.clear();
                }
                // Any earlier reference for this position is cleared and replaced, so the map
                // points at the fragment now in the pager.
                this.fragmentRefs.put(position, new WeakReference<>(pf));
            }
            return item;
        }
    }
}
