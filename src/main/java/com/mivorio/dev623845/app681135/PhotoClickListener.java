/*
 * Callback that receives the adapter position of a tapped photo.
 */
package com.mivorio.dev623845.app681135;

public interface PhotoClickListener {
    void onPhotoClick(int position);
}
