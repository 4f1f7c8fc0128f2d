/*
 * Reads two extras from its starting Intent in onCreate and puts them on screen. Nothing is kept
 * in fields.
 */
package com.bravivio.ykyl;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 网页显示界面：标题TITLE_STR，网页SHOW_URL
 */
public class ShowActivity extends Activity {
	private static final String TAG = ShowActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);

		// getStringExtra returns null when the extra is absent, and that null is what gets logged
		// and loaded.
		String showUrl = getIntent().getStringExtra("SHOW_URL");
		Log.e(TAG, "SHOW_URL====" + showUrl);
		((TextView) findViewById(R.id.tv_show_title)).setText(getIntent()
				.getStringExtra("TITLE_STR"));
		((WebView) findViewById(R.id.wv_show)).loadUrl(showUrl);
	}
}
