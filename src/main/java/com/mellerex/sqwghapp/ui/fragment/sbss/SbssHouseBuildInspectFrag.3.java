package com.mellerex.sqwghapp.ui.fragment.sbss;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.uiwidget.NoDoubleClickListener;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备设施采集
 */
public class SbssHouseBuildInspectFrag extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private View view;
	private Context mContext;

	private RadioGroup mSbss_doorplate_inspect_radio_group;
	private RadioButton mSbss_doorplate_inspect_door_info;                        // 门牌信息

	private SbssPageConnectInfo mPageInfo;

	private List<SelectionItem> other_publicSelect = new ArrayList<>(); // 其他
	private List<SelectionItem> relicsSelect = new ArrayList<>(); // 文物古迹
	private List<SelectionItem> healthSelect = new ArrayList<>(); // 医疗卫生
	private List<SelectionItem> sportsSelect = new ArrayList<>(); // 体育设施
	private List<SelectionItem> cultureSelect = new ArrayList<>(); // 文化娱乐
	private List<SelectionItem> commercialSelect = new ArrayList<>(); // 商业服务
	private List<SelectionItem> communitySelect = new ArrayList<>(); // 社区服务
	private List<SelectionItem> educationalSelect = new ArrayList<>();  //教育科研

	private TextView other_public_tv;
	private TextView relics_tv;
	private TextView health_tv;
	private TextView sports_tv;   // 体育设施
	private TextView culture_tv;  // 文化娱乐
	private TextView commercial_tv;  // 商业服务
	private TextView community_tv;  // 社区设施
	private TextView educational_tv;  // 教育科研

	private View other_public_fac;
	private View relics_fac;
	private View health_fac;
	private View culture_fac;
	private View sports_fac;
	private View commercial_fac;
	private View community_fac;
	private View educational_fac;

	private TagFlowLayout other_public_sel;
	private TagFlowLayout relics_sel;
	private TagFlowLayout health_sel;
	private TagFlowLayout culture_sel;
	private TagFlowLayout sports_sel;
	private TagFlowLayout commercial_sel;
	private TagFlowLayout community_sel;
	private TagFlowLayout educational_sel;

	// 勾选时显示 content_linearLayout，否则显示 other_city_pact
	private CheckBox checkBox;
	private LinearLayout content_linearLayout;
	private LinearLayout other_city_pact;

	private View frageventscreeningtype;
	private ImageButton mSbss_inspect_map_location_btn;
	private Button mSbss_doorplate_inspect_sure_btn;            // 确定采集

	/**
	 * Sets up the eight facility groups in the same order for each: find the views, set the title,
	 * load the options, attach the adapter, then attach the click listener.
	 */
	private void initSituation(View view) {
		content_linearLayout = (LinearLayout) view.findViewById(R.id.content_linearLayout);
		other_city_pact = (LinearLayout) view.findViewById(R.id.other_city_pact);


		// This reuses a shared header item: it sets its label and hides its sign view.
		frageventscreeningtype = view.findViewById(R.id.frag_event_screening_type);
		((TextView) frageventscreeningtype.findViewById(R.id.item_name)).setText("其他");
		((TextView) frageventscreeningtype.findViewById(R.id.item_sign)).setVisibility(View.GONE);
		other_public_fac = view.findViewById(R.id.other_public_fac);
		other_public_sel = initTagFlowLayoutView(other_public_fac);
		other_public_tv = initTextView(other_public_fac);
		other_public_tv.setText("其他公共设施类");
		initSituationData(other_publicSelect, R.id.other_public_fac);
		// The adapter must be built after initSituationData, because that call replaces the list
		// field with a new one; an adapter made earlier would keep showing the old, empty list.
		other_public_sel.setAdapter(getTagAdapter(other_publicSelect));
		setOnTagClickListener(other_public_sel, null,
				other_publicSelect);

		relics_fac = view.findViewById(R.id.relics_fac);
		relics_sel = initTagFlowLayoutView(relics_fac);
		relics_tv = initTextView(relics_fac);
		relics_tv.setText("文物古迹设施类");
		initSituationData(relicsSelect, R.id.relics_fac);
		relics_sel.setAdapter(getTagAdapter(relicsSelect));
		setOnTagClickListener(relics_sel, null, relicsSelect);

		health_fac = view.findViewById(R.id.health_fac);
		health_sel = initTagFlowLayoutView(health_fac);
		health_tv = initTextView(health_fac);
		health_tv.setText("医疗卫生设施类");
		initSituationData(healthSelect, R.id.health_fac);
		health_sel.setAdapter(getTagAdapter(healthSelect));
		setOnTagClickListener(health_sel, null, healthSelect);

		sports_fac = view.findViewById(R.id.sports_fac);
		sports_sel = initTagFlowLayoutView(sports_fac);
		sports_tv = initTextView(sports_fac);
		sports_tv.setText("体育设施类");
		initSituationData(sportsSelect, R.id.sports_fac);
		sports_sel.setAdapter(getTagAdapter(sportsSelect));
		setOnTagClickListener(sports_sel, null, sportsSelect);

		culture_fac = view.findViewById(R.id.culture_fac);
		culture_sel = initTagFlowLayoutView(culture_fac);
		culture_tv = initTextView(culture_fac);
		culture_tv.setText("文化娱乐设施类");
		initSituationData(cultureSelect, R.id.culture_fac);
		culture_sel.setAdapter(getTagAdapter(cultureSelect));
		setOnTagClickListener(culture_sel, null, cultureSelect);

		commercial_fac = view.findViewById(R.id.commercial_fac);
		commercial_sel = initTagFlowLayoutView(commercial_fac);
		commercial_tv = initTextView(commercial_fac);
		commercial_tv.setText("商业服务设施类");
		initSituationData(commercialSelect, R.id.commercial_fac);
		commercial_sel.setAdapter(getTagAdapter(commercialSelect));
		setOnTagClickListener(commercial_sel, null, commercialSelect);

		community_fac = view.findViewById(R.id.community_fac);
		community_sel = initTagFlowLayoutView(community_fac);
		community_tv = initTextView(community_fac);
		community_tv.setText("社区服务与行政设施类");
		initSituationData(communitySelect, R.id.community_fac);
		community_sel.setAdapter(getTagAdapter(communitySelect));
		setOnTagClickListener(community_sel, null, communitySelect);

		educational_fac = view.findViewById(R.id.educational_fac);
		educational_sel = initTagFlowLayoutView(educational_fac);
		educational_tv = initTextView(educational_fac);
		educational_tv.setText("教育科研设施类");
		initSituationData(educationalSelect, R.id.educational_fac);
		educational_sel.setAdapter(getTagAdapter(educationalSelect));
		setOnTagClickListener(educational_sel, null, educationalSelect);

		checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		// The listener only fires on a change of state, so the visibility before the first toggle
		// comes from the layout.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					content_linearLayout.setVisibility(View.VISIBLE);
					other_city_pact.setVisibility(View.GONE);
				} else {
					content_linearLayout.setVisibility(View.GONE);
					other_city_pact.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	private TextView initTextView(View view) {

		return (TextView) view.findViewById(R.id.body_textview);
	}

	private TagFlowLayout initTagFlowLayoutView(View view) {

		return (TagFlowLayout) view.findViewById(R.id.info_select);
	}

	// 按控件 id 从系统参数中加载对应的选项列表（写入对应字段，list 参数不使用）
	private void initSituationData(List<SelectionItem> list, int itemId) {
		switch (itemId) {

			case R.id.other_public_fac:
				other_publicSelect = SysParamDao
						.getInstance()
						.getParamListWithSeqByCode(
								"other_type");
				break;
			case R.id.relics_fac:
				relicsSelect = SysParamDao.getInstance()
						.getParamListWithSeqByCode(
								"relics_his_type");
				break;
			case R.id.health_fac:
				healthSelect = SysParamDao.getInstance()
						.getParamListWithSeqByCode(
								"health_care_type");
				break;
			case R.id.sports_fac:
				sportsSelect = SysParamDao.getInstance()
						.getParamListWithSeqByCode(
								"sport_type");
				break;
			case R.id.culture_fac:
				cultureSelect = SysParamDao
						.getInstance()
						.getParamListWithSeqByCode(
								"entertainment_type");
				break;
			case R.id.commercial_fac:
				commercialSelect = SysParamDao
						.getInstance()
						.getParamListWithSeqByCode(
								"business_ser_type");
				break;
			case R.id.community_fac:
				communitySelect = SysParamDao
						.getInstance()
						.getParamListWithSeqByCode(
								"ser_admin_type");
				break;
			case R.id.educational_fac:
				educationalSelect = SysParamDao
						.getInstance()
						.getParamListWithSeqByCode("edu_study_type");
				break;
		}

	}

	/**
	 * Only flowLayout is used; the view and listTag arguments have no effect here.
	 */
	public void setOnTagClickListener(TagFlowLayout flowLayout, View view,
									  List<SelectionItem> listTag) {
		flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			@Override
			public boolean onTagClick(View view, int position,
									  FlowLayout parent) {
				// Returning false leaves the click to TagFlowLayout's own handling, so the tag's
				// selected state still toggles.
				return false;
			}

		});
	}

	/**
	 * Builds one TextView per SelectionItem and shows its name. The tag_color state list changes
	 * the text colour when a tag is selected.
	 */
	public TagAdapter getTagAdapter(final List<SelectionItem> list) {
		return new TagAdapter<SelectionItem>(list) {

			@Override
			public View getView(FlowLayout parent, int position, SelectionItem sit) {
				TextView tv = new TextView(mContext);
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// These margins are raw pixels, not dp, so the gap between tags shrinks on denser
				// screens.
				lp.setMargins(0, 0, 14, 13);
				DisplayMetrics dm = new DisplayMetrics();
				// The screen width is read on every getView call. This needs the fragment to be
				// attached, because getActivity() returns null otherwise.
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				int scr_width = dm.widthPixels;
				// Each tag takes a third of the screen width minus 27dp, so three tags fit per row
				// with their margins. For example, a 1080px-wide screen at density 3 gives 360 -
				// 81 = 279px.
				lp.width = scr_width / 3 - DensityUtil.dip2px(mContext, 27);
				tv.setLayoutParams(lp);
				tv.setText(sit.getName());
				tv.setBackgroundResource(R.drawable.event_tag_bg);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(14);
				tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.event_tag_color));
				return tv;
			}

		};
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The radio group, confirm button, door-info button and map button must already be bound,
		// or these calls fail with a null reference.
		super.onActivityCreated(savedInstanceState);

		mSbss_doorplate_inspect_radio_group.setOnCheckedChangeListener(this);
		// Clicks reach this fragment's onClick only through NoDoubleClickListener, which wraps it.
		mSbss_doorplate_inspect_sure_btn.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mSbss_doorplate_inspect_sure_btn.setTag(10089);
		// This is checked only after the group listener is registered, so the listener also runs
		// for this initial selection.
		mSbss_doorplate_inspect_door_info.setChecked(true);
		mSbss_inspect_map_location_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A location counts as missing when the address text is empty, or when both
				// coordinates are exactly 0. A point with only one zero coordinate is still
				// accepted.
				if (StringUtils.isEmpty(mPageInfo.getAddress()) || (mPageInfo.getAddress_x() == 0 && mPageInfo.getAddress_y() == 0)) {
					ToastUtils.showToast(mContext, "地址为空");
				} else {
					Intent mapLocationIntent = new Intent(mContext, EventAdressSelectActivity.class);
					// These extras open the map at the stored address coordinates in "geo" mode.
					mapLocationIntent.putExtra("loactionOrGeo", "geo");
					mapLocationIntent.putExtra("event_address_x", mPageInfo.getAddress_x());
					mapLocationIntent.putExtra("event_address_y", mPageInfo.getAddress_y());
					mapLocationIntent.putExtra("event_address", mPageInfo.getAddress());
					mContext.startActivity(mapLocationIntent);
				}
			}
		});


		// Runs after the listeners are in place, so restoring offline data can update views that
		// are already wired.
		setOfflineDate();           // 获取离线数据回显
	}

}
