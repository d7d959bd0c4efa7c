/*
 * Binds each inspection record in the list to a row showing a date, a flag text and an action
 * button, and reuses rows through a holder kept as the view's tag. The button's tag carries the
 * record. Its click reads the app property "fireTaskServer" again at click time. Unless that
 * property is "2", the click opens the inspection detail screen. With "2", it shows a toast when
 * the record's click value is "0" and otherwise opens the register screen.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.fireUnit.FireXunChaVo;
import com.mellerex.sqwghapp.ui.activity.fireTask.FireTaskInspectionDetailActivity;
import com.mellerex.sqwghapp.ui.activity.fireTask.FireTaskRegisterActivity;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

public class FireTaskXunChaAdapter extends BaseAdapter {

	/**
	 * The list is held by reference, so changes the owner makes appear after notifyDataSetChanged;
	 * getView casts every element to FireXunChaVo.
	 */
	private List mFireTaskList = null;
	/**
	 * Passed under "unitId" to whichever screen the button opens.
	 */
	private String mUnitId;
	private Context mContext;
	private int mResource;

	/**
	 * 适配器
	 */
	public FireTaskXunChaAdapter(Context context, int resource, List list, String unitId) {
		this.mContext = context;
		this.mFireTaskList = list;
		this.mResource = resource;
		this.mUnitId = unitId;
	}

	@Override
	public int getCount() {

		return mFireTaskList.size();
	}

	@Override
	public Object getItem(int position) {

		return mFireTaskList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public final class ViewHolder {

		public TextView fireTask_xcTime;
		TextView fireTask_changePlace;
		TextView fireTask_work;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			// The row is inflated without a parent, so the layout's root layout parameters are not
			// applied against the list.
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			holder.fireTask_xcTime = (TextView) convertView.findViewById(R.id.list_firetask_xcTime);
			holder.fireTask_changePlace = (TextView) convertView.findViewById(R.id.list_firetask_changePlace);
			holder.fireTask_work = (TextView) convertView.findViewById(R.id.list_firetask_work);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FireXunChaVo fireXunChaVo = (FireXunChaVo) mFireTaskList.get(position);
		// A record whose date is the literal text "null" shows an empty date instead of that word.
		holder.fireTask_xcTime.setText(fireXunChaVo.getRectData().equals("null") ? "" : fireXunChaVo.getRectData());
		holder.fireTask_changePlace.setText(fireXunChaVo.getFlag());
		// The record goes on the button's tag, so the click reads the record of the row as last
		// bound, not one captured when the listener was first made.
		holder.fireTask_work.setTag(fireXunChaVo);

		String taskServer = ((AppContext) mContext.getApplicationContext()).getProperty("fireTaskServer");
		// The label is set here only when the property is empty or not "2"; with "2" this method
		// leaves the button's text untouched.
		if (StringUtils.isEmpty(taskServer) || !taskServer.equals("2")) {
			holder.fireTask_work.setText("查看");
		}
		holder.fireTask_xcTime.setTag(fireXunChaVo);

		holder.fireTask_work.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FireXunChaVo vo = (FireXunChaVo) v.getTag();
				String click = vo.getClick();
				// The property is read again at click time, so a change made after the row was
				// bound decides which screen opens.
				String taskServer = ((AppContext) mContext.getApplicationContext()).getProperty("fireTaskServer");
				if (StringUtils.isEmpty(taskServer) || !taskServer.equals("2")) {
					// 直接从消防单位展示查验资料
					Intent intent = new Intent(mContext, FireTaskInspectionDetailActivity.class);
					intent.putExtra("id", vo.getUnit_id());
					intent.putExtra("taskId", vo.getCcdepName());// 任务id
					intent.putExtra("inspectionId", vo.getInspectionId());// 查验Id
					intent.putExtra("unitId", mUnitId);// 消防单位Id
					mContext.startActivity(intent);
				} else {
					// With the server mode "2", a click value of "0" only shows a toast, and no
					// screen is opened.
					if (click.equals("0")) {
						ToastUtils.showToast(mContext, "该单位正在流转不能处理");
					} else {

						Intent intent = new Intent(mContext, FireTaskRegisterActivity.class);
						intent.putExtra("xcId", vo.getXcId());
						intent.putExtra("unitId", mUnitId);
						// "isFc" is true exactly when StringUtils.isEmpty reports the record's
						// xcId as not empty.
						intent.putExtra("isFc", !StringUtils.isEmpty(vo.getXcId()));
						mContext.startActivity(intent);
					}
				}

			}

		});
		return convertView;
	}
}
