/*
 * Shows one house's details on three swipeable pages: basic house info, household info and
 * population info. Tab headers highlight whichever page is selected. The house id and grid code
 * come from the launching intent and are handed to each page fragment. The options menu opens an
 * edit screen or a binding screen, or runs a confirmed delete in an AsyncTask. When the edit
 * screen returns code 3, a background thread reloads the house and, in some cases, the population
 * list, then posts the outcome to a main-thread Handler that refreshes the first page and
 * dismisses the progress dialog.
 */
package com.mellerex.sqwghapp.ui.activity.baseHouse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.HouseViewPagerAdapter;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.entity.foundation.House;
import com.mellerex.sqwghapp.entity.vo.BaseHomeDetailPopInfoVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseHouse.HouseDetailInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseHouse.HouseHomeInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseHouse.HouseListViewInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseHouse.HousePopulationInfoFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 房屋明细信息主页
 */
public class HouseDetailInfoActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Result code the edit screen must return for onActivityResult to reload this page.
	 */
	private static final int RESULT_UPDATE = 3;
	/**
	 * Message codes sent by the reload thread: 1 means house and population were reloaded, 2 means
	 * house only, and -2 means failure.
	 */
	private static final int UPDATE_SUCCESS_1 = 1;
	private static final int UPDATE_SUCCESS_2 = 2;
	private static final int UPDATE_FAIL = -2;

	/** 当前页面的Context对象 */
	private Context mContext;
	/*标签*/
	private TextView mTab_head_house_building_info;
	private TextView mTab_head_house_popu_info;
	private TextView mTab_head_house_home_info;

	private ImageView mCursor_house_building_info;
	private ImageView mCursor_house_popu_info;
	private ImageView mCursor_house_home_info;

	private DetailInfoViewPager mVpager;
	private List<Fragment> mFragmentList;
	private HouseViewPagerAdapter adapter;

	/**
	 * Stays empty when no user is logged in, and is passed to the delete request as is.
	 */
	private String mUserId="";
	private SysUser mUser;

	private String mHouseId;
	//网格编码
	private String mGridCode;

	private HouseDetailInfoFrag houseInfoFrag;
	private HouseHomeInfoFrag houseHomeInfoFrag;
	private HousePopulationInfoFrag housePopulationInfoFrag;

	/**
	 * Written by the reload thread and read in its finally block to pick the message code.
	 */
	private HttpBasicVo vo_house;
	private HttpBasicVo vo_population;

	/**
	 * The population list is reloaded only when either count is positive. Both start at zero.
	 */
	private int addPopuSize;
	private int delPopuSize;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_detail_info);

		mContext = this;
		mUser=((AppContext)getApplication()).getLoginInfo();
		if (mUser != null){
			mUserId=mUser.getId();
		}

		// The launching intent must carry an extras bundle holding houseId and gridCode.
		mHouseId = getIntent().getExtras().getString("houseId");
		mGridCode=getIntent().getExtras().getString("gridCode");

		//标签
		mTab_head_house_building_info = (TextView) findViewById(R.id.tab_head_house_building_info);
		mTab_head_house_popu_info = (TextView) findViewById(R.id.tab_head_house_popu_info);
		mTab_head_house_home_info = (TextView) findViewById(R.id.tab_head_house_home_info);

		mCursor_house_building_info = (ImageView) findViewById(R.id.cursor_house_building_info);
		mCursor_house_popu_info = (ImageView) findViewById(R.id.cursor_house_popu_info);
		mCursor_house_home_info = (ImageView) findViewById(R.id.cursor_house_home_info);

		mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);

		mFragmentList = new ArrayList<Fragment>();

		// The order added here fixes the page indexes used in onClick and onPageSelected: 0 is
		// house info, 1 is household info, 2 is population info.
		houseInfoFrag = HouseDetailInfoFrag.newInstance(mHouseId);
		mFragmentList.add(houseInfoFrag);

		houseHomeInfoFrag=HouseHomeInfoFrag.newInstance(mHouseId);
		mFragmentList.add(houseHomeInfoFrag);

		housePopulationInfoFrag=HousePopulationInfoFrag.newInstance(mHouseId,mGridCode);
		mFragmentList.add(housePopulationInfoFrag);

		//实例化适配器对象
		adapter = new HouseViewPagerAdapter(getSupportFragmentManager(), mFragmentList);

		mVpager.setAdapter(adapter);
		mVpager.setOnPageChangeListener(this);
		mVpager.setCurrentItem(0);
		// The limit equals the page count, so all three fragments stay alive. The reload thread
		// and handler reach the first and third fragments even when those pages are not showing.
		mVpager.setOffscreenPageLimit(mFragmentList.size());

		//设置标签点击事件
		mTab_head_house_building_info.setOnClickListener(this);
		mTab_head_house_home_info.setOnClickListener(this);
		mTab_head_house_popu_info.setOnClickListener(this);
	}

	/**
	 * Each tab header selects its page. The population header maps to index 2, not 1, because of
	 * the order in which the fragments were added.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_head_house_building_info:
			mVpager.setCurrentItem(0);
			break;
		case R.id.tab_head_house_home_info:
			mVpager.setCurrentItem(1);
			break;
		case R.id.tab_head_house_popu_info:
			mVpager.setCurrentItem(2);
			break;
		}
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Gives the selected page's header the checked colour and cursor, and resets the other two
	 * headers to unchecked.
	 */
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			mTab_head_house_building_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_house_popu_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_house_home_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mCursor_house_building_info.setImageResource(R.drawable.tab_checked);
			mCursor_house_popu_info.setImageResource(R.drawable.tab_unchecked);
			mCursor_house_home_info.setImageResource(R.drawable.tab_unchecked);
			break;
		case 1:
			mTab_head_house_building_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_house_home_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_house_popu_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mCursor_house_building_info.setImageResource(R.drawable.tab_unchecked);
			mCursor_house_popu_info.setImageResource(R.drawable.tab_unchecked);
			mCursor_house_home_info.setImageResource(R.drawable.tab_checked);
			break;
		case 2:
			mTab_head_house_building_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_house_popu_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_house_home_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mCursor_house_building_info.setImageResource(R.drawable.tab_unchecked);
			mCursor_house_popu_info.setImageResource(R.drawable.tab_checked);
			mCursor_house_home_info.setImageResource(R.drawable.tab_unchecked);
			break;
		}
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_building_edit_delete, menu);
		// The bind item is switched on explicitly so that it shows on this screen.
		menu.findItem(R.id.menu_building_bound).setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only resultCode is checked when this screen returns, so request code 0 carries no
		// meaning.
		if (id == R.id.menu_building_edit) {
			Intent intent=new Intent(this,HouseDetailInfoEditActivity.class);
			intent.putExtra("houseId", mHouseId);
			startActivityForResult(intent, 0);
		}
		if (id == R.id.menu_building_delete) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("确认").setMessage("确认删除记录?")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					new DelTask(mHouseId, mUserId).execute();
				}
			})
			.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
		if (id == R.id.menu_building_bound) {
			Intent intent=new Intent(this,HouseBoundActivity.class);
			intent.putExtra("houseId", mHouseId);
			startActivity(intent);
		}
		// Every item, handled or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any result code other than 3 leaves the page unchanged, whatever the requestCode.
		if (resultCode==RESULT_UPDATE){
			updateHouseDetailInfo();
		}
	}

	/**
	 * Deletes the house on a background thread. On success it reports back to the caller and
	 * closes the screen.
	 */
	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {
		private String id=null;
		private String userId=null;

		public DelTask(String id, String userId) {
			super();
			this.id = id;
			this.userId = userId;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				return HouseBLL.delByID(id, userId);
			} catch (AppException e) {
				e.printStackTrace();
			}
			// A null result means the request threw. onPostExecute then shows a failure message.
			return null;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			// A null result or any non-zero response code shows a failure message, and the page
			// stays open.
			if (result != null && result.getResponseCode()==HttpBasicVo.SUCCESS) {
				Intent intent=new Intent(HouseDetailInfoActivity.this,HouseListViewInfoFrag.class);
				// The result is set before finish() so that the caller receives it.
				setResult(RESULT_OK, intent);
				ToastUtils.showToast(HouseDetailInfoActivity.this, "删除成功");
				finish();
			}else{
				ToastUtils.showToast(HouseDetailInfoActivity.this, "删除失败");
			}
		}
	}

	/**
	 * The dialog cannot be cancelled, so the screen stays blocked until the handler dismisses it.
	 * The finally block always sends exactly one message, which the handler answers with a dismiss
	 * in every case.
	 */
	private void updateHouseDetailInfo() {
		//更新房屋基本信息,房屋入住信息
		mProgressDialog=new ProgressDialog(this);
		mProgressDialog.setMessage("正在更新...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread(){
			public void run() {
				// The message is obtained outside the try block so that finally can still send it
				// after an exception.
				Message msg=Message.obtain();
				try {
					House house=new House();
					//房屋基本信息
					vo_house=HouseBLL.getByID(mHouseId);
					// The house is parsed only when the response code is success. Otherwise
					// msg.obj stays null and the handler skips refreshing the first page.
					if(vo_house.getResponseCode()==HttpBasicVo.SUCCESS){
						// Dates in the JSON are parsed with the yyyy-MM-dd HH:mm:ss pattern.
						house=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo_house.getData(), new TypeToken<House>(){}.getType());
						msg.obj = house;
					}
					//住户信息
					if(delPopuSize>0 || addPopuSize>0){
						List<BaseHomeDetailPopInfoVo> populationList = housePopulationInfoFrag.getPopulationList();
						// The fragment's list is cleared before the fetch. If the fetch fails or
						// throws, the list is left empty.
						populationList.clear();
						vo_population=PopulationBLL.getPopsByHouseId(mHouseId);
						List<BaseHomeDetailPopInfoVo> listTmp=new ArrayList<BaseHomeDetailPopInfoVo>();
						if(vo_population.getResponseCode()==HttpBasicVo.SUCCESS){
							listTmp=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo_population.getData(), new TypeToken<List<BaseHomeDetailPopInfoVo>>(){}.getType());
							populationList.addAll(listTmp);
							// The list is refilled in place, so the adapter only needs to be told
							// that its data changed.
							housePopulationInfoFrag.getHousePopulationInfoAdapter().notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Clearing vo_house makes finally report failure even if the house fetch
					// itself succeeded before the exception.
					vo_house = null;
				}finally{
					if(delPopuSize>0 || addPopuSize>0){
						// Example: with counts of 0 and 0, a successful house fetch sends code 2.
						// With delPopuSize of 1, a successful house fetch but a failed population
						// fetch sends -2.
						if(vo_house!=null && vo_house.getResponseCode()==HttpBasicVo.SUCCESS && vo_population!=null && vo_population.getResponseCode()==HttpBasicVo.SUCCESS){
							msg.what=UPDATE_SUCCESS_1;
							handler.sendMessage(msg);
						}else{
							msg.what=UPDATE_FAIL;
							handler.sendMessage(msg);
						}
					}else{
						if(vo_house!=null && vo_house.getResponseCode()==HttpBasicVo.SUCCESS){
							msg.what=UPDATE_SUCCESS_2;
							handler.sendMessage(msg);
						}else{
							msg.what=UPDATE_FAIL;
							handler.sendMessage(msg);
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity and
	 * handles messages on the main thread, where UI updates are allowed.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==UPDATE_SUCCESS_1 || msg.what==UPDATE_SUCCESS_2){
				// Checks that msg.obj is non-null before casting it to House and refreshing the
				// first page.
				if(msg.obj!=null){
					House houseEntity=(House) msg.obj;
					houseInfoFrag.setmHouseEntity(houseEntity);
					houseInfoFrag.setHouseEntityData();
				}
				mProgressDialog.dismiss();
				ToastUtils.showToast(mContext,"编辑成功");
			}else if(msg.what==UPDATE_FAIL){
				mProgressDialog.dismiss();
				ToastUtils.showToast(mContext,"编辑失败");
			}
		};
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause sets RESULT_OK with no data, so the caller gets OK whenever this screen is
		// left.
		setResult(RESULT_OK);
	}
}
