/*
 * A ViewPager for photo pages; its two constructors serve creation in code and inflation from XML,
 * and it adds no behaviour.
 */
package com.mivorio.dev623845.app681135;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
