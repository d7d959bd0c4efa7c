/*
 * Hosts one of two search fragments, chosen by the "type" extra, and returns the search string the
 * user builds. onCreate reads condition, type, where and index, then initView commits either the
 * clue search fragment (type "clue_ALL") or the population search fragment. On submit, the same
 * fragment's getData() result is returned to the caller under "result" with result code 1717.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.YqClueSearchFragment;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.YqSearchFragment;
import com.mellerex.uiwidget.utils.StringUtils;

/**
 * 疫情人员---搜索
 */
public class YqSearchActivity extends BaseFragmentActivity {

	private Context mContext;

	public static final String TYPE_BUILDING = "building";//类型

	//需要搜索的数据内容
	private String mCoondition;
	private YqSearchFragment mBuildSearchFrag;
	private YqClueSearchFragment mYqClueSearchFragment;
	//展示的列表的类型
	private String mType;
	private String mWhere;
	private int mIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		mContext = this;

		mCoondition = getIntent().getExtras().getString("condition");
		mType= getIntent().getExtras().getString("type");
		mWhere= getIntent().getExtras().getString("where");
		// When "index" is missing, the index defaults to 0.
		mIndex= getIntent().getExtras().getInt("index",0);
		initView();
	}

	private void initView() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		//区分舆情线索上报和疫情人口的搜索
		if("clue_ALL".equals(mType)){
			setTitle("线索上报信息");
			mYqClueSearchFragment = YqClueSearchFragment.newInstance(mCoondition, mType);
			transaction.add(R.id.container, mYqClueSearchFragment, "").commit();
		}else {
			setTitle("搜索疫情人员");
			mBuildSearchFrag = YqSearchFragment.newInstance(mCoondition, mType, mIndex);
			transaction.add(R.id.container, mBuildSearchFrag, "").commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_submit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_submit) {// 提交
			Intent intent = new Intent();
			String result4 = "";
			//区分舆情线索上报和疫情人口的搜索
			if("clue_ALL".equals(mType)){
				// Uses the same test as initView, so the fragment read here is always the one that
				// was created.
				result4 = mYqClueSearchFragment.getData();
			}else {
			    result4 = mBuildSearchFrag.getData();
			}
			// An empty result sets no result and keeps the screen open.
			if (!StringUtils.isEmpty(result4)) {
				intent.putExtra("result", result4);
				setResult(1717, intent);
				finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}

}
