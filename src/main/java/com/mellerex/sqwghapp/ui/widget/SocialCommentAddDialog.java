/*
 * Shows a non-cancelable dialog where the user types a comment on one opinion entry and submits
 * it. show() inflates com_social_comment_add, binds the text box and the back and save controls,
 * then opens an AlertDialog. Save checks that the text is not empty, then on a worker thread
 * builds a SocialOpinionCommentVo, serializes it with Gson and passes it to SocialBLL.addComm. The
 * result returns to mHandler as message 5 (success: toast, reload the fragment's comment list,
 * close) or message 6 (toast the message held in mMessage). mMessage and vo are written on the
 * worker thread and then read through the handler.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.SocialBLL;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.SocialOpinionCommentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.fragment.social.SocailCommentFrag;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 添加评论对话框
 */
public class SocialCommentAddDialog implements View.OnClickListener {
	public final String ROOT_ID="-1";
	/**
	 * 构造一个添加评论对话框。
	 * 
	 * @param context
	 *        {@link Context}，所在页面上下文。
	 * @param id
	 *        社情民意id。
	 * @param currentUser
	 *        当前用户。
	 * @param socailCommentFrag
	 *        评论列表页面。
	 */
	public SocialCommentAddDialog(Context context, String id,SysUser currentUser,SocailCommentFrag socailCommentFrag) {
		mContext = context;
		mSocialId=id;
		mCurrentUser=currentUser;
		mSocailCommentFrag=socailCommentFrag;
		
	}
	
	private AlertDialog mAlertDialog = null;
	private HttpBasicVo vo;
	private Context mContext = null;
	private View view;
	private TextView mBackBtn;
	private EditText mHandle_content;
	private ImageView mAdd_btn;
	private SocailCommentFrag mSocailCommentFrag;
	
	
	private String mMessage;
	private String mSocialId="";
	
	private SysUser mCurrentUser;
	
	
	/**
	 * 对话框的用户id。
	 */
	public static final String USERID = "userId";
	
	/**
	 * 对话框的社情民意id。
	 */
	public static final String SOCIALID = "socialId";
	
	/**
	 * 处理结果更新对话框的值
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// The list on the owning fragment is reloaded before the dialog closes, so the new
				// comment appears as soon as the dialog is gone.
				case 5:
					ToastUtils.showToast(mContext, "提交成功");
					mSocailCommentFrag.getSocialCommListById();
					mAlertDialog.dismiss();
					break;
				// 6 means a nonzero response code or an AppException; the dialog stays open so the
				// text can be resubmitted.
				case 6:
					ToastUtils.showToast(mContext, StringUtils.isEmpty(mMessage) ? "抱歉，提交失败" : mMessage);
					break;
			}
		}
	};
	
	/**
	 * mContext must be an Activity because of the cast on the next line. show() must run before
	 * any click or handler message, since it assigns view, the widgets and mAlertDialog.
	 */
	public SocialCommentAddDialog show() {

		view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.com_social_comment_add, null);
		initView();
		initNameData();
		initSpinner();
		setViewSignInvisible();
		// The dialog is not cancelable, so it closes only through the back control or a successful
		// submit.
		mAlertDialog = new AlertDialog.Builder(mContext).setView(view).setCancelable(false).create();
		mAlertDialog.show();
		return this;
	}
	public void initView() {
		mHandle_content = (EditText) view.findViewById(R.id.social_comment_add);
		mAdd_btn = (ImageView) view.findViewById(R.id.social_comment_save_btn);
		mBackBtn=(TextView)view.findViewById(R.id.social_comment_back);
		mAdd_btn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.social_comment_back:
			mAlertDialog.dismiss();
			break;
		case R.id.social_comment_save_btn:
			doApprove();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检查信息
	 */
	private boolean checkOutMsg() {
		boolean flag = true;
		if (StringUtils.isEmpty(mHandle_content.getText().toString())) {
			ToastUtils.showToast(mContext, "意见必须填");
			return false;
		}

		return flag;

	}
	
	private void doApprove() {
		if (checkOutMsg() == false) {
			return;
		}

		// The date pattern applies only to Date-typed fields of the object being serialized. It is
		// created here and captured by the worker thread.
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		new Thread() {
			
			@Override
			public void run() {
				Looper.prepare();
				int result = 0;
				Message msg = new Message();
				try {
					// The comment object carries the opinion id, the current user's name and the
					// typed text. The opinion id and the user id are also passed to addComm as
					// separate arguments.
					SocialOpinionCommentVo soc=new SocialOpinionCommentVo();
					soc.setSocialOpinionId(mSocialId);
					soc.setUserName(mCurrentUser.getName());
					soc.setContent(mHandle_content.getText().toString());
					
					
					String socialOpinionCommentJson=gson.toJson(soc);
					vo = SocialBLL.addComm(socialOpinionCommentJson, mSocialId,mCurrentUser.getId());
					

					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						result = 5;
						msg.what = result;
					} else {
						result = 6;
						msg.what = result;
						// The server's response description is kept so the handler can show it for
						// message 6.
						mMessage = vo.getResponseDesc();
					}
					// On AppException message 6 is sent from the catch block, and the dialog stays
					// open.
					mHandler.sendMessage(msg);

				} catch (AppException e) {
					mMessage = e.getMessage();
					e.printStackTrace();
					msg.what = 6;
					mHandler.sendMessage(msg);
				}

			};
		}.start();
		
	}
	
	private void setViewSignInvisible() {
	}

	private void initNameData() {
	}
	
	private void initSpinner() {
	}

}
