/*
 * Callbacks for airport changes. AirportManager calls onPlaneCountChanged on every stand change,
 * and the other two it uses only when their value changes.
 */
package com.daltedex.module_plane.airport;

import com.daltedex.module_plane.model.CoinValue;

public interface AirportListener {

    void onStandCountChanged(int count);

    void onPlaneCountChanged();

    void onCurrentUsedPlaneChanged();

    void onRewardChanged(CoinValue coins);

    void onAirportFullStatusChanged(boolean isAirportFull);

    void onMaxPlaneLevelChanged(int maxOnlineLevel, boolean isPurchaseSuccess);
}
