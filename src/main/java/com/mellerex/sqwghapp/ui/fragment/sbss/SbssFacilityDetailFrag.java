/*
 * Shows facility categories as groups of selectable tags, with one group for each facility class
 * inside a section that a checkbox shows or hides. For each group, onCreateView finds the included
 * section, gives it a title, loads that class's options from system parameters by name, and
 * attaches a tag adapter that draws each option as a fixed-width text tag. The option lists are
 * fields that initData replaces before the adapters are built, so an adapter binds the loaded list
 * and not the empty starting list.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Each facility class has its own section view, tag layout, title and option list, all kept in
 * matching fields.
 */
public class SbssFacilityDetailFrag extends Fragment implements View.OnClickListener{
	private View view;
	private Context mContext;
	private View frageventscreeningtype, health_fac, commercial_fac, community_fac, sports_fac, relics_fac, culture_fac, educational_fac, other_public_fac;
	private TagFlowLayout other_public_sel, relics_sel, health_sel, sports_sel, culture_sel, commercial_sel, community_sel, educational_sel;
	private TextView other_public_tv, relics_tv, health_tv, sports_tv, culture_tv, commercial_tv, community_tv, educational_tv;
	private LinearLayout content_linearLayout;
	/**
	 * These start as empty lists and are each replaced by initData with the parameter list for
	 * that class.
	 */
	private List<SelectionItem> other_publicSelect=new ArrayList<SelectionItem>();
	private List<SelectionItem> relicsSelect=new ArrayList<SelectionItem>();
	private List<SelectionItem> healthSelect=new ArrayList<SelectionItem>();
	private List<SelectionItem> sportsSelect=new ArrayList<SelectionItem>();
	private List<SelectionItem> cultureSelect=new ArrayList<SelectionItem>();
	private List<SelectionItem> commercialSelect=new ArrayList<SelectionItem>();
	private List<SelectionItem> communitySelect=new ArrayList<SelectionItem>();
	private List<SelectionItem> educationalSelect=new ArrayList<SelectionItem>();
	private CheckBox checkBox;

	/**
	 * The event form, type and screen check strings are stored in the arguments under
	 * condition_eventformvo, type and screencheck.
	 */
	public static SbssFacilityDetailFrag newinstance(EventFormVo eventScreeningVo,String type,String screencheck) {
		SbssFacilityDetailFrag itemScreeningDetailFragment = new SbssFacilityDetailFrag();
		Bundle bundle = new Bundle();

		bundle.putParcelable("condition_eventformvo", eventScreeningVo);
		bundle.putString("type",type);
		bundle.putString("screencheck",screencheck);
		itemScreeningDetailFragment.setArguments(bundle);
		return itemScreeningDetailFragment;
	}
	/**
	 * This version gives the fragment an empty argument bundle.
	 */
	public static SbssFacilityDetailFrag newinstance() {
		SbssFacilityDetailFrag itemScreeningDetailFragment = new SbssFacilityDetailFrag();
		Bundle bundle = new Bundle();
		itemScreeningDetailFragment.setArguments(bundle);
		return itemScreeningDetailFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext = this.getActivity();
		view = inflater.inflate(R.layout.frag_sbss_facility_detail, container, false);
		content_linearLayout=(LinearLayout)view.findViewById(R.id.content_linearLayout);
		// The header row reuses a form item layout, so its label and the marker for a required
		// item are set by the ids inside it.
		frageventscreeningtype = view.findViewById(R.id.frag_event_screening_type);
		((TextView) frageventscreeningtype.findViewById(R.id.item_name)).setText("其他");
		((TextView) frageventscreeningtype.findViewById(R.id.item_sign)).setVisibility(View.GONE);
		other_public_fac = view.findViewById(R.id.other_public_fac);
		other_public_sel = initTagFlowLayoutView(other_public_fac);
		other_public_tv = initTextView(other_public_fac);
		other_public_tv.setText("其他公共设施类");
		// initData reassigns other_publicSelect, and the field is read again on the next line, so
		// the adapter gets the loaded list; building the adapter first would bind the empty
		// starting list.
		initData(other_publicSelect, R.id.other_public_fac);

		other_public_sel.setAdapter(getTagAdapter(other_publicSelect));
		setOnTagClickListener(other_public_sel, null, other_publicSelect);

		relics_fac = view.findViewById(R.id.relics_fac);
		relics_sel = initTagFlowLayoutView(relics_fac);
		relics_tv = initTextView(relics_fac);
		relics_tv.setText("文物古迹设施类");
		initData(relicsSelect, R.id.relics_fac);
		relics_sel.setAdapter(getTagAdapter(relicsSelect));
		setOnTagClickListener(relics_sel, null, relicsSelect);

		health_fac = view.findViewById(R.id.health_fac);
		health_sel = initTagFlowLayoutView(health_fac);
		health_tv = initTextView(health_fac);
		health_tv.setText("医疗卫生设施类");
		initData(healthSelect, R.id.health_fac);
		health_sel.setAdapter(getTagAdapter(healthSelect));
		setOnTagClickListener(health_sel, null, healthSelect);

		sports_fac = view.findViewById(R.id.sports_fac);
		sports_sel = initTagFlowLayoutView(sports_fac);
		sports_tv = initTextView(sports_fac);
		sports_tv.setText("体育设施类");
		initData(sportsSelect, R.id.sports_fac);
		sports_sel.setAdapter(getTagAdapter(sportsSelect));
		setOnTagClickListener(sports_sel, null, sportsSelect);

		culture_fac = view.findViewById(R.id.culture_fac);
		culture_sel = initTagFlowLayoutView(culture_fac);
		culture_tv = initTextView(culture_fac);
		culture_tv.setText("文化娱乐设施类");
		initData(cultureSelect, R.id.culture_fac);
		culture_sel.setAdapter(getTagAdapter(cultureSelect));
		setOnTagClickListener(culture_sel, null, cultureSelect);

		commercial_fac = view.findViewById(R.id.commercial_fac);
		commercial_sel = initTagFlowLayoutView(commercial_fac);
		commercial_tv = initTextView(commercial_fac);
		commercial_tv.setText("商业服务设施类");
		initData(commercialSelect, R.id.commercial_fac);
		commercial_sel.setAdapter(getTagAdapter(commercialSelect));
		setOnTagClickListener(commercial_sel, null, commercialSelect);

		community_fac = view.findViewById(R.id.community_fac);
		community_sel = initTagFlowLayoutView(community_fac);
		community_tv = initTextView(community_fac);
		community_tv.setText("社区服务与行政设施类");
		initData(communitySelect, R.id.community_fac);
		community_sel.setAdapter(getTagAdapter(communitySelect));
		setOnTagClickListener(community_sel, null, communitySelect);

		educational_fac = view.findViewById(R.id.educational_fac);
		educational_sel = initTagFlowLayoutView(educational_fac);
		educational_tv = initTextView(educational_fac);
		educational_tv.setText("教育科研设施类");
		initData(educationalSelect, R.id.educational_fac);
		educational_sel.setAdapter(getTagAdapter(educationalSelect));
		setOnTagClickListener(educational_sel, null, educationalSelect);
		checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		// Checking the box shows the tag sections and unchecking hides them; the starting
		// visibility comes from the layout.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					content_linearLayout.setVisibility(View.VISIBLE);
				}else{
					content_linearLayout.setVisibility(View.GONE);
				}
			}
		});
		return view;
	}
	/**
	 * 获取标签选择器
	 * @param view
	 */
	private TagFlowLayout initTagFlowLayoutView(View view) {
		// Each facility section contains a TagFlowLayout with the id info_select and a title with
		// the id body_textview.
		return (TagFlowLayout) view.findViewById(R.id.info_select);
	}
	private TextView initTextView(View view) {
		return (TextView) view.findViewById(R.id.body_textview);
	}
	/**
	 * The adapter draws each SelectionItem as a new TextView that shows its name; tag styling and
	 * width are set in code and not taken from a layout.
	 */
	public TagAdapter getTagAdapter(final List<SelectionItem> values) {
		TagAdapter tagAdapter = new TagAdapter<SelectionItem>(values) {
			@Override
			public View getView(FlowLayout parent, int position, SelectionItem bean) {
				TextView tv = new TextView(mContext);
				//设置间隔
				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
				// Margins are given in raw pixels: 14 to the right and 13 below each tag.
				params.setMargins(0, 0, 14, 13);
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				// This fits three tags per row: on a 1080-pixel-wide screen where 27 dp comes to
				// 81 px, each tag is 1080 / 3 - 81 = 279 px wide.
				params.width = dm.widthPixels / 3 - DensityUtil.dip2px(mContext, 27);
				tv.setLayoutParams(params);

				tv.setText(bean.getName());

				tv.setBackgroundResource(R.drawable.event_tag_bg);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(14);
				// The colour comes from a selector resource, so the text colour follows the tag's
				// checked or pressed state.
				tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.event_tag_color));
				return tv;
			}
		};
		return tagAdapter;
	}

	/**
	 * Each group gets its own click listener; the tag's position and parent are not used in the
	 * callback.
	 */
	public void setOnTagClickListener(TagFlowLayout tagFlowLayout, final View view, final List<SelectionItem> values) {

		tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				return true;
			}
		});
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity();
	}

	// 获取标签数据
	private void initData(List<SelectionItem> values, int viewId) {
		// The section's view id picks which parameter list is loaded and which field gets it; an
		// id that is not in the switch leaves every list unchanged.
		switch (viewId) {
			case R.id.other_public_fac:
				other_publicSelect = SysParamDao.getInstance().getParamListByName("other_type");
				break;
			case R.id.relics_fac:
				relicsSelect = SysParamDao.getInstance().getParamListByName("relics_his_type");
				break;
			case R.id.health_fac:
				healthSelect = SysParamDao.getInstance().getParamListByName("health_care_type");
				break;
			case R.id.sports_fac:
				sportsSelect = SysParamDao.getInstance().getParamListByName("sport_type");
				break;
			case R.id.culture_fac:
				cultureSelect = SysParamDao.getInstance().getParamListByName("entertainment_type");
				break;
			case R.id.commercial_fac:
				commercialSelect = SysParamDao.getInstance().getParamListByName("business_ser_type");
				break;
			case R.id.community_fac:
				communitySelect = SysParamDao.getInstance().getParamListByName("ser_admin_type");
				break;
			case R.id.educational_fac:
				educationalSelect = SysParamDao.getInstance().getParamListByName("edu_study_type");
				break;
			default:
				break;
		}
	}

	/**
	 * 在标签列表前添加"全部"项(空编码)
	 */
	private List<SelectionItem> getListItem(List<SelectionItem> paramListByName) {
		List<SelectionItem> list = new ArrayList<SelectionItem>();
		list.add(new SelectionItem("", "全部", ""));
		if (paramListByName != null) {
			list.addAll(paramListByName);
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
