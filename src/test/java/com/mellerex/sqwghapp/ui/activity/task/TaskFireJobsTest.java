package com.mellerex.sqwghapp.ui.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.activity.fireTask.FireTaskDetailActivity;
import com.mellerex.sqwghapp.ui.activity.fireTask.FireTaskInquireActivity;
import com.mellerex.sqwghapp.ui.activity.fireTask.FireTaskRegisterActivity;
import com.mellerex.sqwghapp.ui.activity.fireUnit.FireUnitAddActivity;
import com.mellerex.sqwghapp.ui.activity.fireUnit.FireUnitDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.fireUnit.FireUnitInquireActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

/** Jobs J79–J87: tasks (list, assign, view, record, HTML pages) and fire safety (units, tasks, inspections). */
@RunWith(RobolectricTestRunner.class)
public class TaskFireJobsTest extends BaseDataTestBase {

	private String seedTask(String name, String mainId) {
		JsonObject t = new JsonObject();
		t.addProperty("task_name", name);
		t.addProperty("task_code", "RW9001");
		t.addProperty("task_type", "visit_tasks");
		t.addProperty("task_status", "1");
		t.addProperty("main_name_id", mainId);
		t.addProperty("grid_code", app.getOrgGridCode());
		return s.store.save("db/task", t);
	}

	private TaskListInquireActivity todoList() throws Exception {
		TaskManagerActivity m = start(TaskManagerActivity.class, firstMenu("pda_command_dispatch"));
		tapMenu(m, "待办任务");
		return next(m, TaskListInquireActivity.class);
	}

	@Test
	public void j79_todoListShowsOnlyMyTasks() throws Exception {
		seedTask("入户走访任务", me());
		seedTask("别人的任务", "u9");
		TaskListInquireActivity l = todoList();
		shown(l, "入户走访任务");
		assertNull(findText(root(l), "别人的任务"));
	}

	@Test
	public void j79_todoListEmptiesAfterItsOnlyTaskIsFinished() throws Exception {
		seedTask("入户走访任务", me());
		TaskListInquireActivity l = todoList();
		tapRow(l, "入户走访任务");
		TaskDetaillInfoActivity d = next(l, TaskDetaillInfoActivity.class);
		shown(d, "RW9001");
		d.findViewById(R.id.task_detail_finish_btn).performClick();
		waitFor(d::isFinishing);
		shadowOf(l).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), null); // the list reloads
		waitFor(() -> findText(root(l), "入户走访任务") == null);
	}

	@Test
	public void j80_assignRequiresNameThenSendsToPickedPerson() throws Exception {
		TaskManagerActivity m = start(TaskManagerActivity.class, firstMenu("pda_command_dispatch"));
		tapMenu(m, "任务派发");
		TaskAssignmentActivity a = next(m, TaskAssignmentActivity.class);
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		EditText name = (EditText) a.findViewById(R.id.task_name).findViewById(R.id.item_content);
		assertNotNull(name.getError());
		assertEquals(0, s.store.count("db/task"));

		assign(a, "消防通道巡查");
		waitFor(() -> s.store.count("db/task") == 1);
		shown(todoList(), "消防通道巡查");
		m = start(TaskManagerActivity.class, firstMenu("pda_task_manager")); // the same screen under 任务管理
		tapMenu(m, "任务派发");
		assign(next(m, TaskAssignmentActivity.class), "楼道杂物巡查");
		waitFor(() -> s.store.count("db/task") == 2);
		tapMenu(m, "待办任务");
		TaskListInquireActivity l = next(m, TaskListInquireActivity.class);
		tapRow(l, "楼道杂物巡查");
		TaskDetaillInfoActivity d = next(l, TaskDetaillInfoActivity.class);
		shown(d, "楼道杂物巡查");
		d.findViewById(R.id.task_record_add_btn).performClick();
		shown(next(d, TaskRecordAssignmentActivity.class), "发现的问题"); // the record form of the task's type
	}

	/** Names the task, takes 张网格 as responsible in the person picker, and submits it. */
	private void assign(TaskAssignmentActivity a, String name) throws Exception {
		((EditText) a.findViewById(R.id.task_name).findViewById(R.id.item_content)).setText(name);
		TaskAssignChoiceResponsPersonActivity p = personPicker(a);
		tapRow(p, "张网格");
		shadowOf(p).clickMenuItem(R.id.action_submit);
		shadowOf(a).receiveResult(p.getIntent(), Activity.RESULT_OK, shadowOf(p).getResultIntent());
		((TextView) a.findViewById(R.id.task_deadline).findViewById(R.id.item_content)).setText("2024-06-30");
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
	}

	/** Takes the second type (巡查) and the grid, and opens the responsible-person picker. */
	private TaskAssignChoiceResponsPersonActivity personPicker(TaskAssignmentActivity a) throws Exception {
		((android.widget.Spinner) a.findViewById(R.id.task_type).findViewById(R.id.item_spinner)).setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		picked(a.getFragmentManager().findFragmentById(R.id.container), "mSelectionItem",
				new com.mellerex.sqwghapp.entity.SelectionItem("g3", "第一社区网格", app.getOrgGridCode()));
		a.findViewById(R.id.task_execute_person).findViewById(R.id.item_content).performClick();
		return next(a, TaskAssignChoiceResponsPersonActivity.class);
	}

	/** The responsible-person picker's org field: with the org tree out of reach its dialog still opens, and cancel frees the field. */
	@Test
	public void j80_orgPickerOpensWhenTheOrgTreeCannotLoad() throws Exception {
		TaskManagerActivity m = start(TaskManagerActivity.class, firstMenu("pda_command_dispatch"));
		tapMenu(m, "任务派发");
		TaskAssignmentActivity a = next(m, TaskAssignmentActivity.class);
		TaskAssignChoiceResponsPersonActivity p = personPicker(a);
		s.stop(); // the org tree can't be loaded
		EditText org = (EditText) root(p).findViewById(R.id.frag_task_executor_org).findViewById(R.id.item_content);
		org.performClick();
		waitFor(() -> orgDialog() != null);
		orgDialog().findViewById(R.id.com_grid_selection_cancel).performClick();
		assertTrue(org.isEnabled());
	}

	private static android.app.Dialog orgDialog() {
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.com_grid_selection_cancel) != null) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void j81_j82_viewTaskAddVisitRecordAndOpenIt() throws Exception {
		String id = seedTask("入户走访任务", me());
		TaskListInquireActivity l = todoList();
		tapRow(l, "入户走访任务");
		TaskDetaillInfoActivity d = next(l, TaskDetaillInfoActivity.class);
		shown(d, "RW9001");
		d.findViewById(R.id.task_record_add_btn).performClick();
		TaskRecordAssignmentActivity r = next(d, TaskRecordAssignmentActivity.class);
		((EditText) r.findViewById(R.id.frag_task_record_reason).findViewById(R.id.item_content)).setText("独居关怀");
		shadowOf(r).clickMenuItem(R.id.menu_event_collect_submit);
		waitFor(() -> s.store.count("db/taskrecord.visit") == 1);
		JsonObject rec = s.store.all("db/taskrecord.visit").get(0);
		assertEquals(id, Store.str(rec, "task_id"));
		assertEquals("独居关怀", Store.str(rec, "visit_reason"));

		rec.addProperty("visit_personnel", "王大爷");
		s.store.save("db/taskrecord.visit", rec);
		TaskDetaillInfoActivity d2 = start(TaskDetaillInfoActivity.class, d.getIntent());
		tapRow(d2, "王大爷");
		TaskRecordDetailActivity rd = next(d2, TaskRecordDetailActivity.class);
		shown(rd, "独居关怀");
	}

	@Test
	public void j81_leavingBeforeTheTaskArrivesDoesNotCrash() throws Exception {
		seedTask("入户走访任务", me());
		final CountDownLatch asked = new CountDownLatch(1), left = new CountDownLatch(1);
		final StubServer.Handler byId = s.handlers.get("CommDbService#homeComfortFindById");
		s.on("CommDbService#homeComfortFindById", r -> {
			asked.countDown();
			left.await(5, TimeUnit.SECONDS);
			return byId.handle(r);
		});
		TaskListInquireActivity l = todoList();
		tapRow(l, "入户走访任务");
		ActivityController<TaskDetaillInfoActivity> c = Robolectric.buildActivity(TaskDetaillInfoActivity.class,
				shadowOf(l).getNextStartedActivity()).setup();
		waitFor(() -> asked.getCount() == 0); // the task info page asks for the task
		c.pause().stop().destroy();
		left.countDown(); // the answer comes only now, to a screen that has gone
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void j81_taskAttachmentsStayAfterRecordsAreScreened() throws Exception {
		String id = seedTask("入户走访任务", me());
		put("db/task.attachment", "{\"relatedId\":\"" + id + "\",\"url\":\"/upload/t1/现场照片.png\"}");
		TaskListInquireActivity l = todoList();
		tapRow(l, "入户走访任务");
		TaskDetaillInfoActivity d = next(l, TaskDetaillInfoActivity.class);
		shown(d, "现场照片.png");
		d.findViewById(R.id.frag_task_record_list_screening_btn).performClick(); // the records' screening search
		shadowOf(android.os.Looper.getMainLooper()).idle();
		d.findViewById(R.id.tab_head_house_building_info).performClick(); // back to the task's own page
		shown(d, "现场照片.png");
	}

	@Test
	public void j82_visitedPersonPickedAfterScreeningIsTaken() throws Exception {
		seedTask("入户走访任务", me());
		s.store.save("db/stablevisitrecord", JsonParser.parseString("{\"sId\":\"p1\",\"name\":\"王大爷\",\"objType\":\"population\"}").getAsJsonObject());
		TaskListInquireActivity l = todoList();
		tapRow(l, "入户走访任务");
		TaskDetaillInfoActivity d = next(l, TaskDetaillInfoActivity.class);
		shown(d, "RW9001");
		d.findViewById(R.id.task_record_add_btn).performClick();
		TaskRecordAssignmentActivity r = next(d, TaskRecordAssignmentActivity.class);
		EditText who = (EditText) r.findViewById(R.id.frag_task_record_obj).findViewById(R.id.item_content);
		who.performClick();
		TaskRecordObjectVisitPersonActivity p = next(r, TaskRecordObjectVisitPersonActivity.class);
		p.findViewById(R.id.frag_task_respons_person_screening_search).performClick(); // the screening panel's search
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.view.View row = shown(p, "王大爷");
		while (!(row.getParent() instanceof android.widget.ListView)) {
			row = (android.view.View) row.getParent();
		}
		row.performClick();
		shadowOf(p).clickMenuItem(R.id.action_submit);
		assertEquals(TaskRecordObjectVisitPersonActivity.RESULT_CODE_RECORD, shadowOf(p).getResultCode());
		shadowOf(r).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals("王大爷", who.getText().toString());
	}

	@Test
	public void j83_htmlTaskPageIsFetchedAndShown() throws Exception {
		seedTask("表单巡查任务", me());
		TaskManagerActivity m = start(TaskManagerActivity.class, firstMenu("pda_command_dispatch"));
		tapMenu(m, "表单任务");
		TaskHtmlWebActivity w = next(m, TaskHtmlWebActivity.class);
		android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) w.findViewById(R.id.web_linear)).getChildAt(0);
		waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/taskPages.html"));
	}

	@Test
	public void j84_searchFireUnitAndViewItsInspections() throws Exception {
		JsonObject i = new JsonObject();
		i.addProperty("unit_id", "fu1");
		i.addProperty("fire_inspector", "巡查员甲");
		i.addProperty("inspection_time", "2024-05-01 09:00:00");
		s.store.save("db/fireinspection", i);
		TaskManagerActivity m = start(TaskManagerActivity.class, firstMenu("pda_fire_management"));
		tapMenu(m, "消防单位");
		FireUnitInquireActivity q = next(m, FireUnitInquireActivity.class);
		shown(q, "安康宾馆");
		tapRow(q, "幸福超市");
		FireUnitDetailInfoActivity d = next(q, FireUnitDetailInfoActivity.class);
		shown(d, "幸福路1号");
		d.findViewById(R.id.tab_head_fire_unit_inspection).performClick();
		tapRow(d, "巡查员甲");
		Activity x = next(d, com.mellerex.sqwghapp.ui.activity.fireUnit.FireUnitInspectionDetailActivity.class);
		shown(x, "合格"); // each item's result
		shown(x, "幸福超市"); // and the unit's
	}

	@Test
	public void j85_addFireUnitRequiresName() throws Exception {
		FireUnitInquireActivity q = start(FireUnitInquireActivity.class, new Intent(app, FireUnitInquireActivity.class));
		shadowOf(q).clickMenuItem(R.id.menu_building_add);
		FireUnitAddActivity a = next(q, FireUnitAddActivity.class);
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		EditText name = (EditText) a.findViewById(R.id.frag_fireUnit_add_name).findViewById(R.id.item_content);
		assertEquals("单位名称不能为空", String.valueOf(name.getError()));
		assertEquals(2, s.store.count("db/fireunit"));
	}

	@Test
	public void j86_j87_fireTaskCountsListAndRegistration() throws Exception {
		TaskManagerActivity m = start(TaskManagerActivity.class, firstMenu("pda_fire_management"));
		tapMenu(m, "消防任务");
		FireTaskInquireActivity c = next(m, FireTaskInquireActivity.class);
		waitFor(() -> "1间".equals(((TextView) c.findViewById(R.id.tv_wc)).getText().toString()));
		c.findViewById(R.id.frag_wc).performClick();
		FireTaskInquireActivity l = next(c, FireTaskInquireActivity.class);
		assertEquals("'yxd'", l.getIntent().getStringExtra("unit"));
		shown(l, "幸福超市");
		assertNull(findText(root(l), "安康宾馆"));
		tapRow(l, "幸福超市");
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		FireTaskDetailActivity d = next(l, FireTaskDetailActivity.class);
		assertEquals("fu1", d.getIntent().getStringExtra("unitId"));
		shadowOf(d).clickMenuItem(R.id.action_task_add_record);
		FireTaskRegisterActivity r = next(d, FireTaskRegisterActivity.class);
		shown(r, "消防通道畅通");
		shown(r, "幸福超市");
		shadowOf(r).clickMenuItem(R.id.action_submit);
		assertEquals("地点没选或地址无效，请选择地点", ShadowToast.getTextOfLatestToast());
		Intent place = new Intent().putExtra("event_address", "幸福路1号门口").putExtra("event_address_x", 113.26)
				.putExtra("event_address_y", 23.13);
		r.onActivityResult(1, Activity.RESULT_OK, place);
		((EditText) r.findViewById(R.id.frag_firetask_etPerson).findViewById(R.id.item_content)).setText("王店长");
		shadowOf(r).clickMenuItem(R.id.action_submit);
		waitFor(() -> s.store.count("db/fireinspection") == 1);
		JsonObject ins = s.store.all("db/fireinspection").get(0);
		assertEquals("fu1", Store.str(ins, "unit_id"));
		assertEquals("幸福路1号门口", Store.str(ins, "inspection_address"));
		assertEquals("ywc", Store.str(s.store.byId("db/firetask", "ft1"), "taskStatus"));
	}

	@Test
	public void j86_fireTaskDetailOfUnratedUnitShowsIt() throws Exception {
		String id = put("db/fireunit", "{\"unit_code\":\"XF0003\",\"name\":\"新开小店\",\"unit_type\":\"13\"}"); // never rated
		shown(start(FireTaskDetailActivity.class, new Intent(app, FireTaskDetailActivity.class).putExtra("unitId", id)
				.putExtra("id", id)), "XF0003");
	}

	@Test
	public void j86_inspectionRowWithoutUnitCodeOpensItsDetail() throws Exception {
		put("db/fireinspection", "{\"unit_id\":\"fu1\",\"fire_inspector\":\"巡查员甲\",\"end_date\":\"2024-06-30\",\"inspection_status\":\"ywc\"}"); // no unit_code
		FireTaskDetailActivity d = start(FireTaskDetailActivity.class, new Intent(app, FireTaskDetailActivity.class).putExtra("unitId", "fu1")
				.putExtra("id", "fu1"));
		android.widget.ListView lv = (android.widget.ListView) d.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		waitFor(() -> lv.getCount() == 4); // the pull head, the unit's head, the row and the footer
		lv.setSelection(2); // the row sits below the unit's head
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tapRow(d, "2024-06-30");
		next(d, com.mellerex.sqwghapp.ui.activity.fireTask.FireTaskInspectionDetailActivity.class);
	}

	@Test
	public void j86_inspectionsThatCannotLoadAreReportedAsFailed() throws Exception {
		s.on("FireSyncService/queryInspectionList", r -> StubServer.fail("网络中断"));
		start(FireTaskDetailActivity.class, new Intent(app, FireTaskDetailActivity.class).putExtra("unitId", "fu1").putExtra("id", "fu1"));
		waitFor(() -> "网络中断".equals(ShadowToast.getTextOfLatestToast())); // not an empty list of inspections
	}

	@Test
	public void j86_failedNextInspectionPageLoadsOnRetry() throws Exception {
		for (int i = 1; i <= 11; i++) {
			put("db/fireinspection", "{\"unit_id\":\"fu1\",\"end_date\":\"2024-06-" + (10 + i) + "\",\"inspection_status\":\"ywc\"}");
		}
		StubServer.Handler list = s.handlers.get("FireSyncService/queryInspectionList");
		boolean[] failed = { false };
		s.on("FireSyncService/queryInspectionList", r -> {
			if (r.str("currentPageNo").startsWith("2") && !failed[0]) {
				failed[0] = true;
				return StubServer.fail("网络中断");
			}
			return list.handle(r);
		});
		FireTaskDetailActivity d = start(FireTaskDetailActivity.class, new Intent(app, FireTaskDetailActivity.class).putExtra("unitId", "fu1")
				.putExtra("id", "fu1"));
		android.widget.ListView lv = (android.widget.ListView) d.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		waitFor(() -> lv.getCount() == 13); // the pull head, the unit's head, the first page of ten and the footer
		scrollToEnd(lv);
		waitFor(() -> "网络中断".equals(ShadowToast.getTextOfLatestToast()));
		scrollToEnd(lv);
		waitFor(() -> lv.getCount() == 14); // the eleventh inspection too
	}

	@Test
	public void fireInspectionDetailOfUnknownRecordFails() throws Exception {
		Intent i = new Intent(app, com.mellerex.sqwghapp.ui.activity.fireUnit.FireUnitInspectionDetailActivity.class).putExtra("task_id", "nope")
				.putExtra("unit_id", "fu1");
		shown(start(com.mellerex.sqwghapp.ui.activity.fireUnit.FireUnitInspectionDetailActivity.class, i), "幸福超市"); // the unit loads
		waitFor(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast())); // the record does not
	}
}
