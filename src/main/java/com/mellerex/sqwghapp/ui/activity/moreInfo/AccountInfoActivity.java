/*
 * Shows the logged-in user's name, account and mobile number from the application's login info,
 * and opens screens to change the contact number, the password or the gesture. A spinner picks a
 * task server option. onCreate runs initView, initData and initEvent in that order, because both
 * data filling and listener setup use the views found first. The spinner's chosen id is stored as
 * the "fireTaskServer" application property and read back to preselect the spinner on the next
 * start. When the contact-number screen returns RESULT_OK, onActivityResult rereads the login info
 * to refresh the displayed number.
 */
package com.mellerex.sqwghapp.ui.activity.moreInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.ui.activity.gesture.GestureSettingActivity;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mRelayout_myinfo_head_photo;
	private ImageView mMyInfo_photo;
	private TextView mMyInfo_name;
	private TextView mMyInfo_account;
	private RelativeLayout mRelayout_myinfo_contact_number;
	private TextView mMyInfo_number_content;
	private RelativeLayout mRelayout_myinfo_change_password;
	private RelativeLayout mRelayout_myinfo_gesture_setting;
	private Spinner  mSpinner_fireChoice;
	/**
	 * These are the fixed spinner options. Each item's id ("1" or "2") is the value saved to, and
	 * matched against, the fireTaskServer property.
	 */
	private List<SelectionItem> mListItem_fireChoice;
	private SysUser mUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_my_info);
		initView();
		initData();
		initEvent();
	}

	/**
	 * <p>方法名:initView</p>
	 * <p>功能描述： 初始化控件</p>
	 * 
	 */
	private void initView() {
		mRelayout_myinfo_head_photo = (RelativeLayout) findViewById(R.id.relayout_my_info_head_photo);
		mMyInfo_photo = (ImageView) findViewById(R.id.my_info_head_photo_img);
		mMyInfo_name = (TextView) findViewById(R.id.my_info_name_content);
		mMyInfo_account = (TextView) findViewById(R.id.my_info_account_content);
		mRelayout_myinfo_contact_number = (RelativeLayout) findViewById(R.id.relayout_my_info_contact_number);
		mMyInfo_number_content = (TextView) findViewById(R.id.my_info_contact_number_content);
		mRelayout_myinfo_change_password = (RelativeLayout) findViewById(R.id.relayout_my_info_change_password);
		mRelayout_myinfo_gesture_setting = (RelativeLayout) findViewById(R.id.relayout_my_info_gesture);
		mSpinner_fireChoice=(Spinner) findViewById(R.id.my_info_fire_content);
		mListItem_fireChoice = new ArrayList<SelectionItem>();
		mListItem_fireChoice.add(new SelectionItem("1", "网格化","wanggehua","1"));
		mListItem_fireChoice.add(new SelectionItem("2", "E网通","ewangtong","2"));
		String fireTaskServer=((AppContext) getApplicationContext()).getProperty("fireTaskServer");
		Log.d("fireTaskServer",  StringUtils.isEmpty(fireTaskServer)?"a":fireTaskServer);
		// With no saved value, position 0 is preselected. Otherwise the loop picks the item whose
		// id equals the saved value; for example, a saved "2" selects index 1.
		if(StringUtils.isEmpty(fireTaskServer)){
			UIHelper.setSpinnerAdaterGravatyRight(mSpinner_fireChoice, mListItem_fireChoice, this, 0);
		}else{
			for(int i=0;i<mListItem_fireChoice.size();i++){
				if(mListItem_fireChoice.get(i).getId().equals(fireTaskServer)){
					UIHelper.setSpinnerAdaterGravatyRight(mSpinner_fireChoice, mListItem_fireChoice, this, i);
				}
			}
		}
		

	}

	/**
	 * <p>方法名:initData</p>
	 * <p>功能描述： 初始化控件数据</p>
	 * 
	 */
	private void initData() {
		// The user is also kept in mUser, which onActivityResult replaces after a contact-number
		// change.
		SysUser user = mUser = ((AppContext) AccountInfoActivity.this
				.getApplication()).getLoginInfo();
		mMyInfo_name.setText(user.getName());
		mMyInfo_account.setText(mUser.getAccount());
		mMyInfo_number_content.setText(mUser.getMobile());

	}

	/**
	 * <p>方法名:initEvent</p>
	 * <p>功能描述： 初始化事件</p>
	 * 
	 */
	private void initEvent() {
		mRelayout_myinfo_head_photo.setOnClickListener(this);
		mRelayout_myinfo_contact_number.setOnClickListener(this);
		mRelayout_myinfo_change_password.setOnClickListener(this);
		mRelayout_myinfo_gesture_setting.setOnClickListener(this);
		// A selection writes the chosen item's id straight to the application property, so the
		// choice persists without any save step. The initial preselection made in initView can
		// also reach this listener and rewrite the same value.
		mSpinner_fireChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				((AppContext) AccountInfoActivity.this.getApplicationContext()).setProperty("fireTaskServer", mListItem_fireChoice.get(position).getId());
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(this.mRelayout_myinfo_head_photo)) {
		} else if (v.equals(this.mRelayout_myinfo_contact_number)) {
			Intent intent = new Intent(this, ModifyContactNumActivity.class);
			// This screen is started for a result with request code 0, so that onActivityResult
			// can refresh the shown number. The other two screens are started without a result.
			startActivityForResult(intent, 0);
		} else if (v.equals(this.mRelayout_myinfo_change_password)) {
			Intent intent = new Intent(this, ModifyPasswordActivity.class);
			startActivity(intent);
		} else if (v.equals(this.mRelayout_myinfo_gesture_setting)) {
			Intent intent=new Intent(this,GestureSettingActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK, which the contact-number screen sets after a successful update, triggers
		// a refresh. The request code is not checked.
		if(resultCode == Activity.RESULT_OK){
			mUser = ((AppContext) AccountInfoActivity.this.getApplication()).getLoginInfo();
			String contactNum = mUser.getMobile();
			this.mMyInfo_number_content.setText(contactNum);
		}
	}

}
