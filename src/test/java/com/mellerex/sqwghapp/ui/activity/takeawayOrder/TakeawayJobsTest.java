package com.mellerex.sqwghapp.ui.activity.takeawayOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.dao.TakeawayOrderDao;
import com.mellerex.sqwghapp.entity.takeaway.TakeawayOrder;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoiceUnitActivity;
import com.mellerex.sqwghapp.ui.activity.task.TaskManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Jobs J100–J102: takeaway units, recording an order (draft, then upload) and searching orders. */
@RunWith(RobolectricTestRunner.class)
public class TakeawayJobsTest extends BaseDataTestBase {

	private String unit() {
		JsonObject u = new JsonObject();
		u.addProperty("name", "幸福餐厅");
		u.addProperty("gridCode", app.getOrgGridCode());
		u.addProperty("unitAddress", "幸福路8号");
		u.addProperty("unitContact", "13900000008");
		return s.store.save("db/baseunit", u);
	}

	private void order(String unitId) {
		JsonObject o = new JsonObject();
		o.addProperty("order_code", "WM0001");
		o.addProperty("unit_id", unitId);
		o.addProperty("unit_name", "幸福餐厅");
		o.addProperty("name", "林收货");
		o.addProperty("phone", "13800000001");
		o.addProperty("delivery_food", "牛肉饭");
		s.store.save("db/takeawayorder", o);
	}

	private Activity menu(String name) throws Exception {
		TaskManagerActivity m = start(TaskManagerActivity.class, firstMenu("pda_takeaway_record"));
		tapMenu(m, name);
		return start(Class.forName(shadowOf(m).peekNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class),
				shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void j100_unitListAndDetailWithItsOrders() throws Exception {
		order(unit());
		TakeawayUnitInquireActivity l = (TakeawayUnitInquireActivity) menu("外卖单位");
		pullToRefresh(l);
		tapRow(l, "幸福餐厅");
		TakeawayUnitDetailInfoActivity d = next(l, TakeawayUnitDetailInfoActivity.class);
		shown(d, "幸福路8号");
		d.findViewById(R.id.tab_head_takeaway_unit_order_info).performClick();
		shown(d, "林收货");
	}

	@Test
	public void j101_recordOrderAsDraftThenUpload() throws Exception {
		String u = unit();
		TakeawayOrderAddActivity a = (TakeawayOrderAddActivity) menu("外卖登记");
		shadowOf(a).clickMenuItem(R.id.menu_building_add_offline);
		assertEquals("有必填项没有填，请仔细填写后提交", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.takeaway_add_info_unit).findViewById(R.id.item_content).performClick();
		ChoiceUnitActivity c = next(a, ChoiceUnitActivity.class);
		pullToRefresh(c);
		View row = shown(c, "幸福餐厅");
		while (row.findViewById(R.id.list_enterprise_cb) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.list_enterprise_cb).performClick();
		shadowOf(c).clickMenuItem(R.id.action_save);
		shadowOf(a).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		type(root(a), R.id.takeaway_add_info_deliveryFood, "牛肉饭");
		type(root(a), R.id.takeaway_add_receiver_info_name, "林收货");
		type(root(a), R.id.takeaway_add_receiver_info_phone, "13800000001");
		type(root(a), R.id.takeaway_add_receiver_info_address, "幸福路9号");
		shadowOf(a).clickMenuItem(R.id.menu_building_add_offline);
		assertEquals(1, TakeawayOrderDao.getInstance().getTakeawayOrderList("", "", "", "幸福路9号").size());

		TakeawayRecordInquireActivity l = (TakeawayRecordInquireActivity) menu("外卖单据");
		View submit = shown(l, "幸福路9号");
		while (submit.findViewById(R.id.list_temprecord_submit) == null) {
			submit = (View) submit.getParent();
		}
		submit.findViewById(R.id.list_temprecord_submit).performClick();
		waitFor(() -> s.store.count("db/takeawayorder") == 1);
		JsonObject o = s.store.all("db/takeawayorder").get(0);
		assertEquals(u, Store.str(o, "unit_id"));
		assertEquals("林收货", Store.str(o, "name"));
		waitFor(() -> TakeawayOrderDao.getInstance().getTakeawayOrderList("", "", "", "幸福路9号").isEmpty());
	}

	/** A locally saved order of a unit that the server doesn't know. */
	private void draftForUnknownUnit(String id, String name, String phone, String address) {
		TakeawayOrder draft = new TakeawayOrder();
		draft.setId(id);
		draft.setUnitId("gone");
		draft.setUnitName("已注销餐厅");
		draft.setDeliveryFood("牛肉饭");
		draft.setName(name);
		draft.setPhone(phone);
		draft.setAddress(address);
		TakeawayOrderDao.getInstance().addTakeawayOrder(draft);
	}

	@Test
	public void uploadRefusedForUnknownUnitKeepsDraft() throws Exception {
		draftForUnknownUnit("t1", "林失败", "13800000002", "幸福路10号");
		TakeawayRecordInquireActivity l = (TakeawayRecordInquireActivity) menu("外卖单据");
		View row = shown(l, "林失败");
		while (row.findViewById(R.id.list_temprecord_submit) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.list_temprecord_submit).performClick();
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, s.store.count("db/takeawayorder"));
		assertEquals(1, TakeawayOrderDao.getInstance().getTakeawayOrderList("", "林失败", "", "").size());
	}

	@Test
	public void j101_refusedSubmitKeepsTheOrderOnScreen() throws Exception {
		draftForUnknownUnit("t2", "林未交", "13800000003", "幸福路11号");
		TakeawayOrderAddActivity a = start(TakeawayOrderAddActivity.class, new Intent().putExtra(TakeawayOrderAddActivity.ARG_RECORD_ID, "t2"));
		shown(a, "林未交");
		shadowOf(a).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		shown(a, "林未交");
	}

	@Test
	public void j101_unitsAnsweredWhileAwayStillShow() throws Exception {
		ActivityController<ChoiceUnitActivity> c = Robolectric.buildActivity(ChoiceUnitActivity.class, new Intent()).setup();
		View list = c.get().getFragmentManager().findFragmentById(R.id.container).getView();
		waitFor(() -> list.getTag() != null); // the first, empty page has come
		unit();
		c.pause();
		pullToRefresh(c.get());
		Thread.sleep(1000); // the answer comes while the screen is away
		c.resume();
		shown(c.get(), "幸福餐厅");
	}

	@Test
	public void j102_searchOrdersAndOpenOne() throws Exception {
		order(unit());
		TakeawayRecordInquireActivity l = (TakeawayRecordInquireActivity) menu("外卖单据");
		l.findViewById(R.id.tab_head_inspect_record_submitted).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pullToRefresh(l);
		tapRow(l, "WM0001");
		TakeawayOrderRecordDetailInfoActivity d = next(l, TakeawayOrderRecordDetailInfoActivity.class);
		shown(d, "牛肉饭");
	}
}
