/*
 * Shows EnterpriseVo records as rows that can be swiped open, filling each row with the name, a
 * grid name found by code in SysGridDao, and a unit type name from the "unit_type" group of
 * SysParamDao. Each row also gets the registration number and an address built from district names
 * plus the unit address. generateView inflates a row and sets its swipe behaviour, and fillValues
 * binds an item to that row on each display. In check mode each item's isCheck flag acts as a
 * single-selection state shared across the list. Otherwise, opening a row's swipe wires its delete
 * button to a DelTask, which removes the item and refreshes the list only when the server reports
 * success.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EnterpriseBLL;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.EnterpriseVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

/**
 * 
 * 项目名称： SqwghApp <br>
 * 【描    述】：企业信息列表页面
 */
public class EnterpriseListViewAdapter extends BaseSwipeAdapter {
	/**
	 * Used to inflate rows and, in DelTask, to show toasts.
	 */
	private Context context;
	private Handler handler;
	/**
	 * The adapter keeps the caller's list reference, so DelTask's removals also change the
	 * caller's list; fillValues and the checkbox listener cast every element to EnterpriseVo.
	 */
	private List enterpriseList = null;
	/**
	 * Layout inflated for every row; it must contain R.id.swipe, R.id.trash,
	 * R.id.com_list_leftswipe, the checkbox and the five text views looked up below.
	 */
	private int mResource;
	/**
	 * Stays false with the three-argument constructor; when true, fillValues turns off swiping and
	 * shows the checkbox on each row.
	 */
	private boolean isCheck;// 是否显示多选框

	public EnterpriseListViewAdapter(Context context, int resource, List mlist) {
		this.context = context;
		this.enterpriseList = mlist;
		this.mResource = resource;
	}

	public EnterpriseListViewAdapter(Context context, int resource, List mlist,
			boolean isCheck) {
		this.context = context;
		this.enterpriseList = mlist;
		this.mResource = resource;
		this.isCheck = isCheck;
	}

	@Override
	public int getCount() {
		return enterpriseList.size();
	}

	@Override
	public Object getItem(int position) {
		return enterpriseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so after a delete the rows below take over the ids of the rows
		// above them.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same child id for its swipe layout, so generateView and fillValues
		// find it the same way.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(mResource, null);
		SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		// Plays a short shake on the trash view each time the row is swiped open.
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				YoYo.with(Techniques.Tada).duration(500).delay(100)
						.playOn(layout.findViewById(R.id.trash));

			}
		});

		// The hidden view behind the row is revealed from the left edge.
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
		return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final TextView enterpriseName = (TextView) convertView
				.findViewById(R.id.list_enterprise_name);
		final TextView gridName = (TextView) convertView
				.findViewById(R.id.list_enterprise_grid_code);
		final TextView businessRegNumber = (TextView) convertView
				.findViewById(R.id.list_enterprise_business_reg_num);
		final TextView enpType = (TextView) convertView
				.findViewById(R.id.list_enterprise_enp_type);
		final TextView address = (TextView) convertView
				.findViewById(R.id.list_enterprise_address);

		final CheckBox cb = (CheckBox) convertView
				.findViewById(R.id.list_enterprise_cb);

		final EnterpriseVo enterpriseResult = (EnterpriseVo) enterpriseList
				.get(position);
		if (!StringUtils.isEmpty(enterpriseResult.getName())) {
			enterpriseName.setText(enterpriseResult.getName());
		} else {
			enterpriseName.setText("");
		}

		// The row shows the grid's name, found through its code, rather than the code itself.
		if (!StringUtils.isEmpty(enterpriseResult.getGrid_code())) {
			gridName.setText(SysGridDao.getInstance().getGridByCODE(
					enterpriseResult.getGrid_code()).getName());
		} else {
			gridName.setText("");
		}

		if (!StringUtils.isEmpty(enterpriseResult.getUnit_type())) {
			// The code is looked up in the "unit_type" parameter group; an empty code or a code
			// with no match leaves the field blank.
			SelectionItem unit = SysParamDao.getInstance().getParamByCode(
					"unit_type",
					enterpriseResult.getUnit_type());
			if (unit != null) {
				enpType.setText(unit.getName());
			} else {
				enpType.setText("");
			}
		} else {
			enpType.setText("");
		}

		// Like the other fields, this one is cleared when the number is empty, so a reused
		// row does not keep the previous text.
		if (!StringUtils.isEmpty(enterpriseResult.getBusiness_reg_number())) {
			businessRegNumber.setText(enterpriseResult.getBusiness_reg_number());
		} else {
			businessRegNumber.setText("");
		}

		// Each district part starts as the raw code and is replaced by the district name when
		// SysDistrictDao knows that code; a code with no match is shown as it stands.
		String province = "";
		String city = "";
		String county = "";
		if (!StringUtils.isEmpty(enterpriseResult.getAddress_province())) {
			province = enterpriseResult.getAddress_province();
		}
		if (province.matches("^[0-9]*$")) {
			// 是数字
		}

		SelectionItem selectioProvince = SysDistrictDao.getInstance()
				.getParamByCode(province);
		if (selectioProvince != null) {
			province = selectioProvince.getName();
		}
		if (!StringUtils.isEmpty(enterpriseResult.getAddress_city())) {
			city = enterpriseResult.getAddress_city();
		}

		SelectionItem SelectionCiry = SysDistrictDao.getInstance()
				.getParamByCode(city);
		if (SelectionCiry != null) {
			city = SelectionCiry.getName();
		}
		if (!StringUtils.isEmpty(enterpriseResult.getAddress_county())) {
			county = enterpriseResult.getAddress_county();
		}
		SelectionItem selectCounty = SysDistrictDao.getInstance()
				.getParamByCode(county);
		if (selectCounty != null) {
			county = selectCounty.getName();
		}
		String detailAddress = "";
		if (!StringUtils.isEmpty(enterpriseResult.getUnit_address())) {
			detailAddress = enterpriseResult.getUnit_address();
		}

		// The parts are joined with no separator, and empty parts drop out; for example, known
		// province and city codes, an unmatched county code and an empty unit address give the
		// province name, the city name and the county code run together.
		address.setText(province + city + county + detailAddress);

		convertView.setTag(enterpriseResult);
		final SwipeLayout swipeLayout = (SwipeLayout) convertView
				.findViewById(getSwipeLayoutResourceId(position));
		// The box takes its state from the item's own flag, so a recycled row shows the right
		// state for its new item.
		cb.setChecked(enterpriseResult.isCheck());

		// Check mode disables swiping, which keeps the delete action out of reach while items are
		// being selected.
		if (isCheck) {
			swipeLayout.setSwipeEnabled(false);
			cb.setVisibility(View.VISIBLE);
		}

		// The click handler reads the position back from this tag to find which item was tapped.
		cb.setTag(position);
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int cbPostion = (Integer) v.getTag();

				// Selection is single: every flag is cleared first and then the tapped item takes
				// the box's new state. For example, with item 0 checked, tapping item 3 leaves
				// only item 3 checked, and tapping item 3 again leaves nothing checked.
				for (int i = 0; i < enterpriseList.size(); i++) {
					EnterpriseVo enterpriseResult = (EnterpriseVo) enterpriseList
							.get(i);
					enterpriseResult.setIsCheck(false);
				}

				EnterpriseVo enterpriseResult = (EnterpriseVo) enterpriseList
						.get(cbPostion);
				enterpriseResult.setIsCheck(((CheckBox) v).isChecked());

				// Redraws all rows so the boxes whose flags were just cleared show as unchecked.
				notifyDataSetChanged();
			}
		});

		boolean firstFill = swipeLayout.getTag() == null;
		// The tag is updated on every fill, including recycled fills, so the swipe listener always
		// finds the item that is bound now.
		swipeLayout.setTag(enterpriseResult);
		// The listener is added only on the first fill of a row; it reads the current tag on
		// open, so a recycled row keeps a single listener.
		if (firstFill) {
			swipeLayout.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onOpen(SwipeLayout layout) {
					// On each open, the delete button takes the current item from the swipe
					// layout's tag and gets a fresh click handler.
					View liftSwpipe = layout.findViewById(R.id.com_list_leftswipe);
					liftSwpipe.setTag(swipeLayout.getTag());

					liftSwpipe.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							EnterpriseVo enterpriseResult = (EnterpriseVo) v
									.getTag();
							// The item is removed from the list by DelTask only after the server
							// confirms the delete.
							layout.close();
							// DelTask is given both the id to send and the item itself, because it
							// needs the item to remove it from the list after success.
							DelTask delTask = new DelTask(enterpriseResult.getId());
							delTask.item = enterpriseResult;
							delTask.execute(new Void[] { null });
						}
					});
				}
			});
		}

	}

	/**
	 * Runs the server-side delete off the main thread. A response code of 0 shows a success
	 * toast and removes the item from the list; any other outcome shows a failure toast.
	 */
	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {
		/**
		 * Id of the record to delete, passed to EnterpriseBLL.delByID.
		 */
		private String id = null;
		/**
		 * The item removed from the adapter's list when the delete succeeds; it is set by the
		 * delete button's click handler before execute.
		 */
		private EnterpriseVo item = null;

		public DelTask(String id) {
			this.id = id;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				return EnterpriseBLL.delByID(id);
			} catch (AppException e) {

				e.printStackTrace();
			}
			// A null result means the delete threw, and onPostExecute then keeps the item.
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// 更新进度
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(context, "删除成功");
				// List.remove(Object) removes the first element equal to the item, then
				// notifyDataSetChanged redraws the shortened list.
				enterpriseList.remove(item);
				notifyDataSetChanged();
			} else {
				ToastUtils.showToast(context, "删除失败");
			}

		}
	}
}
