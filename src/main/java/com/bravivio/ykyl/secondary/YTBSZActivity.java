/*
 * Cloud-application menu that opens six pages in ShowActivity: one-touch dial, cloud contacts,
 * health warning, emergency call, health reminder and track settings. Each launch carries a title
 * extra and a SHOW_URL extra made from a string resource followed by the user code cached in
 * onCreate. onResume rebuilds the shared intent, so the settings case, which retargets it to
 * GRSZActivity, affects only that one launch. onResume must run before any click because onClick
 * dereferences the intent.
 */
package com.bravivio.ykyl.secondary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bravivio.ykyl.MainApplication;
import com.bravivio.ykyl.R;
import com.bravivio.ykyl.ShowActivity;

/**
 * 云应用界面
 */
public class YTBSZActivity extends Activity{
	private final static String TAG = YTBSZActivity.class.getSimpleName();
	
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

		Log.e(TAG, "---------云应用---------");
		setContentView(R.layout.activity_ytbsz);
		
		MainApplication mApplication = (MainApplication) getApplication();
        // Read only once; the code is appended as text to every URL, so a null code ends each URL
        // with null.
        userCode = mApplication.getUserCode();
        
        Log.e(TAG, "UserCode====" + userCode);
	}
	
	/**
	 * 按钮响应
	 * @param v 对应的布局组件
	 */
	public void onClick(View v){
		switch(v.getId()){
		case R.id.rbt_ytbsz_setting://跳转到设置界面
			opIntent.setClass(this,GRSZActivity.class);
			startActivity(opIntent);
			break;
		case R.id.rbt_ytbsz_home:
			finish();
			break;
			
		case R.id.btn_ytbsz_yjbh://一键拨号
			showURLString = getResources().getString(R.string.YJBH_URL)+userCode;
			opIntent.putExtra("TITLE_STR", "一键拨号");
			// TITLE_STR and SHOW_URL are the keys every page case writes; putExtra replaces the
			// earlier value under the same key, so one intent can be reused across clicks.
			opIntent.putExtra("SHOW_URL", showURLString);
			startActivity(opIntent);
			break;
			
		case R.id.btn_ytbsz_ytxl://云通讯录
			showURLString = getResources().getString(R.string.YTXL_URL)+userCode;
			opIntent.putExtra("TITLE_STR","云通讯录");
			opIntent.putExtra("SHOW_URL", showURLString);
			startActivity(opIntent);
			break;
			
		case R.id.btn_ytbsz_jkyj://健康预警
			showURLString = getResources().getString(R.string.JKYJ_URL)+userCode;
			opIntent.putExtra("TITLE_STR", "健康预警");
			opIntent.putExtra("SHOW_URL", showURLString);
			startActivity(opIntent);
			break;
			
		case R.id.btn_ytbsz_jjhj://紧急呼叫
			showURLString = getResources().getString(R.string.JJHJ_URL)+userCode;
			opIntent.putExtra("TITLE_STR", "紧急呼叫");
			opIntent.putExtra("SHOW_URL", showURLString);
			startActivity(opIntent);
			break;
			
		case R.id.btn_ytbsz_jktx://健康提醒
			showURLString = getResources().getString(R.string.JKTX_URL)+userCode;
			opIntent.putExtra("TITLE_STR", "健康提醒");
			opIntent.putExtra("SHOW_URL", showURLString);
			startActivity(opIntent);
			break;
			
		case R.id.btn_ytbsz_gjsz://轨迹设置
			// Track settings take the HDGJ_URL resource.
			showURLString = getResources().getString(R.string.HDGJ_URL)+userCode;
			opIntent.putExtra("TITLE_STR", "轨迹设置");
			opIntent.putExtra("SHOW_URL", showURLString);
			startActivity(opIntent);
			break;
			
		default:
			break;
		}
	}
}
