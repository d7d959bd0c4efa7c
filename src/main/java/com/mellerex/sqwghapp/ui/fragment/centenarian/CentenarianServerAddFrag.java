/*
 * Builds the form for adding or editing one service record of a centenarian and submits it as
 * JSON. newInstance stores the mode, record id and centenarian id as arguments, and onCreate reads
 * them back. onCreateView then wires the rows, labels, numeric input and two spinners filled from
 * system parameters. In edit mode, onActivityCreated creates a Handler and then loads the record
 * on a worker thread, whose reply fills the form through initContentData. The submit menu item
 * validates with judgeData, turns the form into a JSON map with getEditTextData, and posts it
 * through AddServerAsyncTask for a new record or through updateBuilding for an edit; both close
 * the host activity on success.
 */
package com.mellerex.sqwghapp.ui.fragment.centenarian;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.fireUnit.FireUnit;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.CentenarianServerVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CentenarianServerAddFrag extends BaseFragment implements OnClickListener {

	/**
	 * Argument keys: newInstance writes them and onCreate reads them, so both sides must use the
	 * same strings.
	 */
	private static final String ARG_PARAM_STATUS = "status";

	private static final String ARG_PARAM_SERVER_ID = "serverID";
	private static final String ARG_PARAM_CENTENARIAN_ID = "centenarianId";
	public static final int STATUS_ADD = 0; // 新增状态
	public static final int STATUS_EDIT = 1; // 编辑状态
	/**
	 * onOptionsItemSelected acts only on STATUS_ADD and STATUS_EDIT, and onActivityCreated loads a
	 * record only for STATUS_EDIT, so this mode neither loads nor submits here.
	 */
	public static final int STATUS_EDIT_OFFLINE = 3; // 编辑状态（离线）

	/**
	 * Used as Message.what for a successful update, kept apart from the 0 that failure paths send
	 * as an empty message.
	 */
	public static final int UPDATE_SUCCESS = 2; // 编辑成功

	private Context mContext;
	// 视图相关
	private View mView;
	private MenuItem mAction_submit;
	private MenuItem mAction_edit;
	private MenuItem mAction_save;

	private View mCentenarian_server_type;
	private View mCentenarian_server_form;
	private View mCentenarian_server_time;
	private View mCentenarian_server_money;
	private View mCentenarian_server_remarks;

	private EditText mEditText_serverMoney;
	private EditText mEditText_remark;
	private TextView mTextView_serverTime;
	private ImageView mImageView_serverTime;
	private Spinner mSpinner_serverType;
	private Spinner mSpinner_serverForm;

	private DatePickerDialog mDialog;
	private Calendar mCalendar;

	private ProgressDialog mProgressDialog;

	private FireUnit mFireUnitEntity;

	/**
	 * Checked before an edit is posted: the update request is sent only while this is false.
	 */
	private boolean mIsChange = false;// 是否已经修改

	/**
	 * Record loaded in edit mode; the handler sets it from msg.obj and initContentData reads it.
	 */
	private CentenarianServerVo mServer;
	/**
	 * Spinner options, loaded once in initSpinnerContent and used again to select the entry
	 * matching a loaded record's code.
	 */
	private List<SelectionItem> mServerType_ListItem;
	private List<SelectionItem> mServerForm_ListItem;

	private int status;
	private String serverId;
	private Handler handler;
	private String centenarianId;
	/**
	 * Response of the last update request, written from the worker thread in updateBuilding.
	 */
	private HttpPageVo vo;

	public CentenarianServerAddFrag() {
		// Required empty public constructor
	}

	/**
	 *
	 * @param CentenarianId
	 * @return A new instance of fragment CentenarianServerAddFrag.
	 */
	public static CentenarianServerAddFrag newInstance(int status, String serverId, String CentenarianId) {
		CentenarianServerAddFrag fragment = new CentenarianServerAddFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_SERVER_ID, serverId);
		args.putString(ARG_PARAM_CENTENARIAN_ID, CentenarianId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取当前用户信息
		SysUser mLoginUser = ((AppContext) getActivity().getApplication()).getLoginInfo();
		// Without arguments, status stays 0, which is STATUS_ADD, and both ids stay null.
		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			serverId = getArguments().getString(ARG_PARAM_SERVER_ID);
			centenarianId = getArguments().getString(ARG_PARAM_CENTENARIAN_ID);
		}
		mContext = getActivity();

		// Without this flag the fragment never receives onCreateOptionsMenu, so the submit item
		// would not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The menu layout is shared with another screen; only its submit item stays visible here,
		// and the finish item is held as mAction_edit.
		inflater.inflate(R.menu.menu_event_collect_frag, menu);
		mAction_submit = menu.findItem(R.id.menu_event_collect_submit);
		mAction_save = menu.findItem(R.id.menu_event_collect_save);
		mAction_edit = menu.findItem(R.id.menu_event_collect_finish);

		mAction_edit.setVisible(false);
		mAction_save.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_event_collect_submit) {

			// On a validation failure it returns false at once, leaving the error marked on the
			// first empty field.
			boolean flag = judgeData();
			if (!flag) {
				return false;
			}
			if (status == STATUS_ADD) {
				String dataJson = getEditTextData();
				new AddServerAsyncTask().execute(dataJson);
			} else if (status == STATUS_EDIT) {
				// With mIsChange false the current form is posted; either way the menu then swaps
				// save for edit and the remarks row loses its required mark again.
				if (!mIsChange) {
					String dataJson = getEditTextData();
					updateBuilding(dataJson);
				}
				mAction_save.setVisible(false);
				mAction_edit.setVisible(true);
				setNessaryInvisible();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Posts the edited JSON from a worker thread. The handler closes the progress dialog on every
	 * message it receives. When an AppException is thrown, an empty message is sent, which only
	 * dismisses the dialog.
	 */
	private void updateBuilding(final String dataMap) {
		// The dialog goes into the shared field that the handler dismisses, so it is set before
		// the thread can post anything.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在提交...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {

					Message message = Message.obtain();
					vo = EvaluateBll.updateDataByQueryParam(dataMap, "updateBslrService");
					Log.v("vo", vo.getResponseCode() + "");
					// A non-success code sends a message with what 0 and no obj, so the handler
					// only closes the dialog and shows no notice.
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						message.what = UPDATE_SUCCESS;
						handler.sendMessage(message);
					} else {
						handler.sendMessage(message);
					}
				} catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.frag_centenarian_server_add, container, false);

		// initView must run first, because initNameData, setInputType and initSpinnerContent all
		// use the row and widget fields it assigns.
		initView();
		initNameData();
		setInputType();

		initSpinnerContent();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The handler is created here, before the load thread is started at the end of this
		// method.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A loaded record arrives in obj, and an update success arrives as UPDATE_SUCCESS
				// with no obj, so the obj check decides between the two.
				if (msg.obj != null) {
					mServer = (CentenarianServerVo) msg.obj;
					initContentData();
				} else if (msg.what == UPDATE_SUCCESS) {
					ToastUtils.showToast(mContext, "修改成功");
					
					// Result code 1004 ends an edit, distinct from the RESULT_OK that
					// AddServerAsyncTask sets after adding.
					getActivity().setResult(1004);
					getActivity().finish();
				}
				// Both senders, updateBuilding and loadServerEntity, create and show
				// mProgressDialog before starting their threads, so the field is set when this
				// runs.
				mProgressDialog.dismiss();
			}
		};
		// Only edit mode fetches an existing record; add mode starts with an empty form.
		if (status == STATUS_EDIT) {
			loadServerEntity();
		}
	}

	@Override
	public void onClick(View view) {
	}

	private void initView() {
		// Each row is an item layout, and widgets are looked up inside their own row because rows
		// reuse the same child ids, such as item_spinner and item_content.
		mCentenarian_server_type = mView.findViewById(R.id.frag_centenarian_server_add_type);
		mCentenarian_server_form = mView.findViewById(R.id.frag_centenarian_server_add_form);
		mCentenarian_server_time = mView.findViewById(R.id.frag_centenarian_server_add_time);
		mCentenarian_server_money = mView.findViewById(R.id.frag_centenarian_server_add_money);
		mCentenarian_server_remarks = mView.findViewById(R.id.frag_centenarian_server_add_remarks);

		mSpinner_serverType = (Spinner) mCentenarian_server_type.findViewById(R.id.item_spinner);
		mSpinner_serverForm = (Spinner) mCentenarian_server_form.findViewById(R.id.item_spinner);

		initEditText();
		setNessaryInvisible();
	}

	/**
	 * 将必填的视图标识取消
	 */
	private void setNessaryInvisible() {
		// Only the remarks row drops its required mark, which matches judgeData not checking
		// remarks.
		UIHelper.setViewSignInvisible(mCentenarian_server_remarks);
	}

	private void initEditText() {
		mEditText_serverMoney = (EditText) mCentenarian_server_money.findViewById(R.id.item_content);

		mEditText_remark = (EditText) mCentenarian_server_remarks.findViewById(R.id.item_content);

		mTextView_serverTime = (TextView) mCentenarian_server_time.findViewById(R.id.item_content);
		mImageView_serverTime = (ImageView) mCentenarian_server_time.findViewById(R.id.item_img);
		mImageView_serverTime.setImageResource(R.drawable.ic_calendar);
		// Only the calendar icon opens the date picker; the time text itself gets no click
		// listener here.
		mImageView_serverTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(mCentenarian_server_time);
			}
		});
	}

	private void initNameData() {
		UIHelper.setViewNameConfig(mCentenarian_server_type, "服务类型");
		UIHelper.setViewNameConfig(mCentenarian_server_form, "服务形式");
		UIHelper.setViewNameConfig(mCentenarian_server_money, "补助金额");
		UIHelper.setViewNameConfig(mCentenarian_server_time, "服务时间");
		UIHelper.setViewNameConfig(mCentenarian_server_remarks, "简要说明");
		UIHelper.setViewUnit(mCentenarian_server_money,"元");
	}

	/**
	 * 设置编辑框输入格式
	 **/
	private void setInputType() {

		// TYPE_CLASS_NUMBER without the decimal flag lets the keyboard enter digits only, so the
		// amount is a whole number.
		mEditText_serverMoney.setInputType(InputType.TYPE_CLASS_NUMBER);// 设置输入格式为数字

	}

	private void initSpinnerContent() {
		// Each list comes from the system parameters by its code, and getEditTextData uses the
		// same codes to map the chosen display text back to a stored code.
		mServerType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("service_type");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_serverType, mServerType_ListItem, mContext, true);
		mServerForm_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("service_form");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_serverForm, mServerForm_ListItem, mContext, true);
	}

	public boolean judgeData() {
		// Amount is checked before time, so when both are empty only the amount shows an error and
		// takes focus.
		if (StringUtils.isEmpty(mEditText_serverMoney.getText().toString())) {
			mEditText_serverMoney.setError(getString(R.string.error_null_server_money));
			mEditText_serverMoney.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mTextView_serverTime.getText().toString())) {
			mTextView_serverTime.setError(getString(R.string.error_null_server_time));
			mTextView_serverTime.requestFocus();
			return false;
		}
		return true;
	}

	public String getEditTextData() {
		Map<String, String> dataMap = new HashMap<>();
		SysUser loginInfo = ((AppContext) getActivity().getApplication()).getLoginInfo();
		// The spinner shows names, so getCodeByValue looks up the selected text under the same
		// parameter code and the stored code is sent instead.
		dataMap.put("service_type", SysParamDao.getInstance()
				.getCodeByValue("service_type", mSpinner_serverType.getSelectedItem().toString()).getCode());
		dataMap.put("service_form", SysParamDao.getInstance()
				.getCodeByValue("service_form", mSpinner_serverForm.getSelectedItem().toString()).getCode());
		dataMap.put("amount", mEditText_serverMoney.getText().toString());
		// Sent as the text in the time field: either a picked date or the text initContentData
		// wrote from the loaded record.
		dataMap.put("service_time", mTextView_serverTime.getText().toString());
		dataMap.put("remark", mEditText_remark.getText().toString());
		dataMap.put("creator", loginInfo.getId());
		// In add mode this is the id passed to newInstance.
		dataMap.put("centenarian_id", centenarianId);
		// Edit mode adds the record id and the user id; add mode sends neither.
		if (status == STATUS_EDIT) {
			dataMap.put("id", serverId);
			dataMap.put("userId", loginInfo.getId());
		}

		return GSONUtils.objToJson(dataMap);
	}

	/**
	 * Fetches the record with this serverId. On success the first element of the returned list
	 * goes into message.obj. On any other response code, an empty list or an exception an empty
	 * message is sent, which just closes the dialog.
	 */
	private void loadServerEntity() { // 加载服务记录详情
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {

					Message message = Message.obtain();
					List<CentenarianServerVo> data = new ArrayList<CentenarianServerVo>();
					CentenarianServerVo myData = new CentenarianServerVo();
					Map<String, String> dataMap = new HashMap<>();
					// The query carries only the record id, serialised as a one-entry JSON map.
					dataMap.put("id", serverId);
					String dataJson = GSONUtils.objToJson(dataMap);
					HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(dataJson, "queryBslrServiceDeatil");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// Dates in the response are parsed with the pattern "yyyy-MM-dd". An empty
						// list leaves message.obj null.
						message.obj = new GsonBuilder().setDateFormat("yyyy-MM-dd").create().fromJson(vo.getData(),
								new TypeToken<List<CentenarianServerVo>>() {
								}.getType());
						// The parsed list is taken back out of obj and obj is cleared, so obj ends
						// up holding either the first record or null.
						data = (List<CentenarianServerVo>) message.obj;
						message.obj = null;
						if (data != null && !data.isEmpty()) {
							myData = data.get(0);
							message.obj = myData;
						}
					}
					handler.sendMessage(message);
				} catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private void initContentData() {
		// Replaces the argument value, so a later update posts the centenarian id stored with the
		// record.
		centenarianId = mServer.getCentenarian_id();
		UIHelper.setSpinnerSelectionByCode(mSpinner_serverType, mServerType_ListItem, mServer.getService_type());
		UIHelper.setSpinnerSelectionByCode(mSpinner_serverForm, mServerForm_ListItem, mServer.getService_form());
		String time = null;
		// An empty time leaves the time row untouched; a value that fails to parse leaves time
		// null, and null is then written to the row.
		if (!StringUtils.isEmpty(mServer.getService_time())) {
			try {
				time = DateUtils.format(DateUtils.parse(mServer.getService_time(), "yyyy-MM-dd"), "yyyy-MM-dd");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			UIHelper.setViewContent(mCentenarian_server_time, time);
		}
		String money = mServer.getAmount();
		// Amount and remark are written even when null, unlike the time row.
		UIHelper.setViewContent(mCentenarian_server_money, money);
		UIHelper.setViewContent(mCentenarian_server_remarks, mServer.getRemark());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showDialog(final View view) {
		mDialog = null;
		// The picker opens on today's date, not on the date already in the time field.
		mCalendar = Calendar.getInstance();

		/**
		 * DatePickerDialog(上下文，回调函数，初始化年份，初始化月份，初始化日期)，
		 * 用户选择好日期后会调用 OnDateSetListener 回调
		 */

		mDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				// 更改对应的Text内容
				if (view == mCentenarian_server_time) {
					// DatePicker months start at 0, hence month + 1, and parts are not
					// zero-padded, so month index 2 and day 5 produce text ending in -3-5.
					mTextView_serverTime.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
				}

			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

		mDialog.setTitle("设置年份");

		mDialog.show();
	}

	public class AddServerAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground and stores the dialog in the field that
			// onPostExecute dismisses.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");// 信息
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo basicVo = null;
			try {
				// The login user id is read from the application on the worker thread and passed
				// along with the JSON.
				basicVo = EvaluateBll.insertData(params[0], "addBslrService",
						((AppContext) getActivity().getApplication()).getLoginInfo().getId());
			} catch (AppException e) {
				e.printStackTrace();
				// An AppException becomes a FAIL result carrying its message, so it reaches the
				// same failure toast as a rejected request.
				basicVo = new HttpBasicVo();
				basicVo.setResponseCode(HttpBasicVo.FAIL);
				basicVo.setResponseDesc(e.getMessage());
			}

			return basicVo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			// Only code 0 counts as success and closes the screen. Any other code is reported as
			// a failure.
			if (result.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "提交失败" + result.getResponseDesc());
			} else {
				ToastUtils.showToast(mContext, "提交表单成功");
				getActivity().setResult(Activity.RESULT_OK);

				getActivity().finish();
			}
		}

	}
}
