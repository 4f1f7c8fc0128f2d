/*
 * Robolectric tests of the home screen: the MyImgScroll banner, the menu dialog, and the tiles
 * that open the secondary screens. The helpers drive the menu through the latest AlertDialog and
 * idle the main looper so posted work runs, while server replies are awaited with waitFor and
 * waitForToast. Banner timing is checked with idleFor, which moves the looper's clock forward, so
 * five seconds pass without real waiting. The menu items are used by index: 0 binds a person, 1
 * lists bound people to switch between, and 2 logs out.
 */
package com.bravivio.ykyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravivio.scrollview.MyImgScroll;
import com.bravivio.ykyl.secondary.AQJHActivity;
import com.bravivio.ykyl.secondary.GRSZActivity;
import com.bravivio.ykyl.secondary.JKJHActivity;
import com.bravivio.ykyl.secondary.SHFWActivity;
import com.bravivio.ykyl.secondary.YTBSZActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends ServerTestBase {

	private static void menu(HomeActivity home, int item) {
		click(home, R.id.btn_home_menu);
		shadowOf(latestAlert()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void bind(HomeActivity home, String name, String password, String nickName) {
		menu(home, 0);
		// The bind dialog has three fields, and its positive button sends them.
		AlertDialog dialog = latestAlert();
		((EditText) dialog.findViewById(R.id.et_bind_username)).setText(name);
		((EditText) dialog.findViewById(R.id.et_bind_password)).setText(password);
		((EditText) dialog.findViewById(R.id.et_bind_nickname)).setText(nickName);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the bind list and waits for it. */
	private static ListView bindList(HomeActivity home) throws Exception {
		menu(home, 1);
		// This title appears only once the list dialog has replaced the menu, which happens after
		// the server replies.
		waitFor(() -> "选择切换的联系人：".equals(shadowOf(latestAlert()).getTitle().toString()));
		return (ListView) shadowOf(latestAlert()).getView();
	}

	private static String marked(ListView list) {
		String marked = "";
		for (int i = 0; i < list.getCount(); i++) {
			// Builds a fresh row per position instead of reading the list's children, so every
			// item is checked. The labels of marked rows are joined, so "" means none is marked
			// and a longer string means more than one.
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.iv_bind_selected).getVisibility() == View.VISIBLE) {
				marked += list.getItemAtPosition(i);
			}
		}
		return marked;
	}

	private static void assertFocusedDot(LinearLayout dots, int page) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			View dot = dots.getChildAt(i).findViewById(R.id.ad_item_v);
			// getCreatedFromResId tells which drawable a background was made from.
			assertEquals(i == page ? R.drawable.dot_focused : R.drawable.dot_normal,
					shadowOf(dot.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void bannerTurnsEveryFiveSecondsUntilStoppedAndOpensTheShop() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		MyImgScroll pager = home.findViewById(R.id.myvp);
		LinearLayout dots = home.findViewById(R.id.vb);
		// Three dots mean three banner pages.
		assertEquals(3, dots.getChildCount());
		assertFocusedDot(dots, 0);
		// One five-second step fires the timer once, moving the pager from page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, pager.getCurrentItem());
		assertFocusedDot(dots, 1);

		// After a click on the dot row the pager stays put for ten seconds; the restart cycle
		// below sets it going again.
		click(home, R.id.vb);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, pager.getCurrentItem());
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(2, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Page 2 wraps to page 0, since (2 + 1) % 3 = 0.
		assertEquals(0, pager.getCurrentItem());
		assertFocusedDot(dots, 0);

		// A click on the first page opens SHOP_URL with ACTION_VIEW.
		pager.getChildAt(0).performClick();
		Intent shop = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals(home.getString(R.string.SHOP_URL), shop.getDataString());
	}

	@Test
	public void addBindingShowsTheServersMessageAndListsTheNewPerson() throws Exception {
		HomeActivity home = (HomeActivity) login("zhangsan", "123456", false);
		// An empty nickname, a wrong password and a correct one each give their own toast.
		bind(home, "lisi", "654321", "");
		waitForToast("请将信息填写完整！");
		bind(home, "lisi", "000000", "老李");
		waitForToast("绑定的用户名或密码错误");
		bind(home, "lisi", "654321", "老李");
		waitForToast("绑定成功");
		// Clearing toasts keeps the next wait from matching the earlier 绑定成功.
		ShadowToast.reset();
		// & and + in the password must reach the server intact.
		bind(home, "wangwu", "88&88+88", "老王");
		waitForToast("绑定成功");
		ListView list = bindList(home);
		// Three rows: the logged-in account plus the two people just bound; items are the display
		// names, so row 1 is 老李.
		assertEquals(3, list.getCount());
		assertEquals("老李", list.getItemAtPosition(1));
	}

	@Test
	public void switchPersonMarksTheChosenOneAndUsesItsToken() throws Exception {
		HomeActivity home = (HomeActivity) login("zhangsan", "123456", false);
		bind(home, "lisi", "654321", "老李");
		waitForToast("绑定成功");
		ListView list = bindList(home);
		// At first the logged-in account is the marked one.
		assertEquals("zhangsan", marked(list));
		list.performItemClick(null, 1, 1);
		assertEquals("老李", marked(list));
		assertEquals("老李", app.getCurrentUser());
		// The saved token now belongs to the chosen person, and the user code is "&token="
		// followed by it.
		String token = saved().getString("token", null);
		assertEquals("&token=" + token, app.getUserCode());
		// The page that the new user code opens belongs to the chosen person's account.
		try (InputStream page = new URL(app.getString(R.string.XYXX_URL) + app.getUserCode()).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("lisi"));
		}
	}

	@Test
	public void logOutClearsTheSavedDataAndOpensLogin() throws Exception {
		HomeActivity home = (HomeActivity) login("zhangsan", "123456", true);
		menu(home, 2);
		// Logging out empties the saved data, including the password stored because the login had
		// remember set.
		assertTrue(saved().getAll().isEmpty());
		assertTrue(home.isFinishing());
		assertTrue(next() instanceof LoginActivity);
	}

	@Test
	public void tilesOpenTheirScreens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Parallel arrays: button i must open screen i.
		int[] buttons = { R.id.btn_main_jkjh, R.id.btn_main_aqjh, R.id.btn_main_yyy, R.id.btn_main_gnsz, R.id.rbt_home_setting };
		Class<?>[] screens = { JKJHActivity.class, AQJHActivity.class, YTBSZActivity.class, SHFWActivity.class, GRSZActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			// getNextStartedActivity consumes each intent, so every pass sees only the one its
			// click started.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
