/*
 * Hosts one of three search fragments (unit, population or facility search) in a single container
 * and hands the chosen fragment's selection back to the calling screen. onCreate reads the launch
 * extras and initView picks and adds the fragment whose kind matches the "type" extra. When the
 * submit menu action is pressed, onOptionsItemSelected asks that same fragment for its data,
 * returns it under "result" with result code 1717, and closes the screen.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventCitypartSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventPopuSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventUnitSearchFrag;

/**
 * 事件信息申报:申报单位人员搜索页面
 * 
 */
public class EventUnitPopuSearchActivity extends BaseFragmentActivity {

	public static final String TYPE_POPULATION = "population";
	public static final String TYPE_UNIT = "unit";
	public static final String TYPE_CITYPART = "citypart";
	private EventPopuSearchFrag mPopuSearchFrag;
	private EventUnitSearchFrag mUnitSearchFrag;
	private EventCitypartSearchFrag mCitypartSearchFrag;
	private String mCoondition;
	private String mType;
	private Context mContext;
	private String mWhere;
	private String mGridCode;
	private String mIds;
    private String mScreenStr;
    private String mRelateId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		mContext = this;
		// The launching intent must carry an extras bundle, since getExtras() returns null without
		// one and these calls would throw; "condition" and "where" are passed unchanged to
		// whichever fragment is created.
		mCoondition = getIntent().getExtras().getString("condition");
		mType = getIntent().getExtras().getString("type");
		mWhere = getIntent().getExtras().getString("where");
		mScreenStr= getIntent().getExtras().getString("screenData");//筛选部分
		initView();
	}

	private void initView() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment restored = fragmentManager.findFragmentById(R.id.container);
		// mType must be non-null and equal one of the TYPE_ constants; any other value adds no
		// fragment and sets no title, leaving the container empty.
		if (mType.equals(TYPE_UNIT)) {
			setTitle("搜索单位");
			if (restored instanceof EventUnitSearchFrag) {
				mUnitSearchFrag = (EventUnitSearchFrag) restored;
			} else {
			mUnitSearchFrag = EventUnitSearchFrag.newInstance(mCoondition,
					mWhere);
			mFragmentTransaction.add(R.id.container, mUnitSearchFrag, "")
					.commit();
			}
		} else if (mType.equals(TYPE_POPULATION)) {
			setTitle("搜索人员");
			if (restored instanceof EventPopuSearchFrag) {
				mPopuSearchFrag = (EventPopuSearchFrag) restored;
			} else {
			mPopuSearchFrag = EventPopuSearchFrag.newInstance(mCoondition,
					mWhere);
			mFragmentTransaction.add(R.id.container, mPopuSearchFrag, "")
					.commit();
			}
		} else if (mType.equals(TYPE_CITYPART)) {
			setTitle("搜索设施");
			if (restored instanceof EventCitypartSearchFrag) {
				mCitypartSearchFrag = (EventCitypartSearchFrag) restored;
			} else {
			mCitypartSearchFrag = EventCitypartSearchFrag.newInstance(mCoondition,
					mWhere);
			mFragmentTransaction.add(R.id.container, mCitypartSearchFrag, "")
					.commit();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_submit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the fragment matching mType is asked for data; the null checks mean an unmatched
		// type still returns code 1717, but with no "result" extra.
		if (id == R.id.action_submit) {
			Intent intent = new Intent();
			if (mType.equals(TYPE_UNIT)&&mUnitSearchFrag!=null) {
				intent.putExtra("result", mUnitSearchFrag.getData());

			} else if (mType.equals(TYPE_POPULATION)&&mPopuSearchFrag!=null) {
				intent.putExtra("result", mPopuSearchFrag.getData());
			}  else if (mType.equals(TYPE_CITYPART)&&mCitypartSearchFrag!=null) {
				intent.putExtra("result", mCitypartSearchFrag.getData());
			}
			setResult(1717, intent);
			finish();
		}
		// The base class still receives every selected item, including submit after finish().
		return super.onOptionsItemSelected(item);
	}
}
