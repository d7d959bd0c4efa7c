/*
 * Binds a read-only list of employees into rows showing name, sex, entry date, ID number,
 * household address and phone. Each row's views are cached in a ViewHolder on first inflation and
 * reused when the list recycles the row. The list is the caller's own object, so after changing it
 * the caller must call notifyDataSetChanged for the rows to update.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.BaseEmployeeVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 企业员工信息列表适配器
 */
public class EnterpriseEmployeeInfoAdapter extends BaseAdapter {

	private Context mContext;

	// 传的是集合的引用
	private List<BaseEmployeeVo> mEmployeeInfoList = null;

	/**
	 * Layout inflated for each new row. It must contain every view id looked up in getView, or the
	 * matching holder field is null and binding that field throws.
	 */
	private int mResource = 0;

	/**
	 * 内部类：组装每一个Item里面的各种组件
	 */
	public final class ViewHolder {

		// 头像
		ImageView list_enterprise_employee_head_photo;

		// 姓名
		TextView list_enterprise_employee_name;

		// 是否保安的图标容器
		LinearLayout list_enterprise_employee_issecurity_icon;

		// 性别
		TextView list_enterprise_employee_sex;

		// 入职日期
		TextView list_enterprise_employee_date;

		// 身份证号
		TextView list_enterprise_employee_ID_number;

		// 户籍地址
		TextView list_enterprise_employee_hukouaddress;

		// 电话
		TextView list_enterprise_employee_tel;

	}

	public EnterpriseEmployeeInfoAdapter(Context context, int resource, List<BaseEmployeeVo> employeeInfoList) {
		super();
		this.mContext = context;
		this.mEmployeeInfoList = employeeInfoList;
		this.mResource = resource;
	}

	@Override
	public int getCount() {
		return mEmployeeInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEmployeeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids shift whenever the caller inserts or removes
		// items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A new row is inflated and its views are looked up only once. Recycled rows get their
		// holder back from the tag, so each field is rebound below on every call.
		if (null == convertView) {
			holder = new ViewHolder();

			// 返回了一个要显示Item的布局文件
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);

			holder.list_enterprise_employee_head_photo = (ImageView) convertView
					.findViewById(R.id.list_enterprise_employee_head_photo);
			holder.list_enterprise_employee_name = (TextView) convertView
					.findViewById(R.id.list_enterprise_employee_name);
			holder.list_enterprise_employee_issecurity_icon = (LinearLayout) convertView
					.findViewById(R.id.list_enterprise_employee_issecurity_icon);
			holder.list_enterprise_employee_sex = (TextView) convertView.findViewById(R.id.list_enterprise_employee_sex);
			holder.list_enterprise_employee_date = (TextView) convertView
					.findViewById(R.id.list_enterprise_employee_date);
			holder.list_enterprise_employee_ID_number = (TextView) convertView
					.findViewById(R.id.list_enterprise_employee_ID_number);
			holder.list_enterprise_employee_hukouaddress = (TextView) convertView
					.findViewById(R.id.list_enterprise_employee_hukouaddress);
			holder.list_enterprise_employee_tel = (TextView) convertView.findViewById(R.id.list_enterprise_employee_tel);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BaseEmployeeVo employeeInfoVO = mEmployeeInfoList.get(position);
		holder.list_enterprise_employee_name.setText(employeeInfoVO.getName());
		
		// The security icon container is hidden on every bind, so it never shows in this list.
		holder.list_enterprise_employee_issecurity_icon.setVisibility(View.GONE);
		
		// The sex value is a code that is looked up in the "sex" parameter table. If no match is
		// found, the text is cleared.
		SelectionItem sexItem = SysParamDao.getInstance().getParamByCode("sex", employeeInfoVO.getSex());
		if (null != sexItem)
			holder.list_enterprise_employee_sex.setText(sexItem.getName());
		else
			holder.list_enterprise_employee_sex.setText("");
		
		
		// An example of this format is 2020-03-05. When the entry date is null the text is
		// cleared.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if(employeeInfoVO.getEntry_date() != null){
			holder.list_enterprise_employee_date.setText(sdf.format(employeeInfoVO.getEntry_date()));
		} else {
			holder.list_enterprise_employee_date.setText("");
		}
		
		holder.list_enterprise_employee_ID_number.setText(employeeInfoVO.getCard_num());
		
		// The household address joins the province, city, county and detail parts as stored, with
		// no separators. Any part that StringUtils.isEmpty reports as empty becomes an empty
		// string, so parts "P", "", "C" and "D" give "PCD". Unlike the editing adapter, no code
		// lookup is done here.
		StringBuffer hkAddressBuffer = new StringBuffer();
		hkAddressBuffer.append(StringUtils.isEmpty(employeeInfoVO.getHukou_province())?"":employeeInfoVO.getHukou_province());
		hkAddressBuffer.append(StringUtils.isEmpty(employeeInfoVO.getHukou_city())?"":employeeInfoVO.getHukou_city());
		hkAddressBuffer.append(StringUtils.isEmpty(employeeInfoVO.getHukou_county())?"":employeeInfoVO.getHukou_county());
		hkAddressBuffer.append(StringUtils.isEmpty(employeeInfoVO.getHukou_address())?"":employeeInfoVO.getHukou_address());
		holder.list_enterprise_employee_hukouaddress.setText(hkAddressBuffer.toString());
		
		holder.list_enterprise_employee_tel.setText(employeeInfoVO.getTel());
		
		return convertView;
	}



}
