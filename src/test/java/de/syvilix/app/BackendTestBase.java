package de.syvilix.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.syvilix.stub.Backend;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs the app under Robolectric against the stand-in backend, reached through the proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
	static HttpServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = Backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@AfterClass
	public static void stopBackend() {
		server.stop(0);
	}

	/** A handler that answers every request with body, to stand in for one backend path. */
	static HttpHandler answering(String body) {
		return exchange -> {
			byte[] bytes = body.getBytes();
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		};
	}

	/** Runs the main looper until condition holds, while background tasks do their work. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(25);
		}
		fail("condition not reached");
	}

	/** Selects tab index of MainActivity and returns the list its page shows. */
	static ListView tabList(MainActivity activity, int index) {
		activity.getActionBar().setSelectedNavigationItem(index);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
		return (ListView) page.getView().findViewById(android.R.id.list);
	}

	/** The texts a row shows, visible TextViews only, joined by " | ". */
	static String rowText(View row) {
		if (row instanceof TextView) {
			return row.getVisibility() == View.VISIBLE ? ((TextView) row).getText().toString() : "";
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
			String child = rowText(((ViewGroup) row).getChildAt(i));
			if (!child.isEmpty()) text.append(text.length() == 0 ? "" : " | ").append(child);
		}
		return text.toString();
	}
}
