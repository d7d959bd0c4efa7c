/*
 * Shows a single approval or handling step for an event, choosing its fragment from the
 * toApproveFlag extra. The SH flag builds an EventApproveFrag for review, CL or XCHS an
 * EventApproveFrag in handling mode, and XBSH or XBCL an EventAssistangApproveFrag for
 * assisting-party review or handling. The fragment that was built is added to the container and
 * also becomes the click listener of the bottom confirm button, so the fragment itself performs
 * the submit. The options menu inflates a send-SMS item but hides it.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventApproveFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventAssistangApproveFrag;

/**
 * 单独的事件审核页面
 */ 
public class EventApproveSingleActivity extends BaseFragmentActivity  {

	public static final String ARG_PARAM_SOCIAL_COLLECT_TYPE = "type";
	private EventApproveFrag mEventApproveFrag;
	private TextView mTitle;
	private TextView mBackBtn;
	private String mEventId;// 事件id
	private ImageView mApprove_btn;
	private MenuItem action_send = null;
	private String mSelectHandleUserId; // 选择带审核用户id
	private String mCondition_wgzyp;// 是否为网格长
	private String mOrgId; // 当前用户机构id
	private String mEvtProId;// 事件处理id
	private String mEvtAsiProId; // 事件协助处理id
	private String mStatus; // 事件当前状态

	private String mLinkman;// 联系人
	private String mUserOrgName;// 用户机构名称
	private String mCreator;// 事件创建人
	private String mCreatorOrgId;// 事件创建人所属机构id
	private String mSelectHandleOrgId; // 选择审核用户所在机构id
	private String mEventGridCode;// 网格ID
	// 事件协助人结果信息列表
	private String mEventAsiInfoList;
	// 循环审核事件协助
	private EventAssistangApproveFrag mEventAssistangApproveFrag;
	// 流程状态
	private String mFlowStatus;

	private TextView mEvent_approve_single_activity_sure_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_approve_single);

		// As in the two-page approval screen, getExtras() is read without a null check, so this
		// activity needs an extras bundle at launch; absent keys give null.
		mEventId = getIntent().getExtras().getString("eventId");
		mEvtProId = getIntent().getExtras().getString("eventProId");
		mEvtAsiProId = getIntent().getExtras().getString("eventAsiProId");
		mSelectHandleUserId = getIntent().getExtras().getString(
				"selectHandleUserId");
		mCondition_wgzyp = getIntent().getExtras().getString("condition_wgzyp");
		mOrgId = getIntent().getExtras().getString("orgId");
		mSelectHandleOrgId = getIntent().getExtras().getString("handleorgId");
		mStatus = getIntent().getExtras().getString("status");
		mEventGridCode = getIntent().getExtras().getString("eventGridCode");
		// toApproveFlag is declared further down, after onOptionsItemSelected; its value alone
		// decides which fragment onCreate builds.
		toApproveFlag = getIntent().getExtras().getString("toApproveFlag");

		// 事件流程中的当前协办事件处理人
		mEventAsiInfoList = getIntent().getExtras().getString(
				"eventAsiInfoList");

		mLinkman = getIntent().getExtras().getString("linkman");// 获取联系人
		mUserOrgName = getIntent().getExtras().getString("userOrgName");// 获取用户机构名称
		mCreator = getIntent().getExtras().getString("creator");// 事件创建人
		mCreatorOrgId = getIntent().getExtras().getString("creatorOrgId");// 事件创建人所属机构id
		mFlowStatus = getIntent().getExtras().getString("flowStatus");

		initView();

		// Comparing from the constant side means a null flag falls through every branch rather
		// than throwing.
		if (EventDetailInfoActivity.PARAM_APPROVE_TYPE_SH
				.equals(toApproveFlag)) {
			getActionBar().setTitle("事件审核");
			// 审核处理
			mEventApproveFrag = EventApproveFrag.newInstance(mEventId,
					mSelectHandleUserId, mSelectHandleOrgId, mCondition_wgzyp,
					mOrgId, mEvtProId, mStatus, toApproveFlag, "", mLinkman,
					mUserOrgName, mCreator, mCreatorOrgId, mFlowStatus);
		} else if (EventDetailInfoActivity.PARAM_APPROVE_TYPE_CL
				.equals(toApproveFlag)
				|| EventDetailInfoActivity.PARAM_APPROVE_TYPE_XCHS
						.equals(toApproveFlag)) {

			// CL and XCHS share this overload, which passes a literal true and omits the status
			// and the empty-string argument supplied in the review branch.
			getActionBar().setTitle("事件处理");
			// 赶办处理
			mEventApproveFrag = EventApproveFrag.newInstance(mEventId,
					mSelectHandleUserId, mSelectHandleOrgId, mCondition_wgzyp,
					mOrgId, true, mEvtProId, toApproveFlag, mLinkman,
					mUserOrgName, mCreator, mCreatorOrgId, mFlowStatus);

		} else if (EventDetailInfoActivity.PARAM_APPROVE_TYPE_XBSH
				.equals(toApproveFlag)) {
			getActionBar().setTitle("协办审核");
			// 流程协助审核
			mEventAssistangApproveFrag = EventAssistangApproveFrag.newInstance(
					mEventId, mSelectHandleUserId, mCondition_wgzyp, mOrgId,
					mSelectHandleOrgId, mStatus, mEventGridCode,
					mEventAsiInfoList, mEvtAsiProId);
		} else if (EventDetailInfoActivity.PARAM_APPROVE_TYPE_XBCL
				.equals(toApproveFlag)) {
			// Differs from the XBSH call only by the true argument placed before the assist
			// processing ID.
			getActionBar().setTitle("协办处理");
			mEventAssistangApproveFrag = EventAssistangApproveFrag.newInstance(
					mEventId, mSelectHandleUserId, mCondition_wgzyp, mOrgId,
					mSelectHandleOrgId, mStatus, mEventGridCode,
					mEventAsiInfoList, true, mEvtAsiProId);
		}

		FragmentTransaction mFragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();
		// The branches set at most one of the two fragment fields; the approve fragment is added
		// when set, otherwise the assistant fragment.
		if (mEventApproveFrag != null) {
			mFragmentTransaction.add(R.id.container, mEventApproveFrag);
		} else {
			mFragmentTransaction.add(R.id.container, mEventAssistangApproveFrag);

		}

		// Both fragment types are accepted as View.OnClickListener, so a confirm tap goes straight
		// to whichever fragment is shown.
		mEvent_approve_single_activity_sure_btn
				.setOnClickListener(mEventApproveFrag == null ? mEventAssistangApproveFrag
						: mEventApproveFrag);

		mFragmentTransaction.commit();
	}

	private void initView() {

		mApprove_btn = (ImageView) findViewById(R.id.event_app_save_btn);
		mBackBtn = (TextView) findViewById(R.id.event_appeove_back);
		mTitle = (TextView) findViewById(R.id.event_appeove_title);

		mEvent_approve_single_activity_sure_btn = (TextView) findViewById(R.id.event_approve_single_activity_sure_btn);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_setting, menu);
		action_send = menu.findItem(R.id.action_settings);
		action_send.setTitle("发送短信");
		// The SMS item is titled and then hidden at once, so the menu does not show it on this
		// screen.
		action_send.setVisible(false);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_settings) {
			// 发送短信
			Intent sendMessageIntent = new Intent(
					EventApproveSingleActivity.this,
					EventSendMessageActivity.class);
			sendMessageIntent.putExtra("eventId", mEventId);
			startActivity(sendMessageIntent);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/** 审核类型 */
	private String toApproveFlag;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
