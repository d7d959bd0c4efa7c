/*
 * Shows a transport record's history as a vertical list of steps, one row per map in listData. The
 * host pushes data in through refreshData for the steps and refreshPatientData for the record
 * itself. The adapter binds every row through StepHolder.bind. The last row shows only a status
 * title, while earlier rows pick a layout from their transport_status and from mPeopleType. Some
 * labels link to hospital details, and the bottom button can open one of two edit screens, each
 * carrying the record map.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.BaseFragment;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds two pieces of shared state: listData, the step rows read by the adapter, and parientData,
 * the record read by the intents and by some row layouts. Both are filled only by the refresh
 * methods.
 */
public class LinkStepDetailFragment extends BaseFragment {
	/**
	 * Backing list for StepAdatper, which reads it by position on every bind. It is replaced in
	 * place, never reassigned, so the adapter always sees the current contents.
	 */
	private List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	/**
	 * Record-level map sent as the "data" extra to both edit screens. It is also read by
	 * initTransportInfo for call_unit_type and by initEndInfo for its updateTime fallback.
	 */
	private HashMap<String, String> parientData = new HashMap<String, String>();
	private RecyclerView recyclerview;
	private StepAdatper stepAdatper;
	/**
	 * Fallback name shown by initEndInfo when a step has no zzzy_name. It is empty unless
	 * something outside this class sets it.
	 */
	protected String updateUser = "";
	/**
	 * Compared against "2", "3", "4" and "5" in bind and in the title helpers. It also goes to the
	 * hospital detail screen as the "PeopleType" extra.
	 */
	protected String mPeopleType = "1";
	private Button btn_ok;

	public LinkStepDetailFragment() {
	}

	/**
	 * Builds the fragment with an empty argument bundle. No state comes from arguments, so data
	 * must arrive later through the refresh methods.
	 */
	public static LinkStepDetailFragment newInstance() {
		LinkStepDetailFragment fragment = new LinkStepDetailFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	/**
	 * Wires the button, attaches a vertical adapter backed by listData, and sets the click
	 * listener. This must run before refreshData, which uses stepAdatper and btn_ok.
	 */
	@Override protected void initViews() {
		btn_ok = (Button) findViewById(R.id.btn_ok);
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		btn_ok.setOnClickListener(onClickListener);

		stepAdatper = new StepAdatper();
		recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
		recyclerview.setAdapter(stepAdatper);
	}

	/**
	 * Sets the initial button state once the views exist.
	 */
	@Override protected void initData() {
		initOptButton();
	}

	/**
	 * Copies the given rows into listData in place, because the adapter holds that same list. It
	 * then resets the button and redraws every row. A null argument makes addAll throw
	 * NullPointerException. The maps themselves are shared with the caller, not copied.
	 */
	public void refreshData(List<HashMap<String, String>> data) {
		listData.clear();
		listData.addAll(data);
		initOptButton();
		stepAdatper.notifyDataSetChanged();
	}

	/**
	 * Replaces the record entries with a copy of the given map's entries. Rows already on screen
	 * are not redrawn, so rows whose layout reads parientData only reflect it on their next bind.
	 */
	public void refreshPatientData(HashMap<String, String> data) {
		parientData.clear();
		parientData.putAll(data);
	}

	/**
	 * Called both at setup and on each refreshData. It hides the button each time, whatever the
	 * data holds.
	 */
	private void initOptButton() {
		btn_ok.setVisibility(View.GONE);
	}

	/**
	 * Routes clicks by the button's tag: 0 opens the add-style edit screen and 1 opens the
	 * completion edit screen. A missing tag, a non-Integer tag or any other number does nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_ok) {
				Object tag = btn_ok.getTag();
				// The instanceof check also rules out null. Integer.valueOf then re-parses the
				// tag's text, so for a tag of 1, toString gives "1" and the comparison reaches the
				// second branch.
				if (tag != null && tag instanceof Integer) {
					Integer integer = Integer.valueOf(tag.toString());
					if (0 == integer) {
						go2AddTransportEditActivity();
					} else if (1 == integer) {
						go2CompTransportEditActivity();
					}
				}
			}
		}
	};

	/**
	 * Sends the record map under "data". Request code 1000 goes through the host activity, so any
	 * result returns to the activity's onActivityResult, not to this fragment.
	 */
	private void go2AddTransportEditActivity() {
		Intent intent = new Intent(mActivity, AddTransportEditActivity.class);
		intent.putExtra("data", parientData);
		mActivity.startActivityForResult(intent, 1000);
	}

	/**
	 * Same launch as go2AddTransportEditActivity, with the same "data" extra and request code
	 * 1000, but it opens the completion edit screen.
	 */
	private void go2CompTransportEditActivity() {
		Intent intent = new Intent(mActivity, CompTransportEditActivity.class);
		intent.putExtra("data", parientData);
		mActivity.startActivityForResult(intent, 1000);
	}

	/**
	 * Opens the hospital detail screen for the id stored in the clicked view's tag, passing
	 * mPeopleType along. It does not wait for a result.
	 */
	private void go2HospitalDetail(String hospitalId) {
		Intent intent = new Intent(mActivity, TransportHospitalDetailActivity.class);
		intent.putExtra("dispatchHospitalId", hospitalId);
		intent.putExtra("PeopleType", mPeopleType);
		mActivity.startActivity(intent);
	}

	/**
	 * The step list and the bottom button come from this layout, so both ids looked up in
	 * initViews must exist in it.
	 */
	@Override protected int getLayout() {
		return R.layout.fragment_transport_list;
	}

	/**
	 * Inflates one step row per entry of listData. On each bind it passes the position plus first
	 * and last flags, so the rows can draw the connecting line.
	 */
	private class StepAdatper extends RecyclerView.Adapter<StepAdatper.StepHolder> {
		@NonNull @Override public StepHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.item_link_step_detail, parent, false);
			return new StepHolder(view);
		}

		/**
		 * Worked example with 3 items: position 0 gets first=true, and position 2 gets last=true
		 * because 2+1 equals 3. With a single item, both flags are true.
		 */
		@Override public void onBindViewHolder(@NonNull StepHolder holder, int position) {
			holder.bind(position, position == 0, position + 1 == getItemCount());
		}

		@Override public int getItemCount() {
			return listData.size();
		}

		/**
		 * Caches the row's views once, and rewrites their text, visibility, tags and listeners on
		 * every bind, since RecyclerView reuses a holder for other positions.
		 */
		private class StepHolder extends RecyclerView.ViewHolder {
			int position;

			TextView tv_title_step, tv_receiver_hospital, tv_call_unit, tv_call_time, tv_call_user, tv_call_phone, tv_car_num, tv_call_remark;
			TextView tv_dispatch_org, tv_dispatch_peo;
			View view_divider_top, view_divider_bottom;
			ImageView img_state;

			public StepHolder(@NonNull View itemView) {
				super(itemView);
				tv_title_step = itemView.findViewById(R.id.tv_title_step);
				tv_receiver_hospital = itemView.findViewById(R.id.tv_receiver_hospital);
				tv_call_unit = itemView.findViewById(R.id.tv_call_unit);
				tv_call_time = itemView.findViewById(R.id.tv_call_time);
				tv_call_user = itemView.findViewById(R.id.tv_call_user);
				tv_call_phone = itemView.findViewById(R.id.tv_call_phone);
				tv_car_num = itemView.findViewById(R.id.tv_car_num);
				tv_call_remark = itemView.findViewById(R.id.tv_call_remark);
				tv_dispatch_org = itemView.findViewById(R.id.tv_dispatch_org);
				tv_dispatch_peo = itemView.findViewById(R.id.tv_dispatch_peo);
				view_divider_top = itemView.findViewById(R.id.view_divider_top);
				view_divider_bottom = itemView.findViewById(R.id.view_divider_bottom);
				img_state = itemView.findViewById(R.id.img_state);
			}

			/**
			 * Resets the state a recycled row may carry, sets the divider ends, then fills the row
			 * from listData at this position. The last row gets only a status title. Every other
			 * row is drawn by one of the init helpers chosen from transport_status, and for some
			 * statuses also from mPeopleType.
			 */
			public void bind(int position, boolean data_isFirst, boolean data_is_last) {
				this.position = position;
				// Hospital tags and click listeners are cleared here because the helpers set them
				// only when an id exists. Without this reset, a reused row could open the previous
				// row's hospital.
				tv_receiver_hospital.setVisibility(View.GONE);
				tv_receiver_hospital.setTag(null);
				tv_receiver_hospital.setOnClickListener(null);
				tv_call_unit.setTag(null);
				tv_call_unit.setOnClickListener(null);
				tv_call_time.setTag(null);
				tv_call_time.setOnClickListener(null);
				tv_car_num.setOnClickListener(null);
				tv_call_remark.setOnClickListener(null);
				// The top line is hidden on the first row and the bottom line on the last, so the
				// connector starts and ends at the outer steps. INVISIBLE keeps the row's spacing,
				// unlike GONE.
				if (data_isFirst) {
					view_divider_top.setVisibility(View.INVISIBLE);
				} else {
					view_divider_top.setVisibility(View.VISIBLE);
				}
				if (data_is_last) {
					view_divider_bottom.setVisibility(View.INVISIBLE);
				} else {
					view_divider_bottom.setVisibility(View.VISIBLE);
				}

				// Default visibility before the branch. Each layout below then sets the views it
				// needs.
				tv_car_num.setVisibility(View.GONE);
				tv_call_phone.setVisibility(View.VISIBLE);

				// Every branch below keys on this value as a string, so "2" and "02" are different
				// statuses.
				String transport_status = AntStringUtils.getByKey(listData.get(position), "transport_status");
				// the last step shows only the current status as its title
				if (data_is_last) {
					// The last row gets the current-step icon. Statuses "2" and "5" swap it for
					// the complete icon. A status outside the listed ones sets no title, so the
					// text already in the view stays.
					img_state.setBackgroundResource(R.drawable.icon_step_current);
					if ("0".equals(transport_status)) {
						tv_title_step.setText("待调派");
					} else if ("1".equals(transport_status)) {
						tv_title_step.setText("待完成");
					} else if ("2".equals(transport_status)) {
						tv_title_step.setText("已完成");
						img_state.setBackgroundResource(R.drawable.icon_step_complete);
					} else if ("3".equals(transport_status)) {
						tv_title_step.setText("市八医院确认");
					} else if ("4".equals(transport_status)) {
						tv_title_step.setText("未通过");
					} else if ("5".equals(transport_status)) {
						tv_title_step.setText("已终止");
						img_state.setBackgroundResource(R.drawable.icon_step_complete);
					} else if ("6".equals(transport_status)) {
						tv_title_step.setText("待出车");
					} else if ("7".equals(transport_status)) {
						tv_title_step.setText("待接收");
					} else if (AntStringUtils.equal("8", transport_status)) {
						tv_title_step.setText("审核确认");
					} else if (AntStringUtils.equal("9", transport_status)) {
						tv_title_step.setText("市疾控确认");
					} else if ("10".equals(transport_status)) {
						tv_title_step.setText("区卫健委确认");
					} else if ("11".equals(transport_status)) {
						tv_title_step.setText("待转运确认");
					} else if ("12".equals(transport_status)) {
						tv_title_step.setText("市卫健委确认");
					} else if ("13".equals(transport_status)) {
						tv_title_step.setText("区卫健委调派");
					} else if ("14".equals(transport_status)) {
						tv_title_step.setText("地市卫健委确认");
					} else if ("15".equals(transport_status)) {
						tv_title_step.setText("地市卫健委调派");
					} else if ("16".equals(transport_status)) {
						tv_title_step.setText("地市待出车");
					} else if ("17".equals(transport_status)) {
						tv_title_step.setText("地市待转运确认");
					}
					// The last row shows only its title, so every detail line is hidden.
					tv_call_unit.setVisibility(View.GONE);
					tv_call_time.setVisibility(View.GONE);
					tv_call_user.setVisibility(View.GONE);
					tv_call_phone.setVisibility(View.GONE);
					tv_call_remark.setVisibility(View.GONE);
					tv_car_num.setVisibility(View.GONE);
					tv_dispatch_org.setVisibility(View.GONE);
					tv_dispatch_peo.setVisibility(View.GONE);
				} else {
					// All detail lines are made visible first because a recycled holder may still
					// have lines hidden from another layout. The dispatch lines are then hidden
					// again, and only the transport-style layouts turn them back on.
					showAllView();
					tv_dispatch_org.setVisibility(View.GONE);
					tv_dispatch_peo.setVisibility(View.GONE);
					// Status "0" picks its layout from the row's own call_unit_type. Rows for
					// which isAirportEx is true get the call details, and all others get the
					// review layout.
					if ("0".equals(transport_status)) {
						String call_type = AntStringUtils.getByKey(listData.get(position), "call_unit_type", "");
						if (AntStringUtils.isAirportEx(call_type)) {
							initBaseInfo(position, listData.get(position));
						} else {
							initPassInfo(position, listData.get(position));
						}
					} else if ("11".equals(transport_status)) {
						initCarRemarkInfo(position, listData.get(position));
					} else if ("2".equals(transport_status)) {
						initCompleteView(position, listData.get(position));
					} else if ("3".equals(transport_status)) {
						// With mPeopleType "5", a status-"3" row uses the city-level confirm
						// layout. Otherwise it uses the review layout with shenhe "9", which picks
						// its alternate title.
						if (AntStringUtils.equal("5", mPeopleType)) {
							initViewShiComfirm(listData.get(position));
						} else {
							initCheckInfo(position, listData.get(position), "9");
						}
					} else if ("4".equals(transport_status)) {
						initPassInfo(position, listData.get(position));
					} else if ("5".equals(transport_status)) {
						initEndInfo(position, listData.get(position));
					} else if ("6".equals(transport_status)) {
						// Status "6" is the one case with four layouts. Types "3", "2" and "4"
						// each have their own, and any other type, including the default "1", gets
						// the full dispatch layout.
						if (AntStringUtils.equal("3", mPeopleType)) {
							initWeiJianWei(position, listData.get(position));
						} else if (AntStringUtils.equal("2", mPeopleType)) {
							initCheckInfo(position, listData.get(position), "8");
						} else if (AntStringUtils.equal("4", mPeopleType)) {
							initQuWeijianTransport(listData.get(position));
						} else {
							initTransportInfo(position, listData.get(position));
						}
					} else if ("7".equals(transport_status)) {
						initTransConfirm(position, listData.get(position));
					} else if ("8".equals(transport_status)) {
						initBaseInfo(position, listData.get(position));
					} else if ("9".equals(transport_status)) {
						initCheckInfo(position, listData.get(position), "8");
					} else if ("10".equals(transport_status)) {
						initBaseInfo(position, listData.get(position));
					} else if ("1".equals(transport_status)) {
						initView1(listData.get(position));
					} else if ("12".equals(transport_status)) {
						initViewQuComfirm(listData.get(position));
					} else if ("13".equals(transport_status)) {
						initViewShiComfirm(listData.get(position));
					} else if ("14".equals(transport_status)) {
						initBaseInfo(position, listData.get(position));
					} else if ("15".equals(transport_status)) {
						initPassInfo(position, listData.get(position));
					} else if ("16".equals(transport_status)) {
						initQuWeijianTransport(listData.get(position));
					} else if ("17".equals(transport_status)) {
						initCarRemarkInfo(position, listData.get(position));
					}
				}
			}

			/**
			 * The view names do not match what they show here. tv_call_unit holds target_address,
			 * tv_call_time the calling unit, tv_call_user the call time and tv_call_phone the
			 * contact.
			 */
			private void initBaseInfo(int position, HashMap<String, String> map) {
				tv_title_step.setText("呼叫转运");
				tv_call_unit.setText("接车地址：" + AntStringUtils.getByKey(map, "target_address"));
				tv_call_time.setText("呼叫单位：" + AntStringUtils.getByKey(map, "call_unit"));
				tv_call_user.setText("呼叫时间：" + AntStringUtils.getByKey(map, "call_time"));
				tv_call_phone.setText("呼叫联系人：" + AntStringUtils.getByKey(map, "call_linkman"));
				// The phone value and its label go to UIAdd.phoneAddDial together with tv_car_num,
				// instead of a plain setText on that view.
				UIAdd.phoneAddDial(AntStringUtils.getByKey(map, "call_phone"), "呼叫联系电话：" + AntStringUtils.getByKey(map, "call_phone"), tv_car_num, getContext());
				tv_call_remark.setText("备注：" + AntStringUtils.getByKey(map, "call_remark"));
				img_state.setBackgroundResource(R.drawable.icon_step_complete);
				// The receiving site is wrapped in <u> and rendered through Html.fromHtml, so it
				// appears underlined.
				String stringText = "<u>" + "接收场所：" + AntStringUtils.getByKey(map, "receiving_hospital") + "</u>";
				tv_receiver_hospital.setVisibility(View.VISIBLE);
				tv_receiver_hospital.setText(Html.fromHtml(stringText));

				String receiving_hospital_id = AntStringUtils.getByKey(map, "receiving_hospital_id");
				// The listener is set only when an id exists; bind() clears any earlier row's
				// listener and tag.
				if (!StringUtils.isEmpty(receiving_hospital_id)) {
					tv_receiver_hospital.setTag(receiving_hospital_id);
					tv_receiver_hospital.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							String hospital_id = (String) v.getTag();
							go2HospitalDetail(hospital_id);
						}
					});
				}
			}

			/**
			 * The title comes from lastTransportStatus, not from the row's own status. Values
			 * other than "8", "9", "3", "10" and "12" keep the default review title.
			 */
			private void initPassInfo(int position, HashMap<String, String> map) {
				tv_title_step.setText("审核确认");
				String last_status = AntStringUtils.getByKey(map, "lastTransportStatus");
				tv_title_step.setText("审核确认");
				if (AntStringUtils.equal("8", last_status)) {
					tv_title_step.setText("审核确认");
				} else if (AntStringUtils.equal("9", last_status)) {
					tv_title_step.setText("市疾控确认");
				} else if (AntStringUtils.equal("3", last_status)) {
					tv_title_step.setText("市八医院确认");
				} else if (AntStringUtils.equal("10", last_status)) {
					tv_title_step.setText("区卫健委确认");
				} else if (AntStringUtils.equal("12", last_status)) {
					tv_title_step.setText("市卫健委确认");
				}

				// The review fields appear in the same order in initCheckInfo, initWeiJianWei,
				// initViewQuComfirm and initViewShiComfirm, with the phone routed through UIAdd
				// into tv_call_remark.
				tv_call_unit.setText("审核结果：" + AntStringUtils.getByKey(map, "yz_result"));
				tv_call_time.setText("说明：" + AntStringUtils.getByKey(map, "yz_desc"));
				tv_call_user.setText("审核机构：" + AntStringUtils.getByKey(map, "institution_name"));
				tv_call_phone.setText("审核时间：" + AntStringUtils.getByKey(map, "approval_time"));
				tv_car_num.setText("联系人：" + AntStringUtils.getByKey(map, "contacts"));
				UIAdd.phoneAddDial(AntStringUtils.getByKey(map, "telephone"), "联系电话：" + AntStringUtils.getByKey(map, "telephone"), tv_call_remark, getContext());
				img_state.setBackgroundResource(R.drawable.icon_step_complete);
			}

			/**
			 * Draws a dispatch step with both hospital labels underlined and clickable, plus the
			 * dispatch org, person, phone and time. The two dispatch lines are shown even though
			 * bind hid them.
			 */
			private void initTransportInfo(int position, HashMap<String, String> map) {
				img_state.setBackgroundResource(R.drawable.icon_step_complete);
				tv_title_step.setText("指挥调派");
				String stringText = "<u>" + "出车机构：" + AntStringUtils.getByKey(map, "dispatch_hospital") + "</u>";
				tv_call_unit.setText(Html.fromHtml(stringText));

				stringText = "<u>" + "接收场所：" + AntStringUtils.getByKey(map, "receiving_hospital") + "</u>";
				tv_call_time.setText(Html.fromHtml(stringText));
				// The receiving-site line depends on the record's call_unit_type in parientData,
				// not on this row. Its visibility therefore changes only after refreshPatientData
				// has run and the row is rebound.
				String call_unit = AntStringUtils.getByKey(parientData, "call_unit", "");
				String call_unit_type = AntStringUtils.getByKey(parientData, "call_unit_type", "");
				if (AntStringUtils.isAirportEx(call_unit_type)) {
					tv_call_time.setVisibility(View.VISIBLE);
				} else {
					tv_call_time.setVisibility(View.GONE);
				}
				tv_call_user.setText("通知时间：" + AntStringUtils.getByKey(map, "notification_time"));
				tv_call_phone.setText("备注：" + AntStringUtils.getByKey(map, "dispatch_remark"));
				tv_car_num.setText("调派机构：" + AntStringUtils.getByKey(map, "dispatch_org"));
				tv_call_remark.setText("调派人：" + AntStringUtils.getByKey(map, "dispatch_peo"));
				// Here the dispatch phone goes to tv_dispatch_org through UIAdd, while tv_car_num
				// and tv_call_remark hold the org name and the person.
				UIAdd.phoneAddDial(AntStringUtils.getByKey(map, "dispatch_phone"), "调派联系电话：" + AntStringUtils.getByKey(map, "dispatch_phone"), tv_dispatch_org, getContext());
				tv_dispatch_peo.setText("调派时间：" + AntStringUtils.getByKey(map, "dispatch_time"));
				tv_dispatch_org.setVisibility(View.VISIBLE);
				tv_dispatch_peo.setVisibility(View.VISIBLE);

				if (AntStringUtils.isEmptyByKey(map, "arrive_emergency_center_time")) {
					tv_call_phone.setVisibility(View.VISIBLE);
				} else {
					tv_call_phone.setVisibility(View.VISIBLE);
				}

				// Each hospital label gets its id as a tag and a listener only when the id is
				// non-empty. The listener reads the tag back at click time, so it always opens the
				// id set on the last bind.
				String dispatch_hospital_id = AntStringUtils.getByKey(map, "dispatch_hospital_id");
				if (!StringUtils.isEmpty(dispatch_hospital_id)) {
					tv_call_unit.setTag(dispatch_hospital_id);
					tv_call_unit.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							String hospital_id = (String) v.getTag();
							go2HospitalDetail(hospital_id);
						}
					});
				}
				String receiving_hospital_id = AntStringUtils.getByKey(map, "receiving_hospital_id");
				if (!StringUtils.isEmpty(receiving_hospital_id)) {
					tv_call_time.setTag(receiving_hospital_id);
					tv_call_time.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							String hospital_id = (String) v.getTag();
							go2HospitalDetail(hospital_id);
						}
					});
				}
			}

			/**
			 * Draws the vehicle dispatch record: time, follow-car phone and count, plate, and
			 * driver name and phone. Statuses "11" and "17" both use it.
			 */
			private void initCarRemarkInfo(int position, HashMap<String, String> map) {
				tv_title_step.setText("出车登记");
				tv_call_unit.setText("出车时间：" + AntStringUtils.getByKey(map, "dirve_out_time"));
				UIAdd.phoneAddDial(AntStringUtils.getByKey(map, "follow_car_phone"), "跟车联系电话：" + AntStringUtils.getByKey(map, "follow_car_phone"), tv_call_time, getContext());
				tv_call_user.setText("跟车人数：" + AntStringUtils.getByKey(map, "follow_car_count"));
				tv_call_phone.setText("车牌号：" + AntStringUtils.getByKey(map, "ambulance_number"));
				tv_car_num.setText("司机姓名：" + AntStringUtils.getByKey(map, "dirve_out_name"));
				tv_call_remark.setText("司机联系号码：" + AntStringUtils.getByKey(map, "dirve_out_phone"));
				img_state.setBackgroundResource(R.drawable.icon_step_complete);
			}

			/**
			 * Draws the completion step. The pickup address goes in the underlined top line, and
			 * the arrival, return and finish times, doctor, nurse and remark follow.
			 */
			private void initCompleteView(int position, HashMap<String, String> map) {
				tv_title_step.setText("完成转运");
				String stringText = "";
				stringText = "<u>" + "接车地址：" + AntStringUtils.getByKey(map, "accept_cart_address") + "</u>";
				tv_receiver_hospital.setVisibility(View.VISIBLE);
				tv_receiver_hospital.setText(Html.fromHtml(stringText));

				stringText = "到达机场急救中心时间：" + AntStringUtils.getByKey(map, "arrive_emergency_center_time");
				String stringText1 = "救护车返回时间：" + AntStringUtils.getByKey(map, "ambulance_come_time");
				String stringText2 = "任务完成时间：" + AntStringUtils.getByKey(map, "finish_task_time");
				String stringText3 = "备注：" + AntStringUtils.getByKey(map, "complete_remark");
				tv_call_unit.setText(stringText);
				tv_call_time.setText(stringText1);
				tv_call_user.setText(stringText2);
				tv_call_phone.setText("出车医生：" + AntStringUtils.getByKey(map, "complete_doctor"));
				tv_car_num.setText("出车护士：" + AntStringUtils.getByKey(map, "complete_nurse"));
				tv_call_remark.setText(stringText3);

				// The arrival-time line is hidden when that key is empty. A row with
				// arrive_emergency_center_time "" shows only the return time onward.
				if (AntStringUtils.isEmptyByKey(map, "arrive_emergency_center_time")) {
					tv_call_unit.setVisibility(View.GONE);
				} else {
					tv_call_unit.setVisibility(View.VISIBLE);
				}
				// tv_call_unit holds the arrival time here, yet it still gets the dispatch
				// hospital tag and a click listener whenever dispatch_hospital_id is non-empty.
				String dispatch_hospital_id = AntStringUtils.getByKey(map, "dispatch_hospital_id");
				if (!StringUtils.isEmpty(dispatch_hospital_id)) {
					tv_call_unit.setTag(dispatch_hospital_id);
					tv_call_unit.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							String hospital_id = (String) v.getTag();
							go2HospitalDetail(hospital_id);
						}
					});
				}
			}

			/**
			 * Shows who ended the transport and when, and hides the other four detail lines.
			 */
			private void initEndInfo(int position, HashMap<String, String> map) {
				tv_title_step.setText("终止转运");
				String zzzy_name = AntStringUtils.getByKey(map, "zzzy_name");
				String zzzt_time = AntStringUtils.getByKey(map, "zzzt_time");
				// Each value falls back separately. An empty zzzy_name becomes updateUser, and an
				// empty zzzt_time becomes parientData's updateTime. So a step with a name but no
				// time shows that name with the record's update time.
				if (AntStringUtils.isEmpty(zzzy_name)) {
					zzzy_name = updateUser;
				}
				if (AntStringUtils.isEmpty(zzzt_time)) {
					zzzt_time = AntStringUtils.getByKey(parientData, "updateTime");
				}
				tv_call_unit.setText("终止转运人员：" + zzzy_name);
				tv_call_time.setText("终止转运时间：" + zzzt_time);
				tv_call_user.setVisibility(View.GONE);
				tv_call_phone.setVisibility(View.GONE);
				tv_call_remark.setVisibility(View.GONE);
				tv_car_num.setVisibility(View.GONE);
				img_state.setBackgroundResource(R.drawable.icon_step_complete);
			}

			/**
			 * The remark text is set but the line is hidden right after. Only the arrival time,
			 * confirm site and confirm time can show, and the arrival line only when its key is
			 * non-empty.
			 */
			private void initTransConfirm(int position, HashMap<String, String> map) {
				img_state.setBackgroundResource(R.drawable.icon_step_complete);
				tv_title_step.setText("转运确认");
				tv_call_unit.setText("到达机场急救中心时间：" + AntStringUtils.getByKey(map, "arrive_emergency_center_time"));
				tv_call_time.setText("转运确认场所：" + AntStringUtils.getByKey(map, "dispatch_hospital"));
				tv_call_user.setText("确认时间：" + AntStringUtils.getByKey(map, "update_time"));
				tv_call_remark.setText("备注：" + AntStringUtils.getByKey(map, "complete_remark"));
				tv_call_remark.setVisibility(View.GONE);
				tv_call_phone.setVisibility(View.GONE);
				tv_car_num.setVisibility(View.GONE);
				if (AntStringUtils.isEmptyByKey(map, "arrive_emergency_center_time")) {
					tv_call_unit.setVisibility(View.GONE);
				} else {
					tv_call_unit.setVisibility(View.VISIBLE);
				}
			}

			/**
			 * shenhe selects only the title: "9" gives the alternate title and any other value the
			 * default review title. Callers pass "9" for status "3" and "8" for statuses "6" and
			 * "9".
			 */
			private void initCheckInfo(int position, HashMap<String, String> map, String shenhe) {
				String title = "9".equals(shenhe) ? "市疾控确认" : "审核确认";
				tv_title_step.setText(title);
				String stringText = "<u>" + "接收场所：" + AntStringUtils.getByKey(map, "receiving_hospital") + "</u>";
				tv_receiver_hospital.setVisibility(View.VISIBLE);
				tv_receiver_hospital.setText(Html.fromHtml(stringText));
				tv_call_unit.setText("审核结果：" + AntStringUtils.getByKey(map, "yz_result"));
				tv_call_time.setText("说明：" + AntStringUtils.getByKey(map, "yz_desc"));
				tv_call_user.setText("审核机构：" + AntStringUtils.getByKey(map, "institution_name"));
				tv_call_phone.setText("审核时间：" + AntStringUtils.getByKey(map, "approval_time"));
				tv_car_num.setText("联系人：" + AntStringUtils.getByKey(map, "contacts"));
				UIAdd.phoneAddDial(AntStringUtils.getByKey(map, "telephone"), "联系电话：" + AntStringUtils.getByKey(map, "telephone"), tv_call_remark, getContext());
				img_state.setBackgroundResource(R.drawable.icon_step_complete);

				String receiving_hospital_id = AntStringUtils.getByKey(map, "receiving_hospital_id");
				if (!StringUtils.isEmpty(receiving_hospital_id)) {
					tv_receiver_hospital.setTag(receiving_hospital_id);
					tv_receiver_hospital.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							String hospital_id = (String) v.getTag();
							go2HospitalDetail(hospital_id);
						}
					});
				}
			}

			/**
			 * Same review layout as initCheckInfo with a fixed title. It is reached only for
			 * status "6" when mPeopleType is "3".
			 */
			private void initWeiJianWei(int position, HashMap<String, String> map) {
				tv_title_step.setText("卫健委确认");
				String stringText = "<u>" + "接收场所：" + AntStringUtils.getByKey(map, "receiving_hospital") + "</u>";
				tv_receiver_hospital.setVisibility(View.VISIBLE);
				tv_receiver_hospital.setText(Html.fromHtml(stringText));
				tv_call_unit.setText("审核结果：" + AntStringUtils.getByKey(map, "yz_result"));
				tv_call_time.setText("说明：" + AntStringUtils.getByKey(map, "yz_desc"));
				tv_call_user.setText("审核机构：" + AntStringUtils.getByKey(map, "institution_name"));
				tv_call_phone.setText("审核时间：" + AntStringUtils.getByKey(map, "approval_time"));
				tv_car_num.setText("联系人：" + AntStringUtils.getByKey(map, "contacts"));
				UIAdd.phoneAddDial(AntStringUtils.getByKey(map, "telephone"), "联系电话：" + AntStringUtils.getByKey(map, "telephone"), tv_call_remark, getContext());
				img_state.setBackgroundResource(R.drawable.icon_step_complete);

				String receiving_hospital_id = AntStringUtils.getByKey(map, "receiving_hospital_id");
				if (!StringUtils.isEmpty(receiving_hospital_id)) {
					tv_receiver_hospital.setTag(receiving_hospital_id);
					tv_receiver_hospital.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							String hospital_id = (String) v.getTag();
							go2HospitalDetail(hospital_id);
						}
					});
				}
			}

			/**
			 * Shows the receiving unit from conf_unit and the update time, and hides the other
			 * four detail lines.
			 */
			private void initView1(HashMap<String, String> map) {
				tv_title_step.setText("确认接收");
				tv_call_unit.setText("接收场所：" + AntStringUtils.getByKey(map, "conf_unit"));
				tv_call_time.setText("接收时间：" + AntStringUtils.getByKey(map, "update_time"));
				tv_call_user.setVisibility(View.GONE);
				tv_call_phone.setVisibility(View.GONE);
				tv_call_remark.setVisibility(View.GONE);
				tv_car_num.setVisibility(View.GONE);
				img_state.setBackgroundResource(R.drawable.icon_step_complete);
			}

			/**
			 * The title depends on mPeopleType: "5" gives one variant and every other value the
			 * other. The body is the shared review layout without the clickable receiving site.
			 */
			private void initViewQuComfirm(HashMap<String, String> map) {
				if (AntStringUtils.equal("5", mPeopleType)) {
					tv_title_step.setText("地市卫健委确认");
				} else {
					tv_title_step.setText("区卫健委确认");
				}
				tv_call_unit.setText("审核结果：" + AntStringUtils.getByKey(map, "yz_result"));
				tv_call_time.setText("说明：" + AntStringUtils.getByKey(map, "yz_desc"));
				tv_call_user.setText("审核机构：" + AntStringUtils.getByKey(map, "institution_name"));
				tv_call_phone.setText("审核时间：" + AntStringUtils.getByKey(map, "approval_time"));
				tv_car_num.setText("联系人：" + AntStringUtils.getByKey(map, "contacts"));
				UIAdd.phoneAddDial(AntStringUtils.getByKey(map, "telephone"), "联系电话：" + AntStringUtils.getByKey(map, "telephone"), tv_call_remark, getContext());
				img_state.setBackgroundResource(R.drawable.icon_step_complete);
			}

			/**
			 * Fixed-title review layout, used for status "13" and for status "3" when mPeopleType
			 * is "5".
			 */
			private void initViewShiComfirm(HashMap<String, String> map) {
				tv_title_step.setText("市卫健委确认");
				tv_call_unit.setText("审核结果：" + AntStringUtils.getByKey(map, "yz_result"));
				tv_call_time.setText("说明：" + AntStringUtils.getByKey(map, "yz_desc"));
				tv_call_user.setText("审核机构：" + AntStringUtils.getByKey(map, "institution_name"));
				tv_call_phone.setText("审核时间：" + AntStringUtils.getByKey(map, "approval_time"));
				tv_car_num.setText("联系人：" + AntStringUtils.getByKey(map, "contacts"));
				UIAdd.phoneAddDial(AntStringUtils.getByKey(map, "telephone"), "联系电话：" + AntStringUtils.getByKey(map, "telephone"), tv_call_remark, getContext());
				img_state.setBackgroundResource(R.drawable.icon_step_complete);
			}

			/**
			 * Dispatch layout like initTransportInfo but without the hospital links and the
			 * call_unit_type check. Its title depends on mPeopleType "5", and statuses "6" (type
			 * "4") and "16" use it.
			 */
			private void initQuWeijianTransport(HashMap<String, String> map) {
				if (AntStringUtils.equal("5", mPeopleType)) {
					tv_title_step.setText("地市卫健委调派");
				} else {
					tv_title_step.setText("区卫健委调派");
				}
				String stringText = "<u>" + "出车机构：" + AntStringUtils.getByKey(map, "dispatch_hospital") + "</u>";
				tv_call_unit.setText(Html.fromHtml(stringText));

				stringText = "<u>" + "接收场所：" + AntStringUtils.getByKey(map, "receiving_hospital") + "</u>";
				tv_call_time.setText(Html.fromHtml(stringText));
				tv_call_user.setText("通知时间：" + AntStringUtils.getByKey(map, "notification_time"));
				tv_call_phone.setText("备注：" + AntStringUtils.getByKey(map, "dispatch_remark"));
				tv_car_num.setText("调派机构：" + AntStringUtils.getByKey(map, "dispatch_org"));
				tv_call_remark.setText("调派人：" + AntStringUtils.getByKey(map, "dispatch_peo"));
				UIAdd.phoneAddDial(AntStringUtils.getByKey(map, "dispatch_phone"), "调派联系电话：" + AntStringUtils.getByKey(map, "dispatch_phone"), tv_dispatch_org, getContext());
				tv_dispatch_peo.setText("调派时间：" + AntStringUtils.getByKey(map, "dispatch_time"));
				tv_dispatch_org.setVisibility(View.VISIBLE);
				tv_dispatch_peo.setVisibility(View.VISIBLE);
				img_state.setBackgroundResource(R.drawable.icon_step_complete);
			}

			/**
			 * Restores every detail line, undoing GONE left by a previous bind of this holder.
			 * bind calls it before any non-last layout, then hides the two dispatch lines again.
			 */
			private void showAllView() {
				tv_call_unit.setVisibility(View.VISIBLE);
				tv_call_time.setVisibility(View.VISIBLE);
				tv_call_user.setVisibility(View.VISIBLE);
				tv_call_phone.setVisibility(View.VISIBLE);
				tv_car_num.setVisibility(View.VISIBLE);
				tv_call_remark.setVisibility(View.VISIBLE);

				tv_dispatch_org.setVisibility(View.VISIBLE);
				tv_dispatch_peo.setVisibility(View.VISIBLE);
			}

		}
	}
}
