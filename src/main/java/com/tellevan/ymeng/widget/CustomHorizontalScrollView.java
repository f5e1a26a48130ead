/*
 * Extends HorizontalScrollView so that each scroll reports the new horizontal offset along with
 * the largest offset possible. A listener can then turn the offset into a fraction. Vertical
 * offsets are ignored, and nothing is reported while the content fits in the view.
 */
package com.tellevan.ymeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scroll offset together with the furthest offset it can
 * reach.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int scrollX, int scrollRange);
    }

    private OnScrollChangedListener listener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Total content width minus visible width gives the largest scrollX. With 1200 px of
        // content in a 400 px view, the range is 800, so scrollX 400 is halfway.
        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        // The listener is never called with a range of zero or less, which is the case when all
        // the content is visible.
        if (listener != null && range > 0) {
            listener.onScrollChanged(l, range);
        }
    }
}
