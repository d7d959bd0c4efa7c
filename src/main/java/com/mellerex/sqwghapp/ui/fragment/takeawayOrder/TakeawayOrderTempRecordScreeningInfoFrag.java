/*
 * A search form for temporary takeaway records that filters by unit name, receiver, receiver phone
 * and receiver address. It reuses the record screening layout but hides the order-code row and its
 * split line. newInstance stores the four values and the JSON of the last search as arguments, and
 * onCreate reads them back. onCreateView then runs initView, initData and initEvent in that order.
 * A search click rebuilds mScreendata from the inputs and passes a temporary-record result list,
 * plus a new copy of this form holding the JSON, to the activity's switchContentTemp.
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

public class TakeawayOrderTempRecordScreeningInfoFrag extends Fragment implements View.OnClickListener {
    public static final String ARG_ORDERCODE = "orderCode";
    public static final String ARG_UNITNAME   = "unitName";
    public static final String ARG_RECEIVER = "receiver";
    public static final String ARG_RECEIVERPHONE = "receiverPhone";
    public static final String ARG_RECEIVERADDRESS = "receiverAddress";
    public static final String ARG_STARTTIME = "startTime";
    public static final String ARG_ENDTIME = "endTime";
    public static final String ARG_INSPECTION_PLACE = "inspection_place";
    /**
     * Argument key for the JSON text of the previous search, which initData parses to refill the
     * four input fields.
     */
    public static final String ARG_SCREENCHECK = "screenCheck";
    
    
    private View mOrderCode;
    private View mUnitName;
    private View mReceiver;
    private View mReceiverPhone;
    private View mReceiverAddress;

    private ImageView mStartTime_img;
    private ImageView mEndTime_img;
    private EditText mOrderCode_EditText;
    private EditText mUnitName_EditText;
    private EditText mReceiver_EditText;
    private EditText mReceiverPhone_EditText;
    private EditText mReceiverAddress_EditText;
    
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
	private EditText mInspection_Place_EditText;
	private View mInspection_Place;
	private View mStartTime;
	private View mEndTime;
	private TextView mStartTime_TextView;
    private TextView mEndTime_TextView;
    private View mSplitLine;
  

	

	private String condition_startTime = "";
    private String condition_endTime = "";
    private String condition_inspection_place = "";
    
    private String screencheck;
    /**
     * Holds the four current filter values, with no order-code key. initScreenData creates it, and
     * each search overwrites it before serialising it into screencheck.
     */
    private JSONObject mScreendata;
    

	/**
	 * Takes no order code, unlike the record form; the last parameter is the serialised JSON used
	 * to prefill the inputs.
	 */
	public static TakeawayOrderTempRecordScreeningInfoFrag newInstance(String unitName, String receiver, String receiverPhone,
			   String receiverAddress, String string) {
		TakeawayOrderTempRecordScreeningInfoFrag fragment = new TakeawayOrderTempRecordScreeningInfoFrag();
        Bundle args = new Bundle();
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
        // Without arguments, phone and address stay null and unit name and receiver stay empty
        // strings.
        if (getArguments() != null) {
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
        initView();
        initData();
        // initData and initEvent depend on the views that initView assigns, so the three calls
        // must stay in this order.
        initEvent();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private String condition_orderCode = "";
	private String condition_unitName = "";
	private String condition_receiver = "";


    private String condition_receiverPhone;
    private String condition_receiverAddress;


	/**
	 * 初始化界面元素配置信息
	 */
    private void initView() {
    	// The shared layout contains an order-code row and a split line; setting them to GONE
    	// removes them and their space, so only four rows show.
    	mOrderCode = view.findViewById(R.id.frag_takeaway_order_record_screening_code);
    	mSplitLine = view.findViewById(R.id.frag_takeaway_order_record_screening_split_line);
    	mOrderCode.setVisibility(View.GONE);
    	mSplitLine.setVisibility(View.GONE);
        mUnitName = view.findViewById(R.id.frag_takeaway_order_record_screening_unit);
        mReceiver = view.findViewById(R.id.frag_takeaway_order_record_screening_receiver);
        mReceiverPhone = view.findViewById(R.id.frag_takeaway_order_record_screening_receiver_phone);
        mReceiverAddress = view.findViewById(R.id.frag_takeaway_order_record_screening_receiver_address);
        
        // Each lookup is scoped to its row, so the shared item_content id resolves to that row's
        // own EditText.
        mUnitName_EditText = (EditText) mUnitName.findViewById(R.id.item_content);
        mReceiver_EditText = (EditText) mReceiver.findViewById(R.id.item_content);
        mReceiverPhone_EditText = (EditText) mReceiverPhone.findViewById(R.id.item_content);
        mReceiverAddress_EditText = (EditText) mReceiverAddress.findViewById(R.id.item_content);
        
        

        setViewNameConfig(mUnitName, "外卖单位");
        setViewNameConfig(mReceiver, "收货人");
        setViewNameConfig(mReceiverPhone, "收货电话");
        setViewNameConfig(mReceiverAddress, "收货地址");
        
        // INVISIBLE hides the markers but keeps their space, so the labels stay aligned.
        setItemSignInvisival(mUnitName);
        setItemSignInvisival(mReceiver);
        setItemSignInvisival(mReceiverPhone);
        setItemSignInvisival(mReceiverAddress);
        

        mSearch_Button = (Button) view.findViewById(R.id.frag_takeaway_order_record_screening_search);
        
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
    	// Creates mScreendata before any click can write into it.
    	initScreenData();
    	
    	JSONObject js = null;
        try {
			// When screencheck is null or empty, js stays null and all four inputs are set to
			// empty strings.
			if(!StringUtils.isEmpty(screencheck)) {
				js = new JSONObject(screencheck);
			}
			// A missing key makes getString throw, which skips the remaining fields. For example,
			// JSON without "receiver" fills only the unit name.
			mUnitName_EditText.setText((js == null) ? "" : js.getString("unitName"));
			mReceiver_EditText.setText((js == null) ? "" : js.getString("receiver"));
			mReceiverPhone_EditText.setText((js == null) ? "" : js.getString("receiverPhone"));
			mReceiverAddress_EditText.setText((js == null) ? "" : js.getString("receiverAddress"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    private void initScreenData() {
    	// All four keys start as empty strings, so the serialised JSON always has the same shape.
    	mScreendata = new JSONObject();
    	try {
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
			condition_unitName = mUnitName_EditText.getText().toString();
			condition_receiver = mReceiver_EditText.getText().toString();
			condition_receiverPhone = mReceiverPhone_EditText.getText().toString();
			condition_receiverAddress = mReceiverAddress_EditText.getText().toString();
			try {
				mScreendata.put("unitName", condition_unitName);
				mScreendata.put("receiver", condition_receiver);
				mScreendata.put("receiverPhone", condition_receiverPhone);
				mScreendata.put("receiverAddress", condition_receiverAddress);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// For example, typing unit U gives
			// {"unitName":"U","receiver":"","receiverPhone":"","receiverAddress":""}. The new form
			// uses this text to restore the inputs.
			screencheck = mScreendata.toString();
			// The list receives the four values as separate arguments, while the form also
			// receives the JSON.
			TakeawayTempRecordInquireListViewFrag listFrag = TakeawayTempRecordInquireListViewFrag.newInstance(condition_unitName, condition_receiver, condition_receiverPhone,
					   condition_receiverAddress);
			TakeawayOrderTempRecordScreeningInfoFrag screenFrag = TakeawayOrderTempRecordScreeningInfoFrag.newInstance(condition_unitName, condition_receiver, condition_receiverPhone,
					   condition_receiverAddress, screencheck);
			switchFragment(listFrag, screenFrag);
			break;
		}
		
	}

	private void switchFragment(TakeawayTempRecordInquireListViewFrag listFrag,
			TakeawayOrderTempRecordScreeningInfoFrag screenFrag) {
		// Returns without effect when the fragment is no longer attached to an activity.
		if (getActivity() == null) {
			return;
		}
		// Only this activity type takes the swap, through switchContentTemp rather than the
		// submitted-record method used by the other form.
		if (getActivity() instanceof TakeawayRecordInquireActivity) {
			TakeawayRecordInquireActivity ra = (TakeawayRecordInquireActivity) getActivity();
			ra.switchContentTemp(listFrag,screenFrag);
		}
		
	}
}
