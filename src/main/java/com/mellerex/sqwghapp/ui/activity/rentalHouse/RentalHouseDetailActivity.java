/*
 * Shows one rental house record as a tabbed ViewPager of fragments, loading its data through a
 * chain of AsyncTasks and pushing the result into each fragment. If the intent carries a
 * RenterDeclarationVo under "mRenter", its house id is first resolved with
 * getTempRentalByHouseIdTask: a non-empty id leads to UpdateRentalTask, and a failed response
 * falls back to getRealRentalByHouseIdTask and then to getHouseTask. Otherwise the PARAM_PLACE_ID
 * extra goes straight to UpdateRentalTask. All tasks share vo_baseinfo, rentalHouseDetailVo,
 * mRentalId and mProgressDialog. The options menu offers patrol add, edit and delete, and these
 * are hidden in declaration mode.
 */
package com.mellerex.sqwghapp.ui.activity.rentalHouse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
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
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseHome.HomePopulationInfoEditFrag;
import com.mellerex.sqwghapp.ui.fragment.basePlace.PlaceOtherInfoEditFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseDetailBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseDetailOtherInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseDetailOwnerInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseDetailPatrolInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseDetailPopuInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseDetailRentalerInfoFrag;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出租屋详情界面
 * 
 */
public class RentalHouseDetailActivity extends BaseFragmentActivity {
	/**
	 * Intent extra key for the rental id; also forwarded to RentalHouseAddActivity when editing.
	 */
	public static final String PARAM_PLACE_ID = "rentalId"; //出租屋id
	
	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;
	private int mStatus = 0;
	
	private int mScreen1_3;
	// Tabs
	private List<String> tabNames;
	private SyncHorizontalScrollView mTabView;
	// Fragment Manage
	private List<Fragment> mFragmentList;
	private ViewPager mVpager;
	private FragmentViewPagerAdapter adapter;
	private int mCurrentPage;
	private Context mContext;
	private ProgressDialog mProgressDialog;
	/**
	 * vo_baseinfo is written by every task's doInBackground and read in its onPostExecute, so it
	 * holds the response of whichever task ran last.
	 */
	private HttpBasicVo vo_baseinfo, vo_popu, vo_del;
	private String mRentalId;
	/**
	 * Stays null until a task parses a record; initView runs before any task, so the fragments are
	 * built with null and are filled later through their setters.
	 */
	private RentalHouseDetailVo rentalHouseDetailVo;
	private MenuItem mAction_edit, mAction_bound;
	private TextView mTab_head_rentalhouse_base_info_add;
	private TextView mTab_head_rentalhouse_owner_info_add;
	private TextView mTab_head_rentalhouse_rentaler_info_add;
	private TextView mTab_head_rentalhouse_other_info_add;
	private TextView mTab_head_rentalhouse_pop_info_add;
	private ImageView mCursor_rentalhouse_detail_info_add;
	
	private HomePopulationInfoEditFrag mHomePopulationInfoEditFrag;
	private PlaceOtherInfoEditFrag mPlaceOtherInfoEditFrag;
	private RentalHouseDetailBaseInfoFrag mRentalHouseBaseInfoFrag;
	private RentalHouseDetailOwnerInfoFrag mRentalHouseOwnerInfoFrag;
	private RentalHouseDetailRentalerInfoFrag mRentalHouseRentalerInfoFrag;
	private RentalHouseDetailPopuInfoFrag mRentalHousePopuInfoFrag;
	private RentalHouseDetailOtherInfoFrag mRentalHouseOtherInfoFrag;
	private RentalHouseDetailPatrolInfoFrag mRentalHousePatrolFrag;
	
	
	/**
	 * Result code a child screen returns after a successful edit; onActivityResult reloads the
	 * record with UpdateRentalTask when it sees it.
	 */
	public static final int RESULT_UPDATE = 3;
	private static final int UPDATE_SUCCESS_1 = 1;
	private static final int UPDATE_SUCCESS_2 = 2;
	private static final int UPDATE_SUCCESS_3 = 4;
	private static final int UPDATE_SUCCESS_4 = 5;
	private static final int UPDATE_FAIL = -2;
	private int mDelPopSize;
	// 新增人员数
	private int mAddPopuSize;
	private List<String> mTmpAddPopuIdList = new ArrayList<String>();
	private List<String> mTmpAddFamilyTiesList = new ArrayList<String>();
	// 待删除人员集合
	private List<String> mTmpDeletePopuIdList = new ArrayList<String>();
	// 人员id集合
	private List<String> mAddPopuIdList;
	// 家庭关系id集合
	private List<String> mAddFamilyTiesList;
	// 待删除人员集合
	private List<String> mDeletePopuIdList;
	// 人员集合json串
	private String mAddPopIdListJson;
	// 家庭关系集合json串
	private String mAddFamilyTiesListJson;
	// 待删除人员集合json串
	private String mDeletePopuIdListJson;
	// 最终保存的人员id集合
	private List<String> mFinAddPopuIdList;
	// 最终保存的人员id集合json串
	private String mFinAddPopuIdListJson;
	// 最终保存的家庭关系id集合
	private List<String> mFinAddFamilyTiesList;
	// 最终保存的家庭关系id集合json串
	private String mFinAddFamilyTiesListJson;
	
	// 出租方信息
	private RenterDeclarationVo mRenter;
	
	private String mPlace_json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rentalhouse_detail);
		mContext = this;
		// getExtras() is used without a check, so this activity must always be started with
		// extras, even when "mRenter" is absent.
		mRenter = (RenterDeclarationVo) getIntent().getExtras().get("mRenter");
		if(mRenter != null){
			// In declaration mode this is a house id; getTempRentalByHouseIdTask may later replace
			// mRentalId with the id it returns.
			mRentalId = mRenter.getHouseId();
		}else{
			mRentalId = getIntent().getExtras().getString(PARAM_PLACE_ID);
		}
		
		// Must run before any task starts, because every onPostExecute calls methods on the
		// fragment fields set up here.
		initView();
		
		// A declaration starts the temp-id chain; a plain id loads the rental record directly.
		if (mRenter != null) {
			new getTempRentalByHouseIdTask().execute();
		}else{
			new UpdateRentalTask().execute();
		}

	}

	private void initView() {
		mTabView = (SyncHorizontalScrollView) findViewById(R.id.tab);
		mVpager = (ViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<Fragment>();
		// Fragment order here fixes the tab order: base, owner, renter, other, population. The
		// patrol page is only appended after a successful load.
		mRentalHouseBaseInfoFrag=RentalHouseDetailBaseInfoFrag.newInstance(rentalHouseDetailVo);
		mFragmentList.add(mRentalHouseBaseInfoFrag);
		mRentalHouseOwnerInfoFrag=RentalHouseDetailOwnerInfoFrag.newInstance(rentalHouseDetailVo);
		mFragmentList.add(mRentalHouseOwnerInfoFrag);
		mRentalHouseRentalerInfoFrag=RentalHouseDetailRentalerInfoFrag.newInstance(rentalHouseDetailVo);
		mFragmentList.add(mRentalHouseRentalerInfoFrag);
		mRentalHouseOtherInfoFrag=RentalHouseDetailOtherInfoFrag.newInstance(rentalHouseDetailVo);
		mFragmentList.add(mRentalHouseOtherInfoFrag);
		// The population tab gets only the id, and onPostExecute later asks it to fetch its list
		// with getPopuInfoByRentalId.
		mRentalHousePopuInfoFrag = RentalHouseDetailPopuInfoFrag.newInstance(mRentalId);
		mFragmentList.add(mRentalHousePopuInfoFrag);
		
		// The adapter wraps mFragmentList itself, so pages appended later show up after
		// notifyDataSetChanged.
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		mVpager.setCurrentItem(0);
		//设置缓存页面帧数
		mVpager.setOffscreenPageLimit(mFragmentList.size());
		
		// Six tab names against five fragments at this point; the sixth name matches the patrol
		// fragment appended after a successful load.
		tabNames = new ArrayList<String>();
		tabNames.add("基本信息");
		tabNames.add("业主情况");
		tabNames.add("出租方");
		tabNames.add("其他信息");
		tabNames.add("人员信息");
		tabNames.add("巡查信息");
		
		mTabView.setSomeParam(mVpager, tabNames, 4, mContext);
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Dispatch is on resultCode, not requestCode. Results 87, 88 and 6665 go to the patrol
		// fragment, which exists only after a successful load.
		switch (resultCode) {
		case 87:
			mRentalHousePatrolFrag.onActivityResult(requestCode, resultCode, intent);
			break;
		case 88:
			mRentalHousePatrolFrag.onActivityResult(requestCode, resultCode, intent);
			break;
		case EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE: 
			mRentalHousePatrolFrag.onActivityResult(requestCode, resultCode, intent);
			break;
		case RESULT_UPDATE:	//修改出租房成功
			new UpdateRentalTask().execute();
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The shared building menu is reused, and its bound item is retitled to serve as the
		// patrol-add action.
		getMenuInflater().inflate(R.menu.menu_building_edit_delete, menu);
		
		mAction_bound = menu.findItem(R.id.menu_building_bound);
		mAction_bound.setTitle("巡查新增");
		mAction_bound.setVisible(true);
		// In declaration mode edit, patrol add and delete are all hidden, so the screen is
		// view-only.
		if (mRenter != null) {
			MenuItem mAction_edit = menu.findItem(R.id.menu_building_edit);
			MenuItem mAction_delete = menu.findItem(R.id.menu_building_delete);
			mAction_edit.setVisible(false);
			mAction_bound.setVisible(false);
			mAction_delete.setVisible(false);
		} 
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Hands the record as last loaded to the patrol add screen, with request code 0.
		case R.id.menu_building_bound:
			Intent bound_intent = new Intent(mContext, RentalPatrolAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("RentalHouseDetailVo", rentalHouseDetailVo);
			bound_intent.putExtras(bundle);
			startActivityForResult(bound_intent, 0);
			break;
		case R.id.menu_building_edit:
			Intent edit_intent = new Intent(mContext, RentalHouseAddActivity.class);
			edit_intent.putExtra(RentalHouseDetailActivity.PARAM_PLACE_ID,
					mRentalId);
			// Status 1 equals STATUS_EDIT, opening the add screen in edit mode. A RESULT_UPDATE
			// reply then triggers a reload.
			edit_intent.putExtra("status", 1);
			startActivityForResult(edit_intent, 1);
			break;
		// Deletion needs confirmation; only the positive button starts deleteRentalTask, and the
		// negative one just closes the dialog.
		case R.id.menu_building_delete:
			new AlertDialog.Builder(mContext)
					.setTitle("确认")
					.setMessage("确认删除记录?")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									new deleteRentalTask().execute();
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;
		default:
			break;
		}

		// Every item, handled or not, falls through to the superclass result.
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Last fallback in the declaration chain: queries "queryHouseById" with a houseId parameter
	 * and takes the first element of the returned JSON list.
	 */
	class getHouseTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			// Every task builds a new non-cancelable dialog into the shared mProgressDialog, so
			// each one dismisses the dialog it showed itself.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Message msg=Message.obtain();
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("houseId", mRentalId);
				String param = JSONUtill.mapToJson(paramMap);
				// On AppException the stack trace is printed and vo_baseinfo and
				// rentalHouseDetailVo keep whatever they held before this task.
				vo_baseinfo = EvaluateBll.getComDbByQueryParam(param, "queryHouseById");
				if (vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {
					// Server dates are parsed with the pattern "yyyy-MM-dd HH:mm:ss"; the other
					// tasks use the same format.
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					List<RentalHouseDetailVo> vos = gson.fromJson(
							vo_baseinfo.getData(),
							new TypeToken<List<RentalHouseDetailVo>>() {
							}.getType());
					// An empty list leaves rentalHouseDetailVo unchanged rather than clearing it.
					if (vos != null && vos.size() > 0) { 
                        rentalHouseDetailVo = vos.get(0); 
                    } 
					
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		protected void onPostExecute(Void result) { 
			mProgressDialog.dismiss();
			// Fills the base, renter and other tabs from the house record. The owner tab and the
			// population tab are not loaded from it here.
			if (vo_baseinfo != null && vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {
				if (rentalHouseDetailVo != null) {
					mRentalHouseBaseInfoFrag.setRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalHouseBaseInfoFrag.setRentalHouseDetail();
					mRentalHouseRentalerInfoFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalHouseRentalerInfoFrag.initRentalDate();
					mRentalHouseOtherInfoFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalHouseOtherInfoFrag.initRentalDate();
					// The declaration's values go to the owner and renter tabs after
					// initRentalDate, so they are applied last.
					if (mRenter != null) {
						mRentalHouseOwnerInfoFrag.setRentalDate(mRenter);
						mRentalHouseRentalerInfoFrag.setRentalDate(mRenter);
						
					}
				}
			}
		}
	}
	/**
	 * Second step of the declaration chain: RentalHouseBLL.getByHouseID returns a single JSON
	 * object, not a list. A null parse leaves the previous record in place.
	 */
	class getRealRentalByHouseIdTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Message msg=Message.obtain();
				vo_baseinfo=RentalHouseBLL.getByHouseID(mRentalId);
				if (vo_baseinfo.getResponseCode()==HttpBasicVo.SUCCESS) {
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					RentalHouseDetailVo detailVo = gson.fromJson(
							vo_baseinfo.getData(),
							new TypeToken<RentalHouseDetailVo>() {
							}.getType());
					if (detailVo != null) { 
						rentalHouseDetailVo = detailVo; 
                    } 
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		protected void onPostExecute(Void result) {
			mProgressDialog.dismiss();
			// A success with a record fills every tab and adds the patrol page. Any non-success
			// response hands over to getHouseTask.
			if(vo_baseinfo!=null&&vo_baseinfo.getResponseCode()==HttpBasicVo.SUCCESS){
				
				if(rentalHouseDetailVo!=null){
					// Sets the record's id to the id used for the lookup before the fragments
					// receive it.
					rentalHouseDetailVo.setId(mRentalId);
					mRentalHouseBaseInfoFrag.setRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalHouseBaseInfoFrag.setRentalHouseDetail();
					mRentalHouseOwnerInfoFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalHouseOwnerInfoFrag.initRentalDate();
					mRentalHousePopuInfoFrag.getPopuInfoByRentalId();
					mRentalHouseRentalerInfoFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalHouseRentalerInfoFrag.initRentalDate();
					mRentalHouseOtherInfoFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalHouseOtherInfoFrag.initRentalDate();
					// The patrol fragment is made only here, once a record exists, then appended.
					// notifyDataSetChanged makes the pager show the sixth tab.
					mRentalHousePatrolFrag=RentalHouseDetailPatrolInfoFrag.newInstance(mRentalId);
					mRentalHousePatrolFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mFragmentList.add(mRentalHousePatrolFrag);
					adapter.notifyDataSetChanged();
				}
				
			}else{
				new getHouseTask().execute();
			}
		}
	}
	/**
	 * First step of the declaration chain: asks for a temporary rental id for the house id and
	 * keeps it in this task's own field.
	 */
	class getTempRentalByHouseIdTask extends AsyncTask<Void, Void, Void>{
		private String rentalId;
		
		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Message msg=Message.obtain();
				vo_baseinfo=RentalHouseBLL.getTempByHouseID(mRentalId);
				if (vo_baseinfo.getResponseCode()==HttpBasicVo.SUCCESS) {
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					Log.d("RentalData", vo_baseinfo.getData());
					// The response data is used as a plain id string and is not parsed as JSON.
					rentalId = vo_baseinfo.getData();
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		protected void onPostExecute(Void result) {
			mProgressDialog.dismiss();
			// A success with a non-empty id replaces mRentalId and loads the record. A success
			// with an empty id loads nothing further. A failure tries the real-rental lookup.
			if(vo_baseinfo!=null&&vo_baseinfo.getResponseCode()==HttpBasicVo.SUCCESS){
				if (!StringUtils.isEmpty(rentalId)) {
					mRentalId = rentalId;
					new UpdateRentalTask().execute();
				}
			}else{
				new getRealRentalByHouseIdTask().execute();
			}
		}
	}
	
	/**
	 * Deletes the record by sending "ids" set to mRentalId plus the logged-in user's id to the
	 * "deleteRentalHouse" operation.
	 */
	class deleteRentalTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在更新...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Message.obtain();
				
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("ids", mRentalId);
				// The user id comes from the login info held by the AppContext application object.
				paramMap.put("userId",((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
				String param = JSONUtill.mapToJson(paramMap);
				vo_baseinfo = EvaluateBll.deleteById(param, "deleteRentalHouse");
				
			} catch (AppException e) {
				e.printStackTrace();
				vo_baseinfo = null;
			}finally{
				// Here the dialog is dismissed in finally, so it closes even when AppException is
				// thrown; onPostExecute does not dismiss it.
				mProgressDialog.dismiss();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null response, meaning this call threw, ends the task without any toast.
			if(vo_baseinfo == null)
				return;
			if(vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS){
				ToastUtils.showToast(mContext, "删除成功");
				// RESULT_OK tells the caller the record is gone before this screen closes.
				setResult(RESULT_OK);
				finish();
			}else{
				ToastUtils.showToast(mContext, "删除失败");
			}
		}
	}
	
	/**
	 * Main loader: queries "queryRentalHouseById" with an "id" parameter. It is used at start,
	 * after a temp id is resolved, and after a RESULT_UPDATE reload.
	 */
	class UpdateRentalTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Message msg=Message.obtain();
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("id", mRentalId);
				String param = JSONUtill.mapToJson(paramMap);
				vo_baseinfo = EvaluateBll.getComDbByQueryParam(param, "queryRentalHouseById");
				if (vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					List<RentalHouseDetailVo> vos = gson.fromJson(
							vo_baseinfo.getData(),
							new TypeToken<List<RentalHouseDetailVo>>() {
							}.getType());
					// An empty list keeps the previous record. For example, if a reload after
					// editing returns [], the old record is pushed to the fragments again.
					if (vos != null && vos.size() > 0) {
						rentalHouseDetailVo = vos.get(0);
					}

				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		protected void onPostExecute(Void result) {
			mProgressDialog.dismiss();
			// Same fill as getRealRentalByHouseIdTask, but a failed response has no fallback and
			// the tabs stay as they were.
			if(vo_baseinfo!=null&&vo_baseinfo.getResponseCode()==HttpBasicVo.SUCCESS){
				if(rentalHouseDetailVo!=null){
					rentalHouseDetailVo.setId(mRentalId);
					mRentalHouseBaseInfoFrag.setRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalHouseBaseInfoFrag.setRentalHouseDetail();
					mRentalHouseOwnerInfoFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalHouseOwnerInfoFrag.initRentalDate();
					mRentalHousePopuInfoFrag.getPopuInfoByRentalId();
					mRentalHouseRentalerInfoFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalHouseRentalerInfoFrag.initRentalDate();
					mRentalHouseOtherInfoFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					mRentalHouseOtherInfoFrag.initRentalDate();
					// The first successful run creates the patrol fragment and appends it to
					// mFragmentList; every run passes it the record before notifying the adapter.
					if (mRentalHousePatrolFrag == null) {
						mRentalHousePatrolFrag=RentalHouseDetailPatrolInfoFrag.newInstance(mRentalId);
						mFragmentList.add(mRentalHousePatrolFrag);
					}
					mRentalHousePatrolFrag.setmRentalHouseDetailVo(rentalHouseDetailVo);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
