package com.mellerex.sqwghapp.ui.activity.mainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppTestSupport;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.BaseBLL;
import com.mellerex.sqwghapp.dao.CmdInspectionRecordDao;
import com.mellerex.sqwghapp.dao.CmdTraceInfoDao;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.VersionDao;
import com.mellerex.sqwghapp.dao.event.EventDoorAddressDao;
import com.mellerex.sqwghapp.dao.event.EventFlowDataDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.cmd.CmdTraceInfo;
import com.mellerex.sqwghapp.entity.event.EventDoorAddress;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.service.CmdTraceInfoService;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressAddActivity;
import com.mellerex.sqwghapp.ui.activity.gesture.GestureEditActivity;
import com.mellerex.sqwghapp.ui.activity.gesture.GestureSettingActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.gesture.GestureVerifyActivity;
import com.mellerex.sqwghapp.ui.activity.login.Login4HPActivity;
import com.mellerex.sqwghapp.ui.activity.login.LoginActivity;
import com.mellerex.sqwghapp.ui.activity.login.LoginInMVPActivity;
import com.mellerex.sqwghapp.ui.activity.moreInfo.AccountInfoActivity;
import com.mellerex.sqwghapp.ui.activity.moreInfo.FeedbackActivity;
import com.mellerex.sqwghapp.ui.activity.moreInfo.ModifyContactNumActivity;
import com.mellerex.sqwghapp.ui.activity.moreInfo.ModifyPasswordActivity;
import com.mellerex.sqwghapp.ui.activity.moreInfo.MyInfoActivity;
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationAddActivity;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressFrag;
import com.mellerex.sqwghapp.ui.fragment.main.MainFrag;
import com.mellerex.sqwghapp.ui.fragment.main.MainNewFrag;
import com.mellerex.sqwghapp.ui.fragment.moreInfo.MoreFrag;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.id_card_info.IDCardInfoActivity;
import com.mellerex.sqwghapp.utils.CryptUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.HomeHandlers;
import stubserver.StubServer;

/** Home, account, gesture lock, feedback, login variants and background jobs (J05, J08, J09, J12–J19, J126, B01–B04). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	private StubServer s;
	private AppContext app;

	@Before
	public void setUp() throws Exception {
		s = AppTestSupport.startServer();
		app = (AppContext) RuntimeEnvironment.getApplication();
		BaseBLL.isShowFlag = false; // as at a fresh start: a late answer of an earlier test may have left its re-login dialog unanswered
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.settle();
		s.stop();
		new File(AppConfig.FOLDERPATH + "setting.xml").delete();
		AppConfig.DEFAULT_CMD_INTERVEL = 60;
		AppConfig.CURRENT_APP_CODE = AppConfig.APP_CODE_SHIQI_WGH;
	}

	private static <T extends Activity> T next(Activity from, Class<T> c) throws Exception {
		final Activity f = from;
		final Intent[] i = new Intent[1];
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				i[0] = shadowOf(f).getNextStartedActivity();
				return i[0] != null;
			}
		});
		assertEquals(c.getName(), i[0].getComponent().getClassName());
		return Robolectric.buildActivity(c, i[0]).setup().get();
	}

	/** Draws the gesture through the 3x3 points numbered 1..9. */
	private static void draw(Activity a, String code) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) ((ViewGroup) a.findViewById(R.id.gesture_container)).getChildAt(0);
		View line = content.getChildAt(0);
		content.layout(0, 0, 300, 300);
		line.layout(0, 0, 300, 300);
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k < code.length(); k++) {
			int p = code.charAt(k) - '1';
			line.dispatchTouchEvent(MotionEvent.obtain(t, t, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					100 * (p % 3) + 50, 100 * (p / 3) + 50, 0));
		}
		line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in remembering the password; returns the screen the login opened. */
	private Activity loginRemembered() throws Exception {
		LoginInMVPActivity login = AppTestSupport.openLogin();
		((CheckBox) login.findViewById(R.id.activity_login_remember)).setChecked(true);
		AppTestSupport.typeAndLogin(login, AppTestSupport.USER, AppTestSupport.PASSWORD);
		NewMainActivity home = next(login, NewMainActivity.class);
		shadowOf(app).clearNextStartedActivities(); // the security notice it may open is J06
		return home;
	}

	/** Writes the deployment's settings file that the login screen reads. */
	private static void settings(String xml) throws Exception {
		File f = new File(AppConfig.FOLDERPATH + "setting.xml");
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write("<setting>" + xml + "</setting>");
		w.close();
	}

	/** Next start with the gesture set: auto-login, gesture unlock, grid home. */
	private MainActivity unlockToGridHome(String gesture) throws Exception {
		LoginInMVPActivity again = AppTestSupport.openLogin();
		again.autoLogin();
		GestureVerifyActivity verify = next(again, GestureVerifyActivity.class);
		draw(verify, gesture);
		final MainActivity main = next(verify, MainActivity.class);
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return fragment(main, MainNewFrag.class) != null && fragment(main, MainNewFrag.class).getView() != null;
			}
		});
		return main;
	}

	/** The gesture as GestureEditActivity stores it. */
	private void setGesture(String code) {
		app.setProperty("gesturesPsw", CryptUtil.encrypt(code, "GESTURE_KEY_PLACEHOLDER"));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("gesture_ver", true).commit();
	}

	private MainActivity gridHome() throws Exception {
		loginRemembered();
		setGesture("1478");
		return unlockToGridHome("1478");
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(FragmentActivity main, Class<T> c) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return (T) f;
			}
		}
		return null;
	}

	/** Epidemic home → my info → account info. */
	private AccountInfoActivity accountFromEpidemicHome() throws Exception {
		final Activity home = loginRemembered();
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.frag_main_logout_img2) != null;
			}
		});
		home.findViewById(R.id.frag_main_logout_img2).performClick();
		MyInfoActivity my = next(home, MyInfoActivity.class);
		my.findViewById(R.id.frag_more_my_info_sel).performClick();
		return next(my, AccountInfoActivity.class);
	}

	@Test
	public void passwordChangedFromAccountInfo() throws Exception {
		AccountInfoActivity account = accountFromEpidemicHome();
		account.findViewById(R.id.relayout_my_info_change_password).performClick();
		ModifyPasswordActivity modify = next(account, ModifyPasswordActivity.class);
		EditText fresh = (EditText) modify.findViewById(R.id.new_psw);
		((EditText) modify.findViewById(R.id.old_psw)).setText(AppTestSupport.PASSWORD);
		fresh.setText("abcdefgh");
		modify.onOptionsItemSelected(new RoboMenuItem(R.id.action_submit));
		assertNotNull(fresh.getError());
		fresh.setText("New@5678");
		((EditText) modify.findViewById(R.id.new_psw_confirm)).setText("New@5678");
		modify.onOptionsItemSelected(new RoboMenuItem(R.id.action_submit));
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "修改成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		LoginInMVPActivity login = AppTestSupport.openLogin();
		AppTestSupport.typeAndLogin(login, AppTestSupport.USER, "New@5678");
		next(login, NewMainActivity.class);
	}

	@Test
	public void gestureSetInAccountThenUnlocksToGridHome() throws Exception {
		AccountInfoActivity account = accountFromEpidemicHome();
		account.findViewById(R.id.relayout_my_info_gesture).performClick();
		GestureSettingActivity setting = next(account, GestureSettingActivity.class);
		setting.findViewById(R.id.gesture_password_switch).performClick();
		GestureEditActivity edit = next(setting, GestureEditActivity.class);
		draw(edit, "12369");
		draw(edit, "12369");
		assertTrue(edit.isFinishing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("gesture_ver", false));

		MainActivity main = unlockToGridHome("12369");
		TextView name = (TextView) fragment(main, MainNewFrag.class).getView().findViewById(R.id.frag_main_username);
		assertTrue(name.getText().toString().startsWith("张网格"));
	}

	@Test
	public void wrongGestureCountsDown() throws Exception {
		loginRemembered();
		setGesture("1478");
		LoginInMVPActivity again = AppTestSupport.openLogin();
		again.autoLogin();
		GestureVerifyActivity verify = next(again, GestureVerifyActivity.class);
		draw(verify, "123");
		assertEquals("密码错误，剩下4次", ((TextView) verify.findViewById(R.id.text_tip)).getText().toString());
		assertTrue(!verify.isFinishing());
	}

	@Test
	public void menuTileOpensModuleAndPatrolClocksInAndOut() throws Exception {
		settings("<DEFAULT_CMD_INTERVEL>1</DEFAULT_CMD_INTERVEL>");
		MainActivity main = gridHome();
		View page = fragment(main, MainNewFrag.class).getView();
		GridView grid = (GridView) page.findViewById(R.id.menu_grid);
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(SysMenuDao.getInstance().getFirstMenu().get(0).getTarget().getName(), opened.getComponent().getClassName());
		for (int k = 0; k < grid.getCount(); k++) { // the address collect tile opens an empty form
			if ("pda_sq_police_address_collect".equals(((MenuPotSelection) grid.getAdapter().getItem(k)).getCode())) {
				grid.getAdapter().getView(k, null, grid).performClick();
				assertNotNull(Robolectric.buildActivity(AddressAddActivity.class, shadowOf(main).getNextStartedActivity()).setup()
						.get().getFragmentManager().findFragmentById(R.id.container));
			}
		}

		page.findViewById(R.id.frag_home_more_btn).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.pop_main_point).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedService() != null;
			}
		});
		assertEquals(1, s.store.count("CmdinspectionRecord"));
		final JsonObject rec = s.store.all("CmdinspectionRecord").get(0);
		assertEquals("start", rec.get("inspection_state").getAsString());
		assertEquals("u1", rec.get("userId").getAsString());
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(CmdTraceInfoService.class.getName(), service.getComponent().getClassName());
		assertEquals(rec.get("id").getAsString(), service.getStringExtra("recordId"));
		page.findViewById(R.id.frag_main_username).performClick();
		assertEquals("您已经开始了考勤打卡，只有结束了考勤打卡才能切换角色", ShadowToast.getTextOfLatestToast());

		// B01: while the shift is open the track service keeps each fix and uploads it on its timer
		gpsFix();
		ServiceController<CmdTraceInfoService> trace = Robolectric.buildService(CmdTraceInfoService.class, service).create().startCommand(0, 1);
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return s.store.count("CmdTraceInfo") > 0;
			}
		});
		JsonObject point = s.store.all("CmdTraceInfo").get(0);
		assertEquals(rec.get("id").getAsString(), point.get("recordId").getAsString());
		assertEquals("GPS", point.get("locationType").getAsString());
		trace.destroy();

		page.findViewById(R.id.frag_home_more_btn).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("下班打卡", ((TextView) pop.getContentView().findViewById(R.id.pop_main_point)).getText().toString());
		pop.getContentView().findViewById(R.id.pop_main_point).performClick();
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "end".equals(s.store.byId("CmdinspectionRecord", rec.get("id").getAsString()).get("inspection_state").getAsString());
			}
		});
	}

	@Test
	public void blankPatrolIntervalInSettingsKeepsItsDefault() throws Exception {
		settings("<DEFAULT_CMD_INTERVEL></DEFAULT_CMD_INTERVEL>");
		loginRemembered(); // the login screen reads the file as it starts
		assertEquals(60, AppConfig.DEFAULT_CMD_INTERVEL.intValue());
	}

	@Test
	public void contactNumberChangedFromMoreTab() throws Exception {
		MainActivity main = gridHome();
		fragment(main, MainNewFrag.class).getView().findViewById(R.id.frag_main_logout_img2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		fragment(main, MoreFrag.class).getView().findViewById(R.id.frag_more_my_info_sel).performClick();
		AccountInfoActivity account = next(main, AccountInfoActivity.class);
		account.findViewById(R.id.relayout_my_info_contact_number).performClick();
		final ModifyContactNumActivity modify = next(account, ModifyContactNumActivity.class);
		EditText num = (EditText) modify.findViewById(R.id.modify_contact_num);
		num.setText("");
		modify.onOptionsItemSelected(new RoboMenuItem(R.id.action_submit));
		assertNotNull(num.getError());

		num.setText("13912345678");
		modify.onOptionsItemSelected(new RoboMenuItem(R.id.action_submit));
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "修改成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		AppTestSupport.login();
		assertEquals("13912345678", app.getLoginInfo().getMobile());
	}

	@Test
	public void newVersionOfferedOnLoginScreen() throws Exception {
		HomeHandlers.publish(s, 2, "2.0", "修复问题");
		AppTestSupport.openLogin();
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing();
			}
		});
		String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(msg, msg.contains("2.0") && msg.contains("修复问题"));
	}

	@Test
	public void expiredSessionBringsLoginBack() throws Exception {
		MainActivity main = gridHome();
		s.stop();
		s = AppTestSupport.startServer();
		fragment(main, MainNewFrag.class).getView().findViewById(R.id.frag_home_more_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_main_point).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.getButton(DialogInterface.BUTTON_NEGATIVE) != null
						&& d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().length() > 0
						&& shadowOf(d).getMessage().toString().contains("重新登录");
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginInMVPActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("-1", back.getStringExtra("return"));
	}
	@Test
	public void roleSwitchedFromUserName() throws Exception {
		MainActivity main = gridHome();
		View page = fragment(main, MainNewFrag.class).getView();
		page.findViewById(R.id.frag_main_username).performClick();
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.com_orgrose_org) != null;
			}
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) d.findViewById(R.id.com_orgrose_org)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		SelectionItem role = (SelectionItem) ((Spinner) d.findViewById(R.id.com_orgrose_rose)).getSelectedItem();
		assertEquals("街道管理员", role.getName());
		d.findViewById(R.id.com_orgrose_ok).performClick();
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "org2".equals(app.getOrgId());
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		String name = ((TextView) page.findViewById(R.id.frag_main_username)).getText().toString();
		assertTrue(name, name.contains("示范街道"));
	}

	@Test
	public void gridDataDownloadedFromMoreTab() throws Exception {
		s.store.save("db/doorplate", JsonParser.parseString("{\"address\":\"人民路1号\",\"address_code\":\"D1\",\"gridCode\":\"4401-01-001-001-01\"}").getAsJsonObject());
		s.store.save("db/doorplate", JsonParser.parseString("{\"address\":\"光明路9号\",\"address_code\":\"D9\",\"gridCode\":\"4401-01-001-001-02\"}").getAsJsonObject());
		MainActivity main = gridHome();
		((RadioGroup) main.findViewById(R.id.include)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(fragment(main, AddressFrag.class).getView());
		fragment(main, MainNewFrag.class).getView().findViewById(R.id.frag_main_logout_img2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		fragment(main, MoreFrag.class).getView().findViewById(R.id.frag_get_event_info_sel).performClick();
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "下载完成".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		List<String> doors = new ArrayList<String>();
		for (EventDoorAddress door : EventDoorAddressDao.getInstance().getAllEventDoorAddress()) {
			doors.add(door.getAddress());
		}
		assertTrue(doors.toString(), doors.contains("人民路1号") && !doors.contains("光明路9号"));
		assertEquals(5, EventFlowDataDao.getInstance().getAllEventFlowData().size());
	}

	@Test
	public void attachmentsUploadByLayerType() throws Exception {
		AppTestSupport.login();
		File pic = File.createTempFile("door", ".jpg");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		ArrayList<FileUploadVo> vos = new ArrayList<FileUploadVo>();
		for (UploadTableType t : new UploadTableType[] { UploadTableType.BUILDING, UploadTableType.HOUSE }) {
			FileUploadVo vo = new FileUploadVo();
			vo.setId(t.name().toLowerCase() + "1");
			vo.setContextTitle("附件上传");
			vo.setCreator(app.getLoginUid());
			vo.setOtherinfo("");
			vo.setTableTypeEnum(t);
			vo.setFilePahts(Arrays.asList(pic.getPath()));
			vos.add(vo);
		}
		Intent i = new Intent(app, FileUploadService.class).putParcelableArrayListExtra("fileInfoVo", vos);
		final FileUploadService svc = Robolectric.buildService(FileUploadService.class, i).create().startCommand(0, 1).get();
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(svc).isStoppedBySelf();
			}
		});
		assertEquals("building1", s.store.all("Building.attachment").get(0).get("buildid").getAsString());
		assertEquals("house1", s.store.all("House.attachment").get(0).get("houseId").getAsString());
		assertEquals(pic.getName(), s.store.all("House.attachment").get(0).get("fileName").getAsString());
	}

	@Test
	public void dictionariesSyncIncrementallyAtLogin() throws Exception {
		final List<String> since = new ArrayList<String>();
		final StubServer.Handler params = s.handlers.get("ParameterService/getParamsWithNoKey");
		s.on("ParameterService/getParamsWithNoKey", new StubServer.Handler() {
			public StubServer.Ans handle(StubServer.Req r) throws Exception {
				since.add(r.str("upParamtime"));
				return params.handle(r);
			}
		});
		AppTestSupport.login();
		assertEquals("男", SysParamDao.getInstance().getParamByCode("sex", "1").getName());
		String kept = VersionDao.getInstance().getUpdateTime("SysParam");
		assertEquals("2024-01-01 00:00:00", kept);
		AppTestSupport.login();
		assertEquals(kept, since.get(since.size() - 1));
	}

	@Test
	public void gestureTurnedOffOnlyAfterVerifying() throws Exception {
		AccountInfoActivity account = accountFromEpidemicHome();
		setGesture("1478");
		account.findViewById(R.id.relayout_my_info_gesture).performClick();
		GestureSettingActivity setting = next(account, GestureSettingActivity.class);
		setting.findViewById(R.id.gesture_password_switch).performClick();
		GestureVerifyActivity verify = next(setting, GestureVerifyActivity.class);
		draw(verify, "1478");
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("gesture_ver", false));
		shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("gesture_ver", true));
	}

	@Test
	public void otherAccountLogsInOnGridLoginToGridHome() throws Exception {
		loginRemembered();
		setGesture("1478");
		LoginInMVPActivity again = AppTestSupport.openLogin();
		again.autoLogin();
		GestureVerifyActivity verify = next(again, GestureVerifyActivity.class);
		verify.findViewById(R.id.text_other_account).performClick();
		LoginActivity login = next(verify, LoginActivity.class);
		((EditText) login.findViewById(R.id.login_user)).setText(AppTestSupport.USER);
		((EditText) login.findViewById(R.id.login_password)).setText(AppTestSupport.PASSWORD);
		login.findViewById(R.id.login_button).performClick();
		final MainActivity main = next(login, MainActivity.class);
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return fragment(main, MainNewFrag.class) != null && fragment(main, MainNewFrag.class).getView() != null;
			}
		});
		assertEquals("or1", app.getOrgRoleId());
	}

	/** A police deployment: an expired session opens Login4HPActivity by app code; it logs in to the police home. */
	private MainActivityForPolice policeHome() throws Exception {
		AppConfig.CURRENT_APP_CODE = AppConfig.APP_CODE_HUANGPU_POLICE;
		app.sendBroadcast(new Intent("com.mellerex.sqwgh.receiver.reLoginReceiver").putExtra("action", 2));
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Login4HPActivity.class.getName(), i.getComponent().getClassName());
		Login4HPActivity login = Robolectric.buildActivity(Login4HPActivity.class, i).setup().get();
		((EditText) login.findViewById(R.id.login_user)).setText(AppTestSupport.USER);
		((EditText) login.findViewById(R.id.login_password)).setText(AppTestSupport.PASSWORD);
		login.findViewById(R.id.login_txt_manager).performClick();
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.com_orgrose_org) != null;
			}
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) d.findViewById(R.id.com_orgrose_org)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		d.findViewById(R.id.com_orgrose_ok).performClick();
		login.findViewById(R.id.login_button).performClick();
		final MainActivityForPolice home = next(login, MainActivityForPolice.class);
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return fragment(home, AddressFrag.class) != null && fragment(home, AddressFrag.class).getView() != null;
			}
		});
		return home;
	}

	@Test
	public void locateMyselfAndReportFromPoliceMap() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.13);
		fix.setLongitude(113.26);
		Bundle extras = new Bundle();
		extras.putString("address", "人民路1号");
		fix.setExtras(extras);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainActivityForPolice home = policeHome();
		assertEquals("or1", app.getOrgRoleId());
		home.findViewById(R.id.com_footbar_map).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewPager) home.findViewById(R.id.vpager)).getCurrentItem());
		View map = fragment(home, AddressFrag.class).getView();
		assertEquals("人民路1号", ((TextView) map.findViewById(R.id.address_activity_loca_str)).getText().toString());
		map.findViewById(R.id.address_activity_loca_collectbtn).performClick();
		final EventCollectActivity report = next(home, EventCollectActivity.class);
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.findText(report.getWindow().getDecorView(), "人民路1号") != null;
			}
		});
		// arcgis, the default coordinates: through the match points login stores (read back to 6 digits here)
		assertEquals(113.26 * 102257, report.getIntent().getDoubleExtra("event_address_x", 0), 50);
		assertEquals(23.13 * 111322, report.getIntent().getDoubleExtra("event_address_y", 0), 50);
	}

	/** A GPS fix with six satellites, as the phone's last known location. */
	private void gpsFix() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.13);
		fix.setLongitude(113.26);
		fix.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		extras.putInt("satellites", 6);
		fix.setExtras(extras);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void quickMenuClockInUploadsFirstTrackPointAndKeepsTheOthers() throws Exception {
		final MainActivity main = gridHome();
		final CmdTraceInfoDao dao = new CmdTraceInfoDao(app);
		try {
			for (String id : new String[] {"p1", "p2"}) { // points of an earlier shift, not uploaded yet
				CmdTraceInfo p = new CmdTraceInfo();
				p.setId(id);
				p.setRecordId("r0");
				p.setWgsLat(23.12);
				p.setWgsLon(113.25);
				p.setLocationTime(new Date());
				dao.add(p);
			}
			gpsFix();
			main.setSelectItem(3); // the home tab of MainFrag, whose quick menu clocks in
			final View[] tile = new View[1];
			AppTestSupport.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					MainFrag f = fragment(main, MainFrag.class);
					tile[0] = f == null || f.getView() == null ? null : AppTestSupport.findText(f.getView(), "巡查打卡");
					return tile[0] != null;
				}
			});
			View v = tile[0];
			while (!(v.getTag() instanceof Integer)) {
				v = (View) v.getParent();
			}
			v.performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppTestSupport.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return s.store.count("CmdTraceInfo") == 1 && !ShadowDialog.getLatestDialog().isShowing();
				}
			});
			assertEquals(2, dao.getAllDynaTable().size()); // the two earlier points and the new one, less the one uploaded
		} finally { // the shift stays open in the phone's tables, which outlive the test: clear them for the tests after
			CmdInspectionRecordDao.getInstance().delByTraceInfos(CmdInspectionRecordDao.getInstance().getAllDynaTable());
			dao.delByTraceInfos(dao.getAllDynaTable());
		}
	}

	@Test
	public void feedbackSubmittedOnlyWithText() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.feedback_save).performClick();
		assertFalse(feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.context)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.feedback_save).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	/** Writes the picture where the camera or the crop screen was asked to put it. */
	private static void picture(Intent asked, Bitmap b) throws Exception {
		FileOutputStream out = new FileOutputStream(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void cardReadOnHomeWhileTheServerIsDownReportsItsHeadUnsentAndStillOpensItsForm() throws Exception {
		MainActivity main = gridHome();
		fragment(main, MainNewFrag.class).getView().findViewById(R.id.frag_main_idcard_photo).performClick();
		Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
		ARecognize r = Robolectric.buildActivity(ARecognize.class, scan).setup().get();
		r.findViewById(R.id.ic_card_recognize_font_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // the camera
		byte[] b = Arrays.copyOf("姓名：周敏\n公民身份号码：440104198807150028".getBytes("UTF-8"), 57);
		Bitmap card = Bitmap.createBitmap(19, 1, Bitmap.Config.ARGB_8888); // its text, three bytes a pixel, as the engine stand-in reads it
		for (int i = 0; i < 57; i += 3) {
			card.setPixel(i / 3, 0, 0xff000000 | (b[i] & 0xff) << 16 | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff));
		}
		Intent camera = shadowOf(r).getNextStartedActivityForResult().intent;
		picture(camera, card);
		shadowOf(r).receiveResult(camera, Activity.RESULT_OK, null);
		r.findViewById(R.id.ic_card_recognize_scan_btn).performClick();
		AppTestSupport.waitUntil(() -> shadowOf(r).peekNextStartedActivityForResult().intent.hasExtra("id_card_vo"));
		Intent confirm = shadowOf(r).getNextStartedActivityForResult().intent;
		IDCardInfoActivity info = Robolectric.buildActivity(IDCardInfoActivity.class, confirm).setup().get();
		info.findViewById(R.id.bcr_id_card_info_ok).performClick();
		AppTestSupport.waitUntil(() -> info.isFinishing());
		shadowOf(r).receiveResult(confirm, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 截取头像
		shadowOf(Looper.getMainLooper()).idle();
		Intent crop = shadowOf(r).getNextStartedActivityForResult().intent;
		picture(crop, Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
		shadowOf(r).receiveResult(crop, Activity.RESULT_OK, new Intent());
		s.stop(); // the head can't be uploaded
		shadowOf(main).receiveResult(scan, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		AppTestSupport.waitUntil(() -> ShadowToast.showedToast("上传头像失败"));
		Intent form = shadowOf(main).getNextStartedActivity();
		assertEquals(new ComponentName(app, RecurrentPopulationAddActivity.class), form.getComponent());
		assertEquals("周敏", ((IdCardVo) form.getSerializableExtra("idCardVo")).getYmName());
	}
}
