package com.mellerex.sqwghapp.ui.fragment.event;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.CitizenAttachmentDao;
import com.mellerex.sqwghapp.dao.EventAttachmentDao;
import com.mellerex.sqwghapp.dao.EventCitizenDao;
import com.mellerex.sqwghapp.dao.EventFormDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.CitizenAttachment;
import com.mellerex.sqwghapp.entity.event.EventAttachment;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridEntryItemSelectDialog;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventCollectNewFrag extends BaseUIFragment implements View.OnClickListener{
	private EventForm oldEventForm;
	private EditText mType;
	private EditText mGrid;
	private EditText mReport_person_name;
	private EditText mReport_person_tel;
	private EditText mReport_person_unit;
	private EditText mCitizen_ID_num;
	private EditText mCitizen_tel;
	private Spinner mEvent_citizen_sex_spinner;
	private Spinner mEvent_citizen_ID_type_spinner;
	private TextView mReport_time;
	private Spinner mEvent_source_spinner;
	private List<SelectionItem> mEvent_citizen_sex_listItem;
	private List<SelectionItem> mEvent_citizen_ID_type_listItem;
	private List<SelectionItem> mEvent_source_listItem;
	private String mEvent_source_name;
	private String mWhere;//判断调用此类场景
	private String mWhereType;
	List<CitizenAttachment> mCitizenAttrLs;
	private View view;
	private SelectionItem mSelectionItem_grid = null;
	private SelectionItem mSelectionItem = null;
	
	private Context mContext;
	private MenuItem mAction_submit;
	private MenuItem mAction_save;
	private MenuItem mAction_finish;
	private FragmentManager fm;
	List<EventAttachment> attaLs = null;
	private SysUser user;
	private int status;
	
	// 联网或离线登录标识
	private String mLogin_type;
	private String orgName="";
	// 流程id
	private String mFlowConnId;
	// 跳转判断
	private String mJumpFlag = null;
	
	private String mID_card_type_code;
	private String oldNumber=null; //保存上次证件号码
	private String eventId;//事件id
    private String orgGridCode;

	private EventFormVo eventFormVo;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // Status 0 is a new form, so the reporter, phone, unit and current time are pre-filled.
        // Other statuses keep the values already loaded.
        if(status == 0){
            mReport_person_name.setText(user.getName());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mReport_time.setText(sdf.format(new Date()));
            mReport_person_tel.setText(user.getMobile());
            mReport_person_unit.setText(orgName);
        }
		
		// 网格
		mGrid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is disabled while the dialog is open so a second tap cannot open
				// another one. It is enabled again only on action 0 (picked) or -1.
				mGrid.setEnabled(false);
				String gridCode = ((AppContext)getActivity().getApplication()).getOrgGridCode();
				// The dialog opens at the last chosen grid, or at the organisation's own grid when
				// nothing has been chosen yet.
				String gridCodeParemt = mSelectionItem_grid == null?gridCode:mSelectionItem_grid.getCode();
				new GridSelectDialogEx(getActivity(),gridCode,gridCodeParemt)
				.setDialogOnClick(new EsDialogInterface.OnClickListener() {

					@Override
					public void onClick(Object obj, int action) {
						if (action == 0) {
							mSelectionItem_grid = (SelectionItem)obj;
							mGrid.setText(mSelectionItem_grid.getName());
							mGrid.setError(null);
							mGrid.setEnabled(true);
							List<String> listGridName = new ArrayList<String>();
							// The list is built here and not used afterwards in this method.
							getParentGridName(listGridName, mSelectionItem_grid.getId());
						} else if (action == -1) {
							mGrid.setEnabled(true);
						}
					}
				}).show();
			}
		});
		// 事件类型
		mType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String entryId = mWhere;
				// For the "dbsj" entry, the item tree is keyed by mWhereType when it is set,
				// instead of by mWhere.
				if("dbsj".equals(entryId) && !StringUtils.isEmpty(mWhereType)){
					entryId = mWhereType;
				}
				
				new GridEntryItemSelectDialog(getActivity(), fm, entryId)
					.setDialogOnClick(new EsDialogInterface.OnClickListener() {

						@Override
						public void onClick(Object obj, int action) {
							if (action == 0) {
								
								mSelectionItem = (SelectionItem)obj;
								mType.setText(mSelectionItem.getName());
								mType.setError(null);
								setAutoInfo();
								//如果是联网登录，通过事件类型查询流程id
								if(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)){
									new getEventEntryItemByCodeAsyncTask(mSelectionItem.getCode()).execute();
								}else{
									getEventEntryItemByCodeLocal(mSelectionItem.getCode());
								}
							}
						}
					})
					.setInitialCode(mSelectionItem)
					.show();
			}
		});

		// 判断联系方式，并提示错误
		mReport_person_tel.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!UIHelper.isTeleNO(s.toString())) {
					mReport_person_tel
							.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
					mReport_person_tel.requestFocus();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mEvent_source_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// An unexpected position is caught and only logged, leaving the previous source
				// name in place.
				try{
					mEvent_source_name = mEvent_source_listItem.get(position).getName();
                    setSourceVisibly(mEvent_source_name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		//选择证件类型，非身份证时清除证件号码的错误提示
		mEvent_citizen_ID_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					mID_card_type_code = mEvent_citizen_ID_type_listItem.get(position).getCode();
					if (!mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)) {
						mCitizen_ID_num.setError(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		//输入证件号码，校验格式并查询当事人信息
		mCitizen_ID_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
		
		mCitizen_ID_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// With no certificate type chosen, any typed text is cleared. The length check
				// avoids calling setText on an already empty field, which would enter this watcher
				// again for nothing.
				if (StringUtils.isEmpty(mID_card_type_code)) {
					ToastUtils.showToast(mContext, "请选择证件类型");
					if(s.toString().length()>0){
						mCitizen_ID_num.setText("");
					}
					return;
				}
				if (mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)) {
					if (!s.toString().matches("^(\\d{17})(X|[0-9])$")) {
						mCitizen_ID_num
								.setError("请输入正确格式的身份证号，\n例如，11010519900101001X");
						mCitizen_ID_num.requestFocus();
			                return;
					}
					// The identity-card lookup waits for the full 18 characters. oldNumber stops
					// repeated lookups when the watcher fires again with the same number.
					if(s.length()==18){
						if(StringUtils.isEmpty(oldNumber)){
							oldNumber = mCitizen_ID_num.getText().toString();
							setCitizenInfo(oldNumber);
						}else{
							if(!oldNumber.equals(mCitizen_ID_num.getText().toString())){
								oldNumber = mCitizen_ID_num.getText().toString();
								//重置上次证件号
								setCitizenInfo(oldNumber);
							}
						}
					}
				}else if (mID_card_type_code.equals(AppConfig.PASSPORT_NUMBER)) {
					if (!s.toString().matches("(P\\d{7}$)|(G\\d{8}$)")) {
						mCitizen_ID_num
								.setError("请输入正确格式的护照号码，\n例如，P(G)1234567(8)");
						mCitizen_ID_num.requestFocus();
			                return;
					}
					// Unlike the identity card, passport, licence and permit lookups run on every
					// valid match, whatever the length. oldNumber is the only guard against
					// repeats.
					if(StringUtils.isEmpty(oldNumber)){
						oldNumber = mCitizen_ID_num.getText().toString();
						getCitizenInfo();
					}else{
						if(!oldNumber.equals(mCitizen_ID_num.getText().toString())){
							oldNumber = mCitizen_ID_num.getText().toString();
							//重置上次证件号
							getCitizenInfo();
						}
					}
				}else if (mID_card_type_code.equals(AppConfig.CAR_NUMBER)) {
					if (!s.toString().matches("^\\d{17}(\\d|X|x)$")) {
						mCitizen_ID_num
								.setError("请输入正确格式的驾驶证号码，\n例如，110105199001010011");
						mCitizen_ID_num.requestFocus();
			                return;
					}
					if(StringUtils.isEmpty(oldNumber)){
						oldNumber = mCitizen_ID_num.getText().toString();
						getCitizenInfo();
					}else{
						if(!oldNumber.equals(mCitizen_ID_num.getText().toString())){
							oldNumber = mCitizen_ID_num.getText().toString();
							//重置上次证件号
							getCitizenInfo();
						}
					}
				}else if (mID_card_type_code.equals(AppConfig.HOME_PERMIT_NUMBER) || mID_card_type_code.equals(AppConfig.PASS_CHECK_NUMBER)) {
					// Permits are checked by length only, 8 to 11 characters. Their content is not
					// validated.
					if (s.length()<8 || s.length()>11) {
						mCitizen_ID_num
								.setError("请输入正确格式的回乡证或通行证号码，例如，h12345678");
						mCitizen_ID_num.requestFocus();
			                return;
					}
					if(StringUtils.isEmpty(oldNumber)){
						oldNumber = mCitizen_ID_num.getText().toString();
						getCitizenInfo();
					}else{
						if(!oldNumber.equals(mCitizen_ID_num.getText().toString())){
							oldNumber = mCitizen_ID_num.getText().toString();
							//重置上次证件号
							getCitizenInfo();
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// 判断联系方式，并提示错误
		mCitizen_tel.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!UIHelper.isTeleNO(s.toString())) {
					mCitizen_tel
							.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
					mCitizen_tel.requestFocus();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * 根据身份证号设置性别，并查询当事人信息
	 * @param oldNumber2
	 */
	private void setCitizenInfo(String oldNumber2) {
		// 0 or 1 is used as the position in the sex list. The identity number decides it, for
		// example an odd 17th digit gives male, so position 0.
		int sex = new CheckUtils(mCitizen_ID_num.getText().toString()).isMale() ? 0
				: 1;
		UIHelper.setSpinnerAdaterGravatyRight(mEvent_citizen_sex_spinner,
				mEvent_citizen_sex_listItem, mContext, sex);
		
		getCitizenInfo();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_event_collect_frag, menu);
		mAction_submit = menu.findItem(R.id.menu_event_collect_submit);
		// Submit and finish start hidden. Only later code can show them.
		mAction_submit.setVisible(false);
		mAction_save = menu.findItem(R.id.menu_event_collect_save);
		mAction_finish = menu.findItem(R.id.menu_event_collect_finish);
		mAction_finish.setVisible(false);
		if(!StringUtils.isEmpty(mJumpFlag)){
			// Events arriving from "sbsstoevent" hide both save and finish.
			if("sbsstoevent".equals(mJumpFlag)){ //此跳转来源不显示暂存和办结
				mAction_save.setVisible(false);
				mAction_finish.setVisible(false);
			} 
		}
		if(status==5){
			mAction_save.setVisible(false);
		}
		// Saving a draft is not offered to offline logins or to status 5.
		if(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)){
			mAction_save.setVisible(false);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// A new task is built on every call because an AsyncTask may run only once.
		AddEventFormAsyncTask addEventFormAsyncTask = new AddEventFormAsyncTask();
		
		switch (id) {
		case R.id.menu_event_collect_save: {
			if(judgeData()){
				getEditTextData();
				// The event record is saved first only when offline events are enabled and an id
				// exists. The local save happens in both cases.
				if(AppConfig.IS_NEED_EVENT_OFFLINE&&!StringUtils.isEmpty(eventId)){
					saveEventRecord();
				}
				saveToLocal();
			}else{
				// Failed validation returns false without passing the item to the superclass.
				return false;
			}
		}
			break;
		case R.id.menu_event_collect_submit: {
			if(status==1){
				if (judgeData()) {
	                //先删除原事件，然后重新添加
					EventFormDao.getInstance().delById(eventId);
	                //删除附件
                    EventAttachmentDao.getInstance().delEventAttachmentLs(attaLs);
	                //删除事件当事人
                    EventCitizenDao.getInstance().delById(oldEventForm.getCitizenId());
	                //删除事件当事人附件
                    CitizenAttachmentDao.getInstance().delCitizenAttachmentLs(mCitizenAttrLs);
					//如果是草稿状态，就清空事件id
					if(oldEventForm.getStatus() !=null && oldEventForm.getStatus().equals("draft")) {
                        // A draft's id is cleared so the re-added event is saved under a fresh id
                        // rather than the one just deleted.
                        eventId = "";
                    }

	                getEditTextData();
	                if (!StringUtils.isEmpty(mFlowConnId)) {
	                	addEventFormAsyncTask.execute(eventFormVo);
	                }
				}else{
					return false;
				}
			}else {
				if (judgeData()) {
					getEditTextData();
					if (!StringUtils.isEmpty(mFlowConnId)) {
						addEventFormAsyncTask.execute(eventFormVo);
					}
				} else {
					return false;
				}
			}
		}
			break;
		case R.id.menu_event_collect_finish: {
			if(judgeData()){
				getEditTextData();
				// Finishing sends the same form with status and second node both set to "ut_gd".
				eventFormVo.setStatus("ut_gd");
				eventFormVo.setSecondNode("ut_gd");
				if (!StringUtils.isEmpty(mFlowConnId)) {
					addEventFormAsyncTask.execute(eventFormVo);
				}
			}else{
				return false;
			}
		}
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
