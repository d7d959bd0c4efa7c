/*
 * Shows one centenarian's basic record: the inflated layout holds one row per field, each with an
 * item_name label and an item_content value. initView finds the rows, and initNameData fills their
 * labels. getEnterpriseEntityById then queries the record on a worker thread and passes the result
 * to the main-side handler through a Message. The handler fills the value rows from the first
 * returned record and adds a tag strip built from the tag names of every returned record. The
 * worker sets the tags field before it sends the message, and the handler reads that field when
 * the message arrives.
 */
package com.mellerex.sqwghapp.ui.fragment.centenarian;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.CentenarianVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.AddTagView;
import com.mellerex.sqwghapp.ui.widget.CentenarianTagView;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Build it through newInstance so that the id reaches onCreate in the arguments Bundle; a
 * no-argument construction leaves mCentenarianId null.
 */
public class CentenarianDetailBaseInfoFrag extends Fragment {
    private static final String ARG_PARAM_CENTENARIAN_ID = "CentenarianId";

    private Context mContext;
    private View mView;

    private ProgressDialog mDialog;
    /**
     * Holds the last query response; only the worker thread assigns it.
     */
    private HttpBasicVo vo;

    /**
     * Holds the first record of the last successful query, which setCentenarianEntityData reads.
     */
    private CentenarianVo entity;
    private View mCentenarian_base_name;
    private View mCentenarian_base_IDCardType;
    private View mCentenarian_base_IDCardNumber;
    private View mCentenarian_base_birth;
    private View mCentenarian_base_hukouAddress;
    private View mCentenarian_base_address;
    private View mCentenarian_base_grid;
    private View mCentenarian_base_remark;

    private LinearLayout mCentenarian_base_tag;
    private AddTagView mAddTagView;
    private CentenarianTagView lonelyEldersTagView;
    /**
     * The worker thread writes this and the handler reads it, so it must be assigned before
     * handler.sendMessage.
     */
    private List<Tag> tags;

    private String mCentenarianId;

    public static CentenarianDetailBaseInfoFrag newInstance(String centenarianId) {
        CentenarianDetailBaseInfoFrag fragment = new CentenarianDetailBaseInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_CENTENARIAN_ID, centenarianId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            mCentenarianId = getArguments().getString(ARG_PARAM_CENTENARIAN_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView, initNameData and the query all depend on mView, so the inflate has to come
        // first.
        mView = inflater.inflate(R.layout.frag_centenarian_detail_base_info, container, false);

        initView();
        initNameData();

        getEnterpriseEntityById();

        return mView;
    }

    private void initView() {
        mCentenarian_base_name = mView.findViewById(R.id.frag_centenarian_base_name);
        mCentenarian_base_IDCardType = mView.findViewById(R.id.frag_centenarian_base_idcardtype);
        mCentenarian_base_IDCardNumber = mView.findViewById(R.id.frag_centenarian_base_idcardnumber);
        mCentenarian_base_grid = mView.findViewById(R.id.frag_centenarian_base_grid);
        mCentenarian_base_birth = mView.findViewById(R.id.frag_centenarian_base_birth);

        mCentenarian_base_hukouAddress = mView.findViewById(R.id.frag_centenarian_base_hukouaddress);
        // The two address rows are set to wrap so that long addresses are not cut to one line.
        TextView content = (TextView) mCentenarian_base_hukouAddress.findViewById(R.id.item_content);
        content.setSingleLine(false);

        mCentenarian_base_address = mView.findViewById(R.id.frag_centenarian_base_address);
        content = (TextView) mCentenarian_base_address.findViewById(R.id.item_content);
        content.setSingleLine(false);
        mCentenarian_base_remark = mView.findViewById(R.id.frag_centenarian_base_remark);
        mCentenarian_base_tag = (LinearLayout) mView.findViewById(R.id.centenarian_tag_info_listview);
    }

    private void initNameData() {
        setViewNameConfig(mCentenarian_base_name, "姓名");
        setViewNameConfig(mCentenarian_base_IDCardType, "证件类型");
        setViewNameConfig(mCentenarian_base_IDCardNumber, "证件号码");
        setViewNameConfig(mCentenarian_base_birth, "出生日期");
        setViewNameConfig(mCentenarian_base_hukouAddress, "户口地址");
        setViewNameConfig(mCentenarian_base_address, "详细现住址");
        setViewNameConfig(mCentenarian_base_grid, "所属社区");
        setViewNameConfig(mCentenarian_base_remark, "备注");
    }

    private void setViewNameConfig(View view, String name) {
        TextView title = (TextView) view.findViewById(R.id.item_name);
        // An empty name leaves the label from the layout untouched.
        if (!StringUtils.isEmpty(name)) {
            title.setText(name);
        }
    }

    /**
     * 根据id获取百岁老人基本信息
     */
    public void getEnterpriseEntityById() {
        // The dialog is not cancelable, so it stays up until handleMessage dismisses it on
        // success, on failure or on an AppException.
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在加载数据...");
        mDialog.setCancelable(false);
        mDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", mCentenarianId);
                    // 根据id查询
                    vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "queryBslrDetailPop");
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // The date format tells Gson how to parse any date-typed fields in the
                        // JSON.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        List<CentenarianVo> list = gson.fromJson(vo.getData(),
                                new TypeToken<List<CentenarianVo>>() {
                                }.getType());
                        // When the response is not a success or the list is empty, msg.obj stays
                        // null and the handler shows the "获取失败" toast.
                        if (list != null && list.size() > 0) {
                            // The display fields come only from the first record, but the loop
                            // below collects tag names from every record.
                            msg.obj = list.get(0);
                            String tag_name = "";
                            // Each non-empty tag name gets a comma after it. For example, records
                            // with tags "a", empty and "b" give "a,b,".
                            for (int i = 0; i < list.size(); i++) {
                                CentenarianVo centenarianVo = list.get(i);
                                if(!StringUtils.isEmpty(centenarianVo.getTag_name())) {
                                    tag_name += centenarianVo.getTag_name();
                                    tag_name += ",";
                                }
                            }
                            tag_name = tag_name.substring(0, tag_name.length());
                            // The comma-joined names are passed to
                            // AddTagView.setTagListFromSpritDot, which builds the tag list that
                            // the handler reads.
                            tags = AddTagView.setTagListFromSpritDot(tag_name);
                        }
                    }
                    // Sent on success and on an empty result alike, so the progress dialog is
                    // dismissed in both cases; an AppException sends an empty message from the
                    // catch instead, so the dialog is dismissed there too.
                    handler.sendMessage(msg);
                } catch (AppException e) {
                    e.printStackTrace();
                    handler.sendMessage(Message.obtain());
                }
            }

        }.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * handleMessage runs there, and every view is touched there rather than on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                entity = (CentenarianVo) msg.obj;
                setCentenarianEntityData();
                // The tag view is added only when at least one tag name was found; otherwise the
                // tag container stays empty.
                if(tags != null && tags.size() > 0) {
                    lonelyEldersTagView = new CentenarianTagView(mContext, false, tags);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Each successful message adds another tag view, so calling the query again
                    // stacks a second strip under the first.
                    mCentenarian_base_tag.addView(lonelyEldersTagView,params);
                }
            } else {
                ToastUtils.showToast(mContext, "获取失败");
            }
            mDialog.dismiss();
        }

    };

    public void setCentenarianEntityData() {
        setTextContent(mCentenarian_base_name, entity.getName());
        // The stored ID-card-type code is mapped to its display name through the system parameter
        // table. When no entry matches, the row keeps the text from its layout.
        SelectionItem param = SysParamDao.getInstance().getParamByCode("id_card_type", entity.getID_card_type());
        if (param != null) {
            setTextContent(mCentenarian_base_IDCardType, param.getName());
        }

        setTextContent(mCentenarian_base_IDCardNumber, entity.getID_number());
        setTextContent(mCentenarian_base_birth, entity.getBirth());
        setTextContent(mCentenarian_base_address, entity.getAddress());
        StringBuilder builder = new StringBuilder();
        // Null parts of the household-registration address become empty, and the parts are joined
        // with no separator. For example, province "A", city null, county "C" and address "D" give
        // "ACD".
        builder.append(entity.getHukou_province() == null ? "" : entity.getHukou_province())
                .append(entity.getHukou_city() == null ? "" : entity.getHukou_city())
                .append(entity.getHukou_county() == null ? "" : entity.getHukou_county())
                .append(entity.getHukou_address() == null ? "" : entity.getHukou_address());
        setTextContent(mCentenarian_base_hukouAddress, builder.toString());
        setTextContent(mCentenarian_base_grid, entity.getGridName());
        setTextContent(mCentenarian_base_remark, entity.getRemarks());
    }

    private void setTextContent(View view, String text) {
        TextView content = (TextView) view.findViewById(R.id.item_content);
        // Empty values are skipped, so the row keeps whatever text it already had instead of being
        // cleared.
        if (!StringUtils.isEmpty(text)) {
            content.setText(text);
        }
    }
}
