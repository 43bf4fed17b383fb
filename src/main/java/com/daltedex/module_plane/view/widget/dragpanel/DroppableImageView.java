package com.daltedex.module_plane.view.widget.dragpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.module_plane.util.RxBus;
import com.daltedex.module_plane.util.event.OnDragLocatonEvent;
import com.daltedex.module_plane.view.widget.dragpanel.tools.DragDropEvent;

/**
 * A drop target for the board's planes. While a plane is over it, it posts
 * OnDragLocatonEvent(STATE_OVER_DUSTBIN), and STATE_NORMAL when the plane leaves. Every drag event
 * goes on to the OnDragDropListener.
 */
public class DroppableImageView extends ImageView implements View.OnDragListener {

    private OnDragDropListener mOnDragDropListener;

    public DroppableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnDragListener(this);
    }

    public void setOnDragDropListener(OnDragDropListener listener) {
        mOnDragDropListener = listener;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
            RxBus.getIns().post(new OnDragLocatonEvent(OnDragLocatonEvent.STATE_OVER_DUSTBIN));
        } else if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) {
            RxBus.getIns().post(new OnDragLocatonEvent(OnDragLocatonEvent.STATE_NORMAL));
        }
        return mOnDragDropListener == null || mOnDragDropListener.onDragDropEvent(new DragDropEvent(event));
    }

    public interface OnDragDropListener {
        boolean onDragDropEvent(DragDropEvent event);
    }
}
