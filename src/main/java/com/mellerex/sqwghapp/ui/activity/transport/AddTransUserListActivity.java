/*
 * Screen for creating a transport task, or for reloading a saved one. The user fills in the caller
 * details, picks a person type and a receiving hospital, collects the people to transport and
 * attaches files, then submits everything in one request. The current organisation in
 * AppContext.app.currentOrgan decides role. Role filters the person-type spinner and decides
 * whether the caller fields are prefilled and the hospital row is shown. People reach
 * patientTransportList through the selection screen (request 1002), the add/edit screen (1000) or
 * a QR scan (1003, then dealQrCode and getIdNumber), and each change is followed by initPepleList
 * to rebuild the rows. checkData validates the form, fixPeoList blanks fields that do not apply to
 * the chosen type, and CommitTask posts the form and people, then uploads the gallery files
 * against the returned id.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysHospital;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.yq.YmtInfo;
import com.mellerex.sqwghapp.entity.yq.transport.PatientTransportList;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.transport.util.PeopleUtils;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.Base64;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.ScanUtils;
import com.mellerex.sqwghapp.zbar.CaptureActivity;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request codes used with startActivityForResult: 1000 add or edit one person, 1001 pick receiving
 * hospitals, 1002 pick patients, RequestCodeScan (1003) scan a QR code; onActivityResult
 * dispatches on these values.
 */
public class AddTransUserListActivity extends BaseFragmentActivity {
	/**
	 * The call order matters: initHospital must set role before intiViews filters the spinner list
	 * by it, and intiViews must find every view before initData writes defaults into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_trans_userlist);
		initHospital();
		intiViews();
		initData();
	}

	/**
	 * Code, content and grid code of the current organisation, copied once at start; menzhen_type
	 * is also passed to AntStringUtils.isAirportEx in initData.
	 */
	private String station_type;
	private String menzhen_type;
	private String grid_code;
	/**
	 * 1 when the organisation passes isDsOrg or isDsYxgch, otherwise 2; role 2 gets prefilled
	 * caller fields and the receiving-hospital row.
	 */
	private int role;
	/**
	 * Reads AppContext.app.currentOrgan without a null check, so it must already be set when this
	 * screen opens.
	 */
	private void initHospital() {
		station_type = AppContext.app.currentOrgan.getCode();
		menzhen_type = AppContext.app.currentOrgan.getContent();
		grid_code = AppContext.app.currentOrgan.getGridCode();
		
		if(AntStringUtils.isDsOrg(station_type, menzhen_type, grid_code)){
			role = 1;
		}else if(AntStringUtils.isDsYxgch(station_type, menzhen_type, grid_code)){
			role = 1;
		}else{
			role = 2;
		}
	}
	
	/**
	 * Filters the list in place and returns the same instance. The loops run from the end so that
	 * a removal does not shift the next unchecked item. For example, codes [1,5,2] become [5] for
	 * role 1 and [1,2] for other roles.
	 */
	private List<SelectionItem> initPepleType(List<SelectionItem> _list){
		// 仅保留类型 5
		if(role == 1) {
			for(int i = _list.size() - 1; i >= 0; i--) {
				if(!"5".equals(_list.get(i).getCode())){
					_list.remove(i);
				}
			}
		}
		// 去掉类型 5
		else {
			for(int i = _list.size() - 1; i >= 0; i--) {
				if("5".equals(_list.get(i).getCode())){
					_list.remove(i);
				}
			}
		}
		return _list;
	}
	
	private TextView item_name_accept;
	private GridView gridview_commitment;
	private LinearLayout recyclerview,ll_accept_hospital;
	private TextView tv_accept_hospital;
	private Spinner mSpinnerPeoType;
	private EditText et_peo_count;
	private EditText et_call_address,et_call_unit,et_call_time,et_call_name,et_call_phone,et_call_remark;
	private EditText etMissionName;
	private Button btn_add;
	/**
	 * Person-type options backing mSpinnerPeoType; later code looks up spinner positions by code
	 * in this same list, so it must stay the list given to the adapter.
	 */
	private List<SelectionItem> mListPeoType = new ArrayList<SelectionItem>();
	public static final String INTENT_PATIENTID = "patientId";
	/**
	 * Shared by CommitTask through showLoadingDialog and dimissLoadingDialog; it is not
	 * cancelable, so the user waits until onPostExecute dismisses it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Binds the form views, most of which are included layouts where the real widget sits under
	 * item_content, item_spinner and similar inner ids, and wires all click and selection
	 * listeners.
	 */
	private void intiViews() {
		setTitle("新增转运");
		
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setCancelable(false);
		
		recyclerview = (LinearLayout) findViewById(R.id.recyclerview);
		
		mSpinnerPeoType = (Spinner)findViewById(R.id.yq_user_peotype).findViewById(R.id.item_spinner);
		UIHelper.setViewNameConfig(findViewById(R.id.yq_user_peotype), "转运人员类型：");
		// 设置转运人员类型
		mListPeoType = SysParamDao.getInstance().getParamListWithSeqByCode("sbss_jkjc_peotype");
		mListPeoType = initPepleType(mListPeoType);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinnerPeoType, 
				mListPeoType, mActivity,0);
		
		findViewById(R.id.btn_add_user).setOnClickListener(onClickListener);
		findViewById(R.id.btn_scan_user).setOnClickListener(onClickListener);
		findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);
		findViewById(R.id.yq_unsure_btn).setOnClickListener(onClickListener);

		// 接车信息
		et_call_address = (EditText)findViewById(R.id.yq_call_address).findViewById(R.id.item_content);
		et_call_unit = (EditText)findViewById(R.id.yq_call_unit).findViewById(R.id.item_content);
		et_call_name = (EditText)findViewById(R.id.yq_call_user).findViewById(R.id.item_content);
		et_call_phone = (EditText)findViewById(R.id.yq_call_userphone).findViewById(R.id.item_content);
		et_call_remark = (EditText)findViewById(R.id.yq_call_remark).findViewById(R.id.item_content);
		et_call_time = (EditText)findViewById(R.id.ll_call_time).findViewById(R.id.item_content);
		// The call-time field cannot be typed into; it changes only through the picker opened from
		// item_select or the clear button wired below.
		et_call_time.setEnabled(false);
		et_call_time.setGravity(Gravity.RIGHT);
		et_call_remark.setLines(3);
		findViewById(R.id.yq_call_remark).findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.ll_call_time).findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialogForTime();
			}
		});
		
		findViewById(R.id.ll_call_time).findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_call_time.setText("");
			}
		});
		
		
		UIHelper.setViewNameConfig(findViewById(R.id.yq_call_address), "接车地址：");
		UIHelper.setViewNameConfig(findViewById(R.id.yq_call_unit), "呼车单位：");
		UIHelper.setViewNameConfig(findViewById(R.id.ll_call_time), "呼车时间：");
		UIHelper.setViewNameConfig(findViewById(R.id.yq_call_user), "呼车联系人：");
		UIHelper.setViewNameConfig(findViewById(R.id.yq_call_userphone), "呼车联系电话：");
		UIHelper.setViewNameConfig(findViewById(R.id.yq_call_remark), "备注：");
		
		ll_accept_hospital = (LinearLayout) findViewById(R.id.sp_ll_accept_department);
		tv_accept_hospital = (TextView) findViewById(R.id.tv_accept_hospital);
		item_name_accept = (TextView)findViewById(R.id.item_name_accept);
		
		// On every type change the chosen hospitals are reset, because the hospital picker offers
		// a different optType per type. The listener reads etMissionName, which is assigned
		// further down this method, so that assignment must stay before the first selection
		// callback runs.
		mSpinnerPeoType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				hospitalAcceptIds  = "";
				hospitalAcceptNames = "";
				item_name_accept.setText("接收医院：");
				String peoType = ((SelectionItem)mSpinnerPeoType.getSelectedItem()).getCode();
				if (AntStringUtils.equal("2", peoType)) {
					item_name_accept.setText("接收场所：");
				}
				// Only type "1" gets the default hospital found by LoadseprarateHospitalListTask.
				// For other types, or before that task finishes, the row falls back to the "请选择"
				// placeholder.
				if (hospitalAcceptGZ8 != null && AntStringUtils.equal("1", peoType)) {
					hospitalAcceptIds = hospitalAcceptGZ8.getId();
					hospitalAcceptNames = hospitalAcceptGZ8.getName();
				}
				
				if(StringUtils.isEmpty(hospitalAcceptNames)){
					tv_accept_hospital.setText("请选择");
				}else{
					tv_accept_hospital.setText(hospitalAcceptNames);
				}
				
				// The mission name is regenerated from the type name on each selection, which
				// overwrites any text the user typed.
				etMissionName.setText(((SelectionItem)mSpinnerPeoType.getSelectedItem()).getName() + "转运任务");
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		// Opens SelTransportHospitalActivity through onClickListener; the row itself is hidden for
		// role 1 by initData.
		findViewById(R.id.llayout_receiver_hospital).setOnClickListener(onClickListener);
		UIHelper.setViewNameConfig(findViewById(R.id.yq_mission_name), "任务名称");
		etMissionName = (EditText)findViewById(R.id.yq_mission_name).findViewById(R.id.item_content);
		
		UIHelper.setViewNameConfig(findViewById(R.id.yq_peo_countt), "转运人数：");
		et_peo_count = (EditText)findViewById(R.id.yq_peo_countt).findViewById(R.id.item_content);
		// Numeric keyboard only; checkData requires a value but does not compare it with the
		// number of people in the list.
		et_peo_count.setInputType(InputType.TYPE_CLASS_NUMBER);
		// initUploadFile must create mGalleryCtlCommitment before initFileControl configures it,
		// or the second call would get null.
		initUploadFile();
		initFileControl(mGalleryCtlCommitment, listCommitment);
	}
	
	/**
	 * Attachment gallery. Its items are read at submit time both to require at least one file and
	 * to build the upload in upLoadFiles.
	 */
	private GalleryController mGalleryCtlCommitment;
	private List<GalleryItem> listCommitment = new ArrayList<GalleryItem>();
	private LinearLayout mLinearGridview =null;
	private void initUploadFile() {
		mLinearGridview = (LinearLayout) findViewById(R.id.yq_liner_file);
		gridview_commitment = (GridView) findViewById(R.id.gridview_yzdp_file);
		mGalleryCtlCommitment = new GalleryController(mActivity,
				gridview_commitment, 1);
		setIndex(1);
		// Hidden at start; initPepleList shows it only while isContain finds a person whose
		// peoIdentity is "1".
		mLinearGridview.setVisibility(View.GONE);
	}
	
	/**
	 * Seeds the list with one PICTUREADD item carrying the add-picture bitmap, then limits the
	 * gallery to 5 items in 2 columns before starting it.
	 */
	private void initFileControl(GalleryController _galleryController, List<GalleryItem> list) {
		GalleryItem _objs1 = new GalleryItem();
		_objs1.setType(GalleryType.PICTUREADD);
		_objs1.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_pic_add));
		list.add(_objs1);
		_galleryController.setGirdList(list);
		_galleryController.setMaxCount(5);
		_galleryController.setNumColumn(2);
		_galleryController.startExecute();
		
	}
	
	/**
	 * Holds the form fields and the people list for this screen. It is created empty in initData
	 * and is replaced wholesale when loadDetail succeeds.
	 */
	private PatientTransportList patientTransportList;
	private AlertDialog alertDialog;// 提示框
	/**
	 * Fills defaults, starts the hospital lookup, draws the (empty) people list, applies the
	 * airport default type and, when a patientId extra is present, loads the saved task.
	 */
	private void initData() {
		if(patientTransportList==null){
			patientTransportList = new PatientTransportList();
		}
		
		SysUser loginUser = ((AppContext) mActivity.getApplication()).getLoginInfo();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// Fallback phone used when the logged-in user has no mobile number.
		String user_phone = sp.getString("user.phone", "");
		
		if (role == 2){
			et_call_name.setText(loginUser.getName());
			if(!AntStringUtils.isEmpty(loginUser.getMobile())){
				et_call_phone.setText(loginUser.getMobile());
			}else {
				et_call_phone.setText(user_phone);
			}
			if(AppContext.app.currentOrgan != null){
				et_call_unit.setText(AppContext.app.currentOrgan.getName());
				et_call_address.setText(AppContext.app.currentOrgan.getAddress());
			}
			ll_accept_hospital.setVisibility(View.VISIBLE);
		}else {
			ll_accept_hospital.setVisibility(View.GONE);
		}
		
		// Defaults the call time to now, to the minute, matching the format the picker writes and
		// CommitTask completes with ":00".
		et_call_time.setText(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
		
		if (role == 2){
			if (AntStringUtils.isAirportEx(menzhen_type)){
				tv_accept_hospital.setText("请选择");
			}else {
				// This local deliberately hides the menzhen_type field. It starts as "4" and
				// becomes "1" only when the spinner currently shows type "1", and the value is
				// sent as the station-type query.
				String menzhen_type = "4";
				String type = ((SelectionItem) mSpinnerPeoType.getSelectedItem()).getCode();
				if (AntStringUtils.equal("1", type)) {
					menzhen_type = "1";
				}
				loadAcceptHospital(menzhen_type);
			}
		}
		
		// initDefaultPeopleType runs after loadAcceptHospital has already read the spinner, so the
		// lookup uses the selection that existed before any airport default is applied.
		initPepleList();
		initDefaultPeopleType();// 初始化默认人员类型
		String formId = getIntent().getStringExtra(INTENT_PATIENTID);
		if(!AntStringUtils.isEmpty(formId)){
			// isReCall makes CommitTask start from the loaded form map, so saved keys that the
			// screen does not edit are resent.
			isReCall = true;
			loadDetail(formId);
		}
	}
	
	/**
	 * 出入境人员，默认为新冠
	 */
	private void initDefaultPeopleType() {
		//出入境人员，默认为新冠
		if(AntStringUtils.isAirportEx(AppContext.app.currentOrgan.getContent())){
			// Selects code "1" and locks the spinner; if the filtered list has no code "1" the
			// helper decides which position is shown.
			UIHelper.setSpinnerSelectionByCode(mSpinnerPeoType, mListPeoType,"1");
			mSpinnerPeoType.setEnabled(false);
		}
	}

	/**
	 * 转运人列表
	 */
	private void initPepleList() {
		// Rebuilds every row from scratch, so each row's tag always matches its current index
		// after adds, replaces or deletes.
		recyclerview.removeAllViews();
		int count = patientTransportList.getPatientCount();

		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.item_trans_user_layout, null);
			TextView tvIndex = (TextView) view.findViewById(R.id.tv_index);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			TextView tvIdNum = (TextView) view.findViewById(R.id.tv_idnum);
			TextView tvOpt = (TextView) view.findViewById(R.id.tv_opt);
			tvIndex.setText("" + (i + 1));
			HashMap<String, String> itemMap = patientTransportList.getPatientByIndex(i);
			tvName.setText(AntStringUtils.getByKey(itemMap,"name"));
			tvIdNum.setText(AntStringUtils.getByKey(itemMap,"identityNum"));
			// The row index is stored on both the delete label and the whole row; the listeners
			// reject any tag that is not an Integer.
			tvOpt.setTag(i);
			view.setTag(i);
			tvOpt.setOnClickListener(delPatientListener);
			view.setOnClickListener(detaiPatientListener);
			recyclerview.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		// The attachment area follows the list contents, so it appears or disappears whenever a
		// person with peoIdentity "1" is added or removed.
		if (isContain()){
			gridview_commitment.setVisibility(View.VISIBLE);
			mLinearGridview.setVisibility(View.VISIBLE);
		}else {
			gridview_commitment.setVisibility(View.GONE);
			mLinearGridview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true as soon as one person has peoIdentity "1"; an empty list gives false. checkData
	 * uses the same test to demand an attachment.
	 */
	private boolean isContain(){
		int count = patientTransportList.getPatientCount();
		boolean isContain = false;
		for (int i = 0; i < count; i++) {
			HashMap<String, String> itemMap = patientTransportList.getPatientByIndex(i);
			if ("1".equals(itemMap.get("peoIdentity"))){
				isContain = true;
				break;
			}
		}
		return isContain;
	}
	
	/**
	 * Set only when the screen was opened with a patientId; it is never reset here.
	 */
	private boolean isReCall = false;
	/** 重新初始化界面填写的内容 */
	private void initLastView() {
		// Copies the saved form map back into the widgets; missing keys come back through
		// AntStringUtils.getByKey.
		HashMap<String, String> yzdpForm = patientTransportList.getYzdpForm();
		// Maps the saved personnelType code to a position in the filtered list, so a code removed
		// by initPepleType cannot be matched there.
		int index = AntStringUtils.getSelectionItemIndex(mListPeoType, AntStringUtils.getByKey(yzdpForm, "personnelType"));
		mSpinnerPeoType.setSelection(index);
		etMissionName.setText(AntStringUtils.getByKey(yzdpForm, "task"));
		et_peo_count.setText(AntStringUtils.getByKey(yzdpForm, "transportCount"));
		hospitalAcceptIds = AntStringUtils.getByKey(yzdpForm, "receivingHospitalId");
		hospitalAcceptNames = AntStringUtils.getByKey(yzdpForm, "receivingHospital");
		tv_accept_hospital.setText(hospitalAcceptNames);
		et_call_address.setText(AntStringUtils.getByKey(yzdpForm, "targetAddress"));
		et_call_unit.setText(AntStringUtils.getByKey(yzdpForm, "callUnit"));
		// The saved callTime is shown to the minute, as the picker fills it, because CommitTask
		// appends ":00" on submit. For example, 2021-03-05 08:30:00 is shown as 2021-03-05 08:30.
		et_call_time.setText(DateUtils.changeFormat(AntStringUtils.getByKey(yzdpForm, "callTime"), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm"));
		et_call_name.setText(AntStringUtils.getByKey(yzdpForm, "callLinkman"));
		et_call_phone.setText(AntStringUtils.getByKey(yzdpForm, "callPhone"));
		et_call_remark.setText(AntStringUtils.getByKey(yzdpForm, "callRemark"));
	}

	/**
	 * 未选择转运人员时确认提交
	 */
	private void showEmptyPatientDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您没有选择转运人员，确定提交?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Confirming here goes straight to CommitTask, so the later checks in checkData,
				// fixPeoList and the isCommitLoading guard are not run on this path.
				new CommitTask().execute();

            }
        });
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 删除人员
	 */
	private void showDelDialog(int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定删除患者?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deleting shifts the later indices down by one, so the list is redrawn at once to
				// give the row tags the new positions.
				patientTransportList.delPatient(index);
				initPepleList();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Guard for adding more people. Types "1" and "5" allow adding only while fewer than 3 people
	 * are listed: with 2 listed it passes, with 3 it fails. Other types have no limit.
	 */
	private boolean checkIsFitPeoCount(){
		if(patientTransportList==null){
			return true;
		}else{
		String peoType = ((SelectionItem)mSpinnerPeoType.getSelectedItem()).getCode();
		if(AntStringUtils.equal("1", peoType) || AntStringUtils.equal("5", peoType)){
			if (patientTransportList.getPatientCount() < 3){
				return true;
			}else {
				return false;
			}
		}else{
			return true;
		}
		}
	}
	/**
	 * Submit-time version of the same rule, with <= instead of <. Three people pass and four fail,
	 * because the selection screen can add several people at once.
	 */
	private boolean checkIsFitPeoCountEnd(){
		if(patientTransportList==null){
			return true;
		}else{
		String peoType = ((SelectionItem)mSpinnerPeoType.getSelectedItem()).getCode();
		if(AntStringUtils.equal("1", peoType) || AntStringUtils.equal("5", peoType)){
			if (patientTransportList.getPatientCount() <= 3){
				return true;
			}else {
				return false;
			}
		}else{
			return true;
		}
		}
	}

	private void showDialogForTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String initStartDateTime = sdf.format(new Date()); // 初始化开始时间
		
		String changeStr = et_call_time.getText().toString();
		if(!AntStringUtils.isEmpty(changeStr)){
			// Converts the field's "yyyy-MM-dd HH:mm" text into the picker's Chinese-date format,
			// so the picker opens on the current value instead of now.
			initStartDateTime = DateUtils.changeFormat(changeStr, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 HH:mm");
		}
		
		DateTimePickDialog dialog = new DateTimePickDialog(mActivity, initStartDateTime,false);
		dialog.dateTimePicKDialog(et_call_time);
	}


	/**
	 * Reads the row index from the delete label's tag and asks for confirmation before removing
	 * that person.
	 */
	private View.OnClickListener delPatientListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag == null || !(tag instanceof Integer)) {
				return;
			}
			int index = (Integer) tag;
			showDelDialog(index);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_add_user:// 选择人员
				// The limit is checked before opening either the patient picker or the scanner, so
				// a blocked user sees the toast and no screen opens.
				if(!checkIsFitPeoCount()){
					ToastUtils.showToast(mActivity, "新冠或疑似病例类型的转运，最多添加3名转运人员");
					return;
				}
				go2SelPatientActivity();
				break;
			case R.id.btn_scan_user:// 扫描
				if(!checkIsFitPeoCount()){
					ToastUtils.showToast(mActivity, "新冠或疑似病例类型的转运，最多添加3名转运人员");
					return;
				}
				startScan();
				break;
			case R.id.yq_sure_btn:// 提交
				checkData();
				break;
			case R.id.yq_unsure_btn:// 取消
				onBackPressed();
				break;
			case R.id.llayout_receiver_hospital:// 接收医院
				
				SelectionItem selectedItem = ((SelectionItem) mSpinnerPeoType
						.getSelectedItem());
				// Picker mode by person type: "1" or "5" give 6, "2" gives 3, "3" or "4" give 4,
				// and any other code keeps 1. For example, type "2" opens the picker with optType
				// 3.
				int optType = 1;
				if (AntStringUtils.equal("1", selectedItem.getCode())
						|| AntStringUtils.equal("5", selectedItem.getCode())) {
					optType = 6;
				} else if (AntStringUtils.equal("2", selectedItem.getCode())) {
					optType = 3;
				} else if (AntStringUtils.equal("3", selectedItem.getCode())
						|| AntStringUtils.equal("4", selectedItem.getCode())) {
					optType = 4;
				}

				Intent intent = new Intent(mActivity,
						SelTransportHospitalActivity.class);
				intent.putExtra("optType", optType);
				intent.putExtra("maxSelCount", MAX_HOSPITAL);
				// The current ids and names are passed in so that the picker can show them as
				// already selected.
				intent.putExtra("selIndexs", hospitalAcceptIds);
				intent.putExtra("selNames", hospitalAcceptNames);
				startActivityForResult(intent, 1001);
				break;
			default:
				break;
			}
		}
	};
	/** 转运人列表中item的点击事件 **/
	private View.OnClickListener detaiPatientListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the add/edit screen with the row's index and data; the result comes back as
			// request 1000 and replaces that entry.
			Object tag = v.getTag();
			if(tag==null || !(tag instanceof Integer)){
				return;
			}
			
			int index = (Integer) tag;
			go2AddTransportUserActivity(index, patientTransportList.getPatientByIndex(index));
		}
	};
	
	/**
	 * Upper bound on receiving hospitals the picker may return.
	 */
	private static final int MAX_HOSPITAL = 20;
	
	/** 选择患者 **/
	private void go2SelPatientActivity() {
		// The selected type code is passed so that the picker can filter candidates; the picked
		// people come back as request 1002.
		Intent intent = new Intent(mActivity, PatientSelActivity.class);
		intent.putExtra("peoType",
				((SelectionItem) mSpinnerPeoType.getSelectedItem()).getCode());
		startActivityForResult(intent, 1002);
	}
	
	
	
	/** 添加转运人员 **/
	private void go2AddTransportUserActivity(int index, HashMap<String, String> itemMap) {
		// Index -1 means a new person. onActivityResult then calls addPatient instead of
		// replacePatient. A null map is replaced with an empty one so the next screen always gets
		// a "data" extra.
		if (itemMap == null) {
			itemMap = new HashMap<String, String>();
		}
		// 跳转添加转运人员页面
		Intent intent = new Intent(mActivity, AddTransportUserActivity.class);
		intent.putExtra("data", itemMap);
		intent.putExtra("index", index);
		intent.putExtra("peoType",
				((SelectionItem) mSpinnerPeoType.getSelectedItem()).getCode());
		startActivityForResult(intent, 1000);
	}
	
	/**
	 * Handles the three screen results, then the scan result. Requests 1000 and 1002 return early
	 * on success, so they never reach the scan check or the super call below.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (1000 == requestCode) {
			// 添加转运人员
			if (resultCode == RESULT_OK) {
				// The index returned by the edit screen picks the action: -1 appends a new person,
				// any other value overwrites that position.
				int intExtra = data.getIntExtra("index", -1);
				HashMap<String, String> patient = AntStringUtils.getMapFromIntent(data, "data");
				if (-1 == intExtra) {
					patientTransportList.addPatient(patient);
				} else {
					patientTransportList.replacePatient(intExtra, patient);
				}
				initPepleList();
				return;
			}
		}
		else if (1002 == requestCode) {
			// 患者选择
			if (resultCode == RESULT_OK) {
				// Patients from the picker are appended one by one; duplicates of people already
				// in the list are not filtered here.
				Serializable serializableExtra = data.getSerializableExtra("data");
				if(serializableExtra!=null && serializableExtra instanceof PatientTransportList){
					PatientTransportList patientData = (PatientTransportList) serializableExtra;
					int count = patientData.getPatientCount();
					for (int i = 0; i < count; i++) {
						patientTransportList.addPatient(patientData.getPatientByIndex(i));
					}
				}
				initPepleList();
				return;
			}
		}
		else if (requestCode == 1001 && resultCode == RESULT_OK) {
			 data.getSerializableExtra("Hospital");
			 // The ids and names strings replace the current selection as returned; CommitTask
			 // sends them as given.
			 hospitalAcceptIds = data.getStringExtra("HospitaIds");
			 hospitalAcceptNames = data.getStringExtra("HospitalNames");
			 tv_accept_hospital.setText(hospitalAcceptNames);
		}
		// A scan is handled only when the result is OK and data is
		// present.
		if (RequestCodeScan == requestCode && RESULT_OK == resultCode && data != null) {
			dealQrCode(data);// 扫描结果处理
		}
		// The base class sees only successful results, and any exception it throws is printed and
		// dropped, so this screen stays open.
		if (resultCode == RESULT_OK) {
			try {
				super.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Set in CommitTask.onPreExecute and cleared when it ends; checkData returns early while it is
	 * true, which blocks a second submit.
	 */
	private boolean isCommitLoading = false;// 是否正在提交
	
	/** 提交前校验 **/
	private void checkData() {
		// Validation runs in a fixed order and stops at the first problem, each with its own
		// toast. The people and attachment checks come last, so a form with errors never reaches
		// them.
		if(AntStringUtils.isEmpty(et_peo_count.getText().toString())){
			ToastUtils.showToast(mActivity, "请输入转运人数");
			et_peo_count.requestFocus();
			return;
		}
		
		int count = patientTransportList.getPatientCount();
		
		if (AntStringUtils.isEmpty(etMissionName.getText().toString())) {
			ToastUtils.showToast(mActivity, "请输入任务名称");
			return;
		}
		if (AntStringUtils.isEmpty(et_call_address.getText().toString())) {
			ToastUtils.showToast(mActivity, "请输入接车地址");
			return;
		}
		if (AntStringUtils.isEmpty(et_call_unit.getText().toString())) {
			ToastUtils.showToast(mActivity, "请输入呼车单位");
			return;
		}
		if (AntStringUtils.isEmpty(et_call_time.getText().toString())) {
			ToastUtils.showToast(mActivity, "请输入呼车时间");
			return;
		}
		if (AntStringUtils.isEmpty(et_call_name.getText().toString())) {
			ToastUtils.showToast(mActivity, "请输入呼车联系人");
			return;
		}
		String phone = et_call_phone.getText().toString();
		if (AntStringUtils.isEmpty(phone)) {
			ToastUtils.showToast(mActivity, "请输入呼车联系电话");
			return;
		}
		// The phone must pass UIHelper.isTeleNO after the empty check, so a filled but malformed
		// number gets its own message.
		if(!UIHelper.isTeleNO(phone)){
			ToastUtils.showToast(mActivity, "联系电话格式不正确");
			return;
		}
		
		SelectionItem peoType = ((SelectionItem)mSpinnerPeoType.getSelectedItem());
		// With no people, types where PeopleUtils.isXinGuang is true are refused; other types only
		// ask for confirmation through showEmptyPatientDialog.
		if(count<=0){
			if(PeopleUtils.isXinGuang(peoType.getCode())){
				ToastUtils.showToast(mActivity, "该类型病例，至少要添加一个转运人员");
				return;
			}
			showEmptyPatientDialog();
			return;
		}else{
			// PeopleUtils.isVailSuccess checks the people's fields; its result text is wrapped
			// with a prefix and suffix and shown as a toast, and the submit stops at that point.
			if(PeopleUtils.isXinGuang(peoType.getCode())){
				StringBuffer peoErrMsg = new StringBuffer();
				PeopleUtils.PeoResult r = PeopleUtils.isVailSuccess(patientTransportList.sbssYzdpTransportPeos);
				peoErrMsg.append(r.result);
				peoErrMsg.insert(0, "转运人员：");
				peoErrMsg.append("有必填项未填，请核对后提交");
				if(r.isSuccess()){
					ToastUtils.showToast(mActivity, peoErrMsg.toString());
					return ;
				}
			}
		}
		if (!checkIsFitPeoCountEnd()) {
			ToastUtils.showToast(mActivity, "新冠或疑似病例类型的转运，最多添加3名转运人员");
			return;
		}
		
		// When a person with peoIdentity "1" is present, at least one gallery item with a local
		// path is required. Items without a path, such as the add button, do not count.
		if (isContain()) {
			List<GalleryItem> list = mGalleryCtlCommitment.getGirdList();
			int tempcount = 0;
			for (int i = 0; i < list.size(); i++) {
				String localpath = list.get(i).getLocalpath();
				if(!StringUtils.isEmpty(localpath)){
					tempcount++;
				}
			}
			if (tempcount < 1) {
				ToastUtils.showToast(mActivity, "人员包含陪同人员，必须要添加附件！");
				return;
			}
		}
		
		// fixPeoList edits the people maps in place before sending, so the cleared fields also
		// stay cleared in memory if the submit then fails.
		fixPeoList(peoType.getCode(), patientTransportList.sbssYzdpTransportPeos);
		
		if(isCommitLoading){
			return;
		}
		new CommitTask().execute();
	}

	/**
	 * Blanks fields that do not apply to the chosen type, writing "" instead of removing the key.
	 * For example, with type "1" a person whose peoIdentity is "1" always ends with empty peoType
	 * and caseSource. A null list is ignored.
	 */
	public void fixPeoList(String peoType,List<HashMap<String, String>> peoList){
		if (peoList == null) {
			return ;
		}
		
		for (int i = 0; i < peoList.size(); i++){
			HashMap<String, String> map = peoList.get(i);
			
			// 不是新冠就清空 caseSource
			if (!PeopleUtils.isXinGuang(peoType)){
				// caseSource is kept only for types where PeopleUtils.isXinGuang is true.
				map.put("caseSource", "");
			}
			
			// 不是其他，就清空人员类型
			if (!"2".equals(peoType)){
				// peoType is kept only for type "2".
				map.put("peoType", "");
			}
			
			// 出入境或非新冠类型，清空 isCheckPositive
			if(AntStringUtils.isAirportEx() || !PeopleUtils.isXinGuang(peoType)) {
				// The no-argument isAirportEx overload is used here, unlike the menzhen_type form
				// used in initData.
				map.put("isCheckPositive", "");
			}
			
			// 核酸结果为 1 时，清空 isCheckPositive
			if("1".equals(AntStringUtils.getByKey(map, "nucleicResult"))){
				// A nucleicResult of "1" clears isCheckPositive whatever the type.
				map.put("isCheckPositive", "");
			}
			
			// 其他疑似病例，清除核酸检测结果
			if(PeopleUtils.isOtherJB(peoType)){
				// For types where PeopleUtils.isOtherJB is true, the stored nucleic acid result is
				// dropped.
				map.put("nucleicResult", "");// 核酸检测结果
			}
			
			if("0".equals(map.get("peoIdentity"))){
			}else if("1".equals(map.get("peoIdentity"))){
				// Applied last, so for peoIdentity "1" these two fields end empty even if the
				// rules above kept them.
				map.put("peoType", "");
				map.put("caseSource", "");
			}
		}
	}
	
	
	/** 提交表单信息 **/
	private class CommitTask extends AsyncTask<Void, Intent, HttpBasicVo> {

		/**
		 * Runs off the UI thread but still reads the widgets' text. The request body is
		 * {"yzdpForm": form map, "sbssYzdpTransportPeos": people list}, and files are uploaded
		 * only after the server reports success.
		 */
		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			HttpBasicVo result = null;
			HashMap<String, Object> map = new HashMap<String, Object>();
			HashMap<String, String> yzdpForm = new HashMap<String, String>();
			// Starting from the loaded form keeps any saved keys not overwritten below, such as
			// identifiers returned by loadDetail.
			if(isReCall){
				yzdpForm.putAll(patientTransportList.getYzdpForm());
			}
			yzdpForm.put("task", etMissionName.getText().toString());
			yzdpForm.put("targetAddress", et_call_address.getText().toString());
			yzdpForm.put("callUnit", et_call_unit.getText().toString());
			yzdpForm.put("callUnitId", AppContext.app.currentOrgan.getId());
			yzdpForm.put("callUnitType", AppContext.app.currentOrgan.getContent());
			yzdpForm.put("callGridcode", AppContext.app.currentOrgan.getGridCode());
			// Appends seconds to the minute-precision field, so "2021-03-05 08:30" is sent as
			// "2021-03-05 08:30:00".
			yzdpForm.put("callTime", et_call_time.getText().toString()+":00");
			yzdpForm.put("callLinkman", et_call_name.getText().toString());
			yzdpForm.put("callPhone", et_call_phone.getText().toString());
			yzdpForm.put("callRemark", et_call_remark.getText().toString());
			yzdpForm.put("identityNum", "111111");// 身份证号码
			SelectionItem selectionItem = ((SelectionItem)mSpinnerPeoType.getSelectedItem());
			yzdpForm.put("personnelType", selectionItem.getCode());// 转运人员类型
			yzdpForm.put("transportCount", et_peo_count.getText().toString());// 转运数量
			// 按转运人员类型设置转运状态
			if ("1".equals(selectionItem.getCode())) {
				// transportStatus by type: "1" and "2" give "8", "3" and "4" give "10", "5" gives
				// "14". Any other code leaves the key unset, or keeps the loaded value when
				// isReCall is true.
				yzdpForm.put("transportStatus", "8");
			} else if ("2".equals(selectionItem.getCode())) {
				yzdpForm.put("transportStatus", "8");
			} else if ("3".equals(selectionItem.getCode())) {
				yzdpForm.put("transportStatus", "10");
			} else if ("4".equals(selectionItem.getCode())) {
				yzdpForm.put("transportStatus", "10");
			} else if ("5".equals(selectionItem.getCode())) {
				yzdpForm.put("transportStatus", "14");
			}
			// Airport organisations override the type-based status with "0".
			if (AntStringUtils.isAirportEx()){
				yzdpForm.put("transportStatus", "0");
			}
		
			// Hospitals are sent only when an id is chosen; with isReCall the saved values stay
			// otherwise.
			if (!AntStringUtils.isEmpty(hospitalAcceptIds)){
				yzdpForm.put("receivingHospitalId", hospitalAcceptIds);// 接收医院，可多选
				yzdpForm.put("receivingHospital", hospitalAcceptNames);// 接收医院名称
			}
			map.put("yzdpForm", yzdpForm);
			map.put("sbssYzdpTransportPeos", patientTransportList.sbssYzdpTransportPeos);
			
			try {
				// The "addEx" request returns the new record's id in its data, and upLoadFiles
				// uses that id to link the attachments.
				result = ImportantBll.transportReqByForm("addEx", map);
				if(result != null && result.getResponseCode() == HttpBasicVo.SUCCESS){
					String relatedId = result.getData();
					upLoadFiles(relatedId);
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			isCommitLoading = false;
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Sets the busy flag and shows the blocking dialog before the background work starts.
			isCommitLoading = true;
			showLoadingDialog("正在提交数据，请稍等...");
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			super.onPostExecute(result);
			isCommitLoading = false;
			// Response code 99 gets its own message about a duplicate ID number. Success sets
			// RESULT_OK and leaves the screen. Other failures show the server description in a
			// dialog, or a generic toast when there is none.
			if(result != null && result.getResponseCode() == 99){// 证件号码重复
				ToastUtils.showToast(mActivity, "存在相同证件号码的人在调派转运,请确认证件号码");
			}else if(result != null && result.getResponseCode() == HttpBasicVo.SUCCESS){
				setResult(RESULT_OK);
				onBackPressed();
			} else if (result != null && !AntStringUtils.isEmpty(result.getResponseDesc())){
				showCommitErrDialog(result.getResponseDesc());
			}else{
				ToastUtils.showToast(mActivity, "提交失败，请稍后再试");
			}
			dimissLoadingDialog();
		}
	}
	
	/**
	 * Reuses the single ProgressDialog created in intiViews, only replacing its message.
	 */
	private void showLoadingDialog(String msg){
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
	
	private void dimissLoadingDialog(){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Shows a server error text in a dialog with a single button that only dismisses it.
	 */
	private void showCommitErrDialog(String errMsg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(errMsg);
		builder.setTitle("提示");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
            }
        });
		
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * 扫描结果提示
	 * 
	 * @param type -2 扫描失败，-1 转运中，0 添加成功，1 不在待转运人员当中
	 */
	private void showQRScanDialog(int type, final HashMap<String, String> patient) {
		//提示弹框
		String alertTitle ="";
		// Chooses the message by type, where -2 is a failed lookup, -1 is already in transport, 1
		// is not in the pending list and any other value is success. The positive button always
		// restarts the scanner.
		if (-1 == type){
			alertTitle = "该人员已经在转运中，不可以添加";
		} else if (1 == type){
			alertTitle = "当前人员不在待转运人员当中，是否手动新增？";
		} else if (-2 == type){
			alertTitle = "扫描不成功，是否重新扫码？";
		} else {
			alertTitle = "添加成功，是否继续扫描";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle("温馨提示")
				.setMessage(alertTitle)
				.setPositiveButton("继续扫描", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startScan();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Only the "not in the pending list" case offers a manual add. It opens the edit screen
		// with index -1 and the scanned fields prefilled, so the result is appended through
		// request 1000.
		if (1 == type) {
			builder.setNeutralButton("手动添加",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							go2AddTransportUserActivity(-1, patient);
						}
					});
		}
		builder.show();
	}
	
	/**
	 * Scanner request code checked in onActivityResult before dealQrCode runs.
	 */
	public static final int RequestCodeScan = 1003;
	private void startScan() {
		Intent intent = new Intent(mActivity, CaptureActivity.class);
		startActivityForResult(intent, RequestCodeScan);

	}
	// 转运人员详情
	private void loadDetail(final String formId) {
		// working() runs in the background and workSucessed() runs afterwards, as signalled by
		// sendMessage(true); both the catch blocks and the success path send that signal.
		ProgressLoading detailsLoad = new ProgressLoading(mActivity, true) {

			HttpBasicVo resultEntity;

			@Override
			protected void working() {
				try {
					try {
						Map<String, String> queryMap = new HashMap<String, String>();
						queryMap.put("id", formId);
						Map<String, Object> queryMap2 = new HashMap<String, Object>();
						queryMap2.put("yzdpForm", queryMap);
						queryMap2.put("id", formId);
						JSONUtill.ObjToJson(queryMap2);
						resultEntity = ImportantBll.transportReq("getByIdInfo", queryMap2);
					} catch (AppException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// On success the data is parsed with Gson into a PatientTransportList; a null
				// parse leaves the current list and form untouched.
				if(resultEntity != null && resultEntity.getResponseCode() == HttpBasicVo.SUCCESS){
					GsonBuilder gsonb = new GsonBuilder();
					gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
					Gson gson = gsonb.create();
					PatientTransportList object = gson.fromJson(resultEntity.getData(), PatientTransportList.class);
					if(object == null){
						return;
					}
					// The people rows are rebuilt before initLastView refills the form fields from
					// the loaded object's form map.
					patientTransportList = object;
					initPepleList();
					initLastView();
				}
			}
		};
		detailsLoad.show();

	}
	
	/**
	 * 上传附件
	 */
	private boolean upLoadFiles(String relatedId) {
		// Sends one request for all gallery files that have a local path, linked to relatedId. The
		// file map keys are gallery positions as text, so items at positions 1 and 3 give keys "1"
		// and "3".
		Map<String, Object> queryParam = new HashMap<String, Object>();
		Map<String, File> fileMap = new HashMap<String, File>();
		Map<String, String> attachmentMap = new HashMap<String, String>();
		attachmentMap.put("relatedId", relatedId);
		attachmentMap.put("tableName", "转运表");
		attachmentMap.put("code", "yzdp");

		List<GalleryItem> listCommitment = mGalleryCtlCommitment.getGirdList();
		for (int i = 0; i < listCommitment.size(); i++) {
			String path = listCommitment.get(i).getLocalpath();
			if (!StringUtils.isEmpty(path)) {
				File file = new File(path);
				fileMap.put("" + i, file);
				attachmentMap.put("targetType", "sbss_yzdp_form");
				// status and sysAttachment are added only inside the loop, so with no files
				// queryParam stays empty while addattmentDNA is still called.
				queryParam.put("status", "new");
				queryParam.put("sysAttachment", attachmentMap);
			}
		}

		try {
			// Runs on the CommitTask background thread; a failure is printed and does not change
			// the submit result.
			EvaluateBll.addattmentDNA(queryParam, fileMap);
		} catch (AppException e2) {
			e2.printStackTrace();
			return true;
		}

		return true;
	}
	
	
	/**
	 * Comma-free strings from the picker or defaults; reset on each spinner change and sent by
	 * CommitTask only when the ids are non-empty.
	 */
	private String hospitalAcceptIds;
	private String hospitalAcceptNames;
	/**
	 * Default hospital chosen by LoadseprarateHospitalListTask; the spinner listener applies it
	 * again whenever type "1" is selected.
	 */
	private SelectionItem hospitalAcceptGZ8;
	

	// LoadAcceptHospital
	private void loadAcceptHospital(String menzhen_type) {
		// Fire-and-forget; the form stays usable while the list loads, and the result only fills
		// the hospital defaults.
		LoadseprarateHospitalListTask task = new LoadseprarateHospitalListTask(menzhen_type);
		task.execute();

	}

	public class LoadseprarateHospitalListTask extends
			AsyncTask<Void, Void, HttpBasicVo> {

		private AppException mException = null;
		/**
		 * Station type sent as the query, "4" unless the constructor gets another value.
		 */
		String menzhen_type = "4";

		public LoadseprarateHospitalListTask(String menzhen_type) {
			this.menzhen_type = menzhen_type;

		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				// 按类型获取场所列表
				Map<String, String> queryMap = new HashMap<String, String>();
				queryMap.put("menzhen_type", menzhen_type);
				// The query is sent as JSON, {"menzhen_type": value}, under the name
				// "qryStationByType".
				String queryJson = GSONUtils.objToJson(queryMap);
				HttpBasicVo result = EvaluateBll.getComDbByQueryParam(
						queryJson, "qryStationByType");

				return result;
			} catch (AppException e) {
				this.mException = e;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			// A null result shows the stored exception's toast if there is one and leaves the
			// current hospital selection as it is.
			if (result == null) {
				if (mException != null) {
					mException.makeToast(mActivity);
				}
				return;
			}
			if (HttpBasicVo.SUCCESS == result.getResponseCode()) {
				// 解析数据
				GsonBuilder gsonb = new GsonBuilder();
				gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
				Gson gson = gsonb.create();
				// Preferred hospital id: this fixed id for station type "4", or "6" when the
				// station type is "1". The first entry is the fallback when no id matches.
				String typeMenzhen = "4f48cc90-8306-11eb-9d2e-005056820c5f";
				if (AntStringUtils.equal(menzhen_type, "1")) {
					typeMenzhen = "6";
				}
				List<SysHospital> object = gson.fromJson(result.getData(),
						new TypeToken<List<SysHospital>>() {
						}.getType());
				if (object != null && object.size() > 0) {
					List<SelectionItem> accectHospitals = SysHospital
							.getHospitals(object);
					if (accectHospitals != null && accectHospitals.size() > 0) {
						hospitalAcceptGZ8 = accectHospitals.get(0);
						for (int i = 0, len = accectHospitals.size(); i < len; i++) {
							if (AntStringUtils.equal(typeMenzhen, accectHospitals.get(i).getId())) {
								hospitalAcceptGZ8 = accectHospitals.get(i);
								break;
							}
						}
					}
				}
			}

			// 设置默认值
			if (hospitalAcceptGZ8 != null) {
				// Applies the default even when this response failed but an earlier one had set
				// hospitalAcceptGZ8.
				hospitalAcceptIds = hospitalAcceptGZ8.getId();
				hospitalAcceptNames = hospitalAcceptGZ8.getName();
				tv_accept_hospital.setText(hospitalAcceptNames);
			}
		}
	}
	
	/**
	 * 处理扫描结果入口
	 * @param data 扫描返回的数据
	 */
	private void dealQrCode(Intent data) {
		
		// The scanned text comes in the "extra_string" extra; a missing bundle returns without any
		// message.
		if(data == null || data.getExtras() == null){
			return;
		}
		String scanResult = data.getExtras().getString("extra_string");// 获取到的二维码值（选中的值）
		
		if(AntStringUtils.isEmpty(scanResult)){
			ToastUtils.showToast(mActivity, "扫描内容为空");
			return;
		}
		
		try {
			String id;
			// The code type is tested in order: ScanUtils.isYMTCode, then isSKMCode or isYKMCode
			// as JSON, then a Base64-decoded isWGRCode check. Each match calls getIdNumber with a
			// different type flag.
			if(ScanUtils.isYMTCode(scanResult)) {
				getIdNumber(scanResult, "1");
			}else if(ScanUtils.isSKMCode(scanResult) || ScanUtils.isYKMCode(scanResult)) {
				JSONObject data1 = new JSONObject(scanResult);
				
				// JSON without "label" is looked up by its codeId (type "0"). A "yss" label sends
				// the whole scanned text (type "3"). Any other label does nothing.
				if(data1.isNull("label")) {
					id = data1.getString("codeId");
					if(id == null) {
						ToastUtils.showToast(mActivity, "codeId为空，请稍后再尝试。");
						return;
					}
					getIdNumber(id, "0");
				}else if("yss".equals(data1.getString("label"))) {
					// Its return value is not used; the card type is not passed on to getIdNumber.
					ScanUtils.getCardType(data1.getString("cidtype"));
					getIdNumber(scanResult, "3");
				}
			}else if(ScanUtils.isWGRCode(new String(Base64.decode(scanResult), "UTF-8"))) {
				getIdNumber(scanResult, "1");
			}else {
				ToastUtils.showToast(mActivity, "无效二维码！");
			}
		} catch (Exception e) {
			// JSON errors, such as a missing codeId, and decode errors all end here with the same
			// toast.
			e.printStackTrace();
			ToastUtils.showToast(mActivity, "此二维码非粤康码、穗康码或一码通！");
		} 
	}
	
	/**
	 * 	按扫码结果查询人员信息及转运状态
	 * @param id
	 * @param type	0 codeId 查询，1/2/4 一码通，3 yss 标签码
	 */
	private void getIdNumber(String id, String type) {
		// Two lookups in the background: first the person's details by the scan type, then their
		// transport records by ID number. workSucessed decides whether to add the person or which
		// dialog to show.
		ProgressLoading detailsLoad = new ProgressLoading(mActivity, true) {

			HttpBasicVo resultEntity;
			HashMap<String, String> patient = new HashMap<String, String>();

			@Override
			protected void working() {
				try {
					String operateUser = "";
					operateUser = ((AppContext) mActivity.getApplicationContext()).getLoginInfo().getId();
					HttpBasicVo queryResult = null;
					// Type "0" uses querySk, types "1", "2" and "4" use queryYmt with the operator
					// id, and type "3" uses queryYkEx with the login user's name, phone and ID
					// number.
					if ("0".equals(type)) {
						queryResult = ImportantBll.querySk(id);
					}else if ("1".equals(type) || "2".equals(type) || "4".equals(type)) {// 一码通
						queryResult = ImportantBll.queryYmt(id, operateUser);
					} else if ("3".equals(type)){
						SysUser loginInfo = ((AppContext) mActivity.getApplication()).getLoginInfo();
						HashMap<String,String> extendMap = new HashMap<String,String>();
						extendMap.put("name",loginInfo.getName());
						extendMap.put("phone",loginInfo.getMobile());
						extendMap.put("idNumber",loginInfo.getID_Number());
						queryResult = ImportantBll.queryYkEx(id, operateUser, extendMap);
					}
					
					if(queryResult != null){
						GsonBuilder gsonb = new GsonBuilder();
						gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
						Gson gson = gsonb.create();
						// For these types the person is built even when the response code is not
						// SUCCESS, as long as a result object came back.
						if ("1".equals(type) || "2".equals(type) || "4".equals(type)) {// 一码通
							YmtInfo userInfo = new YmtInfo();
							userInfo.ymtFlag = "1";
							userInfo.cardType = "1";
							// 身份证取字母后的证件
							if(id.indexOf("CHN-") == 0) {
								// A leading "CHN-" is stripped, so "CHN-AB123" gives "AB123";
								// these defaults are discarded when the response map is non-empty
								// and initYmtInfo builds a new object.
								userInfo.credentials = id.replace("CHN-", "");
							}else {
								userInfo.credentials = id;
							}
							Map<String, String> extendMap = gson.fromJson(queryResult.getData(), 
									new TypeToken<Map<String,String>>(){}.getType());
							// initYmtInfo replaces the defaults, so cardType and credentials then
							// come only from the response map.
							if(extendMap != null && extendMap.size() >0) {
								userInfo = YmtInfo.initYmtInfo(extendMap, "");
							}
							String extendInfo = "";
							if(extendMap == null) {
								extendMap = new HashMap<String,String>();
							}
							extendInfo = extendMap.get("gridCode");
							patient.put("name", userInfo.userName);
							patient.put("sex", userInfo.sex);
							patient.put("phone", userInfo.userPhone);
							patient.put("birthdayTime", userInfo.birthdate);
							patient.put("nationality", userInfo.nationality_cn);
							patient.put("nationalityCode", userInfo.nationality_code);
							patient.put("identityType", userInfo.cardType);
							patient.put("identityNum", userInfo.credentials);
							patient.put("trainNumber", userInfo.flight_number);// 航班(车)号
							patient.put("gridCode", extendInfo);
						} else if ("0".equals(type) || "3".equals(type)) {
							// Types "0" and "3" are parsed only on SUCCESS; otherwise patient
							// stays empty and the record lookup runs with no identityNum.
							if (queryResult.getResponseCode() == HttpBasicVo.SUCCESS) {
								// 解析数据
								YmtInfo userInfo = new YmtInfo();
								try {
									Map<String, Object> result = gson.fromJson(queryResult.getData(), new TypeToken<Map<String, Object>>() {}.getType());
									if (result != null && result != null) {
										if (StringUtils.isEmpty((String) result.get("identity"))) {
											// When "identity" is empty, "cid" is used as the ID
											// number with card type "1"; if both are empty no
											// fields are filled.
											if (!StringUtils.isEmpty((String) result.get("cid"))) {
												String usman = (String) result.get("name");
												String usmob = (String) result.get("phone");
												userInfo.cardType = "1";
												userInfo.identity = result.get("cid").toString();
												userInfo.userName = usman;
												userInfo.userPhone = usmob; 
												String gridCode = (String) result.get("gridCode");
												patient.put("name", userInfo.userName);
												patient.put("sex", userInfo.sex);
												patient.put("phone", usmob);
												patient.put("birthdayTime", userInfo.birthdate);
												patient.put("nationality", userInfo.nationality_cn);
												patient.put("nationalityCode", userInfo.nationality_code);
												patient.put("identityType", userInfo.cardType);
												patient.put("identityNum", userInfo.identity);
												patient.put("trainNumber", userInfo.flight_number);// 航班(车)号
												patient.put("gridCode", gridCode);
											}
										} else {
											// Gson reads JSON numbers in a Map<String, Object> as
											// Double, so 1 arrives as 1.0 and becomes "1"; a
											// missing identityType makes the cast throw and is
											// caught below.
											userInfo.cardType = ((Double) result.get("identityType")).intValue()+""; // identityType
											userInfo.userName = YmtInfo.getDataByKey(result, "username"); // 姓名
											userInfo.userPhone = YmtInfo.getDataByKey(result, "phone"); // 手机
											userInfo.identity = YmtInfo.getDataByKey(result, "identity");// 证件号
											String username = (String) result.get("username");
											String phone = (String)result.get("phone");
											String identity = (String)result.get("identity");
											String birthdayTime = (String) result.get("birthday");
											String sex = (String) result.get("gender");
											String gridCode = (String) result.get("gridCode");
											// The gender text is converted to codes, "男" to "1"
											// and "女" to "2", and any other value passes through
											// unchanged.
											if (AntStringUtils.equal("男", sex)) {
												sex = "1";
											} else if (AntStringUtils.equal("女", sex)) {
												sex = "2";
											}
											patient.put("name", userInfo.userName);
											patient.put("sex", sex);
											patient.put("phone", phone);
											patient.put("birthdayTime", userInfo.birthdate);
											patient.put("nationality", userInfo.nationality_cn);
											patient.put("nationalityCode", userInfo.nationality_code);
											patient.put("identityType", userInfo.cardType);
											patient.put("identityNum", userInfo.identity);
											patient.put("trainNumber", userInfo.flight_number);// 航班(车)号
											patient.put("gridCode", gridCode);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					Map<String, String> queryMap2 = new HashMap<String, String>();
					AppContext.app.currentOrgan.getGridCode();
					// The transport lookup is keyed only by the ID number found above, with
					// "qryTransportPeoDBAll", page 1, size 5.
					queryMap2.put("identity_num", AntStringUtils.getByKey(patient, "identityNum"));
					String queryJson = GSONUtils.objToJson(queryMap2);

					try {
						// A failure here leaves resultEntity null, which workSucessed treats as a
						// failed scan.
						resultEntity = EvaluateBll.getComDbListByQueryParamWithNoTotal(queryJson, "qryTransportPeoDBAll", 1, 5);
					} catch (AppException e) {
						e.printStackTrace();
					}
				} catch (AppException e) {
					e.printStackTrace();
				}

				this.sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				if (resultEntity != null
						&& resultEntity.getResponseCode() == HttpBasicVo.SUCCESS) {
					GsonBuilder gsonb = new GsonBuilder();
					gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
					Gson gson = gsonb.create();

					List<HashMap<String, String> > list = gson.fromJson(resultEntity.getData(),
							new TypeToken<List<HashMap<String, String> >>(){}.getType());
					HashMap<String, String> itemMap = null;
					if( list!=null && list.size() > 0){
						// Only the first returned record is used to decide the person's transport
						// status.
						itemMap = list.get(0);
					}
					// With no record, a person already in the list reports success; otherwise the
					// user is offered a manual add with the scanned fields.
					if (itemMap == null) {// 首次出现
						if (patientTransportList.isExitPatient(patient)) {// 已包含
							showQRScanDialog(0, null);
						} else {// 不包含
							//不在待转运人员当中
							showQRScanDialog(1, patient);
						}
					} else {
						if ("0".equals(AntStringUtils.getByKey(itemMap, "peoStatus"))
								|| "1".equals(AntStringUtils.getByKey(itemMap, "peoStatus"))) {// 添加并刷新列表
							// peoStatus "0" or "1" adds the server record itself, not the scanned
							// map, and redraws the list; isExitPatient is not checked on this
							// path, so a repeated scan can add the same person twice.
							patientTransportList.addPatient(itemMap);
							initPepleList();
							showQRScanDialog(0, null);
						} else if("6".equals(AntStringUtils.getByKey(itemMap, "peoStatus"))){
							// peoStatus "6" is treated like having no record at all.
							if (patientTransportList.isExitPatient(patient)) {// 已包含
								showQRScanDialog(0, null);
							} else {// 不包含
								//不在待转运人员当中
								showQRScanDialog(1, patient);
							}
						} else {//转运中不可以添加
							// Any other peoStatus, including an empty one, is reported as already
							// in transport, and the person is not added.
							showQRScanDialog(-1, null);
						}
					}
				} else {
					//扫描不成功，是否重新扫码
					showQRScanDialog(-2, null);
				}
			}

		};
		// show() starts the background work; the dialogs above appear only after both lookups
		// finish.
		detailsLoad.show();
	}
}
