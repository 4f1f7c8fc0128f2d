/*
 * Robolectric tests of the device list screen. The assertions fix the server's data: zhangsan has
 * cameras VSTC-100001 and VSTC-100002, and lisi has none. Each test logs in, builds
 * DeviceListShowActivity and waits for the asynchronous reply before checking the list. One test
 * picks a device for the camera screen through an activity result; another deletes a device by
 * swiping and confirming. Deletion changes the server's data, which is proven by reopening the
 * list.
 */
package com.bravivio.ykyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivio.utils.CameraDataBean;
import com.bravivio.ykyl.secondary.AQJHActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class DeviceListShowActivityTest extends ServerTestBase {

	/** Opens the device list and waits for the server's reply; returns its ListView. */
	private static ListView devices(Activity screen) throws Exception {
		ListView list = screen.findViewById(R.id.lv_devices);
		// Done when either the adapter is set (cameras arrived) or the empty tip shows; for lisi,
		// waiting on the adapter alone would never be satisfied.
		waitFor(() -> list.getAdapter() != null
				|| screen.findViewById(R.id.tv_nothing_tip).getVisibility() == View.VISIBLE);
		return list;
	}

	private static String cameraId(ListView list, int position) {
		// The adapter's items are CameraDataBean objects, so the cast holds.
		return ((CameraDataBean) list.getItemAtPosition(position)).getCameraId();
	}

	/** Drags the row sideways across most of the list. */
	private static void swipe(ListView list, int position) {
		View row = list.getChildAt(position);
		// x = 10 starts near the left edge and y is the middle of the row, so the touch lands on
		// this row. The child index equals the position only while the list is scrolled to the
		// top.
		float x = 10, y = row.getTop() + row.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving half the width passes the slop and is purely horizontal, so the swipe starts.
		// Lifting at 0.8 of the width passes the one-third threshold: on a 480 px list the finger
		// ends about 384 px from where it started, against a threshold of 160.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x + list.getWidth() / 2f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x + list.getWidth() * 0.8f, y, 0));
		// Runs what the dismissal posted, such as the confirm dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsTheAccountsCamerasOrTheTip() throws Exception {
		login("zhangsan", "123456", false);
		ListView list = devices(Robolectric.buildActivity(DeviceListShowActivity.class).setup().get());
		assertEquals(2, list.getCount());
		assertEquals("VSTC-100001", cameraId(list, 0));
		assertEquals("VSTC-100002", cameraId(list, 1));

		// After logging in as lisi, a new screen shows no rows and only the tip.
		login("lisi", "654321", false);
		Activity none = Robolectric.buildActivity(DeviceListShowActivity.class).setup().get();
		assertEquals(0, devices(none).getCount());
		assertEquals(View.VISIBLE, none.findViewById(R.id.tv_nothing_tip).getVisibility());
	}

	@Test
	public void cameraScreenPicksADeviceAndShowsItsId() throws Exception {
		login("zhangsan", "123456", false);
		AQJHActivity aqjh = Robolectric.buildActivity(AQJHActivity.class).setup().get();
		click(aqjh, R.id.btn_aqjh_aqjhsxt);
		Activity camera = next();
		// The camera screen asks for a device with startActivityForResult; building the picker
		// from that same intent makes it return a result.
		IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(DeviceListShowActivity.class, request.intent).setup().get();
		ListView list = devices(picker);
		// Picking row 1 must finish the picker with RESULT_OK.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Passing the request's intent lets the camera screen match the result to its own request.
		shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, parcelled(shadowOf(picker).getResultIntent()));
		// The camera screen shows the picked id in the first child of its content root.
		TextView shown = (TextView) ((android.view.ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("VSTC-100002", shown.getText().toString());
	}

	@Test
	public void swipeAsksThenDeletesTheDeviceHereAndOnTheServer() throws Exception {
		login("zhangsan", "123456", false);
		ListView list = devices(Robolectric.buildActivity(DeviceListShowActivity.class).setup().get());
		swipe(list, 0);
		assertEquals("是否要删除设备： VSTC-100001", shadowOf(latestAlert()).getMessage().toString());
		// Declining keeps the row: a swipe alone only asks, so the count stays 2.
		latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getCount());

		swipe(list, 0);
		// Confirming removes the row locally at once; the toast is awaited separately because it
		// follows the server's reply.
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
		assertEquals("VSTC-100002", ((TextView) list.getChildAt(0)).getText().toString());
		waitForToast("删除成功");

		// A fresh screen fetches again, and seeing one camera proves the deletion reached the
		// server.
		ListView again = devices(Robolectric.buildActivity(DeviceListShowActivity.class).setup().get());
		assertEquals(1, again.getCount());
		assertEquals("VSTC-100002", cameraId(again, 0));
	}
}
