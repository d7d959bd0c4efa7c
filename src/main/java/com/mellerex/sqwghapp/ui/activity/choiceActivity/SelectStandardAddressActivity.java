package com.mellerex.sqwghapp.ui.activity.choiceActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.foundation.Address;
import com.mellerex.sqwghapp.entity.screenParams.StandardAddressScreenParams;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.choiceFrag.StandardAddressListFrag;
import com.mellerex.sqwghapp.ui.fragment.choiceFrag.StandardAddressScreeningFrag;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Screen for picking a standard address: a list fragment in the main container and a screening
 * fragment in a right-hand sliding menu. The chosen address is returned to the caller under the
 * "vo" extra.
 */
public class SelectStandardAddressActivity extends BaseSlidingActivity {

	private Context mContext;
	private StandardAddressListFrag standardAddressListFrag;
	private String mScreening = "";
	private StandardAddressScreenParams mStandardAddressScreenParams;

	// 当前选中地址对象
	private Address mAddress = null;

	/**
	 * Stays true until switchContent(fragment, ...) swaps in a new list; while true, submit reads
	 * the selection from the fragment created in sliding(), afterwards from the swapped-in one.
	 */
	private boolean state = true;
	private StandardAddressListFrag mFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		mContext = this;
		// The address passed in under "vo" is the initial selection and may be null; it is handed
		// to the list fragment in sliding().
		mAddress = (Address) getIntent().getSerializableExtra("vo");
		mStandardAddressScreenParams = new StandardAddressScreenParams();

		// Calls getExtras() without a null check, so the launching intent must carry extras, at
		// least "grid_code".
		mStandardAddressScreenParams.setGridCode(getIntent().getExtras().getString("grid_code"));
		sliding();
	}

	private void sliding() {
		// The list and the screening fragment are given the same params object.
		standardAddressListFrag = StandardAddressListFrag.newInstance(mStandardAddressScreenParams, mAddress);
		getFragmentManager().beginTransaction().replace(R.id.container, standardAddressListFrag).commit();

		// configure the SlidingMenu
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.RIGHT);
		// set the behind view offset
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// enable shadows
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		// enable fading
		menu.setBehindScrollScale(0.25f);
		menu.setFadeDegree(0.25f);

		setSlidingActionBarEnabled(false);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// set the behind view
		setBehindContentView(R.layout.activity_menu_screening);
		getFragmentManager().beginTransaction().replace(R.id.menu_frame, StandardAddressScreeningFrag.newInstance(mStandardAddressScreenParams, mScreening)).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_submit_screening, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_screening:
			slid();
			break;
		case R.id.action_submit:
			if (state) {
				this.mFragment = standardAddressListFrag;
			}
			// Overwrites any address passed in with the shown list's current selection, which
			// may be null.
			this.mAddress = mFragment.getListVo();

			// Returning false keeps the screen open so the user can still pick an address.
			if (mAddress == null) {
				ToastUtils.showToast(mContext, "请选择地址");
				return false;
			}

			// Reuses the launching intent, so its other extras, such as "grid_code", go back to
			// the caller along with the selected address.
			Intent intent = getIntent();
			intent.putExtra("vo", mAddress);
			setResult(RESULT_OK, intent);
			finish();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	public void switchContent(StandardAddressListFrag fragment, StandardAddressScreeningFrag screeningFrag) {
		// From here on, submit reads the selection from this fragment instead of
		// standardAddressListFrag.
		state = false;
		mFragment = fragment;
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		if (null != screeningFrag) {
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, screeningFrag).commit();
		}
		// Closes the menu 50 ms later instead of at once, after the commits posted above.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	public void switchContent() {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	public void slid() {
		toggle();
	}

}
