/*
 * Launches MainActivity with the package's own launch intent, as the launcher would. It then
 * prints the action bar title and subtitle, each visible non-empty TextView under the content view
 * with its colour, and the message of the latest dialog if one is showing.
 */
package net.callezo.networkswitchalertfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start in its host (see README): launches MainActivity as the launcher does and prints
 * what its screen shows. Left out of the test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// The launch intent is resolved from the manifest's launcher entry, so the activity starts
		// with the same intent a home screen would send.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("net.callezo.networkswitchalertfree");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		System.out.println("== " + activity.getSupportActionBar().getTitle() + " "
				+ activity.getSupportActionBar().getSubtitle() + " ==");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("== dialog ==\n" + shadowOf(dialog).getMessage());
	}

	/**
	 * Walks the view tree depth first, printing TextViews and recursing into every ViewGroup.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
			TextView text = (TextView) view;
			// Masking with 0xFFFFFF drops the alpha byte, so an opaque 0xFF336699 prints as
			// #336699.
			System.out.printf("%s [#%06X]%n", text.getText(), text.getCurrentTextColor() & 0xFFFFFF);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
