/*
 * Adds a column grid to MivorioActivity screens: after the base onCreate has set the layout, the
 * recycler gets a ColumnGridLayoutManager.
 */
package com.mivorio.dev623845.app681135;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

/**
 * A screen whose layout holds a grid at R.id.recycler.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    // Columns across the full screen width; ColumnGridLayoutManager adapts it to the grid's width.
    private static final int SPAN_COUNT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        // Layouts without a recycler are left alone. On a large screen a grid twice the screen
        // width ends up with 4 columns, as DashboardTest expects.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, SPAN_COUNT));
        }
    }
}
