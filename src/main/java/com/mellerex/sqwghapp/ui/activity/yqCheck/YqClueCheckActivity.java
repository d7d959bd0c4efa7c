/*
 * Collects an identity document type and number, a name, a phone number and a health status for a
 * clue-check record, then passes the result on to YqClueCheckHealthActivity. onCreate runs
 * initData, initView and initEvent in that order. initData parses the "pop" extra into mPopulation
 * and builds the card-type list, which initView binds to the spinner; initView also uses
 * mPopulation to fill in the name, phone and address fields. Listeners keep condition_card_type,
 * is_key_pop and the number field up to date. checkData validates these values, writes them back
 * into mPopulation and forwards it as JSON together with the "id" extra.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 疫情线索核查-填写证件号码
 */
public class YqClueCheckActivity extends BaseFragmentActivity {
	private Context mContext;
	private Button mBackBtn, mSureBtn;// 取消登记按钮
	private View mCardType, mCardNumber;
	private EditText mIdNumber;
	private ImageView mIdNumber_ImageView;
	private TextView tv_addr;
	private EditText tv_username, tv_phone;
	private RadioButton mHealthRb, mUnhealthRb;

	private Spinner mSpinnerCardType;// 证件类型
	private List<SelectionItem> mListCardType = new ArrayList<SelectionItem>();// 证件
	/**
	 * Holds the code of the selected card type, or "" when the placeholder at position 0 is
	 * selected; it stays null until the spinner reports its first selection.
	 */
	private String condition_card_type;// 证件类型
	
	/**
	 * Filled from the "pop" extra in initData, read to prefill the form, then updated and
	 * serialized again in checkData.
	 */
	Map<String, String> mPopulation = new HashMap<>();
	private String populationId;
	/**
	 * The unhealthy radio button sets it to "2" and the healthy one to "1"; if neither is tapped
	 * it stays "1", and it is sent on as the "is_key_pop" extra.
	 */
	private String is_key_pop = "1";//是否健康
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yq_clue_check_card);
		mContext = this;
		// The order matters: initView reads the lists that initData fills, and initEvent attaches
		// listeners to the views that initView looks up.
		initData();
		initView();
		initEvent();
	}

	private void initData() {
		String populationJson = getIntent().getStringExtra("pop");
		Gson gson = new GsonBuilder().create();
		mPopulation = gson.fromJson(populationJson,
				new TypeToken<Map<String, String>>() {
				}.getType());
		populationId = getIntent().getStringExtra("id");
		mListCardType = SysParamDao.getInstance()
				.getParamListWithSeqByCode("suikang_identity_type");
		// removeCardType runs before getListItem, so after the placeholder is added, spinner
		// position p matches mListCardType.get(p). Example: the dao returns [没选, A, B], removal
		// gives [A, B], and wrapping gives [请选择, A, B], so picking position 2 yields B's code.
		removeCardType();
		mListCardType = getListItem(mListCardType);
	}

	/**
	 * 移除证件类型，无选择
	 */
	private void removeCardType() {

		// Only the first item named "没选" is removed; breaking right after the removal stops the
		// for-each from stepping over the changed list.
		for (SelectionItem item : mListCardType) {
			if (item.getName().equals("没选")) {
				mListCardType.remove(item);
				break;
			}
		}
	}

	private void initView() {
		setTitle("疫情线索核查");
		mCardType = findViewById(R.id.yq_check_card_type);
		mCardNumber = findViewById(R.id.yq_check_card_number);
		mSpinnerCardType = (Spinner) mCardType.findViewById(R.id.item_spinner);
		mSureBtn = (Button) findViewById(R.id.yq_sure_btn);
		mBackBtn = (Button) findViewById(R.id.yq_unsure_btn);
		tv_username = (EditText) findViewById(R.id.tv_username);
		tv_phone = (EditText) findViewById(R.id.tv_phone);
		tv_addr = (TextView) findViewById(R.id.tv_addr);

		mIdNumber = (EditText) mCardNumber.findViewById(R.id.item_content);
		mIdNumber.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		mIdNumber_ImageView = (ImageView) mCardNumber
				.findViewById(R.id.item_img);
		mIdNumber_ImageView.setImageResource(R.drawable.frag_home_scan_click);

		UIHelper.setSpinnerAdaterGravatyRight(mSpinnerCardType, mListCardType,
				mContext, 0);

		UIHelper.setViewNameConfig(mCardType, "证件类型");
		UIHelper.setViewNameConfig(mCardNumber, "证件号码");
		tv_username.setText(mPopulation.get("username")); 
		tv_phone.setText(mPopulation.get("phone")); 
		tv_addr.setText(mPopulation.get("addr")); 
		
		
		mHealthRb = (RadioButton) findViewById(R.id.yq_health_rb);
		mUnhealthRb = (RadioButton) findViewById(R.id.yq_unhealth_rb);
	}

	private void initEvent() {
		mUnhealthRb.setOnClickListener(new View.OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				is_key_pop = "2";
			}
		});
		mHealthRb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				is_key_pop = "1";
			}
		});
		mSpinnerCardType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// Position 0 is the placeholder added by getListItem, so the type is
						// cleared to "" and checkData will then refuse the form with "请选择证件类型".
						if (position != 0)
							condition_card_type = mListCardType.get(position)
									.getCode();
						else
							condition_card_type = "";
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		mIdNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only type code "1" is checked while typing. On every change that leaves the
				// number invalid by CheckUtils, the field shows an error and takes focus, so a
				// partly typed number shows the error until it validates.
				if (!StringUtils.isEmpty(condition_card_type))
					if ("1".equals(condition_card_type)) {
						if (!new CheckUtils(mIdNumber.getText().toString())
								.validate()) {
							mIdNumber.setError(("请输入正确格式的证件号码，\n例如，52263519830114890X"));
							mIdNumber.requestFocus();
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

		mIdNumber_ImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent1 = new Intent(mContext, ARecognize.class);
				intent1.putExtra("need_head", false);
				// Request code 1 is used, but onActivityResult checks only the result code.
				startActivityForResult(intent1, 1);

			}

		});
		

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mSureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				checkData();
			}
		});
	}

	/**
	 * 校验数据
	 */
	private void checkData() {
		// The checks run in this order: name, phone, type, number, then the format for type "1".
		// The first failure shows a toast and returns without leaving the screen.
		if (StringUtils.isEmpty(tv_username.getText().toString())) {
			ToastUtils.showToast(mContext, "姓名不能为空");
			return;
		}
		if (StringUtils.isEmpty(tv_phone.getText().toString())) {
			ToastUtils.showToast(mContext, "联系方式不能为空");
			return;
		}

		if (StringUtils.isEmpty(condition_card_type)) {
			ToastUtils.showToast(mContext, "请选择证件类型");
			return;
		}

		if (StringUtils.isEmpty(mIdNumber.getText().toString())) {
			ToastUtils.showToast(mContext, "请输入证件号码");
			return;
		}
		if (!StringUtils.isEmpty(condition_card_type) && "1".equals(condition_card_type)) {
			if (!validateIdNumber(mIdNumber.getText().toString())) {
				ToastUtils.showToast(mContext, "身份证号码格式不对");
				return;
			}
		}
		
		// The edited values overwrite the entries that came in with "pop", and identity_num and
		// identity_type are added. This activity is not finished, so pressing back returns here.
		mPopulation.put("identity_num", mIdNumber.getText().toString());
		mPopulation.put("identity_type", condition_card_type);
		mPopulation.put("username", tv_username.getText().toString());
		mPopulation.put("phone", tv_phone.getText().toString());
		mPopulation.put("addr", tv_addr.getText().toString());
		Intent intent = new Intent(mContext, YqClueCheckHealthActivity.class);
		intent.putExtra("id", populationId); 
		intent.putExtra("is_key_pop", is_key_pop);
		intent.putExtra("pop", GSONUtils.objToJson(mPopulation));
        startActivity(intent);

	}


	/**
	 * Returns the result of CheckUtils(number).validate() unchanged.
	 */
	private boolean validateIdNumber(String number) {
		if (!new CheckUtils(number).validate()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Builds a new list with a placeholder that has an empty code at index 0, followed by the
	 * given items; a null input yields only the placeholder.
	 */
	private List<SelectionItem> getListItem(List<SelectionItem> listCardtype) {
		List<SelectionItem> siList = new ArrayList<SelectionItem>();
		siList.add(new SelectionItem("", "请选择", ""));
		if (listCardtype != null)
			siList.addAll(listCardtype);
		return siList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only ARecognize.RESULT_CODE_OK replaces the number. Setting the text also fires the
		// TextWatcher, so a scanned number is validated the same way as a typed one.
		if (resultCode == ARecognize.RESULT_CODE_OK) {
			IdCardVo idCardVo = (IdCardVo) data
					.getSerializableExtra("id_card_vo");
			mIdNumber.setText(idCardVo.getYmCardNo());

		}
	}

}
