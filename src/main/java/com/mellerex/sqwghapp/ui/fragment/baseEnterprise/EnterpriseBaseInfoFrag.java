/*
 * Shows one key enterprise's basic information in thirteen read-only label/value rows. newInstance
 * puts the enterprise id into the arguments and onCreate reads it back. onCreateView finds the
 * rows, sets their labels, then starts a load: a worker thread fetches the record through
 * EnterpriseBLL and parses its JSON with Gson. The worker then posts a Message to handler. On the
 * main thread handler either fills the rows or shows a failure toast, and closes the progress
 * dialog. Coded fields are shown by looking up their display names in SysGridDao and SysParamDao.
 * onDestroyView drops any pending result and closes the dialog, so a late reply does not touch
 * views that are gone.
 */
package com.mellerex.sqwghapp.ui.fragment.baseEnterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EnterpriseBLL;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Enterprise;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * 重点企业基本信息
 */
public class EnterpriseBaseInfoFrag extends Fragment {

    /**
     * Bundle key that newInstance writes and onCreate reads for the enterprise id.
     */
    private static final String ARG_PARAM_ENTERPRISRE_ID = "EnterpriseId";// 重点企业Id

    private Context mContext;
    private View mView;// 父视图
    private ProgressDialog mDialog;// 进度对话框
    private String mEnterpriseId;// 重点企业Id
    /**
     * Raw response of the last load. It is written on the worker thread, stays null until the
     * request returns, and is exposed through getVo.
     */
    private HttpBasicVo vo;

    /**
     * Starts as an empty Enterprise in onCreate and is replaced by the parsed entity when a load
     * succeeds, so a value set through setmEnterpriseEntity is overwritten then.
     */
    private Enterprise mEnterpriseEntity;// 重点企业基本信息
    
    /**
     * Each row view is an included layout holding an item_name label TextView and an item_content
     * value TextView.
     */
    private View mEnterprise_base_grid_code;//所属网格
    private View mEnterprise_base_name;//企业名称
    private View mEnterprise_base_enterprisetype;//企业类型
    private View mEnterprise_base_address;//法人地址
    private View mEnterprise_base_industry;//行业分类
    private View mEnterprise_base_legal;//法人代表
    private View mEnterprise_base_tel;//联系电话
    private View mEnterprise_base_business;//经营范围
    private View mEnterprise_base_capital;//注册资金
    private View mEnterprise_base_currency;//注册资金币种
    private View mEnterprise_base_economic_type;//经济类型
    private View mEnterprise_base_scale;//企业规模
    private View mEnterprise_base_security;//安全级别
    

    public void setmEnterpriseEntity(Enterprise mEnterpriseEntity) {
        this.mEnterpriseEntity = mEnterpriseEntity;
    }

    public HttpBasicVo getVo() {
        return vo;
    }

    /**
     * Use this instead of the constructor so the id survives recreation of the fragment through
     * its arguments.
     */
    public static EnterpriseBaseInfoFrag newInstance(String enterpriseId) {
        EnterpriseBaseInfoFrag fragment = new EnterpriseBaseInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_ENTERPRISRE_ID, enterpriseId);
        fragment.setArguments(args);
        return fragment;
    }

    public EnterpriseBaseInfoFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEnterpriseEntity = new Enterprise();
        mContext = getActivity();
        // Without arguments mEnterpriseId stays null and is still passed to EnterpriseBLL.getByID.
        if (getArguments() != null) {
            mEnterpriseId = getArguments().getString(ARG_PARAM_ENTERPRISRE_ID);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_enterprise_base_info, container, false);
        // initView must run first, because initNameData and the value setters look up TextViews
        // inside the row views it finds.
        initView();
        initNameData();
        getEnterpriseEntityById();
        return mView;
    }

    private void initView() {
        mEnterprise_base_grid_code = mView.findViewById(R.id.enterprise_base_grid_code);
        mEnterprise_base_name = mView.findViewById(R.id.enterprise_base_name);
        mEnterprise_base_enterprisetype = mView.findViewById(R.id.enterprise_base_enterprisetype);
        mEnterprise_base_address = mView.findViewById(R.id.enterprise_base_address);
        mEnterprise_base_industry = mView.findViewById(R.id.enterprise_base_industry);
        mEnterprise_base_legal = mView.findViewById(R.id.enterprise_base_legal);
        mEnterprise_base_tel = mView.findViewById(R.id.enterprise_base_tel);
        mEnterprise_base_business = mView.findViewById(R.id.enterprise_base_business);
        mEnterprise_base_capital = mView.findViewById(R.id.enterprise_base_capital);
        mEnterprise_base_currency= mView.findViewById(R.id.enterprise_base_currency);
        mEnterprise_base_economic_type= mView.findViewById(R.id.enterprise_base_economic_type);
        mEnterprise_base_scale = mView.findViewById(R.id.enterprise_base_scale);
        mEnterprise_base_security = mView.findViewById(R.id.enterprise_base_security);
    }

    private void initNameData() {
        setViewNameConfig(mEnterprise_base_grid_code, "所属网格");
        setViewNameConfig(mEnterprise_base_name, "企业名称");
        setViewNameConfig(mEnterprise_base_enterprisetype, "企业类型");
        setViewNameConfig(mEnterprise_base_address, "法人地址");
        setViewNameConfig(mEnterprise_base_industry, "行业分类");
        setViewNameConfig(mEnterprise_base_legal, "法人代表");
        setViewNameConfig(mEnterprise_base_tel, "联系电话");
        setViewNameConfig(mEnterprise_base_business, "经营范围");
        setViewNameConfig(mEnterprise_base_capital, "注册资金");
        setViewNameConfig(mEnterprise_base_currency, "注册资金币种");
        setViewNameConfig(mEnterprise_base_economic_type, "经济类型");
        setViewNameConfig(mEnterprise_base_scale, "企业规模");
        setViewNameConfig(mEnterprise_base_security, "安全级别");
    }

	/**
	 * Sets a row's label; an empty name leaves whatever label the layout already has.
	 */
	private void setViewNameConfig(View view, String name) {
		final TextView itemName = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(name)) {
			itemName.setText(name);
		}
	}


    /**
     * 通过Id查询重点企业信息,并把数据添加到界面显示
     */
    public void getEnterpriseEntityById() {
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在加载数据...");
        // Not cancelable, so it stays up until handler or onDestroyView dismisses it.
        mDialog.setCancelable(false);
        mDialog.show();
        Thread thread = new Thread() {
            @Override
            public void run() {
                // message.obj stays null unless the response code is SUCCESS and parsing
                // completes; handler treats null as a failed load.
                Message message = Message.obtain();
                try {
                    Enterprise eEntity = new Enterprise();
                    vo = EnterpriseBLL.getByID(mEnterpriseId);
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // The date pattern lets Gson parse date fields sent as text such as
                        // "2020-01-31 08:00:00"; the TypeToken gives Gson the target type
                        // Enterprise.
                        eEntity = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo.getData(), new TypeToken<Enterprise>() {}.getType());
                        message.obj = eEntity;
                    }
                } catch (AppException | RuntimeException e) {
                    e.printStackTrace();
                }
                // 无论成功与否都通知主线程，以便关闭进度对话框
                handler.sendMessage(message);
            };
        };
        thread.start();
    }

    /**
     * 根据重点企业信息设置控件显示内容
     */
    public void setEnterpriseEntityData() {
        setTextContent(mEnterprise_base_name, mEnterpriseEntity.getName());
        setTextContent(mEnterprise_base_address, mEnterpriseEntity.getAddress());
        setTextContent(mEnterprise_base_legal, mEnterpriseEntity.getLegal());
        setTextContent(mEnterprise_base_tel, mEnterpriseEntity.getTel());
        setTextContent(mEnterprise_base_capital, mEnterpriseEntity.getCapital());
        // The grid code is shown as the grid's name from SysGridDao, not as the code itself.
        if (!StringUtils.isEmpty(mEnterpriseEntity.getGridCode())) {
            String gridCode = mEnterpriseEntity.getGridCode();
            setTextContent(mEnterprise_base_grid_code, SysGridDao.getInstance().getGridByCODE(gridCode).getName());
        }
        // Each coded field below is resolved by a category key plus the code through SysParamDao.
        // If no item matches, the lookup returns null and the row keeps its layout text, e.g. an
        // industry code absent from "industry" leaves that row unchanged.
        if (!StringUtils.isEmpty(mEnterpriseEntity.getEnterpriseType())) {
            SelectionItem selectionItemByCode = SysParamDao.getInstance().getParamByCode("enterprise_type", mEnterpriseEntity.getEnterpriseType());
            if (selectionItemByCode != null) {
                setTextContent(mEnterprise_base_enterprisetype, selectionItemByCode.getName());
            }
        }

        if (!StringUtils.isEmpty(mEnterpriseEntity.getIndustry())) {
            SelectionItem selectionItemByCode = SysParamDao.getInstance().getParamByCode("industry", mEnterpriseEntity.getIndustry());
            if (selectionItemByCode != null) {
                setTextContent(mEnterprise_base_industry, selectionItemByCode.getName());
            }
        }

        if (!StringUtils.isEmpty(mEnterpriseEntity.getBusiness())) {
            SelectionItem selectionItemByCode = SysParamDao.getInstance().getParamByCode("business", mEnterpriseEntity.getBusiness());
            if (selectionItemByCode != null) {
                setTextContent(mEnterprise_base_business, selectionItemByCode.getName());
            }
        }
        if (!StringUtils.isEmpty(mEnterpriseEntity.getCurrency())) {
            SelectionItem selectionItemByCode = SysParamDao.getInstance().getParamByCode("register_currency", mEnterpriseEntity.getCurrency());
            if (selectionItemByCode != null) {
                setTextContent(mEnterprise_base_currency, selectionItemByCode.getName());
            }
        }
        if (!StringUtils.isEmpty(mEnterpriseEntity.getEconomic_type())) {
            SelectionItem selectionItemByCode = SysParamDao.getInstance().getParamByCode("economic_type", mEnterpriseEntity.getEconomic_type());
            if (selectionItemByCode != null) {
                setTextContent(mEnterprise_base_economic_type, selectionItemByCode.getName());
            }
        }
        if (!StringUtils.isEmpty(mEnterpriseEntity.getScale())) {
            SelectionItem selectionItemByCode = SysParamDao.getInstance().getParamByCode("scale", mEnterpriseEntity.getScale());
            if (selectionItemByCode != null) {
                setTextContent(mEnterprise_base_scale, selectionItemByCode.getName());
            }
        }
        if (!StringUtils.isEmpty(mEnterpriseEntity.getSecurity())) {
            SelectionItem selectionItemByCode = SysParamDao.getInstance().getParamByCode("security", mEnterpriseEntity.getSecurity());
            if (selectionItemByCode != null) {
                setTextContent(mEnterprise_base_security, selectionItemByCode.getName());
            }
        }
    }

    /**
     * An empty value leaves the row's existing text as it is, so rows are filled in but never
     * cleared.
     */
    private void setTextContent(View view, String content) {
        TextView item_content = (TextView) view.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(content)) {
            item_content.setText(content);
        }

    }

    @Override
    public void onDestroyView() {
        // Drops a result that is still queued so it is not handled after teardown. The worker
        // thread keeps running and may post later; the getView check in handleMessage covers that
        // case.
        handler.removeCallbacksAndMessages(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment and handleMessage runs there, where touching views is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getView is null once onDestroyView has run; returning early skips the dismiss below,
            // which onDestroyView has already done.
            if (getView() == null) {
                return;
            }
            if (msg.obj != null) {
                // The worker only ever sets obj to an Enterprise, so this cast holds.
                mEnterpriseEntity = (Enterprise) msg.obj;
                if (mEnterpriseEntity != null) {
                    setEnterpriseEntityData();
                }
            } else {
                ToastUtils.showToast(mContext, "加载数据失败");
            }
            // Dismissed on every message while the view exists, success or failure, which is why
            // the worker always sends one.
            mDialog.dismiss();
        }
    };
}
