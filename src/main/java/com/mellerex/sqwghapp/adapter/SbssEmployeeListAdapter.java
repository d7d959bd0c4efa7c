/*
 * Backs a list of employee records whose rows show the name, the ID number after
 * UIHelper.checkPasswordVis, the current address and a check-status label and image. getView
 * reuses rows through a ViewHolder kept as the row's tag, and it tags the two clickable text views
 * with the row's record so that one shared listener, mClick, can find it. Clicking the check view
 * either opens the inspection screen (status "1") or calls updCheckStatus (status "2"). Clicking
 * the remove view packs the record into a JSON map for the event collection screen. After a
 * successful status update, a hosting SbssUnitDetailActivity is told to refresh its employee list.
 */
package com.mellerex.sqwghapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.vo.SbssEmployeeVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssUnitDetailActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssEmployeeListAdapter extends BaseAdapter {
	private Context mContext;
	private int mResource;
	private List<SbssEmployeeVo> mSbssEmployeeList;
	/**
	 * This is read only when a row is first inflated, so changing it later does not affect rows
	 * that already exist and are being recycled.
	 */
	Boolean isHiden=false;


	public SbssEmployeeListAdapter(Context context, List<SbssEmployeeVo> objects) {
		this.mContext = context;
		this.mSbssEmployeeList = objects;
		// Loaded once per adapter instance, at construction time.
		mLaneName_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("pop_type");
	}
	@Override
	public int getCount() {
		// The adapter keeps the caller's list reference rather than a copy, so changes made to
		// that list show up after notifyDataSetChanged.
		return mSbssEmployeeList.size();
	}
	
	private List<SelectionItem> mLaneName_ListItem;

	@Override
	public Object getItem(int position) {
		return mSbssEmployeeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Views are inflated and looked up only for fresh rows; a recycled row gets its holder
		// back from its tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.com_list_sbss_employee, null);
			
			holder.sbss_population_name=(TextView) convertView.findViewById(R.id.list_sbss_population_name);
			holder.sbss_population_volk=(TextView) convertView.findViewById(R.id.list_sbss_population_volk);
			holder.sbss_population_cardnumber=(TextView) convertView.findViewById(R.id.list_sbss_population_cardnumber);
			holder.sbss_population_liveaddres=(TextView) convertView.findViewById(R.id.list_sbss_population_liveaddres);
			holder.sbss_population_check=(TextView) convertView.findViewById(R.id.list_sbss_population_check);
			holder.sbss_population_house=(TextView) convertView.findViewById(R.id.list_sbss_population_remove);
			holder.sbss_hiden_linear=(LinearLayout)convertView.findViewById(R.id.hiden_linear);
			holder.sbss_population_check_status=(ImageView) convertView.findViewById(R.id.list_sbss_population_check_status);

			if (isHiden) {
				holder.sbss_hiden_linear.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}

		final SbssEmployeeVo archives = mSbssEmployeeList.get(position);
		
		holder.sbss_population_name.setText(archives.getName());
		holder.sbss_population_cardnumber.setText(UIHelper.checkPasswordVis(archives.getId_number()));

		// A status of "1" shows the label with the not-added image, and "2" shows it with the
		// added image. Any other value, including empty or null, hides the label. Every branch
		// sets both the label visibility and the image, so a recycled row never keeps the previous
		// row's state.
		if (!StringUtils.isEmpty(archives.getCheck_status())){
			if (archives.getCheck_status().equals("1")) {
				holder.sbss_population_check.setText("核查");
				holder.sbss_population_check.setVisibility(View.VISIBLE);
				holder.sbss_population_check_status.setImageResource(R.drawable.frag_not_added_img);
			}else if (archives.getCheck_status().equals("2")){
				holder.sbss_population_check.setText("通过");
				holder.sbss_population_check.setVisibility(View.VISIBLE);
				holder.sbss_population_check_status.setImageResource(R.drawable.frag_added_img);
			}else {
				holder.sbss_population_check.setVisibility(View.GONE);
				holder.sbss_population_check_status.setImageResource(R.drawable.frag_added_img);
			}
		}else {
			holder.sbss_population_check.setVisibility(View.GONE);
			holder.sbss_population_check_status.setImageResource(R.drawable.frag_added_img);
		}

		holder.sbss_population_liveaddres.setText(archives.getCurrent_address());

		// Rows are recycled, so the tags must be reset on every bind; otherwise the listener would
		// act on a record from an earlier position.
		holder.sbss_population_check.setTag(archives);
		holder.sbss_population_check.setOnClickListener(mClick);
		holder.sbss_population_house.setTag(archives);
		holder.sbss_population_house.setOnClickListener(mClick);
		UIHelper.setWaterMarkTextBg(convertView,mContext, null);

		return convertView;
	}

	
	/**
	 * Shared by every row: the view id picks the action, and the view's tag supplies the record.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {  
		
		@Override  
        public void onClick(View v) {   
			
			SbssEmployeeVo sbssEmployeeVo=(SbssEmployeeVo) v.getTag();
			switch (v.getId()) {
			case R.id.list_sbss_population_check:
				// Only statuses "1" and "2" do anything; any other status falls through to break.
				if (sbssEmployeeVo.getCheck_status().equals("1")) {
					Map<Object, Object> paramMap = new HashMap<Object, Object>();
					SbssPageConnectInfo sbssPageConnectInfo = new SbssPageConnectInfo();
					sbssPageConnectInfo.setId(sbssEmployeeVo.getId());
					sbssPageConnectInfo.setName(sbssEmployeeVo.getName());
					sbssPageConnectInfo.setAddress(sbssEmployeeVo.getAddress());
					sbssPageConnectInfo.setGridCode(sbssEmployeeVo.getGrid_code());
					// The coordinates are stored as strings and parsed to double only after this
					// null check passes.
					if(sbssEmployeeVo.getGz_x() == null || sbssEmployeeVo.getGz_y() == null){
						ToastUtils.showToast(mContext,"地址为空不能核查");
						return;
					}
					sbssPageConnectInfo.setAddress_x(Double.parseDouble(sbssEmployeeVo.getGz_x()));
					sbssPageConnectInfo.setAddress_y(Double.parseDouble(sbssEmployeeVo.getGz_y()));

					Intent mIntent = new Intent(mContext, SbssInspectActivity.class);

					// The type extra tells the inspect screen that the data is an employee. The
					// screen is started for a result with request code 39 on the host activity.
					mIntent.putExtra("param_sbss_type", "sbss_type_employee");
					mIntent.putExtra("param_sbss_data", sbssPageConnectInfo);
					((SbssUnitDetailActivity)mContext).startActivityForResult(mIntent,39);//跳转到核查页面
				}else if (sbssEmployeeVo.getCheck_status().equals("2")){
					updCheckStatus(sbssEmployeeVo);
				}
				break;
			case R.id.list_sbss_population_remove:
				/**
				 * 创建事件
				 */
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("address", sbssEmployeeVo.getAddress());
				// Built from newline-separated label lines; string concatenation turns any null
				// field into the text "null".
				params.put("event_content", "\n从业人员姓名：" + sbssEmployeeVo.getName() + "\n" + "联系电话："
						+ sbssEmployeeVo.getContact() + "\n" + "证件号码：" + sbssEmployeeVo.getId_number()
						+ "\n" + "现住址：" + sbssEmployeeVo.getAddress());
				params.put("gridCode", sbssEmployeeVo.getGrid_code());
				params.put("title", "从业人员移除：" + sbssEmployeeVo.getName());
				params.put("check_node", "employee_del");
				params.put("record_id", sbssEmployeeVo.getId());
				// Looks up the name of the parameter under code "sbss_entry_item_relation" with
				// key "employee_del".
				params.put("gridEntryItem", SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation","employee_del").getName());
				// As on the check path, both coordinates must be present before parsing, so a null
				// gz_x or gz_y shows a toast and nothing else happens.
				if(sbssEmployeeVo.getGz_x() == null || sbssEmployeeVo.getGz_y() == null){
					ToastUtils.showToast(mContext,"地址为空不能移除");
					return;
				}
				params.put("address_x", Double.valueOf(sbssEmployeeVo.getGz_x()));
				params.put("address_y", Double.valueOf(sbssEmployeeVo.getGz_y()));
				Intent mIntent = new Intent(mContext,EventCollectActivity.class);
				// The whole map travels as one JSON string extra, and the screen is started for a
				// result with request code 2002.
				mIntent.putExtra("event_type", "sbsstoevent");
				mIntent.putExtra("taskParamMap", GSONUtils.objToJson(params));
				((Activity)mContext).startActivityForResult(mIntent,2002);
				break;
			default:
				break;
			}
        }  
    };  

	/**
	 * The anonymous ProgressLoading first runs working(), which sends the update and reports
	 * through sendMessage. It then runs workSucessed(), which reads the httpBasicVo field that
	 * working() set.
	 */
	private void updCheckStatus(SbssEmployeeVo sbssEmployeeVo){
		new ProgressLoading(mContext,true) {

			private HttpBasicVo httpBasicVo;
			// Names the server-side update that EvaluateBll.updateDataByQueryParam runs.
			String queryCode="updEmployCheckStatus";
			Map<String, String> paramMap = new HashMap<>();

			@Override
			protected void working() {
				try {
					paramMap.put("id",sbssEmployeeVo.getId());
					paramMap.put("check_status","2");
					// The user id comes from the login info held by the application context.
					paramMap.put("userId",((AppContext)mContext.getApplicationContext()).getLoginInfo().getId());
					httpBasicVo = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(paramMap), queryCode);
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// A null response means the call threw or returned nothing.
				if (httpBasicVo==null){
					ToastUtils.showToast(mContext,"请求失败");
					return;
				}
				if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
					// A successful update refreshes the list only when the host is an
					// SbssUnitDetailActivity; with any other host nothing visible happens.
					if (mContext instanceof SbssUnitDetailActivity){
						((SbssUnitDetailActivity)mContext).refresh("employee");
					}

				}else{
					// A non-success response code shows the server's description text.
					ToastUtils.showToast(mContext, httpBasicVo.getResponseDesc());
				}
			}
		}.show();
	}

	/**
	 * Caches one row's views. sbss_population_house holds the view with id
	 * list_sbss_population_remove, which the listener treats as the remove action.
	 */
	public final class ViewHolder {
		TextView sbss_population_name;
		TextView sbss_population_volk;
		TextView sbss_population_cardnumber;
		TextView sbss_population_liveaddres;
		LinearLayout sbss_hiden_linear;
		ImageView sbss_population_check_status;
		TextView sbss_population_check;
		TextView sbss_population_house;

	}



}
