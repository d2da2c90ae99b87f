/*
 * Contract for turning MotionEvents into drag, fling and scale callbacks on a registered
 * OnGestureListener.
 */
package com.base.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	void setOnGestureListener(OnGestureListener listener);

	boolean isScaling();

}
