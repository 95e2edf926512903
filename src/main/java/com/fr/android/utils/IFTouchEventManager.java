package com.fr.android.utils;

import android.view.GestureDetector;

/**
 * A view that handles its own gestures, single and double taps included. Implementations can pass
 * themselves to a GestureDetector.
 */
public interface IFTouchEventManager extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
}
