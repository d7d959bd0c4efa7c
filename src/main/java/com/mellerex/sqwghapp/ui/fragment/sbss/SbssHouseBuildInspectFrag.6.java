package com.mellerex.sqwghapp.ui.fragment.sbss;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.CompoundButtonExs;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 门牌核查fragment
 */
public class SbssHouseBuildInspectFrag extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Context mContext;
	
	private List<SelectionItem> mHouse_category_select; // 房屋类别选项
	private List<SelectionItem> mUse_type_select; // 使用类型选项
	private List<SelectionItem> other_publicSelect = new ArrayList<SelectionItem>(); // 其他公建选项
	private List<SelectionItem> relicsSelect = new ArrayList<SelectionItem>();
	private List<SelectionItem> healthSelect = new ArrayList<SelectionItem>();
	private List<SelectionItem> sportsSelect = new ArrayList<SelectionItem>();
	private List<SelectionItem> cultureSelect = new ArrayList<SelectionItem>();
	private List<SelectionItem> commercialSelect = new ArrayList<SelectionItem>(); // 商服设施
	private List<SelectionItem> communitySelect = new ArrayList<SelectionItem>();
	private List<SelectionItem> educationalSelect = new ArrayList<SelectionItem>();

	private String mOrgGridCode;
	private Map<String, String> mDoorplate; // 保存一门一户或者集合住宅地址信息

	
	private Map<String, Object> mDoorplateDataMap = new HashMap<String, Object>(); // 保存门牌信息数据
	private Map<String, View> mAllView = new HashMap<String, View>(); // 所有列表信息view集合
	private Map<String, View> mTroubleView = new HashMap<String, View>(); // 所有有问题的列表信息view集合
	private Map<String, View> mNullView = new HashMap<String, View>(); // 所有未有得信息View集合
	private Map<String, String> mParanTypeCodeMap = new HashMap<String, String>(); // 保存各参数的类型编码
																					
	private String mLogin_type;

	private String mHouseExistSituName = ""; // 房屋存在情况名称
	private String mHouseExistSituCode = ""; // 房屋存在情况编码
	private String mAddress = "";

	// 房屋核查 更新信息 状态
	@SuppressWarnings("unused")
	private boolean mUpdCitypartStatus = false; // 房屋核查状态

	private SbssPageConnectInfo mPageInfo;

	private FrameLayout mSbss_framelayout;
	private View mView_building_info, mView_doorplate_info,
			mView_building_situation;
	private RadioGroup mSbss_doorplate_inspect_radio_group;
	private Button mSbss_doorplate_inspect_sure_btn;
	private EditText mSbss_inspect_doorplate_buinding_extra_edittext;
	private CheckBox checkBox;

	private TextView mSbss_doorplate_inspect_addtess_tv;

	// 是否有问题的标志
	private boolean mHasTroubleChecked_first = false;
	private boolean mHasTroubleChecked_second = false;

	private TextView mTextView_address;

	private CompoundButtonExs mChoice_house_exist_situ_compoundbuttonexs;
	private Button mSbss_inspect_house_exist_situ_btn;
	private String house_property;
	private String house_type;
	private String business_ser_type;
	private String edu_study_type;
	private String entertainment_type;
	private String health_care_type;
	private String relics_his_type;
	private String other_type;
	private String ser_admin_type;
	private String sport_type;
	private View mHiddenTroubleView;
	private TagFlowLayout mHouse_category_sel;
	private TagFlowLayout mUse_type_sel;
	private TagFlowLayout other_public_sel;
	private TagFlowLayout relics_sel;
	private TagFlowLayout health_sel;
	private TagFlowLayout sports_sel;
	private TagFlowLayout culture_sel;
	private TagFlowLayout commercial_sel;
	private TagFlowLayout community_sel;
	private TagFlowLayout educational_sel;

	//验证身份证号码正确性
	private boolean validateIdNumber() {
		boolean flag = true;
		if (mDoorplateDataMap.get("agent_id_type") != null
				&& AppConfig.ID_CARD_NUMBER.equals(mDoorplateDataMap
						.get("agent_id_type").toString())) {
			if (mDoorplateDataMap.get("agent_id_number") != null) {
				CheckUtils cu = new CheckUtils(mDoorplateDataMap.get(
						"agent_id_number").toString());
				flag = cu.validate();
				if (!flag) {
					ToastUtils.showToast(mContext, "产权人/代理人身份证号码格式不正确，请重新输入");
				}
			}
		}
		return flag;
	}

	// 保存修改信息后有问题的请求信息

	private Map<String, Object> getCheckedMap(String status, String current_node,
			String next_node) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("check_status", status);
		paramsMap.put("record_id", mPageInfo.getId());
		paramsMap.put("next_node", next_node);
		paramsMap.put("userId", ((AppContext) getActivity()
				.getApplication()).getLoginInfo().getId());
		paramsMap.put("current_node", current_node);
		paramsMap.put("gridCode", ((AppContext) getActivity()
				.getApplication()).getOrgGridCode());
		paramsMap.put("orgRoleId", ((AppContext) getActivity().getApplication()).getOrgRoleId());
		paramsMap.put("orgId", ((AppContext) getActivity().getApplication()).getOrgId());
		paramsMap.put("roleId", ((AppContext) getActivity().getApplication()).getRoleId());
		paramsMap.put("check_channel", "pda");

		return paramsMap;
	}

	/**
	 * Builds the change summary shown to the user. It also copies every field's current value into
	 * mDoorplateDataMap, so it must run before that map is submitted.
	 */
	private String getTroubleStr(){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("修改信息如下：\n");
		// key 字段名 value 对应值view
		Set<String> kset = mTroubleView.keySet();
		Set<String> setNull = mNullView.keySet();
		Set<String> mAllViewList = mAllView.keySet();
		for (String key : kset) {
			String str = UIHelper.getViewContentEx(mTroubleView.get(key), null);
			if (!StringUtils.isEmpty(str)) {
				try {
					// The label comes from the string resource "housebuild_detal_" + key. If no
					// such resource exists, getString throws, the exception is swallowed, and the
					// line is left out of the summary.
					int resouresId = mContext
							.getResources()
							.getIdentifier(
									"housebuild_detal_"
											+ key,
									"string",
									mContext.getApplicationContext()
											.getPackageName());
					stringBuffer.append(mContext.getResources().getString(
							resouresId)
							+ "：" + str + "\n");
				} catch (Exception e) {
				}

			}
		}
		stringBuffer.append("新增信息如下：\n");
		for (String key : setNull) {
			String str = UIHelper.getViewContentEx(mNullView.get(key), null);
			// A value that matches a parameter option is stored as that option's code. Otherwise
			// the raw text is stored, with empty text stored as null.
			SelectionItem item = SysParamDao.getInstance().getCodeByValue(
					mParanTypeCodeMap.get(key), str);
			if (item != null) {
				mDoorplateDataMap.put(key, item.getCode());
			} else {
				// 一门一户地址 以doorplate_code字段上传
				if ("code".equals(key)) {
					mDoorplateDataMap.put("doorplate_code",
							StringUtils.isEmpty(str) ? null : str);
				} else {
					mDoorplateDataMap.put(key, StringUtils.isEmpty(str) ? null
							: str);
				}
			}
			if (!StringUtils.isEmpty(str)) {
				try {
					int resouresId = mContext
							.getResources()
							.getIdentifier(
									"housebuild_detal_"
											+ key,
									"string",
									mContext.getApplicationContext()
											.getPackageName());
					stringBuffer.append(mContext.getResources().getString(
							resouresId)
							+ "：" + str + "\n");
				} catch (Exception e) {
				}

			}

		}
		// These fields are written into the data map but never added to the summary text.
		for (String key : mAllViewList) {
			String str = UIHelper.getViewContentEx(mAllView.get(key), null);
			SelectionItem item = SysParamDao.getInstance().getCodeByValue(
					mParanTypeCodeMap.get(key), str);
			if (item != null) {
				mDoorplateDataMap.put(key, item.getCode());
			} else {
				// 一门一户地址 以doorplate_code字段上传
				if ("code".equals(key)) {
					mDoorplateDataMap.put("doorplate_code",
							StringUtils.isEmpty(str) ? null : str);
				} else {
					mDoorplateDataMap.put(key, StringUtils.isEmpty(str) ? null
							: str);
				}
			}
		
		}
		return stringBuffer.toString();
	}
	/**
	 * 判断是否有修改或新增的信息
	 * @return
	 */
	public boolean getmHasTroubleChecked_second() {
		// 从 mNullView 中查找
		if (mNullView != null && mNullView.size() > 0) {
			for (String key : mNullView.keySet()) {
				String str = UIHelper
						.getViewContentEx(mNullView.get(key), null);
				if (!StringUtils.isEmpty(str)) {
					
					mHasTroubleChecked_second = true;
				}
			}
		}
		
		
		if (mAllView != null && mAllView.size() > 0) {
			for (String key : mAllView.keySet()) {
				String str = UIHelper.getViewContentEx(mAllView.get(key), null);
				if (!StringUtils.isEmpty(str)) {
					// Fields without a parameter type code are compared as text. Fields with one
					// are compared by option code. A value that no longer matches any option
					// counts as changed when an original value existed.
					if (StringUtils.isEmpty(mParanTypeCodeMap.get(key))) {
						Object obj = mDoorplate.get(key);
						if (obj == null || !str.equals(obj.toString())) {
							mHasTroubleChecked_second = true;
							mTroubleView.put(key, mAllView.get(key));
						}
					} else {
						SelectionItem item = SysParamDao.getInstance()
								.getCodeByValue(mParanTypeCodeMap.get(key), str);
						Object obj = mDoorplate.get(key);
						if (item != null
								&& (obj == null || !item.getCode().equals(
										obj.toString()))) {
							mHasTroubleChecked_second = true;
							mTroubleView.put(key, mAllView.get(key));
						} else {
							if (item == null && obj != null) {
								mHasTroubleChecked_second = true;
								mTroubleView.put(key, mAllView.get(key));
							}
						}
					}
				} else {
					// Clearing a field that had a non-empty original value also counts as a
					// change.
					Object obj = mDoorplate.get(key);
					if (obj != null && !StringUtils.isEmpty(obj.toString())) {
						mHasTroubleChecked_second = true;
						mTroubleView.put(key, mAllView.get(key));
					}
				}

			}
		}

		// 监督指示
		if (mSbss_inspect_doorplate_buinding_extra_edittext.getEditableText() != null
				&& !StringUtils
						.isEmpty(mSbss_inspect_doorplate_buinding_extra_edittext
								.getEditableText().toString())) {
			mHasTroubleChecked_second = true;
		}
		// The current house_property in the data map is compared with the value captured when the
		// page was filled.
		if (mDoorplateDataMap.get("house_property") != null) {
			if (!mDoorplateDataMap.get("house_property").toString()
					.equals(this.house_property)) {
				this.mHasTroubleChecked_second = true;
			}
		} else {
			if (!StringUtils.isEmpty(this.house_property)) {
				// 产权
				this.mHasTroubleChecked_second = true;
			}
		}
		if (checkBox.isChecked()) {
			// 选中了房屋核查
			this.mHasTroubleChecked_second = true;
		}

		return mHasTroubleChecked_second;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 123:
			// 选中门牌核查 上报问题然后 返回界面
			if (resultCode == 6665) {
				// The action taken depends on which tab is active when the result comes back. The
				// doorplate tab marks the record as having a problem. The building tab records a
				// reported hazard or stores the instruction. The situation tab submits directly.
				if (mSbss_doorplate_inspect_radio_group.getCheckedRadioButtonId() == R.id.sbss_doorplate_inspect_door_radio) {
					// 发现问题可以确认提交核查
					this.mHasTroubleChecked_first = true;
					mSbss_doorplate_inspect_sure_btn.setText("提交记录");
					mSbss_doorplate_inspect_sure_btn
							.setBackgroundColor(getResources()
									.getColor(
											R.color.sbss_inspect_sure_button_have_trouble));
					int hiddenStatus = (Integer) data.getExtras().getInt(
							"data");
					// For status 10085 the house-existence choices and their button are disabled,
					// and the chosen name is cleared, so the situation cannot be changed again.
					if (hiddenStatus == 10085) {
						// 事件已提交，当前界面的房屋存在情况选项不能再选
						List<CompoundButton> boxList = mChoice_house_exist_situ_compoundbuttonexs
								.getCompoundButton();
						if (boxList != null && boxList.size() > 0) {
							for (int i = 0; i < boxList.size(); i++) {
								boxList.get(i).setEnabled(false);
							}
						}
						mSbss_inspect_house_exist_situ_btn.setEnabled(false);
						mSbss_inspect_house_exist_situ_btn.setText("事件已提交");
						mSbss_inspect_house_exist_situ_btn
								.setBackgroundColor(getResources()
										.getColor(
												R.color.sbss_inspect_sure_button_no_trouble));
						mHouseExistSituName = "";

					}

				} else if (mSbss_doorplate_inspect_radio_group
						.getCheckedRadioButtonId() == R.id.sbss_doorplate_inspect_building_radio) {

					// 提供字段保存传递过去
					String taskParamMap = data.getExtras().getString(
							"taskParamMap");
					if (!StringUtils.isEmpty(taskParamMap)) {
						Map<String, Object> orderParam = (Map<String, Object>) GSONUtils
								.fromJson(taskParamMap,
										new TypeToken<Map<String, Object>>() {
										}.getType());
						// A hidden-trouble result locks that item's button and sets its content to
						// "有". Any other result stores the instruction text and the house
						// existence code for submission.
						if (orderParam.get("hidden_trouble_flag") != null
								&& ((String) orderParam
										.get("hidden_trouble_flag"))
										.equals("hiddenTroubleFlag")) {
							if (mHiddenTroubleView != null) {
								Button button = (Button) mHiddenTroubleView
										.findViewById(R.id.item_btn);
								button.setText("已上报事件");
								button.setTextColor(Color.WHITE);
								button.setBackgroundResource(R.color.sbss_inspect_sure_button_no_trouble);
								button.setEnabled(false);
								EditText editText = (EditText) mHiddenTroubleView
										.findViewById(R.id.item_content);
								// 已上报隐患，内容标记为“有”
								editText.setText("有");

							}
						} else {
							// 否则就设置提交数据
							mDoorplateDataMap
									.put("instruction",
											mSbss_inspect_doorplate_buinding_extra_edittext
													.getText().toString());
							mDoorplateDataMap.put("house_exist_situ",
									mHouseExistSituCode);
						}

					}

				} else if (mSbss_doorplate_inspect_radio_group
						.getCheckedRadioButtonId() == R.id.sbss_house_inspect_buildsituation_radio) {
					// 只需提交事件结束流程
					
					
					mDoorplateDataMap.put("check_status", "2");
				
					// check_status "2" with an empty next_node ends the flow at
					// housebuild_info_check. The check time is formatted in local time as
					// yyyy-MM-dd HH:mm:ss.
					mDoorplateDataMap.put("current_node", "housebuild_info_check");
					mDoorplateDataMap.put("next_node", "");
					mDoorplateDataMap.put("check_channel", "pda");
					Date now = new Date();
					SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String check_time = df1.format(now);
					mDoorplateDataMap.put("check_time", check_time);
					new UpdateBuildCityPartAsyncTask().execute(
							GSONUtils.objToJson(mDoorplateDataMap),
							"updSbssHouseBuild");
					submitWaterInfo();
				}

			}
			break;

		default:
			break;
		}
		// This check sits outside the requestCode switch, so a resultCode of 333 refreshes the
		// counts whatever request returned.
		if (resultCode == 333) {
			if (!StringUtils.isEmpty(mLogin_type)
					&& mLogin_type
							.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
				// Online login asks the server for counts and any other login type reads them from
				// the local store. In both cases is_doorbuild "0" fetches house numbers, "1"
				// fetches unit and population numbers, and any other value does nothing.
				if (mDoorplateDataMap.get("is_doorbuild").equals("0")) {
					//如果是无门栋
					new GetHouseNumAsyncTask().execute();
				} else if (mDoorplateDataMap.get("is_doorbuild").equals("1")) {
					//有门栋则获取单元数和人口数
					new GetPopAndUnitNumAsyncTask().execute();
				}
			} else {
				if (mDoorplateDataMap.get("is_doorbuild").equals("0")) {
					getHouseNumByLocal();
				} else if (mDoorplateDataMap.get("is_doorbuild").equals("1")) {
					getUnitAndPopNumByLocal();
				}
			}

		}
	}



	/**
	 * 设置地址信息
	 */
	private void setAddressToMap(SbssPageConnectInfo lastpageInfo) {
		String address = lastpageInfo.getAddress();
		Double lng = lastpageInfo.getAddress_x();
		Double lat = lastpageInfo.getAddress_y();
		if (!StringUtils.isEmpty(address)) {
			mSbss_doorplate_inspect_addtess_tv.setText(address);
			if (AppConfig.CurrentCoor
					.equals("bd09ll")) {
				// The LatLng built here is not kept. The address text is shown whatever the
				// coordinate type.
				new LatLng(lat, lng);
			}
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// Each tab clears the frame and shows its own view. The building tab's button text and
		// colour follow the last computed change flag and do not recompute it.
		case R.id.sbss_doorplate_inspect_door_radio:
			// 清除所有视图
			mSbss_framelayout.removeAllViews();
			mSbss_framelayout.addView(mView_doorplate_info);
			// 重新赋值
			setSureButtonStatus();
			break;
		case R.id.sbss_doorplate_inspect_building_radio:
			mSbss_framelayout.removeAllViews();
			mSbss_framelayout.addView(mView_building_info);
			if (mHasTroubleChecked_second) {
				mSbss_doorplate_inspect_sure_btn.setText("提交核查记录");
				mSbss_doorplate_inspect_sure_btn
						.setBackgroundColor(getResources()
								.getColor(
										R.color.sbss_inspect_sure_button_have_trouble));
			} else {
				mSbss_doorplate_inspect_sure_btn.setText("确定");
				mSbss_doorplate_inspect_sure_btn
						.setBackgroundColor(getResources()
								.getColor(
										R.color.sbss_inspect_sure_button_no_trouble));

			}
			break;
		case R.id.sbss_house_inspect_buildsituation_radio:
			mSbss_framelayout.removeAllViews();
			mSbss_framelayout.addView(mView_building_situation);

			break;
		}
		
	}
	/**
	 * 向map 添加 键值对
	 */
	private void setHouseBuildData() {
		Set<String> keyName = mDoorplate.keySet();// 获取所有 key
		// Empty values and the literal text "null" are both stored as real nulls, so later null
		// checks treat them alike.
		for (String key : keyName) {
			if (StringUtils.isEmpty(mDoorplate.get(key))
					|| "null".equals(mDoorplate.get(key))) {
				mDoorplateDataMap.put(key, null);
			} else {
				mDoorplateDataMap.put(key, mDoorplate.get(key));
			}
		}
		// 初始化
		String gridName[] = new String[4];
		if (!StringUtils.isEmpty(mOrgGridCode)) {
			// A code with more than four dash-separated parts would index past gridName.
			String code[] = mOrgGridCode.split("-");
			String codeStr = "";
			for (int i = 0; i < code.length; i++) {
				if (i == 0) {
					codeStr += code[i];
				} else {
					codeStr += ("-" + code[i]);
				}

				SysGrid grid = SysGridDao.getInstance().getGridByCODE(codeStr);
				if (grid != null) {
					gridName[i] = grid.getName();

				}
			}
		}
		mAddress = getAddressValue(gridName);
		mTextView_address.setText(mAddress);
		// 如果是一门一户 则doorplate_code字段存有编码

		mDoorplateDataMap.put("doorplate_code", mDoorplate.get("code"));
		mDoorplateDataMap
				.put("userId", ((AppContext) getActivity().getApplication())
						.getLoginInfo().getId());
		mDoorplateDataMap
				.put("creator", ((AppContext) getActivity().getApplication())
						.getLoginInfo().getId());
		// Only the first empty field in community, road, police_station, committees is filled from
		// the grid names, because these are else-if branches.
		if (StringUtils.isEmpty(mDoorplate.get("community"))) {
			mDoorplateDataMap.put("community", gridName[0]);
		} else if (StringUtils.isEmpty(mDoorplate.get("road"))) {
			mDoorplateDataMap.put("road", gridName[1]);
		} else if (StringUtils.isEmpty(mDoorplate.get("police_station"))) {
			// The suffix is appended only when the grid name is non-empty, so an empty name is
			// stored as it is.
			mDoorplateDataMap
					.put("police_station",
							StringUtils.isEmpty(gridName[1]) ? gridName[1]
									: (gridName[1] + "派出所"));
		} else if (StringUtils.isEmpty(mDoorplate.get("committees"))) {
			mDoorplateDataMap
					.put("committees",
							StringUtils.isEmpty(gridName[2]) ? gridName[2]
									: (gridName[2] + "居委会"));
		}

		String childs[] = getResources().getStringArray(
				R.array.sbss_inspect_house_build_info);
		// Every field listed in the sbss_inspect_house_build_info array is passed to
		// getNullValueView with its current value.
		if (childs != null && childs.length > 0) {
			for (int i = 0; i < childs.length; i++) {
				getNullValueView(childs[i], mDoorplate.get(childs[i]), "");
			}
		}
		// 使用类型
		if (mDoorplateDataMap.get("house_property") != null) {
			house_property = mDoorplateDataMap.get("house_property")
					.toString();
			setCitypartData(house_property, mUse_type_select, mUse_type_sel);
		}
		// 房屋类别
		if (mDoorplateDataMap.get("house_type") != null) {
			house_type = mDoorplateDataMap.get("house_type").toString();
			setCitypartData(house_type, mHouse_category_select,
					mHouse_category_sel);
		}
		// 商服设施 business_ser_type
		if (mDoorplateDataMap.get("business_ser_type") != null) {
			business_ser_type = mDoorplateDataMap.get("business_ser_type")
					.toString();
			setCitypartData(business_ser_type, commercialSelect, commercial_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}
		// 教育科教文化设施
		if (mDoorplateDataMap.get("edu_study_type") != null) {
			edu_study_type = mDoorplateDataMap.get("edu_study_type")
					.toString();
			setCitypartData(edu_study_type, educationalSelect,
					educational_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}
		// 娱乐类公建
		if (mDoorplateDataMap.get("entertainment_type") != null) {
			entertainment_type = mDoorplateDataMap.get("entertainment_type")
					.toString();
			setCitypartData(entertainment_type, cultureSelect,
					culture_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}
		// 卫生医疗设施
		if (mDoorplateDataMap.get("health_care_type") != null) {
			health_care_type = mDoorplateDataMap
					.get("health_care_type").toString();
			setCitypartData(health_care_type, healthSelect, health_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}
		// 其他类型
		if (mDoorplateDataMap.get("other_type") != null) {
			other_type = mDoorplateDataMap.get("other_type").toString();
			setCitypartData(other_type, other_publicSelect,
					other_public_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}
		// 文物历史设施
		if (mDoorplateDataMap.get("relics_his_type") != null) {
			relics_his_type = mDoorplateDataMap.get("relics_his_type")
					.toString();
			setCitypartData(relics_his_type, relicsSelect,
					relics_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}
		// 社区服务设施
		if (mDoorplateDataMap.get("ser_admin_type") != null) {
			ser_admin_type = mDoorplateDataMap.get("ser_admin_type")
					.toString();
			setCitypartData(ser_admin_type, communitySelect,
					community_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}
		// 体育设施
		if (mDoorplateDataMap.get("sport_type") != null) {
			sport_type = mDoorplateDataMap.get("sport_type").toString();
			setCitypartData(sport_type, sportsSelect, sports_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}

	}
}
