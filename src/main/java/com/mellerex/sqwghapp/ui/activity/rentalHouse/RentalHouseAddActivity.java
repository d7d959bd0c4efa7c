/*
 * Runs a four-page form for adding or editing a rental-house record. Base info, owner, co-tenants
 * and other info each live in a fragment inside a ViewPager, with tab labels and a sliding cursor
 * that follow the page. The launch status picks which background task pre-fills the fragments.
 * These tasks share the activity fields vo_baseinfo, rentalHouseDetailVo and mProgressDialog, and
 * some start the next task. On save, two pages are validated and all four pages' maps are merged
 * into rentalMap. The map is then either sent with a list of operation codes in one commit call or
 * posted as a temporary declaration, and a successful save finishes the activity.
 */
package com.mellerex.sqwghapp.ui.activity.rentalHouse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.RentalHouseBLL;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationVo;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseHome.HomePopulationInfoEditFrag;
import com.mellerex.sqwghapp.ui.fragment.basePlace.PlaceOtherInfoEditFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseAddBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseAddOtherInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseAddOwnerInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseAddRentalerInfoFrag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own tab click listener and page listener, so tab taps and swipes both go through the
 * same page state in mCurrentPage.
 */
public class RentalHouseAddActivity extends BaseFragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private static final int UPDATE_SUCCESS_1 = 1;
	private static final int UPDATE_SUCCESS_2 = 2;
	private static final int UPDATE_FAIL = -2;

	public static final String PARAM_PLACE_ID = "placeId";
	/**
	 * Result code set for the caller after a successful UpdateRentalTask; AddTempRentalTask
	 * finishes without setting any result.
	 */
	public static final int RESULT_UPDATE = 3;
	/**
	 * Values of the "status" intent extra. STATUS_ADD_LOAD is only an entry value that onCreate
	 * rewrites to STATUS_ADD, and STATUS_EDIT_LANDLORD is only reached when a loaded record has
	 * status "2".
	 */
	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;
	public static final int STATUS_ADD_LOAD = 2;

	public static final int STATUS_ADD_LANDLORD = 4;
	public static final int STATUS_EDIT_LANDLORD = 5;

	private HomePopulationInfoEditFrag mHomePopulationInfoEditFrag;
	private PlaceOtherInfoEditFrag mPlaceOtherInfoEditFrag;

	private TextView mTab_head_rentalhouse_base_info_add;// 基本信息
	private TextView mTab_head_rentalhouse_owner_info_add;// 业主信息
	private TextView mTab_head_rentalhouse_rentaler_info_add;// 合租人员信息
	private TextView mTab_head_rentalhouse_other_info_add;// 其他信息

	private ImageView mCursor_rentalhouse_detail_info_add;

	private List<Fragment> mFragmentList;
	private FragmentViewPagerAdapter adapter;
	private Context mContext;
	/**
	 * Width in pixels of one tab, a quarter of the screen width, used for the cursor width and for
	 * each step of its left margin; e.g. a 1080 px screen gives 270.
	 */
	private int mScreen1_3;// 1/4屏幕宽度
	/**
	 * Index of the last selected page, written by onPageSelected and read by onPageScrolled to
	 * tell which way a drag is going.
	 */
	private int mCurrentPage;
	private ViewPager mVpager;

	/**
	 * Starts as STATUS_ADD; load tasks can change it later, and the save path branches on whatever
	 * value it holds when save is tapped.
	 */
	private int mStatus = 0;

	private MenuItem mAction_save, mAction_edit;

	private ProgressDialog mProgressDialog;

	/**
	 * Response holder shared by the fetch tasks: each task writes it in doInBackground and reads
	 * it back in onPostExecute.
	 */
	private HttpBasicVo vo_baseinfo;

	private String mHouseId;

	/**
	 * Record currently shown, overwritten by each fetch task; its id is reused on save when an
	 * existing rental is re-registered with isNewRec false.
	 */
	private RentalHouseDetailVo rentalHouseDetailVo;

	/**
	 * Merged form values sent on save; it is never cleared, so keys from an earlier save attempt
	 * stay unless a later putAll overwrites them.
	 */
	private Map<String, String> rentalMap;

	/**
	 * Ordered server operation codes sent together with rentalMap; cleared at the start of every
	 * save.
	 */
	private List<String> codeMap;

	private String mPlace_Fire = "";
	private String mPlace_Remarks = "";
	private String mPlace_Police = "";
	private String mPlace_PoliceTel = "";

	/**
	 * Id of the rental record to load or update, taken from the intent or replaced by the temp id
	 * that getTempRentalByHouseIdTask receives.
	 */
	private String mRentalId = "";

	private RentalHouseAddBaseInfoFrag mRentalAddBaseInfoFrag;
	private RentalHouseAddRentalerInfoFrag mRentalAddRentalerFrag;
	private RentalHouseAddOwnerInfoFrag mRentalAddOwnerFrag;
	private RentalHouseAddOtherInfoFrag mRentalAddOtherFrag;

	/**
	 * Declaration passed in as the "renter" extra; when present it is applied to the owner, base
	 * and co-tenant pages after any server data, so its values win.
	 */
	private RenterDeclarationVo mRenterVo;

	/**
	 * True until getRentalByHouseIdTask finds an existing rental for the house; in STATUS_ADD it
	 * chooses between the insert and the re-register code lists.
	 */
	private boolean isNewRec = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("createTime", System.currentTimeMillis() + "");
		setContentView(R.layout.activity_rentalhouse_add);

		mContext = RentalHouseAddActivity.this;

		mStatus = getIntent().getIntExtra("status", 0);
		mHouseId = getIntent().getStringExtra("houseId");
		mRentalId = getIntent().getStringExtra("rentalId");
		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// missing "renter" entry just leaves mRenterVo null.
		mRenterVo = (RenterDeclarationVo) getIntent().getExtras().get("renter");

		rentalMap = new HashMap<String, String>();
		codeMap = new ArrayList<String>();

		mTab_head_rentalhouse_base_info_add = (TextView) findViewById(R.id.tab_head_rentalhouse_base_info_add);
		mTab_head_rentalhouse_owner_info_add = (TextView) findViewById(R.id.tab_head_rentalhouse_owner_info_add);
		mTab_head_rentalhouse_rentaler_info_add = (TextView) findViewById(R.id.tab_head_rentalhouse_rentaler_info_add);
		mTab_head_rentalhouse_other_info_add = (TextView) findViewById(R.id.tab_head_rentalhouse_other_info_add);

		mCursor_rentalhouse_detail_info_add = (ImageView) findViewById(R.id.cursor_rentalhouse_detail_info_add);

		initTabLine();
		mVpager = (ViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<Fragment>();

		// Page order here fixes the indexes used by onClick, onPageSelected and save validation: 0
		// base, 1 owner, 2 co-tenants, 3 other. Each page gets the same status and rental id.
		mRentalAddBaseInfoFrag = RentalHouseAddBaseInfoFrag.newInstance(mStatus, mRentalId);
		mFragmentList.add(mRentalAddBaseInfoFrag);

		mRentalAddOwnerFrag = RentalHouseAddOwnerInfoFrag.newInstance(mStatus, mRentalId);
		mFragmentList.add(mRentalAddOwnerFrag);

		mRentalAddRentalerFrag = RentalHouseAddRentalerInfoFrag.newInstance(mStatus, mRentalId);
		mFragmentList.add(mRentalAddRentalerFrag);

		mRentalAddOtherFrag = RentalHouseAddOtherInfoFrag.newInstance(mStatus, mRentalId);
		mFragmentList.add(mRentalAddOtherFrag);

		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		mVpager.setOnPageChangeListener(this);
		mVpager.setCurrentItem(0);
		// A limit of 4 makes the pager create and keep all four fragments, so load tasks can fill
		// every page and save can read every page whichever one is showing.
		mVpager.setOffscreenPageLimit(4);

		mTab_head_rentalhouse_base_info_add.setOnClickListener(this);
		mTab_head_rentalhouse_owner_info_add.setOnClickListener(this);
		mTab_head_rentalhouse_rentaler_info_add.setOnClickListener(this);
		mTab_head_rentalhouse_other_info_add.setOnClickListener(this);
		// Status picks the first load: edit fetches the rental by id, add with a declaration looks
		// for a rental on its house, add-load does the same lookup with the intent's houseId, and
		// landlord add first asks for a temp rental on the declared house.
		if (mStatus == STATUS_EDIT) {
			new getRentalTask().execute();
			getActionBar().setTitle("编辑");

		} else if (mStatus == STATUS_ADD) {
			if (mRenterVo != null) {
				// 使用房东修改后过来的房屋信息
				loadRental(mRenterVo.getHouseId());
			}
		} else if (mStatus == STATUS_ADD_LOAD) {
			// Collapses to STATUS_ADD so that saving follows the normal add branch.
			mStatus = STATUS_ADD;
			// 获取当前房屋下面的租户信息
			new getRentalByHouseIdTask().execute();
		} else if (mStatus == STATUS_ADD_LANDLORD) {
			if (mRenterVo != null) {
				// The house id from the declaration replaces the intent's houseId extra.
				mHouseId = mRenterVo.getHouseId();
				Log.d("houseId", mHouseId);
				new getTempRentalByHouseIdTask().execute();
			}
		}

	}

	/**
	 * Asks for a temporary rental record on mHouseId; when the response data is non-empty, it is
	 * taken as that record's id.
	 */
	class getTempRentalByHouseIdTask extends AsyncTask<Void, Void, Void> {

		private String rentalId;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			Message.obtain();
			try {
				vo_baseinfo = RentalHouseBLL.getTempByHouseID(mHouseId);
				if (vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {

					new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					if (!StringUtils.isEmpty(vo_baseinfo.getData())) {
						Log.d("RentalData", vo_baseinfo.getData());
						rentalId = vo_baseinfo.getData();
					}
				}

			} catch (AppException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mProgressDialog.dismiss();
			// Success with a non-empty id loads that record through getRentalTask. Success with an
			// empty id leaves the form untouched.
			if (vo_baseinfo != null && vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// 房屋信息正确
				if (!StringUtils.isEmpty(rentalId)) {
					mRentalId = rentalId;

					new getRentalTask().execute();

				}

			} else {
				// A failed or missing response falls back to filling the form from the
				// declaration. loadHouse is asynchronous, so getHouseTask later refills the base,
				// owner and co-tenant pages and reapplies the declaration.
				mStatus = STATUS_ADD_LANDLORD;
				if (mRenterVo != null) {
					mRentalAddOwnerFrag.setRentalDate(mRenterVo);
					mRentalAddBaseInfoFrag.setRentalDate(mRenterVo);
					loadHouse(mHouseId);
					mRentalAddRentalerFrag.setRentalDate(mRenterVo);
				}

			}
		}

	}

	/**
	 * Sizes the tab cursor to one quarter of the screen width, one slot per tab; it runs in
	 * onCreate before the pager can report any scroll that reads mScreen1_3.
	 */
	private void initTabLine() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreen1_3 = dm.widthPixels / 4;
		ViewGroup.LayoutParams lp = mCursor_rentalhouse_detail_info_add.getLayoutParams();
		lp.width = mScreen1_3;
		mCursor_rentalhouse_detail_info_add.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		// Only switches the page; tab colors and the cursor follow through onPageSelected and
		// onPageScrolled.
		switch (v.getId()) {
		case R.id.tab_head_rentalhouse_base_info_add:
			// 基本信息
			mVpager.setCurrentItem(0);
			break;

		case R.id.tab_head_rentalhouse_other_info_add:
			// 其他信息
			mVpager.setCurrentItem(3);
			break;
		case R.id.tab_head_rentalhouse_owner_info_add:
			// 业主信息
			mVpager.setCurrentItem(1);
			break;
		case R.id.tab_head_rentalhouse_rentaler_info_add:
			// 合租人员信息
			mVpager.setCurrentItem(2);
			break;

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCursor_rentalhouse_detail_info_add
				.getLayoutParams();
		// A position equal to mCurrentPage means the drag moves toward the next page, so the
		// cursor slides right from the current tab; e.g. width 270, page 1, offset 0.5 gives 270 +
		// 135 = 405.
		if (mCurrentPage == position) {
			params.leftMargin = (int) (mCurrentPage * mScreen1_3 + mScreen1_3 * positionOffset);
		} else if (mCurrentPage > position) {
			params.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_3 + mScreen1_3 * positionOffset);
		}
		mCursor_rentalhouse_detail_info_add.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {
		// Stores the index before recoloring, so later scroll events measure from the newly
		// selected page; exactly one tab gets the checked color.
		mCurrentPage = position;
		switch (position) {
		case 0:
			// 基本信息
			mTab_head_rentalhouse_base_info_add.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_rentalhouse_owner_info_add.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_rentalhouse_rentaler_info_add
					.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_rentalhouse_other_info_add.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			break;

		case 3:
			// 其他信息
			mTab_head_rentalhouse_base_info_add.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_rentalhouse_owner_info_add.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_rentalhouse_rentaler_info_add
					.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_rentalhouse_other_info_add.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			break;
		case 1:
			// 业主信息
			mTab_head_rentalhouse_base_info_add.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_rentalhouse_owner_info_add.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_rentalhouse_rentaler_info_add
					.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_rentalhouse_other_info_add.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			break;
		case 2:
			// 合租人员信息
			mTab_head_rentalhouse_base_info_add.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_rentalhouse_owner_info_add.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_rentalhouse_rentaler_info_add
					.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_rentalhouse_other_info_add.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			break;

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_add, menu);
		mAction_save = menu.findItem(R.id.menu_building_add_save);

		mAction_edit = menu.findItem(R.id.menu_building_add_edit);
		// Only the save item is acted on in this activity; the edit item is hidden.
		mAction_edit.setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.menu_building_add_save) {
			// Only the base and owner pages are validated. On failure the pager jumps to the
			// failing page and the save stops by returning false.
			if (!mRentalAddBaseInfoFrag.judgeDate()) {
				mVpager.setCurrentItem(0);
				return false;
			}
			if (!mRentalAddOwnerFrag.judgeDate()) {
				mVpager.setCurrentItem(1);
				return false;
			}
			// Later putAll calls overwrite earlier ones, so for a key present on several pages the
			// co-tenant value wins, then owner, then other, then base.
			rentalMap.putAll(mRentalAddBaseInfoFrag.getRentalDate());
			rentalMap.putAll(mRentalAddOtherFrag.getRentalDate());
			rentalMap.putAll(mRentalAddOwnerFrag.getRentalDate());
			rentalMap.putAll(mRentalAddRentalerFrag.getRentalDate());
			// creator and update_user are both the logged-in user's id, on add and edit alike.
			rentalMap.put("creator", ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
			rentalMap.put("update_user", ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
			rentalMap.put("collect_method", "app");
			// Unlike rentalMap, codeMap is rebuilt on every save, so codes from an earlier attempt
			// never repeat.
			codeMap.clear();

			// Both edit statuses update the existing record under mRentalId and then refresh the
			// house and the building.
			if (mStatus == STATUS_EDIT || mStatus == STATUS_EDIT_LANDLORD) {

				rentalMap.put("id", mRentalId);
				codeMap.add("rentalHouseUpdate");
				codeMap.add("updateHouse");
				codeMap.add("updateBuilding");
				new UpdateRentalTask().execute();

			} else if (mStatus == STATUS_ADD) {

				// A brand-new rental gets a fresh UUID as id, another for recordId, and relatedId
				// pointing at the new id, e.g. id A, recordId B, relatedId A. Each save attempt
				// draws new UUIDs.
				if (isNewRec) {
					codeMap.add("rentalHouseInsert");
					codeMap.add("rentalHouseRecordInsert");
					codeMap.add("insertRenHouReg");
					rentalMap.put("id", UUIDUtil.getUUID());
					rentalMap.put("recordId", UUIDUtil.getUUID());
					rentalMap.put("relatedId", rentalMap.get("id"));
					codeMap.add("updateHouse");
					codeMap.add("updateBuilding");
				} else {
					// An existing rental keeps its server id from rentalHouseDetailVo, gets a new
					// record entry and registration, and is updated rather than inserted.
					codeMap.add("rentalHouseRecordInsert");
					codeMap.add("insertRenHouReg");
					codeMap.add("rentalHouseUpdate");
					rentalMap.put("recordId", UUIDUtil.getUUID());
					rentalMap.put("id", rentalHouseDetailVo.getId());
					rentalMap.put("relatedId", rentalMap.get("id"));
					codeMap.add("updateHouse");
					codeMap.add("updateBuilding");
				}

				new UpdateRentalTask().execute();
			} else if (mStatus == STATUS_ADD_LANDLORD) {
				new AddTempRentalTask().execute();

			}
		}

		// Reached after a save has started or for any other item, so the superclass still sees
		// every selection except a failed validation.
		return super.onOptionsItemSelected(item);
	}

	private void loadHouse(String houseId) {
		// getHouseTask reads mHouseId rather than taking a parameter, so the field must be set
		// before the task starts.
		mHouseId = houseId;
		new getHouseTask().execute();
	}

	public void loadRental(String houseId) {
		// The lookup result, and any change to mStatus and isNewRec, arrive later in
		// getRentalByHouseIdTask.onPostExecute.
		mHouseId = houseId;
		new getRentalByHouseIdTask().execute();
	}

	/**
	 * Looks up a rental through RentalHouseBLL.getByHouseID and parses the data as a single record
	 * rather than a list. Whatever the outcome, it ends by loading the house record.
	 */
	class getRealRentalByHouseIdTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			Message.obtain();
			try {
				vo_baseinfo = RentalHouseBLL.getByHouseID(mHouseId);
				if (vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {

					Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					if (!StringUtils.isEmpty(vo_baseinfo.getData())) {
						Log.d("RentalData", vo_baseinfo.getData());
						// With empty data, rentalHouseDetailVo keeps whatever an earlier task left
						// in it.
						rentalHouseDetailVo = mGson.fromJson(vo_baseinfo.getData(),
								new TypeToken<RentalHouseDetailVo>() {
								}.getType());
					}
				}

			} catch (AppException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mProgressDialog.dismiss();
			if (vo_baseinfo != null && vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// 房屋信息正确
				if (rentalHouseDetailVo != null) {
					mRentalAddBaseInfoFrag.setRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddBaseInfoFrag.setRentalDate();
					mRentalAddRentalerFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddRentalerFrag.initRentalDate();
					mRentalAddOwnerFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddOwnerFrag.setRentalDate();
					mRentalAddOtherFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddOtherFrag.initRentalDate();
					setTitle("新增");

					if (mRenterVo != null) {
						mRentalAddOwnerFrag.setRentalDate(mRenterVo);
						mRentalAddBaseInfoFrag.setRentalDate(mRenterVo);
						mRentalAddRentalerFrag.setRentalDate(mRenterVo);
					}

					loadHouse(mHouseId);
				} else {
					loadHouse(mHouseId);
				}

			} else {
				// 房屋信息不正确
				loadHouse(mHouseId);
			}
		}
	}

	/**
	 * Runs the "queryRentalHouseByHouseId" query on mHouseId and keeps the first record of the
	 * returned list.
	 */
	class getRentalByHouseIdTask extends AsyncTask<Void, Void, Void> {

		/**
		 * This field shadows the activity's mProgressDialog, so this task always dismisses the
		 * dialog it showed itself.
		 */
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			Message.obtain();
			try {
				Map<String, String> map = new HashMap<String, String>();

				map.put("houseId", mHouseId);
				String string = JSONUtill.mapToJson(map);

				vo_baseinfo = EvaluateBll.getComDbByQueryParam(string, "queryRentalHouseByHouseId");
				if (vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {

					Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					Log.d("fragment", vo_baseinfo.getData());
					List<RentalHouseDetailVo> dataList = mGson.fromJson(vo_baseinfo.getData(),
							new TypeToken<List<RentalHouseDetailVo>>() {
							}.getType());

					// An empty or null list clears rentalHouseDetailVo, so onPostExecute takes the
					// not-a-rental branch instead of showing stale data.
					if (dataList != null && dataList.size() > 0) {
						rentalHouseDetailVo = dataList.get(0);
					} else {
						rentalHouseDetailVo = null;
					}

				}

			} catch (AppException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mProgressDialog.dismiss();
			// A failed response only dismisses the dialog and leaves the form empty.
			if (vo_baseinfo != null && vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// 房屋信息正确
				if (rentalHouseDetailVo != null) {
					// A rental was found, so mStatus stays add but isNewRec becomes false. Save
					// then re-registers this record instead of inserting a new one, while the
					// title reads edit.
					mStatus = STATUS_ADD;
					isNewRec = false;
					mRentalAddBaseInfoFrag.setRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddBaseInfoFrag.setRentalDate();
					mRentalAddRentalerFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddRentalerFrag.initRentalDate();
					mRentalAddOwnerFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddOwnerFrag.setRentalDate();
					mRentalAddOtherFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddOtherFrag.initRentalDate();
					setTitle("编辑");
					if (mRenterVo != null) {
						mRentalAddOwnerFrag.setRentalDate(mRenterVo);
						mRentalAddBaseInfoFrag.setRentalDate(mRenterVo);
						mRentalAddRentalerFrag.setRentalDate(mRenterVo);
					}

				} else {
					// 房屋信息不正确
					ToastUtils.showToast(mContext, "该房屋不是出租屋");
					// No rental on this house: after the warning, the plain house record fills the
					// form.
					loadHouse(mHouseId);
				}

			}
		}
	}

	/**
	 * Loads one rental by mRentalId and fills all four pages; the record's status string then
	 * decides the next step.
	 */
	class getRentalTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			Message.obtain();
			try {
				Map<String, String> map = new HashMap<String, String>();

				map.put("id", mRentalId);
				String string = JSONUtill.mapToJson(map);

				vo_baseinfo = EvaluateBll.getComDbByQueryParam(string, "queryRentalHouseById");
				if (vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {

					Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

					List<RentalHouseDetailVo> dataList = mGson.fromJson(vo_baseinfo.getData(),
							new TypeToken<List<RentalHouseDetailVo>>() {
							}.getType());

					// This lookup has no else branch, so an empty list leaves the previous
					// rentalHouseDetailVo in place.
					if (dataList != null && dataList.size() > 0) {
						rentalHouseDetailVo = dataList.get(0);
					}

				}

			} catch (AppException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mProgressDialog.dismiss();
			if (vo_baseinfo != null && vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {
				if (rentalHouseDetailVo != null) {

					mRentalAddBaseInfoFrag.setRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddBaseInfoFrag.setRentalDate();
					mRentalAddRentalerFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddRentalerFrag.initRentalDate();
					mRentalAddOwnerFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddOwnerFrag.setRentalDate();
					mRentalAddOtherFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddOtherFrag.initRentalDate();
					// The record must carry a status, since equals is called on it. Status "1"
					// only reapplies the declaration; status "2" switches to landlord edit and
					// loads attachments.
					if (rentalHouseDetailVo.getStatus().equals("1")) {
						if (mRenterVo != null) {
							mRentalAddOwnerFrag.setRentalDate(mRenterVo);
							mRentalAddBaseInfoFrag.setRentalDate(mRenterVo);
							mRentalAddRentalerFrag.setRentalDate(mRenterVo);
						}

					} else if (rentalHouseDetailVo.getStatus().equals("2")) {
						setTitle("编辑");
						// From here on, save takes the update branch with mRentalId as the id.
						mStatus = STATUS_EDIT_LANDLORD;
						// Attachments are looked up with the house id, passed as the task's only
						// argument.
						new GetAttaTask().execute(rentalHouseDetailVo.getHouseId());
					}

				}

			}
		}

	}

	/**
	 * Fetches the house by mHouseId and fills the base, co-tenant and owner pages; the other-info
	 * page is not filled here.
	 */
	class getHouseTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			Message.obtain();
			try {
				Map<String, String> map = new HashMap<String, String>();

				map.put("houseId", mHouseId);
				String string = JSONUtill.mapToJson(map);

				vo_baseinfo = EvaluateBll.getComDbByQueryParam(string, "queryHouseById");
				if (vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {

					Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

					Log.d("fragment", vo_baseinfo.getData());
					List<RentalHouseDetailVo> dataList = mGson.fromJson(vo_baseinfo.getData(),
							new TypeToken<List<RentalHouseDetailVo>>() {
							}.getType());

					if (dataList != null && dataList.size() > 0) {
						rentalHouseDetailVo = dataList.get(0);
					} else {
						rentalHouseDetailVo = null;
					}

				}

			} catch (AppException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mProgressDialog.dismiss();
			if (vo_baseinfo != null && vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {
				if (rentalHouseDetailVo != null) {

					mRentalAddBaseInfoFrag.setRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddBaseInfoFrag.setRentalDate();
					mRentalAddRentalerFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddRentalerFrag.initRentalDate();
					mRentalAddOwnerFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalAddOwnerFrag.setRentalDate();

					// The declaration is applied after the house data, so its values override the
					// server's.
					if (mRenterVo != null) {
						mRentalAddOwnerFrag.setRentalDate(mRenterVo);
						mRentalAddBaseInfoFrag.setRentalDate(mRenterVo);
						mRentalAddRentalerFrag.setRentalDate(mRenterVo);
					}

				}

			}
		}

	}

	/**
	 * Sends rentalMap and codeMap as JSON, with the user id, in one commit call; vo stays null
	 * when AppException is thrown, and onPostExecute treats that as failure.
	 */
	class UpdateRentalTask extends AsyncTask<Void, Void, Void> {

		HttpBasicVo vo;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				vo = EvaluateBll.commAdd(GSONUtils.objToJson(rentalMap), GSONUtils.objToJson(codeMap),
						((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mProgressDialog.dismiss();
				Intent intent = new Intent();
				// Tells the caller through RESULT_UPDATE with an empty intent.
				setResult(RESULT_UPDATE, intent);
				// The toast text follows mStatus at completion: both edit statuses report an
				// update and STATUS_ADD reports an add.
				if (mStatus == STATUS_EDIT || mStatus == STATUS_EDIT_LANDLORD) {
					ToastUtils.showToast(mContext, "更新成功");
				} else if (mStatus == STATUS_ADD) {
					ToastUtils.showToast(mContext, "新增成功");
				}
				// uploadFile gets null here, whereas AddTempRentalTask passes the response data;
				// the activity finishes right after the call.
				mRentalAddBaseInfoFrag.uploadFile(null);
				RentalHouseAddActivity.this.finish();
			} else {
				mProgressDialog.dismiss();

				// On failure the activity stays open for a retry, and rentalMap keeps the values
				// already merged.
				if (mStatus == STATUS_EDIT || mStatus == STATUS_EDIT_LANDLORD) {
					ToastUtils.showToast(mContext, "更新失败");
				} else if (mStatus == STATUS_ADD) {
					ToastUtils.showToast(mContext, "新增失败");
				}
			}
		}
	}

	/**
	 * Posts rentalMap for mHouseId as a temporary declaration; unlike UpdateRentalTask it sets no
	 * result for the caller.
	 */
	class AddTempRentalTask extends AsyncTask<Void, Void, Void> {

		HttpBasicVo vo;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Empty values of these three keys are replaced with null before serializing, e.g.
				// houseFloor "" becomes null. The map itself is changed, so a later retry sees the
				// nulls too.
				if (StringUtils.isEmpty(rentalMap.get("houseFloor"))) {
					rentalMap.put("houseFloor", null);
				}
				if (StringUtils.isEmpty(rentalMap.get("owerBirth"))) {
					rentalMap.put("owerBirth", null);
				}
				if (StringUtils.isEmpty(rentalMap.get("buildingFloor"))) {
					rentalMap.put("buildingFloor", null);
				}
				vo = RentalHouseBLL.addTemp(GSONUtils.objToJson(rentalMap), mHouseId);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mProgressDialog.dismiss();
				ToastUtils.showToast(mContext, "新增成功");
				// The response data is handed to the base page for its file upload before the
				// activity finishes.
				mRentalAddBaseInfoFrag.uploadFile(vo.getData());
				RentalHouseAddActivity.this.finish();
			} else {
				mProgressDialog.dismiss();
				ToastUtils.showToast(mContext, "新增失败");
			}
		}
	}

	/**
	 * Queries attachments whose relatedId is params[0] and gives the decoded map to the base page.
	 */
	class GetAttaTask extends AsyncTask<String, Void, Void> {

		private ProgressDialog mProgressDialog;

		private HttpBasicVo vo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {

			try {

				Map<String, String> param = new HashMap<String, String>();
				param.put("relatedId", params[0]);

				String json = GSONUtils.objToJson(param);

				vo = EvaluateBll.queryAtta(json, "queryAttachByRelatedId");

			} catch (AppException e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();

			if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The data is decoded as a flat string-to-string map. On failure, nothing happens
				// beyond dismissing this task's own dialog.
				Map<String, String> dataMap = (Map<String, String>) GSONUtils.fromJson(vo.getData(),
						new TypeToken<Map<String, String>>() {
						}.getType());

				mRentalAddBaseInfoFrag.setAtta(dataMap);

			}
		}
	}
}
