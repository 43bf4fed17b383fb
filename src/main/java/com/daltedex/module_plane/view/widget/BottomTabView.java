/*
 * Drives the bottom bar of a plane-merging screen: a quick-purchase button with plane icon, level
 * and price, countdowns for auto-merge and double earning with shaking tip icons, a dustbin drop
 * target for the drag panel, and a shop entry. On construction it inflates the layout, wires
 * clicks, and subscribes to RxBus drag-location events, AutoMergeManager remaining seconds,
 * QuickPurchaseManager mode changes and AirportManager callbacks, all of which update the views.
 * Tip icons only appear when EzParamUtils.isAddLabel() is true, and a click hides them for the
 * rest of the day through a date-stamped preference flag. The host calls setFragment before
 * red-packet gifts can be opened, forwards onStart and onStop, and calls onDestroy to unregister
 * and clear every subscription.
 */
package com.daltedex.module_plane.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_plane.airport.AirportListener;
import com.daltedex.module_plane.airport.AirportManager;
import com.daltedex.module_plane.airport.AutoMergeManager;
import com.daltedex.module_plane.commercial.Controller;
import com.daltedex.module_plane.dialog.AutoMergerDialogExp;
import com.daltedex.module_plane.dialog.DoubleEarningDialogExp;
import com.daltedex.module_plane.dialog.LotteryRedPacketDialog;
import com.daltedex.module_plane.dialog.ShopDialog;
import com.daltedex.module_plane.manager.BoxCountDownManager;
import com.daltedex.module_plane.manager.CoinManager;
import com.daltedex.module_plane.manager.DialogManager;
import com.daltedex.module_plane.manager.PlaneManager;
import com.daltedex.module_plane.manager.quickpurchase.QuickPurchaseManager;
import com.daltedex.module_plane.model.CoinValue;
import com.daltedex.module_plane.util.DateUtil;
import com.daltedex.module_plane.util.EzParamUtils;
import com.daltedex.module_plane.util.FastClickUtils;
import com.daltedex.module_plane.util.PlaneIconUtil;
import com.daltedex.module_plane.util.RxBus;
import com.daltedex.module_plane.util.event.OnDragLocatonEvent;
import com.daltedex.module_plane.view.widget.dragpanel.DragPanelView;
import com.daltedex.module_plane.view.widget.dragpanel.DroppableImageView;
import com.daltedex.module_plane.view.widget.dragpanel.model.ModelBase;
import com.daltedex.module_plane.view.widget.dragpanel.tools.DragDropEvent;
import com.daltedex.module_plane.view.widget.intro.IntroManager;
import com.daltedex.plane_module.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Besides being a layout, it acts as its own click listener for the icons and as an
 * AirportListener registered in init.
 */
public class BottomTabView extends ConstraintLayout implements View.OnClickListener, AirportListener {

    /**
     * Each key is only a prefix; isShowTip and setShowTipKey append today's date so the stored
     * flag applies to a single day.
     */
    private static final String KEY_CLICK_SHOP_ICON = "key_click_shop_icon";
    private static final String KEY_CLICK_AUTO_MERGE_ICON = "key_click_auto_merge_icon";
    private static final String KEY_CLICK_INCOMING_DOUBLE_ICON = "key_click_incoming_double_icon";

    private TextView mPlanePriceTv, mPlaneLevelTv;
    private ImageView mPlanePurchaseIv;
    private TextView mAutoMergeTv;
    private TextView mDoubleEarningTv;
    private DroppableImageView mDustbinIv;
    private DragPanelView mDragPanelView;
    /**
     * Polling subscription for the double-earning tip; non-null means a poll is running, so
     * setDoubleEarningTipUi does not start a second one.
     */
    private Subscription mSubscription;

    private ImageView mAutoMergeHintIcon;
    private ImageView mDoubleEarningIcon;
    private Group gCoinPurchase, gFreePurchase;

    private ImageView mShopTip, mShopTipNew, mAutoMergeTip, mDoubleEarningTip;
    /**
     * Starts as an empty AnimatorSet so isStarted() and cancel() can be called before any shake;
     * setAutoMergeTipUi replaces it with the set returned by setIvAnimator.
     */
    private Animator mAutoMergeTipAnimator = new AnimatorSet();
    /**
     * Collects the RxBus, auto-merge and tip-polling subscriptions so onDestroy can end them all
     * with one clear().
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Needed to show the red-packet dialog; null until setFragment is called and again after
     * onDestroy.
     */
    private FragmentManager mFragmentManager;
    /**
     * True while the last auto-merge remaining-seconds value was positive, false after zero, error
     * or completion.
     */
    private boolean mAutoMergeEnable;
    /**
     * Cost of the plane offered by quick purchase, as looked up in updatePlanePrice; may be null
     * when PlaneManager has no cost for that level.
     */
    private CoinValue mQuickBuyValue;
    private int quickBuyPlaneLevel;
    /**
     * Last coin-sufficiency result applied to the price color; starts false, so the first
     * updatePlanePriceColor call always sets a color.
     */
    private boolean mIsCoinEnough;

    public BottomTabView(Context context) {
        this(context, null);
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Unwraps base contexts until one is an Activity, so a view inflated with a wrapper around the
     * Activity still finds it; returns null if the chain ends without one.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void init() {
        // Must run first, because every findViewById below reads children added by this merge
        // layout.
        inflate(getContext(), R.layout.merge_bottom_tab_view, this);
        mPlanePriceTv = findViewById(R.id.tv_price);
        mPlaneLevelTv = findViewById(R.id.tv_level);
        mPlanePurchaseIv = findViewById(R.id.iv_plane_purchase);

        mAutoMergeTv = findViewById(R.id.tv_merge_time);
        mAutoMergeHintIcon = findViewById(R.id.iv_merge_auto);
        mAutoMergeHintIcon.setOnClickListener(this);
        mDoubleEarningTv = findViewById(R.id.tv_incoming_time);
        mDoubleEarningIcon = findViewById(R.id.iv_incoming_double);
        mDoubleEarningIcon.setOnClickListener(this);

        // The two groups are built in code and show or hide their referenced ids together; the
        // free-purchase group starts GONE so coin pricing shows until updatePlanePrice chooses a
        // mode.
        gFreePurchase = new Group(getContext());
        gFreePurchase.setReferencedIds(new int[]{R.id.free_icon_iv, R.id.free_text_iv});
        gFreePurchase.setVisibility(GONE);
        addView(gFreePurchase);

        gCoinPurchase = new Group(getContext());
        gCoinPurchase.setReferencedIds(new int[]{R.id.iv_coin_quick, R.id.tv_price});
        addView(gCoinPurchase);

        mDustbinIv = findViewById(R.id.iv_dustbin);
        // mDragPanelView is assigned a few lines below; the listener only reads it when a drop
        // arrives, which happens after init. Returning true keeps this view receiving the rest of
        // the drag.
        mDustbinIv.setOnDragDropListener(new DroppableImageView.OnDragDropListener() {
            @Override
            public boolean onDragDropEvent(DragDropEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_ENDED:
                        setScale(mDustbinIv, 1.0f);
                        break;
                    case DragEvent.ACTION_DROP:
                        // The scale is reset and the drop recorded only when the drag panel
                        // accepts the delete; a refused drop leaves the dustbin as it is until the
                        // drag ends.
                        if (mDragPanelView.onDeleteDrop()) {
                            StatRecorder.record("path_home_page", "key_drag_dustbin", 1);
                            setScale(mDustbinIv, 1.0f);
                        }
                        break;
                }

                return true;
            }
        });

        mDragPanelView = findViewById(R.id.drag_panel_view);
        findViewById(R.id.iv_shop).setOnClickListener(this);
        findViewById(R.id.bg_quick_purchase).setOnClickListener(this);
        mShopTip = findViewById(R.id.iv_shop_tip);
        mShopTipNew = findViewById(R.id.iv_shop_tip_new);
        // With labels on, the older shop tip is always hidden and the new-style tip appears only
        // if the shop was not clicked today.
        if (EzParamUtils.isAddLabel()) {
            mShopTip.setVisibility(GONE);
            if (isShowTip(KEY_CLICK_SHOP_ICON)) {
                mShopTipNew.setVisibility(VISIBLE);
            }
        }

        mAutoMergeTip = findViewById(R.id.iv_merge_auto_tip);
        mDoubleEarningTip = findViewById(R.id.iv_incoming_double_tip);

        // Removes the gift from the panel before the dialog opens, then shows the red-packet
        // dialog with mFragmentManager, so setFragment must already have been called.
        mDragPanelView.setOnDiamondGiftClickedListener(new DragPanelView.OnDiamondGiftClickedListener() {
            @Override
            public void onClicked(ModelBase model, int position) {
                mDragPanelView.onDeleteDiamondGift(position);

                StatRecorder.recordEvent("path_home_page", "red_packet_icon_click");

                LotteryRedPacketDialog dialog = LotteryRedPacketDialog.newInstance("   惊喜红包！", LotteryRedPacketDialog.IS_FROM_BOTTOM_TAB_VIEW);
                StatRecorder.recordEvent("path_home_page", "red_packet_icon_show_dilalog");
                dialog.show(mFragmentManager, "surprised red packet");
            }
        });

        // STATE_NORMAL resets the dustbin to normal size and STATE_OVER_DUSTBIN enlarges it to 1.2.
        // Other states are ignored, and errors are dropped.
        Subscription subscription = RxBus.getIns().toObservable(OnDragLocatonEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OnDragLocatonEvent>() {
                    @Override
                    public void call(OnDragLocatonEvent event) {
                        switch (event.getState()) {
                            case OnDragLocatonEvent.STATE_NORMAL:
                                setScale(mDustbinIv, 1.0f);
                                break;
                            case OnDragLocatonEvent.STATE_OVER_DUSTBIN:
                                setScale(mDustbinIv, 1.2f);
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // Kept in the composite so onDestroy unsubscribes it.
        mCompositeSubscription.add(subscription);

        // The same hide-and-reevaluate steps run on a non-positive value, on error and on
        // completion, so the tip reflects whether the airport is full whenever no countdown is
        // running.
        Subscription autoMergeSubscription = AutoMergeManager.getInstance().listenRemainingSeconds()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                               @Override
                               public void call(Integer seconds) {
                                   // A positive value shows the countdown text and hides and stops
                                   // the tip, since auto-merge is already running.
                                   if (seconds > 0) {
                                       if (!mAutoMergeEnable) {
                                           mAutoMergeEnable = true;
                                       }
                                       if (mAutoMergeTv.getVisibility() == View.GONE) {
                                           mAutoMergeTv.setVisibility(View.VISIBLE);
                                       }
                                       mAutoMergeTip.setVisibility(GONE);
                                       mAutoMergeTipAnimator.cancel();
                                       mAutoMergeTv.setText(DateUtil.getTimeStr(seconds));
                                   } else {
                                       if (mAutoMergeEnable) {
                                           mAutoMergeEnable = false;
                                       }
                                       mAutoMergeTv.setVisibility(View.GONE);
                                       setAutoMergeTipUi(AirportManager.getInstance().isAirportFull());
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   if (mAutoMergeEnable) {
                                       mAutoMergeEnable = false;
                                   }
                                   mAutoMergeTv.setVisibility(View.GONE);
                                   setAutoMergeTipUi(AirportManager.getInstance().isAirportFull());
                               }
                           }, new Action0() {
                               @Override
                               public void call() {
                                   if (mAutoMergeEnable) {
                                       mAutoMergeEnable = false;
                                   }
                                   mAutoMergeTv.setVisibility(View.GONE);
                                   setAutoMergeTipUi(AirportManager.getInstance().isAirportFull());
                               }
                           }
                );

        mCompositeSubscription.add(autoMergeSubscription);

        // Created and registered once; each purchase-mode change refreshes the price area.
        // onDestroy unregisters it.
        if (mOnPurchaseModeChangeListener == null) {
            mOnPurchaseModeChangeListener = new QuickPurchaseManager.OnModeChangeListener() {
                @Override
                public void onModeChanged(int currentMode) {
                    updatePlanePrice();
                }
            };
            QuickPurchaseManager.getInstance().registerModeChangeListener(mOnPurchaseModeChangeListener);
        }
        // From here on, full-airport and max-level changes arrive through
        // onAirportFullStatusChanged and onMaxPlaneLevelChanged.
        AirportManager.getInstance().registerAirportListener(this);

        // Sets both tips from the current airport state at once instead of waiting for the first
        // callback.
        setAutoMergeTipUi(AirportManager.getInstance().isAirportFull());
        setDoubleEarningTipUi(AirportManager.getInstance().getMaxOnlinePlaneLevel());
    }

    /**
     * Builds the key as the prefix followed by today's date in yyyy.MM.dd form and returns true
     * when no flag is stored under it, so a click saved by setShowTipKey hides a tip only until
     * the date changes.
     */
    private boolean isShowTip(String key) {
        String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis()));
        key += date;
        return !PrefUtil.getKeyBoolean(key, false);
    }

    /**
     * Null until init registers it; onDestroy uses it to unregister.
     */
    private QuickPurchaseManager.OnModeChangeListener mOnPurchaseModeChangeListener;

    /**
     * Fast double clicks are ignored only while the highest online plane is level 1; otherwise
     * every click goes through. A full airport shows a toast and stops before any purchase starts.
     */
    private void quickBuyPlane() {
        if (AirportManager.getInstance().getMaxOnlinePlaneLevel() == 1 && FastClickUtils.getInstance().isFastDoubleClick())
            return;

        if (AirportManager.getInstance().isAirportFull()) {
            ToastUtil.showMessage(getContext(), "没有足够的停机位了");
            return;
        }

        // The level used is the one stored by the most recent updatePlanePrice call. The manager
        // decides how the purchase is paid; only the success callback adds the plane, refreshes
        // the price and advances the intro.
        QuickPurchaseManager.getInstance().onPurchaseClick(getActivity(), quickBuyPlaneLevel, new QuickPurchaseManager.OnPurchaseResultCallback() {
            @Override
            public void onPlanePurchased() {
                AirportManager.getInstance().addPlane(quickBuyPlaneLevel);
                updatePlanePrice();
                IntroManager.getInst().onPurchaseClick();
            }
        });
    }

    /**
     * Offers a plane four levels below the highest owned one, but never below level 1: max 3 gives
     * 1, max 5 gives 1, max 6 gives 2, max 9 gives 5.
     */
    private int quickBuyPlaneLevel() {
        int maxPlaneLevel = AirportManager.getInstance().getMaxPlaneLevel();
        if (maxPlaneLevel <= 5) {
            return 1;
        } else {
            return maxPlaneLevel - 4;
        }
    }

    /**
     * Runs only when labels are enabled. The tip shows while the airport is full and the icon was
     * not clicked today, and it shakes until hidden. Only one shake runs at a time.
     */
    private void setAutoMergeTipUi(boolean isAirFull) {
        if (EzParamUtils.isAddLabel()) {
            if (isAirFull && isShowTip(KEY_CLICK_AUTO_MERGE_ICON)) {
                mAutoMergeTip.setVisibility(VISIBLE);
                if (!mAutoMergeTipAnimator.isStarted()) {
                    mAutoMergeTipAnimator = setIvAnimator(mAutoMergeTip, ObjectAnimator.INFINITE);
                }
            } else {
                mAutoMergeTip.setVisibility(GONE);
                mAutoMergeTipAnimator.cancel();
            }
        }
    }

    /**
     * Only acts when labels are on. At max online level 5 or more, with no click today, it polls
     * every 30 seconds, first tick at once; each tick shakes the tip through 6 cycles while the
     * double-earning countdown is hidden. Once the icon is clicked today or the countdown shows,
     * the poll stops itself and hides the tip.
     */
    private void setDoubleEarningTipUi(int maxOnlineLevel) {
        if (EzParamUtils.isAddLabel()) {
            if (maxOnlineLevel >= 5 && isShowTip(KEY_CLICK_INCOMING_DOUBLE_ICON)) {
                // Avoids a second poll when called again while one is active.
                if (mSubscription != null) {
                    return;
                }
                // onBackpressureDrop discards ticks the main thread has not yet consumed instead
                // of queueing them.
                mSubscription = Observable.interval(0, 30, TimeUnit.SECONDS).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long tick) {
                        // Each tick starts a new finite shake, which hides the tip again when it
                        // ends, so the tip reappears and shakes once per 30-second tick.
                        if (isShowTip(KEY_CLICK_INCOMING_DOUBLE_ICON) && mDoubleEarningTv.getVisibility() != VISIBLE) {
                            mDoubleEarningTip.setVisibility(VISIBLE);
                            setIvAnimator(mDoubleEarningTip, 5);
                        } else {
                            // Clearing the field lets a later call, such as
                            // cancelDoubleIncomingAnim, start a new poll.
                            mSubscription.unsubscribe();
                            mSubscription = null;
                            mDoubleEarningTip.setVisibility(GONE);
                        }
                    }
                });
                mCompositeSubscription.add(mSubscription);
            } else {
                // Only the tip is hidden here; a poll that is already running stops itself on its
                // next tick, when the clicked flag is set.
                mDoubleEarningTip.setVisibility(GONE);
            }
        }
    }


    /**
     * These airport callbacks are left empty; the bar only reacts to full-airport and max-level
     * changes.
     */
    @Override
    public void onStandCountChanged(int count) {

    }

    @Override
    public void onPlaneCountChanged() {

    }

    @Override
    public void onCurrentUsedPlaneChanged() {

    }

    @Override
    public void onRewardChanged(CoinValue coins) {

    }

    @Override
    public void onAirportFullStatusChanged(boolean isAirportFull) {
        // Called on each change of the airport's full state, so the auto-merge tip follows it.
        setAutoMergeTipUi(isAirportFull);
    }

    @Override
    public void onMaxPlaneLevelChanged(int maxOnlineLevel, boolean isPurchaseSuccess) {
        // A new max online level can make the double-earning tip eligible, since it needs level 5
        // or more.
        setDoubleEarningTipUi(maxOnlineLevel);
    }

    public void startIntro() {
        // Posted through the drag panel, so the intro starts 500 ms later on that view's message
        // queue rather than during this call.
        mDragPanelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                IntroManager.getInst().startIntro();
            }
        }, 500);
    }

    /**
     * clear() unsubscribes every subscription added here, including the tip polling. The airport
     * stops calling this view, and the auto-merge tip stops shaking.
     */
    public void onDestroy() {
        if (mOnPurchaseModeChangeListener != null) {
            QuickPurchaseManager.getInstance().unRegisterModeChangeListener(mOnPurchaseModeChangeListener);
        }
        AirportManager.getInstance().unregisterAirportListener(this);
        mAutoMergeTipAnimator.cancel();
        mCompositeSubscription.clear();
        // Drops the host's FragmentManager reference; setFragment must be called again before a
        // gift can open its dialog.
        mFragmentManager = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The merge and double-earning icons are debounced, while the shop icon is not. With
        // labels on, a click stores today's flag before the dialog opens, so the tip stays hidden
        // for the rest of the day.
        if (id == R.id.bg_quick_purchase) {
            quickBuyPlane();

        } else if (id == R.id.iv_merge_auto) { //自动合成提示
            if (FastClickUtils.getInstance().isFastDoubleClick()) return;
            StatRecorder.record("path_home_page", "key_icon_auto_merge_clk", 1);
            if (EzParamUtils.isAddLabel()) {
                setShowTipKey(KEY_CLICK_AUTO_MERGE_ICON);
                // Re-evaluates the auto-merge tip right away so the new flag hides it and cancels
                // its shake.
                setAutoMergeTipUi(AirportManager.getInstance().isAirportFull());
            }
            showAutoMergerDialog();
        } else if (id == R.id.iv_incoming_double) {
            if (FastClickUtils.getInstance().isFastDoubleClick()) return;
            StatRecorder.record("path_home_page", "key_icon_double_earn_clk", 1);
            if (EzParamUtils.isAddLabel()) {
                mDoubleEarningTip.setVisibility(GONE);
                setShowTipKey(KEY_CLICK_INCOMING_DOUBLE_ICON);
            }
            showDoubleEarningDialog();
        } else if (id == R.id.iv_shop) {
            StatRecorder.record("path_home_page", "click_shop", 1);
            if (EzParamUtils.isAddLabel()) {
                mShopTipNew.setVisibility(GONE);
                setShowTipKey(KEY_CLICK_SHOP_ICON);
            }
            new ShopDialog(getContext()).show();

        }
    }

    /**
     * Must be called before a diamond gift is clicked, because that dialog is shown with this
     * manager.
     */
    public void setFragment(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    private void showAutoMergerDialog() {
        new AutoMergerDialogExp(getContext()).show();
    }

    private void showDoubleEarningDialog() {
        new DoubleEarningDialogExp(getContext()).show();
    }

    /**
     * Shows the remaining double-earning seconds as text and hides the tip; a running poll sees
     * the visible text on its next tick and stops.
     */
    public void startDoubleIncomingAnim(int remainingSeconds) {
        if (mDoubleEarningTv.getVisibility() == GONE) {
            mDoubleEarningTv.setVisibility(View.VISIBLE);
        }
        mDoubleEarningTip.setVisibility(GONE);
        mDoubleEarningTv.setText(DateUtil.getTimeStr(remainingSeconds));
    }

    /**
     * Hides the countdown and re-evaluates the tip, which may start a new poll if the level and
     * daily flag allow it.
     */
    public void cancelDoubleIncomingAnim() {
        mDoubleEarningTv.setVisibility(View.GONE);
        setDoubleEarningTipUi(AirportManager.getInstance().getMaxOnlinePlaneLevel());
    }

    /**
     * Scales both axes by the same factor; the dustbin uses 1.2 while a drag hovers over it and
     * 1.0 otherwise.
     */
    public void setScale(View v, float scale) {
        v.setScaleX(scale);
        v.setScaleY(scale);
    }

    /**
     * After 300 ms, and only if the highest plane has reached the surprise level and no dialog is
     * showing, it unlocks quick purchase and starts the box countdown timer.
     */
    public void onStart() {
        if (mDragPanelView != null) {
            mDragPanelView.onStart();
            mDragPanelView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AirportManager.getInstance().getMaxPlaneLevel() >= Controller.getSurprisePlaneLevel()) {
                        if (!DialogManager.getInstance().isDialogShown()) {
                            QuickPurchaseManager.getInstance().unlock();
                            BoxCountDownManager.getInstance().startTimer();
                        }
                    }

                }
            }, 300);

        }
    }

    /**
     * Forwards the stop to the drag panel, pairing with onStart.
     */
    public void onStop() {
        if (mDragPanelView != null) {
            mDragPanelView.onStop();
        }
    }

    /**
     * The icon and level label change only when a cost is known for the computed level; otherwise
     * they keep their previous values.
     */
    public void updatePlanePrice() {
        quickBuyPlaneLevel = quickBuyPlaneLevel();
        mQuickBuyValue = PlaneManager.getInst().getPlaneCoinCostByLevel(quickBuyPlaneLevel);
        if (mQuickBuyValue != null) {
            mPlanePurchaseIv.setImageResource(PlaneIconUtil.getPlaneIconByLevel(quickBuyPlaneLevel));
            mPlaneLevelTv.setText(String.valueOf(quickBuyPlaneLevel));
        }
        // Coin mode shows the coin price. Any other mode shows the free purchase. The coin group goes
        // INVISIBLE, not GONE, so it keeps its layout space.
        if (QuickPurchaseManager.getInstance().getCurrentMode() == QuickPurchaseManager.MODE_COIN) {
            gFreePurchase.setVisibility(GONE);
            gCoinPurchase.setVisibility(VISIBLE);
            if (mQuickBuyValue != null) {
                // One decimal place followed by the unit, so a value of 12.345 becomes "12.3" plus
                // the unit text.
                DecimalFormat format = new DecimalFormat("0.0");
                mPlanePriceTv.setText(format.format(mQuickBuyValue.getValue()) + mQuickBuyValue.getUnit());
            }
            updatePlanePriceColor();

        } else {
            gCoinPurchase.setVisibility(INVISIBLE);
            gFreePurchase.setVisibility(VISIBLE);
        }
    }

    /**
     * Skips work only when coins were enough before and still are; a not-enough result re-applies
     * the orange-red color on every call.
     */
    public void updatePlanePriceColor() {
        boolean isCoinEnough = CoinManager.getInst().isCoinEnough(mQuickBuyValue);
        if (isCoinEnough == mIsCoinEnough && isCoinEnough) {
            return;
        }
        mIsCoinEnough = isCoinEnough;
        if (mIsCoinEnough) {
            mPlanePriceTv.setTextColor(Color.WHITE);
        } else {
            mPlanePriceTv.setTextColor(Color.parseColor("#FF4706"));
        }
    }

    /**
     * Rotation and vertical shake play together, 600 ms per cycle. With repeatCount 5 the set runs
     * 6 cycles, about 3.6 s, then onAnimationEnd hides the view. With INFINITE it never ends on
     * its own, so the view stays visible. Returns the started set.
     */
    private Animator setIvAnimator(final ImageView iv, int repeatCount) {
        // Rotation goes 20, 0, -10, 0, 20 degrees and the vertical offset 3, 0, 3, 0, 3 pixels;
        // each cycle ends where it starts, so repeats join without a jump.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(iv, "rotation", 20F, 0F, -10F, 0F, 20F);
        rotateAnim.setRepeatCount(repeatCount);

        ObjectAnimator shakeAnim = ObjectAnimator.ofFloat(iv, "translationY", 3F, 0F, 3F, 0F, 3F);
        shakeAnim.setRepeatCount(repeatCount);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(rotateAnim, shakeAnim);
        set.setDuration(600);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Android's cancel() also ends the animator, so cancelling a shake hides its view
                // as well.
                iv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return set;
    }

    /**
     * Stores true under the prefix plus today's date in the same yyyy.MM.dd form that isShowTip
     * reads, so the two must keep matching formats.
     */
    private void setShowTipKey(String key) {
        String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis()));
        key += date;
        PrefUtil.setKey(key, true);
    }

}
