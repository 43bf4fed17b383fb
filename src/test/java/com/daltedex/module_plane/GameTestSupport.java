package com.daltedex.module_plane;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.DragEvent;
import android.view.View;

import com.daltedex.module_plane.airport.AirportManager;
import com.daltedex.module_plane.airport.AutoMergeManager;
import com.daltedex.module_plane.manager.BoxCountDownManager;
import com.daltedex.module_plane.manager.CoinManager;
import com.daltedex.module_plane.manager.DialogManager;
import com.daltedex.module_plane.manager.DoubleEarningManager;
import com.daltedex.module_plane.manager.quickpurchase.QuickPurchaseManager;
import com.daltedex.module_plane.util.FastClickUtils;
import com.daltedex.module_plane.view.widget.intro.IntroManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric keeps static state between tests: each test drops the game's singletons first, so
 * it starts from a new game.
 */
final class GameTestSupport {

    static void newGame() throws Exception {
        Class<?>[] singletons = {AirportManager.class, AutoMergeManager.class, BoxCountDownManager.class,
                CoinManager.class, DialogManager.class, DoubleEarningManager.class, QuickPurchaseManager.class,
                FastClickUtils.class, IntroManager.class};
        for (Class<?> type : singletons) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    static PlaneActivity start() {
        return Robolectric.buildActivity(PlaneActivity.class).setup().get();
    }

    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Clicks after the fast double-click guard's 500 ms.
     */
    static void click(View view) {
        idle(600);
        view.performClick();
        idle(0);
    }

    static DragEvent dragEvent(int action, Object localState) {
        DragEvent event = ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain");
        ReflectionHelpers.setField(event, "mAction", action);
        ReflectionHelpers.setField(event, "mLocalState", localState);
        return event;
    }
}
