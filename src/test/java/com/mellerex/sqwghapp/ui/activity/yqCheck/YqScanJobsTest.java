package com.mellerex.sqwghapp.ui.activity.yqCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.yq.YmtInfo;
import com.mellerex.sqwghapp.h5.DefH5WebviewActivity;
import com.mellerex.sqwghapp.ui.activity.healthys.HealthyRecordActivity;
import com.mellerex.sqwghapp.ui.activity.healthys.HealthyRecordDetailActivity;
import com.mellerex.sqwghapp.ui.activity.mainActivity.NewMainActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.DoorplateDatasShowActivity;
import com.mellerex.sqwghapp.ui.activity.task.TaskManagerActivity;
import com.mellerex.sqwghapp.ui.activity.scanAndGetAddress.GetAddressExActivity;
import com.mellerex.sqwghapp.ui.widget.YqEditPeopleInfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.FutureTask;

/** Scanning (J59), the epidemic home: identifying (J110), key persons (J111, J112), station lists (J113, J114), nucleic records (J115) and checks (J116), H5 modules (J117). */
@RunWith(RobolectricTestRunner.class)
public class YqScanJobsTest extends BaseDataTestBase {

	/** Plays the scanner screen the caller started for a result: types the text, returns it to the caller. */
	private static void scan(Activity caller, String text) {
		IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
		assertNotNull("no scanner started", req);
		Activity cap = start(classOf(req.intent), req.intent);
		((EditText) cap.findViewById(R.id.capture_input)).setText(text);
		cap.findViewById(R.id.capture_ok).performClick();
		shadowOf(caller).receiveResult(req.intent, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
	}

	private static Class<? extends Activity> classOf(Intent i) {
		try {
			return Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Intent started(final Activity a, final Class<?> c) throws Exception {
		waitFor(() -> {
			Intent i = shadowOf(a).peekNextStartedActivity();
			return i != null && c.getName().equals(i.getComponent().getClassName());
		});
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the view showing the text, or the nearest parent that takes taps. */
	private static void tap(Activity a, String text) throws Exception {
		View v = shown(a, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Opens the epidemic home with its first station set to the given kind (station_type, menzhen_type). */
	private Activity home(String stationType, String menzhenType) {
		for (JsonObject st : s.store.all("db/station")) {
			st.addProperty("station_type", stationType);
			st.addProperty("menzhen_type", menzhenType);
			s.store.save("db/station", st);
		}
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		return start(NewMainActivity.class, new Intent(app, NewMainActivity.class));
	}

	private static View tile(Activity home, String name) {
		GridView g = (GridView) find(root(home), GridView.class);
		for (int i = 0; g != null && i < g.getCount(); i++) {
			if (name.equals(((MenuPotSelection) g.getItemAtPosition(i)).getName())) {
				return g.getAdapter().getView(i, null, g);
			}
		}
		return null;
	}

	private static View find(View v, Class<?> c) {
		for (int i = 0; !c.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), c);
			if (f != null) {
				return f;
			}
		}
		return c.isInstance(v) ? v : null;
	}

	/** Taps the home tile with this name once the station's tiles are shown. */
	private static void tapTile(final Activity home, final String name) throws Exception {
		waitFor(() -> tile(home, name) != null);
		tile(home, name).performClick();
	}

	/** Opens the home tile's list and taps the person (shown with a masked id) to identify them. */
	private Activity listOpensPerson(String tile, String table, String row, String id) throws Exception {
		put(table, row);
		Activity home = home("1", "1");
		tapTile(home, tile);
		Activity list = start(YqImportantListActivity.class, started(home, YqImportantListActivity.class));
		tap(list, id.substring(id.length() - 4));
		assertEquals(id, ((YmtInfo) started(list, CustomerConfirmActivity.class).getSerializableExtra("ymtInfo")).identity);
		return home;
	}

	/** Opens the station list a home tile (or, without one, the count view) leads to, once it shows n rows. */
	private Activity stationList(Activity home, String tile, int view, final int n) throws Exception {
		if (tile != null) {
			tapTile(home, tile);
		} else {
			root(home).findViewById(view).performClick();
		}
		final Activity list = start(YqImportantListActivity.class, started(home, YqImportantListActivity.class));
		waitFor(() -> ((RecyclerView) list.findViewById(R.id.rcv_task)).getAdapter().getItemCount() == n);
		return list;
	}

	@Test
	public void waitingRedCodeListIdentifiesThePerson() throws Exception {
		Activity home = listOpensPerson("待解除红码", "db/stationpeolist", "{\"username\":\"周七\",\"identity_num\":\"440106199001011235\"}", "440106199001011235");
		String row = "{\"username\":\"%s\",\"identity_num\":\"440106198707071358\",\"check_handle_sugg\":\"%s\",\"register_static\":\"%s\",\"user_id\":\"" + me() + "\"}";
		for (String t : new String[] { "db/managerkeypop", "db/stationpeolist", "db/outlandslist", "db/outhosipeo" }) {
			put(t, String.format(row, "褚一", "3", "1"));
			put(t, String.format(row, "卫二", "13", "2"));
			put(t, String.format(row, "蒋三", "10", "3"));
		}
		TextView total = stationList(home, "我的登记", 0, 3).findViewById(R.id.tv_count);
		waitFor(() -> "3".equals(total.getText().toString()));
		stationList(home, "待解除红码", 0, 3);
		stationList(home, "入境人员管理", 0, 2);
		TextView red = stationList(home, null, R.id.ll_done, 3).findViewById(R.id.tv_red_code_count);
		waitFor(() -> "2".equals(red.getText().toString()));
	}

	@Test
	public void yellowCodeListIdentifiesThePerson() throws Exception {
		listOpensPerson("黄码", "db/hm", "{\"user_name\":\"吴八\",\"identity_num\":\"44010619950505567X\",\"check_handle_sugg\":\"15\"}", "44010619950505567X");
	}

	@Test
	public void yellowCodeSearchTappedAgainListsThePersonOnce() throws Exception {
		put("db/hm", "{\"user_name\":\"吴八\",\"identity_num\":\"44010619950505567X\",\"check_handle_sugg\":\"15\"}");
		Activity list = stationList(home("1", "1"), "黄码", 0, 1);
		list.findViewById(R.id.btn_search).performClick();
		list.findViewById(R.id.btn_search).performClick(); // again before the first search's page came back
		FutureTask<Void> after = new FutureTask<>(() -> null); // queued behind both searches' tasks
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		waitFor(after::isDone);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((RecyclerView) list.findViewById(R.id.rcv_task)).getAdapter().getItemCount());
	}

	@Test
	public void nucleicCheckScanOpensTheResultPage() throws Exception {
		Activity home = home("2", "10");
		tapTile(home, "扫码核酸查验");
		scan(home, "{\"codeId\":\"SK20200001\"}");
		Intent page = started(home, DefH5WebviewActivity.class);
		WebView web = start(DefH5WebviewActivity.class, page).findViewById(R.id.bridgewebview);
		assertEquals("http://127.0.0.1:" + s.getPort() + "/yqapp/#/nucleic-acid-test?identityNum=440106199001011234", shadowOf(web).getLastLoadedUrl());
		tapTile(home, "手动核酸查验");
		typeId(1, "44010619920202456X");
		assertEquals("身份证号码格式不对", ShadowToast.getTextOfLatestToast());
		typeId(1, "440106199202024569");
		assertTrue(started(home, DefH5WebviewActivity.class).getStringExtra("url").endsWith("/yqapp/#/nucleic-acid-test?identityNum=440106199202024569"));
	}

	@Test
	public void h5ModuleGetsTheLoginAndToken() throws Exception {
		Activity home = home("1", "1");
		waitFor(() -> !com.mellerex.uiwidget.utils.StringUtils.isEmpty(com.mellerex.sqwghapp.AppConfig.Ticket));
		tapTile(home, "综合查询");
		DefH5WebviewActivity page = start(DefH5WebviewActivity.class, started(home, DefH5WebviewActivity.class));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.bridgewebview)).getLastLoadedUrl().endsWith(":" + s.getPort() + "/yqapp/#/search-list"));
		java.lang.reflect.Field f = DefH5WebviewActivity.class.getDeclaredField("getLoginInfoHandler");
		f.setAccessible(true);
		final String[] answer = new String[1];
		((BridgeHandler) f.get(page)).handler("", new CallBackFunction() {
			public void onCallBack(String data) {
				answer[0] = data;
			}
		});
		JsonObject info = JsonParser.parseString(answer[0]).getAsJsonObject();
		assertEquals("wgy01", info.get("account").getAsString());
		assertTrue(s.store.all("db/station").toString().contains("\"msid\":\"" + info.get("hospitalId").getAsString() + "\""));
		assertTrue(!info.get("tokenNew").getAsString().isEmpty());
	}

	@Test
	public void h5PageGoesBackOnlyOnTheBackKey() throws Exception {
		Activity home = home("1", "1");
		tapTile(home, "综合查询");
		DefH5WebviewActivity page = start(DefH5WebviewActivity.class, started(home, DefH5WebviewActivity.class));
		WebView web = page.findViewById(R.id.bridgewebview);
		shadowOf(web).setCanGoBack(true); // the page has opened one of its entries
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(0, shadowOf(web).getGoBackInvocations()); // still on the entry
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void keyPersonCheckNeedsAResponsibleDepartment() throws Exception {
		String pop = put("db/yqkeypop", "{\"username\":\"郑九\",\"identity_num\":\"44010619880808246X\",\"responsi_dept\":\"街道办\"}");
		put("db/yqkeypopstation", "{\"key_pop_id\":\"" + pop + "\",\"station_id\":\"st1\"}");
		Intent i = new Intent(app, YqKeyPopDetailActivity.class).putExtra("type", "2").putExtra("identityNum", "44010619880808246X");
		YqKeyPopDetailActivity d = start(YqKeyPopDetailActivity.class, i);
		shown(d, "郑*"); // the loaded person, name masked
		d.findViewById(R.id.ll_djgj).performClick();
		RecyclerView travel = d.findViewById(R.id.rcv_task);
		waitFor(() -> travel.getAdapter().getItemCount() == 1);
		RecyclerView.ViewHolder record = travel.getAdapter().createViewHolder(travel, travel.getAdapter().getItemViewType(0));
		travel.getAdapter().bindViewHolder(record, 0);
		record.itemView.performClick();
		shown(start(YqRecordDetailActivity.class, started(d, YqRecordDetailActivity.class)), "街道办");
		d.findViewById(R.id.bt_is_key).performClick();
		YqImportantCheckActivity c = start(YqImportantCheckActivity.class, started(d, YqImportantCheckActivity.class));
		shown(c, "郑九");
		shown(c, "转入登记");
		c.findViewById(R.id.yq_sure_btn).performClick();
		assertEquals("责任部门不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nucleicRecordPickedIsSaved() throws Exception {
		put("db/qryxgbdjcxxjkjc", "{\"S_GUID\":\"g1\",\"XM\":\"陈健\",\"CYRQ\":\"2022-05-01 08:00:00\",\"JCJIEGUO\":\"阴性\"}");
		Activity m = start(TaskManagerActivity.class, firstMenu("pda_count"));
		tapMenu(m, "核酸记录");
		Activity list = next(m, com.mellerex.sqwghapp.ui.activity.healthys.DNARecordListActivity.class);
		shown(list, "姓名：陈健");
		list.findViewById(R.id.llayout_sel).performClick();
		list.findViewById(R.id.yq_sure_btn).performClick();
		waitFor(() -> s.store.count("db/sbssjkjcnucleic") == 1);
		JsonObject n = s.store.all("db/sbssjkjcnucleic").get(0);
		assertEquals("g1", n.get("s_guid").getAsString());
		assertEquals("阴性", n.get("recordResult").getAsString());

		String pop = put("db/yqkeypop", "{\"username\":\"秦五\",\"identity_num\":\"440106199202024569\"}");
		put("db/managerkeypop", "{\"username\":\"秦五\",\"identity_num\":\"440106199202024569\"}");
		put("Community.jkjcbaseinfo", "{\"hmid\":\"" + pop + "\",\"houseNumber\":\"302\"}");
		for (String day : new String[] { "2022-06-01", "2022-06-02" }) {
			put("Community.jkjctemperature", "{\"hmid\":\"" + pop + "\",\"recordDate\":\"" + day + " 08:00:00\",\"recordMorning\":\"36.5\",\"symptom\":\"0\"}");
		}
		Activity mine = stationList(home("1", "1"), "我的登记", 0, 1);
		tap(mine, "4569");
		Activity confirm = start(CustomerConfirmActivity.class, started(mine, CustomerConfirmActivity.class));
		confirm.findViewById(R.id.btn_ok).performClick();
		Activity d = start(YqKeyPopDetailActivity.class, started(confirm, YqKeyPopDetailActivity.class));
		shown(d, "秦*");
		d.findViewById(R.id.bt_heathy).performClick();
		Activity h = start(HealthyRecordDetailActivity.class, started(d, HealthyRecordDetailActivity.class));
		shown(h, "以下为健康检测记录 共2条");
		h.findViewById(R.id.tv_edit_tmp).performClick();
		Intent form = started(h, HealthyRecordActivity.class);
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // selecting no item (-1) reaches no listener, as on a device
		Activity t;
		try {
			t = start(HealthyRecordActivity.class, form);
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
		((EditText) t.findViewById(R.id.yq_temp_am).findViewById(R.id.item_content)).setText("36.6");
		((EditText) t.findViewById(R.id.yq_temp_pm).findViewById(R.id.item_content)).setText("36.8");
		findText(root(t), "无症状").performClick();
		t.findViewById(R.id.yq_ok).performClick();
		waitFor(() -> s.store.count("Community.jkjctemperature") == 3);
		assertTrue(s.store.all("Community.jkjctemperature").get(2).toString().contains("\"recordAfternoon\":\"36.8\""));
	}

	@Test
	public void scanDoorplateOpensItsRecord() throws Exception {
		String uuid = "5f0c6a2e-8d1b-4c7a-9e21-3b6f0d4a7c10";
		put("db/doorinfo", "{\"code\":\"" + uuid + "\",\"address\":\"天河路1号\"}");
		GetAddressExActivity a = start(GetAddressExActivity.class, new Intent(app, GetAddressExActivity.class));
		scan(a, uuid + "?v=1");
		Intent show = started(a, DoorplateDatasShowActivity.class);
		assertEquals(uuid, show.getStringExtra("uuid"));
		assertTrue(show.getStringExtra("map").contains("天河路1号"));
	}

	@Test
	public void scanHealthCodeOnHomeOpensThePerson() throws Exception {
		Activity home = home("1", "1");
		tapTile(home, "扫码");
		scan(home, "{\"codeId\":\"SK20200001\"}");
		Intent next = started(home, CustomerConfirmActivity.class);
		assertEquals("440106199001011234", ((YmtInfo) next.getSerializableExtra("ymtInfo")).identity);
		tapTile(home, "手动输入");
		typeId(0, "");
		assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
		typeId(0, "440106199001015675");
		assertEquals("请选择证件类型", ShadowToast.getTextOfLatestToast());
		typeId(1, "440106199001015675");
		assertEquals("身份证号码格式不对", ShadowToast.getTextOfLatestToast());
		typeId(1, "440106199001015674");
		next = started(home, CustomerConfirmActivity.class);
		assertEquals("白云机场", ((YmtInfo) next.getSerializableExtra("ymtInfo")).port_name);
		assertFalse(next.getBooleanExtra("canEdit", true));
		typeId(1, "440106198503153212");
		next = started(home, CustomerConfirmActivity.class);
		assertEquals("440106198503153212", ((YmtInfo) next.getSerializableExtra("ymtInfo")).identity);
		assertTrue(next.getBooleanExtra("canEdit", false));
		Activity confirm = start(CustomerConfirmActivity.class, next);
		confirm.findViewById(R.id.btn_ok).performClick();
		Activity detail = start(YqKeyPopDetailActivity.class, started(confirm, YqKeyPopDetailActivity.class));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "无该人员信息，是否新增人员？".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity add = start(YqAddPersonActivity.class, started(detail, YqAddPersonActivity.class));
		type(root(add), R.id.yq_check_name, "冯十");
		type(root(add), R.id.yq_check_phone, "13800005555");
		type(root(add), R.id.ll_check_fb_time, "1985-03-15");
		((EditText) add.findViewById(R.id.yq_check_address_et)).setText("东风路8号");
		((Spinner) add.findViewById(R.id.yq_check_sex).findViewById(R.id.item_spinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		picked(add, "mSelectionItem", new SelectionItem("", "示范社区", "4401-01-001-001"));
		add.findViewById(R.id.yq_sure_btn).performClick();
		YqImportantCheckActivity c = start(YqImportantCheckActivity.class, started(add, YqImportantCheckActivity.class));
		shown(c, "冯十");
		shown(c, "健康登记").performClick();
		((EditText) c.findViewById(R.id.yq_seperate_begin_time).findViewById(R.id.item_content)).setText("2022-06-01 08:00");
		((EditText) c.findViewById(R.id.yq_seperate_end_time).findViewById(R.id.item_content)).setText("2022-06-15 08:00");
		((EditText) c.findViewById(R.id.yq_check_department_et)).setText("社区医院");
		((EditText) c.findViewById(R.id.yq_check_phone_et)).setText("020-87654321");
		c.findViewById(R.id.yq_sure_btn).performClick();
		waitFor(() -> s.store.count("db/yqkeypop") == 1);
		JsonObject pop = s.store.all("db/yqkeypop").get(0);
		assertEquals("冯十", pop.get("username").getAsString());
		assertEquals("440106198503153212", pop.get("identity_num").getAsString());
	}

	@Test
	public void foreignerKnownByPassportAloneGoesOn() throws Exception {
		put("db/idnumberbypassid", "{\"passport\":\"E1234567\",\"identity_type\":\"3\"}");
		YmtInfo y = new YmtInfo();
		y.credentials = y.identity = "E1234567";
		y.cardType = "3";
		y.nationality_code = "USA";
		y.nationality_cn = "美国";
		Activity confirm = start(CustomerConfirmActivity.class, new Intent(app, CustomerConfirmActivity.class).putExtra("ymtInfo", y));
		shadowOf(Looper.getMainLooper()).idle();
		confirm.findViewById(R.id.btn_ok).performClick();
		assertEquals("E1234567", started(confirm, YqKeyPopDetailActivity.class).getStringExtra("identityNum"));
	}

	/** Types the ID into the open typed-ID dialog, with the card type at that position, and confirms it. */
	private static void typeId(int type, String id) {
		Dialog d = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			d = shown.findViewById(R.id.idcard_et) != null ? shown : d;
		}
		((Spinner) d.findViewById(R.id.yq_check_card_type).findViewById(R.id.item_spinner)).setSelection(type);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) d.findViewById(R.id.idcard_et)).setText(id);
		d.findViewById(R.id.com_orgrose_ok).performClick();
	}

	private Dialog editDialog(String id) {
		HashMap<String, String> pop = new HashMap<String, String>();
		pop.put("id", id);
		pop.put("username", "王五");
		pop.put("identity_num", "440106199001017777");
		YqEditPeopleInfoDialog d = new YqEditPeopleInfoDialog(start(Activity.class, new Intent()), R.style.yqEditDialog, pop, "g1", me());
		d.show();
		return d;
	}

	private static void setName(Dialog d, String name) throws Exception {
		java.lang.reflect.Field f = YqEditPeopleInfoDialog.class.getDeclaredField("mName");
		f.setAccessible(true);
		((EditText) f.get(d)).setText(name);
		findText(d.getWindow().getDecorView(), "保存").performClick();
	}

	@Test
	public void editKeyPersonSavesToServer() throws Exception {
		final String id = put("db/yqkeypop", "{\"username\":\"王五\",\"identity_num\":\"440106199001017777\"}");
		Dialog d = editDialog(id);
		setName(d, "王小五");
		waitFor(() -> "王小五".equals(s.store.byId("db/yqkeypop", id).get("username").getAsString()));
		JsonObject row = s.store.byId("db/yqkeypop", id);
		assertEquals("440106199001017777", row.get("identity_num").getAsString());
	}

	@Test
	public void editKeyPersonNeedsNameAndAnExistingRecord() throws Exception {
		Dialog d = editDialog("nope");
		setName(d, "");
		assertTrue(d.isShowing());
		setName(d, "赵六");
		waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
				&& org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("保存失败"));
		assertEquals(0, s.store.count("db/yqkeypop"));
	}
}
