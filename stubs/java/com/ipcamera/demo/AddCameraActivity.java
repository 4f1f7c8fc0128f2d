/*
 * Stand-in for the IP-camera SDK's AddCameraActivity (com.ipcamera.demo), which can't be had:
 * the camera and its SDK are a device and are not rebuilt. This screen only picks a device
 * through DeviceListShowActivity and shows the chosen camera's id.
 */
package com.ipcamera.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bravivio.utils.CameraDataBean;
import com.bravivio.ykyl.DeviceListShowActivity;

public class AddCameraActivity extends Activity {
	private static final int PICK_DEVICE = 1;
	private TextView cameraIdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cameraIdView = new TextView(this);
		setContentView(cameraIdView);
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(this, DeviceListShowActivity.class), PICK_DEVICE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_DEVICE && resultCode == RESULT_OK) {
			CameraDataBean camera = (CameraDataBean) data.getSerializableExtra("DEVICE_SELECTED");
			cameraIdView.setText(camera.getCameraId());
		}
	}
}
