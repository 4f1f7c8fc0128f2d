/*
 * Checks the service screens and the page screen they open. Each service screen is built on its
 * own after a login. Each of its page buttons must start ShowActivity with the button's text as
 * the title and the page string plus the user code as the URL. Each unfinished button must show
 * exactly one in-development toast, the settings button must open GRSZActivity, and home must
 * finish the screen. A second test builds ShowActivity directly and checks its title and the URL
 * its WebView loads.
 */
package com.bravivio.ykyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bravivio.ykyl.secondary.AQJHActivity;
import com.bravivio.ykyl.secondary.GRSZActivity;
import com.bravivio.ykyl.secondary.JKJHActivity;
import com.bravivio.ykyl.secondary.SHFWActivity;
import com.bravivio.ykyl.secondary.YTBSZActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ServiceScreensTest extends ServerTestBase {

	/**
	 * pages: pairs of a button and the URL string it opens; settings 0 where the screen is the
	 * settings screen itself.
	 */
	private void check(Class<? extends Activity> type, int home, int settings, int[] pages, int... unfinished) {
		Activity screen = Robolectric.buildActivity(type).setup().get();
		// The loop steps by two through button/string pairs, so pages must have an even length.
		for (int i = 0; i < pages.length; i += 2) {
			click(screen, pages[i]);
			// The intent is read right after the click, so the button must start ShowActivity
			// synchronously, not after a reply.
			Intent show = shadowOf(screen).getNextStartedActivity();
			assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
			assertEquals(((Button) screen.findViewById(pages[i])).getText(), show.getStringExtra("TITLE_STR"));
			// The expected URL ends with the user code stored at login, so this check holds only
			// after login has run.
			assertEquals(app.getString(pages[i + 1]) + app.getUserCode(), show.getStringExtra("SHOW_URL"));
		}
		for (int button : unfinished) {
			// Counting toasts catches a button that shows none, even when an earlier toast left
			// the same text behind.
			int shown = ShadowToast.shownToastCount();
			click(screen, button);
			assertEquals(shown + 1, ShadowToast.shownToastCount());
			assertEquals("功能正在开发中...", ShadowToast.getTextOfLatestToast());
		}
		if (settings != 0) {
			click(screen, settings);
			assertEquals(GRSZActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
		// Home goes last, since the screen must be finishing after it.
		click(screen, home);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void serviceScreensOpenTheirPagesWithTheUserCode() throws Exception {
		// Logging in first gives app.getUserCode the token part that every page URL must end with.
		login("zhangsan", "123456", false);
		check(JKJHActivity.class, R.id.rbt_jkjh_home, R.id.rbt_jkjh_setting,
				new int[] { R.id.btn_jkjh_rccj, R.string.XYXX_URL, R.id.btn_jkjh_sqtj, R.string.SQTJ_URL },
				R.id.btn_jkjh_jgtj, R.id.btn_jkjh_jkpg);
		check(AQJHActivity.class, R.id.rbt_aqjh_home, R.id.rbt_aqjh_setting,
				new int[] { R.id.btn_aqjh_wzcx, R.string.WZCX_URL, R.id.btn_aqjh_fwyj, R.string.FWYJ_URL,
						R.id.btn_aqjh_gjcx, R.string.GJCX_URL });
		check(YTBSZActivity.class, R.id.rbt_ytbsz_home, R.id.rbt_ytbsz_setting,
				new int[] { R.id.btn_ytbsz_yjbh, R.string.YJBH_URL, R.id.btn_ytbsz_ytxl, R.string.YTXL_URL,
						R.id.btn_ytbsz_jkyj, R.string.JKYJ_URL, R.id.btn_ytbsz_jjhj, R.string.JJHJ_URL,
						R.id.btn_ytbsz_jktx, R.string.JKTX_URL, R.id.btn_ytbsz_gjsz, R.string.HDGJ_URL });
		// SHFW has no page buttons, so the empty array skips the page loop and only its four
		// unfinished buttons are checked.
		check(SHFWActivity.class, R.id.rbt_shfw_home, R.id.rbt_shfw_setting, new int[0],
				R.id.btn_shfw_bmjf, R.id.btn_shfw_hl, R.id.btn_shfw_jz, R.id.btn_shfw_scsh);
		check(GRSZActivity.class, R.id.rbt_grsz_home, 0,
				new int[] { R.id.btn_grsz_grzl, R.string.GRZL_URL, R.id.btn_grsz_sjbd, R.string.BDSJ_URL,
						R.id.btn_grsz_mmxg, R.string.MMXG_URL },
				R.id.btn_grsz_wdqb);
	}

	@Test
	public void showActivityShowsTheTitleAndLoadsThePage() {
		// The token is written by hand, since this screen is built without a login and takes both
		// its title and its URL from the intent extras.
		String url = app.getString(R.string.XYXX_URL) + "&token=0";
		Intent intent = new Intent(app, ShowActivity.class).putExtra("TITLE_STR", "日常采集").putExtra("SHOW_URL", url);
		ShowActivity show = Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
		assertEquals("日常采集", ((TextView) show.findViewById(R.id.tv_show_title)).getText().toString());
		// getLastLoadedUrl shows that the WebView was told to load exactly the URL from the extra,
		// unchanged.
		assertEquals(url, shadowOf((WebView) show.findViewById(R.id.wv_show)).getLastLoadedUrl());
	}
}
