package com.mellerex.sqwghapp.ui.activity.sbss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellerex.sqwghapp.dao.GisCoordinateMatchDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssIllegalBuildingFormDao;
import com.mellerex.sqwghapp.dao.sbss.SbssPopulationDao;
import com.mellerex.sqwghapp.entity.arcgisMap.GisCoordinateMatch;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssIllegalBuidingForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.activity.DoorplateListActivity;
import com.mellerex.sqwghapp.ui.activity.mainActivity.MainActivity;
import com.mellerex.sqwghapp.ui.activity.scanAndGetAddress.GetAddressExActivity;
import com.mellerex.sqwghapp.ui.fragment.main.MainFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.DoorPlateListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseListFrag;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.mellerex.sqwghapp.ui.fragment.sbss.BuildListFrag;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.ui.MipcaActivityCapture;
import com.mellerex.sqwghapp.ui.activity.task.TaskManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/** J60–J75: four standards/four facts and illegal buildings, from the pda_sbss / pda_illegal_building menus. */
@RunWith(RobolectricTestRunner.class)
public class SbssJobsTest extends BaseDataTestBase {

	@Test
	public void j60_browseDoorplatesAndView() throws Exception {
		put("db/doorplate", "{\"address\":\"和平路1号\",\"doorplate_number\":\"1号\",\"check_status\":\"1\",\"gz_x\":\"113.1\",\"gz_y\":\"23.1\"}");
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "门牌");
		SbssListActivity list = next(home, SbssListActivity.class);
		tapRow(list, "和平路1号");
		SbssDoorNumberDetailActivity d = next(list, SbssDoorNumberDetailActivity.class);
		shown(d, "未核查");
		shown(d, "1号");
		put("db/building", "{\"name\":\"光明大厦\",\"address\":\"光明路9号\"}");
		put("db/building", "{\"name\":\"幸福大厦\",\"address\":\"幸福路9号\"}");
		((ViewPager) list.findViewById(R.id.vpager)).setCurrentItem(5); // 建筑物
		shadowOf(list).clickMenuItem(R.id.menu_building_search);
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), 1717, new Intent().putExtra("result", "{\"name\":\"光明\"}"));
		View[] page = new View[1];
		for (Fragment f : list.getSupportFragmentManager().getFragments()) {
			page[0] = f instanceof BuildListFrag ? f.getView() : page[0];
		}
		waitFor(() -> findText(page[0], "光明大厦") != null && findText(page[0], "幸福大厦") == null); // buildingName filters
		put("db/population", "{\"name\":\"城中人\",\"id_number\":\"440101199001011111\",\"population_type\":\"resident_population\"}");
		tapMenu(home, "城中村");
		Activity czc = next(home, SbssListCzcActivity.class);
		tapRow(czc, "城中人"); // the _czc statements read the same rows
		shown(next(czc, SbssPopulationDetailActivity.class), "440101199001011111");
	}

	@Test
	public void j61_viewAndConfirmUnit() throws Exception {
		final String id = put("db/unit", "{\"name\":\"平安商店\",\"organ_code\":\"91440101X\",\"check_status\":\"2\"}");
		Activity d = start(SbssUnitDetailActivity.class, new Intent().putExtra("unitId", id).putExtra("where", "list"));
		shown(d, "91440101X");
		d.findViewById(R.id.sbss_detail_approve).performClick();
		waitFor(() -> "3".equals(row("db/unit", id).get("check_status").getAsString()));
		put("db/population", "{\"name\":\"孙丽\",\"id_number\":\"440101198805051234\",\"address\":\"解放路21号301\",\"population_type\":\"resident_population\"}");
		put("db/population", "{\"name\":\"周强\",\"id_number\":\"440101197703031234\",\"address\":\"解放路22号402\",\"population_type\":\"resident_population\"}");
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "人口");
		SbssListActivity list = next(home, SbssListActivity.class);
		tapRow(list, "周强");
		shown(next(list, SbssPopulationDetailActivity.class), "解放路22号402");
		String mp = put("db/population", "{\"name\":\"吴迁\",\"id_number\":\"440101199106061234\",\"population_type\":\"migrant_population\",\"check_status\":\"1\"}");
		Activity m = start(SbssPopulationDetailActivity.class, new Intent().putExtra("populationId", mp).putExtra("populationType", "migrant_population"));
		shown(m, "440101199106061234"); // a migrant's detail rows
		m.findViewById(R.id.sbss_population_approve).performClick();
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		shown(next(m, SbssInspectActivity.class), "440101199106061234");
	}

	@Test
	public void j61_missingEmployeeShowsFailure() throws Exception {
		start(SbssAutoEmployeeDetailActivity.class, new Intent().putExtra("populationId", "nope"));
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("获取数据失败")); // not the launcher's toast
	}

	@Test
	public void j61_checkPersonWithoutStatusOrPlace() throws Exception {
		put("db/population", "{\"name\":\"钱方\",\"id_number\":\"440101198302021234\",\"population_type\":\"resident_population\",\"check_status\":\"1\",\"gz_x\":\"\",\"gz_y\":\"\"}");
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "人口");
		SbssListActivity list = next(home, SbssListActivity.class);
		PullToRefreshListView people = tapCheck(list, "钱方");
		assertEquals("地址为空不能核查", ShadowToast.getTextOfLatestToast());
		put("db/population", "{\"name\":\"郑平\",\"id_number\":\"440101198201011234\",\"population_type\":\"resident_population\"}");
		people.clickRefresh();
		shadowOf(list).getNextStartedActivity();
		tapCheck(list, "郑平"); // no check status yet: nothing opens, nothing fails
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void j61_newPersonShowsTheCheckButtonInTheRowOfACheckedOne() throws Exception {
		put("db/population", "{\"name\":\"林定\",\"id_number\":\"440101198101011234\",\"population_type\":\"resident_population\",\"check_status\":\"3\"}");
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "人口");
		SbssListActivity list = next(home, SbssListActivity.class);
		View v = shown(list, "林定");
		while (!(v.getParent() instanceof PullToRefreshListView)) {
			v = (View) v.getParent();
		}
		View row = v;
		put("db/population", "{\"name\":\"林新\",\"id_number\":\"440101198101031234\",\"population_type\":\"resident_population\",\"check_status\":\"1\"}");
		((PullToRefreshListView) row.getParent()).clickRefresh(); // the new one comes first, in the row 林定 had
		waitFor(() -> findText(row, "林新") != null);
		TextView check = row.findViewById(R.id.list_sbss_population_check);
		assertEquals(View.VISIBLE, check.getVisibility());
		assertEquals("核查", check.getText().toString());
	}

	@Test
	public void j61_houseBuildingWithoutResidentCountClosesItsLoading() throws Exception {
		String hb = put("db/housebuild", "{\"address\":\"解放路50号\",\"resident_num\":\"\"}");
		start(SbssHouseBuildingDetailActivity.class, new Intent().putExtra("houseId", hb));
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(g -> g instanceof ProgressDialog && g.isShowing()));
	}

	@Test
	public void j62_addBuilding() throws Exception {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(23.12);
		l.setLongitude(113.26);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
		GisCoordinateMatch g = new GisCoordinateMatch(); // calibration point, delivered with the maps
		g.setId("g1");
		g.setA_map_x(113.26);
		g.setA_map_y(23.12);
		g.setB_map_x(113.26 * 102257);
		g.setB_map_y(23.12 * 111322);
		GisCoordinateMatchDao.getInstance().addBatchConfigure(Collections.singletonList(g));
		SbssBuildingAddActivity a = start(SbssBuildingAddActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		type(root(a), R.id.build_address, "和平路3号");
		shadowOf(a).clickMenuItem(R.id.action_submit);
		assertEquals("建筑物名称不能为空", ShadowToast.getTextOfLatestToast());
		type(root(a), R.id.build_name, "3号楼");
		type(root(a), R.id.build_village_name, "和平小区");
		type(root(a), R.id.build_code, "JZ0003");
		shadowOf(a).clickMenuItem(R.id.action_submit);
		waitFor(() -> s.store.query("db/building", json("{\"name\":\"3号楼\"}"), true).size() == 1);
		JsonObject b = s.store.query("db/building", json("{\"name\":\"3号楼\"}"), true).get(0);
		assertEquals("和平小区", b.get("village_name").getAsString());
		assertEquals("和平路3号", b.get("address").getAsString());
		waitFor(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast()));
		Activity d = start(SbssBuildingDetailActivity.class, new Intent().putExtra("buildingId", b.get("id").getAsString()).putExtra("type", "item"));
		shown(d, "JZ0003");
		shown(d, "未核查");
	}

	@Test
	public void j63_addDoorplate() throws Exception {
		SbssDoorplateAddActivity a = start(SbssDoorplateAddActivity.class, new Intent());
		((TextView) a.findViewById(R.id.doorplate_road).findViewById(R.id.item_content)).setText("和平路");
		shadowOf(a).clickMenuItem(R.id.action_submit);
		assertEquals("门牌号不能为空", ShadowToast.getTextOfLatestToast());
		type(root(a), R.id.doorplate_name, "7号");
		a.onActivityResult(13001, Activity.RESULT_OK, new Intent().putExtra("event_address_x", 113.3).putExtra("event_address_y", 23.1)
				.putExtra("event_address", "和平路7号"));
		shadowOf(a).clickMenuItem(R.id.action_submit);
		Intent event = shadowOf(a).getNextStartedActivity();
		assertEquals("sbsstoevent", event.getStringExtra("event_type"));
		shadowOf(a).receiveResult(event, 6665, null); // the event form reports it was sent
		waitFor(() -> s.store.query("db/doorplate", json("{\"doorplate_number\":\"7号\"}"), true).size() == 1);
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "门牌");
		SbssListActivity list = next(home, SbssListActivity.class);
		shadowOf(list).clickMenuItem(R.id.menu_building_search);
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), 1717, new Intent().putExtra("result", "{\"name\":\"和平路\"}"));
		shown(list, "和平路"); // the road search finds it, its 所属街道 shown
	}

	@Test
	public void j63_addDoorplateAtChosenBuilding() throws Exception {
		SbssDoorplateAddActivity a = start(SbssDoorplateAddActivity.class, new Intent());
		((TextView) a.findViewById(R.id.doorplate_road).findViewById(R.id.item_content)).setText("和平路");
		type(root(a), R.id.doorplate_name, "8号");
		a.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("id", "b8").putExtra("address", "和平路8号")
				.putExtra("gridCode", "4401-01-001-001-01").putExtra("x", "113.4").putExtra("y", "23.4")); // what the building chooser returns
		shadowOf(a).clickMenuItem(R.id.action_submit);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 6665, null); // the event form reports it was sent
		waitFor(() -> s.store.query("db/doorplate", json("{\"doorplate_number\":\"8号\"}"), true).size() == 1);
		assertEquals("113.4", s.store.query("db/doorplate", json("{\"doorplate_number\":\"8号\"}"), true).get(0).get("gz_x").getAsString());
	}

	@Test
	public void j68_addStudentToSchool() throws Exception {
		String unit = put("db/unit", "{\"name\":\"第一小学\",\"organ_code\":\"12440101\",\"check_status\":\"2\",\"address\":\"和平路20号\"}");
		Activity d = start(SbssUnitDetailActivity.class, new Intent().putExtra("unitId", unit).putExtra("where", "list"));
		shown(d, "12440101");
		shown(d, "登记相关学生").performClick();
		SbssStudentAddActivity a = next(d, SbssStudentAddActivity.class);
		shown(a, "第一小学");
		((EditText) root(a).findViewWithTag("name").findViewById(R.id.item_content)).setText("李小明");
		((EditText) root(a).findViewWithTag("id_number").findViewById(R.id.item_content)).setText("110105201001011232");
		shadowOf(a).clickMenuItem(R.id.action_submit);
		waitFor(() -> s.store.query("db/student", json("{\"id_number\":\"110105201001011232\"}"), true).size() == 1);
		JsonObject st = s.store.query("db/student", json("{\"id_number\":\"110105201001011232\"}"), true).get(0);
		assertEquals(unit, st.get("unit_id").getAsString());
		assertEquals("李小明", st.get("name").getAsString());
		shown(start(SbssAutoStudentDetailActivity.class, new Intent().putExtra("populationId", st.get("id").getAsString())), "李小明");
		put("db/unit", "{\"name\":\"解放商行\",\"organ_code\":\"91440101N\",\"check_status\":\"2\"}");
		String factory = put("db/unit", "{\"name\":\"解放机械厂\",\"organ_code\":\"91440101M\",\"check_status\":\"2\"}");
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "单位");
		SbssListActivity list = next(home, SbssListActivity.class);
		tapRow(list, "解放机械厂");
		Activity u = next(list, SbssUnitDetailActivity.class);
		shown(u, "91440101M"); // the unit loaded, which 登记相关从业人员 hands on
		shown(u, "登记相关从业人员").performClick();
		SbssEmployeeNewAddActivity e = next(u, SbssEmployeeNewAddActivity.class);
		((TextView) ((View) shown(e, "姓名").getParent()).findViewById(R.id.item_content)).setText("吴工");
		((TextView) ((View) shown(e, "证件号码").getParent()).findViewById(R.id.item_content)).setText("440101198001011239");
		pickSpinners(root(e));
		shadowOf(e).clickMenuItem(R.id.action_submit);
		waitFor(e::isFinishing);
		JsonObject em = s.store.query("db/employee", json("{\"name\":\"吴工\"}"), true).get(0);
		assertEquals(factory, em.get("unit_id").getAsString());
		assertEquals("440101198001011239", em.get("id_number").getAsString());
		assertEquals("01", em.get("nation").getAsString());
	}

	@Test
	public void j68_removeEmployeeWithoutAddressIsRefused() throws Exception {
		String unit = put("db/unit", "{\"name\":\"解放机械厂\",\"organ_code\":\"91440101M\",\"check_status\":\"2\"}");
		put("db/employee", "{\"name\":\"钱工\",\"id_number\":\"440101198202021234\",\"unit_id\":\"" + unit + "\",\"is_remove\":\"0\",\"check_status\":\"1\"}");
		Activity d = start(SbssUnitDetailActivity.class, new Intent().putExtra("unitId", unit).putExtra("where", "list"));
		View row = shown(d, "钱工");
		while (!(row.getParent() instanceof android.widget.AdapterView)) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.list_sbss_population_remove).performClick();
		assertEquals("地址为空不能移除", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void j69_verifyBuilding() throws Exception {
		String id = put("db/building", "{\"name\":\"4号楼\",\"address\":\"和平路4号\",\"check_status\":\"1\",\"gz_x\":\"113.2\",\"gz_y\":\"23.1\"}");
		SbssPageConnectInfo info = new SbssPageConnectInfo();
		info.setId(id);
		info.setName("4号楼");
		info.setAddress("和平路4号");
		info.setAddress_x(113.2);
		info.setAddress_y(23.1);
		Activity a = start(SbssInspectActivity.class, new Intent().putExtra("param_sbss_type", "sbss_type_building").putExtra("param_sbss_data", info));
		waitFor(() -> "获取信息成功".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.sbss_building_inspect_sure_btn).performClick();
		waitFor(() -> "2".equals(row("db/building", id).get("check_status").getAsString()));
		waitFor(() -> s.store.query("db/checkrecord", json("{\"record_id\":\"" + id + "\"}"), true).size() == 1);
		String hb = put("db/housebuild", "{\"road_name\":\"解放路\",\"doorplate_number\":\"30号\",\"address\":\"解放路30号\",\"house_use\":\"2\",\"house_property\":\"2\",\"house_type\":\"1\",\"is_doorbuild\":\"0\",\"check_status\":\"1\",\"gz_x\":\"113.2\",\"gz_y\":\"23.1\"}");
		put("db/housebuild", "{\"road_name\":\"解放路\",\"doorplate_number\":\"31号\",\"address\":\"解放路31号\",\"house_use\":\"1\",\"check_status\":\"1\"}");
		put("db/citypart", "{\"houseBuild_id\":\"" + hb + "\",\"business_ser_type\":\"1\"}");
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "房屋栋");
		SbssListActivity list = next(home, SbssListActivity.class);
		tapRow(list, "解放路30号");
		Activity d = next(list, SbssHouseBuildingDetailActivity.class);
		shown(d, "无公共设施"); // the house_use row of sbss_detail_house_build_info
		ShadowToast.reset(); // the building check's 获取信息成功 is still the latest toast
		d.findViewById(R.id.sbss_house_approve_btn).performClick();
		Activity c = next(d, SbssInspectActivity.class);
		waitFor(() -> "获取信息成功".equals(ShadowToast.getTextOfLatestToast()));
		for (int i = 0; i < 3; i++) { // 确定: door page, building page, then submit
			Thread.sleep(600); // NoDoubleClickListener
			c.findViewById(R.id.sbss_doorplate_inspect_sure_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitFor(() -> "2".equals(row("db/housebuild", hb).get("check_status").getAsString()));
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// doorplate, house and person checks name the grids of wgy01's five-level code
		String dp = put("db/doorplate", "{\"address\":\"中山路12号\",\"doorplate_number\":\"12号\",\"check_status\":\"1\",\"gz_x\":\"113.3\",\"gz_y\":\"23.2\"}");
		String house = put("db/house", "{\"address\":\"中山路12号502\",\"road_name\":\"中山路\",\"doorplate_number\":\"12号\",\"room_no\":\"502\",\"check_status\":\"1\",\"gz_x\":\"113.3\",\"gz_y\":\"23.2\"}");
		String pop = put("db/population", "{\"name\":\"陈红\",\"id_number\":\"440101199002021230\",\"address\":\"中山路12号502\",\"population_type\":\"resident_population\",\"check_status\":\"1\"}");
		tapMenu(home, "门牌");
		list = next(home, SbssListActivity.class);
		tapRowOn(list, DoorPlateListFrag.class, "中山路12号"); // the house and person pages name it too
		d = next(list, SbssDoorNumberDetailActivity.class);
		shown(d, "12号");
		shadowOf(d).clickMenuItem(R.id.menu_inspection);
		c = next(d, SbssInspectActivity.class);
		waitFor(() -> "获取信息成功".equals(ShadowToast.getTextOfLatestToast()));
		Thread.sleep(600);
		c.findViewById(R.id.sbss_doorplate_inspect_sure_btn).performClick();
		waitFor(() -> "2".equals(row("db/doorplate", dp).get("check_status").getAsString())); // sbssUpdateCheckDoorplate
		tapMenu(home, "房屋");
		list = next(home, SbssListActivity.class);
		tapRowOn(list, SbssHouseListFrag.class, "中山路12号502");
		d = next(list, SbssHouseDetailActivity.class);
		shown(d, "中山路12号502");
		ShadowToast.reset();
		shadowOf(d).clickMenuItem(R.id.menu_inspection);
		put("db/housepoprelate", "{\"house_id\":\"" + house + "\",\"population_id\":\"" + pop + "\"}");
		c = next(d, SbssInspectActivity.class);
		waitFor(() -> ShadowToast.showedToast("获取信息成功")); // then its rows are built
		for (int i = 0; i < 3; i++) { // 确定: door page (its check record), house page, water page
			Thread.sleep(600);
			c.findViewById(R.id.sbss_house_inspect_sure_btn).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		}
		Intent ri = shadowOf(c).getNextStartedActivity();
		Activity ra = start(SbssHouseRelatedActivity.class, ri);
		ra.findViewById(R.id.sbss_check_sure).performClick(); // the house has a person: isHouseExsitobject
		waitFor(ra::isFinishing);
		shadowOf(c).receiveResult(ri, shadowOf(ra).getResultCode(), shadowOf(ra).getResultIntent());
		waitFor(() -> "2".equals(row("db/house", house).get("check_status").getAsString())); // sbssUpdHouseCheckStatus
		tapMenu(home, "人口");
		list = next(home, SbssListActivity.class);
		tapRow(list, "陈红");
		d = next(list, SbssPopulationDetailActivity.class);
		shown(d, "中山路12号502");
		d.findViewById(R.id.sbss_population_approve).performClick();
		Activity pd = d;
		waitFor(() -> shadowOf(pd).peekNextStartedActivity() != null); // after its house link is read
		c = next(d, SbssInspectActivity.class);
		shown(c, "440101199002021230"); // the house page's id_number row
		c.findViewById(R.id.sbss_person_inspect_sure_btn).performClick(); // 下一步: updSbssPop, then the linked counts
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sbss_inspect_finish_btn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.sbss_inspect_finish_btn).performClick(); // 完成
		waitFor(() -> "2".equals(row("db/population", pop).get("check_status").getAsString()));
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(g -> g instanceof ProgressDialog && g.isShowing()));
	}

	@Test
	public void j69_doorplateCheckOpensBuildingForm() throws Exception {
		SbssPageConnectInfo info = new SbssPageConnectInfo();
		info.setId(put("db/doorplate", "{\"address\":\"中山路14号\",\"check_status\":\"1\"}"));
		info.setName("中山路14号");
		info.setAddress("中山路14号");
		Activity c = start(SbssInspectActivity.class, new Intent().putExtra("param_sbss_type", "sbss_type_doorplate").putExtra("param_sbss_data", info));
		waitFor(() -> "获取信息成功".equals(ShadowToast.getTextOfLatestToast()));
		c.findViewById(R.id.sbss_doorplate_inspect_sure_btn).performClick();
		waitFor(() -> c.findViewById(R.id.sbss_inspect_doorplate_building_lin) != null); // the second step's form
	}

	@Test
	public void j70_linkHouseToHouseBuilding() throws Exception {
		String hb = put("db/housebuild", "{\"address\":\"和平路8号8栋\"}");
		String house = put("db/house", "{\"address\":\"和平路8号101\"}");
		Activity a = start(SbssChooseHouseBuildActivity.class, new Intent().putExtra("type", SbssChooseHouseBuildActivity.TYPE_CHOOSE_HOUSEBUILD).putExtra("buildingId", house).putExtra("houseId", house));
		a.findViewById(R.id.centenarian_server_info_btn).performClick();
		assertEquals("请选择房屋（栋）", ShadowToast.getTextOfLatestToast());
		tapRow(a, "和平路8号8栋");
		a.findViewById(R.id.centenarian_server_info_btn).performClick();
		waitFor(() -> "关联成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(hb, row("db/house", house).get("housebuild_id").getAsString());
		put("db/housebuild", "{\"address\":\"解放路40号1栋\"}");
		put("db/housebuild", "{\"address\":\"解放路40号2栋\"}");
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "房屋栋关联");
		Activity m = next(home, SbssChooseHouseBuildActivity.class);
		tapRow(m, "解放路40号2栋");
		tapRow(m, "解放路40号2栋"); // a second tap clears the choice
		m.findViewById(R.id.centenarian_server_info_btn).performClick();
		assertEquals("请选择房屋（栋）", ShadowToast.getTextOfLatestToast());
	}

	/** A doorplate 解放路{n}号 and its house building hb{n}, as downloaded for offline work, with the app offline. */
	private void offlineHouseBuild(String n) throws Exception {
		SbssDoorplateForm dp = new SbssDoorplateForm();
		dp.setId("dp" + n);
		dp.setAddress("解放路" + n + "号");
		SbssDoorplateDao.getInstance().addSbssDoorplate(dp);
		SbssHousebuildForm hb = new SbssHousebuildForm();
		hb.setId("hb" + n);
		hb.setRoad_name("解放路");
		hb.setDoorplate_number(n + "号");
		hb.setDoorplate_id("dp" + n);
		SbssHouseBuildDao.getInstance().addSbssHouse(hb);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE).commit();
	}

	@Test
	public void j70_offlineLinkGivesTheHouseTheChosenHouseBuilding() throws Exception {
		offlineHouseBuild("75");
		SbssHouseForm house = new SbssHouseForm();
		house.setId("h75");
		SbssHouseDao.getInstance().addSbssHouse(house);
		Activity a = start(SbssChooseHouseBuildActivity.class, new Intent().putExtra("type", SbssChooseHouseBuildActivity.TYPE_CHOOSE_HOUSEBUILD).putExtra("buildingId", "h75").putExtra("houseId", "h75"));
		tapRow(a, "解放路75号");
		a.findViewById(R.id.centenarian_server_info_btn).performClick();
		waitFor(a::isFinishing);
		SbssDataSyncDao.getInstance().delAll(); // no change left waiting to block a later download
		assertEquals("hb75", SbssHouseDao.getInstance().getSbssHouseByID("h75").getHouseBuild_id());
		assertEquals("75号", SbssHouseDao.getInstance().getSbssHouseByID("h75").getDoorplate_number());
	}

	@Test
	public void j70_offlineLinkFromTheMenuWithNoHouseSaysItFailed() throws Exception {
		offlineHouseBuild("76");
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "房屋栋关联");
		Activity m = next(home, SbssChooseHouseBuildActivity.class);
		tapRow(m, "解放路76号");
		m.findViewById(R.id.centenarian_server_info_btn).performClick();
		assertEquals("关联失败", ShadowToast.getTextOfLatestToast());
		assertTrue(SbssDataSyncDao.getInstance().getAllSbssDataSync().isEmpty());
	}

	@Test
	public void j70_personLinkedToHouseShowsItsRowsOnce() throws Exception {
		String house = put("db/house", "{\"address\":\"中山路8号101\"}");
		String p = put("db/population", "{\"name\":\"冯静\",\"id_number\":\"440101199202021234\",\"birth\":\"1992-02-02\",\"population_type\":\"resident_population\",\"check_status\":\"1\"}");
		SbssPopulationDetailActivity d = start(SbssPopulationDetailActivity.class, new Intent().putExtra("populationId", p).putExtra("populationType", "resident_population"));
		shown(d, "1992-02-02");
		ViewGroup rows = d.findViewById(R.id.frag_sbss_population_detail_base_content);
		int n = rows.getChildCount();
		d.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("house_id", house).putExtra("addressName", "中山路8号101"));
		waitFor(() -> ShadowToast.showedToast("新增人房关联成功")); // then the detail loads again
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(g -> g instanceof ProgressDialog && g.isShowing()));
		assertEquals(n, rows.getChildCount());
	}

	@Test
	public void j71_downloadDoorplateForOffline() throws Exception {
		String dp = put("db/doorplate", "{\"address\":\"和平路5号\",\"doorplate_number\":\"5号\"}");
		put("db/house", "{\"doorplate_id\":\"" + dp + "\",\"address\":\"和平路5号101\"}");
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "离线下载");
		SbssOffLineDownLoadActivity d = next(home, SbssOffLineDownLoadActivity.class);
		shadowOf(d).clickMenuItem(R.id.menu_inspection);
		Intent pick = shadowOf(d).getNextStartedActivity();
		Activity p = start(SbssDownLoadListActivity.class, pick);
		tapRow(p, "和平路5号");
		p.findViewById(R.id.centenarian_server_info_btn).performClick();
		waitFor(p::isFinishing);
		shadowOf(d).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> SbssDoorplateDao.getInstance().getSbssDoorplateByID(dp) != null);
		assertEquals(1, SbssHouseDao.getInstance().getAllSbssHouse().size());
	}

	@Test
	public void j72_uploadOfflineChange() throws Exception {
		String id = put("db/unit", "{\"name\":\"平安商店\",\"check_status\":\"2\"}");
		SbssDataSync sync = new SbssDataSync();
		sync.setId("sync1");
		sync.setSbss_type("sbss_unit_form");
		sync.setType("sbss_update_ststus");
		sync.setSbss_name("平安商店");
		sync.setRelated_id(id);
		sync.setCode("updUnitCheckStatus");
		sync.setParam("{\"id\":\"" + id + "\",\"check_status\":\"3\"}");
		sync.setStatus("1");
		sync.setCreateTime(new Date());
		sync.setUpdateTime(new Date());
		SbssDataSyncDao.getInstance().addSbssDataSync(sync);
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "离线上传");
		Activity up = next(home, SbssOffLineUploadActivity.class);
		shown(up, "平安商店");
		up.findViewById(R.id.sbss_add).performClick();
		waitFor(() -> ShadowToast.showedToast("上传完成"));
		waitFor(() -> "3".equals(row("db/unit", id).get("check_status").getAsString()));
		waitFor(() -> SbssDataSyncDao.getInstance().getAllSbssDataSync().isEmpty());
	}

	@Test
	public void j75_viewAndDeleteIllegalBuilding() throws Exception {
		String id = put("db/illegalbbuilding", "{\"property_owner\":\"王五\",\"address\":\"和平路9号\",\"illegal_area\":\"30\",\"illegal_status\":\"1\"}");
		put("db/illegalbbuilding", "{\"property_owner\":\"王八\",\"address\":\"和平路10号\",\"illegal_area\":\"5\",\"illegal_status\":\"2\"}");
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_illegal_building"));
		tapMenu(home, "违建列表");
		SbssIllegalBuildingListActivity list = next(home, SbssIllegalBuildingListActivity.class);
		shown(list, "和平路10号");
		shadowOf(list).clickMenuItem(R.id.menu_building_search);
		SbssSearchActivity search = next(list, SbssSearchActivity.class);
		choose(root(search), "违法建设状态", "全部违建");
		shadowOf(search).clickMenuItem(R.id.action_submit);
		list.onActivityResult(0, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitFor(() -> findText(root(list), "和平路10号") == null); // a search by status
		tapRow(list, "和平路9号");
		SbssIllegalBuildingDetailActivity d = next(list, SbssIllegalBuildingDetailActivity.class);
		shown(d, "王五");
		shown(d, "全部违建");
		d.findViewById(R.id.sbss_population_remove).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(d::isFinishing);
		assertNull(row("db/illegalbbuilding", id));
	}

	@Test
	public void j76_reportIllegalBuilding() throws Exception {
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_illegal_building"));
		tapMenu(home, "违建上报");
		SbssIllegalBuildingAddActivity a = next(home, SbssIllegalBuildingAddActivity.class);
		a.findViewById(R.id.bt_submit).performClick();
		assertEquals("请选择建筑物地址", ShadowToast.getTextOfLatestToast());
		// what the map picker (EventCollectAdressSelectActivity) returns
		a.onActivityResult(100, 2, new Intent().putExtra("eventx", 113.3).putExtra("eventy", 23.1).putExtra("mEventAddress", "和平路12号"));
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		pickSpinners(root(a)); // 全部违建: its area is the building's
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) ((View) findText(root(a), "建筑面积").getParent()).findViewById(R.id.item_content)).setText("50");
		a.findViewById(R.id.bt_submit).performClick();
		for (String tip : new String[] { "有权属人信息未填写完整，是否确认提交", "未上传图片，是否提交" }) {
			assertEquals(tip, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitFor(() -> s.store.query("db/illegalbbuilding", json("{\"address\":\"和平路12号\"}"), true).size() == 1);
		JsonObject r = s.store.query("db/illegalbbuilding", json("{\"address\":\"和平路12号\"}"), true).get(0);
		assertEquals("1", r.get("illegal_status").getAsString());
		assertEquals("50", r.get("illegal_area").getAsString());
	}

	@Test
	public void j77_uploadIllegalBuildingEnteredOffline() throws Exception {
		SbssIllegalBuidingForm f = new SbssIllegalBuidingForm();
		f.setId("ib1");
		f.setAddress("和平路11号");
		f.setProperty_owner("王六");
		SbssIllegalBuildingFormDao.getInstance().addSbssIllegalBuidingForm(f);
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_illegal_building"));
		tapMenu(home, "离线违建");
		Activity off = next(home, SbssIllegalBuildingOffLineActivity.class);
		waitFor(() -> { // a list loaded before its page is resumed posts its rows 500 ms later
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return findText(root(off), "和平路11号") != null;
		});
		off.findViewById(R.id.sbss_add).performClick();
		waitFor(() -> row("db/illegalbbuilding", "ib1") != null);
		assertEquals("王六", row("db/illegalbbuilding", "ib1").get("property_owner").getAsString());
		waitFor(() -> SbssIllegalBuildingFormDao.getInstance().getAllSbssIllegalBuidingForm().isEmpty());
	}

	@Test
	public void j64_addHouseBuilding() throws Exception {
		String dp = put("db/doorplate", "{\"address\":\"和平路2号\",\"stree_name\":\"和平路\",\"address_name\":\"2号\",\"grid_code\":\"4401-01-001-001-01\",\"gz_x\":113.2,\"gz_y\":23.1}");
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "房屋栋");
		SbssListActivity list = next(home, SbssListActivity.class);
		shown(list, "登记新房屋(栋)").performClick();
		SbssHouseBuildAddNewActivity a = next(list, SbssHouseBuildAddNewActivity.class);
		a.findViewById(R.id.sbss_doorplate_inspect_sure_btn).performClick();
		assertEquals("请选择门牌", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.sbss_housebuild_detail_address).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		Activity c = start(SbssChooseActivity.class, pick);
		tapRow(c, "和平路2号");
		c.findViewById(R.id.centenarian_server_info_btn).performClick();
		shadowOf(a).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		((ViewGroup) a.findViewById(R.id.sbss_inspect_doorplate_building_use_type).findViewById(R.id.info_select)).getChildAt(0).performClick();
		for (int i = 0; i < 3; i++) {
			a.onClick(a.findViewById(R.id.sbss_doorplate_inspect_sure_btn));
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitFor(() -> s.store.query("db/housebuild", json("{\"doorplate_id\":\"" + dp + "\"}"), true).size() == 1);
		JsonObject hb = s.store.query("db/housebuild", json("{\"doorplate_id\":\"" + dp + "\"}"), true).get(0);
		assertEquals("和平路2号", hb.get("address").getAsString());
		assertEquals("1", hb.get("house_property").getAsString());
		waitFor(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void j65_addHouseToHouseBuilding() throws Exception {
		String hb = put("db/housebuild", "{\"road_name\":\"和平路\",\"doorplate_number\":\"6号\",\"grid_code\":\"4401-01-001-001-01\",\"gz_x\":\"113.2\",\"gz_y\":\"23.1\"}");
		Activity c = start(SbssChooseActivity.class, new Intent().putExtra("type", "house").putExtra("buildingId", hb).putExtra("ids", ""));
		shadowOf(c).clickMenuItem(R.id.menu_screening_add_building);
		SbssHouseAddActivity a = next(c, SbssHouseAddActivity.class);
		waitFor(() -> findText(root(a), "和平路6号") != null);
		shadowOf(a).clickMenuItem(R.id.action_submit);
		assertEquals("房间号不能为空", ShadowToast.getTextOfLatestToast());
		type(root(a), R.id.house_add_room_no, "301");
		shadowOf(a).clickMenuItem(R.id.action_submit);
		waitFor(() -> ShadowToast.showedToast("新增成功")); // a late toast of the test before may come after it
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(a::isFinishing);
		JsonObject h = s.store.query("db/house", json("{\"room_no\":\"301\"}"), true).get(0);
		assertEquals(hb, h.get("houseBuild_id").getAsString());
		assertEquals("和平路6号", h.get("address").getAsString());
	}

	@Test
	public void j65_houseAddedOnlineKeepsItsDoorplateNumber() throws Exception {
		String hb = put("db/housebuild", "{\"road_name\":\"和平路\",\"doorplate_number\":\"7号\",\"grid_code\":\"4401-01-001-001-01\",\"gz_x\":\"113.2\",\"gz_y\":\"23.1\"}");
		Activity c = start(SbssChooseActivity.class, new Intent().putExtra("type", "house").putExtra("buildingId", hb).putExtra("ids", ""));
		shadowOf(c).clickMenuItem(R.id.menu_screening_add_building);
		SbssHouseAddActivity a = next(c, SbssHouseAddActivity.class);
		waitFor(() -> findText(root(a), "和平路7号") != null);
		type(root(a), R.id.house_add_room_no, "302");
		shadowOf(a).clickMenuItem(R.id.action_submit);
		waitFor(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("7号", s.store.query("db/house", json("{\"room_no\":\"302\"}"), true).get(0).get("doorplate_number").getAsString());
	}

	@Test
	public void j67_addUnitInHouse() throws Exception {
		String house = put("db/house", "{\"road_name\":\"和平路\",\"doorplate_number\":\"8号\",\"room_no\":\"102\",\"address\":\"和平路8号102\",\"grid_code\":\"4401-01-001-001-01\",\"gz_x\":\"113.2\",\"gz_y\":\"23.1\"}");
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "单位");
		SbssListActivity list = next(home, SbssListActivity.class);
		shown(list, "登记新单位").performClick();
		SbssUnitNewAddActivity a = next(list, SbssUnitNewAddActivity.class);
		a.findViewById(R.id.sbss_unit_add_house).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		Activity c = start(SbssChooseHouseForAddListActivity.class, pick);
		tapRow(c, "和平路8号102");
		c.findViewById(R.id.centenarian_server_info_btn).performClick();
		shadowOf(a).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		((TextView) ((View) shown(a, "单位名称").getParent()).findViewById(R.id.item_content)).setText("和平超市");
		pickSpinners(root(a));
		shadowOf(a).clickMenuItem(R.id.action_submit);
		waitFor(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject u = s.store.query("db/unit", json("{\"name\":\"和平超市\"}"), true).get(0);
		assertEquals(house, u.get("house_id").getAsString());
		assertEquals(1, s.store.query("db/unithouserelate", json("{\"house_id\":\"" + house + "\"}"), true).size());
	}

	@Test
	public void j66_addMigrantWithCompanionFromIdScan() throws Exception {
		String house = put("db/house", "{\"road_name\":\"和平路\",\"doorplate_number\":\"9号\",\"room_no\":\"201\",\"address\":\"和平路9号201\",\"grid_code\":\"4401-01-001-001-01\",\"gz_x\":\"113.2\",\"gz_y\":\"23.1\"}");
		Activity scan = start(SbssScanResultActivity.class, new Intent());
		IdCardVo card = new IdCardVo(); // what the ID card recognizer returns
		card.setYmCardNo("440101199003151234");
		card.setYmName("赵小六");
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), 9998, new Intent().putExtra("id_card_vo", card));
		waitFor(scan::isFinishing);
		SbssPopulationAddActivity a = next(scan, SbssPopulationAddActivity.class);
		a.onClick(a.findViewById(R.id.sbss_person_inspect_sure_btn));
		assertEquals("请选择房屋", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.sbss_popu_add_house).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		Activity c = start(SbssChooseHouseForAddListActivity.class, pick);
		tapRow(c, "和平路9号201");
		c.findViewById(R.id.centenarian_server_info_btn).performClick();
		shadowOf(a).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		((Spinner) root(a).findViewWithTag("population_type").findViewById(R.id.item_spinner)).setSelection(1); // 流动人口
		shadowOf(Looper.getMainLooper()).idle();
		a.onClick(a.findViewById(R.id.sbss_person_inspect_sure_btn));
		a.findViewById(R.id.sbss_rec_pop_add_person).performClick();
		Intent fi = shadowOf(a).getNextStartedActivity();
		Activity f = start(SbssFollowPopulationAddActivity.class, fi);
		type(root(f), R.id.sbss_popu_add_name, "赵小七");
		type(root(f), R.id.sbss_popu_add_idnumber, "440101201501011236");
		f.findViewById(R.id.sbss_add_follower_sure_btn).performClick();
		shadowOf(a).receiveResult(fi, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		shown(a, "赵小七");
		a.onClick(a.findViewById(R.id.sbss_person_inspect_sure_btn));
		waitFor(a::isFinishing);
		JsonObject p = s.store.query("db/population", json("{\"id_number\":\"440101199003151234\"}"), true).get(0);
		assertEquals("赵小六", p.get("name").getAsString());
		assertEquals("migrant_population", p.get("population_type").getAsString());
		assertEquals(1, s.store.query("db/housepoprelate", json("{\"house_id\":\"" + house + "\"}"), true).size());
		assertEquals(p.get("id").getAsString(), s.store.query("db/recfollow", json("{\"name\":\"赵小七\"}"), true).get(0).get("population_id").getAsString());
	}

	@Test
	public void j66_offlineRegistersAgainSomeoneDeletedEarlier() throws Exception {
		SbssPopulationForm gone = new SbssPopulationForm(); // downloaded for offline work, deleted since
		gone.setId("p66");
		gone.setName("赵旧");
		gone.setId_number("440101199003151234");
		gone.setStatus("0");
		SbssPopulationDao.getInstance().addSbssPopulation(gone);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE).commit();
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "人口");
		SbssListActivity list = next(home, SbssListActivity.class);
		shown(list, "登记新人口").performClick();
		SbssPopulationAddActivity a = next(list, SbssPopulationAddActivity.class);
		a.onActivityResult(1, 3, new Intent().putExtra("house_id", "h66").putExtra("house_name", "和平路9号202")
				.putExtra("gridCode", "4401-01-001-001-01").putExtra("flag", "house")); // what the house chooser returns
		((EditText) root(a).findViewWithTag("name").findViewById(R.id.item_content)).setText("赵小六");
		((EditText) root(a).findViewWithTag("id_number").findViewById(R.id.item_content)).setText("440101199003151234");
		a.onClick(a.findViewById(R.id.sbss_person_inspect_sure_btn));
		waitFor(a::isFinishing);
		assertEquals("赵小六", SbssPopulationDao.getInstance().getListByIdNumber("440101199003151234").get(0).getName());
		SbssDataSyncDao.getInstance().delAll(); // no change left waiting to block a later download
	}

	@Test
	public void j66_offlinePersonInHouseBuildingQueuesBuildingLink() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE).commit();
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "人口");
		SbssListActivity list = next(home, SbssListActivity.class);
		shown(list, "登记新人口").performClick();
		SbssPopulationAddActivity a = next(list, SbssPopulationAddActivity.class);
		a.onActivityResult(1, 3, new Intent().putExtra("house_id", "hb66").putExtra("house_name", "和平路9号1栋")
				.putExtra("gridCode", "4401-01-001-001-01").putExtra("flag", "houseBuild")); // a house building chosen
		((EditText) root(a).findViewWithTag("name").findViewById(R.id.item_content)).setText("赵小八");
		((EditText) root(a).findViewWithTag("id_number").findViewById(R.id.item_content)).setText("440101199003151250");
		a.onClick(a.findViewById(R.id.sbss_person_inspect_sure_btn));
		waitFor(a::isFinishing);
		Set<String> codes = new HashSet<>();
		for (SbssDataSync sync : SbssDataSyncDao.getInstance().getAllSbssDataSync()) {
			codes.add(sync.getCode());
		}
		SbssDataSyncDao.getInstance().delAll();
		assertTrue(codes.contains("insSbssBuildPopRelate") && codes.contains("updSbssPopInfoForBuild"));
		assertFalse(codes.contains("insSbssHousePopRelate") || codes.contains("updSbssPopGridHouseId"));
	}

	@Test
	public void j66_scannedIdAlreadyRegisteredOpensDetail() throws Exception {
		String p = put("db/population", "{\"id_number\":\"440101199003151234\",\"name\":\"赵小六\",\"population_type\":\"migrant_population\"}");
		Activity scan = start(SbssScanResultActivity.class, new Intent());
		IdCardVo card = new IdCardVo();
		card.setYmCardNo("440101199003151234");
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), 9998, new Intent().putExtra("id_card_vo", card));
		waitFor(scan::isFinishing);
		assertEquals("该身份证号已经存在", ShadowToast.getTextOfLatestToast());
		Intent detail = shadowOf(scan).getNextStartedActivity();
		assertEquals(SbssPopulationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(p, detail.getStringExtra("populationId"));
	}

	@Test
	public void j66_scannedIdThatCantBeLookedUpSaysSoAndCloses() throws Exception {
		Activity scan = start(SbssScanResultActivity.class, new Intent());
		IdCardVo card = new IdCardVo();
		card.setYmCardNo("440101199003151234");
		s.stop(); // the server can't be reached
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), 9998, new Intent().putExtra("id_card_vo", card));
		waitFor(scan::isFinishing);
		assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(scan).getNextStartedActivity());
	}

	@Test
	public void j73_inspectWatersideHouse() throws Exception {
		put("db/housewater", "{\"house_id\":\"h31\",\"river_name\":\"猎德涌\",\"water_use\":20}");
		String other = put("db/housewater", "{\"house_id\":\"h32\",\"river_name\":\"车陂涌\",\"water_use\":30}");
		Activity home = start(TaskManagerActivity.class, firstMenu("pda_sbss"));
		tapMenu(home, "涉山涉水");
		Activity a = next(home, SbssHouseInspectWaterInfoActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(findText(root(a), "车陂涌")); // no house was named: no other house's record
		type(root(a), R.id.sbss_house_inspect_river_name, "沙河涌");
		type(root(a), R.id.sbss_house_inspect_water_use, "15");
		shadowOf(a).clickMenuItem(R.id.action_submit);
		waitFor(a::isFinishing);
		assertEquals("15", s.store.query("db/housewater", json("{\"river_name\":\"沙河涌\"}"), true).get(0).get("water_use").getAsString());
		assertEquals("车陂涌", row("db/housewater", other).get("river_name").getAsString());
	}

	@Test
	public void j78_findIllegalBuildingsByDoorplateQrCode() throws Exception {
		put("db/illegalbbuilding", "{\"property_owner\":\"钱七\",\"address\":\"和平路15号\",\"illegal_area\":\"20\"}");
		Activity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		View v = shown(main, "门牌扫描");
		while (!(v.getTag() instanceof Integer)) {
			v = (View) v.getParent();
		}
		v.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_other).performClick(); // 二维码扫描
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "M和平路15号"));
		DoorplateListActivity list = next(main, DoorplateListActivity.class);
		shown(list, "钱七");
	}

	@Test
	public void j74_doorplateOnMapFromQrCode() throws Exception {
		String guid = "0123456789abcdef0123456789abcdef0123";
		String dp = put("db/doorinfo", "{\"code\":\"" + guid + "\",\"address\":\"和平路16号\",\"check_status\":\"2\",\"gz_x\":113.2,\"gz_y\":23.1}");
		put("db/house", "{\"doorplate_id\":\"" + dp + "\",\"room_no\":\"101\"}");
		put("db/house", "{\"doorplate_id\":\"" + dp + "\",\"room_no\":\"102\"}");
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
		main.setSelectItem(3); // the home tab of MainFrag
		View[] scanBtn = new View[1];
		waitFor(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				scanBtn[0] = f instanceof MainFrag && f.getView() != null ? f.getView().findViewById(R.id.frag_home_scan_btn) : scanBtn[0];
			}
			return scanBtn[0] != null;
		});
		scanBtn[0].performClick();
		Activity g = next(main, GetAddressExActivity.class);
		Intent scan = shadowOf(g).getNextStartedActivity();
		shadowOf(g).receiveResult(scan, -3, new Intent().putExtra("result", guid + "&x"));
		waitFor(() -> shadowOf(g).peekNextStartedActivity() != null);
		Activity d = next(g, DoorplateDatasShowActivity.class);
		shown(d, "已核查");
		waitFor(() -> "2".equals(((TextView) d.findViewById(R.id.dooorplate_msg_show_house_count)).getText().toString()));
		assertEquals("http://127.0.0.1:" + s.getPort() + "/csfw_mobileserver/statistics/testMap.do",
				shadowOf((android.webkit.WebView) d.findViewById(R.id.bmapView)).getLastLoadedUrl());
	}

	/** Taps the row holding the text on the list page of that class (SbssListActivity loads all its pages at once). */
	private static void tapRowOn(SbssListActivity list, Class<? extends Fragment> page, String text) throws Exception {
		View[] row = new View[1];
		waitFor(() -> {
			for (Fragment f : list.getSupportFragmentManager().getFragments()) {
				row[0] = page.isInstance(f) && f.getView() != null ? findText(f.getView(), text) : row[0];
			}
			return row[0] != null;
		});
		tapRow(row[0]);
	}

	/** Taps the 核查 button of the population row holding the text; returns the row's list. */
	private static PullToRefreshListView tapCheck(SbssListActivity list, String text) throws Exception {
		View v = shown(list, text);
		while (!(v.getParent() instanceof PullToRefreshListView)) {
			v = (View) v.getParent();
		}
		v.findViewById(R.id.list_sbss_population_check).performClick();
		return (PullToRefreshListView) v.getParent();
	}

	private static JsonObject json(String s) {
		return JsonParser.parseString(s).getAsJsonObject();
	}
}
