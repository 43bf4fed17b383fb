package com.daltedex.module_plane.airport;

import com.daltedex.module_plane.manager.PlaneManager;
import com.daltedex.module_plane.view.widget.dragpanel.model.ModelBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The stands of the airport, each empty (null) or holding a board item.
 */
public class AirportManager {

    public static final int STAND_COUNT = 12;

    private static AirportManager sInstance;

    private final ModelBase[] mStands = new ModelBase[STAND_COUNT];
    private final List<AirportListener> mListeners = new ArrayList<>();
    private int mMaxPlaneLevel = 1;

    public static AirportManager getInstance() {
        if (sInstance == null) {
            sInstance = new AirportManager();
        }
        return sInstance;
    }

    public ModelBase getStand(int position) {
        return mStands[position];
    }

    public boolean addPlane(int level) {
        return addToFreeStand(new ModelBase(ModelBase.TYPE_PLANE, level), true);
    }

    public boolean addDiamondGift() {
        return addToFreeStand(new ModelBase(ModelBase.TYPE_DIAMOND_GIFT, 0), false);
    }

    private boolean addToFreeStand(ModelBase model, boolean isPurchase) {
        for (int i = 0; i < STAND_COUNT; i++) {
            if (mStands[i] == null) {
                setStand(i, model, -1, isPurchase);
                return true;
            }
        }
        return false;
    }

    /**
     * Merges the plane at from into an equal plane below the max level at to, making one plane of
     * the next level at to.
     */
    public boolean merge(int from, int to) {
        ModelBase source = mStands[from];
        ModelBase target = mStands[to];
        if (from == to || source == null || target == null || !source.isPlane() || !target.isPlane()
                || source.getLevel() != target.getLevel() || source.getLevel() >= PlaneManager.MAX_LEVEL) {
            return false;
        }
        setStand(to, new ModelBase(ModelBase.TYPE_PLANE, source.getLevel() + 1), from, false);
        return true;
    }

    public boolean move(int from, int to) {
        if (mStands[from] == null || mStands[to] != null) {
            return false;
        }
        setStand(to, mStands[from], from, false);
        return true;
    }

    public void delete(int position) {
        setStand(position, null, -1, false);
    }

    /**
     * Puts model on the stand at position and empties the stand at emptied (unless it is -1), then
     * tells the listeners what changed.
     */
    private void setStand(int position, ModelBase model, int emptied, boolean isPurchase) {
        boolean wasFull = isAirportFull();
        int oldMaxOnline = getMaxOnlinePlaneLevel();
        mStands[position] = model;
        if (emptied >= 0) {
            mStands[emptied] = null;
        }
        int maxOnline = getMaxOnlinePlaneLevel();
        mMaxPlaneLevel = Math.max(mMaxPlaneLevel, maxOnline);
        boolean isFull = isAirportFull();
        for (AirportListener listener : new ArrayList<>(mListeners)) {
            listener.onPlaneCountChanged();
            if (wasFull != isFull) {
                listener.onAirportFullStatusChanged(isFull);
            }
            if (oldMaxOnline != maxOnline) {
                listener.onMaxPlaneLevelChanged(maxOnline, isPurchase);
            }
        }
    }

    public boolean isAirportFull() {
        for (ModelBase model : mStands) {
            if (model == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The highest plane level ever owned, starting at 1.
     */
    public int getMaxPlaneLevel() {
        return mMaxPlaneLevel;
    }

    /**
     * The highest level of the planes on the stands now, 0 when there are none.
     */
    public int getMaxOnlinePlaneLevel() {
        int max = 0;
        for (ModelBase model : mStands) {
            if (model != null && model.isPlane()) {
                max = Math.max(max, model.getLevel());
            }
        }
        return max;
    }

    public void registerAirportListener(AirportListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterAirportListener(AirportListener listener) {
        mListeners.remove(listener);
    }
}
