/*
 * Shows a dialog that cannot be cancelled, where the user watches a rewarded ad to start or extend
 * automatic merging, and shows how much auto-merge time is left. init builds the views and the ad
 * presenter, then checkTimer subscribes to the manager's countdown, which drives the timer text
 * and the button image on the main thread. Tapping the button only asks the presenter for an ad.
 * The presenter's callbacks then call startAutoMerge, which stores a daily preference flag and
 * asks the manager for one more run. mAdGiftGot stops a completed video and the close after it
 * from both starting a run.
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

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;
import com.daltedex.module_plane.airport.AutoMergeManager;
import com.daltedex.module_plane.commercial.AdConstants;
import com.daltedex.module_plane.commercial.RewardAdPresenter;
import com.daltedex.module_plane.manager.SoundManager;
import com.daltedex.module_plane.util.EzParamUtils;
import com.daltedex.module_plane.view.widget.HanRoundedTextView;
import com.daltedex.plane_module.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AutoMergerDialogExp extends BaseDialog implements IRwardAdListener {

    private HanRoundedTextView textTime;
    private ImageView iconBeginFree;
    private ImageView close;

    RewardAdPresenter mAdPresenter;

    /**
     * Set when a video completes and never reset, so after one completed video no later ad close
     * in this dialog starts another run.
     */
    private boolean mAdGiftGot;

    /**
     * Latest positive remaining seconds from the countdown. It starts at 0 and keeps its last
     * positive value once the countdown reaches zero.
     */
    private int leftTime = 0;

    /**
     * The display is recorded before init, and init runs inside the constructor, so every view
     * field is assigned before onCreate or any ad callback.
     */
    public AutoMergerDialogExp(final Context context) {
        super(context);
        StatRecorder.record("path_home_page", "key_dialog_auto_merge_display", 1);
        init();
    }

    @Override
    protected void init() {

        final View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_auto_merger_exp, null);
        setContentView(v);

        // 设置点击外部无效
        this.setCanceledOnTouchOutside(false);

        // 设置点击返回键无效
        this.setCancelable(false);

        // The cast needs an Activity context, otherwise it throws ClassCastException. Passing this
        // makes the presenter report to the IRwardAdListener methods below.
        mAdPresenter = new RewardAdPresenter((Activity) mContext, AdConstants.AUTO_MERGER_TU, this);

        iconBeginFree = v.findViewById(R.id.icon_begin_free);
        textTime = v.findViewById(R.id.text_time);
        close = v.findViewById(R.id.close);

        if (leftTime > 0) {
            iconBeginFree.setImageResource(R.drawable.combination_add_time);
        } else {
            iconBeginFree.setImageResource(R.drawable.start_combination);
        }

        iconBeginFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getSoundManager().playClick();
                // The outcome arrives later through onVideoComplete and onAdClose, not here.
                mAdPresenter.fetchIfNeeded();
                StatRecorder.record("path_home_page", "key_dialog_auto_merge_free_clk", 1);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getSoundManager().playClick();
                StatRecorder.record("path_home_page", "key_dialog_auto_merge_close", 1);
                AutoMergerDialogExp.this.dismiss();
            }
        });

        // Subscribes last because its callback writes to textTime and iconBeginFree, which must
        // already be assigned.
        checkTimer();
    }

    private void startAutoMerge() {

        setAutoMergeKey();
        // The preference flag is written before the manager call, so the click is recorded even if
        // adding the run has no effect.
        AutoMergeManager.getInstance().addOneMoreTime();
    }


    private void setAutoMergeKey() {
        if (EzParamUtils.isAddLabel()) {
            // The key ends in a date formatted year.month.day in the default time zone, so there
            // is one flag per calendar day, and it is set only when EzParamUtils.isAddLabel()
            // allows it.
            PrefUtil.setKey("key_click_auto_merge_icon" + new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis())), true);
        }
    }

    private void checkTimer() {
        // Switches to the main thread because the callback changes views.
        Subscription subscription = AutoMergeManager.getInstance()
                .listenRemainingSeconds()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer seconds) {
                        if (seconds > 0) {
                            leftTime = seconds;
                            // Splits the seconds into h, m, s. 3725 gives 1, 2, 5 and shows
                            // "01:02:05". 125 gives 0, 2, 5 and shows "02:05", without the hour
                            // part.
                            int hour = seconds / 3600;
                            int min = seconds % 3600 / 60;
                            int sec = seconds % 3600 % 60;
                            String hourStr = String.format("%02d", hour);
                            String minStr = String.format("%02d", min);
                            String secStr = String.format("%02d", sec);
                            if (hour > 0) {
                                textTime.setText(hourStr + ":" + minStr + ":" + secStr);
                            } else {
                                textTime.setText(minStr + ":" + secStr);
                            }

                            iconBeginFree.setImageResource(R.drawable.combination_add_time);

                        } else {
                            // Any value of zero or below counts as no running auto-merge.
                            iconBeginFree.setImageResource(R.drawable.start_combination);
                            actAsAutoMergeClosed();
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are swallowed: the stream ends and the view keeps its last text and
                    // image.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

        // Kept in the base dialog's composite subscription instead of a field of this class.
        mCompositeSubscription.add(subscription);
    }

    private void actAsAutoMergeClosed() {
        // A fixed text shown whenever the countdown reports no time left.
        textTime.setText("03:00");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mAdPresenter != null) {
            // Releases the presenter after the dialog closes, on every dismiss.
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

    }

    @Override
    public void onVideoComplete() {
        // Starts the run first, then sets the flag that makes the later onAdClose skip a second
        // start.
        startAutoMerge();
        mAdGiftGot = true;
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onAdClose() {
        // 未看完视频就关闭时也开启自动合成
        if (!mAdGiftGot) {
            // When the video did complete, this whole block is skipped, since onVideoComplete has
            // already started the run.
            iconBeginFree.setImageResource(R.drawable.combination_add_time);
            startAutoMerge();
        }
    }
}
