/*
 * Hosts one detail fragment in a single container, chosen by the "type" extra: building,
 * doorplate, house, population or unit, each opened in "related" mode with its id and other
 * extras. onActivityResult either passes a successful link back to the caller with identifying
 * extras, or closes the screen, or tells the population fragment to drop its relation.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.BuildingDetailFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.DoorNumberDetailFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssAutoUnitDetailFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseBaseInfoDetailFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssPopulationDetailFrag;

public class SbssRelatedDetailActivity extends BaseFragmentActivity {

	/**
	 * The result code returned when a link succeeds; the returned data carries "id" and
	 * "related_type".
	 */
	public static final int RESULT_TO_DETAIL_LIST = 2049;

	private String mType;
	private String mSbssId;
	private String mSbssCode;
	private String mSbssType;
	private String mStatus;

	private String mHouseId;
	private String is_write;
	private String hp_id;

	private Fragment mFragment;

	/**
	 * Read from the Intent with a default of false; only the population fragment receives it.
	 */
	private boolean is_from_housebuild = false;

	private String mLive_relation;
	private String mLive_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);

		mType = getIntent().getStringExtra("type");
		mSbssId = getIntent().getStringExtra("id");
		mSbssType = getIntent().getStringExtra("sbss_type");
		mSbssCode = getIntent().getStringExtra("code");
		mHouseId = getIntent().getStringExtra("house_id");
		is_write = getIntent().getStringExtra("is_write");
		hp_id = getIntent().getStringExtra("hp_id");
		mStatus = getIntent().getStringExtra("status");
		is_from_housebuild = getIntent().getBooleanExtra("is_from_housebuild", false);
		mLive_relation = getIntent().getStringExtra("live_relation");
		mLive_status = getIntent().getStringExtra("live_status");
		if ("building".equals(mType)) {
			setTitle("建筑物详情");
			mFragment = BuildingDetailFrag.newInstance(mSbssId);
		} else if ("doorplate".equals(mType)) {
			setTitle("门牌号详情");
			mFragment = DoorNumberDetailFrag.newInstance(mSbssId, "related", mSbssType);
		} else if ("house".equals(mType)) {
			setTitle("房屋（套）详情");
			mFragment = SbssHouseBaseInfoDetailFrag.newInstance(mSbssId, "related", mSbssType);
		} else if ("population".equals(mType)) {
			setTitle("人口详情");
			// Only the population fragment also gets house_id, is_write and hp_id through
			// setHouseInfo, called right after newInstance.
			mFragment = SbssPopulationDetailFrag.newInstance(mSbssId, mSbssCode, mSbssType, "related", mStatus, is_from_housebuild, mLive_relation, mLive_status, mHouseId);
			((SbssPopulationDetailFrag) mFragment).setHouseInfo(mHouseId, is_write, hp_id);
		} else if ("unit".equals(mType)) {
			setTitle("单位详情");
			mFragment = SbssAutoUnitDetailFrag.newInstance(mSbssId, mSbssCode, mSbssType, "related", mStatus);
		} else if ("unit".equals(mType)) {
			setTitle("单位详情");
			mFragment = SbssAutoUnitDetailFrag.newInstance(mSbssId, mSbssCode, mSbssType, "related");
		}
		Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
		if (savedInstanceState != null && restored != null) {
			mFragment = restored;
			if (mFragment instanceof SbssPopulationDetailFrag) {
				((SbssPopulationDetailFrag) mFragment).setHouseInfo(mHouseId, is_write, hp_id);
			}
		} else {
			getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first, so a fragment that started the request can see the result before this
		// screen may finish.
		super.onActivityResult(requestCode, resultCode, data);
		if (SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER == resultCode) { // 关联成功
			// data must be non-null for this code; the id and type are added so the caller knows
			// which item was linked.
			data.putExtra("id", mSbssId);
			data.putExtra("related_type", mType);
			setResult(RESULT_TO_DETAIL_LIST, data);
			finish();
		}
		else if (SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER == resultCode) {

			// Closes with plain RESULT_OK and does not pass data on.
			setResult(RESULT_OK);
			finish();
		}
		else if ("population".equals(mType) && requestCode == 2 && resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE) {
			((SbssPopulationDetailFrag) mFragment).removeRelated();
		}

	}
}
