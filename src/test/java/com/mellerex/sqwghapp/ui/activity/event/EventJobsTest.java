package com.mellerex.sqwghapp.ui.activity.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppTestSupport;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventMapChooseCitypartActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.dao.EventFormDao;
import com.mellerex.sqwghapp.dao.event.EventDataSyncDao;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.event.EventDataSync;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.ui.AddRadioRecorderActivity;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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
	public void stop() throws Exception {
		AppTestSupport.settle();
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

	/** 事件管理 → list row → the event → a button of the detail's handling bar; builds the screen the button opens. */
	private Activity fromBar(String list, String title, final String button) throws Exception {
		Activity a = tapRow(openMenu("pda_event_manager"), list);
		waitFor(() -> findText(root(a), title) != null);
		clickRow(findList(root(a)), title);
		EventNewDetailInfoActivity d = Robolectric.buildActivity(EventNewDetailInfoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		final View bar = d.findViewById(R.id.handle_btn_lin);
		waitFor(() -> bar.getVisibility() == View.VISIBLE && findText(bar, button) != null && findText(bar, button).getVisibility() == View.VISIBLE);
		findText(bar, button).performClick();
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent i = shadowOf(d).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	private static void clickRow(ListView lv, String title) {
		int p = lv.getPositionForView(findText(lv, title));
		lv.performItemClick(lv.getChildAt(p - lv.getFirstVisiblePosition()), p, 0);
	}

	/** Picks the event item in the item dialog: category, then item, then confirm. */
	private static void pickItem(EventCollectActivity a, String category, String item) {
		a.findViewById(R.id.event_type).findViewById(R.id.item_content).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View pick = null;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			pick = d.findViewById(R.id.com_eventItem_selection_ok) != null ? d.getWindow().getDecorView() : pick;
		}
		((View) findText(pick, category).getParent()).performClick();
		View row = (View) findText(pick, item).getParent();
		row.performClick();
		row.findViewById(R.id.node_selector).performClick();
		pick.findViewById(R.id.com_eventItem_selection_ok).performClick();
	}

	/** 事件管理 → 事件采集: fills a report and sets its place by tapping the map chooser's point. */
	private EventCollectActivity report(String title, String x, String y, String address) throws Exception {
		EventCollectActivity a = (EventCollectActivity) tapRow(openMenu("pda_event_manager"), "事件采集");
		shadowOf(Looper.getMainLooper()).idle();
		pickItem(a, "市容环境", "占道经营");
		waitFor(() -> findText(root(a), "派遣") != null);
		((EditText) a.findViewById(R.id.event_title).findViewById(R.id.item_content)).setText(title);
		((EditText) a.findViewById(R.id.event_content).findViewById(R.id.item_content)).setText(title + "，影响通行");
		((EditText) a.findViewById(R.id.event_report_person_tel).findViewById(R.id.item_content)).setText("13700000007");
		Thread.sleep(500); // taps come further apart than the double-tap guard's 500 ms, as a user's do
		a.findViewById(R.id.event_address).performClick();
		Intent go = shadowOf(a).getNextStartedActivity();
		assertEquals(EventMapChooseCitypartActivity.class.getName(), go.getComponent().getClassName());
		EventMapChooseCitypartActivity map = Robolectric.buildActivity(EventMapChooseCitypartActivity.class, go).setup().get();
		EventMapChooseCitypartActivity.JSMapMethodInter js = (EventMapChooseCitypartActivity.JSMapMethodInter) shadowOf(
				(android.webkit.WebView) map.findViewById(R.id.webmap)).getJavascriptInterface("eventCollectJsInter");
		js.maploadfinished();
		js.getAddrInfo(x, y, address);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		map.findViewById(R.id.building_confirm).performClick();
		waitFor(() -> map.isFinishing());
		shadowOf(a).receiveResult(go, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		Thread.sleep(500);
		return a;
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
		pickItem(a, "市容环境", "占道经营");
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
		// Sent on by 派遣, it is now 处理中.
		waitFor(() -> "处理中".equals(((TextView) det.findViewById(R.id.event_process_current_tv)).getText().toString()));
	}

	@Test
	public void j22_j23_listThenDetail() throws Exception {
		String id = seedEvent("路灯损坏", "ut_wgysb", app.getLoginInfo().getId());
		seedEvent("别人的事件", "ut_wgysb", "u9");
		JsonObject copy = new JsonObject();
		copy.addProperty("eventId", id);
		copy.addProperty("receiverId", app.getLoginInfo().getId());
		copy.addProperty("readStatus", "0");
		String copyId = s.store.save("EventForm.copy", copy);
		JsonObject ap = new JsonObject();
		ap.addProperty("evtId", id);
		ap.addProperty("approveContent", "已转交社区处理");
		ap.addProperty("appUserName", "李四");
		s.store.save("EventForm.approve", ap);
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
		// Copied to me: opening it marks it opened and signed (isOpenOrRead → updateOpenStatus, updateReadStatus).
		waitFor(() -> "1".equals(Store.str(s.store.byId("EventForm.copy", copyId), "readStatus"))
				&& "1".equals(Store.str(s.store.byId("EventForm.copy", copyId), "openStatus")));
		// 处理流程: the one step is listed with its content and handler, then the current step, named on the header too.
		findText(d.findViewById(R.id.tab), "处理流程").performClick();
		final ListView flow = (ListView) d.findViewById(R.id.event_pro_listview);
		waitFor(() -> flow.getAdapter().getCount() > 1 && flow.getHeight() > 0);
		View step = flow.getAdapter().getView(0, null, flow);
		assertNotNull(findText(step, "已转交社区处理"));
		assertNotNull(findText(step, "李四"));
		assertEquals("网格员上报", ((TextView) d.findViewById(R.id.event_process_current_tv)).getText().toString());
	}

	@Test
	public void j22_myTodoListShowsEventWaitingForMe() throws Exception {
		seedEvent("路灯不亮", "ut_hc", "u9");
		seedEvent("井盖松动", "ut_cl", "u9");
		Activity a = tapRow(openMenu("pda_event_manager"), "我的待办");
		assertEquals("wddb", a.getIntent().getStringExtra("type"));
		waitFor(() -> findText(root(a), "井盖松动") != null);
		// 筛选 by 当前环节 核查 lists only the event in that step.
		shadowOf(a).clickMenuItem(R.id.menu_building_search);
		Intent go = shadowOf(a).getNextStartedActivity();
		EventSearchActivity f = Robolectric.buildActivity(EventSearchActivity.class, go).setup().get();
		((android.widget.Spinner) f.findViewById(R.id.frag_event_screening_event_status).findViewById(R.id.item_spinner)).setSelection(3);
		shadowOf(f).clickMenuItem(R.id.action_submit);
		shadowOf(a).receiveResult(go, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		waitFor(() -> findText(root(a), "路灯不亮") != null && findText(root(a), "井盖松动") == null);
	}

	@Test
	public void j22_leavingListWhileItRefreshesDoesNotCrash() throws Exception {
		seedEvent("井盖缺失", "ut_wgysb", "u9");
		Activity menu = openMenu("pda_event_manager");
		((View) findText(root(menu), "待处理").getParent()).performClick();
		ActivityController<EventWaitInquireActivity> c = Robolectric.buildActivity(EventWaitInquireActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		waitFor(() -> findText(root(c.get()), "井盖缺失") != null);
		((PullToRefreshListView) findList(root(c.get()))).clickRefresh();
		c.pause().stop().destroy();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An event waiting in this user's org, sent there to be dispatched; returns its id. */
	private String eventToDispatch() {
		String id = seedEvent("道路积水", "ut_cl", "u9");
		JsonObject sent = new JsonObject();
		sent.addProperty("id", id);
		sent.addProperty("selectHandleOrgId", app.getOrgId());
		s.store.save("EventForm", sent);
		return id;
	}

	@Test
	public void j24_dispatchNeedsOpinionThenMovesEventWithCopy() throws Exception {
		String id = eventToDispatch();
		// Robolectric's spinner otherwise fires onItemSelected even on an empty adapter, which a phone never does.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		Activity a = fromBar("我的待办", "道路积水", "分流");
		final android.widget.Spinner org = (android.widget.Spinner) a.findViewById(R.id.app_org_spn).findViewById(R.id.item_spinner);
		final android.widget.Spinner man = (android.widget.Spinner) a.findViewById(R.id.app_handleman_spn).findViewById(R.id.item_spinner);
		final android.widget.Spinner copyOrg = (android.widget.Spinner) a.findViewById(R.id.app_copy_org_spn).findViewById(R.id.item_spinner);
		waitFor(() -> org.getCount() > 0 && copyOrg.getCount() > 3);
		org.setSelection(2);
		waitFor(() -> man.getCount() > 0);
		((EditText) a.findViewById(R.id.app_deadline).findViewById(R.id.item_content)).setText("3");
		View sure = a.findViewById(R.id.event_approve_activity_sure_btn);
		sure.performClick();
		assertEquals("请输入处理意见", ShadowToast.getTextOfLatestToast());
		// 抄送: the copy org, then its people in the chooser.
		copyOrg.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.app_copy_persons).findViewById(R.id.item_content).performClick();
		Intent go = shadowOf(a).getNextStartedActivity();
		EventChoiceCopyPersonsActivity pick = Robolectric.buildActivity(EventChoiceCopyPersonsActivity.class, go).setup().get();
		waitFor(() -> findText(root(pick), "王短信") != null);
		((View) findText(root(pick), "王短信").getParent()).performClick();
		shadowOf(pick).clickMenuItem(R.id.action_submit);
		shadowOf(a).receiveResult(go, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		((EditText) a.findViewById(R.id.app_copy_content)).setText("请知悉");
		((EditText) a.findViewById(R.id.app_handlemsg_content)).setText("请社区处理");
		sure.performClick();
		waitFor(() -> !rows("EventForm.copy").isEmpty());
		JsonObject ap = rows("EventForm.approve").get(0);
		assertEquals("请社区处理", Store.str(ap, "approveContent"));
		JsonObject f = s.store.byId("EventForm", id);
		assertEquals("ut_hc", Store.str(f, "status"));
		assertEquals("org3", Store.str(f, "selectHandleOrgId"));
		JsonObject cc = rows("EventForm.copy").get(0);
		assertEquals(id, Store.str(cc, "eventId"));
		assertEquals("u3", Store.str(cc, "receiverId"));
		assertEquals("请知悉", Store.str(cc, "copyOpinion"));
		// Back to me for 现场核实: its 确定 answers (a scene photo is asked for first).
		Activity v = fromBar("我的待办", "道路积水", "现场核实");
		((EditText) v.findViewById(R.id.app_handlemsg_content)).setText("现场已核实");
		findText(root(v), "确定").performClick();
		assertEquals("请上传现场附件", ShadowToast.getTextOfLatestToast());
		java.lang.reflect.Field scene = com.mellerex.sqwghapp.ui.fragment.event.EventApproveFrag.class.getDeclaredField("mGallerysenceCtl");
		scene.setAccessible(true); // stands in for the camera: one scene photo taken
		GalleryItem photo = new GalleryItem();
		photo.setType(GalleryType.PICTURE);
		photo.setLocalpath("/sdcard/scene.jpg");
		((com.mellerex.uiwidget.GalleryController) scene.get(((androidx.fragment.app.FragmentActivity) v).getSupportFragmentManager().findFragmentById(R.id.container))).getGirdList().add(photo);
		findText(root(v), "确定").performClick();
		waitFor(() -> "ut_gd".equals(Store.str(s.store.byId("EventForm", id), "status")));
		// Closed (核查结案): 处理流程 shows the 核实 step with its text, and 归档 last, on the header too.
		EventNewDetailInfoActivity d = open(EventNewDetailInfoActivity.class, "eventFormId", id);
		findText(d.findViewById(R.id.tab), "处理流程").performClick();
		final ListView flow = (ListView) d.findViewById(R.id.event_pro_listview);
		waitFor(() -> flow.getAdapter().getCount() == 3 && flow.getHeight() > 0);
		assertEquals(View.VISIBLE, findText(flow.getAdapter().getView(1, null, flow), "现场已核实").getVisibility());
		assertNotNull(findText(flow.getAdapter().getView(2, null, flow), "归档"));
		assertEquals("归档", ((TextView) d.findViewById(R.id.event_process_current_tv)).getText().toString());
	}

	@Test
	public void j24_dispatchToAnOrgWithoutHandlersClosesTheHandlerLookup() throws Exception {
		eventToDispatch();
		s.on("EventFormMobileService/getAppUserLists", r -> StubServer.ok("")); // the org has no handlers: an empty answer
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		Activity a = fromBar("我的待办", "道路积水", "分流");
		final android.widget.Spinner org = (android.widget.Spinner) a.findViewById(R.id.app_org_spn).findViewById(R.id.item_spinner);
		final android.widget.Spinner copyOrg = (android.widget.Spinner) a.findViewById(R.id.app_copy_org_spn).findViewById(R.id.item_spinner);
		waitFor(() -> org.getCount() > 2 && copyOrg.getCount() > 3);
		org.setSelection(2);
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(g -> g instanceof android.app.ProgressDialog && g.isShowing()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void j25_dispatchAsksAnotherOrgToAssist() throws Exception {
		String id = seedEvent("河道污染", "ut_cl", "u9");
		JsonObject sent = new JsonObject();
		sent.addProperty("id", id);
		sent.addProperty("selectHandleOrgId", "org3");
		s.store.save("EventForm", sent);
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		Activity a = fromBar("我的待办", "河道污染", "分流");
		assertTrue(a instanceof EventApproveActivity);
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
		// 协单 (the event detail the rental patrol opens) lists it headed by its first step, 发起协办.
		assertNotNull(findText(assistRow(id), "请街道协助"));
		// Asked of my org in turn (by 示范街道, entered earlier): 处理流程 opens 协办处理 with its route named, and logs the step.
		String other = seedEvent("窨井冒水", "ut_cl", "u9");
		JsonObject ask = GSONUtils.fromJson("{\"progress\":0,\"asiAppList\":[{\"handleName\":\"ut_fqxb\"}]}", JsonObject.class);
		ask.addProperty("eventId", other);
		ask.addProperty("selectHandleOrgId", app.getOrgId());
		sent.addProperty("id", other);
		sent.addProperty("selectHandleOrgId", "org2");
		s.store.save("EventForm", sent);
		String askId = s.store.save("EventForm.assist", ask);
		EventNewDetailInfoActivity d = open(EventNewDetailInfoActivity.class, "eventFormId", other);
		waitFor(() -> d.findViewById(R.id.handle_btn_lin).getVisibility() == View.VISIBLE);
		d.findViewById(R.id.handle_btn_flow).performClick();
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		Activity h = Robolectric.buildActivity(EventApproveSingleActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		findText(h.findViewById(R.id.choiceapptype_compoundbuttonexs), "协办处理").performClick();
		((EditText) h.findViewById(R.id.app_handlemsg_content)).setText("已协助疏通");
		h.findViewById(R.id.event_approve_single_activity_sure_btn).performClick();
		waitFor(() -> "1".equals(Store.str(s.store.byId("EventForm.assist", askId), "progress")));
		ListView steps = (ListView) assistRow(other).findViewById(R.id.assistant_listview);
		steps.getAdapter().getView(1, null, steps).performClick();
		Activity c = Robolectric.buildActivity(EventAssistantContentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertNotNull(findText(root(c), "已协助疏通"));
		assertNotNull(findText(root(c), "协办处理"));
	}

	@Test
	public void j23_detailAnsweredWithoutItsFormOffersNoHandling() throws Exception {
		String id = seedEvent("路灯损坏", "ut_cl", "u9");
		final StubServer.Handler get = s.handlers.get("EventFormService/getByID");
		s.on("EventFormService/getByID", r -> {
			StubServer.Ans a = get.handle(r);
			((JsonObject) a.data).remove("eventForm"); // the flow comes, the form itself not
			return a;
		});
		EventDetailInfoActivity d = open(EventDetailInfoActivity.class, "eventFormId", id);
		waitFor(() -> "0".equals(((TextView) d.findViewById(R.id.event_detail_timeout_hour_tv)).getText().toString()));
		d.findViewById(R.id.event_detail_handle_btn).performClick();
		View way = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals(View.GONE, way.findViewById(R.id.com_popup_handler_way_button1).getVisibility());
	}

	/** The first row of the 协单 tab of the event's detail (EventDetailInfoActivity). */
	private View assistRow(String id) throws Exception {
		EventDetailInfoActivity e = open(EventDetailInfoActivity.class, "eventFormId", id);
		e.findViewById(R.id.tab_head_event_assistant_info).performClick();
		Fragment f = null;
		for (Fragment x : e.getSupportFragmentManager().getFragments()) {
			f = x instanceof com.mellerex.sqwghapp.ui.fragment.event.EventAssistantProFrag ? x : f;
		}
		final ListView lv = (ListView) f.getView().findViewById(R.id.event_pro_listview);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		return lv.getAdapter().getView(0, null, lv);
	}

	@Test
	public void j26_applyDelay() throws Exception {
		String id = seedEvent("违章搭建", "ut_cl", "u9");
		Activity a = fromBar("我的待办", "违章搭建", "延期申请");
		((EditText) a.findViewById(R.id.event_delay_apply_reason).findViewById(R.id.item_content)).setText("需协调多部门");
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		shadowOf(Looper.getMainLooper()).idle();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(-1).performClick();
		waitFor(() -> !rows("EventDelay").isEmpty());
		assertEquals(id, Store.str(rows("EventDelay").get(0), "eventId"));
		assertEquals("需协调多部门", Store.str(rows("EventDelay").get(0), "reason"));
		// The detail's 延期记录 lists the request.
		EventNewDetailInfoActivity d = open(EventNewDetailInfoActivity.class, "eventFormId", id);
		findText(d.findViewById(R.id.tab), "延期记录").performClick();
		waitFor(() -> findText(root(d), "需协调多部门") != null);
	}

	@Test
	public void j26_audioRecorderOpenedFromDelayApplyStopsTickingWhenClosed() throws Exception {
		seedEvent("违章搭建", "ut_cl", "u9");
		Activity a = fromBar("我的待办", "违章搭建", "延期申请");
		android.widget.GridView grid = a.findViewById(R.id.event_delay_apply_attachment);
		grid.getAdapter().getView(2, null, grid).performClick(); // the audio tile
		ActivityController<AddRadioRecorderActivity> rec = Robolectric.buildActivity(AddRadioRecorderActivity.class,
				shadowOf(a).getNextStartedActivityForResult().intent).setup();
		rec.get().onBackPressed();
		rec.pause().stop().destroy();
		waitFor(() -> {
			for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
				for (StackTraceElement e : st) {
					if (e.getClassName().startsWith(AddRadioRecorderActivity.class.getName() + "$")) {
						return false;
					}
				}
			}
			return true;
		});
	}

	@Test
	public void j20_j26_delayRequestCountedAndApprovedFromBar() throws Exception {
		String id = seedEvent("占道堆放建材", "ut_cl", "u9");
		seedEvent("广告牌松动", "ut_cl", "u9");
		JsonObject d = new JsonObject();
		d.addProperty("eventId", id);
		d.addProperty("reason", "等待材料");
		d.addProperty("selectHandleUserId", "u9");
		d.addProperty("eventDealStatus", "0");
		String delayId = s.store.save("EventDelay", d);
		final ViewGroup box = (ViewGroup) openMenu("pda_event_manager").findViewById(R.id.event_manager_contain);
		// 延期审批 counts the one request waiting for me, not every event.
		waitFor(() -> findText(box, "延期审批") != null && findText((View) findText(box, "延期审批").getParent(), "1") != null);
		Activity a = fromBar("延期审批", "占道堆放建材", "延期审批");
		((EditText) a.findViewById(R.id.event_delay_apply_approve_opinion).findViewById(R.id.item_content)).setText("同意延期");
		a.findViewById(R.id.event_delay_approve_pass_btn).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("1", Store.str(s.store.byId("EventDelay", delayId), "eventDealStatus"));
		assertEquals("同意延期", Store.str(s.store.byId("EventDelay", delayId), "approveContent"));
	}

	@Test
	public void j21_j31_reportsSetTheirPlaceOnTheMapAndOneIsKeptOffline() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.11);
		fix.setLongitude(113.31);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		EventCollectActivity a = report("人行道砖块破损", "37420.5", "29610.8", "样板路3号");
		// The fix, through the match points login stores (read back to 6 digits), is the located point.
		assertEquals(113.31 * 102257, AppConfig.DEFAULT_X, 50);
		assertEquals(23.11 * 111322, AppConfig.DEFAULT_Y, 50);
		a.findViewById(R.id.event_collect_sure_btn).performClick();
		waitFor(() -> a.isFinishing());
		JsonObject f = rows("EventForm").get(0);
		assertEquals("样板路3号", Store.str(f, "address"));
		assertEquals(37420.5, Double.parseDouble(Store.str(f, "eventX")), 0.001);
		assertEquals("4401-01-001-001-01", Store.str(f, "gridCode"));
		// 暂存 keeps the second one on the phone; 离线事件 opens it and sends it.
		EventCollectActivity b = report("垃圾桶满溢", "37455.0", "29580.0", "样板路9号");
		shadowOf(b).clickMenuItem(R.id.menu_event_collect_save);
		assertTrue(b.isFinishing());
		assertEquals(1, rows("EventForm").size());
		Activity list = tapRow(openMenu("pda_event_manager"), "离线事件");
		waitFor(() -> findText(root(list), "样板路9号") != null);
		clickRow(findList(root(list)), "样板路9号");
		Intent i = shadowOf(list).getNextStartedActivity();
		Activity edit = Robolectric.buildActivity(EventOfflineEditActivity.class, i).setup().get();
		waitFor(() -> findText(root(edit), "样板路9号") != null);
		edit.findViewById(R.id.event_collect_sure_btn).performClick();
		waitFor(() -> rows("EventForm").size() == 2);
		assertEquals("4401-01-001-001-01", Store.str(rows("EventForm").get(1), "gridCode"));
		assertEquals(37455.0, Double.parseDouble(Store.str(rows("EventForm").get(1), "eventX")), 0.001);
	}

	@Test
	public void j31_personAddedToOfflineEventCanBeRemovedAgain() throws Exception {
		JsonObject p = new JsonObject();
		p.addProperty("name", "陈小明");
		p.addProperty("gridCode", app.getOrgGridCode());
		s.store.save("db/population", p);
		EventCollectActivity b = report("垃圾桶满溢", "37455.0", "29580.0", "样板路9号");
		shadowOf(b).clickMenuItem(R.id.menu_event_collect_save);
		Activity list = tapRow(openMenu("pda_event_manager"), "离线事件");
		waitFor(() -> findText(root(list), "样板路9号") != null);
		clickRow(findList(root(list)), "样板路9号");
		Activity edit = Robolectric.buildActivity(EventOfflineEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(() -> findText(root(edit), "样板路9号") != null);
		Thread.sleep(500);
		edit.findViewById(R.id.event_add_popu).performClick();
		Intent go = shadowOf(edit).getNextStartedActivity();
		EventChoosePopuActivity pick = Robolectric.buildActivity(EventChoosePopuActivity.class, go).setup().get();
		shadowOf(pick).clickMenuItem(R.id.action_screening);
		Intent find = shadowOf(pick).getNextStartedActivity();
		EventUnitPopuSearchActivity search = Robolectric.buildActivity(EventUnitPopuSearchActivity.class, find).setup().get();
		((EditText) search.findViewById(R.id.popu_search_name_or_ID).findViewById(R.id.item_content)).setText("陈小明");
		shadowOf(search).clickMenuItem(R.id.action_submit);
		shadowOf(pick).receiveResult(find, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitFor(() -> findText(root(pick), "陈小明") != null);
		clickRow(findList(root(pick)), "陈小明");
		pick.findViewById(R.id.centenarian_server_info_btn).performClick();
		shadowOf(edit).receiveResult(go, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		// The person chosen in this edit has no stored link yet; removing it takes it off the list.
		ListView people = (ListView) edit.findViewById(R.id.event_add_popu_lv);
		assertEquals(1, people.getAdapter().getCount());
		people.getAdapter().getView(0, null, people).findViewById(R.id.list_event_popu_remove).performClick();
		assertEquals(0, people.getAdapter().getCount());
	}

	@Test
	public void j27_urge() throws Exception {
		String id = seedEvent("垃圾堆放", "ut_cl", "u9");
		Activity a = fromBar("我的待办", "垃圾堆放", "督办");
		a.findViewById(R.id.event_do_remind_db).performClick();
		((EditText) a.findViewById(R.id.event_do_content).findViewById(R.id.item_content)).setText("请尽快处理");
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		waitFor(() -> !rows("EventForm.remind").isEmpty());
		waitFor(() -> a.isFinishing()); // the answer closes the screen, within this test
		assertEquals("supervise", Store.str(rows("EventForm.remind").get(0), "type"));
		assertEquals(id, Store.str(rows("EventForm.remind").get(0), "eventId"));
	}

	@Test
	public void j28_sendSms() throws Exception {
		String id = seedEvent("噪音扰民", "ut_cl", "u9");
		Activity a = fromBar("我的待办", "噪音扰民", "发送短信");
		((EditText) a.findViewById(R.id.event_send_message_receiver).findViewById(R.id.item_content)).setText("王五");
		((EditText) a.findViewById(R.id.event_send_message_receiver_phone).findViewById(R.id.item_content)).setText("13900000000");
		((EditText) a.findViewById(R.id.event_send_message_content).findViewById(R.id.item_content)).setText("已受理");
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		waitFor(() -> !rows("EventForm.message").isEmpty());
		waitFor(() -> a.isFinishing()); // the answer closes the screen, within this test
		JsonObject m = rows("EventForm.message").get(0);
		assertEquals("13900000000", Store.str(m, "receiverPhone"));
		assertEquals(id, Store.str(m, "eventId"));
	}

	@Test
	public void j29_supplementShowsEarlierAndRequiresText() throws Exception {
		String id = seedEvent("树木倒伏", "ut_cl", "u9");
		JsonObject other = new JsonObject();
		other.addProperty("id", id);
		other.addProperty("selectHandleUserId", "u9");
		s.store.save("EventForm", other);
		// Not on my flow: the bar offers 加单 (it is hidden on events waiting for me).
		Activity a = fromBar("辖区事件", "树木倒伏", "加单");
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
		JsonObject place = GSONUtils.fromJson("{\"address\":\"滨江路5号\",\"eventX\":37510.2,\"eventY\":29433.1,\"gridName\":\"第一社区网格\","
				+ "\"itemId\":\"ei2\",\"entryItem\":{\"id\":\"ei2\",\"applicationCode\":\"rgsx-001-02\",\"applicationName\":\"占道经营\"}}", JsonObject.class);
		place.addProperty("id", id);
		s.store.save("EventForm", place);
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
		// Resubmitted as it was stored: its point and grid come with it.
		EventCollectActivity c = Robolectric.buildActivity(EventCollectActivity.class, edit).setup().get();
		waitFor(() -> findText(root(c), "滨江路5号") != null && findText(root(c), "派遣") != null);
		((EditText) c.findViewById(R.id.event_report_person_tel).findViewById(R.id.item_content)).setText("13600000006");
		c.findViewById(R.id.event_collect_sure_btn).performClick();
		waitFor(() -> c.isFinishing());
		JsonObject f = rows("EventForm").get(rows("EventForm").size() - 1);
		assertEquals(29433.1, Double.parseDouble(Store.str(f, "eventY")), 0.001);
		assertEquals(app.getOrgGridCode(), Store.str(f, "gridCode"));
	}

	@Test
	public void j30_unsureListShowsCountOnceRefreshBringsEvents() throws Exception {
		Activity a = tapRow(openMenu("pda_event_manager"), "不确定事件");
		waitFor(() -> findText(root(a), "暂无数据") != null);
		seedEvent("位置不明的事件", "unsure", app.getLoginInfo().getId());
		((PullToRefreshListView) findList(root(a))).clickRefresh();
		waitFor(() -> findText(root(a), "位置不明的事件") != null);
		assertEquals(View.VISIBLE, findText(root(a), "共有：1条").getVisibility());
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

	@Test
	public void j31_offlineEventWithoutPlaceSentOnConfirm() throws Exception {
		EventDataSync d = new EventDataSync();
		d.setId("local2");
		d.setRelated_id("local2");
		d.setName("没有坐标的事件");
		d.setType("event");
		d.setParam("{\"addjson\":\"{\\\"title\\\":\\\"没有坐标的事件\\\"}\",\"userId\":\"" + app.getLoginInfo().getId() + "\"}");
		EventDataSyncDao.getInstance().addEventDataSync(d);
		EventForm local = new EventForm();
		local.setId("local2");
		EventFormDao.getInstance().addEventForm(local);
		Activity a = openMenu("pda_event_offline_upload");
		waitFor(() -> findText(root(a), "没有坐标的事件") != null);
		// None has a place, so the question about sending them comes at once; 确定 sends and clears them.
		a.findViewById(R.id.sbss_add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !rows("EventForm").isEmpty());
		assertEquals("没有坐标的事件", Store.str(rows("EventForm").get(0), "title"));
		waitFor(() -> EventDataSyncDao.getInstance().getAllEventDataSync().isEmpty());
	}

	@Test
	public void j28_smsAnsweredAfterTheScreenHasGoneDoesNotCrash() throws Exception {
		final java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
		final StubServer.Handler send = s.handlers.get("EventFormService/sendMessage");
		s.on("EventFormService/sendMessage", r -> {
			left.await(5, java.util.concurrent.TimeUnit.SECONDS);
			return send.handle(r);
		});
		ActivityController<EventSendMessageActivity> c = Robolectric.buildActivity(EventSendMessageActivity.class,
				new Intent(app, EventSendMessageActivity.class).putExtra("eventId", seedEvent("噪音扰民", "ut_cl", "u9"))).setup();
		Activity a = c.get();
		((EditText) a.findViewById(R.id.event_send_message_receiver).findViewById(R.id.item_content)).setText("王五");
		((EditText) a.findViewById(R.id.event_send_message_receiver_phone).findViewById(R.id.item_content)).setText("13900000000");
		((EditText) a.findViewById(R.id.event_send_message_content).findViewById(R.id.item_content)).setText("已受理");
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		c.pause().stop().destroy(); // the phone is turned while the message is sent
		left.countDown();
		waitFor(() -> !rows("EventForm.message").isEmpty());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void j27_urgeThatCannotBeSentIsNotToldAsDone() throws Exception {
		seedEvent("垃圾堆放", "ut_cl", "u9");
		Activity a = fromBar("我的待办", "垃圾堆放", "督办");
		((EditText) a.findViewById(R.id.event_do_content).findViewById(R.id.item_content)).setText("请尽快处理");
		s.stop(); // the server can't be reached
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交失败"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void j28_smsThatCannotBeSentIsNotToldAsSent() throws Exception {
		Activity a = open(EventSendMessageActivity.class, "eventId", seedEvent("噪音扰民", "ut_cl", "u9"));
		((EditText) a.findViewById(R.id.event_send_message_receiver).findViewById(R.id.item_content)).setText("王五");
		((EditText) a.findViewById(R.id.event_send_message_receiver_phone).findViewById(R.id.item_content)).setText("13900000000");
		((EditText) a.findViewById(R.id.event_send_message_content).findViewById(R.id.item_content)).setText("已受理");
		s.stop(); // the server can't be reached
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发送"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发送失败"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void j30_unsureEventThatCannotBeLoadedClosesItsDialog() throws Exception {
		String id = seedEvent("位置不明的事件", "unsure", app.getLoginInfo().getId());
		s.stop(); // the server can't be reached
		open(EventUnsureDetailInfoActivity.class, "eventFormId", id);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
