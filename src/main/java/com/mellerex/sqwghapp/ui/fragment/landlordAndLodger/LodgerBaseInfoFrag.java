/*
 * Shows the details of one roomer or employee declaration as read-only rows, and turns the
 * reviewer's opinion into a JSON submission. One of two factories stores a single declaration, a
 * status code and a tag in the arguments. onCreate reads them back, and onCreateView inflates the
 * layout, finds the rows, sets their labels and fills them from whichever declaration is present.
 * The host later calls getGuestInfo or getWorkerInfo with a handle code; each needs a non-empty
 * opinion and its own declaration type, and returns JSON or null. Each row is an included layout
 * whose children item_name, item_content and item_sign are looked up by id.
 */
package com.mellerex.sqwghapp.ui.fragment.landlordAndLodger;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.EMPLOYEE_DECLARATION_OPERATION;
import com.mellerex.sqwghapp.entity.declaration.EmployeeDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.EmployeeForm;
import com.mellerex.sqwghapp.entity.declaration.ROOMER_DECLARATION_OPERATION;
import com.mellerex.sqwghapp.entity.declaration.ROOMER_DECLARATION_STATUS;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RoomerForm;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.text.SimpleDateFormat;

public class LodgerBaseInfoFrag extends Fragment{
	/**
	 * Argument keys. Each factory fills only one of the two declaration keys, so the other one
	 * reads back as null in onCreate.
	 */
	private static final String ARG_PARAM_ROOMERVO = "RoomerVo";
	private static final String ARG_PARAM_WORKERVO = "WorkerVo";
	private static final String ARG_PARAM_STATE = "state";
	private static final String ARG_PARAM_TAG = "tag";

	/**
	 * When the fragment is built through a factory, at most one of these two is non-null.
	 * onCreateView and initNameData test the roomer first, so the roomer would win if both were
	 * ever set.
	 */
	private RoomerDeclarationVo mRoomerDeclarationVo;
	private EmployeeDeclarationVo mEmployeeDeclarationVo;
	/**
	 * Status code from the arguments. It picks the text and background of the status badge.
	 */
	private String state;
	/**
	 * Compared against operation names in initView to decide whether the opinion row stays
	 * visible.
	 */
	private String mTag;
	private View mView;
	private Context mContext;

	private TextView mName;
	private TextView mState;
	
	/**
	 * Each field is a row container, not a text view. Its label and value are found inside it by
	 * item_name and item_content.
	 */
	private View mNation;
	private View mSex;
	private View mBirthdate;
	private View mPermanentAddr;
	private View mArrivalDate;
	private View mIDNumber;
	private View mIDType;
	private View mTemporaryAddr;
	private View mContactNum;
	private View mSuggestion;
	private View mCompany;
	private View mCompanyAddr;
	/**
	 * The item_content child of the opinion row. Validation errors are shown on it, while
	 * getTextContent reads the same view.
	 */
	private EditText mSuggest_EditText;
	
	
	/**
	 * Creates the fragment for a roomer declaration. The employee key is never written, so the
	 * employee field stays null.
	 */
	public static LodgerBaseInfoFrag newInstance(RoomerDeclarationVo roomerDeclarationVo,String state,String tag) {
		LodgerBaseInfoFrag fragment = new LodgerBaseInfoFrag();
		Bundle args = new Bundle();
		args.putParcelable(ARG_PARAM_ROOMERVO, roomerDeclarationVo);
		args.putString(ARG_PARAM_STATE, state);
		args.putString(ARG_PARAM_TAG, tag);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Creates the fragment for an employee declaration, with the same state and tag keys as the
	 * roomer factory.
	 */
	public static LodgerBaseInfoFrag newInstance(EmployeeDeclarationVo employeeDeclarationVo,String state,String tag) {
		LodgerBaseInfoFrag fragment = new LodgerBaseInfoFrag();
		Bundle args = new Bundle();
		args.putParcelable(ARG_PARAM_WORKERVO, employeeDeclarationVo);
		args.putString(ARG_PARAM_STATE, state);
		args.putString(ARG_PARAM_TAG, tag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Arguments are null when the fragment is built with its bare constructor. All fields then
		// stay null, and onCreateView only sets labels.
		if (getArguments() != null) {
			mRoomerDeclarationVo = (RoomerDeclarationVo) getArguments().getParcelable(ARG_PARAM_ROOMERVO);
			mEmployeeDeclarationVo = (EmployeeDeclarationVo) getArguments().getParcelable(ARG_PARAM_WORKERVO);
			state = getArguments().getString(ARG_PARAM_STATE);
			mTag = getArguments().getString(ARG_PARAM_TAG);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.frag_lodger_base_info, container,
				false);

		// initView must run first, because initNameData and both fill methods use the row fields
		// it assigns.
		initView();
		initNameData();
		// Only one data source is applied. With neither declaration present, the rows keep their
		// labels and the layout's default content.
		if(mRoomerDeclarationVo!=null){
			setLodgerBaseInfoData();
			
		}else if(mEmployeeDeclarationVo!=null){
			setWorkerBaseInfoData();
		}

		return mView;
	}

	private void initView(){
		mName = (TextView) mView.findViewById(R.id.frag_lodger_base_info_name);
		mState = (TextView) mView.findViewById(R.id.frag_lodger_base_info_state);
		mNation = mView.findViewById(R.id.frag_lodger_base_info_nation);
		mSex = mView.findViewById(R.id.frag_lodger_base_info_sex);
		mBirthdate = mView.findViewById(R.id.frag_lodger_base_info_birthdate);
		mPermanentAddr = mView.findViewById(R.id.frag_lodger_base_info_permanent_addr);
		mArrivalDate = mView.findViewById(R.id.frag_lodger_base_info_arrival_date);
		mIDNumber = mView.findViewById(R.id.frag_lodger_base_info_ID_number);
		mIDType = mView.findViewById(R.id.frag_lodger_base_info_ID_type);
		mTemporaryAddr = mView.findViewById(R.id.frag_lodger_base_info_temporary_addr);
		mContactNum = mView.findViewById(R.id.frag_lodger_base_info_contact_number);
		mSuggestion = mView.findViewById(R.id.frag_lodger_base_info_handling_suggestion);
		// Hides the opinion row when the tag is empty or differs from the roomer operation's name.
		if(StringUtils.isEmpty(mTag)||!mTag.equals(ROOMER_DECLARATION_OPERATION.COMMUNITY_COMF_TO_ARCHIVE.getName())){
			mSuggestion.setVisibility(View.GONE);
		}
		// Second check, against the employee operation's name. The row stays visible only if
		// neither of the two checks hides it.
		if(StringUtils.isEmpty(mTag)||!mTag.equals(EMPLOYEE_DECLARATION_OPERATION.COMMUNITY_COMF_TO_ARCHIVE.getName())){
			mSuggestion.setVisibility(View.GONE);
		}
		mCompany = mView.findViewById(R.id.frag_lodger_base_info_company);
		mCompanyAddr = mView.findViewById(R.id.frag_lodger_base_info_company_address);
		
		// Found inside the opinion row, so it is the same view that getTextContent reads when a
		// form is built.
		mSuggest_EditText = (EditText)mSuggestion.findViewById(R.id.item_content);
	}
	
	private void initNameData(){
		setViewNameConfig(mNation, "民族");
		setViewNameConfig(mSex, "性别");
		setViewNameConfig(mBirthdate, "出生日期");
		setViewNameConfig(mPermanentAddr, "户籍地址");
		setViewNameConfig(mIDNumber, "证件号码");
		setViewNameConfig(mIDType, "证件类型");
		setViewNameConfig(mTemporaryAddr, "暂住地址");
		setViewNameConfig(mContactNum, "联系电话");
		setViewNameConfig(mCompany, "工作单位");
		// Roomers have no company address, so that row is hidden. The employee path keeps it and
		// fills it later in setWorkerBaseInfoData.
		if(mRoomerDeclarationVo!=null){
			mCompanyAddr.setVisibility(View.GONE);
			setViewNameConfig(mArrivalDate, "入住日期");
		}else if(mEmployeeDeclarationVo!=null){
			setViewNameConfig(mArrivalDate, "入职日期");
		}
		
		// Runs for both kinds. A hidden row still gets its label, which has no visible effect.
		setViewNameConfig(mCompanyAddr, "单位地址");
		setViewNameConfig(mSuggestion, "处理意见");
	}
	
	/**
	 * Writes a label into a row's item_name. An empty name leaves the label the layout already
	 * holds.
	 */
	private void setViewNameConfig(View view,String name){
		TextView textname = (TextView) view.findViewById(R.id.item_name);
		if(!StringUtils.isEmpty(name)) textname.setText(name);
	}
	
	/**
	 * Fills the rows from the roomer declaration. Code fields are turned into display names
	 * through lookups, and dates are formatted.
	 */
	private void setLodgerBaseInfoData(){
		mName.setText(mRoomerDeclarationVo.getRoomer());
		// The badge text comes from the status enum. A code that matches none of the four branches
		// still gets its text but keeps the layout's background.
		if(!StringUtils.isEmpty(state)){
			mState.setText(ROOMER_DECLARATION_STATUS.getName(state));
			if(ROOMER_DECLARATION_STATUS.PROCESS_BY_GRID.is(state)){
				mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
			}else if(ROOMER_DECLARATION_STATUS.CANCLE.is(state)){
				mState.setBackgroundResource(R.drawable.frag_icon_bg);
			}else if(ROOMER_DECLARATION_STATUS.COMFIRM_BY_COMMUNITY.is(state)){
				mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
			}else if(ROOMER_DECLARATION_STATUS.ARCHIVE.is(state)){
				mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
			}
		}
		if(!StringUtils.isEmpty(mRoomerDeclarationVo.getNation())){
			// Looks up the code in the "nation" dictionary of SysParamDao. If no entry matches,
			// the row keeps its default content instead of showing the raw code.
			SelectionItem nationSelectionItem = SysParamDao.getInstance().getParamByCode("nation", mRoomerDeclarationVo.getNation());
			if(nationSelectionItem != null) setTextContent(mNation,nationSelectionItem.getName());
		}
		if(!StringUtils.isEmpty(mRoomerDeclarationVo.getIdcardType())){
			SelectionItem idcardTypeSelectionItem = SysParamDao.getInstance().getParamByCode("id_card_type", mRoomerDeclarationVo.getIdcardType());
			if(idcardTypeSelectionItem != null) setTextContent(mIDType,idcardTypeSelectionItem.getName());
		}
		if(!StringUtils.isEmpty(mRoomerDeclarationVo.getSex())){
			SelectionItem sexSelectionItem = SysParamDao.getInstance().getParamByCode("sex", mRoomerDeclarationVo.getSex());
			if(sexSelectionItem != null) setTextContent(mSex,sexSelectionItem.getName());
		}
		// A new formatter is created on each call. The pattern gives a four-digit year with
		// zero-padded month and day.
		SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd");
		if(mRoomerDeclarationVo.getBirthdate() != null) setTextContent(mBirthdate, sdf.format(mRoomerDeclarationVo.getBirthdate()));
		
		// The three district codes are looked up on their own and joined with the free-text
		// address, with no separators. A province named A, a city with no match, a district C and
		// a null address give "AC".
		SelectionItem provinceSelectionItem = SysDistrictDao.getInstance().getParamByCode(mRoomerDeclarationVo.getHukouProvince());
		SelectionItem cityItem = SysDistrictDao.getInstance().getParamByCode(mRoomerDeclarationVo.getHukouCity());
		SelectionItem districtSelectionItem = SysDistrictDao.getInstance().getParamByCode(mRoomerDeclarationVo.getHukouCounty());
		setTextContent(mPermanentAddr,(provinceSelectionItem==null?"":provinceSelectionItem.getName())+
									  (cityItem==null?"":cityItem.getName())+
									  (districtSelectionItem==null?"":districtSelectionItem.getName())+
									  (mRoomerDeclarationVo.getHukouAddress()==null?"":mRoomerDeclarationVo.getHukouAddress()));
		if(mRoomerDeclarationVo.getCheckInTime() != null) setTextContent(mArrivalDate, sdf.format(mRoomerDeclarationVo.getCheckInTime()));
		// Plain strings are written as they are. setTextContent skips null or empty values, so the
		// default text stays.
		setTextContent(mIDNumber,mRoomerDeclarationVo.getIdcardNumber());
		setTextContent(mTemporaryAddr, mRoomerDeclarationVo.getTentativceAddress());
		setTextContent(mContactNum, mRoomerDeclarationVo.getTelephone());
		setTextContent(mCompany, mRoomerDeclarationVo.getWorkUnit());
	}
	
	/**
	 * Same as the roomer path, with the employee's name getter and the same roomer status enum for
	 * the badge. It also fills the company address row.
	 */
	private void setWorkerBaseInfoData(){
		mName.setText(mEmployeeDeclarationVo.getName());
		if(!StringUtils.isEmpty(state)){
			mState.setText(ROOMER_DECLARATION_STATUS.getName(state));
			if(ROOMER_DECLARATION_STATUS.PROCESS_BY_GRID.is(state)){
				mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
			}else if(ROOMER_DECLARATION_STATUS.CANCLE.is(state)){
				mState.setBackgroundResource(R.drawable.frag_icon_bg);
			}else if(ROOMER_DECLARATION_STATUS.COMFIRM_BY_COMMUNITY.is(state)){
				mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
			}else if(ROOMER_DECLARATION_STATUS.ARCHIVE.is(state)){
				mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
			}
		}
		if(!StringUtils.isEmpty(mEmployeeDeclarationVo.getNation())){
			SelectionItem nationSelectionItem = SysParamDao.getInstance().getParamByCode("nation", mEmployeeDeclarationVo.getNation());
			if(nationSelectionItem != null) setTextContent(mNation,nationSelectionItem.getName());
		}
		if(!StringUtils.isEmpty(mEmployeeDeclarationVo.getIdcardType())){
			SelectionItem idcardTypeSelectionItem = SysParamDao.getInstance().getParamByCode("id_card_type", mEmployeeDeclarationVo.getIdcardType());
			if(idcardTypeSelectionItem != null) setTextContent(mIDType,idcardTypeSelectionItem.getName());
		}
		if(!StringUtils.isEmpty(mEmployeeDeclarationVo.getSex())){
			SelectionItem sexSelectionItem = SysParamDao.getInstance().getParamByCode("sex", mEmployeeDeclarationVo.getSex());
			if(sexSelectionItem != null) setTextContent(mSex,sexSelectionItem.getName());
		}
		SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd");
		if(mEmployeeDeclarationVo.getBirthdate() != null) setTextContent(mBirthdate, sdf.format(mEmployeeDeclarationVo.getBirthdate()));
		
		SelectionItem provinceSelectionItem = SysDistrictDao.getInstance().getParamByCode(mEmployeeDeclarationVo.getHukouProvince());
		SelectionItem cityItem = SysDistrictDao.getInstance().getParamByCode(mEmployeeDeclarationVo.getHukouCity());
		SelectionItem districtSelectionItem = SysDistrictDao.getInstance().getParamByCode(mEmployeeDeclarationVo.getHukouCounty());
		setTextContent(mPermanentAddr,(provinceSelectionItem==null?"":provinceSelectionItem.getName())+
				(cityItem==null?"":cityItem.getName())+
				(districtSelectionItem==null?"":districtSelectionItem.getName())+
				(mEmployeeDeclarationVo.getHukouAddress()==null?"":mEmployeeDeclarationVo.getHukouAddress()));
		// The employee's arrival date comes from the same check-in getter and format that the
		// roomer uses.
		if(mEmployeeDeclarationVo.getCheckInTime() != null) setTextContent(mArrivalDate, sdf.format(mEmployeeDeclarationVo.getCheckInTime()));
		setTextContent(mIDNumber,mEmployeeDeclarationVo.getIdcardNumber());
		setTextContent(mTemporaryAddr, mEmployeeDeclarationVo.getTentativceAddress());
		setTextContent(mContactNum, mEmployeeDeclarationVo.getTelephone());
		setTextContent(mCompany, mEmployeeDeclarationVo.getWorkUnit());
		// Only this path fills the company address. The roomer path hides that row in
		// initNameData.
		setTextContent(mCompanyAddr, mEmployeeDeclarationVo.getUnitAddress());
	}
	
	/**
	 * Writes into a row's item_content, but only when the content is non-empty, so missing data
	 * never blanks out the layout's default.
	 */
	private void setTextContent(View view,String content){
		TextView texttext = (TextView)view.findViewById(R.id.item_content);
		if(!StringUtils.isEmpty(content)) texttext.setText(content);
	}
	
	/**
	 * Builds the roomer submission JSON. It returns null when the opinion is empty, when no roomer
	 * declaration is held, or when building the form throws.
	 */
	public String getGuestInfo(String msg){
		String content = getTextContent(mSuggestion);
		// The opinion is checked before the declaration. An empty opinion shows an inline error
		// and moves focus to the field, and no toast appears.
		if(StringUtils.isEmpty(content)){
			mSuggest_EditText.setError("请输入意见");
			mSuggest_EditText.requestFocus();
			return null;
		}
		// An employee-backed fragment always ends here and shows a toast. Callers must use
		// getWorkerInfo for employee declarations.
		if(mRoomerDeclarationVo == null){
			ToastUtils.showToast(mContext, "信息为空，不能执行操作");
			return null;
		}else {
			RoomerForm roomerForm = new RoomerForm();
			SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd");
			// Any exception while the form is filled ends the call with null, just like a
			// validation failure. Callers cannot tell the causes apart.
			try {
				roomerForm.setId(mRoomerDeclarationVo.getId());
				roomerForm.setNation(mRoomerDeclarationVo.getNation());
				roomerForm.setTelephone(mRoomerDeclarationVo.getTelephone());
				roomerForm.setHukouProvince(mRoomerDeclarationVo.getHukouProvince());
				roomerForm.setHukouCity(mRoomerDeclarationVo.getHukouCity());
				roomerForm.setHukouCounty(mRoomerDeclarationVo.getHukouCounty());
				roomerForm.setHukouAddress(mRoomerDeclarationVo.getHukouAddress());
				// Dates go out as formatted strings. A null date stays null instead of becoming an
				// empty string.
				roomerForm.setCheckInTime(mRoomerDeclarationVo.getCheckInTime() == null?null:sdf.format(mRoomerDeclarationVo.getCheckInTime()));
				roomerForm.setQuitTime(mRoomerDeclarationVo.getQuitTime() == null?null:sdf.format(mRoomerDeclarationVo.getQuitTime()));
				roomerForm.setRoomer(mRoomerDeclarationVo.getRoomer());
				roomerForm.setIdcardNumber(mRoomerDeclarationVo.getIdcardNumber());
				roomerForm.setIdcardType(mRoomerDeclarationVo.getIdcardType());
				roomerForm.setTentativceAddress(mRoomerDeclarationVo.getTentativceAddress());
				roomerForm.setWorkUnit(mRoomerDeclarationVo.getWorkUnit());
				// Reads the opinion row again. The value matches the content already checked
				// above.
				roomerForm.setOpinion(getTextContent(mSuggestion));
				// The caller's msg argument is sent as the handle code for this decision.
				roomerForm.setHandleCode(msg);
				roomerForm.setSex(mRoomerDeclarationVo.getSex());
				// A missing birthdate is sent as null, like the other optional dates.
				roomerForm.setBirthdate(mRoomerDeclarationVo.getBirthdate() == null?null:sdf.format(mRoomerDeclarationVo.getBirthdate()));
			} catch (Exception e) {
				return null;
			}
			// The form is serialized with GSONUtils, and the JSON string is what callers receive.
			return GSONUtils.objToJson(roomerForm);
		}
	}
	
	/**
	 * Returns the row's item_content text, or "" when it is empty, so callers never get null from
	 * here.
	 */
	private String getTextContent(View view){
		TextView content = (TextView)view.findViewById(R.id.item_content);
		if(!StringUtils.isEmpty(content.getText().toString())) return content.getText().toString();
		return "";
	}
	
	/**
	 * Sets the item_sign marker on nine rows to INVISIBLE. The markers keep their space, so the
	 * row alignment does not shift.
	 */
	private void setNessaryInvisible(){
		TextView nation_sign = (TextView) mNation.findViewById(R.id.item_sign);
		nation_sign.setVisibility(View.INVISIBLE);
		
		TextView sex_sign = (TextView) mSex.findViewById(R.id.item_sign);
		sex_sign.setVisibility(View.INVISIBLE);
		
		TextView birthdate_sign = (TextView) mBirthdate.findViewById(R.id.item_sign);
		birthdate_sign.setVisibility(View.INVISIBLE);
		
		TextView IDNumber_sign = (TextView) mIDNumber.findViewById(R.id.item_sign);
		IDNumber_sign.setVisibility(View.INVISIBLE);
		
		TextView permanentAddr_sign = (TextView) mPermanentAddr.findViewById(R.id.item_sign);
		permanentAddr_sign.setVisibility(View.INVISIBLE);
		
		TextView arrival_sign = (TextView) mArrivalDate.findViewById(R.id.item_sign);
		arrival_sign.setVisibility(View.INVISIBLE);
		
		TextView IDType_sign = (TextView) mIDType.findViewById(R.id.item_sign);
		IDType_sign.setVisibility(View.INVISIBLE);
		
		TextView temporaryAddr_sign = (TextView) mTemporaryAddr.findViewById(R.id.item_sign);
		temporaryAddr_sign.setVisibility(View.INVISIBLE);
		
		TextView contactNum_sign = (TextView) mContactNum.findViewById(R.id.item_sign);
		contactNum_sign.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Employee counterpart of getGuestInfo. The checks come in the same order and it returns null
	 * in the same cases, but there is no quit time and the unit address is added.
	 */
	public String getWorkerInfo(String msg) {
		String content = getTextContent(mSuggestion);
		if(StringUtils.isEmpty(content)){
			mSuggest_EditText.setError("请输入意见");
			mSuggest_EditText.requestFocus();
			return null;
		}
		// A roomer-backed fragment ends here with a toast, just as an employee one does in
		// getGuestInfo.
		if(mEmployeeDeclarationVo == null){
			ToastUtils.showToast(mContext, "信息为空，不能执行操作");
			return null;
		}else {
			EmployeeForm employeeForm = new EmployeeForm();
			SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd");
			try {
				employeeForm.setId(mEmployeeDeclarationVo.getId());
				employeeForm.setNation(mEmployeeDeclarationVo.getNation());
				employeeForm.setTelephone(mEmployeeDeclarationVo.getTelephone());
				employeeForm.setHukouProvince(mEmployeeDeclarationVo.getHukouProvince());
				employeeForm.setHukouCity(mEmployeeDeclarationVo.getHukouCity());
				employeeForm.setHukouCounty(mEmployeeDeclarationVo.getHukouCounty());
				employeeForm.setHukouAddress(mEmployeeDeclarationVo.getHukouAddress());
				// Only the check-in date is sent among the employment dates. The same
				// null-stays-null rule as the roomer form applies.
				employeeForm.setCheckInTime(mEmployeeDeclarationVo.getCheckInTime() == null?null:sdf.format(mEmployeeDeclarationVo.getCheckInTime()));
				employeeForm.setName(mEmployeeDeclarationVo.getName());
				employeeForm.setIdcardNumber(mEmployeeDeclarationVo.getIdcardNumber());
				employeeForm.setIdcardType(mEmployeeDeclarationVo.getIdcardType());
				employeeForm.setTentativceAddress(mEmployeeDeclarationVo.getTentativceAddress());
				employeeForm.setWorkUnit(mEmployeeDeclarationVo.getWorkUnit());
				employeeForm.setOpinion(getTextContent(mSuggestion));
				// The handle code again comes straight from the caller's msg argument.
				employeeForm.setHandleCode(msg);
				employeeForm.setSex(mEmployeeDeclarationVo.getSex());
				employeeForm.setUnitAddress(mEmployeeDeclarationVo.getUnitAddress());
				// As with the roomer form, a missing birthdate is sent as null.
				employeeForm.setBirthdate(mEmployeeDeclarationVo.getBirthdate() == null?null:sdf.format(mEmployeeDeclarationVo.getBirthdate()));
			} catch (Exception e) {
				// As with the roomer path, any exception while building the form gives null.
				return null;
			}
			// Returns the serialized employee form, which has the same shape of fields as the
			// roomer form plus the unit address.
			return GSONUtils.objToJson(employeeForm);
		}
	}
}
