package com.mellerex.sqwghapp.ui.activity.login;

import static com.mellerex.sqwghapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.ui.activity.mainActivity.NewMainActivity;
import com.mellerex.sqwghapp.ui.activity.moreInfo.NetSettingActivity;
import com.j256.ormlite.cipher.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** J01–J04: log in from the launcher (behind its signature check), offline login, clearing the cache, net setting. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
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

	@Test
	public void signatureCheckStaysInForceAndLoginReachesTheEpidemicHome() throws Exception {
		LoginInMVPActivity login = openLogin();
		assertTrue(login.isFinishing());
		assertEquals("签名不正确,无法使用该APP！", ShadowToast.getTextOfLatestToast());
		final LoginInMVPActivity l = login;
		typeAndLogin(l, USER, PASSWORD);
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(l).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(NewMainActivity.class.getName(), next[0].getComponent().getClassName());
		assertFalse(SysMenuDao.getInstance().queryAll().isEmpty());
		assertEquals(USER, PreferenceManager.getDefaultSharedPreferences(l).getString("user.name", ""));
	}

	@Test
	public void emptyUserNameAndUntickedRulesAreRefused() {
		LoginInMVPActivity login = openLogin();
		tapLogin(login);
		assertNotNull(((EditText) login.findViewById(R.id.login_user)).getError());
		((EditText) login.findViewById(R.id.login_user)).setText(USER);
		((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
		tapLogin(login);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先阅读并同意"));
	}

	@Test
	public void wrongPasswordsAreCountedAndTheFifthLocksTheAccount() throws Exception {
		final LoginInMVPActivity login = openLogin();
		for (int i = 4; i >= 0; i--) {
			typeAndLogin(login, USER, "Wrong@123");
			final String expected = i > 0 ? "该账号还有" + i + "次登录机会!" : null;
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return expected == null ? login.findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE
							: expected.equals(ShadowToast.getTextOfLatestToast());
				}
			});
		}
		assertTrue(((TextView) login.findViewById(R.id.tv_tip)).getText().toString().startsWith("该账号连续输错五次密码"));
		ShadowToast.reset();
		typeAndLogin(login, USER, PASSWORD);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aRememberedUserIsCheckedAgainstTheTypedPassword() throws Exception {
		LoginInMVPActivity first = openLogin();
		((CheckBox) first.findViewById(R.id.activity_login_remember)).setChecked(true);
		typeAndLogin(first, USER, PASSWORD);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(first).getNextStartedActivity() != null;
			}
		});
		final LoginInMVPActivity again = openLogin();
		typeAndLogin(again, USER, "Wrong@123");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "该账号还有4次登录机会!".equals(ShadowToast.getTextOfLatestToast()) || shadowOf(again).peekNextStartedActivity() != null;
			}
		});
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void offlineLoginChecksTheSavedUser() throws Exception {
		LoginInMVPActivity first = openLogin();
		((EditText) first.findViewById(R.id.login_user)).setText(USER);
		((EditText) first.findViewById(R.id.login_password)).setText(PASSWORD);
		first.findViewById(R.id.offline_login_button).performClick();
		assertEquals("本地无保存的账号信息，不能进行离线登录", ShadowToast.getTextOfLatestToast());
		login();
		LoginInMVPActivity offline = openLogin();
		((EditText) offline.findViewById(R.id.login_user)).setText(USER);
		((EditText) offline.findViewById(R.id.login_password)).setText("Other@123");
		offline.findViewById(R.id.offline_login_button).performClick();
		assertTrue(ShadowToast.showedToast("密码错误"));
		assertEquals("该账号还有4次登录机会!", ShadowToast.getTextOfLatestToast());
		((EditText) offline.findViewById(R.id.login_password)).setText(PASSWORD);
		offline.findViewById(R.id.offline_login_button).performClick();
		assertEquals(NewMainActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
		assertEquals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE, PreferenceManager.getDefaultSharedPreferences(offline)
				.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, ""));
	}

	@Test
	public void clearingTheCacheDropsTheLocalTables() throws Exception {
		// The DAOs' shared helper is static: started afresh it opens this test's database, as the app's own does on a phone.
		for (Class<?> c : new Class<?>[] { OpenHelperManager.class, SysMenuDao.class }) {
			java.lang.reflect.Field f = c.getDeclaredField(c == SysMenuDao.class ? "instance" : "helper");
			f.setAccessible(true);
			f.set(null, null);
		}
		login();
		assertFalse(SysMenuDao.getInstance().queryAll().isEmpty());
		LoginInMVPActivity login = openLogin();
		login.findViewById(R.id.login_net_setting).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SysMenuDao.getInstance().queryAll().isEmpty());
		((EditText) login.findViewById(R.id.login_user)).setText(USER);
		((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
		login.findViewById(R.id.offline_login_button).performClick();
		assertEquals("本地无保存的账号信息，不能进行离线登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void netSettingSavesHostPortAndMapCoordinates() {
		NetSettingActivity setting = Robolectric.buildActivity(NetSettingActivity.class).setup().get();
		((EditText) setting.findViewById(R.id.netinfo_setting_host)).setText("http://127.0.0.1");
		((EditText) setting.findViewById(R.id.netinfo_setting_port)).setText("18080");
		setting.findViewById(R.id.map_coor_gcj02).performClick();
		shadowOf(setting).clickMenuItem(R.id.aciont_save);
		assertEquals("18080", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString(NetSettingActivity.PRE_PORT, ""));
		assertEquals(AppConfig.Mapgcj02coor, AppConfig.CurrentCoor);
		assertTrue(NetInfo.servicePath.startsWith("http://127.0.0.1:18080/csfw_mobileserver/ws"));
		assertTrue(setting.isFinishing());
	}
}
