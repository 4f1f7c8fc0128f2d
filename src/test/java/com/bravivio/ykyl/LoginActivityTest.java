/*
 * Robolectric tests of login, registration, password reset and the back-key confirmation. The
 * assertions fix the server's accounts: zhangsan/123456, lisi/654321, and wangwu with a password
 * containing & and +. They check what is saved (user_name always; password and token only when
 * remember is set), the server's refusal messages shown as toasts, and which screen each step
 * opens or closes.
 */
package com.bravivio.ykyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestBase {

	@Test
	public void loginOpensHomeAndSavesThePasswordOnlyWhenAskedTo() throws Exception {
		assertTrue(login("zhangsan", "123456", false) instanceof HomeActivity);
		assertEquals("zhangsan", saved().getString("user_name", null));
		// Without remember, neither the password nor the token is saved.
		assertNull(saved().getString("password", null));
		assertNull(saved().getString("token", null));

		assertTrue(login("zhangsan", "123456", true) instanceof HomeActivity);
		assertEquals("zhangsan", app.getCurrentUser());
		assertEquals("123456", saved().getString("password", null));
		assertEquals("&token=" + saved().getString("token", null), app.getUserCode());
		// The token is 32 lowercase hex characters.
		assertTrue(app.getUserCode().matches("&token=[0-9a-f]{32}"));
		assertTrue(login("wangwu", "88&88+88", false) instanceof HomeActivity);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_username, "zhangsan");
		type(login, R.id.et_login_password, "000000");
		click(login, R.id.btn_login);
		// The reply arrives on another thread, so the test waits for the toast.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldSendsNothing() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_username, "zhangsan");
		click(login, R.id.btn_login);
		// Sleeping and then idling gives a wrongly sent request time to show its dialog, so a null
		// dialog proves nothing was sent.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void registerReturnsToLoginWithTheNewName() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_login_register);
		// Opening registration closes login; a successful registration opens a new login screen.
		assertTrue(login.isFinishing());
		Activity register = next();
		type(register, R.id.et_register_username, "zhangsan");
		type(register, R.id.et_register_password, "a&b+c");
		click(register, R.id.btn_register);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名已被注册", ShadowToast.getTextOfLatestToast());

		// The password field still holds a&b+c from the first attempt.
		type(register, R.id.et_register_username, "zhaoliu");
		click(register, R.id.btn_register);
		Activity back = next();
		assertTrue(register.isFinishing());
		assertEquals("zhaoliu", ((EditText) back.findViewById(R.id.et_login_username)).getText().toString());
		assertTrue(login("zhaoliu", "a&b+c", false) instanceof HomeActivity);
	}

	@Test
	public void forgottenPasswordIsResetByTheServer() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_login_forget);
		Activity vertify = next();
		type(vertify, R.id.et_vertify_username, "nobody");
		click(vertify, R.id.btn_vertify);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(vertify.isFinishing());

		type(vertify, R.id.et_vertify_username, "lisi");
		click(vertify, R.id.btn_vertify);
		waitFor(vertify::isFinishing);
		String msg = ShadowToast.getTextOfLatestToast();
		// The new password is the last six characters of the toast, and logging in with it proves
		// the reset.
		assertTrue(login("lisi", msg.substring(msg.length() - 6), false) instanceof HomeActivity);
	}

	@Test
	public void backAsksBeforeLeavingLoginAndHome() throws Exception {
		for (Activity activity : new Activity[] {
				Robolectric.buildActivity(LoginActivity.class).setup().get(),
				Robolectric.buildActivity(HomeActivity.class).setup().get() }) {
			for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
				// Both key events are sent, since the back key acts on its up event.
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				assertEquals("是否要退出颐康养老？", shadowOf(latestAlert()).getMessage().toString());
				assertFalse(activity.isFinishing());
				latestAlert().getButton(button).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				// 否 keeps the screen, 是 closes it.
				assertEquals(button == DialogInterface.BUTTON_NEGATIVE, activity.isFinishing());
			}
		}
	}
}
