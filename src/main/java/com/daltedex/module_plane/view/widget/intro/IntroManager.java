package com.daltedex.module_plane.view.widget.intro;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The first-run guide. Its one step asks to tap the buy button; the first purchase during it
 * finishes the guide for good.
 */
public class IntroManager {

    private static final String KEY_INTRO_FINISHED = "key_intro_finished";

    private static IntroManager sInst;

    private Activity mActivity;
    private TextView mHintView;

    public static IntroManager getInst() {
        if (sInst == null) {
            sInst = new IntroManager();
        }
        return sInst;
    }

    /**
     * The screen the board is on, where the hints show.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        mHintView = null;
    }

    public void startIntro() {
        if (mHintView != null || PrefUtil.getKeyBoolean(KEY_INTRO_FINISHED, false)) {
            return;
        }
        mHintView = new TextView(mActivity);
        mHintView.setText("点击下方的购买按钮，买一架飞机吧！");
        mHintView.setTextColor(Color.BLACK);
        mHintView.setBackgroundColor(Color.parseColor("#FFEB3B"));
        mHintView.setPadding(24, 16, 24, 16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mActivity.addContentView(mHintView, params);
    }

    /**
     * Finishes the guide when its hint is showing.
     */
    public void onPurchaseClick() {
        if (mHintView == null) {
            return;
        }
        ((ViewGroup) mHintView.getParent()).removeView(mHintView);
        mHintView = null;
        PrefUtil.setKey(KEY_INTRO_FINISHED, true);
    }
}
