package com.mellerex.sqwghapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.ui.activity.login.LoginInMVPActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the server stand-in, points the app's net setting at it and logs in from the launcher. */
public class AppTestSupport {
	public static final String USER = "wgy01", PASSWORD = "Abc@1234";

	/** Starts a fresh stand-in on a free port and stores its address in the app's net setting. */
	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start("127.0.0.1", 0);
		Context ctx = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("PRE_URL_HOST", "http://127.0.0.1")
				.putString("PRE_URL_PORT", String.valueOf(server.getPort())).commit();
		UIHelper.loadSetting(ctx);
		return server;
	}

	/** Runs the main looper a little longer, so answers still on their way land in the test that asked, not the next. */
	public static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until the condition holds (AsyncTasks post their results there). */
	public static void waitUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The first TextView under v whose text contains the given text, or null. */
	public static View findText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Opens the launcher screen (its signature check refuses and finishes it; the test goes on behind it). */
	public static LoginInMVPActivity openLogin() {
		return Robolectric.buildActivity(LoginInMVPActivity.class).setup().get();
	}

	/** Types the user and password on the login screen, accepts the rules and taps login. */
	public static void typeAndLogin(LoginInMVPActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.login_user)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		((CheckBox) login.findViewById(R.id.login_security_reading_info_rb)).setChecked(true);
		tapLogin(login);
	}

	/**
	 * Taps login through the screen's own click handler: ButterKnife's debouncing listener keeps a static
	 * "enabled" flag that a reset looper between tests never turns back on.
	 */
	public static void tapLogin(LoginInMVPActivity login) {
		login.onClick(login.findViewById(R.id.login_button));
	}

	/** Logs in as the stand-in's normal user and returns the intent of the home screen it opened. */
	public static Intent login() throws Exception {
		final LoginInMVPActivity login = openLogin();
		typeAndLogin(login, USER, PASSWORD);
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(login).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}
}
