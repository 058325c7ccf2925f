// Stand-in for the native video core's orientation-sensor helper (a JNI library not served by any
// registry): it registers for the device's accelerometer and keeps the last reading.
package com.soltetra.evsavel;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class EvsaVelSensorHelper implements SensorEventListener {
  private SensorManager manager;
  float[] lastValues;

  public void InitSensor(Context context) {
    DestroySensor();
    if (context == null) {
      return;
    }
    manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    if (sensor != null) {
      manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
  }

  public void DestroySensor() {
    if (manager != null) {
      manager.unregisterListener(this);
      manager = null;
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    lastValues = event.values.clone();
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
