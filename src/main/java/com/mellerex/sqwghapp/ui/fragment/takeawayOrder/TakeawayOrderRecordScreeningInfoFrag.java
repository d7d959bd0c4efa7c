/*
 * A search form for takeaway order records, filtering by order code, unit name, receiver, receiver
 * phone and receiver address. newInstance packs these values and the JSON text of the previous
 * search into the arguments, and onCreate reads them back. onCreateView inflates the layout and
 * then calls initView, initData and initEvent in that order, so the input fields are found before
 * the old search is written back into them. On a search click, the typed values are copied into
 * the condition fields and into mScreendata. A new result list and a new copy of this form,
 * carrying the JSON, are then handed to the hosting activity to swap in.
 */
package com.mellerex.sqwghapp.ui.fragment.takeawayOrder;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.takeawayOrder.TakeawayRecordInquireActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeawayOrderRecordScreeningInfoFrag extends Fragment implements View.OnClickListener {
    /**
     * The first five keys have the same text as the JSON keys written by initScreenData and
     * onClick, so the argument values and the screening JSON use the same names.
     */
    public static final String ARG_ORDERCODE    = "orderCode";
    public static final String ARG_UNITNAME   = "unitName";
    public static final String ARG_RECEIVER = "receiver";
    public static final String ARG_RECEIVERPHONE = "receiverPhone";
    public static final String ARG_RECEIVERADDRESS = "receiverAddress";
    public static final String ARG_STARTTIME = "startTime";
    public static final String ARG_ENDTIME = "endTime";
    public static final String ARG_INSPECTION_PLACE = "inspection_place";
    /**
     * Argument key for the JSON text of the previous search, which initData parses to refill the
     * input fields.
     */
    public static final String ARG_SCREENCHECK = "screenCheck";
    

    /**
     * Row containers from the layout; each row holds an item_name label, an item_sign marker and
     * an item_content EditText, all looked up inside that row.
     */
    private View mOrderCode;
    private View mUnitName;
    private View mReceiver;
    private View mReceiverPhone;
    private View mReceiverAddress;
    private View mStartTime;
    private View mEndTime;
    private TextView mStartTime_TextView;
    private TextView mEndTime_TextView;
    private ImageView mStartTime_img;
    private ImageView mEndTime_img;
    private View mInspectionPlace;
    private EditText mOrderCode_EditText;
    private EditText mUnitName_EditText;
    private EditText mReceiver_EditText;
    private EditText mReceiverPhone_EditText;
    private EditText mReceiverAddress_EditText;
    private EditText mInspectionPlace_EditText;
    
    
    
    private Button mSearch_Button;
    private View view;
    private Context mContext;

	private Calendar mCalendar;
	private DatePickerDialog mStartDialog;
	private DatePickerDialog mEndDialog;
	private int yearStart;
	private int monthStart;
	private int dayStart;
	private int yearEnd;
	private int monthEnd;
	private int dayEnd;
	private boolean isFirstStart = true;
	private boolean isFirstEnd = true;
  

	private String condition_receiverAddress;

	private String condition_receiverPhone;

	private String condition_startTime = "";
    private String condition_endTime = "";
    private String condition_inspection_place = "";
    private String screencheck;
    /**
     * Holds the five current filter values. initScreenData creates it with empty strings, and each
     * search overwrites it before it is serialised into screencheck.
     */
    private JSONObject mScreendata;
    

	/**
	 * The last parameter is the serialised JSON used to prefill the form; the other five become
	 * the condition fields in onCreate.
	 */
	public static TakeawayOrderRecordScreeningInfoFrag newInstance(String orderCode, String unitName, String receiver, String receiverPhone,
			   String receiverAddress, String string) {
		TakeawayOrderRecordScreeningInfoFrag fragment = new TakeawayOrderRecordScreeningInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_ORDERCODE, orderCode);
        args.putString(ARG_UNITNAME, unitName);
        args.putString(ARG_RECEIVER, receiver);
        args.putString(ARG_RECEIVERPHONE, receiverPhone);
        args.putString(ARG_RECEIVERADDRESS, receiverAddress);
        args.putString(ARG_SCREENCHECK, string);
        fragment.setArguments(args);
        return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the condition fields keep their initial values: empty strings for
        // order code, unit name and receiver, and null for phone and address.
        if (getArguments() != null) {
        	condition_orderCode = getArguments().getString(ARG_ORDERCODE);
        	condition_unitName = getArguments().getString(ARG_UNITNAME);
        	condition_receiver = getArguments().getString(ARG_RECEIVER);
        	condition_receiverPhone = getArguments().getString(ARG_RECEIVERPHONE);
        	condition_receiverAddress = getArguments().getString(ARG_RECEIVERADDRESS);
        	screencheck = getArguments().getString(ARG_SCREENCHECK);
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(
				R.layout.frag_takeaway_order_record_screening, container, false);
        // The order matters: initData writes into the EditTexts that initView assigns, and
        // initEvent sets a listener on the button initView finds, so a different order would
        // dereference null fields.
        initView();
        initData();
        initEvent();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * onCreate runs before these fields are read, and it replaces their empty defaults whenever
	 * arguments are present.
	 */
	private String condition_orderCode = "";
	private String condition_unitName = "";
	private String condition_receiver = "";


	/**
	 * 初始化界面元素配置信息
	 */
    private void initView() {
        mOrderCode = view.findViewById(R.id.frag_takeaway_order_record_screening_code);
        mUnitName = view.findViewById(R.id.frag_takeaway_order_record_screening_unit);
        mReceiver = view.findViewById(R.id.frag_takeaway_order_record_screening_receiver);
        mReceiverPhone = view.findViewById(R.id.frag_takeaway_order_record_screening_receiver_phone);
        mReceiverAddress = view.findViewById(R.id.frag_takeaway_order_record_screening_receiver_address);
        
        // The lookup is scoped to each row, so the same item_content id resolves to a different
        // EditText in each row.
        mOrderCode_EditText = (EditText) mOrderCode.findViewById(R.id.item_content);
        mUnitName_EditText = (EditText) mUnitName.findViewById(R.id.item_content);
        mReceiver_EditText = (EditText) mReceiver.findViewById(R.id.item_content);
        mReceiverPhone_EditText = (EditText) mReceiverPhone.findViewById(R.id.item_content);
        mReceiverAddress_EditText = (EditText) mReceiverAddress.findViewById(R.id.item_content);
        
        mSearch_Button = (Button) view.findViewById(R.id.frag_takeaway_order_record_screening_search);

        setViewNameConfig(mOrderCode, "外卖单编号");
        setViewNameConfig(mUnitName, "外卖单位");
        setViewNameConfig(mReceiver, "收货人");
        setViewNameConfig(mReceiverPhone, "收货电话");
        setViewNameConfig(mReceiverAddress, "收货地址");
        
        
        // INVISIBLE, unlike GONE, keeps the marker's space in the layout, so the rows stay
        // aligned.
        setItemSignInvisival(mOrderCode);
        setItemSignInvisival(mUnitName);
        setItemSignInvisival(mReceiver);
        setItemSignInvisival(mReceiverPhone);
        setItemSignInvisival(mReceiverAddress);
        
        

        
    }

    /**
     * Does nothing when the name is null or the row has no item_name view.
     */
    private void setViewNameConfig(View view, String name) {
        TextView name_TextView = (TextView) view.findViewById(R.id.item_name);
        if(name != null && name_TextView != null) {
            name_TextView.setText(name);
        }

    }
    private void setItemSignInvisival(View view) {
        TextView sign_TextView = (TextView) view.findViewById(R.id.item_sign);
        if(sign_TextView != null) {
            sign_TextView.setVisibility(View.INVISIBLE);
        }
    }
    private void initData() {
    	// Runs first so mScreendata exists before any search click writes to it.
    	initScreenData();
    	
        JSONObject js = null;
        try {
			// When screencheck is null or empty, js stays null and every field is set to an empty
			// string.
			if(!StringUtils.isEmpty(screencheck)) {
				js = new JSONObject(screencheck);
			}
			// getString throws JSONException when a key is missing, and the catch skips the
			// remaining fields. For example, with JSON lacking "unitName", the order code is
			// filled and the four later fields keep their inflated contents.
			mOrderCode_EditText.setText((js == null) ? "" : js.getString("orderCode"));
			mUnitName_EditText.setText((js == null) ? "" : js.getString("unitName"));
			mReceiver_EditText.setText((js == null) ? "" : js.getString("receiver"));
			mReceiverPhone_EditText.setText((js == null) ? "" : js.getString("receiverPhone"));
			mReceiverAddress_EditText.setText((js == null) ? "" : js.getString("receiverAddress"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
    }
    private void initScreenData() {
    	// Every key starts as an empty string, so the JSON always has all five keys even before
    	// the first search.
    	mScreendata = new JSONObject();
    	try {
    		mScreendata.put("orderCode", "");
			mScreendata.put("unitName", "");
			mScreendata.put("receiver", "");
			mScreendata.put("receiverPhone", "");
			mScreendata.put("receiverAddress", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initEvent() {

        mSearch_Button.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
		// Only the search button is registered with this listener.
		switch(v.getId()) {
		case R.id.frag_takeaway_order_record_screening_search:
			//搜索
			condition_orderCode = mOrderCode_EditText.getText().toString();
			condition_unitName = mUnitName_EditText.getText().toString();
			condition_receiver = mReceiver_EditText.getText().toString();
			condition_receiverPhone = mReceiverPhone_EditText.getText().toString();
			condition_receiverAddress = mReceiverAddress_EditText.getText().toString();
			try {
				mScreendata.put("orderCode", condition_orderCode);
				mScreendata.put("unitName", condition_unitName);
				mScreendata.put("receiver", condition_receiver);
				mScreendata.put("receiverPhone", condition_receiverPhone);
				mScreendata.put("receiverAddress", condition_receiverAddress);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// For example, typing only order code A1 gives
			// {"orderCode":"A1","unitName":"","receiver":"","receiverPhone":"","receiverAddress":""}.
			// This text is passed to the new form so it reopens with the same entries.
			screencheck = mScreendata.toString();
			// The list receives the values as separate arguments, while the new form receives them
			// together with the JSON used for prefilling.
			TakeawayRecordInquireListViewFrag listFrag = TakeawayRecordInquireListViewFrag.newInstance(condition_orderCode, condition_unitName, condition_receiver, condition_receiverPhone,
					   condition_receiverAddress);
			TakeawayOrderRecordScreeningInfoFrag screenFrag = TakeawayOrderRecordScreeningInfoFrag.newInstance(condition_orderCode, condition_unitName, condition_receiver, condition_receiverPhone,
					   condition_receiverAddress, screencheck);
			switchFragment(listFrag, screenFrag);
			break;
		}
		
	}

	private void switchFragment(TakeawayRecordInquireListViewFrag listFrag,
			TakeawayOrderRecordScreeningInfoFrag screenFrag) {
		// getActivity returns null once the fragment is detached, and then the search does
		// nothing.
		if (getActivity() == null) {
			return;
		}
		// Any other host activity ignores the search, because only this activity type provides
		// switchContentSubmitted.
		if (getActivity() instanceof TakeawayRecordInquireActivity) {
			TakeawayRecordInquireActivity ra = (TakeawayRecordInquireActivity) getActivity();
			ra.switchContentSubmitted(listFrag,screenFrag);
		}
		
	}
}
