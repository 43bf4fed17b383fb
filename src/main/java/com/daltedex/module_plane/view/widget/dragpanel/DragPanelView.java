/*
 * Builds a 4-column grid of 12 TextView cells, each tagged with its stand index. The cells are
 * redrawn from AirportManager whenever the listener added in onStart hears a plane-count change.
 * Touching a plane starts a platform drag that carries its index. Each cell records that index on
 * drag start, tries merge and then move on drop, and clears the index on drag end. Clicking a
 * non-plane item passes it to the diamond-gift listener.
 */
package com.daltedex.module_plane.view.widget.dragpanel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.daltedex.module_plane.airport.AirportListener;
import com.daltedex.module_plane.airport.AirportManager;
import com.daltedex.module_plane.model.CoinValue;
import com.daltedex.module_plane.util.PlaneIconUtil;
import com.daltedex.module_plane.view.widget.dragpanel.model.ModelBase;
import com.daltedex.plane_module.R;

/**
 * The board: one cell per stand of AirportManager. A plane is dragged with the platform
 * drag-and-drop; dropped on a stand it merges with an equal plane or moves to the empty stand.
 */
public class DragPanelView extends GridLayout implements View.OnTouchListener, View.OnClickListener, View.OnDragListener {

    private static final int COLUMN_COUNT = 4;

    private OnDiamondGiftClickedListener mOnDiamondGiftClickedListener;
    // The stand of the plane being dragged, -1 while none is.
    private int mDragPosition = -1;

    /**
     * Only onPlaneCountChanged is used: AirportManager calls it after every stand change, which is
     * enough to keep the grid current.
     */
    private final AirportListener mAirportListener = new AirportListener() {
        @Override
        public void onStandCountChanged(int count) {
        }

        @Override
        public void onPlaneCountChanged() {
            refresh();
        }

        @Override
        public void onCurrentUsedPlaneChanged() {
        }

        @Override
        public void onRewardChanged(CoinValue coins) {
        }

        @Override
        public void onAirportFullStatusChanged(boolean isAirportFull) {
        }

        @Override
        public void onMaxPlaneLevelChanged(int maxOnlineLevel, boolean isPurchaseSuccess) {
        }
    };

    public DragPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(COLUMN_COUNT);
        // 4 dp turned into pixels: at density 2 the margin is 8 px.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < AirportManager.STAND_COUNT; i++) {
            TextView stand = new TextView(context);
            // The tag is the stand index that touch, click and drag read back. Cells are added in
            // index order, so child i is stand i.
            stand.setTag(i);
            stand.setGravity(Gravity.CENTER);
            stand.setTextColor(Color.WHITE);
            stand.setBackgroundColor(Color.parseColor("#3949AB"));
            stand.setOnTouchListener(this);
            stand.setOnClickListener(this);
            stand.setOnDragListener(this);
            // A weight of 1 in both row and column, with size 0, splits the space evenly: 12 cells
            // make 3 rows of 4.
            LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
            params.width = 0;
            params.height = 0;
            params.setMargins(margin, margin, margin, margin);
            addView(stand, params);
        }
    }

    public void setOnDiamondGiftClickedListener(OnDiamondGiftClickedListener listener) {
        mOnDiamondGiftClickedListener = listener;
    }

    public void onStart() {
        // AirportManager ignores a second registration. The refresh picks up changes made while
        // the view was stopped.
        AirportManager.getInstance().registerAirportListener(mAirportListener);
        refresh();
    }

    public void onStop() {
        AirportManager.getInstance().unregisterAirportListener(mAirportListener);
    }

    /**
     * Deletes the plane being dragged. Returns false when no plane is dragged.
     */
    public boolean onDeleteDrop() {
        // Returns false after drag end, since the index has been cleared by then; it must be
        // called while the drag is still live.
        if (mDragPosition < 0) {
            return false;
        }
        // delete triggers onPlaneCountChanged, so the grid redraws without a direct refresh.
        AirportManager.getInstance().delete(mDragPosition);
        // Reset so that a second call for the same drag returns false.
        mDragPosition = -1;
        return true;
    }

    public void onDeleteDiamondGift(int position) {
        AirportManager.getInstance().delete(position);
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView stand = (TextView) getChildAt(i);
            ModelBase model = AirportManager.getInstance().getStand(i);
            // Icon 0 and empty text clear a cell whose stand is now empty.
            int icon = 0;
            String level = "";
            if (model != null && model.isPlane()) {
                icon = PlaneIconUtil.getPlaneIconByLevel(model.getLevel());
                level = "Lv." + model.getLevel();
            } else if (model != null) {
                icon = R.drawable.ic_diamond_gift;
            }
            stand.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            stand.setText(level);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ModelBase model = AirportManager.getInstance().getStand((Integer) v.getTag());
        // Only ACTION_DOWN on a plane starts a drag. Returning false everywhere else lets a gift
        // cell's click go through. Returning true here consumes the down, so planes never get
        // onClick.
        if (event.getAction() != MotionEvent.ACTION_DOWN || model == null || !model.isPlane()) {
            return false;
        }
        // The stand index goes in as local state, which only this app reads in onDrag; no clip
        // data is sent.
        v.startDragAndDrop(null, new DragShadowBuilder(v), v.getTag(), 0);
        return true;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        ModelBase model = AirportManager.getInstance().getStand(position);
        if (model != null && !model.isPlane() && mOnDiamondGiftClickedListener != null) {
            mOnDiamondGiftClickedListener.onClicked(model, position);
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Every cell with a drag listener gets DRAG_STARTED, and each writes the same
                // index.
                mDragPosition = (Integer) event.getLocalState();
                break;
            case DragEvent.ACTION_DROP:
                int position = (Integer) v.getTag();
                AirportManager airport = AirportManager.getInstance();
                // Merge is tried first; if it fails, move is tried, which works only onto an empty
                // stand. A Lv.2 dropped on a Lv.2 gives a Lv.3 at the target. Dropping on an
                // unequal plane or on its own stand changes nothing.
                if (mDragPosition >= 0 && !airport.merge(mDragPosition, position)) {
                    airport.move(mDragPosition, position);
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // DRAG_ENDED follows both a drop and a cancelled drag, so the index is cleared
                // either way.
                mDragPosition = -1;
                break;
        }
        // Returning true, above all for DRAG_STARTED, is what keeps each cell receiving the later
        // drop and end events.
        return true;
    }

    public interface OnDiamondGiftClickedListener {
        void onClicked(ModelBase model, int position);
    }
}
