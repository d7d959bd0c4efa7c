/*
 * Shows the check records for one address in a list, or a tip when there are none. newInstance
 * puts the address id into the arguments, and onCreate reads it back and creates the progress
 * dialog. onCreateView inflates the layout, binds the views and starts the load. The load runs the
 * query on a worker thread and parses the JSON reply into AddressChecker objects. It then sends a
 * Message to the fragment's Handler, which closes the dialog and either fills the list or shows
 * the tip.
 */
package com.mellerex.sqwghapp.ui.fragment.baseAddress;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.CheckerListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.entity.foundation.AddressChecker;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressCheckListInfoFrag extends Fragment {
	private static final String LOG_TAG = "fragment";
	
	public static final String ARG_ADDRESS_ID = "addressId";
	
	private String mAddressId;

	private Context mContext;

	private ListView lv_check;

	private TextView tv_tip;

	private View mView;

	public int mPOINT_RIGHT_MARGIN = 10;

	/**
	 * The page number sent with a page size of 10 to the query call. Nothing here changes it, so
	 * every load asks for the same page.
	 */
	private int mCurrentPageno = 1;

	private List<AddressChecker> mCheckerList = new ArrayList<AddressChecker>();

	private BitmapManager mBitmapManager = null;
	
	private ProgressDialog mDialog = null;
	
	public static AddressCheckListInfoFrag newInstance(String addressId){
		AddressCheckListInfoFrag fragment = new AddressCheckListInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_ADDRESS_ID, addressId);
        fragment.setArguments(args);
        return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are absent when the fragment is built without newInstance. mAddressId then
		// stays null, and null is what goes into the "id" query parameter.
		if (getArguments() != null) {
			mAddressId = getArguments().getString(ARG_ADDRESS_ID);
        }
		mContext = getActivity();
		// The dialog must exist before onCreateView, because getCitypartEntityById calls show on
		// it straight away.
		mDialog = new ProgressDialog(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_check_detail_check, container,false);

		initView();

		getCitypartEntityById();

		return mView;
	}

	@Override
	public void onDestroyView() {
		// Closes the dialog when the view goes away, in case the load is still running.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroyView();
	}

	private void initView() {
		lv_check = (ListView) mView.findViewById(R.id.check_detail_lv_check);
		tv_tip = (TextView) mView.findViewById(R.id.address_check_tip);
	}

	private void setCitypartEntityData() {

		// In the empty case only the tip is shown, and the ListView keeps whatever adapter it
		// already had.
		if (mCheckerList.size() == 0) {
			tv_tip.setVisibility(View.VISIBLE);
			tv_tip.setText("该地址暂无审核信息");
		} else {
			// Sorts in place using AddressChecker's own ordering, so that type must be Comparable.
			Collections.sort(mCheckerList);
			CheckerListViewAdapter adapter = new CheckerListViewAdapter(
					getActivity(),  mCheckerList);
			lv_check.setAdapter(adapter);
		}
	}

	/**
	 * Message codes sent from the worker thread. LOAD_F has no branch of its own in handleMessage;
	 * the dialog dismissal that every message gets is all it causes.
	 */
	private static final int LOAD_S = 0;

	private static final int LOAD_F = 1;
	
	private static final int NO_DATE = 2;

	/**
	 * The Handler is built without a Looper argument, so it is bound to the thread that creates
	 * the fragment. handleMessage therefore runs there and can touch the views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so that every outcome, failure included, closes the loading dialog.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			// A LOAD_S message with no list attached does nothing beyond closing the dialog.
			if (msg.what == LOAD_S && msg.obj != null) {
				mCheckerList = (List<AddressChecker>) msg.obj;

				if (mCheckerList != null) {
					setCitypartEntityData();
				}
			} else if (msg.what == NO_DATE) {
				// show the "no check info" tip
				mCheckerList.clear();
				setCitypartEntityData();
			}
		}
	};

	/**
	 * Calls show on the dialog before starting the thread, so it must be called on the UI thread.
	 */
	public void getCitypartEntityById() {
		mDialog.setMessage("正在加载...");
		mDialog.show();	
		new Thread() {
			@Override
			public void run() {
				try {

					Message msg = Message.obtain();

					List<AddressChecker> appList = new ArrayList<AddressChecker>();

					Map<String, String> params = new HashMap<String, String>();
					// The parameters are serialized to a JSON object with a single "id" key and
					// sent under the named query.
					params.put("id", mAddressId);
					HttpBasicVo vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(params),
							"queryAddressCheckByAddressId",mCurrentPageno, 10);

					// Any response code other than SUCCESS becomes LOAD_F, which only closes the
					// dialog.
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Log.i(LOG_TAG, String.valueOf(vo.getData()));
						// The date pattern must match the timestamps in the reply. A mismatch
						// throws JsonParseException, which the catch below turns into LOAD_F.
						appList = new GsonBuilder()
								.setDateFormat("yyyy-MM-dd HH:mm:ss")
								.create()
								.fromJson(vo.getData(),
										new TypeToken<List<AddressChecker>>() {
										}.getType());
						// A null or empty parsed list both become NO_DATE, so the user sees the
						// tip rather than an empty list.
						if(appList == null || appList.size() == 0){
							msg.what = NO_DATE;
						}else {
							msg.what = LOAD_S;
							msg.obj = appList;
						}
						
						handler.sendMessage(msg);
						
					} else {
						msg.what = LOAD_F;
						handler.sendMessage(msg);
						Log.i(LOG_TAG, "获取数据失败");
					}

				} catch (AppException | JsonParseException e) {
					// Only AppException and JSON parse errors are caught; other runtime errors on
					// this thread send no message, so the progress dialog stays open.
					Message msg = new Message();
					msg.what = LOAD_F;
					handler.sendMessage(msg);
					e.printStackTrace();
				}

			}
		}.start();
	}
}
