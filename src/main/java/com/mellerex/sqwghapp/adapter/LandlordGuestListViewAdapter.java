/*
 * A swipeable list of guest (roomer) declarations: each row shows the name, a status label with a
 * coloured badge picked by status code, the check-in time and the declaration time. generateView
 * builds a row once and adds an animation on open, and fillValues rebinds it to an item each time.
 * Opening a row exposes a cancel control whose click starts a DelTask. The task asks
 * DeclarationBLL to cancel the declaration as "guest" and, on success, removes the item from the
 * list given to the constructor and refreshes. When isDb is false, fillValues turns swiping off.
 */
package com.mellerex.sqwghapp.adapter;

import android.app.Activity;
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
import com.mellerex.sqwghapp.bll.DeclarationBLL;
import com.mellerex.sqwghapp.entity.declaration.ROOMER_DECLARATION_STATUS;
import com.mellerex.sqwghapp.entity.declaration.RoomerVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

/**
 * 房东个人登记
 */
public class LandlordGuestListViewAdapter extends BaseSwipeAdapter {
    private LayoutInflater mInflater;
	/**
	 * Held by reference and read as RoomerVo items; DelTask removes from this same list, so the
	 * caller's list shrinks too.
	 */
	private List mLandLoardOwnerList;
	private Context mContext;
	/**
	 * Shared by every DelTask of this adapter: created and shown in onPreExecute, dismissed in
	 * onPostExecute.
	 */
	private ProgressDialog mDialog = null;
	/**
	 * When false, fillValues disables swiping, so the cancel control can't be reached.
	 */
	private boolean isDb = true;
	public LandlordGuestListViewAdapter(Context context, List mLandLoardOwnerList,boolean isDb) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mLandLoardOwnerList = mLandLoardOwnerList;
		this.isDb = isDb;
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
		// The position serves as the id, so ids shift when DelTask removes an earlier item.
		return position;
	}
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
	@Override
    public View generateView(int position, ViewGroup parent) {
        // Runs only when the swipe library needs a new row view, so the listener added here fires
        // on every open of this view, whatever item it later shows.
        View v = LayoutInflater.from(mContext).inflate(R.layout.frag_landlord_guest_listitem, null);
        SwipeLayout swipeLayout=(SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // Plays a 500 ms "Tada" shake on the trash view, starting 100 ms after the row
                // opens.
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
            }
        });
        // Dragging from the left edge exposes the left-side view that holds the cancel control.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
        return v;
    }
	@Override
	public void fillValues(final int position, View convertView) {
		TextView landlord_guest_name = (TextView) convertView.findViewById(R.id.landlord_guest_name);
		TextView landlord_guest_state = (TextView) convertView.findViewById(R.id.landlord_guest_state);
		TextView landlord_guest_living_time = (TextView) convertView.findViewById(R.id.landlord_guest_living_time);
		TextView landlord_guest_time = (TextView) convertView.findViewById(R.id.landlord_guest_time);
		
		RoomerVo vo = (RoomerVo) getItem(position);
		landlord_guest_name.setText(vo.getRoomer());
		landlord_guest_state.setText(vo.getDeclarationStatus());
		// A null or unrecognised status code leaves the badge with no background.
		landlord_guest_state.setBackgroundResource(0);
		if(vo.getDeclarationStatusCode() != null) {
			if(ROOMER_DECLARATION_STATUS.PROCESS_BY_GRID.is(vo.getDeclarationStatusCode())) {//提交审批
				landlord_guest_state.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
			} else if(ROOMER_DECLARATION_STATUS.CANCLE.is(vo.getDeclarationStatusCode())) {//注销
				landlord_guest_state.setBackgroundResource(R.drawable.frag_icon_bg);
			} else if(ROOMER_DECLARATION_STATUS.COMFIRM_BY_COMMUNITY.is(vo.getDeclarationStatusCode())) {//通过审批
				landlord_guest_state.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
			} else if(ROOMER_DECLARATION_STATUS.ARCHIVE.is(vo.getDeclarationStatusCode())) {//二合一
				landlord_guest_state.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
			}
		}
		landlord_guest_living_time.setText(vo.getCheckInTime());
		landlord_guest_time.setText(vo.getDeclarationTime());
		
		// Must be read before the tag is set on the next line: only the first bind of a row view
		// sees null, so the cancel listener is added once per view rather than on every rebind.
		boolean firstBind = convertView.getTag() == null;
		convertView.setTag(vo);
		//注销
		SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		if(!isDb){
			  swipeLayout.setSwipeEnabled(false);
		}
		// Updated on every bind, so the listener reads the row's current item when it opens, not
		// the item it saw when it was first added.
		swipeLayout.setTag(vo);
		if(firstBind)
		swipeLayout.addSwipeListener(new SimpleSwipeListener(){
			@Override
			public void onOpen(final SwipeLayout layout) {
				final View delview = layout.findViewById(R.id.com_list_leftswipe);
				// The item is copied onto the cancel view at open time, and the click handler
				// reads it back from there.
				delview.setTag(swipeLayout.getTag());
				 delview.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
			               
			            	RoomerVo _vo = (RoomerVo) v.getTag();
							// The list is not changed here; the item is removed only after the
							// server reports success in onPostExecute.
							LandlordGuestListViewAdapter.this.notifyDataSetChanged();
							layout.close();
							new DelTask(_vo).execute();
			            	
			            }
			            
			     });   
			}
			   
		});
	}
	/**
	 * Runs one cancellation: onPreExecute shows a non-cancelable dialog, doInBackground makes the
	 * request off the UI thread, and onPostExecute dismisses the dialog and updates the list.
	 */
	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {
		RoomerVo mVo = null;
		DelTask (RoomerVo vo) {
			mVo = vo;
		}
		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(mContext);
			mDialog.setCancelable(false);
			mDialog.setMessage("正在注销...");
			mDialog.show();
		}
		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				// Needs mContext to be an Activity whose Application is an AppContext; otherwise
				// the casts throw ClassCastException.
				String name = ((AppContext)((Activity)mContext).getApplication()).getLoginInfo().getId();
				if(null == mVo) {
					return null;
				}
				return DeclarationBLL.cancleDeclaration(mVo.getId(), name, "guest");
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void onProgressUpdate(Void... progresses) {
			super.onProgressUpdate(progresses);
		};
		/**
		 * A null result means the item was null or the request threw AppException; a non-zero code
		 * shows a failure message and keeps the row.
		 */
		protected void onPostExecute(HttpBasicVo vo) {
			mDialog.dismiss();
			if(null == vo) {
				ToastUtils.showToast(mContext, "操作失败");
				return;
			}
			// Any code other than HttpBasicVo.SUCCESS keeps the row and shows the failure message.
			if(vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				if(null != mVo)
					mLandLoardOwnerList.remove(mVo);
				LandlordGuestListViewAdapter.this.notifyDataSetChanged();
				ToastUtils.showToast(mContext, "操作成功");
			} else {
				ToastUtils.showToast(mContext, "操作失败");
			}
		};
	}
}
