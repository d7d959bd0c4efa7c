/*
 * Lets the user send either a reminder or a supervision note with free text for one event.
 * onCreate reads the event id from the arguments and the organisation id and logged-in user from
 * the application object, and turns on the options menu, which leaves only its submit item
 * visible. The radio group keeps mTypeValue equal to the label of the checked button. Submitting
 * first checks that the text is not empty, then runs EventDoRemindAsyncTask. The task maps the
 * label to "supervise" or "remind", sends it through EventBLL.doRemind behind a progress dialog,
 * and on success finishes the activity with RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

/**
 * 此类作为事件催办、督办界面
 */
public class EventDoRemindFrag extends BaseUIFragment {
	/**
	 * Argument key used by newInstance and onCreate; it differs in case from the key in
	 * EventDetailSuperviseFrag, so the two bundles are not interchangeable.
	 */
	private static final String ARG_PARAM_EVENT_ID = "EventID";

	private Context mContext;
	private View mContent;

	/**
	 * 上一界面传递过来的事件ID
	 */
	private String eventId;

	private View view = null;
	// 菜单对象定义
	private MenuItem mAction_submit;
	private MenuItem mAction_finish;
	private MenuItem mAction_save;
	private EditText mEditText_content;
	private RadioGroup mRadioGroup;

	private ProgressDialog mProgressDialog = null;

	private SysUser user = null;

	/**
	 * Set only in doInBackground from mTypeValue, and it is the type string the server receives.
	 */
	private String mType;
	/**
	 * Default label, so submitting without touching the radio group sends "remind"; it must equal
	 * a radio button's text exactly for the mapping in doInBackground.
	 */
	private String mTypeValue = "催办";
	private String orgId;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param mEventId
	 *            事件ID
	 * @return A new instance of fragment EventDoRemindFrag.
	 */
	public static EventDoRemindFrag newInstance(String mEventId) {
		EventDoRemindFrag fragment = new EventDoRemindFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_EVENT_ID, mEventId);
		fragment.setArguments(args);
		return fragment;
	}

	public EventDoRemindFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			eventId = getArguments().getString(ARG_PARAM_EVENT_ID);
		}
		mContext = getActivity();
		// The cast requires the application class to be AppContext; org and user are read once
		// here and reused for every submit.
		orgId = ((AppContext) mContext.getApplicationContext()).getOrgId();
		user = ((AppContext) mContext.getApplicationContext()).getLoginInfo();

		// Without this call the fragment's menu items, including submit, are not shown.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_event_collect_frag, menu);
		mAction_submit = menu.findItem(R.id.menu_event_collect_submit);
		mAction_save = menu.findItem(R.id.menu_event_collect_save);
		mAction_finish = menu.findItem(R.id.menu_event_collect_finish);
		// The shared menu also holds save and finish, which are hidden here so that only submit
		// stays visible.
		mAction_save.setVisible(false);
		mAction_finish.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// A new task is made on each selection, since an AsyncTask instance can be executed only
		// once.
		EventDoRemindAsyncTask task = new EventDoRemindAsyncTask();
		if (id == R.id.menu_event_collect_submit) {
			// Invalid input returns false without calling super and without running the task.
			if (!judgeData())
				return false;
			task.execute();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.frag_event_do_remind, container, false);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		mContent = view.findViewById(R.id.event_do_content);
		TextView tv = (TextView) mContent.findViewById(R.id.item_name);
		tv.setText("内容");
		mEditText_content = (EditText) mContent
				.findViewById(R.id.item_content);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton rb = (RadioButton) view
								.findViewById(checkedId);
						// Stores the button's visible text, not its id, and doInBackground
						// compares this text with the two labels.
						mTypeValue = rb.getText().toString();
					}
				});
	}

	/**
	 * 判断数据，内容为空时提示错误信息
	 */
	private boolean judgeData() {
		// On empty content the field shows the error and takes focus, and false stops the submit.
		if (StringUtils.isEmpty(mEditText_content.getText().toString())) {
			mEditText_content
					.setError(getString(R.string.error_null_event_do_remind_content));
			mEditText_content.requestFocus();
			return false;
		}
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
	 * 异步提交催办、督办
	 */
	public class EventDoRemindAsyncTask extends AsyncTask<Void, Void, HttpBasicVo> {
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background work; it is not cancelable, so the
			// user cannot dismiss it while the request is pending.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			HttpBasicVo vo = null;
			try {
				// A label that matches neither string leaves mType as it was, which is null on the
				// first submit.
				if (mTypeValue.equals("督办")) {
					mType = "supervise";
				} else if (mTypeValue.equals("催办")) {
					mType = "remind";
				}
				String mConTent = mEditText_content.getText().toString();
				// 向服务器提交数据
				vo = EventBLL.doRemind(orgId, user.getId(), eventId, mType,
						mConTent);
				return vo;
			} catch (AppException e) {
				e.printStackTrace();
				// An AppException becomes a FAIL response carrying its message, so onPostExecute
				// shows it like a server failure.
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			// A screen that went while submitting (turned or closed) took its dialog with it.
			if (getActivity() == null) {
				return;
			}
			mProgressDialog.dismiss();
			// Null only if doRemind itself returned null; then the dialog closes with no toast.
			if (result != null) {
				// Only code 0 counts as success, which closes the activity with RESULT_OK. Every
				// other code, such as 4 for a request that could not be sent, is a failure.
				if (result.getResponseCode() != HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(mContext,
							"提交失败" + result.getResponseDesc());
				} else {
					ToastUtils.showToast(mContext, "提交成功");
					// setResult must come before finish so that the caller receives RESULT_OK.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}
		}
	}
}
