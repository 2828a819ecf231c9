/*
 * One page of the photo viewer. newInstance packs the asset path, title, caption and starting
 * caption visibility into the arguments. onCreateView builds the page from them and has Glide load
 * the photo from its asset URL. setCaptionVisible later shows or hides the caption, with or
 * without a fade. The caption view is held only between onCreateView and onDestroyView, so
 * toggling a page that has no view does nothing.
 */
package com.mivorio.dev623845.app681135;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys: these values live in the Bundle and so survive recreation of the fragment.
     */
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
    // Not kept in the arguments: a recreated fragment fetches it again.
    private CaptionManager captionManager;
    private View captionLayout;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, CaptionManager captionManager) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // Assigned directly; a null manager is also accepted, because setCaptionVisible falls back
        // to CaptionManager.getInstance.
        fragment.captionManager = captionManager;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        Glide.with(this).load("file:///android_asset/" + args.getString(ARG_ASSET_PATH)).into(photo);
        // Registering with the activity makes a long press on the photo open the activity's
        // context menu, which ShareTest uses to share.
        getActivity().registerForContextMenu(photo);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) page.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionLayout = page.findViewById(R.id.captionLayout);
        // The first visibility comes from the arguments, with no animation; later changes go
        // through setCaptionVisible.
        captionLayout.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference releases the old view hierarchy and makes setCaptionVisible a
        // no-op until the view is rebuilt.
        captionLayout = null;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        if (captionLayout == null) {
            return;
        }
        if (captionManager == null) {
            // The manager is fetched lazily from the caption's context when newInstance was not
            // given one.
            captionManager = CaptionManager.getInstance(captionLayout.getContext());
        }
        captionManager.setCaptionVisible(captionLayout, visible, animate);
    }
}
