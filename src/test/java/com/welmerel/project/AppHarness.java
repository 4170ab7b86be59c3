package com.welmerel.project;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmerel.project.utils.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cityserver.CityServer;

/** Starts the server replacement and drives the app's screens under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected WelmeRelApp app;

	@Before
	public void startServer() throws Exception {
		CityServer.start();
		app = (WelmeRelApp) WelmeRelApp.getAppContext();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as AsyncTasks finish on real threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			idle();
			Thread.sleep(10);
		}
		idle();
	}

	/** Logs in through the app's HttpUtils and WelmeRelApp.save, as Login does. */
	protected void login(String user, String password) throws Exception {
		java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
		String hash = new java.math.BigInteger(1, md5.digest(password.getBytes())).toString(16);
		String answer = new HttpUtils().makeHttpRequest("http://www.dealsportal.example/mobusers/user.php?action=login&uname="
				+ user + "&password=" + hash);
		app.save(new JSONArray(answer), false);
	}

	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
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

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
