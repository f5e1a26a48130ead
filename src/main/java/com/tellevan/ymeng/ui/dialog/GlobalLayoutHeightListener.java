/*
 * Limits a showing DropDownPopupWindow to a visible-frame bottom once its content has been laid
 * out, then calls update so the window takes the new height.
 */
package com.tellevan.ymeng.ui.dialog;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class GlobalLayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DropDownPopupWindow popup;
    final View contentView;
    final Rect rect;

    GlobalLayoutHeightListener(DropDownPopupWindow popup, View contentView, Rect rect) {
        this.popup = popup;
        this.contentView = contentView;
        this.rect = rect;
    }

    @Override
    public void onGlobalLayout() {
        int height = contentView.getHeight();
        // A height of 0 means no layout yet, so the listener stays registered; after the first
        // real height it removes itself and runs only once.
        if (height > 0) {
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if (height >= rect.bottom) {
                popup.setHeight(rect.bottom);
                popup.update();
            }
        }
    }

}
