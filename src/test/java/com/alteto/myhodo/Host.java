package com.alteto.myhodo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteto.myhodo.server.HodoServer;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the host's part under Robolectric: starts the replacement server, follows started activities, reads the screen. */
public final class Host {

	private Host() {
	}

	/** Robolectric's runner, with the replacement server loaded once per JVM, outside the sandboxes, so tests read the live Store. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Loaded by the JVM's own class loader, the server's static Store is one instance
			// shared by every test and the app.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("com.alteto.myhodo.server").build();
		}
	}

	/** True while Host itself sends a request through the app's transport. */
	private static boolean direct;

	/**
	 * Starts the replacement server (once per JVM) and brings its data back to the seed, unpaid. From then on the app's
	 * own connections on the main thread fail with NetworkOnMainThreadException, as on a device; the tests' pass.
	 */
	public static void server() {
		// HttpURLConnection asks the default ProxySelector before each connection, so throwing
		// here fails the app's main-thread connections as a device would.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Host's own requests pass on the main thread, and requests from the app's
				// background threads always pass.
				if (!direct && Looper.getMainLooper().isCurrentThread() && appOnStack())
					throw new NetworkOnMainThreadException();
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		HodoServer.start();
		control("reset");
		control("paid?on=0");
	}

	/** The device loses its network: the app's connections are refused, until the next test's server(). */
	public static void offline() {
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	/** Whether the innermost project frame on the stack is the app's, not a test's or Host's. */
	private static boolean appOnStack() {
		for (StackTraceElement e : new Throwable().getStackTrace()) {
			// Cutting at "$" makes inner classes and lambdas count as their outer class.
			String c = e.getClassName().split("\\$")[0];
			if (c.startsWith("com.alteto.myhodo.") && !c.equals(Host.class.getName()))
				return !c.endsWith("Test") && !c.endsWith(".AppStart");
		}
		return false;
	}

	/** Calls a control endpoint of the replacement server, e.g. "reset" or "paid?on=1". */
	public static void control(String what) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HodoServer.PORT + "/control/" + what).openConnection();
			try (InputStream in = c.getInputStream()) {
				// Reading the whole reply makes the server finish the call before control()
				// returns.
				in.readAllBytes();
			}
		} catch (Exception e) {
			// Any failure becomes unchecked, so tests need not declare it.
			throw new IllegalStateException(e);
		}
	}

	/** Sends one request through the app's own transport and returns the decrypted reply. */
	public static String request(String id, String key, String params) {
		android.content.Context c = RuntimeEnvironment.getApplication();
		// The finally block clears the flag even when the call throws, so later app calls are
		// checked again.
		direct = true;
		try {
			// params are pasted into the envelope unescaped, so callers must pass well-formed XML.
			return new ServiceCall().doInBackground("<?xml version=\"1.0\"?><Request RequestID=\"" + id + "\" AuthenticationKey=\"" + key
					+ "\" ><Params>" + params + "</Params></Request>", c.getString(R.string.URL_HODO));
		} finally {
			direct = false;
		}
	}

	/**
	 * Signs the account in as SignInVerifyActivity and SignInSelectUserActivity do (10001, 10002, 10003), then runs the
	 * app's login check, which starts MainAppActivity signed in (tour and package offer marked seen): follow() it.
	 * Returns the key. The sign-in screens themselves are driven in SignInTest.
	 */
	public static String signIn(String mobile, String hodoId) {
		android.content.Context c = RuntimeEnvironment.getApplication();
		String r = request("10001", "", "<SignIn MobileNo='" + mobile + "' CountryCode='91' />");
		String key = Utils.xmlParse(r, "Response", "AuthenticationKey");
		// The OTP comes from the 10001 reply, as the server sends it back.
		request("10002", key, "<SignInVerify OTP='" + Utils.xmlParse(r, "Response", "OTP") + "' />");
		r = request("10003", key, "<SignedInUser HODO_ID='" + hodoId + "' />");
		Utils.setSharedPreferences(c, "HL_Name", Utils.xmlParse(r, "UserDetails", "HL_Name"));
		Utils.setSharedPreferences(c, "HODO_ID", hodoId);
		Utils.setSharedPreferences(c, "MobileNo", mobile);
		Utils.setSharedPreferences(c, "CountryCode", "91");
		Utils.setSharedPreferences(c, "AuthenticationKey", key);
		// Marking the tour and the package offer as seen makes the login check open
		// MainAppActivity directly.
		Utils.setSharedPreferences(c, "TakeATourMain", "1");
		Utils.setSharedPreferences(c, "ifskip", "1");
		Utils.LoginActivityCheck(c, 1);
		// The login check starts the activity later; peek leaves it queued so follow() can take
		// it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return key;
	}

	/** Runs the main looper's due tasks, then keeps idling until the condition holds (the app's requests run on threads). */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs the tasks that background threads have posted back to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting on the app");
			try {
				// A short sleep lets the app's background threads make progress between checks.
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets the main looper's clock run on, as the user waits. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The next activity that the app started, or null. */
	public static Intent nextStarted() {
		// Removes the intent from the queue; a second call returns the next one or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Builds the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Follows the next started activity; fails when the app started none. */
	public static <T extends Activity> T follow() {
		Intent next = nextStarted();
		if (next == null)
			throw new AssertionError("no activity was started");
		return launch(next);
	}

	/** The action bar title and the visible texts of the screen, one a line. */
	public static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		// Support action bar first, then the platform one, then the window title.
		CharSequence title = a instanceof AppCompatActivity && ((AppCompatActivity) a).getSupportActionBar() != null
				? ((AppCompatActivity) a).getSupportActionBar().getTitle()
				: a.getActionBar() != null ? a.getActionBar().getTitle() : null;
		if (title == null)
			title = a.getTitle();
		sb.append("[").append(a.getClass().getSimpleName()).append("] ").append(title).append('\n');
		for (String t : texts(a.getWindow().getDecorView()))
			sb.append(t).append('\n');
		return sb.toString();
	}

	/** The texts of the visible TextViews (buttons and fields included) under a view. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE is skipped along with its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are left out, so blank fields don't appear.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
