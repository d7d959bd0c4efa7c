package com.mellerex.sqwghapp.ui.fragment.baseAddress;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.AddressDbBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.AddressCheck;
import com.mellerex.sqwghapp.entity.vo.AddressDbDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressStandardDetailActivity;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址详情：按 addressId 加载地址，审核页读取 getmAddressCheck()，变更时提交 getEditText()
 */
public class AddressCheckInfoFrag extends Fragment {

	public static final String ARG_ADDRESS_ID = "addressId";
	private String mAddressId;
	private AddressCheck mAddressCheck;
	private View mView;
	private EditText mEditText_self_address, mEditText_opinions;

	public static AddressCheckInfoFrag newInstance(String addressId) {
		AddressCheckInfoFrag fragment = new AddressCheckInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_ADDRESS_ID, addressId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mAddressId = getArguments().getString(ARG_ADDRESS_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_address_check_info, container, false);
		mEditText_self_address = (EditText) mView.findViewById(R.id.address_check_info_self_address);
		mEditText_opinions = (EditText) mView.findViewById(R.id.address_check_info_opinions);
		boolean canChange = getActivity() instanceof AddressStandardDetailActivity
				&& "can_change".equals(getActivity().getIntent().getStringExtra("status_flag"));
		mEditText_self_address.setEnabled(canChange);
		mEditText_opinions.setVisibility(canChange ? View.VISIBLE : View.GONE);
		if (canChange) {
			((AddressStandardDetailActivity) getActivity()).setButton();
		}
		new LoadTask().execute(mAddressId);
		return mView;
	}

	public AddressCheck getmAddressCheck() {
		return mAddressCheck;
	}

	public Map<String, String> getEditText() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("self_address", mEditText_self_address.getText().toString());
		map.put("opinions", mEditText_opinions.getText().toString());
		return map;
	}

	private void setText(int id, String name, String value) {
		((TextView) mView.findViewById(id)).setText(name + "：" + (StringUtils.isEmpty(value) ? "" : value));
	}

	private class LoadTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			try {
				return AddressDbBLL.queryAddressById(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			if (getActivity() == null) {
				return;
			}
			if (vo == null || vo.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(getActivity(), "获取地址信息失败");
				return;
			}
			AddressDbDetailVo detail = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
					.fromJson(vo.getData(), AddressDbDetailVo.class);
			mAddressCheck = detail == null ? null : detail.getData();
			if (mAddressCheck == null) {
				return;
			}
			String status = mAddressCheck.getCheckStatus();
			SelectionItem item = status == null ? null
					: SysParamDao.getInstance().getParamByCode("address_check_status", status.contains(".") ? status.substring(0, status.indexOf(".")) : status);
			setText(R.id.address_check_info_address, "地址", mAddressCheck.getAddress());
			setText(R.id.address_check_info_grid, "网格", mAddressCheck.getGridName());
			setText(R.id.address_check_info_police, "派出所", mAddressCheck.getPolice());
			setText(R.id.address_check_info_community, "社区", mAddressCheck.getCommunity());
			setText(R.id.address_check_info_road, "道路", mAddressCheck.getRoad_name());
			setText(R.id.address_check_info_status, "审核状态", item == null ? status : item.getName());
			mEditText_self_address.setText(mAddressCheck.getSelf_address());
		}
	}
}
