/*
 * Screening form for population records that shows grid, name, ID type, ID number, home phone and
 * birth date rows, refills them from a JSON string passed in its arguments, and on search turns
 * the rows into filter condition strings. onCreate reads the arguments, then onCreateView runs
 * initView, initData and initEvent in that order, because filling and listeners need the views
 * found first. The condition_* fields are shared state written by the grid dialog, date picker,
 * spinner listener and search click. mScreendata mirrors the form as JSON so it can be serialized
 * into screencheck and given to a fresh instance of this fragment built alongside a list fragment.
 */
package com.mellerex.sqwghapp.ui.fragment.basePopulation;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.activity.basePopulation.PopulationInquireActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PopulationScreeningFrag extends Fragment implements View.OnClickListener{

	/**
	 * Set from getActivity in onCreateView and used to build the spinner adapter and the date
	 * dialog.
	 */
	private Context mContext;
	
	private View view ;
	
	private View mGrid;
	private View mName;
	private View mIdCardType;
	private View mIdNumber;
	private View mHomeTel;
	private View mBirth;
	
	
	private EditText mGrid_EditText;
	private EditText mName_EditText;
	private Spinner mIdCardType_Spinner;
	private EditText mIdNumber_EditText;
	private EditText mHomeTel_EditText;
	private EditText mBirth_EditText;
	
	private Button mSearch_Button;
	
	/**
	 * Keys are grid (display name), name, ID_card_type (spinner position, not code), ID_number,
	 * homeTel and birth; rebuilt with empty defaults on every initData.
	 */
	private JSONObject mScreendata;	//筛选数据
	
	private SelectionItem mGird_SelcetionItem;
	
	/**
	 * Bundle keys read back in onCreate; apart from ARG_SCREENCHECK they match the key names used
	 * inside the screencheck JSON.
	 */
	public static final String ARG_GRID = "grid";
	public static final String ARG_NAME = "name";
	public static final String ARG_ID_CARD_TYPE = "ID_card_type";
	public static final String ARG_ID_NUMBER = "ID_number";
	public static final String ARG_HOMETEL = "homeTel";
    public static final String ARG_BIRTH = "birth";
    public static final String ARG_SCREENCHECK = "screenCheck";
    /**
     * Parameter code passed to SysParamDao to load the ID type choices for the spinner.
     */
    private static final String ID_CARD_TYPE = "id_card_type";
	
	private DatePickerDialog datePickDialog;

	private String initDateTime = "1990年1月1日";
	
	/**
	 * Current filter values; condition_grid holds the grid code, while the text field shows the
	 * grid name.
	 */
	private String condition_grid = "";
	private String condition_name = "";
	private String condition_id_card_type = "";
	private String condition_id_number = "";
	private String condition_home_tel = "";
	private String condition_birth = "";
	
    /**
     * Seed for the date picker with a 1-based month, left at 1990-1-1 unless initData parses a
     * restored birth date.
     */
    private int mYear = 1990;
    private int mMonth = 1;
    private int mDay = 1;
    /**
     * JSON text of the previous form state; null or empty means a blank form.
     */
    private String screencheck;
    
    /**
     * Index 0 is the "全部" entry inserted in initData, so a spinner position is also an index into
     * this list.
     */
    private List<SelectionItem> mIdCardTypeSelection = new ArrayList<SelectionItem>();
	
	/**
	 * Each of the seven values goes into the arguments as given, null included, and onCreate reads
	 * them back.
	 */
	public static PopulationScreeningFrag newinstance(String grid, String name, String ID_card_type, 
			String ID_number, String homeTel, String birth, String screenCheck){
		PopulationScreeningFrag fragment = new PopulationScreeningFrag();
		Bundle args = new Bundle();
		args.putString(ARG_GRID, grid);
		args.putString(ARG_NAME, name);
		args.putString(ARG_ID_CARD_TYPE, ID_card_type);
		args.putString(ARG_ID_NUMBER, ID_number);
		args.putString(ARG_HOMETEL, homeTel);
		args.putString(ARG_BIRTH, birth);
		args.putString(ARG_SCREENCHECK, screenCheck);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getString returns null for an absent key, so a condition can become null here
		// rather than keep its "" default.
		if (getArguments() != null) {
			condition_grid = getArguments().getString(ARG_GRID);
			condition_name = getArguments().getString(ARG_NAME);
			condition_id_card_type = getArguments().getString(ARG_ID_CARD_TYPE);
			condition_id_number = getArguments().getString(ARG_ID_NUMBER);
			condition_home_tel = getArguments().getString(ARG_HOMETEL);
			condition_birth = getArguments().getString(ARG_BIRTH);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();		
		
		view = inflater.inflate(R.layout.frag_population_screening, container, false);
		
		// initData and initEvent use the views found by initView, so this order must hold.
		initView();
		
		initData();
		
		initEvent();
		
		return view;
	}
	
	private void initView(){
		mGrid = view.findViewById(R.id.frag_population_screening_grid);
		mName = view.findViewById(R.id.frag_population_screening_name);
		mIdCardType = view.findViewById(R.id.frag_population_screening_id_card_type);
		mIdNumber = view.findViewById(R.id.frag_population_screening_id_number);
		mHomeTel = view.findViewById(R.id.frag_population_screening_home_tel);
		mBirth = view.findViewById(R.id.frag_population_screening_birth);

		//所属网格
		mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
		// Not focusable, so a tap goes to the click listener that opens the grid dialog instead of
		// raising the keyboard.
		mGrid_EditText.setFocusable(false);
		mGrid_EditText.setHint("请选择");
		mGrid_EditText.setBackgroundColor(Color.WHITE);
		mGrid_EditText.setPadding(0, 0, 10, 0);
		TextView mGrid_RightUnit_Textview = (TextView) mGrid.findViewById(R.id.item_unit);
		mGrid_RightUnit_Textview.setVisibility(View.VISIBLE);
		mGrid_RightUnit_Textview.setBackgroundResource(R.drawable.spinner_background_arrow);
		//名字
		mName_EditText = (EditText) mName.findViewById(R.id.item_content);
		//证件类型
		mIdCardType_Spinner = (Spinner) mIdCardType.findViewById(R.id.item_spinner);
		//证件号码
		mIdNumber_EditText = (EditText) mIdNumber.findViewById(R.id.item_content);
		//家庭号码
		mHomeTel_EditText = (EditText) mHomeTel.findViewById(R.id.item_content);
		//出生日期
		TextView mBirth_RightUnit_Textview = (TextView) mBirth.findViewById(R.id.item_unit);
		mBirth_RightUnit_Textview.setVisibility(View.VISIBLE);
		mBirth_RightUnit_Textview.setBackgroundResource(R.drawable.spinner_background_arrow);
		mBirth_EditText = (EditText) mBirth.findViewById(R.id.item_content);
		mBirth_EditText.setFocusable(false);
		mBirth_EditText.setBackgroundColor(Color.WHITE);
		mBirth_EditText.setPadding(0, 0, 10, 0);
		//搜索button
		mSearch_Button = (Button) view.findViewById(R.id.frag_population_screening_search);
		
		//配置名称
		setViewNameConfig(mGrid, "所属网格");
		setViewNameConfig(mName, "姓名");
		setViewNameConfig(mIdNumber, "证件号码");
		setViewNameConfig(mHomeTel, "家庭号码");
		setViewNameConfig(mBirth, "出生日期");
		TextView mIdCardType_Textview = (TextView) mIdCardType.findViewById(R.id.item_name);
		if(mIdCardType_Textview != null){
			mIdCardType_Textview.setText("证件类型");
		}
		
		//取消显示*符号
		setItemSignInvisival(mGrid);
		setItemSignInvisival(mName);
		setItemSignInvisival(mIdNumber);
		setItemSignInvisival(mHomeTel);
		setItemSignInvisival(mBirth);
		TextView mIdCardType_Sign_Textview = (TextView) mIdCardType.findViewById(R.id.item_sign);
		if(mIdCardType_Sign_Textview != null){
			mIdCardType_Sign_Textview.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Labels a row through its item_name TextView; does nothing if the text is null or the row has
	 * no such view.
	 */
	private void setViewNameConfig(View view, String string){
		TextView mTextview = (TextView) view.findViewById(R.id.item_name);
		if(string != null && mTextview != null){
			mTextview.setText(string);
		}
	}
	
	/**
	 * INVISIBLE rather than GONE, so the marker still takes its layout space.
	 */
	private void setItemSignInvisival(View view){
		TextView mSign_Textview = (TextView) view.findViewById(R.id.item_sign);
		if(mSign_Textview != null){
			mSign_Textview.setVisibility(View.INVISIBLE);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initData(){
		//初始化筛选数据
		initScreenData();
		
		//回显保存的筛选数据
		try {
			// Stays null when screencheck is null or empty; each field then falls back to "" and
			// the spinner to position 0.
			JSONObject data = null;
			if(!StringUtils.isEmpty(screencheck)) {
				data = new JSONObject(screencheck);
			}
			mGrid_EditText.setText(data==null?"":data.getString("grid"));
			mName_EditText.setText(data==null?"":data.getString("name"));
			// Inserting at index 0 shifts every DAO entry up by one, which the stored spinner
			// position and onItemSelected both rely on.
			mIdCardTypeSelection = SysParamDao.getInstance().getParamListByCode(ID_CARD_TYPE);
			mIdCardTypeSelection.add(0, new SelectionItem("", "全部", ""));
			UIHelper.setSpinnerAdaterGravatyRight(mIdCardType_Spinner, mIdCardTypeSelection, mContext,
					data==null?0:data.getInt("ID_card_type"));
			mIdNumber_EditText.setText(data==null?"":data.getString("ID_number"));
			mHomeTel_EditText.setText(data==null?"":data.getString("homeTel"));
			mBirth_EditText.setText(data==null?"":data.getString("birth"));
			if(data != null && !StringUtils.isEmpty(data.getString("birth"))){
				//初始化日期字段：依次取出年、月、日的数字段
				String date = data.getString("birth");
				// Reads runs of digits as year, month, day; e.g. "1990-5-12" gives 1990, then the
				// outer i++ skips "-", then 5, then 12. Runs past the third are counted but
				// ignored.
				int length = date.length();
				int counter = 0;
				for(int i=0; i<length; i++){
					String value = "";
					for(; i<length && date.charAt(i)>='0' && date.charAt(i)<='9'; i++){
						value += date.charAt(i);
					}
					if(counter == 0){
						 mYear = Integer.parseInt(value);
					}else if(counter == 1){
						mMonth = Integer.parseInt(value);
					}else if(counter == 2){
						mDay = Integer.parseInt(value);
					}
					counter++;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initScreenData(){
		// Every key gets a default so the JSON serialized on search always carries all six;
		// ID_card_type 0 is the "全部" entry.
		mScreendata = new JSONObject();
		try {
			mScreendata.put("grid", "");
			mScreendata.put("name", "");
			mScreendata.put("ID_card_type", 0);
			mScreendata.put("ID_number", "");
			mScreendata.put("homeTel", "");
			mScreendata.put("birth", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initEvent(){
		mGrid_EditText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A disabled view gets no clicks, so further taps do nothing until the dialog
				// callback enables it again.
				mGrid_EditText.setEnabled(false);
				String gridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
				GridSelectDialogEx dlg = new GridSelectDialogEx(getActivity(), gridCode, condition_grid);
				dlg.setDialogOnClick(new EsDialogInterface.OnClickListener() {				
					@Override
					public void onClick(Object data, int position) {
						mGrid_EditText.setEnabled(true);
						//0为确定按钮
						if(position == 0){
							SelectionItem mGroupSelectItem = ((SelectionItem) data);
							// Confirming with no item selected clears both the shown name and the
							// grid code.
							if(mGroupSelectItem == null){
								mGrid_EditText.getText().clear();
								mGrid_EditText.setHint("请选择");
								condition_grid = "";
								return;
							}
							mGrid_EditText.setText(mGroupSelectItem.getName());
							// The name is shown to the user while the code is what the search
							// filters on.
							condition_grid = mGroupSelectItem.getCode();
						}
					}
				});
				dlg.show();
			}
		});;
		
		mBirth_EditText.setOnClickListener(new View.OnClickListener(){

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
		        final Calendar calendar = Calendar.getInstance();
		        //mMonth从1开始，DatePickerDialog的月份从0开始
		        datePickDialog = new DatePickerDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener(){

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mYear = year; 
				   		// E.g. picking 12 May 1990 gives monthOfYear 4, so mMonth 5 and the text
				   		// "1990-5-12", with no zero padding.
				   		mMonth = monthOfYear + 1;
				   		mDay = dayOfMonth;
				   		String date = mYear + "-" + mMonth + "-" + mDay;
				   		mBirth_EditText.setText(date);
				   		condition_birth = date;
					}
		        }, mYear, mMonth - 1, mDay);		        
		        datePickDialog.show();	
			}
			
		});
		
		mSearch_Button.setOnClickListener(this);
		
		mIdCardType_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
				try {
					// Stores the position, not the code, so initData can reselect the same spinner
					// row.
					mScreendata.put("ID_card_type", position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Position 0 is the "全部" entry, which means no ID type filter.
				if(position != 0){
					condition_id_card_type = mIdCardTypeSelection.get(position).getCode();
				}else{
					condition_id_card_type = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.frag_population_screening_search:
			// Looks the grid up by the shown name; if none matches, condition_grid keeps the code
			// from the dialog or the arguments.
			SysGrid grid = SysGridDao.getInstance().getGridByNAME(mGrid_EditText.getText().toString());
			if(grid != null){
				condition_grid = grid.getCode();
			}
			condition_name = mName_EditText.getText().toString();
			condition_id_number = mIdNumber_EditText.getText().toString();
			condition_home_tel = mHomeTel_EditText.getText().toString();
			// Read from the text field, so a restored date counts even if the picker was never
			// opened.
			condition_birth = mBirth_EditText.getText().toString();
			try {
				// Saves the display name, since initData puts this value straight back into the
				// text field.
				mScreendata.put("grid", mGrid_EditText.getText().toString());
				mScreendata.put("name", condition_name);
				mScreendata.put("ID_number", condition_id_number);
				mScreendata.put("homeTel", condition_home_tel);
				mScreendata.put("birth", condition_birth);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			screencheck = mScreendata.toString();
			// The list fragment gets only the conditions; the new screening fragment also gets
			// screencheck so its initData can refill the form.
			switchFragment(PopulationListViewFrag.newInstance(condition_grid, condition_name, condition_id_card_type, 
					condition_id_number, condition_home_tel, condition_birth), 
					PopulationScreeningFrag.newinstance(condition_grid, condition_name, condition_id_card_type, 
					condition_id_number, condition_home_tel, condition_birth, screencheck));
			break;
		default:
			break;
		}
	}
	
	private void switchFragment(PopulationListViewFrag frag, PopulationScreeningFrag screeningFrag){
        // Nothing is done once the fragment is detached from its activity.
        if (getActivity() == null)
            return;
        if (getActivity() instanceof PopulationInquireActivity) {
            PopulationInquireActivity jiLuIncomeActivity = (PopulationInquireActivity) getActivity();
        }
    }

}
