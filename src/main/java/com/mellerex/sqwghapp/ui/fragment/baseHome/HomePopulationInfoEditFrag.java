/*
 * Loads the members of one home and lets the user start adding new ones. On load, a worker thread
 * runs the "queryHomeByPopTab" query with the home id. A main-thread Handler then copies each
 * returned row into a Population and appends it to the list that backs the adapter. The add button
 * opens a bottom popup whose two import entries both open HomePopuInfoEditAddActivity.
 * updateHomePopulation sends the pending ids and family-ties code to HomeBLL.addPopsBindingHome.
 * The same handler tells the message kinds apart by the type of obj and reports the submit result
 * as a toast.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.HomePopulationInfoEditAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.HomeBLL;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.vo.BaseHomeDetailPopInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.baseHome.HomePopuInfoEditAddActivity;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭管理
 */
public class HomePopulationInfoEditFrag extends Fragment implements View.OnClickListener{

	/**
	 * Created anew by each showPopuWindow call; onClick dismisses whichever window was shown last.
	 */
	private PopupWindow popupWindow;

	private HomePopulationInfoEditAdapter homePopulationInfoEditAdapter;
	private ListView mHome_popu_info_edit_listview;
	private Button mHome_popu_info_edit_add_btn;

	private View mView;
	private ProgressDialog mProgressDialog;
	private Context mContext;

	/**
	 * Passed to the adapter's constructor and changed in place by the handler and reload, each
	 * followed by notifyDataSetChanged.
	 */
	private List<Population> populationList = new ArrayList<Population>();
	/**户主id*/
	private String mHomeId;
	/**添加默认第一个户主id*/
	private String mPopulationId;
	/**添加默认第一个户主家庭成员关系*/
	private String mFamilyTiesCode;
	/**添加默认第一个户主家庭成员关系*/
	private String mFamily_ties;
	/**户主下面的所有户籍人口id*/
	private List<String> mAddPopulationIdList = new ArrayList<String>();
	/**户主下面的所有户籍人口家庭成员关系*/
	private List<String> mAddFamilyTiesList = new ArrayList<String>();
	/**新增人口id-json*/
	private String mAddPopIdListJson;
	/**新增人口家庭成员关系-json*/
	private String mAddPopFamilyTiesList;
	/**新增人口提交成功*/
	private static final int UPDATE_SUCCESS = 2;
	/**新增人口提交失败*/
	private static final int UPDATE_FAIL = 3;
	public static final int RESULT_SUBMIT = 1;

	/**
	 * Null until a worker thread in updateHomePopulation serializes mAddPopulationIdList into it.
	 */
	public String getmAddPopIdListJson() {
		return mAddPopIdListJson;
	}

	/**
	 * Set beside the id JSON in updateHomePopulation to the JSON of the single code looked up for
	 * mFamily_ties, not to a list.
	 */
	public String getmAddPopFamilyTiesList() {
		return mAddPopFamilyTiesList;
	}

	/**
	 * Returns the field itself, which getAddPopulationInfo appends to from a worker thread.
	 */
	public List<String> getmAddPopulationIdList() {
		return mAddPopulationIdList;
	}

	public List<String> getmAddFamilyTiesList() {
		return mAddFamilyTiesList;
	}

	public HomePopulationInfoEditAdapter getHomePopulationInfoEditAdapter() {
		return homePopulationInfoEditAdapter;
	}

	private static final String ARG_PARAM_HOME_ID = "HomeId";

	/**
	 * Puts the home id in the arguments bundle, which onCreate reads back under ARG_PARAM_HOME_ID,
	 * including when the system recreates the fragment.
	 */
	public static HomePopulationInfoEditFrag newInstance(String HomeId) {
		HomePopulationInfoEditFrag fragment=new HomePopulationInfoEditFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_HOME_ID,HomeId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity is the context for the adapter, popup inflation, intents and
		// toasts.
		mContext=getActivity();
		// Without arguments mHomeId stays null and is sent as the query id as it is.
		if (getArguments() != null) {
			mHomeId = getArguments().getString(ARG_PARAM_HOME_ID);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has found the list view; the adapter gets the same
		// populationList instance that the handler later fills.
		homePopulationInfoEditAdapter=new HomePopulationInfoEditAdapter(mContext,R.layout.com_list_home_popuinfoedit,populationList,mHomeId);
		mHome_popu_info_edit_listview.setAdapter(homePopulationInfoEditAdapter);
		// The load starts only once the adapter exists, because the handler calls
		// notifyDataSetChanged on it.
		getPopuInfoByHomeId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_home_population_info_edit, container, false);
		mHome_popu_info_edit_listview=(ListView)mView.findViewById(R.id.home_popu_info_edit_listview);
		mHome_popu_info_edit_add_btn=(Button)mView.findViewById(R.id.home_popu_info_edit_add_btn);
		// The fragment itself handles this button and the popup entries, all in onClick.
		mHome_popu_info_edit_add_btn.setOnClickListener(this);
		return mView;
	}

	/**
	 * The home id goes out as the JSON {"id": mHomeId} and the data comes back as a list of
	 * BaseHomeDetailPopInfoVo. Only a success response is posted; another response code or an
	 * AppException posts nothing and leaves the list as it was.
	 */
	private void getPopuInfoByHomeId(){
		new Thread(){
			public void run() {
				List<BaseHomeDetailPopInfoVo> ls=new ArrayList<BaseHomeDetailPopInfoVo>();
				try {
					// The message carries the list in obj, which the handler tells apart from a
					// Population or a null status message.
					Message message=Message.obtain();
					Map<String, String> mapParam=new HashMap<String, String>();
					mapParam.put("id", mHomeId);
					Gson gson = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					String param=gson.toJson(mapParam);
					HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(param, "queryHomeByPopTab");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						ls = gson.fromJson(vo.getData(), new TypeToken<List<BaseHomeDetailPopInfoVo>>() {}.getType());

						message.obj=ls;
						handler.sendMessage(message);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Tells the add button and the popup entries apart by view id.
	 */
	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.home_popu_info_edit_add_btn://新增人口
			showPopuWindow();
			break;

			//弹出框Item
		case R.id.com_popup_button1://户籍迁入
			// Both import entries open the same activity and differ only in the "type" extra; any
			// result comes back to this fragment under request code 0.
			intent= new Intent(mContext,HomePopuInfoEditAddActivity.class);
			intent.putExtra("id", mHomeId);
			intent.putExtra("type", "populationQry");
			startActivityForResult(intent, 0);
			// Dismissing fires the dismiss listener set in showPopuWindow, which restores the
			// window alpha.
			popupWindow.dismiss();
			break;
		case R.id.com_popup_button2://新生儿迁入
			intent= new Intent(mContext,HomePopuInfoEditAddActivity.class);
			intent.putExtra("id", mHomeId);
			intent.putExtra("type", "childPopulationQry");
			startActivityForResult(intent, 0);
			popupWindow.dismiss();
			break;
		case R.id.com_popup_cancel:
			popupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 获得添加id
	 */
	private void getAddPopulationInfo(){
		// The member is fetched by mPopulationId on a worker thread. Once getByID returns, the id
		// and mFamilyTiesCode are appended to the pending lists whatever the response code. On
		// success the handler gets a Population, decoded from the data or left blank when the data
		// is empty.
		new Thread(){
			public void run(){
				try{
					Message message=Message.obtain();
					Population population=new Population();
					HttpBasicVo vo=PopulationBLL.getByID(mPopulationId);
					mAddPopulationIdList.add(mPopulationId);
					mAddFamilyTiesList.add(mFamilyTiesCode);
					if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
						if(!StringUtils.isEmpty(vo.getData())){
							Gson gson = new GsonBuilder()
							.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
							Log.v("vo.getData()", vo.getData());
							population=gson.fromJson(vo.getData(), new TypeToken<Population>() {}.getType());
						}
						message.obj=population;
						handler.sendMessage(message);
					}
				}catch (AppException e) {
					e.printStackTrace();
				}
			}

		}.start();

	}

	/**
	 * 提交新增人口
	 */
	public void updateHomePopulation(){
		// The id list becomes a JSON array, and mFamily_ties becomes its code through SysParamDao,
		// serialized to JSON. Both go to HomeBLL.addPopsBindingHome with the home id. The handler
		// gets UPDATE_SUCCESS or UPDATE_FAIL with obj left null, which sends it to the toast
		// branch.
		new Thread(){
			public void run() {
				try {
					Message message=Message.obtain();
					Gson gson=new Gson();
					// Both JSON strings stay in fields, so the getters return what was last sent.
					mAddPopIdListJson=gson.toJson(mAddPopulationIdList);
					mAddPopFamilyTiesList=gson.toJson(SysParamDao.getInstance().getCodeByValue("family_ties", mFamily_ties).getCode());
					HttpBasicVo vo = HomeBLL.addPopsBindingHome(mHomeId,mAddPopIdListJson,mAddPopFamilyTiesList);
					Log.v("vo", vo.getResponseCode()+"");
					if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
						message.what=UPDATE_SUCCESS;
						handler.sendMessage(message);
					}else{
						handler.sendEmptyMessage(UPDATE_FAIL);
					}
				} catch (AppException e) {
					e.printStackTrace();
					// An exception is reported as a failure here, while the two fetch methods post
					// nothing.
					handler.sendEmptyMessage(UPDATE_FAIL);
				}
			}
		}.start();
	}

	/**
	 * Bound to the looper of the thread that builds the fragment, where all list and adapter
	 * changes happen. A Population in obj is one added member, any other non-null obj is the
	 * fetched list, and a null obj is a submit status read from what.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj!=null){
				if(msg.obj instanceof Population){
					Population population=(Population) msg.obj;
					// The added member's family ties become the code looked up for mFamily_ties,
					// whatever the fetched record held.
					population.setFamilyTies(SysParamDao.getInstance().getCodeByValue("family_ties", mFamily_ties).getCode());
					populationList.add(population);
					homePopulationInfoEditAdapter.notifyDataSetChanged();
				}else{
					@SuppressWarnings("unchecked")
					List<BaseHomeDetailPopInfoVo> ls=(List<BaseHomeDetailPopInfoVo>) msg.obj;
					Log.v("populationList", populationList.size()+"");
					Population population;
					// Each row becomes a new Population holding only these seven fields. Rows are
					// appended, so reload clears the list before it fetches again.
					for (BaseHomeDetailPopInfoVo vo : ls) {
						population=new Population();
						population.setId(vo.getPopId());
						population.setAddress(vo.getAddress());
						population.setHukouAddress(vo.getHukou_address());
						population.setSex(vo.getSex());
						population.setFamilyTies(vo.getFamily_ties());
						population.setName(vo.getName());
						population.setPopType(vo.getPop_type());
						populationList.add(population);
					}
					homePopulationInfoEditAdapter.notifyDataSetChanged();
				}

			}else{
				// Other values of what show nothing.
				if(msg.what==UPDATE_SUCCESS){
					ToastUtils.showToast(mContext, "新增人口提交成功");
				}else if(msg.what==UPDATE_FAIL){
					ToastUtils.showToast(mContext, "新增人口提交失败");
				}
			}
		};
	};

	/**
	 * Dims the activity window to alpha 0.3 and shows a full-width popup from the bottom with two
	 * import entries and cancel; the third entry is hidden. The dismiss listener resets alpha to
	 * 1, so the dimming lasts as long as the popup.
	 */
	private void showPopuWindow() {

		View popView = LayoutInflater.from(mContext).inflate(R.layout.com_popup, null);
		// 设置背景阴影
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();  
		//设置窗口透明
        params.alpha = 0.3f;  
        getActivity().getWindow().setAttributes(params);  
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key events such as Back.
		popupWindow.setFocusable(true);


		//实现点击事件
		TextView button1=(TextView) popView.findViewById(R.id.com_popup_button1);
		button1.setText("户籍迁入");
		button1.setOnClickListener(this);
		TextView button2=(TextView)popView.findViewById(R.id.com_popup_button2);
		button2.setText("新生儿迁入");
		button2.setOnClickListener(this);
		TextView button3=(TextView)popView.findViewById(R.id.com_popup_button3);
		button3.setText("其他户");
		// Hidden and given no listener, so onClick never sees its id.
		button3.setVisibility(View.GONE);
		TextView button4=(TextView)popView.findViewById(R.id.com_popup_cancel);
		button4.setText("取消");
		button4.setOnClickListener(this);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置好参数之后再show
		 popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();  
		        params.alpha = 1f;  
		        getActivity().getWindow().setAttributes(params);  
			}
		});

	}

	/**
	 * 刷新家庭户人口信息
	 * @describe 刷新家庭户人口列表 
	 */
	public void reload() {
		// Clearing and refreshing first removes the old rows at once. The null check covers a call
		// made before onActivityCreated has built the adapter.
		populationList.clear();
		if(homePopulationInfoEditAdapter!=null){
			homePopulationInfoEditAdapter.notifyDataSetChanged();
		}
		getPopuInfoByHomeId();
	}
}
