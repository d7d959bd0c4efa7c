/*
 * Collects one building owner's ID type, ID number, name and identity tags. The form starts blank,
 * or is prefilled from the SbssRecFollowVo in the "person" extra when the "type" extra is "0".
 * onCreate reads the intent, then builds the views, the spinner items and the tags before
 * prefilling, because prefilling looks up positions in those lists. The confirm button checks a
 * resident ID number and copies the fields into the record. It then returns the record in the
 * "person" extra with result code 1001. The scan menu action opens ARecognize, and its returned
 * IdCardVo fills the number, the name and the ID type.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.SbssRecFollowVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 违法建筑新增权属人
 */
public class SbssIllegalBuildingAddOwnerActivity extends BaseFragmentActivity implements View.OnClickListener{

	private Context mContext;
	
	/** 证件类型  */
	private View mSbss_id_card_type;
	private Spinner mId_card_type;
	/**
	 * Items from the illegal_owner_id_type parameters, with a "请选择" placeholder inserted at index
	 * 0, so each spinner position is one ahead of its parameter's position.
	 */
	private List<SelectionItem> mSbss_id_card_type_listItem;

	/** 证件号码  */
	private View mSbss_idnumber;
	private EditText mIdNumber;
	
	/** 权属人（姓名） */
	private View mSbss_name;
	private EditText mName;
	
	/** 权属人身份 */
	private View mSbss_identity;
	private TagFlowLayout 	identity_sel;
	/**
	 * Identity options loaded from illegal_owner_identity in initSpinner; a tag's position in
	 * identity_sel is its index here, both when prefilling and when building the relation string.
	 */
	private List<SelectionItem> identitySelect = new ArrayList<SelectionItem>();
	private TextView identity_tv;
	
	/** 确定按钮  */
	private Button bt_sure;
	
	/** 以下字段请情切仔细注意使用情况，不要引发逻辑问题 */
	/** 操作类型 0：修改  1：新增*/
	private String mType;
	
	private Calendar mCalendar;
	
	/**
	 * In edit mode this is the record passed in; in add mode it stays null until confirm creates
	 * it. Either way it is the object handed back to the caller.
	 */
	private SbssRecFollowVo mSbssRecFollowVo;
	
	/**
	 * The result code set on confirm; the caller must test for this value, not RESULT_OK.
	 */
	private static final int RESULT_ADD = 1001;
	
	private String mLogin_type;
	
	private SysUser user;
	
	private MenuItem	mAction_inspection;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_illegal_building_owner_add);
		mContext = this;
		mLogin_type = PreferenceManager.getDefaultSharedPreferences(this).getString(
				AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		user = ((AppContext) getApplication()).getLoginInfo();	
		// The value "0" selects edit mode and loads the passed record; any other value leaves the
		// form blank.
		mType = getIntent().getStringExtra("type");
		if ("0".equals(mType)) {
			//修改
			mSbssRecFollowVo = (SbssRecFollowVo) getIntent().getSerializableExtra("person");
			setTitle("编辑权属人");
		}
		// initSpinner must run after initView, which finds the spinner and tag layout, and before
		// initNameData, which selects spinner and tag positions from the lists initSpinner loads.
		initView();
		initSpinner();	//勿动此句位置
		initNameData();
		//限制输入证件号码长度18
		mIdNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
		mIdNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				char[] c = null;
				if (s.length() == 15) {
					c = s.toString().toCharArray();
					for (int i = 6; i < 12; i++) {	//验证出生日期的合法性
						if (!(c[i] >= '0' && c[i] <= '9')) {
							return;
						}
					}
					if (c[14] >= '0' && c[14] <= '9') {	//验证最末的校验码合法性
						if (c[8] <= '1' && c[10] <= '3') {	//验证月日的合法性
							if ((c[8] == '1' && c[9] > '2') || (c[10] == '3' && c[11] > '1')) {
								return;
							}
						} else {
							return;
						}
					} else {
						return;
					}
				} else if (s.length() == 18) {
					c = s.toString().toCharArray();
					for (int i = 6; i < 14; i++) {	//验证出生日期的合法性
						if (!(c[i] >= '0' && c[i] <= '9')) {
							return;
						}
						
					}
					if (c[16] >= '0' && c[16] <= '9') {	//验证顺序码
						if (c[10] <= '1' && c[12] <= '3') {	//验证日期的合法性
							if ((c[10] == '1' && c[11] > '2')|| (c[12] == '3' && c[13] > '1')) { 
								return;
							}
							
						} else {
							return;
						}
							
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}
	
	private void initView(){
		mSbss_id_card_type = findViewById(R.id.sbss_popu_add_id_card_type);
		mId_card_type = (Spinner) mSbss_id_card_type.findViewById(R.id.item_spinner);
		
		mSbss_idnumber = findViewById(R.id.sbss_popu_add_idnumber);
		mIdNumber = (EditText) mSbss_idnumber.findViewById(R.id.item_content);
		mIdNumber.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		
		mSbss_name = findViewById(R.id.sbss_popu_add_name);
		mName = (EditText) mSbss_name.findViewById(R.id.item_content);
		
		mSbss_identity = findViewById(R.id.sbss_popu_add_identity);
		identity_sel = (TagFlowLayout) mSbss_identity.findViewById(R.id.info_select);

		identity_tv = (TextView) mSbss_identity.findViewById(R.id.body_textview);
		
		bt_sure = (Button) findViewById(R.id.sbss_add_follower_sure_btn);
		bt_sure.setOnClickListener(this);
		
		// Hides the item_sign marker on these three rows; INVISIBLE still reserves the marker's
		// space in each row.
		setInvisibleSign(mSbss_id_card_type);
		setInvisibleSign(mSbss_name);
		setInvisibleSign(mSbss_idnumber);
	}
	
	
	private void initSpinner() {
		SysParamDao dao = SysParamDao.getInstance();
		mSbss_id_card_type_listItem = dao.getParamListWithSeqByCode("illegal_owner_id_type");
		// The placeholder at position 0 is what a fresh form shows as selected.
		mSbss_id_card_type_listItem.add(0, new SelectionItem("", "请选择", ""));
		UIHelper.setSpinnerAdaterGravatyRight(mId_card_type, mSbss_id_card_type_listItem, mContext, 0);
		
		identitySelect = dao.getParamListWithSeqByCode("illegal_owner_identity");
		// The adapter holds identitySelect itself, so tag positions and list indexes always agree.
		identity_sel.setAdapter(getTagAdapter(identitySelect));
		
		identity_sel.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				return false;
			}
		});
	}
	
	private void initNameData() {
		setViewNameConfig(mSbss_idnumber, "权属人证件号码");
		setViewNameConfig(mSbss_name, "建筑物权属人(姓名)");
		setViewNameConfig(mSbss_id_card_type, "权属人证件类型");
		
		// Prefilling happens only in edit mode, where onCreate has already set mSbssRecFollowVo
		// from the intent.
		if (!StringUtils.isEmpty(mType) && mType.equals("0")) {
			UIHelper.setViewContent(mIdNumber, mSbssRecFollowVo.getId_number());
			UIHelper.setViewContent(mSbss_name, mSbssRecFollowVo.getName());
			// Selects the spinner row whose code equals the stored ID type code, searching the
			// list that includes the placeholder.
			UIHelper.setSpinnerSelectionByCode(mId_card_type, mSbss_id_card_type_listItem, mSbssRecFollowVo.getId_card_type());
			// A stored relation is a "-"-joined list of identity codes, as written by
			// getEditTextData.
			if(!StringUtils.isEmpty(mSbssRecFollowVo.getRelation())) {
				setCitypartData(mSbssRecFollowVo.getRelation(), identitySelect, identity_sel);
			}
		}
		identity_tv.setText("建筑物权属人身份");
	}
	
	/**
	 * 设置View的名字
	 * @param nameStr View的名字
	 */
	private void setViewNameConfig(View view, String nameStr){
		// Every row layout carries its label in item_name; a null nameStr leaves the layout's own
		// label unchanged.
		TextView name = (TextView) view.findViewById(R.id.item_name);
		if (nameStr != null) {
			name.setText(nameStr);
		}
	}
	
	/**
	 * 将字符串转换成相应的标签选中
	 * @param relation
	 * @param paramList
	 * @param identitySel
	 */
	private void setCitypartData(String relation, List<SelectionItem> paramList, TagFlowLayout identitySel){
		if(!StringUtils.isEmpty(relation)){
			// A set, so a code repeated in the relation selects its tag only once.
			Set<Integer> selectedList = new HashSet<Integer>();
			String[] str = relation.split("-");
			if(str != null && str.length > 0){
				for(int i = 0; i < str.length; i++){
					for(int j = 0; j< paramList.size(); j++){
						// Takes the first item whose code matches and ignores codes with no match.
						// For example, "02-05" against items coded 01, 02 and 05 selects positions
						// 1 and 2.
						if(paramList.get(j).getCode().equals(str[i])){
							selectedList.add(j);
							break;
						}
					}
				}
			}
			// Applies the whole selection at once through the adapter, which marks those tags
			// checked.
			identitySel.getAdapter().setSelectedList(selectedList); 
		}
	}
	
	/**
	 * 获取标签列表的适配器
	 * @return
	 */
	public TagAdapter getTagAdapter(List<SelectionItem> paramList){
		return new TagAdapter<SelectionItem>(paramList) {
			@Override
			public View getView(FlowLayout parent, int position, SelectionItem t) {
				TextView tv = new TextView(mContext);
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so these gaps are 14 px right and 13 px bottom whatever
				// the screen density.
				lp.setMargins(0,0,14,13);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm); //获取手机的大小信息
				// Each tag is a third of the screen width minus 27 dp. For example, on a 1080 px
				// screen where dip2px gives 81 px, the width is 360 - 81 = 279 px.
				lp.width = (dm.widthPixels)/3 - DensityUtil.dip2px(mContext, 27);
				tv.setLayoutParams(lp);
				tv.setText(t.getName());
				tv.setBackgroundResource(R.drawable.event_tag_bg);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(14.f);
				// Uses a color state list, so the text color follows each tag's checked state.
				tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.event_tag_color));
				return tv;
				}
			};
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 加载menu文件到布局
				getMenuInflater().inflate(R.menu.menu_inspection_pop, menu);
				
				// The action_change item is reused as the scan button by giving it the scan icon;
				// the search item is hidden.
				mAction_inspection = menu.findItem(R.id.action_change);
				mAction_inspection.setIcon(getResources().getDrawable(R.drawable.scan));
				menu.findItem(R.id.menu_check_search).setVisible(false);
				
				return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_change:
			// Opens ID card recognition with need_head set to false; onActivityResult reads the
			// result the same way whatever the request code.
			Intent intent = new Intent(mContext, ARecognize.class);
			intent.putExtra("need_head", false);
			startActivityForResult(intent, 9998);
			break;
			
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.item_img:
			Intent intent = new Intent(mContext, ARecognize.class);
			intent.putExtra("need_head", false);
			startActivityForResult(intent, 1);
			break;

		case R.id.sbss_add_follower_sure_btn:
			// Validation runs before anything is copied, so a rejected number leaves the record
			// untouched and the screen open.
			if (!validateIdNumber()) {
				return;
			}
			getEditTextData();
			break;
		default:
			break;
		}
	}
	
	private void getEditTextData() {
		// In add mode a new record is created here; in edit mode the passed record is updated in
		// place.
		if (mSbssRecFollowVo == null) {
			mSbssRecFollowVo = new SbssRecFollowVo();
		}
		mSbssRecFollowVo.setId_number(mIdNumber.getText().toString());
		mSbssRecFollowVo.setName(mName.getText().toString());
		// Only type "1" gets a fresh random id, so an edited record keeps its existing id.
		if (!StringUtils.isEmpty(mType) && mType.equals("1")) {
			mSbssRecFollowVo.setId(UUIDUtil.getRandomUUID());
		}
		SysParamDao dao = SysParamDao.getInstance();
		// Looks up the ID type by the spinner's display text rather than its position; when no
		// parameter matches, the code is stored as empty.
		SelectionItem item = dao.getCodeByValue("illegal_owner_id_type", mId_card_type.getSelectedItem().toString());
		if (item != null) {
			mSbssRecFollowVo.setId_card_type(item.getCode());
		} else {
			mSbssRecFollowVo.setId_card_type("");
		}
		String	relation = "";
		// Joins the selected codes in the set's iteration order, so positions {0, 2} with codes A
		// and C give "A-C". With no tag selected the relation stays "". setCitypartData reverses
		// this.
		for (Integer tag : identity_sel.getSelectedList()) {
			if (StringUtils.isEmpty(relation)) {
				relation = identitySelect.get(tag).getCode();
			} else {
				relation += "-" + identitySelect.get(tag).getCode();
			}
		}
		mSbssRecFollowVo.setRelation(relation);
		// Rejects only an owner whose four fields are all empty; any one filled field is enough to
		// return.
		if (isOwnerEmpty(mSbssRecFollowVo)) {
			ToastUtils.showToast(mContext, "请填写权属人信息");
			return;
		}
		// Reuses the launching intent as the result, so its original extras travel back together
		// with "person".
		Intent ententResult = getIntent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("person", mSbssRecFollowVo);
		ententResult.putExtras(bundle);
		setResult(RESULT_ADD, ententResult);
		finish();
	}
	
	private boolean isOwnerEmpty(SbssRecFollowVo mSbssRecFollowVo2) {
		// True only when the ID number, the ID type code, the name and the relation are all empty.
		if (StringUtils.isEmpty(mSbssRecFollowVo2.getId_number()) && StringUtils.isEmpty(mSbssRecFollowVo2.getId_card_type()) && StringUtils.isEmpty(mSbssRecFollowVo2.getName()) && StringUtils.isEmpty(mSbssRecFollowVo2.getRelation())) {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean validateIdNumber() {
		// Only the resident ID type, matched by its display text, is checked. An empty number
		// passes here and is left to the blank-owner check in getEditTextData.
		if ("居民身份证".equals(mId_card_type.getSelectedItem().toString())) {
			if (StringUtils.isEmpty(mIdNumber.getText().toString())) {
				return true;
			}
			// The format check is done by CheckUtils; a failure shows a toast and returns false,
			// which stops the confirm.
			boolean boo =new CheckUtils(mIdNumber.getText().toString()).validate();
			if (!boo) {
				ToastUtils.showToast(mContext, "证件号码格式不正确，请重新输入");
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either RESULT_OK or a result of 9998 is treated as a recognition result, and the
		// IdCardVo is read from the "id_card_vo" extra.
		if (resultCode == RESULT_OK || resultCode == ARecognize.RESULT_CODE_OK) {

			IdCardVo idcard = (IdCardVo) data.getSerializableExtra("id_card_vo");

			mIdNumber.setText(idcard.getYmCardNo());
			mName.setText(idcard.getYmName());
			// Sets the ID type to the resident ID entry by its display text, so the next confirm
			// checks the scanned number with CheckUtils.
			UIHelper.setSpinnerSelectionByValue(mId_card_type, mSbss_id_card_type_listItem, "居民身份证");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void setInvisibleSign(View view) {
		// Every row passed here must contain an item_sign view; otherwise findViewById returns
		// null and this call throws.
		view.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
	}
}
