/*
 * Builds rows for a list of task objects, each showing a name, a type-and-grid line and a third
 * line chosen by task type. getView inflates a new row on each call, casts the item to
 * TaskObjectCommonListVo and picks the parameter table and third-line field from mObjType. The row
 * is tagged with its position and given the shared click listener, so one listener can tell which
 * row was tapped.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.Task.TaskObjectCommonListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class TaskVisitPersonAdapter  extends BaseAdapter{
	private Context mContext;
	private List mResponsPersonList =null;
	private int mResource;
	/**
	 * Null when built with the first constructor, which leaves rows without a click handler.
	 */
	private View.OnClickListener mListener;
	/**
	 * Only the third constructor sets this; a null value falls through to the final branch, which
	 * behaves like visit_tasks.
	 */
	private String mObjType;
	
	public TaskVisitPersonAdapter(Context context, int resource, List Data){
		mContext = context;
		mResponsPersonList = Data;
		mResource = resource;
	}
	
	public TaskVisitPersonAdapter(Context context, View.OnClickListener listener, int resource, List Data){
		mContext = context;
		mResponsPersonList = Data;
		mResource = resource;
		mListener = listener;
	}
	
	public TaskVisitPersonAdapter(Context context, View.OnClickListener listener, int resource, List Data, String ObjType){
		mContext = context;
		mResponsPersonList = Data;
		mResource = resource;
		mListener = listener;
		mObjType = ObjType;
	}
	
	@Override
	public int getCount() {
		return mResponsPersonList.size();
	}

	@Override
	public Object getItem(int position) {
		return mResponsPersonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call inflates and binds a fresh row.
		View view = LayoutInflater.from(mContext).inflate(mResource, null);
		TextView name = (TextView) view.findViewById(R.id.visit_person_name);
		TextView grid = (TextView) view.findViewById(R.id.visit_person_grid);
		TextView icNumber = (TextView) view.findViewById(R.id.visit_person_icNumber);
		
		TaskObjectCommonListVo rowItem = (TaskObjectCommonListVo) mResponsPersonList.get(position);
		
		name.setText(rowItem.getName());
		
		// visit_tasks uses manage_population_type and getID_number, inspection_tasks uses
		// inspectionType and the address, and home_comfort uses comfortType and getId_number. Any
		// other value uses manage_population_type and getID_number.
		if("visit_tasks".equals(mObjType)){
			// With an empty object type, the grid line keeps whatever text the layout gives it.
			if(!StringUtils.isEmpty(rowItem.getObjType())){
				SelectionItem visitType = SysParamDao.getInstance().getParamByCode("manage_population_type", rowItem.getObjType());
				if(visitType != null){
					if(!StringUtils.isEmpty(rowItem.getGridName())){
						// A known type and a grid name are joined with a full-width comma, so type
						// name A and grid G give "A，G".
						grid.setText(visitType.getName() + "，" + rowItem.getGridName());
					}else{
						grid.setText(visitType.getName());
					}
				}else{
					if(!StringUtils.isEmpty(rowItem.getGridName())){
						grid.setText(rowItem.getGridName());
					}else{
						// Hidden only when the type is unknown and there is no grid name.
						grid.setVisibility(View.GONE);
					}
				}
			}
			
			if(!StringUtils.isEmpty(rowItem.getID_number())){
				icNumber.setText(rowItem.getID_number());
			}else{
				// The third line is hidden rather than left blank when the value is empty.
				icNumber.setVisibility(View.GONE);
			}
		}else if("inspection_tasks".equals(mObjType)){
			if(!StringUtils.isEmpty(rowItem.getObjType())){
				SelectionItem visitType = SysParamDao.getInstance().getParamByCode("inspectionType", rowItem.getObjType());
				if(visitType != null){
					if(!StringUtils.isEmpty(rowItem.getGridName())){
						grid.setText(visitType.getName() + "，" + rowItem.getGridName());
					}else{
						grid.setText(visitType.getName());
					}
				}else{
					if(!StringUtils.isEmpty(rowItem.getGridName())){
						grid.setText(rowItem.getGridName());
					}else{
						grid.setVisibility(View.GONE);
					}
				}
			}
			
			if(!StringUtils.isEmpty(rowItem.getAddress())){
				icNumber.setText(rowItem.getAddress());
			}else{
				icNumber.setVisibility(View.GONE);
			}
		}else if("home_comfort".equals(mObjType)){
			if(!StringUtils.isEmpty(rowItem.getObjType())){
				SelectionItem visitType = SysParamDao.getInstance().getParamByCode("comfortType", rowItem.getObjType());
				if(visitType != null){
					if(!StringUtils.isEmpty(rowItem.getGridName())){
						grid.setText(visitType.getName() + "，" + rowItem.getGridName());
					}else{
						grid.setText(visitType.getName());
					}
				}else{
					if(!StringUtils.isEmpty(rowItem.getGridName())){
						grid.setText(rowItem.getGridName());
					}else{
						grid.setVisibility(View.GONE);
					}
				}
			}
			
			if(!StringUtils.isEmpty(rowItem.getId_number())){
				icNumber.setText(rowItem.getId_number());
			}else{
				icNumber.setVisibility(View.GONE);
			}
		}else {
			if(!StringUtils.isEmpty(rowItem.getObjType())){
				SelectionItem visitType = SysParamDao.getInstance().getParamByCode("manage_population_type", rowItem.getObjType());
				if(visitType != null){
					if(!StringUtils.isEmpty(rowItem.getGridName())){
						grid.setText(visitType.getName() + "，" + rowItem.getGridName());
					}else{
						grid.setText(visitType.getName());
					}
				}else{
					if(!StringUtils.isEmpty(rowItem.getGridName())){
						grid.setText(rowItem.getGridName());
					}else{
						grid.setVisibility(View.GONE);
					}
				}
			}
			
			if(!StringUtils.isEmpty(rowItem.getID_number())){
				icNumber.setText(rowItem.getID_number());
			}else{
				icNumber.setVisibility(View.GONE);
			}
		}
		
		// Rows with status true get a sky-blue name; all others get black.
		if(rowItem.isStatus()){
			name.setTextColor(mContext.getResources().getColor(R.color.textcolor_sky_blue));
		}else{
			name.setTextColor(mContext.getResources().getColor(R.color.textcolor_black_2b));
		}
		
		// Lets the shared click listener recover the row position through getTag().
		view.setTag(position);
		view.setOnClickListener(mListener);
		return view;
	}
	
	public final class ViewHolder{
		TextView respons_person_name;
		TextView respons_person_grid;
		CheckBox respons_person_checkBox;
	}
}
