/*
 * Shows a read-only detail page for one employee whose id arrives as an intent extra. onCreate
 * binds each labelled row view, sets the row titles, hides the sign marker on several rows and
 * then starts NoticeTask. The task shows a progress dialog and calls EnterpriseBLL.getBaseEmployee
 * off the main thread. Back on the main thread it parses the returned JSON into an Employee with
 * yyyy-MM-dd dates and hands it to initContentData. initContentData fills each row, turning
 * district and parameter codes into display names through SysDistrictDao and SysParamDao.
 */
package com.mellerex.sqwghapp.ui.activity.baseEnterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EnterpriseBLL;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Employee;
import com.mellerex.sqwghapp.entity.notice.NoticeAnnouncement;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class EnterpriseEmployeeDetailActivity extends BaseActivity {
	/**
	 * Intent extra key for the employee id string; if the extra is absent, employeeId is null and
	 * is still passed to the request.
	 */
	public static final String PARAM_EMPLOYEE_ID = "employee_id";

	private Context mContext = null;
	/** 数据加载样式对话框 */
	private ProgressDialog mDialog;

	private NoticeAnnouncement entity;

	/**
	 * Each of these fields is a row view from the layout with child TextViews item_name,
	 * item_content and item_sign, which the helpers below look up by id.
	 */
	private View mEnterprise_employee_info_name; // 姓名
	private View mEnterprise_employee_info_ID_card_type; // 证件类型
	private View mEnterprise_employee_info_sex; // 性别
	private View mEnterprise_employee_info_ID_number; // 证件号码
	private View mEnterprise_employee_info_nation; // 民族
	private View mEnterprise_employee_info_birth; // 出生日期
	private View mEnterprise_employee_info_hukou_choose; // 户口地址
	private View mEnterprise_employee_info_hukou; // 户口详细地址
	private View mEnterprise_employee_info_entry_time; // 入职时间
	private View mEnterprise_employee_info_tel; // 联系电话
	private View mEnterprise_employee_info_temp_address; // 暂住地址
	private TextView mTextView_temp_address;

	private String employeeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_employee_detail_info);
		mContext = this;
		employeeId = getIntent().getStringExtra(PARAM_EMPLOYEE_ID);
		mEnterprise_employee_info_name = findViewById(R.id.enterprise_employee_name);
		mEnterprise_employee_info_ID_card_type = findViewById(R.id.enterprise_employee_card_type);
		mEnterprise_employee_info_sex = findViewById(R.id.enterprise_employee_sex);
		mEnterprise_employee_info_ID_number = findViewById(R.id.enterprise_employee_card_number);
		mEnterprise_employee_info_nation = findViewById(R.id.enterprise_employee_nation);
		mEnterprise_employee_info_birth = findViewById(R.id.enterprise_employee_birth);
		mEnterprise_employee_info_hukou_choose = findViewById(R.id.enterprise_employee_hukou_address);
		mEnterprise_employee_info_hukou = findViewById(R.id.enterprise_employee_hukou_detail_address);
		mEnterprise_employee_info_entry_time = findViewById(R.id.enterprise_employee_entry_time);
		mEnterprise_employee_info_tel = findViewById(R.id.enterprise_employee_tel);
		mEnterprise_employee_info_temp_address = findViewById(R.id.enterprise_employee_temp_address);
		// Only the temporary address row is made multi-line, so a long address wraps instead of
		// staying on one line.
		mTextView_temp_address = (TextView) mEnterprise_employee_info_temp_address.findViewById(R.id.item_content);
		mTextView_temp_address.setSingleLine(false);

		// Both calls dereference the row fields, so they must follow every findViewById above; the
		// task starts last so titles are in place before any data arrives.
		initView();
		setNessaryInvisible();
		// 获取员工信息
		new NoticeTask().execute();
	}

	/**
	 * Hides item_sign on six rows: sex, birth, hukou detail, entry time, tel and temp address. The
	 * name, card type, card number, nation and hukou region rows keep theirs; INVISIBLE rather
	 * than GONE keeps the space, so the rows stay aligned.
	 */
	private void setNessaryInvisible() {
		TextView item_sig = (TextView) mEnterprise_employee_info_sex.findViewById(R.id.item_sign);
		item_sig.setVisibility(View.INVISIBLE);
		item_sig = (TextView) mEnterprise_employee_info_birth.findViewById(R.id.item_sign);
		item_sig.setVisibility(View.INVISIBLE);
		item_sig = (TextView) mEnterprise_employee_info_hukou.findViewById(R.id.item_sign);
		item_sig.setVisibility(View.INVISIBLE);
		item_sig = (TextView) mEnterprise_employee_info_entry_time.findViewById(R.id.item_sign);
		item_sig.setVisibility(View.INVISIBLE);
		item_sig = (TextView) mEnterprise_employee_info_tel.findViewById(R.id.item_sign);
		item_sig.setVisibility(View.INVISIBLE);
		item_sig = (TextView) mEnterprise_employee_info_temp_address.findViewById(R.id.item_sign);
		item_sig.setVisibility(View.INVISIBLE);
	}

	private void initView() {

		setViewNameConfig(mEnterprise_employee_info_name, "姓名");
		setViewNameConfig(mEnterprise_employee_info_sex, "性别");
		setViewNameConfig(mEnterprise_employee_info_ID_card_type, "证件类型");
		setViewNameConfig(mEnterprise_employee_info_ID_number, "证件号码");
		setViewNameConfig(mEnterprise_employee_info_sex, "性别");
		setViewNameConfig(mEnterprise_employee_info_nation, "民族");
		setViewNameConfig(mEnterprise_employee_info_birth, "出生日期");
		setViewNameConfig(mEnterprise_employee_info_hukou, "户口详址");
		setViewNameConfig(mEnterprise_employee_info_hukou_choose, "户口地址");
		setViewNameConfig(mEnterprise_employee_info_entry_time, "入职日期");
		setViewNameConfig(mEnterprise_employee_info_tel, "联系电话");
		setViewNameConfig(mEnterprise_employee_info_temp_address, "暂住地址");

	}

	/**
	 * Writes only non-empty content; for null or "" the row keeps the text it already has, so
	 * every `isEmpty ? "" : value` argument below leaves such a row unchanged.
	 */
	private void setTextContent(View view, String content) {
		TextView tv_content = (TextView) view.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(content)) {
			tv_content.setText(content);
		}
	}

	/**
	 * A null title leaves the text from the layout in place.
	 */
	private void setViewNameConfig(View view, String title) {
		TextView titletv = (TextView) view.findViewById(R.id.item_name);
		if (title != null) {
			titletv.setText(title);
		}
	}

	/**
	 * 初始化传来的内容
	 * */
	private void initContentData(Employee entity) {
		if (entity == null) {
			return;
		}

		// The hukou region row is filled only when province, city and county codes are all
		// non-empty. Names are joined with no separator, and a code with no district entry adds
		// nothing; for example, if province and city resolve but county does not, the row shows
		// just the first two names.
		if (!(StringUtils.isEmpty(entity.getHukouProvince())
				|| StringUtils.isEmpty(entity.getHukouCity()) || StringUtils.isEmpty(entity
				.getHukouCounty()))) {
			SelectionItem p_province = SysDistrictDao.getInstance().getParamByCode(
					entity.getHukouProvince());
			SelectionItem p_city = SysDistrictDao.getInstance().getParamByCode(entity.getHukouCity());
			SelectionItem p_county = SysDistrictDao.getInstance().getParamByCode(entity.getHukouCounty());

			StringBuilder sb_hukou = new StringBuilder();
			sb_hukou.append(p_province == null ? "" : p_province.getName())
					.append(p_city == null ? "" : p_city.getName())
					.append(p_county == null ? "" : p_county.getName());
			setTextContent(mEnterprise_employee_info_hukou_choose, sb_hukou.toString());
		}

		setTextContent(mEnterprise_employee_info_name,
				StringUtils.isEmpty(entity.getName()) ? "" : entity.getName());
		// Dates use the same yyyy-MM-dd pattern that onPostExecute uses to parse them.
		setTextContent(
				mEnterprise_employee_info_birth,
				entity.getBirth() == null ? "" : DateUtils.format(entity.getBirth(),
						"yyyy-MM-dd"));
		setTextContent(
				mEnterprise_employee_info_entry_time,
				entity.getEntryDate() == null ? "" : DateUtils.format(
						entity.getEntryDate(), "yyyy-MM-dd"));
		setTextContent(mEnterprise_employee_info_tel,
				StringUtils.isEmpty(entity.getTel()) ? "" : entity.getTel());
		// Like the nation lookup below, card type and sex show an empty value when the code has
		// no entry in SysParamDao.
		if (!StringUtils.isEmpty(entity.getCardType())) {
			// Card type codes are resolved in the "id_card_type" parameter group, nation codes in
			// "nation" and sex codes in "sex".
			SelectionItem p_card_type = SysParamDao.getInstance().getParamByCode("id_card_type", entity.getCardType());
			setTextContent(mEnterprise_employee_info_ID_card_type, p_card_type == null ? "" : p_card_type.getName());
		}
		if (!StringUtils.isEmpty(entity.getNation())) {
			setTextContent(
					mEnterprise_employee_info_nation,
					SysParamDao.getInstance().getParamByCode("nation", entity.getNation()) == null ? ""
							: SysParamDao.getInstance()
									.getParamByCode("nation", entity.getNation()).getName());
		}
		if (!StringUtils.isEmpty(entity.getSex())) {
			SelectionItem p_sex = SysParamDao.getInstance().getParamByCode("sex", entity.getSex());
			setTextContent(mEnterprise_employee_info_sex, p_sex == null ? "" : p_sex.getName());
		}
		// Card number, hukou detail and temporary address are shown as stored, with no code
		// lookup.
		setTextContent(mEnterprise_employee_info_ID_number,
				StringUtils.isEmpty(entity.getCardNum()) ? "" : entity.getCardNum());
		setTextContent(mEnterprise_employee_info_hukou,
				StringUtils.isEmpty(entity.getHukouAddress()) ? "" : entity.getHukouAddress());
		setTextContent(mEnterprise_employee_info_temp_address,
				StringUtils.isEmpty(entity.getTempAddress()) ? "" : entity.getTempAddress());

	}

	/**
	 * 加载员工信息
	 * 
	 * */
	private class NoticeTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created only while mDialog is null; the arguments make it indeterminate and not
			// cancelable, so the user waits until onPostExecute dismisses it.
			if (mDialog == null) {
				mDialog = ProgressDialog.show(mContext, "加载中", "正在加载数据，请稍后...", true, false);
			}
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo result = null;
			try {
				// Runs on the background thread; an AppException is only printed, leaving result
				// null so onPostExecute shows the failure toast.
				result = EnterpriseBLL.getBaseEmployee(employeeId);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			super.onPostExecute(result);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			// Null covers both a thrown AppException and a null return from the BLL call.
			if (result == null) {
				Toast.makeText(mContext, "加载数据失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Any other response code ends silently with no toast, leaving only the row titles on
			// screen.
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				Employee employee = null;
				// Log.d throws on a null message, so the data string is passed through
				// String.valueOf before the emptiness check below.
				Log.d("wakeup", String.valueOf(result.getData()));
				if (!StringUtils.isEmpty(result.getData())) {
					try {
						// Malformed JSON or dates not in yyyy-MM-dd make fromJson throw; the catch
						// leaves employee null, so no row is filled.
						employee = new GsonBuilder().setDateFormat("yyyy-MM-dd").create()
								.fromJson(result.getData(), new TypeToken<Employee>() {
								}.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (employee != null) {
						initContentData(employee);
					}
				}

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown for this screen.
		return false;
	}
}
