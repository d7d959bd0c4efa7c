/*
 * Shows a list of office records, each row with room number, grid name, building name and floor,
 * and lets the user delete a row on the server. getView binds one BaseEnterpriseOfficeVo per row
 * and stores it as the tag of the row's delete container. A tap on that container reads the tag
 * and starts a DelTask with the record's id. DelTask calls EnterpriseBLL.deleteOffice off the UI
 * thread while a blocking progress dialog shows, and on a success code removes the record from the
 * caller's list and refreshes the view.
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
import com.mellerex.sqwghapp.entity.vo.BaseEnterpriseOfficeVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseAddOfficeFragAdapter extends BaseAdapter{

	private Context mContext;

	// 传的是集合的引用
	private List<BaseEnterpriseOfficeVo> mAddOfficeInfoList = null;

	private int mResource = 0;
	/**
	 * 要删除的新增办公信息id的集合
	 */
	private List<String> mDeleteAddOfficeHouseIdList = new ArrayList<String>();
	/**
	 * 要删除的旧的办公信息id的集合
	 */
	private List<String> mDeleteOfficeIdList = new ArrayList<String>();

	/**
	 * 内部类：组装每一个Item里面的各种组件
	 */
	public final class ViewHolder {

		// 房屋代码
		TextView list_enterprise_add_office_unit_code;

		// 网格代码
		TextView list_enterprise_add_office_grid_code;

		// 楼栋名称
		TextView list_enterprise_add_office_build_name;

		// 楼层
		TextView list_enterprise_add_office_floor;

		// 编辑图标
		ImageView list_enterprise_add_office_img_edit;

		// 删除图标
		ImageView list_enterprise_add_office_img_delete;

		// 删除图标容器
		LinearLayout lin_list_enterprise_add_office_delete;

		// 编辑容器
		LinearLayout lin_list_enterprise_add_office_edit;

	}

	public EnterpriseAddOfficeFragAdapter(Context context, int resource, List<BaseEnterpriseOfficeVo> addOfficeInfoList) {
		super();
		this.mContext = context;
		this.mAddOfficeInfoList = addOfficeInfoList;
		this.mResource = resource;
	}
	
	public List<String> getmDeleteAddOfficeHouseIdList() {
		return mDeleteAddOfficeHouseIdList;
	}
	
	public List<String> getmDeleteOfficeIdList() {
		return mDeleteOfficeIdList;
	}

	@Override
	public int getCount() {
		return mAddOfficeInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddOfficeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable: after a delete, every row below
		// the removed one gets an id one smaller.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// With no recycled row, the layout is inflated once and its child views are cached in a
		// ViewHolder stored as the view's tag. A recycled row reuses that holder and skips the
		// findViewById lookups.
		if (null == convertView) {
			holder = new ViewHolder();

			// 返回了一个要显示Item的布局文件
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);

			holder.list_enterprise_add_office_unit_code = (TextView) convertView
					.findViewById(R.id.list_enterprise_add_office_unit_code);
			holder.list_enterprise_add_office_grid_code = (TextView) convertView
					.findViewById(R.id.list_enterprise_add_office_grid_code);
			holder.list_enterprise_add_office_build_name = (TextView) convertView
					.findViewById(R.id.list_enterprise_add_office_build_name);
			holder.list_enterprise_add_office_floor = (TextView) convertView
					.findViewById(R.id.list_enterprise_add_office_floor);
			holder.list_enterprise_add_office_img_edit = (ImageView) convertView
					.findViewById(R.id.list_enterprise_add_office_img_edit);
			holder.list_enterprise_add_office_img_delete = (ImageView) convertView
					.findViewById(R.id.list_enterprise_add_office_img_delete);
			holder.lin_list_enterprise_add_office_delete = (LinearLayout) convertView
					.findViewById(R.id.lin_list_enterprise_add_office_delete);
			holder.lin_list_enterprise_add_office_edit = (LinearLayout) convertView
					.findViewById(R.id.lin_list_enterprise_add_office_edit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BaseEnterpriseOfficeVo addOfficeInfoVO = mAddOfficeInfoList.get(position);
		// The record is reattached on every bind because rows are recycled. The click listener
		// reads the tag at click time, so it deletes the record now shown in that row, not the one
		// the view was first created for.
		holder.lin_list_enterprise_add_office_delete.setTag(addOfficeInfoVO);
		
		holder.list_enterprise_add_office_unit_code.setText(addOfficeInfoVO.getRoom_number());
		holder.list_enterprise_add_office_grid_code.setText(addOfficeInfoVO.getGrid_name());
		holder.list_enterprise_add_office_build_name.setText(addOfficeInfoVO.getBuild_name());
		holder.list_enterprise_add_office_floor.setText(addOfficeInfoVO.getHouse_floor() + "");
		
		holder.lin_list_enterprise_add_office_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


			}
		});
		// The edit container is hidden for every row, so only deletion is offered in this list.
		holder.lin_list_enterprise_add_office_edit.setVisibility(View.GONE);
		
		holder.lin_list_enterprise_add_office_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				BaseEnterpriseOfficeVo officeVo = (BaseEnterpriseOfficeVo) v.getTag();
				
				// 如果对象的id不为空
				if (officeVo.getId() != null) {
					
					String officeId = officeVo.getId();
					
					new DelTask(officeVo).execute(officeId);
					
				}
				
				
			}
		});
		
		return convertView;
	}
	
	/**
	 * Deletes one office record on the server. The object to remove from the list comes through
	 * the constructor, and the id to send comes through execute.
	 */
	class DelTask extends AsyncTask<String, Void, Void>{
		
		/**
		 * Carries the server response from doInBackground to onPostExecute, because the task's
		 * result type is Void. It stays null if the request threw.
		 */
		private HttpBasicVo vo;
		private ProgressDialog mProgressDialog;
		
		private BaseEnterpriseOfficeVo baseEnterpriseOfficeVo;
		
		public DelTask(BaseEnterpriseOfficeVo baseEnterpriseOfficeVo){
			this.baseEnterpriseOfficeVo = baseEnterpriseOfficeVo;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在删除");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Runs on a background thread. The cast requires the application object to be an
				// AppContext, and its login info supplies the second id sent with the request.
				vo = EnterpriseBLL.deleteOffice(params[0],((AppContext)mContext.getApplicationContext()).getLoginInfo().getId());
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			mProgressDialog.dismiss();// 关闭进度
			
			// A null result means the request threw. A failure message is shown and the list is
			// left unchanged.
			if(vo == null) {
				ToastUtils.showToast(mContext, "删除失败");
				return;
			}
			
			if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
				ToastUtils.showToast(mContext, "删除成功");
				// List.remove(Object) drops the first element equal to the stored record.
				// notifyDataSetChanged is then needed for the list view to drop the row.
				mAddOfficeInfoList.remove(baseEnterpriseOfficeVo);
				
				EnterpriseAddOfficeFragAdapter.this.notifyDataSetChanged();
			}else{
				ToastUtils.showToast(mContext, "删除失败");
			}
			
		}
		
	}

}
