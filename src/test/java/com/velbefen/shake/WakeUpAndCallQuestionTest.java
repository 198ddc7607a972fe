/*
 * Tests WakeUpActivity, which reads a target intent as a URI string from intentToStartKey, shows
 * over the lock screen, and finishes from a worker thread after starting that intent or after
 * giving up once five seconds pass with the screen off. Also tests CallContactQuestionActivity,
 * whose dialog calls the contact or closes. awaitFinish polls because the finish comes from the
 * worker thread rather than the main looper.
 */
package com.velbefen.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WakeUpAndCallQuestionTest {

	private static WakeUpActivity wakeUp(Intent intent) {
		// Only create runs; the waiting and starting begin from there.
		return Robolectric.buildActivity(WakeUpActivity.class, intent).create().get();
	}

	/** Waits for the activity's worker thread to finish it. */
	private static void awaitFinish(Activity activity, long millis) throws InterruptedException {
		// Polls every 10 ms until the activity is finishing or the deadline passes, and then fails
		// if it is still not finishing.
		long end = System.currentTimeMillis() + millis;
		while (!activity.isFinishing() && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wakeUpStartsItsIntentOnceTheScreenIsOnAndUnlocked() throws Exception {
		Intent target = new Intent(Intent.ACTION_CALL).setData(android.net.Uri.parse("tel:5550100"));
		WakeUpActivity activity = wakeUp(new Intent().putExtra("intentToStartKey", target.toUri(0)));

		// The lock-screen and screen-on window flags must be set when the activity is created.
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
		awaitFinish(activity, 2000);
		assertEquals("tel:5550100", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void wakeUpWithoutUsableIntentOnlyFinishes() throws Exception {
		// The string lacks the closing ;end of the Intent URI format, so it cannot be parsed, and
		// the activity finishes without starting anything.
		WakeUpActivity malformed = wakeUp(new Intent().putExtra("intentToStartKey", "#Intent;action=x"));
		awaitFinish(malformed, 2000);
		assertNull(shadowOf(malformed).getNextStartedActivity());

		WakeUpActivity missing = wakeUp(new Intent());
		awaitFinish(missing, 2000);
		assertNull(shadowOf(missing).getNextStartedActivity());
	}

	@Test
	public void wakeUpGivesUpAfterFiveSeconds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With the screen reported off, the activity is still open at 4 s and finished within 7 s,
		// but no earlier than 5 s after it started, and it has started nothing.
		shadowOf((PowerManager) app.getSystemService(Application.POWER_SERVICE)).setIsInteractive(false);
		long started = System.currentTimeMillis();
		WakeUpActivity activity = wakeUp(new Intent().putExtra("intentToStartKey", new Intent(Intent.ACTION_MAIN).toUri(0)));

		Thread.sleep(4000);
		assertFalse(activity.isFinishing());
		awaitFinish(activity, 3000);
		assertTrue(System.currentTimeMillis() - started >= 5000);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private static CallContactQuestionActivity ask() {
		// The name and number extras feed the dialog message and the tel: URI.
		Intent intent = new Intent().putExtra("contactNameKey", "Ann").putExtra("contactNumberKey", "5550100");
		return Robolectric.buildActivity(CallContactQuestionActivity.class, intent).setup().get();
	}

	@Test
	public void yesCallsTheNumberAndCloses() {
		CallContactQuestionActivity activity = ask();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog message is built from the name extra, so Ann gives Call Ann?.
		assertEquals("Call Ann?", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the click work queued on the main looper before the started activity is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noAndBackCloseWithoutCalling() {
		CallContactQuestionActivity declined = ask();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(declined.isFinishing());
		assertNull(shadowOf(declined).getNextStartedActivity());

		CallContactQuestionActivity backedOut = ask();
		// cancel acts like the back key: the activity closes and places no call.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(backedOut.isFinishing());
		assertNull(shadowOf(backedOut).getNextStartedActivity());
	}
}
