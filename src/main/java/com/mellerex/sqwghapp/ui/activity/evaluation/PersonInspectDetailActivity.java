/*
 * Shows one person's inspection record, passed as a PersonInspectionListVo under
 * ARG_PERSON_INSPECT_VO, in five read-only text fields. onCreate reads the record before inflating
 * the layout, then initView binds the fields and initData fills them. A missing record gives blank
 * fields, and the inspection type code is shown by its name from the "inspection_type" system
 * parameters.
 */
package com.mellerex.sqwghapp.ui.activity.evaluation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.PersonInspectionListVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.uiwidget.utils.StringUtils;

public class PersonInspectDetailActivity extends BaseActivity implements View.OnClickListener {

	public static final String ARG_PERSON_INSPECT_VO = "person_inspect_vo";
	// 开始时间
	private TextView mStartTime;
	// 结束时间
	private TextView mEndTime;
	// 巡查时长
	private TextView mInspectTime;
	// 巡查类型
	private TextView mInspectType;
	// 巡查日志
	private TextView mInspectLog;

	private PersonInspectionListVo vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null if the intent lacks the extra; initData checks vo before every field it fills.
		this.vo = (PersonInspectionListVo) getIntent().getSerializableExtra(ARG_PERSON_INSPECT_VO);

		setContentView(R.layout.activity_person_inspect_detail);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		mStartTime = (TextView) this.findViewById(R.id.person_inspect_detail_start_time_tv);
		mEndTime = (TextView) this.findViewById(R.id.person_inspect_detail_end_time_tv);
		mInspectTime = (TextView) this.findViewById(R.id.person_inspect_detail_inspect_time_tv);
		mInspectType = (TextView) this.findViewById(R.id.person_inspect_detail_type_tv);
		mInspectLog = (TextView) this.findViewById(R.id.person_inspect_detail_log_tv);

	}

	private void initData() {
		mStartTime.setText((vo == null || StringUtils.isEmpty(vo.getStart_time())) ? "" : vo.getStart_time());
		mEndTime.setText((vo == null || StringUtils.isEmpty(vo.getEnd_time())) ? "" : vo.getEnd_time());
		// Appends an hours suffix to the raw value, so an inspect time of 3 shows as "3h".
		mInspectTime.setText((vo == null) ? "" : vo.getInspect_time() + "h");

		// Looks up the type code among the inspection_type parameters; a null result or an empty
		// name leaves the type field blank.
		SelectionItem item = (vo == null) ? null : SysParamDao.getInstance().getParamByCode("inspection_type", vo.getInspection_type());
		mInspectType.setText((item == null || StringUtils.isEmpty(item.getName())) ? "" : item.getName());
		// Unlike the times, the log is shown as returned, with no empty-string check.
		mInspectLog.setText((vo != null) ? vo.getInspection_log() : "");
	}

	private void initEvent() {
	}

	@Override
	public void onClick(View v) {

	}

}
