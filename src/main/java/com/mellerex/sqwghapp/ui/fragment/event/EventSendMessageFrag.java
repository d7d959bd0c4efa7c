/*
 * Collects a recipient name, phone number and message text for one event, checks them, and sends
 * them as JSON through EventBLL on a background task. The event ID comes in through the arguments
 * bundle built by newInstance, while the org ID and logged-in user are read from the application
 * context in onCreate. The submit menu item triggers judgeData, and EventSendMessageAsyncTask runs
 * only if every field passes. The task's result decides between a failure toast and closing the
 * host activity with RESULT_OK. A text watcher on the phone field flags bad formats while typing,
 * separately from the check made at submit.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormMessageVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

/**
 * 
 * [发送短信]
 */
public class EventSendMessageFrag extends BaseUIFragment {

	/**
	 * Bundle key shared by newInstance and onCreate; both must use the same string or eventId
	 * stays null.
	 */
	private static final String ARG_PARAM_EVENT_ID = "EventID";//事件ID

	private View view = null;
	private Context mContext;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the send task; it is a field so
	 * both callbacks reach the same dialog.
	 */
	private ProgressDialog mProgressDialog = null;
	private SysUser user = null;
	/** 菜单按钮：提交任务 **/
	private MenuItem mAction_submit;
	/** 菜单按钮：保存 **/
	private MenuItem mAction_save;
	/** 菜单按钮：完成录入 **/
	private MenuItem mAction_finish;
	private String eventId;// 事件ID
	private String orgId;// 组织ID

	private View mEvent_addition;

	private String mAddtionalInfo;
	private EditText mAddition;
	private View mReceiver;
	private EditText mEditText_receiver;
	private View mReceiver_phone;
	private EditText mEditText_receiver_phone;
	private View mContent;
	private EditText mEditText_content;


	/**
	 * @param eventID
	 *            事件ID
	 * @return A new instance of fragment EventSendMessageFrag.
	 */
	public static EventSendMessageFrag newInstance(String eventID) {
		// Passing the ID through setArguments rather than a constructor lets the framework restore
		// it when it recreates the fragment.
		EventSendMessageFrag fragment = new EventSendMessageFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_EVENT_ID, eventID);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments eventId remains null and is sent that way in the message form.
		if (getArguments() != null) {
			eventId = getArguments().getString(ARG_PARAM_EVENT_ID);
		}
		mContext = getActivity();
		// Both values are read once here, so the send task uses the org and user current when the
		// fragment was created, not at submit time.
		orgId = ((AppContext) mContext.getApplicationContext()).getOrgId();
		user = ((AppContext) mContext.getApplicationContext()).getLoginInfo();
		// Without this call onCreateOptionsMenu is not invoked and the submit button never
		// appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_event_collect_frag, menu);
		mAction_submit = menu.findItem(R.id.menu_event_collect_submit);
		mAction_save = menu.findItem(R.id.menu_event_collect_save);
		mAction_finish = menu.findItem(R.id.menu_event_collect_finish);
		// The shared collect menu has three items; this screen keeps only submit visible.
		mAction_save.setVisible(false);
		mAction_finish.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// A new task is built on every selection because an AsyncTask instance can be executed
		// only once.
		EventSendMessageAsyncTask mEventSendMessage = new EventSendMessageAsyncTask();
		// If validation fails, false is returned without consulting the superclass; the failing
		// field already shows its error.
		if (id == R.id.menu_event_collect_submit) {
			/** 提交 **/
			if(judgeData())
				mEventSendMessage.execute(new Void[] {});
			else 
				return false;
		}
		// Reached after a send has started and for any other menu item.
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.frag_event_send_message, container,false);
		mReceiver = view.findViewById(R.id.event_send_message_receiver);
		TextView mReceiver_name = (TextView) mReceiver.findViewById(R.id.item_name);
		mReceiver_name.setText("收信人");
		mEditText_receiver = (EditText) mReceiver.findViewById(R.id.item_content);
		mReceiver_phone = view.findViewById(R.id.event_send_message_receiver_phone);
		TextView mReceiver_phone_name = (TextView) mReceiver_phone.findViewById(R.id.item_name);
		mReceiver_phone_name.setText("收信人手机号码");
		mEditText_receiver_phone = (EditText) mReceiver_phone.findViewById(R.id.item_content);
		// The phone input type only changes the keyboard; the format is still checked by isTeleNO.
		mEditText_receiver_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		mContent = view.findViewById(R.id.event_send_message_content);
		TextView name_content = (TextView) mContent.findViewById(R.id.item_name);
		name_content.setText("短信内容");
		mEditText_content = (EditText) mContent.findViewById(R.id.item_content);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 mEditText_receiver_phone.addTextChangedListener(new TextWatcher() {
	            
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	                // Runs on every edit, so a partly typed number keeps showing the error and
	                // holding focus until it matches isTeleNO.
	                if(!UIHelper.isTeleNO(s.toString())){
	                    mEditText_receiver_phone.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13900000000");
	                    mEditText_receiver_phone.requestFocus();
	                }
	            }
	            
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count,
	                    int after) {}
	            
	            @Override
	            public void afterTextChanged(Editable s) {}
	        });

	}
	
	/**
	 * 判断数据合法性
	 */
	private boolean judgeData() {
		// Checks run in screen order and stop at the first failure, so only one field shows an
		// error and takes focus. For example, an empty receiver plus a bad phone reports only the
		// receiver.
		if(StringUtils.isEmpty(mEditText_receiver.getText().toString())){
			mEditText_receiver.setError(getString(R.string.error_null_event_send_message_receiver));
			mEditText_receiver.requestFocus();
			return false;
		}
		String receiver_phone = mEditText_receiver_phone.getText().toString();
		if(StringUtils.isEmpty(receiver_phone)){
			mEditText_receiver_phone.setError(getString(R.string.error_null_event_send_message_receiver_phone));
			mEditText_receiver_phone.requestFocus();
			return false;
		}else if(!UIHelper.isTeleNO(receiver_phone)){
			mEditText_receiver_phone.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13900000000");
			mEditText_receiver_phone.requestFocus();
			return false;
		}
		if(StringUtils.isEmpty(mEditText_content.getText().toString())){
			mEditText_content.setError(getString(R.string.error_null_event_send_message_content));
			mEditText_content.requestFocus();
			return false;
		}
		
		// True means all three fields are non-empty and the phone matched isTeleNO.
		return true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}



	/**
	 * 发送短信提交
	 */
	public class EventSendMessageAsyncTask extends
			AsyncTask<Void, Void, HttpBasicVo> {
		@Override
		protected void onPreExecute() {
			// Uses the activity context captured in onCreate; setCancelable(false) stops the back
			// key from dismissing it while the request runs.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在发送...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			// Stays null only if sendMessage itself returns null, in which case onPostExecute just
			// dismisses the dialog.
			HttpBasicVo httpBasicVo = null;
			try {
				
				// The form is filled from the field text as it is when the task runs, after
				// judgeData passed.
				EventFormMessageVo eventFormMessageVo = new EventFormMessageVo();
				eventFormMessageVo.setReceiver(mEditText_receiver.getText().toString());
				eventFormMessageVo.setReceiverPhone(mEditText_receiver_phone.getText().toString());
				eventFormMessageVo.setContent(mEditText_content.getText().toString());
				eventFormMessageVo.setEventId(eventId);
				
				// Only the form is serialized; org and user IDs travel as separate arguments to
				// sendMessage.
				String formMessage = JSONUtill.ObjToJson(eventFormMessageVo);
				//调用接口发送短信
				httpBasicVo = EventBLL.sendMessage(formMessage, orgId, user.getId());
			} catch (AppException e) {
				e.printStackTrace();
				httpBasicVo = new HttpBasicVo();
				// Response code 1 is a failure to onPostExecute, so a local error shows the same
				// "发送失败" toast as a server failure.
				httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
				// The exception message becomes the response description, so it is appended to the
				// failure toast.
				httpBasicVo.setResponseDesc(e.getMessage());
			}
			return httpBasicVo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo httpBasicVo) {
			// A screen that went while sending (turned or closed) took its dialog with it.
			if (getActivity() == null) {
				return;
			}
			// Dismissed before the result is examined so the dialog closes on both success and
			// failure.
			mProgressDialog.dismiss();
			// A null result only closes the dialog, with no toast.
			if (null != httpBasicVo) {
				int code = httpBasicVo.getResponseCode();
				// Only code 0 counts as success and closes the activity. Every other code,
				// such as 4 for a request that could not be sent, is a failure.
				if (code != HttpBasicVo.SUCCESS) {
					/** 失败 **/
					ToastUtils.showToast(mContext, "发送失败"+httpBasicVo.getResponseDesc());
				} else {
					/** 成功 **/
					ToastUtils.showToast(mContext, "发送成功");
					// 返回RESULT_OK并关闭页面
					getActivity().setResult(Activity.RESULT_OK);
					// Finishing the activity also removes this fragment; the caller receives the
					// RESULT_OK set just before.
					getActivity().finish();
				}
			}
		}

	}

}
