/*
 * Hosts the filter screen used when creating or screening events, and returns the chosen filter to
 * the caller. onCreate reads "type", "eventFormVo", "screenData" and "isFistFlag" from the intent
 * and picks one screening fragment based on the type. The submit menu item reads the current
 * filter state back from that fragment. It then returns the state with result code -10081 and
 * closes. Callers such as EventSelectDoorActivity recognise that code in onActivityResult and read
 * "screenData" back as JSON.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventDoorSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventFormNewScreeningFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventFormReturnScreeningFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventFormUnsureScreeningFrag;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件新建 筛查 搜索
 */
public class EventSearchActivity extends BaseFragmentActivity {
    private Context mContext;
    private String mScreenData = "";
    private List<SelectionItem> mInformationSource = new ArrayList<SelectionItem>();
    private TagFlowLayout mInfoSource;
    private String event_type;
    private EventFormVo eventFormVo;
    private boolean isFistFlag;

    private EventFormReturnScreeningFrag returnScreenFragment;
    private EventFormUnsureScreeningFrag unSureScreenFragment;
    private EventFormNewScreeningFrag formNewScreeningFrag;
    private EventDoorSearchFrag eventDoorSearchFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_frame_container);
        // getExtras() is dereferenced directly, so this screen must be started with extras, or
        // onCreate throws a NullPointerException.
        event_type = getIntent().getExtras().getString("type");
        eventFormVo = getIntent().getExtras().getParcelable("eventFormVo");
        mScreenData = getIntent().getExtras().getString("screenData");
        isFistFlag = getIntent().getExtras().getBoolean("isFistFlag");
        // "unsure" and "city_event" share the unsure-screening fragment, and "door" gets the
        // door-address search. Every other type gets the new-screening fragment. These fragments
        // go through the platform getFragmentManager(), not the support manager.
        if ("unsure".equals(event_type) || "city_event".equals(event_type)) {
            unSureScreenFragment = EventFormUnsureScreeningFrag.newinstance(eventFormVo, event_type, mScreenData);
            getFragmentManager().beginTransaction().replace(R.id.container, unSureScreenFragment).commit();
        } else if ("door".equals(event_type)) {
            eventDoorSearchFrag = EventDoorSearchFrag.newInstance(mScreenData);
            getFragmentManager().beginTransaction().replace(R.id.container, eventDoorSearchFrag).commit();
        } else if (CheckUtils.checkIsWtMenu(event_type)) {
            formNewScreeningFrag = EventFormNewScreeningFrag.newinstance(eventFormVo, event_type, mScreenData, isFistFlag);
            // Types accepted by CheckUtils.checkIsWtMenu use the same fragment as the default
            // branch. The only difference is that it is switched into "wt_search" mode before it
            // is attached.
            formNewScreeningFrag.setWhereAndType("wt_search","");
            getFragmentManager().beginTransaction().replace(R.id.container, formNewScreeningFrag).commit();
        } else {
            formNewScreeningFrag = EventFormNewScreeningFrag.newinstance(eventFormVo, event_type, mScreenData, isFistFlag);
            getFragmentManager().beginTransaction().replace(R.id.container, formNewScreeningFrag).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_submit) {
            Intent intent = new Intent();
            if ("unsure".equals(event_type) || "city_event".equals(event_type) && unSureScreenFragment != null) {
                mScreenData = unSureScreenFragment.getScreencheck();
                eventFormVo = unSureScreenFragment.getEventFormVo();
            } else if ("bth".equals(event_type) && returnScreenFragment != null) {
                mScreenData = returnScreenFragment.getScreencheck();
                eventFormVo = returnScreenFragment.getEventFormVo();
            } else if ("door".equals(event_type)) {
                // For "door", only the screen data is read back. eventFormVo and isFistFlag go
                // back unchanged from the values this screen was started with.
                mScreenData = eventDoorSearchFrag.getData();
            } else if (formNewScreeningFrag != null) {
                mScreenData = formNewScreeningFrag.getScreencheck();
                eventFormVo = formNewScreeningFrag.getEventFormVo();
                isFistFlag = formNewScreeningFrag.isFistFlag();
            }

            // All three extras are always written, even when no branch matched. In that case the
            // caller gets back the values this activity was started with.
            intent.putExtra("eventFormVo",eventFormVo);
            intent.putExtra("screenData",mScreenData);
            intent.putExtra("isFistFlag",isFistFlag);

            // -10081 is the result code that callers test for. EventSelectDoorActivity only
            // applies the returned "screenData" when it sees this code together with request code
            // 1.
            setResult(-10081,intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
