/*
 * Registration screen. onClick checks that both fields are filled, POSTs them to REGISTER_URL
 * through xUtils HttpUtils and shows a modal progress dialog while waiting. When the reply has
 * success set to true, it opens LoginActivity with the name in USERNAME and finishes; otherwise it
 * toasts the server's msg. A network failure toasts the library's message. The dialog field is
 * created in onStart and dismissed in both outcomes, so both callbacks depend on onStart having
 * run first.
 */
package com.bravivio.ykyl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivio.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面：成功后回到登录界面，并带上注册的用户名
 */
public class RegisterActivity extends Activity {

	private static final String TAG = RegisterActivity.class.getSimpleName();
	private EditText et_register_username, et_register_password;
	private int progressDialogTheme = AlertDialog.THEME_HOLO_LIGHT;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "---------Register---------");
		setContentView(R.layout.activity_register);
		et_register_username = (EditText) findViewById(R.id.et_register_username);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
	}

	/**
	 * Only btn_register is handled; any other id does nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_register:
			// final because the callback reads the name later, when it passes it on to the login
			// screen.
			final String userName = et_register_username.getText().toString();
			String passWord = et_register_password.getText().toString();
			// The check uses the raw text, so a field holding only spaces passes.
			if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(passWord)) {
				Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			// Uri.encode turns & and + in the password into %-escapes, so a password such as a&b+c
			// arrives as one value instead of being split at & or having + read as a space.
			String url = getResources().getString(R.string.REGISTER_URL)
					+ "userName=" + userName + "&userPassWord=" + Uri.encode(passWord);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, url,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							dialog = new ProgressDialog(RegisterActivity.this,
									progressDialogTheme);
							dialog.setMessage("正在注册...");
							dialog.show();
							// Not cancelable, so the dialog stays until one of the callbacks
							// dismisses it.
							dialog.setCancelable(false);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
							Toast.makeText(RegisterActivity.this, msg,
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								// A reply without success or msg throws JSONException, which is
								// only printed, so the screen stays as it is.
								if (jsonObject.getBoolean("success")) {
									Intent intent = new Intent(
											RegisterActivity.this,
											LoginActivity.class);
									// The login screen shows this name in its username field.
									intent.putExtra("USERNAME", userName);
									startActivity(intent);
									// Finishing means Back from login does not return to this
									// form.
									finish();
								} else {
									Toast.makeText(RegisterActivity.this,
											jsonObject.getString("msg"),
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
			break;
		}
	}
}
