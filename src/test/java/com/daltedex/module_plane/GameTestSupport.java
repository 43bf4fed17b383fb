/*
 * Shared helpers for the Robolectric tests: resetting game singletons, starting the activity,
 * advancing the main looper, clicking past the double-click guard and building drag events. Tests
 * call newGame before start so the activity builds fresh managers; click and idle both run queued
 * main-thread work so assertions see its effects.
 */
package com.daltedex.module_plane;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.DragEvent;
import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_plane.airport.AirportManager;
import com.daltedex.module_plane.airport.AutoMergeManager;
import com.daltedex.module_plane.manager.BoxCountDownManager;
import com.daltedex.module_plane.manager.CoinManager;
import com.daltedex.module_plane.manager.DialogManager;
import com.daltedex.module_plane.manager.DoubleEarningManager;
import com.daltedex.module_plane.manager.quickpurchase.QuickPurchaseManager;
import com.daltedex.module_plane.model.CoinValue;
import com.daltedex.module_plane.util.FastClickUtils;
import com.daltedex.module_plane.view.widget.intro.IntroManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

final class GameTestSupport {

    /**
     * Robolectric keeps static state between tests, so each test drops the singletons first.
     */
    static void newGame() throws Exception {
        // A field is cleared only when its type is the class itself, the usual slot for a
        // singleton's instance.
        for (Class<?> type : new Class<?>[]{AirportManager.class, AutoMergeManager.class, BoxCountDownManager.class,
                CoinManager.class, DialogManager.class, DoubleEarningManager.class, QuickPurchaseManager.class,
                FastClickUtils.class, IntroManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    // No instance is passed, so only static fields can be cleared this way.
                    field.set(null, null);
                }
            }
        }
    }

    static PlaneActivity start() {
        // setup takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(PlaneActivity.class).setup().get();
    }

    /**
     * Moves the paused main looper's clock forward, running every task due in that span; idle(0)
     * runs only what is already due.
     */
    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Clicks once the fast double-click guard's 500 ms have passed.
     */
    static void click(View view) {
        // 600 ms exceeds the guard's 500 ms window, so every helper click counts.
        idle(600);
        view.performClick();
        idle(0);
    }

    static boolean hasCoins(long coins) {
        return CoinManager.getInst().isCoinEnough(new CoinValue(coins));
    }

    static boolean clickedToday(String key) {
        // Keys are stored with today's date appended in yyyy.MM.dd form, so this reads only
        // today's flag.
        return PrefUtil.getKeyBoolean(key + new SimpleDateFormat("yyyy.MM.dd").format(new Date()), false);
    }

    static DragEvent dragEvent(int action, Object localState) {
        // DragEvent has no public constructor, so the pooled instance is obtained and its private
        // action and local state set by reflection.
        DragEvent event = ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain");
        ReflectionHelpers.setField(event, "mAction", action);
        ReflectionHelpers.setField(event, "mLocalState", localState);
        return event;
    }
}
