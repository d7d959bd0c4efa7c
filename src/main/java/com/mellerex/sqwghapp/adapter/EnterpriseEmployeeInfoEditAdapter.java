/*
 * Shows a company's employees in an editable list: each row shows name, sex, entry date, ID
 * number, household address and phone, plus edit and delete controls. The edit control holds the
 * row's BaseEmployeeVo as its tag and forwards taps to the listener given to the constructor, so
 * the caller decides what editing does. The delete control holds the same record and starts a
 * DelTask that calls EnterpriseBLL.deleteEmployee in the background. On a success response,
 * DelTask removes the record from the caller's list and refreshes the view. Sex and district codes
 * are turned into names on every bind.
 */
package com.mellerex.sqwghapp.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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
import com.mellerex.sqwghapp.bll.EnterpriseBLL;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.BaseEmployeeVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业员工信息编辑列表适配器，支持删除和编辑每一项
 */
public class EnterpriseEmployeeInfoEditAdapter extends BaseAdapter {

	private Context mContext;

	// 传的是集合的引用
	private List<BaseEmployeeVo> mEmployeeInfoList = null;

	private int mResource = 0;

	/**
	 * Shared by the edit control of every row. It receives the edit container as its view, and
	 * that view's tag is the row's BaseEmployeeVo.
	 */
	private View.OnClickListener mListener;

	/**
	 * 要删除的人口id的集合
	 */
	private List<String> mDeleteAddEmployeePopuIdList = new ArrayList<String>();
	/**
	 * 要删除的人口id 的集合
	 */
	private List<String> mDeleteEmployeeIdList = new ArrayList<String>();

	/**
	 * 内部类：组装每一个Item里面的各种组件
	 */
	public final class ViewHolder {

		// 姓名
		TextView list_enterprise_employee_edit_name;

		// 性别
		TextView list_enterprise_employee_edit_sex;

		// 入职日期
		TextView list_enterprise_employee_edit_date;

		// 身份证号
		TextView list_enterprise_employee_edit_ID_number;

		// 户籍地址
		TextView list_enterprise_employee_edit_hukouaddress;

		// 电话
		TextView list_enterprise_employee_edit_tel;

		// 编辑图标
		ImageView list_enterprise_employee_edit_img_edit;

		// 删除图标
		ImageView list_enterprise_employee_edit_img_delete;

		// 删除图标容器
		LinearLayout lin_list_enterprise_employee_delete;

		// 编辑容器
		LinearLayout lin_list_enterprise_employee_edit;

	}

	public EnterpriseEmployeeInfoEditAdapter(Context context, int resource, List<BaseEmployeeVo> employeeInfoList, View.OnClickListener l) {
		super();
		this.mContext = context;
		this.mEmployeeInfoList = employeeInfoList;
		this.mResource = resource;
		this.mListener = l;
	}

	/**
	 * Returns the list instance itself, not a copy, so the caller reads and changes the same list
	 * the adapter holds.
	 */
	public List<String> getmDeleteAddEmployeePopuIdList() {
		return mDeleteAddEmployeePopuIdList;
	}

	public List<String> getmDeleteEmployeeIdList() {
		return mDeleteEmployeeIdList;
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
		// The position doubles as the id, so ids shift after a delete removes an earlier row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A view is inflated and its children looked up only when no recycled row is given. A
		// recycled row reuses the holder stored in its tag.
		if (null == convertView) {
			holder = new ViewHolder();

			// 返回了一个要显示Item的布局文件
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);

			holder.list_enterprise_employee_edit_name = (TextView) convertView
					.findViewById(R.id.list_enterprise_employee_edit_name);
			holder.list_enterprise_employee_edit_sex = (TextView) convertView
					.findViewById(R.id.list_enterprise_employee_edit_sex);
			holder.list_enterprise_employee_edit_date = (TextView) convertView
					.findViewById(R.id.list_enterprise_employee_edit_date);
			holder.list_enterprise_employee_edit_ID_number = (TextView) convertView
					.findViewById(R.id.list_enterprise_employee_edit_ID_number);
			holder.list_enterprise_employee_edit_hukouaddress = (TextView) convertView
					.findViewById(R.id.list_enterprise_employee_edit_hukouaddress);
			holder.list_enterprise_employee_edit_tel = (TextView) convertView
					.findViewById(R.id.list_enterprise_employee_edit_tel);
			holder.list_enterprise_employee_edit_img_edit = (ImageView) convertView
					.findViewById(R.id.list_enterprise_employee_edit_img_edit);
			holder.list_enterprise_employee_edit_img_delete = (ImageView) convertView
					.findViewById(R.id.list_enterprise_employee_edit_img_delete);
			holder.lin_list_enterprise_employee_delete = (LinearLayout) convertView
					.findViewById(R.id.lin_list_enterprise_employee_delete);
			holder.lin_list_enterprise_employee_edit = (LinearLayout) convertView
					.findViewById(R.id.lin_list_enterprise_employee_edit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BaseEmployeeVo employeeInfoVO = mEmployeeInfoList.get(position);
		// Rows are recycled, so the record is reattached on each bind. The delete listener reads
		// it at click time, which keeps it pointing at the record now shown.
		holder.lin_list_enterprise_employee_delete.setTag(employeeInfoVO);

		holder.list_enterprise_employee_edit_name.setText(employeeInfoVO.getName());

		// The sex code is looked up in the "sex" parameter table, and an unknown code shows as
		// empty text.
		SelectionItem sexItem = SysParamDao.getInstance().getParamByCode("sex", employeeInfoVO.getSex());
		if (null != sexItem)
			holder.list_enterprise_employee_edit_sex.setText(sexItem.getName());
		else
			holder.list_enterprise_employee_edit_sex.setText("");

		// An example of this format is 2020-03-05. A null date clears the field.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (employeeInfoVO.getEntry_date() != null) {
			holder.list_enterprise_employee_edit_date.setText(sdf.format(employeeInfoVO.getEntry_date()));
		} else {
			holder.list_enterprise_employee_edit_date.setText("");
		}

		holder.list_enterprise_employee_edit_ID_number.setText(employeeInfoVO.getCard_num());

		StringBuffer hkAddressBuffer = new StringBuffer();
		
		// A district code is looked up only when it is non-empty. An empty code gives a null item
		// without querying SysDistrictDao.
		SelectionItem hukou_proItem;
		if(!StringUtils.isEmpty(employeeInfoVO.getHukou_province())) hukou_proItem = SysDistrictDao.getInstance().getParamByCode(employeeInfoVO.getHukou_province());
		else hukou_proItem = null;
		
		SelectionItem hukou_cityItem;
		if(!StringUtils.isEmpty(employeeInfoVO.getHukou_city())) hukou_cityItem = SysDistrictDao.getInstance().getParamByCode(employeeInfoVO.getHukou_city());
		else hukou_cityItem = null;
		
		SelectionItem hukou_countyItem;
		if(!StringUtils.isEmpty(employeeInfoVO.getHukou_county())) hukou_countyItem = SysDistrictDao.getInstance().getParamByCode(employeeInfoVO.getHukou_county());
		else hukou_countyItem = null;
		
		String hukou_proText = "";
		String hukou_cityText = "";
		String hukou_countyText = "";
		
		if(hukou_proItem != null) hukou_proText = hukou_proItem.getName();
		if(hukou_cityItem != null) hukou_cityText = hukou_cityItem.getName();
		if(hukou_countyItem != null) hukou_countyText = hukou_countyItem.getName();
		
		// The address is shown only when the province, city and county all resolve to non-empty
		// names. Those names and the detail address are then joined with no separators. If any one
		// is missing, the whole field is blank, detail included: with a known province and city
		// but an unknown county code, the row shows nothing.
		if(!StringUtils.isEmpty(hukou_proText) && !StringUtils.isEmpty(hukou_cityText) && !StringUtils.isEmpty(hukou_countyText)){
			hkAddressBuffer.append(hukou_proText + hukou_cityText + hukou_countyText);
			hkAddressBuffer.append(StringUtils.isEmpty(employeeInfoVO.getHukou_address()) ? "" : employeeInfoVO.getHukou_address());
		}
		holder.list_enterprise_employee_edit_hukouaddress.setText(hkAddressBuffer.toString());

		holder.list_enterprise_employee_edit_tel.setText(employeeInfoVO.getTel());

		// The caller's listener reads this tag to learn which employee to edit, so it is reset on
		// every bind for recycled rows.
		holder.lin_list_enterprise_employee_edit.setTag(employeeInfoVO);
		holder.lin_list_enterprise_employee_edit.setOnClickListener(this.mListener);

		holder.lin_list_enterprise_employee_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BaseEmployeeVo employeeVo = (BaseEmployeeVo) v.getTag();

				// 如果对象的人口id不为空
				if (employeeVo.getId() != null) {
					
					String employeeId = employeeVo.getId();
					
					// A new task is built for each tap, since an AsyncTask instance can be
					// executed only once.
					new DelTask(employeeVo).execute(employeeId);
					
				}

			}
		});

		return convertView;
	}
	
	/**
	 * Deletes one employee on the server. The record to remove from the list comes through the
	 * constructor, and the id to send comes through execute. vo carries the response to
	 * onPostExecute because the result type is Void.
	 */
	class DelTask extends AsyncTask<String, Void, Void>{
		
		private HttpBasicVo vo;
		private ProgressDialog mProgressDialog;
		private BaseEmployeeVo baseEmployeeVo;
		
		public DelTask(BaseEmployeeVo baseEmployeeVo){
			this.baseEmployeeVo = baseEmployeeVo;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在删除");
			// The user cannot dismiss the dialog, so the screen stays blocked until onPostExecute
			// closes it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Runs on a background thread. The cast requires the application object to be an
				// AppContext, whose login info supplies the second id sent with the request.
				vo = EnterpriseBLL.deleteEmployee(params[0],((AppContext)mContext.getApplicationContext()).getLoginInfo().getId());
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			mProgressDialog.dismiss();// 关闭进度
			
			// A null result means an AppException was thrown. The dialog is already closed and
			// a failure message is shown to the user.
			if(vo == null) {
				ToastUtils.showToast(mContext, "删除失败");
				return;
			}
			
			if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
				ToastUtils.showToast(mContext, "删除成功");
				// List.remove(Object) drops the first element equal to the stored record.
				// notifyDataSetChanged then makes the list view drop the row.
				mEmployeeInfoList.remove(baseEmployeeVo);
				EnterpriseEmployeeInfoEditAdapter.this.notifyDataSetChanged();
			}else{
				ToastUtils.showToast(mContext, "删除失败");
			}
			
		}
		
	}

}
