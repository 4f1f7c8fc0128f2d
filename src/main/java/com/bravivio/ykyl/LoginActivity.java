/*
 * Signs the user in: it checks that name and password are filled, POSTs them as URL query
 * parameters, and on a reply whose "success" is true stores the name (plus password and token when
 * remember is checked) in the "user_information" preferences, sets MainApplication's user and
 * "&token=" suffix, and opens HomeActivity. The name field is prefilled from a "USERNAME" extra,
 * otherwise from the stored user_name, which also moves focus to the password. Staged edits are
 * committed again in onStop, which also cancels a pending request.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivio.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private static final String TAG = LoginActivity.class.getSimpleName();
	private CheckBox cb_remember_password;
	private EditText et_login_username, et_login_password;
	private int progressDialogTheme = AlertDialog.THEME_HOLO_LIGHT;
	private ProgressDialog dialog;
	private HttpHandler getHandler;
	private HttpUtils gethttpUtils;
	private static final String USER_INFORAMTION = "user_information";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "---------Login---------");
		setContentView(R.layout.activity_login);
		findView();

		// 获取注册时传过来的用户名
		String userNameString = getIntent().getStringExtra("USERNAME");
		if (!StringUtils.isEmpty(userNameString)) {
			et_login_username.setText(userNameString);
		}

		preferences = getSharedPreferences(USER_INFORAMTION,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		String usernameString = preferences.getString("user_name", null);
		Log.e(TAG, "UserName:   " + usernameString);
		if (StringUtils.isEmpty(userNameString) && !StringUtils.isEmpty(usernameString)) {
			et_login_username.setText(usernameString);
			et_login_password.setFocusable(true);
			et_login_password.setFocusableInTouchMode(true);
			et_login_password.requestFocus();
		}
	}

	/**
	 * 获取各类控件的声明
	 */
	private void findView() {
		cb_remember_password = (CheckBox) findViewById(R.id.cb_remember_password);

		et_login_username = (EditText) findViewById(R.id.et_login_username);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			final String userName = et_login_username.getText().toString();
			final String passWord = et_login_password.getText().toString();

			Log.e(TAG, "userName=" + userName);

			// Both fields are required; break leaves without sending anything.
			if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(passWord)) {
				Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			String loginUrl = getResources().getString(R.string.LOGIN_URL);
			// Uri.encode keeps a password such as "a&b" in one parameter as "a%26b".
			String url = loginUrl + "userName=" + userName
					+ "&userPassWord=" + Uri.encode(passWord);
			// Logs only the base address, not the query with the password.
			Log.e(TAG, "LoginURL = " + loginUrl);
			gethttpUtils = new HttpUtils();
			getHandler = gethttpUtils.send(HttpRequest.HttpMethod.POST, url,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							// Not cancellable, so the dialog stays until a callback dismisses it.
							dialog = new ProgressDialog(LoginActivity.this,
									progressDialogTheme);
							dialog.setMessage("正在验证用户名和密码...");
							dialog.show();
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							Log.e(TAG, "msg==" + msg);
							if (dialog != null) {
								dialog.dismiss();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dialog.dismiss();
							JSONObject jsonObject;
							Boolean success;
							String userCode;

							// Staged before the reply is parsed, so even a refused login or an
							// unreadable reply keeps the name, which onStop then commits.
							editor.putString("user_name", userName);
							Log.e(TAG, "user_name:   " + userName);

							try {
								jsonObject = new JSONObject(
										responseInfo.result);
								success = (Boolean) jsonObject.get("success");
								// The same "msg" field carries the token on success and the
								// message toasted on failure.
								userCode = (String) jsonObject.get("msg");
								Log.e(TAG, "success====" + success);

								if (success) {
									// 如果记住密码被选中，则保存密码和登录时的用户编号（登录成功返回的用户编码）
									if (cb_remember_password.isChecked()) {
										editor.putString("password", passWord);
										editor.putString("token", userCode);
									} else {
										// Putting null removes the key, so an earlier remembered
										// password and token are dropped.
										editor.putString("password", null);
										editor.putString("token", null);
									}

									MainApplication mApplication = (MainApplication) getApplication();
									mApplication.setUserCode("&token="
											+ userCode);
									mApplication.setCurrentUser(userName);
									Intent intent_login = new Intent();
									intent_login.setClass(LoginActivity.this,
											HomeActivity.class);
									startActivity(intent_login);
									// The commit runs synchronously on this thread, before the
									// started HomeActivity reads user_name in its onCreate.
									editor.commit();
									finish();
								} else {
									Toast.makeText(LoginActivity.this,
											userCode, Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
			break;

		case R.id.btn_login_forget:
			Intent intent_forget = new Intent();
			intent_forget.setClass(this, VertifyActivity.class);
			startActivity(intent_forget);
			break;

		case R.id.btn_login_register:
			Intent intent_register = new Intent();
			intent_register.setClass(this, RegisterActivity.class);
			startActivity(intent_register);
			// Login is finished when going to register, whereas the forget screen above leaves it
			// on the back stack.
			finish();
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Commits whatever is still staged, such as the name from a failed attempt, then cancels a
		// request that is still in flight.
		editor.commit();
		if (getHandler != null) {
			getHandler.cancel();
		}
	}

	/**
	 * 监听返回按钮，弹出退出确认框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The negative button finishes the activity and the positive one only closes the dialog;
		// other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog cacelDialog = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT)
					.setMessage("是否要退出颐康养老？")
					.setNegativeButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoginActivity.this.finish();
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
