/*
 * Marker interface with no members; implementing it adds no methods.
 */
package com.tellevan.ymeng.ui.dialog.manger;

public interface DialogMarker {
}
