/*
 * An edit form for a renter declaration. It reads the declaration and a state string from the
 * arguments, builds labelled rows, fills three spinners from SysParamDao code lists, and fills
 * everything from the declaration. The grid is picked through GridSelectDialogEx rather than
 * typed. The host may call setOwnerInfo to prefill the name and ID number, and
 * getOwnerInfo(handleCode) to validate the input and serialize it as a RenterForm JSON string,
 * returning null on the first failure. When the ID type is AppConfig.ID_CARD_NUMBER, the ID number
 * is checked while typing and again on submit, using CheckIdCardUtils with the idCardCity.xml
 * asset.
 */
package com.mellerex.sqwghapp.ui.fragment.landlordAndLodger;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.RENTER_DECLARATION_STATUS;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RenterForm;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.CheckIdCardUtils;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LandlordBaseInfoEditFrag extends Fragment {

	private View mView;
	private static final String ARG_PARAM_RENTERVO = "RenterVo";
	private static final String ARG_PARAM_STATE = "state";
	/**
	 * The declaration being edited. setLandlordBaseInfoData reads it without a null check during
	 * onCreateView, so it must be present in the arguments; getOwnerInfo checks it again before
	 * building the form.
	 */
	private RenterDeclarationVo mRenterDeclarationVo;
	private String state;
	private Context mContext;
	// 界面控件
	private TextView mName;
	private TextView mState;
	private View mLessorClass;
	private Spinner lessor_type_spinner;
	private Spinner idcard_type_spinner;
	private Spinner status_spinner;
	private View mStatus;
	private View mIdCard_type;
	private View mContactNum;
	private View mIDNumber;
	private View mGrid;
	private EditText mGrid_EditText;
	private EditText mIdCard_number_edit;
	/**
	 * The current grid choice. It is seeded from the declaration's grid code if that code exists
	 * in the local grid table, and replaced when the dialog confirms. While it is null,
	 * getOwnerInfo submits the declaration's own grid code.
	 */
	private SelectionItem mSelectionItem_grid = null;
	private View mRentalAddr;
	private View mAddressLibAddr;
	private View mSuggestion;
	private DateTimePickDialog mDialog;
	private EditText mSuggest_EditText;
	// 出租方类型数据
	private List<SelectionItem> mLessor_type_listItem = new ArrayList<SelectionItem>();
	// 出租状态数据
	private List<SelectionItem> mStatus_listItem = new ArrayList<SelectionItem>();
	// 证件类型
	private List<SelectionItem> mIdCard_type_listItem = new ArrayList<SelectionItem>();
	/**
	 * Code of the ID type currently selected, kept up to date by the spinner listener; the text
	 * watcher validates only when it equals AppConfig.ID_CARD_NUMBER.
	 */
	private String mID_card_type_code;
	private boolean tag_no_fist_time;

	public View getmRentalAddr() {
		return mRentalAddr;
	}

	/**
	 * The declaration travels as a Parcelable under ARG_PARAM_RENTERVO, and onCreate reads it back
	 * under the same key.
	 */
	public static LandlordBaseInfoEditFrag newInstance(
			RenterDeclarationVo renterVo, String state) {
		LandlordBaseInfoEditFrag fragment = new LandlordBaseInfoEditFrag();
		Bundle args = new Bundle();
		args.putParcelable(ARG_PARAM_RENTERVO, renterVo);
		args.putString(ARG_PARAM_STATE, state);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			mRenterDeclarationVo = getArguments().getParcelable(
					ARG_PARAM_RENTERVO);
			state = getArguments().getString(ARG_PARAM_STATE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_landlord_base_info_edit,
				container, false);

		// initView must run first because every later step uses its views. setLandlordBaseInfoData
		// comes after it because selecting by code needs the spinner adapters that initView
		// installs.
		initView();
		setNessaryInvisible();
		initNameData();
		setLandlordBaseInfoData();

		mGrid_EditText.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled while the dialog is open so that repeated taps do not open a second
				// one. Only result type 0 or -1 re-enables it.
				mGrid_EditText.setEnabled(false);
				String orgGridCode = ((AppContext) getActivity()
						.getApplication()).getOrgGridCode();
				// The dialog is rooted at the organisation grid and opens on the current
				// selection, or on the organisation grid when nothing is selected yet.
				GridSelectDialogEx gridDialog = new GridSelectDialogEx(
						getActivity(), orgGridCode,
						mSelectionItem_grid == null ? orgGridCode
								: mSelectionItem_grid.getCode());

				gridDialog
						.setDialogOnClick(new EsDialogInterface.OnClickListener() {

							@Override
							public void onClick(Object result, int type) {
								// Type 0 delivers the chosen SelectionItem, shows its name and
								// clears any earlier error. Type -1 only re-enables the field.
								if (type == 0) {
									mSelectionItem_grid = (SelectionItem) result;
									mGrid_EditText.setText(mSelectionItem_grid
											.getName());
									mGrid_EditText.setError(null);
									mGrid_EditText.setEnabled(true);
								} else if (type == -1) {
									mGrid_EditText.setEnabled(true);
								}
							}
						});
				gridDialog.show();
			}
		});

		return mView;

	}

	private void initView() {
		mName = (TextView) mView
				.findViewById(R.id.frag_landlord_base_info_name);
		mState = (TextView) mView
				.findViewById(R.id.frag_landlord_base_info_state);
		mLessorClass = mView
				.findViewById(R.id.frag_landlord_base_info_lessor_class);
		mStatus = mView.findViewById(R.id.frag_landlord_base_info_status);
		mIdCard_type = mView
				.findViewById(R.id.frag_landlord_base_info_idcard_type);
		mContactNum = mView
				.findViewById(R.id.frag_landlord_base_info_contact_number);
		mIDNumber = mView.findViewById(R.id.frag_landlord_base_info_ID_number);
		mGrid = mView.findViewById(R.id.frag_landlord_base_info_grid);
		mRentalAddr = mView
				.findViewById(R.id.frag_landlord_base_info_rental_addr);
		mAddressLibAddr = mView
				.findViewById(R.id.frag_landlord_base_info_address_library_addr);
		// The address-library row is hidden, yet it is still filled and read, so its value is
		// still sent in the form.
		mAddressLibAddr.setVisibility(View.GONE);
		mSuggestion = mView.findViewById(R.id.frag_landlord_base_info_suggestion);
		mSuggest_EditText = (EditText) mSuggestion.findViewById(R.id.item_content);
		mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
		mIdCard_number_edit = (EditText) mIDNumber
				.findViewById(R.id.item_content);
		// Not focusable and drawn with an arrow background, so a tap opens the grid dialog instead
		// of a keyboard.
		mGrid_EditText.setBackgroundResource(R.drawable.spinner_background_arrow);
		mGrid_EditText.setFocusable(false);
		lessor_type_spinner = (Spinner) mLessorClass
				.findViewById(R.id.item_spinner);
		status_spinner = (Spinner) mStatus.findViewById(R.id.item_spinner);
		idcard_type_spinner = (Spinner) mIdCard_type
				.findViewById(R.id.item_spinner);
		// 初始化各下拉框数据
		mLessor_type_listItem = SysParamDao.getInstance().getParamListByCode(
				"renter_rent_type");
		mStatus_listItem = SysParamDao.getInstance().getParamListByCode(
				"renter_rent_status");
		mIdCard_type_listItem = SysParamDao.getInstance().getParamListByCode(
				"id_card_type");
		
		UIHelper.setSpinnerAdaterGravatyRight(lessor_type_spinner,
				mLessor_type_listItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(status_spinner, mStatus_listItem,
				mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(idcard_type_spinner,
				mIdCard_type_listItem, mContext, 0);
		
		idcard_type_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						try {
							// Position indexes the same list the adapter was built from, so it
							// maps straight to a code.
							mID_card_type_code = mIdCard_type_listItem.get(
									position).getCode();
						} catch (Exception e) {
							e.printStackTrace();
						}
						SelectionItem selectedData = mIdCard_type_listItem
								.get(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		mIdCard_number_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tag_no_fist_time = true;
				// Checked on every keystroke, and only for the mainland ID type; other types
				// accept any text.
				if (!StringUtils.isEmpty(mID_card_type_code)
						&& mID_card_type_code
								.equals(AppConfig.ID_CARD_NUMBER)) {
					// Exactly 17 digits followed by a digit or an uppercase X. Seventeen digits
					// plus X pass, while a lowercase x or any shorter text fails, so the error
					// shows until all 18 characters are typed.
					if (!s.toString().matches("^(\\d{17})(X|[0-9])$")) {// 6位地址编码+8位生日+3位顺序码+1位校验码

						mIdCard_number_edit.setError("请输入正确格式的身份证号，\n"
								+ "例如，52263519830114890X");
						mIdCard_number_edit.requestFocus();
						return;
					}
					if (s.length() == 18) {
						InputStream xmlfile;
						// The asset is opened fresh for each check; if it cannot be opened, a
						// toast is shown and the check stops.
						try {
							xmlfile = getActivity().getApplication()
									.getAssets().open("idCardCity.xml");
						} catch (IOException e) {
							e.printStackTrace();
							ToastUtils.showToast(mContext, "识别出现问题");
							return;
						}
						// The regex only checks the shape of the number; CheckIdCardUtils
						// validates the full number against the city data stream.
						CheckIdCardUtils idcardUtil = new CheckIdCardUtils(
								mIdCard_number_edit.getText().toString(),
								xmlfile);
						if (!idcardUtil.validate()) {
							mIdCard_number_edit.setError("请输入正确格式的身份证号，\n"
									+ "例如，52263519830114890X");
							mIdCard_number_edit.requestFocus();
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

	private void initNameData() {
		setViewNameConfig(mLessorClass, "出租方类型");
		setViewNameConfig(mStatus, "状态");
		setViewNameConfig(mIdCard_type, "证件类型");
		setViewNameConfig(mContactNum, "联系电话");
		setViewNameConfig(mIDNumber, "证件号码");
		setViewNameConfig(mGrid, "所属网格");
		setViewNameConfig(mRentalAddr, "出租屋地址");
		setViewNameConfig(mAddressLibAddr, "地址库地址");
		setViewNameConfig(mSuggestion, "意见");
	}

	/**
	 * Unlike the version in the inspection screen, there is no null check on the name view; an
	 * empty name leaves the layout text.
	 */
	private void setViewNameConfig(View view, String name) {
		TextView nameView = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(name)) {
			nameView.setText(name);
		}
	}

	private void setLandlordBaseInfoData() {
		SysGridDao gridDao = SysGridDao.getInstance();
		// A declaration whose grid code is not in the local grid table leaves no grid selected.
		SysGrid sysGrid = gridDao.getGridByCODE(mRenterDeclarationVo
				.getGridCode());
		if (sysGrid != null) {
			mSelectionItem_grid = new SelectionItem(sysGrid.getId(),
					sysGrid.getName(), sysGrid.getCode());
		}

		mName.setText(mRenterDeclarationVo.getRenter());
		// An empty status code leaves the badge untouched. A code outside the four listed sets the
		// text but keeps the default background.
		if (!StringUtils.isEmpty(mRenterDeclarationVo.getDeclarationStatusCode())) {
			mState.setText(RENTER_DECLARATION_STATUS.getName(mRenterDeclarationVo.getDeclarationStatusCode()));
			if (RENTER_DECLARATION_STATUS.PROCESS_BY_GRID.is(mRenterDeclarationVo.getDeclarationStatusCode())) {
				mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
			} else if (RENTER_DECLARATION_STATUS.CANCLE.is(mRenterDeclarationVo.getDeclarationStatusCode())) {
				mState.setBackgroundResource(R.drawable.frag_icon_bg);
			} else if (RENTER_DECLARATION_STATUS.COMFIRM_BY_COMMUNITY.is(mRenterDeclarationVo.getDeclarationStatusCode())) {
				mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
			} else if (RENTER_DECLARATION_STATUS.ARCHIVE.is(mRenterDeclarationVo.getDeclarationStatusCode())) {
				mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
			}
		}

		// Each spinner is preselected by the declaration's stored code.
		UIHelper.setSpinnerSelectionByCode(lessor_type_spinner,
				this.mLessor_type_listItem, mRenterDeclarationVo.getRentTypeCode());
		UIHelper.setSpinnerSelectionByCode(status_spinner,
				mStatus_listItem, mRenterDeclarationVo.getRentStatusCode());
		UIHelper.setSpinnerSelectionByCode(idcard_type_spinner,
				mIdCard_type_listItem, mRenterDeclarationVo.getIdcardType());

		// setTextContent skips empty values, so those rows keep their layout text.
		setTextContent(mContactNum, mRenterDeclarationVo.getTelephone());
		setTextContent(mIDNumber, mRenterDeclarationVo.getIdcardNumber());
		// The grid name is shown only when the code was found locally.
		if (mSelectionItem_grid != null) {
			setTextContent(mGrid, mSelectionItem_grid.getName());
		}
		setTextContent(mRentalAddr, mRenterDeclarationVo.getRentalAddress());
		setTextContent(mAddressLibAddr, mRenterDeclarationVo.getAddrDbAddress());
	}


	/**
	 * Empty content never clears existing text, so this cannot blank a field.
	 */
	public void setTextContent(View view, String content) {
		TextView contentView = (TextView) view.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(content)) {
			contentView.setText(content);
		}
	}

	/**
	 * Returns "" rather than null when the row is empty, so callers can store the result directly.
	 */
	private String getTextContent(View view) {
		TextView contentTV = (TextView) view.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(contentTV.getText().toString())) {
			return contentTV.getText().toString();
		} else {
			return "";
		}
	}

	/**
	 * Switches the ID type to AppConfig.ID_CARD_NUMBER only when that list is loaded. An empty
	 * number leaves the current one shown.
	 */
	public void setOwnerInfo(String ownerName, String numebr) {
		if (null != mIdCard_type_listItem && mIdCard_type_listItem.size() > 0) {
			UIHelper.setSpinnerSelectionByCode(idcard_type_spinner,
					mIdCard_type_listItem, AppConfig.ID_CARD_NUMBER);
		}

		mName.setText(ownerName);
		setTextContent(mIDNumber, numebr);

	}

	/**
	 * Checks run in this order: opinion present, declaration present, ID number present, then the
	 * mainland ID checks. Each failure marks its field or shows a toast and returns null.
	 */
	public String getOwnerInfo(String handleCode) {

		if (StringUtils.isEmpty(getTextContent(mSuggestion))) {
			mSuggest_EditText.setError("请输入意见");
			mSuggest_EditText.requestFocus();
			return null;
		}
		if (null == mRenterDeclarationVo) {
			ToastUtils.showToast(mContext, "信息为空，不能执行操作");
			return null;
		}
		// Each spinner's selected text is mapped back to its code under the same parameter code
		// that filled it.
		SelectionItem lessor_type = SysParamDao.getInstance().getCodeByValue(
				"renter_rent_type",
				lessor_type_spinner.getSelectedItem().toString());
		SelectionItem status = SysParamDao.getInstance().getCodeByValue(
				"renter_rent_status",
				status_spinner.getSelectedItem().toString());
		SelectionItem mIdCard_type_obj = SysParamDao.getInstance()
				.getCodeByValue("id_card_type",
						idcard_type_spinner.getSelectedItem().toString());

		// The form is partly built before the ID checks; on a failure it is simply dropped.
		RenterForm ownerForm = new RenterForm();
		ownerForm.setId(mRenterDeclarationVo.getId());
		ownerForm.setRentStatusCode(status.getCode());
		ownerForm.setIdcardType(mIdCard_type_obj.getCode());
		ownerForm.setTelephone(getTextContent(mContactNum));
		ownerForm.setRentalAddress(getTextContent(mRentalAddr));
		ownerForm.setAddrDbAddress(getTextContent(mAddressLibAddr));
		ownerForm.setOpinion(getTextContent(mSuggestion));
		ownerForm.setHandleCode(handleCode);

		if (StringUtils.isEmpty(mIdCard_number_edit.getText().toString())) {
			mIdCard_number_edit
					.setError(getString(R.string.error_null_popu_ID_number));
			mIdCard_number_edit.requestFocus();
			return null;
		}

		// On submit, the mainland ID type requires exactly 18 characters plus CheckIdCardUtils;
		// the typing regex is not applied here.
		if (mIdCard_type_obj.getCode().equals(AppConfig.ID_CARD_NUMBER)) {
			if (mIdCard_number_edit.getText().toString().length() != 18) {
				mIdCard_number_edit.setError("请输入正确格式的身份证号，\n"
						+ "例如，52263519830114890X");
				mIdCard_number_edit.requestFocus();
				return null;
			}
			InputStream xmlfile;
			try {
				xmlfile = getActivity().getApplication().getAssets()
						.open("idCardCity.xml");
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtils.showToast(mContext, "识别出现问题");
				return null;
			}
			CheckIdCardUtils idcardUtil = new CheckIdCardUtils(mIdCard_number_edit.getText()
					.toString(), xmlfile);
			if (!idcardUtil.validate()) {
				mIdCard_number_edit.setError("请输入正确格式的身份证号，\n"
						+ "例如，52263519830114890X");
				mIdCard_number_edit.requestFocus();
				return null;
			}
		}
		// mIDNumber's item_content is the same edit text as mIdCard_number_edit, so the value just
		// validated is the one stored.
		ownerForm.setIdcardNumber(this.getTextContent(mIDNumber));

		ownerForm.setRenter(mName.getText().toString());
		ownerForm.setRentTypeCode(lessor_type.getCode());
		// Starts with the declaration's grid code; a grid picked in the dialog replaces it.
		ownerForm.setGridCode(mRenterDeclarationVo.getGridCode());
		if (mSelectionItem_grid != null) {
			ownerForm.setGridCode(mSelectionItem_grid.getCode());
		}

		return GSONUtils.objToJson(ownerForm);
	}

	/**
	 * Hides item_sign on eight rows; the suggestion row keeps it, matching the required opinion
	 * check in getOwnerInfo.
	 */
	private void setNessaryInvisible() {
		TextView mlable = (TextView) mLessorClass.findViewById(R.id.item_sign);
		mlable.setVisibility(View.INVISIBLE);
		mlable = (TextView) mContactNum.findViewById(R.id.item_sign);
		mlable.setVisibility(View.INVISIBLE);
		mlable = (TextView) mStatus.findViewById(R.id.item_sign);
		mlable.setVisibility(View.INVISIBLE);
		mlable = (TextView) mIdCard_type.findViewById(R.id.item_sign);
		mlable.setVisibility(View.INVISIBLE);
		mlable = (TextView) mIDNumber.findViewById(R.id.item_sign);
		mlable.setVisibility(View.INVISIBLE);
		mlable = (TextView) mGrid.findViewById(R.id.item_sign);
		mlable.setVisibility(View.INVISIBLE);
		mlable = (TextView) mRentalAddr.findViewById(R.id.item_sign);
		mlable.setVisibility(View.INVISIBLE);
		mlable = (TextView) mAddressLibAddr.findViewById(R.id.item_sign);
		mlable.setVisibility(View.INVISIBLE);
	}
}
