/*
 * Health-monitoring menu: onCreate caches the user code from MainApplication, and onResume
 * rebuilds a shared intent aimed at ShowActivity. onClick then does one of four things: it
 * retargets the intent to the settings screen, closes this screen, opens a page whose URL is a
 * string resource followed by the user code, or shows a toast for buttons that launch nothing.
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
 * 健康监护界面
 */
public class JKJHActivity extends Activity{
	private final static String TAG = JKJHActivity.class.getSimpleName();
	
	private String showURLString = null;
	private String userCode = null;
	
	private Intent opIntent;

	@Override
	protected void onResume() {
		super.onResume();
		// Recreated on each resume because the settings case overwrites the target with setClass;
		// without this, a later page button would start GRSZActivity instead.
		opIntent = new Intent();
		opIntent.setClass(this,ShowActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e(TAG, "---------健康监护---------");
		setContentView(R.layout.activity_jkjh);
		
		MainApplication mApplication = (MainApplication) getApplication();
        userCode = mApplication.getUserCode();
        
        Log.e(TAG, "UserCode====" + userCode);
	}


	public void onClick(View v){//按钮响应
		switch(v.getId()){
		case R.id.rbt_jkjh_setting://跳转到设置界面
			opIntent.setClass(this,GRSZActivity.class);
			startActivity(opIntent);
			break;
		case R.id.rbt_jkjh_home:
			finish();
			break;
		case R.id.btn_jkjh_rccj://日常采集
			// The daily-collection page is built from the XYXX_URL resource.
			showURLString = getResources().getString(R.string.XYXX_URL)+userCode;
			opIntent.putExtra("TITLE_STR", "日常采集");
			opIntent.putExtra("SHOW_URL", showURLString);
			startActivity(opIntent);
			break;
		case R.id.btn_jkjh_jgtj://机构体检
			Toast.makeText(this, "功能正在开发中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_jkjh_sqtj://社区体检
			showURLString = getResources().getString(R.string.SQTJ_URL)+userCode;
			opIntent.putExtra("TITLE_STR", "社区体检");
			opIntent.putExtra("SHOW_URL", showURLString);
			startActivity(opIntent);
			break;
		case R.id.btn_jkjh_jkpg://健康评估
			Toast.makeText(this, "功能正在开发中...", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
