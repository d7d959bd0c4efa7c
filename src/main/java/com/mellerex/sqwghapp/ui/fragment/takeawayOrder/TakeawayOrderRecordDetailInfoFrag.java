/*
 * Shows a read-only detail page for one takeaway order, named by the order code passed to
 * newInstance. onCreate reads that code, and onCreateView inflates the layout, binds each
 * label/value row, sets the fixed labels and starts a background query for the order. The worker
 * threads never touch views: they post their results to the fragment's Handler. The Handler fills
 * the text fields from the first returned record and only then starts a second background query
 * for the order's attachments. The attachment result becomes a list adapter whose list view is
 * resized to fit its rows, and a failed order query is shown as a toast.
 */
package com.mellerex.sqwghapp.ui.fragment.takeawayOrder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.InspectDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.InspectAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.TakeawayOrderRecordDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.UtilityEx;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 外卖详情
 *         <p/>
 *         Use the {@link TakeawayOrderRecordDetailInfoFrag#newInstance} factory method to
 *         create an instance of this fragment.
 */
public class TakeawayOrderRecordDetailInfoFrag extends Fragment {

    private static final String ARG_PARAM_STATUS = "status";
    private static final String ARG_PARAM_INSPECT_RECORD_CODE = "recordCode";
    private static final String ARG_PARAM_INSPECT_ORDER_CODE = "orderCode";
    private static final String ARG_PARAM_POPU_ID = "PopulationID";
    private static final String ARG_PARAM_POPU_TYPE = "type";
    private static final String ARG_PARAM_INSPECT_RECORD_POPINFO_VO = "inspectRecordPopInfoVo";
    private static final String ARG_PARAM_INSPECT_RECORD_SUSPINFO_VOS = "inspectRecordSuspInfoVos";
    private static final String ARG_PARAM_IDCARD_VO = "icCardVo";
    public static final int STATUS_ADD = 0;
    public static final int STATUS_EDIT = 1;
    public static final int UPDATE_SUCCESS = 2;
    private static final int RESULT_OK = -1;
    private int status;
    private String populationId;
    private Context mContext;
    private View mView;
    /**
     * Order code used as the query key by both worker threads; it stays "" unless onCreate finds
     * arguments.
     */
    private String mOrderCode = "";

    /**
     * Each of these row views holds an item_name label and an item_content value; initView looks
     * them up and initTextView and setViewNameConfig reach into them.
     */
    private View mTakeaway_order_record_code; // 外卖编号
    private View mTakeaway_order_record_unit_name; // 外卖单位
    private View mTakeaway_order_record_order_time; //订单时间
    private View mTakeaway_order_record_delivery_time; //配送时间
    private View mTakeaway_order_record_delivery_goods; // 外卖物品
    private View mTakeaway_order_record_delivery_name; // 派送员姓名
    private View mTakeaway_order_record_delivery_phone;// 派送员电话
    private View mTakeaway_order_record_remark;  //备注
    private ListView mTakeaway_order_record_attr_lv; //附件列表

    private View mTakeaway_order_record_receiver_name; //收件人姓名
    private View mTakeaway_order_record_receiver_sex; //性别
    private View mTakeaway_order_record_receiver_phone;//手机号码
    private View mTakeaway_order_record_receiver_address;//收货详细地址
    private View mTakeaway_order_record_receiver_remark;//备注

    private View mTakeaway_order_record_collect_time;//采集时间
    private View mTakeaway_order_record_collect_address;//采集地点
    private View mTakeaway_order_record_collect_person;//采集人员

    /**
     * Value fields taken from each row's item_content child in initTextView and filled by initData
     * once the order query returns.
     */
    private TextView mTextView_code; // 外卖编号
    private TextView mTextView_unit_name; // 外卖单位
    private TextView mTextView_order_time; //订单时间
    private TextView mTextView_delivery_time; //配送时间
    private TextView mTextView_delivery_goods; // 外卖物品
    private TextView mTextView_delivery_name; // 派送员姓名
    private TextView mTextView_delivery_phone;// 派送员电话
    private TextView mTextView_remark;  //备注

    private TextView mTextView_receiver_name; //收件人姓名
    private TextView mTextView_receiver_sex; //性别
    private TextView mTextView_receiver_phone;//手机号码
    private TextView mTextView_receiver_address;//收货详细地址
    private TextView mTextView_receiver_remark;//备注

    private TextView mTextView_collect_time;//采集时间
    private TextView mTextView_collect_address;//采集地点
    private TextView mTextView_collect_person;//采集人员


    private static final String ID_CARD_TYPE = "id_card_type";
    private static final String PARAM_ITEM_TYPE_CODE = "item_type";
    private static final String NATION = "nation";
    /**
     * System-parameter type code used in initData to turn the stored sex code into its display
     * name.
     */
    private static final String SEX = "sex";


    /**
     * Bound to the looper of the thread that creates this fragment, so results posted from the
     * worker threads below touch the views on that thread. what 1 carries the order detail list
     * and what 2 carries the attachment list; what 3 reports a failed detail query. Any other
     * message, or one with a null obj, is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                // what 1 comes only from getTakeawayOrderByCode, so the list holds decoded order
                // records.
                if (msg.obj instanceof List && msg.what == 1) {
                    List<TakeawayOrderRecordDetailVo> list = (List<TakeawayOrderRecordDetailVo>) msg.obj;
                    // Only the first record is shown; an empty list leaves every field blank and
                    // the attachment query is never started.
                    if (list != null && list.size() > 0) {
                        TakeawayOrderRecordDetailVo takeawayOrderRecordDetailVo = list.get(0);
                        initData(takeawayOrderRecordDetailVo);
                        // The attachment query starts only after the detail has been applied, so
                        // the two network calls run one after the other and never at the same
                        // time.
                        getTakeawayOrderArrts();
                    }

                }
                if (msg.obj instanceof List && msg.what == 2) {
                    List<InspectAttachmentVo> assList = (List<InspectAttachmentVo>) msg.obj;
                    // A new adapter replaces the old one each time what 2 arrives; an empty list
                    // clears the attachment rows.
                    InspectDetailArrtListViewAdapter inspectDetailArrtListViewAdapter = new InspectDetailArrtListViewAdapter(mContext, assList);
                    mTakeaway_order_record_attr_lv.setAdapter(inspectDetailArrtListViewAdapter);
                    UtilityEx utilityEx = new UtilityEx();
                    // Runs after setAdapter so the height is worked out for the rows just set.
                    utilityEx.setListViewHeightBasedOnChildren(mTakeaway_order_record_attr_lv);
                }
                // The toast uses the Activity stored in onCreate as its Context.
                if (msg.obj instanceof AppException && msg.what == 3) {
                    ((AppException) msg.obj).makeToast(mContext);
                }

            }

        }
    };


    public TakeawayOrderRecordDetailInfoFrag() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TakeawayOrderRecordDetailInfoFrag.
     */
    public static TakeawayOrderRecordDetailInfoFrag newInstance(String orderCode) {
        // The code is stored under the "orderCode" argument key, which onCreate reads back;
        // arguments also survive the fragment being recreated by the system.
        TakeawayOrderRecordDetailInfoFrag fragment = new TakeawayOrderRecordDetailInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_INSPECT_ORDER_CODE, orderCode);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built with the bare constructor, and the
        // order code then keeps its "" default.
        if (getArguments() != null) {
            mOrderCode = getArguments().getString(ARG_PARAM_INSPECT_ORDER_CODE);
        }
        // Kept for the attachment adapter and for error toasts shown by the Handler.
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frag_takeaway_order_record_detail_info, container, false);
        // initView must run first: initNameData and the Handler's later updates use the row and
        // text views it looks up.
        initView();
        initNameData();
        // A new detail query starts every time the view is created, so the fields are filled again
        // after a view rebuild.
        getTakeawayOrderByCode();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Looks up every row of the inflated layout; all lookups go through mView, so this must run
     * after the inflate in onCreateView.
     */
    private void initView() {
        mTakeaway_order_record_code = mView.findViewById(R.id.takeaway_order_record_code);
        mTakeaway_order_record_unit_name = mView.findViewById(R.id.takeaway_order_record_unit_name);
        mTakeaway_order_record_order_time = mView.findViewById(R.id.takeaway_order_record_order_time);
        mTakeaway_order_record_delivery_time = mView.findViewById(R.id.takeaway_order_record_delivery_time);
        mTakeaway_order_record_delivery_goods = mView.findViewById(R.id.takeaway_order_record_delivery_goods);
        mTakeaway_order_record_delivery_name = mView.findViewById(R.id.takeaway_order_record_delivery_name);
        mTakeaway_order_record_delivery_phone = mView.findViewById(R.id.takeaway_order_record_delivery_phone);
        mTakeaway_order_record_remark = mView.findViewById(R.id.takeaway_order_record_remark);
        // The attachment list is the only element used directly rather than as a label/value row.
        mTakeaway_order_record_attr_lv = (ListView) mView.findViewById(R.id.takeaway_order_record_attr_lv);
        mTakeaway_order_record_receiver_name = mView.findViewById(R.id.takeaway_order_record_receiver_name);
        mTakeaway_order_record_receiver_sex = mView.findViewById(R.id.takeaway_order_record_receiver_sex);
        mTakeaway_order_record_receiver_phone = mView.findViewById(R.id.takeaway_order_record_receiver_phone);
        mTakeaway_order_record_receiver_address = mView.findViewById(R.id.takeaway_order_record_receiver_address);
        mTakeaway_order_record_receiver_remark = mView.findViewById(R.id.takeaway_order_record_receiver_remark);
        mTakeaway_order_record_collect_time = mView.findViewById(R.id.takeaway_order_record_collect_time);
        mTakeaway_order_record_collect_address = mView.findViewById(R.id.takeaway_order_record_collect_address);
        mTakeaway_order_record_collect_person = mView.findViewById(R.id.takeaway_order_record_collect_person);
        initTextView();
    }

    /**
     * Takes the item_content child of each row; it relies on every row layout having that id,
     * otherwise the field is null and later setText calls fail.
     */
    private void initTextView() {
        mTextView_code = (TextView) mTakeaway_order_record_code.findViewById(R.id.item_content);
        mTextView_unit_name = (TextView) mTakeaway_order_record_unit_name.findViewById(R.id.item_content);
        mTextView_order_time = (TextView) mTakeaway_order_record_order_time.findViewById(R.id.item_content);
        mTextView_delivery_time = (TextView) mTakeaway_order_record_delivery_time.findViewById(R.id.item_content);
        mTextView_delivery_goods = (TextView) mTakeaway_order_record_delivery_goods.findViewById(R.id.item_content);
        mTextView_delivery_name = (TextView) mTakeaway_order_record_delivery_name.findViewById(R.id.item_content);
        mTextView_delivery_phone = (TextView) mTakeaway_order_record_delivery_phone.findViewById(R.id.item_content);
        mTextView_remark = (TextView) mTakeaway_order_record_remark.findViewById(R.id.item_content);
        mTextView_receiver_name = (TextView) mTakeaway_order_record_receiver_name.findViewById(R.id.item_content);
        mTextView_receiver_sex = (TextView) mTakeaway_order_record_receiver_sex.findViewById(R.id.item_content);
        mTextView_receiver_phone = (TextView) mTakeaway_order_record_receiver_phone.findViewById(R.id.item_content);
        mTextView_receiver_address = (TextView) mTakeaway_order_record_receiver_address.findViewById(R.id.item_content);
        mTextView_receiver_remark = (TextView) mTakeaway_order_record_receiver_remark.findViewById(R.id.item_content);
        mTextView_collect_time = (TextView) mTakeaway_order_record_collect_time.findViewById(R.id.item_content);
        mTextView_collect_address = (TextView) mTakeaway_order_record_collect_address.findViewById(R.id.item_content);
        mTextView_collect_person = (TextView) mTakeaway_order_record_collect_person.findViewById(R.id.item_content);
    }

    /**
     * Fixed captions for the rows; note the receiver rows reuse short captions such as the one for
     * name and remark.
     */
    private void initNameData() {
        setViewNameConfig(mTakeaway_order_record_code, "外卖单编号");
        setViewNameConfig(mTakeaway_order_record_unit_name, "外卖单位");
        setViewNameConfig(mTakeaway_order_record_order_time, "订单时间");
        setViewNameConfig(mTakeaway_order_record_delivery_time, "配送时间");
        setViewNameConfig(mTakeaway_order_record_delivery_goods, "外卖物品");
        setViewNameConfig(mTakeaway_order_record_delivery_name, "派送员姓名");
        setViewNameConfig(mTakeaway_order_record_delivery_phone, "派送员电话");
        setViewNameConfig(mTakeaway_order_record_remark, "备注");
        setViewNameConfig(mTakeaway_order_record_receiver_name, "姓名");
        setViewNameConfig(mTakeaway_order_record_receiver_sex, "性别");
        setViewNameConfig(mTakeaway_order_record_receiver_phone, "电话");
        setViewNameConfig(mTakeaway_order_record_receiver_address, "收货地址");
        setViewNameConfig(mTakeaway_order_record_receiver_remark, "备注");
        setViewNameConfig(mTakeaway_order_record_collect_time, "采集时间");
        setViewNameConfig(mTakeaway_order_record_collect_address, "采集地点");
        setViewNameConfig(mTakeaway_order_record_collect_person, "采集人");
    }

    /**
     * Copies one record into the value fields; a null record changes nothing. Empty strings are
     * written as "" so a field never shows stale text.
     */
    private void initData(TakeawayOrderRecordDetailVo takeawayOrderRecordDetailVo) {

        if (takeawayOrderRecordDetailVo != null) {

            mTextView_code.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getOrder_code()) ? "" : takeawayOrderRecordDetailVo.getOrder_code());
            mTextView_unit_name.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getUnit_name()) ? "" : takeawayOrderRecordDetailVo.getUnit_name());
            // The same pattern is used to parse and to print, so a readable time string is
            // normalised instead of converted.
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat mSimpleDateFormat_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Parsing then formatting pads and trims: an hour written as 8 comes back as 08,
                // and text after the seconds, such as a fraction, is dropped. A value with only
                // the day part throws ParseException and the field is blanked.
                mTextView_order_time.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getOrder_time()) ? "" : mSimpleDateFormat.format(mSimpleDateFormat.parse(takeawayOrderRecordDetailVo.getOrder_time())));
            } catch (ParseException e) {
                mTextView_order_time.setText("");
            }
            try {
                mTextView_delivery_time.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getDelivery_time()) ? "" : mSimpleDateFormat.format(mSimpleDateFormat.parse(takeawayOrderRecordDetailVo.getDelivery_time())));
            } catch (ParseException e) {
                mTextView_delivery_time.setText("");
            }
            mTextView_delivery_goods.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getDelivery_food()) ? "" : takeawayOrderRecordDetailVo.getDelivery_food());
            mTextView_delivery_name.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getDelivery_man()) ? "" : takeawayOrderRecordDetailVo.getDelivery_man());

            mTextView_delivery_phone.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getDelivery_phone()) ? "" : takeawayOrderRecordDetailVo.getDelivery_phone());
            mTextView_remark.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getRemarks()) ? "" : takeawayOrderRecordDetailVo.getRemarks());
            mTextView_receiver_name.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getName()) ? "" : takeawayOrderRecordDetailVo.getName());

            // The sex code is looked up in the system parameters; an empty code or one with no
            // matching item leaves the field unchanged.
            if (!StringUtils.isEmpty(takeawayOrderRecordDetailVo.getSex())) {
                SelectionItem sexItem = SysParamDao.getInstance().getParamByCode(SEX, takeawayOrderRecordDetailVo.getSex());
                if (sexItem != null) {
                    mTextView_receiver_sex.setText(sexItem.getName());
                }

            }
            mTextView_receiver_phone.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getPhone()) ? "" : takeawayOrderRecordDetailVo.getPhone());
            mTextView_receiver_address.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getAddress()) ? "" : takeawayOrderRecordDetailVo.getAddress());
            mTextView_receiver_remark.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getReceiver_remarks()) ? "" : takeawayOrderRecordDetailVo.getReceiver_remarks());

            // Unlike the order and delivery times, the collection time is shown as received,
            // without being parsed.
            mTextView_collect_time.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getCollect_time()) ? "" : takeawayOrderRecordDetailVo.getCollect_time());
            mTextView_collect_address.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getCollect_place()) ? "" : takeawayOrderRecordDetailVo.getCollect_place());
            mTextView_collect_person.setText(StringUtils.isEmpty(takeawayOrderRecordDetailVo.getCollect_user()) ? "" : takeawayOrderRecordDetailVo.getCollect_user());
        }
    }

    /**
     * Sets the caption of a row's item_name child; a null name leaves the layout's own caption in
     * place.
     */
    private void setViewNameConfig(View view, String name) {
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        if (name != null) {
            itemName.setText(name);
        }
    }

    private void setSpinnerConfig(View view, String name) {
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        if (name != null) {
            itemName.setText(name);
        }

    }

    /**
     * Runs the order query on a new thread and hands the result to the Handler as what 1, or an
     * AppException as what 3.
     */
    private void getTakeawayOrderByCode() {
        // 访问网络查询
        new Thread() {
            @Override
            public void run() {
                try {
                    // Taken from the shared message pool; the Handler receives it on the thread
                    // that created this fragment.
                    Message mes = Message.obtain();
                    Map<String, String> mapParam = new HashMap<String, String>();
                    // With an empty order code the parameter map stays empty and the query is sent
                    // with no order_code key.
                    if (!StringUtils.isEmpty(mOrderCode)) {
                        mapParam.put("order_code", mOrderCode);
                    }
                    // The parameter map is sent as JSON together with the name of the server-side
                    // query.
                    HttpPageVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(mapParam), "queryTakeawayOrderByCode");
                    // Any response code other than success sends no message, so the page simply
                    // stays blank.
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        GsonBuilder gb = new GsonBuilder();
                        // The date pattern applies only to Date-typed fields; the time fields used
                        // in initData arrive as strings and are parsed there.
                        gb.setDateFormat("yyyy-MM-dd HH:mm:ss");
                        Gson g = gb.create();
                        List<TakeawayOrderRecordDetailVo> objlist = g.fromJson(
                                vo.getData(), new TypeToken<List<TakeawayOrderRecordDetailVo>>() {
                                }.getType());
                        // A null result from Gson leaves obj null, and the Handler then ignores
                        // the message.
                        mes.obj = objlist;
                        mes.what = 1;
                        handler.sendMessage(mes);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    // A separate pooled message is used because the one obtained above may already
                    // have been sent.
                    Message errMes = Message.obtain();
                    errMes.obj = e;
                    errMes.what = 3;
                    handler.sendMessage(errMes);
                }

            }
        }.start();

    }

    /**
     * 请求网络获取外卖单附件
     */
    public void getTakeawayOrderArrts() {
        // 访问网络查询
        new Thread() {
            @Override
            public void run() {
                try {
                    Message mes = Message.obtain();
                    Map<String, Object> param = new HashMap<String, Object>();
                    // The attachment query matches on related_code, using the same order code as
                    // the detail query.
                    Map<String, String> mapParam = new HashMap<String, String>();
                    if (!StringUtils.isEmpty(mOrderCode)) {
                        mapParam.put("related_code", mOrderCode);
                    }
                    String jsonDataString = GSONUtils.objToJson(mapParam);
                    List<InspectAttachmentVo> AssList = new ArrayList<InspectAttachmentVo>(); // 附件信息
                    // Uses a different call from the detail query because the result is a map of
                    // attachments instead of a list.
                    HttpPageVo vo = EvaluateBll.queryAttaAndRemark(jsonDataString, "queryTakeawayOrderAttachment");
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        GsonBuilder gb = new GsonBuilder();
                        gb.setDateFormat("yyyy-MM-dd HH:mm:ss");
                        Gson g = gb.create();
                        // The data is expected as an object whose values are objects each carrying
                        // attaUrl and remark; the outer keys are used only to walk the entries.
                        Map<String, HashMap<String, Object>> objMap = g.fromJson(
                                vo.getData(), new TypeToken<Map<String, HashMap<String, Object>>>() {
                                }.getType());
                        if (objMap != null && objMap.size() > 0) {
                            Set<String> fileSet = objMap.keySet();
                            for (String key : fileSet) {
                                InspectAttachmentVo InspectAssVo = new InspectAttachmentVo();
                                Map<String, Object> listMap = objMap.get(key);
                                String url = (String) listMap.get("attaUrl");
                                String attaRemark = (String) listMap.get("remark");
                                // Entries with no URL produce no list row.
                                if (StringUtils.isEmpty(url)) {
                                    continue;
                                }
                                // The file type is the text after the last dot: for
                                // files/2/photo.jpg the split gives files/2/photo and jpg, so the
                                // type is jpg. A URL with no dot gives one piece, so the whole URL
                                // becomes the type.
                                String[] str = url.split("\\.");
                                String stype = str.length > 0 ? str[str.length - 1] : "";
                                // 附件名称
                                String fname = "";
                                // 附件路径
                                String fpath = "";
                                // Splits at the last slash: files/2/photo.jpg gives path files/2/
                                // and name photo.jpg. A URL with no slash keeps both as "".
                                int i = url.lastIndexOf("/");
                                if (i != -1) {
                                    fpath = url.substring(0, i + 1);
                                    fname = url.substring(i + 1, url.length());
                                }
                                InspectAssVo.setFile_name(fname);
                                InspectAssVo.setFile_path(fpath);
                                InspectAssVo.setFile_type(stype);
                                InspectAssVo.setUrl(url);
                                InspectAssVo.setRemark(attaRemark);
                                AssList.add(InspectAssVo);
                            }
                        }
                        // Sent even when every entry was skipped, so the Handler installs an empty
                        // adapter.
                        mes.obj = AssList;
                        mes.what = 2;
                        handler.sendMessage(mes);

                    }

                } catch (AppException e) {
                    // Attachment failures are only logged; no message is sent, so the list stays
                    // as it was and no toast appears.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
