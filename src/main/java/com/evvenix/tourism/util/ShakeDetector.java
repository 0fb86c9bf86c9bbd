/*
 * Raises shake callbacks from accelerometer readings. start registers this object with the sensor
 * service, onSensorChanged checks each reading and stop unregisters it. Listeners added with
 * addOnShakeListener are called in the order they were added.
 */
package com.evvenix.tourism.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the accelerometer between start and stop and reports a shake when the acceleration
 * on any axis passes SHAKE_THRESHOLD, at most once per SHAKE_INTERVAL.
 */
public class ShakeDetector implements SensorEventListener {

	/** m/s², about 1.7 g. */
	private static final float SHAKE_THRESHOLD = 17f;
	private static final long SHAKE_INTERVAL = 1000;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager sensorManager;
	private final List<OnShakeListener> listeners = new ArrayList<OnShakeListener>();
	/**
	 * Starts at 0, so the first strong reading always counts as a shake.
	 */
	private long lastShakeTime;

	public ShakeDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public ShakeDetector addOnShakeListener(OnShakeListener listener) {
		listeners.add(listener);
		return this;
	}

	public void start() {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		// Unregisters this listener from every sensor, and start can be called again later.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = Math.abs(event.values[0]);
		float y = Math.abs(event.values[1]);
		float z = Math.abs(event.values[2]);
		// Readings include gravity, about 9.8 on the downward axis, so a phone lying still stays
		// below 17.
		if (x > SHAKE_THRESHOLD || y > SHAKE_THRESHOLD || z > SHAKE_THRESHOLD) {
			long now = System.currentTimeMillis();
			// Readings within 1000 ms of the last reported shake are ignored, so one shake gesture
			// gives one callback.
			if (now - lastShakeTime > SHAKE_INTERVAL) {
				lastShakeTime = now;
				for (OnShakeListener listener : listeners) {
					listener.onShake();
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
