/*
 * Shows a read-only fire inspection record: initView wires the inflated layout, then setData fills
 * the text fields from the record and the extra task detail, adds one read-only FireTaskRecordItem
 * row per safety item, and builds the result sentence. Attachments load in two chained background
 * steps: getAtta fetches a map of attachment paths, and on success downloadFile builds one entry
 * per path with its size read over HTTP. setAttrLs then binds the entries to the list, and Utility
 * stretches the list to fit every row. Fields are filled only when both the record and the extra
 * detail were passed in; a missing detail shows a failure toast.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.Task.FireTaskObjectVo;
import com.mellerex.sqwghapp.entity.Task.FireTaskSafeItemVo;
import com.mellerex.sqwghapp.entity.Task.TaskDetailExVo;
import com.mellerex.sqwghapp.entity.Task.TaskRecordDetailVo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FireTaskRecordInfoView extends LinearLayout {

    private Context mContext;
    private View mView;

    // 检查内容
    private ClickToRetractView mFire_record_safe_state_title;

    private LinearLayout mFire_record_safe_state_lin;

    // 检查信息
    private TextView mFire_record_ins_org;
    private TextView mFire_record_ins_person;
    private TextView mFire_record_ins_time;
    private TextView mFire_record_ins_unit;
    private TextView mFire_record_unit_responser;
    private TextView mFire_record_ins_unit_tel;
    private TextView mFire_record_ins_unit_address;

    private View mFire_record_ins_result;
    private View mFire_record_ins_remark;
    private ListView mFire_record_atta_list;
    private EventDetailArrtListViewAdapter mBeforeAdapter;
    private List<EventFormAttachmentVo> mTaskAttaList;

    private TaskRecordDetailVo mTaskRecordDetailVo;

    private EditText mResult_EdidText;

    private TextView mRemark_TextView;

    private TaskDetailExVo mTaskDetailExVo;
    /**
     * Names and addresses of the task objects are gathered here, each followed by a comma, and the
     * final comma is trimmed before display.
     */
    private String taskObject = "";
    private String taskAddr = "";

    /**
     * This constructor and the next leave mTaskDetailExVo null, so for a non-null record setData
     * shows the failure toast instead of filling fields.
     */
    public FireTaskRecordInfoView(Context context, AttributeSet attrs, int defStyle, TaskRecordDetailVo vo) {
        super(context, attrs, defStyle);
        mContext = context;
        mTaskRecordDetailVo = vo;
        initView(context);
        setData();
    }

    public FireTaskRecordInfoView(Context context, AttributeSet attrs, TaskRecordDetailVo vo) {
        super(context, attrs);
        mContext = context;
        mTaskRecordDetailVo = vo;
        initView(context);
        setData();
    }

    /**
     * Only this constructor supplies the extra task detail that setData needs to fill the view.
     */
    public FireTaskRecordInfoView(Context context, TaskRecordDetailVo vo, TaskDetailExVo ex) {
        super(context);
        mContext = context;
        mTaskRecordDetailVo = vo;
        mTaskDetailExVo = ex;
        initView(context);
        setData();
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout straight to this LinearLayout. The
        // result and remark rows reuse one item layout, so their lookups of item_content,
        // item_name and item_sign are scoped to each row view.
        mView = View.inflate(context, R.layout.frag_fire_task_record_detail_info, this);
        mFire_record_safe_state_title = (ClickToRetractView) mView
                .findViewById(R.id.frag_fire_record_safe_state_title);
        mFire_record_safe_state_lin = (LinearLayout) mView.findViewById(R.id.frag_fire_record_safe_state_lin);
        mFire_record_ins_org = (TextView) mView.findViewById(R.id.frag_fire_record_ins_org);
        mFire_record_ins_person = (TextView) mView.findViewById(R.id.frag_fire_record_ins_person);
        mFire_record_ins_time = (TextView) mView.findViewById(R.id.frag_fire_record_ins_time);
        mFire_record_ins_unit = (TextView) mView.findViewById(R.id.frag_fire_record_ins_unit);
        mFire_record_unit_responser = (TextView) mView.findViewById(R.id.frag_fire_record_unit_responser);
        mFire_record_ins_unit_tel = (TextView) mView.findViewById(R.id.frag_fire_record_ins_unit_tel);
        mFire_record_ins_unit_address = (TextView) mView.findViewById(R.id.frag_fire_record_ins_unit_address);
        mFire_record_ins_result = mView.findViewById(R.id.frag_fire_record_ins_result);
        mFire_record_ins_remark = mView.findViewById(R.id.frag_fire_record_ins_remark);
        mFire_record_atta_list = (ListView) mView.findViewById(R.id.frag_fire_record_atta_list);
        mResult_EdidText = (EditText) mFire_record_ins_result.findViewById(R.id.item_content);
        mRemark_TextView = (TextView) mFire_record_ins_remark.findViewById(R.id.item_content);
        // Both fields are disabled so the record can be read but not edited.
        mResult_EdidText.setEnabled(false);
        mRemark_TextView.setEnabled(false);

        mFire_record_safe_state_title.setTitle("消防安全状况");
        mFire_record_safe_state_title.setViewGroup(mFire_record_safe_state_lin);
        setNessaryInvisible();
        setSpinnerConfig(mFire_record_ins_result, "结果");
        setSpinnerConfig(mFire_record_ins_remark, "备注");

    }

    private void setNessaryInvisible() {
        // INVISIBLE hides the item_sign marker on both rows but keeps its space in the layout.
        mFire_record_ins_result.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mFire_record_ins_remark.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);

    }

    /**
     * The parameter is a row view, not a resource id. With null text the row keeps its layout's
     * default label.
     */
    private void setSpinnerConfig(View layoutResId, String text) {
        TextView textView = (TextView) layoutResId.findViewById(R.id.item_name);
        if (text != null) {
            textView.setText(text);
        }

    }

    private void setData() {
        if (mTaskRecordDetailVo == null) {
            return;
        }
        if (mTaskDetailExVo != null) {
            // The detail's object field is parsed as a JSON list of task objects.
            List<FireTaskObjectVo> fireTaskObjectVos = (List<FireTaskObjectVo>) GSONUtils.fromJson(mTaskDetailExVo.getObject(),
                    new TypeToken<List<FireTaskObjectVo>>() {
                    }.getType());
            // Two objects named "A" and "B" give "A,B,", which is trimmed to "A,B" below. An empty
            // or missing list gives a lone ",", which trims to an empty string, so the text view
            // keeps its default text.
            if (fireTaskObjectVos != null && fireTaskObjectVos.size() > 0) {
                for (int i = 0; i < fireTaskObjectVos.size(); i++) {
                    FireTaskObjectVo vo = fireTaskObjectVos.get(i);
                    taskObject += vo.getName() + ",";
                    taskAddr += vo.getAddress() + ",";
                }
            } else {
                taskObject += ",";
                taskAddr += ",";
            }
            setDataToTextView(mFire_record_ins_org, mTaskRecordDetailVo.getInspection_unit());
            setDataToTextView(mFire_record_ins_person, mTaskRecordDetailVo.getFire_inspector());
            setDataToTextView(mFire_record_ins_time, mTaskRecordDetailVo.getInspection_time());
            if (!StringUtils.isEmpty(taskObject)) {
                // Drops the trailing comma added by the loop above.
                String s = taskObject.substring(0, taskObject.length() - 1);
                if (!StringUtils.isEmpty(s)) {
                    setDataToTextView(mFire_record_ins_unit, s);
                }

            }
            setDataToTextView(mFire_record_unit_responser, mTaskRecordDetailVo.getResponsible_person());
            setDataToTextView(mFire_record_ins_unit_tel, mTaskRecordDetailVo.getTel());
            if (!StringUtils.isEmpty(taskAddr)) {
                String s = taskAddr.substring(0, taskAddr.length() - 1);
                if (!StringUtils.isEmpty(s)) {
                    setDataToTextView(mFire_record_ins_unit_address, s);
                }
            }
            StringBuffer result = new StringBuffer();
            // The record's result code is looked up in the system parameters of category "result".
            SelectionItem item = SysParamDao.getInstance().getParamByCode("result", mTaskRecordDetailVo.getResult());
            List<FireTaskSafeItemVo> list = mTaskRecordDetailVo.getFireTaskSafeItemList();
            FireTaskSafeItemVo vo = null;
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    vo = list.get(i);
                    // Passing true puts the row in result mode, so it shows the stored decision
                    // text instead of a toggle.
                    FireTaskRecordItem itemView = new FireTaskRecordItem(mContext, vo, true);
                    mFire_record_safe_state_lin.addView(itemView);
                }
            }
            // Code "1" shows only the result name. Any other result builds a sentence from the
            // name, the unqualified item list and the deadline, with a space standing in for a
            // missing list or date. A null lookup makes the sentence start with the comma.
            if (item != null && item.getCode().equals("1")) {
                result.append(item.getName());
            } else {
                result = result.append(item == null ? "" : item.getName()).append(",对上列")
                        .append(StringUtils.isEmpty(mTaskRecordDetailVo.getUnqualified_list()) ? " " : mTaskRecordDetailVo.getUnqualified_list())
                        .append("项隐患，责令于").append(StringUtils.isEmpty(mTaskRecordDetailVo.getEnd_date()) ? " " : mTaskRecordDetailVo.getEnd_date()).append("前整改完毕。");
            }
            mResult_EdidText.setText(result.toString());
            // The attachment fetch starts only after the text fields are filled, and its network
            // work runs through ProgressLoading.
            getAtta(mTaskRecordDetailVo.getId());
            mRemark_TextView.setText(mTaskRecordDetailVo.getRemarks());
        } else {
            ToastUtils.showToast(mContext, "数据加载失败");
        }
    }

    /**
     * 获取附件列表
     */
    private void getAtta(final String id) {
        // working() reports its outcome through sendMessage, and the workSucessed override carries
        // the success path on to downloadFile.
        new ProgressLoading(mContext, true) {

            private Map<String, String> attaMap;
            private HttpBasicVo vo;

            protected void working() {
                try {
                    Map<String, String> inMap = new HashMap<String, String>();
                    // The id is sent as the JSON object {"id": id} with the action name
                    // "qryFireAttaById".
                    inMap.put("id", id);
                    vo = EvaluateBll.queryAtta(GSONUtils.objToJson(inMap), "qryFireAttaById");
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // The response data is parsed as a string map; downloadFile uses only its
                        // values, as attachment paths.
                        attaMap = (Map<String, String>) GSONUtils.fromJson(vo.getData(),
                                new TypeToken<Map<String, String>>() {
                                }.getType());
                        sendMessage(true);
                    } else {
                        setMessage(vo.getResponseDesc());
                        sendMessage(false);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(false);
                }
            }

            protected void workSucessed() {
                super.workSucessed();
                // An empty or missing map ends the chain, and the attachment list stays unbound.
                if (attaMap != null && attaMap.size() > 0) {
                    downloadFile(attaMap);
                }

            }
        }.show();
    }

    /**
     * 根据附件地址生成附件列表，并获取各文件大小
     *
     * @param attaMap
     */
    private void downloadFile(final Map<String, String> attaMap) {
        new ProgressLoading(mContext, true) {

            protected void working() {
                if (attaMap != null && attaMap.size() > 0) {
                    // Each run replaces the list with a new one built from the current map.
                    mTaskAttaList = new ArrayList<EventFormAttachmentVo>();
                    Set<String> keset = attaMap.keySet();
                    for (String key : keset) {
                        EventFormAttachmentVo vo = new EventFormAttachmentVo();
                        // Entries with a null path are skipped and never reach the list.
                        if (attaMap.get(key) == null) {
                            continue;
                        }
                        vo.setUrl(attaMap.get(key));
                        float fileLengh = 0.0F;
                        HttpURLConnection conn = null;
                        try {
                            // The full address is NetInfo.servicedownPath followed by the path.
                            // getContentLength returns -1 when the length is unknown, and any
                            // exception leaves the size at 0.0.
                            URL url = new URL(NetInfo.servicedownPath + attaMap.get(key));
                            conn = (HttpURLConnection) url.openConnection();
                            fileLengh = conn.getContentLength();
                            Log.i("fragment", "图片大小" + fileLengh);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("fragment", "获取图片大小出现异常");
                        } finally {
                            if (conn != null) {
                                // Disconnecting in finally releases the connection whether or not
                                // the size lookup succeeded.
                                conn.disconnect();
                            }
                        }
                        // The float size becomes its string form, so 2048 bytes is stored as
                        // "2048.0".
                        vo.setFile_size(fileLengh + "");
                        Log.i("fragment", "图片大小" + fileLengh);
                        // The file name is the text after the last '/'. For example, "up/a/b.png"
                        // gives "b.png", and a path with no slash gives the whole path, since -1 +
                        // 1 is 0.
                        vo.setFile_name(attaMap.get(key).substring(attaMap.get(key).lastIndexOf("/") + 1, attaMap.get(key).length()));
                        // Every attachment is labelled png, whatever its real type.
                        vo.setFile_type("png");
                        mTaskAttaList.add(vo);
                    }
                }
                // Success is sent even if every size lookup failed, so the list is still shown.
                sendMessage(true);
            }

            protected void workSucessed() {
                super.workSucessed();
                setAttrLs();
            }
        }.show();
    }

    /**
     * An empty or missing list is not bound. The first call creates the adapter and sizes the
     * list; later calls only notify the adapter and do not recompute the height.
     */
    public void setAttrLs() {
        if (mTaskAttaList != null && mTaskAttaList.size() > 0) {
            if (mBeforeAdapter != null) {
                mBeforeAdapter.notifyDataSetChanged();
            } else {
                mBeforeAdapter = new EventDetailArrtListViewAdapter(mContext, mTaskAttaList);
                mFire_record_atta_list.setAdapter(mBeforeAdapter);
                new Utility().setListViewHeightBasedOnChildren(mFire_record_atta_list);
            }
        }
    }

    /**
     * Null or empty content leaves whatever text the view already has.
     */
    private void setDataToTextView(TextView textView, String ContentText) {
        if (!StringUtils.isEmpty(ContentText)) {
            textView.setText(ContentText);
        }
    }

    /**
     * 用来计算listview在scrollview里面显示完全
     */
    private class Utility {
        /**
         * For example, three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
         */
        public void setListViewHeightBasedOnChildren(ListView listView) {
            ListAdapter listAdapter = listView.getAdapter();

            if (listAdapter == null) {
                return;
            }
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                // Passing a null convertView builds a fresh row each time, used here only for
                // measuring.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers fall only between rows, hence count minus one. With zero rows the term
            // would be negative, but setAttrLs calls this only with a non-empty list.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }
}
