/*
 * Lets the user finish the first locally stored inspection record by choosing an inspection type
 * and entering a log, then uploads it in the background. onCreate loads that record and initUI
 * fills the form. The submit menu action validates the form, copies the form values and the
 * application's org, grid and role ids into the record, serializes it to JSON and starts
 * SubmitTask. When the upload succeeds the local row is deleted and a result code taken from the
 * "to_login" extra is returned before the screen closes.
 */
package com.mellerex.sqwghapp.ui.activity.inspection;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.CmdInspectionRecordBLL;
import com.mellerex.sqwghapp.dao.CmdInspectionRecordDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.cmd.CmdInspectionRecord;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.widget.CompoundButtonExs;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

public class InspectionActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext = null;
	/**
	 * Loaded in onCreate and filled in only when the user submits; its id is kept separately in
	 * mId so the local row can be deleted after a successful upload.
	 */
	private CmdInspectionRecord cmdInspectionRecord;
	
	//控件
	private TextView mDateTextView = null;
	private CompoundButtonExs mCompoundButtonExs = null;
	private EditText mLog = null;

	private ProgressDialog mDialog = null;

	private String mId = null;

	private boolean sumbit = false;


	private String toLoginCode;
	/**
	 * Intent extra key; "-2" and "-3" are parsed with Integer.parseInt and returned through
	 * setResult, and any other value leads to RESULT_OK on success.
	 */
	public static final String PARAM_TOLOGIN = "to_login";
	public static final String PARAM_NOTTOLOGIN = "1";
	public static final String PARAM_ISTOLOGIN = "-2";
	public static final String PARAM_ISTOCHANGEROLE = "-3";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspection);
		mContext = InspectionActivity.this;
		// Null when the caller sets no extra; neither equals check can then match, so the default
		// result path is taken.
		toLoginCode = getIntent().getStringExtra(PARAM_TOLOGIN);
		
		mDialog = new ProgressDialog(mContext);

		// Needs at least one stored inspection record, because get(0) is called on the list the
		// DAO returns.
		cmdInspectionRecord = CmdInspectionRecordDao.getInstance().getAllDynaTable().get(0);
		mId = cmdInspectionRecord.getId();
		
		initUI();
	}

	/**
	 * 初始化数据
	 */
	private void initUI() {
		//开始时间
		LinearLayout start_layout = (LinearLayout) findViewById(R.id.activity_Inspection_date);
		setName(start_layout, "开始时间");
		// Hides the item_sign view in this row; setStartVisibility skips the call when the layout
		// has no such view.
		setStartVisibility(start_layout, View.GONE);
		mDateTextView = (TextView) start_layout
				.findViewById(R.id.item_content);
		mDateTextView.setBackgroundResource(R.drawable.spinner_background_arrow);
		mDateTextView.setOnClickListener(this);
		//获取日期
		mDateTextView.setText(getDate());

		//巡查类型
		LinearLayout select_layout = (LinearLayout) findViewById(R.id.activity_Inspection_select);
		setName(select_layout, "巡查类型");
		setStartVisibility(select_layout, View.GONE);
		mCompoundButtonExs = (CompoundButtonExs) select_layout
				.findViewById(R.id.item_content);
		// Options for the radio group come from the system parameter list with code
		// "inspection_type"; each button's tag holds its SelectionItem, which is read back on
		// submit.
		List<SelectionItem> lst = SysParamDao.getInstance().getParamListByCode("inspection_type");
		mCompoundButtonExs.setInit(lst,
				CompoundButtonExs.Column_type.radio, 3);
		mCompoundButtonExs.setResourceId(R.drawable.com_radio_draw);
        //设置字体大小
        mCompoundButtonExs.setTextSize(DensityUtil.sp2px(mContext, 7.0f));
		
		//巡查日志
		LinearLayout comment_layout = (LinearLayout) findViewById(R.id.activity_Inspection_comment);
		mLog = (EditText) comment_layout
						.findViewById(R.id.item_content);
		setName(comment_layout, "巡查日志");
		
	}
	
	/**
	 * Reads the first stored record again, the same one onCreate keeps, and formats its start time
	 * for the date field.
	 */
	private String getDate(){
		CmdInspectionRecord record = CmdInspectionRecordDao.getInstance().getAllDynaTable().get(0);
		return DateUtils.convertDatetoString(record.getStartTime());
		
	}

	private void setName(View layout, String name) {
		TextView mTextView = (TextView) layout.findViewById(R.id.item_name);
		// A null name leaves the text the layout already shows.
		if (name != null) {
			mTextView.setText(name);
		}
	}

	private void setStartVisibility(View layout, int visible) {
		TextView mTextView = (TextView) layout.findViewById(R.id.item_sign);
		if (mTextView != null) {
			mTextView.setVisibility(visible);
		}
	}

	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_inspection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_submit) {
        	// The log text is validated, and a type must be selected before submitting.
        	if (judgeData() == false) {
				return false;
			}
			// The first selected button is read further down, so submission stops with a toast
			// when nothing is selected.
			if (mCompoundButtonExs.getSelectCompoundButton().isEmpty()) {
				ToastUtils.showToast(mContext, "请选择巡查类型");
				return false;
			}
			if(this.cmdInspectionRecord == null){
				return false;
			}
			// The end time is the moment of submission, and the state becomes "end" before the
			// record is sent.
			cmdInspectionRecord.setEndTime(DateUtils.getNowDateTimeDate());
			cmdInspectionRecord.setInspection_log(mLog.getText().toString());
			CompoundButton mCompoundButton = mCompoundButtonExs
					.getSelectCompoundButton().get(0);
			SelectionItem mSelectionItem = (SelectionItem) mCompoundButton
					.getTag();
			String str = mSelectionItem.getCode();
			cmdInspectionRecord.setInspection_type(str);
			cmdInspectionRecord.setInspection_state("end");

			// The org, grid and role ids come from the application object, so they reflect whoever
			// is logged in at submit time.
			String orgId = ((AppContext) getApplication()).getOrgId();
			String orgGridCode = ((AppContext) getApplication()).getOrgGridCode();
			String roleId = ((AppContext) getApplication()).getRoleId();
			cmdInspectionRecord.setGridCode(orgGridCode);
			cmdInspectionRecord.setOrgId(orgId);
			cmdInspectionRecord.setRoleId(roleId);
			
			// The serialized record is handed to SubmitTask, which posts it off the UI thread.
			String jsonString = GSONUtils.objToJson(cmdInspectionRecord);
			new SubmitTask().execute(jsonString);
        }
        // Also reached after the task starts, so the item is still passed to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
	 * 判断数据是否为空,如果为空提示 用户
	 * 
	 * @return true 填写正确
	 */
	private boolean judgeData() {
		
		// An empty log puts an error on the field and blocks submission; nothing else is checked
		// here.
		if (StringUtils.isEmpty(mLog.getText().toString())) {
			mLog.setError(getString(R.string.error_null_inspection_log));
			return false;
		}
		
		return true;
	}
		
	
	
    @Override
    protected void onDestroy() {
    	
    	super.onDestroy();
    }


	@Override
	public void onClick(View v) {
	}
	
	/**
	 * 提交巡查记录
	 */
	public class SubmitTask extends AsyncTask<String, Void, HttpBasicVo> {

		/**
		 * Written in doInBackground and read in onPostExecute; a null result together with this
		 * field means the update threw.
		 */
		private AppException mException = null;

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("正在进行提交...");
			mDialog.show();
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mDialog.dismiss();

			// A null result comes only from a caught AppException, and that exception shows its
			// own toast.
			if (result == null) {
				if (mException != null) {
					mException.makeToast(mContext);
				}
			} else {
				if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(mContext, "提交成功！"
							+ result.getResponseDesc());
					// 提交成功，将本地表中的该条巡查记录删除
					CmdInspectionRecordDao.getInstance().delByID(mId);
					// For example, a "-2" extra gives setResult(-2), and "-3" gives setResult(-3).
					if(PARAM_ISTOLOGIN.equals(toLoginCode)){
						setResult(Integer.parseInt(PARAM_ISTOLOGIN));
					}else if(PARAM_ISTOCHANGEROLE.equals(toLoginCode)){
						setResult(Integer.parseInt(PARAM_ISTOCHANGEROLE));
					}else{
						setResult(RESULT_OK);
					}
					finish();
				} else {
					ToastUtils.showToast(mContext, "提交不成功！"
							+ result.getResponseDesc());
					// On failure only "-2" is passed back; otherwise no result is set, yet the
					// screen still closes.
					if(PARAM_ISTOLOGIN.equals(toLoginCode)){
						setResult(Integer.parseInt(PARAM_ISTOLOGIN));
					}
					finish();
				}
			}
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			try {
				// Runs on the worker thread; params[0] is the JSON built in onOptionsItemSelected.
				return CmdInspectionRecordBLL.update(params[0]
						.toString());
			} catch (AppException e) {
				e.printStackTrace();
				mException = e;
			}
			return null;
		}

	}
}
