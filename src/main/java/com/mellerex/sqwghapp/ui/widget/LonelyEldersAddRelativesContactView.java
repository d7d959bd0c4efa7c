/*
 * An editable form for one relative contact of a person living alone, with five labelled rows:
 * name, relation, work unit, address and phone. The constructor keeps the given contact id, or a
 * fresh UUID when that id is empty. It then inflates the layout, sets the row labels and shows
 * index + 1 as the row number. setData fills the fields from a value object and judgeData checks
 * the phone format. getRelContentData reads the fields back into a new LonelyEldersRelContactVo,
 * adds both ids and the logged-in user as creator, and returns the result as JSON.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.vo.LonelyEldersRelContactVo;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;

public class LonelyEldersAddRelativesContactView extends LinearLayout {

	private Context mContext;
	private TextView mLonely_elders_add_rel_number; // 组件上的编号，显示为index + 1
	private int index;
	private View mLonely_elders_add_rel_name;//亲属姓名
	private View mLonely_elders_add_relation;//与其关系
	private View mLonely_elders_add_rel_work_unit;//工作单位
	private View mLonely_elders_add_rel_address;//亲属住址
	private View mLonely_elders_add_rel_contact_num;//联系电话
	
	private EditText mLonely_elders_add_rel_name_content;//亲属姓名数据内容
	private EditText mLonely_elders_add_relation_content;//与其关系数据内容
	private EditText mLonely_elders_add_rel_work_unit_content;//工作单位数据内容
	private EditText mLonely_elders_add_rel_address_content;//亲属住址数据内容
	private EditText mLonely_elders_add_rel_contact_num_content;//联系电话数据内容
	
	private LonelyEldersRelContactVo mLonelyEldersRelContactVo;//关爱Vo基础信息
	private String mUseId; // 用户ID
	private String mLonelyEldersId; // 独居老人Id
	private String mRelContactId; // 紧急联系人Id，为空时生成新的UUID
	
	/**
	 * Exposes the name field so a caller can read it or move focus to it directly.
	 */
	public EditText getmLonely_elders_add_rel_name_content() {
		return mLonely_elders_add_rel_name_content;
	}
	/**
	 * 
	 * @param context 
	 * @param index 用于显示编号（index + 1）
	 * @param mLonelyEldersId 独居老人Id
	 * @param mRelContactId 紧急联系人Id
	 */
	public LonelyEldersAddRelativesContactView(Context context, int index, String mLonelyEldersId, String mRelContactId) {
		super(context);
		this.index = index;
		this.mLonelyEldersId = mLonelyEldersId;
		this.mRelContactId = mRelContactId;
		// Because the id is fixed here, repeated getRelContentData calls on the same view send the
		// same id, and setData never changes it.
		if(StringUtils.isEmpty(mRelContactId)){
			this.mRelContactId = UUIDUtil.getUUID();
		}
		initView(context);
		initNameData();
		setNessaryInvisible();
		// The tag holds the index as an Integer, so a parent can tell this row apart from its
		// siblings.
		this.setTag(index);
	}
	
	private void initView(Context context){
		this.mContext = context;
		mLonelyEldersRelContactVo = new LonelyEldersRelContactVo();
		// The application context must be AppContext and must hold login info. The user id read
		// here becomes the creator in every getRelContentData result.
		mUseId = ((AppContext)mContext.getApplicationContext()).getLoginInfo().getId();
		View mView = View.inflate(context, R.layout.com_lonely_elders_add_relatives_contact, this);
		mLonely_elders_add_rel_name = mView.findViewById(R.id.com_lonely_elders_add_rel_name);
		mLonely_elders_add_relation = mView.findViewById(R.id.com_lonely_elders_add_relation);
		mLonely_elders_add_rel_work_unit = mView.findViewById(R.id.com_lonely_elders_add_rel_work_unit);
		mLonely_elders_add_rel_address = mView.findViewById(R.id.com_lonely_elders_add_rel_address);
		mLonely_elders_add_rel_contact_num = mView.findViewById(R.id.com_lonely_elders_add_rel_contact_num);
		mLonely_elders_add_rel_number = (TextView)mView.findViewById(R.id.com_lonely_elders_add_rel_number);
		// The sum is taken before "" is appended, so index 2 shows "3", not "21".
		mLonely_elders_add_rel_number.setText(index + 1 + "");
		// Each row layout has its own child with id item_content. The lookup is scoped to that
		// row, so the five fields are distinct views even though they share an id.
		mLonely_elders_add_rel_name_content = (EditText)mLonely_elders_add_rel_name.findViewById(R.id.item_content);
		mLonely_elders_add_relation_content = (EditText)mLonely_elders_add_relation.findViewById(R.id.item_content);
		mLonely_elders_add_rel_work_unit_content = (EditText)mLonely_elders_add_rel_work_unit.findViewById(R.id.item_content);
		mLonely_elders_add_rel_address_content = (EditText)mLonely_elders_add_rel_address.findViewById(R.id.item_content);
		// The address field may wrap over several lines.
		mLonely_elders_add_rel_address_content.setSingleLine(false);
		mLonely_elders_add_rel_contact_num_content = (EditText)mLonely_elders_add_rel_contact_num.findViewById(R.id.item_content);
		// The phone field opens a phone-number keyboard.
		mLonely_elders_add_rel_contact_num_content.setInputType(InputType.TYPE_CLASS_PHONE);
	}
	
	private void initNameData(){
		UIHelper.setViewNameConfig(mLonely_elders_add_rel_name, "亲属姓名");
		UIHelper.setViewNameConfig(mLonely_elders_add_relation, "与其关系");
		UIHelper.setViewNameConfig(mLonely_elders_add_rel_work_unit, "工作单位");
		UIHelper.setViewNameConfig(mLonely_elders_add_rel_address, "亲属住址");
		UIHelper.setViewNameConfig(mLonely_elders_add_rel_contact_num, "联系电话");
	}
	
	private void setNessaryInvisible(){
		// All five rows go through the same helper, and judgeData requires no field to be filled;
		// only the phone format is checked.
		UIHelper.setViewSignInvisible(mLonely_elders_add_rel_name);
		UIHelper.setViewSignInvisible(mLonely_elders_add_relation);
		UIHelper.setViewSignInvisible(mLonely_elders_add_rel_work_unit);
		UIHelper.setViewSignInvisible(mLonely_elders_add_rel_address);
		UIHelper.setViewSignInvisible(mLonely_elders_add_rel_contact_num);
	}
	
	/**
	 * 
	 * @Description: 验证判断
	 * @return 为true表示通过验证，否则失败
	 */
	public boolean judgeData(){
		//联系电话可以是座机或手机号码
		if(!StringUtils.isEmpty(mLonely_elders_add_rel_contact_num_content.getText().toString()) && !UIHelper.isTeleNO(mLonely_elders_add_rel_contact_num_content.getText().toString())){
			// An empty phone passes; a non-empty one must pass UIHelper.isTeleNO. On failure the
			// field shows the error and takes focus so the user sees which entry failed. Callers
			// should stop on false.
			mLonely_elders_add_rel_contact_num_content.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
			mLonely_elders_add_rel_contact_num_content.requestFocus();
			return false;
		}
		
		return true;
	}
	
	/**
	 * 
	 * @Description: 返回联系人数据的JSON字符串
	 * @return
	 */
	public String getRelContentData(){
		// Fields left empty are not set; a fresh Vo is built on each call so no earlier value carries over.
		mLonelyEldersRelContactVo = new LonelyEldersRelContactVo();
		// The id is always present after construction, since the constructor replaces an empty one
		// with a UUID.
		if(!StringUtils.isEmpty(mRelContactId)){
			mLonelyEldersRelContactVo.setId(mRelContactId);
		}
		if(!StringUtils.isEmpty(mLonelyEldersId)){
			mLonelyEldersRelContactVo.setAlone_id(mLonelyEldersId);
		}
		if(!StringUtils.isEmpty(mLonely_elders_add_rel_name_content.getText().toString())){
			mLonelyEldersRelContactVo.setName(mLonely_elders_add_rel_name_content.getText().toString());
		}
		if(!StringUtils.isEmpty(mLonely_elders_add_relation_content.getText().toString())){
			mLonelyEldersRelContactVo.setRelation(mLonely_elders_add_relation_content.getText().toString());
		}
		if(!StringUtils.isEmpty(mLonely_elders_add_rel_work_unit_content.getText().toString())){
			mLonelyEldersRelContactVo.setWork_unit(mLonely_elders_add_rel_work_unit_content.getText().toString());
		}
		if(!StringUtils.isEmpty(mLonely_elders_add_rel_address_content.getText().toString())){
			mLonelyEldersRelContactVo.setAddress(mLonely_elders_add_rel_address_content.getText().toString());
		}
		if(!StringUtils.isEmpty(mLonely_elders_add_rel_contact_num_content.getText().toString())){
			mLonelyEldersRelContactVo.setPhone(mLonely_elders_add_rel_contact_num_content.getText().toString());
		}
		// The creator is set on every call, taken from the user id read in initView.
		mLonelyEldersRelContactVo.setCreator(mUseId);
		return GSONUtils.objToJson(mLonelyEldersRelContactVo);
	}
	
	public void setData(LonelyEldersRelContactVo lonelyEldersRelContactVo){
		// A null or empty value writes "", so text left over from earlier is cleared. The value
		// object's ids are not copied; this view keeps the ids it was built with.
		mLonely_elders_add_rel_name_content.setText(StringUtils.isEmpty(lonelyEldersRelContactVo.getName()) ? "" : lonelyEldersRelContactVo.getName());
		mLonely_elders_add_relation_content.setText(StringUtils.isEmpty(lonelyEldersRelContactVo.getRelation()) ? "" : lonelyEldersRelContactVo.getRelation());
		mLonely_elders_add_rel_work_unit_content.setText(StringUtils.isEmpty(lonelyEldersRelContactVo.getWork_unit()) ? "" : lonelyEldersRelContactVo.getWork_unit());
		mLonely_elders_add_rel_address_content.setText(StringUtils.isEmpty(lonelyEldersRelContactVo.getAddress()) ? "" : lonelyEldersRelContactVo.getAddress());
		mLonely_elders_add_rel_contact_num_content.setText(!StringUtils.isEmpty(lonelyEldersRelContactVo.getPhone()) ? lonelyEldersRelContactVo.getPhone() : "");
	}

}
