/*
 * Shows the devices belonging to the current user and lets the user pick one or swipe one away to
 * delete it. onCreate builds the fetch URL from the application's user code, shows a blocking
 * progress dialog and sends a request whose callback parses the JSON with Gson into cameraList and
 * binds it to the ListView. Tapping a row returns that CameraDataBean to the calling activity and
 * finishes. Swiping a row asks for confirmation, stores the id in the shared cameraID field,
 * starts a thread that posts the delete request, and removes the row from cameraList at once
 * without waiting for the server. cameraList is shared by the adapter, the click listener and the
 * swipe callback.
 */
package com.bravivio.ykyl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivio.utils.CameraDataBean;
import com.bravivio.utils.DeviceListAdapter;
import com.bravivio.utils.DeviceListDataBean;
import com.bravivio.utils.StringUtils;
import com.bravivio.utils.SwipeDismissListViewTouchListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 查看指定用户具有的设备列表
 */
public class DeviceListShowActivity extends Activity {

	/**
	 * Used both as the log tag and as the prefix of the failure toasts.
	 */
	private static final String TAG = DeviceListShowActivity.class
			.getSimpleName();
	private HttpUtils getDeviceHttpUtils;
	private HttpUtils delDeviceHttpUtils;
	/**
	 * Built once in onCreate by appending the user code verbatim, with no encoding, to the
	 * GET_DEVICE_URL resource string.
	 */
	private String getDeviceListURL;
	private String delDeviceURL;
	/**
	 * Stays null until the fetch succeeds; the adapter is built on this same list, so each removal
	 * must be followed by notifyDataSetChanged.
	 */
	private ArrayList<CameraDataBean> cameraList;
	private ArrayList<CameraDataBean> deviceList = new ArrayList<CameraDataBean>();
	/**
	 * Written on the UI thread just before delItemRunnable starts; the runnable builds the delete
	 * URL from whatever value it holds when it runs.
	 */
	private String cameraID;
	private String userCode;
	private ListView lv_devices;
	private TextView tv_nothing_tip;
	private ProgressDialog dialog;
	private int progressDialogTheme = ProgressDialog.THEME_HOLO_LIGHT;
	private HttpHandler getDeviceHandler;
	private HttpHandler delDeviceHandler;
	private ProgressDialog delDialog;
	private DeviceListAdapter deviceListAdapter;
	// 获取全局变量的对象引用
	private MainApplication mApplication;
	private static final String USER_INFORAMTION = "user_information";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_list);
		findView();

		mApplication = (MainApplication) getApplication();
		userCode = mApplication.getUserCode();
		Log.e(TAG, "UserCode====" + userCode);
		getDeviceListURL = getResources().getString(R.string.GET_DEVICE_URL) + userCode;
		dialog = new ProgressDialog(this, progressDialogTheme);
		dialog.setMessage("正在获取设备列表...");
		// Shown before it is made non-cancelable, so back and outside touches cannot close it;
		// only the fetch callbacks dismiss it.
		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// Created once here and reused for every confirmed deletion.
		delDialog = new ProgressDialog(this, progressDialogTheme);
		delDialog.setMessage("正在删除指定的设备...");
		
		// Returns at once; the list arrives later in the request callback.
		getDeviceList();

		// 实例化滑动处理listview删除的类
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
				lv_devices,
				new SwipeDismissListViewTouchListener.DismissCallbacks() {
					@Override
					public boolean canDismiss(int position) {
						// Every row may be swiped.
						return true;
					}

					@Override
					public void onDismiss(ListView listView,
							int[] reverseSortedPositions) {
						// Positions arrive sorted highest first. Each one gets its own confirm
						// dialog, and its item is removed only when Yes is pressed, in any order.
						for (final int position : reverseSortedPositions) {
							final CameraDataBean camera = cameraList.get(position);
							new AlertDialog.Builder(DeviceListShowActivity.this, AlertDialog.THEME_HOLO_LIGHT)
									.setMessage(
											"是否要删除设备： "
													+ camera.getCameraId())
									.setPositiveButton("是",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Set before the thread starts so the runnable reads
													// this camera's id.
													cameraID = camera.getCameraId();
													new Thread(delItemRunnable)
															.start();
													// Removed by object rather than index, so
													// confirmations answered in any order still remove
													// the right rows; the row goes even if the server
													// delete later fails.
													cameraList.remove(camera);
													deviceListAdapter.notifyDataSetChanged();
													// Removing the last row brings back the empty-list
													// tip.
													if (cameraList.size() == 0) {
														tv_nothing_tip.setVisibility(View.VISIBLE);
													}
													delDialog.show();
													delDialog.setCancelable(false);
													delDialog.setCanceledOnTouchOutside(false);
												}
											}).setNegativeButton("否", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create().show();
								}
						// Runs as soon as the dialogs are shown, before any is answered, so the
						// adapter redraws from the still unchanged cameraList.
						deviceListAdapter.notifyDataSetChanged();
					}

				});
		lv_devices.setOnTouchListener(touchListener);
		// Setting this scroll listener is required to ensure that during
		// ListView scrolling,
		// we don't look for swipes.
		lv_devices.setOnScrollListener(touchListener.makeScrollListener());
	}

	/* 点击对应的条目，返回对应的camera参数，并关闭当前页 */
	private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.e(TAG, "Click item: " + position);
			Log.e(TAG, "Camera ID:  " + cameraList.get(position).getCameraId());
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			// putSerializable only accepts a Serializable, so CameraDataBean must implement it;
			// the caller reads it under the key DEVICE_SELECTED.
			bundle.putSerializable("DEVICE_SELECTED", cameraList.get(position));
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);

			finish();
		}

	};

	/**
	 * 删除指定的设备
	 */
	private Runnable delItemRunnable = new Runnable() {
		public void run() {
			// A null or empty id sends no request, yet the row has already been removed locally.
			if (!StringUtils.isEmpty(cameraID)) {
				// For user code u1 and camera id c9 this gives DEL_DEVICE_URL + "u1&cameraId=c9".
				delDeviceURL = getResources().getString(R.string.DEL_DEVICE_URL) + userCode + "&cameraId=" + cameraID;
				delSelectedDevice(delDeviceURL);
			}
		}
	};

	/* 删除设备 */
	private void delSelectedDevice(String delDeviceURL) {
		Log.e(TAG, "DelDeviceURL:   " + delDeviceURL);
		// A new HttpUtils per call; delDeviceHandler keeps only the handler of the latest request.
		delDeviceHttpUtils = new HttpUtils();
		delDeviceHandler = delDeviceHttpUtils.send(HttpRequest.HttpMethod.POST,
				delDeviceURL, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						// The delete progress dialog is closed on both the failure and success
						// paths.
						delDialog.dismiss();
						Toast.makeText(DeviceListShowActivity.this,
								TAG + " : " + message, Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						delDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(
									response.result);
							// A missing success or msg key raises JSONException, which is only
							// logged below.
							Boolean success = (Boolean) jsonObject
									.get("success");
							String msg = (String) jsonObject.get("msg");
							Log.e(TAG, "success====" + success + "msg====" + msg);
							// Both branches show the server's msg text.
							if (success) {
								Toast.makeText(DeviceListShowActivity.this,
										msg, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(DeviceListShowActivity.this,
										msg, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
	}

	/* 获取设备列表 */
	private void getDeviceList() {
		Log.e(TAG, "GetDeviceListURL:   " + getDeviceListURL);
		getDeviceHttpUtils = new HttpUtils();
		getDeviceHandler = getDeviceHttpUtils.send(HttpRequest.HttpMethod.POST,
				getDeviceListURL, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String message) {
						dialog.dismiss();
						Toast.makeText(DeviceListShowActivity.this,
								TAG + " : " + message, Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();

						Gson mGson = new Gson();
						DeviceListDataBean deviceListData;
						// Reset to an empty list first, so a parse failure leaves an empty list
						// instead of the previous one or null.
						cameraList = new ArrayList<CameraDataBean>();
						try {
							deviceListData = mGson.fromJson(responseInfo.result,
									DeviceListDataBean.class);
							// When success is false nothing is bound and the tip keeps its layout
							// visibility.
							if (deviceListData.getSuccess()) {
								cameraList = deviceListData.getMsg();
								if (cameraList.size() == 0) {
									tv_nothing_tip
											.setVisibility(View.VISIBLE);
								} else {
									tv_nothing_tip
											.setVisibility(View.GONE);
									deviceListAdapter = new DeviceListAdapter(
											DeviceListShowActivity.this, cameraList);
									lv_devices
											.setAdapter(deviceListAdapter);
									// The click listener is attached only after a non-empty list
									// has been bound.
									lv_devices
											.setOnItemClickListener(myItemClickListener);
								}
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Must run after setContentView, because findViewById looks only in the inflated layout.
	 */
	private void findView() {
		lv_devices = (ListView) findViewById(R.id.lv_devices);
		tv_nothing_tip = (TextView) findViewById(R.id.tv_nothing_tip);
	}

}
