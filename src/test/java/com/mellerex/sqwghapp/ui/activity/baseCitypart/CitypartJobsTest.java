package com.mellerex.sqwghapp.ui.activity.baseCitypart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J52, J53: city parts — search, open one and delete it; others open in the detail and the edit form with their own fields. */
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
}
