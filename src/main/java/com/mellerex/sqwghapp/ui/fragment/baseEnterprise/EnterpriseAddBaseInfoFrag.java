/*
 * Shows a form for an enterprise's basic details and turns it into JSON for saving: a grid picker,
 * six text rows and seven dictionary-backed spinners. onCreateView builds the rows, fills each
 * spinner from SysParamDao with a placeholder at index 0, and in edit mode (status 1) starts a
 * background load. The load's result is posted to a Handler created in onActivityCreated, which
 * copies the enterprise into the form. Before calling getEditTextData, judgeData must return true,
 * because that check guarantees the grid selection it reads is non-null. AddEnterpriseAsyncTask
 * sends that JSON and, unless the response is FAIL, closes the host activity.
 */
package com.mellerex.sqwghapp.ui.fragment.baseEnterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EnterpriseBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Enterprise;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

//企业基本信息
@Deprecated
public class EnterpriseAddBaseInfoFrag extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM_STATUS = "status";
    /**
     * Bundle keys shared by newInstance (writer) and onCreate (reader), so both must stay
     * identical.
     */
    private static final String ARG_PARAM_ENTERPRISE_ID = "EnterpriseID";
    /**
     * Mode values for the status argument; onCreateView tests the literal 1, which equals
     * STATUS_EDIT.
     */
    public final static int STATUS_ADD = 0;
    public static final int STATUS_EDIT = 1;
    public static final int UPDATE_SUCCESS = 2;



    /**
     * Read from the arguments in onCreate; without arguments it stays 0, so the form opens in add
     * mode.
     */
    private int status;
    /**
     * Only read in edit mode, where it is passed to EnterpriseBLL.getByUnitId by the load thread.
     */
    private String enterpriseId;
    /**
     * The host activity, captured in onCreate and used for every dialog, toast and spinner adapter
     * here.
     */
    private Context mContext;
    /**
     * Created only by loadEnterpriseEntity, so it exists only in edit mode; the handler dismisses
     * it on both outcomes.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created in the submit task's onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog mAddProgressDialog;
    /**
     * Starts as a blank object in onCreateView; in edit mode the load thread replaces it with the
     * fetched one, so getEditTextData writes the form values onto the loaded object and any other
     * fields it carries are serialized along with them.
     */
    private Enterprise enterprise;
    /**
     * Set by the handler from msg.obj, which is the same instance the load thread stored in
     * enterprise.
     */
    private Enterprise edit_enterprise;
    /**
     * Bridge from the load thread back to the main thread; it must be assigned before that thread
     * posts to it.
     */
    private Handler handler;

    private View mView;

    /**
     * Each list is the dictionary for one spinner with a "请选择" placeholder inserted at index 0, so
     * spinner position equals list index and position 0 means nothing chosen.
     */
    private List<SelectionItem> mEnterprise_type_ListItem;
    private List<SelectionItem> mIndustry_ListItem;
    private List<SelectionItem> mBusiness_ListItem;
    private List<SelectionItem> mCurrency_ListItem;
    private List<SelectionItem> mEconomic_type_ListItem;
    private List<SelectionItem> mScale_ListItem;
    private List<SelectionItem> mSecurity_ListItem;
    /**
     * The chosen grid, set by the grid dialog or rebuilt from a loaded grid code; its code, not
     * the displayed text, is what gets saved and validated.
     */
    private SelectionItem mSelectionItem;

    /**
     * Row containers; every row reuses the same child ids (item_name, item_content, item_spinner),
     * so inner widgets must be looked up inside their row rather than in mView.
     */
    private View mEnterprise_add_baseinfo_grid_code;
    private View mEnterprise_add_baseinfo_name;
    private View mEnterprise_add_baseinfo_enterprisetype;
    private View mEnterprise_add_baseinfo_address;
    private View mEnterprise_add_baseinfo_industry;
    private View mEnterprise_add_baseinfo_legal;
    private View mEnterprise_add_baseinfo_tel;
    private View mEnterprise_add_baseinfo_business;
    private View mEnterprise_add_baseinfo_capital;
    private View mEnterprise_add_baseinfo_currency;
    private View mEnterprise_add_baseinfo_economic_type;
    private View mEnterprise_add_baseinfo_scale;
    private View mEnterprise_add_baseinfo_security;

    /**
     * Text inputs resolved from their rows by initEditText.
     */
    private EditText mEditText_grid_code;
    private EditText mEditText_name;
    private EditText mEditText_address;
    private EditText mEditText_legal;
    private EditText mEditText_tel;
    private EditText mEditText_capital;

    /**
     * Dictionary spinners resolved from their rows by initSpinner and filled by
     * initSpinnerContent.
     */
    private Spinner mSpinner_enterprisetype;
    private Spinner mSpinner_industry;
    private Spinner mSpinner_business;
    private Spinner mSpinner_currency;
    private Spinner mSpinner_economic_type;
    private Spinner mSpinner_scale;
    private Spinner mSpinner_security;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param status   (0、添加;1、修改)
     * @param enterpriseId   企业ID
     * @return A new instance of fragment EnterpriseAddBaseInfoFrag.
     */
    public static EnterpriseAddBaseInfoFrag newInstance(int status, String enterpriseId) {
        // status is 0 for add and 1 for edit. enterpriseId is the enterprise ID, which is used only in
        // edit mode.
        EnterpriseAddBaseInfoFrag fragment = new EnterpriseAddBaseInfoFrag();
        // Parameters go through the arguments Bundle so the framework can restore them when it
        // recreates the fragment with the empty constructor.
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, status);
        args.putString(ARG_PARAM_ENTERPRISE_ID, enterpriseId);
        fragment.setArguments(args);
        return fragment;
    }

    public EnterpriseAddBaseInfoFrag() {
        // Required an empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both fields keep their defaults: status 0 and enterpriseId null.
        if (getArguments() != null) {
            status = getArguments().getInt(ARG_PARAM_STATUS);
            enterpriseId = getArguments().getString(ARG_PARAM_ENTERPRISE_ID);
        }
        mContext=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frag_enterprise_add_baseinfo, container, false);
        // A fresh target object every time the view is built; edit mode later replaces it with the
        // loaded one.
        enterprise=new Enterprise();
        // Order matters: initView sets the row and widget references every later step uses, and
        // the spinner lists must exist before loadEnterpriseEntity's result tries to select
        // entries in them.
        initView();
        initNameData();
        initUnitData();
        setInputType();
        initSpinnerContent();
        // Only edit mode fetches existing data; add mode starts with empty fields and
        // placeholders.
        if (status == 1) {
            loadEnterpriseEntity();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The grid field is not focusable (set in initEditText), so a tap opens the picker instead
        // of the keyboard.
        mEditText_grid_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the dialog is open so repeated taps cannot open a second one;
                // only the callbacks with when 0 or -1 enable it again.
                mEditText_grid_code.setEnabled(false);
                // The dialog is rooted at the organisation's grid code from AppContext and opens
                // on the last pick, or on that root code when nothing has been picked yet.
                String currentOrgCode=((AppContext) getActivity().getApplication()).getOrgGridCode();
                // 创建对话框
                GridSelectDialogEx gridSelectDialogEx = new GridSelectDialogEx(getActivity(), currentOrgCode, mSelectionItem == null ? currentOrgCode : mSelectionItem.getCode());
                // 添加按钮点击事件
                gridSelectDialogEx.setDialogOnClick(new EsDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(Object o, int when) {
                        // when 0 carries the picked SelectionItem: it is stored for saving, its
                        // name is shown, and any "required" error left by judgeData is cleared.
                        if (when == 0) {
                            mSelectionItem = (SelectionItem) o;
                            mEditText_grid_code.setText(mSelectionItem.getName());
                            mEditText_grid_code.setError(null);
                            mEditText_grid_code.setEnabled(true);
                        } else if (when == -1) {
                            mEditText_grid_code.setEnabled(true);
                        }

                    }
                });
                // 显示对话框
                gridSelectDialogEx.show();
            }
        });

        //动态验证手机号和电话
        mEditText_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Runs on every change, including setText from initContentData, so an invalid
                // number shows the error at once and focus moves back to the phone field.
                if (!UIHelper.isTeleNO(charSequence.toString())) {//手机号码格式不正确
                    mEditText_tel.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
                    mEditText_tel.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The load thread started from onCreateView posts to this handler, and the handler is only
        // assigned here in onActivityCreated. Rows are filled when a non-null enterprise arrives,
        // and the progress dialog is closed on both success and failure.
        handler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is non-null only when the response code was SUCCESS.
                if (msg.obj!=null) {//加载信息
                    edit_enterprise = (Enterprise) msg.obj;
                    if (edit_enterprise!=null){
                        // The form is filled before the dialog closes, so the user never sees the
                        // empty form in edit mode.
                        initContentData();
                        mProgressDialog.dismiss();
                    }
                } else {
                    mProgressDialog.dismiss();
                    ToastUtils.showToast(mContext, "获取失败");
                }
            }
        };
    }

    private void initView() {
        // The row lookups must finish before initEditText and initSpinner, which search inside
        // these rows.
        mEnterprise_add_baseinfo_grid_code = mView.findViewById(R.id.enterprise_add_baseinfo_grid_code);//所属网格
        mEnterprise_add_baseinfo_name =  mView.findViewById(R.id.enterprise_add_baseinfo_name);//【必填】企业名称
        mEnterprise_add_baseinfo_enterprisetype =  mView.findViewById(R.id.enterprise_add_baseinfo_enterprisetype);//【必填】企业类型
        mEnterprise_add_baseinfo_address =  mView.findViewById(R.id.enterprise_add_baseinfo_address);//【必填】地址
        mEnterprise_add_baseinfo_industry =  mView.findViewById(R.id.enterprise_add_baseinfo_industry);//【必填】行业分类
        mEnterprise_add_baseinfo_legal =  mView.findViewById(R.id.enterprise_add_baseinfo_legal);//【必填】法人
        mEnterprise_add_baseinfo_tel = mView.findViewById(R.id.enterprise_add_baseinfo_tel);//【必填】联系电话
        mEnterprise_add_baseinfo_business =  mView.findViewById(R.id.enterprise_add_baseinfo_business);//【必填】经营范围
        mEnterprise_add_baseinfo_capital =  mView.findViewById(R.id.enterprise_add_baseinfo_capital);//【必填】注册资金
        mEnterprise_add_baseinfo_currency = mView.findViewById(R.id.enterprise_add_baseinfo_currency);//注册资金币种
        mEnterprise_add_baseinfo_economic_type = mView.findViewById(R.id.enterprise_add_baseinfo_economic_type);//经济类型
        mEnterprise_add_baseinfo_scale =  mView.findViewById(R.id.enterprise_add_baseinfo_scale);//企业规模
        mEnterprise_add_baseinfo_security =  mView.findViewById(R.id.enterprise_add_baseinfo_security);//安全级别
        initEditText();
        initSpinner();
    }

    private void initEditText() {
        // The grid row acts as a picker: non-focusable with an arrow background, and its text is
        // written only by the dialog callback or initContentData.
        mEditText_grid_code=(EditText)mEnterprise_add_baseinfo_grid_code.findViewById(R.id.item_content);//【必填】网格
        mEditText_grid_code.setHint("请选择");
        mEditText_grid_code.setFocusable(false);
        mEditText_grid_code.setBackgroundResource(R.drawable.spinner_background_arrow);
        mEditText_name=(EditText)mEnterprise_add_baseinfo_name.findViewById(R.id.item_content);//【必填】企业名称
        mEditText_address=(EditText)mEnterprise_add_baseinfo_address.findViewById(R.id.item_content);//【必填】地址
        mEditText_legal=(EditText)mEnterprise_add_baseinfo_legal.findViewById(R.id.item_content);//【必填】法人
        mEditText_tel=(EditText)mEnterprise_add_baseinfo_tel.findViewById(R.id.item_content);//【必填】联系电话
        mEditText_capital=(EditText)mEnterprise_add_baseinfo_capital.findViewById(R.id.item_content);//【必填】注册资金
    }

    private void initSpinner() {
        mSpinner_enterprisetype = (Spinner)mEnterprise_add_baseinfo_enterprisetype.findViewById(R.id.item_spinner);//【必填】企业类型
        mSpinner_industry= (Spinner)mEnterprise_add_baseinfo_industry.findViewById(R.id.item_spinner);//【必填】行业
        mSpinner_business= (Spinner)mEnterprise_add_baseinfo_business.findViewById(R.id.item_spinner);//【必填】主营业务
        mSpinner_currency = (Spinner)mEnterprise_add_baseinfo_currency.findViewById(R.id.item_spinner);//【必填】注册资金币种
        mSpinner_economic_type = (Spinner)mEnterprise_add_baseinfo_economic_type.findViewById(R.id.item_spinner);//【必填】经济类型
        mSpinner_scale= (Spinner)mEnterprise_add_baseinfo_scale.findViewById(R.id.item_spinner);//【必填】企业规模
        mSpinner_security= (Spinner)mEnterprise_add_baseinfo_security.findViewById(R.id.item_spinner);//【必填】安全级别
    }
    /**
     * 字段名称显示初始化
     */
    private void initNameData() {
        // Replaces each row's label; the seven spinner rows go through setSpinnerConfig, which
        // sets the label in the same way.
        setViewNameConfig(mEnterprise_add_baseinfo_grid_code, "所属网格");
        setViewNameConfig(mEnterprise_add_baseinfo_name, "企业名称");
        setViewNameConfig(mEnterprise_add_baseinfo_address, "法人地址");
        setViewNameConfig(mEnterprise_add_baseinfo_legal,  "法人代表");
        setViewNameConfig(mEnterprise_add_baseinfo_tel, "联系电话");
        setViewNameConfig(mEnterprise_add_baseinfo_capital, "注册资金");

        setSpinnerConfig(mEnterprise_add_baseinfo_enterprisetype, "企业类型");//【必填】企业类型
        setSpinnerConfig(mEnterprise_add_baseinfo_industry, "行业分类");//【必填】行业分类
        setSpinnerConfig(mEnterprise_add_baseinfo_business, "经营范围");//【必填】经营范围
        setSpinnerConfig(mEnterprise_add_baseinfo_currency, "注册资金币种");//【必填】注册资金币种
        setSpinnerConfig(mEnterprise_add_baseinfo_economic_type, "经济类型");//【必填】经济类型
        setSpinnerConfig(mEnterprise_add_baseinfo_scale, "企业规模");//【必填】企业规模
        setSpinnerConfig(mEnterprise_add_baseinfo_security, "安全级别");//【必填】安全级别
    }

    /**
     * 设置单位
     */
    private void initUnitData() {
    }
    /**
     * 设置字段名称
     * @param view
     * @param name
     */
    private void setViewNameConfig(View view, String name){
        // A null name leaves whatever label the row layout already shows.
        TextView itemName=(TextView)view.findViewById(R.id.item_name);
        if (name!=null) {
            itemName.setText(name);
        }
    }
    private void setSpinnerConfig(View view, String content){
        TextView itemName=(TextView)view.findViewById(R.id.item_name);
        if (content!=null) {
            itemName.setText(content);
        }
    }
    /**
     * The unit label is made visible before the null check, so a null content still shows the
     * layout's own text.
     */
    private void setUnitConfig(View view, String content){
        TextView itemName=(TextView)view.findViewById(R.id.item_unit);
        itemName.setVisibility(View.VISIBLE);
        if (content!=null) {
            itemName.setText(content);
        }
    }

    /**
     * 设置可编辑项的文本框类型
     */
    private void setInputType() {
        // Only the keyboard type changes here; format checks come from the TextWatcher and
        // judgeData.
        mEditText_tel.setInputType(InputType.TYPE_CLASS_PHONE);//显示拨号键盘。
        mEditText_capital.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置成纯数字键盘，带小数点的。
    }

    /**
     * Spinner数据源
     */
    private void initSpinnerContent() {
        // Each list returned by getParamListByCode must be mutable, because the placeholder is
        // inserted at index 0 and shifts every real entry up by one position.
        mEnterprise_type_ListItem =SysParamDao.getInstance().getParamListByCode("enterprise_type");
        mEnterprise_type_ListItem.add(0, new SelectionItem("", "请选择",""));
        mIndustry_ListItem =SysParamDao.getInstance().getParamListByCode("industry");
        mIndustry_ListItem.add(0, new SelectionItem("", "请选择",""));
        mBusiness_ListItem =SysParamDao.getInstance().getParamListByCode("business");
        mBusiness_ListItem.add(0, new SelectionItem("", "请选择",""));
        mCurrency_ListItem =SysParamDao.getInstance().getParamListByCode("register_currency");
        mCurrency_ListItem.add(0, new SelectionItem("", "请选择",""));
        mEconomic_type_ListItem =SysParamDao.getInstance().getParamListByCode("economic_type");
        mEconomic_type_ListItem.add(0, new SelectionItem("", "请选择",""));
        mScale_ListItem =SysParamDao.getInstance().getParamListByCode("scale");
        mScale_ListItem.add(0, new SelectionItem("", "请选择",""));
        mSecurity_ListItem =SysParamDao.getInstance().getParamListByCode("security");
        mSecurity_ListItem.add(0, new SelectionItem("", "请选择",""));

        // Each spinner is bound to its own list, so its positions match that list's indexes.
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_enterprisetype, mEnterprise_type_ListItem, mContext,0);//设置spinner显示样式
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_industry, mIndustry_ListItem, mContext,0);//设置spinner显示样式
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_business, mBusiness_ListItem, mContext,0);//设置spinner显示样式
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_currency, mCurrency_ListItem, mContext,0);//设置spinner显示样式
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_economic_type, mEconomic_type_ListItem, mContext,0);//设置spinner显示样式
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_scale, mScale_ListItem, mContext,0);//设置spinner显示样式
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_security, mSecurity_ListItem, mContext,0);//设置spinner显示样式
    }

    /**
     * 判空（必填项判空）
     */
    public boolean judgeData()  {
        //【必填】网格
        if (StringUtils.isEmpty(mEditText_grid_code.getText().toString())) {
            // Checks run in form order and return at the first failure, so each call reports only
            // one problem; text rows get an inline error and focus, spinners only a toast.
            mEditText_grid_code.setError(getString(R.string.error_null_enterprise_grid_code));
            mEditText_grid_code.requestFocus();
            return false;
        }
        //【必填】企业名称
        if (StringUtils.isEmpty(mEditText_name.getText().toString())) {
            mEditText_name.setError(getString(R.string.error_null_enterprise_name));
            mEditText_name.requestFocus();
            return false;
        }
        //【必填】企业类型的判空
        if (mSpinner_enterprisetype.getSelectedItemPosition()==0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_enterprise_type));
            return false;
        }
        //【必填】地址的判空
        if (StringUtils.isEmpty(mEditText_address.getText().toString())) {
            mEditText_address.setError(getString(R.string.error_null_enterprise_address));
            mEditText_address.requestFocus();
            return false;
        }
        //【必填】行业的判空
        if (mSpinner_industry.getSelectedItemPosition()==0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_industry));
            return false;
        }
        //【必填】法人的判空
        if (StringUtils.isEmpty(mEditText_legal.getText().toString())) {
            mEditText_legal.setError(getString(R.string.error_null_enterprise_legal));
            mEditText_legal.requestFocus();
            return false;
        }
        //【必填】电话得判空
        if (StringUtils.isEmpty(mEditText_tel.getText().toString())) {
            mEditText_tel.setError(getString(R.string.error_null_enterprise_tel));
            mEditText_tel.requestFocus();
            return false;
        }
        //判断电话号码的格式是否正确
        if (!UIHelper.isTeleNO(mEditText_tel.getText().toString())) {//手机号码格式不正确
            mEditText_tel.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
            mEditText_tel.requestFocus();
            return false;
        }
        //【必填】主营业务的判空
        if (mSpinner_business.getSelectedItemPosition()==0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_business));
            return false;
        }
        //【必填】注册资金的判空
        if (StringUtils.isEmpty(mEditText_capital.getText().toString())) {
            mEditText_capital.setError(getString(R.string.error_null_enterprise_capital));
            mEditText_capital.requestFocus();
            return false;
        }
        //【必填】注册币种的判空
        if (mSpinner_currency.getSelectedItemPosition()==0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_currency));
            return false;
        }
        //【必填】经济类型的判空
        if (mSpinner_economic_type.getSelectedItemPosition()==0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_economic_type));
            return false;
        }
        //【必填】企业规模的判空
        if (mSpinner_scale.getSelectedItemPosition()==0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_scale));
            return false;
        }
        //【必填】安全级别的判空
        if (mSpinner_security.getSelectedItemPosition()==0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_security));
            return false;
        }

        //【必填】网格  有效性判断
        if (mSelectionItem == null || StringUtils.isEmpty(mSelectionItem.getCode()) || mSelectionItem.getCode().split("-").length != AppConfig.DEFAULT_GRID_LEVEL) {
            ToastUtils.showToast(mContext, "请选择网格");
            return false;
        }
        return true;
    }
    /**
     * Precondition: judgeData returned true, otherwise mSelectionItem may be null. Text rows are
     * copied verbatim, and each spinner's displayed text is turned back into a code through
     * getCodeByValue, so an item's toString must match its dictionary value.
     */
    public String getEditTextData() {
        // The grid code is the one picked in the dialog or loaded in edit mode.
        enterprise.setGridCode(mSelectionItem.getCode());//【必填】网格
        enterprise.setName(mEditText_name.getText().toString());//【必填】企业名称
        enterprise.setAddress(mEditText_address.getText().toString());//【必填】地址
        enterprise.setLegal(mEditText_legal.getText().toString());//【必填】法人
        enterprise.setTel(mEditText_tel.getText().toString());//【必填】联系电话
        enterprise.setCapital(mEditText_capital.getText().toString());//【必填】注册资金

        // Lookup is by dictionary type plus display value, then getCode() supplies the stored
        // code.
        enterprise.setEnterpriseType(SysParamDao.getInstance().getCodeByValue("enterprise_type",mSpinner_enterprisetype.getSelectedItem().toString()).getCode());
        enterprise.setIndustry(SysParamDao.getInstance().getCodeByValue("industry", mSpinner_industry.getSelectedItem().toString()).getCode());
        enterprise.setBusiness(SysParamDao.getInstance().getCodeByValue("business",mSpinner_business.getSelectedItem().toString()).getCode());
        enterprise.setCurrency(SysParamDao.getInstance().getCodeByValue("register_currency",mSpinner_currency.getSelectedItem().toString()).getCode());
        enterprise.setEconomic_type(SysParamDao.getInstance().getCodeByValue("economic_type",mSpinner_economic_type.getSelectedItem().toString()).getCode());
        enterprise.setScale(SysParamDao.getInstance().getCodeByValue("scale",mSpinner_scale.getSelectedItem().toString()).getCode());
        enterprise.setSecurity(SysParamDao.getInstance().getCodeByValue("security",mSpinner_security.getSelectedItem().toString()).getCode());

        // The JSON string returned here is what AddEnterpriseAsyncTask expects as params[0].
        return GSONUtils.objToJson(enterprise);
    }

    private void loadEnterpriseEntity(){
        // A non-cancelable dialog blocks input until the handler dismisses it on either outcome.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在获取...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // The network call runs off the main thread, and results go back only through handler.
        new Thread() {
            public void run() {
                try {
                    // msg.obj stays null unless the response is SUCCESS, which the handler reads
                    // as failure.
                    Message msg = Message.obtain();
                    HttpBasicVo httpBasicVo = EnterpriseBLL.getByUnitId(enterpriseId);
                    // Only a response code of 0 carries the enterprise. For any other code, or an
                    // AppException, an empty message is posted so the dialog is closed.
                    if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // Dates in the response are parsed with the pattern "yyyy-MM-dd HH:mm:ss";
                        // another format would make Gson fail on that field.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        // Overwrites the fragment's enterprise from the worker thread and posts
                        // that same instance, so later edits are applied onto it.
                        enterprise = gson.fromJson(httpBasicVo.getData(), new TypeToken<Enterprise>() {
                        }.getType());
                        msg.obj=enterprise;
                    }
                    handler.sendMessage(msg);

                } catch (AppException e) {
                    e.printStackTrace();
                    // An empty message has a null obj, so it takes the handler's failure branch.
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    private void initContentData(){
        // The stored grid code is turned into its display name through SysGridDao, and
        // mSelectionItem is rebuilt so judgeData and getEditTextData see the loaded code without
        // the dialog being opened.
        if (!StringUtils.isEmpty(edit_enterprise.getGridCode())){
            String gridName = SysGridDao.getInstance().getGridByCODE(edit_enterprise.getGridCode()).getName();
            mEditText_grid_code.setText(gridName);
            // Carries the grid name and code; the first argument is left empty like the
            // placeholders'.
            mSelectionItem = new SelectionItem("", gridName, edit_enterprise.getGridCode());
        }
        mEditText_name.setText(edit_enterprise.getName());//【必填】企业名称
        mEditText_address.setText(edit_enterprise.getAddress());//【必填】地址
        mEditText_legal.setText(edit_enterprise.getLegal());//【必填】法人
        // Setting the text fires the phone TextWatcher, so a badly formatted stored number is
        // flagged straight away.
        mEditText_tel.setText(edit_enterprise.getTel());//【必填】联系电话
        mEditText_capital.setText(edit_enterprise.getCapital());//【必填】注册资金
        // Each stored code is resolved through the dictionary and then selected in the matching
        // list; an empty code leaves the placeholder at position 0, so judgeData will still
        // require a choice.
        if (!StringUtils.isEmpty(edit_enterprise.getEnterpriseType())){
            UIHelper.setSpinnerSelection(mSpinner_enterprisetype, mEnterprise_type_ListItem, SysParamDao.getInstance().getParamByCode("enterprise_type",edit_enterprise.getEnterpriseType()).getCode());
        }
        if (!StringUtils.isEmpty(edit_enterprise.getIndustry())){
            UIHelper.setSpinnerSelection(mSpinner_industry, mIndustry_ListItem, SysParamDao.getInstance().getParamByCode("industry", edit_enterprise.getIndustry()).getCode());
        }
        if (!StringUtils.isEmpty(edit_enterprise.getBusiness())){
            UIHelper.setSpinnerSelection(mSpinner_business, mBusiness_ListItem, SysParamDao.getInstance().getParamByCode("business",edit_enterprise.getBusiness()).getCode());
        }
        if (!StringUtils.isEmpty(edit_enterprise.getCurrency())){
            UIHelper.setSpinnerSelection(mSpinner_currency, mCurrency_ListItem, SysParamDao.getInstance().getParamByCode("register_currency",edit_enterprise.getCurrency()).getCode());
        }
        if (!StringUtils.isEmpty(edit_enterprise.getEconomic_type())){
            UIHelper.setSpinnerSelection(mSpinner_economic_type, mEconomic_type_ListItem, SysParamDao.getInstance().getParamByCode("economic_type", edit_enterprise.getEconomic_type()).getCode());
        }
        if (!StringUtils.isEmpty(edit_enterprise.getScale())){
            UIHelper.setSpinnerSelection(mSpinner_scale, mScale_ListItem, SysParamDao.getInstance().getParamByCode("scale",edit_enterprise.getScale()).getCode());
        }
        if (!StringUtils.isEmpty(edit_enterprise.getSecurity())){
            UIHelper.setSpinnerSelection(mSpinner_security, mSecurity_ListItem, SysParamDao.getInstance().getParamByCode("security",edit_enterprise.getSecurity()).getCode());
        }
    }

    /**
     * 异步提交企业数据
     */
    public class AddEnterpriseAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is up before the
            // request starts.
            mAddProgressDialog = new ProgressDialog(mContext);
            mAddProgressDialog.setMessage("正在提交...");
            mAddProgressDialog.setCancelable(false);
            mAddProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo httpBasicVo;
            try {
                // params[0] is the JSON from getEditTextData; an AppException is turned into a
                // FAIL response carrying the exception message, so onPostExecute handles errors on
                // one path.
                httpBasicVo = EnterpriseBLL.add(params[0]);
            } catch (AppException e) {
                e.printStackTrace();
                httpBasicVo = new HttpBasicVo();
                httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                httpBasicVo.setResponseDesc(e.getMessage());
            }
            return httpBasicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpBasicVo) {
            mAddProgressDialog.dismiss();
            // Only FAIL counts as failure; any other response code is shown as success.
            if (httpBasicVo.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext,"提交失败" + httpBasicVo.getResponseDesc());
            } else {
                ToastUtils.showToast(mContext,"提交表单成功");
                // Closing the host activity ends the form, so nothing here resets the fields after
                // a successful submit.
                getActivity().finish();
            }
        }
    }
}
