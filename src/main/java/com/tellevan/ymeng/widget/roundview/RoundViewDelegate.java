/*
 * Paints a view's background as a one-colour rectangle with 4dp corners, reusing a single
 * GradientDrawable.
 */
package com.tellevan.ymeng.widget.roundview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Paints a view's background as a rounded rectangle of one colour.
 */
public class RoundViewDelegate {

    private final View view;
    private final GradientDrawable background = new GradientDrawable();

    public RoundViewDelegate(View view) {
        this.view = view;
        // The radius is fixed in pixels when the delegate is created: density 2.0 gives 8 px.
        background.setCornerRadius(4 * view.getResources().getDisplayMetrics().density);
    }

    public void setBackgroundColor(int color) {
        background.setColor(color);
        // Until the first call, the view keeps its old background. Later calls recolour the same
        // drawable and set it again.
        view.setBackground(background);
    }
}
