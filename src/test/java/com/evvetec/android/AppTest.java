package com.evvetec.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvetec.android.service.ApiService;
import com.evvetec.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh server stand-in on a free loopback port for each test, the app
 * pointed at it, and waits for the app's requests to come back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		ApiService.setServerUrl("http://127.0.0.1:" + StubServer.start(0));
	}

	@After
	public void stopServer() throws Exception {
		settle();
		// Screens are closed so that their timers stop.
		for (ActivityController<?> c : opened) {
			try {
				c.destroy();
			} catch (RuntimeException alreadyDestroyed) {
				// closed by the test itself
			}
		}
		opened.clear();
		// Screens left open by a test must not receive the next test's answers.
		Field f = ApiService.class.getDeclaredField("callbacks");
		f.setAccessible(true);
		((List<?>) f.get(null)).clear();
		StubServer.stop();
	}

	/** Runs the main looper until no request is in flight and nothing is left to run. */
	public static void settle() {
		waitFor(() -> ApiService.pending() == 0);
	}

	/** Runs the main looper until the condition holds, for five seconds at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts the activity with this intent (null: none) up to resumed; it is closed after the test. */
	public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c;
	}

	/** Starts the activity that the app asked to start last, as Android would. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			fail("no activity started");
		}
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity a = open(c, intent).get();
			settle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The text of every shown TextView below the view, one line each. */
	public static String text(View v) {
		StringBuilder b = new StringBuilder();
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
