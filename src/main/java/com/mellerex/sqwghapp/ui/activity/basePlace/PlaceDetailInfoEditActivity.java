package com.mellerex.sqwghapp.ui.activity.basePlace;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.PlaceBLL;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.basePlace.PlaceAddBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.basePlace.PlaceFacilitiesEditFrag;
import com.mellerex.sqwghapp.ui.fragment.basePlace.PlaceOtherInfoEditFrag;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 场所信息编辑页面：基本信息、消防设施、其他信息三页，保存后以 RESULT_UPDATE 返回
 */
public class PlaceDetailInfoEditActivity extends BaseFragmentActivity implements View.OnClickListener,
		PlaceAddBaseInfoFrag.GetEntityDataIntf, PlaceOtherInfoEditFrag.SetPoliceDataIntf {

	private static final int RESULT_UPDATE = 3;
	private String mPlaceId;
	private ViewPager mVpager;
	private PlaceAddBaseInfoFrag mPlaceAddBaseInfoFrag;
	private PlaceFacilitiesEditFrag mPlaceFacilitiesEditFrag;
	private PlaceOtherInfoEditFrag mPlaceOtherInfoEditFrag;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_detail_info);
		mPlaceId = getIntent().getExtras().getString("placeId");
		int[] tabs = { R.id.tab_head_place_base_info, R.id.tab_head_place_fire_info, R.id.tab_head_place_other_info };
		String[] names = { "基本信息", "消防设施", "其他信息" };
		for (int i = 0; i < tabs.length; i++) {
			TextView tab = (TextView) findViewById(tabs[i]);
			tab.setText(names[i]);
			tab.setOnClickListener(this);
		}
		mVpager = (ViewPager) findViewById(R.id.vpager);
		List<Fragment> fragments = new ArrayList<Fragment>();
		mPlaceAddBaseInfoFrag = PlaceAddBaseInfoFrag.newInstance(PlaceAddBaseInfoFrag.STATUS_EDIT, mPlaceId);
		fragments.add(mPlaceAddBaseInfoFrag);
		mPlaceFacilitiesEditFrag = PlaceFacilitiesEditFrag.newInstance();
		fragments.add(mPlaceFacilitiesEditFrag);
		mPlaceOtherInfoEditFrag = PlaceOtherInfoEditFrag.newInstance();
		fragments.add(mPlaceOtherInfoEditFrag);
		mVpager.setOffscreenPageLimit(2);
		mVpager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, fragments));
		mVpager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		mVpager.setCurrentItem(id == R.id.tab_head_place_base_info ? 0 : id == R.id.tab_head_place_fire_info ? 1 : 2);
	}

	@Override
	public void getEntityData() {
		if (mPlaceFacilitiesEditFrag.getView() != null) {
			mPlaceFacilitiesEditFrag.setFireAndRemarks(mPlaceAddBaseInfoFrag.getPlaceFire(),
					mPlaceAddBaseInfoFrag.getPlaceRemarks());
		}
		setPoliceDataIntf();
	}

	@Override
	public void setPoliceDataIntf() {
		if (mPlaceAddBaseInfoFrag.getView() != null) {
			mPlaceOtherInfoEditFrag.setPoliceData(mPlaceAddBaseInfoFrag.getPolice(), mPlaceAddBaseInfoFrag.getPoliceTel());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		menu.findItem(R.id.menu_building_add_edit).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_building_add_save) {
			if (!mPlaceAddBaseInfoFrag.judgeData()) {
				mVpager.setCurrentItem(0);
				return false;
			}
			if (!mPlaceFacilitiesEditFrag.judgeData()) {
				mVpager.setCurrentItem(1);
				return false;
			}
			if (!mPlaceOtherInfoEditFrag.judgeData()) {
				mVpager.setCurrentItem(2);
				return false;
			}
			Map<String, String> fire = mPlaceFacilitiesEditFrag.getFireAndRemarks();
			Map<String, String> police = mPlaceOtherInfoEditFrag.getPoliceData();
			mPlaceAddBaseInfoFrag.setFireAndRemarks(fire.get(PlaceFacilitiesEditFrag.NAME_FIRE),
					fire.get(PlaceFacilitiesEditFrag.NAME_REMARKS));
			mPlaceAddBaseInfoFrag.setPoliceData(police.get(PlaceOtherInfoEditFrag.NAME_POLICE),
					police.get(PlaceOtherInfoEditFrag.NAME_TEL));
			new UpdateTask().execute(mPlaceAddBaseInfoFrag.getEditTextData());
		}
		return super.onOptionsItemSelected(item);
	}

	private class UpdateTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(PlaceDetailInfoEditActivity.this);
			mProgressDialog.setMessage("正在更新...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			try {
				return PlaceBLL.update(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			mProgressDialog.dismiss();
			if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				setResult(RESULT_UPDATE);
				finish();
			} else {
				ToastUtils.showToast(PlaceDetailInfoEditActivity.this, vo == null ? "更新失败" : "更新失败" + vo.getResponseDesc());
			}
		}
	}
}
