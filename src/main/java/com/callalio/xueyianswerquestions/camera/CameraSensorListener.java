/*
 * Handles sensor events for CameraAty. Orientation readings choose between showing a "shoot in
 * landscape" hint and showing the camera frame. Accelerometer readings are compared with the
 * previous reading. While motion checking is on, a change above 0.5 on any axis turns checking off
 * and calls switchModeInit(0).
 */
package com.callalio.xueyianswerquestions.camera;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.callalio.xueyianswerquestions.util.AppLog;

class CameraSensorListener implements SensorEventListener
{
	final CameraAty cameraAty;

	CameraSensorListener(CameraAty a)
	{
		cameraAty = a;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION)
		{
			float x = 0.0f;
			float y = 0.0f;
			float z = 0.0f;
			x = event.values[SensorManager.DATA_X];// 水平方向转动
			y = event.values[SensorManager.DATA_Y];// 上下翻滚
			z = event.values[SensorManager.DATA_Z];// 左右翻滚
			float absoluteY = Math.abs(y);
			float absoluteZ = Math.abs(z);
			// The casts truncate toward zero before the range test. For example, y = -45.7 gives
			// 45, which is in (20, 90], and z = 10.3 gives 10 < 20, so the hint shows and the
			// frame hides.
			if (Math.abs((int) z) < 20
					&& Math.abs((int) y) <= 90
					&& Math.abs((int) y) > 20)
			{
				cameraAty.hintLayout.setVisibility(View.VISIBLE);
				cameraAty.cameraFrame.setVisibility(View.INVISIBLE);
				cameraAty.hintText
						.setText("请横屏拍摄题目");
			}
			else
			{
				cameraAty.hintLayout.setVisibility(View.GONE);
				cameraAty.cameraFrame.setVisibility(View.VISIBLE);
				cameraAty.hintText.setText("");
			}
			// When |y| + |z| lies in [80, 100], a roll of at least 80 prints the flat label and
			// anything else prints the upright label. This branch only prints.
			if (absoluteZ + absoluteY >= 80
					&& absoluteY + absoluteZ <= 100)
			{
				if (absoluteZ >= 80.0f)
				{
					System.out.println("平直1");
				}
				else
				{
					System.out.println("垂直1");
				}
			}
		}
		else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			if (cameraAty.sensorWarmup)
			{
				cameraAty.sensorWarmup = false;
			}
			float currentX = Math.abs(event.values[0]);  
            float currentY = Math.abs(event.values[1]);  
            float currentZ = Math.abs(event.values[2]); 
            
            // The first reading only seeds the baseline, so its differences are all zero.
            if (!cameraAty.baselineSet)
            {
            	cameraAty.baseX = currentX;
            	cameraAty.baseY = currentY;
            	cameraAty.baseZ = currentZ;
            	cameraAty.baselineSet = true;
            }
            
            float differenceX = Math.abs(cameraAty.baseX - currentX);  
            float differenceY = Math.abs(cameraAty.baseY - currentY);  
            float differenceZ = Math.abs(cameraAty.baseZ - currentZ); 
            
            if (cameraAty.motionCheckEnabled)
            {
            	if (differenceX > 0.5 || differenceY > 0.5 || differenceZ > 0.5)
	            {
	            	cameraAty.motionCheckEnabled = false;
	    			AppLog.debug("CameraAty", differenceX+"、"+differenceY+"、"+differenceZ);
	    			
	    			cameraAty.modeSwitcher.switchModeInit(0);
	            }
            }
            
            // The baseline moves to each new reading, so the differences measure the change
            // between consecutive events, not drift from a fixed start.
            cameraAty.baseX = currentX;  
            cameraAty.baseY = currentY;  
            cameraAty.baseZ = currentZ; 
		}
	}
}
