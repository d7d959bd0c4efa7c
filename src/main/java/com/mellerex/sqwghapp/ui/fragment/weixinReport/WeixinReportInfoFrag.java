package com.mellerex.sqwghapp.ui.fragment.weixinReport;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信举报详情-基本信息
 */
public class WeixinReportInfoFrag extends Fragment {

	private String mWeixinReportId;
	private String mState;
	private View view;

	public static WeixinReportInfoFrag newInstance(String weixinReportId, String state) {
		WeixinReportInfoFrag frag = new WeixinReportInfoFrag();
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
		mState = getArguments().getString("state");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_weixin_report_info, container, false);
		new LoadInfoTask().execute();
		return view;
	}

	private void setText(int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	private String paramName(String type, String code) {
		SelectionItem item = SysParamDao.getInstance().getParamByCode(type, code);
		return item == null ? code : item.getName();
	}

	private class LoadInfoTask extends AsyncTask<Void, Void, HttpBasicVo> {

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", mWeixinReportId);
			try {
				return EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "queryInformById");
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
			if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(getActivity(), vo.getResponseDesc() == null ? "加载出错" : vo.getResponseDesc());
				return;
			}
			try {
				String data = vo.getData().trim();
				JSONObject o = data.startsWith("[") ? new JSONArray(data).getJSONObject(0) : new JSONObject(data);
				setText(R.id.weixin_report_info_name, "举报人：" + o.optString("name"));
				setText(R.id.weixin_report_info_tele, "联系电话：" + o.optString("telephone"));
				setText(R.id.weixin_report_info_address, "地址：" + o.optString("address"));
				setText(R.id.weixin_report_info_type, "举报类型：" + paramName("inform_type", o.optString("inform_type")));
				setText(R.id.weixin_report_info_time, "举报时间：" + o.optString("create_time"));
				setText(R.id.weixin_report_info_state, "处理状态：" + paramName("deal_status", o.optString("deal_status", mState)));
				setText(R.id.weixin_report_info_content, "举报内容：" + o.optString("content"));
			} catch (Exception e) {
				ToastUtils.showToast(getActivity(), "查询不到数据");
			}
		}
	}
}
