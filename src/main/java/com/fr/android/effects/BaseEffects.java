package com.fr.android.effects;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * A view animation built from property animators. A subclass fills the animator set for the
 * view; start resets the view's transform first, so every run begins from the plain state.
 */
public abstract class BaseEffects {

    private static final long DEFAULT_DURATION = 700;

    protected long mDuration = DEFAULT_DURATION;

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        reset(view);
        setupAnimation(view);
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }

    public void reset(View view) {
        view.setPivotX(view.getMeasuredWidth() / 2.0f);
        view.setPivotY(view.getMeasuredHeight() / 2.0f);
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationY(0);
        view.setScaleX(1);
        view.setScaleY(1);
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    public long getDuration() {
        return mDuration;
    }

    public BaseEffects setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }
}
