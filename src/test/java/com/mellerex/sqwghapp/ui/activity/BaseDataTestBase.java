package com.mellerex.sqwghapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppTestSupport;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Module jobs: logged in as wgy01, screens opened from the first-level menus (base data: pda_base_data). */
public abstract class BaseDataTestBase {

	protected StubServer s;
	protected AppContext app;

	@Before
	public void login() throws Exception {
		s = AppTestSupport.startServer();
		app = (AppContext) RuntimeEnvironment.getApplication();
		AppTestSupport.login();
	}

	@After
	public void stop() throws Exception {
		AppTestSupport.settle();
		s.stop();
	}

	protected String me() {
		return app.getLoginInfo().getId();
	}

	/** A record put straight into the stand-in, as data entered earlier. */
	protected String put(String table, String json) {
		return s.store.save(table, JsonParser.parseString(json).getAsJsonObject());
	}

	protected JsonObject row(String table, String id) {
		return s.store.byId(table, id);
	}

	protected static void waitFor(Callable<Boolean> c) throws Exception {
		AppTestSupport.waitUntil(c);
	}

	protected static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	protected static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The activity the given one started last, built and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	/** The activity started last by from, whatever its class. */
	protected static Activity nextAny(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
	}

	/** Opens the base data screen from the first-level menu and taps the row that opens target. */
	protected <T extends Activity> T open(Class<T> target) throws Exception {
		return open("pda_base_data", target);
	}

	/** Opens the screen of the first-level menu code and taps the row that opens target. */
	protected <T extends Activity> T open(String code, Class<T> target) throws Exception {
		Activity home = first(code);
		View row = find(root(home), target);
		assertNotNull("no base data menu row for " + target.getSimpleName(), row);
		row.performClick();
		return next(home, target);
	}

	/** The intent the first-level menu entry code opens, with the menu's extras. */
	protected Intent firstMenu(String code) {
		for (MenuPotSelection m : SysMenuDao.getInstance().getFirstMenu()) {
			if (code.equals(m.getCode())) {
				return new Intent(app, m.getTarget()).putExtras(m.getExtras() == null ? new android.os.Bundle() : m.getExtras());
			}
		}
		throw new AssertionError("no " + code + " menu");
	}

	/** The screen the first-level menu entry code opens. */
	protected Activity first(String code) throws Exception {
		Intent i = firstMenu(code);
		return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
	}

	private static View find(View v, Class<?> target) {
		if (v.getTag() instanceof MenuPotSelection && target.equals(((MenuPotSelection) v.getTag()).getTarget())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), target);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	protected static View findText(View v, String text) {
		return AppTestSupport.findText(v, text);
	}

	/** Picks the entry named so in the form row labelled label, once the row's entries have come. */
	protected static void choose(View root, String label, String entry) throws Exception {
		Spinner sp = (Spinner) ((View) findText(root, label).getParent()).findViewById(R.id.item_spinner);
		waitFor(() -> {
			for (int i = 0; i < sp.getCount(); i++) {
				if (entry.equals(sp.getItemAtPosition(i).toString())) {
					sp.setSelection(i);
					return true;
				}
			}
			return false;
		});
	}

	/** Waits until the text shows on the activity's screen. */
	protected static View shown(final Activity a, final String text) throws Exception {
		waitFor(() -> findText(root(a), text) != null);
		return findText(root(a), text);
	}

	/**
	 * Presses the search button of the screening panel, then pulls the new list down to refresh it:
	 * lists post their first page only once resumed, and the stand-in answers before that.
	 */
	protected static void search(Activity a, int buttonId) {
		a.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pullToRefresh(a);
	}

	/** Scrolls the list to its footer, which asks for the next page. */
	protected static void scrollToEnd(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Pulls the screen's list down to reload it. */
	protected static void pullToRefresh(Activity a) {
		pull(root(a));
	}

	private static boolean pull(View v) {
		if (v instanceof PullToRefreshListView && v.isShown()) {
			((PullToRefreshListView) v).clickRefresh();
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (pull(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the list row holding the text. */
	protected static void tapRow(Activity a, String text) throws Exception {
		tapRow(shown(a, text));
	}

	/** Taps the list row that holds the view. */
	protected static void tapRow(View v) {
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

	/** Types into the form row rowId (its item_content field, or the row itself). */
	protected static void type(View root, int rowId, String text) {
		View row = root.findViewById(rowId);
		((TextView) (row instanceof TextView ? row : row.findViewById(R.id.item_content))).setText(text);
	}

	/** Stands in for a picker dialog (grid, district): puts its result where the screen keeps it. */
	protected static void picked(Object screen, String field, Object value) throws Exception {
		for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				f.set(screen, value);
				return;
			} catch (NoSuchFieldException ignored) {
			}
		}
		fail("no field " + field);
	}

	/** Picks the first real entry of every spinner still on its prompt. */
	protected static void pickSpinners(View v) {
		if (v instanceof Spinner) {
			Spinner sp = (Spinner) v;
			if (sp.getCount() > 1 && sp.getSelectedItemPosition() <= 0) {
				sp.setSelection(1);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				pickSpinners(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
