/*
 * Lists the doorplate records stored on the device in a ListView and holds a three-part query
 * condition that can be read and written as JSON. The list is loaded from the DAO once the host
 * activity exists and is reloaded whenever a new condition is set. The adapter is bound to the
 * same list object that each load clears and refills in place.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssOffLineDoorNumberAdapter;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopulationAddActivity;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线下载门牌列表Fragment
 */

public class SbssIllegalBuildingOffLineDownLoadListFrag extends Fragment implements View.OnClickListener {

    /**
     * 标识参数
     */
    public static final String ARG_DATA_TYPE = "type";
    public static final String ARG_EVENT_ID = "eventId";

    /**
     * Set in onCreate, so it is still null at construction; onCreateView relies on it already
     * being set when it builds the adapter.
     */
    private Context mContext = null;
    // 门牌列表ListView
    private ListView mQuerylistview = null;

    // 记录适配器
    private BaseAdapter mBaseAdapter = null;
    // 刷新列表
    private Handler mlvQueryHandler = new Handler() {
        // This handler is created with the fragment, so it is bound to the looper of the thread
        // that constructs the fragment.
        @Override
        public void handleMessage(Message msg) {
            // The message's what value is treated as a record count: zero or more refreshes the
            // list, and a negative value is ignored.
            int pSize = msg.what;
            if (pSize >= 0) { // 有这么多条数据
                mBaseAdapter.notifyDataSetChanged();
            }

        }
    };
    // 建筑列表
    private List<SbssBuilding> messageList = new ArrayList<>();
    // 门牌列表
    private List<SbssDoorplateForm> messageDoorList = new ArrayList<>();
    // 查询条件：姓名
    private String condition_name;
    // 查询条件：身份证号码
    private String condition_idNumber;
    // 查询条件：网格编码
    private String condition_gridCode;
    /**
     * * 实例化
     *
     * @param eventId 事件ID
     * @param type    数据类型
     */
    public static SbssIllegalBuildingOffLineDownLoadListFrag newInstance(String eventId, String type) {
        // Fragments are rebuilt through their empty constructor, so the event ID and type travel
        // in the arguments Bundle rather than in fields.
        SbssIllegalBuildingOffLineDownLoadListFrag fragment = new SbssIllegalBuildingOffLineDownLoadListFrag();
        Bundle argument = new Bundle();
        argument.putString(ARG_EVENT_ID, eventId);
        argument.putString(ARG_DATA_TYPE, type);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_sbss_offlinedownload_listview, container, false);


        // 初始化记录列表
        mQuerylistview = (ListView) view.findViewById(R.id.downlist_listView);
        // The adapter keeps this exact list, so loads must change it in place with clear and
        // addAll; assigning a new list would leave the adapter showing old data.
        mBaseAdapter = new SbssOffLineDoorNumberAdapter(mContext, R.layout.com_list_sbss_door_number, messageDoorList);
        mQuerylistview.setAdapter(mBaseAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so the adapter already exists when loadpullList calls
        // notifyDataSetChanged.
        super.onActivityCreated(savedInstanceState);
        // 加载门牌数据列表
        loadpullList();
    }

    /**
     * 加载门牌数据列表
     */
    private void loadpullList() {
        List<SbssDoorplateForm> list = SbssDoorplateDao.getInstance().getAllSbssDoorplate();
        // Clearing before addAll replaces the rows, so repeated loads do not stack duplicates.
        messageDoorList.clear();

        messageDoorList.addAll(list);

        // 刷新列表
        mBaseAdapter.notifyDataSetChanged();
    }

    /**
     * 重新加载列表Item
     */
    public void onReflash() {
        // Before onCreateView has run there is no list or adapter, so a condition set early is
        // only stored here.
        if (mQuerylistview == null) {
            return;
        }

        // The rows are emptied and shown as empty before the DAO is queried again.
        messageDoorList.clear();
        mBaseAdapter.notifyDataSetChanged();
        mQuerylistview.setTag(1);
        loadpullList();
    }


    @Override
    public void onClick(View v) {
        // Opens the add screen with an empty houseId and request code 1.
        if (v.getId() == R.id.handle_btn) { // 住户信息添加
            Intent resultIntent = new Intent(getActivity(),
                    SbssPopulationAddActivity.class);
            resultIntent.putExtra("houseId", "");
            startActivityForResult(resultIntent, 1);
        }

    }

    /**
     * 设置查询条件
     */
    public void setCondition(String condition) {
        // A key that is absent from the JSON leaves its condition field null.
        Map<String, String> param = (Map<String, String>) GSONUtils.fromJson(condition, new TypeToken<Map<String, String>>() {
        }.getType());
        condition_name = param.get("name");
        condition_idNumber = param.get("idNumber");
        condition_gridCode = param.get("gridCode");
        onReflash();
    }


    /**
     * 获得查询条件
     */
    public String getCondition() {
        // The same three keys that setCondition reads are written back, so the output of
        // getCondition can be passed to setCondition.
        Map<String, String> param = new HashMap<>();
        param.put("name", condition_name);
        param.put("idNumber", condition_idNumber);
        param.put("gridCode", condition_gridCode);
        return GSONUtils.objToJson(param);
    }
}
