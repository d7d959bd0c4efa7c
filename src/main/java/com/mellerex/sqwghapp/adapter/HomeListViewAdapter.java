/*
 * Shows houses in a swipe list. generateView inflates a row and attaches both swipe listeners.
 * fillValues fills in the grid name, address, owner and member count, plus a registration type
 * whose parameter code picks a background shape. Opening a row reveals a delete control. Its click
 * removes the record from the list, refreshes the view and runs DelTask, which calls the server
 * with the record's id and the adapter's user id and shows a toast only on success.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.HomeBLL;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Home;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.vo.BaseBulidingHomeDetailInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

public class HomeListViewAdapter extends BaseSwipeAdapter {
	private Handler handler;
	private List homeList = null;
	private Context context = null;
	private int mResource;

	/**
	 * 户籍
	 */
	public static final String HOME_REG_TYPE_REG = "house_reg";

	/**
	 * 实际居住
	 */
	public static final String HOME_REG_TYPE_LIVE = "house_live";

	/**
	 * 其他
	 */
	public static final String HOME_REG_TYPE_OTHER = "other";

	/**
	 * Sent with every delete made by DelTask.
	 */
	private String userId;

	public HomeListViewAdapter(Context context, int resource, List list, String userId) {
		this.context = context;
		homeList = list;
		mResource = resource;
		this.userId = userId;
	}

	@Override
	public int getCount() {
		return homeList.size();
	}

	@Override
	public Object getItem(int position) {
		return homeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(mResource, null);
		// Declared final so the open listener below can read this layout's tag when the row is
		// opened.
		final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
			}
		});
		// Both listeners are added only here, and generateView runs only for newly inflated rows,
		// so recycled rows do not gather extra listeners.
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(final SwipeLayout layout) {

				View viewById = layout.findViewById(R.id.com_list_leftswipe);
				// Copies the record set on the swipe layout by the latest fillValues, so the
				// delete acts on the record the row shows now.
				viewById.setTag(swipeLayout.getTag());

				viewById.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Home school = (Home) v.getTag();
						// 在数据源中删除
						homeList.remove(school);
						notifyDataSetChanged();
						layout.close();

						// 删除数据，联网删除
						DelTask delTask = new DelTask(school.getId());
						delTask.execute();
					}
				});

			}
		});
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		TextView house_code = (TextView) convertView.findViewById(R.id.list_house_code);
		// 获取微网格名称
		TextView grid_name = (TextView) convertView.findViewById(R.id.list_home_grid_code);
		TextView house_owner = (TextView) convertView.findViewById(R.id.list_home_owner);
		TextView house_per_count = (TextView) convertView.findViewById(R.id.list_home_per_count);
		TextView house_type = (TextView) convertView.findViewById(R.id.list_home_reg_type);

		BaseBulidingHomeDetailInfoVo home = (BaseBulidingHomeDetailInfoVo) homeList.get(position);

		// 微网格
		String grid_code = home.getGrid_code();
		// The grid is looked up by its code; when none is found the name is cleared so a recycled
		// row keeps no older grid.
		SysGrid sysGrid = SysGridDao.getInstance().getGridByCODE(grid_code);
		if (sysGrid != null) {
			grid_name.setText(sysGrid.getName());
		} else {
			grid_name.setText("");
		}

		if (home.getHouseAddress() != null) {
			house_code.setText(home.getHouseAddress());
		} else {
			house_code.setText("");
		}
		if (home.getName() != null) {
			house_owner.setText(home.getName());
		} else {
			house_owner.setText("");
		}
		if (home.getCount() != null) {
			// Concatenating with "" turns the count into text, for example 3 into "3", so setText
			// does not take the number as a resource id.
			house_per_count.setText(home.getCount() + "");
		} else {
			house_per_count.setText("");
		}

		SelectionItem sysParamG = SysParamDao.getInstance().getParamByCode("home_reg_type", home.getHome_reg_type());
		// Only the text is set for codes outside the three constants. The background of the
		// recycled view is cleared.
		if (sysParamG != null && sysParamG.getName() != null) {
			String sysParamGCode = sysParamG.getCode();

			// The switch uses the code of the parameter found, and any code other than the three
			// constants falls to default.
			switch (sysParamGCode) {
			case HOME_REG_TYPE_REG:
				// 户籍
				house_type.setBackgroundResource(R.drawable.event_general_shape);
				break;
			case HOME_REG_TYPE_LIVE:
				// 实际居住
				house_type.setBackgroundResource(R.drawable.event_mportantpublic_shape);
				break;
			case HOME_REG_TYPE_OTHER:
				// 其他
				house_type.setBackgroundResource(R.drawable.event_urgency_shape);
				break;
			default:
				// Clears any shape a recycled row kept from an earlier record.
				house_type.setBackgroundResource(0);
				break;
			}
			house_type.setText(sysParamG.getName());
		} else {
			house_type.setText("");
			house_type.setBackgroundResource(0);
		}

		// The record is tagged on the row and on the swipe layout; the swipe layout's tag is the
		// one the delete control copies.
		convertView.setTag(home);
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setTag(home);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {

		private String id = null;

		public DelTask(String id) {
			this.id = id;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HttpBasicVo doInBackground(Void... result) {
			HttpBasicVo vo = null;
			try {
				// The id and the adapter's user id are passed to the server delete; an
				// AppException leaves the result null.
				vo = HomeBLL.delByID(this.id, userId);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return vo;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			// A null result, from an exception or an empty reply, ends here without any message.
			if (result == null) {
				return;
			}
			// A response code other than SUCCESS also shows nothing, and the record stays removed
			// from the list.
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				// 删除成功
				ToastUtils.showToast(context, "删除成功");
			}
		}
	}
}
