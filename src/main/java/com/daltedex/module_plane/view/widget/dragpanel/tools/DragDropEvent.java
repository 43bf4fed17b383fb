package com.daltedex.module_plane.view.widget.dragpanel.tools;

import android.view.DragEvent;

/**
 * A platform drag event as DroppableImageView hands it on.
 */
public class DragDropEvent {

    private final DragEvent mEvent;

    public DragDropEvent(DragEvent event) {
        mEvent = event;
    }

    /**
     * The DragEvent action.
     */
    public int getAction() {
        return mEvent.getAction();
    }
}
