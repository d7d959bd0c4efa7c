/*
 * Drives a fire-safety inspection form for one unit, shown in a FireTaskRegisterActivity. onCreate
 * reads the launch arguments and picks add or edit mode from xcId. onCreateView starts two
 * background loads: getFireUnit fills the unit header, and getFireSafeItem builds one checklist
 * row per item. In edit mode, getFireSafeItem's success then calls getFireXCDetail, which copies a
 * saved inspection into those rows. The public judge and judgeData methods, not called inside this
 * class, validate the form and build a FireRegisterDataVo. getData submits it, and on success
 * uploadFile hands the pictures to FileUploadService and closes the screen.
 */
package com.mellerex.sqwghapp.ui.fragment.fireTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.FireTaskBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.Task.FireRegisterDataVo;
import com.mellerex.sqwghapp.entity.Task.FireTaskSafeItemVo;
import com.mellerex.sqwghapp.entity.fireUnit.FireTaskUnitInfoVo;
import com.mellerex.sqwghapp.entity.fireUnit.FireTaskXCVo;
import com.mellerex.sqwghapp.entity.fireUnit.FireUnitType;
import com.mellerex.sqwghapp.entity.fireUnit.FireXunChaVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.okhttp.callback.StringCallback;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.fireTask.FireTaskRegisterActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.FireTaskRecordItem;
import com.mellerex.sqwghapp.ui.widget.OrganSelectDialogEx;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * All form state lives in instance fields. ProgressLoading tasks write them in working() and read
 * them in workSucessed(), and this class adds no synchronization of its own.
 */
public class FireTaskRegisterFrag extends BaseUIFragmentForV4{
	
	 /* ************************************* 上传 ***************************** */
    private GalleryController mGalleryCtl;
    private GridView mGridView;
    /**
     * Holds only the add-picture tile at first. That tile has no local path, which is why
     * uploadFile and uploadImg skip it.
     */
    private List<GalleryItem> mGirdList;
    private TextView mFireTask_name;
    private TextView mFireTask_type;
    private TextView mFireTask_tel;
    private TextView mFireTask_address;
    private TextView mFireTask_leader;
    /**
     * Row containers. Their inner label, content, image and checkbox views are looked up in
     * initEditText.
     */
    private View mFireTask_etPerson;
    private View mFireTask_isxc;
    private View mFireTask_place;
    private TextView mFireTask_time;
    private View mFireTask_xcdepId;

    /**
     * Checklist definitions loaded by getFireSafeItem. Each one becomes a FireTaskRecordItem in
     * mFireSafeRecordList, in the same order.
     */
    private List<FireTaskSafeItemVo> mFireSafeItemList;
    /**
     * Department options added from the queryOrg response when the department field is clicked.
     */
    private List<SelectionItem> mDeptList;
    /**
     * The chosen department. While null, judgeData sends ccdepId as an empty string and uploadData
     * leaves it out.
     */
    private SelectionItem mSelectionItem;
    /**
     * Unit header built by getFireUnit. judgeData, getStarLevel and uploadData dereference it, so
     * they need that load to have succeeded.
     */
    private FireTaskXCVo mBaseTextFireXCVo;
	/**
	 * Existing inspection, loaded only in edit mode by getFireXCDetail.
	 */
	private FireXunChaVo mFireTaskVo;
    private ViewGroup ll_trouble;
    private View mView;
	private EditText mEditText_etPerson;
	private CheckBox mCheckBox_isxc;
	private EditText mEditText_xcdepId;
	private TextView mTextView_place;
	private ImageView mImageView_place;
	private ClickToRetractView title_Trouble;
	private Context mContext;
	
	
	//传入参数数据
	private int mState;
	private final int STATE_ADD = 1;
	private final int STATE_EDIT = 2;
	/**
	 * mUnitId is sent as unitId in the server queries and detail lookups; mUnit_Id is used for
	 * queryInspectionList and as the upload relatedId. Both come straight from the arguments.
	 */
	private String mUnitId;
	private String mUnit_Id;
	private String mTask_Id;
	private String mXcId;
	/**
	 * When this equals "all", getData calls fireInspectionRegister; any other value, null
	 * included, calls saveInspectionOrg.
	 */
	private String mUnit;
	/**
	 * When true and at least one item failed, judgeData offers to create an event before
	 * submitting.
	 */
	private boolean isFc = false;
	
	/**
	 * Longitude and latitude stored by setEAddress. A value of 0.0 means no location was picked,
	 * and judge rejects it.
	 */
	private double address_x = 0.0f;
	private double address_y = 0.0f;
	
	/**
	 * Row i stands for xcItem(i+1) both when loading a detail and when submitting. getStarLevel
	 * reads rows 7 and 8 directly, so the list must be at least that long.
	 */
	private List<FireTaskRecordItem> mFireSafeRecordList = new ArrayList<FireTaskRecordItem>();
	private FireRegisterDataVo dataVo;

	/**
	 * Filled from the event screen's result in onActivityResult and passed on in dataVo.
	 */
	private String eventId = "";
	/**
	 * judgeData appends the index of each failed row followed by a comma. For example, failed rows
	 * 2 and 5 give "2,5,", which is trimmed to "2,5" for reasons.
	 */
	private String recordStr = "";//不通过功能点
	/**
	 * The content of each failed item followed by "不合格,". It becomes the event description in
	 * showDialogToCreateEvent.
	 */
	private String mFailSafeTroubleContent = ""; //不通过内容
	/**
	 * Number of gallery entries minus the add tile, set in uploadImg.
	 */
	private int pic_count = 0;
	
	
	
	
	//提交进度框
	private ProgressDialog dialog;
	//记录数起始
	private int count = 0;
	//上传图片返回的图片id
	private List<String> imgIds = new ArrayList<String>();
	/**
	 * Parsed from the taskParamMap extra of the event screen's result.
	 */
	private Map<String, Object> taskParamMap;
	/**
	 * uploadData increments this before it starts work. The image callback only calls uploadData
	 * while this is still 0, so that path starts uploadData at most once.
	 */
	private int threadCount = 0;
	
	/**
	 * Packs the arguments under the keys onCreate reads back. Pass an empty or null xcId to open a
	 * new inspection, or an existing xcId to edit one.
	 */
	public static FireTaskRegisterFrag newInstance(String unitId,String unit_id,String xcId,String task_id,boolean isFc,String unit){
		Bundle bundle = new Bundle();
		FireTaskRegisterFrag fragment = new FireTaskRegisterFrag();
		bundle.putString("unitId", unitId);
		bundle.putString("unit_id", unit_id);
		bundle.putString("task_id", task_id);
		bundle.putString("xcId", xcId);
		bundle.putBoolean("isFc", isFc);
		bundle.putString("unit", unit);
		fragment.setArguments(bundle);
		return fragment;
	};
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        // getArguments() is dereferenced directly, so the fragment must be created through
	        // newInstance.
	        super.onCreate(savedInstanceState);
	        mContext = getActivity();
	        mUnitId = getArguments().getString("unitId");
	        mUnit_Id = getArguments().getString("unit_id");
	        mTask_Id = getArguments().getString("task_id");
	        mXcId = getArguments().getString("xcId");
	        isFc = getArguments().getBoolean("isFc");
	        mUnit = getArguments().getString("unit");
	        // An empty xcId means there is no saved inspection to load.
	        if(StringUtils.isEmpty(mXcId)){
	        	mState = STATE_ADD;
	        }else{
	        	mState = STATE_EDIT;
	        }
	    }
	
	

	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // initView has to run before the loads, because their success callbacks write into
	        // these views. The two loads run independently and may finish in either order.
	        mView = inflater.inflate(R.layout.frag_firetask_register, container, false);
	        initView();
	        getFireUnit();
			getFireSafeItem();
			loadfileupUi(mView);
	        return mView;
	    }
	




	private void initView() {
		ll_trouble = (ViewGroup) mView.findViewById(R.id.ll_firetask_trouble);
		title_Trouble  = (ClickToRetractView) mView.findViewById(R.id.title_firetask_trouble);
		// The collapsible header shows and hides ll_trouble, the container getFireSafeItem fills
		// with checklist rows.
		title_Trouble.setTitle("消防安全状况");
		title_Trouble.setViewGroup(ll_trouble);
		
		mFireTask_name = (TextView) mView.findViewById(R.id.frag_firetask_name);
		mFireTask_type = (TextView) mView.findViewById(R.id.frag_firetask_type);
		mFireTask_tel = (TextView) mView.findViewById(R.id.frag_firetask_tel);
		mFireTask_address = (TextView) mView.findViewById(R.id.frag_firetask_address);
		mFireTask_leader = (TextView) mView.findViewById(R.id.frag_firetask_leader);
		mFireTask_time = (TextView) mView.findViewById(R.id.frag_firetask_time);
		
		mFireTask_place = mView.findViewById(R.id.frag_firetask_place);
		mFireTask_etPerson = mView.findViewById(R.id.frag_firetask_etPerson);
		mFireTask_isxc = mView.findViewById(R.id.frag_firetask_isxc);
		mFireTask_xcdepId = mView.findViewById(R.id.frag_firetask_xcdepId);
		// The department row only appears through the checkbox listener. The spot-check row stays
		// hidden in this class, but getFireXCDetail can still check its box in code, and that
		// shows the department row.
		mFireTask_xcdepId.setVisibility(View.GONE);
		mFireTask_isxc.setVisibility(View.GONE);
		mDeptList = new ArrayList<SelectionItem>();
		initEditText();
		setNameConfig();
	}
	private void setNameConfig() {
		UIHelper.setViewNameConfig(mFireTask_place, "巡查地点");
		UIHelper.setViewNameConfig(mFireTask_etPerson,"单位陪同人");
		UIHelper.setViewNameConfig(mFireTask_isxc,"抽查");
		UIHelper.setViewNameConfig(mFireTask_xcdepId,"选择部门");
		UIHelper.setViewSignInvisible(mFireTask_isxc);
	}
	/**
	 * Every row layout reuses the same child ids, such as item_content, so each lookup has to
	 * start from the row view rather than mView.
	 */
	private void initEditText() {
		mTextView_place = (TextView) mFireTask_place.findViewById(R.id.item_content);
		mImageView_place = (ImageView) mFireTask_place.findViewById(R.id.item_img);
		mEditText_etPerson = (EditText) mFireTask_etPerson.findViewById(R.id.item_content);
		mCheckBox_isxc = (CheckBox) mFireTask_isxc.findViewById(R.id.item_singlecheck);
		mEditText_xcdepId = (EditText) mFireTask_xcdepId.findViewById(R.id.item_content);

		mImageView_place.setImageResource(R.drawable.ic_location_red);
		mEditText_xcdepId.setBackgroundResource(R.drawable.spinner_background_arrow);
		// The department field cannot be typed into; a click opens the selection dialog instead.
		mEditText_xcdepId.setFocusable(false);
		mCheckBox_isxc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {

			@Override
			public void onCheckedChanged(CompoundButton paramCompoundButton,
					boolean checked) {
				if(checked){
					mFireTask_xcdepId.setVisibility(View.VISIBLE);
					
				}else{
					mFireTask_xcdepId.setVisibility(View.GONE);
				}
			}
		});
	}
	 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mImageView_place.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The activity, not the fragment, starts the picker with request code 1, so the
				// result goes to the activity; setEAddress is the public way to store the picked
				// address. The current address and coordinates are passed only when an address is
				// already shown, so the picker can start from them.
				Intent intent = new Intent(mContext, EventAdressSelectActivity.class);
				intent.putExtra("loactionOrGeo", "loaction");
				if(mTextView_place.getText().length()>0){
					intent.putExtra("event_address", mTextView_place.getText().toString());
					intent.putExtra("event_address_x", address_x);
					intent.putExtra("event_address_y", address_y);
				}
				((FireTaskRegisterActivity)mContext).startActivityForResult(intent,1);
			}
		});
		mEditText_xcdepId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new ProgressLoading(mContext,true){
					List<Map<String,String>> data;
					@Override
					protected void working() {
						super.working();
						try {
							// Runs in the background and asks for the departments of the logged-in
							// user. Response code 0 counts as success; any other code reports
							// failure.
							HttpBasicVo vo = FireTaskBLL.queryOrg(((AppContext)mContext.getApplicationContext()).getLoginInfo().getId());
							if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
								data = (List<Map<String, String>>) GSONUtils.fromJson(vo.getData(),new TypeToken<List<Map<String,String>>>(){}.getType());
								sendMessage(true);
							}else{
								sendMessage(false);
							}
						} catch (AppException e) {
							e.printStackTrace();
							sendMessage(false);
						} catch (IOException e) {
							e.printStackTrace();
							sendMessage(false);
						}
					};
					@Override
					protected void workFailued() {
						ToastUtils.showToast(mContext, "数据加载失败");
					}
					@Override
					protected void workSucessed() {
						super.workSucessed();
						if(data!=null&&data.size()>0){
							mDeptList.clear();
							// Each returned map becomes a SelectionItem built from its "id" and
							// "name" entries.
							for(Map<String,String> map:data){
								SelectionItem selectionItem = new SelectionItem(map.get("id"), map.get("name"), "", "");
								mDeptList.add(selectionItem);
							}
							OrganSelectDialogEx dialog = new OrganSelectDialogEx(getActivity(), mDeptList);
					        dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {

								@Override
								public void onClick(Object obj, int buttonId) {
									mFireTask_xcdepId.setEnabled(true);
									// Button id 0 is treated as confirm. It stores the chosen
									// item, shows its name and clears any error judge set on the
									// field.
									if (buttonId==0) {
										mSelectionItem = (SelectionItem) obj;
										mEditText_xcdepId.setText(mSelectionItem.getName());
										mEditText_xcdepId.setError(null);
									} 
								}
							});
					        dialog.show();
					        
						}
					}
				}.show();
			}
		});
	}
	
	/**
	 * Loads the saved inspection for edit mode. It is called only after the checklist rows exist,
	 * because its success callback writes into rows 0 to 11 by index.
	 */
	private void getFireXCDetail(){
		 new ProgressLoading(mContext,true){
	            @Override
	            protected void working() {
	                super.working();
	                try {
	                	 
	                	String serverType = ((AppContext)mContext.getApplicationContext()).getProperty("fireTaskServer");
	                		// When the fireTaskServer property is "2", the detail is fetched by
	                		// xcId, unitId and the EUserId property, and success means _s equals
	                		// "y". Otherwise it is fetched by task id, and success means response
	                		// code 0.
	                		if(!StringUtils.isEmpty(serverType)&&serverType.equals("2")){
	                			Map<String, String> param = new HashMap<String, String>();
		                		param.put("xcId",mXcId);
		                		param.put("unitId", mUnitId);
		                		param.put("userId", ((AppContext)mContext.getApplicationContext()).getProperty("EUserId"));
		                		String fireTaskDetail = FireTaskBLL.getXCDetail(param);
		                		Log.d("fragment0", fireTaskDetail);
								mFireTaskVo = (FireXunChaVo) GSONUtils.fromJson(fireTaskDetail,new TypeToken<FireXunChaVo>() {
		                		}.getType());
		                		if (mFireTaskVo.get_s().equals("y")) {
			                		sendMessage(true);
			            		}else{
			            			sendMessage(false);
			            		}
	                		}else{
	                			HttpBasicVo vo = FireTaskBLL.queryInspectionDetail(mTask_Id);
		            			if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
		            				mFireTaskVo = (FireXunChaVo) GSONUtils.fromJson(vo.getData(),new TypeToken<FireXunChaVo>() {
				                	}.getType());
		            				sendMessage(true);
		            			}else{
		            				sendMessage(false);
		            			}
	                		}
	                		
	            		} catch (AppException e) {
	            			e.printStackTrace();
	            			sendMessage(false);
	            		} catch (IOException e) {
	            			e.printStackTrace();
	            			sendMessage(false);
	            		}
	                
	            }
	            @Override
	            protected void workFailued() {
	                ToastUtils.showToast(mContext,"数据加载失败");
	            }

	            @Override
	            protected void workSucessed() {
	                super.workSucessed();
	                // A saved department name checks the spot-check box, whose listener shows the
	                // department row, and fills in the text. mSelectionItem stays null, so ccdepId
	                // is not resent unless the user picks a department again.
	                if(!StringUtils.isEmpty(mFireTaskVo.getCcdepName())){
	                	mCheckBox_isxc.setChecked(true);
	                	mEditText_xcdepId.setText(mFireTaskVo.getCcdepName());
	                }
					mEditText_etPerson.setText(mFireTaskVo.getEtPerson());
					mFireTask_time.setText(mFireTaskVo.getXcTime());
					// An empty value or "1" becomes result "1", and any other value becomes "0".
					// For example, xcItem3 = "2" marks row 2 as failed, which matches uploadData
					// sending failures as "2".
					mFireSafeRecordList.get(0).setResult(StringUtils.isEmpty(mFireTaskVo.getXcItem1())||mFireTaskVo.getXcItem1().equals("1")?"1":"0");
		    		mFireSafeRecordList.get(1).setResult(StringUtils.isEmpty(mFireTaskVo.getXcItem2())||mFireTaskVo.getXcItem2().equals("1")?"1":"0");
		    		mFireSafeRecordList.get(2).setResult(StringUtils.isEmpty(mFireTaskVo.getXcItem3())||mFireTaskVo.getXcItem3().equals("1")?"1":"0");
		    		mFireSafeRecordList.get(3).setResult(StringUtils.isEmpty(mFireTaskVo.getXcItem4())||mFireTaskVo.getXcItem4().equals("1")?"1":"0");
		    		mFireSafeRecordList.get(4).setResult(StringUtils.isEmpty(mFireTaskVo.getXcItem5())||mFireTaskVo.getXcItem5().equals("1")?"1":"0");
		    		mFireSafeRecordList.get(5).setResult(StringUtils.isEmpty(mFireTaskVo.getXcItem6())||mFireTaskVo.getXcItem6().equals("1")?"1":"0");
		    		mFireSafeRecordList.get(6).setResult(StringUtils.isEmpty(mFireTaskVo.getXcItem7())||mFireTaskVo.getXcItem7().equals("1")?"1":"0");
		    		mFireSafeRecordList.get(7).setResult(StringUtils.isEmpty(mFireTaskVo.getXcItem8())||mFireTaskVo.getXcItem8().equals("1")?"1":"0");
		    		mFireSafeRecordList.get(8).setResult(StringUtils.isEmpty(mFireTaskVo.getXcItem9())||mFireTaskVo.getXcItem9().equals("1")?"1":"0");
		    		mFireSafeRecordList.get(9).setResult(StringUtils.isEmpty(mFireTaskVo.getXcItem10())||mFireTaskVo.getXcItem10().equals("1")?"1":"0");
		    		if(mFireSafeRecordList.size()>10){
		    		mFireSafeRecordList.get(10).setResult(StringUtils.isEmpty(mFireTaskVo.getXcItem11())||mFireTaskVo.getXcItem11().equals("1")?"1":"0");
		    		}
		    		if(mFireSafeRecordList.size()>11){
		    		mFireSafeRecordList.get(11).setResult(StringUtils.isEmpty(mFireTaskVo.getXcItem12())||mFireTaskVo.getXcItem12().equals("1")?"1":"0");
		    		}
	            }
	        }.show();
	}

	
	/**
	 * 主页数据
	 */
	private void getFireUnit() {
		// Fills mBaseTextFireXCVo for the header. It uses the same fireTaskServer switch as
		// getFireXCDetail.
		new ProgressLoading(mContext, true) {

			@Override
			protected void working() {
				super.working();
				try {
					//获取单位主页内容
					List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					String serverType = ((AppContext)mContext.getApplicationContext()).getProperty("fireTaskServer");
					if(!StringUtils.isEmpty(serverType)&&serverType.equals("2")){
	                    Map<String, String> param = new HashMap<String, String>();
		                		param.put("unitId", mUnitId);
		                		param.put("userId", ((AppContext)mContext.getApplicationContext()).getProperty("EUserId"));
		                		String fireTaskDetail = FireTaskBLL.getXCList(param);
		                		Log.d("activityFragment0", fireTaskDetail);
			                	// With server type "2", the response body is parsed straight into
			                	// FireTaskXCVo, and success means _s equals "y".
			                	mBaseTextFireXCVo = (FireTaskXCVo) GSONUtils.fromJson(fireTaskDetail,new TypeToken<FireTaskXCVo>() {
			                	}.getType());
			                	if (mBaseTextFireXCVo.get_s().equals("y")) {
			                		sendMessage(true);
			            		}else{
			            			sendMessage(false);
			            		}
	                }else{
	                		Map<String, String> param = new HashMap<String, String>();
	                		param.put("unitId", mUnitId);
	                		param.put("userId", ((AppContext)mContext.getApplicationContext()).getLoginInfo().getId());
	    					String params = GSONUtils.objToJson(param);
	    					
	    					// The other path reads a JSON object whose "unitInfo" entry is a JSON
	    					// list of units. Only the first unit fills the header, and an empty
	    					// list counts as failure.
	    					HttpBasicVo mHttpBasicVo = FireTaskBLL.queryInspectionList(mUnit_Id, ((AppContext)mContext.getApplicationContext()).getLoginInfo().getId(), mTask_Id, null, 10, 1);
	    					Log.d("activityFragment0", mHttpBasicVo.getData());
			                if(mHttpBasicVo.getResponseCode()==HttpBasicVo.SUCCESS){
			    				Map<String, String> map = null;
			                    map = (Map<String, String>) GSONUtils.fromJson(mHttpBasicVo.getData(),
											new TypeToken<Map<String, String>>() {
								            }.getType());
			                    String rows = map.get("rows");
			                    String task_id = map.get("xcId");
			                    List<FireTaskUnitInfoVo> unitList = null;
								unitList = (List<FireTaskUnitInfoVo>) GSONUtils.fromJson(map.get("unitInfo"),new TypeToken<List<FireTaskUnitInfoVo>>() {
				                	}.getType());
								mBaseTextFireXCVo = new FireTaskXCVo();
			                	if(unitList != null&&unitList.size()>0){
			                		FireTaskUnitInfoVo basicUnitVo = unitList.get(0);
			                		mBaseTextFireXCVo.setUnitId(basicUnitVo.getId());
			                		mBaseTextFireXCVo.setAddress(basicUnitVo.getAddress());
			                		mBaseTextFireXCVo.setCode(basicUnitVo.getUnit_code());
			                		mBaseTextFireXCVo.setName(basicUnitVo.getName());
			                		mBaseTextFireXCVo.setSafedLinkman(basicUnitVo.getResponsible_person());
			                		mBaseTextFireXCVo.setSafedTelphone(basicUnitVo.getResponsible_tel());
			                		mBaseTextFireXCVo.setSecurity_level(basicUnitVo.getSecurity_level());
			                		mBaseTextFireXCVo.setInspection_status(basicUnitVo.getInspection_status());
			                		String typeName = basicUnitVo.getUnit_type();
									// Turns the unit_type code into a display name through the
									// fire_unit_type parameter table. If no match is found,
									// typeName stays null, the header shows "全部", and getStarLevel
									// and uploadData classify the unit by that missing name.
									SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("fire_unit_type", typeName);
									if(selectionItem != null){
										mBaseTextFireXCVo.setTypeName(selectionItem.getName());
									}
			                		sendMessage(true);
			                	}else{
			                		sendMessage(false);
			                	}
			                }else {
			                	sendMessage(false);	
							}
	                }
				} catch (AppException e) {
					sendMessage(false);
					e.printStackTrace();
				} catch (IOException e) {
					sendMessage(false);
					e.printStackTrace();
				}catch(Exception e){
					sendMessage(false);
					e.printStackTrace();
				}
			}

			@Override
			protected void workFailued() {
				ToastUtils.showToast(mContext, "数据加载失败");
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				if (mBaseTextFireXCVo != null) {
					mFireTask_name.setText(mBaseTextFireXCVo.getName());
					mFireTask_type.setText(StringUtils.isEmpty(mBaseTextFireXCVo.getTypeName())?"全部":mBaseTextFireXCVo.getTypeName());
					mFireTask_leader.setText(mBaseTextFireXCVo.getSafedLinkman());
					mFireTask_address.setText(mBaseTextFireXCVo.getAddress());
					mFireTask_tel.setText(mBaseTextFireXCVo.getSafedTelphone());
				} 
			}

		}.show();
	}

	/**
	 * 安检项数据
	 */
	private void getFireSafeItem() {
		// Fetches the checklist items for mUnitId through the generic fireParameterQry query.
		new ProgressLoading(mContext, true) {

			@Override
			protected void working() {
				super.working();
				try {
					// 得到安检项item集合
					Message msg = Message.obtain();
					Map<String, String> param = new HashMap<String, String>();
					mFireSafeItemList = new ArrayList<FireTaskSafeItemVo>();
					param.put("id", mUnitId);
					String params = GSONUtils.objToJson(param);
					HttpBasicVo mHttpBasicVo = EvaluateBll.getComDbByQueryParam(params,"fireParameterQry");
					if (mHttpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// Gson is given the "yyyy-MM-dd HH:mm:ss" format so that date fields
						// inside the items parse.
						Gson gson = new GsonBuilder()
								.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						mFireSafeItemList = gson.fromJson(
								mHttpBasicVo.getData(),
								new TypeToken<List<FireTaskSafeItemVo>>() {
								}.getType());
						sendMessage(true);
					}else{
						sendMessage(false);
					}

				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workFailued() {
				ToastUtils.showToast(mContext, "数据加载失败");
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				for (final FireTaskSafeItemVo vo : mFireSafeItemList) {
					FireTaskRecordItem item = new FireTaskRecordItem( mContext, vo);
					// The listener does nothing on purpose. Results are read from each row with
					// getResult when needed, not tracked as they change.
					item.setmListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
						}
					});
					mFireSafeRecordList.add(item);
					ll_trouble.addView(item);
				}
				// The edit-mode detail load is chained here so it always runs after the rows
				// exist.
				if(mState == STATE_EDIT){
					getFireXCDetail();
				}
			}

		}.show();
	}
	 /**
	  * Sets up the picture grid with the add tile as its first entry before the controller starts.
	  */
	 private void loadfileupUi(View mView) {
        mGridView = (GridView) mView.findViewById(R.id.frag_firetask_add_attachment);
        mGalleryCtl = new GalleryController(mContext, mGridView, 0);
        mGirdList = new ArrayList<GalleryItem>();
        initGalleryAdd();
        mGalleryCtl.setGirdList(mGirdList);
        // Five pictures at most, which matches the five image-id slots uploadData fills.
        mGalleryCtl.setMaxCount(5);
        mGalleryCtl.setNumColumn(3);
        mGalleryCtl.startExecute();
    }
	 private void initGalleryAdd() {
	        GalleryItem item = new GalleryItem();
	        item.setType(GalleryType.PICTUREADD);
	        item.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
	        mGirdList.add(item);
	    }
	 /**
	  * Called after a successful submit. It builds at most one FileUploadVo and passes it to
	  * FileUploadService. It always sets RESULT_OK and finishes the activity, with or without
	  * pictures, so any upload carries on in the service after the screen closes.
	  */
	 public void uploadFile(){
			List<FileUploadVo> uploadList = new ArrayList<FileUploadVo>();
			FileUploadVo fileUploadVo = uploadFile(mGalleryCtl, "上传地址图片", "FireUnitImage", mUnit_Id);
	        if (fileUploadVo!=null) {
	        	uploadList.add(fileUploadVo);
			}
			if (uploadList.size() ==0) {
			}else {
				// 开启上传服务
				Intent intent = new Intent(getActivity(),
						FileUploadService.class);
				intent.putParcelableArrayListExtra("fileInfoVo", 
						(ArrayList<? extends Parcelable>) uploadList);
				getActivity().startService(intent);
			}
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
    /**
     * Returns null when there is no controller or no picture has a local path; otherwise returns
     * one FileUploadVo listing every picture path.
     */
    private FileUploadVo uploadFile(GalleryController mGalleryCtl2,
			String contextTitle, String otherInfo, String relate_id) {
    	if(mGalleryCtl2 == null){
    		return null;
    	}
    	SysUser loginInfo = ((AppContext) getActivity().getApplication()).getLoginInfo();
    	ArrayList<String> filePahts = new ArrayList<String>();
		FileUploadVo vo = null;
		List<GalleryItem> gridList= mGalleryCtl2.getGirdList();
		for(int i=0;i<gridList.size();i++){
			String localpath = gridList.get(i).getLocalpath();
			if(!StringUtils.isEmpty(localpath)){
				filePahts.add(localpath);
			}
		}
		if(filePahts.size()>0){
			vo = new FileUploadVo();
        	// The id field carries JSON with userId, a fresh UUID, module "base", relatedId and
        	// tableNameDbCode. uploadFile() passes mUnit_Id as relate_id, so both modes send the
        	// same relatedId and differ only in insertFireUnit versus updateFireUnit.
        	Map<String,String> idParams = new HashMap<String, String>();
        	idParams.put("userId", loginInfo.getId());
        	idParams.put("id", UUIDUtil.getUUID());
        	idParams.put("module", "base");
            if(mState == STATE_ADD){
            	idParams.put("relatedId",relate_id);
            	idParams.put("tableNameDbCode","insertFireUnit");
            }else{
            	idParams.put("relatedId",mUnit_Id);
            	idParams.put("tableNameDbCode","updateFireUnit");
            }
        	vo.setId(GSONUtils.objToJson(idParams));
			vo.setContextTitle(contextTitle);
			vo.setCreator("insFireAtta");
			vo.setTableTypeEnum(UploadTableType.COMMDBEX);
			vo.setFilePahts(filePahts);
			vo.setOtherinfo(otherInfo);
		}
		return vo;
	}

	/**
	 * Builds dataVo from the row results, the form fields and the unit header, then either offers
	 * event creation or submits right away.
	 */
	public void judgeData(){

		if(mBaseTextFireXCVo == null){
			ToastUtils.showToast(mContext, "数据加载失败");
			return;
		}
		recordStr = "";
		mFailSafeTroubleContent = "";
		int count = mFireSafeRecordList.size();
		for (int i = 0; i < count; i++) {
			FireTaskRecordItem item = mFireSafeRecordList.get(i);
			// Result "0" marks a failed item. For example, rows 1 and 4 failing with contents A
			// and B give recordStr "1,4," and content "A不合格,B不合格,".
			if(item.getResult().equals("0")){
				recordStr+=i+",";
				// Relies on each row's tag holding the FireTaskSafeItemVo it was built from.
				FireTaskSafeItemVo itemvo = (FireTaskSafeItemVo) item.getTag();
				mFailSafeTroubleContent+=itemvo.getContent()+"不合格,";
			}
		}
		SysUser loginInfo = ((AppContext) mContext.getApplicationContext()).getLoginInfo();
		String unit_id = mUnit_Id;
		String unit_id2 = mUnitId;
		String user_id = loginInfo.getId();
		String etPerson = mEditText_etPerson.getText().toString();
		String ccdepId = mSelectionItem==null?"":mSelectionItem.getId();
		String starLevel = getStarLevel();
		String user_name = ((AppContext) mContext.getApplicationContext()).getOrgName();
		String xcId = mXcId;
		// Drops the trailing comma, so "1,4," becomes "1,4"; no failures gives "".
		String reasons = StringUtils.isEmpty(recordStr)?"":recordStr.substring(0, recordStr.length()-1);
		String inspection_address = mTextView_place.getText().toString();
		Double lontitude = address_x;
		Double latitude = address_y;
		String inspector = loginInfo.getName();
		
		dataVo = new FireRegisterDataVo(unit_id, unit_id2, user_id, etPerson, ccdepId, starLevel, user_name, xcId, reasons, inspection_address, lontitude, latitude, null,inspector);
		dataVo.setTel(mFireTask_tel.getText()==null?"":mFireTask_tel.getText().toString());
		dataVo.setResponsible_person(mFireTask_leader.getText()==null?"":mFireTask_leader.getText().toString());
		dataVo.setTaskId(mTask_Id);
		dataVo.setOrg_role_id(((AppContext) mContext.getApplicationContext()).getOrgRoleId());
		// These lines dereference mBaseTextFireXCVo, so getFireUnit must have succeeded.
		dataVo.setUnit_name(mBaseTextFireXCVo.getName());
		dataVo.setSecurity_level(mBaseTextFireXCVo.getSecurity_level());
		dataVo.setInspection_status(mBaseTextFireXCVo.getInspection_status());
		dataVo.setEventId(eventId);
		// Only when isFc is set and something failed does the user get the event dialog, filled
		// with a JSON of dataVo fields. Every other case submits immediately.
		if(isFc){
			if( !StringUtils.isEmpty(recordStr)){
				Map<String, String> params = new HashMap<String, String>();
				params.put("unitId", dataVo.getUnit_id());
				params.put("inspectionUnit", dataVo.getUnit_name());
				params.put("fireInspector", dataVo.getUser_name());
				// Inspection time is today's date in yyyy-MM-dd form; endDate and remarks are sent
				// empty.
				params.put("inspectionTime",new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				params.put("responsiblePerson",dataVo.getResponsible_person());
				params.put("tel",dataVo.getTel());
				params.put("unqualifiedList",dataVo.getUnqualifiedList());
				params.put("endDate","");
				params.put("remarks", "");
				showDialogToCreateEvent(JSONUtill.mapToJson(params));
			}else{
				getData();
			}
		}else{
			getData();
		}
	}
	
	public void getData(){
		// Submits dataVo in the background. Success leads to uploadFile, and failure shows a toast
		// and closes the screen.
		new ProgressLoading(mContext, false) {

			@Override
			protected void working() {
				super.working();
				try {
					AppContext appContext = (AppContext) mContext.getApplicationContext();
					SysUser user = appContext.getLoginInfo();
					HttpBasicVo vo = new HttpBasicVo();
					if(StringUtils.isEmpty(mUnit)||!mUnit.equals("all")){
						vo = FireTaskBLL.saveInspectionOrg(dataVo);
					}else{
		    			vo = FireTaskBLL.fireInspectionRegister(dataVo);
						
					}
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						sendMessage(true);
			        } else if(getActivity()!=null){
			        	sendMessage(false);
			        }
					
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				} catch (IOException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workFailued() {
				ToastUtils.showToast(mContext, "数据提交到网格化服务失败");
				// Failure also ends with RESULT_OK, so the caller cannot tell the two outcomes
				// apart by result code.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}

			@Override
			protected void workSucessed() {
				ToastUtils.showToast(mContext, "数据提交到网格化服务成功");
				super.workSucessed();
				// uploadFile starts the picture upload and finishes the activity.
				uploadFile();
			}

		}.show();
	}
	/**
	 * Checks the fields in order and reports only the first problem: location, then companion
	 * person, then department.
	 */
	public boolean judge(){
		boolean flag = true;
		// A location needs both text and non-zero coordinates. A point lying exactly on longitude
		// 0 or latitude 0 is rejected as well.
		if(StringUtils.isEmpty(mTextView_place.getText().toString())||address_x==0.0||address_y==0.0){
			ToastUtils.showToast(mContext, "地点没选或地址无效，请选择地点");
			flag =  false;
		}else if(StringUtils.isEmpty(mEditText_etPerson.getText().toString())){
			mEditText_etPerson.setError("请输入单位陪同人");
			flag =  false;
		}else if(mCheckBox_isxc.isChecked()&&StringUtils.isEmpty(mEditText_xcdepId.getText().toString())){
			mEditText_xcdepId.setError("请输入巡查部门");
			flag =  false;
		}
		return flag;
	}
	
	public void uploadImg(){
		// Without mUnitId this goes straight to getData. Otherwise, once the unit header has
		// loaded, it shows a progress dialog and handles the pictures first.
		if(StringUtils.isEmpty(mUnitId)){
			getData();
		}else if(mBaseTextFireXCVo == null){
			ToastUtils.showToast(mContext, "数据加载失败");
		}else{
			dialog = new ProgressDialog(mContext);
			dialog.setMessage("正在提交");
	        dialog.setCancelable(false);
	        dialog.show();
	        List<GalleryItem> picList = mGalleryCtl.getGirdList();
			// Leaves out the add tile; for example, 3 pictures plus the tile give a size of 4 and
			// a pic_count of 3.
			pic_count = picList.size()-1;
	        // With no pictures, uploadData runs immediately.
	        if(pic_count == 0){
	        	uploadData();
	        }else{
	        	for(GalleryItem item:picList){
					final String localpath = item.getLocalpath();
					// Entries without a local path, such as the add tile, are skipped.
					if (StringUtils.isEmpty(localpath)) {
						continue;
					} else {
						final File picPath = new File(localpath);
						Thread uploadImageThread = new Thread(new Runnable() {
							@Override
							public void run() {						
								try {
					                new StringCallback() {
					                    @Override
					                    public void onError(Call arg0, Exception arg1, int arg2) {
					                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
					                    }

					                    @Override
					                    public void onResponse(String response, int id) {
					                        if (!StringUtils.isEmpty(response)) {
					                            Log.d("fragment",response);
					                            synchronized (FireTaskRegisterFrag.this) {
					                            count = count + 1;
					                            // Each non-empty response is stored with the current
					                            // coordinates, for example "img1_113.2_23.1".
					                            // uploadData runs once count reaches pic_count while
					                            // threadCount is still 0.
					                            imgIds.add(response+"_"+address_x+"_"+address_y);
							                    if(count>=pic_count&&threadCount==0){
							                    	uploadData();
							                    }
					                            }
					                        }
					                    }
					                };
					            } catch (Exception e) {
					                e.printStackTrace();
					            }
							}
						});
						uploadImageThread.start();
					}
				}
	        }
			
		}
	}
	private void uploadData(){
		// Incremented first so that later image callbacks do not start uploadData again.
		threadCount++;
		  new Thread(new Runnable() {
              @Override
              public void run() {
      			String ids = "";
      			// Always fills five slots and writes the text "null" for missing ones. For
      			// example, two ids give "a,b,null,null,null,".
      			for(int i=0 ;i<5;i++){
      				if(i<imgIds.size()){
      					ids+=imgIds.get(i)+",";
      				}else{
      					ids+=null+",";
      				}
      			}
      			ids.substring(0, ids.length());
      			List<String> xcItems = new ArrayList<String>();
      			for(int i=0;i<mFireSafeRecordList.size();i++){
      				FireTaskRecordItem item = mFireSafeRecordList.get(i);
      				// A failed result "0" is sent as "2" and others as they are. This matches
      				// getFireXCDetail, which reads any value other than empty or "1" back as
      				// failed.
      				if(item.getResult().equals("0")){
      					xcItems.add("2");
      				}else{
      					xcItems.add(item.getResult());
      				}
      			}
                        new StringCallback() {
                            @Override
                            public void onError(Call arg0, Exception arg1, int arg2) {
                                // Dismisses only while the dialog is showing and the activity is
                                // alive, because dismissing a dialog whose window is gone can
                                // throw.
                                if (dialog!=null&&dialog.isShowing()&&getActivity()!=null&&!getActivity().isFinishing()) {
                                	dialog.dismiss();
								}
                                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                if (!StringUtils.isEmpty(response)) {
                                	if (dialog!=null&&dialog.isShowing()&&getActivity()!=null&&!getActivity().isFinishing()) {
                                    	dialog.dismiss();
									}
	                            	// Goes on to the normal submit only while the fragment is
	                            	// still attached.
	                            	if(getActivity()!=null){
	                            		getData();
	                            	}
                                    Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                        // The userId sent here is the EUserId property, even though the variable
                        // is named unit_id.
                        String unit_id =  ((AppContext)mContext.getApplicationContext()).getProperty("EUserId");
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("userId", unit_id);
  						params.put("unitId", mUnitId);
  						params.put("etPerson", mEditText_etPerson.getText().toString());
  						// getStarLevel returns "-1" for unrecognized unit types, so this parses to
  						// -1.
  						params.put("starLevel", Integer.valueOf(getStarLevel()));
						if(!StringUtils.isEmpty(mXcId)){
							params.put("xcId", mXcId);
						}
      					// xcItem1 to xcItem10 are always sent, so at least ten rows are needed.
      					params.put("xcItem1", xcItems.get(0)==null?"1":xcItems.get(0));
      					params.put("xcItem2", xcItems.get(1)==null?"1":xcItems.get(1));
      					params.put("xcItem3", xcItems.get(2)==null?"1":xcItems.get(2));
      					params.put("xcItem4", xcItems.get(3)==null?"1":xcItems.get(3));
      					params.put("xcItem5", xcItems.get(4)==null?"1":xcItems.get(4));
      					params.put("xcItem6", xcItems.get(5)==null?"1":xcItems.get(5));
      					params.put("xcItem7", xcItems.get(6)==null?"1":xcItems.get(6));
      					params.put("xcItem8", xcItems.get(7)==null?"1":xcItems.get(7));
      					params.put("xcItem9", xcItems.get(8)==null?"1":xcItems.get(8));
      					params.put("xcItem10",  xcItems.get(9)==null?"1":xcItems.get(9));
						params.put("imgIds",ids);
      					
      					// Extra items depend on the group FireUnitType.belong returns: group 2
      					// adds xcItem11 and xcItem12, group 0 adds xcItem11, and other groups send
      					// only ten items.
      					switch (FireUnitType.belong(FireUnitType.getType(mBaseTextFireXCVo.getTypeName()))) {
						case 2:
							params.put("xcItem11",xcItems.get(10)==null?"1":xcItems.get(10));
							params.put("xcItem12",  xcItems.get(11)==null?"1":xcItems.get(11));
							break;
						case 0:
							params.put("xcItem11", xcItems.get(10)==null?"1":xcItems.get(10));
							break;
						default:
							break;
						}
                		if(mSelectionItem!=null){
  							params.put("ccdepId", mSelectionItem.getId());
                		}
              }
		}).start();
	}
	/**
	 * Returns "3" when the key row for the unit's group failed, "2" when any other row failed, "1"
	 * when every row passed, and "-1" for any other group. The key row is 7 for group 0, 7 or 8
	 * for group 1, and 8 for group 2. For example, in group 1 a failed row 8 gives "3", while only
	 * row 2 failing gives "2".
	 */
	private String getStarLevel(){
		String starLevel = "-1";
		switch (FireUnitType.belong(FireUnitType.getType(mBaseTextFireXCVo.getTypeName()))) {
		case 0:
			if(mFireSafeRecordList.get(7).getResult().equals("0")){
				return "3";
			}
			for(FireTaskRecordItem item:mFireSafeRecordList){
				if(item.getResult().equals("0")){
					return "2";
				}
			}
			starLevel = "1";
			break;
		case 1:
			if(mFireSafeRecordList.get(7).getResult().equals("0")||mFireSafeRecordList.get(8).getResult().equals("0")){
				return "3";
			}
			for(FireTaskRecordItem item:mFireSafeRecordList){
				if(item.getResult().equals("0")){
					return "2";
				}
			}
			starLevel = "1";
			break;
		case 2:
			if(mFireSafeRecordList.get(8).getResult().equals("0")){
				return "3";
			}
			for(FireTaskRecordItem item:mFireSafeRecordList){
				if(item.getResult().equals("0")){
					return "2";
				}
			}
			starLevel = "1";
			break;

		default:
			break;
		}
		return starLevel;
	}

	/**
	 * Stores the picked address and its coordinates, which judge then checks.
	 */
	public void setEAddress(String AddressStr,double lon,double lat) {
		mTextView_place.setText(AddressStr);
		address_x = lon;
		address_y = lat;
	}
	
	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only result code 6665 is handled. It expects a taskParamMap extra, takes eventId
			// from it when present, and then submits.
			if(resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE){
				taskParamMap = (Map<String, Object>) GSONUtils.fromJson(data.getStringExtra("taskParamMap"), new TypeToken<Map<String, Object>>() {}.getType());
				if(taskParamMap!=null&&taskParamMap.get("eventId")!=null){
					eventId = (String) taskParamMap.get("eventId");
				}
				getData();
			}
	 }

 	/**
 	 * Confirming opens EventCollectActivity with paramJson and prefilled event fields, then
 	 * finishes this activity without calling getData. Cancelling submits directly through getData.
 	 */
 	private void showDialogToCreateEvent(final String paramJson) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("复查不通过，是否新增事件?");
        
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, EventCollectActivity.class);
                        intent.putExtra("TaskToEvent", paramJson);
                    	intent.putExtra("event_type", "tasktoevent");
                    	Map<String, String> params = new HashMap<String, String>();
                    	// A title is added only when the unit address is not empty; it is that
                    	// address followed by "巡查不合格".
                    	if(!StringUtils.isEmpty(mFireTask_address.getText().toString())){
                    		params.put("event_title", mFireTask_address.getText().toString()+"巡查不合格");
                    	}
                    	// The event uses the picked location, an empty grid code, today's date and
                    	// the collected list of failed items as its description.
                    	params.put("Address", mTextView_place.getText().toString());
                    	params.put("GridCode", "");
                    	params.put("Time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    	params.put("Description", mFailSafeTroubleContent);
                    	params.put("type", "fire_type");
                    	String taskParam = GSONUtils.objToJson(params);
                    	intent.putExtra("taskParamMap", taskParam);
                    	getActivity().startActivityForResult(intent, 1);
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getData();
                    }
                });

        builder.create().show();
    }
}
