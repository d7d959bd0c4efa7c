/*
 * Backs a list of student records. getView inflates com_list_sbss_student rows, caches their child
 * views in a ViewHolder kept in the row's tag, and fills in the name, the nation label looked up
 * through SysParamDao and the class from the SbssStudentVo at that position. One click listener,
 * mClick, reads the row's record back from the check label's tag and branches on its check status.
 * Status "1" packs the record into SbssPageConnectInfo and opens SbssInspectActivity for a result,
 * and status "2" calls updCheckStatus, which sends an update through EvaluateBll inside a
 * ProgressLoading and, on a success code, asks the hosting SbssUnitDetailActivity to refresh its
 * "employee" data. A second listener branch builds an event-parameter map and opens
 * EventCollectActivity.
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
import com.mellerex.sqwghapp.entity.vo.SbssStudentVo;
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

public class SbssStudentListAdapter extends BaseAdapter {
	
	private List<SelectionItem> mLaneName_ListItem;
    /**
     * The caller's list is stored by reference, so getCount, getItem and getView always read its
     * current contents, and it must not be null.
     */
    private List<SbssStudentVo> mSbssEmployeeList;

    private Context mContext;
    private int mResource;
    /**
     * Read only when a row is first inflated, so changing it affects only rows created after the
     * change.
     */
    Boolean isHiden = false;

    /**
     * Only keeps the context and list and loads the "pop_type" parameter list once; nothing is
     * inflated here.
     */
    public SbssStudentListAdapter(Context context, List<SbssStudentVo> list) {
        mContext = context;
        mSbssEmployeeList = list;
        mLaneName_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("pop_type");
    }

    @Override
    public int getCount() {
        return mSbssEmployeeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSbssEmployeeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SbssStudentListAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.com_list_sbss_student, null);
            // 加载组件
            holder.sbss_population_name = (TextView) convertView.findViewById(R.id.list_sbss_population_name);
            holder.sbss_population_check = (TextView) convertView.findViewById(R.id.list_sbss_population_check);
            holder.sbss_population_nation = (TextView) convertView.findViewById(R.id.list_sbss_population_nation);
            holder.sbss_population_class = (TextView) convertView.findViewById(R.id.list_sbss_population_class);
            holder.sbss_population_check_status = (ImageView) convertView.findViewById(R.id.list_sbss_population_check_status);
            // 设置选项状态

            if (isHiden) {
                holder.sbss_hiden_linear.setVisibility(View.GONE);
            }
            
            // The holder goes in the tag so a recycled row, where convertView is non-null, skips
            // the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (SbssStudentListAdapter.ViewHolder) convertView.getTag();
        }
        
        //填充内容
        SbssStudentVo vo = mSbssEmployeeList.get(position);
        holder.sbss_population_name.setText(vo.getName());
        // The nation text comes from the "nation" lookup and is cleared when no entry matches.
        SelectionItem item = SysParamDao.getInstance().getParamByCode("nation",vo.getNation());
        if(item!=null){
        	holder.sbss_population_nation.setText(item.getName());
        }else{
        	holder.sbss_population_nation.setText("");
        }
        holder.sbss_population_class.setText(vo.getBanji());
        // Example: status "1" gives the label "核查" and frag_not_added_img, status "2" gives "通过"
        // and frag_added_img, and any other value, including an empty one, hides the label and
        // uses frag_added_img.
        if(!StringUtils.isEmpty(vo.getCheck_status())){
        	if(vo.getCheck_status().equals("1")){
        		holder.sbss_population_check.setText("核查");
        		holder.sbss_population_check.setVisibility(View.VISIBLE);
        		holder.sbss_population_check_status.setImageResource(R.drawable.frag_not_added_img);
        	}else if(vo.getCheck_status().equals("2")){
        		holder.sbss_population_check.setText("通过");
        		holder.sbss_population_check.setVisibility(View.VISIBLE);
        		holder.sbss_population_check_status.setImageResource(R.drawable.frag_added_img);
        	}else{
        		holder.sbss_population_check.setVisibility(View.GONE); 
        		holder.sbss_population_check_status.setImageResource(R.drawable.frag_added_img);
        	}
        	
		}else{
			holder.sbss_population_check.setVisibility(View.GONE); 
    		holder.sbss_population_check_status.setImageResource(R.drawable.frag_added_img);
		}
        // These two lines run for every row after the status branch, so both views end up hidden,
        // still carrying the text and image chosen above.
        holder.sbss_population_check.setVisibility(View.GONE);
        holder.sbss_population_check_status.setVisibility(View.GONE);
        // The tag is set again on every bind because recycled views would otherwise still point to
        // the record of an earlier position.
        holder.sbss_population_check.setTag(vo);
        holder.sbss_population_check.setOnClickListener(mClick);
        // 水印背景
        UIHelper.setWaterMarkTextBg(convertView, mContext, null);
        return convertView;
    }
    
    
    /**
     * One listener is shared by all rows; it tells them apart by the record in the clicked view's
     * tag and picks the action by view id.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SbssEmployeeVo vo = (SbssEmployeeVo) v.getTag();
            switch (v.getId()) {
                case R.id.list_sbss_population_check:
                    // 核查
                    if(vo.getCheck_status().equals("1")){
                    	Map<String, Object> paramsMap = new HashMap<String, Object>();
                        SbssPageConnectInfo connectInfo = new SbssPageConnectInfo();
						connectInfo.setId(vo.getId());
						connectInfo.setName(vo.getName());
						connectInfo.setAddress(vo.getAddress());
						connectInfo.setGridCode(vo.getGrid_code());
						// Both coordinates must be non-null. Each is parsed with
						// Double.parseDouble, so a non-numeric string throws
						// NumberFormatException, while a missing one shows a toast and returns
						// before any screen opens.
						if(vo.getGz_x()!=null && vo.getGz_y()!=null){
							connectInfo.setAddress_x(Double.parseDouble(vo.getGz_x()));
							connectInfo.setAddress_y(Double.parseDouble(vo.getGz_y()));
						}else{
							ToastUtils.showToast(mContext, "地址为空不能核查");
							return;
						}
                        
                        // The cast below requires mContext to be a SbssUnitDetailActivity, which
                        // then receives the result under request code 39.
                        Intent intent = new Intent(mContext, SbssInspectActivity.class);
						intent.putExtra("param_sbss_type", "sbss_type_employee");
					    intent.putExtra("param_sbss_data",connectInfo);
                        ((SbssUnitDetailActivity) mContext)
                                .startActivityForResult(intent, 39);
                    }else if(vo.getCheck_status().equals("2")){
                    	updCheckStatus(vo);
                    }
                    break;
                // Collects the fields EventCollectActivity expects for an "employee_del" event,
                // with event_content built from name, contact, ID number and address.
                case  R.id.list_sbss_population_remove:
                    Map<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("address", vo.getAddress());
                    paramsMap.put("event_content","\n从业人员姓名："+vo.getName()+"\n联系电话："+vo.getContact()+"\n证件号码："+vo.getId_number()+"\n现住址："+vo.getAddress());
                    paramsMap.put("gridCode", vo.getGrid_code());
                    paramsMap.put("title", "从业人员移除："+vo.getName());
                    paramsMap.put("check_node", "employee_del");
                    paramsMap.put("record_id", vo.getId());
                    // The lookup result is dereferenced directly, so the parameter table needs an
                    // "employee_del" entry under "sbss_entry_item_relation".
                    paramsMap.put("gridEntryItem", SysParamDao.getInstance()
    						.getParamByCode("sbss_entry_item_relation", "employee_del").getName());
                    // As on the check branch, both coordinates must be present before parsing.
                    if(vo.getGz_x() == null || vo.getGz_y() == null){
                        ToastUtils.showToast(mContext, "地址为空不能移除");
                        // break leaves the switch, so no event screen opens and the map built
                        // above is dropped.
                        break;
                    }
                    paramsMap.put("address_x", Double.valueOf(vo.getGz_x()));
                    paramsMap.put("address_y", Double.valueOf(vo.getGz_y()));
                    // The map travels as one JSON string extra. mContext must be an Activity for
                    // the cast that starts this intent with request code 2002.
                    Intent intent = new Intent(mContext, EventCollectActivity.class);
                    intent.putExtra("event_type", "sbsstoevent");
                    intent.putExtra("taskParamMap", GSONUtils.objToJson(paramsMap));
                    ((Activity) mContext).startActivityForResult(intent, 2002);
                    break;
            }
        }
    };

    /**
     * Asks the server, through the "updEmployCheckStatus" query, to set this record's check_status
     * to "2". working() performs the request and reports the outcome with sendMessage.
     * workSucessed then reads httpBasicVo, which stays null when the request threw AppException.
     */
    private void updCheckStatus(final SbssEmployeeVo vo){
        new ProgressLoading(mContext, true) {
            String queryCode = "updEmployCheckStatus";
            Map<String, String> paramMap = new HashMap<String, String>();
            private HttpBasicVo httpBasicVo;
            @Override
            protected void working() {
                try {
                    paramMap.put("id", vo.getId());
                    paramMap.put("check_status", "2");
                    // The application context must be an AppContext with login info, because
                    // getLoginInfo() is dereferenced without a check.
                    paramMap.put("userId", ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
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
                // A null result means no response was stored, so only the generic failure toast is
                // shown.
                if (httpBasicVo == null) {
                    ToastUtils.showToast(mContext, "请求失败");
                    return;
                }
                // A success code refreshes the host only when it is a SbssUnitDetailActivity; any
                // other code shows the server's response description.
                if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    if (mContext instanceof SbssUnitDetailActivity){
                        ((SbssUnitDetailActivity) mContext).refresh("employee");
                    }
                }else{
                    ToastUtils.showToast(mContext, httpBasicVo.getResponseDesc());
                }
            }
        }.show();
    }

    /**
     * Holds a row's child views so rebinding a recycled row only sets values.
     */
    public final class ViewHolder {
        TextView sbss_population_name;
        TextView sbss_population_check;
        TextView sbss_population_nation;
        TextView sbss_population_class;
        ImageView sbss_population_check_status;
        LinearLayout sbss_hiden_linear;
    }
}
