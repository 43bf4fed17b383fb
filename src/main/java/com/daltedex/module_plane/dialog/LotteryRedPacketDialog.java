/*
 * A DialogFragment whose view is built in code: a red panel with the title from its arguments, an
 * open button and a close button. Opening draws a coin amount, adds it through CoinManager,
 * records a stat keyed by the from value, and writes the amount into the title.
 */
package com.daltedex.module_plane.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_plane.manager.CoinManager;

import java.util.Random;

/**
 * A red packet: opening it adds a random number of coins.
 */
public class LotteryRedPacketDialog extends DialogFragment {

    public static final int IS_FROM_BOTTOM_TAB_VIEW = 1;

    private static final String ARG_TITLE = "title";
    private static final String ARG_FROM = "from";
    private static final int MIN_COINS = 100;
    private static final int MAX_COINS = 1000;

    /**
     * Title and from go into the arguments rather than fields, so the fragment still has them when
     * the system recreates it.
     */
    public static LotteryRedPacketDialog newInstance(String title, int from) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_FROM, from);
        LotteryRedPacketDialog dialog = new LotteryRedPacketDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.parseColor("#D32F2F"));
        // Padding is in raw pixels, not dp.
        layout.setPadding(48, 48, 48, 48);

        final TextView title = new TextView(getActivity());
        title.setText(getArguments().getString(ARG_TITLE));
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        layout.addView(title);

        final Button open = new Button(getActivity());
        open.setText("开");
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextInt(1000 - 100 + 1) gives 0 to 900, so coins run from 100 to 1000 inclusive.
                int coins = MIN_COINS + new Random().nextInt(MAX_COINS - MIN_COINS + 1);
                CoinManager.getInst().addCoins(coins);
                // The from argument set in newInstance is logged here, for example
                // IS_FROM_BOTTOM_TAB_VIEW.
                StatRecorder.record("path_red_packet", "key_red_packet_open_from", getArguments().getInt(ARG_FROM));
                title.setText("获得 " + coins + " 金币");
                // Hiding the button with GONE means this view can be opened only once; a second
                // open would add coins again.
                open.setVisibility(View.GONE);
            }
        });
        layout.addView(open);

        Button close = new Button(getActivity());
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without opening adds no coins.
                dismiss();
            }
        });
        layout.addView(close);
        return layout;
    }
}
