/*
 * Builds a message dialog with up to two buttons on the shared public tips layout, without
 * DialogManager. The views are inflated in the constructor, so setMessage, hideTitle and the
 * button setters can be chained before show. show then sizes the window to the getDialogWidth
 * width and a WRAP_CONTENT height. The width and the measured content height are kept in static
 * fields, so the first computation is reused by every later instance.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

public class CustomDialog extends Dialog {

    /**
     * Static; the first getDialogWidth call fills it and later calls return it, even if the
     * display metrics have changed since.
     */
    private static int cachedWidth;
    /**
     * Static cache of the unconstrained height of the login layout; it only feeds the
     * minimum-width rule in getDialogWidth.
     */
    private static int cachedContentHeight;
    private final DisplayMetrics displayMetrics;
    private FancyButton cancelButton;
    private FancyButton confirmButton;
    private TextView messageView;
    private Context context;
    private TextView titleView;

    public CustomDialog(Activity context) {
        super(context, ResUtils.id(context, R.style.HgThemeAppDialog));
        this.context = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        initViews();
    }

    private int dpToPx(float dp) {
        return (int) (dp * displayMetrics.density);
    }

    /**
     * A button with no listener just dismisses. With a listener, the listener gets which = 0 for
     * either button, and the dialog stays open unless the listener closes it.
     */
    private void handleClick(DialogInterface.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(CustomDialog.this, 0);
        } else {
            dismiss();
        }
    }

    private void bindButton(FancyButton button, CharSequence text, DialogInterface.OnClickListener listener) {
        // Null or empty text hides the button, so passing no cancel text gives a single-button
        // dialog.
        if (text == null || text.length() == 0) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> handleClick(listener, v));
        }
    }

    private int measureContentHeight() {
        if (cachedContentHeight > 0) {
            return cachedContentHeight;
        }
        View view = View.inflate(context, ResUtils.id(context, R.layout.hg_sdk_dialog_login), null);
        // Both specs of 0 mean UNSPECIFIED, so the result is the layout's natural height with no
        // limit.
        view.measure(0, 0);
        cachedContentHeight = view.getMeasuredHeight();
        return cachedContentHeight;
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public CustomDialog setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    public CustomDialog setCancelButton(String text, DialogInterface.OnClickListener listener) {
        bindButton(cancelButton, text, listener);
        return this;
    }

    /**
     * The width is 90% of the short screen side, scaled down above 480 dpi and capped at 360 dp.
     * If that is below the content height it is raised to 1.1 times that height, then capped at
     * the short side. Example: 1080x2400 at 440 dpi with density 2.75 gives scale 1, 972 px, and a
     * 990 px cap, so 972; with a content height of 1000 it becomes 1100, then 1080.
     */
    public int getDialogWidth() {
        if (cachedWidth > 0) {
            return cachedWidth;
        }
        float scale = 480F / displayMetrics.densityDpi;
        if (scale > 1) {
            scale = 1.0f;
        }

        int shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int scaledShortSide = (int) (scale * shortSide * 0.9);
        int maxWidth = dpToPx(360F);
        cachedWidth = Math.min(scaledShortSide, maxWidth);

        int contentHeight = measureContentHeight();

        if (cachedWidth < contentHeight) {
            cachedWidth = (int) (contentHeight * 1.1F);
        }

        if (cachedWidth > shortSide) {
            cachedWidth = shortSide;
        }
        return cachedWidth;
    }

    public CustomDialog setConfirmButton(String text, DialogInterface.OnClickListener listener) {
        bindButton(confirmButton, text, listener);
        return this;
    }

    protected void initViews() {
        setContentView(ResUtils.id(context, R.layout.hg_sdk_dialog_public_tips));
        // Not cancelable, so the back key and outside touches do not close it; only the buttons
        // do.
        setCancelable(false);
        LinearLayout layoutContent = (LinearLayout) findViewById(ResUtils.id(context, R.id.layout_content));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, dpToPx(10), 0, dpToPx(20));
        layoutContent.setLayoutParams(layoutParams);
        // The close icon and the left-aligned content view are hidden, and the centred message
        // view is shown instead.
        findViewById(ResUtils.id(context, R.id.img_close)).setVisibility(View.GONE);
        titleView = (TextView) findViewById(ResUtils.id(context, R.id.txt_title));
        findViewById(ResUtils.id(context, R.id.txt_content_gravity_left_default)).setVisibility(View.GONE);
        messageView = (TextView) findViewById(ResUtils.id(context, R.id.txt_content_gravity_center));
        messageView.setVisibility(View.VISIBLE);
        cancelButton = (FancyButton) findViewById(ResUtils.id(context, R.id.btn_cancel));
        confirmButton = (FancyButton) findViewById(ResUtils.id(context, R.id.btn_confirm));
    }

    public CustomDialog hideTitle() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public View findViewById(int id) {
        int resId = ResUtils.id(context, id);
        View view = super.findViewById(resId);
        // keep the requested id on the view under its resolved id
        view.setTag(resId, id);
        return view;
    }

    @Override
    public void show() {
        super.show();
        // The layout is set after super.show(), so the first show also runs the width computation
        // and the measuring inflate.
        getWindow().setLayout(getDialogWidth(), getDialogHeight());
    }
}
