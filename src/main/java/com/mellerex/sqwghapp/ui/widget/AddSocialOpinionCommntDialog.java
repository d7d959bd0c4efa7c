/*
 * Shows a dialog where the user types a comment on the item identified by socialId and sends it.
 * show() reads the logged-in user from the application, inflates the layout, wires the save and
 * back buttons and opens a non-cancelable AlertDialog. Save reads the text and rejects an empty
 * one. On a new thread it then serialises a SocialOpinionCommentVo with Gson and sends it through
 * SocialBLL.addComm. The dialog is dismissed on success and a failure toast is shown otherwise.
 * The context must be an Activity, because show() casts it to one.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.SocialBLL;
import com.mellerex.sqwghapp.entity.event.EventApproveContent;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.SocialOpinionCommentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加意见
 */
public class AddSocialOpinionCommntDialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Context mContext = null;

	/**
	 * Set in show() from the application's login info; the request's user name and creator id come
	 * from here, not from mCurrentUser.
	 */
	private SysUser mUser;
	private View view;

	private String mMessage;
	private AlertDialog mAlertDialog = null;

	/**
	 * Sent both inside the serialised comment and as a separate argument to SocialBLL.addComm.
	 */
	private String mSocialId = "";
	private String mCommContent = "";
	private EditText mContent;
	private HttpBasicVo vo;
	/**
	 * Response of the last addComm call, written from the worker thread.
	 */
	private boolean status_send_msg;
	private SysUser mCurrentUser;

	public static final String CONTENT = "content";

	public static final String SOCIALID = "formId";

	public static final String USERID = "userId";

	private EventApproveContent mEventApproveContent;

	/**
	 * 添加意见
	 */
	public AddSocialOpinionCommntDialog(Context context, String socialId,SysUser mUser) {
		this.mContext = context;
		this.mSocialId = socialId;
		this.mCurrentUser = mUser;

	}

	/**
	 * 显示对话框
	 * 
	 * @return
	 */
	public AddSocialOpinionCommntDialog show() {

		// show() must run before save is pressed, since doApprove reads mUser.
		mUser = ((AppContext) ((Activity) mContext).getApplication()).getLoginInfo();

		view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.com_add_social_comm_approve, null);

		initView();

		initNameData();

		initSpinner();

		setViewSignInvisible();

		// Non-cancelable, so the back key and outside touches do not close it; the back button or
		// a successful save does.
		mAlertDialog = new AlertDialog.Builder(mContext).setView(view).setCancelable(false).create();
		mAlertDialog.show();
		return this;
	}

	public void initView() {
		mContent = (EditText) view.findViewById(R.id.add_social_comm_content);
		view.findViewById(R.id.event_app_save_btn).setOnClickListener(this);
		view.findViewById(R.id.event_appeove_back).setOnClickListener(this);

	}

	public final String ROOT_ID = "-1";

	private void initSpinner() {

	}

	private void setViewSignInvisible() {

	}

	/**
	 * Sets the item_name text only for a non-null string, so an empty string still clears it.
	 */
	private void setSpinnerConfig(View view, String s) {

		TextView item_name = (TextView) view.findViewById(R.id.item_name);

		if (s != null) {
			item_name.setText(s);
		}

	}

	private void initNameData() {

	}

	/**
	 * Unlike setSpinnerConfig, an empty string leaves the current item_name text in place.
	 */
	private void setSinglecheckNameConfig(View view, String s) {

		TextView item_name = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(s)) {
			item_name.setText(s);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_app_save_btn:
			doApprove();
			break;
		case R.id.event_appeove_back:
			// 取消
			mAlertDialog.dismiss();
		default:
			break;
		}
	}

	/**
	 * Reads mCommContent, so the caller must refresh it from the EditText first, as doApprove
	 * does.
	 */
	private boolean checkOutMsg() {
		if (StringUtils.isEmpty(mCommContent)) {
			ToastUtils.showToast(mContext, "意见必选");
			return false;
		}
		return true;
	}

	private void doApprove() {
		final Map<String, Object> approveMap = new HashMap<String, Object>();

		// Copied into a field because the worker thread below reads it after this method returns.
		mCommContent = mContent.getText().toString();
		if (checkOutMsg()) {
			// The addComm request runs off the UI thread.
			new Thread() {
				Gson gson=new Gson();
				@Override
				public void run() {
					// Gives this worker thread a Looper, which Toast construction requires when
					// ToastUtils is called from here.
					Looper.prepare();
					Message msg = new Message();

					try {
						SocialOpinionCommentVo vo = new SocialOpinionCommentVo();
						vo.setContent(mCommContent);
						vo.setCreateTime(new java.util.Date());
						vo.setUserName(mUser.getName());
						vo.setSocialOpinionId(mSocialId);
						vo.setCreator(mUser.getId());

						String content = gson.toJson(vo);
						AddSocialOpinionCommntDialog.this.vo = SocialBLL.addComm(content,mSocialId,mUser.getId());
						// A non-SUCCESS code returns before dismissal, so the dialog stays open
						// and the user can press save again.
						if (AddSocialOpinionCommntDialog.this.vo.getResponseCode() != HttpBasicVo.SUCCESS) {
							ToastUtils.showToast(mContext, "添加失败");
							return;
						}

						// The field is nulled after dismissal so a second successful send does not
						// dismiss again.
						if (mAlertDialog != null) {
							mAlertDialog.dismiss();
							mAlertDialog = null;
						}
					} catch (AppException e) {
						// The exception message is stored and a failure toast is shown.
						mMessage = e.getMessage();
						ToastUtils.showToast(mContext, "添加失败");
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

}
