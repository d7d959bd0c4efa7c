package com.mellerex.sqwghapp.ui.activity.centenarian;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.fragment.centenarian.CentenarianServerAddFrag;

/**
 * Title:CentenarianServerAddActivity
 * Description: 添加或编辑服务信息的页面
 */
public class CentenarianServerAddActivity extends BaseActivity {
	private Context mContext;
	private CentenarianServerAddFrag mCentenarianAddFrag;
	private String mCentenarianId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		
		// 0 means add, 1 means edit; any other value leaves the default title.
		int state = i.getIntExtra("state", 0);
		// Record id of the service entry; absent (null) when adding.
		String id = i.getStringExtra("id");
		
		// Note the key is "centenarian_id", unlike "centenarianId" used by the detail page.
		mCentenarianId = i.getStringExtra("centenarian_id");
		if (state == 0) {
			this.setTitle("新增服务信息");			
		} else if (state == 1) {
			this.setTitle("编辑服务信息");			
		}
		// The title must be set before the content view is shown so the action bar displays it.
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		mContext = this;
		// The fragment receives state, id and owner id and decides between add and edit itself.
		mCentenarianAddFrag = CentenarianServerAddFrag.newInstance(state, id, mCentenarianId);
		
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.add(R.id.container, mCentenarianAddFrag);
		transaction.commit();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
