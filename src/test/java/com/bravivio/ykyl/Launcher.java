package com.bravivio.ykyl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CareServer;

/**
 * Starts the app as a user does, with Robolectric as its host: the server stand-in, then the
 * manifest's launcher activity and every screen it opens, printing screens, dialogs and toasts.
 * Run it with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		CareServer server = new CareServer(Uri.parse(app.getString(R.string.APK_URL)).getPort());
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Dialog dialog = null;
		String toast = null;
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (intent != null) {
				System.out.println("screen: " + intent.getComponent().getShortClassName());
				Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup();
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowDialog.getLatestDialog() != dialog) {
				dialog = ShadowDialog.getLatestDialog();
				if (dialog instanceof AlertDialog) {
					ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
					System.out.println("dialog: " + shown.getTitle() + " " + (shown.getMessage() == null ? "" : shown.getMessage()));
				}
			}
			if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
				toast = ShadowToast.getTextOfLatestToast();
				System.out.println("toast: " + toast);
			}
			intent = shadowOf(app).getNextStartedActivity();
		}
		server.stop();
	}
}
