/*
 * A PopupWindow whose one-argument showAsDropDown first limits the popup height to the bottom edge
 * of the anchor's visible area on Android N and later. If the content is not yet measured tall
 * enough to decide, the popup is shown with WRAP_CONTENT and GlobalLayoutHeightListener applies
 * the limit after layout.
 */
package com.tellevan.ymeng.ui.dialog;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

class DropDownPopupWindow extends PopupWindow {

    DropDownPopupWindow(LoginHistoryDialog loginHistoryDialog, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Reaches PopupWindow's own showAsDropDown from the override, which always ends with this call
     * after any height change.
     */
    public void superShowAsDropDown(View parent) {
        super.showAsDropDown(parent);
    }

    @Override
    public void showAsDropDown(View parent) {
        // limit the popup height to the anchor's visible bottom
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            boolean success = parent.getGlobalVisibleRect(visibleFrame);
            if (success) {
                final View contentView = this.getContentView();
                // Example: a visible bottom of 1200 px and a measured height of 1500 px give a
                // fixed height of 1200. A height of 0, before any measure, takes the else branch
                // and waits for layout.
                if (contentView.getMeasuredHeight() >= visibleFrame.bottom) {
                    this.setHeight(visibleFrame.bottom);
                } else {
                    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    ViewTreeObserver.OnGlobalLayoutListener listener = new GlobalLayoutHeightListener(this, contentView, visibleFrame);
                    contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                }
            } else {
                this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        this.superShowAsDropDown(parent);
    }
}
