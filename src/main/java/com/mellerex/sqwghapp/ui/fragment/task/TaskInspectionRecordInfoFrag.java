package com.mellerex.sqwghapp.ui.fragment.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.Task.TaskRecordDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * 巡查记录详情页
 */
public class TaskInspectionRecordInfoFrag extends Fragment {
	private View mView;
	private String mRecordId;
	private String mObjName;
	private String mTime;

	public static TaskInspectionRecordInfoFrag newInstance(String recordId, String taskType, String objName, String objType, String time) {
		TaskInspectionRecordInfoFrag fragment = new TaskInspectionRecordInfoFrag();
		Bundle args = new Bundle();
		args.putString("recordId", recordId);
		args.putString("taskType", taskType);
		args.putString("objName", objName);
		args.putString("objType", objType);
		args.putString("time", time);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mRecordId = getArguments().getString("recordId");
			mObjName = getArguments().getString("objName");
			mTime = getArguments().getString("time");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_task_inspection_record_detail_info, container, false);
		set(R.id.task_record_detail_inspection_obj_name, "巡查对象", mObjName);
		set(R.id.task_record_detail_inspection_time, "执行时间", mTime);
		set(R.id.task_record_detail_inspection_check_date, "巡查日期", "");
		set(R.id.task_record_detail_inspection_problem, "存在问题", "");
		set(R.id.task_record_detail_inspection_risk, "风险评估", "");
		set(R.id.task_record_detail_inspection_measures, "采取措施", "");
		set(R.id.task_record_detail_inspection_conclusion, "巡查结论", "");
		set(R.id.task_record_detail_inspection_remark, "备注", "");
		new LoadTask().execute(mRecordId);
		return mView;
	}

	private void set(int id, String name, String content) {
		View row = mView.findViewById(id);
		if (name != null) {
			((TextView) row.findViewById(R.id.item_name)).setText(name);
		}
		((TextView) row.findViewById(R.id.item_content)).setText(StringUtils.isEmpty(content) ? "" : content);
	}

	private String paramName(String type, String code) {
		SelectionItem item = StringUtils.isEmpty(code) ? null : SysParamDao.getInstance().getParamByCode(type, code);
		return item == null ? code : item.getName();
	}

	private class LoadTask extends AsyncTask<String, Void, List<TaskRecordDetailVo>> {
		@Override
		protected List<TaskRecordDetailVo> doInBackground(String... params) {
			try {
				HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(Collections.singletonMap("id", params[0])),
						"inspectionRecordGetById");
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					return new GsonBuilder().setDateFormat("yyyy-MM-dd").create().fromJson(vo.getData(),
							new TypeToken<List<TaskRecordDetailVo>>() {
							}.getType());
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<TaskRecordDetailVo> list) {
			if (list == null || list.isEmpty() || getActivity() == null) {
				return;
			}
			TaskRecordDetailVo r = list.get(0);
			set(R.id.task_record_detail_inspection_check_date, null, r.getCheck_date());
			set(R.id.task_record_detail_inspection_problem, null, r.getProblem());
			set(R.id.task_record_detail_inspection_risk, null, paramName("risk_evaluate", r.getRisk_evaluate()));
			set(R.id.task_record_detail_inspection_measures, null, r.getMeasures());
			set(R.id.task_record_detail_inspection_conclusion, null, r.getConclusion());
			set(R.id.task_record_detail_inspection_remark, null, r.getRemarks());
		}
	}
}
