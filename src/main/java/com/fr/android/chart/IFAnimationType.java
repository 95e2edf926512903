package com.fr.android.chart;

/**
 * How a shape animates: not at all, the normal grow-in, the highlight of a chosen element,
 * the highlight of a chosen stacked bar, or a random entry (markers).
 */
public enum IFAnimationType {
    NONE, DEFAULT, CHOSEN, CHOSEN_STACK, RANDOM
}
