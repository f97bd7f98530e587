/*
 * A FrameLayout menu with a fixed center button and one icon-and-name item per game, all stacked
 * at the center. setData rebuilds the items in a hidden state. expand then pushes them out onto a
 * circle and shows them, and collapse pulls them back and hides them. Taps go to the two
 * listeners; while a listener is null, those taps do nothing.
 */
package com.taldedor.sdk.floatView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taldedor.sdk.open.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形游戏菜单：中心按钮，展开后游戏图标和名字排成一圈
 */
public class RoundMenu extends FrameLayout {

    public interface OnMenuCenterClickListener {
        void onCenterClick();
    }

    public interface OnMenuItemClickListener {
        void onItemClick(View v, GameInfo item);
    }

    public TextView centerView;
    public List<View> itemViews = new ArrayList<>();
    public OnMenuCenterClickListener centerClickListener;
    public OnMenuItemClickListener itemClickListener;

    public RoundMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerView = new TextView(context);
        centerView.setText("收起");
        centerView.setGravity(Gravity.CENTER);
        centerView.setTextColor(Color.WHITE);
        centerView.setBackgroundColor(0xFFE65100);
        centerView.setOnClickListener(v -> {
            if (centerClickListener != null) {
                centerClickListener.onCenterClick();
            }
        });
        // A centered 56dp square, like every item, so the items sit behind it until expanded.
        addView(centerView, new LayoutParams(dp(56), dp(56), Gravity.CENTER));
    }

    public int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setData(List<GameInfo> list) {
        // Old items are detached before rebuilding, so repeated calls replace the items rather
        // than add to them.
        for (View v : itemViews) {
            removeView(v);
        }
        itemViews.clear();
        for (final GameInfo info : list) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            // Glide loads the icon into the view asynchronously.
            Glide.with(getContext()).load(info.getIcon()).into(icon);
            item.addView(icon, new LinearLayout.LayoutParams(dp(44), dp(44)));
            TextView name = new TextView(getContext());
            name.setText(info.getAppName());
            name.setTextColor(Color.WHITE);
            name.setBackgroundColor(0x99000000);
            item.addView(name, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            item.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, info);
                }
            });
            // Items start hidden and untranslated, so nothing shows until expand.
            item.setVisibility(GONE);
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            itemViews.add(item);
        }
        // Items are added after the center view, so this puts it back on top of the stack they
        // share.
        centerView.bringToFront();
    }

    public void expand(boolean animate, long duration) {
        int radius = dp(100);
        for (int i = 0; i < itemViews.size(); i++) {
            // Items are spaced evenly, clockwise from the top. With 4 items the angles are -90, 0,
            // 90 and 180 degrees, which places them above, right of, below and left of the center
            // at dp(100). An empty list skips the loop, so no division by zero happens.
            double angle = 2 * Math.PI * i / itemViews.size() - Math.PI / 2;
            float x = (float) (Math.cos(angle) * radius);
            float y = (float) (Math.sin(angle) * radius);
            View v = itemViews.get(i);
            v.setVisibility(VISIBLE);
            if (animate) {
                v.animate().translationX(x).translationY(y).setDuration(duration).start();
            } else {
                v.setTranslationX(x);
                v.setTranslationY(y);
            }
        }
    }

    public void collapse() {
        for (View v : itemViews) {
            // Running expand animations are cancelled first; otherwise they would keep moving the
            // item after the reset.
            v.animate().cancel();
            v.setTranslationX(0);
            v.setTranslationY(0);
            v.setVisibility(GONE);
        }
    }

    public void setOnMenuCenterClickListener(OnMenuCenterClickListener listener) {
        centerClickListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        itemClickListener = listener;
    }
}
