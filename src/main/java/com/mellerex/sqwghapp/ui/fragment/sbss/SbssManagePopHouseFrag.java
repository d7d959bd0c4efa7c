/*
 * Shows the people linked to one house, or to every house of a building, with their live relation
 * and live status, and submits the user's edits to those rows. onActivityCreated binds the adapter
 * to messageList and calls loadpullList, which builds a main-thread Handler and starts
 * loadLvQueryData on a worker thread. That thread reads local tables when the login type is
 * offline and queries the server otherwise, then posts the rows back so the handler can refill
 * messageList. Pressing the confirm button runs getParamsAndset, which turns the adapter rows into
 * the JSON in params, may ask for confirmation, and then calls updateHousePopu. Online,
 * updateHousePopu sends params to the server; offline, it writes each row locally and queues a
 * sync record carrying the same params.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssManagePopHouseAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.vo.SbssManagePopHouseListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssManageHousePopActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人房关系修改页面
 */
public class SbssManagePopHouseFrag extends Fragment implements OnClickListener{
	
	/**
	 * Created by loadpullList and reused by onReflash, so onReflash only works after loadpullList
	 * has run.
	 */
	private Handler mlvQueryHandler;
	private BaseAdapter mBaseAdapter;
	private String mLogin_type;
	private SharedPreferences mPreferences;
	private String house_id,house_address;
	/**
	 * Snapshot of the adapter rows taken in getParamsAndset; the offline branch of updateHousePopu
	 * reads it, so it must be set first.
	 */
	private List<SbssManagePopHouseListVo> mListVo;
	private Button mSure_btn;
	private LinearLayout sbss_add_lin;
	
    /**
     * 界面传入标记
     */
    public static final String ARG_DATA_TYPE = "type";
    
    public static final int RESULT_SUCCESS = 2;
    
    /**
     * The arguments are read back in onCreate; house_id holds a house id, or a building id when
     * is_from_housebuild is true.
     */
    public static SbssManagePopHouseFrag newInstance(String house_id,boolean is_from_housebuild,String house_address) {
        SbssManagePopHouseFrag frag = new SbssManagePopHouseFrag();
        Bundle bundle = new Bundle();
        bundle.putString(SbssManageHousePopActivity.PARAM_HOUSE_ID, house_id);
        bundle.putString(SbssManageHousePopActivity.PARAM_HOUSE_ADDRESS, house_address);
        bundle.putBoolean(SbssManageHousePopActivity.PARAM_IS_FROM_HOUSEBUILD, is_from_housebuild);
        frag.setArguments(bundle);
        return frag;
    }

    private Context mContext = null;

    /**
     * 该Fragment绑定的数据集合
     */
    private List<SbssManagePopHouseListVo> messageList = new ArrayList<SbssManagePopHouseListVo>();

    /**
     * 该Fragment绑定的ListView
     */
    private ListView mQuerylistview = null;

    private String curTag = null;
    /**
     * Holds the AppException caught in getQuery so the failure message can travel to the handler
     * as msg.obj.
     */
    private Object mMessage = null;
    
    /**
     * Chooses the query code and the DAO method in both getQuery and getQueryLocal.
     */
    private boolean is_from_housebuild = false;//是否来自楼栋

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            house_id = getArguments().getString(SbssManageHousePopActivity.PARAM_HOUSE_ID);
            is_from_housebuild = getArguments().getBoolean(SbssManageHousePopActivity.PARAM_IS_FROM_HOUSEBUILD,false);
            house_address = getArguments().getString(SbssManageHousePopActivity.PARAM_HOUSE_ADDRESS);
        }
        this.mContext = getActivity();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// A missing login type gives "", which every check below treats as an online login.
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sbss_manage_pop_house, container, false);
        mQuerylistview = (ListView)view.findViewById(R.id.list);
        mSure_btn = (Button)view.findViewById(R.id.sbss_sure);
        sbss_add_lin = (LinearLayout)view.findViewById(R.id.sbss_add_lin);
	   mSure_btn.setText("确定");
	   // The fragment itself handles the click; onClick dispatches on the view id.
	   mSure_btn.setOnClickListener(this);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter shares messageList, and the handler refills that list in place, so the
        // adapter sees new rows after notifyDataSetChanged.
        mBaseAdapter = new SbssManagePopHouseAdapter(mContext, R.layout.com_list_sbss_manage_pop_house,
                messageList);
        mQuerylistview.setAdapter(mBaseAdapter);
        loadpullList();
    }
    

    private void loadpullList() {
        // Built with no Looper argument on the thread that calls loadpullList, which is the main
        // thread in onActivityCreated, so handleMessage can touch views.
        mlvQueryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what is the row count on success and -1 on failure; for example 3 rows give
                // what=3, and arg1=1 clears messageList and adds the 3 rows.
                if (msg.what >= 0) {
                    if (msg.what >= 0) {
                        @SuppressWarnings("unchecked")
                        List<SbssManagePopHouseListVo> lists = (List<SbssManagePopHouseListVo>) msg.obj;
                        List<SbssManagePopHouseListVo> lstData = new ArrayList<SbssManagePopHouseListVo>();
                        switch (msg.arg1) {
                            case 1:
                            case 2:
                                if (messageList != null) {
                                    messageList.clear();
                                } else {
                                    messageList = new ArrayList<SbssManagePopHouseListVo>();
                                }
                                messageList.addAll(lists);
                                break;
                        }
                        mBaseAdapter.notifyDataSetChanged();
                    }
                } else if (msg.what == -1) {
                    // 有异常--显示加载出错
                	mQuerylistview.setTag(1);

                    // obj is null when the failure was not an AppException, because mMessage was
                    // then never set.
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                // Runs after either branch, so both an empty result and a failed load leave tag 4.
                if (messageList.size() == 0) {
                	mQuerylistview.setTag(4);
                	mBaseAdapter.notifyDataSetChanged();
                }
            }
        };
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    private void loadLvQueryData(String tag, final int pageIndex,
            final Handler handler, final int action) {
        new Thread() {
            public void run() {
                // Gives the worker thread a Looper so that code on it which builds a Handler does
                // not throw; loop() is never called.
                Looper.prepare();
                Message msg = new Message();
                if (action == 1
                        || action == 2) {
                    try {
                        List<SbssManagePopHouseListVo> listData = new ArrayList<SbssManagePopHouseListVo>();
                        if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)){//离线登录时
                        	listData = getQueryLocal();
                        }else{
                        	// getQuery returns null on AppException, so listData.size() below
                        	// throws, and the catch turns that into what=-1 with mMessage as obj.
                        	listData = getQuery();
                        }
                        msg.what = listData.size();
                        msg.obj = listData;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                try {
					// Holds the result back for 500 ms before posting it.
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                // 页面视图仍在时才回传结果
                if(getView() != null){
                    // arg1 tells the handler whether to replace the list; only actions 1 and 2 do.
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Offline source: reads rows from the local house-population table by house id or by building
     * id.
     */
    protected List<SbssManagePopHouseListVo> getQueryLocal() {
    	List<SbssManagePopHouseListVo> listVos = new ArrayList<SbssManagePopHouseListVo>();
    	if(!is_from_housebuild){//来自房屋
    		listVos = SbssHousePopuDao.getInstance().qryRelationAndStatusByHouseId(house_id);
    	}else{//来自楼栋
    		listVos = SbssHousePopuDao.getInstance().qryRelationAndStatusByHouseBuildId(house_id);
    	}
    	return listVos;
	}

	/**
	 * Sends {"houseId": house_id} under a query code picked by is_from_housebuild, and parses the
	 * returned JSON with dates in yyyy-MM-dd HH:mm:ss. A non-success code gives an empty list; an
	 * AppException gives null.
	 */
	protected List<SbssManagePopHouseListVo> getQuery() {
        List<SbssManagePopHouseListVo> listVos = new ArrayList<SbssManagePopHouseListVo>();
        try {            	
        	Map<String, String> map = new HashMap<String, String>();
        	map.put("houseId", house_id);
    		String params = GSONUtils.objToJson(map);
    		HttpPageVo vo = null;
			if(!is_from_housebuild){//来自房屋
				 vo = EvaluateBll.getComDbByQueryParam(params, "qryRelationAndStatusById");
			}else{//来自楼栋
				 vo = EvaluateBll.getComDbByQueryParam(params, "qryRelationAndStatusByHouseBuildId");
			}
			
			if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
				GsonBuilder gsonBilder = new GsonBuilder();
				gsonBilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
				Gson mGson = gsonBilder.create();
				List<SbssManagePopHouseListVo> listVo = mGson.fromJson(vo.getData(), 
						new TypeToken<List<SbssManagePopHouseListVo>>(){}.getType());
				if (listVo != null && listVo.size() > 0) {	
						listVos.addAll(listVo);
				} 
			}
        } catch (AppException e) {
        	mMessage = e;
            e.printStackTrace();
           return null;
        }
        return listVos;
    }
    
    /**
     * JSON of the edited rows built by getParamsAndset; it is sent online and stored as the sync
     * param offline, and "" means there is nothing to submit.
     */
    private String params = "";
    /**
     * 提交修改
     */
    public void updateHousePopu(){
    	if(!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)){//在线登录
    		// working() runs the request off the UI and reports true, or false when it throws
    		// AppException; workSucessed then reads the vo it stored.
    		new ProgressLoading(mContext,true){
    			
    			HttpBasicVo vo ;
    			@Override
    			protected void working() {
    				try {
    					    String  user_id = ((AppContext)mContext.getApplicationContext()).getLoginInfo().getId();
    						vo = EvaluateBll.insertDatasFromOneCodeByForm(params,"updPopHouseLiveRelation",user_id);
    						this.sendMessage(true);
    					
    				} catch (AppException e) {
    					e.printStackTrace();
    					this.sendMessage(false);
    				}
    			}
    			
    			@Override
    			protected void workSucessed() {
    				super.workSucessed();
    				// A null response is treated like success: toast, RESULT_OK, and the activity
    				// closes.
    				if(vo==null){
    					ToastUtils.showToast(mContext, "修改信息成功");
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
						return;
    				}
    				
    				if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
    					ToastUtils.showToast(mContext, "修改信息成功");
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
    				}else{
    					ToastUtils.showToast(mContext, "修改信息失败");
    					// A rejected update reloads the rows from their source, which discards the
    					// user's edits.
    					onReflash();
    				}
    			}
    		}.show();
    	}else{//离线登录
    		// Offline: for each row, loads the stored record by h_p_id, copies the relation and
    		// status, and saves it. It then queues one sync record keyed to house_id that holds
    		// the same params for a later upload. With no rows, nothing is written and the
    		// activity stays open.
    		String  user_id = ((AppContext)mContext.getApplicationContext()).getLoginInfo().getId();
    		if(mListVo!=null && mListVo.size()>0){
    			for(SbssManagePopHouseListVo param : mListVo){
    				SbssPopHouseForm form = SbssHousePopuDao.getInstance().getSbssHousePopulationByID(param.getH_p_id());
    				form.setLive_status(param.getLive_status());
    				form.setLive_relation(param.getLive_relation());
    				SbssHousePopuDao.getInstance().updateSbssHousePopulation(form);
    			}
    			SbssDataSync dataSync = new SbssDataSync();
        		dataSync.setRelated_id(house_id);
        		dataSync.setId(UUIDUtil.getRandomUUID());
        		dataSync.setCode("updPopHouseLiveRelation");//修改人房关系
        		dataSync.setParam(params);
        		dataSync.setType("sbss_update");
        		dataSync.setSbss_type("sbss_house_form");
        		dataSync.setSbss_name(house_address);
        		dataSync.setUpdateTime(new Date());
        		dataSync.setCreateTime(new Date());
        		dataSync.setCreator(user_id);
        		dataSync.setStatus("1");
        		dataSync.setUpdateUser(user_id);
        		SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);		
        		ToastUtils.showToast(mContext, "修改信息成功");
        		getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
    		}
    		
    		
    	}
    }

    /**
     * Empties the list, marks the tag as 1, and reloads page 1 through the same handler, so the
     * handler must already exist.
     */
    public void onReflash() {
        messageList.clear();
        mQuerylistview.setTag(1);
        mBaseAdapter.notifyDataSetChanged();
        loadLvQueryData(curTag, 1, mlvQueryHandler,
                1);
    }
    
    @Override
    public void onClick(View v) {
    	 int id = v.getId();
         switch (id) {
             case R.id.sbss_sure:
            		getParamsAndset();
                 break;
             default:
                 break;
         }
    }
    
    /**
     * 给请求参数赋值并提交
     */
    private void getParamsAndset() {
    	// Counts rows with live_relation "0" and rows with "5", skipping rows whose live_status is
    	// "3". For example, rows (0,1), (0,3) and (2,1) give ziji_count 1 and other_count 0, so
    	// the update goes through without a dialog.
    	int ziji_count = 0;
    	int other_count = 0;
    	String  user_id = ((AppContext)mContext.getApplicationContext()).getLoginInfo().getId();
		Map<String, Map<String, String>> maps = new HashMap<String, Map<String, String>>();
		// Reads the rows back from the adapter, so edits made in the list are included.
		mListVo =((SbssManagePopHouseAdapter) mBaseAdapter).getList();		
		if(mListVo!=null && mListVo.size()>0){
			for(int i = 0;i<mListVo.size();i++){
				SbssManagePopHouseListVo param = mListVo.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("live_relation", param.getLive_relation());
				map.put("live_status", param.getLive_status());
				map.put("h_p_id", param.getH_p_id());
				map.put("userId", user_id);
				// Each row is keyed by its index as a string ("0", "1", ...), giving a JSON object
				// of objects.
				maps.put(""+i, map);
				if("0".equals(param.getLive_relation())){
					if(!"3".equals(param.getLive_status())){
						ziji_count++;
					}					
				}
				if("5".equals(param.getLive_relation())){
					if(!"3".equals(param.getLive_status())){
						other_count++;
					}					
				}
			}
		}
		// With no rows, params keeps its previous value, which starts as "".
		if(maps.size()>0){
			params = GSONUtils.objToJson(maps);
		}
		// More than one counted "0" row is checked first; both dialogs return here and submit only
		// if the user confirms.
		if(ziji_count>1){
			showIsSureLiveRelationDialog("此房屋已经存在“本人”状态的人口，再次添加“本人”状态人口可能存在歧义，是否确定继续？");
			return;
		}
		// Also asks for confirmation when neither a counted "0" row nor a counted "5" row exists.
		if(ziji_count==0 && other_count==0){
			showIsSureLiveRelationDialog("此房屋缺少“本人”状态的人口，继续添加其他状态人口可能存在歧义，是否确定继续？");
			return ;
		}
		if(!StringUtils.isEmpty(params)){
			updateHousePopu();
		}else{
			ToastUtils.showToast(mContext, "不存在人房关系");
		}
    }
    
    /**
     * 弹出对话框
     * @param string
     */
    private void showIsSureLiveRelationDialog(String string) {
    	// "是" repeats the empty-params check and submits; "否" only closes the dialog.
    	AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
    	dialog.setMessage(string);
    	dialog.setTitle("提示");
    	dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {  		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(!StringUtils.isEmpty(params)){
					updateHousePopu();
				}else{
					ToastUtils.showToast(mContext, "不存在人房关系");
				}
			}
	    });
    	dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	AlertDialog dialog_user = dialog.create();
    	dialog_user.show();
    	
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    

}
