package com.mellerex.sqwghapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Module helpers over AppTestSupport: log in from the launcher, then drive screens the way the menus open them. */
public abstract class TaskFireTestBase {

	protected StubServer s;
	protected AppContext app;

	@Before
	public void login() throws Exception {
		s = AppTestSupport.startServer();
		app = (AppContext) RuntimeEnvironment.getApplication();
		AppTestSupport.login();
	}

	@After
	public void stop() {
		s.stop();
	}

	protected String me() {
		return app.getLoginInfo().getId();
	}

	protected static void waitFor(final BooleanSupplier c) throws Exception {
		AppTestSupport.waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return c.getAsBoolean();
			}
		});
	}

	protected static View findText(View v, String text) {
		return AppTestSupport.findText(v, text);
	}

	protected static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Waits until the text shows on the activity's screen and returns the view holding it. */
	protected static View shown(final Activity a, final String text) throws Exception {
		waitFor(() -> findText(root(a), text) != null);
		return findText(root(a), text);
	}

	/** Pulls the screen's list down to reload it (a first answer that beats the list's onResume is dropped by the list). */
	protected static void pullToRefresh(Activity a) {
		((com.mellerex.sqwghapp.ui.widget.PullToRefreshListView) list(root(a))).clickRefresh();
	}

	private static View list(View v) {
		for (int i = 0; v instanceof ViewGroup && !(v instanceof AdapterView) && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = list(((ViewGroup) v).getChildAt(i));
			if (f != null) {
				return f;
			}
		}
		return v instanceof com.mellerex.sqwghapp.ui.widget.PullToRefreshListView ? v : null;
	}

	/** Taps the list row holding the text, as a user would. */
	protected static void tapRow(Activity a, String text) throws Exception {
		View v = shown(a, text);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		AdapterView<?> lv = (AdapterView<?>) v.getParent();
		lv.performItemClick(v, lv.getPositionForView(v), 0);
	}

	/** Taps the second-level menu row named so (rows carry their MenuPotSelection as tag). */
	protected static void tapMenu(Activity a, String name) throws Exception {
		View v = shown(a, name);
		while (!(v.getTag() instanceof MenuPotSelection)) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** The first-level menu entry with this code, as SysMenuDao.getFirstMenu builds it from the login menus. */
	protected Intent firstMenu(String code) {
		for (MenuPotSelection m : SysMenuDao.getInstance().getFirstMenu()) {
			if (code.equals(m.getCode())) {
				Intent i = new Intent(app, m.getTarget());
				if (m.getExtras() != null) {
					i.putExtras(m.getExtras());
				}
				return i;
			}
		}
		org.junit.Assert.fail("no menu " + code);
		return null;
	}

	protected static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The activity the given one started last, built and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		org.junit.Assert.assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}
}
