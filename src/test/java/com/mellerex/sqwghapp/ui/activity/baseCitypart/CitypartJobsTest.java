package com.mellerex.sqwghapp.ui.activity.baseCitypart;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J52, J53: city parts — search, open one and delete it; others open in the detail and the edit form with their own fields. */
@RunWith(RobolectricTestRunner.class)
public class CitypartJobsTest extends BaseDataTestBase {

	@Test
	public void j52_searchViewAndDeleteCitypart() throws Exception {
		String c = put("db/citypart", "{\"obj_name\":\"井盖\",\"obj_code\":\"JG001\",\"category_name\":\"窨井盖\",\"catalog_name\":\"公用设施\","
				+ "\"grid_code\":\"4401-01-001-001-01\",\"address\":\"和平路口\"}");
		CitypartInquireActivity a = open(CitypartInquireActivity.class);
		search(a, R.id.frag_citypart_screening_search);
		tapRow(a, "窨井盖");
		CitypartDetailInfoActivity d = next(a, CitypartDetailInfoActivity.class);
		shadowOf(d).clickMenuItem(R.id.menu_building_delete);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> row("db/citypart", c) == null);
		String[][] parts = { { "{\"obj_status\":\"2\",\"material\":\"1\"}", "损坏" }, { "{\"obj_status\":\"1\",\"material\":\"2\"}", "混凝土" } };
		for (String[] p : parts) {
			CitypartDetailInfoActivity v = start(CitypartDetailInfoActivity.class, new Intent().putExtra("citypart_id", put("db/citypart", p[0])));
			shown(v, p[1]);
			v.findViewById(R.id.citypart_edit).performClick();
			shown(next(v, CitypartEditActivity.class), p[1]);
		}
	}
}
