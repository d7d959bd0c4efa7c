/*
 * Shows the locally stored doorplate records in a list and reloads them on demand.
 * onActivityCreated binds an adapter to the shared messageDoorList and calls loadpullList, which
 * creates a main-thread Handler and starts the first load. loadLvQueryData reads all doorplates
 * from SbssDoorplateDao on a worker thread and posts the rows, the row count and the action code
 * to that Handler. The Handler merges the rows into messageDoorList, sets the list view's tag and
 * refreshes the adapter. onReflash and setCondition clear the list and repeat the load with action
 * 1.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssOffLineDoorNumberAdapter;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopulationAddActivity;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SbssOffLineDownLoadListFrag extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_EVENT_ID = "eventId";
    public static final String ARG_DATA_TYPE = "type";

    private String mEventId;
    private String mDataType;
    private JSONObject mScreendata;
    /**
     * Host activity, set in onCreate and used both as the adapter's context and for toasts; null
     * until then.
     */
    private Context mContext = null;
    private ListView mQuerylistview = null;
    private BaseAdapter mBaseAdapter = null;
    private String curTag = null;
    private int mCurrentPageno = 1;
    /**
     * Kept one past the number of shown rows: reset to 1 before each full load and recomputed by
     * the handler after every successful page, so 12 shown rows give 13.
     */
    private int mCurrentRecord = 1;
    private HttpPageVo vo;
    /**
     * Compared with mCurrentPageno before a scroll load; while the current page is not below it, a
     * scroll posts an empty page instead of querying.
     */
    private int mtotalPageCount = 0;
    private int mTotalCount = 0;
    /**
     * Sent as msg.obj when a load fails; while it is null the handler shows its fixed load-error
     * toast.
     */
    private Object mMessage = null;
    private Button mHandle_btn;
    private String gridCode = "";
    private List<SbssBuilding> messageList = new ArrayList<SbssBuilding>();
    /**
     * The adapter receives this list by reference, so the handler edits it in place and then calls
     * notifyDataSetChanged rather than assigning a new list.
     */
    private List<SbssDoorplateForm> messageDoorList = new ArrayList<SbssDoorplateForm>();
    private String mType;
    /**
     * Created in loadpullList and reused by onReflash, so it must exist before a refresh starts a
     * load, since the worker thread sends its result to it.
     */
    private Handler mlvQueryHandler;

    private String condition_gridCode;
    private String condition_name;
    private String condition_content;
    private String condition_receiver;
    private String condition_idNumber;
    private String condition_start_send_time;
    private String condition_end_send_time;
    private String condition_read_status_spn;

    /**
     * Factory that stores the event id and data type as fragment arguments, so they are still
     * available when the system re-creates the fragment.
     */
    public static SbssOffLineDownLoadListFrag newInstance(String eventId,
                                                          String type) {
        SbssOffLineDownLoadListFrag fragment = new SbssOffLineDownLoadListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_DATA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_EVENT_ID);
            mType = getArguments().getString(ARG_DATA_TYPE);
        }
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_sbss_offlinedownload_listview,
                container, false);
        mQuerylistview = (ListView) v.findViewById(R.id.downlist_listView);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is handed messageDoorList itself, which is why every later change goes
        // through that same list.
        mBaseAdapter = new SbssOffLineDoorNumberAdapter(
                mContext,
                R.layout.com_list_sbss_door_number,
                messageDoorList
        );
        mQuerylistview.setAdapter(mBaseAdapter);
        // Starts the initial load now that both the list view and its adapter exist.
        loadpullList();
    }


    @SuppressLint("HandlerLeak")
    private void loadpullList() {
        // Built without a Looper argument, the Handler binds to the calling thread, which is the
        // main thread here via onActivityCreated, so handleMessage may touch views while the query
        // runs on a worker thread.
        mlvQueryHandler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                // msg.what carries the row count on success and -1 on failure; msg.arg1 carries
                // the action.
                if (msg.what >= 0) {
                    List<SbssDoorplateForm> pagedata = (List<SbssDoorplateForm>) msg.obj;
                    List<SbssDoorplateForm> pageDoor = new ArrayList<SbssDoorplateForm>();
                    // arg1: 1 = init, 2 = refresh, 3 = scroll
                    switch (msg.arg1) {
                        // Init and refresh both replace the shown rows with the whole result.
                        case 1:
                        case 2:

                            if (messageDoorList != null) {
                                messageDoorList.clear();
                            } else {
                                messageDoorList = new ArrayList<SbssDoorplateForm>();
                            }
                            messageDoorList.addAll(pagedata);
                            break;
                        case 3:
                            // Scroll appends only rows whose id is not already shown.
                            if (messageDoorList.size() > 0) {
                                // Example: with ids A and B shown and a page of A and C, only C is
                                // appended. The check is a nested scan, so its cost grows with
                                // shown rows times page rows.
                                for (SbssDoorplateForm pageData : pagedata) {
                                    boolean b = false;
                                    for (SbssDoorplateForm sd : messageDoorList) {
                                         if (TextUtils.equals(pageData.getId(), sd.getId())) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        messageDoorList.add(pageData);
                                        pageDoor.add(pageData);
                                    }
                                }
                            } else {
                                messageDoorList.addAll(pagedata);
                            }
                            break;
                    }
                    mCurrentRecord = messageDoorList.size() + 1;

                    // list tag: 1 = more, 3 = full, 4 = empty
                    if (msg.what < 10) {
                        // Fewer than ten rows marks the list full (tag 3) and exactly ten marks
                        // more available (tag 1). A count above ten leaves the tag as it was.
                        mQuerylistview
                                .setTag(3);
                        ((SbssOffLineDoorNumberAdapter) mBaseAdapter).notifyDataSetChanged();

                    } else if (msg.what == 10) {
                        mQuerylistview.setTag(1);
                        ((SbssOffLineDoorNumberAdapter) mBaseAdapter).notifyDataSetChanged();
                    }

                } else if (msg.what == -1) {
                    // 有异常-显示加载出错 &
                    // 弹出错误消息
                    mQuerylistview.setTag(1);
                    // A null payload gets a generic toast, an AppException shows its own toast,
                    // and any other object is shown through its toString.
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }

                // Runs after both branches, so an empty list always ends with tag 4, even after an
                // error has set tag 1. For example, a failed first load leaves zero rows and tag
                // 4.
                if (messageDoorList.size() == 0) {
                    mQuerylistview.setTag(4);
                    ((SbssOffLineDoorNumberAdapter) mBaseAdapter).notifyDataSetChanged();
                } else {
                    ((SbssOffLineDoorNumberAdapter) mBaseAdapter).notifyDataSetChanged();
                }

                // Refresh (action 2) also scrolls back to the first row after the data change.
                if (msg.arg1 == 2) {
                        mQuerylistview.setSelection(0);
                }
            }
        };
        // Starts the first load with action 1, so the handler replaces the list contents.
        this.loadLvQueryData(curTag, 1, mlvQueryHandler,
                1);
    }


    /**
     * 线程加载
     */
    private void loadLvQueryData(final String catalog, final int pageIndex,
                                 final Handler handler, final int action) {
        // Runs the DAO query off the main thread; the result reaches the views only through the
        // handler.
        new Thread() {
            @SuppressWarnings({"unchecked", "null"})
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                if (action == 1
                        || action == 2
                ) {
                    // Init and refresh restart paging at record 1 and page 1 before querying; a
                    // failed query posts what = -1 with mMessage.
                    mCurrentRecord = 1;
                    mCurrentPageno = 1;
                    try {
                        List<SbssDoorplateForm> queryEventbarners = SbssDoorplateDao.getInstance().getAllSbssDoorplate();
                        msg.what = queryEventbarners.size();
                        msg.obj = (Object) queryEventbarners;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }


                }
                // Scroll (action 3) queries only while mCurrentPageno is below mtotalPageCount.
                // Otherwise it posts what = 1 with an empty list, which appends nothing and tags
                // the list full, or tags it empty if no rows are shown.
                if (action == 3) {
                    try {
                        // 下一页
                        if (mCurrentPageno < mtotalPageCount) {
                            List<SbssDoorplateForm> queryEventbarners = SbssDoorplateDao.getInstance().getAllSbssDoorplate();
                            msg.obj = (Object) queryEventbarners;
                            msg.what = queryEventbarners.size();
                        }
                        // 最后一页（无数据）
                        else {
                            msg.what = 1;
                            msg.obj = (Object) new ArrayList<SbssDoorplateForm>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // The result is dropped if the fragment no longer has its view, so a load that
                // finishes after the view is gone never touches the views.
                if (getView() != null) {
                    msg.arg1 = action;// 告知handler当前action
                    handler.sendMessage(msg);
                }
            }

        }.start();
    }

    /**
     * Clears the shown rows at once, marks the list as loading more (tag 1), then reloads
     * everything with action 1. Returns early when the view has not been created yet.
     */
    public void onReflash() {
        if (mQuerylistview == null) {
            return;
        }
        messageDoorList.clear();
        mQuerylistview.setTag(1);
        ((SbssOffLineDoorNumberAdapter) mBaseAdapter).notifyDataSetChanged();
        this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * Opens the add-resident screen with an empty houseId. Request code 1 means the result is
     * delivered back to this fragment.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.handle_btn) {// 添加居民
            Intent intent = new Intent(getActivity(), SbssPopulationAddActivity.class);
            intent.putExtra("houseId", "");
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Parses a flat JSON object of strings and keeps name, idNumber and gridCode; a missing key
     * leaves its field null. Then reloads the list.
     */
    @SuppressWarnings("unchecked")
    public void setCondition(String condition_json) {
        Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(condition_json,
                new TypeToken<Map<String, String>>() {
                }.getType());
        condition_name = map.get("name");
        condition_idNumber = map.get("idNumber");
        condition_gridCode = map.get("gridCode");
        onReflash();
    }

    /**
     * Counterpart of setCondition: puts the same three keys into a map, null values included, and
     * serializes the map with GSONUtils.
     */
    public String getCondition() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", condition_name);
        map.put("idNumber", condition_idNumber);
        map.put("gridCode", condition_gridCode);
        return GSONUtils.objToJson(map);
    }
}
