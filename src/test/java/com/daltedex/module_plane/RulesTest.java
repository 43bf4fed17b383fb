/*
 * Checks game rules without an activity: coin values scaled into thousand-based units, which
 * planes may merge or move, refusal when every stand is taken, and double-earning time
 * accumulating.
 */
package com.daltedex.module_plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.module_plane.airport.AirportManager;
import com.daltedex.module_plane.manager.DoubleEarningManager;
import com.daltedex.module_plane.manager.PlaneManager;
import com.daltedex.module_plane.model.CoinValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules under the jobs: coin units, merging, a full airport, time adding up.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        GameTestSupport.newGame();
    }

    @Test
    public void coinValueCountsInThousands() {
        // 12340 coins show as 12.34 with unit K; below 1000 no unit is used, and 1.5 billion uses
        // B.
        assertEquals(12.34, new CoinValue(12340).getValue(), 1e-9);
        assertEquals("K", new CoinValue(12340).getUnit());
        assertEquals("", new CoinValue(999).getUnit());
        assertEquals("B", new CoinValue(1_500_000_000L).getUnit());
    }

    @Test
    public void onlyEqualPlanesBelowMaxLevelMergeAndFullAirportTakesNoMore() {
        AirportManager airport = AirportManager.getInstance();
        airport.addPlane(1);
        airport.addPlane(2);
        airport.addPlane(PlaneManager.MAX_LEVEL);
        airport.addPlane(PlaneManager.MAX_LEVEL);
        // Levels 1 and 2 differ, and two max-level planes cannot merge any higher.
        assertFalse(airport.merge(0, 1));
        assertFalse(airport.merge(2, 3));
        // Stand 1 is occupied, so moving onto it is refused.
        assertFalse(airport.move(0, 1));
        // Stands 0 to 3 already hold planes, so this fills each remaining stand up to STAND_COUNT.
        for (int i = 4; i < AirportManager.STAND_COUNT; i++) {
            assertTrue(airport.addPlane(1));
        }
        assertTrue(airport.isAirportFull());
        assertFalse(airport.addPlane(1));
        assertFalse(airport.addDiamondGift());
    }

    @Test
    public void doubleEarningTimeAddsUp() {
        assertEquals(100, DoubleEarningManager.getInstance().addTime(100));
        // addTime returns the running total: 100 plus 7200 gives 7300 seconds.
        assertEquals(7300, DoubleEarningManager.getInstance().addTime(7200));
        assertTrue(DoubleEarningManager.getInstance().isDoubleEarningOn());
    }
}
