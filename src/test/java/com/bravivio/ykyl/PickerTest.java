/*
 * Checks the checkbox picker round trip. A button on DeleteRowFromListViewActivity starts GetLayer
 * for a result, and the test builds GetLayer from a parcelled copy of that request. It reads which
 * boxes start checked, toggles some and applies. It then hands the parcelled result back to the
 * first screen and reads the toast that screen shows.
 */
package com.bravivio.ykyl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.bravivio.utils.DeleteRowFromListViewActivity;
import com.bravivio.utils.GetLayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class PickerTest extends ServerTestBase {

	@Test
	public void pickerStartsWithTheGivenBoxesAndReturnsTheCheckedOnes() {
		DeleteRowFromListViewActivity first = Robolectric.buildActivity(DeleteRowFromListViewActivity.class).setup().get();
		click(first, R.id.button1);
		IntentForResult request = shadowOf(first).getNextStartedActivityForResult();
		GetLayer layer = Robolectric.buildActivity(GetLayer.class, parcelled(request.intent)).setup().get();
		int[] boxes = { R.id.cbox0, R.id.cbox1, R.id.cbox2, R.id.cbox3, R.id.cbox4 };
		// Collects the index of each checked box as a digit, so boxes 1 and 2 starting checked
		// give "12".
		String checked = "";
		for (int i = 0; i < boxes.length; i++) {
			checked += ((CheckBox) layer.findViewById(boxes[i])).isChecked() ? i : "";
		}
		assertEquals("12", checked);
		// Each click toggles a box: 1 goes off, 0 and 3 come on, and 2 stays checked, leaving 0, 2
		// and 3, which the toast must read as "023".
		click(layer, R.id.cbox1);
		click(layer, R.id.cbox0);
		click(layer, R.id.cbox3);
		click(layer, R.id.btnApply);
		assertEquals(Activity.RESULT_OK, shadowOf(layer).getResultCode());
		shadowOf(first).receiveResult(request.intent, Activity.RESULT_OK, parcelled(shadowOf(layer).getResultIntent()));
		assertEquals("023", ShadowToast.getTextOfLatestToast());
	}
}
