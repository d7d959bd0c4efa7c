package com.mellerex.sqwghapp.ui.activity.basePlace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J50–J51: places (seeded by the stand-in) — search, view and delete; edit all three pages. */
@RunWith(RobolectricTestRunner.class)
public class PlaceJobsTest extends BaseDataTestBase {

	@Test
	public void j50_searchViewAndDeletePlace() throws Exception {
		PlaceInquireActivity a = open(PlaceInquireActivity.class);
		search(a, R.id.frag_place_screening_search);
		tapRow(a, "平安旅馆");
		PlaceDetailInfoActivity d = next(a, PlaceDetailInfoActivity.class);
		shown(d, "平安旅馆");
		shadowOf(d).clickMenuItem(R.id.menu_building_delete);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> d.isFinishing());
		assertNull(row("db/place", "place2"));
	}

	@Test
	public void j51_editPlace() throws Exception {
		Activity d = start(PlaceDetailInfoActivity.class, new Intent().putExtra("placeId", "place2"));
		shown(d, "平安旅馆");
		shadowOf(d).clickMenuItem(R.id.menu_building_edit);
		PlaceDetailInfoEditActivity e = next(d, PlaceDetailInfoEditActivity.class);
		TextView name = (TextView) root(e).findViewById(R.id.frag_place_add_base_info_name).findViewById(R.id.item_content);
		waitFor(() -> "平安旅馆".equals(name.getText().toString()));
		name.setText("平安客栈");
		pickSpinners(root(e));
		shadowOf(e).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> e.isFinishing());
		assertEquals("平安客栈", row("db/place", "place2").get("name").getAsString());
		assertEquals("李警官", row("db/place", "place2").get("police").getAsString());
		assertEquals(3, shadowOf(e).getResultCode());
	}

	@Test
	public void j51_editKeepsTheHouseLink() throws Exception {
		Activity d = start(PlaceDetailInfoActivity.class, new Intent().putExtra("placeId", "place2"));
		shadowOf(d).clickMenuItem(R.id.menu_building_edit);
		PlaceDetailInfoEditActivity e = next(d, PlaceDetailInfoEditActivity.class);
		TextView name = (TextView) root(e).findViewById(R.id.frag_place_add_base_info_name).findViewById(R.id.item_content);
		waitFor(() -> "平安旅馆".equals(name.getText().toString()));
		pickSpinners(root(e));
		shadowOf(e).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> e.isFinishing());
		assertEquals("house_pa", row("db/place", "place2").get("house_id").getAsString());
	}
}
