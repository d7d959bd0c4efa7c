package com.mellerex.sqwghapp.ui.activity.baseCitypart;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J52: city parts — search, open one and delete it. */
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
	}
}
