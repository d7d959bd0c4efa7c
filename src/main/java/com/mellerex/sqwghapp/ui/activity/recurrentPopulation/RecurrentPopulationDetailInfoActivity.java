/*
 * Shows one resident's detail record across four swipeable tab fragments (base, living, work and
 * marital info) and lets the user edit or delete it. onCreate reads the intent extras: with an id
 * card from a roomer or employee declaration it queries the status "2" record, falls back through
 * the handler to the status "1" record, and finally fills the fragments from the declaration
 * itself; without an id card it loads by populationId. Each worker thread posts a Message whose
 * obj is the parsed RecurrentPopulationDetailVo and whose what selects the follow-up step on the
 * main thread. The four fragments must exist before any load starts, because the handler
 * dereferences them.
 */
package com.mellerex.sqwghapp.ui.activity.recurrentPopulation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.declaration.EmployeeDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo;
import com.mellerex.sqwghapp.entity.vo.RecurrentPopulationDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.recurrentPopulation.RecurrentPopulationDetailBaseFrag;
import com.mellerex.sqwghapp.ui.fragment.recurrentPopulation.RecurrentPopulationDetailLivingFrag;
import com.mellerex.sqwghapp.ui.fragment.recurrentPopulation.RecurrentPopulationDetailMaritalFrag;
import com.mellerex.sqwghapp.ui.fragment.recurrentPopulation.RecurrentPopulationDetailWorkFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to the four tab headers and to the pager so that the highlighted tab text and the
 * sliding cursor follow the selected page.
 */
public class RecurrentPopulationDetailInfoActivity extends BaseFragmentActivity
		implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private DetailInfoViewPager mVpager;
	private TextView mTab_head_popu_base_info;
	private TextView mTab_head_popu_living_info;
	private TextView mTab_head_popu_work_info;
	private TextView mTab_head_popu_marital_info;
	/**
	 * Sliding underline below the tabs; its width and left margin are set in pixels from
	 * mScreen1_2.
	 */
	private ImageView mCursor_popu_detail_info;// 游标

	private MenuItem ActionEdit;
	private MenuItem ActionBound;

	private List<Fragment> mFragmentList;//每个fragment的bean
	private FragmentViewPagerAdapter adapter;//适配器
	private Context mContext;
	/**
	 * Id card copied from the roomer or employee extra; when empty, onCreate loads the record by
	 * mPopulationId instead.
	 */
	private String mLanflordIdCard;
	private final static int UPDATE_FAIL = -2;

	private final static int SET_ROOMER_INFO = -3;
	private final static int UPDATE_SUCCESS = 1;
	private final static int RESULT_UPDATE = 2;
	/**
	 * Set only in onActivityResult, so the success and failure toasts appear after a reload that
	 * follows editing, not on the first load.
	 */
	private boolean isUpdate;
	private ProgressDialog mProgressDialog;

	/**
	 * Written by every worker thread and by DelTask; each request overwrites it, and the update
	 * path reads it again in its finally block.
	 */
	private HttpBasicVo vo_popu;

	private String mPopulationId;

	private RoomerDeclarationVo mRoomer;
	private EmployeeDeclarationVo mEmployee;
	private RecurrentPopulationDetailBaseFrag mPopulationBaseInfoFrag;
	private RecurrentPopulationDetailLivingFrag mRecurrentLivingFrag;
	private RecurrentPopulationDetailWorkFrag mRecurrentWorkFrag;
	private RecurrentPopulationDetailMaritalFrag mRecurrentMartialFrag;
	/**
	 * A quarter of the screen width in pixels, used both as the cursor width and as the step per
	 * tab.
	 */
	private int mScreen1_2;
	/**
	 * Index of the last selected page, updated in onPageSelected and compared with the scroll
	 * position in onPageScrolled.
	 */
	private int mCurrentPage;

	private int DETELE_SUCCESS = 3;// 删除网络请求访问成功
	private int DETELE_FAIL = -3;

	/**
	 * Runs on the main thread and receives every result posted by the worker threads, so all
	 * fragment updates happen here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message mes) {
			super.handleMessage(mes);
			// A non-null obj is a parsed record, which is pushed into all four fragments before
			// the what code is examined.
			if(mes.obj!=null) {
				RecurrentPopulationDetailVo popuEntity = (RecurrentPopulationDetailVo) mes.obj;
				mPopulationBaseInfoFrag.setmPopulationEntity(popuEntity);
				mPopulationBaseInfoFrag.setPopuEntityData();
				mRecurrentLivingFrag.setmPopulationEntity(popuEntity);
				mRecurrentLivingFrag.setPopuLivingData();
				mRecurrentWorkFrag.setmPopulationEntity(popuEntity);
				mRecurrentWorkFrag.setPopuWorkData();
				mRecurrentMartialFrag.setmPopulationEntity(popuEntity);
				mRecurrentMartialFrag.setPopuMaritalData();
			}
			// Toasts only when isUpdate is true; on the first load an UPDATE_FAIL message leaves
			// the screen unchanged without telling the user.
			if (mes.what == UPDATE_SUCCESS && isUpdate) {
				ToastUtils.showToast(mContext, "更新成功");
			} else if (mes.what == UPDATE_FAIL && isUpdate) {
				ToastUtils.showToast(mContext, "更新失败");
			} else if (mes.what == DETELE_SUCCESS) {// 删除上传成功返回
				setResult(RESULT_OK);
				finish();
			} else if (mes.what == SET_ROOMER_INFO) {// 租客和企业员工转进来,设置数据显示
				// The roomer declaration takes precedence over the employee one, and the marital
				// fragment receives no declaration data in either case.
				if (mRoomer != null) {
					mPopulationBaseInfoFrag.setPopuEntityData(mRoomer);
					mRecurrentLivingFrag.setPopuEntityData(mRoomer);
					mRecurrentWorkFrag.setPopuEntityData(mRoomer);
				}else if (mEmployee != null){
					mPopulationBaseInfoFrag.setPopuEntityData(mEmployee);
					mRecurrentWorkFrag.setPopuEntityData(mEmployee);
					mRecurrentLivingFrag.setPopuEntityData(mEmployee);
				}
			} else if (mes.what == -100) {
				mProgressDialog.dismiss();
				getPopulationDetailInfoByIDcard();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recurrentpopulation_detail);
		// getExtras() must be non-null; the roomer and employee extras are optional and decide
		// which load path runs.
		mPopulationId = getIntent().getExtras().getString("populationId");
		mRoomer = (RoomerDeclarationVo) getIntent().getExtras().get("roomer");
		mEmployee = (EmployeeDeclarationVo) getIntent().getExtras().get("employee");
		if(mRoomer!=null) {
			mLanflordIdCard = mRoomer.getIdcardNumber();
		}else if(mEmployee!=null) {
			mLanflordIdCard = mEmployee.getIdcardNumber();
		}
		mContext = this;
		mTab_head_popu_base_info = (TextView) findViewById(R.id.tab_head_popu_base_info);
		mTab_head_popu_living_info = (TextView) findViewById(R.id.tab_head_popu_living_info);
		mTab_head_popu_work_info = (TextView) findViewById(R.id.tab_head_popu_work_info);
		mTab_head_popu_marital_info = (TextView) findViewById(R.id.tab_head_popu_marital_info);
		mCursor_popu_detail_info = (ImageView) findViewById(R.id.cursor_popu_detail_info);
		// initControl has to run before either load starts, since the handler calls setters on the
		// fragment fields it creates.
		initTabLine();
		initControl();
		// No id card from a declaration means the screen was opened for an existing record, so it
		// is loaded by populationId.
		if(StringUtils.isEmpty(mLanflordIdCard)) {
			updatePopulationDetailInfo();
		}else {
			 getPopulationDetailTempInfoByIDcard();
		}
	}

	/**
	 * 初始化底部标线
	 */
	private void initTabLine() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Four tabs share the width equally: a 1080 px wide screen gives a 270 px cursor.
		mScreen1_2 = dm.widthPixels / 4;// 获取分辨率宽度
		ViewGroup.LayoutParams lp = mCursor_popu_detail_info
				.getLayoutParams();
		lp.width = mScreen1_2;// 设置横线宽度为屏幕的1/4
		mCursor_popu_detail_info.setLayoutParams(lp);
	}

	private void initControl() {
		mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<>();
		// Insertion order fixes the page indices 0 to 3 that onClick and onPageSelected use for
		// the base, living, work and marital tabs.
		mPopulationBaseInfoFrag = RecurrentPopulationDetailBaseFrag.newInstance(mPopulationId);
		mFragmentList.add(mPopulationBaseInfoFrag);
		mRecurrentLivingFrag = RecurrentPopulationDetailLivingFrag.newInstance(mPopulationId);
		mFragmentList.add(mRecurrentLivingFrag);
		mRecurrentWorkFrag = RecurrentPopulationDetailWorkFrag.newInstance(mPopulationId);
		mFragmentList.add(mRecurrentWorkFrag);
		mRecurrentMartialFrag = RecurrentPopulationDetailMaritalFrag.newInstance(mPopulationId);
		mFragmentList.add(mRecurrentMartialFrag);

		adapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		mVpager.setOnPageChangeListener(this);
		mVpager.setCurrentItem(0);
		// A limit equal to the page count keeps all four fragments alive, so the handler can fill
		// pages that are not on screen.
		mVpager.setOffscreenPageLimit(mFragmentList.size());
		mTab_head_popu_base_info.setOnClickListener(this);
		mTab_head_popu_living_info.setOnClickListener(this);
		mTab_head_popu_work_info.setOnClickListener(this);
		mTab_head_popu_marital_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tab clicks only change the pager page; colours and cursor are updated by the page-change
		// callbacks.
		switch (v.getId()) {
		case R.id.tab_head_popu_base_info:
			mVpager.setCurrentItem(0);
			break;
		case R.id.tab_head_popu_living_info:
			mVpager.setCurrentItem(1);
			break;
		case R.id.tab_head_popu_work_info:
			mVpager.setCurrentItem(2);
			break;
		case R.id.tab_head_popu_marital_info:
			mVpager.setCurrentItem(3);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The cast requires the cursor's parent to be a LinearLayout, otherwise it throws
		// ClassCastException.
		LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mCursor_popu_detail_info
				.getLayoutParams();
		// Swiping forward from the current page: with mScreen1_2 = 270, page 1 and offset 0.5
		// gives 270 + 135 = 405 px.
		if (mCurrentPage == position) {
			mLayoutParams.leftMargin = (int) (mCurrentPage * mScreen1_2 + mScreen1_2
					* positionOffset);
		} else if (mCurrentPage > position) {
			mLayoutParams.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_2 + mScreen1_2
					* positionOffset);
		}
		mCursor_popu_detail_info.setLayoutParams(mLayoutParams);
	}

	@Override
	public void onPageSelected(int position) {
		// Stored first so the next onPageScrolled call measures from the new page.
		mCurrentPage = position;
		switch (position) {
		case 0:
			mTab_head_popu_base_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_popu_living_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_popu_work_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_popu_marital_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			break;
		case 1:
			mTab_head_popu_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_popu_living_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_popu_work_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_popu_marital_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			break;
		case 2:
			mTab_head_popu_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_popu_living_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_popu_work_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_popu_marital_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			break;
		case 3:
			mTab_head_popu_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_popu_living_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_popu_work_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_popu_marital_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_building_edit_delete, menu);
		ActionEdit = menu.findItem(R.id.menu_building_edit);
		// Records opened from a roomer or employee declaration cannot be edited or deleted here,
		// so both items are hidden.
		if(mRoomer!=null || mEmployee!=null) {
			ActionEdit.setVisible(false);
			MenuItem ActionDelete = menu.findItem(R.id.menu_building_delete);
			ActionDelete.setVisible(false);
		}
		ActionBound = menu.findItem(R.id.menu_building_bound);
		// The bound action is hidden in every case.
		ActionBound.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_building_edit) {
			Intent intent = new Intent(mContext,
					RecurrentPopulationAddActivity.class);
			intent.putExtra("populationId", mPopulationId);
			// state 1 is passed with populationId to the add screen, and its result comes back
			// through onActivityResult with request code 0.
			intent.putExtra("state", 1);
			startActivityForResult(intent, 0);
		}
		if (id == R.id.menu_building_delete) {
			// Deletion only starts after the user confirms; the negative button just closes the
			// dialog.
			new AlertDialog.Builder(mContext)
					.setTitle("确认")// 设置对话框标题
					.setMessage("确认删除记录?")// 设置显示的内容
					.setPositiveButton("是",// 添加确定按钮
							new DialogInterface.OnClickListener() {// 确定按钮的响应事件
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									new DelTask().execute();
								}
							})
					.setNegativeButton("否",// 添加取消
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();// 在按键响应事件中显示此对话框
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Deletes the current record through EvaluateBll.deleteById while a non-cancelable progress
	 * dialog is shown, then reports the outcome on the main thread.
	 */
	class DelTask extends AsyncTask<String, Void, HttpBasicVo> {
		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在更新...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		@Override
		protected HttpBasicVo doInBackground(String... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				// The id is sent wrapped in single quotes, for example 'abc' for populationId abc.
				map.put("ids", "'" + mPopulationId + "'");
				map.put("userId", ((AppContext) mContext.getApplicationContext())
						.getLoginInfo().getId());
				String mapToJson = JSONUtill.mapToJson(map);
				vo_popu = EvaluateBll.deleteById(mapToJson, "recurrentPopBatDelByIds");
			} catch (Exception e) {
				e.printStackTrace();
				// 不沿用之前查询的结果
				vo_popu = null;
			} finally {
				// The dialog is dismissed in finally so it closes whether the request succeeds or
				// throws.
				mProgressDialog.dismiss();
			}
			return vo_popu;
		}
		@Override
		protected void onPostExecute(HttpBasicVo result) {
			// A null result (the request threw an exception) or a non-zero code shows the failure
			// toast, and the screen stays open.
			if(result==null || result.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "删除失败");
				return;
			}
			Intent data = new Intent();
			// Returns result code DETELE_FAIL (-3) with an empty Intent to the caller before the
			// screen closes.
			setResult(DETELE_FAIL, data);
			ToastUtils.showToast(mContext, "删除成功");
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of DETELE_FAIL (-3) from the edit screen triggers a reload by
		// populationId, and isUpdate makes that reload report its result with a toast.
		if (resultCode == DETELE_FAIL) {
			updatePopulationDetailInfo();
			isUpdate = true;
		}
	}

	/**
	 * 获取常住人口信息
	 */
	@SuppressWarnings("static-access")
	private void updatePopulationDetailInfo() {
		// Each load creates a new dialog and stores it in the shared field, which the worker's
		// finally block dismisses.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				Message mes = Message.obtain();
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("id", mPopulationId);
					// Cleared before the request so that a thrown call leaves null and the finally
					// block reports UPDATE_FAIL instead of an earlier response.
					vo_popu = null;
					String jsonMapParams = JSONUtill.mapToJson(params);
					vo_popu = EvaluateBll.getComDbAndAttaByQueryParam(jsonMapParams,
							"queryRecurrentPopulationById", "queryPopPhoto");
					// Only the first element of the returned list is used; an empty list makes
					// get(0) throw, which is caught and leaves obj null.
					if (vo_popu.getResponseCode() == HttpBasicVo.SUCCESS) {
						mes.obj = ((List) new GsonBuilder().setDateFormat("yyyy-MM-dd")
								.create()
								.fromJson(vo_popu.getData(),
										new TypeToken<List<RecurrentPopulationDetailVo>>() {
										}.getType())).get(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					mProgressDialog.dismiss();
					// The outcome follows the response code, not the parsed object, so a
					// successful but empty response sends UPDATE_SUCCESS with a null obj and the
					// fragments keep their data.
					if (vo_popu != null && vo_popu.getResponseCode() == HttpBasicVo.SUCCESS) {
						mes.what = UPDATE_SUCCESS;
						handler.sendMessage(mes);
					} else {
						mes.what = UPDATE_FAIL;
						handler.sendMessage(mes);
					}
				}
			}
		}.start();
	}

	/**
	 * 获取常住人口暂存信息
	 */
	@SuppressWarnings("static-access")
	private void getPopulationDetailTempInfoByIDcard() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				Message mes = Message.obtain();
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("IdNumber", mLanflordIdCard);
					// Status "2" is queried first; the status "1" query runs only if this yields
					// nothing.
					params.put("status", "2");
					String jsonMapParams = JSONUtill.mapToJson(params);
					vo_popu = EvaluateBll.getComDbAndAttaByQueryParam(jsonMapParams,
							"queryRecurrentPopulationByIdNum", "queryPopPhotoByIdNum");
					if (vo_popu.getResponseCode() == HttpBasicVo.SUCCESS) {
						mes.obj = ((List) new GsonBuilder().setDateFormat("yyyy-MM-dd")
								.create()
								.fromJson(vo_popu.getData(),
										new TypeToken<List<RecurrentPopulationDetailVo>>() {
										}.getType())).get(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					mProgressDialog.dismiss();
					// Decides on the parsed object, so a failed request, a thrown exception and an
					// empty list all lead to the -100 fallback.
					if (mes.obj != null) {
						mes.what = UPDATE_SUCCESS;
						handler.sendMessage(mes);
					} else {
						mes.what = -100;
						handler.sendMessage(mes);
					}
				}
			}
		}.start();
	}
	/**
	 * 获取常住人口信息
	 */
	@SuppressWarnings("static-access")
	private void getPopulationDetailInfoByIDcard() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				Message mes = Message.obtain();
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("IdNumber", mLanflordIdCard);
					// Same id card query as the status "2" step, now with status "1"; it is
					// reached only through the -100 handler branch.
					params.put("status", "1");
					String jsonMapParams = JSONUtill.mapToJson(params);
					vo_popu = EvaluateBll.getComDbAndAttaByQueryParam(jsonMapParams,
							"queryRecurrentPopulationByIdNum", "queryPopPhotoByIdNum");
					if (vo_popu.getResponseCode() == HttpBasicVo.SUCCESS) {
						mes.obj = ((List) new GsonBuilder().setDateFormat("yyyy-MM-dd")
								.create()
								.fromJson(vo_popu.getData(),
										new TypeToken<List<RecurrentPopulationDetailVo>>() {
										}.getType())).get(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					mProgressDialog.dismiss();
					// With no record under either status, SET_ROOMER_INFO makes the handler fill
					// the fragments from the roomer or employee declaration.
					if (mes.obj != null) {
						mes.what = UPDATE_SUCCESS;
						handler.sendMessage(mes);
					} else {
						mes.what = SET_ROOMER_INFO;
						handler.sendMessage(mes);
					}
				}
			}
		}.start();
	}
}
