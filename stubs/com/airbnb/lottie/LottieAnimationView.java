package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the animation library's view, which needs AndroidX, not served here. It is a plain
 * view that inflates from a layout; playAnimation() shows it.
 */
public class LottieAnimationView extends View {
    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playAnimation() {
        setVisibility(VISIBLE);
    }
}
