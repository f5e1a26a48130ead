/*
 * Gives a Button a background built from colours instead of drawables. Each setter stores one
 * colour and then rebuilds a whole StateListDrawable from all the fields, so the final look does
 * not depend on the order of the setter calls. Until a setter runs, the background from the
 * button's style or attributes stays in place. Colours left unset stay transparent.
 */
package com.tellevan.ymeng.widget.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose normal, pressed and disabled looks are each a fill colour with a border colour.
 */
public class FancyButton extends Button {

    private int backgroundColor = Color.TRANSPARENT;
    private int borderColor = Color.TRANSPARENT;
    private int focusBackgroundColor = Color.TRANSPARENT;
    private int disableBackgroundColor = Color.TRANSPARENT;
    private int disableBorderColor = Color.TRANSPARENT;
    /**
     * Needed because a default of TRANSPARENT cannot be told apart from an explicitly set
     * transparent pressed colour. When it is false, the pressed state reuses the normal fill, so
     * pressing shows no change.
     */
    private boolean focusColorSet = false;

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FancyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        updateBackground();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        updateBackground();
    }

    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
        focusColorSet = true;
        updateBackground();
    }

    public void setDisableBackgroundColor(int color) {
        disableBackgroundColor = color;
        updateBackground();
    }

    public void setDisableBorderColor(int color) {
        disableBorderColor = color;
        updateBackground();
    }

    private GradientDrawable shape(int fill, int border) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        // The stroke is one density-independent pixel, truncated to whole pixels: density 2.0
        // gives 2 px and 1.5 gives 1 px.
        drawable.setStroke((int) getResources().getDisplayMetrics().density, border);
        return drawable;
    }

    private void updateBackground() {
        // A StateListDrawable uses the first entry that matches, so the order matters. A disabled
        // button shows the disabled look even while pressed, and the empty state set last matches
        // everything else.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(disableBackgroundColor, disableBorderColor));
        states.addState(new int[]{android.R.attr.state_pressed},
                shape(focusColorSet ? focusBackgroundColor : backgroundColor, borderColor));
        states.addState(new int[]{}, shape(backgroundColor, borderColor));
        setBackground(states);
    }
}
