package com.mellerex.sqwghapp.ui.activity.baseEnterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;
import com.mellerex.sqwghapp.AppTestSupport;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoiceHouseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J47–J49: units — search and view with employees, add, edit with a new employee and an office picked by its house. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseJobsTest extends BaseDataTestBase {

	private String unit() {
		return put("db/baseunit", "{\"name\":\"光明科技公司\",\"unitType\":\"new_economi_org\",\"gridCode\":\"4401-01-001-001-01\","
				+ "\"creditCode\":\"91440101MA5\",\"unitAddress\":\"光明路1号\",\"unitOther\":{},\"unitTax\":{}}");
	}

	@Test
	public void j47_searchAndViewUnitAndEmployee() throws Exception {
		String u = unit();
		put("db/employee", "{\"unitId\":\"" + u + "\",\"name\":\"冯员工\",\"card_num\":\"440101199101011234\",\"cardNum\":\"440101199101011234\",\"entry_date\":\"2023-05-06\"}");
		EnterpriseInquireActivity a = open(EnterpriseInquireActivity.class);
		search(a, R.id.frag_enterprise_screening_search);
		shown(a, "新经济组织"); // the unit's type, named
		tapRow(a, "光明科技公司");
		EnterpriseDetailInfoActivity d = next(a, EnterpriseDetailInfoActivity.class);
		shown(d, "光明路1号");
		d.findViewById(R.id.tab_head_enterprise_popu_info).performClick();
		shown(d, "2023-05-06");
		tapRow(d, "冯员工");
		shown(next(d, EnterpriseEmployeeDetailActivity.class), "440101199101011234");
	}

	@Test
	public void j47_employeeSearchBarRowOpensNothing() throws Exception {
		String u = unit();
		put("db/employee", "{\"unitId\":\"" + u + "\",\"name\":\"冯员工\",\"entry_date\":\"2023-05-06\"}");
		EnterpriseDetailInfoActivity d = start(EnterpriseDetailInfoActivity.class, new Intent().putExtra("enterpriseId", u));
		d.findViewById(R.id.tab_head_enterprise_popu_info).performClick();
		View row = shown(d, "2023-05-06");
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		((AdapterView<?>) row.getParent()).performItemClick(((AdapterView<?>) row.getParent()).getChildAt(1), 1, 0); // the search bar row
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void j47_unitStaysWhenDeleteFails() throws Exception {
		unit();
		EnterpriseInquireActivity a = open(EnterpriseInquireActivity.class);
		search(a, R.id.frag_enterprise_screening_search);
		View swipe = shown(a, "光明科技公司");
		while (!(swipe instanceof SwipeLayout)) {
			swipe = (View) swipe.getParent();
		}
		s.stop(); // the server can't be reached
		((SwipeLayout) swipe).open(false);
		swipe.findViewById(R.id.com_list_leftswipe).performClick();
		waitFor(() -> ShadowToast.showedToast("删除失败")); // a list answer cut off by the stop may toast after it
		AppTestSupport.settle();
		assertNotNull(findText(root(a), "光明科技公司"));
		s = AppTestSupport.startServer();
	}

	@Test
	public void j48_addUnit() throws Exception {
		EnterpriseInquireActivity a = open(EnterpriseInquireActivity.class);
		shadowOf(a).clickMenuItem(R.id.menu_building_add);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.com_popup_button1).performClick();
		EnterpriseAddInfoActivity add = next(a, EnterpriseAddInfoActivity.class);
		fill(add, "陈记餐饮");
		shadowOf(add).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> s.store.count("db/baseunit") == 1);
		JsonObject u = s.store.query("db/baseunit", new JsonObject(), false).get(0);
		assertEquals("陈记餐饮", u.get("name").getAsString());
		assertEquals("new_economi_org", u.get("unitType").getAsString());
	}

	@Test
	public void j48_unitAddressRequired() throws Exception {
		EnterpriseAddInfoActivity add = start(EnterpriseAddInfoActivity.class, new Intent().putExtra("type", "other_org"));
		fill(add, "无地址单位");
		type(root(add), R.id.enterprise_add_baseinfo_unit_address, "");
		shadowOf(add).clickMenuItem(R.id.menu_building_add_save);
		assertEquals(0, s.store.count("db/baseunit"));
	}

	@Test
	public void j49_editUnit() throws Exception {
		String u = unit();
		Activity e = start(EnterpriseDetailInfoEditActivity.class, new Intent().putExtra("enterpriseId", u).putExtra("unit_type", "new_economi_org"));
		TextView name = (TextView) root(e).findViewById(R.id.enterprise_add_baseinfo_name).findViewById(R.id.item_content);
		waitFor(() -> "光明科技公司".equals(name.getText().toString()));
		name.setText("光明科技有限公司");
		Object frag = ((androidx.fragment.app.FragmentActivity) e).getSupportFragmentManager().getFragments().get(0);
		picked(frag, "mSelectionItem", new SelectionItem("g3", "第一社区网格", "4401-01-001-001-01"));
		shadowOf(e).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> "光明科技有限公司".equals(row("db/baseunit", u).get("name").getAsString()));
		String h = put("db/house", "{\"build_id\":\"" + put("db/building", "{\"buildName\":\"星河大厦\"}") + "\",\"unitCode\":\"0302\",\"address\":\"星河大厦0302\"}");
		e.findViewById(R.id.tab_head_enterprise_office_info_edit).performClick();
		e.findViewById(R.id.enterprise_office_info_edit_add_btn).performClick();
		ChoiceHouseActivity c = next(e, ChoiceHouseActivity.class);
		pullToRefresh(c);
		View building = (View) shown(c, "星河大厦").getParent();
		building.findViewById(R.id.choicehouse_title_bg).performClick();
		findText(building, "0302").performClick();
		shadowOf(c).clickMenuItem(R.id.menu_building_add_save);
		shadowOf(e).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		waitFor(() -> s.store.count("db/office") == 1);
		assertEquals(h, s.store.all("db/office").get(0).get("houseId").getAsString());
	}

	@Test
	public void j49_officePickWithoutHouseStaysOpen() throws Exception {
		String u = unit();
		put("db/building", "{\"buildName\":\"空楼\"}"); // a building with no houses yet
		Activity e = start(EnterpriseDetailInfoEditActivity.class, new Intent().putExtra("enterpriseId", u).putExtra("unit_type", "new_economi_org"));
		e.findViewById(R.id.tab_head_enterprise_office_info_edit).performClick();
		e.findViewById(R.id.enterprise_office_info_edit_add_btn).performClick();
		ChoiceHouseActivity c = next(e, ChoiceHouseActivity.class);
		pullToRefresh(c);
		((View) shown(c, "空楼").getParent()).findViewById(R.id.choicehouse_title_bg).performClick();
		shadowOf(c).clickMenuItem(R.id.menu_building_add_save);
		assertEquals("请选择房屋信息", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
	}

	@Test
	public void j49_employeeEditClosesItsLoadingWhenTheEmployeeIsGone() throws Exception {
		start(EnterpriseEmployeeInfoEditAddActivity.class, new Intent().putExtra("unitId", unit()).putExtra("employeeId", "deleted-meanwhile"));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("获取人员信息失败", ShadowToast.getTextOfLatestToast());
	}

	private void fill(Activity add, String name) throws Exception {
		View f = root(add);
		Object frag = ((androidx.fragment.app.FragmentActivity) add).getSupportFragmentManager().findFragmentById(R.id.container);
		picked(frag, "mSelectionItem", new SelectionItem("g3", "第一社区网格", "4401-01-001-001-01"));
		type(f, R.id.enterprise_add_baseinfo_grid_code, "第一社区网格");
		type(f, R.id.enterprise_add_baseinfo_name, name);
		type(f, R.id.enterprise_add_baseinfo_creditCode, "91440101MA6");
		type(f, R.id.enterprise_add_baseinfo_unit_address, "光明路2号");
		pickSpinners(f);
	}
}
