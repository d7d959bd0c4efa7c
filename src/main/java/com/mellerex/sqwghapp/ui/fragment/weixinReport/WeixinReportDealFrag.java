package com.mellerex.sqwghapp.ui.fragment.weixinReport;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.WeixinReportDealVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.GSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微信举报详情-处理意见（处理记录列表）
 */
public class WeixinReportDealFrag extends Fragment {

	private String mWeixinReportId;
	private View view;

	public static WeixinReportDealFrag newInstance(String weixinReportId, String state) {
		WeixinReportDealFrag frag = new WeixinReportDealFrag();
		Bundle bundle = new Bundle();
		bundle.putString("weixinReportId", weixinReportId);
		bundle.putString("state", state);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeixinReportId = getArguments().getString("weixinReportId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_weixin_report_deal, container, false);
		new LoadDealTask().execute();
		return view;
	}

	private class LoadDealTask extends AsyncTask<Void, Void, HttpBasicVo> {

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("inform_id", mWeixinReportId);
			try {
				return EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(map), "queryInformDealList", 1, 100);
			} catch (AppException e) {
				HttpBasicVo vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
				return vo;
			}
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			if (getActivity() == null) {
				return;
			}
			TextView empty = (TextView) view.findViewById(R.id.weixin_report_deal_empty);
			if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
				empty.setText(vo.getResponseDesc() == null ? "加载出错" : vo.getResponseDesc());
				return;
			}
			List<WeixinReportDealVo> deals = new Gson().fromJson(vo.getData(), new TypeToken<List<WeixinReportDealVo>>() {
			}.getType());
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (WeixinReportDealVo d : deals) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("head", (d.getDealUser() == null ? "" : d.getDealUser()) + "  " + (d.getHandle_time() == null ? "" : d.getHandle_time()));
				row.put("opinion", d.getOpinion() == null ? "" : d.getOpinion());
				rows.add(row);
			}
			empty.setText(rows.isEmpty() ? "暂无处理意见" : "");
			((ListView) view.findViewById(R.id.weixin_report_deal_list)).setAdapter(new SimpleAdapter(getActivity(), rows,
					android.R.layout.simple_list_item_2, new String[] { "head", "opinion" },
					new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	}
}
