/*
 * Shows one inspection record's car details, read-only: six labelled text rows, a list of
 * suspicious item types resolved against the local "item_type" parameter table, and two photo
 * lists fetched from the server. newInstance packs the car info, suspicious item list and record
 * code into the arguments, and onCreate unpacks them into fields. onCreateView finds the views,
 * writes labels and values, then starts the car photo query on a background thread. That thread
 * posts message 1 to the handler, which fills the car photo list and only then starts the item
 * photo query; its result comes back as message 2.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.InspectDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordSuspInfoVo;
import com.mellerex.sqwghapp.entity.vo.InspectAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.InspectSelectedItem;
import com.mellerex.sqwghapp.ui.widget.InspectionTypeItem;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.UtilityEx;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InspectDetailCarInfoFrag extends Fragment{
	/**
	 * Argument keys; newInstance writes and onCreate reads with these same strings, so both sides
	 * must change together.
	 */
	private final static String ARG_PARAM_INSPECT_RECORD_CARINFO_VO = "inspectRecordCarInfoVo";
	private final static String ARG_PARAM_INSPECT_RECORD_SUSPINFO_VOS = "inspectRecordSuspInfoVos";
	private final static String ARG_PARAM_INSPECT_RECORD_CODE = "recordCode";


	/**
	 * Root of the inflated layout; initView and initTextView search inside it, so they only work
	 * after onCreateView has inflated it.
	 */
	private View mView;
	
	//车辆信息
	private View mInspect_detail_car_info_type;
	/**
	 * Each row is a view holding an item_name label and an item_content value TextView, found
	 * through initNameData and initTextView.
	 */
	private View mInspect_detail_car_info_license_plate;
	private View mInspect_detail_car_info_frame_number;
	private View mInspect_detail_car_info_engine_number;
	private View mInspect_detail_car_info_brand_model;
	private View mInspect_detail_car_info_colour;

	//物品类型参数编码
	private final static String PARAM_ITEM_TYPE_CODE = "item_type";
	
	private static final int RESULT_OK = -1;
	
	//已有的信息内容
	private InspectRecordCarInfoVo mInspectRecordCarInfoVo;//车辆信息
	/**
	 * Suspicious items passed in by the caller; may be null, in which case no item rows are added.
	 */
	private List<InspectRecordSuspInfoVo> mInspectRecordSuspInfoVos;//嫌疑物品信息
	
	//选项内容
	private ArrayList<InspectionTypeItem> mInspection_type_item_list;//嫌疑物品信息

	//嫌疑物品信息
	private LinearLayout mSuspicious_objects_item_lin;
	private ListView mSuspicious_objects_attachment;
	
	//车辆照片
	private ListView mInspect_car_record_detail_attr_lv;
	
	/**
	 * Every item_type parameter in its table sequence, loaded in initData and used only to put the
	 * record's items into that order.
	 */
	private List<SelectionItem> mItemType_SelectionItem;
	
	
	private Context mContext;
	
	private BitmapManager mBitmapManager = null;
	
	private String populationId;
	private int status;
	
	//车辆类型、车牌号码、车架号码、发动机号码、车辆品牌型号、车身颜色
	private String mRecordCode;
	private TextView mTextView_type;
	private TextView mTextView_license_plate;
	private TextView mTextView_frame_number;
	private TextView mTextView_engine_number;
	private TextView mTextView_brand_model;
	private TextView mTextView_colour;
	
	/**
	 * Items actually shown, in parameter-table order; it is a field that outlives the view, so
	 * initData clears it first.
	 */
	private List<SelectionItem> mInspectSuspInfoSelectedList = new ArrayList<SelectionItem>();
	
	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 * @return A new instance of fragment InspectDetailCarInfoFrag.
	 */
	public static InspectDetailCarInfoFrag newInstance(InspectRecordCarInfoVo inspectRecordCarInfoVo
			,List<InspectRecordSuspInfoVo> inspectRecordSuspInfoVos
			,String recordCode) {
		InspectDetailCarInfoFrag fragment = new InspectDetailCarInfoFrag();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM_INSPECT_RECORD_CARINFO_VO, inspectRecordCarInfoVo);
		// The cast needs a Serializable list implementation such as ArrayList; any other list type
		// throws ClassCastException here.
		args.putSerializable(ARG_PARAM_INSPECT_RECORD_SUSPINFO_VOS, (Serializable) inspectRecordSuspInfoVos);
		args.putString(ARG_PARAM_INSPECT_RECORD_CODE, recordCode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments (fragment built without newInstance) all three fields stay null, the
		// car rows show nothing and both photo queries send only target_type.
		if (getArguments() != null) {
			mInspectRecordCarInfoVo = (InspectRecordCarInfoVo) getArguments().getSerializable(ARG_PARAM_INSPECT_RECORD_CARINFO_VO);
			mInspectRecordSuspInfoVos = (List<InspectRecordSuspInfoVo>) getArguments().getSerializable(ARG_PARAM_INSPECT_RECORD_SUSPINFO_VOS);
			mRecordCode = getArguments().getString(ARG_PARAM_INSPECT_RECORD_CODE);
		}
		// The activity context is kept for the bitmap manager, the adapters and the item widgets
		// built later, including inside the handler.
		mContext = getActivity();
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.img_loading));// 加载loading
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.frag_inspect_detail_car_info, container, false);
		// Order matters: the view lookups must run before labels and values are written, and the
		// photo query is started last so the handler finds the list views already set.
		initView();
		initNameData();
		initData();
		getCarArrts();
		return mView;
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	private void initView(){
		mInspect_car_record_detail_attr_lv = (ListView)mView.findViewById(R.id.inspect_car_record_detail_attr_lv);
		
		mInspect_detail_car_info_type = mView.findViewById(R.id.inspect_detail_car_info_type);
		mInspect_detail_car_info_license_plate = mView.findViewById(R.id.inspect_detail_car_info_license_plate);
		mInspect_detail_car_info_frame_number = mView.findViewById(R.id.inspect_detail_car_info_frame_number);
		mInspect_detail_car_info_engine_number = mView.findViewById(R.id.inspect_detail_car_info_engine_number);
		mInspect_detail_car_info_brand_model = mView.findViewById(R.id.inspect_detail_car_info_brand_model);
		mInspect_detail_car_info_colour = mView.findViewById(R.id.inspect_detail_car_info_colour);
		
		// Container that addInspectionTypeView appends one widget per suspicious item to.
		mSuspicious_objects_item_lin = (LinearLayout)mView.findViewById(R.id.suspicious_objects_item_lin);
		mSuspicious_objects_attachment = (ListView)mView.findViewById(R.id.suspicious_objects_attachment);
		
		initTextView();
	}
	
	private void initTextView(){
		// Each value TextView is looked up inside its own row, since all rows share the
		// item_content id.
		mTextView_type = (TextView)mInspect_detail_car_info_type.findViewById(R.id.item_content);
		mTextView_license_plate = (TextView)mInspect_detail_car_info_license_plate.findViewById(R.id.item_content);
		mTextView_frame_number = (TextView)mInspect_detail_car_info_frame_number.findViewById(R.id.item_content);
		mTextView_engine_number = (TextView)mInspect_detail_car_info_engine_number.findViewById(R.id.item_content);
		mTextView_brand_model = (TextView)mInspect_detail_car_info_brand_model.findViewById(R.id.item_content);
		mTextView_colour = (TextView)mInspect_detail_car_info_colour.findViewById(R.id.item_content);
	}
	
	private void initData(){
		// Clearing matters when the view is rebuilt, because the list field would otherwise keep
		// items from the last pass and repeat them in the new container.
		mInspectSuspInfoSelectedList.clear();
		if(mInspectRecordCarInfoVo != null){
			// Each car field shows as an empty string when StringUtils.isEmpty reports it empty,
			// otherwise as stored.
			mTextView_type.setText(StringUtils.isEmpty(mInspectRecordCarInfoVo.getCar_type())?"":mInspectRecordCarInfoVo.getCar_type());
			mTextView_license_plate.setText(StringUtils.isEmpty(mInspectRecordCarInfoVo.getPlate_number())?"":mInspectRecordCarInfoVo.getPlate_number());
			mTextView_frame_number.setText(StringUtils.isEmpty(mInspectRecordCarInfoVo.getFrame_number())?"":mInspectRecordCarInfoVo.getFrame_number());
			mTextView_engine_number.setText(StringUtils.isEmpty(mInspectRecordCarInfoVo.getEngine_number())?"":mInspectRecordCarInfoVo.getEngine_number());
			mTextView_brand_model.setText(StringUtils.isEmpty(mInspectRecordCarInfoVo.getCar_brand())?"":mInspectRecordCarInfoVo.getCar_brand());
			mTextView_colour.setText(StringUtils.isEmpty(mInspectRecordCarInfoVo.getCar_colour())?"":mInspectRecordCarInfoVo.getCar_colour());
		}
		
		//嫌疑物品
		if(mInspectRecordSuspInfoVos != null && mInspectRecordSuspInfoVos.size() >0){
			List<SelectionItem> mItemTypeSelectionList = new ArrayList<SelectionItem>();
			for(int i=0;i<mInspectRecordSuspInfoVos.size();i++){
				// Looks up the parameter entry for this item's type code; the result supplies id,
				// name, code and default flag.
				SelectionItem itemTypeSignle = SysParamDao.getInstance().getParamByCodeWithSeq(PARAM_ITEM_TYPE_CODE
						, mInspectRecordSuspInfoVos.get(i).getType());
				// A type missing from the parameter table is skipped.
				if(itemTypeSignle == null){
					continue;
				}
				
				//如果备注为空
				if(StringUtils.isEmpty(mInspectRecordSuspInfoVos.get(i).getRemarks())){
					mItemTypeSelectionList.add(itemTypeSignle);
				}else{
					SelectionItem itemTypeSelectionRemark = new SelectionItem(itemTypeSignle.getId(), itemTypeSignle.getName()
							, itemTypeSignle.getCode(),itemTypeSignle.getIsDef()
							, mInspectRecordSuspInfoVos.get(i).getRemarks());
					mItemTypeSelectionList.add(itemTypeSelectionRemark);
				}
			}
			if(mItemTypeSelectionList.size() >0){
				// The matches are reordered by the full parameter list: for each parameter in
				// sequence, every record item with the same id is appended. Example: parameters
				// [A, B, C] and record items [C, A] give [A, C]; two items of type A appear side
				// by side; an item whose id is missing from the full list is dropped.
				mItemType_SelectionItem = SysParamDao.getInstance().getParamListWithSeqByCode(PARAM_ITEM_TYPE_CODE);
				if(mItemType_SelectionItem!=null && mItemType_SelectionItem.size() >0){
					for(int i=0;i<mItemType_SelectionItem.size();i++){
						for(int j=0;j<mItemTypeSelectionList.size();j++){
							if(mItemType_SelectionItem.get(i).getId().equals(mItemTypeSelectionList.get(j).getId())){
								SelectionItem selectionItem = mItemTypeSelectionList.get(j);
								// 添加到在显示的集合中
								mInspectSuspInfoSelectedList.add(selectionItem);
							}
						}
					}
				}
			}
		}
		//添加控件
		if (mInspectSuspInfoSelectedList.size() > 0) {
			// Rows are added only when at least one item survived the lookups; otherwise the
			// container keeps its inflated content.
			addInspectionTypeView(mInspectSuspInfoSelectedList);
		}
	}
	
	private void addInspectionTypeView(List<SelectionItem> selectionItems){
		if(selectionItems != null && selectionItems.size() >0){
			for (int i = 0; i < selectionItems.size(); i++) {
				SelectionItem item = selectionItems.get(i);
				// The 1-based position is written into the item itself as its isDef value, so the
				// first row gets "1", the second "2", and so on.
				item.setIsDef(""+(i+1));
				
				InspectSelectedItem inspectSelectedItem;
				// A non-empty content value selects the three-argument widget constructor, which
				// also receives that text.
				if(!StringUtils.isEmpty(item.getContent())){
					inspectSelectedItem = new InspectSelectedItem(mContext,item,item.getContent());
				}else{
					inspectSelectedItem = new InspectSelectedItem(mContext,item);
				}
				
				// Only the final row hides its image view; with a single item that one row hides
				// it.
				if(i == selectionItems.size() -1){//最后一个更多按钮不需要显示了
					inspectSelectedItem.getCom_inspect_imageview().setVisibility(View.GONE);
				}
				
				mSuspicious_objects_item_lin.addView(inspectSelectedItem);
			}
		}
	}
	
	private void initNameData(){
		//车辆信息
		setViewNameConfig(mInspect_detail_car_info_type,"车辆类型");
		setViewNameConfig(mInspect_detail_car_info_license_plate,"车牌号码");
		// setSpinnerConfig and setViewNameConfig have identical bodies, so each row just gets its
		// label text either way.
		setSpinnerConfig(mInspect_detail_car_info_frame_number,"车架号码");
		setViewNameConfig(mInspect_detail_car_info_engine_number,"发动机号码");
		setSpinnerConfig(mInspect_detail_car_info_brand_model,"车辆品牌、型号");
		setSpinnerConfig(mInspect_detail_car_info_colour,"车身颜色");
	}
	
	private void setViewNameConfig(View mView, String pramsName){
		TextView mTextView = (TextView)mView.findViewById(R.id.item_name);
		// A null name leaves whatever text the row layout already has.
		if(pramsName != null){
			mTextView.setText(pramsName);
		}
	}
	
	private void setSpinnerConfig(View mView, String pramsName){
		TextView mTextView = (TextView)mView.findViewById(R.id.item_name);
		if(pramsName != null){
			mTextView.setText(pramsName);
		}
	}

	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that builds the fragment, where the list views are updated; what 1 carries car photos, what
	 * 2 item photos.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				/**
				 * 1：车辆照片附件，2：嫌疑物品照片附件
				 */
				if (msg.obj instanceof List && msg.what == 1) {
					List<InspectAttachmentVo> mAttaList = (List<InspectAttachmentVo>) msg.obj;

					InspectDetailArrtListViewAdapter mInspectDetailArrtListViewAdapter = new InspectDetailArrtListViewAdapter(
							mContext, mAttaList);
					mInspect_car_record_detail_attr_lv.setAdapter(mInspectDetailArrtListViewAdapter);
					
					UtilityEx mUtilityEx = new UtilityEx();
					// Called after setAdapter, because the height is computed from the adapter's
					// child rows.
					mUtilityEx.setListViewHeightBasedOnChildren(mInspect_car_record_detail_attr_lv);
					// The suspicious-item photo query starts only here, after car photos arrive.
					// If the car query ends with a non-zero response code, no message 1 is sent
					// and the suspicious-item photos are never requested. An AppException sends
					// an empty list, so they are still requested.
					getSuspObjectsArrts();

				}else if (msg.obj instanceof List && msg.what == 2) {
					List<InspectAttachmentVo> mAttaList = (List<InspectAttachmentVo>) msg.obj;
					InspectDetailArrtListViewAdapter mInspectDetailArrtListViewAdapter = new InspectDetailArrtListViewAdapter(
							mContext, mAttaList);
					mSuspicious_objects_attachment.setAdapter(mInspectDetailArrtListViewAdapter);
					
					UtilityEx mUtilityEx = new UtilityEx();
					mUtilityEx.setListViewHeightBasedOnChildren(mSuspicious_objects_attachment);
				}
			}
		}

	};
	
	/**
	 *  查询车辆照片附件
	 */
	public void getCarArrts() {
		// The worker reads mInspectRecordCarInfoVo and mRecordCode directly; they are set in
		// onCreate before this is started from onCreateView.
		new Thread() {
			public void run() {
				Message msg = null;

				try {
					msg = Message.obtain();
					Map<String, Object> mPassMsgMap = new HashMap<String, Object>();
					
					Map<String, String> getCarArrtsMap = new HashMap<String, String>(); 
					
		            // car_id and record_code are sent only when non-empty, so the request may
		            // carry target_type alone.
		            if(mInspectRecordCarInfoVo != null && !StringUtils.isEmpty(mInspectRecordCarInfoVo.getId())){
		            	getCarArrtsMap.put("car_id",mInspectRecordCarInfoVo.getId());
		            }
		            if(!StringUtils.isEmpty(mRecordCode)){
		            	getCarArrtsMap.put("record_code",mRecordCode);
		            }
		            // This target_type is what separates the car query from the item query, as
		            // both call the same queryCarAttachment operation.
		            getCarArrtsMap.put("target_type","car_photo");
		            
					String mGetCarArrtsMap = GSONUtils.objToJson(getCarArrtsMap);

					List<InspectAttachmentVo> inspectAttachmentVoList = new ArrayList<InspectAttachmentVo>();
					
					HttpPageVo httpPageVo = 
							EvaluateBll.queryAttaAndRemark(mGetCarArrtsMap,"queryCarAttachment");
					
					// On any other response code nothing is posted and the built list is thrown
					// away.
					if(httpPageVo.getResponseCode() == HttpBasicVo.SUCCESS){
						Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						// The data is read as a JSON object whose values are objects; keys are
						// ignored and list order follows the map's key iteration.
						Map<String, HashMap<String,Object>> data_map = mGson.fromJson(httpPageVo.getData(), 
								new TypeToken<Map<String, HashMap<String,Object>>>() {}.getType());	
						
						if(data_map!= null && data_map.size() >0){
							Iterator it = data_map.keySet().iterator();
							while (it.hasNext()) {
								InspectAttachmentVo mInspectAttachmentVo = new InspectAttachmentVo();
								String key = (String) it.next();
								Map<String, Object> mAttachMap = data_map.get(key);
								String attaUrl = (String)mAttachMap.get("attaUrl");
								String remark = (String)mAttachMap.get("remark");
								
								//附件地址为空则跳过
								if(StringUtils.isEmpty(attaUrl)){
									continue;
								}
								String file_type = "";
								String file_path = "";
								String file_name = "";
								
								// Example: "upload/2/photo.jpg" splits on dots into
								// ["upload/2/photo", "jpg"], giving type "jpg"; a URL with no dot
								// yields one element, so the whole URL becomes the type.
								String []list=attaUrl.split("\\.");  
								if(list.length>0){
									file_type = list[list.length-1];
								}
								
								// For "upload/2/photo.jpg" the last slash is at index 8, so the
								// path is "upload/2/" and the name "photo.jpg"; with no slash both
								// stay empty.
								int head = attaUrl.lastIndexOf("/");  
								if(head != -1){
									file_path = attaUrl.substring(0,head+1);
									file_name = attaUrl.substring(head+1,attaUrl.length());
								}
								
								mInspectAttachmentVo.setFile_name(file_name);
								mInspectAttachmentVo.setFile_path(file_path);
								mInspectAttachmentVo.setFile_type(file_type);
								mInspectAttachmentVo.setUrl(attaUrl);
								mInspectAttachmentVo.setRemark(remark);
								
								inspectAttachmentVoList.add(mInspectAttachmentVo);
							}
						}						
						msg.obj = inspectAttachmentVoList;
						msg.what = 1;
						handler.sendMessage(msg);								
					}
				} catch (AppException e) {
					e.printStackTrace();
					// On AppException an empty list is still posted as message 1, which gives the
					// car list an empty adapter and still starts the item photo query.
					handler.sendMessage(handler.obtainMessage(1, new ArrayList<InspectAttachmentVo>()));
				}
			}
		}.start();
	}
	
	/**
	 *  查询嫌疑物品照片附件
	 */
	public void getSuspObjectsArrts() {
		// Same request and parsing as getCarArrts with target_type "item_photo", posting message
		// 2, but called from the handler rather than onCreateView.
		new Thread() {
			public void run() {
				Message msg = null;

				try {
					msg = Message.obtain();
					Map<String, Object> mPassMsgMap = new HashMap<String, Object>();
					
					Map<String, String> getSuspObjectsArrtsMap = new HashMap<String, String>(); 
					
		            if(mInspectRecordCarInfoVo != null && !StringUtils.isEmpty(mInspectRecordCarInfoVo.getId())){
		            	getSuspObjectsArrtsMap.put("car_id",mInspectRecordCarInfoVo.getId());
		            }
		            if(!StringUtils.isEmpty(mRecordCode)){
		            	getSuspObjectsArrtsMap.put("record_code",mRecordCode);
		            }
		            // The request reuses the car id and record code, so item photos are looked up
		            // per car within the record.
		            getSuspObjectsArrtsMap.put("target_type","item_photo");
		            
					String mGetSuspObjectsArrtsMap = GSONUtils.objToJson(getSuspObjectsArrtsMap);

					List<InspectAttachmentVo> inspectAttachmentVoList = new ArrayList<InspectAttachmentVo>();
					
					HttpPageVo httpPageVo = 
							EvaluateBll.queryAttaAndRemark(mGetSuspObjectsArrtsMap,"queryCarAttachment");
					
					if(httpPageVo.getResponseCode() == HttpBasicVo.SUCCESS){
						Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						Map<String, HashMap<String,Object>> data_map = mGson.fromJson(httpPageVo.getData(), 
								new TypeToken<Map<String, HashMap<String,Object>>>() {}.getType());	
						
						if(data_map!= null && data_map.size() >0){
							Iterator it = data_map.keySet().iterator();
							while (it.hasNext()) {
								InspectAttachmentVo mInspectAttachmentVo = new InspectAttachmentVo();
								String key = (String) it.next();
								Map<String, Object> mAttachMap = data_map.get(key);
								String attaUrl = (String)mAttachMap.get("attaUrl");
								String remark = (String)mAttachMap.get("remark");
								
								String file_type = "";
								String file_path = "";
								String file_name = "";
								
								// Entries with an empty URL are kept here, with empty file name,
								// path and type, so they still appear in the list.
								if(!StringUtils.isEmpty(attaUrl)){
									String []list=attaUrl.split("\\.");  
									if(list.length>0){
										file_type = list[list.length-1];
									}
									int head = attaUrl.lastIndexOf("/");  
									if(head != -1){
										file_path = attaUrl.substring(0,head+1);
										file_name = attaUrl.substring(head+1,attaUrl.length());
									}
								}
								
								mInspectAttachmentVo.setFile_name(file_name);
								mInspectAttachmentVo.setFile_path(file_path);
								mInspectAttachmentVo.setFile_type(file_type);
								mInspectAttachmentVo.setUrl(attaUrl);
								mInspectAttachmentVo.setRemark(remark);
								
								inspectAttachmentVoList.add(mInspectAttachmentVo);
							}
						}						
						msg.obj = inspectAttachmentVoList;
						msg.what = 2;
						// Only a success response posts message 2; the handler shows this list and
						// starts nothing further.
						handler.sendMessage(msg);								
					}
				} catch (AppException e) {
					// Unlike the car query, an AppException here only logs and posts nothing, so
					// the item photo list keeps its previous adapter.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
