/*
 * Base for the tests that need CareServer. Before each test it starts a CareServer on the port
 * taken from the app's APK_URL string, and after each test it stops it. The static helpers drive
 * screens as a user would by typing, clicking and logging in. They also let the main looper run
 * while background HTTP replies arrive, so tests call waitFor or next after any action that
 * reaches the server. next and show turn an intent the app started into a live activity, and
 * parcelled sends intents through a Parcel.
 */
package com.bravivio.ykyl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CareServer;

/** Each test gets the server stand-in, fresh from its data file, on the port that res/values names. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected MainApplication app;
	protected CareServer server;

	@Before
	public void startServer() throws Exception {
		app = (MainApplication) RuntimeEnvironment.getApplication();
		// The port is read from the app's own APK_URL string, so CareServer listens where the
		// app's update check sends its request.
		server = new CareServer(Uri.parse(app.getString(R.string.APK_URL)).getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app waits for real HTTP replies. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The test fails once 15 seconds pass without the condition holding; a condition that
		// already holds returns at once without idling.
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// Idling runs whatever background threads posted to the main looper, such as HTTP
			// callbacks, and the short sleep lets those threads get on between checks.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits for the screen that the app starts next, and starts it as the system would. */
	protected static Activity next() throws Exception {
		// peek leaves the intent queued, so getNextStartedActivity below takes it, and each
		// started screen is taken only once.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return show(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Starts the screen that the intent names. */
	protected static Activity show(Intent intent) throws ClassNotFoundException {
		// Only explicit intents can be shown, because the class is loaded from the component's
		// class name.
		assertNotNull(intent.getComponent());
		// setup takes the new screen through create, start and resume, as the system does for a
		// screen it opens.
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** What the app saves: user name, password and token. */
	protected SharedPreferences saved() {
		// Reads the same private preferences file the app writes, so tests can preset or check
		// saved login data.
		return app.getSharedPreferences("user_information", Context.MODE_PRIVATE);
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** A copy of the intent as a device hands it on: through a Parcel. */
	protected static Intent parcelled(Intent intent) {
		// Intents that carry extras which cannot be written to a Parcel fail here, as they would
		// when crossing between screens on a device.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds to the start so that createFromParcel reads what writeToParcel just wrote; the
		// result is a separate Intent object.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	protected static AlertDialog latestAlert() {
		// This is null until an alert has been shown.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Logs in through the login screen, and returns the screen it opens. */
	protected static Activity login(String name, String password, boolean remember) throws Exception {
		// Builds a fresh login screen on each call, and ticks the remember box only when asked to.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_username, name);
		type(login, R.id.et_login_password, password);
		if (remember) {
			click(login, R.id.cb_remember_password);
		}
		click(login, R.id.btn_login);
		// next waits for the server's reply and for whatever screen the app then starts.
		return next();
	}
}
