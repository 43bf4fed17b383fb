/*
 * Callbacks for an ad's outcome: failure, completion or close.
 */
package com.daltedex.module_plane.dialog.listener;

public interface OnADClickListener {

    void onAdFail();

    void onAdComplete();

    void onAdClose();
}
