/*
 * Base class for the Robolectric screen tests: before each test it starts CityServer and fetches
 * the WelmeRelApp, then it offers helpers to start activities, drain the main looper, poll until
 * background work shows a result, replace the server with none or with one fixed answer, log in
 * over HTTP, and read or click on-screen views. withServerAnswering runs inside withoutServer, so
 * CityServer is restarted after both, even when the block throws.
 */
package com.welmerel.project;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.widget.ShareActionProvider;

import com.sun.net.httpserver.HttpServer;
import com.welmerel.project.utils.http.HttpUtils;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cityserver.CityServer;

/** Starts the server replacement and drives the app's screens under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	/**
	 * Set in startServer, so it is only usable inside tests, not in field initialisers.
	 */
	protected WelmeRelApp app;

	@Before
	public void startServer() throws Exception {
		CityServer.start();
		// The application context is cast to WelmeRelApp so tests can read and change the login
		// state directly.
		app = (WelmeRelApp) WelmeRelApp.getAppContext();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start, resume and visible; idle then runs whatever those steps posted
		// to the main looper.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the activity with its AsyncTasks held in the list, not yet run. */
	protected static <T extends Activity> T startHolding(List<Runnable> held, Class<T> type, Intent intent) {
		// Tasks the activity executes while starting are added to held instead of run; running
		// them later lets a test act while a request is still pending. The executor is reset in
		// finally so later code runs its tasks normally.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			return start(type, intent);
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
	}

	protected static void idle() {
		// Runs only main-looper work that is due now; it does not wait for background threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as AsyncTasks finish on real threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Fifteen-second limit: each round checks the condition, fails through assertTrue once the
		// deadline has passed, runs due main-thread work, then sleeps 10 ms so worker threads can
		// move on.
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			idle();
			Thread.sleep(10);
		}
		// Runs main-thread work posted around the moment the condition became true.
		idle();
	}

	protected interface Block {
		void run() throws Exception;
	}

	/** Runs the block while the server can't be reached. */
	protected static void withoutServer(Block block) throws Exception {
		// While stopped, requests to CityServer fail; finally restarts it even if the block
		// throws, so the next test has a server.
		CityServer.stop();
		try {
			block.run();
		} finally {
			CityServer.start();
		}
	}

	/** Runs the block while every request gets this answer, as from a server in trouble. */
	protected static void withServerAnswering(String answer, Block block) throws Exception {
		withoutServer(() -> {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", exchange -> {
				byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
				// Every request, whatever its path or method, gets status 200 and the same body;
				// the length is the byte count of the UTF-8 encoding, not the character count.
				exchange.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			});
			server.start();
			try {
				block.run();
			} finally {
				// stop(0) closes at once, before withoutServer restarts CityServer.
				server.stop(0);
			}
		});
	}

	/** Logs in through the app's HttpUtils and WelmeRelApp.save, as Login does. */
	protected void login(String user, String password) throws Exception {
		// The password's MD5 digest as unsigned hex; BigInteger drops leading zeros, so a digest
		// beginning with a zero byte gives fewer than 32 characters.
		String hash = new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes())).toString(16);
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("uname", user));
		form.add(new BasicNameValuePair("password", hash));
		// The reply must be a JSON array, or the JSONArray constructor throws and the test fails.
		String answer = new HttpUtils().makeHttpRequest("http://www.dealsportal.example/mobusers/user.php?action=login", form);
		app.save(new JSONArray(answer), false);
	}

	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// isShown is also false under a hidden ancestor, so hidden branches are still walked but
		// add no text; Buttons count, as they are TextViews.
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The intent the last ShareActionProvider was given (ABS keeps it in a package-private model). */
	protected static Intent sharedIntent(Activity activity) throws Exception {
		// Loaded by name and called through reflection; get returns the model for the history file
		// ShareActionProvider uses by default.
		Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
		Method get = model.getMethod("get", Context.class, String.class);
		get.setAccessible(true);
		Object history = get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
		Method intent = model.getMethod("getIntent");
		intent.setAccessible(true);
		return (Intent) intent.invoke(history);
	}

	protected static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.listcategory);
	}

	protected static int rows(Activity activity) {
		// -1 means the list has no adapter yet, so a test can tell an unloaded list from an empty
		// one, which gives 0.
		return list(activity).getAdapter() == null ? -1 : list(activity).getAdapter().getCount();
	}

	protected static IcsSpinner spinner(SherlockActivity activity) {
		// The city spinner sits in the action bar's custom view, not in the content layout.
		return (IcsSpinner) activity.getSupportActionBar().getCustomView().findViewById(R.id.city_spinner);
	}

	protected static Intent tap(Activity activity, int row) {
		// Clicks by position with a null view, then returns the Intent that click started, or null
		// if none.
		list(activity).performItemClick(null, row, row);
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static boolean showsServedImage(ImageView view) {
		// True once the drawable was not made from ic_launcher, which ImageLoader shows while a
		// download is pending or has failed.
		return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher;
	}

	/** Clicks the shown view that has the text, such as an action bar item. */
	protected static void clickText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first match only; if nothing shows the text, get(0) throws
		// IndexOutOfBoundsException.
		found.get(0).performClick();
		idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
