/*
 * Holds static view animations. expand measures the view's natural height at the parent's current
 * width, then animates its layout height from 1 px up to that target. It finishes at WRAP_CONTENT,
 * so later content changes still resize the view. The duration grows with the height.
 */
package com.melvonor.melvonor.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * View animations.
 */
public class AnimationUtils {

    private AnimationUtils() {
    }

    /**
     * Shows the view, growing it from height 0 to its wrap_content height.
     */
    public static void expand(final View view) {
        View parent = (View) view.getParent();
        // When the parent has not been laid out yet, the width is unbounded, so the measured
        // target can differ from the final height; the closing WRAP_CONTENT corrects the end
        // state.
        int widthSpec = parent != null && parent.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // A height of 0 would let some layouts skip the view entirely
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Before the last frame, the max keeps the height at 1 px or more; on the last
                // frame WRAP_CONTENT replaces the fixed value.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : Math.max(1, (int) (targetHeight * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 1 dp per millisecond
        animation.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        // A 600 px target on a density-3 screen gives a duration of 200 ms.
        view.startAnimation(animation);
    }
}
