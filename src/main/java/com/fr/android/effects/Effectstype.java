/*
 * Each constant fills a given AnimatorSet with property animators that run together on one view.
 * getAnimator wraps the constant in a new BaseEffects whose setupAnimation passes that effect's
 * own set to setup. BaseEffects.start therefore resets the view, calls setup, applies the duration
 * and starts the set. Because each call makes a fresh set, two effects never share animators.
 */
package com.fr.android.effects;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The dialog and panel effects. getAnimator gives a new effect each call.
 */
public enum Effectstype {

    Fadein {
        @Override
        void setup(AnimatorSet set, View view) {
            set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        }
    },
    Slidetop {
        @Override
        void setup(AnimatorSet set, View view) {
            // Starts one view height above its place, fully transparent, and slides down while
            // fading in. SlideBottom mirrors this from below.
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "translationY", -heightOf(view), 0),
                    ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        }
    },
    SlideBottom {
        @Override
        void setup(AnimatorSet set, View view) {
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "translationY", heightOf(view), 0),
                    ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        }
    },
    OutRight {
        @Override
        void setup(AnimatorSet set, View view) {
            // Unlike the entering effects, this one ends with the view moved right by its own
            // width and fully transparent.
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "translationX", 0, widthOf(view)),
                    ObjectAnimator.ofFloat(view, "alpha", 1, 0));
        }
    },
    Fliph {
        @Override
        void setup(AnimatorSet set, View view) {
            // Turns about the vertical axis from edge-on (-90 degrees) to flat, starting at
            // quarter opacity.
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "rotationY", -90, 0),
                    ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1));
        }
    },
    Shake {
        @Override
        void setup(AnimatorSet set, View view) {
            // Pixel offsets swing left and right with shrinking size and end back at 0.
            set.playTogether(ObjectAnimator.ofFloat(view, "translationX",
                    0, 25, -25, 25, -25, 15, -15, 6, -6, 0));
        }
    },
    RotateLeft {
        @Override
        void setup(AnimatorSet set, View view) {
            // Swings in from -120 degrees while moving in from half its width to the left.
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "rotation", -120, 0),
                    ObjectAnimator.ofFloat(view, "translationX", -widthOf(view) / 2, 0),
                    ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        }
    },
    Pop2top {
        @Override
        void setup(AnimatorSet set, View view) {
            // A short pop outwards, ending at the plain size.
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1, 1.1f, 1),
                    ObjectAnimator.ofFloat(view, "scaleY", 1, 1.1f, 1));
        }
    },
    Pop2Bottom {
        @Override
        void setup(AnimatorSet set, View view) {
            // Shrinks to 90% and back, the inward counterpart of Pop2top.
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1, 0.9f, 1),
                    ObjectAnimator.ofFloat(view, "scaleY", 1, 0.9f, 1));
        }
    };

    abstract void setup(AnimatorSet set, View view);

    public BaseEffects getAnimator() {
        return new BaseEffects() {
            @Override
            protected void setupAnimation(View view) {
                setup(getAnimatorSet(), view);
            }
        };
    }

    /**
     * A view that was just added has no size yet; the screen size stands in for it.
     */
    private static float heightOf(View view) {
        int height = view.getHeight();
        return height > 0 ? height : view.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Uses the same fallback as heightOf, but with the screen width; OutRight and RotateLeft rely
     * on it.
     */
    private static float widthOf(View view) {
        int width = view.getWidth();
        return width > 0 ? width : view.getResources().getDisplayMetrics().widthPixels;
    }
}
