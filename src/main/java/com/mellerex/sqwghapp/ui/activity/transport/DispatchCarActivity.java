/*
 * Collects departure details for an ambulance transport record (driver, departure time, escort
 * phone and count, plate number) and writes them back to the server. onCreate loads the record map
 * from the launching Intent. initViews then builds the form and starts QueryTask, which prefills
 * the vehicle fields from the first ambulance listed for the record's dispatch hospital. On
 * confirm, completeTransport validates the fields in order, merges them into the shared
 * parientData map and posts it with "updateById". On success, sendMsg may fire a second request
 * built from that merged map, and the activity then returns RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 派车
 */
public class DispatchCarActivity extends BaseFragmentActivity {
	
	private EditText mDispatch_time;// 出车时间
	private EditText mFollowCarPhone;// 跟车联系电话
	private Spinner mFollowPeopleNum;// 跟车人数
	private EditText mFollowCarNumber;// 救护车车牌号
	private EditText edit_driverName,edit_driverPhone;// 司机姓名，司机联系号码
	private SelectionItem hospital;
	private Activity mActivity;
	
	/**
	 * Record received from the Intent under "data". It supplies the keys used for prefill and
	 * validation and is also the form sent on submit, so the values put in at submit time
	 * overwrite the received ones.
	 */
	private HashMap<String,String> parientData=new HashMap<String, String>();
	private String parientId="";
	private EditText edit_car_num,edit_content;//车牌号，通知内容
	/**
	 * Blocks a second submission while one is in flight; it is set only after every validation
	 * check has passed.
	 */
	private boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatch_car);
		mActivity = this;
		// The extra read here is replaced two lines below by the data map's id, so the map must
		// carry an "id" entry, otherwise toString on the missing value throws.
		parientId = this.getIntent().getExtras().getString("YzdpId");
		parientData.clear();
		parientData.putAll(AntStringUtils.getMapFromIntent(getIntent(),"data"));
		parientId = parientData.get("id").toString();
		// Decides which transportStatus is written on submit; the field's default of "1" applies
		// only until this assignment.
		peopleType=AntStringUtils.getByKey(parientData,"personnelType");
		initViews();
	}
	
	private void initViews() {
		setTitle("出车登记");
		findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);
		findViewById(R.id.yq_unsure_btn).setOnClickListener(onClickListener);
		
		UIHelper.setViewNameConfig(findViewById(R.id.follow_driver_name), "司机姓名：");
		UIHelper.setViewNameConfig(findViewById(R.id.follow_driver_phone), "司机联系号码：");
		UIHelper.setViewNameConfig(findViewById(R.id.dispatch_car_time), "出车时间：");
		UIHelper.setViewNameConfig(findViewById(R.id.follow_car_phone), "跟车联系电话：");
		UIHelper.setViewNameConfig(findViewById(R.id.follow_car_people_num), "跟车人数：");
		UIHelper.setViewNameConfig(findViewById(R.id.follow_car_number), "救护车车牌号：");
		
		edit_driverName=(EditText)findViewById(R.id.follow_driver_name).findViewById(R.id.item_content);
		edit_driverPhone=(EditText)findViewById(R.id.follow_driver_phone).findViewById(R.id.item_content);
		mDispatch_time = (EditText)findViewById(R.id.dispatch_car_time).findViewById(R.id.item_content);
		mFollowCarPhone =(EditText)findViewById(R.id.follow_car_phone).findViewById(R.id.item_content);
		
		mFollowPeopleNum=(Spinner)findViewById(R.id.follow_car_people_num).findViewById(R.id.item_spinner);
		mFollowCarNumber=(EditText)findViewById(R.id.follow_car_number).findViewById(R.id.item_content);
		
		List<SelectionItem> mList = new ArrayList<SelectionItem>();
		// 跟车人数 0-20
		for(int i = 0; i < 21; i++){
			String s = i + "";
			SelectionItem item = new SelectionItem(s, s, s, s);
			mList.add(item);
		}
		UIHelper.setSpinnerAdaterGravatyRight(mFollowPeopleNum, mList, mActivity,1);
		
		findViewById(R.id.dispatch_car_time).findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				showDialogForTime(mDispatch_time);
			}
		});
		
		inputInfo();
	}
	
	  /**
	   * Created as a field initializer, so it already exists when initViews attaches it during
	   * onCreate.
	   */
	  private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.yq_sure_btn:
				completeTransport();
				break;
			case R.id.yq_unsure_btn:
				 onBackPressed();
				break;
			default:
				break;
			}
		}
		  
	  };


	/**
	 * 初始填充信息
	 */
	private void inputInfo() {
		((AppContext)getApplicationContext()).getLoginInfo();
		new QueryTask().execute();
	}
	
	/**
	 * Parses an escort count and turns any unparsable text into 0, so the spinner falls back to
	 * its first entry; for example "3" gives 3 and "three" gives 0.
	 */
	private int getFollowInt(String value) {
		int followNum = 0;
		try {
			followNum = Integer.parseInt(value);
		}catch (Exception e){
			followNum = 0;
		}
		
		return followNum;
	}
	/**
	 * 加载救护车数据
	 * 
	 */
	private class QueryTask extends AsyncTask<Void, Integer, HttpBasicVo> {

		@Override
		protected HttpBasicVo doInBackground(Void... arg0) {
			// Looks up ambulances for the record's dispatch hospital; the body sent is JSON with
			// the single key hospital_id.
			String hospitalId=AntStringUtils.getByKey(parientData,"dispatchHospitalId");

			HttpPageVo result = null;
			HashMap map = new HashMap();
			map.put("hospital_id", hospitalId);
			
			String hospitalJson = JSONUtill.ObjToJson(map);
			
			try {
				// On AppException the result stays null, and onPostExecute then leaves the form
				// untouched.
				result = ImportantBll.getComDbByQueryParam(hospitalJson, "qryAmbulanceByHosId");
			} catch (AppException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			super.onPostExecute(result);
			
			if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
				
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

				Type userType = new TypeToken<List<HashMap<String, String>>>() {
				}.getType();

				// The data is parsed as a list of string maps, with dates read using the
				// yyyy-MM-dd HH:mm:ss pattern.
				List<HashMap<String, String>> datas = gson.fromJson(result.getData(), userType);
				
				String ambulanceNumber = "";
				String followCarPeople = "";
				String followCarPhone = "";
				String driverName = "";
				String driverPhone="";
				
				// Only the first ambulance is used. An empty list leaves all five strings empty,
				// which clears the fields and selects position 0.
				if (datas.size() > 0)
				{
					ambulanceNumber = datas.get(0).get("ambulance_number");
					followCarPeople = datas.get(0).get("car_number_people");
					followCarPhone = datas.get(0).get("car_contact_umber");
					driverName = datas.get(0).get("driver_name");// 司机姓名
					driverPhone = datas.get(0).get("driver_contact_umber");// 司机联系号码
				}
				
				mFollowCarNumber.setText(ambulanceNumber);
				mFollowCarPhone.setText(followCarPhone);
				// An empty count selects position 0; otherwise, for example, "4" selects position
				// 4, which shows 4.
				mFollowPeopleNum.setSelection(StringUtils.isEmpty(followCarPeople) ? 0 : getFollowInt(followCarPeople));
				edit_driverName.setText(driverName);
				edit_driverPhone.setText(driverPhone);
			}
		}
	}

	private void showDialogForTime(EditText mTime) {
		// The dialog starts from the current time unless the field already holds one. In that case
		// the dash format kept in the field is converted to the Chinese-labelled format the dialog
		// is given.
		String hours = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());// 获取当前时间
		String dtimeshow = mTime.getText().toString();

		if (!AntStringUtils.isEmpty(dtimeshow)) {
			hours = DateUtils.changeFormat(dtimeshow,
					"yyyy-MM-dd HH:mm",
					"yyyy年MM月dd日 HH:mm");
		}

		DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
				mActivity, hours,Boolean.valueOf(false));
		dateTimePicKDialog.dateTimePicKDialog(mTime);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 转运完成
	 */
	private void completeTransport() {
		// Checks run in screen order and stop at the first failure with a toast, so nothing is
		// sent until every field passes.
		String driverName=edit_driverName.getText().toString();
		if (AntStringUtils.isEmpty(driverName)){
			ToastUtils.showToast(mActivity, "司机姓名不能为空");
			return;
		}
		
		String driverPhone=edit_driverPhone.getText().toString();
		if (AntStringUtils.isEmpty(driverPhone)){
			ToastUtils.showToast(mActivity, "司机联系电话不能为空");
			return;
		}
		

    	final String mDtime = mDispatch_time.getText().toString();
    	if(StringUtils.isEmpty(mDtime))
    	{
    		ToastUtils.showToast(mActivity, "请输入出车时间");
    		return;
    	}
		//判断是否超过了通知时间
    	String noticeTime= AntStringUtils.getByKey(parientData,"notificationTime");
    	if (!StringUtils.isEmpty(noticeTime)){
    		// ":00" is appended to the picked minute to form a full time before comparing, for
    		// example 08:30 becomes 08:30:00. A false result is treated as the departure time not
    		// being later than the notification time.
    		boolean diffFlag=DateUtils.diffTime(mDtime+":00",noticeTime);
    		if (!diffFlag){
    			ToastUtils.showToast(mActivity, "当前出车时间要大于指挥调派的通知时间【"+noticeTime+"】,请重新选择出车时间");
    			return;
    		}
    	}

		final String phone = mFollowCarPhone.getText().toString();
		if(StringUtils.isEmpty(phone))
		{
			ToastUtils.showToast(mActivity, "请输入跟车联系电话");
			return;
		}
		
		// Besides being non-empty, the escort phone must also pass isPhoneNO; the driver phone
		// gets only the empty check.
		if(!AntStringUtils.isPhoneNO(phone)){
			ToastUtils.showToast(mActivity, "跟车联系电话格式不对");
			return;
		}
		
		SelectionItem peopleItem = (SelectionItem)mFollowPeopleNum.getSelectedItem();
	
		if (peopleItem == null)
		{
			ToastUtils.showToast(mActivity, "请选择跟车人数");
			return;
		}
		
		final String peopleNum = peopleItem.getCode().toString();
		
		final String carNumber = mFollowCarNumber.getText().toString();
		if(StringUtils.isEmpty(carNumber))
		{
			ToastUtils.showToast(mActivity, "请输入救护车车牌号");
			return;
		}
		
		// Placed after validation, so a rejected form never blocks a later attempt.
		if (isLoading){
			return;
		}

    	isLoading = true;
			
		new ProgressLoading(mActivity, "正在提交数据，请稍等...",true,false) {
			
			HttpBasicVo httpBasicVo = null;
			
			@Override
			protected void working() {
				super.working();

				HashMap<String,Object> data=new HashMap<>();

				// Personnel type "5" selects status "17"; every other type selects "11".
				if ("5".equals(peopleType)){//安检
					parientData.put("transportStatus", "17");//待出站
				}else{
					parientData.put("transportStatus", "11");//待出车
				}


				// Uses the same ":00" suffix as the check above, so the stored departure time
				// matches the one that was compared.
				parientData.put("dirveOutTime", mDtime+":00");//出车时间
				parientData.put("followCarPhone", phone);//跟车联系电话
				parientData.put("followCarCount", peopleNum);//跟车人数
				parientData.put("ambulanceNumber", carNumber);//救护车车牌号
				parientData.put("dirveOutName", driverName);//司机姓名
				parientData.put("dirveOutPhone", driverPhone);//司机号码
				// The whole record, not just the changed keys, is sent as yzdpForm to updateById.
				data.put("yzdpForm",parientData);
				
				try {
					httpBasicVo = ImportantBll.transportReq("updateById", data);
				} catch (AppException e) {
					e.printStackTrace();
				}
				
				isLoading = false;
				// Hands control to workSucessed, which reads the httpBasicVo set above.
				sendMessage(true);
			}
			
			@Override
			protected void workSucessed() {
		    	isLoading = false;
				super.workSucessed();
				// The order matters here. sendMsg reads parientData after the submit has merged
				// the new driver, phone, count and plate into it, and the result is set before the
				// screen is left.
				if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(mActivity, "添加成功");
					//发送短信
					sendMsg();
					setResult(RESULT_OK);
					onBackPressed();
				}else {
					// Shows the server's description when one is present, otherwise a generic
					// failure message, and stays on the form so the user can retry.
					ToastUtils.showToast(mActivity, (httpBasicVo == null || AntStringUtils.isEmpty(httpBasicVo.getResponseDesc())) ? "提交失败，请稍后再试" : httpBasicVo.getResponseDesc());
				}
			}
		}.show();
		
	}

	/**
	 * 发送短信
	 */
	private void sendMsg(){
		AntStringUtils.getByKey(parientData,"callUnit");
		String callUnitType = AntStringUtils.getByKey(parientData,"callUnitType", "");
		//只有机场才发短信
		if (!AntStringUtils.isAirportEx(callUnitType)) {
			return;
		}
		// The reply is ignored and an AppException is only printed, so a failed message never
		// affects the submit that already succeeded.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String,Object> data=new HashMap<>();
				// Copies only the listed keys from the merged record, so the message payload is a
				// subset of the submitted form.
				HashMap<String,String> myData=new HashMap<>();

				myData.put("ambulanceNumber", AntStringUtils.getByKey(parientData,"ambulanceNumber"));
				myData.put("dispatchHospital", AntStringUtils.getByKey(parientData,"dispatchHospital"));
				myData.put("followCarCount", AntStringUtils.getByKey(parientData,"followCarCount"));
				myData.put("followCarPhone", AntStringUtils.getByKey(parientData,"followCarPhone"));
				myData.put("targetAddress", AntStringUtils.getByKey(parientData,"targetAddress"));
				myData.put("id", AntStringUtils.getByKey(parientData,"id"));
				myData.put("personnelType", AntStringUtils.getByKey(parientData,"personnelType"));
				myData.put("callUnitType", AntStringUtils.getByKey(parientData,"callUnitType"));
				myData.put("dirveOutName", AntStringUtils.getByKey(parientData,"dirveOutName"));

				data.put("yzdpForm",myData);
				try {
					ImportantBll.transportReq("sendMsg", data);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Default value only; onCreate replaces it with the record's personnelType before any submit.
	 */
	private String peopleType="1";
	
}
