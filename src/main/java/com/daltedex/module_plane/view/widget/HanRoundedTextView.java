/*
 * A TextView with only the constructor used when inflating from XML.
 */
package com.daltedex.module_plane.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HanRoundedTextView extends TextView {

    public HanRoundedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
