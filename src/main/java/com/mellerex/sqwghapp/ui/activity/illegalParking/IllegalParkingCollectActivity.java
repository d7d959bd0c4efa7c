package com.mellerex.sqwghapp.ui.activity.illegalParking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.fragment.illegalParking.IllegalParkingCollectFrag;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.id_card_info.CarNumberInfoActivity;
import com.mellerex.uiwidget.utils.StringUtils;

/**
 * 违停采集；带"Illegal"(记录id)时为查看/编辑
 */
public class IllegalParkingCollectActivity extends BaseActivity {

	private IllegalParkingCollectFrag mFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		String id = getIntent().getStringExtra("Illegal");
		String number = getIntent().getStringExtra(CarNumberInfoActivity.PARAM_NUMBER);
		if (!StringUtils.isEmpty(id)) {
			mFrag = IllegalParkingCollectFrag.newInstance(id, 1);
		} else if (!StringUtils.isEmpty(number)) {
			mFrag = IllegalParkingCollectFrag.newInstance(number, getIntent().getStringExtra(CarNumberInfoActivity.PARAM_IMG_PATH));
		} else {
			mFrag = IllegalParkingCollectFrag.newInstance();
		}
		getFragmentManager().beginTransaction().add(R.id.container, mFrag).commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		if (resultCode == CarNumberInfoActivity.RESULT_CODE_OK) {
			mFrag.setCarNumber(data.getStringExtra(CarNumberInfoActivity.PARAM_NUMBER),
					data.getStringExtra(CarNumberInfoActivity.PARAM_IMG_PATH));
		} else if (resultCode == ARecognize.RESULT_CODE_OK) {
			IdCardVo vo = (IdCardVo) data.getSerializableExtra("id_card_vo");
			if (requestCode == IllegalParkingCollectFrag.ARG_DRIVER_SCAN) {
				mFrag.setDriverInfo(vo);
			} else {
				mFrag.setPeerInfo(vo, requestCode);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			mFrag.setEAddress(data.getStringExtra("event_address"), data.getDoubleExtra("event_address_x", 0),
					data.getDoubleExtra("event_address_y", 0));
		}
	}
}
