package com.mellerex.sqwghapp.ui.activity.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppTestSupport;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.dao.EventFormDao;
import com.mellerex.sqwghapp.dao.event.EventDataSyncDao;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.event.EventDataSync;
import com.mellerex.uiwidget.utils.GSONUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.Store;

/** Jobs J20–J31: event menus, lists, details, flow records, offline upload, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

	private StubServer s;
	private AppContext app;

	@Before
	public void login() throws Exception {
		s = AppTestSupport.startServer();
		app = (AppContext) RuntimeEnvironment.getApplication();
		AppTestSupport.login();
	}

	@After
	public void stop() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
		s.stop();
	}

	private String seedEvent(String title, String status, String creator) {
		JsonObject f = new JsonObject();
		f.addProperty("title", title);
		f.addProperty("eventContent", title + "，请处理");
		f.addProperty("status", status);
		f.addProperty("creator", creator);
		f.addProperty("creatorOrgId", app.getOrgId());
		f.addProperty("gridCode", app.getOrgGridCode());
		return s.store.save("EventForm", f);
	}

	private static void waitFor(Callable<Boolean> c) throws Exception {
		AppTestSupport.waitUntil(c);
	}

	private static View findText(View v, String text) {
		return AppTestSupport.findText(v, text);
	}

	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = findList(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent(app, c);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Opens a first-level menu entry the way the home screen does. */
	private Activity openMenu(String code) throws Exception {
		for (MenuPotSelection m : SysMenuDao.getInstance().getFirstMenu()) {
			if (code.equals(m.getCode())) {
				Intent i = new Intent(app, m.getTarget());
				if (m.getExtras() != null) {
					i.putExtras(m.getExtras());
				}
				return Robolectric.buildActivity(((Class<?>) m.getTarget()).asSubclass(Activity.class), i).setup().get();
			}
		}
		throw new AssertionError("no menu " + code);
	}

	/** Taps a second-level menu row and builds the screen it opens. */
	private static Activity tapRow(Activity menu, String name) throws Exception {
		((View) findText(root(menu), name).getParent()).performClick();
		Intent i = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	private List<JsonObject> rows(String table) {
		return s.store.all(table);
	}

	@Test
	public void j20_menuShowsCountsAndOpensList() throws Exception {
		seedEvent("井盖缺失", "ut_wgysb", "u9");
		Activity a = openMenu("pda_event_manager");
		assertTrue(a instanceof EventManagerActivity);
		final ViewGroup box = (ViewGroup) a.findViewById(R.id.event_manager_contain);
		waitFor(() -> {
			View row = findText(box, "待处理");
			return row != null && findText((View) row.getParent(), "1") != null;
		});
		Activity list = tapRow(a, "待处理");
		assertTrue(list instanceof EventWaitInquireActivity);
		assertEquals("dcl", list.getIntent().getStringExtra("type"));
		waitFor(() -> findText(root(list), "井盖缺失") != null);
	}

	@Test
	public void j21_reportRefusedWithoutEventItem() throws Exception {
		EventCollectActivity a = open(EventCollectActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) a.findViewById(R.id.event_title).findViewById(R.id.item_content)).setText("消防通道堵塞");
		((EditText) a.findViewById(R.id.event_content).findViewById(R.id.item_content)).setText("小区消防通道被占用");
		a.findViewById(R.id.event_collect_sure_btn).performClick();
		assertEquals(a.getString(R.string.error_null_grid_entity_item), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rows("EventForm").isEmpty());
		assertTrue(a.findViewById(R.id.event_collect_sure_btn).isClickable());
	}

	@Test
	public void j21_reportFromInspectionThenShowsDetail() throws Exception {
		// The inspection screen's "report an event" hand-over: item code, place and point come with it.
		String param = "{\"title\":\"楼道杂物堵塞\",\"event_content\":\"小区消防通道被占用\",\"gridEntryItem\":\"rgsx-001-01\","
				+ "\"address\":\"示范路1号\",\"address_x\":113.3,\"address_y\":23.1,\"record_id\":\"h1\",\"sbss_type\":\"house\"}";
		Intent i = new Intent(app, EventCollectActivity.class).putExtra("event_type", "sbsstoevent").putExtra("taskParamMap", param);
		EventCollectActivity a = Robolectric.buildActivity(EventCollectActivity.class, i).setup().get();
		waitFor(() -> findText(root(a), "派遣") != null);
		final EditText type = (EditText) a.findViewById(R.id.event_type).findViewById(R.id.item_content);
		assertEquals("消防通道堵塞", type.getText().toString());
		// The user changes the item through the picker: open the category, tick another item, confirm.
		type.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View pick = null;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			pick = d.findViewById(R.id.com_eventItem_selection_ok) != null ? d.getWindow().getDecorView() : pick;
		}
		((View) findText(pick, "市容环境").getParent()).performClick();
		View item = (View) findText(pick, "占道经营").getParent();
		item.performClick();
		item.findViewById(R.id.node_selector).performClick();
		pick.findViewById(R.id.com_eventItem_selection_ok).performClick();
		waitFor(() -> "占道经营".equals(type.getText().toString()) && findText(root(a), "派遣") != null);
		((EditText) a.findViewById(R.id.event_report_person_tel).findViewById(R.id.item_content)).setText("13800000000");
		a.findViewById(R.id.event_collect_sure_btn).performClick();
		waitFor(() -> a.isFinishing());
		JsonObject f = rows("EventForm").get(0);
		// Picking an item words the title and content from it and the handed-over place.
		assertEquals("占道经营有问题", Store.str(f, "title"));
		assertEquals(app.getOrgGridCode(), Store.str(f, "gridCode"));
		assertEquals("ei2", Store.str(f, "itemId"));
		EventNewDetailInfoActivity det = open(EventNewDetailInfoActivity.class, "eventFormId", Store.str(f, "id"));
		waitFor(() -> findText(root(det), "示范路1号的占道经营有问题") != null);
	}

	@Test
	public void j22_j23_listThenDetail() throws Exception {
		String id = seedEvent("路灯损坏", "ut_wgysb", app.getLoginInfo().getId());
		seedEvent("别人的事件", "ut_wgysb", "u9");
		Activity a = tapRow(openMenu("pda_event_manager"), "已办事件");
		waitFor(() -> findText(root(a), "路灯损坏") != null);
		assertTrue(findText(root(a), "别人的事件") == null);
		ListView lv = findList(root(a));
		View row = lv.getAdapter().getView(2, null, lv);
		lv.performItemClick(row, 2, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(id, next.getStringExtra("eventFormId"));
		EventNewDetailInfoActivity d = Robolectric.buildActivity(EventNewDetailInfoActivity.class, next).setup().get();
		waitFor(() -> findText(root(d), "路灯损坏，请处理") != null);
	}

	@Test
	public void j22_myTodoListShowsEventWaitingForMe() throws Exception {
		seedEvent("井盖松动", "ut_cl", "u9");
		Activity a = tapRow(openMenu("pda_event_manager"), "我的待办");
		assertEquals("wddb", a.getIntent().getStringExtra("type"));
		waitFor(() -> findText(root(a), "井盖松动") != null);
	}

	@Test
	public void j24_dispatchNeedsOpinionThenMovesEvent() throws Exception {
		String id = seedEvent("道路积水", "ut_wgysb", "u9");
		// Robolectric's spinner otherwise fires onItemSelected even on an empty adapter, which a phone never does.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		EventApproveSingleActivity a = open(EventApproveSingleActivity.class, "eventId", id, "status", "ut_wgysb",
				"orgId", app.getOrgId(), "toApproveFlag", EventDetailInfoActivity.PARAM_APPROVE_TYPE_SH);
		final android.widget.Spinner org = (android.widget.Spinner) a.findViewById(R.id.app_org_spn).findViewById(R.id.item_spinner);
		final android.widget.Spinner man = (android.widget.Spinner) a.findViewById(R.id.app_handleman_spn).findViewById(R.id.item_spinner);
		waitFor(() -> org.getCount() > 0);
		org.setSelection(2);
		waitFor(() -> man.getCount() > 0);
		View sure = a.findViewById(R.id.event_approve_single_activity_sure_btn);
		sure.performClick();
		assertEquals("请输入处理意见", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.app_handlemsg_content)).setText("请社区处理");
		sure.performClick();
		waitFor(() -> a.isFinishing());
		JsonObject ap = rows("EventForm.approve").get(0);
		assertEquals("请社区处理", Store.str(ap, "approveContent"));
		JsonObject f = s.store.byId("EventForm", id);
		assertEquals("ut_cl", Store.str(f, "status"));
		assertEquals("org3", Store.str(f, "selectHandleOrgId"));
	}

	@Test
	public void j25_dispatchAsksAnotherOrgToAssist() throws Exception {
		String id = seedEvent("河道污染", "ut_cl", "u9");
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		EventApproveActivity a = open(EventApproveActivity.class, "eventId", id, "status", "ut_cl", "condition_wgzyp", "ut_cl",
				"orgId", app.getOrgId(), "handleorgId", "org3", "toApproveFlag", EventDetailInfoActivity.PARAM_APPROVE_TYPE_FL);
		final android.widget.Spinner org = (android.widget.Spinner) a.findViewById(R.id.app_org_spn).findViewById(R.id.item_spinner);
		waitFor(() -> org.getCount() > 0);
		((EditText) a.findViewById(R.id.app_deadline).findViewById(R.id.item_content)).setText("3");
		((EditText) a.findViewById(R.id.app_handlemsg_content)).setText("请处理");
		a.findViewById(R.id.event_assistant_start_org).performClick();
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		ListView lv = (ListView) pop.findViewById(R.id.event_assistant_org_list);
		lv.getAdapter().getView(1, null, lv).performClick();
		pop.findViewById(R.id.event_assistant_org_btn).performClick();
		((EditText) a.findViewById(R.id.event_assistant_start_content)).setText("请街道协助");
		a.findViewById(R.id.event_app_save_btn).performClick();
		waitFor(() -> !rows("EventForm.assist").isEmpty() && !rows("EventForm.approve").isEmpty());
		JsonObject asi = rows("EventForm.assist").get(0);
		assertEquals(id, Store.str(asi, "eventId"));
		assertEquals("org2", Store.str(asi, "selectHandleOrgId"));
		assertEquals("请街道协助", Store.str(asi, "nowSupstate"));
	}

	@Test
	public void j26_applyDelay() throws Exception {
		String id = seedEvent("违章搭建", "ut_cl", "u9");
		EventDelayApplyActivity a = open(EventDelayApplyActivity.class, "eventId", id);
		((EditText) a.findViewById(R.id.event_delay_apply_reason).findViewById(R.id.item_content)).setText("需协调多部门");
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		shadowOf(Looper.getMainLooper()).idle();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(-1).performClick();
		waitFor(() -> !rows("EventDelay").isEmpty());
		assertEquals(id, Store.str(rows("EventDelay").get(0), "eventId"));
		assertEquals("需协调多部门", Store.str(rows("EventDelay").get(0), "reason"));
	}

	@Test
	public void j27_urge() throws Exception {
		String id = seedEvent("垃圾堆放", "ut_cl", "u9");
		EventDoRemindActivity a = open(EventDoRemindActivity.class, "eventId", id);
		a.findViewById(R.id.event_do_remind_db).performClick();
		((EditText) a.findViewById(R.id.event_do_content).findViewById(R.id.item_content)).setText("请尽快处理");
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		waitFor(() -> !rows("EventForm.remind").isEmpty());
		assertEquals("supervise", Store.str(rows("EventForm.remind").get(0), "type"));
		assertEquals(id, Store.str(rows("EventForm.remind").get(0), "eventId"));
	}

	@Test
	public void j28_sendSms() throws Exception {
		String id = seedEvent("噪音扰民", "ut_cl", "u9");
		EventSendMessageActivity a = open(EventSendMessageActivity.class, "eventId", id);
		((EditText) a.findViewById(R.id.event_send_message_receiver).findViewById(R.id.item_content)).setText("王五");
		((EditText) a.findViewById(R.id.event_send_message_receiver_phone).findViewById(R.id.item_content)).setText("13900000000");
		((EditText) a.findViewById(R.id.event_send_message_content).findViewById(R.id.item_content)).setText("已受理");
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		waitFor(() -> !rows("EventForm.message").isEmpty());
		JsonObject m = rows("EventForm.message").get(0);
		assertEquals("13900000000", Store.str(m, "receiverPhone"));
		assertEquals(id, Store.str(m, "eventId"));
	}

	@Test
	public void j29_supplementShowsEarlierAndRequiresText() throws Exception {
		String id = seedEvent("树木倒伏", "ut_cl", "u9");
		EventAdditionActivity a = open(EventAdditionActivity.class, "eventId", id, "eventStatus", "ut_cl");
		EditText content = (EditText) a.findViewById(R.id.event_addition_content);
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		assertNotNull(content.getError());
		content.setText("现场已拉警戒线");
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		waitFor(() -> a.isFinishing());
		assertEquals("现场已拉警戒线", Store.str(rows("EventAdditional").get(0), "addtionalInfo"));
		EventAdditionActivity b = open(EventAdditionActivity.class, "eventId", id, "eventStatus", "ut_cl");
		waitFor(() -> ((TextView) b.findViewById(R.id.event_addition_history)).getText().toString().contains("现场已拉警戒线"));
	}

	@Test
	public void j29_serverRefusalKeepsScreen() throws Exception {
		EventAdditionActivity a = open(EventAdditionActivity.class, "eventId", "nope", "eventStatus", "ut_cl");
		((EditText) a.findViewById(R.id.event_addition_content)).setText("补充");
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		waitFor(() -> "事件不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void j30_unsureEventOpensForResubmit() throws Exception {
		String id = seedEvent("位置不明的事件", "unsure", app.getLoginInfo().getId());
		Activity a = tapRow(openMenu("pda_event_manager"), "不确定事件");
		waitFor(() -> findText(root(a), "位置不明的事件") != null);
		ListView lv = findList(root(a));
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(EventUnsureDetailInfoActivity.class.getName(), next.getComponent().getClassName());
		EventUnsureDetailInfoActivity d = Robolectric.buildActivity(EventUnsureDetailInfoActivity.class, next).setup().get();
		waitFor(() -> findText(root(d), "位置不明的事件，请处理") != null);
		shadowOf(d).clickMenuItem(R.id.menu_building_edit);
		Intent edit = shadowOf(d).getNextStartedActivity();
		assertEquals(EventCollectActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getStringExtra("eventId"));
	}

	@Test
	public void j31_offlineEventsUploaded() throws Exception {
		EventDataSync d = new EventDataSync();
		d.setId("local1");
		d.setRelated_id("local1");
		d.setName("离线上报的事件");
		d.setType("event");
		d.setGz_x("113.3");
		d.setGz_y("23.1");
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("addjson", "{\"title\":\"离线上报的事件\",\"eventContent\":\"无网络时记录\"}");
		p.put("userId", app.getLoginInfo().getId());
		p.put("orgId", app.getOrgId());
		d.setParam(GSONUtils.objToJson(p));
		EventDataSyncDao.getInstance().addEventDataSync(d);
		EventForm local = new EventForm();
		local.setId("local1");
		local.setTitle("离线上报的事件");
		EventFormDao.getInstance().addEventForm(local);
		Activity a = openMenu("pda_event_offline_upload");
		waitFor(() -> findText(root(a), "离线上报的事件") != null);
		a.findViewById(R.id.sbss_add).performClick();
		waitFor(() -> !rows("EventForm").isEmpty());
		assertEquals("离线上报的事件", Store.str(rows("EventForm").get(0), "title"));
		assertEquals(app.getLoginInfo().getId(), Store.str(rows("EventForm").get(0), "creator"));
		waitFor(() -> EventDataSyncDao.getInstance().getAllEventDataSync().isEmpty());
	}
}
