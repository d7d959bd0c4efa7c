/*
 * Backs a swipeable list of rental houses. Each row shows owner name, floor, room number, owner
 * phone and address, has patrol and edit buttons, and reveals a delete view when dragged from the
 * left. generateView attaches both swipe listeners to each row it inflates. fillValues binds the
 * record and stores it as the SwipeLayout's tag, which the delete listener reads each time the row
 * opens. Deleting removes the row from buildingList at once, and DelTask asks BuildingBLL to
 * delete it by id in the background, reinserting the row and showing a toast on failure. The
 * patrol and edit buttons start activities for result with request code 0, so the context must be
 * an Activity.
 */
package com.mellerex.sqwghapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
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
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.sqwghapp.entity.vo.RentalHouseListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalHouseAddActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalPatrolAddActivity;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

public class RentalHouseListViewAdapter extends BaseSwipeAdapter {

	private Context context = null;
	/**
	 * Shared with the caller and changed by the delete flow on the UI thread. Items must be
	 * RentalHouseListVo.
	 */
	private List buildingList = null;
	private int mResource;
	private Handler handler;
	
	public RentalHouseListViewAdapter(Context context, int list_buliding, List buildingList) {
		this.context = context;
		this.buildingList = buildingList;
		this.mResource = list_buliding;
	}

	@Override
	public int getCount() {
		return buildingList.size();
	}

	@Override
	public Object getItem(int position) {
		return buildingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(mResource, null);
		final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				// Each open plays a 500 ms Tada animation on the trash view after a 100 ms delay.
				YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
			}
		});
		// A listener is added once per view. Each onOpen sets the delete button's tag and click
		// listener again from the swipe layout's current tag.
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				View viewLeft = layout.findViewById(R.id.com_list_leftswipe);
				// The tag is read when the row opens, so after recycling the button acts on the
				// record that fillValues bound most recently.
				viewLeft.setTag(swipeLayout.getTag());
				
				viewLeft.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						RentalHouseListVo result = (RentalHouseListVo) v.getTag();
						
						// The row is removed locally and the list is redrawn before the server
						// call. The row is restored if the server delete fails.
						int index = buildingList.indexOf(result);
						// indexOf runs before this removal so that a failed delete can restore the
						// row at the same position. An index of -1 means the record was not found,
						// and nothing is restored.
						buildingList.remove(result);
						notifyDataSetChanged();
						layout.close();
						
						DelTask delTask = new DelTask(result.getId());
						delTask.item = result;
						delTask.index = index;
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
		TextView ownerName = (TextView) convertView.findViewById(R.id.list_rentalhouse_owner_name);
		TextView floor = (TextView) convertView.findViewById(R.id.list_rentalhouse_floor);
		TextView roomNumber = (TextView) convertView.findViewById(R.id.list_rentalhouse_room_num);
		TextView ownerTel = (TextView) convertView.findViewById(R.id.list_rentalhouse_owner_phone);
		TextView address = (TextView) convertView.findViewById(R.id.list_rentalhouse_address);
		TextView patrolButton=(TextView) convertView.findViewById(R.id.list_patrol_add);
		TextView editButton=(TextView) convertView.findViewById(R.id.list_edit);
		
		final RentalHouseListVo rentalHouseListVo = (RentalHouseListVo) buildingList.get(position);
		//楼栋信息
		ownerName.setText(rentalHouseListVo.getOwerName());
		floor.setText(rentalHouseListVo.getFloor());
		roomNumber.setText(rentalHouseListVo.getRoomNumber());
		ownerTel.setText(rentalHouseListVo.getOwerTel());
		address.setText(rentalHouseListVo.getAddress());
		
		// Tags and listeners are set on every bind, and each listener reads the record back from
		// its tag, so recycled rows act on the current record.
		patrolButton.setTag(rentalHouseListVo);
		patrolButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RentalHouseListVo vo=(RentalHouseListVo) v.getTag();
				// The patrol screen gets only a RentalHouseDetailVo carrying the id and address,
				// with status 0.
				RentalHouseDetailVo setRentalHouseVo=new RentalHouseDetailVo();
				setRentalHouseVo.setId(vo.getId());
				setRentalHouseVo.setAddress(vo.getAddress());
				Intent intent=new Intent(context, RentalPatrolAddActivity.class);
				intent.putExtra("RentalHouseDetailVo", setRentalHouseVo);
				intent.putExtra("status", 0);
				((Activity)context).startActivityForResult(intent, 0);
			}
		});
		

		editButton.setTag(rentalHouseListVo);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RentalHouseListVo vo=(RentalHouseListVo) v.getTag();
				Intent intent=new Intent(context, RentalHouseAddActivity.class);
				// The edit screen receives just the rental id and status 1, not the record itself.
				intent.putExtra("rentalId", vo.getId());
				intent.putExtra("status", 1);
				((Activity)context).startActivityForResult(intent, 0);
			}
		});
		
		SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		// Set last, after all fields are bound. The delete listener added in generateView reads
		// this tag when the row opens.
		swipeLayout.setTag(rentalHouseListVo);
	}
	
	/**
	 * The click handler fills in item and index before execute. If they stay null and -1, a
	 * failure only shows the toast and restores nothing.
	 */
	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {

		private String id = null;
		private RentalHouseListVo item = null;
		private int index = -1;

		public DelTask(String id) {
			this.id = id;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				return BuildingBLL.delByID(id);
			} catch (AppException e) {
				// On AppException this returns null, and onPostExecute then restores the row.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			// A non-SUCCESS code is handled the same way as null. On success nothing more is done,
			// because the row was already removed before the call.
			if (result == null || result.getResponseCode() != HttpBasicVo.SUCCESS) {
				if (item != null && index >= 0) {
					// The old index is clamped to the current size, so 4 becomes 2 if only 2 rows
					// remain, and add does not throw.
					buildingList.add(Math.min(index, buildingList.size()), item);
					notifyDataSetChanged();
				}
				ToastUtils.showToast(context, "删除失败");
			}
		}
	}

	private void deleteBuilding() {
		new Thread() {
			public void run() {
				try {
					HttpBasicVo result = BuildingBLL.delByID(null);
					
					Message msg = Message.obtain();
					if(result.getResponseCode() == HttpBasicVo.SUCCESS) {
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}
