/*
 * A LinearLayout that carries a RoundViewDelegate; callers set its rounded background colour
 * through getDelegate().
 */
package com.tellevan.ymeng.widget.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout with a rounded background, set through its delegate.
 */
public class RoundLinearLayout extends LinearLayout {

    private final RoundViewDelegate delegate;

    public RoundLinearLayout(Context context) {
        // Passing null attrs through the two-argument constructor means the delegate is created on
        // both paths.
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
