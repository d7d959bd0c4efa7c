/*
 * Hosts a single inspection fragment, chosen by the type string in the launching intent. onCreate
 * reads the intent extras and picks a title resource from the type. It then calls sliding, which
 * puts the matching fragment into the container. The options menu and its actions also depend on
 * that type: they open the declaration screen, the house chooser (request 1) or the ID-card
 * recognizer. onActivityResult passes the returned data to the population or house fragment. Back
 * and up on the doorplate and house types ask their fragment to delete its selected picture.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.vo.BuildHouseInfoVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssBuildingInspectFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssDoorPlateInspectFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssEmployeeInspectFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseBuildInspectFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseInspectFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssPopulationInspectFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssUnitInspectFrag;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.uiwidget.utils.NativeMethodUtils;

public class SbssInspectActivity extends BaseFragmentActivity {

    /**
     * Intent key for the inspection type; the values compared in this class are
     * sbss_type_building, doorplate, house, person, unit, employee and house_build.
     */
    public static final String PARAM_SBSS_TYPE = "param_sbss_type";
    /**
     * Serialized SbssPageConnectInfo, passed unchanged to whichever fragment factory sliding
     * calls.
     */
    public static final String PARAM_SBSS_DATA = "param_sbss_data";
    public static final String PARAM_SBSS_ENTITY_DATA = "param_sbss_entity_data";
    /**
     * Doorplate id from the launching intent; it is forwarded under this same key when the house
     * chooser is opened.
     */
    public static final String PARAM_SBSS_DOORPLATE_ID = "doorplate_id";


    // 完成页面返回结果
    public static final int PARAM_FINISH_RESULT_CODE = 969696;
    // 关联
    public static final int PARAM_FINISH_RESULT_CODE_TO_RELATER = 969697;
    // 关联人口
    public static final int PARAM_FINISH_RESULT_CODE_TO_PER_RELATER = 969698;

    // 巡查结果处理
    public static final String PARAM_SBSS_RESULT_TYPE = "param_sbss_inspect_result_type";
    // 巡查结果处理-单位
    public static final String PARAM_SBSS_RESULT_TYPE_UNIT = "param_sbss_inspect_result_type_unit";
    // 巡查结果处理-房屋
    public static final String PARAM_SBSS_RESULT_TYPE_HOUSE = "param_sbss_inspect_result_type_house";
    // 巡查结果处理-人口
    public static final String PARAM_SBSS_RESULT_TYPE_POPULATION = "param_sbss_inspect_result_type_population";

    /**
     * Looked up only in the non-house branch of onCreateOptionsMenu, so both stay null for the
     * house type.
     */
    private MenuItem mAction_scan;
    private MenuItem mAction_declare;
    /**
     * Only the fragment whose type matches mType is ever created; the other six fields stay null
     * for the activity's lifetime.
     */
    private SbssPopulationInspectFrag mSbssPopulationInspectFrag;
    private SbssDoorPlateInspectFrag mSbssDoorPlateInspectFrag;
    private SbssUnitInspectFrag mSbssUnitInspectFrag;
    private SbssHouseInspectFrag mSbssHouseInspectFrag;
    private SbssBuildingInspectFrag mSbssBuildingInspectFrag;
    private SbssEmployeeInspectFrag mSbssEmployeeInspectFrag;
    private SbssHouseBuildInspectFrag mSbssHouseBuildInspectFrag;
    private String mType;
    /**
     * Stays 0 when mType matches none of the seven type strings.
     */
    private int mTitleId;
    private String mSbssEntityDataJson;
    private String mDoorPlateId;
    private SbssPageConnectInfo mSbssPageConnectInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_frame_container);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The extras are read before anything else because both the title and the fragment choice
        // depend on mType.
        mType = getIntent().getStringExtra(PARAM_SBSS_TYPE);
        mSbssEntityDataJson = getIntent().getStringExtra(PARAM_SBSS_ENTITY_DATA);
        mDoorPlateId = getIntent().getStringExtra(PARAM_SBSS_DOORPLATE_ID);
        mSbssPageConnectInfo = (SbssPageConnectInfo) getIntent().getSerializableExtra(PARAM_SBSS_DATA);
        // These are independent ifs, but the seven literals are distinct, so at most one assigns
        // mTitleId.
        if ("sbss_type_building".equals(mType)) {
            mTitleId = R.string.title_activity_sbss_buliding_inspect;
        }
        if ("sbss_type_doorplate".equals(mType)) {
            mTitleId = R.string.title_activity_sbss_doorplate_inspect;
        }
        if ("sbss_type_house".equals(mType)) {
            mTitleId = R.string.title_activity_sbss_house_inspect;
        }
        if ("sbss_type_person".equals(mType)) {
            mTitleId = R.string.title_activity_sbss_person_inspect;
        }
        if ("sbss_type_unit".equals(mType)) {
            mTitleId = R.string.title_activity_sbss_unit_inspect;
        }
        if ("sbss_type_employee".equals(mType)) {
            mTitleId = R.string.title_activity_sbss_employee_inspect;
        }
        if ("sbss_type_house_build".equals(mType)) {
            mTitleId = R.string.title_activity_sbss_house_build_inspect;
        }
        setTitle(mTitleId);
        // Must run after mType and mSbssPageConnectInfo are set, since it reads both.
        sliding();
    }

    /**
     * Builds the fragment for mType with the page-connect info and replaces the contents of
     * R.id.container with it. commit() is asynchronous, so the fragment is attached after onCreate
     * returns. If no type matches, the container stays empty.
     */
    private void sliding() {
        if ("sbss_type_building".equals(mType)) {
            mSbssBuildingInspectFrag = SbssBuildingInspectFrag.newInstance(mSbssPageConnectInfo);
            getFragmentManager().beginTransaction().replace(R.id.container, mSbssBuildingInspectFrag).commit();
        } else if ("sbss_type_doorplate".equals(mType)) {
            mSbssDoorPlateInspectFrag = SbssDoorPlateInspectFrag.newInstance(mSbssPageConnectInfo);
            getFragmentManager().beginTransaction().replace(R.id.container, mSbssDoorPlateInspectFrag).commit();
        } else if ("sbss_type_house".equals(mType)) {
            mSbssHouseInspectFrag = SbssHouseInspectFrag.newInstance(mSbssPageConnectInfo);
            getFragmentManager().beginTransaction().replace(R.id.container, mSbssHouseInspectFrag).commit();
        } else if ("sbss_type_person".equals(mType)) {
            mSbssPopulationInspectFrag = SbssPopulationInspectFrag.newInstance(mSbssPageConnectInfo);
            getFragmentManager().beginTransaction().replace(R.id.container, mSbssPopulationInspectFrag).commit();
        } else if ("sbss_type_unit".equals(mType)) {
            mSbssUnitInspectFrag = SbssUnitInspectFrag.newInstance(mSbssPageConnectInfo);
            getFragmentManager().beginTransaction().replace(R.id.container, mSbssUnitInspectFrag).commit();
        } else if ("sbss_type_employee".equals(mType)) {
            mSbssEmployeeInspectFrag = SbssEmployeeInspectFrag.newInstance(mSbssPageConnectInfo);
            getFragmentManager().beginTransaction().replace(R.id.container, mSbssEmployeeInspectFrag).commit();
        } else if ("sbss_type_house_build".equals(mType)) {
            mSbssHouseBuildInspectFrag = SbssHouseBuildInspectFrag.newInstance(mSbssPageConnectInfo);
            getFragmentManager().beginTransaction().replace(R.id.container, mSbssHouseBuildInspectFrag).commit();
        }
    }

    /**
     * The house type gets the select menu. Other types get the declare menu: scan is kept only for
     * person, and declare is hidden when the page info's type is resident_population. The return
     * value shows the menu only for house, doorplate and person.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if ("sbss_type_house".equals(mType)) {
            getMenuInflater().inflate(R.menu.menu_declare_select, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_declare, menu);
            mAction_scan = menu.findItem(R.id.menu_item_scan);
            mAction_declare = menu.findItem(R.id.menu_item_declare);
            if (!"sbss_type_person".equals(mType)) {
                mAction_scan.setVisible(false);
            }
            if (SbssInspectDeclareActivity.PARAM_SBSS_TYPE_RESIDENT.equals(mSbssPageConnectInfo.getType())) {// 常住人口添加上报按钮去掉
                mAction_declare.setVisible(false);
            }
        }
        if ("sbss_type_house".equals(mType) || "sbss_type_doorplate".equals(mType) || "sbss_type_person".equals(mType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every branch falls through to the super call at the end, so the base class still sees each
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The declare screen picks its text from the type extra. Example: for person with page
        // type migrant_population, that value is forwarded and the matching text shows. For
        // building, unit, employee or house_build no extra is set, so the declare screen shows an
        // empty string.
        if (id == R.id.menu_item_declare) {
            Intent declareIntent = new Intent(this, SbssInspectDeclareActivity.class);
            if ("sbss_type_house".equals(mType)) {
                declareIntent.putExtra(SbssInspectDeclareActivity.PARAM_SBSS_TYPE, SbssInspectDeclareActivity.PARAM_SBSS_TYPE_HOUSE);
            }
            if ("sbss_type_doorplate".equals(mType)) {
                declareIntent.putExtra(SbssInspectDeclareActivity.PARAM_SBSS_TYPE, SbssInspectDeclareActivity.PARAM_SBSS_TYPE_DOORPLATE);
            }
            if ("sbss_type_person".equals(mType)) {
                declareIntent.putExtra(SbssInspectDeclareActivity.PARAM_SBSS_TYPE, mSbssPageConnectInfo.getType());
            }

            startActivity(declareIntent);
        } else if (id == android.R.id.home) {
            if ("sbss_type_doorplate".equals(mType)) {
                mSbssDoorPlateInspectFrag.deleteSelectedPic();
            }
            if ("sbss_type_house".equals(mType)) {
                mSbssHouseInspectFrag.deleteSelectedPic();
            }

        } else if (id == R.id.menu_item_select) {
            Intent intent = new Intent(this, SbssChooseActivity.class);
            intent.putExtra("type", "mode_house");
            intent.putExtra(PARAM_SBSS_DOORPLATE_ID, mDoorPlateId);
            startActivityForResult(intent, 1);
        } else if (id == R.id.menu_item_scan) {// 身份证识别
            Intent intent = new Intent(this, ARecognize.class);
            intent.putExtra("need_head", false);
            startActivityForResult(intent, 9998);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }

    /**
     * Two cases. With RESULT_OK, the request code decides: the gallery result goes to the
     * population fragment, and request 1 goes to the house fragment. Otherwise, a result code of
     * ARecognize.RESULT_CODE_OK carries an IdCardVo under id_card_vo for the population fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == NativeMethodUtils.GALLERY) {//选择图片返回结果
                mSbssPopulationInspectFrag.selectPicResult(data);
            } else if (requestCode == 1) {// 选择模块返回结果
                BuildHouseInfoVo modeData = (BuildHouseInfoVo) data.getSerializableExtra(SbssInspectActivity.PARAM_SBSS_DATA);
                mSbssHouseInspectFrag.setModeData(modeData);
            }
        } else if (resultCode == ARecognize.RESULT_CODE_OK) {
            // A recognizer result without an intent or extras is dropped before the cast.
            if (data == null || data.getExtras() == null) {
                return;
            }
            IdCardVo idCardInfo = (IdCardVo) data.getSerializableExtra("id_card_vo");
            mSbssPopulationInspectFrag.setIdCardInfo(idCardInfo);
        }
    }

    /**
     * The base back handling runs first; the selected-picture cleanup for doorplate and house
     * follows.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if ("sbss_type_doorplate".equals(mType)) {
            mSbssDoorPlateInspectFrag.deleteSelectedPic();
        }
        if ("sbss_type_house".equals(mType)) {
            mSbssHouseInspectFrag.deleteSelectedPic();
        }
    }
}
