/*
 * Shows one population record, identified by the "populationId" intent extra, as five fragment
 * pages in a swipeable pager. A row of tab labels sits above the pager, with a cursor image under
 * them that slides as the pages move. Tapping a label selects its page, and each page change
 * recolours the labels. The options menu opens the edit screen for a result, or confirms and then
 * runs DelTask to delete the record. When the edit screen returns code 2, the base-info fragment
 * reloads; updatePopulationDetailInfo fetches the record on a worker thread and hands it to the
 * base fragment through the handler.
 */
package com.mellerex.sqwghapp.ui.activity.basePopulation;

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

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.entity.vo.BasePopulationVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.basePopulation.PopulationDetailBaseFrag;
import com.mellerex.sqwghapp.ui.fragment.basePopulation.PopulationFamilyInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.basePopulation.PopulationServerInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.basePopulation.PopulationTagInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.basePopulation.PopulationVisitInfoFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click and page-change listener, so tab taps and pager events are both
 * handled by the methods below.
 */
public class PopulationDetailInfoActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private DetailInfoViewPager mVpager;
	private FragmentViewPagerAdapter adapter;

	private TextView mTab_head_popu_base_info, mTab_head_popu_family_info,
			mTab_head_popu_visit_info,mTab_head_popu_help_info,mTab_head_popu_server_info,mTab_head_popu_tag_info;
	private ImageView mCursor_popu_detail_info;
	/**
	 * One fifth of the screen width in pixels, set by initTabLine. It is both the cursor's width
	 * and the step by which onPageScrolled moves the cursor's left margin.
	 */
	private int mScreen1_2;
	/**
	 * Read once in onCreate, then passed to every fragment, the edit screen, DelTask and the fetch
	 * in updatePopulationDetailInfo.
	 */
	private String mPopulationId;
	private Context mContext;
	/**
	 * UPDATE_SUCCESS and UPDATE_FAIL are msg.what values read by the handler; RESULT_UPDATE is the
	 * result code onActivityResult expects from the edit screen.
	 */
	private final static int UPDATE_SUCCESS = 1;
	private final static int UPDATE_FAIL = -2;
	private final static int RESULT_UPDATE = 2;
	private ProgressDialog mProgressDialog;
	private HttpBasicVo vo_popu;
	private PopulationDetailBaseFrag mPopulationBaseInfoFrag;
	private List<Fragment> mFragmentList;
	/**
	 * Index of the selected page, starting at 0; written by onPageSelected and read by
	 * onPageScrolled to work out the cursor position.
	 */
	private	int mCurrentPage;
	//传回更新后数据
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// obj is null when the response was not a success or the Gson parse threw; then only
			// the toast below is shown.
			if (msg.obj != null) {
				BasePopulationVo mVo = (BasePopulationVo)msg.obj;
				mPopulationBaseInfoFrag.setmPopulationEntity(mVo);
				mPopulationBaseInfoFrag.setPopuEntityData();
			}
			if (msg.what == UPDATE_SUCCESS) {
				ToastUtils.showToast(mContext, "更新成功");
			} else if (msg.what == UPDATE_FAIL) {
				ToastUtils.showToast(mContext, "更新失败");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_population_detail);
		// Throws if the intent carries no extras, because getExtras() returns null in that case.
		mPopulationId = getIntent().getExtras().getString("populationId");
		mContext = this;
		// 头部标签控件
		mTab_head_popu_base_info = (TextView) findViewById(R.id.tab_head_popu_base_info);
		mTab_head_popu_family_info = (TextView) findViewById(R.id.tab_head_popu_family_info);
		mTab_head_popu_visit_info = (TextView) findViewById(R.id.tab_head_popu_visit_info);
		mTab_head_popu_tag_info = (TextView) findViewById(R.id.tab_head_popu_tag_info);
		mTab_head_popu_server_info = (TextView) findViewById(R.id.tab_head_popu_server_info);
		// 滚动条动画ImageView控件
		mCursor_popu_detail_info = (ImageView) findViewById(R.id.cursor_popu_detail_info);

		// 设置可滚动条宽度
		initTabLine();

		mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<Fragment>();
		mPopulationBaseInfoFrag = PopulationDetailBaseFrag.newInstance(mPopulationId);
		// The order of adds fixes the page indexes: 0 base, 1 family, 2 visit, 3 server, 4 tag.
		// onClick and onPageSelected both depend on this order.
		mFragmentList.add(mPopulationBaseInfoFrag);
		mFragmentList.add(PopulationFamilyInfoFrag.newInstance(mPopulationId));
		mFragmentList.add(PopulationVisitInfoFrag.newInstance(mPopulationId));
		mFragmentList.add(PopulationServerInfoFrag.newInstance(mPopulationId));
		mFragmentList.add(PopulationTagInfoFrag.newInstance(mPopulationId));

		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList);
		mVpager.setAdapter(adapter);

		mVpager.setOnPageChangeListener(this);// 设置界面切换监听
		mVpager.setCurrentItem(0);

		mTab_head_popu_base_info.setOnClickListener(this);
		mTab_head_popu_family_info.setOnClickListener(this);
		mTab_head_popu_visit_info.setOnClickListener(this);
		mTab_head_popu_server_info.setOnClickListener(this);
		mTab_head_popu_tag_info.setOnClickListener(this);
	}
	/**
	 * 用来设置标签下面滚动条的宽度
	 */
	private void initTabLine() {
		// 获取手机的分辨率:
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// 每个标签占屏幕宽度的五分之一
		mScreen1_2 = outMetrics.widthPixels / 5;

		// 设置图片的宽度为屏幕宽度的五分之一
		ViewGroup.LayoutParams lp = mCursor_popu_detail_info.getLayoutParams();
		lp.width = mScreen1_2;
		mCursor_popu_detail_info.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
			// Maps each label to its page index from the fragment order. Visit goes to 2 even
			// though its case is written last.
			switch (v.getId()) {
			case R.id.tab_head_popu_base_info: {
				mVpager.setCurrentItem(0);
				break;
			}
			case R.id.tab_head_popu_family_info: {
				mVpager.setCurrentItem(1);
				break;
			}
			case R.id.tab_head_popu_server_info: {
				mVpager.setCurrentItem(3);
				break;
			}
			case R.id.tab_head_popu_tag_info: {
				mVpager.setCurrentItem(4);
				break;
			}
			case R.id.tab_head_popu_visit_info: {
				mVpager.setCurrentItem(2);
				break;
			}
		}
	}

	/**
	 * currentPage 代表整个vpager的第几页 position :代表左压的position
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The cast assumes the cursor's parent is a LinearLayout; any other parent would make it
		// throw.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCursor_popu_detail_info.getLayoutParams();
		Log.d("pageForPop","currentPage :"+mCurrentPage+",position:"+position);
		// Example with mScreen1_2 = 216 and mCurrentPage = 1. Dragging toward page 2 gives
		// position 1 and offset 0.5, so the margin is 216 + 108 = 324. Dragging toward page 0
		// gives position 0 and offset 0.5, so the margin is 0 + 108 = 108. In other cases the
		// margin stays as it was.
		if (mCurrentPage == position) {
			lp.leftMargin = (int) ((mCurrentPage * mScreen1_2) + (mScreen1_2 * positionOffset));
		}else if (mCurrentPage > position) {
			lp.leftMargin =  (int) (((mCurrentPage-1)* mScreen1_2) + (mScreen1_2 * positionOffset));
		}
		// Applies the new margin so the cursor follows the finger during the drag.
		mCursor_popu_detail_info.setLayoutParams(lp);
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Stored so the next onPageScrolled knows which branch to take.
		mCurrentPage = position;
		Log.d("selectedPage",""+mCurrentPage);
		//改变字体颜色
		switch (position) {
		case 0:
			mTab_head_popu_base_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_popu_family_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_visit_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_server_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_tag_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			break;
		case 1:
			mTab_head_popu_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_family_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_popu_visit_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_server_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_tag_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			break;
		case 2:
			mTab_head_popu_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_family_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_visit_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_popu_server_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_tag_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			break;
		case 3:
			mTab_head_popu_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_family_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_visit_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_server_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_popu_tag_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			break;
		case 4:
			mTab_head_popu_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_family_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_visit_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_server_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_popu_tag_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			break;
			}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The edit and delete items come from this menu resource; onOptionsItemSelected matches on
		// their ids.
		getMenuInflater().inflate(R.menu.menu_building_edit_delete, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.menu_building_edit){
			Intent intent = new Intent(PopulationDetailInfoActivity.this,PopulationDetailInfoEditActivity.class);
			intent.putExtra("populationId", mPopulationId);
			// Request code 0 is not checked later; onActivityResult reacts only to the result
			// code.
			startActivityForResult(intent, 0);
		}
		if (id == R.id.menu_building_delete) {
			// Deletion runs only after the user confirms with the positive button; the negative
			// button just closes the dialog.
			new AlertDialog.Builder(mContext).setTitle("确认").setMessage("确认删除记录?")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new DelTask(mPopulationId).execute();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
		// Both menu branches fall through to the superclass, whose return value is passed back.
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Sends the delete request on a background thread, then reports the outcome on the main thread
	 * in onPostExecute.
	 */
	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {
		private String id = null;

		public DelTask(String id) {
			this.id = id;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				// Returns null if an AppException is thrown. onPostExecute then shows a failure
				// notice.
				return PopulationBLL.delByID(id);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			// Only response code 0 counts as deleted. A null result or any other code leaves the
			// screen open with a failure notice.
			if (result == null || result.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(PopulationDetailInfoActivity.this, "删除失败");
				return;
			}
			// RESULT_OK is set before finish so the caller learns the record was deleted.
			setResult(RESULT_OK);
			ToastUtils.showToast(PopulationDetailInfoActivity.this, "删除成功");
			PopulationDetailInfoActivity.this.finish();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 2 triggers a reload of the base fragment; other codes, including cancellation,
		// change nothing.
		if (resultCode == RESULT_UPDATE) {
			// 重新获取基本信息
			mPopulationBaseInfoFrag.getPopulationEntityById();
		}
	}
	
	/**
	 * Shows a dialog that cannot be cancelled, loads the record on a new thread, and sends the
	 * outcome to the handler. The finally block makes sure the dialog is dismissed and a message
	 * is sent, even if the fetch throws.
	 */
	private void updatePopulationDetailInfo(){
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在更新...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread(){
			@Override
			public void run() {
				// The message comes from the pool; its what is chosen in finally once the outcome
				// is known.
				Message msg = Message.obtain();
				try {
					vo_popu = PopulationBLL.getByID(mPopulationId);
					if (vo_popu.getResponseCode() == HttpBasicVo.SUCCESS) {
						GsonBuilder gsonb = new GsonBuilder();
						// Dates in the JSON are parsed with this pattern; a date in any other
						// format makes fromJson throw, so obj stays null.
						gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
						// The anonymous TypeToken subclass gives Gson the target type for the data
						// string.
						msg.obj = gsonb.create().fromJson(vo_popu.getData(), new TypeToken<BasePopulationVo>() {
						}.getType());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					mProgressDialog.dismiss();
					// Success depends only on the response code, so UPDATE_SUCCESS can be sent
					// with a null obj if parsing failed; the handler then only shows the toast.
					if (vo_popu != null && vo_popu.getResponseCode() == HttpBasicVo.SUCCESS) {
						msg.what = UPDATE_SUCCESS;
						handler.sendMessage(msg);
					} else {
						msg.what = UPDATE_FAIL;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}
}
