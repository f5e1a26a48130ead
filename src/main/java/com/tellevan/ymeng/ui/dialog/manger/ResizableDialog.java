/*
 * Dialog whose window is full-screen with the soft keyboard hidden, and which on show sizes itself
 * from the screen's shorter side, clamped by dp caps and by the measured height of the login
 * layout. Width, height and content height live in static fields, so the first computed sizes are
 * reused by every later instance in the process.
 */
package com.tellevan.ymeng.ui.dialog.manger;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.utils.ResUtils;

public class ResizableDialog extends Dialog {
    /**
     * Static caches shared by all instances; any value at or below 0 means not yet computed.
     */
    private static int cachedWidth = -1, cachedHeight = -1, cachedContentHeight = -1;
    protected Context context;
    private final DisplayMetrics metrics;

    public ResizableDialog(Context context) {
        super(context);
        this.context = context;
        this.metrics = context.getResources().getDisplayMetrics();
        configureWindow();
    }

    private int toPx(float dp) {
        return (int) (dp * metrics.density);
    }

    private int measureContentHeight() {
        // Inflates the login layout once, measures it unconstrained and adds 30dp of padding.
        if (cachedContentHeight <= 0) {
            View root = View.inflate(context, ResUtils.id(context, R.layout.hg_sdk_dialog_login), null);
            root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            cachedContentHeight = root.getMeasuredHeight() + toPx(30);
        }
        return cachedContentHeight;
    }

    private void configureWindow() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public int getDialogHeight() {
        if (cachedHeight > 0) return cachedHeight;

        // Scale shrinks sizes on screens above 480dpi, e.g. 640dpi gives 0.75, and is capped at 1
        // below that.
        float scale = 480f / metrics.densityDpi;
        if (scale > 1) scale = 1f;
        int base = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Example: 1080x2400 at 480dpi and density 3 gives base 1080, then 864px, which stays
        // under the 250dp cap of 750px only if smaller, so 750px is used.
        cachedHeight = (int) (base * scale * 0.8);
        cachedHeight = Math.min(cachedHeight, toPx(250)); // max
        int contentH = measureContentHeight();
        if (cachedHeight < contentH) cachedHeight = contentH;
        if (cachedHeight > base) cachedHeight = base;
        return cachedHeight;
    }

    public int getDialogWidth() {
        if (cachedWidth > 0) return cachedWidth;

        float scale = 480f / metrics.densityDpi;
        if (scale > 1) scale = 1f;
        int base = Math.min(metrics.widthPixels, metrics.heightPixels);
        cachedWidth = (int) (base * scale * 0.9);
        cachedWidth = Math.min(cachedWidth, toPx(350)); // max
        int contentH = measureContentHeight();
        if (cachedWidth < contentH) cachedWidth = (int) (contentH * 1.1f);
        if (cachedWidth > base) cachedWidth = base;
        return cachedWidth;
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout(getDialogWidth(), getDialogHeight());
    }
}
