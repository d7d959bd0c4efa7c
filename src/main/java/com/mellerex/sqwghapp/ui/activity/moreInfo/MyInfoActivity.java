/*
 * Shows the "my info" screen by placing a NewMoreFrag into the container view of the shared frame
 * layout.
 */
package com.mellerex.sqwghapp.ui.activity.moreInfo;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.moreInfo.NewMoreFrag;

/**
 * 
 * 类描述： 我的资料
 */
public class MyInfoActivity extends BaseFragmentActivity {

	/**
	 * Assigned only on first creation. After a recreation it stays null while the fragment manager
	 * restores the existing fragment.
	 */
	private NewMoreFrag moreFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);

		// On recreation the fragment manager re-adds the saved fragment, so adding another one
		// here would show two copies.
		if (savedInstanceState == null) {
			moreFrag = new NewMoreFrag();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.container, moreFrag);
			ft.commit();
		}
	}
}
