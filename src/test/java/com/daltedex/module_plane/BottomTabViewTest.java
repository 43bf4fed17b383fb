/*
 * Drives the start activity under Robolectric, through the bottom bar, the drag board and the
 * first-run hint, and checks the game state behind them. Each test begins with singletons reset
 * and a freshly set-up activity, and it reads the activity's views by id. It changes the shared
 * AirportManager directly or by clicks and drags, then moves the main looper's clock with idle so
 * that posted work and timers run before it asserts. Drag helpers dispatch hand-built DragEvents
 * in the order the platform uses, so DroppableImageView and the board see ENTERED, EXITED and DROP
 * as they would on a device.
 */
package com.daltedex.module_plane;

import static android.os.Looper.getMainLooper;
import static com.daltedex.module_plane.GameTestSupport.click;
import static com.daltedex.module_plane.GameTestSupport.dragEvent;
import static com.daltedex.module_plane.GameTestSupport.hasCoins;
import static com.daltedex.module_plane.GameTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_plane.airport.AirportManager;
import com.daltedex.module_plane.dialog.ShopDialog;
import com.daltedex.module_plane.manager.DoubleEarningManager;
import com.daltedex.module_plane.manager.quickpurchase.QuickPurchaseManager;
import com.daltedex.module_plane.util.EzParamUtils;
import com.daltedex.module_plane.view.widget.BottomTabView;
import com.daltedex.module_plane.view.widget.dragpanel.DragPanelView;
import com.daltedex.plane_module.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * BottomTabView on the start activity: the bar, the board and the intro.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomTabViewTest {

    private PlaneActivity mActivity;
    private BottomTabView mTab;
    private DragPanelView mPanel;
    private AirportManager mAirport;

    @Before
    public void setUp() throws Exception {
        GameTestSupport.newGame();
        // The singletons are cleared before the activity is built, so the activity and mAirport
        // share fresh managers.
        start();
        mAirport = AirportManager.getInstance();
    }

    /**
     * Also used in the middle of a test to simulate a restart: a new activity is built over the
     * same preferences.
     */
    private void start() {
        mActivity = GameTestSupport.start();
        mTab = mActivity.findViewById(R.id.bottom_tab_view);
        mPanel = mActivity.findViewById(R.id.drag_panel_view);
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String stand(int position) {
        return ((TextView) mPanel.getChildAt(position)).getText().toString();
    }

    /**
     * addPlane returns false once no stand is free, so the empty loop ends with the airport full.
     */
    private void fillAirport() {
        while (mAirport.addPlane(1)) {
        }
    }

    /**
     * As the platform does it: every view hears the start; moving over a view makes it the drag
     * focus, which sends it ENTERED and the one before it EXITED.
     */
    private void drag(int from, View target) {
        mPanel.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, from));
        hover(target);
        // The drop and the end go only to the target and carry no local state; the stand index
        // travels only in the STARTED event.
        target.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, null));
        target.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, null));
        // Runs whatever the drop posted to the main looper before the test asserts.
        idle(0);
    }

    private void hover(View view) {
        // A LOCATION event makes this view the drag focus, which is what produces the ENTERED and
        // EXITED calls seen by DroppableImageView.
        view.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_LOCATION, null));
        idle(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsLevelOnePriceAndSavesScreen() throws Exception {
        // Native graphics mode makes root.draw paint real pixels, so the PNG written to target
        // shows the screen as laid out after a second of start-up.
        idle(1000);
        assertEquals("100.0", text(R.id.tv_price));
        assertEquals("1", text(R.id.tv_level));
        View root = mActivity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/plane-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file);
    }

    @Test
    public void quickPurchasePaysAndIgnoresFastSecondTap() {
        click(view(R.id.bg_quick_purchase));
        assertEquals(1, mAirport.getStand(0).getLevel());
        // Exactly 900 is left: 1000 at start minus the 100 shown for a level-1 plane.
        assertTrue(hasCoins(900));
        assertFalse(hasCoins(901));
        // With a level-1 plane online, a tap within 500 ms is ignored.
        click(view(R.id.bg_quick_purchase));
        // The click helper waited 600 ms, so its plane lands on stand 1; this direct performClick
        // comes within the guard and leaves stand 2 empty.
        view(R.id.bg_quick_purchase).performClick();
        assertNull(mAirport.getStand(2));
    }

    @Test
    public void quickPurchaseRefusedWhenCoinsShortOrAirportFull() {
        for (int i = 0; i < 10; i++) {
            click(view(R.id.bg_quick_purchase));
        }
        // After ten purchases the price text turns this colour, which marks that the next plane
        // cannot be paid for.
        assertEquals(Color.parseColor("#FF4706"), ((TextView) view(R.id.tv_price)).getCurrentTextColor());
        click(view(R.id.bg_quick_purchase));
        assertNull(mAirport.getStand(10));
        // The coins-short toast, and after filling, the no-free-stand toast, are the only
        // outcomes; no plane is added.
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());

        fillAirport();
        click(view(R.id.bg_quick_purchase));
        assertEquals("没有足够的停机位了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeModeBuysOnePlaneForNothing() {
        QuickPurchaseManager.getInstance().unlock();
        idle(100);
        assertEquals(View.VISIBLE, view(R.id.free_text_iv).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.tv_price).getVisibility());
        click(view(R.id.bg_quick_purchase));
        idle(100);
        // The free purchase leaves the coin count at its starting 1000, and the price comes back
        // once the free plane is taken.
        assertEquals(1, mAirport.getStand(0).getLevel());
        assertTrue(hasCoins(1000));
        assertEquals(View.VISIBLE, view(R.id.tv_price).getVisibility());
    }

    @Test
    public void priceFollowsQuickBuyLevelFourBelowMax() {
        mAirport.addPlane(7);
        click(view(R.id.bg_quick_purchase));
        // With a level-7 plane on the board, the bar offers level 3, four levels lower, at 900.0.
        assertEquals("3", text(R.id.tv_level));
        assertEquals("900.0", text(R.id.tv_price));
        assertEquals(Color.WHITE, ((TextView) view(R.id.tv_price)).getCurrentTextColor());
    }

    @Test
    public void shopSellsPlanesAndHidesItsDailyTip() {
        assertEquals(View.VISIBLE, view(R.id.iv_shop_tip_new).getVisibility());
        click(view(R.id.iv_shop));
        assertEquals(View.GONE, view(R.id.iv_shop_tip_new).getVisibility());
        // Opening the shop records today's click under a date-suffixed preference key, which is
        // what hides the new tip.
        assertTrue(GameTestSupport.clickedToday("key_click_shop_icon"));
        // Looks up the buy view in the shop dialog's window by tag 1.
        View buy = ((ShopDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView().findViewWithTag(1);
        click(buy);
        assertEquals(1, mAirport.getStand(0).getLevel());
        fillAirport();
        click(buy);
        assertEquals("没有足够的停机位了", ShadowToast.getTextOfLatestToast());
        // The refused second purchase leaves 900 coins, so a full airport costs nothing.
        assertTrue(hasCoins(900));
    }

    @Test
    public void tipsShowForFullAirportAndLevelFive() throws Exception {
        fillAirport();
        assertEquals(View.VISIBLE, view(R.id.iv_merge_auto_tip).getVisibility());
        mAirport.delete(0);
        // Freeing one stand is enough to hide the auto-merge tip.
        assertEquals(View.GONE, view(R.id.iv_merge_auto_tip).getVisibility());
        mAirport.delete(1);
        idle(100);
        mAirport.addPlane(5);
        // The polling's first tick comes from another thread. Its shake ends at once under
        // Robolectric, so tasks are run one at a time until the tip shows.
        ShadowLooper looper = shadowOf(getMainLooper());
        // Real time must pass here for the other thread's tick; at 500 rounds of 10 ms the wait is
        // about five seconds before the assertion fails.
        for (int i = 0; i < 500 && view(R.id.iv_incoming_double_tip).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
        }
        assertEquals(View.VISIBLE, view(R.id.iv_incoming_double_tip).getVisibility());
    }

    @Test
    public void labelsOffLeaveTipsAlone() {
        PrefUtil.setKey(EzParamUtils.KEY_ADD_LABEL, false);
        // The activity is built again after the key is written, so the bar is created with labels
        // off.
        start();
        fillAirport();
        assertEquals(View.GONE, view(R.id.iv_merge_auto_tip).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_shop_tip_new).getVisibility());
    }

    @Test
    public void doubleEarningCountdownShowsAndHides() {
        DoubleEarningManager.getInstance().addTime(5);
        idle(1000);
        // Five seconds were added and one has passed, leaving 00:04; five more seconds run it out
        // and hide the text.
        assertEquals("00:04", text(R.id.tv_incoming_time));
        assertEquals(View.VISIBLE, view(R.id.tv_incoming_time).getVisibility());
        idle(5000);
        assertEquals(View.GONE, view(R.id.tv_incoming_time).getVisibility());
    }

    @Test
    public void boardFollowsAirportUntilStop() {
        mAirport.addPlane(3);
        assertEquals("Lv.3", stand(0));
        mTab.onStop();
        mAirport.addPlane(1);
        // After onStop the board no longer follows the airport: the plane added to stand 1 leaves
        // that stand's text empty.
        assertEquals("", stand(1));
    }

    @Test
    public void dragMergesEqualPlanesAndMovesToEmptyStand() {
        mAirport.addPlane(1);
        mAirport.addPlane(1);
        mAirport.addPlane(2);
        // Two level-1 planes on stands 0 and 1 merge into Lv.2 on stand 1; then the two level-2
        // planes on stands 1 and 2 merge into level 3 on stand 2.
        drag(0, mPanel.getChildAt(1));
        assertNull(mAirport.getStand(0));
        assertEquals("Lv.2", stand(1));
        drag(1, mPanel.getChildAt(2));
        assertEquals(3, mAirport.getMaxPlaneLevel());
        // Stand 5 is empty, so this drag moves the plane instead of merging, leaving stand 2
        // blank.
        drag(2, mPanel.getChildAt(5));
        assertEquals("Lv.3", stand(5));
        assertEquals("", stand(2));
    }

    @Test
    public void dustbinGrowsWhilePlaneIsOverItAndDeletesIt() {
        View dustbin = view(R.id.iv_dustbin);
        mAirport.addPlane(1);
        hover(dustbin);
        // Entering the dustbin posts STATE_OVER_DUSTBIN, shown as a 1.2 scale; hovering a stand
        // sends EXITED and STATE_NORMAL, back to 1.0.
        assertEquals(1.2f, dustbin.getScaleX(), 0.001f);
        hover(mPanel.getChildAt(3));
        assertEquals(1.0f, dustbin.getScaleX(), 0.001f);
        drag(0, dustbin);
        assertNull(mAirport.getStand(0));
        assertEquals(1.0f, dustbin.getScaleX(), 0.001f);
        // With the drag finished, the board's onDeleteDrop reports false.
        assertFalse(mPanel.onDeleteDrop());
    }

    @Test
    public void surpriseLevelUnlocksFreePurchaseAndDropsRedPacketGift() {
        mAirport.addPlane(3);
        mTab.onStart();
        idle(400);
        // A level-3 plane plus onStart and 400 ms switches quick purchase to free mode.
        assertEquals(QuickPurchaseManager.MODE_FREE, QuickPurchaseManager.getInstance().getCurrentMode());
        idle(30_000);
        // After 30 s a gift sits on stand 1; tapping it empties the stand and opens the red packet
        // fragment.
        click(mPanel.getChildAt(1));
        assertNull(mAirport.getStand(1));
        Fragment packet = mActivity.getSupportFragmentManager().findFragmentByTag("surprised red packet");
        // The support library wraps the dialog's own view.
        ViewGroup content = (ViewGroup) ((ViewGroup) packet.getView()).getChildAt(0);
        assertEquals("   惊喜红包！", ((TextView) content.getChildAt(0)).getText().toString());
        click(content.getChildAt(1));
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("获得 "));
        // Opening the packet adds 100 coins to the starting 1000.
        assertTrue(hasCoins(1100));
    }

    @Test
    public void destroyStopsFollowingPurchaseModeAndAirport() {
        mTab.onDestroy();
        QuickPurchaseManager.getInstance().unlock();
        idle(100);
        // After onDestroy neither the free-mode switch nor a full airport changes the bar.
        assertEquals(View.GONE, view(R.id.free_text_iv).getVisibility());
        fillAirport();
        assertEquals(View.GONE, view(R.id.iv_merge_auto_tip).getVisibility());
    }

    @Test
    public void introHintShowsUntilFirstPurchaseAndNotAfterRestart() {
        ViewGroup screen = mActivity.findViewById(android.R.id.content);
        idle(500);
        // The hint TextView is added next to the layout in the content frame, so two children mean
        // the hint is up.
        assertEquals(2, screen.getChildCount());
        click(view(R.id.bg_quick_purchase));
        assertEquals(1, screen.getChildCount());
        start();
        idle(1000);
        // The finished flag is kept in preferences, so the rebuilt activity shows no hint.
        assertEquals(1, ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildCount());
    }
}
