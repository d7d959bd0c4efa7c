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
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.IllegalParkingListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 违章停车列表Adapter
 */

public class IllegalParkingListViewAdapter extends BaseSwipeAdapter {
	private Context context;
	private List illegalList = null;
	private Handler handler;

	/**
	 * Uses the caller's list directly. Items must be IllegalParkingListVo, and deletes remove them
	 * from this same list.
	 */
	public IllegalParkingListViewAdapter(Context context, List illegalList) {
		this.context = context;
		this.illegalList = illegalList;
	}

	@Override
	public int getCount() {
		return illegalList.size();
	}

	@Override
	public Object getItem(int position) {
		return illegalList.get(position);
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

		// generateView runs only when a new row is created, so the listeners below are added once
		// per row; the delete listener reads the bound record from the swipe layout's tag.
		View v = LayoutInflater.from(context).inflate(R.layout.frag_illegal_parkingt_listitem, null);
		final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		
		//确认此swipe打开动画
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
			}
		});
		// On each open the click listener is set again.
		swipeLayout.addSwipeListener(new SimpleSwipeListener() { 
			@Override
			public void onOpen(SwipeLayout layout) {
				// 点击删除：从列表移除当前项，刷新Adapter并调用删除接口
				View view = layout.findViewById(R.id.com_list_leftswipe);
				// The item is copied onto the delete view, so the click acts on the record bound
				// when the row opened.
				view.setTag(swipeLayout.getTag());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IllegalParkingListVo vo = (IllegalParkingListVo)v.getTag();
						// The row is removed locally before the server call. A failed delete puts
						// it back.
						int index = illegalList.indexOf(vo);
						illegalList.remove(vo);
						notifyDataSetChanged();
						layout.close();
						DelTask delTask = new DelTask(vo.getId());
						delTask.mVo = vo;
						delTask.mIndex = index;
						delTask.execute((Void) null); 
					}
				});
			}
		});
		//控制swipeLayout拖拽方向
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
		return v;
	}

	@Override
	public void fillValues(final int position, final View convertView) {

		// 违章停车列表属性
		TextView carNumber = (TextView) convertView.findViewById(R.id.illegal_list_item_car_number);
		TextView driver = (TextView) convertView.findViewById(R.id.illegal_list_item_driver);
		TextView idCardNumber = (TextView) convertView.findViewById(R.id.illegal_list_item_id_card_number);
		TextView isOwner = (TextView) convertView.findViewById(R.id.illegal_list_item_is_owner);
		TextView collectTime = (TextView) convertView.findViewById(R.id.illegal_list_item_collect_time);
		TextView collectAddress = (TextView) convertView.findViewById(R.id.illegal_list_item_collect_address);

		// 违章停车列表属性赋值
		IllegalParkingListVo vo = (IllegalParkingListVo) illegalList.get(position);
		// A null field clears its text, so a recycled row does not show an earlier record's value.
		if (vo.getName() != null) {
			driver.setText(vo.getName());
		} else {
			driver.setText("");
		}
		if (vo.getPlate_number() != null) {
			carNumber.setText(vo.getPlate_number());
		} else {
			carNumber.setText("");
		}
		if (vo.getCard_number() != null) {
			idCardNumber.setText(vo.getCard_number());
		} else {
			idCardNumber.setText("");
		}
		if (vo.getIsDriver() != null) {
			isOwner.setText(vo.getIsDriver());
		} else {
			isOwner.setText("");
		}
		if (vo.getCollect_time() != null) {
			collectTime.setText(vo.getCollect_time());
		} else {
			collectTime.setText("");
		}
		if (vo.getCollect_place() != null) {
			collectAddress.setText(vo.getCollect_place());
		} else {
			collectAddress.setText("");
		}
		convertView.setTag(vo);
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setTag(vo);
	}
	
	/**
	 * Deletes one record through the "illegalCarBatDelByIds" action, passing the single id under
	 * the key "ids". For example, id "12" sends ids = "12".
	 */
	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> { 
		
		private String id = null;

		private IllegalParkingListVo mVo;

		private int mIndex = -1;
		
		public DelTask(String id) {
			this.id = id;
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("ids", id);
				return EvaluateBll.deleteById(JSONUtill.mapToJson(map), "illegalCarBatDelByIds");
			} catch (AppException e) {
				e.printStackTrace();
			}
			// Null is returned only after an AppException. onPostExecute then puts the row back
			// and shows a message.
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... params) {
			super.onProgressUpdate(params);
		}

		@Override
		protected void onPostExecute(HttpBasicVo vor) {
			// A failed call or an error code from the server leaves the record there, so the row
			// is put back.
			if(null == vor || vor.getResponseCode() != HttpBasicVo.SUCCESS) {
				if (mVo != null && mIndex >= 0) {
					illegalList.add(Math.min(mIndex, illegalList.size()), mVo);
					notifyDataSetChanged();
				}
				ToastUtils.showToast(context, "删除失败");
				return;
			}
		}
	}
}
