/*
 * Read-only display of one relative contact, using the same five labelled rows as the edit form
 * but holding TextViews instead of EditTexts. The constructor stores the index, inflates the
 * layout, shows index + 1 as the row number, sets the labels and tags the view with its index.
 * setData then copies the value object's fields into the rows and writes "" for any that are
 * missing.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.vo.LonelyEldersRelContactVo;
import com.mellerex.uiwidget.utils.StringUtils;

/**
 *	独居老人的紧急联系人 
 */
public class LonelyEldersRelativesContactView extends LinearLayout {

	private Context mContext;
	//这个是index
	private TextView mLonely_elders_rel_number;
	private int index;
	private View mLonely_elders_rel_name;//亲属姓名
	private View mLonely_elders_relation;//与其关系
	private View mLonely_elders_rel_work_unit;//工作单位
	private View mLonely_elders_rel_address;//亲属住址
	private View mLonely_elders_rel_contact_num;//联系电话
	
	private TextView mLonely_elders_rel_name_content;//亲属姓名数据内容
	private TextView mLonely_elders_relation_content;//与其关系数据内容
	private TextView mLonely_elders_rel_work_unit_content;//工作单位数据内容
	private TextView mLonely_elders_rel_address_content;//亲属住址数据内容
	private TextView mLonely_elders_rel_contact_num_content;//联系电话数据内容
	/**
	 * The index is stored before initView, because initView displays it. initView must run before
	 * initNameData, which labels the row views that initView finds.
	 */
	public LonelyEldersRelativesContactView(Context context, int index) {
		super(context);
		this.index = index;
		initView(context);
		initNameData();
		// The tag holds the index as an Integer, so a parent can identify this row.
		this.setTag(index);
	}
	
	private void initView(Context context){
		this.mContext = context;
		View mView = View.inflate(context, R.layout.com_lonely_elders_relatives_contact, this);
		mLonely_elders_rel_name = mView.findViewById(R.id.com_lonely_elders_rel_name);
		mLonely_elders_relation = mView.findViewById(R.id.com_lonely_elders_relation);
		mLonely_elders_rel_work_unit = mView.findViewById(R.id.com_lonely_elders_rel_work_unit);
		mLonely_elders_rel_address = mView.findViewById(R.id.com_lonely_elders_rel_address);
		mLonely_elders_rel_contact_num = mView.findViewById(R.id.com_lonely_elders_rel_contact_num);
		
		
		mLonely_elders_rel_number = (TextView)mView.findViewById(R.id.com_lonely_elders_rel_number);
		// The sum is taken before "" is appended, e.g. index 0 shows "1".
		mLonely_elders_rel_number.setText(index + 1 + "");
		
		// Each row has its own item_content child, and the lookup is scoped to that row, so the
		// five fields are distinct.
		mLonely_elders_rel_name_content = (TextView)mLonely_elders_rel_name.findViewById(R.id.item_content);
		mLonely_elders_relation_content = (TextView)mLonely_elders_relation.findViewById(R.id.item_content);
		mLonely_elders_rel_work_unit_content = (TextView)mLonely_elders_rel_work_unit.findViewById(R.id.item_content);
		mLonely_elders_rel_address_content = (TextView)mLonely_elders_rel_address.findViewById(R.id.item_content);
		// The address may wrap over several lines.
		mLonely_elders_rel_address_content.setSingleLine(false);
		mLonely_elders_rel_contact_num_content = (TextView)mLonely_elders_rel_contact_num.findViewById(R.id.item_content);
	}
	
	private void initNameData(){
		UIHelper.setViewNameConfig(mLonely_elders_rel_name, "亲属姓名");
		UIHelper.setViewNameConfig(mLonely_elders_relation, "与其关系");
		UIHelper.setViewNameConfig(mLonely_elders_rel_work_unit, "工作单位");
		UIHelper.setViewNameConfig(mLonely_elders_rel_address, "亲属住址");
		UIHelper.setViewNameConfig(mLonely_elders_rel_contact_num, "联系电话");
	}
	
	public void setData(LonelyEldersRelContactVo lonelyEldersRelContactVo){
		// A null or empty field writes "", clearing the earlier display, so one view can be
		// refilled with another contact.
		mLonely_elders_rel_name_content.setText(StringUtils.isEmpty(lonelyEldersRelContactVo.getName()) ? "" : lonelyEldersRelContactVo.getName());
		mLonely_elders_relation_content.setText(StringUtils.isEmpty(lonelyEldersRelContactVo.getRelation()) ? "" : lonelyEldersRelContactVo.getRelation());
		mLonely_elders_rel_work_unit_content.setText(StringUtils.isEmpty(lonelyEldersRelContactVo.getWork_unit()) ? "" : lonelyEldersRelContactVo.getWork_unit());
		mLonely_elders_rel_address_content.setText(StringUtils.isEmpty(lonelyEldersRelContactVo.getAddress()) ? "" : lonelyEldersRelContactVo.getAddress());
		mLonely_elders_rel_contact_num_content.setText(!StringUtils.isEmpty(lonelyEldersRelContactVo.getPhone()) ? lonelyEldersRelContactVo.getPhone() : "");
	}

}
