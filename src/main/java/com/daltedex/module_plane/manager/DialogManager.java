/*
 * Tracks the dialogs showing now, fed by BaseDialog's show and dismiss. isDialogShown is true
 * while any is tracked.
 */
package com.daltedex.module_plane.manager;

import android.app.Dialog;

import java.util.HashSet;
import java.util.Set;

public class DialogManager {

    private static DialogManager sInstance;

    /**
     * A set, so a dialog shown twice is held once and one dismiss removes it.
     */
    private final Set<Dialog> mShownDialogs = new HashSet<>();

    public static DialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new DialogManager();
        }
        return sInstance;
    }

    public void onDialogShown(Dialog dialog) {
        mShownDialogs.add(dialog);
    }

    public void onDialogDismissed(Dialog dialog) {
        mShownDialogs.remove(dialog);
    }

    public boolean isDialogShown() {
        return !mShownDialogs.isEmpty();
    }
}
