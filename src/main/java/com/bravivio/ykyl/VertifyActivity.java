/*
 * Password-reset screen. onClick checks that the name is filled, POSTs it to VERTIFY_URL through
 * xUtils and shows a modal dialog until the reply arrives. Unlike registration, it toasts the
 * server's msg on every parsed reply, and it closes only when success is true, so after a refusal
 * the name stays in the field for correction.
 */
package com.bravivio.ykyl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
 * 忘记密码：服务器重置该用户的密码，并在msg中告知
 */
public class VertifyActivity extends Activity {

	private static final String TAG = VertifyActivity.class.getSimpleName();
	private EditText et_vertify_username;
	private int progressDialogTheme = AlertDialog.THEME_HOLO_LIGHT;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "---------Vertify---------");
		setContentView(R.layout.activity_vertify);
		et_vertify_username = (EditText) findViewById(R.id.et_vertify_username);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_vertify:
			String userName = et_vertify_username.getText().toString();
			if (StringUtils.isEmpty(userName)) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			// The name goes into the query string exactly as typed.
			String url = getResources().getString(R.string.VERTIFY_URL)
					+ "userName=" + userName;
			new HttpUtils().send(HttpRequest.HttpMethod.POST, url,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							dialog = new ProgressDialog(VertifyActivity.this,
									progressDialogTheme);
							dialog.setMessage("正在重置密码...");
							dialog.show();
							// Not cancelable, so it closes only through a callback.
							dialog.setCancelable(false);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
							Toast.makeText(VertifyActivity.this, msg,
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								// The toast comes before the success check, so refusals and the
								// reset notice both show, and the toast stays on screen after
								// finish.
								Toast.makeText(VertifyActivity.this,
										jsonObject.getString("msg"),
										Toast.LENGTH_LONG).show();
								// If msg is present but success is missing, the toast still shows
								// and the JSONException is only printed.
								if (jsonObject.getBoolean("success")) {
									finish();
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
