/*
 * Robolectric tests of the photo viewer Gallery107039_Content, opened at a given index through
 * Screens.openViewer. They check that the ViewPager has one page per photo file and that each page
 * shows its title, its caption and a photo decoded as ARGB_8888. They check that the captions item
 * hides and shows caption layouts on every page while animating only the current one, and that the
 * hidden state outlives recreation. They also check that Up finishes the activity and that a
 * missing or -1 index opens page 0.
 */
package com.mivorio.dev623845.app681135;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Test
    public void pagerShowsEveryPhotoWithItsTitleAndCaption() throws Exception {
        // Runs first so that the photo loads below start on a fresh Glide engine.
        resetGlide();
        Gallery107039_Content viewer = Screens.openViewer(0).get();
        String[] titles = viewer.getResources().getStringArray(R.array.Gallery107039_photo_titles);
        String[] captions = viewer.getResources().getStringArray(R.array.Gallery107039_photo_captions);
        // The page count follows the files array while the loop walks the titles array, so the
        // titles, captions and files arrays must line up index for index.
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery107039_photo_files).length, viewer.pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // Passing false turns off the smooth scroll so the page changes at once. Screens.idle
            // then lets the pager build that page before its fragment view is read.
            viewer.pager.setCurrentItem(i, false);
            Screens.idle();
            View page = Screens.page(viewer, i).getView();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals(captions[i], ((TextView) page.findViewById(R.id.caption)).getText().toString());
            ImageView photo = (ImageView) page.findViewById(R.id.photo);
            // Glide decodes off the main thread, so the drawable appears only after further
            // idling.
            Screens.idleUntil(() -> photo.getDrawable() != null);
            // GlideConfiguration's ARGB_8888; Glide's own default gives RGB_565 for a JPEG.
            assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable().getCurrent()).getBitmap().getConfig());
        }
    }

    @Test
    public void captionsItemTogglesCaptionsOnEveryPageAnimatingTheCurrentOne() {
        Gallery107039_Content viewer = Screens.openViewer(0).get();
        // This click hides captions. The current page 0 gets an animation on its caption layout,
        // while the already built neighbour page 1 is hidden without one.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertCaptions(viewer, 0, View.GONE);
        assertNotNull(captionLayout(viewer, 0).getAnimation());
        assertCaptions(viewer, 1, View.GONE);
        assertNull(captionLayout(viewer, 1).getAnimation());
        // Page 2 is built only after the pager moves to it, so this checks that a page created
        // later also starts hidden.
        viewer.pager.setCurrentItem(2, false);
        Screens.idle();
        assertCaptions(viewer, 2, View.GONE);
        shadowOf(viewer).clickMenuItem(R.id.captions);
        // Toggling again must show captions on both built pages, including page 1, which is no
        // longer current.
        assertCaptions(viewer, 1, View.VISIBLE);
        assertCaptions(viewer, 2, View.VISIBLE);
    }

    @Test
    public void hiddenCaptionsSurviveRecreationAndStillToggle() {
        ActivityController<Gallery107039_Content> controller = Screens.openViewer(1);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // recreate destroys and rebuilds the activity as a configuration change does. The rebuilt
        // viewer must start with captions hidden, and one more click must show them, so the
        // restored state and the toggle stay in step.
        controller.recreate();
        Screens.idle();
        Gallery107039_Content viewer = controller.get();
        assertCaptions(viewer, 1, View.GONE);
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertCaptions(viewer, 1, View.VISIBLE);
    }

    @Test
    public void upFinishesTheViewerBackToTheGrid() {
        Gallery107039_Content viewer = Screens.openViewer(1).get();
        // The Up arrow must be enabled on the action bar before its home item is clicked.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void missingOrMinusOneIndexOpensTheFirstPage() {
        // The first build has no intent extras and the second passes index_position -1; both must
        // land on page 0.
        assertEquals(0, Robolectric.buildActivity(Gallery107039_Content.class).setup().get().pager.getCurrentItem());
        Intent minusOne = new Intent(Screens.app(), Gallery107039_Content.class).putExtra("index_position", -1);
        assertEquals(0, Robolectric.buildActivity(Gallery107039_Content.class, minusOne).setup().get().pager.getCurrentItem());
    }

    // Glide keeps one engine per JVM: a load that an earlier test left running lost its result
    // when Robolectric cleared the main looper, and a new load of that photo would wait on it.
    private static void resetGlide() throws Exception {
        // tearDown is not public, so it is reached by reflection. Invoking it on null works
        // because it is static.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /**
     * Screens.page must already have a view for this position, so the page has to have been built,
     * for example as the current page or its neighbour.
     */
    private static View captionLayout(Gallery107039_Content viewer, int position) {
        return Screens.page(viewer, position).getView().findViewById(R.id.captionLayout);
    }

    private static void assertCaptions(Gallery107039_Content viewer, int position, int visibility) {
        assertEquals(visibility, captionLayout(viewer, position).getVisibility());
    }
}
