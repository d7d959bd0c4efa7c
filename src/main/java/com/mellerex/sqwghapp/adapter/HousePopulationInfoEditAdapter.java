/*
 * Shows resident records as edit-mode rows with name, sex, family ties and ID number, and attaches
 * edit and delete actions to each row. getView reuses rows through a ViewHolder kept in the row's
 * tag and sets the row's record as the tag of both action layouts. The click listeners read the
 * record from that tag. Edit opens PopulationDetailInfoEditActivity with the record's id. Delete
 * calls PopulationBLL.delByID inside a ProgressLoading and, when the server answers with success,
 * removes the record from the shared list and refreshes the view. Both action layouts are set to
 * GONE on every bind, so they are hidden unless other code shows them.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.vo.PopulationHouseHomeVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.basePopulation.PopulationDetailInfoEditActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 实有房屋详情 -> 人口信息Fragment -> 编辑模式ListAdapter
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class HousePopulationInfoEditAdapter extends BaseAdapter {
	// Raw list of PopulationHouseHomeVo, the type getView casts to. It is the caller's own list,
	// so a successful delete also shrinks the list the caller holds.
	private List mPopuInfoList = null;
	private Context mContext;
	private int mResource;
	private List<String> mDeletePopuIdList = new ArrayList<String>();//被选中的ID全部存到这个集合

	// 内部类，和要填充的xml布局对象一一对应
	public final class ViewHolder {
		TextView house_popuinfo_edit_name;//姓名
		TextView house_popuinfo_edit_sex;//性别
		TextView house_popuinfo_edit_family_ties;//家庭关系
		TextView house_popuinfo_edit_id_num;//身份证号码
		TextView house_popuinfo_edit_birth;//生日
		ImageView house_popuinfo_edit;//编辑
		ImageView house_popuinfo_delete;//删除
		/**
		 * Its tag is set to the bound record in getView, and its click listener reads that tag.
		 */
		public LinearLayout lin_house_popuinfo_edit;//编辑布局
		LinearLayout lin_house_popuinfo_delete;//删除布局
	}

	public HousePopulationInfoEditAdapter(Context context, int inflateLayoutId, List popuInfoList) {

		this.mContext = context;
		this.mPopuInfoList = popuInfoList;
		this.mResource = inflateLayoutId;
	}

	/**
	 * 返回被选中的人口ID
	 * @return
	 */
	public List<String> getmDeletePopuIdList() {
		// Returns the adapter's own list rather than a copy, so callers add and remove ids on it
		// directly.
		return mDeletePopuIdList;
	}

	
	@Override
	public int getCount() {
		return mPopuInfoList.size();// 返回数组的长度
	}

	@Override
	public Object getItem(int position) {
		return mPopuInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {

			// 获得布局对应的View
			viewHolder = new ViewHolder();
			// A null root means the row's root layout parameters are not resolved against the
			// parent.
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			viewHolder.house_popuinfo_edit_name = (TextView) convertView.findViewById(R.id.house_popuinfo_edit_name);
			viewHolder.house_popuinfo_edit_sex = (TextView) convertView.findViewById(R.id.house_popuinfo_edit_sex);
			viewHolder.house_popuinfo_edit_family_ties = (TextView) convertView.findViewById(R.id.house_popuinfo_edit_family_ties);
			viewHolder.house_popuinfo_edit_id_num = (TextView) convertView.findViewById(R.id.house_popuinfo_edit_id_num);
			viewHolder.house_popuinfo_edit_birth = (TextView) convertView.findViewById(R.id.house_popuinfo_edit_birth);
			viewHolder.house_popuinfo_edit = (ImageView) convertView.findViewById(R.id.house_popuinfo_edit);
			viewHolder.house_popuinfo_delete = (ImageView) convertView.findViewById(R.id.house_popuinfo_delete);
			viewHolder.lin_house_popuinfo_delete = (LinearLayout) convertView.findViewById(R.id.lin_house_popuinfo_delete);
			viewHolder.lin_house_popuinfo_edit = (LinearLayout) convertView.findViewById(R.id.lin_house_popuinfo_edit);

			// Keeping the holder as the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(viewHolder);

		} else {
			// 取出holder
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// 设置值
		PopulationHouseHomeVo popuInfo = (PopulationHouseHomeVo) mPopuInfoList.get(position);
		// Tagging both action layouts with the current record lets their listeners act on the
		// right record after the row is recycled for another position.
		viewHolder.lin_house_popuinfo_delete.setTag(popuInfo);
		viewHolder.lin_house_popuinfo_edit.setTag(popuInfo);
		viewHolder.house_popuinfo_edit_name.setText(popuInfo.getName());
		// When no parameter matches the sex code, or later the family-tie code, the text is
		// cleared so a recycled row does not keep the old value.
		SelectionItem paramSex = SysParamDao.getInstance().getParamByCode("sex", popuInfo.getSex());
		if (paramSex != null) {
			viewHolder.house_popuinfo_edit_sex.setText(paramSex.getName());
		} else {
			viewHolder.house_popuinfo_edit_sex.setText("");
		}
		//家庭关系
		SelectionItem paramFamTies = SysParamDao.getInstance().getParamByCode("family_ties", popuInfo.getFamily_ties());
		if (paramFamTies != null) {
			viewHolder.house_popuinfo_edit_family_ties.setText(paramFamTies.getName());
		} else {
			viewHolder.house_popuinfo_edit_family_ties.setText("");
		}
		viewHolder.house_popuinfo_edit_id_num.setText(popuInfo.getID_number());

		// Hidden on every bind; a GONE view receives no clicks, so the edit action is inactive
		// unless other code makes it visible.
		viewHolder.lin_house_popuinfo_edit.setVisibility(View.GONE);
		// A new listener replaces the previous one on every bind. It reads the record from the
		// clicked view's tag rather than from the captured local variable.
		viewHolder.lin_house_popuinfo_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PopulationHouseHomeVo popuInfo = (PopulationHouseHomeVo) view.getTag();
				// A view with no tag starts nothing.
				if (popuInfo != null) {
					Intent intent = new Intent(mContext, PopulationDetailInfoEditActivity.class);
					// Only the record's id is passed to the edit screen, under the key
					// "populationId".
					intent.putExtra("populationId", popuInfo.getId());
					mContext.startActivity(intent);
				}
			}
		});
		viewHolder.lin_house_popuinfo_delete.setVisibility(View.GONE);
		viewHolder.lin_house_popuinfo_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    final Population population = (Population) view.getTag();
				// Both values are final so that the anonymous ProgressLoading subclass can use
				// them.
				final String popuId = population.getId();
				new ProgressLoading(mContext, true) {

					@Override
					protected void working() {
						try {
							// A response code other than HttpBasicVo.SUCCESS and an AppException
							// both lead to sendMessage(false), so the two failures are handled
							// alike.
							if (PopulationBLL.delByID(popuId).getResponseCode() == HttpBasicVo.SUCCESS) {
								sendMessage(true);
							} else {
								sendMessage(false);
							}
						} catch (AppException e) {
							sendMessage(false);
						}
					}

					@Override
					protected void workFailued() {
						super.workFailued();
						ToastUtils.showToast(HousePopulationInfoEditAdapter.this.mContext, "删除失败");
					}

					@Override
					protected void workSucessed() {
						super.workSucessed();
						ToastUtils.showToast(HousePopulationInfoEditAdapter.this.mContext, "删除成功");
						// The record is removed by equality from the shared list, and
						// notifyDataSetChanged then redraws the list with one row fewer.
						mPopuInfoList.remove(population);
						notifyDataSetChanged();
					}
				}.show();
			}
		});
		return convertView;
	}
	
}
