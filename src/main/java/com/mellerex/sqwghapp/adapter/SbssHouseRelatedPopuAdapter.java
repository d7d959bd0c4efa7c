/*
 * Binds a list of population records to rows of a house screen and turns each row's two buttons
 * into actions. getView fills each row from its record and resolves coded fields to display names
 * through SysParamDao. It also stores the record in each button's tag, so the click listeners read
 * it back from the view. The check button either starts SbssInspectActivity for a result or calls
 * updateCheckStatus. updateCheckStatus runs a server update on a new thread and reports back
 * through the handler field, which dismisses mDialog and may refresh the host activity. The remove
 * button packs the record into a JSON map and opens EventCollectActivity with it, while delById
 * sends a delete request through ProgressLoading.
 */
package com.mellerex.sqwghapp.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.vo.SbssPopulationVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssListActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssHouseRelatedPopuAdapter extends BaseAdapter {

    /**
     * Used for inflation, dialogs, toasts and starting activities; the check button casts it to
     * Activity for startActivityForResult, so it must be an Activity there.
     */
    private Context mContext;

    private int mResource;

    /**
     * Created by updateCheckStatus and dismissed by the handler once a result arrives; null until
     * the first status update.
     */
    private ProgressDialog mDialog;

    /**
     * Held by reference, not copied, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private List<SbssPopulationVo> list;

    /**
     * Only the exact value "relatedPop" changes rendering, by hiding the live-relation and
     * live-state rows; the empty default from the three-argument constructor leaves them visible.
     */
    private String mLiveRelationFlag = "";

    public SbssHouseRelatedPopuAdapter(Context context, int resource, List<SbssPopulationVo> list) {
        this.mContext = context;
        this.mResource = resource;
        this.list = list;
    }

    public SbssHouseRelatedPopuAdapter(Context context, int resource, List<SbssPopulationVo> list, String liveRelationFlag) {
        this.mContext = context;
        this.mResource = resource;
        this.list = list;
        this.mLiveRelationFlag = liveRelationFlag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the record, when the list
        // is reordered or shrinks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in a ViewHolder kept as the row's
        // tag, so a reused row skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.mContext).inflate(this.mResource, null);
            holder.pop_ckeck_status = (ImageView) convertView.findViewById(R.id.list_sbss_house_pop_ckeck_status);
            holder.pop_name = (TextView) convertView.findViewById(R.id.list_sbss_house_pop_name);
            holder.pop_nation = (TextView) convertView.findViewById(R.id.list_sbss_house_pop_nation);
            holder.pop_id_number = (TextView) convertView.findViewById(R.id.list_sbss_house_pop_id_number);
            holder.pop_type = (TextView) convertView.findViewById(R.id.list_sbss_house_pop_type);
            holder.live_relation_lin = (LinearLayout) convertView.findViewById(R.id.list_sbss_house_live_relation_lin);
            holder.live_relation = (TextView) convertView.findViewById(R.id.list_sbss_house_live_relation);
            holder.live_state_lin = (LinearLayout) convertView.findViewById(R.id.list_sbss_house_live_state_lin);
            holder.live_state = (TextView) convertView.findViewById(R.id.list_sbss_house_live_state);
            holder.pop_check = (TextView) convertView.findViewById(R.id.list_sbss_house_pop_check);
            holder.pop_remove = (TextView) convertView.findViewById(R.id.list_sbss_house_pop_remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SbssPopulationVo vo = this.list.get(position);

        // Visibility is set in both branches because a reused row may carry the other state; with
        // "relatedPop" both containers become GONE, with "" both become VISIBLE.
        if (!StringUtils.isEmpty(this.mLiveRelationFlag) && this.mLiveRelationFlag.equals("relatedPop")) {
            holder.live_relation_lin.setVisibility(View.GONE);
            holder.live_state_lin.setVisibility(View.GONE);
        } else {
            holder.live_relation_lin.setVisibility(View.VISIBLE);
            holder.live_state_lin.setVisibility(View.VISIBLE);
        }

        // Each coded field follows one pattern: an empty code, or one with no SysParamDao entry in
        // its category ("live_relation", "living_state", "nation", "pop_type"), leaves the text
        // empty, otherwise the entry's name is shown.
        if (!StringUtils.isEmpty(vo.getLive_relation())) {
            SelectionItem sip = SysParamDao.getInstance().getParamByCode("live_relation", vo.getLive_relation());
            if (sip != null) {
                holder.live_relation.setText(sip.getName());
            } else {
                holder.live_relation.setText("");
            }
        } else {
            holder.live_relation.setText("");
        }

        if (!StringUtils.isEmpty(vo.getLive_status())) {
            SelectionItem sip = SysParamDao.getInstance().getParamByCode("living_state", vo.getLive_status());
            if (sip != null) {
                holder.live_state.setText(sip.getName());
            } else {
                holder.live_state.setText("");
            }
        } else {
            holder.live_state.setText("");
        }

        holder.pop_name.setText(vo.getName());
        // Nation and type are cleared when missing, so a recycled row never keeps text from an
        // earlier record.
        if (!StringUtils.isEmpty(vo.getNation())) {
            SelectionItem sip = SysParamDao.getInstance().getParamByCode("nation", vo.getNation());
            if (sip != null) {
                holder.pop_nation.setText(sip.getName());
            } else {
                holder.pop_nation.setText("");
            }
        } else {
            holder.pop_nation.setText("");
        }
        // The id number goes through UIHelper.checkPasswordVis instead of being written as stored.
        holder.pop_id_number.setText(UIHelper.checkPasswordVis(vo.getId_number()));
        if (!StringUtils.isEmpty(vo.getPopulation_type())) {
            SelectionItem sip = SysParamDao.getInstance().getParamByCode("pop_type", vo.getPopulation_type());
            if (sip != null) {
                holder.pop_type.setText(sip.getName());
            } else {
                holder.pop_type.setText("");
            }
        } else {
            holder.pop_type.setText("");
        }

        // The check button is visible only for status "1" or "2", so its click listener is only
        // reached with one of those values; any other or empty status shows the same icon as "2"
        // with the button hidden.
        if (!StringUtils.isEmpty(vo.getCheck_status())) {
            if (vo.getCheck_status().equals("1")) {
                //未核查
                holder.pop_check.setText("核查");
                holder.pop_ckeck_status.setImageResource(R.drawable.frag_not_added_img);
                holder.pop_check.setVisibility(View.VISIBLE);
            } else if (vo.getCheck_status().equals("2")) {
                //通过
                holder.pop_check.setText("通过");
                holder.pop_ckeck_status.setImageResource(R.drawable.frag_added_img);
                holder.pop_check.setVisibility(View.VISIBLE);
            } else {
                //其他
                holder.pop_ckeck_status.setImageResource(R.drawable.frag_added_img);
                holder.pop_check.setVisibility(View.GONE);
            }
        } else {
            holder.pop_ckeck_status.setImageResource(R.drawable.frag_added_img);
            holder.pop_check.setVisibility(View.GONE);
        }

        // The listener casts the tag back to SbssPopulationVo instead of capturing vo, so the tag
        // must hold the row's record before any click.
        holder.pop_check.setTag(vo);
        holder.pop_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SbssPopulationVo tagVo = (SbssPopulationVo) v.getTag();
                if (tagVo.getCheck_status().equals("1")) {
                    SbssPageConnectInfo sbssPageConnectInfo = new SbssPageConnectInfo();
                    sbssPageConnectInfo.setId(tagVo.getId());
                    sbssPageConnectInfo.setName(tagVo.getName());
                    sbssPageConnectInfo.setAddress(tagVo.getAddress());
                    // Both coordinates must be present because they are parsed as doubles for the
                    // inspection page; if either is empty, a toast is shown and no activity
                    // starts.
                    if (!StringUtils.isEmpty(tagVo.getGz_x()) && !StringUtils.isEmpty(tagVo.getGz_y())) {
                        sbssPageConnectInfo.setAddress_x(Double.parseDouble(tagVo.getGz_x()));
                        sbssPageConnectInfo.setAddress_y(Double.parseDouble(tagVo.getGz_y()));
                        sbssPageConnectInfo.setGridCode(tagVo.getGridCode());
                        sbssPageConnectInfo.setType(tagVo.getPopulation_type());
                    } else {
                        ToastUtils.showToast(mContext, "坐标信息为空，不能核查...");
                        return;
                    }
                    // Opens the inspection page with the person type and the packed record; the
                    // result returns to the host activity's onActivityResult under request code
                    // 2004.
                    Intent intent = new Intent(mContext, SbssInspectActivity.class);
                    intent.putExtra("param_sbss_type", "sbss_type_person");
                    intent.putExtra("param_sbss_data", sbssPageConnectInfo);
                    ((Activity) mContext).startActivityForResult(intent, 2004);
                } else if (tagVo.getCheck_status().equals("2")) {
                    // Status "2" skips the inspection page and sends the status update straight to
                    // the server.
                    updateCheckStatus(tagVo.getId());
                }
            }
        });

        holder.pop_remove.setTag(vo);
        holder.pop_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SbssPopulationVo tagVo = (SbssPopulationVo) v.getTag();
                final Map<String, Object> taskParamMap = new HashMap<String, Object>();
                // Both coordinates are required before the event is built, since they are parsed
                // into address_x and address_y; otherwise only a toast is shown.
                if (!StringUtils.isEmpty(tagVo.getGz_x()) && !StringUtils.isEmpty(tagVo.getGz_y())) {
                    taskParamMap.put("address", tagVo.getAddress());
                    // The same text fills title and event_content; an empty name leaves just the
                    // prefix.
                    taskParamMap.put("event_content", "删除人口：" + (StringUtils.isEmpty(tagVo.getName()) ? "" :
                            tagVo.getName()));
                    taskParamMap.put("gridCode", tagVo.getGridCode());
                    taskParamMap.put("title", "删除人口：" + (StringUtils.isEmpty(tagVo.getName()) ? "" :
                            tagVo.getName()));
                    // The entry-item label is looked up under category "sbss_entry_item_relation"
                    // with code "population_del", the same code that is sent as check_node.
                    taskParamMap.put("gridEntryItem", SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation"
                            , "population_del").getName());
                    taskParamMap.put("address_x", Double.parseDouble(tagVo.getGz_x()));
                    taskParamMap.put("address_y", Double.parseDouble(tagVo.getGz_y()));
                    taskParamMap.put("record_id", tagVo.getId());
                    taskParamMap.put("check_node", "population_del");
                    Intent intent = new Intent(mContext, EventCollectActivity.class);
                    intent.putExtra("event_type", "sbsstoevent");
                    // The whole map travels as one JSON string extra under "taskParamMap", tagged
                    // with event type "sbsstoevent".
                    intent.putExtra("taskParamMap", GSONUtils.objToJson(taskParamMap));
                    mContext.startActivity(intent);
                } else {
                    ToastUtils.showToast(mContext, "地址信息为空，不能上报事件...");
                }
            }
        });

        // Runs on every bind, for new and reused rows alike.
        UIHelper.setWaterMarkTextBg(convertView, mContext, null);

        return convertView;
    }

    class ViewHolder {
        ImageView pop_ckeck_status;
        TextView pop_name;
        TextView pop_nation;
        TextView pop_id_number;
        TextView pop_type;
        TextView pop_check;
        TextView pop_remove;
        LinearLayout live_relation_lin;
        TextView live_relation;
        LinearLayout live_state_lin;
        TextView live_state;
    }

    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that creates the
     * adapter; the worker thread in updateCheckStatus posts its result here for UI work. Message 1
     * reports success and refreshes the "popu" section when the context is a
     * SbssHouseDetailActivity, and message 0 reports failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before either toast, so the screen is released whatever the
            // outcome.
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            if (msg.what == 1) {
                ToastUtils.showToast(mContext, "核查状态修改成功");
                if (mContext instanceof SbssHouseDetailActivity) {
                    ((SbssHouseDetailActivity) mContext).refresh("popu");
                }
            } else if (msg.what == 0) {
                ToastUtils.showToast(mContext, "核查状态修改失败");
            }
        }
    };

    /**
     * Shows a non-cancelable dialog, then on a new thread sends {"userId", "id"} as JSON to the
     * "updPopCheckStatus" update. The response becomes message 1 when its code equals
     * HttpBasicVo.SUCCESS and message 0 otherwise. mDialog must be set before the thread starts
     * because the handler dismisses it when the message arrives.
     */
    private void updateCheckStatus(final String id) {
        // 在当前界面弹出progressDialog,在子线程中执行,返回结果后在handler主线程中更新UI
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在加载...");
        mDialog.setCancelable(false);
        mDialog.show();
        new Thread() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    String queryParams = null;
                    Map<String, Object> params = new HashMap<String, Object>();
                    // The user id is read from the login info held by AppContext, so a logged-in
                    // session is expected.
                    String userId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
                    params.put("userId", userId);
                    params.put("id", id);
                    queryParams = GSONUtils.objToJson(params);
                    //请求数据
                    HttpBasicVo vo = EvaluateBll.updateDataByQueryParam(queryParams, "updPopCheckStatus");
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Deletes one population record by id through ProgressLoading: working builds and sends the
     * request, and workSucessed reports the stored response.
     */
    private void delById(final String id) {
        new ProgressLoading(mContext, true) {

            private HttpBasicVo vo;

            @Override
            protected void working() {
                try {
                    String queryParams = null;
                    Map<String, Object> params = new HashMap<String, Object>();
                    String userId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
                    // The id is wrapped in single quotes for the ids parameter, so id 42 is sent
                    // as "'42'".
                    String ids = "'" + id + "'";
                    params.put("ids", ids);
                    params.put("userId", userId);
                    queryParams = GSONUtils.objToJson(params);
                    vo = EvaluateBll.deleteById(queryParams, "delSbssPop");
                    // sendMessage(true) follows any returned response, successful or not;
                    // workSucessed checks the response code itself.
                    this.sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    this.sendMessage(false);
                }
            }

            @Override
            protected void workSucessed() {
                // vo is still null when deleteById threw before storing a response, and that case
                // is reported as a failure.
                if (vo == null) {
                    ToastUtils.showToast(mContext, "删除失败");
                } else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mContext, "删除成功");
                    if (mContext instanceof SbssListActivity) {
                        ((SbssHouseDetailActivity) mContext).refresh("popu");
                    }
                } else {
                    ToastUtils.showToast(mContext, "删除失败");
                }
            }
        }.show();

    }
}
