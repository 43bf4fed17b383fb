/*
 * Hosts the plane game screen, built around a BottomTabView from the layout. The activity's
 * lifecycle is passed to that view: the fragment manager and the intro are set up in onCreate, and
 * onStart, onStop and onDestroy are forwarded. The activity registers for double-earning ticks in
 * onCreate and unregisters in onDestroy, so it keeps getting ticks while stopped.
 */
package com.daltedex.module_plane;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_plane.listener.DoubleEarningListener;
import com.daltedex.module_plane.manager.DoubleEarningManager;
import com.daltedex.module_plane.view.widget.BottomTabView;
import com.daltedex.module_plane.view.widget.intro.IntroManager;
import com.daltedex.plane_module.R;

/**
 * The start: the host's part of the game screen, which shows BottomTabView and drives it.
 */
public class PlaneActivity extends FragmentActivity implements DoubleEarningListener {

    private BottomTabView mBottomTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PrefUtil is set up before the layout is inflated, so it is ready before any view from
        // the layout is created.
        PrefUtil.init(this);
        setContentView(R.layout.activity_plane);
        mBottomTabView = findViewById(R.id.bottom_tab_view);
        mBottomTabView.setFragment(getSupportFragmentManager());
        mBottomTabView.updatePlanePrice();
        // IntroManager gets the activity before startIntro is called on the tab view.
        IntroManager.getInst().setActivity(this);
        mBottomTabView.startIntro();
        DoubleEarningManager.getInstance().registerListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mBottomTabView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBottomTabView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DoubleEarningManager.getInstance().unregisterListener(this);
        mBottomTabView.onDestroy();
    }

    @Override
    public void onTimeTick(int time) {
        // A positive count starts the animation with the seconds left. DoubleEarningManager's last
        // tick sends 0, which cancels it.
        if (time > 0) {
            mBottomTabView.startDoubleIncomingAnim(time);
        } else {
            mBottomTabView.cancelDoubleIncomingAnim();
        }
    }
}
