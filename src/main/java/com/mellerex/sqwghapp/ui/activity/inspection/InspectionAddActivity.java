/*
 * Collects one inspection record across three ViewPager pages: base info, persons and cars. It
 * then either stores the record locally or submits it online. In edit mode the record's local
 * rows, suspicious items and attachments are loaded into the person and car fragments first. On
 * save, setDatas copies fragment contents into the shared maps and lists that every later step
 * reads, so it must run before any dialog or task. Offline save writes only the base row locally.
 * Online submit first asks for early-warning results, then uploads persons, then cars, then the
 * record. After that it starts attachment uploads and deletes the local copy. If a warning came
 * back, the record is uploaded first, and a later confirmation dialog only updates the handle
 * situation.
 */
package com.mellerex.sqwghapp.ui.activity.inspection;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.InspectPopulationBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.inspection.InspectAttaDao;
import com.mellerex.sqwghapp.dao.inspection.InspectCarDao;
import com.mellerex.sqwghapp.dao.inspection.InspectPopDao;
import com.mellerex.sqwghapp.dao.inspection.InspectRecordCarRelateDao;
import com.mellerex.sqwghapp.dao.inspection.InspectRecordDao;
import com.mellerex.sqwghapp.dao.inspection.InspectRecordPopRelateDao;
import com.mellerex.sqwghapp.dao.inspection.InspectSuspiciousItemDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectAttaInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectCarAddListVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectPopAddListVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordBaseInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarRelateInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPersonInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPopRelateInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectSuspiciousItemInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionAddBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionAddCarFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionAddPersonFrag;
import com.mellerex.sqwghapp.ui.widget.EarlyWarningDialog;
import com.mellerex.sqwghapp.ui.widget.InspectionHandleSituationItem;
import com.mellerex.sqwghapp.ui.widget.InspectionInfoDialog;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 盘查信息增加界面
 */
public class InspectionAddActivity extends BaseFragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * 盘查附件表名
     */
    public static final String PARAM_SQL_CODE_ATTA = "insertInspectionAtta";

    /**
     * 盘查附件有描述表名
     */
    public static final String PARAM_SQL_CODE_ATTA_WITH_REMARK = "insertInspectionAttaWirhRemark";

    private FragmentViewPagerAdapter adapter;

    /**
     * Fragment order is fixed: index 0 base info, 1 persons, 2 cars. The tab clicks in onClick and
     * the colour switch in onPageSelected both depend on these indexes.
     */
    private List<Fragment> mFragmentList;
    private InspectionAddBaseInfoFrag mInspectionAddBaseInfoFrag;
    private InspectionAddPersonFrag mInspectionAddPersonFrag;
    private InspectionAddCarFrag mInspectionAddCarFrag;

    /**
     * One third of the screen width in pixels, set by initTabLine. It is used both as the cursor
     * width and as the distance the cursor moves per page; a 1080-pixel screen gives 360.
     */
    private int mScreen1_3;
    /**
     * Page last reported by onPageSelected. onPageScrolled compares the scroll position with it to
     * tell a forward swipe from a backward one.
     */
    private int mCurrentPage;
    private TextView mTab_head_inspection_base_info_add;
    private TextView mTab_head_inspection_person_info_add;
    private TextView mTab_head_inspection_car_info_add;

    private ViewPager mVpager;
    private ImageView mCursor_inspection_detail_info_add;

    /**
     * The save item starts the online path (warning query and uploads). The offline item is
     * retitled in onCreateOptionsMenu and only stores the record locally.
     */
    private MenuItem mAction_save;
    private MenuItem mAction_edit;

    private Context mContext;
	/**操作界面状态（0:新增;1:编辑）*/
    private int mStatus = 0;
    /** 操作盘查记录的id（新增或已经存在的） */
    private String mRecordId;
	/**盘查记录ID*/
    private String mInspectionId = "";
	/**盘查记录基本信息*/
    private InspectRecordBaseInfo mBaseInfo = null;
	/**登录人员信息*/
    private SysUser user;

	/**盘查信息map*/
    private Map<String, Object> paramMap = new HashMap<String, Object>();

	/**所有盘查人员信息列表（包括老数据）*/
    private List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
    /**
     * Full person rows read from the local person table by setDatas, one per listed person in the
     * same order as personList. They are serialized for the person upload, and their ids are what
     * delOffline removes locally.
     */
    private List<Map<String, String>> personList4Add = new ArrayList<Map<String, String>>();
	/**所有车辆信息列表（包括老数据）*/
    private List<Map<String, String>> carList = new ArrayList<Map<String, String>>();
    /**
     * Car counterpart of personList4Add, built from the local car table and used by the car upload
     * and by delOffline.
     */
    private List<Map<String, String>> carList4Add = new ArrayList<Map<String, String>>();
	/**人员员可疑项map*/
    private Map<String, List<Map<String, String>>> personItemList = new HashMap<String, List<Map<String, String>>>();
	/**车辆可疑项map*/
    private Map<String, List<Map<String, String>>> carItemList = new HashMap<String, List<Map<String, String>>>();

	/**预警信息基本map*/
    private Map<String, Object> earltWarningBaseParamMap = new HashMap<String, Object>();
	/**预警信息对象map*/
    private List<List<Map<String, String>>> earltWarningObjectParamMap = new ArrayList<List<Map<String, String>>>();
    /**
     * Data text of a non-empty warning response. It is held until the record upload succeeds and
     * is then shown in the warning dialog.
     */
    private String earlyWarningMsg;
	/**离线状态下的附件列表（null值表示无附件,key:relatedId）*/
    private Map<String, ArrayList<FileUploadVo>> attasMap = new HashMap<String, ArrayList<FileUploadVo>>();
    /**
     * Returns the field itself, so callers see and change the same map that setAttaDatas later
     * walks to start uploads.
     */
    public Map<String, ArrayList<FileUploadVo>> getAttasMap() {
        return attasMap;
    }

    /**
     * Replaces the whole attachment map; setAttaDatas reads whatever map the field holds when the
     * record upload finishes.
     */
    public void setAttasMap(Map<String, ArrayList<FileUploadVo>> attasMap) {
        this.attasMap = attasMap;
    }

    /**
     * Intent extra for an existing record id; any non-empty value puts the screen into edit mode
     * in onCreate.
     */
    public static final String ARG_RECORD_ID = "record_id";
	/**操作界面状态（0:新增;1:编辑）*/
    public static final int STATUS_ADD = 0;
    public static final int STATUS_EDIT = 1;

    private TextView mTv_message;
    /**
     * Count labels taken from the confirmation dialog builder; they may be null and are checked
     * before being filled.
     */
    private TextView mPeople_num;
    private TextView mCar_num;
    /**
     * Container in the confirmation dialog that receives one InspectionHandleSituationItem per
     * handle-situation option.
     */
    private LinearLayout mInspection_handle_situation_item_lin;
    /* 点击新增或更新时提交时加载进度圈 */
    private ProgressDialog mProgressDialog;
	/**处理情况selectionItem列表*/
    private List<SelectionItem> mInspectionHandleSituation_SelectionItem;
    /**处理情况view列表*/
    private List<InspectionHandleSituationItem> mInspection_handle_situation_item_list;

    /**处理情况编码*/
    private String mInspectionHandleSituationCode = "";
    /** 其他处理情况 */
    private String mOtherInspectionHandleSituation;

    /**
     * Used both as the system parameter code for loading handle-situation options and as the key
     * under which the chosen code is stored in paramMap.
     */
    public static final String PARAM_INSPECTION_HANDLE_SITUATION_CODE = "handle_situation";
	/** 是否触发预警 */
    private boolean hasWarn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters. The record id must be settled before the person and car
        // fragments are created with it. getOfflineDatas must run before the base-info fragment is
        // built, because it fills mBaseInfo and pushes lists into the two fragments created just
        // before.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_add);
        mContext = this;
        // A missing "status" extra defaults to add mode.
        mStatus = getIntent().getIntExtra("status", InspectionAddActivity.STATUS_ADD);
        mRecordId = getIntent().getStringExtra(ARG_RECORD_ID);
        // A non-empty record id forces edit mode regardless of the status extra.
        if (!StringUtils.isEmpty(mRecordId)) {
            mStatus = STATUS_EDIT;
        } else {
            // A new record gets a fresh UUID at once. The same id is passed to the fragments, used
            // as the local key by saveRecord, and used to find local rows in delOffline.
            mRecordId = UUIDUtil.getUUID();
        }
        // The login user supplies the user id sent with every upload and the collector name in the
        // warning request.
        user = ((AppContext) getApplication()).getLoginInfo();
		/**将操作recordId传给人员、车辆Fragment*/
        mInspectionAddPersonFrag = InspectionAddPersonFrag
                .newInstance(mRecordId);
        mInspectionAddCarFrag = InspectionAddCarFrag.newInstance(mRecordId);
        // Only edit mode changes the title and loads the stored record, persons, cars, suspicious
        // items and attachments.
        if (mStatus == STATUS_EDIT) {
            getActionBar().setTitle("编辑盘查信息");
            getOfflineDatas();
        }

        mTab_head_inspection_base_info_add = (TextView) findViewById(R.id.tab_head_inspection_base_info_add);
        mTab_head_inspection_person_info_add = (TextView) findViewById(R.id.tab_head_inspection_person_info_add);
        mTab_head_inspection_car_info_add = (TextView) findViewById(R.id.tab_head_inspection_car_info_add);
        mCursor_inspection_detail_info_add = (ImageView) findViewById(R.id.cursor_inspection_detail_info_add);

        initTabLine();
        // Find the ViewPager Layout
        mVpager = (ViewPager) findViewById(R.id.vpager);
        mFragmentList = new ArrayList<Fragment>();
		/**base、person、car三个Fragment加载，使用ViewPager实现Tab切换*/
        mInspectionAddBaseInfoFrag = InspectionAddBaseInfoFrag.newInstance(
                mStatus, mInspectionId, mBaseInfo);
        mFragmentList.add(mInspectionAddBaseInfoFrag);
        mFragmentList.add(mInspectionAddPersonFrag);
        mFragmentList.add(mInspectionAddCarFrag);
        // The adapter receives the pager as well as the fragment list, in the order 0 base, 1
        // persons, 2 cars.
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList);
        mVpager.setAdapter(adapter);
        // This activity handles page events itself so the tab cursor and tab colours follow
        // swipes.
        mVpager.setOnPageChangeListener(this);
        mVpager.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every fragment alive. setDatas can then read the
        // person and car fragments even if the user never opened those tabs.
        mVpager.setOffscreenPageLimit(3);
        mTab_head_inspection_base_info_add.setOnClickListener(this);
        mTab_head_inspection_person_info_add.setOnClickListener(this);
        mTab_head_inspection_car_info_add.setOnClickListener(this);
    }

    /**
     * 设置标签的下划线的宽度
     */
    private void initTabLine() {
        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division; for example a width of 1081 pixels gives 360, and the leftover pixel
        // is dropped.
        mScreen1_3 = dm.widthPixels / 3;// 获取分辨率宽度
        // The cursor width is set once, so the cursor covers exactly one tab header.
        ViewGroup.LayoutParams cursor_baseinfo_add = mCursor_inspection_detail_info_add
                .getLayoutParams();
        cursor_baseinfo_add.width = mScreen1_3;// 设置下划线宽度为分辨率的1/3
        mCursor_inspection_detail_info_add.setLayoutParams(cursor_baseinfo_add);
    }

    /**
     * （标签）点击事件 根据不同的ID切换到不同的页面
     */
    @Override
    public void onClick(View v) {
        // One listener serves the three tab headers and also the radio buttons of the
        // handle-situation items, which register this activity through setmListener.
        switch (v.getId()) {
			case R.id.tab_head_inspection_base_info_add:// 点击基本信息，切换到第一页
                mVpager.setCurrentItem(0);
                break;
			case R.id.tab_head_inspection_person_info_add:// 点击人员信息，切换到第二页
                mVpager.setCurrentItem(1);
                break;
			case R.id.tab_head_inspection_car_info_add:// 点击车辆信息，切换到第三页
                mVpager.setCurrentItem(2);
                break;
            default:
                break;
        }
        // Radio buttons sit in separate item views, so single selection is enforced by hand. The
        // button's tag is read as an index into mInspection_handle_situation_item_list, and every
        // other item is unchecked.
        if (v instanceof RadioButton) {
            int position = (Integer) v.getTag();
            for (int i = 0 ; i < mInspection_handle_situation_item_list.size(); i++) {
                if (i == position) {
                    mInspection_handle_situation_item_list.get(i).getItem_rb().setChecked(true);
                    // The chosen code is only remembered here; setHandleSituation writes it into
                    // paramMap when the confirmation dialog is accepted.
                    mInspectionHandleSituationCode = ((SelectionItem) mInspection_handle_situation_item_list.get(i).getTag()).getCode();
                    // Only the option whose display name is "其它" reveals its free-text field; the
                    // other options keep it hidden.
                    if (((SelectionItem) mInspection_handle_situation_item_list.get(i).getTag()).getName().equals("其它")) {
                        mInspection_handle_situation_item_list.get(i).setItenEtVisible();
                    }
                } else {
                    mInspection_handle_situation_item_list.get(i).getItem_rb().setChecked(false);
                    // Unselected items hide their text field, but any text already typed stays in
                    // the view and is still read by setHandleSituation.
                    mInspection_handle_situation_item_list.get(i).setItenEtInvisible();
                }
            }
        }
    }

    /**
     * 实现手动左右滑动ViewPager时标签下划线跟随移动
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the index of the left page in view and positionOffset the fraction scrolled towards the
        // next one; the cursor margin is interpolated between tab positions.
        LinearLayout.LayoutParams cursor_report_user_info_lp = (LinearLayout.LayoutParams) mCursor_inspection_detail_info_add
                .getLayoutParams();
        // Forward swipe from the current page. With mCurrentPage 0, positionOffset 0.5 and a third of 360,
        // the margin becomes 0·360 + 360·0.5 = 180.
        if (mCurrentPage == position) {// 0->1
            cursor_report_user_info_lp.leftMargin = (int) (mCurrentPage
                    * mScreen1_3 + mScreen1_3 * positionOffset);
        } else if (mCurrentPage > position) {// 1->0
            cursor_report_user_info_lp.leftMargin = (int) ((mCurrentPage - 1)
                    * mScreen1_3 + mScreen1_3 * positionOffset);
        }
        mCursor_inspection_detail_info_add
                .setLayoutParams(cursor_report_user_info_lp);
    }

    /**
     * 实现手动左右滑动ViewPager,标签颜色跟随变化
     */
    @Override
    public void onPageSelected(int position) {
        // Updating mCurrentPage here is what makes the next onPageScrolled measure from the newly
        // selected page.
        mCurrentPage = position;
        // Exactly one header gets the checked colour; the other two get the normal text colour.
        switch (position) {
            case 0:
                mTab_head_inspection_base_info_add.setTextColor(getResources()
                        .getColor(R.color.tab_head_info_checked));
                mTab_head_inspection_person_info_add.setTextColor(getResources()
                        .getColor(R.color.textcolor_black_2b));
                mTab_head_inspection_car_info_add.setTextColor(getResources()
                        .getColor(R.color.textcolor_black_2b));
                break;
            case 1:
                mTab_head_inspection_base_info_add.setTextColor(getResources()
                        .getColor(R.color.textcolor_black_2b));
                mTab_head_inspection_person_info_add.setTextColor(getResources()
                        .getColor(R.color.tab_head_info_checked));
                mTab_head_inspection_car_info_add.setTextColor(getResources()
                        .getColor(R.color.textcolor_black_2b));
                break;
            case 2:
                mTab_head_inspection_base_info_add.setTextColor(getResources()
                        .getColor(R.color.textcolor_black_2b));
                mTab_head_inspection_person_info_add.setTextColor(getResources()
                        .getColor(R.color.textcolor_black_2b));
                mTab_head_inspection_car_info_add.setTextColor(getResources()
                        .getColor(R.color.tab_head_info_checked));
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_offline, menu);
        // The two items found here have their roles set in onOptionsItemSelected; the offline item
        // is retitled so it reads as a plain save.
        mAction_save = menu.findItem(R.id.menu_building_add_save);
        mAction_edit = menu.findItem(R.id.menu_building_add_offline);
        mAction_edit.setTitle("保存");
        return true;
    }

    /**
     * 编辑获取离线盘查数据
     */
    private void getOfflineDatas() {
        // Everything is read by mRecordId. The base row goes to mBaseInfo for the base fragment,
        // and relation rows are turned into list entries for the person and car fragments.
        mBaseInfo = InspectRecordDao.getInstance().getInspectRecordBaseInfoByID(mRecordId);
        List<InspectRecordPopRelateInfo> inspectionPop = InspectRecordPopRelateDao.getInstance()
                .getInspectRecordPopRelateInfoList(mRecordId);
        List<InspectPopAddListVo> personVoList = new ArrayList<InspectPopAddListVo>();
        if (inspectionPop != null && inspectionPop.size() > 0) {
            for (int i = 0; i < inspectionPop.size(); i++) {
                InspectRecordPopRelateInfo info = inspectionPop.get(i);
				InspectPopAddListVo vo = new InspectPopAddListVo();
                // The entry id is the person row id, while relatedId is the relation row id.
                // Suspicious items and attachments are looked up by relatedId.
                vo.setId(info.getPopId());
                vo.setId_num(info.getCardNumber());
                vo.setName(info.getName());
                vo.setRelatedId(info.getId());
                vo.setObjStr(info.getObjectStr());
                // setItemList never returns null, so every entry gets a list, possibly empty.
                vo.setObject(setItemList(info.getId()));
                // A head image path is attached only when the local person table has a non-empty
                // one.
                String headAtta = InspectPopDao.getInstance().getInspectRecordPersonHeadUrlByID(info.getPopId());
                if (!StringUtils.isEmpty(headAtta)) {
                    vo.setAttaUrl(headAtta);
                }
                personVoList.add(vo);
                // Attachments found for the relation row are stored in attasMap under the person
                // id. That id is the key setAttaDatas later matches against the server's returned
                // maps.
                setAttaMap(info.getPopId(), info.getId(), "盘查人员附件",
                        "inspection_person");
            }
        }
        // The list is passed even when empty, so the fragment always starts from the stored state.
        mInspectionAddPersonFrag.setCentenarianVoList(personVoList);

        List<InspectRecordCarRelateInfo> inspectionCar = InspectRecordCarRelateDao.getInstance()
                .getInspectRecordCarRelateInfoList(mRecordId);
        List<InspectCarAddListVo> carVoList = new ArrayList<InspectCarAddListVo>();
        if (inspectionCar != null && inspectionCar.size() > 0) {
            for (int i = 0; i < inspectionCar.size(); i++) {
                InspectRecordCarRelateInfo info = inspectionCar.get(i);
                InspectCarAddListVo vo = new InspectCarAddListVo();
                vo.setId(info.getCarId());
                vo.setType(info.getCarType());
                vo.setPlate_number(info.getCarNumber());
                vo.setRelatedId(info.getId());
                vo.setObjStr(info.getObjectStr());
                vo.setObject(setItemList(info.getId()));
                carVoList.add(vo);
                // Car attachments are keyed by car id, the same way person attachments are keyed
                // by person id.
                setAttaMap(info.getCarId(), info.getId(), "盘查车辆附件", "inspection_car");
            }
        }
        mInspectionAddCarFrag.setCentenarianVoList(carVoList);
    }

    /**
     * Turns each local attachment row for relatedId into an upload entry whose id field carries
     * the upload parameters as JSON. relatedId is left blank until the server's relation id is
     * known in setFileReIdAndUpload. Nothing is added to attasMap when the relation has no
     * attachment rows.
     */
    private void setAttaMap(String key, String relatedId, String title, String module) {
        List<InspectAttaInfo> list = InspectAttaDao.getInstance().getInspectAttaInfoList(relatedId);
        if (list != null && list.size() > 0) {
            ArrayList<FileUploadVo> fileList = new ArrayList<FileUploadVo>();
            for (int i = 0; i < list.size(); i++) {
                InspectAttaInfo info = list.get(i);
                FileUploadVo vo = new FileUploadVo();
                // This local paramMap hides the field of the same name and only builds the JSON
                // for one attachment.
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("userId", user.getId());
                paramMap.put("id", "");
                paramMap.put("module", "base");
                paramMap.put("relatedId", "");
                paramMap.put("targetType", info.getTargetType());
                String remark = info.getRemarks();
                // The remark decides the table code: an empty remark uses PARAM_SQL_CODE_ATTA, and
                // a non-empty one uses PARAM_SQL_CODE_ATTA_WITH_REMARK with the remark included.
                // The same code is also stored as the entry's creator.
                if (StringUtils.isEmpty(remark)) {
                    paramMap.put("remark", "");
                    paramMap.put("tableNameDbCode", PARAM_SQL_CODE_ATTA);
                    vo.setCreator(PARAM_SQL_CODE_ATTA);
                } else {
                    paramMap.put("remark", remark);
                    paramMap.put("tableNameDbCode", PARAM_SQL_CODE_ATTA_WITH_REMARK);
                    vo.setCreator(PARAM_SQL_CODE_ATTA_WITH_REMARK);
                }
                // The id field holds the JSON parameter map, which setFileReIdAndUpload later
                // parses, changes and writes back.
                vo.setId(GSONUtils.objToJson(paramMap));
                vo.setContextTitle(title);
                vo.setTableTypeEnum(UploadTableType.COMMDBEX);
                ArrayList<String> filePahts = new ArrayList<String>();
                // Each entry holds exactly one path; setFileReIdAndUpload reads only the first
                // path of each entry.
                filePahts.add(info.getUrl());
                vo.setFilePahts(filePahts);
                vo.setOtherinfo(module);
                fileList.add(vo);
            }
            if (fileList.size() > 0) {
                attasMap.put(key, fileList);
            }
        }
    }

    /**
     * Returns one map per stored suspicious item of the given relation id, holding its type and
     * remarks. The result is an empty list, never null, when there are none.
     */
    private List<Map<String, String>> setItemList(String id) {
        List<InspectSuspiciousItemInfo> suspoiciousItem = InspectSuspiciousItemDao.getInstance()
                .getInspectSuspiciousItemInfoList(id);
        List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        if (suspoiciousItem != null && suspoiciousItem.size() > 0) {
            for (int i = 0; i < suspoiciousItem.size(); i++) {
                InspectSuspiciousItemInfo info = suspoiciousItem.get(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", info.getType());
                map.put("remarks", info.getRemarks());
                itemList.add(map);
            }
        }
        return itemList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_building_add_offline: {// 当离线时调保存按钮,只执行保存
                // Both buttons first ask the base fragment whether the required fields are filled.
                // setDatas must run before anything else, because the dialogs and tasks read only
                // the collected fields.
                if (mInspectionAddBaseInfoFrag.judgeDate()) {
                    setDatas();
                    /** 每一个小页面都填完全后弹出Dialog */
                    showInspectionInfoDialog(true);
                } else {
                    ToastUtils.showToast(mContext, "有必填项没有填，请仔细填写后提交");// 必填项没有输入提示
                }
                break;
            }
            case R.id.menu_building_add_save: {// 当在线时调保存按钮，执行提交并保存
                if (mInspectionAddBaseInfoFrag.judgeDate()) {
                    setDatas();
                    // The warning query runs first. Its result decides between the plain
                    // confirmation dialog and an immediate upload chain.
                    new getEarlyWarningAsyncTask().execute();
                } else {
                    ToastUtils.showToast(mContext, "有必填项没有填，请仔细填写后提交");// 必填项没有输入提示
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 展示盘查信息弹窗，并提供修改按钮
     */
    private void showInspectionInfoDialog(boolean flag) {
        InspectionInfoDialog.Builder builder = new InspectionInfoDialog.Builder(InspectionAddActivity.this, hasWarn);
        builder.setTitle("信息确认");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        /**
                         * 点击确定之后提交，如果是离线提交则直接保存本地数据库，
                         * 如果是在线提交，则实现提交流程，先提交人员，成功后提交车辆，成功后提交表单数据，成功后提交附件
                         */
                        setHandleSituation();
                        dialog.dismiss();
                        if (flag) {
                            saveRecord();
                            finish();
                        } else {
                            if (!hasWarn) {// 无预警
                                new AddPopuAsyncTask().execute();
                            } else {// 有预警，只更新处理情况
                                new updateRecord().execute();
                            }
                        }
                    }
                });
        // With a warning the record has already been submitted, so no cancel button is offered and
        // the handle situation has to be confirmed.
        if (!hasWarn) {
            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        // The count and handle-situation views are taken from the builder only after
        // create().show(), and each is null-checked before use.
        builder.create().show();

        // A null list from a fragment counts as zero, for example "0个人".
        int peopleCount = mInspectionAddPersonFrag.getCentenarianVoList() == null ? 0 :
                mInspectionAddPersonFrag.getCentenarianVoList().size();
        int carCount = mInspectionAddCarFrag.getCentenarianVoList() == null ? 0 :
                mInspectionAddCarFrag.getCentenarianVoList().size();
        mPeople_num = builder.getPeople_num();
        mCar_num = builder.getCar_num();
        if (mPeople_num != null) {
            mPeople_num.setText(peopleCount + "个人");
        }

        if (mCar_num != null) {
            mCar_num.setText(carCount + "辆车");
        }

        /**处理情况填入*/
        mInspectionHandleSituation_SelectionItem = SysParamDao.getInstance().getParamListWithSeqByCode(
                PARAM_INSPECTION_HANDLE_SITUATION_CODE);

        mInspection_handle_situation_item_lin = builder.getInspection_add_handle_situation();
        if (mInspection_handle_situation_item_lin != null) {
            addInspectionHandleSituationView(mInspectionHandleSituation_SelectionItem);
        }
    }

    /**
     * 展示预警信息弹窗，并提供修改按钮
     */
    private void showWarningInfoDialog(String tips) {
        // Accepting the warning opens the confirmation dialog in online mode, which then sends
        // only the handle-situation update.
        EarlyWarningDialog.Builder builder = new EarlyWarningDialog.Builder(InspectionAddActivity.this, tips);
        builder.setTitle("预警信息");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showInspectionInfoDialog(false);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 添加处理情况段落 每添加一项都填入自身定义的InspectionHandleSituationItem类 用于段落中的展示
     */
    private void addInspectionHandleSituationView(List<SelectionItem> selItems) {
        // A new list replaces the previous one. onClick and setHandleSituation work only on the
        // items of the most recently shown dialog.
        mInspection_handle_situation_item_list = new ArrayList<InspectionHandleSituationItem>();
        if (selItems != null && selItems.size() > 0) {
            for (int i = 0; i < selItems.size(); i++) {
                // The third argument is the option's position plus one.
                InspectionHandleSituationItem view = new InspectionHandleSituationItem(mContext, selItems.get(i),i + 1);
                // Registering this activity sends radio button clicks to the RadioButton branch of
                // onClick.
                view.setmListener(this);
                mInspection_handle_situation_item_list.add(view);
                mInspection_handle_situation_item_lin.addView(view);
            }
        }

        // Items that carry a default code preset mHandleSituationCode; the last such item wins. If
        // items 2 and 4 both have defaults, item 4's code is used.
        for (int i = 0; i < mInspection_handle_situation_item_list.size(); i++) {
            if (!StringUtils.isEmpty(mInspection_handle_situation_item_list.get(i).getmDefInspectionHandleSituationCode())) {
                mInspectionHandleSituationCode = mInspection_handle_situation_item_list.get(i).getmDefInspectionHandleSituationCode();
            }
        }
    }

    /**
     * 点击提交按钮后对数据进行整理，依次放入人员、车辆及预警参数
     */
    private void setDatas() {
        /**基本信息整理*/
        paramMap = mInspectionAddBaseInfoFrag.getEditTextData();

        // 整理人员信息
        List<InspectPopAddListVo> personVoList = mInspectionAddPersonFrag.getCentenarianVoList();
        // All derived lists are cleared first, so tapping save again rebuilds them rather than
        // appending duplicates.
        personList.clear();
        personList4Add.clear();
        earltWarningObjectParamMap.clear();
        personItemList.clear();
        if (personVoList != null && personVoList.size() > 0) {
            for (int i = 0; i < personVoList.size(); i++) {
                InspectPopAddListVo vo = personVoList.get(i);
                Map<String, String> personMap = new HashMap<String, String>();
                personMap.put("id", vo.getId());
                personMap.put("name", vo.getName());
                personMap.put("cardNumber", vo.getId_num());
                personList.add(personMap);
                // The full person row comes from the local person table by the entry's id. It
                // feeds both the upload row and the certificate data below.
                InspectRecordPersonInfo info = InspectPopDao.getInstance().getInspectRecordPersonInfoByID(vo.getId());
                HashMap<String, String> paramMap = getPopDatas(info);
                personList4Add.add(paramMap);
                // Each person yields up to four certificate entries. A condition is skipped when
                // its fields are empty, so the list may be empty.
                List<Map<String, String>> certificates = new ArrayList<Map<String, String>>();
                if (!StringUtils.isEmpty(vo.getId_num())) {
                    Map<String, String> result = new HashMap<String, String>();
                    // 选择的身份证
                    result.put("certificateType", "sfz");
                    result.put("certificateData", vo.getId_num());
                    certificates.add(result);
                }
                // Name and household address are joined with one space into a single certificate
                // value.
                if (!StringUtils.isEmpty(vo.getName()) && !StringUtils.isEmpty(info.getHukouAddress())) {
                    Map<String, String> result = new HashMap<String, String>();
                    // 选择的户口地址
                    result.put("certificateType", "xmhhjdz");
                    result.put("certificateData", vo.getName() + " " + info.getHukouAddress());
                    certificates.add(result);
                }
                // Document type and number are joined with one space.
                if (!StringUtils.isEmpty(info.getIdCardType()) && !StringUtils.isEmpty(info.getIdCardNumber())) {
                    Map<String, String> certificate = new HashMap<String, String>();
                    // 选择的其他证件
                    certificate.put("certificateType", "jjlxhzjhm");
                    certificate.put("certificateData",
                            info.getIdCardType() + " " + info.getIdCardNumber());
                    certificates.add(certificate);
                }
                if (!StringUtils.isEmpty(info.getPhone())) {
                    Map<String, String> certificate = new HashMap<String, String>();
                    // 选择的电话号码
                    certificate.put("certificateType", "dhhm");
                    certificate.put("certificateData", info.getPhone());
                    certificates.add(certificate);
                }
                // A list is added even when empty, so earltWarningObjectParamMap holds one entry
                // per person in order, followed by one per car.
                earltWarningObjectParamMap.add(certificates);
                // Suspicious items are keyed by person id; two entries with the same id leave only
                // the later one's items.
                personItemList.put(vo.getId(), vo.getObject());
            }
        }

        // 整理车辆信息
        List<InspectCarAddListVo> carVoList = mInspectionAddCarFrag.getCentenarianVoList();
        carList.clear();
        carList4Add.clear();
        carItemList.clear();
        if (carVoList != null && carVoList.size() > 0) {
            for (int j = 0; j < carVoList.size(); j++) {
                InspectCarAddListVo vo = carVoList.get(j);
                Map<String, String> carMap = new HashMap<String, String>();
                carMap.put("id", vo.getId());
                carMap.put("plateNumber", vo.getPlate_number());
                carMap.put("carType", vo.getType());
                carList.add(carMap);
                InspectRecordCarInfo info = InspectCarDao.getInstance().getInspectRecordCarInfoByID(vo.getId());
                HashMap<String, String> paramMap = getCarDatas(info);
                carList4Add.add(paramMap);
                List<Map<String, String>> certificates = new ArrayList<Map<String, String>>();
                if (!StringUtils.isEmpty(vo.getPlate_number())) {
                    // Spaces are removed and letters upper-cased before the warning query, so "ab
                    // 12c" becomes "AB12C".
                    String plateNumber = vo.getPlate_number().replaceAll(" ", "").toUpperCase();
                    Map<String, String> certificate = new HashMap<String, String>();
                    // 选择的车牌号码
                    certificate.put("certificateType", "cphm");
                    certificate.put("certificateData", plateNumber);
                    certificates.add(certificate);
                }
                earltWarningObjectParamMap.add(certificates);
                carItemList.put(vo.getId(), vo.getObject());
            }
        }

        // Counts are stored as strings, with "0" when a fragment returns a null list.
        paramMap.put("num_of_people", personVoList == null ? "0" : "" + personVoList.size());
        paramMap.put("num_of_cars", carVoList == null ? "0" : "" + carVoList.size());

        earltWarningBaseParamMap.put("srcType", "inspection");
        // The record id and location come from the base fragment's map collected above.
        earltWarningBaseParamMap.put("srcId", paramMap.get("id"));
        // String concatenation turns a missing coordinate into the text "null".
        earltWarningBaseParamMap.put("centerX", "" + paramMap.get("center_x"));
        earltWarningBaseParamMap.put("centerY", "" + paramMap.get("center_y"));
        earltWarningBaseParamMap.put("collectLocation", paramMap.get("inspection_place"));
        // The collector is the logged-in user's name.
        earltWarningBaseParamMap.put("collectorName", user.getName());
    }

    /**
     * 处理情况信息整理
     */
    private void setHandleSituation() {
        /**处理情况，找到其他选项的其他信息填写*/
        if (mInspection_handle_situation_item_list != null && mInspection_handle_situation_item_list.size() > 0) {
            for (int i = 0; i < mInspection_handle_situation_item_list.size(); i++) {
                // The text of the last "其它" item with non-empty text wins. If none has text, the
                // previous value of mOtherInspectionHandleSituation is kept.
                if (((SelectionItem) mInspection_handle_situation_item_list.get(i).getTag()).getName().equals("其它")
                        && !StringUtils.isEmpty(mInspection_handle_situation_item_list.get(i).getOtherInfo())) {
                    mOtherInspectionHandleSituation = mInspection_handle_situation_item_list.get(i).getOtherInfo();
                }
            }
        }

        // Empty values become a single space, the same placeholder used throughout the upload
        // rows.
        paramMap.put(PARAM_INSPECTION_HANDLE_SITUATION_CODE,
                StringUtils.isEmpty(mInspectionHandleSituationCode) ? " " : mInspectionHandleSituationCode);
        paramMap.put("other_handle_situation", !StringUtils.isEmpty(mOtherInspectionHandleSituation) ? mOtherInspectionHandleSituation : " ");
    }

    /**
     * Builds one upload row for a person. Every empty field becomes a single space, and the id is
     * copied as is. The document type and number are written under two key spellings each.
     */
    private HashMap<String, String> getPopDatas(InspectRecordPersonInfo info) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("id", info.getId());
        paramMap.put("name", StringUtils.isEmpty(info.getName()) ? " " : info.getName());
        paramMap.put("old_name", StringUtils.isEmpty(info.getOldName()) ? " " : info.getOldName());
        paramMap.put("sex", StringUtils.isEmpty(info.getSex()) ? " " : info.getSex());
        paramMap.put("hukou_address", StringUtils.isEmpty(info.getHukouAddress()) ? " " : info.getHukouAddress());
        paramMap.put("nation", StringUtils.isEmpty(info.getNation()) ? " " : info.getNation());
        paramMap.put("idCardType", StringUtils.isEmpty(info.getIdCardType()) ? " " : info.getIdCardType());
        paramMap.put("id_card_type", StringUtils.isEmpty(info.getIdCardType()) ? " " : info.getIdCardType());
        paramMap.put("id_number", StringUtils.isEmpty(info.getIdCardNumber()) ? " " : info.getIdCardNumber());
        paramMap.put("idCardNumber", StringUtils.isEmpty(info.getIdCardNumber()) ? " " : info.getIdCardNumber());
        paramMap.put("birth", StringUtils.isEmpty(info.getBirth()) ? " " : info.getBirth());
        paramMap.put("address", StringUtils.isEmpty(info.getAddress()) ? " " : info.getAddress());
        paramMap.put("service_place", StringUtils.isEmpty(info.getServicePlace()) ? " " : info.getServicePlace());
        paramMap.put("phone", StringUtils.isEmpty(info.getPhone()) ? " " : info.getPhone());
        paramMap.put("qq", StringUtils.isEmpty(info.getQq()) ? " " : info.getQq());
        paramMap.put("wechat", StringUtils.isEmpty(info.getWechat()) ? " " : info.getWechat());
        paramMap.put("bank_account", StringUtils.isEmpty(info.getBankAccount()) ? " " : info.getBankAccount());
        paramMap.put("headAtta", !StringUtils.isEmpty(info.getHeadAtta()) ? info.getHeadAtta() : " ");
        return paramMap;
    }

    /**
     * Builds one upload row for a car. An empty id becomes "" instead of the single-space
     * placeholder used for the other fields, and the plate number is written under two key
     * spellings.
     */
    private HashMap<String, String> getCarDatas(InspectRecordCarInfo info) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("id", StringUtils.isEmpty(info.getId()) ? "" : info.getId());
        paramMap.put("car_type", StringUtils.isEmpty(info.getCarType()) ? " " : info.getCarType());
        paramMap.put("plate_number", StringUtils.isEmpty(info.getPlateNumber()) ? " " : info.getPlateNumber());
        paramMap.put("plateNumber", StringUtils.isEmpty(info.getPlateNumber()) ? " " : info.getPlateNumber());
        paramMap.put("frame_number", StringUtils.isEmpty(info.getFrameNumber()) ? " " : info.getFrameNumber());
        paramMap.put("engine_number", StringUtils.isEmpty(info.getEngineeNumber()) ? " " : info.getEngineeNumber());
        paramMap.put("car_brand", StringUtils.isEmpty(info.getBrand()) ? " " : info.getBrand());
        paramMap.put("car_colour", !StringUtils.isEmpty(info.getColor()) ? info.getColor() : " ");
        return paramMap;
    }

    /**
     * Removes the local copy after a successful upload: the record row, the person and car rows
     * listed in the upload lists, the suspicious items, and finally the relation rows.
     */
    private void delOffline() {
        InspectRecordDao.getInstance().delById(mRecordId);
        if (personList4Add != null && personList4Add.size() > 0) {
            for (int i = 0; i < personList4Add.size(); i++) {
                String id = personList4Add.get(i).get("id");
                InspectPopDao.getInstance().delById(id);
            }
        }
        if (carList4Add != null && carList4Add.size() > 0) {
            for (int i = 0; i < carList4Add.size(); i++) {
                String id = carList4Add.get(i).get("id");
                InspectCarDao.getInstance().delById(id);
            }
        }
        // Relation ids are collected before any relation row is deleted, since they are the only
        // way to find the suspicious items to remove.
        List<String> list = new ArrayList<>();
        List<InspectRecordPopRelateInfo> inspectionPop = InspectRecordPopRelateDao.getInstance().getInspectRecordPopRelateInfoList(mRecordId);
        if (inspectionPop != null && inspectionPop.size() > 0) {
            for (int i = 0; i < inspectionPop.size(); i++) {
                list.add(inspectionPop.get(i).getId());
            }
        }
        List<InspectRecordCarRelateInfo> inspectionCar = InspectRecordCarRelateDao.getInstance().getInspectRecordCarRelateInfoList(mRecordId);
        if (inspectionCar != null && inspectionCar.size() > 0) {
            for (int i = 0; i < inspectionCar.size(); i++) {
                list.add(inspectionCar.get(i).getId());
            }
        }
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Suspicious items are removed per relation id, for persons and cars alike.
                InspectSuspiciousItemDao.getInstance().delByRelaterId(list.get(i));
            }
        }
        // Relation rows go last, after their ids have been used above.
        InspectRecordPopRelateDao.getInstance().delByRecordId(mRecordId);
        InspectRecordCarRelateDao.getInstance().delByRecordId(mRecordId);
    }

    /**
     * The record upload response carries two maps from local person or car id to the server
     * relation id. Each attachment group in attasMap is matched by its key and uploaded with that
     * relation id. Nothing happens when the response data is empty or there are no attachments.
     */
    private void setAttaDatas(HttpBasicVo result) {
        if (result != null && !StringUtils.isEmpty(result.getData())) {
            String data = result.getData();
            HashMap<String, Map<String, String>> dataMap = (HashMap<String, Map<String, String>>) GSONUtils.fromJson(data, new TypeToken<HashMap<String, Map<String, String>>>() {}.getType());
            Map<String, String> resultMap = new HashMap<String, String>();
            Map<String, String> carMap = dataMap.get("carRelatedMap");
            Map<String, String> popmap = dataMap.get("personRelatedMap");
            if (carMap != null && carMap.size() > 0) {
                // The car map is added first and the person map second, so a key present in both
                // ends up with the person map's value.
                resultMap.putAll(carMap);
            }
            if (popmap != null && popmap.size() > 0) {
                resultMap.putAll(popmap);
            }
            if (attasMap == null || attasMap.size() == 0) {
                return;
            }
            for (String key : attasMap.keySet()) {
                String relatedId = resultMap.get(key);
                ArrayList<FileUploadVo> list = attasMap.get(key);
                // A key missing from the response gives a null relatedId, which is written into
                // the attachment parameters as is.
                setFileReIdAndUpload(list, relatedId);
            }
        }
    }

    /**
     * Starts one FileUploadService call per attachment entry, each with a single-entry list.
     * Before that, the relatedId inside the entry's JSON id is replaced with the server's value.
     */
    private void setFileReIdAndUpload(ArrayList<FileUploadVo> list, String relatedId) {
        for (int i = 0; i < list.size(); i++) {
            ArrayList<FileUploadVo> uploadList = new ArrayList<FileUploadVo>();
            FileUploadVo vo = list.get(i);
            // Only the first path is read; setAttaMap always creates entries with exactly one
            // path.
            String path = vo.getFilePahts().get(0);
            File file = new File(path);
            HashMap<String, String> attaMap = (HashMap<String, String>) GSONUtils.fromJson(
                    vo.getId(), new TypeToken<HashMap<String, String>>() {
                    }.getType());
            attaMap.put("relatedId", relatedId);
            vo.setId(GSONUtils.objToJson(attaMap));
            uploadList.add(vo);
            // The upload itself runs in the service, so the activity can finish right after
            // starting these calls.
            Intent intent = new Intent(this, FileUploadService.class);
            intent.putParcelableArrayListExtra("fileInfoVo", uploadList);
            startService(intent);
        }
    }

    /**
     * Sends the warning base map and the per-person and per-car certificate lists as one JSON
     * body. An AppException is turned into response code 1 so onPostExecute handles every failure
     * the same way.
     */
    public class getEarlyWarningAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在预警...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo result = null;
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("warningData", earltWarningBaseParamMap);
                map.put("collectData", earltWarningObjectParamMap);
                result = InspectPopulationBLL.getEarlyWarningMsg(JSONUtill.ObjToJson(map), user.getId());
            } catch (AppException e) {
                e.printStackTrace();
                result = new HttpBasicVo();
                result.setResponseCode(HttpBasicVo.FAIL);
                result.setResponseDesc(e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            // On failure the user is offered a local save. An empty data field means no warning,
            // so the confirmation dialog appears. Non-empty data starts the upload chain at once
            // and keeps the message for the end.
            if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, "获取预警信息失败" + result.getResponseDesc());
                showDialog2save();
            } else {
                if (StringUtils.isEmpty(result.getData())) {
                    hasWarn = false;
                    showInspectionInfoDialog(false);
                } else {
                    earlyWarningMsg = result.getData();
                    hasWarn = true;
                    new AddPopuAsyncTask().execute();
                }
            }
        }
    }

    /**
     * Used only after a warning. It sends the whole paramMap, now holding the handle situation, to
     * the update code "updateInspectionRecordHandleSituation".
     */
    private class updateRecord extends AsyncTask<String, Void, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交数据...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo result = null;
            try {
                // userId is added to the shared paramMap itself and stays there afterwards.
                paramMap.put("userId", user.getId());
                result = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(paramMap),"updateInspectionRecordHandleSituation");
            } catch (AppException e) {
                e.printStackTrace();
                result = new HttpBasicVo();
                result.setResponseCode(HttpBasicVo.FAIL);
                result.setResponseDesc(e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, "提交失败" + result.getResponseDesc());
            } else {
                ToastUtils.showToast(mContext, "提交表单成功");
                Intent intent = getIntent();
                // Success returns the same result code, -4, as the no-warning finish in AddRecord,
                // then closes.
                InspectionAddActivity.this.setResult(-4, intent);
                InspectionAddActivity.this.finish();
            }
        }
    }

    /**
     * First link of the upload chain. On success it starts AddCarAsyncTask; on failure it offers a
     * local save.
     */
    public class AddPopuAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交人员信息...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo result = null;
            try {
                // An empty person list skips the request and returns code 0, so the chain goes on
                // to cars.
                if (personList4Add != null && personList4Add.size() == 0) {// 没有盘查人员
                    result = new HttpBasicVo();
                    result.setResponseCode(HttpBasicVo.SUCCESS);
                    return result;
                }
                String jsonString = GSONUtils.objToJson(personList4Add);
                result = InspectPopulationBLL.addInspectPerson(jsonString, user.getId());
            } catch (AppException e) {
                e.printStackTrace();
                result = new HttpBasicVo();
                result.setResponseCode(HttpBasicVo.FAIL);
                result.setResponseDesc(e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            // Every step checks only for code 1; any other code is treated as success and moves to
            // the next step.
            if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, "提交失败" + result.getResponseDesc());
                showDialog2save();
            } else {
                ToastUtils.showToast(mContext, "提交表单成功");
                new AddCarAsyncTask().execute();
            }
        }
    }

    /**
     * Second link of the chain, built the same way as the person step. Success starts AddRecord.
     */
    public class AddCarAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交车辆信息...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo result = null;
            try {
                // An empty car list skips the request and returns code 0, so the record is still
                // uploaded.
                if (carList4Add != null && carList4Add.size() == 0) {// 没有盘查车辆
                    result = new HttpBasicVo();
                    result.setResponseCode(HttpBasicVo.SUCCESS);
                    return result;
                }
                String jsonString = GSONUtils.objToJson(carList4Add);
                result = InspectPopulationBLL.addInspectCar(jsonString, user.getId());
            } catch (AppException e) {
                e.printStackTrace();
                result = new HttpBasicVo();
                result.setResponseCode(HttpBasicVo.FAIL);
                result.setResponseDesc(e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, "提交失败" + result.getResponseDesc());
                showDialog2save();
            } else {
                ToastUtils.showToast(mContext, "提交表单成功");
                new AddRecord().execute();
            }
        }
    }

    /**
     * Final link. It uploads the base map, the short person and car lists and both suspicious-item
     * maps as separate JSON strings; the last two arguments are passed as null.
     */
    private class AddRecord extends AsyncTask<String, Void, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交数据...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo result = null;
            try {
                String paramMapString = GSONUtils.objToJson(paramMap);
                String peopleList = GSONUtils.objToJson(personList);
                String carStrings = GSONUtils.objToJson(carList);
                String personItemString = GSONUtils.objToJson(personItemList);
                String carItemString = GSONUtils.objToJson(carItemList);
                result = InspectPopulationBLL.addInspectRecord(
                        paramMapString, peopleList, carStrings,
                        personItemString, carItemString, null, null);
            } catch (AppException e) {
                e.printStackTrace();
                result = new HttpBasicVo();
                result.setResponseCode(HttpBasicVo.FAIL);
                result.setResponseDesc(e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, "提交失败" + result.getResponseDesc());
                showDialog2save();
            } else {
                ToastUtils.showToast(mContext, "提交表单成功");
                // Attachment uploads start from the response before delOffline removes the local
                // rows. setAttaDatas reads only attasMap and the response, not the local tables.
                setAttaDatas(result);
                delOffline();
                // Without a warning the screen closes with result -4. With one, the warning text
                // is shown, and its confirmation leads to the handle-situation update.
                if (!hasWarn) {//没有预警直接关闭
                    Intent intent = getIntent();
                    InspectionAddActivity.this.setResult(-4, intent);
                    InspectionAddActivity.this.finish();
                } else {//有预警，展示预警信息
                    showWarningInfoDialog(earlyWarningMsg);
                }
            }
        }
    }
    /**
     * 提交时提示是否以离线方式提交数据
     */
    private void showDialog2save() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("提交失败，是否保存为离线事件?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveRecord();
                        finish();
                    }
                });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 盘查记录保存
     *
     */
    private void saveRecord() {
        InspectRecordBaseInfo info = new InspectRecordBaseInfo();
        info.setId(mRecordId);
        info.setAddress((String) paramMap.get("inspection_place"));
        info.setInspectTime((String) paramMap.get("inspection_time"));
        info.setInspectCause((String) paramMap.get("inspection_cause"));
        info.setOtherCause((String) paramMap.get("other_inspection_cause"));
        info.setHandleSitucation((String) paramMap.get(PARAM_INSPECTION_HANDLE_SITUATION_CODE));
        info.setOtherHandleSitucation((String) paramMap.get("other_handle_situation"));
        info.setCenterX((Double) paramMap.get("center_x"));
        info.setCenterY((Double) paramMap.get("center_y"));
        info.setPersonNum((String) paramMap.get("num_of_people"));
        info.setCarNum((String) paramMap.get("num_of_cars"));
        // A single space is the stored value for car ids.
        info.setCarIds(" ");
        String personIds = "";
        // personIds is filled with the persons' names joined by commas. The trailing comma is then
        // cut, so names A and B give "A,B", and no persons give "".
        for (Map<String, String> vo : personList) {
            String name = vo.get("name");
            personIds = personIds + name + ",";
        }
        personIds = personIds.length() > 0 ? personIds.substring(0, personIds.length() - 1) : personIds;
        info.setPersonIds(personIds);
        InspectRecordDao.getInstance().addInspectRecordBaseInfo(info);
        ToastUtils.showToast(mContext, "暂存成功");
    }

    /**
     * Copies the attachment entries stored under id into the local attachment table with pid as
     * their related id, one row per file path. It reads the remark and target_type values from
     * each entry's JSON.
     */
    private void saveAtta2Local(String id, String pid) {
        ArrayList<FileUploadVo> list = attasMap.get(id);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FileUploadVo vo = list.get(i);
                HashMap<String, Object> attaMap = (HashMap<String, Object>) GSONUtils.fromJson(vo.getId(),
                        new TypeToken<HashMap<String, Object>>() {
                        }.getType());
                List<String> filePahts = vo.getFilePahts();
                for (int j = 0; j < filePahts.size(); j++) {
                    InspectAttaInfo info = new InspectAttaInfo();
                    info.setRemarks((String) attaMap.get("remark"));
                    info.setTargetType((String) attaMap.get("target_type"));
                    info.setRelatedId(pid);
                    info.setUrl(filePahts.get(j));
                    InspectAttaDao.getInstance().addInspectAttaInfo(info);
                }
            }
        }
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so pressing it never closes this screen; the
        // finish calls in the save and submit paths are what close it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
