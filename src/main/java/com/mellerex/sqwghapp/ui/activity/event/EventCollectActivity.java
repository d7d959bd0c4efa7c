/*
 * Hosts the event-collection form. onCreate copies the launching Intent's extras into fields,
 * chooses one EventCollectNewFrag factory call from whichever of them are set, and adds that
 * fragment to R.id.container. The order of checks decides the mode: a non-empty status comes
 * first, then a non-empty address, then paramJson with a matching event_type flag, then eventId,
 * and last the plain case keyed on mWhere. onActivityResult later pushes the address, coordinates,
 * grid code and city part returned by a picking screen into the fragment that is held.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventCollectNewFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventDBEditFrag;
import com.mellerex.uiwidget.utils.StringUtils;

/**
 * 新建事件
 */
public class EventCollectActivity extends BaseFragmentActivity {
    private ActionBar mActionBar;
    /**
     * Value of the event_type extra. It is compared with tasktoevent, rentaltoevent and
     * sbsstoevent, and each comparison applies only when paramJson is also non-empty.
     */
    private String flag;
    /**
     * From the where extra. It is passed to the fragment in the status branch, and in the plain
     * case a value of wt selects the wt factory overload.
     */
    private String mWhere;
    /**
     * From the from_where extra and read only by the sbsstoevent branch.
     */
    private String mFrom;
    /**
     * From the Address extra. A non-empty value sends onCreate down the address branch, which also
     * reads the coordinates and the grid code.
     */
    private String address;
    private String paramJson; //问题、任务筛选参数
    /**
     * When it is non-empty and no earlier branch applied, the fragment is built from the literal 4
     * and this id.
     */
    private String eventId;
    private String beforeAtta;  //事件采集：整改前附件id
    private String afterAtta;   //事件采集：整改后附件id
    /**
     * Starts empty so the status check falls through when the Intent has no extras; otherwise it
     * is replaced by the status extra.
     */
    private String status = ""; //事件状态

    /**
     * These four JSON strings are passed on to the fragment as strings in the status branch, and
     * mCitypartInfoStr also goes to the sbsstoevent branch.
     */
    private String mUnitListStr; //上报单位 列表 json
    private String mPopListStr; // 问题类型 列表 json
    private String mCitypartInfoStr; //城市地区
    private String mExtInfoStr; //事件扩展信息

    /**
     * Assigned on every onCreate path, and read by onActivityResult to hand back the chosen
     * address.
     */
    private EventCollectNewFrag eventCollectNewFrag;
    private EventDBEditFrag eventDBEditFrag;
    public static final int FLAG_TASK_TO_EVENT_RESULT_CODE = 6665;
    public static final String FLAG_TASK_TO_EVENT = "TaskToEvent"; //跳转标示
    public static final String FLAG_SBSS_TO_EVENT = "SbssToEvent"; //跳转标示
    public static final String PARAM_JUMP_FLAG = "jump_flag";
    /**
     * Key under which onCreate reads paramJson.
     */
    public static final String PARAM_TASK_PARAM = "taskParamMap";

    private EventForm mEventForm = null;
    /**
     * Read from the eventFormVo extra and handed to the fragment only in the status branch.
     */
    private EventFormVo mEventFormVo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_frame_container);
        mActionBar = this.getActionBar();

        // Extras are read only when the Intent carries a Bundle. Otherwise the fields keep their
        // initial values: status stays empty and the others stay null.
        if (getIntent().getExtras() != null) {
            beforeAtta = getIntent().getStringExtra("attachmnt_before");
            afterAtta = getIntent().getStringExtra("attachmnt_after");
            // The Bundle's generic get is cast, so a value of another type under this key throws
            // ClassCastException.
            mEventForm = (EventForm) getIntent().getExtras().get("eventForm");
            mEventFormVo = (EventFormVo) getIntent().getExtras().get("eventFormVo");
            address = getIntent().getStringExtra("Address");
            paramJson = getIntent().getStringExtra(PARAM_TASK_PARAM);
            flag = getIntent().getStringExtra("event_type");
            mWhere = getIntent().getStringExtra("where");
            mFrom = getIntent().getStringExtra("from_where");
            eventId = getIntent().getStringExtra("eventId");

            status = getIntent().getStringExtra("status");

            mUnitListStr = getIntent().getStringExtra("unit_list");
            mPopListStr = getIntent().getStringExtra("pop_list");
            mCitypartInfoStr = getIntent().getStringExtra("citypart_list");
            mExtInfoStr = getIntent().getStringExtra("ext_info_list");

        }

        // A non-empty status takes precedence over every other extra. The fragment gets the
        // literal 5, the form VO, both attachment ids, the four JSON lists and mWhere, is then
        // added, and onCreate returns.
        if (!StringUtils.isEmpty(status)) {

            eventCollectNewFrag = EventCollectNewFrag.newInstance(5,
                    mEventFormVo, beforeAtta, afterAtta, mUnitListStr, mPopListStr, mCitypartInfoStr, mExtInfoStr,mWhere);
            // In every branch the fragment is given the support fragment manager before it is
            // added through the platform manager's transaction.
            eventCollectNewFrag.setFragmentManager(this.getSupportFragmentManager());
            FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, eventCollectNewFrag);
            fragmentTransaction.commit();
            return;
        }

        // Address branch. The coordinates default to 0 when their extras are missing, and the wt
        // fragment gets the address, coordinates and grid code before the shared add at the end of
        // onCreate.
        if (!StringUtils.isEmpty(address)) {
            double event_address_x = getIntent().getDoubleExtra("event_address_x", 0);
            double event_address_y = getIntent().getDoubleExtra("event_address_y", 0);
            String _gridCode = getIntent().getStringExtra("gridCode");

            eventCollectNewFrag = EventCollectNewFrag.newInstance("wt", "" ,0, address);
            eventCollectNewFrag.setEAddress(address, event_address_x, event_address_y);
            eventCollectNewFrag.setSelectGridCode(_gridCode);
        } else {
            // Each paramJson branch needs both paramJson and flag to be non-empty and flag to
            // match exactly. The tasktoevent and rentaltoevent branches fall through to the shared
            // add below, while the others add the fragment themselves and return.
            if (!StringUtils.isEmpty(paramJson) && !StringUtils.isEmpty(flag) && flag.equals("tasktoevent")) {
                eventCollectNewFrag = EventCollectNewFrag.newInstance(0, "", "tasktoevent", paramJson);
            } else if(!StringUtils.isEmpty(paramJson) && !StringUtils.isEmpty(flag) && flag.equals("rentaltoevent")) {
                eventCollectNewFrag = EventCollectNewFrag.newInstance(0, "", "rentaltoevent", paramJson);
            } else if (!StringUtils.isEmpty(paramJson) && !StringUtils.isEmpty(flag) && flag.equals("sbsstoevent")) {
                // Only this flag branch also passes mFrom and the city part list.
                eventCollectNewFrag = EventCollectNewFrag.newInstance(0, mFrom, "sbsstoevent", paramJson, mCitypartInfoStr);
                eventCollectNewFrag.setFragmentManager(this.getSupportFragmentManager());
                FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.container, eventCollectNewFrag);
                fragmentTransaction.commit();
                return;
            } else if (!StringUtils.isEmpty(eventId)) {
                // Reached only when no paramJson branch matched. For example, an empty paramJson
                // with eventId set lands here even if flag is sbsstoevent.
                eventCollectNewFrag = EventCollectNewFrag.newInstance(4, eventId);
                eventCollectNewFrag.setFragmentManager(this.getSupportFragmentManager());
                FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.container, eventCollectNewFrag);
                fragmentTransaction.commit();
                return;
            } else {
                // 普通事件采集
                if ("wt".equals(mWhere))
                    eventCollectNewFrag = EventCollectNewFrag.newInstance(mWhere, 0, "");
                else
                    eventCollectNewFrag = EventCollectNewFrag.newInstance(0, "");
                // In the plain case the wt overload was chosen only when mWhere equals wt. The
                // comparison puts the constant first, so a null mWhere simply takes the other
                // overload. Either way the fragment is added here and onCreate returns.
                eventCollectNewFrag.setFragmentManager(this.getSupportFragmentManager());
                FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.container, eventCollectNewFrag);
                fragmentTransaction.commit();
                return;
            }
        }

        // Shared add, reached only by the address branch and by the tasktoevent and rentaltoevent
        // branches, which do not return early.
        eventCollectNewFrag.setFragmentManager(this.getSupportFragmentManager());
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, eventCollectNewFrag);

        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK carries event_address plus x/y coordinates, which default to 0. These go to
        // the collect fragment when it exists, and otherwise to eventDBEditFrag.
        if (resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            String event_address = data.getStringExtra("event_address");
            double event_address_x = data.getDoubleExtra("event_address_x", 0);
            double event_address_y = data.getDoubleExtra("event_address_y", 0);
            if (eventCollectNewFrag != null) {
                eventCollectNewFrag.setEAddress(event_address, event_address_x, event_address_y);
            } else if (eventDBEditFrag != null) {
                eventDBEditFrag.setEAddress(event_address, event_address_x, event_address_y);
            } else if(eventCollectNewFrag != null) {
                eventCollectNewFrag.setEAddress(event_address, event_address_x, event_address_y);
            }
        } else if (resultCode == 2) {
            double x = data.getExtras().getDouble("eventx");
            double y = data.getExtras().getDouble("eventy");
            String address = data.getExtras().getString("mEventAddress");
            String gridCode = data.getExtras().getString("gridCode");
            if(eventCollectNewFrag != null){
                eventCollectNewFrag.setSelectGridCode(gridCode);
                eventCollectNewFrag.setEAddress(address, x, y);
                String citypart = data.getExtras().getString("citypart");
                eventCollectNewFrag.setCitypartList(citypart);
            }
        }
    }
}
