/*
 * Shows the lessor section of a rental-house detail screen as labelled rows, each holding a
 * TextView with id item_name for its label. onCreateView inflates the layout, caches the row views
 * and writes default labels. The rows are then filled by one of two methods, which must run after
 * onCreateView: initRentalDate reads the stored RentalHouseDetailVo, and setRentalDate maps a
 * RenterDeclarationVo's rent type to a lessor code. Both look up the code's display name under
 * "lessor_type", show the company block for "agency_company", and relabel the address row for any
 * type other than "owner".
 */
package com.mellerex.sqwghapp.ui.fragment.rentalHouse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationVo;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.uiwidget.utils.StringUtils;

/**
 * A simple {@link Fragment} subclass.  Use the {@link RentalHouseDetailRentalerInfoFrag#newInstance}
 * factory method to create an instance of this fragment.
 */
public class RentalHouseDetailRentalerInfoFrag extends Fragment {
	public static final String ARG_PARAM_STATUS = "mStatus";
	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;
	public static final int UPDATE_SUCCESS = 2;

	private Context mContext;
	private ProgressDialog mProgressDialog; // 进度条
	private int mStatus;//当前界面状态

	private Handler handler;// handler处理信息
	/**
	 * Written only by setRentalDate and kept between calls, so an unrecognised rent type leaves
	 * the previous call's value, or null on the first call.
	 */
	private String lessorType;// 出租方类型
	/**
	 * Read by initRentalDate, so it must be non-null before that method runs.
	 */
	private RentalHouseDetailVo mRentalHouseDetailVo;//所有数据
	/**
	 * houseId and houseUnitCode are only written by onActivityResult.
	 */
	private String houseId;
	private String houseUnitCode;
	private String mPlaceId;

	/**
	 * Root of the inflated layout, which initView searches for every row below.
	 */
	private View mView;

	//出租方信息
	private View mRentalHouse_rental_lessorType;//出租方类型
	private View mRentalHouse_rental_unCompany;//非公司
	private View mRentalHouse_rental_name;//姓名
	private View mRentalHouse_rental_cardNumber;//身份证号码
	private View mRentalHouse_rental_address;//户籍地址
	private View mRentalHouse_rental_contact;//联系电话
		//公司
	private View mRentalHouse_rental_company;//是公司
	private View mRentalHouse_rental_companyName;//公司名称
	private View mRentalHouse_rental_companyResidenceName;//法定代表人
	private View mRentalHouse_rental_companyAdress;//地址
	private View mRentalHouse_rental_companyTel;//固定电话
	private View mRentalHouse_rental_companyAgencyPerson;//经办人
	private View mRentalHouse_rental_companyContact;//联系电话


	/**
	 * Only replaces the data; nothing on screen changes until initRentalDate is called again.
	 */
	public void setmRentalHouseDetailVo(RentalHouseDetailVo mRentalHouseDetailVo){
		this.mRentalHouseDetailVo = mRentalHouseDetailVo;
	}

	public RentalHouseDetailRentalerInfoFrag() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 * @param rentalHouseDetailVo 出租屋详情数据
	 * @return A new instance of fragment RentalHouseDetailRentalerInfoFrag.
	 */
	public static RentalHouseDetailRentalerInfoFrag newInstance(RentalHouseDetailVo rentalHouseDetailVo) {
		RentalHouseDetailRentalerInfoFrag fragment = new RentalHouseDetailRentalerInfoFrag();
		// The data is kept in a plain field rather than in the argument bundle, so an instance
		// rebuilt through the empty constructor has no data until the setter is called.
		fragment.mRentalHouseDetailVo = rentalHouseDetailVo;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.frag_rentalhouse_detail_rentaler_info, container, false);
		// initView must come before initNameData, because initNameData labels the fields that
		// initView assigns.
		mContext=getActivity();
		//保存 控件引用
		initView();
		//初始化name
		initNameData();
		return mView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}


	/**
	 * unCompany and company are the two group containers that the fill methods switch between, and
	 * the other fields are rows inside them.
	 */
	private void initView() {
		// 非公司
		mRentalHouse_rental_unCompany = mView.findViewById(R.id.frag_rentalhouse_rentaler_uncom);
		// 出租方类型
		mRentalHouse_rental_lessorType = mView.findViewById(R.id.frag_rentalhouse_rentaler_lessortype);
		//姓名
		mRentalHouse_rental_name=mView.findViewById(R.id.frag_rentalhouse_rentaler_name);
		// 身份证号码
		mRentalHouse_rental_cardNumber=mView.findViewById(R.id.frag_rentalhouse_rentaler_card_number);
		// 户籍地址
		mRentalHouse_rental_address=mView.findViewById(R.id.frag_rentalhouse_rentaler_address);
		// 联系电话
		mRentalHouse_rental_contact=mView.findViewById(R.id.frag_rentalhouse_rentaler_contact);
		// 是否是公司
		mRentalHouse_rental_company = mView.findViewById(R.id.frag_rentalhouse_rentaler_com);
		// 公司名称
		mRentalHouse_rental_companyName = mView.findViewById(R.id.frag_rentalhouse_rentaler_comname);
		// 法定代表人
		mRentalHouse_rental_companyResidenceName = mView.findViewById(R.id.frag_rentalhouse_rentaler_com_residencename);
		// 固定电话
		mRentalHouse_rental_companyTel = mView.findViewById(R.id.frag_rentalhouse_rentaler_comtel);
		// 地址
		mRentalHouse_rental_companyAdress = mView.findViewById(R.id.frag_rentalhouse_rentaler_comaddress);
		// 联系电话
		mRentalHouse_rental_companyContact = mView.findViewById(R.id.frag_rentalhouse_rentaler_comcontact);
		// 经办人
		mRentalHouse_rental_companyAgencyPerson = mView.findViewById(R.id.frag_rentalhouse_rentaler_com_agencyperson);


	}
	/**
	 * The address row starts out as 户籍地址; both fill methods may later relabel it 联系地址.
	 */
	private void initNameData() {

		setViewNameConfig(mRentalHouse_rental_lessorType, "出租方(代管方)");
		setViewNameConfig(mRentalHouse_rental_name, "姓名");
		setViewNameConfig(mRentalHouse_rental_cardNumber, "身份证号码");
		setViewNameConfig(mRentalHouse_rental_address, "户籍地址");
		setViewNameConfig(mRentalHouse_rental_contact, "联系电话");
		//公司
		setViewNameConfig(mRentalHouse_rental_companyName, "公司名称");
		setViewNameConfig(mRentalHouse_rental_companyResidenceName, "法定代表人");
		setViewNameConfig(mRentalHouse_rental_companyAdress, "地址");
		setViewNameConfig(mRentalHouse_rental_companyTel, "固定电话");
		setViewNameConfig(mRentalHouse_rental_companyAgencyPerson, "经办人");
		setViewNameConfig(mRentalHouse_rental_companyContact, "联系电话");


	}
	/**
	 * Example: lessor type "agency_company" shows the company rows, hides the individual rows and
	 * relabels the address; "owner" leaves the individual rows and the 户籍地址 label. If the lookup
	 * finds no entry, the type row keeps whatever it showed before.
	 */
	public void initRentalDate(){
		//租赁户信息
		SelectionItem paramByCode=SysParamDao.getInstance().getParamByCode("lessor_type", mRentalHouseDetailVo.getLessorType());
		if(paramByCode!=null){
			UIHelper.setViewContent(mRentalHouse_rental_lessorType, paramByCode.getName());
		}
		UIHelper.setViewContent(mRentalHouse_rental_name, mRentalHouseDetailVo.getLessorName());
		UIHelper.setViewContent(mRentalHouse_rental_cardNumber, mRentalHouseDetailVo.getLessorIdNumber());
		UIHelper.setViewContent(mRentalHouse_rental_address, mRentalHouseDetailVo.getLessorAddress());
		UIHelper.setViewContent(mRentalHouse_rental_contact, mRentalHouseDetailVo.getLessorContact());
		//公司
		if(!StringUtils.isEmpty(mRentalHouseDetailVo.getLessorType())&& mRentalHouseDetailVo.getLessorType().equals("agency_company")){
			mRentalHouse_rental_company.setVisibility(View.VISIBLE);
			mRentalHouse_rental_unCompany.setVisibility(View.GONE);
			UIHelper.setViewContent(mRentalHouse_rental_companyName, mRentalHouseDetailVo.getAgencyCompany());
			UIHelper.setViewContent(mRentalHouse_rental_companyResidenceName, mRentalHouseDetailVo.getLegalResidence());
			// The company address and contact reuse the lessor address and contact getters that
			// the individual rows above also read.
			UIHelper.setViewContent(mRentalHouse_rental_companyAdress, mRentalHouseDetailVo.getLessorAddress());
			UIHelper.setViewContent(mRentalHouse_rental_companyTel, mRentalHouseDetailVo.getLessorTel());
			UIHelper.setViewContent(mRentalHouse_rental_companyAgencyPerson, mRentalHouseDetailVo.getAgencyPerson());
			UIHelper.setViewContent(mRentalHouse_rental_companyContact, mRentalHouseDetailVo.getLessorContact());
		}
		// Null or empty types skip both this relabel and the company branch.
		if(!StringUtils.isEmpty(mRentalHouseDetailVo.getLessorType())&&!mRentalHouseDetailVo.getLessorType().equals("owner")){
			setViewNameConfig(mRentalHouse_rental_address, "联系地址");
		}
	}



	private void setInputType() {
		
	}



	/**
	 * Finds the label inside the row, so every row layout must contain item_name or tv is null; a
	 * null or empty str leaves the existing label unchanged.
	 */
	private void setViewNameConfig(View view,String str){
		TextView tv=(TextView) view.findViewById(R.id.item_name);
		if(!StringUtils.isEmpty(str))
			tv.setText(str);
	}
	private void setSinglecheckNameConfig(View view,String str){
		TextView tv=(TextView) view.findViewById(R.id.item_name);
		if(!StringUtils.isEmpty(str))
			tv.setText(str);
	}

	private void setSpinnerNameConfig(View view,String str){
		TextView tv=(TextView) view.findViewById(R.id.item_name);
		if(!StringUtils.isEmpty(str))
			tv.setText(str);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Extras are read only on RESULT_OK, and on that result code data and its extras must be
		// present.
		if (resultCode == getActivity().RESULT_OK) {
			houseId = data.getExtras().getString("houseId");
			houseUnitCode=data.getExtras().getString("houseUnitCode");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}
	/**
	 * getRentType must not be null, since each branch calls equals on it.
	 */
	public void setRentalDate(RenterDeclarationVo mRenterDeclarationVo){

		//租赁户信息
		if(mRenterDeclarationVo.getRentType().equals("0")){
			//业主
			lessorType ="owner";//自有房
		}else if(mRenterDeclarationVo.getRentType().equals("1")){
			lessorType ="agent";//私人中介

		}else if(mRenterDeclarationVo.getRentType().equals("2")){
			//房屋二手业主
			lessorType ="second_hand_landlord";//二手业主(转租)

		}else if(mRenterDeclarationVo.getRentType().equals("3")){
			//房屋中介公司
			lessorType ="agency_company";//中介公司

		}else if(mRenterDeclarationVo.getRentType().equals("4")){
			//物业公司
			lessorType ="property_owners_co";//物业业委

		}


		// Reached only while no call has yet matched a known code, because lessorType is never
		// reset to null.
		if(lessorType==null){
			return;
		}
		SelectionItem paramByCode=SysParamDao.getInstance().getParamByCode("lessor_type", lessorType);
		if(paramByCode!=null){
			UIHelper.setViewContent(mRentalHouse_rental_lessorType, paramByCode.getName());
		}
		UIHelper.setViewContent(mRentalHouse_rental_name, mRenterDeclarationVo.getRenter());
		UIHelper.setViewContent(mRentalHouse_rental_cardNumber, mRenterDeclarationVo.getIdcardNumber());
		UIHelper.setViewContent(mRentalHouse_rental_address, mRenterDeclarationVo.getRentalAddress());
		UIHelper.setViewContent(mRentalHouse_rental_contact, mRenterDeclarationVo.getTelephone());

		// A declaration has no separate company fields, so the renter name fills the company name,
		// legal representative and handling agent rows, and the telephone fills both phone rows.
		if(!StringUtils.isEmpty(lessorType)&&lessorType.equals("agency_company")){
			mRentalHouse_rental_company.setVisibility(View.VISIBLE);
			mRentalHouse_rental_unCompany.setVisibility(View.GONE);
			UIHelper.setViewContent(mRentalHouse_rental_companyName, mRenterDeclarationVo.getRenter());
			UIHelper.setViewContent(mRentalHouse_rental_companyResidenceName, mRenterDeclarationVo.getRenter());
			UIHelper.setViewContent(mRentalHouse_rental_companyAdress, mRenterDeclarationVo.getRentalAddress());
			UIHelper.setViewContent(mRentalHouse_rental_companyTel, mRenterDeclarationVo.getTelephone());
			UIHelper.setViewContent(mRentalHouse_rental_companyAgencyPerson, mRenterDeclarationVo.getRenter());
			UIHelper.setViewContent(mRentalHouse_rental_companyContact, mRenterDeclarationVo.getTelephone());
		}
		// Same rule as initRentalDate: every mapped type except "owner" shows the address row as
		// 联系地址.
		if(!StringUtils.isEmpty(lessorType)&&!lessorType.equals("owner")){
			setViewNameConfig(mRentalHouse_rental_address, "联系地址");
		}

	}

}
