/*
 * Shows the detail screen for one doorplate as swipeable tabs. Base info and the house (building)
 * list are always present; related population and related units are added only when the stored
 * login type is online. onCreate reads the doorplate id and other keys from the intent extras,
 * then initView builds the fragment list, sizes the tab cursor and wires tab clicks and
 * page-change callbacks to the ViewPager. The current page index decides which tab is highlighted,
 * which menu items are visible, and which fragment receives a search condition. Child results are
 * dispatched by result code in onActivityResult, and one path posts a doorplate binding through
 * UpdHouseBuildDoorPlateAsyncTask.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.DoorNumberDetailFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseRelatedPopuListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.UnitListFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门牌 详情
 */
public class SbssDoorNumberDetailActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    /**
     * Result code set by UpdHouseBuildDoorPlateAsyncTask when the server update reports code 0.
     * This lets the caller tell that outcome apart from the plain RESULT_OK that other paths
     * return.
     */
    public static final int RESULT_SUCCESS = 5566;
    private Context mContext;
    private FragmentViewPagerAdapter adapter;
    /**
     * Width in pixels of the tab cursor, and also the step the cursor moves per tab. It is a
     * quarter of the screen width minus 5 when online (four tabs), otherwise half the width minus
     * 5 (two tabs). It is set in initTabLine and read in onPageScrolled.
     */
    private int mScreen1_2;
    /**
     * Doorplate id from the "doorplateId" extra, passed to every tab fragment so each one loads
     * data for the same doorplate.
     */
    private String mDoorplateId;
    private String mGridCode;
    /**
     * The "type" extra: "house_build" changes the detail fragment's where-argument, and "list"
     * opens the screen on the house tab instead of base info.
     */
    private String mType;
    /**
     * Last value passed to setStatus while the menu exists. onOptionsItemSelected compares it with
     * "2" to choose between changeStatus and inspection on the detail fragment.
     */
    private String status;
    /**
     * Visibility applied to the inspection menu item when the base info page is selected. Every
     * branch of setStatus assigns false.
     */
    private boolean mIsVisible = false;
    private String is_remove;
    /**
     * Login type from default shared preferences, defaulting to the online constant when the key
     * is absent. It decides whether the population and unit tabs and pages exist.
     */
    private String mLogin_type;
    /**
     * Where-argument handed to DoorNumberDetailFrag. It stays "detail" unless type is
     * "house_build".
     */
    private String mWhere = "detail";
    /**
     * House building id from the extras. It is used as the "id" field of the doorplate binding
     * request built for result code 334455.
     */
    private String mHouseBuildId;
    private String mDoorplate_address_code;

    // #region 控件

    // head
    /** tab的leftBar */
    private SyncHorizontalScrollView mTabView;
    /** 基本信息布局TextView */
    private TextView mTab_head_doorNumber_base_info;
    /** 房屋(栋)信息布局TextView */
    private TextView mTab_head_doorNumber_house_info;
    /** 人口信息布局TextView */
    private TextView mTab_head_doorNumber_popu_info;
    /**
     * Split line beside the population tab. initView makes it visible for every login type, while
     * the tab itself is hidden when not online.
     */
    private ImageView mTab_head_doorNumber_popu_info_split_line;
    /** 相关单位TextView */
    private TextView mTab_head_doorNumber_enterprise_info;
    /** tab分割线 */
    private ImageView mCursor_home_detail_info;
    /** viewpager */
    private DetailInfoViewPager mViewPager;
    /** 切换页索引 */
    private int mCurrentPage;

    // #endregion

    // #region 变量

    /** 基本信息Frag */
    private DoorNumberDetailFrag doorNumberDetailInfoFrag;
    /** 房屋(栋)信息Frag */
    private SbssHouseListFrag houseListFrag;
    /** 人口信息Frag */
    private SbssHouseRelatedPopuListFrag houseRelatedPopuListFrag;

    //相关单位
    private UnitListFrag unitListFrag;
    private List<String> tabNames;
    /**
     * Pages in adapter order. Indices 0 and 1 always exist; 2 and 3 are appended only online, so
     * page indices match the tab ids used in onClick and the menu handlers.
     */
    private List<Fragment> mFragmentList;

    /**
     * Menu items captured in onCreateOptionsMenu. They stay null until the menu is created, which
     * is why onPageSelected and setStatus check for null first.
     */
    private MenuItem mAction_search;
    private MenuItem mAction_inspection;
    private SharedPreferences mPreferences;


    // #endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_detail_info);
        mContext = this;
        // The launching intent is expected to carry an extras bundle with these keys. A missing
        // key leaves the matching field null.
        mDoorplateId = getIntent().getExtras().getString("doorplateId");
        mHouseBuildId = getIntent().getExtras().getString("houseBuildId");
        mGridCode = getIntent().getExtras().getString("gridCode");
        mType = getIntent().getExtras().getString("type");
        is_remove = getIntent().getExtras().getString("is_remove");
        // The login type must be read before initView, because both initTabLine and the fragment
        // setup branch on it.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);
        initView();
    }

    private void initView() {
        // 获得各个控件
        mTab_head_doorNumber_base_info = (TextView) findViewById(R.id.tab_head_enterprise_base_info);
        mTab_head_doorNumber_house_info = (TextView) findViewById(R.id.tab_head_enterprise_popu_info);
        mTab_head_doorNumber_popu_info = (TextView) findViewById(R.id.tab_head_enterprise_popu_relation_info);
        mTab_head_doorNumber_popu_info_split_line = (ImageView) findViewById(R.id.tab_head_enterprise_popu_relation_info_split_line);
        mTab_head_doorNumber_enterprise_info = (TextView) findViewById(R.id.tab_head_enterprise_office_info);
        //小的下面的白条
        mCursor_home_detail_info = (ImageView) findViewById(R.id.cursor_enterprise_detail_info);
        //显示人口信息tab及其分割线
        mTab_head_doorNumber_popu_info.setVisibility(View.VISIBLE);
        mTab_head_doorNumber_popu_info_split_line.setVisibility(View.VISIBLE);
        //更改topbar的名称
        mTab_head_doorNumber_base_info.setText("基本信息");
        mTab_head_doorNumber_house_info.setText("房屋(栋)信息");
        mTab_head_doorNumber_popu_info.setText("人口信息");
        mTab_head_doorNumber_enterprise_info.setText("相关单位");

        // Online shows all four tabs. Any other login type, including an empty one, hides the
        // population and unit tabs, leaving two tabs to match the two-fragment list built below.
        // This overrides the VISIBLE set just above.
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
            mTab_head_doorNumber_popu_info.setVisibility(View.VISIBLE);
            mTab_head_doorNumber_enterprise_info.setVisibility(View.VISIBLE);
        } else {
            mTab_head_doorNumber_popu_info.setVisibility(View.GONE);
            mTab_head_doorNumber_enterprise_info.setVisibility(View.GONE);
        }


        // Runs after the cursor view is looked up, because it rewrites that view's layout params
        // using the tab count implied by the login type.
        initTabLine();

        mViewPager = (DetailInfoViewPager) findViewById(R.id.vpager);
        // 初始化集合
        mFragmentList = new ArrayList<Fragment>();
        // 各信息Fragment
        if ("house_build".equals(mType)) {
            // A detail screen opened from a house building passes a different where-argument to
            // the base info fragment.
            mWhere = "house_build";
        }
        // The detail fragment goes first and the house list second; this order fixes page indices
        // 0 and 1, which the rest of the class hard-codes.
        doorNumberDetailInfoFrag = DoorNumberDetailFrag.newInstance(mDoorplateId, mWhere);
        // The house list receives the doorplate id and the is_remove extra unchanged, plus fixed
        // mode strings.
        houseListFrag = SbssHouseListFrag.newInstance(mDoorplateId, "base", "buildtype", "related", is_remove);
        mFragmentList.add(doorNumberDetailInfoFrag);
        mFragmentList.add(houseListFrag);
        // Online-only pages become indices 2 and 3. When not online these fragment fields stay
        // null and the pages cannot be reached.
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
            houseRelatedPopuListFrag = SbssHouseRelatedPopuListFrag.newInstance(mDoorplateId, "relatedPop");
            mFragmentList.add(houseRelatedPopuListFrag);
            unitListFrag = UnitListFrag.newInstance(mDoorplateId, "relatedUnit");
            mFragmentList.add(unitListFrag);
        }
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, mFragmentList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        // Type "list" opens on the house tab (index 1); any other type, including null, opens on
        // base info.
        if ("list".equals(mType)) {
            mViewPager.setCurrentItem(1);
        } else {
            mViewPager.setCurrentItem(0);
        }
        mTab_head_doorNumber_base_info.setOnClickListener(this);
        mTab_head_doorNumber_house_info.setOnClickListener(this);
        // The population and unit headers get click listeners only when their pages exist.
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
            mTab_head_doorNumber_popu_info.setOnClickListener(this);
            mTab_head_doorNumber_enterprise_info.setOnClickListener(this);
        }
    }

    /**
     * 初始化导航条分割线
     */
    private void initTabLine() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
            // 初始化导航分割线长度
            mScreen1_2 = dm.widthPixels / 4 - 5; // 得到四分之一屏幕宽度
        } else {
            // 初始化导航分割线长度
            mScreen1_2 = dm.widthPixels / 2 - 5; // 得到一半屏幕宽度
        }
        // The cursor width equals the step, so the cursor covers one tab slot.
        ViewGroup.LayoutParams lp = mCursor_home_detail_info.getLayoutParams();
        lp.width = mScreen1_2;
        mCursor_home_detail_info.setLayoutParams(lp);
    }

    //#region ViewPager监听方法

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Moves the cursor by setting its left margin in proportion to the swipe offset. If the
     * scrolled position equals the current page, the swipe goes toward the next tab: margin =
     * current*step + step*offset. If the position is below the current page, the swipe goes back:
     * margin = (current-1)*step + step*offset. Example with step 265, current page 1, dragging
     * back halfway: position 0, offset 0.5, margin = 0 + 132.5, cast to 132. The cast requires the
     * cursor to sit in a LinearLayout.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LinearLayout.LayoutParams lp;
        lp = (LinearLayout.LayoutParams) mCursor_home_detail_info.getLayoutParams();
        if (this.mCurrentPage == position) {
            lp.leftMargin = (int) (this.mCurrentPage * this.mScreen1_2 + this.mScreen1_2 * positionOffset);
        } else if (this.mCurrentPage > position) {
            lp.leftMargin = (int) ((this.mCurrentPage - 1) * this.mScreen1_2 + this.mScreen1_2 * positionOffset);
        }
        mCursor_home_detail_info.setLayoutParams(lp);
    }

    /**
     * Highlights the selected tab title, resets the other three to the default colour, and swaps
     * the menu items. Base info shows inspection according to mIsVisible and hides search; the
     * three list pages hide inspection and show search. Menu changes are skipped until the menu
     * exists.
     */
    @Override
    public void onPageSelected(int position) {
        this.mCurrentPage = position;
        int index = position;
        switch (index) {
            case 0:
                mTab_head_doorNumber_base_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                mTab_head_doorNumber_house_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_doorNumber_popu_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_doorNumber_enterprise_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                // Only the inspection item is checked for null; onCreateOptionsMenu assigns both
                // items together, so they are either both set or both unset.
                if (mAction_inspection != null) {
                    mAction_inspection.setVisible(mIsVisible);
                    mAction_search.setVisible(false);
                }
                break;

            case 1:
                mTab_head_doorNumber_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_doorNumber_enterprise_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_doorNumber_popu_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_doorNumber_house_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                if (mAction_inspection != null) {
                    mAction_inspection.setVisible(false);
                    mAction_search.setVisible(true);
                }
                break;

            case 2:
                mTab_head_doorNumber_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_doorNumber_house_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_doorNumber_popu_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                mTab_head_doorNumber_enterprise_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                if (mAction_inspection != null) {
                    mAction_inspection.setVisible(false);
                    mAction_search.setVisible(true);
                }
                break;

            case 3:
                mTab_head_doorNumber_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_doorNumber_house_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_doorNumber_popu_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_doorNumber_enterprise_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                if (mAction_inspection != null) {
                    mAction_inspection.setVisible(false);
                    mAction_search.setVisible(true);
                }
                break;

            default:
                break;
        }
    }

    //#endregion

    // #region 菜单按钮方法

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the inspection and search menu and keeps the items for later toggling.
        // Inspection always starts hidden, search is hidden on page 0, and both branches leave
        // search as inflated on other pages.
        getMenuInflater().inflate(R.menu.menu_inspection_search, menu);
        mAction_inspection = menu.findItem(R.id.menu_inspection);
        mAction_search = menu.findItem(R.id.menu_check_search);
        mAction_inspection.setVisible(false);
        if (mViewPager.getCurrentItem() == 0) {
            mAction_search.setVisible(false);
        } else {
            mAction_inspection.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Inspection hands off to the detail fragment and returns false without calling super. Search
     * opens SbssSearchActivity with request code 1, carrying the current page's condition and a
     * page-specific type. The chosen condition comes back through the 1717 branch of
     * onActivityResult.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_inspection:
                // The value stored by setStatus selects the action: "2" calls changeStatus,
                // anything else calls inspection.
                if (status.equals("2")) {
                    doorNumberDetailInfoFrag.changeStatus();
                } else {
                    doorNumberDetailInfoFrag.inspection();
                }
                return false;
            case R.id.menu_check_search:
                // The current page decides which list fragment supplies the condition. Page 0
                // matches no branch, so no search starts.
                if (mViewPager.getCurrentItem() == 1) {
                    Intent intent = new Intent(mContext, SbssSearchActivity.class);
                    intent.putExtra("condition", houseListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("type", "house");
                    intent.putExtra("where", "doorplate_detail");
                    startActivityForResult(intent, 1);
                } else if (mViewPager.getCurrentItem() == 2) {
                    Intent intent = new Intent(mContext, SbssSearchActivity.class);
                    intent.putExtra("condition", houseRelatedPopuListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("type", "population");
                    intent.putExtra("where", "detail");
                    startActivityForResult(intent, 1);
                } else if (mViewPager.getCurrentItem() == 3) {
                    Intent intent = new Intent(mContext, SbssSearchActivity.class);
                    intent.putExtra("condition", unitListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("type", "unit");
                    intent.putExtra("where", "detail");
                    // Only the unit search adds relatedFlag, reusing the same tag passed to
                    // UnitListFrag.newInstance.
                    intent.putExtra("relatedFlag", "relatedUnit");
                    startActivityForResult(intent, 1);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // #endregion

    @Override
    public void onClick(View view) {
        // Each header maps to a fixed page index. The ViewPager then reports the change through
        // onPageSelected, which updates colours and menu items.
        switch (view.getId()) {
            case R.id.tab_head_enterprise_base_info:
                mViewPager.setCurrentItem(0);
                break;

            case R.id.tab_head_enterprise_popu_info:
                mViewPager.setCurrentItem(1);
                break;

            case R.id.tab_head_enterprise_popu_relation_info:
                mViewPager.setCurrentItem(2);
                break;

            case R.id.tab_head_enterprise_office_info:
                mViewPager.setCurrentItem(3);
                break;
        }
    }

    /**
     * Forwards the three values unchanged to the house list fragment.
     */
    public void setMessage(String houseNumber, String houseAddress, String houseOwner) {
        houseListFrag.setMessage(houseNumber, houseAddress, houseOwner);
    }

    /**
     * Stores the status and recomputes mIsVisible, but returns before storing anything if the menu
     * has not been created yet. The inspection item is updated only while it is currently visible.
     */
    public void setStatus(String status) {
        if (mAction_inspection == null) {
            return;
        }
        this.status = status;
        if (status.equals("2")) {
            mIsVisible = false;
        } else if (status.equals("2")) {
            mIsVisible = false;
            mAction_inspection.setTitle("确认");
        } else {
            mIsVisible = false;
        }
        if (mAction_inspection != null && mAction_inspection.isVisible()) {
            mAction_inspection.setVisible(mIsVisible);
        }
    }

    /**
     * A search result (result 1717 for request 1) gives the returned "result" string to the
     * current page's fragment as its new condition. The switch below runs independently; 1717
     * matches no case and continues to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1717 && requestCode == 1) {
            if (mViewPager.getCurrentItem() == 1) {
                houseListFrag.setCondition(data.getExtras().getString("result"));
            } else if (mViewPager.getCurrentItem() == 2) {
                houseRelatedPopuListFrag.setCondition(data.getExtras().getString("result"));
            } else if (mViewPager.getCurrentItem() == 3) {
                unitListFrag.setCondition(data.getExtras().getString("result"));
            }
        }
        switch (resultCode) {
            // Any child that returns RESULT_OK triggers a reload of the house list.
            case RESULT_OK:
                houseListFrag.onReflash();
                break;
            // Opens SbssHouseDetailActivity for the returned id with request code 0. Status is
            // relate_popu when the inspect type equals the population constant, otherwise
            // relate_unit.
            case SbssRelatedDetailActivity.RESULT_TO_DETAIL_LIST: {
                Intent intent = new Intent(mContext, SbssHouseDetailActivity.class);
                intent.putExtra("houseId", data.getStringExtra("id"));
                if (data.getStringExtra("param_sbss_inspect_result_type").equals("param_sbss_inspect_result_type_population")) {
                    intent.putExtra("status", "relate_popu");
                } else {
                    intent.putExtra("status", "relate_unit");
                }
                startActivityForResult(intent, 0);
                break;
            }
            // Passes RESULT_OK back to the caller and closes this screen.
            case EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE:
                setResult(RESULT_OK);
                finish();
                break;
            // With request code 2003, this refreshes the house list and returns early, skipping
            // the super call; any other request code closes the screen with RESULT_OK.
            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE:
                if (requestCode == 2003) {
                    houseListFrag.onReflash();
                    return;
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            // For request 2003, opens house detail for the id inside the serialized
            // SbssPageConnectInfo, using the same status mapping as 2049. For every request code
            // it then reloads the detail fragment, switches to the house tab and sets RESULT_OK
            // without finishing, so the caller sees OK once this screen closes.
            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER:
                if (requestCode == 2003) {
                    // Missing data shows a toast and returns before the reload, tab switch and
                    // super call.
                    if (data == null || data.getExtras() == null) {
                        ToastUtils.showToast(mContext, "数据为空");
                        return;
                    }
                    SbssPageConnectInfo sbssData = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");
                    Intent intent = new Intent(mContext, SbssHouseDetailActivity.class);
                    intent.putExtra("houseId", sbssData.getId());
                    String type = data.getStringExtra("param_sbss_inspect_result_type");
                    if (type.equals("param_sbss_inspect_result_type_population")) {
                        intent.putExtra("status", "relate_popu");
                    } else {
                        intent.putExtra("status", "relate_unit");
                    }
                    startActivityForResult(intent, 0);
                }
                doorNumberDetailInfoFrag.getById();
                mViewPager.setCurrentItem(1);
                setResult(RESULT_OK);
                break;
            // Request 2003 refreshes the house list and keeps the screen open. Other request codes
            // close it with RESULT_OK; the tab switch before finish only affects this closing
            // screen.
            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER:
                if (requestCode == 2003) {
                    houseListFrag.onReflash();
                } else {
                    mViewPager.setCurrentItem(1);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            // Binds a picked doorplate to the house building mHouseBuildId. Every field comes from
            // the returned intent's string extras. The selection is rejected with a toast when
            // coordinates, address or grid code are empty.
            case SbssChooseActivity.CHOOSE_DOORPLATE:
                if (data == null) {
                    return;
                }
                String doorplate_id = data.getStringExtra("id");//门牌ID
                String grid_code = data.getStringExtra("gridCode");//所属网格
                String address = data.getStringExtra("address");//  详细地址
                String doorplate_number = data.getStringExtra("addressName");//门牌号
                String doorplate_address_code = data.getStringExtra("addressCode");//门牌地址码
                String gz_x = data.getStringExtra("gz_x");//门牌X坐标
                String gz_y = data.getStringExtra("gz_y");//门牌Y坐标
                String grid_committees = data.getStringExtra("grid_committees");//居委会名称
                String police_station = data.getStringExtra("sspcsmc");//派出所
                String rodeCode = data.getStringExtra("ssjlxmc");
                String roadName = data.getStringExtra("roadName");
                String doorplate = data.getStringExtra("doorplate");
                // Road name and doorplate default to empty text so the address fallback below
                // never concatenates null.
                if (StringUtils.isEmpty(roadName)) {
                    roadName = "";
                }
                if (StringUtils.isEmpty(doorplate)) {
                    doorplate = "";
                }
                // Example: an empty address with road name "A" and doorplate "12" becomes "A12".
                // If both are empty the address stays empty and the check below rejects it.
                if (StringUtils.isEmpty(address)) {
                    address = roadName + doorplate;
                }
                if (StringUtils.isEmpty(gz_x) || StringUtils.isEmpty(gz_y) || StringUtils.isEmpty(address) || StringUtils.isEmpty(grid_code)) {
                    ToastUtils.showToast(mContext, "请选择有效的门牌信息");
                    return;
                }
                // Coordinates that arrive as the literal text "null" count as missing too.
                if (gz_x.equals("null") || gz_y.equals("null")) {
                    ToastUtils.showToast(mContext, "请选择有效的门牌信息");
                    return;
                }
                // The logged-in user's id is sent under both "user" and "userId".
                String user = ((AppContext) getApplication()).getLoginInfo().getId();
                // Keys are the server field names. Note that road_name takes the "ssjlxmc" extra,
                // not the roadName value used for the address fallback.
                Map mHouseBuildDoorPlateMap = new HashMap();
                mHouseBuildDoorPlateMap.put("id", mHouseBuildId);//房屋(栋)ID
                mHouseBuildDoorPlateMap.put("doorplate_id", doorplate_id);//门牌ID
                mHouseBuildDoorPlateMap.put("doorplate_address_code", doorplate_address_code);//门牌地址码
                mHouseBuildDoorPlateMap.put("police_station", police_station);//派出所
                mHouseBuildDoorPlateMap.put("committees", grid_committees);//居委会
                mHouseBuildDoorPlateMap.put("grid_code", grid_code);//所属网格
                mHouseBuildDoorPlateMap.put("road_name", rodeCode);//街路巷
                mHouseBuildDoorPlateMap.put("doorplate_number", doorplate_number);//门牌号
                mHouseBuildDoorPlateMap.put("gz_x", gz_x);//门牌坐标
                mHouseBuildDoorPlateMap.put("gz_y", gz_y);//门牌坐标
                mHouseBuildDoorPlateMap.put("check_channel", "pda");//检查渠道  手机app 签到标识
                mHouseBuildDoorPlateMap.put("user", user);//当前登录用户
                mHouseBuildDoorPlateMap.put("userId", user);//当前登录用户
                // The map is serialized to JSON and sent on a background thread; the outcome is
                // handled in the task's onPostExecute.
                new UpdHouseBuildDoorPlateAsyncTask().execute(GSONUtils.objToJson(mHouseBuildDoorPlateMap));
                break;
            default:
                break;
        }
        // Reached on every path except the early returns above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards the address code unchanged to the house list fragment.
     */
    public void setmDoorplate_address_code(String s) {
        houseListFrag.setmDoorplate_address_code(s);
    }

    // #region 执行保存或修改采集房屋(栋)信息

    public class UpdHouseBuildDoorPlateAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        /**
         * Modal, non-cancelable dialog shown in onPreExecute and dismissed in onPostExecute, so
         * the user cannot act while the request is in flight.
         */
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在更新...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo = null;
            try {
                // Sends the JSON body under the operation name "updSbssHouseBuildDoorPlate".
                vo = EvaluateBll.excuteDB(params[0], "updSbssHouseBuildDoorPlate");
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            mProgressDialog.dismiss();
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                setResult(RESULT_SUCCESS);
                finish();
            } else if (vo.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, vo.getResponseDesc());
                ToastUtils.showToast(mContext, "更新失败");
            }
        }

    }

    // #endregion
}
