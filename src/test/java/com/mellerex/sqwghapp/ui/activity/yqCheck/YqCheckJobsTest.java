package com.mellerex.sqwghapp.ui.activity.yqCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.activity.mainActivity.NewMainActivity;
import com.mellerex.uiwidget.entity.GalleryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;
import stubserver.YqCheckHandlers;

/** J112 health registration, J123 clue checks, J124 prevention reports by building, J125 key-person checks. */
@RunWith(RobolectricTestRunner.class)
public class YqCheckJobsTest extends BaseDataTestBase {
	private static final String ID = "440106199001011235";

	private String field(String table, String id, String key) {
		return Store.str(s.store.byId(table, id), key);
	}

	private static View in(Activity a, int row, int id) {
		return a.findViewById(row).findViewById(id);
	}

	@Test
	public void j112_healthRegistrationSavesThePersonAndTheStationRecord() throws Exception {
		final String id = put(YqCheckHandlers.POP, "{\"username\":\"郑九\",\"identity_num\":\"" + ID + "\"}");
		start(NewMainActivity.class, new Intent(app, NewMainActivity.class));
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
		waitFor(() -> !p.getString("hospital_id", "").isEmpty());
		Activity d = start(YqKeyPopDetailActivity.class, new Intent(app, YqKeyPopDetailActivity.class).putExtra("type", "2").putExtra("identityNum", ID));
		shown(d, "郑*"); // the loaded person, name masked
		d.findViewById(R.id.bt_is_key).performClick();
		Activity c = next(d, YqImportantCheckActivity.class);
		shown(c, "郑九");
		shown(c, "健康登记").performClick();
		((EditText) in(c, R.id.yq_seperate_begin_time, R.id.item_content)).setText("2022-05-01 08:00");
		((EditText) in(c, R.id.yq_seperate_end_time, R.id.item_content)).setText("2022-05-15 08:00");
		((EditText) c.findViewById(R.id.yq_check_department_et)).setText("疾控科");
		((EditText) c.findViewById(R.id.yq_check_phone_et)).setText("020-12345678");
		c.findViewById(R.id.yq_sure_btn).performClick();
		waitFor(() -> c.isFinishing());
		JsonObject st = s.store.all(YqCheckHandlers.STATION).get(0);
		assertEquals(id, Store.str(st, "key_pop_id"));
		assertEquals(p.getString("hospital_id", ""), Store.str(st, "station_id"));
		assertEquals("3", field(YqCheckHandlers.POP, id, "register_static"));
		assertEquals("疾控科", field(YqCheckHandlers.POP, id, "responsi_dept"));
	}

	@Test
	public void j112_storedAfternoonIsolationStartStaysAfternoon() throws Exception {
		put(YqCheckHandlers.POP, "{\"username\":\"郑九\",\"identity_num\":\"" + ID + "\",\"check_handle_sugg\":\"4\",\"seperate_begin\":\"2022-05-01 14:30:00.0\"}");
		for (JsonObject st : s.store.all("db/station")) { // a community station, where 医学观察 is offered
			st.addProperty("station_type", "1");
			st.addProperty("menzhen_type", "1");
			s.store.save("db/station", st);
		}
		start(NewMainActivity.class, new Intent(app, NewMainActivity.class));
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
		waitFor(() -> !p.getString("hospital_id", "").isEmpty());
		Activity d = start(YqKeyPopDetailActivity.class, new Intent(app, YqKeyPopDetailActivity.class).putExtra("type", "2").putExtra("identityNum", ID));
		shown(d, "郑*");
		d.findViewById(R.id.bt_is_key).performClick();
		Activity c = next(d, YqImportantCheckActivity.class);
		shown(c, "郑九");
		assertEquals("2022-05-01 14:30", ((EditText) in(c, R.id.yq_seperate_begin_time, R.id.item_content)).getText().toString());
	}

	@Test
	public void j123_clueIsCheckedFromTheClueList() throws Exception {
		final String clue = put(YqCheckHandlers.CLUE, "{\"username\":\"孙二\",\"phone\":\"13800001111\",\"addr\":\"天河路2号\",\"check_status\":\"1\",\"social_contact\":\"1\"}");
		put(YqCheckHandlers.KEY, "{\"username\":\"孙二\",\"identity_num\":\"" + ID + "\",\"check_status\":\"1\"}");
		Activity list = start(YqClueListActivity.class, firstMenu("pda_clue_check"));
		pullToRefresh(list);
		shown(list, "旅居史"); // its 接触情况, by the clue_social_contact dictionary
		tapRow(list, "孙二");
		Activity detail = next(list, YqPopulationDetailActivity.class);
		shown(detail, "天河路2号");
		detail.findViewById(R.id.sbss_population_approve).performClick();
		Activity check = next(detail, YqClueCheckActivity.class);
		((Spinner) in(check, R.id.yq_check_card_type, R.id.item_spinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) in(check, R.id.yq_check_card_number, R.id.item_content)).setText(ID);
		check.findViewById(R.id.yq_sure_btn).performClick();
		Activity health = next(check, YqClueCheckHealthActivity.class);
		shown(health, "开始核查");
		health.findViewById(R.id.yq_sure_btn).performClick();
		waitFor(() -> "2".equals(field(YqCheckHandlers.CLUE, clue, "check_status")) && s.store.count("db/cluecheckrecord") == 1);
		assertEquals(ID, field(YqCheckHandlers.CLUE, clue, "identityNum"));
		assertEquals(clue, Store.str(s.store.all("db/cluecheckrecord").get(0), "record_id"));
	}

	/** Searches a list from a report time, then opens the search again and confirms it: the time is still sent. */
	private void assertSearchReopenedKeepsItsReportTime(Class<? extends Activity> listClass, String menu) throws Exception {
		Activity list = start(listClass, firstMenu(menu));
		String result = null;
		for (int i = 0; i < 2; i++) {
			shadowOf(list).clickMenuItem(R.id.menu_building_search);
			Intent go = shadowOf(list).getNextStartedActivity();
			Activity search = start(YqSearchActivity.class, go);
			if (i == 0) {
				((TextView) in(search, R.id.building_search_start_time, R.id.item_content)).setText("2024年05月01日 08:00");
			}
			shadowOf(search).clickMenuItem(R.id.action_submit);
			result = shadowOf(search).getResultIntent().getStringExtra("result");
			shadowOf(list).receiveResult(go, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		}
		assertTrue(result, result.contains("2024-05-01 08:00:00"));
	}

	@Test
	public void j123_reopenedClueSearchKeepsItsReportTime() throws Exception {
		assertSearchReopenedKeepsItsReportTime(YqClueListActivity.class, "pda_clue_check");
	}

	@Test
	public void j124_preventionReportListOpensTheReport() throws Exception {
		put(YqCheckHandlers.KEY, "{\"username\":\"吴四\",\"identity_num\":\"" + ID + "\",\"phone\":\"13800003333\",\"addr\":\"中山路3号\",\"check_status\":\"2\"}");
		Activity list = start(YqListActivity.class, firstMenu("pda_yq_report"));
		pullToRefresh(list);
		tapRow(list, "吴四");
		Activity detail = next(list, YqSkPopDetailActivity.class);
		shown(detail, "中山路3号");
		assertEquals(View.GONE, detail.findViewById(R.id.sbss_population_lin).getVisibility());
	}

	@Test
	public void j125_keyPersonIsCheckedFromTheKeyList() throws Exception {
		final String id = put(YqCheckHandlers.KEY, "{\"username\":\"周三\",\"identity_num\":\"" + ID + "\",\"addr\":\"黄埔路5号\",\"check_status\":\"1\",\"social_contact\":\"1\"}");
		put(YqCheckHandlers.KEY, "{\"username\":\"冯五\",\"addr\":\"黄埔路7号\",\"check_status\":\"1\",\"social_contact\":\"2\"}");
		Activity list = start(YqKeyListActivity.class, firstMenu("pda_key_pop"));
		pullToRefresh(list);
		// 搜索 by 近期接触史 旅居史 (key_social_contact) leaves the one who travelled.
		shadowOf(list).clickMenuItem(R.id.menu_building_search);
		Intent go = shadowOf(list).getNextStartedActivity();
		Activity search = start(YqSearchActivity.class, go);
		((Spinner) in(search, R.id.building_search_isHbLy, R.id.item_spinner)).setSelection(1);
		shadowOf(search).clickMenuItem(R.id.action_submit);
		shadowOf(list).receiveResult(go, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		final View all = ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager().getFragments().get(0).getView();
		waitFor(() -> findText(all, "周三") != null && findText(all, "冯五") == null);
		tapRow(list, "周三");
		Activity detail = next(list, YqSkPopDetailActivity.class);
		shown(detail, "黄埔路5号");
		detail.findViewById(R.id.bt_is_key).performClick();
		Activity check = next(detail, YqKeyCheckActivity.class);
		shown(check, "不健康").performClick();
		check.findViewById(R.id.yq_sure_btn).performClick();
		assertEquals("请选择核实症状", ShadowToast.getTextOfLatestToast());
		((ViewGroup) check.findViewById(R.id.yq_tags)).getChildAt(2).performClick();
		((EditText) check.findViewById(R.id.remarks)).setText("居家观察");
		check.findViewById(R.id.yq_sure_btn).performClick();
		waitFor(() -> "2".equals(field(YqCheckHandlers.KEY, id, "check_status")));
		assertEquals("居家观察", field(YqCheckHandlers.KEY, id, "reason_remark"));
		assertEquals("2", field(YqCheckHandlers.KEY, id, "check_health_state"));
		assertEquals("3", field(YqCheckHandlers.KEY, id, "check_symptom"));
	}

	@Test
	public void j125_keyListSearchKeepsTheChosenCheckResult() throws Exception {
		put(YqCheckHandlers.KEY, "{\"username\":\"周三\",\"check_status\":\"2\",\"check_result\":\"2\"}");
		put(YqCheckHandlers.KEY, "{\"username\":\"冯五\",\"check_status\":\"2\",\"check_result\":\"1\"}");
		Activity list = start(YqKeyListActivity.class, firstMenu("pda_key_pop"));
		shadowOf(list).clickMenuItem(R.id.menu_building_search);
		Intent go = shadowOf(list).getNextStartedActivity();
		Activity search = start(YqSearchActivity.class, go);
		choose(root(search), "核查结果", "无法核查"); // 是否重点人员 left unset
		shadowOf(search).clickMenuItem(R.id.action_submit);
		shadowOf(list).receiveResult(go, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		final View all = ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager().getFragments().get(0).getView();
		waitFor(() -> findText(all, "周三") != null && findText(all, "冯五") == null);
	}

	@Test
	public void j125_reopenedKeySearchKeepsItsReportTime() throws Exception {
		assertSearchReopenedKeepsItsReportTime(YqKeyListActivity.class, "pda_key_pop");
	}

	@Test
	public void j125_continuedCheckSendsTheShownSuggestion() throws Exception {
		final String id = put(YqCheckHandlers.KEY, "{\"username\":\"周三\",\"check_status\":\"2\"}");
		Activity k = start(YqKeyKeepCheckActivity.class, new Intent(app, YqKeyKeepCheckActivity.class).putExtra("id", id).putExtra("data", "{}"));
		for (int rb : new int[] { R.id.yq_unhealth_rb, R.id.yq_health_rb, R.id.yq_unhealth_rb }) {
			k.findViewById(rb).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		k.findViewById(R.id.yq_sure_btn).performClick();
		waitFor(() -> "3".equals(field(YqCheckHandlers.KEY, id, "check_status")));
		assertEquals("2", field(YqCheckHandlers.KEY, id, "check_handle_sugg")); // 居家隔离, the one shown
	}

	/** A picked file's row at its provider: a display name and no file path. */
	private static class Picked extends BaseCursor {
		private final String name;
		private List<String> cols;

		Picked(String name) {
			this.name = name;
		}

		@Override
		public void setQuery(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			cols = Arrays.asList(projection);
		}

		@Override
		public boolean moveToFirst() {
			return true;
		}

		@Override
		public int getColumnIndex(String column) {
			return cols.indexOf(column);
		}

		@Override
		public String getString(int i) {
			return "_display_name".equals(cols.get(i)) ? name : null;
		}

		@Override
		public void close() {
		}
	}

	@Test
	public void j125_twoPickedFilesOfOneNameKeepTheirOwnContent() throws Exception {
		final String id = put(YqCheckHandlers.KEY, "{\"username\":\"周三\",\"check_status\":\"2\"}");
		Activity k = start(YqKeyKeepCheckActivity.class, new Intent(app, YqKeyKeepCheckActivity.class).putExtra("id", id).putExtra("data", "{}"));
		GridView grid = (GridView) k.findViewById(R.id.house_add_attachment);
		String[] bodies = { "第一份", "第二份" };
		for (int i = 0; i < bodies.length; i++) { // two files, both named report.pdf by their provider
			Uri uri = Uri.parse("content://files.example/doc/" + i);
			shadowOf(app.getContentResolver()).setCursor(uri, new Picked("report.pdf"));
			shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bodies[i].getBytes(StandardCharsets.UTF_8)));
			grid.getAdapter().getView(3, null, grid).performClick(); // the file tile
			ShadowActivity.IntentForResult chooser = shadowOf(k).getNextStartedActivityForResult();
			shadowOf(k).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
		}
		Field f = YqKeyKeepCheckActivity.class.getDeclaredField("mGirdList");
		f.setAccessible(true);
		List<GalleryItem> items = (List<GalleryItem>) f.get(k);
		assertEquals(6, items.size()); // the four add tiles and both files
		for (int i = 0; i < bodies.length; i++) {
			assertEquals(bodies[i], new String(Files.readAllBytes(new File(items.get(4 + i).getLocalpath()).toPath()), StandardCharsets.UTF_8));
		}
	}
}
