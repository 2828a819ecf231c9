/*
 * ImageCache callback bound to one view and one asset path. The view's tag holds the path the view
 * currently wants, and the drawable is applied only while the tag still matches.
 */
package com.mivorio.dev623845.app681135;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a decoded thumbnail on its view, unless the view has been rebound to another path meanwhile.
 */
final class ThumbnailLoader {
    private final ImageView imageView;
    private final String path;

    ThumbnailLoader(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    void onThumbnailLoaded(BitmapDrawable drawable) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a later callback for the same path
            // does nothing; GalleryTest expects the tag to be null.
            imageView.setTag(null);
        }
    }
}
