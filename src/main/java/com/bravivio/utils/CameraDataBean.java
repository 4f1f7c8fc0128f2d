/*
 * Read-only holder of one camera id; the fixed serialVersionUID keeps serialized copies readable
 * while the fields stay the same.
 */
package com.bravivio.utils;

import java.io.Serializable;

/**
 * 摄像头设备(注：要实现序列化接口，在Intent中传递)
 */
public class CameraDataBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cameraId;

	public String getCameraId() {
		return cameraId;
	}
}
