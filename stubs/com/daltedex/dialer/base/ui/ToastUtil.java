/*
 * Stand-in for the host's toast helper (com.daltedex.dialer base library, not part of this module).
 */
package com.daltedex.dialer.base.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
