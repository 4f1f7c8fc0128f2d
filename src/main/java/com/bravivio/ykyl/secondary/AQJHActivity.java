/*
 * Safety-monitoring menu that turns each button press into a screen launch. onCreate caches the
 * user code from MainApplication, onResume rebuilds a shared intent aimed at ShowActivity, and
 * onClick either retargets that intent or adds a title and a URL built from a string resource plus
 * the user code. A click before the first onResume would find the intent still null.
 */
package com.bravivio.ykyl.secondary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ipcamera.demo.AddCameraActivity;
import com.bravivio.ykyl.MainApplication;
import com.bravivio.ykyl.R;
import com.bravivio.ykyl.ShowActivity;

/**
 * 安全监护界面
 */
public class AQJHActivity extends Activity{
	private final static String TAG = AQJHActivity.class.getSimpleName();
	
	private String showURLString = null;
	private String userCode = null;
	
	private Intent opIntent;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume so that a setClass made by an earlier click, such as the
		// settings or camera case, does not carry over into the next visit.
		opIntent = new Intent();
		opIntent.setClass(this,ShowActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e(TAG, "---------安全监护---------");
		setContentView(R.layout.activity_aqjh);

		MainApplication mApplication = (MainApplication) getApplication();
        userCode = mApplication.getUserCode();
        
        Log.e(TAG, "UserCode====" + userCode);
	}
	
	/**
	 * 按钮响应
	 * @param v 对应的布局组件
	 */
	public void onClick(View v){
		switch(v.getId()){
		case R.id.rbt_aqjh_setting:
			opIntent.setClass(this,GRSZActivity.class);
			startActivity(opIntent);
			break;
		case R.id.rbt_aqjh_home:
			finish();
			break;
		case R.id.btn_aqjh_wzcx://位置查询
			// The URL is the WZCX_URL resource with the cached code appended, so a null code ends
			// the URL with the text null.
			showURLString = getResources().getString(R.string.WZCX_URL)+userCode;
			opIntent.putExtra("TITLE_STR", "位置查询");
			opIntent.putExtra("SHOW_URL", showURLString);
			startActivity(opIntent);
			break;
		case R.id.btn_aqjh_fwyj://范围预警
			showURLString = getResources().getString(R.string.FWYJ_URL)+userCode;
			opIntent.putExtra("TITLE_STR", "范围预警");
			opIntent.putExtra("SHOW_URL", showURLString);
			startActivity(opIntent);
			break;
		case R.id.btn_aqjh_gjcx://轨迹查询
			showURLString = getResources().getString(R.string.GJCX_URL)+userCode;
			opIntent.putExtra("TITLE_STR", "轨迹查询");
			opIntent.putExtra("SHOW_URL", showURLString);
			startActivity(opIntent);
			break;
		case R.id.btn_aqjh_aqjhsxt://安全监护摄像头
			Log.e(TAG, "摄像头");
			opIntent.setClass(this,AddCameraActivity.class);
			startActivity(opIntent);
			
			break;
		default:
			break;
		}
	}
}
