package com.mellerex.sqwghapp.ui.activity.baseBuilding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.db.DatabaseHelper;
import com.mellerex.sqwghapp.entity.sys.SysParam;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.fragment.baseBuilding.BuildingAddInfoFrag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import stubserver.StubServer;

/** J39–J40: buildings — search and view, add, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class BuildingJobsTest extends BaseDataTestBase {

	private String building() {
		return put("db/building", "{\"buildName\":\"和平楼\",\"address\":\"和平路8号\",\"gridCode\":\"4401-01-001-001-01\",\"floor\":6,\"buildingCode\":\"0001\",\"surrender\":\"2\"}");
	}

	@Test
	@Config(qualifiers = "h1200dp") // the people tab's header fills a small screen's pager
	public void j39_searchAndViewBuilding() throws Exception {
		String b = building();
		String h = put("db/house", "{\"build_id\":\"" + b + "\",\"address\":\"和平路8号101\",\"roomNumber\":\"101\",\"floor\":1}");
		put("db/population", "{\"name\":\"吴九\",\"houseId\":\"" + h + "\",\"popType\":\"resident_population\"}");
		put("Building.attachment", "{\"buildid\":\"" + b + "\",\"buildingType\":\"outsideImg\",\"url\":\"/upload/1/a.png\"}"); // as the photo upload keeps it
		BuildInquireActivity a = open(BuildInquireActivity.class);
		search(a, R.id.frag_build_screening_search);
		tapRow(a, "和平楼");
		BuildingDetailInfoActivity d = next(a, BuildingDetailInfoActivity.class);
		shown(d, "和平路8号");
		shown(d, "第一社区网格");
		d.findViewById(R.id.tab_head_house_info).performClick();
		shown(d, "101");
		d.findViewById(R.id.tab_head_popu_info).performClick();
		shown(d, "吴九");
	}

	/** Opens the add form from the list's menu, picks the user's grid in the grid dialog and types name and address. */
	private BuildingAddActivity addForm(String address) throws Exception {
		BuildInquireActivity a = open(BuildInquireActivity.class);
		shadowOf(a).clickMenuItem(R.id.menu_building_add);
		BuildingAddActivity add = next(a, BuildingAddActivity.class);
		Spinner leader = (Spinner) root(add).findViewById(R.id.build_off_name).findViewById(R.id.item_spinner);
		waitFor(() -> leader.getAdapter() != null);
		root(add).findViewById(R.id.build_grid).findViewById(R.id.item_content).performClick();
		waitFor(() -> gridDialog() != null);
		gridDialog().findViewById(R.id.com_grid_selection_ok).performClick();
		type(root(add), R.id.build_name, "建设楼");
		BuildingAddInfoFrag f = (BuildingAddInfoFrag) add.getFragmentManager().findFragmentById(R.id.container);
		f.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("event_address", address));
		return add;
	}

	private static Dialog gridDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.com_grid_selection_ok) != null) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void j40_addBuilding() throws Exception {
		BuildingAddActivity add = addForm("建设路5号");
		shadowOf(add).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> add.isFinishing());
		JsonObject b = s.store.query("db/building", new JsonObject(), false).get(0);
		assertEquals("建设楼", b.get("buildName").getAsString());
		assertEquals("建设路5号", b.get("address").getAsString());
		assertEquals("4401-01-001-001-01", b.get("gridCode").getAsString());
		assertEquals("4401-01-001-001-01-0001", b.get("buildingCode").getAsString()); // the picked grid, then the number
		assertEquals("1", b.get("surrender").getAsString());
	}

	@Test
	public void j40_addWithEmptyFloorCountsSaves() throws Exception {
		BuildingAddActivity add = addForm("建设路5号");
		for (int row : new int[] { R.id.build_floor, R.id.build_first_floor, R.id.build_empty_unit }) {
			((TextView) root(add).findViewById(row).findViewById(R.id.num_edittext)).setText(""); // left unknown
		}
		shadowOf(add).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> add.isFinishing());
		JsonObject b = s.store.query("db/building", new JsonObject(), false).get(0);
		assertEquals(0, b.get("floor").getAsInt());
		assertEquals(0, b.get("buildStartFloor").getAsInt());
		assertEquals(0, b.get("emptyUnitNum").getAsInt());
	}

	@Test
	public void j40_addressRequired() throws Exception {
		BuildingAddActivity add = addForm("");
		shadowOf(add).clickMenuItem(R.id.menu_building_add_save);
		assertEquals("所在地址不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, s.store.count("db/building"));
	}

	/** The building labels a case took out of the local parameters; put back after it, as the local parameters outlive the case. */
	private List<SysParam> labels;

	/** Takes the building labels out of the parameters the login read, as when the server sends none. */
	private void noBuildLabels() throws Exception {
		Dao<SysParam, String> dao = paramDao();
		labels = dao.queryForEq("paramTypeCode", "build_label");
		dao.delete(labels);
		assertTrue(SysParamDao.getInstance().getParamListByCode("build_label").isEmpty());
	}

	/** The parameters as the app reads them: through SysParamDao's own database helper, which outlives a case. */
	private Dao<SysParam, String> paramDao() throws Exception {
		Method helper = BaseDao.class.getDeclaredMethod("getHelper");
		helper.setAccessible(true);
		return ((DatabaseHelper) helper.invoke(SysParamDao.getInstance())).getDao(SysParam.class);
	}

	@After
	public void putLabelsBack() throws Exception {
		if (labels != null) {
			Dao<SysParam, String> dao = paramDao();
			for (SysParam p : labels) {
				dao.createOrUpdate(p);
			}
		}
	}

	@Test
	public void j40_addWithoutConnectionSaysSoAndKeepsTheForm() throws Exception {
		BuildingAddActivity add = addForm("建设路5号");
		s.stop(); // the server can't be reached
		shadowOf(add).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> ShadowToast.showedToast("提交失败"));
		assertFalse(add.isFinishing());
	}

	/** Renames the building 和平楼 on its edit form to 和平大厦 and saves it. */
	private void renameAndSave(BuildingEditActivity e, String b) throws Exception {
		TextView name = (TextView) root(e).findViewById(R.id.build_name).findViewById(R.id.item_content);
		waitFor(() -> "和平楼".equals(name.getText().toString()));
		name.setText("和平大厦");
		shadowOf(e).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> e.isFinishing());
		assertEquals("和平大厦", row("db/building", b).get("buildName").getAsString());
	}

	@Test
	public void j40_editWithoutLabelListSavesAndKeepsTheLabels() throws Exception {
		String b = put("db/building", "{\"buildName\":\"和平楼\",\"address\":\"和平路8号\",\"gridCode\":\"4401-01-001-001-01\",\"floor\":6,\"buildingCode\":\"0001\",\"surrender\":\"2\",\"buildLabel\":\"1\"}");
		noBuildLabels();
		BuildingEditActivity e = start(BuildingEditActivity.class, new Intent().putExtra("buildingId", b));
		renameAndSave(e, b);
		assertEquals("1", row("db/building", b).get("buildLabel").getAsString());
	}

	@Test
	public void j40_editWhoseLeaderCannotBeReadSaysSo() throws Exception {
		String p = put("db/population", "{\"name\":\"吴九\"}");
		String b = put("db/building", "{\"buildName\":\"和平楼\",\"address\":\"和平路8号\",\"gridCode\":\"4401-01-001-001-01\",\"populationId\":\"" + p + "\"}");
		s.on("PopulationService/getByID", r -> new StubServer.Ans(-1, "登录已失效，请重新登录", "")); // the login ran out meanwhile
		BuildingEditActivity e = start(BuildingEditActivity.class, new Intent().putExtra("buildingId", b));
		waitFor(() -> ShadowToast.showedToast("获取失败登录已失效，请重新登录"));
		TextView name = (TextView) root(e).findViewById(R.id.build_name).findViewById(R.id.item_content);
		assertEquals("和平楼", name.getText().toString());
	}

	@Test
	public void j39_buildingWithLabelsShowsWithoutLabelList() throws Exception {
		String b = put("db/building", "{\"buildName\":\"和平楼\",\"address\":\"和平路8号\",\"gridCode\":\"4401-01-001-001-01\",\"buildLabel\":\"1\"}");
		noBuildLabels();
		BuildingDetailInfoActivity d = start(BuildingDetailInfoActivity.class, new Intent().putExtra("buildingId", b));
		shown(d, "和平路8号");
	}

	@Test
	public void j40_deleteFromListWithoutConnectionSaysSo() throws Exception {
		building();
		BuildInquireActivity a = open(BuildInquireActivity.class);
		search(a, R.id.frag_build_screening_search);
		View swipe = shown(a, "和平楼");
		while (!(swipe instanceof SwipeLayout)) {
			swipe = (View) swipe.getParent();
		}
		((SwipeLayout) swipe).open(false);
		s.stop(); // the server can't be reached
		swipe.findViewById(R.id.com_list_leftswipe).performClick();
		waitFor(() -> ShadowToast.showedToast("删除失败"));
		shown(a, "和平楼");
	}

	@Test
	public void j40_editAndDelete() throws Exception {
		String b = building();
		BuildingDetailInfoActivity d = start(BuildingDetailInfoActivity.class, new Intent().putExtra("buildingId", b));
		shadowOf(d).clickMenuItem(R.id.menu_building_edit);
		BuildingEditActivity e = next(d, BuildingEditActivity.class);
		renameAndSave(e, b);
		assertEquals("2", row("db/building", b).get("surrender").getAsString());
		assertEquals("0001", row("db/building", b).get("buildingCode").getAsString());
		BuildingDetailInfoActivity again = next(e, BuildingDetailInfoActivity.class);
		shown(again, "和平大厦");

		shadowOf(again).clickMenuItem(R.id.menu_building_delete);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> row("db/building", b) == null);
	}
}
