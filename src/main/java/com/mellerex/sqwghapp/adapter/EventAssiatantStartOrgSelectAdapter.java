/*
 * Shows SysOrg entries as rows with the organisation name and a checkbox that displays its status.
 * Every row shares one click listener supplied by the caller, and the listener identifies the
 * tapped organisation by the org id stored as the row's tag.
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
import com.mellerex.sqwghapp.entity.sys.SysOrg;

import java.util.List;

/**
 *
 * 项目名称： SqwghApp <br>
 * 【描    述】：选择事件处理开始责任机构
 */
public class EventAssiatantStartOrgSelectAdapter extends BaseAdapter {
	/**
	 * Each element is cast to SysOrg in getView.
	 */
	private List mOrgList = null;
	private Context mContext;
	private int mResource;
	/**
	 * One listener for all rows; it tells rows apart by the org id in each row view's tag.
	 */
	private View.OnClickListener mListener;

	public EventAssiatantStartOrgSelectAdapter(Context context, int resource, List mlist, View.OnClickListener listener) {
		this.mContext = context;
		this.mOrgList = mlist;
		this.mResource = resource;
		this.mListener=listener;
	}

	@Override
	public int getCount() {
		return mOrgList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 每次重新填充，视图的 tag 用于保存机构 id
		View itemView = LayoutInflater.from(mContext).inflate(mResource, null);
		TextView orgName = (TextView) itemView.findViewById(R.id.event_assistant_org_name);
		CheckBox orgCheckBox = (CheckBox) itemView.findViewById(R.id.event_assistant_org_checkbox);

		final SysOrg sysOrg= (SysOrg) mOrgList.get(position);
		orgName.setText(sysOrg.getName());
		// The box is display-only, so a tap on it reaches the row's listener, and the checked
		// state comes from the org's status flag.
		orgCheckBox.setClickable(false);
		orgCheckBox.setChecked(sysOrg.isStatus());
		// The org id is stored as the tag so the shared listener can tell which organisation was
		// tapped.
		itemView.setTag(sysOrg.getId());
		itemView.setOnClickListener(mListener);

		return itemView;
	}

	public final class ViewHolder {
		TextView respons_person_name;// 姓名
		CheckBox respons_person_checkBox;
	}
}
