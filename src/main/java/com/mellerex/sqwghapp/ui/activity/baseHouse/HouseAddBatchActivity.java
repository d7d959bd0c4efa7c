/*
 * Hosts the batch household-entry form and opens a building picker when the form asks for one. The
 * picker is added on top of the form in the same container with a back stack entry. When a
 * building is picked, the picker is removed and the building's name and id are passed back to the
 * form, which then updates its building display.
 */
package com.mellerex.sqwghapp.ui.activity.baseHouse;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseHouse.HouseAddBatchFrag;
import com.mellerex.sqwghapp.ui.fragment.choiceFrag.ChoiceBuildingFrag;

public class HouseAddBatchActivity extends BaseFragmentActivity implements
		HouseAddBatchFrag.SelectBuildingsInterface, ChoiceBuildingFrag.OnItemBuildingSelectedListener {
	private HouseAddBatchFrag houseAddBatchFrag;
	/**
	 * Set only by SelectBuildings, and onItemBuildingSelected removes this instance, so a
	 * selection is expected only after the picker was opened here.
	 */
	private ChoiceBuildingFrag ChoiceBuildingFrag_2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		houseAddBatchFrag = HouseAddBatchFrag.newInstance("", "");
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.container, houseAddBatchFrag);
		ft.commit();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_house_add_batch, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void SelectBuildings() {
		ChoiceBuildingFrag_2 = ChoiceBuildingFrag.newInstance("");
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.container, ChoiceBuildingFrag_2);
		// The back stack entry lets the back key close the picker and return to the form without a
		// selection.
		ft.addToBackStack("");
		ft.commit();
	}


	@Override
	public void onItemBuildingSelected(String buildingName, String buildingId,
			String buildingAddress, String gridCode) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The picker is removed by its own transaction rather than popped from the back stack.
		ft.remove(ChoiceBuildingFrag_2);
		ft.commit();
		houseAddBatchFrag.setmSelectedBuildingName(buildingName);
		houseAddBatchFrag.setmSelecetedBuildingId(buildingId);
		// Called after both setters, so the form refreshes from the new name and id.
		houseAddBatchFrag.setBuilding();
	}

}
