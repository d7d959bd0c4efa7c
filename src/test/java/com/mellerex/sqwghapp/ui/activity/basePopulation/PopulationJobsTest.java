package com.mellerex.sqwghapp.ui.activity.basePopulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.fragment.basePopulation.PopulationAddInfoFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** J36–J38: people — search and view, add, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class PopulationJobsTest extends BaseDataTestBase {

	private String person(String name) {
		return put("db/population", "{\"name\":\"" + name + "\",\"idNumber\":\"440101199001011234\",\"ID_number\":\"440101199001011234\","
				+ "\"contact\":\"13800000000\",\"gridCode\":\"4401-01-001-001-01\",\"popType\":\"resident_population\",\"houseId\":\"\","
				+ "\"nativeProvince\":\"440000\",\"nativeCity\":\"440100\",\"nativeCounty\":\"440101\",\"hukouProvince\":\"440000\","
				+ "\"hukouCity\":\"440100\",\"hukouCounty\":\"440101\"}");
	}

	@Test
	public void j36_searchAndViewPerson() throws Exception {
		String p = person("张三丰"), q = person("张小丰");
		String home = put("db/home", "{\"homerId\":\"" + p + "\"}");
		put("db/population", "{\"id\":\"" + p + "\",\"home_id\":\"" + home + "\",\"address\":\"和平路1号\",\"popType\":\"migrant_population\",\"cardNumber\":\"JZZ0001\"}");
		put("db/population", "{\"id\":\"" + q + "\",\"home_id\":\"" + home + "\",\"address\":\"解放路2号\"}");
		PopulationInquireActivity a = open(PopulationInquireActivity.class);
		type(root(a), R.id.frag_population_screening_name, "丰");
		type(root(a), R.id.frag_population_screening_home_address, "和平路");
		search(a, R.id.frag_population_screening_search);
		tapRow(a, "张三丰");
		assertNull(findText(root(a), "张小丰"));
		Activity d = next(a, PopulationDetailInfoActivity.class);
		shown(d, "440101199001011234");
		shown(d, "JZZ0001"); // the migrant's card, from the population's own fields
		d.findViewById(R.id.tab_head_popu_family_info).performClick();
		shown(d, "张小丰");
		View visits = d.findViewById(R.id.population_visit_info_listview); // its answer is waited for, not left to the next test
		waitFor(() -> visits.getTag() != null);
	}

	@Test
	public void j36_familyTabLoadsNextPage() throws Exception {
		String home = put("db/home", "{}"), p = null;
		for (char c = 'A'; c <= 'L'; c++) {
			p = put("db/population", "{\"name\":\"家人" + c + "\",\"home_id\":\"" + home + "\"}");
		}
		Activity d = start(PopulationDetailInfoActivity.class, new Intent().putExtra("populationId", p));
		d.findViewById(R.id.tab_head_popu_family_info).performClick();
		shown(d, "家人L");
		ListView lv = d.findViewById(R.id.population_family_info_listview);
		scrollToEnd(lv);
		shown(d, "家人A"); // the first entered, on the second page
		View visits = d.findViewById(R.id.population_visit_info_listview);
		waitFor(() -> visits.getTag() != null);
	}

	@Test
	public void j36_tapSubsidyRecordKeepsScreen() throws Exception {
		String p = person("赵六");
		put("db/popservice", "{\"populationId\":\"" + p + "\",\"subsidy_amount\":\"300\",\"subsidy_type\":\"低保\",\"subsidy_year\":\"2024\",\"remarks\":\"按月发放\"}");
		Activity d = start(PopulationDetailInfoActivity.class, new Intent().putExtra("populationId", p));
		d.findViewById(R.id.tab_head_popu_server_info).performClick();
		tapRow(d, "按月发放"); // a subsidy row opens nothing, and tapping it leaves the screen as it is
		assertTrue(!d.isFinishing());
		View visits = d.findViewById(R.id.population_visit_info_listview);
		waitFor(() -> visits.getTag() != null);
	}

	@Test
	public void j37_addPerson() throws Exception {
		String house = put("db/house", "{\"address\":\"和平路1号101\",\"gridCode\":\"4401-01-001-001-01\"}");
		PopulationAddInfoActivity add = openAdd();
		View f = root(add);
		type(f, R.id.popu_add_baseinfo_name, "李四");
		fillRest(add, house);
		shadowOf(add).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> add.isFinishing());
		JsonObject p = s.store.query("db/population", new JsonObject(), false).get(0);
		assertEquals("李四", p.get("name").getAsString());
		assertEquals(house, p.get("houseId").getAsString());
		assertEquals("和平路1号101", p.get("houseName").getAsString());
	}

	@Test
	public void j37_nameRequired() throws Exception {
		PopulationAddInfoActivity add = openAdd();
		fillRest(add, put("db/house", "{\"address\":\"和平路2号\"}"));
		shadowOf(add).clickMenuItem(R.id.menu_building_add_save);
		assertTrue(!add.isFinishing() && s.store.count("db/population") == 0);
	}

	@Test
	public void j38_editAndDeletePerson() throws Exception {
		String id = person("王五");
		Activity d = start(PopulationDetailInfoActivity.class, new Intent().putExtra("populationId", id));
		shown(d, "王五");
		shadowOf(d).clickMenuItem(R.id.menu_building_edit);
		PopulationDetailInfoEditActivity e = next(d, PopulationDetailInfoEditActivity.class);
		waitFor(() -> "王五".equals(text(root(e), R.id.popu_add_baseinfo_name)));
		shown(e, "低保户");
		type(root(e), R.id.popu_add_baseinfo_name, "王五改");
		fillRest(e, put("db/house", "{\"address\":\"和平路3号\"}"));
		shadowOf(e).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> e.isFinishing());
		assertEquals("王五改", row("db/population", id).get("name").getAsString());
		assertEquals(1, s.store.count("db/population"));

		shadowOf(d).clickMenuItem(R.id.menu_building_delete);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> d.isFinishing());
		assertNull(row("db/population", id));

		String f = put("db/population", "{\"name\":\"John\",\"foreignName\":\"John\",\"popType\":\"overseas_personnel\",\"nationality\":\"美国\"}");
		Activity fe = start(PopulationDetailInfoEditActivity.class, new Intent().putExtra("populationId", f));
		waitFor(() -> "John".equals(text(root(fe), R.id.popu_add_baseinfo_foreign_name)));
		assertEquals("美国", text(root(fe), R.id.popu_add_baseinfo_nationality)); // a foreigner's 国籍, refilled
		shadowOf(fe).clickMenuItem(android.R.id.home); // the action bar's up button asks before the edit is dropped
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing() && "放弃本次编辑？".equals(shadowOf(ask).getMessage().toString()));
	}

	@Test
	public void j38_editOfMissingPersonEndsLoading() throws Exception {
		start(PopulationDetailInfoEditActivity.class, new Intent().putExtra("populationId", "gone"));
		waitFor(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing()); // the loading dialog no longer blocks the screen
	}

	@Test
	public void j38_headPhotoUnsentWhileTheServerIsDownIsReportedAsFailed() throws Exception {
		Activity e = start(PopulationDetailInfoEditActivity.class, new Intent().putExtra("populationId", person("王五")));
		waitFor(() -> "王五".equals(text(root(e), R.id.popu_add_baseinfo_name)));
		e.findViewById(R.id.popu_add_baseinfo_head_photo_layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册中选择
		File pic = new File(app.getCacheDir(), "head-pick.png");
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		waitFor(() -> "com.android.camera.action.CROP".equals(shadowOf(e).peekNextStartedActivityForResult().intent.getAction()));
		Intent crop = shadowOf(e).getNextStartedActivityForResult().intent;
		s.stop(); // the head can't be uploaded
		shadowOf(e).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		waitFor(() -> ShadowToast.showedToast("上传头像失败"));
	}

	private PopulationAddInfoActivity openAdd() throws Exception {
		PopulationInquireActivity a = open(PopulationInquireActivity.class);
		shadowOf(a).clickMenuItem(R.id.menu_building_add);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.com_popup_button1).performClick();
		PopulationAddInfoActivity add = next(a, PopulationAddInfoActivity.class);
		shown(add, "低保户"); // the tag list, which saving reads
		return add;
	}

	/** Fills every other required field; the house comes back from the house picker. */
	private void fillRest(Activity a, String houseId) throws Exception {
		View f = root(a);
		type(f, R.id.popu_add_baseinfo_ID_number, "440101199002021234");
		type(f, R.id.popu_add_baseinfo_birth, "1990-2-2");
		type(f, R.id.popu_add_baseinfo_mobile, "13900000000");
		type(f, R.id.popu_add_base_recurrent_hukou_detail, "和平路");
		type(f, R.id.popu_add_baseinfo_occupation, "工人");
		type(f, R.id.popu_add_baseinfo_servicelocation, "本社区");
		pickSpinners(f);
		f.findViewById(R.id.popu_add_baseinfo_house_id).findViewById(R.id.item_content).performClick();
		Intent picked = new Intent().putExtra("houseId", houseId).putExtra("houseUnitCode", "101").putExtra("gridCode", "4401-01-001-001-01")
				.putExtra("address", "和平路");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picked);
		PopulationAddInfoFrag frag = (PopulationAddInfoFrag) ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager()
				.findFragmentById(R.id.container);
		List<SelectionItem> place = new ArrayList<SelectionItem>();
		for (String c : new String[] { "440000", "440100", "440101" }) {
			place.add(new SelectionItem(c, c, c));
		}
		for (String n : new String[] { "mHukou_ListItem", "mForeignNationality_ListItem" }) {
			Field fl = PopulationAddInfoFrag.class.getDeclaredField(n);
			fl.setAccessible(true);
			fl.set(frag, place);
		}
	}

	private static String text(View root, int rowId) {
		return ((android.widget.TextView) root.findViewById(rowId).findViewById(R.id.item_content)).getText().toString();
	}
}
