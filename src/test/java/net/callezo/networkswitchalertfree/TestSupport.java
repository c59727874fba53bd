package net.callezo.networkswitchalertfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.Menu;
import android.view.Window;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Shared steps of the tests. */
final class TestSupport {
	private TestSupport() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Buys pro, as the store would: installs the pro package. */
	static void installPro() {
		PackageInfo pro = new PackageInfo();
		pro.packageName = "net.callezo.networkswitchalertpro";
		shadowOf(app().getPackageManager()).installPackage(pro);
	}

	/** The options menu that the window gave the activity (ActionBarSherlock wraps this one). */
	static Menu optionsMenu(MainActivity activity) {
		Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL),
				ClassParameter.from(boolean.class, false));
		return ReflectionHelpers.getField(panel, "menu");
	}

	/** Taps a menu item as the user does. */
	static void tap(MainActivity activity, int itemId) {
		optionsMenu(activity).performIdentifierAction(itemId, 0);
	}
}
