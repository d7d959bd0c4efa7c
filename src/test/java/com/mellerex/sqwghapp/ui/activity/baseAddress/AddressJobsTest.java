package com.mellerex.sqwghapp.ui.activity.baseAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Address;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.SelectStandardAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J54–J56: standard addresses — view and cancel, collect (with a map point), review. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest extends BaseDataTestBase {

	private String address(String text, String status) {
		return put("db/address", "{\"address\":\"" + text + "\",\"check_status\":\"" + status + "\",\"checkStatus\":\"" + status
				+ "\",\"grid_code\":\"4401-01-001-001-01\",\"status\":\"1\",\"isBound\":\"0\"}");
	}

	/** Types the opinion into the open CheckDialog and presses the button named so. */
	private static void answer(String opinion, String button) {
		Dialog d = ShadowDialog.getLatestDialog();
		View root = d.getWindow().getDecorView();
		((EditText) first(root, EditText.class)).setText(opinion);
		findText(root, button).performClick();
	}

	private static View first(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = first(((ViewGroup) v).getChildAt(i), type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	@Test
	public void j54_viewAndCancelStandardAddress() throws Exception {
		String id = address("和平路10号", "10");
		AddressStandardActivity a = open(AddressStandardActivity.class);
		search(a, R.id.frag_citypart_screening_search);
		tapRow(a, "和平路10号");
		shown(next(a, AddressStandardDetailActivity.class), "和平路10号");
		Activity d = start(AddressStandardDetailActivity.class, new Intent().putExtra("addressId", id).putExtra("from", 0)
				.putExtra("state", "1").putExtra("status_flag", "can_cancel"));
		shown(d, "和平路10号");
		shadowOf(d).clickMenuItem(R.id.menu_building_delete);
		answer("门牌已拆除", "确定");
		waitFor(() -> "14".equals(row("db/address", id).get("check_status").getAsString()));
		assertEquals("cancel", s.store.query("db/addresscheck", new JsonObject(), false).get(0).get("operate_type").getAsString());
	}

	@Test
	public void j55_collectAddressWithMapPoint() throws Exception {
		AddressEntryActivity a = open(AddressEntryActivity.class);
		shadowOf(a).clickMenuItem(R.id.menu_building_add);
		Activity add = next(a, AddressAddActivity.class);
		View f = root(add);
		Object frag = add.getFragmentManager().findFragmentById(R.id.container);
		picked(frag, "mSelectionItem", new SelectionItem("g3", "第一社区网格", "4401-01-001-001-01"));
		type(f, R.id.frag_address_add_gridCode, "第一社区网格");
		((TextView) f.findViewById(R.id.frag_address_add_addrInfo).findViewById(R.id.item_content)).setText("和平路12号");
		f.findViewById(R.id.bindAddress).performClick();
		Activity bind = next(add, AddressBindActivity.class);
		bind.findViewById(R.id.address_bind_confirm).performClick();
		shadowOf(add).receiveResult(new Intent(add, AddressBindActivity.class), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		shadowOf(add).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> s.store.count("db/address") == 1);
		JsonObject saved = s.store.query("db/address", new JsonObject(), false).get(0);
		assertEquals("2", saved.get("check_status").getAsString());
		assertEquals("4401-01-001-001-01", saved.get("gridCode").getAsString());
		// changing it: the change form opens on the address's grid
		Activity d = start(AddressStandardDetailActivity.class, new Intent().putExtra("addressId", saved.get("id").getAsString())
				.putExtra("from", 0).putExtra("state", "1").putExtra("status_flag", "can_change"));
		shown(d, "第一社区网格");
		shadowOf(d).clickMenuItem(R.id.menu_building_edit);
		shown(next(d, AddressAddActivity.class), "第一社区网格");
	}

	@Test
	public void j55_pickedGridOffersItsRoads() throws Exception {
		AddressEntryActivity a = open(AddressEntryActivity.class);
		shadowOf(a).clickMenuItem(R.id.menu_building_add);
		Activity add = next(a, AddressAddActivity.class);
		picked(add.getFragmentManager().findFragmentById(R.id.container), "mSelectionItem",
				new SelectionItem("g3", "第一社区网格", "4401-01-001-001-01"));
		type(root(add), R.id.frag_address_add_gridCode, "第一社区网格");
		choose(root(add), "道/路/街", "和平路");
	}

	@Test
	public void j56_reviewAddress() throws Exception {
		String id = address("和平路11号", "2");
		AddressCheckActivity a = open(AddressCheckActivity.class);
		search(a, R.id.frag_citypart_screening_search);
		tapRow(a, "和平路11号");
		shown(a, "新增待审核");
		Activity d = next(a, AddressCheckDetailActivity.class);
		shown(d, "和平路11号");
		shown(d, "新增待审核");
		shadowOf(d).clickMenuItem(R.id.menu_check_check);
		answer("核实无误", "通过");
		waitFor(() -> "10".equals(row("db/address", id).get("check_status").getAsString()));
	}

	@Test
	public void j56_reviewNeedsOpinion() throws Exception {
		String id = address("和平路13号", "2");
		Activity d = start(AddressCheckDetailActivity.class, new Intent().putExtra("addressId", id).putExtra("from", 0).putExtra("type", 2));
		shown(d, "和平路13号");
		shadowOf(d).clickMenuItem(R.id.menu_check_check);
		answer("", "退回");
		assertEquals("2", row("db/address", id).get("check_status").getAsString());
	}

	@Test
	public void j56_reviewWithoutConnectionIsNotReportedDone() throws Exception {
		String id = address("和平路14号", "2");
		Activity d = start(AddressCheckDetailActivity.class, new Intent().putExtra("addressId", id).putExtra("from", 0).putExtra("type", 2));
		shown(d, "和平路14号");
		s.stop(); // the connection is lost
		shadowOf(d).clickMenuItem(R.id.menu_check_check);
		answer("核实无误", "通过");
		waitFor(() -> ShadowToast.showedToast("审核失败"));
		assertFalse(d.isFinishing());
	}

	@Test
	public void j56_refusedRefreshKeepsTheListAndSaysWhy() throws Exception {
		address("和平路15号", "2");
		AddressCheckActivity a = open(AddressCheckActivity.class);
		search(a, R.id.frag_citypart_screening_search);
		shown(a, "和平路15号");
		s.on("CommDbService#queryCheckAddressByPage", r -> StubServer.fail("查询超时"));
		pullToRefresh(a);
		waitFor(() -> ShadowToast.showedToast("查询超时"));
		shown(a, "和平路15号");
	}

	@Test
	public void j54_refusedRefreshOfStandardAddressesKeepsTheListAndSaysWhy() throws Exception {
		address("和平路16号", "10");
		AddressStandardActivity a = open(AddressStandardActivity.class);
		search(a, R.id.frag_citypart_screening_search);
		shown(a, "和平路16号");
		s.on("CommDbService#queryBaseAddressByPage", r -> StubServer.fail("查询超时"));
		pullToRefresh(a);
		waitFor(() -> ShadowToast.showedToast("查询超时"));
		shown(a, "和平路16号");
	}

	@Test
	public void j56_reviewedAddressShowsOnceWhenANewOnePushesItToTheNextPage() throws Exception {
		for (int i = 1; i <= 11; i++) {
			address("已审路" + (char) ('A' + i) + "号", "10");
		}
		AddressCheckActivity a = open(AddressCheckActivity.class);
		a.findViewById(R.id.tab_head_checked_info).performClick();
		View v = shown(a, "已审路L号"); // newest first
		while (!(v instanceof ListView)) {
			v = (View) v.getParent();
		}
		ListView lv = (ListView) v;
		address("已审路M号", "10"); // reviewed meanwhile: the last row of page 1 opens page 2
		scrollToEnd(lv);
		shown(a, "已审路B号");
		assertEquals(11, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void j54_addressPickedInTheScreenedListIsReturned() throws Exception {
		address("和平路30号", "10");
		Activity pick = start(SelectStandardAddressActivity.class, new Intent().putExtra("grid_code", "4401-01-001-001-01"));
		type(root(pick), R.id.frag_standard_address_name, "和平路3");
		search(pick, R.id.frag_task_executor_search);
		tapRow(pick, "和平路30号");
		shadowOf(pick).clickMenuItem(R.id.action_submit);
		assertEquals("和平路30号", ((Address) shadowOf(pick).getResultIntent().getSerializableExtra("vo")).getAddress());
	}

	@Test
	public void j55_filteredListShowsTheCollectedAddress() throws Exception {
		AddressEntryActivity a = open(AddressEntryActivity.class);
		search(a, R.id.frag_citypart_screening_search);
		shadowOf(a).clickMenuItem(R.id.menu_building_add);
		Intent add = shadowOf(a).getNextStartedActivity();
		address("和平路20号", "2"); // what the add screen saved
		shadowOf(a).receiveResult(add, Activity.RESULT_OK, new Intent());
		shown(a, "和平路20号");
	}
}
