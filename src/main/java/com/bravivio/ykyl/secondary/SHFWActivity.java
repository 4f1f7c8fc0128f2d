/*
 * Life-services menu whose only navigation is to the settings screen or back; the four service
 * buttons each show a toast and launch nothing. onCreate caches the user code, onResume rebuilds
 * the intent aimed at ShowActivity, and the settings case retargets it to GRSZActivity before
 * starting it.
 */
package com.bravivio.ykyl.secondary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bravivio.ykyl.MainApplication;
import com.bravivio.ykyl.R;
import com.bravivio.ykyl.ShowActivity;

/**
 * 生活服务界面
 */
public class SHFWActivity extends Activity{
	private final static String TAG = SHFWActivity.class.getSimpleName();
	
	private String showURLString = null;
	private String userCode = null;
	
	private Intent opIntent;

	@Override
	protected void onResume() {
		super.onResume();
		opIntent = new Intent();
		opIntent.setClass(this,ShowActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e(TAG, "---------生活服务---------");
		setContentView(R.layout.activity_shfw);
		
		MainApplication mApplication = (MainApplication) getApplication();
        userCode = mApplication.getUserCode();
        
        Log.e(TAG, "UserCode====" + userCode);
	}


	public void onClick(View v){//按钮响应
		switch(v.getId()){
		case R.id.rbt_shfw_setting://跳转到设置界面
			opIntent.setClass(this,GRSZActivity.class);
			// This uses the intent rebuilt in onResume, so the retarget above lasts only until the
			// user returns here.
			startActivity(opIntent);
			break;
		case R.id.rbt_shfw_home:
			// Finishing removes this screen and returns to the activity below it in the task.
			finish();
			break;
		case R.id.btn_shfw_bmjf:
			Toast.makeText(this, "功能正在开发中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_shfw_hl://护理
			Toast.makeText(this, "功能正在开发中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_shfw_jz://居照
			Toast.makeText(this, "功能正在开发中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_shfw_scsh://生产生活
			Toast.makeText(this, "功能正在开发中...", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
