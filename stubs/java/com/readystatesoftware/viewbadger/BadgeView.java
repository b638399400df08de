/*
 * STAND-IN for the BadgeView library (com.readystatesoftware.viewbadger, not served by any
 * registry here): a small red badge drawn over a corner of its target view, shown and hidden on
 * demand.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    private final View target;
    private int badgePosition = 0;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setMinWidth(dp(10));
        setMinHeight(dp(10));
        setVisibility(GONE);
    }

    /**
     * @param position the target's corner: 0 top left, 1 top right, 2 bottom left, 3 bottom right
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
    }

    public void show() {
        if (getParent() == null) {
            attachOverTarget();
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Puts the target and the badge in a FrameLayout where the target was.
     */
    private void attachOverTarget() {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        parent.addView(frame, index, targetParams);
        frame.addView(target, new FrameLayout.LayoutParams(targetParams.width, targetParams.height));
        int vertical = badgePosition < 2 ? Gravity.TOP : Gravity.BOTTOM;
        int horizontal = badgePosition % 2 == 0 ? Gravity.LEFT : Gravity.RIGHT;
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, vertical | horizontal));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
