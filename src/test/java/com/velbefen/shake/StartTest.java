/*
 * Resolves the app's launcher activity the way a home screen would, starts it through setup, and
 * checks that its menu list was laid out and holds eight rows. It then prints each row's title,
 * its content, and the state of whichever of its checkbox or toggle button is visible.
 */
package com.velbefen.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android's launcher does and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherActivityListsTheEightSettings() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
		// The activity class is taken from the resolved activity, so the test follows whatever the
		// manifest declares as launcher.
		Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);

		Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();

		ListView list = activity.findViewById(R.id.menuListView);
		// A positive height shows that setup ran layout and the list got room.
		assertTrue(list.getHeight() > 0);
		ListAdapter adapter = list.getAdapter();
		assertEquals(8, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			String title = ((TextView) row.findViewById(R.id.rowTitleTextView)).getText().toString();
			String content = ((TextView) row.findViewById(R.id.rowContentTextView)).getText().toString();
			CheckBox box = row.findViewById(R.id.rowCheckBox);
			ToggleButton toggle = row.findViewById(R.id.rowTogglebutton);
			// A visible checkbox prints [x] or [ ], otherwise a visible toggle prints (on) or
			// (off), and a row with neither prints no marker.
			String state = box.getVisibility() == View.VISIBLE ? (box.isChecked() ? " [x]" : " [ ]")
					: toggle.getVisibility() == View.VISIBLE ? (toggle.isChecked() ? " (on)" : " (off)") : "";
			System.out.println(title + state + " - " + content);
		}
	}
}
