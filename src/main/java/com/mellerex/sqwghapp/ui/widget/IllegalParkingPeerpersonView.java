/*
 * Builds one companion row of an illegal-parking form, with name, ID number, birth date, sex and
 * address entries, and fills the sex spinner from the "sex" parameter list. Data enters in three
 * ways: setIdCardInfo copies a recognised ID card, setData shows a stored companion read-only, and
 * setEditData loads one for editing and keeps its id. The birth date is chosen in a date dialog
 * and held as yyyy-MM-dd text, and getDataMap gathers the fields into a map keyed for submission.
 * The index given at construction is the shown row number (index + 1), the view tag, and the
 * request code passed to startActivityForResult when the scan screen is opened.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.IllegalparkingPeerDetailVo;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category:违章停车-同行人信息
 */
public class IllegalParkingPeerpersonView extends LinearLayout implements
		View.OnClickListener {
	private Context mContext;
	
	/**
	 * Row containers from the layout; each holds its own item_content, item_img or item_spinner
	 * child, which initView looks up inside the container.
	 */
	private View mPeer_name = null;
	private View mPeer_id_card = null;
	private View mPeer_birth = null;
	private View mPeer_sex = null;
	private View mPeer_address = null;

	private EditText mPeer_name_editText;
	private EditText mPeer_id_card_editText;
	private EditText mPeer_address_editText;
	private TextView mPeer_birth_textView;
	private ImageView mPeer_birth_img;
	private Spinner mPeer_sex_spinner;

	/**
	 * Last date chosen in the dialog, with the month zero-based as DatePicker reports it.
	 */
	private int mYear_birth;
	private int mMonth_birth;
	private int mDay_birth;

	private ImageView mPeer_id_card_scan_img;
	private TextView mNumber;
	private int index;
	private DatePickerDialog datePickDialog;

	private String id; //只在编辑(修改)时才有值，其他时候都为空
	/**
	 * Each constructor stores index before initView runs, because initView writes index + 1 into
	 * the number label.
	 */
	public IllegalParkingPeerpersonView(Context context, AttributeSet attrs, int defStyle, int index) {
		super(context, attrs, defStyle);
		this.index = index;
		initView(context);
		setTag(index);
	}

	public IllegalParkingPeerpersonView(Context context, AttributeSet attrs, int index) {
		super(context, attrs);
		this.index = index;
		initView(context);
		setTag(index);
	}

	public IllegalParkingPeerpersonView(Context context, int index) {
		super(context);
		this.index = index;
		initView(context);
		setTag(index);
	}

	/**
	 * Replaced in initView by the "sex" parameter list; setIdCardInfo matches by its names and the
	 * setData methods select by its codes.
	 */
	private List<SelectionItem> selectionItemList = new ArrayList<SelectionItem>();
	private void initView(Context context){
		mContext = context;
		// Inflating with this as root attaches the layout inside this LinearLayout, so the
		// returned view is this row itself.
		View view = View.inflate(context,R.layout.com_illegal_parking_peer_person,this);
		mPeer_name = view.findViewById(R.id.illegal_parking_peer_person_name);
		mPeer_id_card = view.findViewById(R.id.illegal_parking_peer_person_id_card);
		mPeer_birth = view.findViewById(R.id.illegal_parking_peer_person_birth);
		mPeer_sex = view.findViewById(R.id.illegal_parking_peer_person_sex);
		mPeer_address = view.findViewById(R.id.illegal_parking_peer_person_address);
		mPeer_id_card_scan_img = (ImageView) view.findViewById(R.id.illegal_parking_peer_person_scan);
		mNumber = (TextView) view.findViewById(R.id.illegal_parking_peer_person_number);
		
		// The rows share the child ids, so each lookup must go through its own container rather
		// than the whole view.
		mPeer_name_editText = (EditText) mPeer_name.findViewById(R.id.item_content);
		mPeer_id_card_editText = (EditText) mPeer_id_card.findViewById(R.id.item_content);
		mPeer_address_editText = (EditText) mPeer_address.findViewById(R.id.item_content);
		mPeer_birth_textView =  (TextView) mPeer_birth.findViewById(R.id.item_content);
		mPeer_birth_img = (ImageView) mPeer_birth.findViewById(R.id.item_img);
		mPeer_sex_spinner = (Spinner) mPeer_sex.findViewById(R.id.item_spinner);
		

		//设置控件名称和必填标记
		initNameData();
		setNessaryInvisible();

		// Shown number is one-based: index 0 displays "1".
		mNumber.setText((index + 1) + "");
		
		selectionItemList = SysParamDao.getInstance().getParamListByCode("sex");
		UIHelper.setSpinnerAdaterGravatyRight(mPeer_sex_spinner,selectionItemList, mContext,0);

		mPeer_birth_img.setImageResource(R.drawable.ic_calendar);

		// 设置点击事件
		mPeer_id_card_scan_img.setOnClickListener(this);
		mPeer_birth_img.setOnClickListener(this);

	}

	// 给控件起名称
	private void initNameData() {
		UIHelper.setViewNameConfig(mPeer_name, "同行人姓名：");
		UIHelper.setViewNameConfig(mPeer_id_card, "证件号码：");
		UIHelper.setViewNameConfig(mPeer_birth, "出生日期：");
		UIHelper.setViewNameConfig(mPeer_sex, "性别：");
		UIHelper.setViewNameConfig(mPeer_address, "户籍地址：");
	}

	// 设置标*控件不可见
	private void setNessaryInvisible() {
		UIHelper.setViewSignInvisible(mPeer_name);
		UIHelper.setViewSignInvisible(mPeer_id_card);
		UIHelper.setViewSignInvisible(mPeer_birth);
		UIHelper.setViewSignInvisible(mPeer_sex);
		UIHelper.setViewSignInvisible(mPeer_address);
	}

	/**
	 * Disables every entry, the number label and the calendar icon, which makes the row read-only;
	 * setData calls it last.
	 */
	private void clearFouse() {
		mNumber.setEnabled(false);
		mPeer_name_editText.setEnabled(false);
		mPeer_id_card_editText.setEnabled(false);
		mPeer_address_editText.setEnabled(false);
		mPeer_birth_textView.setEnabled(false);
		mPeer_birth_img.setEnabled(false);
		mPeer_sex_spinner.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		if (v == mPeer_birth_img) {
			showDialog(mPeer_birth_textView);
		}else if(v == mPeer_id_card_scan_img) {
			// startActivityForResult needs an Activity, so a click from any other context is
			// ignored.
			if(!(mContext instanceof Activity)){
				return;
			}
			Intent intent = new Intent(mContext, ARecognize.class);
			intent.putExtra("need_head", false);
			((Activity)mContext).startActivityForResult(intent, index);
		}
	}

	/**
	 * Opens on today, or on the date already in tv when it parses as yyyy-MM-dd; text that fails
	 * to parse is logged and today is kept.
	 */
	private void showDialog(final TextView tv) {
		final Calendar calendar = Calendar.getInstance();
		
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		if(!StringUtils.isEmpty(tv.getText().toString())){
			String dateStr = tv.getText().toString();
			
			try {
				calendar.setTime(sdf.parse(dateStr));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		

		datePickDialog = new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mYear_birth = year;
						mMonth_birth = monthOfYear;
						mDay_birth = dayOfMonth;
						// The month is zero-based, hence +1, and month and day are zero-padded:
						// year 1990, month index 2, day 5 gives "1990-03-05".
						tv.setText(mYear_birth
								+ "-"
								+ ((mMonth_birth + 1) < 10 ? ("0" + (mMonth_birth + 1))
										: (mMonth_birth + 1))
								+ "-"
								+ (mDay_birth < 10 ? ("0" + mDay_birth)
										: mDay_birth));
					}
				}, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePickDialog.setTitle("选择日期");
		datePickDialog.show();
	}

	// --------------------------------------------------------对外接口-------------------------------------------------------------//
	// 设置证件信息
	public void setIdCardInfo(IdCardVo idCard) {
		// Card values are copied as they are; birth date and sex are converted below.
		mPeer_name_editText.setText(idCard.getYmName());
		mPeer_id_card_editText.setText(idCard.getYmCardNo());
		mPeer_address_editText.setText(idCard.getYmAddress());
		//设置出生日期
		String dateStr = StringUtils.isEmpty(idCard.getYmBirth())? "" : idCard.getYmBirth();
		try {
			// Converts a card date such as "1990年03月05日" to "1990-03-05"; when parsing throws
			// ParseException, the unconverted text is what gets shown.
			dateStr = DateUtils.format(DateUtils.parse(dateStr, "yyyy年MM月dd日"), "yyyy-MM-dd");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mPeer_birth_textView.setText(dateStr);
		//设置性别
		if(!StringUtils.isEmpty(idCard.getYmSex())){
			if(selectionItemList != null && selectionItemList.size() > 0){
				String valueName = idCard.getYmSex();
				for(int i = 0; i < selectionItemList.size(); i++){
					if(selectionItemList.get(i).getName().equals(valueName)){
						
						UIHelper.setSpinnerAdaterGravatyRight(mPeer_sex_spinner,selectionItemList, mContext,i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns null when the ID-number text is null; otherwise the map always holds id, name,
	 * cardNumber, birth, sex, address and registerType.
	 */
	public Map<String,Object> getDataMap() {
		
		if(mPeer_id_card_editText.getText() == null) {
			return null;
		}
		
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("id", id);
		map.put("name", mPeer_name_editText.getText() == null ? "" : mPeer_name_editText.getText().toString());
		map.put("cardNumber", mPeer_id_card_editText.getText() == null ? "" : mPeer_id_card_editText.getText().toString());
		map.put("birth", mPeer_birth_textView.getText() == null ? "" : mPeer_birth_textView.getText().toString());
		// The spinner's shown value is turned back into its "sex" code, so the spinner must hold a
		// selection and the value must exist in that list.
		SelectionItem selectionItem = SysParamDao.getInstance().getCodeByValue("sex", mPeer_sex_spinner.getSelectedItem().toString());
		map.put("sex", selectionItem.getCode());
		map.put("address", mPeer_address_editText.getText() == null ? "" : mPeer_address_editText.getText().toString());
		// 注册类型：同行人注册
		map.put("registerType", "1");
		return map;
	}
	
	//查看时设置同行人数据（只读）
	public void setData(IllegalparkingPeerDetailVo data) {
		// Both icons are hidden so neither the date dialog nor the scan can be reached, and sex is
		// selected by code rather than by name.
		mPeer_birth_img.setVisibility(View.GONE);
		mPeer_id_card_scan_img.setVisibility(View.GONE);
		mPeer_name_editText.setText(StringUtils.isEmpty(data.getName()) ? "" : data.getName());
		mPeer_id_card_editText.setText(StringUtils.isEmpty(data.getCard_number()) ? "" : data.getCard_number());
		mPeer_address_editText.setText(StringUtils.isEmpty(data.getAddress()) ? "" : data.getAddress());
		mPeer_birth_textView.setText(StringUtils.isEmpty(data.getBirth()) ? "" : data.getBirth());
		if(!StringUtils.isEmpty(data.getSex())) {
			UIHelper.setSpinnerSelectionByCode(mPeer_sex_spinner, selectionItemList, data.getSex());
		}
		clearFouse();
	}
	
	//编辑时设置同行人数据
	public void setEditData(IllegalparkingPeerDetailVo data) {
		// Keeping the id makes getDataMap send it; only the scan icon is hidden, so the birth date
		// can still be picked and every entry stays editable.
		this.id = data.getId();
		mPeer_id_card_scan_img.setVisibility(View.GONE);
		
		mPeer_name_editText.setText(StringUtils.isEmpty(data.getName()) ? "" : data.getName());
		mPeer_id_card_editText.setText(StringUtils.isEmpty(data.getCard_number()) ? "" : data.getCard_number());
		mPeer_address_editText.setText(StringUtils.isEmpty(data.getAddress()) ? "" : data.getAddress());
		mPeer_birth_textView.setText(StringUtils.isEmpty(data.getBirth()) ? "" : data.getBirth());
		if(!StringUtils.isEmpty(data.getSex())) {
			UIHelper.setSpinnerSelectionByCode(mPeer_sex_spinner, selectionItemList, data.getSex());
		}
	}
}
