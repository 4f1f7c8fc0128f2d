/*
 * Drives the welcome screen against CareServer along each of its paths. With no newer edition,
 * login opens after a delay, and with no network an alert shows and nothing is sent. A newer
 * edition brings an update offer whose download is compared byte for byte with the served file. A
 * failed check or download, or "later", goes on to login. A saved password logs in by itself, or
 * falls back to login with the server's message. Each test sets the server's edition or the saved
 * preferences first, builds the screen, then waits for the next started screen or an alert.
 */
package com.bravivio.ykyl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WelcomeActivityTest extends ServerTestBase {

	private void savePassword(String name, String password) {
		saved().edit()
				.putString("user_name", name).putString("password", password).commit();
	}

	@Test
	public void withNoNewerEditionOpensLoginAfterTheDelay() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		long started = System.currentTimeMillis();
		assertTrue(next() instanceof LoginActivity);
		// The login screen must not open before 4.9 seconds have passed since the welcome screen
		// was built.
		assertTrue(System.currentTimeMillis() - started >= 4900);
	}

	@Test
	public void withoutNetworkAsksForOneAndSendsNothing() throws Exception {
		// With the server stopped and no active network, the sleep and the idle give any delayed
		// work time to run before the alert and the absence of a toast are checked.
		server.stop();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先连接网络!", shadowOf(latestAlert()).getMessage().toString());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void updateDownloadsTheFileAndRefusesToInstallAForeignOne() throws Exception {
		// With edition 2 on the server, the app must offer the update, as the title checked below
		// shows.
		server.edition = 2;
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> latestAlert() != null);
		assertEquals("发现新版本应用，是否需要更新?", shadowOf(latestAlert()).getTitle().toString());
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the click lets the app show its download dialog, whose progress bar is read
		// next.
		shadowOf(Looper.getMainLooper()).idle();
		ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.download_progress);
		// Where the app saves it: its folder is fixed when the class loads, in an earlier test's sandbox maybe.
		Field folder = WelcomeActivity.class.getDeclaredField("apk_path_cache");
		folder.setAccessible(true);
		// The file is expected as ykyl-2.apk, the edition set above.
		File apk = new File((String) folder.get(null), "ykyl-2.apk");
		waitFor(() -> bar.getProgress() == 100);
		// Progress 100 means every byte arrived; the sleep and the idle let the app finish
		// handling the download before the file is compared.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// The saved file must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/ykyl-2.apk")), Files.readAllBytes(apk.toPath()));
		// Nothing is started after the download, so the app must not go on to install this file.
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void failedUpdateCheckOrDownloadGoesOnToLogin() throws Exception {
		server.stop();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// With the server stopped, the update check fails, and the app must still open login.
		assertTrue(next() instanceof LoginActivity);

		// A new CareServer is started on the same port, since the first was stopped; the @After
		// method stops this new one.
		startServer();
		server.edition = 2;
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor(() -> latestAlert() != null);
		// Stopping the server after the offer but before "update" makes the download itself fail.
		server.stop();
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(next() instanceof LoginActivity);
	}

	@Test
	public void laterGoesOnToLogin() throws Exception {
		server.edition = 2;
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor(() -> latestAlert() != null);
		latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(next() instanceof LoginActivity);
	}

	@Test
	public void savedPasswordLogsInByItself() throws Exception {
		// The password holds & and +, which arrive intact only if the app encodes them, because
		// CareServer splits its query on & and URL-decodes + to a space.
		savePassword("wangwu", "88&88+88");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		synchronized (server) { // holds the server's answer back
			// CareServer's answer method is synchronized on the server, so while the test holds
			// that lock the login reply cannot be built and the app waits with its dialog open;
			// the 200 ms give it time to finish the screen early if it would.
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Thread.sleep(200);
			// On a device a finished screen is stopped, and that cancels the login.
			assertFalse(welcome.isFinishing());
		}
		assertTrue(next() instanceof HomeActivity);
		// The user code carries the token from the login reply: 32 hex digits, as CareServer makes
		// them from a UUID with its dashes removed.
		assertTrue(app.getUserCode().matches("&token=[0-9a-f]{32}"));
		assertEquals("wangwu", app.getCurrentUser());
	}

	@Test
	public void wrongSavedPasswordShowsTheServersMessageThenLogin() throws Exception {
		// zhangsan exists with another password, so the server answers with its wrong-password
		// message.
		savePassword("zhangsan", "000000");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertTrue(next() instanceof LoginActivity);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// No login succeeded, so no user code may be stored.
		assertNull(app.getUserCode());
	}
}
