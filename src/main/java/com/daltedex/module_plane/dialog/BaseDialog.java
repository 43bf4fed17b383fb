/*
 * Base for the module's dialogs. show and dismiss report to DialogManager, which tracks whether
 * any dialog is up. dismiss clears mCompositeSubscription, so subscriptions a subclass adds there
 * end when the dialog goes.
 */
package com.daltedex.module_plane.dialog;

import android.app.Dialog;
import android.content.Context;

import com.daltedex.module_plane.manager.DialogManager;
import com.daltedex.plane_module.R;

import rx.subscriptions.CompositeSubscription;

/**
 * A no-title, transparent dialog that tells DialogManager while it shows. Subclasses call init()
 * themselves.
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public BaseDialog(Context context) {
        super(context, R.style.PlaneDialog);
        mContext = context;
    }

    protected abstract void init();

    @Override
    public void show() {
        super.show();
        DialogManager.getInstance().onDialogShown(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // clear unsubscribes everything but keeps the composite usable, so a dialog shown again
        // can add new subscriptions.
        mCompositeSubscription.clear();
        DialogManager.getInstance().onDialogDismissed(this);
    }
}
