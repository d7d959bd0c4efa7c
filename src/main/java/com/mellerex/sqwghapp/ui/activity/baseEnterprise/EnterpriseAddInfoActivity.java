/*
 * A one-fragment form for adding a unit or person of the type passed in the "type" intent extra.
 * Save validates the fragment, takes its JSON, and sends it to EnterpriseBLL.saveUnit on a worker
 * thread under a progress dialog. The main-thread handler closes the dialog. On success it sets
 * RESULT_OK, then either passes the returned data string to the fragment's uploadFile or finishes
 * when that string is empty.
 */
package com.mellerex.sqwghapp.ui.activity.baseEnterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EnterpriseBLL;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseEnterprise.EnterpriseAddBaseFrag;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加单位/个人页面
 * 
 */
public class EnterpriseAddInfoActivity extends BaseFragmentActivity{
	private Context mContext;
	private EnterpriseAddBaseFrag mEnterpriseAddBaseFrag;
	/** 单位类型 **/
	private String mUnitType;
	/** 单位/个人 拼接的json **/
	private String mEnterprise_json;
    private MenuItem mAction_edit;
    private MenuItem mAction_save;
	// 判断是否有删除楼宇之后的最终的楼宇集合
	private List<String> mFinAddOfficeList = new ArrayList<String>();
	// 楼宇添加的集合列表
	private List<String> mAddOfficeList;
	// 楼宇添加的集合列表大小
	private int mAddOfficeListSize;
	// 判断哪个数据被删
	private List<String> mDeleteOfficeList;
	// 大小
	private int mDeleteOfficeListSize;
	// 增加又删除的楼宇的集合
	private List<String> mDeleteAddOfficeHouseIdList;
	// 集合大小
	private int mDeleteAddOfficeHouseIdListSize;
	/** 拼接增加楼宇的json **/
	private String mHouseIdList_Json;
	/** 当前页面 **/
	private int mCurrentPage;
	/** 提交成功 **/
	private final static int ADD_SUBMIT_SUCCESS = 1;
	/** 提交失败 **/
	private final static int ADD_SUBMIT_FAIL = -2;
	/** 进度条 **/
	private ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		mContext = this;
		// getExtras() returns null when the intent has no extras, and the next line would then
		// throw. A missing "type" leaves mUnitType null.
		Bundle extras = getIntent().getExtras();
		mUnitType=extras.getString("type");
		// A restored form is kept; a new one is added only on a fresh start.
		if (savedInstanceState != null) {
			// The field is not saved across recreation, so after a restore the fragment is found
			// again by its container id.
			mEnterpriseAddBaseFrag = (EnterpriseAddBaseFrag) getSupportFragmentManager().findFragmentById(R.id.container);
			return;
		}
		// New fragments get the unit type; they are added, not replaced, because the container
		// starts empty.
		mEnterpriseAddBaseFrag = EnterpriseAddBaseFrag.newInstance(0,"",mUnitType);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.container, mEnterpriseAddBaseFrag);
		transaction.commit();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		mAction_save = menu.findItem(R.id.menu_building_add_save);
		mAction_edit = menu.findItem(R.id.menu_building_add_edit);
		mAction_edit.setVisible(false);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_building_add_save:
			// 1.判断基本信息是否完整
			if (!mEnterpriseAddBaseFrag.judgeData()) {
				// With a single page there is nothing to switch to, so an invalid form just blocks
				// the save.
				return false;
			}
			// 2.获取基本信息的数据
			mEnterprise_json = mEnterpriseAddBaseFrag.getEditTextData();
			addEnterprise();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * 增加企业
	 */
	private void addEnterprise() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在提交...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			public void run() {
				try {
					Message message = Message.obtain();
					HttpBasicVo addEnterpriseAndOffice = EnterpriseBLL.saveUnit(mEnterprise_json);
					if(addEnterpriseAndOffice.getResponseCode() == HttpBasicVo.SUCCESS){
						message.what = ADD_SUBMIT_SUCCESS;
						// The response data rides in obj, and the handler casts it to String.
						message.obj = addEnterpriseAndOffice.getData();
						handler.sendMessage(message);
					}else{
						message.what = ADD_SUBMIT_FAIL;
						handler.sendMessage(message);
					}
				} catch (AppException e) {
					e.printStackTrace();
					// 关闭进度条并提示失败
					handler.sendEmptyMessage(ADD_SUBMIT_FAIL);
				}
			}
		}.start();
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both outcomes close the dialog before acting on the result.
			mProgressDialog.dismiss();
			switch (msg.what) {
			case ADD_SUBMIT_SUCCESS:
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				ToastUtils.showToast(mContext, "提交成功");
				// When data comes back, the activity stays open and the fragment's uploadFile
				// receives that string. Only an empty result finishes the activity here.
				if(!StringUtils.isEmpty((String)msg.obj)){
					mEnterpriseAddBaseFrag.uploadFile((String)msg.obj);
				}else{
					finish();
				}
				break;
			case ADD_SUBMIT_FAIL:
				// A failure keeps the form open with its input, so save can be tried again.
				ToastUtils.showToast(mContext, "提交失败");
				break;
			}
		}
	};
}
