/*
 * Registers itself for the accelerometer between start and stop, and turns strong readings into
 * onShake calls on the one listener set.
 */
package com.elrebex.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Reports a shake of the phone: an accelerometer reading whose strength differs from gravity by
 * more than the threshold, at most once a second, while started.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private static final float THRESHOLD = 12f;
	private static final long MIN_INTERVAL_MS = 1000;
	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	/**
	 * Starting at -1000 lets the first shake through even while uptime is still under one second.
	 */
	private long lastShake = -MIN_INTERVAL_MS;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Without an accelerometer nothing is registered and no shake is ever reported.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// At rest the strength is about 9.81, so a shake needs more than about 21.81: readings
		// (16, 10, 12) give about 22.36 and count, while (15, 10, 12) give about 21.66 and do not.
		double strength = Math.sqrt(x * x + y * y + z * z);
		// uptimeMillis only moves forward, so changes to the wall clock cannot break the
		// one-second spacing.
		long now = SystemClock.uptimeMillis();
		if (Math.abs(strength - SensorManager.GRAVITY_EARTH) > THRESHOLD && now - lastShake >= MIN_INTERVAL_MS
				&& onShakeListener != null) {
			// Updated only when a listener is set and called.
			lastShake = now;
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
