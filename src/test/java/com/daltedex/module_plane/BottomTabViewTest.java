package com.daltedex.module_plane;

import static com.daltedex.module_plane.GameTestSupport.click;
import static com.daltedex.module_plane.GameTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_plane.airport.AirportManager;
import com.daltedex.module_plane.dialog.ShopDialog;
import com.daltedex.module_plane.manager.CoinManager;
import com.daltedex.module_plane.manager.DoubleEarningManager;
import com.daltedex.module_plane.manager.quickpurchase.QuickPurchaseManager;
import com.daltedex.module_plane.model.CoinValue;
import com.daltedex.module_plane.util.EzParamUtils;
import com.daltedex.plane_module.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The bar of BottomTabView on the start activity: quick purchase, price, shop, tips, countdowns.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomTabViewTest {

    private PlaneActivity mActivity;
    private AirportManager mAirport;

    @Before
    public void setUp() throws Exception {
        GameTestSupport.newGame();
        mActivity = GameTestSupport.start();
        mAirport = AirportManager.getInstance();
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String todayKey(String key) {
        return key + new SimpleDateFormat("yyyy.MM.dd").format(new Date());
    }

    @Test
    public void quickPurchasePaysAndAddsPlaneAndIgnoresFastSecondTap() {
        click(view(R.id.bg_quick_purchase));
        assertEquals(1, mAirport.getStand(0).getLevel());
        assertTrue(CoinManager.getInst().isCoinEnough(new CoinValue(900)));
        assertFalse(CoinManager.getInst().isCoinEnough(new CoinValue(901)));

        // From now on the highest online plane is level 1, so a tap within 500 ms is ignored.
        click(view(R.id.bg_quick_purchase));
        view(R.id.bg_quick_purchase).performClick();
        assertNull(mAirport.getStand(2));
        click(view(R.id.bg_quick_purchase));
        assertEquals(1, mAirport.getStand(2).getLevel());
    }

    @Test
    public void quickPurchaseRefusedWhenCoinsShortOrAirportFull() {
        for (int i = 0; i < 10; i++) {
            click(view(R.id.bg_quick_purchase));
        }
        assertEquals(Color.parseColor("#FF4706"), ((TextView) view(R.id.tv_price)).getCurrentTextColor());
        click(view(R.id.bg_quick_purchase));
        assertNull(mAirport.getStand(10));
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());

        CoinManager.getInst().addCoins(1000);
        mAirport.addPlane(1);
        mAirport.addPlane(1);
        click(view(R.id.bg_quick_purchase));
        assertEquals("没有足够的停机位了", ShadowToast.getTextOfLatestToast());
        assertTrue(CoinManager.getInst().isCoinEnough(new CoinValue(1000)));
    }

    @Test
    public void freeModeShowsFreeGroupAndBuysOnePlaneForNothing() {
        QuickPurchaseManager.getInstance().unlock();
        idle(100);
        assertEquals(View.VISIBLE, view(R.id.free_text_iv).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.tv_price).getVisibility());

        click(view(R.id.bg_quick_purchase));
        idle(100);
        assertEquals(1, mAirport.getStand(0).getLevel());
        assertTrue(CoinManager.getInst().isCoinEnough(new CoinValue(1000)));
        assertEquals(QuickPurchaseManager.MODE_COIN, QuickPurchaseManager.getInstance().getCurrentMode());
        assertEquals(View.VISIBLE, view(R.id.tv_price).getVisibility());
    }

    @Test
    public void priceFollowsQuickBuyLevelWithUnit() {
        for (int i = 0; i < 4; i++) {
            mAirport.addPlane(5);
        }
        mAirport.merge(0, 1);
        mAirport.merge(2, 3);
        mAirport.merge(1, 3);
        assertEquals(7, mAirport.getMaxPlaneLevel());
        CoinManager.getInst().addCoins(1000);
        QuickPurchaseManager.getInstance().unlock();
        click(view(R.id.bg_quick_purchase));
        assertEquals("3", text(R.id.tv_level));
        assertEquals("900.0", text(R.id.tv_price));
        assertEquals(Color.WHITE, ((TextView) view(R.id.tv_price)).getCurrentTextColor());
    }

    @Test
    public void shopSellsPlanesAndHidesItsDailyTip() {
        assertEquals(View.VISIBLE, view(R.id.iv_shop_tip_new).getVisibility());
        click(view(R.id.iv_shop));
        assertEquals(View.GONE, view(R.id.iv_shop_tip_new).getVisibility());
        assertTrue(PrefUtil.getKeyBoolean(todayKey("key_click_shop_icon"), false));

        ShopDialog shop = (ShopDialog) ShadowDialog.getLatestDialog();
        assertTrue(shop.isShowing());
        Button buy = shop.getWindow().getDecorView().findViewWithTag(1);
        click(buy);
        assertEquals(1, mAirport.getStand(0).getLevel());

        for (int i = 1; i < AirportManager.STAND_COUNT; i++) {
            mAirport.addPlane(1);
        }
        click(buy);
        assertEquals("没有足够的停机位了", ShadowToast.getTextOfLatestToast());
        assertTrue(CoinManager.getInst().isCoinEnough(new CoinValue(900)));
    }

    @Test
    public void mergeTipShowsWhileAirportFullAndDoubleTipFromLevelFive() throws Exception {
        for (int i = 0; i < AirportManager.STAND_COUNT; i++) {
            mAirport.addPlane(1);
        }
        assertEquals(View.VISIBLE, view(R.id.iv_merge_auto_tip).getVisibility());
        mAirport.delete(0);
        assertEquals(View.GONE, view(R.id.iv_merge_auto_tip).getVisibility());

        mAirport.delete(1);
        idle(100);
        mAirport.addPlane(5);
        // The tip shows on the polling's first tick, which comes from another thread. Its shake
        // ends at once under Robolectric, so the tick's task alone is run.
        ShadowLooper looper = shadowOf(getMainLooper());
        for (int i = 0; i < 100 && looper.isIdle(); i++) {
            Thread.sleep(10);
        }
        looper.runOneTask();
        assertEquals(View.VISIBLE, view(R.id.iv_incoming_double_tip).getVisibility());
    }

    @Test
    public void labelsOffLeaveTipsAlone() {
        PrefUtil.setKey(EzParamUtils.KEY_ADD_LABEL, false);
        mActivity = GameTestSupport.start();
        for (int i = 0; i < AirportManager.STAND_COUNT; i++) {
            mAirport.addPlane(1);
        }
        assertEquals(View.GONE, view(R.id.iv_merge_auto_tip).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_shop_tip_new).getVisibility());
    }

    @Test
    public void doubleEarningCountdownShowsAndHides() {
        DoubleEarningManager.getInstance().addTime(5);
        idle(1000);
        assertEquals(View.VISIBLE, view(R.id.tv_incoming_time).getVisibility());
        assertEquals("00:04", text(R.id.tv_incoming_time));
        idle(5000);
        assertEquals(View.GONE, view(R.id.tv_incoming_time).getVisibility());
    }
}
