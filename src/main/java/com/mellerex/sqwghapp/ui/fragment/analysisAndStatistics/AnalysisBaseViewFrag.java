/*
 * Fetches one statistics report for a date range and the user's grid, then draws it as a pie or
 * gauge chart plus a stacked bar chart. The type argument picks the server query code, the Gson
 * list type, the title and the chart set, so those four if-chains must stay in step.
 * onActivityCreated starts loadLvQueryData, whose worker thread runs getQuery and posts the parsed
 * list, or -1, to mlvQueryHandler. For the event type and event org reports the handler draws the
 * pie, rewrites type and reloads, so a second query fills the bar chart.
 */
package com.mellerex.sqwghapp.ui.fragment.analysisAndStatistics;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.AnalysisBuildingListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisEventFinishListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisEventOrgAreaListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisEventOrgListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisEventTypeGridListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisEventTypeListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisHouseListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisImpCtrlPopuListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisImpSerPopuListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisPopuListVo;
import com.mellerex.sqwghapp.entity.vo.InspectWorkLoadionListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.view.GaugeChartView;
import com.mellerex.sqwghapp.ui.view.PieChartView;
import com.mellerex.sqwghapp.ui.view.StackBarChartView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计分析 饼图/柱状图
 */
public class AnalysisBaseViewFrag extends Fragment {

	private String screening = "";
	private String condition = "";
	/**
	 * Taken from getActivity in onCreate and used as the context for every chart view the handler
	 * builds.
	 */
	private Context mContext = null;
	/**
	 * Last server response, written by getQuery on the worker thread.
	 */
	private HttpPageVo vo;
	private String curTag = null;

	private TextView mTitle;
	/**
	 * Set by getQuery to the server description, the AppException or an empty-result text; it
	 * reaches the handler as msg.obj only when a load ends with -1.
	 */
	private Object mMessage = null;

	/**
	 * Containers that the handler appends chart views to; earlier charts are not removed, so each
	 * reload adds another chart below them.
	 */
	private LinearLayout mPieChar;
	private LinearLayout mBarChar;
	
	public static final String ARG_GRADE = "grade";
	
	/**
	 * Report selector read from the arguments, also rewritten by the handler to chain the second
	 * query of the two event reports.
	 */
	private String type;
	/**
	 * Result codes that make onActivityResult reload the data.
	 */
	private static final int RESULT_BACK = -2;
	private static final int DELETE_OK = -3;
	
	/**
	 * Query codes passed as the second argument of EvaluateBll.getComDbByQueryParam, one per
	 * report type.
	 */
	private String getQuery_code_building = "queryBuildingAnalysis";//楼栋使用性质
	private String getQuery_code_house = "queryHouseUseAnalysis";//房屋使用性质
	private String getQuery_code_person_type = "queryPopulationTypeAnalysis";//人口类型分析
	private String getQuery_code_event_type = "queryEventClassAnalysis";//事件类型
	private String getQuery_code_event_type_grid = "queryEventClassGridAnalysis";//按网格进行各事件类型分析
	private String getQuery_code_event_org = "queryOrgEventAnalysis";//按处理机构分析事件数量
	private String getQuery_code_event_org_area = "queryAreaEventAnalysis";//按事件所在区域进行分析
	private String getQuery_code_event_finish = "queryClosedAnalysis";//当场结案率分析
	private String getQuery_code_importment_ctrl_person = "queryKeyManagementAnalysis"; //重点管理人口分析
	private String getQuery_code_importment_service_person = "queryKeyServicesAnalysis"; //重点服务人口分析
	
	/**
	 * Types reached through the handler's chaining from analysis_event_org and
	 * analysis_event_type; being public, callers may also pass them directly.
	 */
	public static final String TYPE_ANALYSIS_EVENTORG = "eventOrg";
	public static final String TYPE_ANALYSIS_EVENTTYPEGRID = "eventTypeGrid";
	
	/**
	 * Date filters from the arguments, sent to the server as firstdate and lastdate.
	 */
	private String condition_firstdate;
	private String condition_lastdate;
	private String condition_gridCode;

	public AnalysisBaseViewFrag() {
	}

	/**
	 * Packs the filters and report type into the arguments Bundle so onCreate can restore them
	 * when the fragment is recreated.
	 */
	public static AnalysisBaseViewFrag newInstance(String firstDate,String lastDate,String gridCode,String type) {
		AnalysisBaseViewFrag fragment = new AnalysisBaseViewFrag();
		Bundle bundle = new Bundle();
		bundle.putSerializable("condition_firstdate", firstDate);
		bundle.putSerializable("condition_lastdate", lastDate);
		bundle.putSerializable("grid_code", gridCode);
		bundle.putSerializable("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			condition_firstdate = getArguments().getString("condition_firstdate");
			condition_lastdate = getArguments().getString("condition_lastdate");
			condition_gridCode = getArguments().getString("grid_code");
			type = getArguments().getString("type");
		}
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_analysis_base, null);
		mTitle = (TextView) view.findViewById(R.id.frag_title);
		mPieChar = (LinearLayout) view.findViewById(R.id.frag_analysis_piechar);
		mBarChar = (LinearLayout) view.findViewById(R.id.frag_analysis_barchar);
		// Types without a branch in initViewTitle, such as eventOrg and eventTypeGrid, keep the
		// title text from the layout.
		initViewTitle();
		return view;
	}

	private void initViewTitle() {
		if("analysis_building".equals(type)){
			mTitle.setText("楼栋使用性质");
		}
		if("analysis_event_type".equals(type)){
			mTitle.setText("事件类型");
		}
		if("analysis_event_org".equals(type)){
			mTitle.setText("事件处理机构分析");
		}
		if("analysis_house".equals(type)){
			mTitle.setText("房屋使用性质");
		}
		if("analysis_person".equals(type)){
			mTitle.setText("人口类型");
		}
		if("analysis_event_finish".equals(type)){
			mTitle.setText("当场结案率");
		}
		if("analysis_importment_ctrl_person".equals(type)){
			mTitle.setText("重点管理人口分析");
		}
		if("analysis_importment_service_person".equals(type)){
			mTitle.setText("重点服务人口分析");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load waits until here because getQuery needs getActivity().getApplication().
		loadLvQueryData(curTag, 1, mlvQueryHandler);
	}
	
	/**
	 * Runs getQuery on a new thread and sends one Message to handler: what is the list size on
	 * success, or -1 with mMessage as obj.
	 */
	public void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler) {
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					List<InspectWorkLoadionListVo> list = getQuery();
					// A size of 0 still counts as success, so the handler draws charts from an
					// empty list.
					msg.what = list.size();
					msg.obj = list;
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = mMessage;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Builds a JSON filter, calls the query matching type and parses the data into that type's
	 * list class; it returns the list, an empty list when nothing matched, or null on server error
	 * or AppException.
	 */
	protected List<InspectWorkLoadionListVo> getQuery() {
		List<InspectWorkLoadionListVo> list = new ArrayList<InspectWorkLoadionListVo>();
		try {
			
				Map<String, String> map = new HashMap<String, String>();
				map.put("firstdate", condition_firstdate);
				map.put("lastdate", condition_lastdate);
				// The grid code sent comes from the application context; the grade is its dash
				// count plus 2, e.g. "a-b-c" has 2 dashes, so grade is 4.
				String grid_code = ((AppContext)getActivity().getApplication()).getOrgGridCode();
				int grade = grid_code.length() - grid_code.replaceAll("-", "").length() + 2;
				map.put("grade", grade+"");
				map.put("gridCode", grid_code);
				String values = GSONUtils.objToJson(map);
				// Each matching branch overwrites the shared vo field; if type matches none, vo
				// keeps its previous value, and on a first call it stays null, so the next check
				// throws and the thread reports -1.
				if("analysis_building".equals(type)){//楼栋使用性质
					vo = EvaluateBll.getComDbByQueryParam(values,getQuery_code_building);
				}
				if("analysis_house".equals(type)){//房屋使用性质
					vo = EvaluateBll.getComDbByQueryParam(values,getQuery_code_house);
				}
				if("analysis_person".equals(type)){//人口类型分析
					vo = EvaluateBll.getComDbByQueryParam(values,getQuery_code_person_type);
				}
				if("analysis_event_type".equals(type)){//事件类型
					vo = EvaluateBll.getComDbByQueryParam(values,getQuery_code_event_type);
				}
				if(TYPE_ANALYSIS_EVENTTYPEGRID.equals(type)){//按网格进行各事件类型分析
					vo = EvaluateBll.getComDbByQueryParam(values,getQuery_code_event_type_grid);
				}
				if("analysis_importment_ctrl_person".equals(type)){//重点管理人口分析
					vo = EvaluateBll.getComDbByQueryParam(values,getQuery_code_importment_ctrl_person);
				}
				if("analysis_importment_service_person".equals(type)){//重点服务人口分析
					vo = EvaluateBll.getComDbByQueryParam(values,getQuery_code_importment_service_person);
				}
				if("analysis_event_org".equals(type)){//按事件所在区域进行分析
					vo = EvaluateBll.getComDbByQueryParam(values,getQuery_code_event_org_area);
				}
				if(TYPE_ANALYSIS_EVENTORG.equals(type)){//按处理机构分析事件数量
					vo = EvaluateBll.getComDbByQueryParam(values,getQuery_code_event_org);
				}
				if("analysis_event_finish".equals(type)){//当场结案率分析
					vo = EvaluateBll.getComDbByQueryParam(values,getQuery_code_event_finish);
				}
				
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {// success
				// The date pattern applies only to Date fields of the value classes being parsed.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				if("analysis_building".equals(type)){//楼栋使用性质
				// The TypeToken decides the element class Gson builds; the declared element type
				// of list is not checked at runtime, and the handler casts msg.obj back to the
				// same class for this type.
				list = gson.fromJson(vo.getData(),
							new TypeToken<List<AnalysisBuildingListVo>>() {
							}.getType());
				}
				if("analysis_house".equals(type)){//房屋使用性质
				list = gson.fromJson(vo.getData(),
							new TypeToken<List<AnalysisHouseListVo>>() {
							}.getType());
				}
				
				if("analysis_person".equals(type)){//人口类型分析
				list = gson.fromJson(vo.getData(),
							new TypeToken<List<AnalysisPopuListVo>>() {
							}.getType());
				}
				
				if("analysis_event_type".equals(type)){//事件类型
					list = gson.fromJson(vo.getData(),
							new TypeToken<List<AnalysisEventTypeListVo>>() {
							}.getType());
				}
				if(TYPE_ANALYSIS_EVENTTYPEGRID.equals(type)){//按网格进行各事件类型分析
					list = gson.fromJson(vo.getData(),
							new TypeToken<List<AnalysisEventTypeGridListVo>>() {
							}.getType());
				}
				if("analysis_importment_ctrl_person".equals(type)){//重点管理人口分析
					list = gson.fromJson(vo.getData(),
							new TypeToken<List<AnalysisImpCtrlPopuListVo>>() {
							}.getType());
				}
				if("analysis_importment_service_person".equals(type)){//重点服务人口分析
					list = gson.fromJson(vo.getData(),
							new TypeToken<List<AnalysisImpSerPopuListVo>>() {
							}.getType());
				}
				if("analysis_event_org".equals(type)){//按事件所在区域进行分析
					list = gson.fromJson(vo.getData(),
							new TypeToken<List<AnalysisEventOrgAreaListVo>>() {
							}.getType());
				}
				if(TYPE_ANALYSIS_EVENTORG.equals(type)){//按处理机构分析事件数量
					list = gson.fromJson(vo.getData(),
							new TypeToken<List<AnalysisEventOrgListVo>>() {
							}.getType());
				}
				if("analysis_event_finish".equals(type)){//当场结案率分析
					list = gson.fromJson(vo.getData(),
							new TypeToken<List<AnalysisEventFinishListVo>>() {
							}.getType());
				}
				// No rows is not an error: the message text is stored but an empty list is
				// returned, so the handler still runs.
				if(list.size()== 0){
					mMessage = "查询不到数据";
					return new ArrayList<InspectWorkLoadionListVo>();
				}
			} else {
				// Returning null makes loadLvQueryData report -1 with this description.
				mMessage = vo.getResponseDesc();
				return null;
			}
		} catch (AppException e) {
			// The exception object itself becomes the failure payload, and the thread reports -1.
			mMessage = e;
			e.printStackTrace();
			return null;
		}
		return list;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A started activity returning -3 or -2 triggers a reload with the current type.
		if (resultCode == DELETE_OK || resultCode == RESULT_BACK) {
			loadLvQueryData(curTag, 1, mlvQueryHandler);
		}
	}

	/**
	 * Reloads with the current type; after the event chains have run, type holds eventTypeGrid or
	 * eventOrg, so only the bar chart query repeats.
	 */
	public void onReflash() {
		loadLvQueryData(curTag, 1, mlvQueryHandler);
	}

	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that
	 * constructed the fragment; results that arrive after the fragment is detached (getActivity
	 * null) or with -1 draw nothing.
	 */
	private Handler mlvQueryHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what >= 0 && getActivity() != null) {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// Each chart gets the full screen width and half its height, e.g. a 1080x1920
				// display gives 1080x960.
				int screenWidth =  1 * dm.widthPixels;   //横向    	//设置宽度 

				int heightPixels= dm.heightPixels;
				int screenHeight = (int) (0.5 * heightPixels); //竖向
				
				RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(screenWidth,screenHeight);
				// Each branch casts msg.obj to the list class getQuery parsed for the same type,
				// wraps each chart in its own RelativeLayout, and returns so no later branch is
				// tested.
				if("analysis_building".equals(type)){
					List<AnalysisBuildingListVo> ab = (List<AnalysisBuildingListVo>) msg.obj;
					RelativeLayout rel =new RelativeLayout(mContext);
					rel.addView(new PieChartView(mContext,ab,type),mParam);
					
					RelativeLayout rel1 =new RelativeLayout(mContext);
					rel1.addView(new StackBarChartView(mContext,ab,type),mParam);
					
					mPieChar.addView(rel);
					mBarChar.addView(rel1);
					return;
				}
				
				if("analysis_house".equals(type)){
					List<AnalysisHouseListVo> ab = (List<AnalysisHouseListVo>) msg.obj;
					RelativeLayout rel =new RelativeLayout(mContext);
					rel.addView(new PieChartView(mContext,ab,type),mParam);
					
					RelativeLayout rel1 =new RelativeLayout(mContext);
					rel1.addView(new StackBarChartView(mContext,ab,type),mParam);
					
					mPieChar.addView(rel);
					mBarChar.addView(rel1);
					return;
				}
				
				if("analysis_person".equals(type)){
					List<AnalysisPopuListVo> ab = (List<AnalysisPopuListVo>) msg.obj;
					RelativeLayout rel =new RelativeLayout(mContext);
					rel.addView(new PieChartView(mContext,ab,type),mParam);
					
					RelativeLayout rel1 =new RelativeLayout(mContext);
					rel1.addView(new StackBarChartView(mContext,ab,type),mParam);
					
					mPieChar.addView(rel);
					mBarChar.addView(rel1);
					return;
				}
				
				if("analysis_event_type".equals(type)){
					List<AnalysisEventTypeListVo> ab = (List<AnalysisEventTypeListVo>) msg.obj;
					RelativeLayout rel =new RelativeLayout(mContext);
					rel.addView(new PieChartView(mContext,ab,type),mParam);
					
					mPieChar.addView(rel);
					// 饼图完成后再查询按网格的柱状图数据
					type = TYPE_ANALYSIS_EVENTTYPEGRID;
					loadLvQueryData(curTag, 1, mlvQueryHandler);
					return;
				}
				
				if(TYPE_ANALYSIS_EVENTTYPEGRID.equals(type)){
					List<AnalysisEventTypeGridListVo> ab = (List<AnalysisEventTypeGridListVo>) msg.obj;
					RelativeLayout rel1 =new RelativeLayout(mContext);
					rel1.addView(new StackBarChartView(mContext,ab,type),mParam);
					
					mBarChar.addView(rel1);
					return;
				}
				
				if("analysis_importment_ctrl_person".equals(type)){
					List<AnalysisImpCtrlPopuListVo> ab = (List<AnalysisImpCtrlPopuListVo>) msg.obj;
					RelativeLayout rel =new RelativeLayout(mContext);
					rel.addView(new PieChartView(mContext,ab,type),mParam);
					
					RelativeLayout rel1 =new RelativeLayout(mContext);
					rel1.addView(new StackBarChartView(mContext,ab,type),mParam);
					
					mPieChar.addView(rel);
					mBarChar.addView(rel1);
					return;
				}
				
				if("analysis_importment_service_person".equals(type)){//重点服务人口分析
					List<AnalysisImpSerPopuListVo> ab = (List<AnalysisImpSerPopuListVo>) msg.obj;
					RelativeLayout rel =new RelativeLayout(mContext);
					rel.addView(new PieChartView(mContext,ab,type),mParam);
					
					RelativeLayout rel1 =new RelativeLayout(mContext);
					rel1.addView(new StackBarChartView(mContext,ab,type),mParam);
					
					mPieChar.addView(rel);
					mBarChar.addView(rel1);
					return;
				}
				
				if("analysis_event_finish".equals(type)){//当场结案率分析
					List<AnalysisEventFinishListVo> ab = (List<AnalysisEventFinishListVo>) msg.obj;
					RelativeLayout rel =new RelativeLayout(mContext);
					GaugeChartView chartView=new GaugeChartView(mContext,ab,type);
					// The gauge takes 90% of the width and 70% of the chart height, e.g. 972x672
					// for a 1080x960 chart area.
					rel.addView(chartView,new RelativeLayout.LayoutParams((int)(screenWidth*0.9), (int) (screenHeight*0.7)));
					
					RelativeLayout rel1 =new RelativeLayout(mContext);
					rel1.addView(new StackBarChartView(mContext,ab,type),mParam);
					
					mPieChar.addView(rel);
					mBarChar.addView(rel1);
					return;
				}
				
				if("analysis_event_org".equals(type)){
					List<AnalysisEventOrgAreaListVo> ab = (List<AnalysisEventOrgAreaListVo>) msg.obj;
					RelativeLayout rel =new RelativeLayout(mContext);
					rel.addView(new PieChartView(mContext,ab,type),mParam);
					
					mPieChar.addView(rel);
					// 饼图完成后再查询按处理机构的柱状图数据
					type = TYPE_ANALYSIS_EVENTORG;
					loadLvQueryData(curTag, 1, mlvQueryHandler);
					return;
				}
				
				// Last branch, so it needs no return; the bar chart pairs with the pie drawn by
				// the analysis_event_org pass.
				if(TYPE_ANALYSIS_EVENTORG.equals(type)){
					List<AnalysisEventOrgListVo> ab = (List<AnalysisEventOrgListVo>) msg.obj;
					RelativeLayout rel1 =new RelativeLayout(mContext);
					rel1.addView(new StackBarChartView(mContext,ab,type),mParam);
					
					mBarChar.addView(rel1);
				}
				
			}
		}
	};
}
