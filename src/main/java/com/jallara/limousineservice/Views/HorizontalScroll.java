/*
 * A HorizontalScrollView that forwards each scroll-position change to at most one registered
 * listener, after the framework's own handling has run. The three constructors pass straight
 * through to the matching superclass ones, so the view can be built from code or inflated from
 * layout XML.
 */
package com.jallara.limousineservice.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScroll extends HorizontalScrollView {

    //listener
    private ScrollViewListener scrollViewListener = null;

    public HorizontalScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScroll(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(HorizontalScroll scrollView,
                             int x, int y, int oldx, int oldy);
    }

}
