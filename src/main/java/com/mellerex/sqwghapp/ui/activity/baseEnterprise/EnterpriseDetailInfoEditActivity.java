/*
 * Edits an enterprise in three tabs built from the "enterpriseId" and "unit_type" extras: base
 * info, employees and offices. The tab header has the same sliding cursor as the detail screen.
 * Save first validates the base-info fragment and turns its fields into a JSON string. A worker
 * thread then posts that string through EnterpriseBLL.saveUnit, and the outcome returns to the
 * main thread as a Message for handler. On success the result becomes RESULT_OK, and the screen
 * either closes or passes the returned data to the base-info fragment's uploadFile. The save path
 * sends only the base-info fragment's JSON.
 */
package com.mellerex.sqwghapp.ui.activity.baseEnterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EnterpriseBLL;
import com.mellerex.sqwghapp.entity.foundation.BaseEnterpriseOffice;
import com.mellerex.sqwghapp.entity.foundation.Employee;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseEnterprise.EnterpriseAddBaseFrag;
import com.mellerex.sqwghapp.ui.fragment.baseEnterprise.EnterpriseEmployeeInfoEditFrag;
import com.mellerex.sqwghapp.ui.fragment.baseEnterprise.EnterpriseOfficeInfoEditFrag;
import com.mellerex.sqwghapp.ui.fragment.baseHome.HomeAddBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseHome.HomePopulationInfoEditFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseDetailInfoEditActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	/**编辑提交 状态*/
	private static final int EDIT_SUBMIT_SUCCESS = 1;
	private static final int EDIT_SUBMIT_FAIL = -2;
	
	/**
	 * Tab headers in page order 0, 1, 2, matching mFragmentList.
	 */
	private TextView mTab_head_enterprise_base_info_edit, mTab_head_enterprise_employee_info_edit, mTab_head_enterprise_office_info_edit;
	private ImageView mCursor_enterprise_detail_info_edit;
	// tab fragment ViewPager
	private DetailInfoViewPager mVpager;

	private List<Fragment> mFragmentList;
	/**
	 * Last selected page, written by onPageSelected and read by onPageScrolled to position the
	 * cursor.
	 */
	private int mCurrentPage;
	/**
	 * One third of the screen width in pixels: the cursor width and its margin step per page.
	 */
	private int mScreen1_3;

	private FragmentViewPagerAdapter adapter;

	// fragment
	private EnterpriseAddBaseFrag mEnterpriseAddBaseInfoFrag;
	private EnterpriseEmployeeInfoEditFrag mEnterpriseEmployeeInfoEditFrag;
	private EnterpriseOfficeInfoEditFrag mEnterpriseOfficeInfoEditFrag;

	private HomeAddBaseInfoFrag mHomeAddBaseInfoFrag;
	private HomePopulationInfoEditFrag mHomePopulationInfoEditFrag;
	private Context mContext;
	/**
	 * Menu items captured in onCreateOptionsMenu; only the save item is left visible.
	 */
	private MenuItem mAction_edit, mAction_save;
	/**
	 * A new dialog is created on each save; only handler dismisses it.
	 */
	private ProgressDialog mProgressDialog;
	private String mEnterpriseId;
	
	private String mUnitType;
	private List<Employee> mAddEmployeeList;
	private String mAddEmployee_json;
	private List<String> mAddPopuIdList;
	private String mAddPopIdListJson;
	private List<String> mDeletePopuIdList;
	private String mDeletePopuIdListJson;
	private List<String> mAddFamilyTiesList;
	private String mAddFamilyTiesListJson;
	private List<String> mFinAddPopuIdList;
	private String mFinAddPopuIdListJson;
	private List<String> mFinAddFamilyTiesList;
	private String mFinAddFamilyTiesListJson;
	private int mAddPopuSize;
	private int mDelPopSize;
	private int mAddEmployeeListSize;
	private String mEnterprise_json;
	private String mHome_json;
	private HttpBasicVo vo_baseinfo;
	private HttpBasicVo vo_popu;
	
	//编辑人员信息
	private List<String> mDeleteEmployeeIdList;
	private String mDeleteEmployeeId_json;
	private List<String> mDeleteEmployeePopuIdList;
	private String mDeleteEmployeePopuId_json;
	private int mDeleteEmployeeIdListSize;
	private int mDeleteAddEmployeePopuIdListSize;
	private List<String> mDeleteAddEmployeePopuIdList;
	
	//编辑楼盘信息
	private List<BaseEnterpriseOffice> mAddOfficeList;
	private String mAddOffice_json;
	private List<String> mDeleteOfficeIdList;
	private String mDeleteOfficeId_json;
	private List<String> mDeleteAddOfficeHouseIdList;
	private String mDeleteHouseId_json;
	private int mAddOfficeListSize;
	private int mDeleteOfficeIdListSize;
	private int mDeleteAddOfficeHouseIdListSize;
    private HttpBasicVo vo_del;
    
    private List<String> mTmpAddPopuIdList = new ArrayList<String>();
    private List<String> mTmpAddFamilyTiesList = new ArrayList<String>();
    private List<String> mTmpDeletePopuIdList = new ArrayList<String>();
    private List<Employee> mTmpAddEmployeeList = new ArrayList<Employee>();
    private List<String> mTmpDeleteEmployeePopuIdList = new ArrayList<String>();
    private List<BaseEnterpriseOffice> mTmpAddOfficeList = new ArrayList<BaseEnterpriseOffice>();
    private List<String> mTmpDeleteHouseIdList = new ArrayList<String>();
    
    //编辑提交到后台处理结果
    private Handler handler = new Handler() {
  	  // The no-argument Handler binds to the Looper of the thread that builds the activity, which
  	  // is the main thread, so this method can touch dialogs and views. Every message dismisses
  	  // the progress dialog first.
  	  public void handleMessage(Message msg) {
  	    super.handleMessage(msg);
  	    mProgressDialog.dismiss();
  	    if (msg.what == EDIT_SUBMIT_SUCCESS) {
  	    	Intent intent=new Intent();
            // The result is set before the screen can finish; the detail screen's onActivityResult
            // finishes itself on RESULT_OK.
            setResult(RESULT_OK, intent);
  	      ToastUtils.showToast(mContext, "提交成功");
  	      //有图片上传
  			if(!StringUtils.isEmpty((String)msg.obj)){
  				mEnterpriseAddBaseInfoFrag.uploadFile((String)msg.obj);
  			}else{
  				finish();
  			}
  	    }else if (msg.what == EDIT_SUBMIT_FAIL) {
  	    	// On failure the screen stays open with its entered data, so the user can correct it
  	    	// and save again.
  	    	ToastUtils.showToast(mContext, "提交失败");
  	    }
  	  }
  	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_detail_info_edit);
		mEnterpriseId = getIntent().getExtras().getString("enterpriseId");
		// Bundle.getString returns null for a missing key, so an absent "unit_type" reaches the
		// base-info fragment as null.
		mUnitType = getIntent().getExtras().getString("unit_type");
		mContext = this;
		mTab_head_enterprise_base_info_edit = (TextView) findViewById(R.id.tab_head_enterprise_base_info_edit);
		mTab_head_enterprise_employee_info_edit = (TextView) findViewById(R.id.tab_head_enterprise_employee_info_edit);
		mTab_head_enterprise_office_info_edit = (TextView) findViewById(R.id.tab_head_enterprise_office_info_edit);
		mCursor_enterprise_detail_info_edit = (ImageView) findViewById(R.id.cursor_enterprise_detail_info_edit);
		initTabLine();

		mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);

		
		mFragmentList = new ArrayList<Fragment>();


		// The base-info fragment must stay first: a failed validation on save jumps to page 0 to
		// show it.
		mEnterpriseAddBaseInfoFrag = EnterpriseAddBaseFrag.newInstance(1, mEnterpriseId, mUnitType);
		mFragmentList.add(mEnterpriseAddBaseInfoFrag);
		mEnterpriseEmployeeInfoEditFrag = EnterpriseEmployeeInfoEditFrag.newInstance(mEnterpriseId);
		mFragmentList.add(mEnterpriseEmployeeInfoEditFrag);
		mEnterpriseOfficeInfoEditFrag = EnterpriseOfficeInfoEditFrag.newInstance(mEnterpriseId);
		mFragmentList.add(mEnterpriseOfficeInfoEditFrag);
		
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		mVpager.setOnPageChangeListener(this);
		mVpager.setCurrentItem(0);

		mTab_head_enterprise_base_info_edit.setOnClickListener(this);
		mTab_head_enterprise_employee_info_edit.setOnClickListener(this);
		mTab_head_enterprise_office_info_edit.setOnClickListener(this);

	}

	private void initTabLine() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For a 1080-pixel-wide screen this is 360, so each tab and the cursor are 360 pixels
		// wide.
		mScreen1_3 = dm.widthPixels / 3;
		ViewGroup.LayoutParams lp = mCursor_enterprise_detail_info_edit.getLayoutParams();
		lp.width = mScreen1_3;
		mCursor_enterprise_detail_info_edit.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_head_enterprise_base_info_edit:
			mVpager.setCurrentItem(0);
			break;
		case R.id.tab_head_enterprise_employee_info_edit:
			
			mVpager.setCurrentItem(1);
			break;
		case R.id.tab_head_enterprise_office_info_edit:
			mVpager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	/**
	 * The cursor's layout params are cast to LinearLayout.LayoutParams, so its parent in the
	 * layout must be a LinearLayout.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//设置动画
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mCursor_enterprise_detail_info_edit.getLayoutParams();
		if (mCurrentPage == position) {
			llp.leftMargin = (int) (mCurrentPage * mScreen1_3 + mScreen1_3 * positionOffset);
		} else if (mCurrentPage > position) {
			// Swiping left from page 1 toward page 0 at offset 0.25 with mScreen1_3 = 360 gives
			// 0*360 + 90 = 90.
			llp.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_3 + mScreen1_3 * positionOffset);
		} 
		
		mCursor_enterprise_detail_info_edit.setLayoutParams(llp);
	}

	@Override
	public void onPageSelected(int position) {
		// Stored before recolouring so later onPageScrolled calls measure from the new page.
		mCurrentPage = position;
		switch (position) {
		case 0:
			mTab_head_enterprise_base_info_edit.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_enterprise_employee_info_edit.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_enterprise_office_info_edit.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			break;
		case 1:
			mTab_head_enterprise_base_info_edit.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_enterprise_employee_info_edit.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_enterprise_office_info_edit.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			break;
		case 2:
			mTab_head_enterprise_base_info_edit.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_enterprise_employee_info_edit.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_enterprise_office_info_edit.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			break;
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		mAction_save = menu.findItem(R.id.menu_building_add_save);
		mAction_edit = menu.findItem(R.id.menu_building_add_edit);
		// The shared add menu also has an edit item, which has no use on this screen and is
		// hidden.
		mAction_edit.setVisible(false);
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_building_add_save) {
			//校验提交数据
			if(mEnterpriseAddBaseInfoFrag.judgeData()){
				//提交企业数据操作
				mEnterprise_json = mEnterpriseAddBaseInfoFrag.getEditTextData();
				
	            // updateEnterPriseInfo reads mEnterprise_json from the field, so it must be
	            // assigned first.
	            updateEnterPriseInfo();
			}else{
				// When validation fails, the base tab is brought into view and false is returned
				// without calling the superclass.
				mVpager.setCurrentItem(0);
				return false;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	//编辑企业信息后提交数据到后台
    private void updateEnterPriseInfo() {

      // The dialog is shown before the worker thread starts and is dismissed only when handler
      // receives a message.
      mProgressDialog = new ProgressDialog(this);
      mProgressDialog.setMessage("正在更新...");
      mProgressDialog.setCancelable(false);
      mProgressDialog.show();

      // saveUnit blocks until it returns, so it runs on a separate thread, and its outcome reaches
      // the UI only through handler.
      new Thread() {
        @Override
        public void run() {
          try {
            Message msg = Message.obtain();
            HttpBasicVo vo = EnterpriseBLL.saveUnit(mEnterprise_json);
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
              msg.what = EDIT_SUBMIT_SUCCESS;
              // The response data travels with the success message so handler can decide between
              // uploading and finishing.
              msg.obj = vo.getData();
              handler.sendMessage(msg);
            }else{
              msg.what = EDIT_SUBMIT_FAIL;
              handler.sendMessage(msg);
            }

          } catch (AppException e) {
            // The exception is only printed; the user sees the same failure toast as for a
            // response code other than success.
            e.printStackTrace();
            // 请求异常时也要关闭进度框
            handler.sendEmptyMessage(EDIT_SUBMIT_FAIL);
          }
        }
      }.start();
    }
}
