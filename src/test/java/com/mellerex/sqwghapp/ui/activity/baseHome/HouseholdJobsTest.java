package com.mellerex.sqwghapp.ui.activity.baseHome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.ChoicePopulationVo;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J44–J46: households — search, view and delete, add and edit, members moving in and out. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdJobsTest extends BaseDataTestBase {

	private String house;

	private String home(String homer) {
		house = put("db/house", "{\"address\":\"人民路5号501\",\"roomNumber\":\"501\",\"gridCode\":\"4401-01-001-001-01\"}");
		String p = put("db/population", "{\"name\":\"" + homer + "\",\"houseId\":\"" + house + "\",\"grid_code\":\"4401-01-001-001-01\",\"sex\":\"1\"}");
		String h = put("db/home", "{\"houseId\":\"" + house + "\",\"homeRegType\":\"house_live\",\"homerId\":\"" + p + "\",\"remarks\":\"租住\"}");
		JsonObject pop = row("db/population", p);
		pop.addProperty("home_id", h);
		s.store.save("db/population", pop);
		return h;
	}

	private ChoicePopulationVo picked(String id, String name) {
		return new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"grid_code\":\"4401-01-001-001-01\"}", ChoicePopulationVo.class);
	}

	@Test
	public void j44_searchViewAndDeleteHousehold() throws Exception {
		String h = home("吴九");
		HomeInquireActivity a = open(HomeInquireActivity.class);
		search(a, R.id.frag_home_screening_search);
		tapRow(a, "吴九");
		HomeDetailInfoActivity d = next(a, HomeDetailInfoActivity.class);
		shown(d, "男"); // the homer's coded fields, named
		d.findViewById(R.id.tab_head_home_popu_info).performClick();
		shown(d, "吴九");
		shadowOf(d).clickMenuItem(R.id.menu_building_delete);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> row("db/home", h) == null);
	}

	@Test
	public void j44_householdWithoutTypeShowsItsHomer() throws Exception {
		String h = home("冯五");
		put("db/home", "{\"id\":\"" + h + "\",\"homeRegType\":\"\"}"); // saved without a registration type
		Activity d = start(HomeDetailInfoActivity.class, new Intent().putExtra("homeId", h).putExtra("home_reg_type", ""));
		TextView homer = (TextView) root(d).findViewById(R.id.home_detail_homer_name).findViewById(R.id.item_content);
		waitFor(() -> "冯五".equals(homer.getText().toString()));
	}

	@Test
	public void j44_householdGoneMeanwhileIsReported() throws Exception {
		start(HomeDetailInfoActivity.class, new Intent().putExtra("homeId", "gone").putExtra("home_reg_type", "house_live"));
		waitFor(() -> ShadowToast.showedToast("不存在的数据"));
	}

	@Test
	public void j45_addAndEditHousehold() throws Exception {
		house = put("db/house", "{\"address\":\"人民路6号\",\"gridCode\":\"4401-01-001-001-01\"}");
		String p = put("db/population", "{\"name\":\"郑十\",\"houseId\":\"" + house + "\",\"tags\":\"tag_db\"}");
		HomeAddActivity add = start(HomeAddActivity.class, new Intent().putExtra("houseId", house).putExtra("home_reg_type", "house_live"));
		root(add).findViewById(R.id.home_add_baseinfo_live_homer_name).findViewById(R.id.item_content).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 1, new Intent().putExtra("population", picked(p, "郑十")));
		shown(add, "低保户"); // the homer's tags
		((TextView) root(add).findViewById(R.id.home_add_baseinfo_live_in_date).findViewById(R.id.item_content)).setText("2024-01-01");
		shadowOf(add).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> s.store.count("db/home") == 1);
		JsonObject home = s.store.query("db/home", new JsonObject(), false).get(0);
		String id = home.get("id").getAsString();
		assertEquals(house, home.get("houseId").getAsString());
		assertEquals(id, row("db/population", p).get("home_id").getAsString());

		HomeDetailInfoEditActivity e = start(HomeDetailInfoEditActivity.class, new Intent().putExtra("homeId", id));
		TextView remarks = (TextView) root(e).findViewById(R.id.home_add_baseinfo_live_remarks).findViewById(R.id.item_content);
		waitFor(() -> "郑十".equals(((TextView) root(e).findViewById(R.id.home_add_baseinfo_live_homer_name)
				.findViewById(R.id.item_content)).getText().toString()));
		shown(e, "低保户");
		remarks.setText("长期租住");
		shadowOf(e).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> "长期租住".equals(row("db/home", id).get("remarks").getAsString()));
		assertEquals(1, s.store.count("db/home"));
		shadowOf(e).clickMenuItem(android.R.id.home); // the action bar's up button asks before the edit is dropped
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("放弃本次编辑？", shadowOf(ask).getMessage().toString());

		// A registered household: its homer is picked in the homer row, its number typed in its own row.
		HomeAddActivity reg = start(HomeAddActivity.class, new Intent().putExtra("houseId", house).putExtra("home_reg_type", "house_reg"));
		root(reg).findViewById(R.id.home_add_baseinfo_reg_homer_name).findViewById(R.id.item_content).performClick();
		shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivity(), 1, new Intent().putExtra("population", picked(p, "郑十")));
		type(root(reg), R.id.home_add_baseinfo_reg_homer_number, "H0021");
		((TextView) root(reg).findViewById(R.id.home_add_baseinfo_reg_in_date).findViewById(R.id.item_content)).setText("2024-02-01");
		pickSpinners(root(reg));
		shadowOf(reg).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> s.store.count("db/home") == 2);
		assertEquals("H0021", s.store.query("db/home", new JsonObject(), false).get(0).get("homeNumber").getAsString());
	}

	@Test
	public void j46_memberMovesInAndOut() throws Exception {
		String h = home("钱一");
		String p = put("db/population", "{\"name\":\"钱二\",\"houseId\":\"" + house + "\"}");
		HomePopuInfoEditAddActivity in = start(HomePopuInfoEditAddActivity.class,
				new Intent().putExtra("id", h).putExtra("type", "populationQry"));
		in.onActivityResult(0, 1, new Intent().putExtra("population", picked(p, "钱二")));
		pickSpinners(root(in));
		shadowOf(in).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> row("db/population", p).has("home_id") && h.equals(row("db/population", p).get("home_id").getAsString()));

		HomePopuInfoEditRemoveActivity out = start(HomePopuInfoEditRemoveActivity.class,
				new Intent().putExtra("id", h).putExtra("type", "hjqc").putExtra("popuId", p));
		shown(out, "钱二");
		pickSpinners(root(out));
		shadowOf(out).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> row("db/population", p).get("home_id").getAsString().isEmpty());
		assertEquals(2, s.store.count("db/personregister"));
	}

	@Test
	public void j46_moveOutFormShowsTheFormerName() throws Exception {
		String h = home("李一");
		String p = put("db/population", "{\"name\":\"李二\",\"oldName\":\"李小二\",\"idNumber\":\"440104198807150028\",\"home_id\":\"" + h + "\"}");
		HomePopuInfoEditRemoveActivity out = start(HomePopuInfoEditRemoveActivity.class,
				new Intent().putExtra("id", h).putExtra("type", "hjqc").putExtra("popuId", p));
		shown(out, "李二");
		assertEquals("李小二", ((TextView) root(out).findViewById(R.id.home_add_homerinfo_old_name).findViewById(R.id.item_content)).getText().toString());
	}

	@Test
	public void j46_moveOutSendsTheTypedRemarks() throws Exception {
		String h = home("孙一");
		String p = put("db/population", "{\"name\":\"孙二\",\"houseId\":\"" + house + "\",\"home_id\":\"" + h + "\"}");
		HomePopuInfoEditRemoveActivity out = start(HomePopuInfoEditRemoveActivity.class,
				new Intent().putExtra("id", h).putExtra("type", "hjqc").putExtra("popuId", p));
		shown(out, "孙二");
		pickSpinners(root(out));
		type(root(out), R.id.home_popuinfo_remove_out_reason, "工作调动");
		type(root(out), R.id.home_popuinfo_remove_remarks, "随配偶迁往外省");
		shadowOf(out).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> s.store.count("db/personregister") == 1);
		assertEquals("随配偶迁往外省", s.store.query("db/personregister", new JsonObject(), false).get(0).get("outRemarks").getAsString());
	}
}
