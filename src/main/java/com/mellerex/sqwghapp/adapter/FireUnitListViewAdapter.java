/*
 * Shows fire units in a swipe list: generateView inflates a row, and fillValues fills it, turning
 * three codes into display names through the system parameter table. Opening a row's swipe reveals
 * a delete control. A click removes the unit from the list at once, refreshes the view and starts
 * DelTask. Unless the adapter's state is "offline", DelTask deletes on the server, and on a
 * failure it puts the unit back near its old index. In offline state it deletes the locally stored
 * row instead, while a non-cancelable progress dialog stays up.
 */
package com.mellerex.sqwghapp.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.FireUnitDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.FireUnitVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FireUnitListViewAdapter extends BaseSwipeAdapter {

	/**
	 * Shared with the owner by reference; the delete flow removes items from it and may insert
	 * them back, so the owner sees both changes.
	 */
	private List mLandLoardOwnerList = null;
	private LayoutInflater mInflater;
	private Context mContext;
	private int mResource;

	/**
	 * 临时操作标识
	 */
	private String mFireUnitState;

	/**
	 * 离线态
	 */
	public static final String FIRE_UNIT_OFFLINE = "offline";

	/**
	 * 适配器
	 */
	public FireUnitListViewAdapter(Context context, int resource, List list, String state) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mLandLoardOwnerList = list;
		this.mResource = resource;
		this.mFireUnitState = state;
	}

	@Override
	public int getCount() {
		return mLandLoardOwnerList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLandLoardOwnerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(mResource, null);
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				// Each time a row opens, the view with id trash plays the Tada animation for 500
				// ms after a 100 ms delay.
				YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
			}
		});
		// Rows open by dragging from the left edge.
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);

		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {

		TextView unitName = (TextView) convertView.findViewById(R.id.fire_unit_name);
		TextView interimState = (TextView) convertView.findViewById(R.id.fire_unit_state);
		TextView community = (TextView) convertView.findViewById(R.id.fire_unit_city);
		TextView security_level = (TextView) convertView.findViewById(R.id.fire_unit_security_level);
		TextView area = (TextView) convertView.findViewById(R.id.fire_unit_area);
		TextView unitType = (TextView) convertView.findViewById(R.id.fire_unit_type);
		TextView address = (TextView) convertView.findViewById(R.id.fire_unit_address);

		FireUnitVo landLoardOwner = (FireUnitVo) getItem(position);
		unitName.setText(landLoardOwner.getName());
		address.setText(landLoardOwner.getAddress());
		area.setText(landLoardOwner.getCommunity());
		community.setText(landLoardOwner.getTown());// 街道

		// Each code is turned into a display name through the system parameter table. When a
		// lookup finds nothing, the text view is cleared, so a recycled row does not keep an
		// older value.
		SelectionItem sysParamPerposegState = SysParamDao.getInstance().getParamByCode("inspection_status",
				landLoardOwner.getInspection_status());
		if (sysParamPerposegState != null) {
			interimState.setText(sysParamPerposegState.getName());
		} else {
			interimState.setText("");
		}

		// 安全等级
		SelectionItem sysParamPerPoperState = SysParamDao.getInstance().getParamByCode("security_level",
				landLoardOwner.getSecurity_level());
		if (sysParamPerPoperState != null) {
			security_level.setText(sysParamPerPoperState.getName());
		} else {
			security_level.setText("");
		}

		// 消防单位类型
		SelectionItem fireUnitTypeParam = SysParamDao.getInstance().getParamByCode("fire_unit_type",
				landLoardOwner.getUnit_type());
		if (fireUnitTypeParam != null) {
			unitType.setText(fireUnitTypeParam.getName());
		} else {
			unitType.setText("");
		}

		// The unit is tagged on the row and on the swipe layout. On each open, the listener copies
		// the swipe layout's tag onto the delete control, so a recycled row deletes the unit it
		// shows now.
		convertView.setTag(landLoardOwner);
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setTag(landLoardOwner);
		// The Boolean marker stored under R.id.com_list_leftswipe means the open listener is added
		// only once per swipe layout, not again on every rebind of a recycled row.
		if (swipeLayout.getTag(R.id.com_list_leftswipe) == null) {
		swipeLayout.setTag(R.id.com_list_leftswipe, Boolean.TRUE);
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(final SwipeLayout layout) {

				View viewById = layout.findViewById(R.id.com_list_leftswipe);
				viewById.setTag(swipeLayout.getTag());

				viewById.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FireUnitVo vo = (FireUnitVo) v.getTag();
						// The index is taken before removal so a failed server delete can reinsert
						// the unit there; indexOf gives -1 when the unit is not found, and -1
						// disables the reinsert.
						int index = mLandLoardOwnerList.indexOf(vo);
						// 在数据源中删除
						mLandLoardOwnerList.remove(vo);
						notifyDataSetChanged();
						layout.close();

						// 删除数据
						DelTask delTask = new DelTask(vo.getId());
						// These fields are set after construction and before execute, so
						// onPostExecute sees them.
						delTask.mFireUnitVo = vo;
						delTask.mIndex = index;
						delTask.execute();
					}
				});

			}
		});
		}
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {

		private ProgressDialog mProgressDialog;

		public DelTask(String id) {
			mFireUnitId = id;
		}

		private String mFireUnitId;

		private FireUnitVo mFireUnitVo;

		/**
		 * Stays -1 unless the click sets it; onPostExecute restores the unit only for an index of
		 * 0 or more.
		 */
		private int mIndex = -1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在删除..");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected HttpBasicVo doInBackground(Void... result) {
			if (!mFireUnitState.equals(FIRE_UNIT_OFFLINE)) {
				try {
					// 联网删除数据
					Map<String, Object> params = new HashMap<>();
					// The id is wrapped in single quotes, so id 42 is sent as '42'. With the login
					// user's id it is serialized to JSON for the "deleteFireUnit" call.
					params.put("ids", "'" + mFireUnitId + "'");

					params.put("userId", ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
					return EvaluateBll.deleteById(GSONUtils.objToJson(params), "deleteFireUnit");
				} catch (AppException e) {
					e.printStackTrace();
				}
			} else {
				// 如果是离线态，就从数据库中删除离线保存的数据
				FireUnitDao dao = FireUnitDao.getInstance();
				// The offline branch also returns null, but onPostExecute skips the result check
				// in offline state and reports success.
				dao.delById(mFireUnitId);
			}
			return null;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			if (!mFireUnitState.equals(FIRE_UNIT_OFFLINE)) {
				// 根据删除结果，提示
				if (result == null || result.getResponseCode() != HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(mContext, "删除失败");
					if (mFireUnitVo != null && mIndex >= 0) {
						// Math.min clamps the saved index to the list's current size, since the
						// list may have shrunk meanwhile: index 5 with 3 items left inserts at
						// position 3, the end.
						mLandLoardOwnerList.add(Math.min(mIndex, mLandLoardOwnerList.size()), mFireUnitVo);
						notifyDataSetChanged();
					}
					return;
				}
			}
			ToastUtils.showToast(mContext, "删除成功");
		}
	}
}
