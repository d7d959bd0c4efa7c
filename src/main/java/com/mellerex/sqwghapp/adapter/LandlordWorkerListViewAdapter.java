/*
 * Binds worker declaration records (EmployeeVo) into swipeable list rows that show name, status
 * badge, check-in time, work unit and unit address, and lets a row be swiped left to cancel its
 * declaration. generateView builds each row view once, and fillValues runs on every bind: it sets
 * the tags, decides whether swiping is allowed and, on the first bind only, wires the cancel
 * button. Tapping that button closes the row and starts DelTask. DelTask calls
 * DeclarationBLL.cancleDeclaration on a background thread and, on success, removes the record from
 * the list the adapter holds by reference. The progress dialog lives in an adapter field that
 * every DelTask uses.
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
import com.mellerex.sqwghapp.entity.declaration.EmployeeVo;
import com.mellerex.sqwghapp.entity.declaration.ROOMER_DECLARATION_STATUS;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

public class LandlordWorkerListViewAdapter extends BaseSwipeAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List mLandLoardWorkerList;

	private ProgressDialog mDialog = null;
	/**
	 * True by default; the constructor overwrites it, and when it is false no row can be swiped,
	 * whatever its status.
	 */
	private boolean isDb = true;

	public LandlordWorkerListViewAdapter(Context context, List list, boolean isDB) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mLandLoardWorkerList = list;
		isDb = isDB;
	}

	@Override
	public int getCount() {
		return mLandLoardWorkerList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLandLoardWorkerList.get(position);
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
		// Every position uses the same layout, and the Tada animation listener and left drag edge
		// are set once here, so rebinding in fillValues does not add them again.
		View v = LayoutInflater.from(mContext).inflate(R.layout.frag_landlord_worker_listitem, null);
		final SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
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
	public void fillValues(int position, final View convertView) {
		TextView name = (TextView) convertView.findViewById(R.id.landlord_guest_name);
		TextView state = (TextView) convertView.findViewById(R.id.landlord_guest_state);
		TextView landlordAddress = (TextView) convertView.findViewById(R.id.landlord_worker_address);
		TextView time = (TextView) convertView.findViewById(R.id.landlord_worker_time);
		TextView workerUnit = (TextView) convertView.findViewById(R.id.landlord_worker_unit);

		final EmployeeVo vo = (EmployeeVo) getItem(position);
		name.setText(vo.getName());
		String status = vo.getDeclarationStatus();
		state.setText(status);
		// A null or unrecognised status code leaves the badge with no background.
		state.setBackgroundResource(0);
		// The four status codes are tested in turn against the same value, and the background was
		// reset just above, so a recycled row does not keep the badge of the record it showed
		// before.
		if (vo.getDeclarationStatusCode() != null) {
			if (ROOMER_DECLARATION_STATUS.PROCESS_BY_GRID.is(vo.getDeclarationStatusCode())) {
				state.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
			} else if (ROOMER_DECLARATION_STATUS.CANCLE.is(vo.getDeclarationStatusCode())) {
				state.setBackgroundResource(R.drawable.frag_icon_bg);
			} else if (ROOMER_DECLARATION_STATUS.COMFIRM_BY_COMMUNITY.is(vo.getDeclarationStatusCode())) {
				state.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
			} else if (ROOMER_DECLARATION_STATUS.ARCHIVE.is(vo.getDeclarationStatusCode())) {
				state.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
			}
		}
		time.setText(vo.getCheckInTime());
		workerUnit.setText(vo.getWorkUnit());
		landlordAddress.setText(vo.getUnitAddress());

		convertView.setTag(vo);
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		// 非本地数据或已确认、已注销、已归档的记录不可滑动注销
		if (!isDb || ROOMER_DECLARATION_STATUS.COMFIRM_BY_COMMUNITY.is(vo.getDeclarationStatusCode())
				|| ROOMER_DECLARATION_STATUS.CANCLE.is(vo.getDeclarationStatusCode())
				|| ROOMER_DECLARATION_STATUS.ARCHIVE.is(vo.getDeclarationStatusCode()))
			swipeLayout.setSwipeEnabled(false);
		else
			swipeLayout.setSwipeEnabled(true);
		// A row fresh from generateView has no tag on its SwipeLayout, so a null tag marks the
		// first bind of that view.
		final boolean firstBind = swipeLayout.getTag() == null;
		// The tag is replaced on every bind, so it holds the record currently shown even after the
		// view has been recycled for another position.
		swipeLayout.setTag(vo);
		// fillValues runs on every rebind; the listener reads the tag, so it is added on the first bind only.
		if (firstBind)
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {

			@Override
			public void onOpen(final SwipeLayout layout) {
				final View item = layout.findViewById(R.id.com_list_leftswipe);
				// The tag is read when the row opens rather than capturing vo, so the single
				// listener acts on whichever record the recycled view shows now.
				item.setTag(swipeLayout.getTag());
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EmployeeVo mVo = (EmployeeVo) v.getTag();
						notifyDataSetChanged();
						layout.close();
						// The row is closed before the task starts, and the record leaves the list
						// only once the response reports success.
						new DelTask(mVo).execute();
					}
				});
			}
		});
	}

	/**
	 * Runs one cancellation: it shows a non-cancelable progress dialog, sends the request off the
	 * UI thread, then reports the outcome with a toast. A null result is shown as failure, whether
	 * it comes from a null record, a caught AppException or a null return from the call.
	 */
	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {

		EmployeeVo mVo = null;

		DelTask(EmployeeVo vo) {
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
				// Requires mContext to be an Activity whose Application is AppContext; otherwise
				// the cast throws a ClassCastException, which the AppException catch does not
				// cover.
				AppContext appContext = (AppContext) ((Activity) mContext).getApplication();
				String userId = appContext.getLoginInfo().getId();

				if (mVo == null) {
					return null;
				}

				return DeclarationBLL.cancleDeclaration(mVo.getId(), userId, "worker");
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(HttpBasicVo response) {
			mDialog.dismiss();
			if (response == null) {
				ToastUtils.showToast(mContext, "操作失败");
				return;
			}
			// Only response code 0 counts as success; any other code closes the dialog and shows
			// a failure message.
			if (response.getResponseCode() == HttpBasicVo.SUCCESS) {
				// remove(Object) drops the first element equal to the bound record; if none
				// matches, the list stays as it was but is still refreshed.
				if (mVo != null)
					mLandLoardWorkerList.remove(mVo);
				notifyDataSetChanged();
				ToastUtils.showToast(mContext, "操作成功");
			} else {
				ToastUtils.showToast(mContext, "操作失败");
			}
		}
	}

}
