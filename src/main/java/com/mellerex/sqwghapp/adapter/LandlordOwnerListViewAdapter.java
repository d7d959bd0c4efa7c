/*
 * A swipeable list of owner (renter) declarations: each row shows the rental address, a status
 * label with a coloured badge and the declaration time. The flow matches the guest list:
 * generateView builds a row once with an open animation, and fillValues rebinds it. Opening a row
 * exposes a cancel control that starts a DelTask, which asks DeclarationBLL to cancel as "owner".
 * On success the task removes the item from the caller's list and refreshes. isDb false turns
 * swiping off.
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
import com.mellerex.sqwghapp.entity.declaration.RENTER_DECLARATION_STATUS;
import com.mellerex.sqwghapp.entity.declaration.RenterVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

/**
 * 房东个人登记
 */
public class LandlordOwnerListViewAdapter extends BaseSwipeAdapter {
    private LayoutInflater mInflater;
	private List mLandLoardOwnerList;
	private Context mContext;
	/**
	 * Reassigned on every fillValues call, so it only refers to the state view of the most
	 * recently bound row.
	 */
	private TextView landlord_owner_state;
	/**
	 * When false, fillValues disables swiping and the cancel control can't be reached.
	 */
	private boolean isDb = true;
	public LandlordOwnerListViewAdapter(Context context, List mLandLoardOwnerList,boolean isDb) {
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
		return position;
	}
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
	@Override
    public View generateView(int position, ViewGroup parent) {
        // Called only for new row views, so the open animation below is added once per view.
        View v = LayoutInflater.from(mContext).inflate(R.layout.frag_landlord_owner_listitem, null);
        SwipeLayout swipeLayout=(SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
            }
        });
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
        return v;
    }
	@Override
	public void fillValues(final int position, View convertView) {
		TextView landlord_owner_name = (TextView) convertView.findViewById(R.id.landlord_owner_name);
		landlord_owner_state = (TextView) convertView.findViewById(R.id.landlord_owner_state);
		TextView landlord_owner_time = (TextView) convertView.findViewById(R.id.landlord_owner_time);
		
		RenterVo vo = (RenterVo) getItem(position);
		
		landlord_owner_state.setText(vo.getDeclarationStatus());
		// Clears any badge left by the item this recycled row showed before; a null or unmatched
		// code then shows no background.
		landlord_owner_state.setBackgroundResource(0);
		
		if(vo.getDeclarationStatusCode() != null) {
			if(RENTER_DECLARATION_STATUS.PROCESS_BY_GRID.is(vo.getDeclarationStatusCode())) {//提交审批
				landlord_owner_state.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
			} else if(RENTER_DECLARATION_STATUS.CANCLE.is(vo.getDeclarationStatusCode())) {//注销
				landlord_owner_state.setBackgroundResource(R.drawable.frag_icon_bg);
			} else if(RENTER_DECLARATION_STATUS.COMFIRM_BY_COMMUNITY.is(vo.getDeclarationStatusCode())) {//通过审批
				landlord_owner_state.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
			} else if(RENTER_DECLARATION_STATUS.ARCHIVE.is(vo.getDeclarationStatusCode())) {//二合一
				landlord_owner_state.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
			}
		}
		
		landlord_owner_name.setText(vo.getRentalAddress());
		// The time is shown as the string from the item, unformatted.
		landlord_owner_time.setText(vo.getDeclarationTime());
		convertView.setTag(vo);
		//注销
		SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		if(!isDb){
			  swipeLayout.setSwipeEnabled(false);
		}
		// The item is stored under the plain tag, so the listener reads the row's current item
		// when it opens.
		swipeLayout.setTag(vo);
		// Added once per row view; the item is read from the row's tag when the row opens.
		if(swipeLayout.getTag(R.id.com_list_leftswipe) == null) {
		swipeLayout.setTag(R.id.com_list_leftswipe, Boolean.TRUE);
		swipeLayout.addSwipeListener(new SimpleSwipeListener(){
			@Override
			public void onOpen(final SwipeLayout layout) {
				final View delview = layout.findViewById(R.id.com_list_leftswipe);
				delview.setTag(swipeLayout.getTag());
				 delview.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
			               
			            	RenterVo _vo = (RenterVo) v.getTag();
							// The list is left unchanged here; removal waits for a successful
							// response in onPostExecute.
							LandlordOwnerListViewAdapter.this.notifyDataSetChanged();
							layout.close();
							new DelTask(_vo).execute();
			            	
			            }
			            
			     });   
			}
			   
		});
		}
	}
	/**
	 * One cancellation per instance: the dialog is shown before the work, the request runs off the
	 * UI thread, and the list is updated after it finishes.
	 */
	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {
		RenterVo mVo = null;
		DelTask (RenterVo vo) {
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
				// The login id comes from the Application, so mContext must be an Activity whose
				// Application is an AppContext.
				String name = ((AppContext)((Activity)mContext).getApplication()).getLoginInfo().getId();
				if(null == mVo) {
					return null;
				}
				// AppException is caught below and the task returns null, which onPostExecute
				// reports as "操作失败".
				return DeclarationBLL.cancleDeclaration(mVo.getId(), name, "owner");
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void onProgressUpdate(Void... progresses) {
			super.onProgressUpdate(progresses);
		};
		protected void onPostExecute(HttpBasicVo vo) {
			mDialog.dismiss();
			if(null == vo) {
				ToastUtils.showToast(mContext, "操作失败");
				return;
			}
			// Only HttpBasicVo.SUCCESS removes the row; any other code keeps it and shows the
			// failure message.
			if(vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				if(null != mVo)
					mLandLoardOwnerList.remove(mVo);
				LandlordOwnerListViewAdapter.this.notifyDataSetChanged();
				ToastUtils.showToast(mContext, "操作成功");
			} else {
				ToastUtils.showToast(mContext, "操作失败");
			}
		};
	}
	/**
	 * Shared by all DelTask instances: set in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog mDialog = null;
}
