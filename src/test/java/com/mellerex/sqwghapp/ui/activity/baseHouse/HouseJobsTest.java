package com.mellerex.sqwghapp.ui.activity.baseHouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.ChoicePopulationVo;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.fragment.baseHouse.HouseAddInfoFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

/** J41–J43: houses — search and view, add one or a batch, edit and delete, bind people. */
@RunWith(RobolectricTestRunner.class)
public class HouseJobsTest extends BaseDataTestBase {

	private String building() {
		return put("db/building", "{\"buildName\":\"解放楼\",\"address\":\"解放路3号\",\"gridCode\":\"4401-01-001-001-01\"}");
	}

	@Test
	public void j41_searchAndViewHouse() throws Exception {
		String h = put("db/house", "{\"build_id\":\"" + building() + "\",\"buildName\":\"解放楼\",\"address\":\"解放路3号302\",\"roomNumber\":\"302\",\"floor\":3,\"buildArea\":86.5}");
		put("db/population", "{\"name\":\"孙七\",\"houseId\":\"" + h + "\"}");
		put("db/house", "{\"build_id\":\"" + put("db/building", "{\"buildName\":\"胜利楼\"}") + "\",\"address\":\"胜利路1号101\"}");
		HouseInquireActivity a = open(HouseInquireActivity.class);
		picked(a.getFragmentManager().findFragmentById(R.id.menu_frame), "condition_building_id", row("db/house", h).get("build_id").getAsString());
		search(a, R.id.frag_house_screening_search);
		tapRow(a, "解放路3号302");
		assertEquals(null, findText(root(a), "胜利路1号101")); // only the picked building's houses
		HouseDetailInfoActivity d = next(a, HouseDetailInfoActivity.class);
		shown(d, "86.5"); // 建筑面积, as the house form saves it
		d.findViewById(R.id.tab_head_house_popu_info).performClick();
		shown(d, "孙七");
	}

	@Test
	public void j41_refreshedRowShowsClearedUse() throws Exception {
		String h = put("db/house", "{\"build_id\":\"" + building() + "\",\"address\":\"解放路3号501\",\"houseUse\":\"2\"}");
		HouseInquireActivity a = open(HouseInquireActivity.class);
		picked(a.getFragmentManager().findFragmentById(R.id.menu_frame), "condition_building_id", row("db/house", h).get("build_id").getAsString());
		search(a, R.id.frag_house_screening_search);
		waitFor(() -> "出租".equals(houseUse(a, "解放路3号501")));
		put("db/house", "{\"id\":\"" + h + "\",\"houseUse\":\"\"}"); // the use is cleared meanwhile
		pullToRefresh(a);
		waitFor(() -> "".equals(houseUse(a, "解放路3号501")));
	}

	@Test
	public void j41_leftDetailStopsTurningItsPictures() throws Exception {
		String h = put("db/house", "{\"address\":\"解放路3号303\"}");
		put("House.attachment", "{\"houseId\":\"" + h + "\",\"url\":\"/upload/1/a.png\"}");
		put("House.attachment", "{\"houseId\":\"" + h + "\",\"url\":\"/upload/1/b.png\"}");
		ActivityController<HouseDetailInfoActivity> c = Robolectric.buildActivity(HouseDetailInfoActivity.class,
				new Intent().putExtra("houseId", h)).setup();
		ViewPager pictures = (ViewPager) c.get().findViewById(R.id.viewpager);
		waitFor(() -> pictures.getAdapter() != null);
		c.pause().stop().destroy(); // the user leaves the detail
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(0, pictures.getCurrentItem());
	}

	/** The house use shown in the list row of the house at address, or null. */
	private static String houseUse(Activity a, String address) {
		View v = findText(root(a), address);
		return v == null ? null : ((TextView) ((View) v.getParent()).findViewById(R.id.list_house_houseuse)).getText().toString();
	}

	@Test
	public void j42_addOneAndBatch() throws Exception {
		String b = building();
		HouseInquireActivity a = open(HouseInquireActivity.class);
		shadowOf(a).clickMenuItem(R.id.menu_building_add);
		HouseAddActivity add = next(a, HouseAddActivity.class);
		HouseAddInfoFrag f = (HouseAddInfoFrag) add.getSupportFragmentManager().findFragmentById(R.id.container);
		f.onActivityResult(HouseAddInfoFrag.REQUESTCODE, Activity.RESULT_OK, new Intent().putExtra("build_id", b)
				.putExtra("build_name", "解放楼").putExtra("build_address", "解放路3号").putExtra("gridCode", "4401-01-001-001-01"));
		((EditText) root(add).findViewById(R.id.house_add_floor).findViewById(R.id.num_edittext)).setText("5");
		type(root(add), R.id.house_add_roomnum, "501");
		pickSpinners(root(add));
		shadowOf(add).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> s.store.count("db/house") == 1);
		JsonObject h = s.store.query("db/house", new JsonObject(), false).get(0);
		assertEquals(b, h.get("build_id").getAsString());
		assertEquals("501", h.get("roomNumber").getAsString());

		shadowOf(a).clickMenuItem(R.id.menu_building_add_batch);
		HouseAddBatchActivity batch = next(a, HouseAddBatchActivity.class);
		View v = root(batch);
		v.findViewById(R.id.frag_building_add_batch_build).findViewById(R.id.item_content).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		batch.onItemBuildingSelected("解放楼", b, "解放路3号", "4401-01-001-001-01");
		((EditText) v.findViewById(R.id.frag_building_add_batch_start_floor).findViewById(R.id.num_edittext)).setText("1");
		((EditText) v.findViewById(R.id.frag_building_add_batch_end_floor).findViewById(R.id.num_edittext)).setText("2");
		type(v, R.id.frag_building_add_batch_unit_num, "2");
		type(v, R.id.frag_building_add_batch_unit_area, "80");
		type(v, R.id.frag_building_add_batch_unit_ex, "A");
		pickSpinners(v);
		shadowOf(batch).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> s.store.count("db/house") == 5);
	}

	@Test
	public void j42_batchWithoutEndFloorIsRefused() throws Exception {
		HouseAddBatchActivity batch = start(HouseAddBatchActivity.class, new Intent());
		View v = root(batch);
		type(v, R.id.frag_building_add_batch_build, "解放楼");
		((EditText) v.findViewById(R.id.frag_building_add_batch_start_floor).findViewById(R.id.num_edittext)).setText("1");
		shadowOf(batch).clickMenuItem(R.id.menu_building_add_save);
		EditText end = (EditText) v.findViewById(R.id.frag_building_add_batch_end_floor).findViewById(R.id.num_edittext);
		assertEquals("结束楼层不能为空", String.valueOf(end.getError()));
	}

	@Test
	public void j42_editAndDelete() throws Exception {
		String h = put("db/house", "{\"build_id\":\"" + building() + "\",\"address\":\"解放路3号101\",\"roomNumber\":\"101\",\"floor\":1,\"gridCode\":\"4401-01-001-001-01\"}");
		Activity d = start(HouseDetailInfoActivity.class, new Intent().putExtra("houseId", h).putExtra("gridCode", "4401-01-001-001-01"));
		shadowOf(d).clickMenuItem(R.id.menu_building_edit);
		HouseDetailInfoEditActivity e = next(d, HouseDetailInfoEditActivity.class);
		EditText room = (EditText) root(e).findViewById(R.id.house_add_roomnum).findViewById(R.id.item_content);
		waitFor(() -> "101".equals(room.getText().toString()));
		room.setText("102");
		pickSpinners(root(e));
		shadowOf(e).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> "102".equals(row("db/house", h).get("roomNumber").getAsString()));
		assertEquals(1, s.store.count("db/house"));

		shadowOf(d).clickMenuItem(R.id.menu_building_delete);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> row("db/house", h) == null);
	}

	@Test
	public void j42_deleteRefusedByServerKeepsRow() throws Exception {
		String h = put("db/house", "{\"build_id\":\"" + building() + "\",\"buildName\":\"解放楼\",\"address\":\"解放路3号401\"}");
		AtomicBoolean asked = new AtomicBoolean();
		s.on("HouseService/delByID", r -> {
			asked.set(true);
			return StubServer.fail("该房屋下有人口，不能删除");
		});
		HouseInquireActivity a = open(HouseInquireActivity.class);
		picked(a.getFragmentManager().findFragmentById(R.id.menu_frame), "condition_building_id", row("db/house", h).get("build_id").getAsString());
		search(a, R.id.frag_house_screening_search);
		View swipe = shown(a, "解放路3号401");
		while (!(swipe instanceof SwipeLayout)) {
			swipe = (View) swipe.getParent();
		}
		((SwipeLayout) swipe).open(false);
		swipe.findViewById(R.id.com_list_leftswipe).performClick();
		waitFor(asked::get);
		shown(a, "解放路3号401"); // the house the server kept is listed again
	}

	@Test
	public void j43_bindPeopleToHouse() throws Exception {
		String h = put("db/house", "{\"build_id\":\"" + building() + "\",\"address\":\"解放路3号201\",\"gridCode\":\"4401-01-001-001-01\"}");
		String p = put("db/population", "{\"name\":\"周八\",\"houseId\":\"\"}");
		Activity d = start(HouseDetailInfoActivity.class, new Intent().putExtra("houseId", h).putExtra("gridCode", "4401-01-001-001-01"));
		shadowOf(d).clickMenuItem(R.id.menu_building_bound);
		HouseBoundActivity bound = next(d, HouseBoundActivity.class);
		root(bound).findViewById(R.id.house_popu_info_edit_add_btn).performClick();
		ChoicePopulationVo picked = new Gson().fromJson("{\"id\":\"" + p + "\",\"name\":\"周八\"}", ChoicePopulationVo.class);
		shadowOf(bound).receiveResult(shadowOf(bound).getNextStartedActivity(), Activity.RESULT_FIRST_USER,
				new Intent().putExtra("population", picked));
		shadowOf(bound).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> h.equals(row("db/population", p).get("houseId").getAsString()));
		assertEquals("解放路3号201", row("db/population", p).get("houseName").getAsString());
		List<JsonObject> in = s.store.query("db/population", new JsonObject(), false);
		assertEquals(1, in.size());
	}

	@Test
	public void j43_bindRefusedByServerKeepsScreen() throws Exception {
		String h = put("db/house", "{\"address\":\"解放路3号203\"}");
		String p = put("db/population", "{\"name\":\"周九\",\"houseId\":\"\"}");
		s.on("HouseService/addPopsBindingHouse", r -> StubServer.fail("绑定失败"));
		HouseBoundActivity bound = start(HouseBoundActivity.class, new Intent().putExtra("houseId", h));
		root(bound).findViewById(R.id.house_popu_info_edit_add_btn).performClick();
		ChoicePopulationVo picked = new Gson().fromJson("{\"id\":\"" + p + "\",\"name\":\"周九\"}", ChoicePopulationVo.class);
		shadowOf(bound).receiveResult(shadowOf(bound).getNextStartedActivity(), Activity.RESULT_FIRST_USER,
				new Intent().putExtra("population", picked));
		shadowOf(bound).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> ShadowToast.showedToast("提交失败"));
		assertFalse(bound.isFinishing());
	}

	@Test
	public void j43_personPickedTwiceIsNotTakenTwice() throws Exception {
		String h = put("db/house", "{\"address\":\"解放路3号204\"}");
		put("db/population", "{\"name\":\"周一\",\"houseId\":\"" + h + "\"}");
		String p = put("db/population", "{\"name\":\"周十\",\"houseId\":\"\"}");
		HouseBoundActivity bound = start(HouseBoundActivity.class, new Intent().putExtra("houseId", h));
		shown(bound, "周一"); // the house's own people
		ChoicePopulationVo picked = new Gson().fromJson("{\"id\":\"" + p + "\",\"name\":\"周十\"}", ChoicePopulationVo.class);
		for (int i = 0; i < 2; i++) {
			root(bound).findViewById(R.id.house_popu_info_edit_add_btn).performClick();
			shadowOf(bound).receiveResult(shadowOf(bound).getNextStartedActivity(), Activity.RESULT_FIRST_USER,
					new Intent().putExtra("population", picked));
		}
		assertEquals("不能重复添加", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j43_bindNothingIsRefused() throws Exception {
		String h = put("db/house", "{\"address\":\"解放路3号202\"}");
		HouseBoundActivity bound = start(HouseBoundActivity.class, new Intent().putExtra("houseId", h));
		shadowOf(bound).clickMenuItem(R.id.menu_building_add_save);
		assertEquals(false, bound.isFinishing());
	}
}
