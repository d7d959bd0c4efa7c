package com.mellerex.sqwghapp.ui.activity.baseCitypart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.fragment.baseCitypart.CitypartAddFrag;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** J52, J53: city parts — search, open one and delete it; others open in the detail and the edit form with their own fields; add one and edit it. */
@RunWith(RobolectricTestRunner.class)
public class CitypartJobsTest extends BaseDataTestBase {

	@Test
	public void j52_searchViewAndDeleteCitypart() throws Exception {
		String c = put("db/citypart", "{\"obj_name\":\"井盖\",\"obj_code\":\"JG001\",\"category_name\":\"窨井盖\",\"catalog_name\":\"公用设施\","
				+ "\"grid_code\":\"4401-01-001-001-01\",\"address\":\"和平路口\"}");
		String other = put("db/citypart", "{\"obj_name\":\"路灯\",\"obj_code\":\"LD001\",\"category_name\":\"路灯杆\","
				+ "\"catalog_name\":\"公用设施\",\"grid_code\":\"4401-01-001-001-01\",\"address\":\"和平路中段\"}");
		CitypartInquireActivity a = open(CitypartInquireActivity.class);
		search(a, R.id.frag_citypart_screening_search);
		shown(a, "路灯杆");
		tapRow(a, "窨井盖");
		CitypartDetailInfoActivity d = next(a, CitypartDetailInfoActivity.class);
		d.findViewById(R.id.citypart_remove).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确认
		waitFor(() -> d.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(row("db/citypart", c));
		assertNotNull(row("db/citypart", other));
		String[][] parts = { { "{\"obj_status\":\"2\",\"material\":\"1\"}", "损坏" }, { "{\"obj_status\":\"1\",\"material\":\"2\"}", "混凝土" } };
		for (String[] p : parts) {
			CitypartDetailInfoActivity v = start(CitypartDetailInfoActivity.class, new Intent().putExtra("citypart_id", put("db/citypart", p[0])));
			shown(v, p[1]);
			v.findViewById(R.id.citypart_edit).performClick();
			shown(next(v, CitypartEditActivity.class), p[1]);
		}
	}

	@Test
	public void j53_addAndEditCitypart() throws Exception {
		CitypartInquireActivity a = open(CitypartInquireActivity.class);
		a.findViewById(R.id.sbss_add).performClick();
		CitypartAddActivity add = next(a, CitypartAddActivity.class);
		CitypartAddFrag f = (CitypartAddFrag) add.getFragmentManager().findFragmentById(R.id.container);
		choose(root(add), "部件大类", "公用设施");
		// the map picker's point, inside the first grid; its grid gives a code first, shown before the kind is chosen
		// (a kind chosen while that code is checked would be overwritten by it)
		f.onActivityResult(1, 2, new Intent().putExtra("eventx", 37100.0).putExtra("eventy", 29100.0).putExtra("mEventAddress", "和平路口东"));
		TextView code = (TextView) ((View) findText(root(add), "标识码").getParent()).findViewById(R.id.item_content);
		shown(add, "示范社区");
		waitForCode(code, 12);
		choose(root(add), "部件小类", "窨井盖");
		waitForCode(code, 16);
		Field gallery = CitypartAddFrag.class.getDeclaredField("mGirdList"); // stands in for the camera: one photo taken
		gallery.setAccessible(true);
		GalleryItem photo = new GalleryItem();
		photo.setType(GalleryType.PICTURE);
		photo.setLocalpath("/sdcard/part.jpg");
		((List<GalleryItem>) gallery.get(f)).add(photo);
		add.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> add.isFinishing());
		JsonObject c = s.store.all("db/citypart").get(0);
		assertEquals("4401-01-001-001-01", c.get("grid_code").getAsString());
		assertEquals("示范社区", c.get("community").getAsString()); // found from the point
		assertEquals("0101", c.get("category_code").getAsString());
		assertEquals(code.getText().toString(), c.get("obj_code").getAsString());
		search(a, R.id.frag_citypart_screening_search);
		shown(a, "窨井盖"); // the list names its kind

		CitypartDetailInfoActivity d = start(CitypartDetailInfoActivity.class, new Intent().putExtra("citypart_id", c.get("id").getAsString()));
		d.findViewById(R.id.citypart_edit).performClick();
		CitypartEditActivity e = next(d, CitypartEditActivity.class);
		CitypartAddFrag ef = (CitypartAddFrag) e.getFragmentManager().findFragmentById(R.id.container);
		shown(e, "和平路口东");
		shown(e, "公用设施"); // 部件大类 preselected
		((List<GalleryItem>) gallery.get(ef)).add(photo);
		((TextView) ((View) findText(root(e), "主管部门名称").getParent()).findViewById(R.id.item_content)).setText("城管局");
		e.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> e.isFinishing());
		assertEquals("城管局", row("db/citypart", c.get("id").getAsString()).get("dept_name").getAsString());
	}

	private static void waitForCode(TextView code, int length) throws Exception {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the code is shown a second after it is checked
			return code.getText().length() == length;
		});
	}

	@Test
	public void j53_editKeepsTheSavedRoad() throws Exception {
		String c = put("db/citypart", "{\"catalog_code\":\"01\",\"gz_x\":\"37100.0\",\"gz_y\":\"29100.0\",\"address\":\"和平路口\",\"road_name\":\"建设大道\"}");
		CitypartEditActivity e = start(CitypartEditActivity.class, new Intent().putExtra("citypartId", c));
		shown(e, "公用设施"); // the big categories are in
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("建设大道", ((TextView) ((View) findText(root(e), "所在道路").getParent()).findViewById(R.id.item_content)).getText().toString());
	}
}
