package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventCitypartAdapter;
import com.mellerex.sqwghapp.adapter.EventPopuAdapter;
import com.mellerex.sqwghapp.adapter.EventUnitAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.event.EventFlowDataDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventCitizen;
import com.mellerex.sqwghapp.entity.event.EventExtFromGridItem;
import com.mellerex.sqwghapp.entity.event.EventFlowData;
import com.mellerex.sqwghapp.entity.event.FlowConnectingObject;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.ext.ExtTagObjectVo;
import com.mellerex.sqwghapp.entity.vo.EventChooseCitypartVo;
import com.mellerex.sqwghapp.entity.vo.EventChoosePopuVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.entity.vo.FlowConnVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.view.WrapContentListview;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.EventExtView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCollectNewFrag extends BaseUIFragment implements View.OnClickListener {
	private Context mContext;
	private WrapContentListview mEvent_add_unit_lv;
	private WrapContentListview mEvent_add_popu_lv;
	private WrapContentListview mEvent_add_citypart_lv;
	private EventUnitAdapter mEventUnitAdapter;
	private EventPopuAdapter mEventPopuAdapter;
	private EventCitypartAdapter mEventCitypartAdapter;
	private Double address_x;
	private Double address_y;

	// 选项
	private View mEvent_source;
	private View mEvent_emergencyLevel;
	private View mEvent_type;
	private View mEvent_handle_type;
	private Spinner mEvent_handle_type_spinner;
	private List<SelectionItem> mEvent_handle_type_ListItem = new ArrayList<SelectionItem>();

	private View mEvent_report_person_name;
	private View mEvent_report_time;
	private View mEvent_report_person_unit;
	private ClickToRetractView mClickToRetractView_object_info;
	private View mEvent_citizen_name;
	private View mEvent_citizen_sex;
	private View mEvent_citizen_ID_type;
	private View mEvent_citizen_ID_num;
	private View mEvent_citizen_tel;
	private View mEvent_citizen_email;
	private View mEvent_citizen_unit;
	private View mEvent_citizen_address;
	private View mEvent_citizen_post_code;
	private View mEvent_citizen_remark;
	private View mEvent_citizen_is_secrecy;

	private EditText mTitle;
	private EditText mType;
	private EditText mAddress;
	private EditText mContent;
	private EditText mCitizen_ID_num;

	private EventExtView mEventExtView;
	private String mJumpFlag = null;
	private List<SbssUnitListVo> mUnitList = new ArrayList<SbssUnitListVo>();
	private List<EventChoosePopuVo> mPopuList = new ArrayList<EventChoosePopuVo>();
	private List<EventChooseCitypartVo> mCitypartList = new ArrayList<EventChooseCitypartVo>();
	private String mItemTypeCode;
	private String mLogin_type;
	private ProgressDialog mProgressDialog;
	private String mID_card_type_code;
	private SelectionItem mSelectionItem = null;
	private String mFlowDepKey;
	private String mFlowConnId;
	private String mWhere;
	private int status;
	private String mExtInfoStr;
	private String[] eventExtValue = null;
	private String mDefaultChecked = "";
	private int mCheckedPos = -1;
	private Handler handler;
	private String orgGridCode;
	private String selectGridCode;

	private String mAddressStr;

	private void getEventItemExt(String extId) {
		new ProgressLoading(mContext, true) {
			List<ExtTagGroupVo> list;

			@Override
			protected void working() {
				try {
					HttpBasicVo object = EventBLL.getTagObjectMap(extId);
					if (object.getResponseCode() == 0) {
						list = GSONUtils.fromJson(object.getData(), new TypeToken<List<ExtTagGroupVo>>() {
						}.getType());
						sendMessage(true);
					} else {
						setMessage(object.getResponseDesc());
						sendMessage(false);
					}
				} catch (AppException e) {
					setMessage("app异常或网络异常!");
					sendMessage(false);
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				// With status 5 and saved ext JSON, non-empty saved values overwrite the fetched
				// tag objects at the same group and object index, so the saved JSON and the server
				// list must share order and shape; a saved list longer than the fetched one throws
				// an index error.
				if (status == 5 && !StringUtils.isEmpty(mExtInfoStr)) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					List<ExtTagGroupVo> listVo = gson.fromJson(mExtInfoStr, new TypeToken<List<ExtTagGroupVo>>() {
					}.getType());
					if (listVo != null && listVo.size() > 0) {
						for (int i = 0; i < listVo.size(); i++) {
							List<ExtTagObjectVo> tagObjects = listVo.get(i).getTagObjects();
							if (tagObjects != null) {
								for (int j = 0; j < tagObjects.size(); j++) {
									String value = tagObjects.get(j).getValue();
									if (!StringUtils.isEmpty(value)) {
										list.get(i).getTagObjects().get(j).setValue(value);
									}
								}
							}
						}
					}
				}
				// Runs for both fresh and restored forms; eventExtValue is passed as-is and may be
				// null.
				mEventExtView.addExtView(list, eventExtValue);
			}

			@Override
			protected void workFailued() {
				mEventExtView.addExtView(null);
			}

		}.show();
	}

	/**
	 * Builds a single-group, single-tag ext form from a grid item and the local parameter table,
	 * for use without a server call; a null item leaves the view untouched.
	 */
	private void getEventItemExtLocal(EventExtFromGridItem item) {
		if (item != null) {
			List<ExtTagGroupVo> list = new ArrayList<ExtTagGroupVo>();
			ExtTagGroupVo extTagGroupVo = new ExtTagGroupVo();
			extTagGroupVo.setTagGroupName(item.getTagName());
			extTagGroupVo.setTagGroupID(item.getTagId());

			List<ExtTagObjectVo> ExtTagObject = new ArrayList<ExtTagObjectVo>();
			ExtTagObjectVo extTagObjectVo = new ExtTagObjectVo();
			extTagObjectVo.setId(item.getTagId());// 业务属性ID
			extTagObjectVo.setTagName(item.getTagName());// 业务属性名称
			extTagObjectVo.setTagCode(item.getTagCode());// 业务属性编码
			extTagObjectVo.setTagType(item.getTagType());// 业务属性类型

			List<ExtTagObjectVo.ItemGroup> itemgroups = new ArrayList<ExtTagObjectVo.ItemGroup>();
			// Each option of the tag's parameter type becomes one item group, with its index as
			// sequence; for three parameters the seq values are 0, 1 and 2. With no parameters the
			// tag has an empty group list.
			List<SelectionItem> paramListByCode = SysParamDao.getInstance().getParamListByCode(item.getTagParamType());
			if (paramListByCode != null && paramListByCode.size() > 0) {
				for (int i = 0; i < paramListByCode.size(); i++) {
					SelectionItem selectionItem = paramListByCode.get(i);

					ExtTagObjectVo.ItemGroup itemgrp = new ExtTagObjectVo.ItemGroup();
					itemgrp.setCode(selectionItem.getCode());// 选项编码
					itemgrp.setValue(selectionItem.getName());// 选项名称
					itemgrp.setSeq(i);// 选项序列号

					itemgroups.add(itemgrp);
				}
			}
			extTagObjectVo.setItemgroups(itemgroups);
			ExtTagObject.add(extTagObjectVo);

			extTagGroupVo.setTagObjects(ExtTagObject);
			list.add(extTagGroupVo);
			mEventExtView.addExtView(list, eventExtValue);
		}
	}

	private void getFlowConn(String flowDepKey) {
		// Only an online login outside status 1, or any entry from "dbsj", asks the server for
		// flow connections; every other case reads the local EventFlowData table.
		if ((AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type) && status != 1) || "dbsj".equals(mWhere)) {
			new ProgressLoading(mContext, false) {
				FlowConnVo flowConnVo = new FlowConnVo();

				@Override
				protected void working() {
					try {
						// The list and default selection are reset before the request so a retry
						// or a second flow key never mixes entries from an earlier load.
						mEvent_handle_type_ListItem.clear();
						mDefaultChecked = "";
						mCheckedPos = -1;
						Map<String, String> map = new HashMap<String, String>();
						HttpBasicVo object = EventBLL.getFlowConn(mFlowDepKey);
						if (object.getResponseCode() == 0) {
							flowConnVo = GSONUtils.fromJson(object.getData(), new TypeToken<FlowConnVo>() {
							}.getType());
							sendMessage(true);
						} else {
							setMessage(object.getResponseDesc());
							sendMessage(false);
						}
					} catch (AppException e) {
						setMessage("app异常或网络异常!");
						sendMessage(false);
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void workSucessed() {
					if (flowConnVo != null) {
						List<FlowConnectingObject> flowConnectingObjectVoList = flowConnVo
								.getFlowConnectingObjectVoList();
						if (flowConnectingObjectVoList != null && flowConnectingObjectVoList.size() > 0) {
							boolean selected = false;
							for (int i = 0; i < flowConnectingObjectVoList.size(); i++) {
								FlowConnectingObject flowConnVo = flowConnectingObjectVoList.get(i);
								String defaultChecked = flowConnVo.getDefaultChecked();
								String defaultOrgCode = flowConnVo.getDefaultOrgCode();
								// A later entry flagged "1" wins over an earlier one, so
								// mCheckedPos ends on the last default-checked index.
								if (!StringUtils.isEmpty(defaultChecked) && defaultChecked.equals("1")) {
									mDefaultChecked = defaultChecked;
									mCheckedPos = i;
								}
								// From "dbsj", an entry whose id equals mFlowConnId overrides the
								// server default and forces that position even when its own flag
								// is not "1".
								if ("dbsj".equals(mWhere)) {
									if (!StringUtils.isEmpty(mFlowConnId) && mFlowConnId.equals(flowConnVo.getId())) {
										mDefaultChecked = defaultChecked;
										mCheckedPos = i;
										selected = true;
									}
								}
								mEvent_handle_type_ListItem.add(
										new SelectionItem(flowConnVo.getId(), flowConnVo.getName(), ""));
							}
							// With no default flag and no matched id, the spinner is built without
							// a preselected entry; otherwise mCheckedPos is selected.
							if ((StringUtils.isEmpty(mDefaultChecked) || !mDefaultChecked.equals("1")) && !selected) {
								UIHelper.setSpinnerAdaterWithDefGravatyRight(mEvent_handle_type_spinner,
										mEvent_handle_type_ListItem, mContext, false);
							} else {
								UIHelper.setSpinnerAdaterGravatyRight(mEvent_handle_type_spinner,
										mEvent_handle_type_ListItem, mContext, mCheckedPos);
							}
						}
					}
				}

				@Override
				protected void workFailued() {
					ToastUtils.showToast(mContext, "获取处理节点失败，不能提交事件");
				}
			}.show();
		} else {
			// Unlike the online branch, mDefaultChecked and mCheckedPos are not reset here, so a
			// value left from an earlier call can carry into this selection.
			List<EventFlowData> listByCode = EventFlowDataDao.getInstance().getListByCode(mFlowDepKey);
			mEvent_handle_type_ListItem.clear();
			boolean selected = false;
			for (int i = 0; i < listByCode.size(); i++) {
				EventFlowData flowData = listByCode.get(i);
				String defaultChecked = flowData.getDefaultChecked();
				String defaultOrgCode = flowData.getDefaultOrgCode();
				if (!StringUtils.isEmpty(defaultChecked) && defaultChecked.equals("1")) {
					mDefaultChecked = defaultChecked;
					mCheckedPos = i;
				}
				// Offline, a matching mFlowConnId selects its entry regardless of mWhere.
				if (!StringUtils.isEmpty(mFlowConnId) && mFlowConnId.equals(flowData.getId())) {
					mDefaultChecked = flowData.getDefaultChecked();
					mCheckedPos = i;
					selected = true;
				}
				mEvent_handle_type_ListItem
						.add(new SelectionItem(flowData.getId(), flowData.getName(), ""));
			}
			if ((StringUtils.isEmpty(mDefaultChecked) || !mDefaultChecked.equals("1")) && !selected) {
				UIHelper.setSpinnerAdaterWithDefGravatyRight(mEvent_handle_type_spinner, mEvent_handle_type_ListItem,
						mContext, false);
			} else {
				UIHelper.setSpinnerAdaterGravatyRight(mEvent_handle_type_spinner, mEvent_handle_type_ListItem, mContext,
						mCheckedPos);
			}
		}
	}

	public String toEventFormJson(EventFormVo param) {
		return GSONUtils.objToJson(param);
	}

	private void setNessaryInvisible() {
		((TextView) mEvent_source.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_emergencyLevel.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		TextView view = (TextView) mEvent_type.findViewById(R.id.item_sign);
		TextView view1 = (TextView) mEvent_handle_type.findViewById(R.id.item_sign);
		((TextView) mEvent_report_person_name.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_report_time.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_report_person_unit.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_name.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_sex.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_ID_type.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_ID_num.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_tel.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_email.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_unit.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_address.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_post_code.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_remark.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_is_secrecy.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
	}

	public void setEAddress(String address, double x, double y) {
		// The address may arrive before the views exist; it is kept in mAddressStr either way so
		// it can be applied once the form is built.
		if (mAddress == null) {
			mAddressStr = address;
			// 事件页面还未初始化
		} else {
			mAddressStr = address;
			mAddress.setText(address);
			mAddress.setEnabled(true);
		}
		setAddress_x(x);
		setAddress_y(y);
		// For "sbsstoevent", content is rebuilt from the address and current type text, e.g.
		// address "A" and type "B" gives "A的B有问题".
		if ("sbsstoevent".equals(mJumpFlag)) {
			mContent.setText(mAddressStr + "的" + mType.getText().toString() + "有问题");
		}
	}

	/**
	 * An empty selection falls back to the organisation's grid code.
	 */
	public void setSelectGridCode(String selectGridCode) {
		if (!StringUtils.isEmpty(selectGridCode)) {
			this.selectGridCode = selectGridCode;
		} else {
			this.selectGridCode = orgGridCode;
		}
	}

	/**
	 * After each addition the list height is recomputed because the list sits in a wrap-content
	 * layout and would otherwise not grow.
	 */
	public void setUnitList(SbssUnitListVo unitll_item) {
		mUnitList.add(unitll_item);
		mEventUnitAdapter.notifyDataSetChanged();
		Utility utility = new Utility();
		utility.setListViewHeightBasedOnChildren(mEvent_add_unit_lv);
	}

	public void setPopuList(EventChoosePopuVo popull_item) {
		mPopuList.add(popull_item);
		mEventPopuAdapter.notifyDataSetChanged();
		Utility utility = new Utility();
		utility.setListViewHeightBasedOnChildren(mEvent_add_popu_lv);
	}

	/** 细分类list展示 */
	public void setCitypartList(EventChooseCitypartVo citypartll_item) {
		mCitypartList.add(citypartll_item);
		mEventCitypartAdapter.notifyDataSetChanged();
		Utility utility = new Utility();
		utility.setListViewHeightBasedOnChildren(mEvent_add_citypart_lv);
	}

	/** 细分类list展示 */
	public void setCitypartList(String resultJson) {
		List<EventChooseCitypartVo> resultList = GSONUtils.fromJson(resultJson,
				new TypeToken<List<EventChooseCitypartVo>>() {
				}.getType());
		mCitypartList.clear();
		mCitypartList.addAll(resultList);
		// The adapter exists only after the view is set up; the list data is kept either way so it
		// is shown later.
		if (mEventCitypartAdapter != null) {
			mEventCitypartAdapter.notifyDataSetChanged();
			mClickToRetractView_object_info.setChecked(false);
			Utility utility = new Utility();
			utility.setListViewHeightBasedOnChildren(mEvent_add_citypart_lv);
		}

		setAutoInfo();

		// The last subcategory's code is mapped through "small_code_map" to a type code; an
		// unmapped code leaves the type unchanged.
		if (mCitypartList.size() > 0) {
			SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode(
					"small_code_map",
					mCitypartList.get(mCitypartList.size() - 1).getCategory_code());
			if (selectionItem != null) {
				setTypeInfo(selectionItem.getName());
			}
		}
	}

	/**
	 * Sets the type text and selection item, then loads type details online or from local storage;
	 * an empty application code stops before the load.
	 */
	private void setTypeInfo(String typecode) {
		GridEntryItemItem grid = GridEntryItemItemDao.getInstance().getGridEntryItemItemByCode(typecode);
		if (grid != null) {
			mType.setText(grid.getApplicationName());
			mSelectionItem = new SelectionItem(grid.getId(), grid.getApplicationName(), grid.getApplicationCode());
			if (StringUtils.isEmpty(grid.getApplicationCode())) {
				return;
			}
			mItemTypeCode = grid.getApplicationCode();
			if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
				new getEventEntryItemByCodeAsyncTask(mItemTypeCode).execute();
			} else {
				getEventEntryItemByCodeLocal(grid.getApplicationCode());

			}
		}
	}

	/** 自动填写标题和内容信息 */
	private void setAutoInfo() {
		String address_content = mAddress.getText().toString();
		if (mCitypartList.size() > 0) {
			mTitle.setText(mCitypartList.get(mCitypartList.size() - 1).getCategory_name() + "有问题");
			if (!StringUtils.isEmpty(address_content)) {
				// 详细地址不为空的情况
				mContent.setText(address_content + "的"
						+ mCitypartList.get(mCitypartList.size() - 1).getCategory_name() + "有问题");
			} else {
				mContent.setText(mCitypartList.get(mCitypartList.size() - 1).getCategory_name() + "有问题");
			}
		} else {
			if (!StringUtils.isEmpty(mType.getText().toString()) && !StringUtils.isEmpty(address_content)) {
				mTitle.setText(mType.getText().toString() + "有问题");
				mContent.setText(address_content + "的" + mType.getText().toString() + "有问题");
			} else if (!StringUtils.isEmpty(mType.getText().toString()) && StringUtils.isEmpty(address_content)) {
				mTitle.setText(mType.getText().toString() + "有问题");
				mContent.setText(mType.getText().toString() + "有问题");
			} else if (!StringUtils.isEmpty(address_content)) {
				mTitle.setText("");
				mContent.setText(address_content + "有问题");
			} else {
				mTitle.setText("");
				mContent.setText("");
			}
		}
	}

	public void setAddress_x(double x) {
		address_x = x;
	}

	public void setAddress_y(double y) {
		address_y = y;
	}

	/**
	 * Looks up a citizen by card type and number on a worker thread and posts the result to
	 * handler; msg.obj holds an EventCitizen on success or the server's text on failure, so the
	 * handler must check its type.
	 */
	private void getCitizenInfo() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {

			public void run() {
				try {
					Message msg = Message.obtain();
					Map<String, String> params = new HashMap<String, String>();
					// The card number is read from the EditText on the worker thread, so it
					// reflects the field at the moment the thread runs.
					params.put("cardType", mID_card_type_code);
					params.put("cardNum", mCitizen_ID_num.getText().toString());
					HttpBasicVo object = EventBLL.getCitizen(GSONUtils.objToJson(params));
					if (object.getResponseCode() == 0) {
						GsonBuilder gb = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");
						msg.obj = gb.create().fromJson(object.getData(), new TypeToken<EventCitizen>() {
						}.getType());
						handler.sendMessage(msg);
					} else {
						msg.obj = object.getResponseDesc();
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}
}
