/*
 * Adds or edits a vehicle on an inspection record, hosting InspectionAddCarInfoFrag for the form.
 * Pressing save checks the fragment's data, then submit writes the car, its relation row to the
 * record, its suspicious items and its attachments to local tables. It also attaches the
 * attachment map and the relation VO to the launching intent and returns it as RESULT_OK. The
 * relation id passed in, or a new UUID when none was given, links the relation row, the items and
 * the attachments together.
 */
package com.mellerex.sqwghapp.ui.activity.inspection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.inspection.InspectAttaDao;
import com.mellerex.sqwghapp.dao.inspection.InspectCarDao;
import com.mellerex.sqwghapp.dao.inspection.InspectRecordCarRelateDao;
import com.mellerex.sqwghapp.dao.inspection.InspectSuspiciousItemDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectAttaInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectCarAddListVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarRelateInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectSuspiciousItemInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionAddCarInfoFrag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加/编辑 车辆信息
 *
 */
public class InspectionAddCarInfoActivity extends BaseFragmentActivity{

	private Context mContext;
	private InspectionAddCarInfoFrag mInspectionAddCarInfoFrag;
	private MenuItem mAction_save;
	private MenuItem mAction_photo;
	private ProgressDialog mProgressDialog;
	private ProgressDialog mAddProgressDialog;

	private String mPopu_json;

    private List<Fragment> fragmentBackList;
    private String type;
    private String headImgPath;
    private SysUser user;
    public static final String ARG_CAR_ID = "car_id";
    public static final String ARG_RECORD_ID = "record_id";
    public static final String ARG_RELATED_ID = "related_id";
	/**
	 * The car, record and relation ids all come from the intent extras; relatedId may be empty and
	 * is then created in submit.
	 */
	private String carId;
	private String recordId;
	private String relatedId;

	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = InspectionAddCarInfoActivity.this;
		setContentView(R.layout.com_frame_container);
		carId = getIntent().getStringExtra(ARG_CAR_ID);
		recordId = getIntent().getStringExtra(ARG_RECORD_ID);
		relatedId = getIntent().getStringExtra(ARG_RELATED_ID);

		user = ((AppContext)getApplication()).getLoginInfo();
		
		// Defaults to 0 when the caller sets no "status" extra, and is passed to the fragment
		// together with carId and relatedId.
		status = getIntent().getIntExtra("status", 0);
		mInspectionAddCarInfoFrag = InspectionAddCarInfoFrag.newInstance(status, carId, relatedId);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.container, mInspectionAddCarInfoFrag);
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_population_add, menu);
		mAction_save = menu.findItem(R.id.menu_population_add_add);
		mAction_photo = menu.findItem(R.id.menu_population_add_photo);
		// The shared population menu is reused here, with its photo action hidden.
		mAction_photo.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.menu_population_add_add) {
			// The activity closes only when the fragment accepts the data, so a failed check keeps
			// the form open.
			if(mInspectionAddCarInfoFrag.judgeData()) {
				submit();
				finish();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 提交
	 */
	public void submit() {
		String mEditTextJson = mInspectionAddCarInfoFrag.getEditTextData();
		// The fragment returns its fields as JSON, keyed by column names such as "plate_number";
		// any missing key gives a null field on the car.
		Map<String,String> mEditTextMap = (Map<String,String>) GSONUtils.fromJson(mEditTextJson, new TypeToken<Map<String, String>>()  {}.getType());

		InspectRecordCarInfo car = new InspectRecordCarInfo();
		car.setId(mEditTextMap.get("id"));
		car.setCarType(mEditTextMap.get("car_type"));
		car.setPlateNumber(mEditTextMap.get("plate_number"));
		car.setFrameNumber(mEditTextMap.get("frame_number"));
		car.setEngineeNumber(mEditTextMap.get("engine_number"));
		car.setBrand(mEditTextMap.get("car_brand"));
        car.setColor(mEditTextMap.get("car_colour"));

		InspectCarDao.getInstance().addInspectRecordCarInfo(car);

		//附件
		ArrayList<FileUploadVo> lstfile = mInspectionAddCarInfoFrag.uploadFile(car.getId());
		HashMap fileMap = new HashMap();
		fileMap.put(car.getId(),lstfile);
		Intent intent = getIntent();
		intent.putExtra("file_vo",fileMap);

		//更新关系表，并存储intent
		InspectCarAddListVo inspectCarAddListVo = mInspectionAddCarInfoFrag.getInspectCarAddVo(car.getId());
		// A new relation gets a fresh UUID; that id then ties the items and attachments to this
		// car entry.
		if(StringUtils.isEmpty(relatedId)){
			relatedId = UUIDUtil.getUUID();
		}
		inspectCarAddListVo.setRelatedId(relatedId);

		intent.putExtra("add_vo",inspectCarAddListVo);

		// The result is set before the local writes, so the caller receives this intent even
		// though the activity finishes right after submit.
		setResult(RESULT_OK,intent);

		//更新本地库
		InspectRecordCarRelateInfo inspectRecordCarRelateInfo = new InspectRecordCarRelateInfo();
		inspectRecordCarRelateInfo.setRecordId(recordId);
		inspectRecordCarRelateInfo.setId(relatedId);
		inspectRecordCarRelateInfo.setCarNumber(car.getPlateNumber());
		inspectRecordCarRelateInfo.setCarId(car.getId());
		inspectRecordCarRelateInfo.setCarType(car.getCarType());

		//更新物品
		List<Map<String,Object>> lstobject = inspectCarAddListVo.getObject();
		String objectStr = "";
		// Old items for this relation are deleted first, so a re-save replaces them rather than
		// adding duplicates.
		InspectSuspiciousItemDao.getInstance().delByRelaterId(relatedId);
		if(lstobject!=null && lstobject.size()>0){
			for(int i = 0;i<lstobject.size();i++){
				InspectSuspiciousItemInfo item = new InspectSuspiciousItemInfo();
				item.setId(UUIDUtil.getUUID());
				item.setRelatedId(relatedId);
				item.setType((String)lstobject.get(i).get("type"));
				item.setRemarks((String)lstobject.get(i).get("remarks"));
				InspectSuspiciousItemDao.getInstance().addInspectSuspiciousItemInfo(item);
				// Each type is followed by a comma: items of types "A" and "B" give "A,B,", and an
				// empty or null list gives "".
				objectStr += (String)lstobject.get(i).get("type")+",";
			}
		}
		inspectRecordCarRelateInfo.setObjectStr(objectStr);
		inspectRecordCarRelateInfo.setObjects(GSONUtils.objToJson(lstobject));
		//更新记录表
		InspectRecordCarRelateDao.getInstance().addInspectRecordCarRelateInfo(inspectRecordCarRelateInfo);
		//附件
		saveAtta2Local(lstfile,relatedId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaces every attachment row of targetId: it deletes the old rows, then stores one row per
	 * file path.
	 */
	private void saveAtta2Local(ArrayList<FileUploadVo> lsrfile,String targetId){
		InspectAttaDao.getInstance().delAttaByRelaterId(targetId);
		if(lsrfile!=null && lsrfile.size()>0){
			for(int j = 0;j<lsrfile.size();j++){
				FileUploadVo item = lsrfile.get(j);
				// Each upload VO's id is a JSON object whose "remark" and "targetType" values are
				// copied onto each of its attachment rows.
				HashMap<String,Object> lstheadmap = (HashMap<String,Object>) GSONUtils.fromJson(item.getId(),new TypeToken<HashMap<String,Object>>(){}.getType());
				List<String> path= item.getFilePahts();
				// Every path in one upload VO gets its own row with a new UUID but shares that
				// VO's remark and target type.
				for(int k = 0;k<path.size();k++){
					InspectAttaInfo sign = new InspectAttaInfo();
					sign.setId(UUIDUtil.getUUID());
					sign.setRemarks((String)lstheadmap.get("remark"));
					sign.setTargetType((String)lstheadmap.get("targetType"));
					sign.setRelatedId(targetId);
					sign.setUrl(path.get(k));
					InspectAttaDao.getInstance().addInspectAttaInfo(sign);
				}
			}
		}
	}

}
