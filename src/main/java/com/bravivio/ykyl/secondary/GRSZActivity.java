/*
 * Personal-settings menu that opens the profile, phone-binding and password-change pages in
 * ShowActivity, each with a title and a URL made from a string resource plus the user code cached
 * in onCreate. onCreate must run first because onResume uses the radio button it looks up;
 * onResume then marks the settings tab as selected and rebuilds the shared intent that onClick
 * fills.
 */
package com.bravivio.ykyl.secondary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bravivio.ykyl.MainApplication;
import com.bravivio.ykyl.R;
import com.bravivio.ykyl.ShowActivity;

/**
 * 个人设置界面
 */
public class GRSZActivity extends Activity{
	private final static String TAG = GRSZActivity.class.getSimpleName();
	
	private RadioButton rbt_setting;
	
	private String showURLString = null;
	private String userCode = null;
	
	private Intent opIntent;

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checked on each resume so the settings tab stays shown as selected when the user
		// comes back from a page opened here.
		rbt_setting.setChecked(true);
		opIntent = new Intent();
		opIntent.setClass(this,ShowActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e(TAG, "---------个人设置---------");
		setContentView(R.layout.activity_grsz);
		rbt_setting = (RadioButton) findViewById(R.id.rbt_grsz_setting);
		
		MainApplication mApplication = (MainApplication) getApplication();
        userCode = mApplication.getUserCode();
        
        Log.e(TAG, "UserCode====" + userCode);
	}


	/**
	 * 按钮响应
	 * @param v 对应的布局组件
	 */
	public void onClick(View v){
		// There is no settings-tab case because this is the settings screen itself; the wallet
		// button only shows a toast and launches nothing.
		switch(v.getId()){
		case R.id.rbt_grsz_home:
			finish();
			break;
		
		case R.id.btn_grsz_grzl://个人资料
			showURLString = getResources().getString(R.string.GRZL_URL)+userCode;
			opIntent.putExtra("TITLE_STR", "个人资料");
			opIntent.putExtra("SHOW_URL", showURLString);
			startActivity(opIntent);
			break;
		case R.id.btn_grsz_sjbd://手机绑定
			showURLString = getResources().getString(R.string.BDSJ_URL)+userCode;
			opIntent.putExtra("TITLE_STR", "手机绑定");
			opIntent.putExtra("SHOW_URL", showURLString);
			startActivity(opIntent);
			break;
		case R.id.btn_grsz_wdqb://我的钱包
			Toast.makeText(this, "功能正在开发中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_grsz_mmxg://密码修改
			showURLString = getResources().getString(R.string.MMXG_URL)+userCode;
			opIntent.putExtra("TITLE_STR", "密码修改");
			opIntent.putExtra("SHOW_URL", showURLString);
			startActivity(opIntent);
			break;
		default:
			break;
		}
	}
}
