/*
 * Adjusts a grid's span count so that each column stays close to an ideal width taken from the
 * screen width divided by the current span count. When attached, it keeps a weak reference to the
 * RecyclerView and recomputes the span count right away. If the view has no width yet, a one-shot
 * global layout listener runs the computation again after layout. Detaching clears the reference,
 * and every setSpanCount call records the value that the next computation starts from.
 */
package com.mivorio.dev623845.app681135;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    // Protected Data --------------------------------------------------------------------------
    protected WeakReference<RecyclerView> recyclerViewRef;
    /**
     * Span count from the most recent setSpanCount call; computeSpanCount uses it as both the
     * first candidate and the divisor for the ideal column width.
     */
    protected int spanCount;

    // Classes ---------------------------------------------------------------------------------
    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * A strong reference is held so the listener can unregister itself from the same view's
         * tree observer.
         */
        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Runs on the first layout pass after registration and removes itself first so it
            // fires only once; it then reapplies the computed count through the view's current
            // layout manager, which the cast assumes is a GridLayoutManager.
            View view = recyclerView;
            // removeOnGlobalLayoutListener exists only from Jelly Bean, so older platforms use the
            // earlier removeGlobalOnLayoutListener name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(spanCount));
        }
    }

    // Constructor -----------------------------------------------------------------------------
    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);

        // Member data
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    // Protected Methods -----------------------------------------------------------------------
    protected final int computeSpanCount(int spanCount) {
        // Kept separately because spanCount is reassigned to the best candidate inside the search
        // loop.
        int initialSpanCount = spanCount;

        // Make sure we have a view
        RecyclerView recyclerView = recyclerViewRef.get();
        // With no attached view (before attach or after detach) the requested count is returned
        // unchanged.
        if(recyclerView == null) {
            return spanCount;
        }

        // Check for an initial width
        if(recyclerView.getWidth() == 0) {
            // A width of 0 means the view has not been laid out, so the request is deferred to a
            // layout listener; each such call registers one more listener.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
            return initialSpanCount;
        }

        // Compute the best span count
        Context context = recyclerView.getContext();
        if(ScreenUtils.usesAdaptiveColumns(context)) {
            // Compute a reasonable column width
            int recyclerWidth = recyclerView.getWidth();
            // Example: a 1080-pixel-wide screen with spanCount 2 gives an ideal column width of
            // 540.
            int idealColumnWidth = ScreenUtils.getScreenWidth(context) / spanCount;

            // Compute a new span count that is equal or larger
            int minimumDeltaBetweenSpanCounts = Integer.MAX_VALUE;
            int previousSpanDelta = Integer.MAX_VALUE;
            // Tries up to nine counts starting at the initial one, keeping the closest; ties keep
            // the smaller count. Example with recyclerWidth 1600 and ideal 540: 2 gives 800 (delta
            // 260), 3 gives 533 (delta 7, best), 4 gives 400 (delta 140, larger than the previous
            // 7), so the loop breaks and returns 3.
            for(int increment = 0; increment < 9; increment++) {
                int testSpanCount = initialSpanCount + increment;
                int currentColumnWidth = recyclerWidth / testSpanCount;
                int delta = Math.abs(currentColumnWidth - idealColumnWidth);
                if(delta < minimumDeltaBetweenSpanCounts) {
                    minimumDeltaBetweenSpanCounts = delta;
                    spanCount = testSpanCount;
                }

                // We've found our local minima
                else if(delta > previousSpanDelta) {
                    break;
                }

                previousSpanDelta = delta;
            }
        }
        else {
            recyclerView.getWidth();
        }

        // Return the result
        return spanCount;
    }

    // Overridden Methods ----------------------------------------------------------------------
    // Attach/Detach
    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // Must be stored before computeSpanCount runs, since that method returns its input
        // untouched while the reference is empty.
        recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);

        // Compute an initial span
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // Dropping the reference stops the manager from holding the view; later computations
        // return their input unchanged until the next attach.
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    // Column
    @Override
    public void setSpanCount(int spanCount) {
        // The base class applies the count first, then the field records it for the next
        // computeSpanCount call.
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }
}
