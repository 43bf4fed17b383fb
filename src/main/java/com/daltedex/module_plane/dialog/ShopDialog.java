/*
 * Builds a vertical list at construction, with one row for each level from 1 up to
 * AirportManager's highest level ever owned. Each row has the plane icon, the formatted cost and a
 * buy button tagged with its level. Buying first checks for a free stand, then pays through
 * CoinManager, and adds the plane to the airport only if payment succeeds.
 */
package com.daltedex.module_plane.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_plane.airport.AirportManager;
import com.daltedex.module_plane.manager.CoinManager;
import com.daltedex.module_plane.manager.PlaneManager;
import com.daltedex.module_plane.model.CoinValue;
import com.daltedex.module_plane.util.PlaneIconUtil;

import java.text.DecimalFormat;

/**
 * Sells planes of each level up to the highest level owned, for coins.
 */
public class ShopDialog extends BaseDialog {

    public ShopDialog(Context context) {
        super(context);
        // The constructor calls init itself, as BaseDialog expects of subclasses, so the rows
        // reflect the max level at the moment the dialog is made.
        init();
    }

    @Override
    protected void init() {
        LinearLayout list = new LinearLayout(mContext);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.setPadding(24, 24, 24, 24);
        // One decimal in the unit from CoinValue: level 3 costs 900 and shows "900.0", level 5
        // costs 8100 and shows "8.1K".
        DecimalFormat format = new DecimalFormat("0.0");
        // getMaxPlaneLevel starts at 1, so the list always has at least the level-1 row.
        for (int level = 1; level <= AirportManager.getInstance().getMaxPlaneLevel(); level++) {
            LinearLayout row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(mContext);
            icon.setImageResource(PlaneIconUtil.getPlaneIconByLevel(level));
            row.addView(icon);
            TextView price = new TextView(mContext);
            CoinValue cost = PlaneManager.getInst().getPlaneCoinCostByLevel(level);
            price.setText("  Lv." + level + "   " + format.format(cost.getValue()) + cost.getUnit() + "  ");
            price.setTextColor(Color.BLACK);
            row.addView(price);
            Button buy = new Button(mContext);
            buy.setText("购买");
            // The level rides on the button's tag, and onClick reads it back, so each row's
            // listener buys its own level.
            buy.setTag(level);
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buy((Integer) v.getTag());
                }
            });
            row.addView(buy);
            list.addView(row);
        }
        Button close = new Button(mContext);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        list.addView(close);
        setContentView(list);
    }

    private void buy(int level) {
        // Fullness is checked before paying, so no coins are taken when no stand is free.
        if (AirportManager.getInstance().isAirportFull()) {
            ToastUtil.showMessage(mContext, "没有足够的停机位了");
        } else if (CoinManager.getInst().pay(mContext, PlaneManager.getInst().getPlaneCoinCostByLevel(level))) {
            // The full check above means a free stand was found when payment went through.
            AirportManager.getInstance().addPlane(level);
        }
    }
}
