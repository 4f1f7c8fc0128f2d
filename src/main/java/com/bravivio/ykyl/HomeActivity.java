/*
 * Runs the home screen: a banner carousel of three images that each open a shop address, buttons
 * that each start another screen, and a menu for adding a bound contact, switching between bound
 * contacts, or logging out. The signed-in name is read once from the "user_information"
 * preferences and sent with both the bind and the bind-list POST requests, whose parameters travel
 * in the URL query. Picking a contact writes its token to those preferences and sets
 * MainApplication's current user and "&token=" suffix. The banner timer starts in onCreate, stops
 * in onStop and restarts in onRestart.
 */
package com.bravivio.ykyl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivio.scrollview.MyImgScroll;
import com.bravivio.utils.BindData;
import com.bravivio.utils.BindDataBean;
import com.bravivio.utils.BindListAdapter;
import com.bravivio.utils.StringUtils;
import com.bravivio.ykyl.secondary.AQJHActivity;
import com.bravivio.ykyl.secondary.GRSZActivity;
import com.bravivio.ykyl.secondary.JKJHActivity;
import com.bravivio.ykyl.secondary.SHFWActivity;
import com.bravivio.ykyl.secondary.YTBSZActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity {

	private static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * Built once in onCreate and only shown from onClick, so onClick depends on onCreate having
	 * run first.
	 */
	private AlertDialog menuDialog;
	private AlertDialog.Builder menuBuilder;
	private int alertDialogTheme = AlertDialog.THEME_HOLO_LIGHT;
	private ProgressDialog bindDialog;
	private int progressDialogTheme = AlertDialog.THEME_HOLO_LIGHT;
	/**
	 * Uses the same file name as LoginActivity, so the user_name, password and token written at
	 * login are visible here.
	 */
	private SharedPreferences preferences;
	/**
	 * One editor serves the whole activity: logout clears through it and a contact switch writes
	 * the token through it, each followed by commit.
	 */
	private SharedPreferences.Editor editor;
	private static final String USER_INFORAMTION = "user_information";
	private HttpUtils bindHttpUtils;
	private HttpHandler bindHandler;
	private HttpUtils switchHttpUtils;
	private HttpHandler switchHandler;
	/**
	 * Recreated in every onResume and reused by onClick, which only changes its target class
	 * before each start.
	 */
	private Intent opIntent;
	/**
	 * Read once in onCreate; null when no user_name is stored, and then addContacts refuses to
	 * bind.
	 */
	private String loginName;
	private MainApplication mApplication;

	// 首页广告栏
	private MyImgScroll myPager;
	// 定义要用到的组件
	private LinearLayout ovalLayout; // 圆点指示器
	// 存放切换图片
	private List<View> viewsList;
	private RadioButton rbt_home;
	//定义每个viewpage页面停留的时间，以毫秒为单位
	private static final int scrollTime=5000;

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks the home tab each time the screen returns, for example after the settings
		// screen started from rbt_home_setting.
		rbt_home.setChecked(true);
		opIntent = new Intent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "---------Home---------");
		
		setContentView(R.layout.activity_home);
		myPager = (MyImgScroll) findViewById(R.id.myvp);
		ovalLayout = (LinearLayout) findViewById(R.id.vb);
		rbt_home = (RadioButton) findViewById(R.id.rbt_home);
		mApplication = (MainApplication) getApplication();

		preferences = getSharedPreferences(USER_INFORAMTION,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		loginName = preferences.getString("user_name", null);

		/*
		 * 获取主页面菜单项
		 */
		menuBuilder = new AlertDialog.Builder(this, alertDialogTheme);
		// The listener below maps positions 0, 1 and 2 of this array to add, switch and logout, so
		// reordering the array changes which action runs; any other position does nothing.
		String[] menuList = getResources().getStringArray(R.array.menu);
		menuBuilder.setTitle("功能菜单：");
		menuBuilder.setItems(menuList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Log.e(TAG, "新增绑定");
					addContacts();
					break;
				case 1:
					Log.e(TAG, "切换用户信息");
					switchContacts();
					break;
				case 2:
					Log.e(TAG, "注销");
					// Clears every key in the file (user_name, password, token) and commits
					// synchronously before LoginActivity starts, so the login screen finds no
					// stored name to prefill.
					editor.clear().commit();
					Intent intent = new Intent();
					intent.setClass(HomeActivity.this, LoginActivity.class);
					startActivity(intent);
					// Finishing keeps Back on the login screen from returning to a logged-out home
					// screen.
					finish();
					break;
				}
			}
		});
		menuDialog = menuBuilder.create();

		/*
		 * 首页广告栏
		 */
		InitViewPager();
		myPager.start(this, viewsList, scrollTime, ovalLayout, R.layout.ad_bottom_item,
				R.id.ad_item_v, R.drawable.dot_focused, R.drawable.dot_normal);

	}

	/*
	 * 新增亲友绑定功能
	 */
	private void addContacts() {
		// 利用布局获取到UI界面
		LinearLayout bindLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.bind_dialog, null);
		final EditText etBindUserName = (EditText) bindLayout
				.findViewById(R.id.et_bind_username);
		final EditText etBindPassWord = (EditText) bindLayout
				.findViewById(R.id.et_bind_password);
		final EditText etBindNickname = (EditText) bindLayout
				.findViewById(R.id.et_bind_nickname);
		// 加载布局到对话框中
		new AlertDialog.Builder(this, alertDialogTheme)
				.setView(bindLayout)
				.setTitle("请输入绑定人信息（以下均为必填项）")
				.setPositiveButton("添加", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						String bindURL = getResources()
								.getString(R.string.BIND_URL);
						String userName = etBindUserName.getText().toString();
						String userPassWord = etBindPassWord.getText()
								.toString();
						// UTF8URLEncode
						String nickName = null;
						// The nickname goes straight into the query, so it is UTF-8 encoded first;
						// for example "A B" becomes "A+B".
						try {
							nickName = URLEncoder.encode(etBindNickname
									.getText().toString(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Being signed in is checked first, then all three fields; either failure
						// only shows a toast and sends nothing.
						if (!StringUtils.isEmpty(loginName)) {
							if (!StringUtils.isEmpty(userName)
									&& !StringUtils.isEmpty(userPassWord)
									&& !StringUtils.isEmpty(nickName)) {
								// BIND_URL is prefixed as-is, so any "?" must already be part of
								// it; Uri.encode turns a password "a&b" into "a%26b" so its "&"
								// does not split the query.
								String urlString = bindURL + "loginName="
										+ loginName + "&userName=" + userName
										+ "&userPassWord=" + Uri.encode(userPassWord)
										+ "&nickName=" + nickName;
								// Only the base address is logged, not the query that carries the
								// password.
								Log.e(TAG, "Bind URL = " + bindURL);
								bindHttpUtils = new HttpUtils();
								bindHandler = bindHttpUtils.send(
										HttpRequest.HttpMethod.POST, urlString,
										new RequestCallBack<String>() {

											@Override
											public void onStart() {
												// The progress dialog cannot be cancelled, so it
												// stays until onFailure or onSuccess dismisses it.
												bindDialog = new ProgressDialog(
														HomeActivity.this,
														progressDialogTheme);
												bindDialog.setMessage("正在绑定账户...");
												bindDialog.show();
												bindDialog
														.setCancelable(false);
												bindDialog
														.setCanceledOnTouchOutside(false);
											}

											@Override
											public void onFailure(
													HttpException error,
													String msg) {
												if (bindDialog != null) {
													bindDialog.dismiss();
												}
											}

											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {
												// The reply must be a JSON object with a "success"
												// boolean and a "msg" string; "msg" is toasted
												// whether success is true or false, and a body that
												// is not JSON or lacks a key is only printed, with
												// no toast.
												bindDialog.dismiss();
												JSONObject jsonObject;
												Boolean success;
												String msg;

												try {
													jsonObject = new JSONObject(
															responseInfo.result);
													success = (Boolean) jsonObject
															.get("success");
													msg = (String) jsonObject
															.get("msg");
													Log.e(TAG, "success="
															+ success);
													Log.e(TAG, "msg=" + msg);

													Toast.makeText(
															HomeActivity.this,
															msg,
															Toast.LENGTH_LONG)
															.show();
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
							} else {
								Toast.makeText(HomeActivity.this, "请将信息填写完整！",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(HomeActivity.this, "请先登录！",
									Toast.LENGTH_LONG).show();
						}

					}
				}).show();
	}

	/*
	 * 切换用户信息
	 */
	private void switchContacts() {

		// Lists the contacts bound to loginName; onFailure is empty, so a failed request gives no
		// feedback and no dialog.
		String switchUrl = getResources().getString(R.string.BINDLIST_URL);
		String urlString = switchUrl + "loginName=" + loginName;
		Log.e(TAG, "urlString = " + urlString);
		switchHttpUtils = new HttpUtils();
		switchHandler = switchHttpUtils.send(HttpRequest.HttpMethod.POST, urlString,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson mGson = new Gson();
						// Gson maps the reply onto BindData, whose getMsg list holds one
						// BindDataBean per bound contact.
						BindData data = mGson.fromJson(responseInfo.result,
								BindData.class);
						ArrayList<BindDataBean> dataList = data.getMsg();
						Log.e(TAG, "dataList.size() = " + dataList.size());
						Log.e(TAG, "data.getSuccess() = " + data.getSuccess());

						// The selection dialog is built only when the reply reports success.
						if (data.getSuccess()) {
							// Copied into final lists so the click listener can reach them;
							// nameList is filled in the same order, so a list position indexes
							// both lists.
							final ArrayList<BindDataBean> datasList = new ArrayList<BindDataBean>();
							datasList.addAll(dataList);
							final ArrayList<String> nameList = new ArrayList<String>();
							for (int i = 0; i < datasList.size(); i++) {
								nameList.add(datasList.get(i).getNickName());
							}
							LinearLayout linearLayoutMain = new LinearLayout(
									HomeActivity.this);
							linearLayoutMain
									.setLayoutParams(new ViewGroup.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							ListView listView = new ListView(HomeActivity.this);
							listView.setFadingEdgeLength(0);
							// The adapter gets the nicknames and the current user so it can mark
							// which contact is active.
							final BindListAdapter listAdapter = new BindListAdapter(
									HomeActivity.this, nameList,
									mApplication.getCurrentUser());
							listView.setAdapter(listAdapter);
							AlertDialog.Builder selectDialogBuilder = new AlertDialog.Builder(
									HomeActivity.this, alertDialogTheme);
							selectDialogBuilder.setTitle("选择切换的联系人：");
							selectDialogBuilder.setView(listView);
							final AlertDialog selectDialog = selectDialogBuilder
									.create();
							selectDialog.show();
							listAdapter.setCurrentUserName(mApplication.getCurrentUser());
							Log.e(TAG, "mApplication.getCurrentUser():" + mApplication.getCurrentUser());
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {

									// A click moves the adapter's mark to the chosen nickname,
									// saves its token, and sets MainApplication's user and
									// userCode; a token "abc" gives userCode "&token=abc".
									listAdapter.setCurrentUserName(nameList
											.get(position));
									Toast.makeText(HomeActivity.this,
											nameList.get(position),
											Toast.LENGTH_SHORT).show();
									editor.putString("token", datasList
											.get(position).getToken()
											.toString());
									// Committed at once so the chosen token persists even if the
									// app is closed right after.
									editor.commit();
									mApplication.setCurrentUser(datasList.get(position).getNickName());
									mApplication.setUserCode("&token="+datasList.get(position).getToken());
									selectDialog.dismiss();
								}
							});

						}
					}
				});
	}

	/*
	 * 按钮监听事件
	 */
	public void onClick(View view) {
		// Each id starts its own screen through the shared opIntent; an id not listed is ignored.
		switch (view.getId()) {
		case R.id.btn_home_menu:
			menuDialog.show();
			break;
		case R.id.btn_main_jkjh:
			opIntent.setClass(HomeActivity.this, JKJHActivity.class);
			startActivity(opIntent);
			break;
		case R.id.btn_main_aqjh:
			opIntent.setClass(HomeActivity.this, AQJHActivity.class);
			startActivity(opIntent);
			break;
		case R.id.btn_main_yyy:
			opIntent.setClass(HomeActivity.this, YTBSZActivity.class);
			startActivity(opIntent);
			break;
		case R.id.btn_main_gnsz:
			opIntent.setClass(HomeActivity.this, SHFWActivity.class);
			startActivity(opIntent);
			break;
		case R.id.rbt_home_setting:
			opIntent.setClass(HomeActivity.this, GRSZActivity.class);
			startActivity(opIntent);
			break;
		}
	}

	@Override
	protected void onRestart() {
		// Resumes the banner scrolling that onStop halted; the first run is started by
		// myPager.start in onCreate.
		myPager.startTimer();
		super.onRestart();
	}

	// 停止
	@Override
	protected void onStop() {
		super.onStop();
		myPager.stopTimer();
		Log.e(TAG, "onStop()");
	}

	/**
	 * Takes a View so it can serve as a click handler; it only halts the banner timer.
	 */
	public void stop(View v) {
		myPager.stopTimer();
	}

	/**
	 * 填充ViewPager页面
	 */
	private void InitViewPager() {
		viewsList = new ArrayList<View>();
		// Pages appear in this order, and every image opens the same SHOP_URL through an
		// ACTION_VIEW intent.
		int[] imageResId = { R.drawable.ic_banner_1,
				R.drawable.ic_banner_2, R.drawable.ic_banner_3, };

		for (int i = 0; i < imageResId.length; i++) {
		
			ImageView imageView = new ImageView(this);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String url = getResources().getString(R.string.SHOP_URL);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
			});
			imageView.setImageResource(imageResId[i]);
			// FIT_CENTER scales each image to fit the page whole, without cropping.
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			viewsList.add(imageView);

		}

	}

	/**
	 * 监听返回按钮，弹出退出确认框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The negative button finishes the activity and the positive one only closes the dialog;
		// all other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog cacelDialog = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT)
					.setMessage("是否要退出颐康养老？")
					.setNegativeButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							HomeActivity.this.finish();
						}
					})
					.setPositiveButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			cacelDialog.show();
			// Consumed, so that the key's release doesn't close the screen before the answer.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
