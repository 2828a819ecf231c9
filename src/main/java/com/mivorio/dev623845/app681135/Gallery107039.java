/*
 * Shows a grid of photo thumbnails read from bundled assets and lets the user open one, share it
 * or set it as wallpaper. onCreate sizes square cells from the display and wires a RecyclerView to
 * GalleryAdapter. Its ThumbnailHolder reports taps through onPhotoClick and builds a context menu:
 * the group id picks the action and the item id carries the adapter position. The wallpaper action
 * checks the storage write permission first and keeps the position in pendingMenuItemId, so
 * onRequestPermissionsResult can resume it. applyWallpaper either streams the asset straight into
 * WallpaperManager or copies it to the public pictures folder and offers it to a "set as" chooser,
 * while wallpaperSetPending is shared with the WALLPAPER_CHANGED receiver that shows the success
 * toast.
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery107039 extends MivorioActivity implements PhotoClickListener {
   /**
    * Static so that ThumbnailHolder, a static nested class, can read it when deciding whether to
    * offer the share item.
    */
   private static boolean shareEnabled = true;
   /**
    * Evaluated once, when the class loads; it gates the wallpaper menu item, the context menu
    * listener and applyWallpaper.
    */
   private static boolean wallpaperEnabled = !WallpaperCompat.isWallpaperRestricted();
   private static AdSettings adSettings = new AdSettings();
   protected RecyclerView recyclerView;
   protected RecyclerView.LayoutManager layoutManager;
   GalleryAdapter adapter;
   /**
    * -1 means not yet known; onCreate fills it from MenuItemHandler only in that case.
    */
   int galleryId = -1;
   private int lastPosition = -1;
   /**
    * Set only right before a direct WallpaperManager.setStream call and cleared on failure or by
    * the receiver, so the success toast follows only a direct set.
    */
   private boolean wallpaperSetPending = false;
   private final BroadcastReceiver wallpaperReceiver = new Gallery107039.WallpaperReceiver();
   /**
    * Read by the rationale dialog's listener when it requests the permission; the wallpaper branch
    * sets it to 2, the code onRequestPermissionsResult handles.
    */
   int permissionRequestCode;
   /**
    * Holds the adapter position of the photo picked for wallpaper, so the action can resume after
    * the permission result arrives.
    */
   private int pendingMenuItemId;
   private int itemSize = 0;
   private int columnCount = 0;
   /**
    * 1 selects a grid of columnCount columns with spacing; any other value gives a single-column
    * list.
    */
   private int layoutMode = 1;

   // Copies the photo asset into the public pictures folder and returns its file URI, or null
   // when the copy fails.
   private Uri copyPhotoToPictures(int position, boolean useForWallpaper) {
      String assetPath = this.getPhotoPath(position);
      File targetFile = null;
      if(assetPath != "") {
         Uri assetUri = Uri.parse(assetPath);
         if(assetUri != null) {
            String fileName = assetUri.getLastPathSegment();
            // The extension keeps its dot, e.g. "photo.png" gives ".png".
            String extension = fileName.substring(fileName.lastIndexOf("."));
            // For wallpaper the base name becomes "wallpaper" and the extension is kept, so
            // "photo.png" is saved as "wallpaper.png", or "wallpaper1.png" when that file already
            // exists.
            if(useForWallpaper) {
               if(fileName != null && !"".equals(fileName)) {
                  extension = fileName.substring(fileName.lastIndexOf("."));
                  fileName = "wallpaper";
               } else {
                  fileName = "wallpaper";
                  extension = ".jpg";
               }
            } else if(fileName == null || "".equals(fileName)) {
               fileName = "image";
               extension = ".jpg";
            }

            File directory;
            // getExternalStoragePublicDirectory exists only from API 8. Older systems build the
            // same Pictures/3D Wallpaper path by hand from the storage root.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               directory = new File(Environment.getExternalStoragePublicDirectory("Pictures"), File.separator + "3D Wallpaper");
            } else {
               directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "3D Wallpaper");
            }

            // The mkdirs result is not checked. If the folder cannot be created, opening the
            // output stream throws an IOException, which the catch below handles.
            if(!directory.exists()) {
               directory.mkdirs();
            }

            String targetPath = directory.getAbsolutePath();
            if(targetPath != null) {
               targetPath = buildUniqueFileName(targetPath, fileName, extension);
            }

            Uri targetUri;
            if(targetPath != null) {
               targetUri = Uri.parse(targetPath);
               if(targetUri != null) {
                  targetFile = new File(targetUri.getPath());
               }
            } else {
               targetUri = null;
            }

            if(targetFile != null) {
               try {
                  AssetManager assets = this.getResources().getAssets();
                  // openFd works only on assets stored uncompressed. Otherwise it throws an
                  // IOException, which is handled like any other copy failure.
                  AssetFileDescriptor descriptor = assets.openFd(assetPath);
                  copyAssetToFile(descriptor, targetFile);
                  // Asks the media scanner to index the new file, so gallery apps and the
                  // MediaStore lookup in applyWallpaper can find it.
                  Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", targetUri);
                  this.sendBroadcast(scanIntent);
               } catch (IOException e) {
                  e.printStackTrace();
                  // Removes the partly written file; null tells the caller the copy failed.
                  targetFile.delete();
                  return null;
               }
            }

            return targetUri;
         }
      }

      return null;
   }

   // Appends a counter to the file name until no file with that name exists in the folder.
   private static String buildUniqueFileName(String base, String filename, String extension) {
      String name = filename + extension;
      File tmp = new File(base, name);
      int fileNameIndex = 0;

      while(tmp.exists()) {
         ++fileNameIndex;
         name = filename + fileNameIndex + extension;
         tmp = new File(base, name);
      }

      return "file://" + base + File.separator + name;
   }

   /**
    * Copies the asset's bytes to the file through an 8 KB buffer and closes both streams whether
    * the copy succeeds or fails. Errors are passed on to the caller as IOException.
    */
   private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
      InputStream input = null;
      OutputStream output = null;
      try {
         byte[] buffer = new byte[8192];
         input = new BufferedInputStream(descriptor.createInputStream());
         output = new BufferedOutputStream(new FileOutputStream(file));
         int read;
         // read returns -1 at end of data; only the count actually read is written, so a short
         // last chunk is copied exactly.
         while((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
         }
      } catch (Throwable failure) {
         // close whatever was opened before passing the failure on
         if(failure instanceof IOException) {
            failure.printStackTrace();
         }

         try {
            if(input != null) {
               input.close();
            }

            if(output != null) {
               output.close();
            }
         } catch (IOException closeFailure) {
            closeFailure.printStackTrace();
            throw closeFailure;
         }

         // Java's precise rethrow allows this Throwable under the declared IOException, because
         // the try body can throw only IOException or unchecked exceptions.
         throw failure;
      }

      try {
         input.close();
         output.close();
      } catch (IOException closeFailure) {
         closeFailure.printStackTrace();
         throw closeFailure;
      }
   }

   /**
    * Maps a position to an asset path by prefixing the folder to the entry in
    * R.array.Gallery107039_photo_files. Positions come from the adapter, which lists
    * R.array.Gallery107039_photo_index_files, so the same index selects the entry here. An index
    * past the array throws ArrayIndexOutOfBoundsException.
    */
   private String getPhotoPath(int position) {
      String[] photos = this.getResources().getStringArray(R.array.Gallery107039_photo_files);
      String path = "";
      if(photos[position] != "") {
         path = "Gallery107039/gallery_681135_623845_107039/" + photos[position];
      }

      return path;
   }

   /**
    * Before Gingerbread, unless WallpaperCompat.prefersChooser() says otherwise, the asset is
    * streamed into WallpaperManager. In all other cases the photo is copied to the pictures
    * folder, resolved to a MediaStore URI and handed to a "set as" chooser.
    */
   private void applyWallpaper(int position) {
      if(wallpaperEnabled) {
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.prefersChooser()) {
            String wallpaperPath = this.getPhotoPath(position);
            if(wallpaperPath != "") {
               try {
                  // Raised before setStream so that the WALLPAPER_CHANGED broadcast triggered by
                  // the set produces the success toast.
                  this.wallpaperSetPending = true;
                  AssetManager assets = this.getResources().getAssets();
                  InputStream wallpaperStream = assets.open(wallpaperPath);
                  WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                  wallpaperManager.setStream(wallpaperStream);
                  wallpaperStream.close();
                  return;
               } catch (IOException e) {
                  this.wallpaperSetPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  return;
               }
            }

         } else {
            if(wallpaperEnabled) {
               String path = this.getPhotoPath(position);
               if(path != "") {
                  // wallpaperEnabled is true on this branch, so the copy is saved under the name
                  // "wallpaper".
                  Uri exportedUri = this.copyPhotoToPictures(position, wallpaperEnabled);
                  if(exportedUri == null) {
                     Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                     return;
                  }

                  File inputFile = new File(exportedUri.getPath());
                  Uri globalUri = null;
                  String filePath = inputFile.getAbsolutePath();
                  ContentResolver cr = this.getContentResolver();
                  // Looks for an existing MediaStore row whose _data column is this file path. A
                  // found id of 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                  Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
                  if(cur != null && cur.moveToFirst()) {
                     int id = cur.getInt(cur.getColumnIndex("_id"));
                     globalUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                  } else if(inputFile.exists()) {
                     ContentValues values = new ContentValues();
                     values.put("_data", filePath);
                     globalUri = this.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
                  }

                  if(cur != null) {
                     cur.close();
                  }

                  if(globalUri != null) {
                     // ATTACH_DATA is the "set as" action. The chooser lets the user pick which
                     // installed app takes the image, usually as wallpaper.
                     Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                     intent.setDataAndType(globalUri, "image/*");
                     intent.putExtra("mimeType", "image/*");
                     // The receiving app may open the MediaStore URI.
                     intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                     Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                     chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                     try {
                        this.startActivity(chooserIntent);
                        return;
                     } catch (ActivityNotFoundException e) {
                        if(WallpaperCompat.hasCustomWallpaperHandler()) {
                           WallpaperCompat.openCustomWallpaperHandler(this);
                           return;
                        }

                        // no activity can handle "set as": set the wallpaper directly
                        try {
                           if(path != "") {
                              try {
                                 this.wallpaperSetPending = true;
                                 AssetManager assets = this.getResources().getAssets();
                                 InputStream wallpaperStream = assets.open(path);
                                 WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                 wallpaperManager.setStream(wallpaperStream);
                                 wallpaperStream.close();
                                 return;
                              } catch (IOException ioException) {
                                 this.wallpaperSetPending = false;
                                 Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                 return;
                              }
                           }

                           return;
                        } catch (NullPointerException nullPointerException) {
                           return;
                        }
                     }
                  }
               }
            }

         }
      }
   }

   @Override
   public final void onPhotoClick(int position) {
      try {
         Class contentClass = Class.forName("com.mivorio.dev623845.app681135.Gallery107039_Content");
         Intent intent = new Intent(this, contentClass);
         // An existing content screen above this one is reused rather than stacked.
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         intent.putExtra("index_position", position);
         ActivityLauncher.start(this, intent);
      } catch (ClassNotFoundException e) {
      }

   }

   @Override
   protected final boolean isContentAdDisabled() {
      return false;
   }

   @Override
   public final String[] getActivityClassNames() {
      // Supplies the class-name list kept in the R.array.activity_000_classes resource to the base
      // activity.
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   protected final String getScreenTitle() {
      return "Photo Index";
   }

   @Override
   protected final String getActivityTitle() {
      return this.getString(R.string.Gallery107039_activity_title);
   }

   @Override
   protected final boolean shouldShowAds() {
      // The "none" key is passed to AdSettings, which decides whether ads show on this screen.
      return adSettings.isEnabled(this, "none");
   }

   @Override
   protected final void setLayout() {
      this.setContentView(R.layout.photo_index_main);
   }

   @Override
   public final void setupAds() {
      super.setupAds();
      // Places the content banner in contentAdLayout after the base class sets up its own ads.
      AdHelper.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   public boolean onContextItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      // NO_POSITION (-1) is the id given to a holder with no bound position, so such an item goes
      // to the base class.
      if(itemId == RecyclerView.NO_POSITION) {
         return super.onContextItemSelected(item);
      } else {
         switch(item.getGroupId()) {
         case 1:
            if(!wallpaperEnabled) {
               break;
            }

            // 2 is the request code that onRequestPermissionsResult acts on.
            this.permissionRequestCode = 2;
            this.pendingMenuItemId = itemId;
            // Writing to the public pictures folder needs this permission before the copy.
            if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
               // The rationale dialog appears when the user has denied the permission before; the
               // request is made only after OK.
               if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                  String message = this.getString(R.string.file_save_permission_request);
                  DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                     @Override
                     public final void onClick(DialogInterface dialog, int which) {
                        // The same listener serves both buttons, so only the positive one goes on
                        // to request the permission.
                        if(which != DialogInterface.BUTTON_POSITIVE) {
                           return;
                        }

                        ActivityCompat.requestPermissions(Gallery107039.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery107039.this.permissionRequestCode);
                     }
                  };
                  (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, ocl).setNegativeButton(android.R.string.cancel, ocl).create().show();
                  // The click is consumed now; the wallpaper is applied later from
                  // onRequestPermissionsResult, if the permission is granted.
                  return true;
               }

               ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
               return true;
            }

            // Permission already granted, so the wallpaper is applied right away with the stored
            // position.
            this.applyWallpaper(this.pendingMenuItemId);
            break;
         case 2:
            break;
         case 3:
            if(!shareEnabled) {
               break;
            }

            Intent shareChooser = null;
            if(shareEnabled) {
               Intent sendIntent = new Intent("android.intent.action.SEND");
               sendIntent.setType("image/jpeg");
               String photoPath = this.getPhotoPath(itemId);
               if(photoPath != "") {
                  // Shares through the FileAssetProvider content authority with the asset path
                  // appended, so receivers read the photo without a copy. The type is always
                  // declared image/jpeg.
                  Uri photoUri = Uri.parse("content://" + "com.mivorio.dev623845.app681135.provider.FileAssetProvider" + "/" + photoPath);
                  sendIntent.putExtra("android.intent.extra.STREAM", photoUri);
                  shareChooser = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
               }
            }

            // With no chooser, control falls through to the final return true, and the click is
            // still consumed.
            if(shareChooser != null) {
               this.startActivity(shareChooser);
               return true;
            }
            break;
         default:
            return super.onContextItemSelected(item);
         }

         return true;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Registered here and unregistered in onDestroy; the two calls must stay paired or
      // onDestroy's unregister fails.
      IntentFilter wallpaperChangedIntentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
      this.registerReceiver(this.wallpaperReceiver, wallpaperChangedIntentFilter);
      if(this.galleryId == -1) {
         this.galleryId = MenuItemHandler.getCurrentId(this);
      }

      this.setupActionBar();
      this.recyclerView = this.findViewById(R.id.recycler);
      if(this.recyclerView != null) {
         WindowManager windowManager = (WindowManager)this.getSystemService("window");
         Display display = windowManager.getDefaultDisplay();
         // square thumbnails: at most a third of the shorter side, then stretched to fill the row
         this.itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
         // Example for 1000x1600: itemSize = min(333, 533) = 333. 1000/333 = 3, but 3 < 3.003, so
         // columnCount becomes 4 and itemSize becomes 1000/4 = 250. For 1080x1920, 1080/360 = 3
         // exactly, so 3 columns of 360 remain.
         this.columnCount = display.getWidth() / this.itemSize;
         if(this.columnCount < (double)display.getWidth() / this.itemSize) {
            ++this.columnCount;
         }

         this.itemSize = display.getWidth() / this.columnCount;
         // Allowed because every cell has the same computed size, so the list's size does not
         // depend on its contents.
         this.recyclerView.setHasFixedSize(true);
         switch(this.layoutMode) {
         case 0:
         default:
            this.layoutManager = new LinearLayoutManager(this);
            break;
         case 1:
            this.layoutManager = new GridLayoutManager(this, this.columnCount);
         }

         this.recyclerView.setLayoutManager(this.layoutManager);
         this.adapter = new GalleryAdapter(this, this.itemSize, this);
         if(this.layoutMode == 1) {
            // Spacing decoration applies only to the grid layout.
            this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
         }

         this.recyclerView.setAdapter(this.adapter);
      }

      AdHelper.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Matches the registerReceiver call in onCreate.
      this.unregisterReceiver(this.wallpaperReceiver);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Only request code 2, the wallpaper permission, is handled here. A denial does nothing, and
      // the pending position is left unused.
      if(requestCode != 2) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      } else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         this.applyWallpaper(this.pendingMenuItemId);
      }

   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   protected void onStart() {
      super.onStart();
   }

   @Override
   protected void onStop() {
      super.onStop();
   }

   /**
    * Shows the success toast when the wallpaper changes while wallpaperSetPending is set. The
    * chooser path never sets the flag, so a wallpaper set through the chooser gives no toast.
    */
   private final class WallpaperReceiver extends BroadcastReceiver {
      private WallpaperReceiver() {
      }

      @Override
      public final void onReceive(Context context, Intent intent) {
         if(Gallery107039.this.wallpaperSetPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Gallery107039.this.wallpaperSetPending = false;
         }

      }
   }

   /**
    * Makes one square cell per entry of R.array.Gallery107039_photo_index_files and gets each
    * thumbnail from ImageCache under its asset path.
    */
   public static final class GalleryAdapter extends RecyclerView.Adapter {
      private ImageCache imageCache = null;
      /**
       * Read in the constructor, so the array is loaded once per adapter.
       */
      int photoFilesResId = R.array.Gallery107039_photo_index_files;
      private final LayoutInflater inflater;
      Resources resources;
      String[] photoFiles;
      private PhotoClickListener clickListener;
      private int thumbSize;

      public GalleryAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
         this.inflater = LayoutInflater.from(context);
         this.imageCache = ImageCache.getInstance(context);
         this.resources = context.getResources();
         this.photoFiles = this.resources.getStringArray(this.photoFilesResId);
         this.thumbSize = thumbnailSize;
         this.clickListener = listener;
      }

      @Override
      public final int getItemCount() {
         return this.photoFiles.length;
      }

      @Override
      public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
         ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
         if(thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
            String photoPath = "Gallery107039/gallery_681135_623845_107039/" + this.photoFiles[position];
            ThumbnailLoader callback = new ThumbnailLoader(thumbnailHolder.thumbnail, photoPath);
            thumbnailHolder.thumbnail.setTag(photoPath);
            BitmapDrawable thumbnail = this.imageCache.load(photoPath, callback);
            if(thumbnail != null) {
               thumbnailHolder.thumbnail.setImageDrawable(thumbnail);
               thumbnailHolder.thumbnail.setTag(null);
            }
         }

      }

      @Override
      public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // attachToRoot is false because RecyclerView attaches item views itself.
         View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
         return new ThumbnailHolder(itemView, this.thumbSize, this.clickListener);
      }

      /**
       * Forwards taps as onPhotoClick(position) and long presses as context menu items tagged with
       * the position.
       */
      public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
         ImageView thumbnail = null;
         private PhotoClickListener clickListener;

         public ThumbnailHolder(View gridEntry, int itemSize, PhotoClickListener listener) {
            super(gridEntry);
            this.clickListener = listener;
            gridEntry.setOnClickListener(this);
            // The context menu listener is attached only when at least one action is on. With both
            // off, a long press opens no menu.
            if(Gallery107039.wallpaperEnabled || Gallery107039.shareEnabled) {
               gridEntry.setOnCreateContextMenuListener(this);
            }

            this.thumbnail = (ImageView)gridEntry.findViewById(R.id.thumbnail);
            if(this.thumbnail != null) {
               // Gives the thumbnail the square side computed in onCreate, so cells fill the row
               // exactly.
               this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
            }

         }

         @Override
         public final void onClick(View v) {
            if(this.clickListener != null) {
               // The position comes from getAdapterPosition and is forwarded unchanged.
               int position = this.getAdapterPosition();
               this.clickListener.onPhotoClick(position);
            }

         }

         @Override
         public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Group ids 1 and 3 match the cases in onContextItemSelected, and the item id carries
            // this position back to it.
            int position = this.getAdapterPosition();
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            if(Gallery107039.wallpaperEnabled) {
               menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
            }

            if(Gallery107039.shareEnabled) {
               menu.add(3, position, 0, R.string.photo_context_menu_share);
            }

         }
      }
   }
}
