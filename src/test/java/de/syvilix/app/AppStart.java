package de.syvilix.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not part of the test run: starts the stand-in backend, launches the
 * app through its LAUNCHER intent with Robolectric as host and prints what the first tab shows.
 */
public class AppStart extends BackendTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		MainActivity activity = (MainActivity) Robolectric.buildActivity(start, launcher).setup().get();

		ActionBar actionBar = activity.getActionBar();
		StringBuilder tabs = new StringBuilder();
		for (int i = 0; i < actionBar.getTabCount(); i++) {
			tabs.append(i == actionBar.getSelectedNavigationIndex() ? "[" : " ").append(actionBar.getTabAt(i).getText())
					.append(i == actionBar.getSelectedNavigationIndex() ? "]" : " ");
		}
		ListView list = tabList(activity, 0);
		waitFor(() -> list.getChildCount() > 0);
		System.out.println(actionBar.getTitle() + "\n" + tabs);
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("  " + rowText(list.getChildAt(i)));
		}
	}
}
