package com.mellerex.sqwghapp.ui.activity.mainActivity;

import static com.mellerex.sqwghapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.login.LoginInMVPActivity;
import com.mellerex.sqwghapp.ui.activity.login.ShowSecurityInfoActivity;
import com.mellerex.sqwghapp.ui.fragment.main.MainNew0308Fragment;
import com.mellerex.sqwghapp.ui.fragment.main.MainNewFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import stubserver.EpidemicHomeHandlers;
import stubserver.StubServer;

/** J06 security rules, J07 epidemic home counts and station switch, J10 online/offline and logout, J11 exit. */
@RunWith(RobolectricTestRunner.class)
public class EpidemicHomeJobsTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() throws Exception {
		settle();
		server.stop();
	}

	private static View page(final FragmentActivity a, final Class<? extends Fragment> c) throws Exception {
		final View[] v = new View[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : a.getSupportFragmentManager().getFragments()) {
					v[0] = c.isInstance(f) ? f.getView() : v[0];
				}
				return v[0] != null;
			}
		});
		return v[0];
	}

	private static void waitText(final View page, final int id, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) page.findViewById(id)).getText().toString());
			}
		});
	}

	private static View button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	private static String daysAgo(int days) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	private static NewMainActivity home() throws Exception {
		Intent i = login();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Robolectric.buildActivity(NewMainActivity.class, i).setup().get();
	}

	private void station(String id, String status) {
		server.store.save("db/yqkeypopstation",
				JsonParser.parseString("{\"station_id\":\"" + id + "\",\"status\":\"" + status + "\"}").getAsJsonObject());
	}

	@Test
	public void countsComeFromTheStationsRecordsAndFollowTheStationSwitch() throws Exception {
		station("ms1", "1");
		station("ms1", "1");
		station("ms1", "0");
		station("ms2", "1");
		server.store.save("db/station", JsonParser.parseString("{\"id\":\"st9\",\"msid\":\"ms9\",\"station_name\":\"他人站点\"}").getAsJsonObject());
		NewMainActivity home = home();
		View page = page(home, MainNew0308Fragment.class);
		waitText(page, R.id.all_num, "1");
		assertEquals("示范医院发热门诊", ((TextView) page.findViewById(R.id.frag_main_placename)).getText().toString());
		assertEquals("累计接诊", ((TextView) page.findViewById(R.id.tv_total_laber)).getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.out_num)).getText().toString());

		page.findViewById(R.id.frag_main_placename).performClick();
		ListView stations = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.org_list);
		assertEquals(2, stations.getAdapter().getCount()); // the user's own stations only
		stations.performItemClick(null, 1, 1);
		waitText(page, R.id.all_num, "3");
		assertEquals("示范社区卫生服务站", ((TextView) page.findViewById(R.id.frag_main_placename)).getText().toString());
		assertEquals("累计隔离", ((TextView) page.findViewById(R.id.tv_total_laber)).getText().toString());
		assertEquals("2", ((TextView) page.findViewById(R.id.cure_num)).getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.out_num)).getText().toString());
		assertEquals("ms1", PreferenceManager.getDefaultSharedPreferences(home).getString("hospital_id", ""));
	}

	@Test
	public void rulesReadOver30DaysAgoAreShownAgainAndAgreeingReturnsOk() throws Exception {
		EpidemicHomeHandlers.confirmed(server, USER, daysAgo(2));
		NewMainActivity home = home();
		assertNull(shadowOf(home).getNextStartedActivityForResult());

		EpidemicHomeHandlers.confirmed(server, USER, daysAgo(31));
		home = home();
		ShadowActivity.IntentForResult notice = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ShowSecurityInfoActivity.class.getName(), notice.intent.getComponent().getClassName());
		assertEquals(999, notice.requestCode);
		ShowSecurityInfoActivity rules = Robolectric.buildActivity(ShowSecurityInfoActivity.class, notice.intent).setup().get();
		button(rules.getWindow().getDecorView(), "我已阅读并同意").performClick();
		assertTrue(rules.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(rules).getResultCode());

		LoginInMVPActivity login = openLogin();
		login.findViewById(R.id.login_security_reading_info_tx).performClick();
		ShadowActivity.IntentForResult link = shadowOf(login).getNextStartedActivityForResult();
		shadowOf(login).receiveResult(link.intent, Activity.RESULT_OK, null);
		assertTrue(((CheckBox) login.findViewById(R.id.login_security_reading_info_rb)).isChecked());
	}

	@Test
	public void logoutFromTheEpidemicHomeClearsTheShiftFlag() throws Exception {
		NewMainActivity home = home();
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("inspect", true).commit();
		page(home, MainNew0308Fragment.class).findViewById(R.id.frag_main_logout_img).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.com_popup_button2).performClick();
		Intent back = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginInMVPActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("-1", back.getStringExtra("return"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("inspect", true));
		assertTrue(home.isFinishing());
	}

	@Test
	public void gridHomeSwitchesOfflineAndBackOnline() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View page = page(main, MainNewFrag.class);
		String[] expected = { "离线切换", "在线切换" };
		String[] mode = { AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE, AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE };
		for (int i = 0; i < 2; i++) {
			page.findViewById(R.id.frag_main_logout_img).performClick();
			TextView toggle = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.com_popup_button1);
			assertEquals(expected[i], toggle.getText().toString());
			toggle.performClick();
			assertEquals(mode[i], PreferenceManager.getDefaultSharedPreferences(main).getString(AppConfig.CURRENT_APP_LOGIN_TYPE, ""));
		}
		assertEquals("现在处于在线状态", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyOnHomeAndLoginExitsTheApp() throws Exception {
		Activity home = home();
		final int[] exits = { 0 };
		SecurityManager keep = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				exits[0]++;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			for (Activity a : new Activity[] { home, openLogin() }) {
				assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals("确认退出系统?", shadowOf(d).getMessage().toString());
				d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(a.isFinishing());
			}
		} finally {
			System.setSecurityManager(keep);
		}
		assertEquals(2, exits[0]);
	}
}
