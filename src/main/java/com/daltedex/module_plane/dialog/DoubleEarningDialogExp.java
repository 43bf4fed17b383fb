/*
 * Shows a dialog that cannot be cancelled and offers two hours of double earnings for watching a
 * rewarded ad, with the remaining double-earning time. init reuses the auto-merge layout, restyles
 * it, and creates the ad presenter. onStart registers with the double-earning manager, so
 * onTimeTick keeps the timer and button current, and onStop unregisters. Ad results go to an
 * optional OnADClickListener. Closing the ad also stores a daily flag and adds 7200 seconds
 * through the manager. getTimeStr formats every remaining time it shows.
 */
package com.daltedex.module_plane.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;
import com.daltedex.module_plane.commercial.AdConstants;
import com.daltedex.module_plane.commercial.RewardAdPresenter;
import com.daltedex.module_plane.dialog.listener.OnADClickListener;
import com.daltedex.module_plane.listener.DoubleEarningListener;
import com.daltedex.module_plane.manager.DoubleEarningManager;
import com.daltedex.module_plane.manager.SoundManager;
import com.daltedex.module_plane.util.EzParamUtils;
import com.daltedex.module_plane.view.widget.HanRoundedTextView;
import com.daltedex.plane_module.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DoubleEarningDialogExp extends BaseDialog implements IRwardAdListener, DoubleEarningListener {

    private HanRoundedTextView textTime;
    private ImageView iconBeginFree;
    private ImageView close;
    private HanRoundedTextView content;
    private RelativeLayout rlDialogContent;

    /**
     * Optional receiver of ad results. It may be null, and every callback checks for that before
     * using it.
     */
    private OnADClickListener mListener;

    RewardAdPresenter mAdPresenter;

    public DoubleEarningDialogExp(final Context context) {
        super(context);
        StatRecorder.record("path_home_page", "key_dialog_double_earn_display", 1);
        init();
    }

    @Override
    protected void init() {

        // Reuses the auto-merge layout. The background, message and button image set below turn it
        // into the double-earning version.
        final View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_auto_merger_exp, null);
        setContentView(v);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Needs an Activity context for the cast. Passing this routes the ad callbacks to this
        // dialog.
        mAdPresenter = new RewardAdPresenter((Activity) mContext, AdConstants.DOUBLE_EARN_TU, this);

        rlDialogContent = v.findViewById(R.id.rl_dialog_content);
        rlDialogContent.setBackgroundResource(R.drawable.ic_double_earning_bg);

        content = v.findViewById(R.id.content);
        content.setText("观看视频可获得2小时双倍收益的时间哦～");
        iconBeginFree = v.findViewById(R.id.icon_begin_free);

        textTime = v.findViewById(R.id.text_time);
        close = v.findViewById(R.id.close);

        // Starting image only. initStatus in onStart replaces it according to whether double
        // earning is on.
        iconBeginFree.setImageResource(R.drawable.double_earn_btn);
        iconBeginFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getSoundManager().playClick();
                mAdPresenter.fetchIfNeeded();
                StatRecorder.record("path_home_page", "key_dialog_double_earn_free_clk", 1);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getSoundManager().playClick();
                StatRecorder.record("path_home_page", "key_dialog_double_earn_close", 1);
                DoubleEarningDialogExp.this.dismiss();
            }
        });
    }

    private void setDoubleEarningKey() {
        if (EzParamUtils.isAddLabel()) {
            // One flag per calendar day, written only when EzParamUtils.isAddLabel() allows it.
            PrefUtil.setKey("key_click_incoming_double_icon" + new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis())), true);
        }
    }

    /**
     * Registers first, then reads the current state, so the text is right when shown and then
     * follows the ticks. When double earning is off it shows "02:00:00", the amount one video
     * grants.
     */
    private void initStatus() {
        DoubleEarningManager.getInstance().registerListener(this);
        if (DoubleEarningManager.getInstance().isDoubleEarningOn()) {
            int time = DoubleEarningManager.getInstance().getLeftTime();
            textTime.setText(getTimeStr(time));
            iconBeginFree.setImageResource(R.drawable.combination_add_time);

        } else {
            textTime.setText("02:00:00");
            iconBeginFree.setImageResource(R.drawable.double_earn_btn);
        }
    }

    /**
     * Receives ad results, not view clicks, and replaces any listener set before.
     */
    public void setOnClickListener(final OnADClickListener listener) {
        mListener = listener;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Releases the presenter after each dismiss.
        if (mAdPresenter != null) {
            mAdPresenter.onDestroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null)
            return;
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0.8f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdVideoBarClick() {
    }

    @Override
    public void onVideoError() {
        // The failure is only forwarded; the dialog itself stays unchanged.
        if (mListener != null) {
            mListener.onAdFail();
        }
    }

    @Override
    public void onVideoComplete() {
        if (mListener != null) {
            mListener.onAdComplete();
        }
    }

    @Override
    public void onSkippedVideo() {
    }

    @Override
    public void onAdClose() {
        // This runs on each ad close, whether or not the video completed. Each call adds another
        // 7200 seconds and shows the returned value at once, without waiting for the next tick.
        if (mListener != null) {
            mListener.onAdClose();
        }
        setDoubleEarningKey();

        // 增加2小时双倍收益时间
        int time = DoubleEarningManager.getInstance().addTime(7200);
        textTime.setText(getTimeStr(time));
    }


    @Override
    protected void onStart() {
        // Status is set up on each start, so reopening the dialog registers again and refreshes
        // the text.
        super.onStart();
        initStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the registration in initStatus, so the manager stops calling this dialog after
        // it stops.
        DoubleEarningManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onTimeTick(int time) {
        if (time > 0) {
            textTime.setText(getTimeStr(time));
            iconBeginFree.setImageResource(R.drawable.combination_add_time);
        } else {
            textTime.setText("02:00:00");
            iconBeginFree.setImageResource(R.drawable.double_earn_btn);
        }
    }


    /**
     * Splits the seconds into hours, minutes and seconds, and shows hours only when above zero.
     * 7200 gives "02:00:00" and 59 gives "00:59". Hours are not capped, so 360000 gives
     * "100:00:00".
     */
    public String getTimeStr(int time) {
        int hour = time / 3600;
        int min = time % 3600 / 60;
        int sec = time % 3600 % 60;
        String hourStr = String.format("%02d", hour);
        String minStr = String.format("%02d", min);
        String secStr = String.format("%02d", sec);
        String timeStr = minStr + ":" + secStr;
        if (hour > 0) {
            timeStr = hourStr + ":" + timeStr;
        }
        return timeStr;
    }

}
