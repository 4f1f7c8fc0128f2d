/*
 * Polls for ten seconds, every 50 ms. Each pass shows any activity just started, runs the main
 * looper, and prints a dialog or toast only when it differs from the last one printed, so each is
 * printed once. The first pass uses the manifest's launch intent; later passes take the next
 * started activity, which is null when nothing new was started.
 */
package com.bravivio.ykyl;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user does, with Robolectric as its host: the server stand-in (started by
 * ServerTestBase), then the manifest's launcher activity and every screen it opens, printing
 * screens, dialogs and toasts.
 * Run it with: mvn test -Dtest=Launcher
 */
public class Launcher extends ServerTestBase {

	@Test
	public void launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Dialog dialog = null;
		String toast = null;
		// The sleep in the update step gives network threads real time to answer between passes.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (intent != null) {
				System.out.println("screen: " + intent.getComponent().getShortClassName());
				show(intent);
			}
			shadowOf(Looper.getMainLooper()).idle();
			// Compared by identity, so each dialog object is printed once.
			if (ShadowDialog.getLatestDialog() != dialog) {
				dialog = ShadowDialog.getLatestDialog();
				if (dialog instanceof AlertDialog) {
					ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
					System.out.println("dialog: " + shown.getTitle() + " " + (shown.getMessage() == null ? "" : shown.getMessage()));
				}
			}
			// Compared by text, so the same message shown twice in a row prints once.
			if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
				toast = ShadowToast.getTextOfLatestToast();
				System.out.println("toast: " + toast);
			}
			intent = shadowOf(app).getNextStartedActivity();
		}
	}
}
