package com.daltedex.module_plane;

import static com.daltedex.module_plane.GameTestSupport.click;
import static com.daltedex.module_plane.GameTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.module_plane.airport.AirportManager;
import com.daltedex.module_plane.airport.AutoMergeManager;
import com.daltedex.module_plane.dialog.AutoMergerDialogExp;
import com.daltedex.module_plane.dialog.DoubleEarningDialogExp;
import com.daltedex.module_plane.dialog.listener.OnADClickListener;
import com.daltedex.module_plane.manager.DialogManager;
import com.daltedex.plane_module.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * The auto-merge and double-earning dialogs, opened from the bar's icons.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private PlaneActivity mActivity;

    @Before
    public void setUp() throws Exception {
        GameTestSupport.newGame();
        mActivity = GameTestSupport.start();
    }

    /**
     * Returns whatever dialog Robolectric saw shown last, which is the one the icon click opened.
     */
    private Dialog open(int icon) {
        click(mActivity.findViewById(icon));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.text_time)).getText().toString();
    }

    /**
     * Robolectric's shadow keeps the resource id a drawable was loaded from, so the button's
     * current image can be compared with R.drawable ids.
     */
    private static int image(Dialog dialog) {
        return shadowOf(((ImageView) dialog.findViewById(R.id.icon_begin_free)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void autoMergeVideoAddsThreeMinutesOnceAndMergesPairs() {
        AirportManager.getInstance().addPlane(1);
        AirportManager.getInstance().addPlane(1);
        Dialog dialog = open(R.id.iv_merge_auto);
        assertEquals("03:00", text(dialog));
        assertEquals(R.drawable.start_combination, image(dialog));

        // The watched video adds the three minutes, swaps the image to add-time and plays one
        // tone.
        click(dialog.findViewById(R.id.icon_begin_free));
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(R.drawable.combination_add_time, image(dialog));
        assertTrue(GameTestSupport.clickedToday("key_click_auto_merge_icon"));
        idle(1000);
        // One second later both the dialog and the bar's merge timer read 02:59, and the two
        // level-1 planes have merged into one level-2 plane on stand 0.
        assertEquals("02:59", text(dialog));
        assertEquals("02:59", ((TextView) mActivity.findViewById(R.id.tv_merge_time)).getText().toString());
        assertEquals(2, AirportManager.getInstance().getStand(0).getLevel());
        assertNull(AirportManager.getInstance().getStand(1));

        click(dialog.findViewById(R.id.close));
        assertFalse(dialog.isShowing());
        // Closing dismisses the dialog and DialogManager no longer counts one as shown.
        assertFalse(DialogManager.getInstance().isDialogShown());
    }

    @Test
    public void autoMergeStartsWhenVideoClosedEarlyAndCountsInHours() {
        AutoMergerDialogExp dialog = (AutoMergerDialogExp) open(R.id.iv_merge_auto);
        // Closing the video early still starts auto-merge with three minutes.
        dialog.onAdClose();
        for (int i = 0; i < 20; i++) {
            AutoMergeManager.getInstance().addOneMoreTime();
            idle(0);
        }
        // The early close gave 3 minutes and 20 extra calls add 3 each: 3 + 60 = 63 minutes, shown
        // as 01:03:00 once past an hour.
        assertEquals("01:03:00", text(dialog));
        assertEquals("01:03:00", ((TextView) mActivity.findViewById(R.id.tv_merge_time)).getText().toString());
        assertEquals(R.drawable.combination_add_time, image(dialog));
    }

    @Test
    public void doubleEarningVideoAddsTwoHoursAndTicksWhileShown() {
        DoubleEarningDialogExp dialog = (DoubleEarningDialogExp) open(R.id.iv_incoming_double);
        assertEquals("02:00:00", text(dialog));
        assertEquals(R.drawable.double_earn_btn, image(dialog));
        final StringBuilder heard = new StringBuilder();
        // The test's listener replaces the dialog's own, so it hears exactly which callbacks reach
        // the dialog.
        dialog.setOnClickListener(new OnADClickListener() {
            @Override
            public void onAdFail() {
                heard.append("fail ");
            }

            @Override
            public void onAdComplete() {
                heard.append("complete ");
            }

            @Override
            public void onAdClose() {
                heard.append("close");
            }
        });

        click(dialog.findViewById(R.id.icon_begin_free));
        assertEquals("complete close", heard.toString());
        assertTrue(GameTestSupport.clickedToday("key_click_incoming_double_icon"));
        idle(1000);
        assertEquals("01:59:59", text(dialog));
        assertEquals(R.drawable.combination_add_time, image(dialog));

        click(dialog.findViewById(R.id.close));
        idle(1000);
        // Once closed the dialog's text stays at 01:59:59, so it stops ticking while hidden.
        assertEquals("01:59:59", text(dialog));
        assertFalse(DialogManager.getInstance().isDialogShown());
    }
}
