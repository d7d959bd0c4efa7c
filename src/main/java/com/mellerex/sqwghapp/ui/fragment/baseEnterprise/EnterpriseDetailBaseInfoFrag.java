/*
 * Shows one enterprise or social-organisation record as read-only labelled rows in three sections:
 * base information, tax information and other information. newInstance stores the record id in the
 * arguments, onCreate reads it back, and onCreateView binds the rows, sets their default labels
 * and starts the load on a worker thread. The worker posts the response text to a main-thread
 * Handler. The Handler parses it into the entity, other-info and tax objects and fills the rows,
 * relabelling and hiding rows when the unit type is "new_socia_org". Two GetAttaTask runs then
 * fetch attachments into two shared lists, and setEventAttrLs binds those lists to two list views.
 */
package com.mellerex.sqwghapp.ui.fragment.baseEnterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EnterpriseBLL;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.BaseUnit;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.UnitOtherVo;
import com.mellerex.sqwghapp.entity.vo.UnitTaxVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.LonelyEldersTagView;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UtilityEx;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区管理--企业信息基础信息
 */
public class EnterpriseDetailBaseInfoFrag extends Fragment {

	/**
	 * Root of the inflated layout. Every row lookup in initView searches inside it, so initView
	 * must run only after onCreateView has assigned it.
	 */
	private View mView;

	/**
	 * Bundle key that newInstance writes and onCreate reads back.
	 */
	private static final String ARG_PARAM_ENTERPRISRE_ID = "EnterpriseId";
	/**
	 * Id sent to EnterpriseBLL.getByUnitId. It stays null when the fragment was created without
	 * arguments.
	 */
	private String mEnterpriseId;
	/**
	 * onCreate sets this to a fresh BaseUnit, replacing anything passed to setmEnterpriseEntity
	 * earlier. Each successful load then replaces it with the object parsed from the "unit" key.
	 */
	private BaseUnit mEnterpriseEntity;
	/**
	 * The hosting activity, captured in onCreate. Used for the dialogs, the toast, the tag view
	 * and the attachment adapters.
	 */
	private Context mContext;
	/**
	 * Shown by getEnterpriseEntityById and dismissed either by the handler or by onDestroyView,
	 * whichever comes first.
	 */
	private ProgressDialog mDialog;

	private View mEnterprise_base_info;
	private ClickToRetractView mEnterprise_base;
	private LonelyEldersTagView lonelyEldersTagView;

	/**----------- 基础信息 start----------------- */
	private View mEnterprise_base_grid_code;
	private View mEnterprise_base_name;
	private View mEnterprise_base_business_reg_num;
	private View mEnterprise_base_business_credit_code;
	private View mEnterprise_base_enterprisetype;
	private View mEnterprise_base_address;
	private View mEnterprise_base_regist_address;
	private View mEnterprise_base_capital;

	private View mEnterprise_base_legal_name;
	private View mEnterprise_base_legal_cardnum;
	private View mEnterprise_base_legal_cardtype;
	private View mEnterprise_base_legal_tel;
	private View mEnterprise_base_tel;
	private View mEnterprise_base_employeenum;

	private ImageView mEnterprise_base_split_line;
	/**
	 * A single row that shows the belong relation by default. setEnterpriseEntityData relabels it
	 * and puts the English name in it unless the unit type is null or "other_org".
	 */
	private View mEnterprise_base_belong_relation;
	/**----------- 基础信息 end----------------- */
	
	private View mEnterprise_base_socail;
	/**
	 * This block is shown unless the record is a social organisation. In that case
	 * setEnterpriseEntityData hides it and shows mEnterprise_base_socail instead.
	 */
	private View mEnterprise_base_ensocial;
	
	/**----------- 社会组织基础信息 start----------------- */
	private ImageView mEnterprise_base_social_split_line;
	/**
	 * Social-organisation rows. They are filled only in the "new_socia_org" branch of
	 * setEnterpriseEntityData.
	 */
	private View mEnterprise_base_socail_status;
	private ImageView mEnterprise_base_social_detail_address_split;
	/**
	 * The office address and detailed address rows get a label and text, but that branch then
	 * hides them together with their split lines.
	 */
	private View mEnterprise_base_socail_detail_address;
	private View mEnterprise_base_socail_regCardNum;
	private View mEnterprise_base_socail_regManageCode;
	private View mEnterprise_base_socail_agreeDate;
	private View mEnterprise_base_socail_stander;
	private View mEnterprise_base_socail_address;
	/**----------- 社会组织基础信息 end----------------- */

	/**---------- 社会组织  企业信息（附件）start----------------- */
	private EventDetailArrtListViewAdapter mUnitAdapter;
	/**
	 * Built lazily by setEventAttrLs and reset to null in onCreateView, so a new view gets new
	 * adapters.
	 */
	private EventDetailArrtListViewAdapter mCardAdapter;
	/**
	 * Attachment lists appended to by GetAttaTask. The same list objects live as long as the
	 * fragment and are handed to the adapters, so additions show up after notifyDataSetChanged.
	 * They are emptied only in onCreateView.
	 */
	private List<EventFormAttachmentVo> mUnitAttrLs=new ArrayList<EventFormAttachmentVo>();
	private List<EventFormAttachmentVo> mCardAttrLs=new ArrayList<EventFormAttachmentVo>();
	/**
	 * List views for the two attachment kinds: "unitImg" goes to mUnit_attr, everything else to
	 * mCard_attr.
	 */
	private ListView mUnit_attr;
	private ListView mCard_attr;
	/**---------- 社会组织  企业信息（附件）end----------------- */

	/**----------- 税务信息 start----------------- */
	private View mEnterprise_tax_info;
	/**
	 * Header of the tax section. It and mEnterprise_tax_info are hidden for social organisations.
	 */
	private ClickToRetractView mEnterprise_tax;
	private View mEnterprise_tax_state_taxregmark;
	private View mEnterprise_tax_state_taxauthoritytype;
	private View mEnterprise_tax_state_taxregaddress;
	private View mEnterprise_tax_state_taxregdepart;
	private View mEnterprise_tax_isbigstatetax;
	private View mEnterprise_tax_lastsumstatetax;

	private View mEnterprise_tax_landtaxauthoritytype;
	private View mEnterprise_tax_landtaxregmark;
	private View mEnterprise_tax_landtaxregaddress;
	private View mEnterprise_tax_landtaxregdepart;
	private View mEnterprise_tax_isbiglandtax;
	private View mEnterprise_tax_lastyearsumlandtax;
	/**----------- 税务信息 end----------------- */

	/**----------- 其他信息  start----------------- */
	private View mEnterprise_other_info;
	/**
	 * Header of the other-information section, wired to mEnterprise_other_info in initView.
	 */
	private ClickToRetractView mEnterprise_other;
	private View mEnterprise_other_securityername;
	private View mEnterprise_other_securityercontact;
	private View mEnterprise_other_isdangerunit;
	private ImageView mEnterprise_other_isdangerunit_split;
	/**
	 * Each of these rows has a split line that is hidden along with it in the social-organisation
	 * branch.
	 */
	private View mEnterprise_other_hiddendangertype;
	private ImageView mEnterprise_other_hiddendangertype_split;
	private View mEnterprise_other_attentiondegree;
	private View mEnterprise_other_iscanbuildparty;
	private View mEnterprise_other_ishaveparty;
	private View mEnterprise_other_partymembernum;
	private View mEnterprise_other_ishaveunion;
	private View mEnterprise_other_unionmembernum;
	private View mEnterprise_other_ishaveyouthorg;
	private View mEnterprise_other_ishavewomanorg;
	private View mEnterprise_other_womannum;
	/**
	 * For social organisations this row is relabelled and shows the overseas-background flag
	 * instead of a build date.
	 */
	private View mEnterprise_other_builddate;
	private ImageView mEnterprise_other_builddate_split;
	private View mEnterprise_other_economictype;
	private ImageView mEnterprise_other_economictype_split;
	private View mEnterprise_other_industryclassify;
	private ImageView mEnterprise_other_industryclassify_split;
	private View mEnterprise_other_businessscope;
	private ImageView mEnterprise_other_businessscope_split;
	/**
	 * Container for the tag view. It is emptied before a new tag view is added, so a reload does
	 * not stack two tag views.
	 */
	private LinearLayout mEnterprise_other_unittag;
	private ImageView mEnterprise_other_unittag_split;
	private View mEnterprise_other_remarks;
	/**----------- 其他信息 end----------------- */

	private UnitOtherVo mUnitOtherVo;
	private UnitTaxVo mUnitTaxVo;
	
	/**
	 * Last response from getByUnitId, written on the worker thread and exposed through getVo.
	 * GetAttaTask has its own field with this name, which hides this one inside the task.
	 */
	private HttpBasicVo vo;
	
	/**
	 * Returns the live list, so callers see later appends.
	 */
	public List<EventFormAttachmentVo> getmUnitAttrLs() {
		return mUnitAttrLs;
	}
	public List<EventFormAttachmentVo> getmCardAttrLs() {
		return mCardAttrLs;
	}


	/**
	 * Has effect only after onCreate has run, because onCreate overwrites the field.
	 */
	public void setmEnterpriseEntity(BaseUnit mEnterpriseEntity) {
		this.mEnterpriseEntity = mEnterpriseEntity;
	}

	/**
	 * Reads from whatever entity the field currently holds: the onCreate instance, a set one, or
	 * the last loaded one.
	 */
	public String getUnitType() {
		return mEnterpriseEntity.getUnitType();
	}
	
	public HttpBasicVo getVo() {
			return vo;
		}

		/**
		 * The id travels in the arguments Bundle rather than a field, so onCreate can read it back
		 * whenever the fragment is created again from those arguments.
		 */
		public static EnterpriseDetailBaseInfoFrag newInstance(String enterpriseId) {
			EnterpriseDetailBaseInfoFrag fragment = new EnterpriseDetailBaseInfoFrag();
			Bundle args = new Bundle();
			args.putString(ARG_PARAM_ENTERPRISRE_ID, enterpriseId);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mEnterpriseEntity = new BaseUnit();
			mContext = getActivity();
			if (getArguments() != null) {
				mEnterpriseId = getArguments().getString(ARG_PARAM_ENTERPRISRE_ID);
			}
		}

		/**
		 * Order matters here. initView must assign the row fields before initNameData labels them,
		 * and the load is started last because its handler writes into those rows.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			mView = inflater.inflate(R.layout.frag_enterprise_detail_base_info,
					container, false);

			// A new view starts with empty attachment lists and no adapters, so the attachments
			// loaded again are bound to its new list views and not added to the old ones.
			mUnitAttrLs.clear();
			mCardAttrLs.clear();
			mUnitAdapter = null;
			mCardAdapter = null;
			initView();
			initNameData();
			getEnterpriseEntityById();
			return mView;
		}

		@Override
		public void onDestroyView() {
			handler.removeCallbacksAndMessages(null);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			super.onDestroyView();
		}

	    /**
	     * Looks up every row once and stores it in a field. Each ClickToRetractView header gets a
	     * title and, through setViewGroup, the container of its section.
	     */
	    private void initView() {
	    	
	        // The base, other and tax sections all follow the same pattern: a header view plus the
	        // ViewGroup it is linked to.
	        mEnterprise_base = (ClickToRetractView) mView.findViewById(R.id.enterprise_base);
	        mEnterprise_base_info = mView.findViewById(R.id.enterprise_base_info);
	        mEnterprise_base.setTitle("基础信息");
	        mEnterprise_base.setViewGroup((ViewGroup) mEnterprise_base_info);
	        
	        mEnterprise_base_socail = mView.findViewById(R.id.enterprise_baseinfo_scoial);
	        
	        mEnterprise_other = (ClickToRetractView) mView.findViewById(R.id.enterprise_other);
	        mEnterprise_other_info = mView.findViewById(R.id.enterprise_other_info);
	        mEnterprise_other.setTitle("其他信息");
	        mEnterprise_other.setViewGroup((ViewGroup) mEnterprise_other_info);

	        mEnterprise_tax = (ClickToRetractView) mView.findViewById(R.id.enterprise_tax);
	        mEnterprise_tax_info = mView.findViewById(R.id.enterprise_tax_info);
	        mEnterprise_tax.setTitle("税收信息");
	        mEnterprise_tax.setViewGroup((ViewGroup) mEnterprise_tax_info);
	        
	        mEnterprise_base_grid_code=mView.findViewById(R.id.enterprise_base_grid_code);
	        mEnterprise_base_name=mView.findViewById(R.id.enterprise_base_name);
	        mEnterprise_base_enterprisetype=mView.findViewById(R.id.enterprise_base_enterprisetype);
	        mEnterprise_base_belong_relation=mView.findViewById(R.id.enterprise_base_belong_relation);
	        mEnterprise_base_business_reg_num=mView.findViewById(R.id.enterprise_base_business_reg_num);
	        mEnterprise_base_business_credit_code=mView.findViewById(R.id.enterprise_base_business_credit_code);
	        mEnterprise_base_address=mView.findViewById(R.id.enterprise_base_address);
	        mEnterprise_base_split_line = (ImageView) mView.findViewById(R.id.enterprise_base_split_line);
	        mEnterprise_base_regist_address=mView.findViewById(R.id.enterprise_base_detail_address);
	        mEnterprise_base_legal_name=mView.findViewById(R.id.enterprise_base_legal_name);
	        mEnterprise_base_legal_tel=mView.findViewById(R.id.enterprise_base_legal_tel);
	        mEnterprise_base_legal_cardtype=mView.findViewById(R.id.enterprise_base_legal_cardtype);
	        mEnterprise_base_legal_cardnum=mView.findViewById(R.id.enterprise_base_legal_cardnum);
	        mEnterprise_base_tel=mView.findViewById(R.id.enterprise_base_tel);
	        mEnterprise_base_employeenum=mView.findViewById(R.id.enterprise_base_employeenum);
	        mEnterprise_base_capital=mView.findViewById(R.id.enterprise_base_capital);
	        
	        
	     // 社会组织
	        mEnterprise_base_ensocial=mView.findViewById(R.id.enterprise_baseinfo_enscoial);
	        mEnterprise_base_socail_status=mView.findViewById(R.id.enterprise_base_social_status);
	        mEnterprise_base_socail_regCardNum=mView.findViewById(R.id.enterprise_base_reg_card_num);
	        mEnterprise_base_socail_regManageCode=mView.findViewById(R.id.enterprise_base_reg_manage_code);
	        mEnterprise_base_socail_agreeDate=mView.findViewById(R.id.enterprise_base_agree_date);
	        mEnterprise_base_socail_stander=mView.findViewById(R.id.enterprise_base_stander);
	        
			mEnterprise_base_socail_address=mView.findViewById(R.id.enterprise_base_social_address);
			mEnterprise_base_social_split_line = (ImageView) mView.findViewById(R.id.enterprise_base_social_split_line);
			
			mEnterprise_base_socail_detail_address=mView.findViewById(R.id.enterprise_base_social_detail_address);
			mEnterprise_base_social_detail_address_split = (ImageView) mView.findViewById(R.id.enterprise_base_social_detail_address_split);
			
	        
	        mEnterprise_tax_state_taxregmark=mView.findViewById(R.id.enterprise_tax_state_taxregmark);
	        mEnterprise_tax_state_taxauthoritytype=mView.findViewById(R.id.enterprise_tax_state_taxauthoritytype);
	        mEnterprise_tax_state_taxregaddress=mView.findViewById(R.id.enterprise_tax_state_taxregaddress);
	        mEnterprise_tax_state_taxregdepart=mView.findViewById(R.id.enterprise_tax_state_taxregdepart);
	        mEnterprise_tax_isbigstatetax=mView.findViewById(R.id.enterprise_tax_isbigstatetax);
	        mEnterprise_tax_lastsumstatetax=mView.findViewById(R.id.enterprise_tax_lastsumstatetax);
	        
	        mEnterprise_tax_landtaxregmark=mView.findViewById(R.id.enterprise_tax_landtaxregmark);
	        mEnterprise_tax_landtaxregdepart=mView.findViewById(R.id.enterprise_tax_landtaxregdepart);
	        mEnterprise_tax_landtaxauthoritytype=mView.findViewById(R.id.enterprise_tax_landtaxauthoritytype);
	        mEnterprise_tax_landtaxregaddress=mView.findViewById(R.id.enterprise_tax_landtaxregaddress);
	        mEnterprise_tax_isbiglandtax=mView.findViewById(R.id.enterprise_tax_isbiglandtax);
	        mEnterprise_tax_lastyearsumlandtax=mView.findViewById(R.id.enterprise_tax_lastyearsumlandtax);
	        
	        mEnterprise_other_attentiondegree=mView.findViewById(R.id.enterprise_other_attentiondegree);
	        mEnterprise_other_securityername=mView.findViewById(R.id.enterprise_other_securityername);
	        mEnterprise_other_securityercontact=mView.findViewById(R.id.enterprise_other_securityercontact);
	        mEnterprise_other_isdangerunit=mView.findViewById(R.id.enterprise_other_isdangerunit);
			mEnterprise_other_isdangerunit_split = (ImageView) mView.findViewById(R.id.enterprise_other_isdangerunit_split);
	        mEnterprise_other_hiddendangertype=mView.findViewById(R.id.enterprise_other_hiddendangertype);
			mEnterprise_other_hiddendangertype_split = (ImageView) mView.findViewById(R.id.enterprise_other_hiddendangertype_split);
	        mEnterprise_other_iscanbuildparty=mView.findViewById(R.id.enterprise_other_iscanbuildparty);
	        mEnterprise_other_ishaveparty=mView.findViewById(R.id.enterprise_other_ishaveparty);
	        mEnterprise_other_partymembernum=mView.findViewById(R.id.enterprise_other_partymembernum);
	        mEnterprise_other_ishaveunion=mView.findViewById(R.id.enterprise_other_ishaveunion);
	        mEnterprise_other_unionmembernum=mView.findViewById(R.id.enterprise_other_unionmembernum);
	        mEnterprise_other_ishaveyouthorg=mView.findViewById(R.id.enterprise_other_ishaveyouthorg);
	        mEnterprise_other_ishavewomanorg=mView.findViewById(R.id.enterprise_other_ishavewomanorg);
	        mEnterprise_other_womannum=mView.findViewById(R.id.enterprise_other_womannum);
	        mEnterprise_other_builddate=mView.findViewById(R.id.enterprise_other_builddate);
			mEnterprise_other_builddate_split = (ImageView) mView.findViewById(R.id.enterprise_other_builddate_split);
	        mEnterprise_other_economictype=mView.findViewById(R.id.enterprise_other_economictype);
			mEnterprise_other_economictype_split = (ImageView) mView.findViewById(R.id.enterprise_other_economictype_split);
	        mEnterprise_other_industryclassify=mView.findViewById(R.id.enterprise_other_industryclassify);
			mEnterprise_other_industryclassify_split = (ImageView) mView.findViewById(R.id.enterprise_other_industryclassify_split);
	        mEnterprise_other_businessscope=mView.findViewById(R.id.enterprise_other_businessscope);
			mEnterprise_other_businessscope_split = (ImageView) mView.findViewById(R.id.enterprise_other_businessscope_split);
			mEnterprise_other_unittag = (LinearLayout) mView.findViewById(R.id.enterprise_other_unittag);
			mEnterprise_other_unittag_split = (ImageView) mView.findViewById(R.id.enterprise_other_unittag_split);
	        mEnterprise_other_remarks=mView.findViewById(R.id.enterprise_other_remarks);
	        
	        // List views that later receive the attachment adapters in setEventAttrLs.
	        mUnit_attr=(ListView) mView.findViewById(R.id.unit_attr_lv);
	        mCard_attr=(ListView) mView.findViewById(R.id.card_attr_lv);
	        
	    }
	    
	    /**
		 * 设置字段名称
		 */
		private void initNameData() {
			// Sets the enterprise labels. setEnterpriseEntityData may overwrite some of them for
			// social organisations, which is why this runs first, in onCreateView.
			setViewNameConfig(mEnterprise_base_grid_code, "所属网格");
			setViewNameConfig(mEnterprise_base_name, "单位名称");
			setViewNameConfig(mEnterprise_base_business_reg_num, "工商执照注册号");
			setViewNameConfig(mEnterprise_base_business_credit_code, "统一社会信用代码");
			setViewNameConfig(mEnterprise_base_enterprisetype, "单位类别");
			setViewNameConfig(mEnterprise_base_belong_relation, "隶属关系");
			setViewNameConfig(mEnterprise_base_address,"单位地址");
			setViewNameConfig(mEnterprise_base_regist_address,"注册地址");
			setViewNameConfig(mEnterprise_base_legal_name,"法定代表人姓名");
			setViewNameConfig(mEnterprise_base_legal_tel, "法定代表人联系方式");
			setViewNameConfig(mEnterprise_base_legal_cardnum, "法定代表人证件号码");
			setViewNameConfig(mEnterprise_base_legal_cardtype,"法定代表人证件类型");
			setViewNameConfig(mEnterprise_base_tel, "单位联系方式");
			setViewNameConfig(mEnterprise_base_employeenum, "单位员工数");
			setViewNameConfig(mEnterprise_base_capital, "注册资金");
			
			setViewNameConfig(mEnterprise_base_socail_status,"社会组织状态");
			setViewNameConfig(mEnterprise_base_socail_agreeDate,"批准日期");
			setViewNameConfig(mEnterprise_base_socail_regManageCode,"登记管理机关代码");
			setViewNameConfig(mEnterprise_base_socail_regCardNum,"登记证号");
			setViewNameConfig(mEnterprise_base_socail_stander,"法定代表人姓名");

			// 税收信息
			setViewNameConfig(mEnterprise_tax_state_taxregmark,"国税登记号");
			setViewNameConfig(mEnterprise_tax_state_taxregaddress,"国税登记地址");
			setViewNameConfig(mEnterprise_tax_state_taxauthoritytype,"管征机关类型");
			setViewNameConfig(mEnterprise_tax_state_taxregdepart,"国税登记机关");
			setViewNameConfig(mEnterprise_tax_isbigstatetax,"是否国税大户");
			setViewNameConfig(mEnterprise_tax_lastsumstatetax,"上年国税纳税总额");

			setViewNameConfig(mEnterprise_tax_landtaxauthoritytype,"地税管征机关类型");
			setViewNameConfig(mEnterprise_tax_landtaxregmark,"地税登记号");
			setViewNameConfig(mEnterprise_tax_landtaxregaddress,"地税登记地址");
			setViewNameConfig(mEnterprise_tax_landtaxregdepart,"地税登记机关");
			setViewNameConfig(mEnterprise_tax_isbiglandtax,"是否地税大户");
			setViewNameConfig(mEnterprise_tax_lastyearsumlandtax,"上年地税纳税总额");

			// 其他信息
			setViewNameConfig(mEnterprise_other_securityername,"治保负责人姓名");
			setViewNameConfig(mEnterprise_other_securityercontact,"治保负责人联系方式");
			setViewNameConfig(mEnterprise_other_isdangerunit,"是否危化企业");
			setViewNameConfig(mEnterprise_other_hiddendangertype, "安全隐患类型");
			setViewNameConfig(mEnterprise_other_attentiondegree, "关注程度");
			setViewNameConfig(mEnterprise_other_iscanbuildparty,"是否具备建立中共党组织条件");
			setViewNameConfig(mEnterprise_other_ishaveparty, "是否有中共党组织");
			setViewNameConfig(mEnterprise_other_partymembernum, "中共党员数量");
			setViewNameConfig(mEnterprise_other_ishaveunion,"是否有工会");
			setViewNameConfig(mEnterprise_other_unionmembernum, "工会会员数量");
			setViewNameConfig(mEnterprise_other_ishaveyouthorg,"是否有共青团组织");
			setViewNameConfig(mEnterprise_other_ishavewomanorg,"是否有妇联");
			setViewNameConfig(mEnterprise_other_womannum,"妇女数量");
			setViewNameConfig(mEnterprise_other_builddate,"成立日期");
			setViewNameConfig(mEnterprise_other_economictype, "经济类型");
			setViewNameConfig(mEnterprise_other_industryclassify,
					"行业分类");
			setViewNameConfig(mEnterprise_other_businessscope,
					"经营业务范围");
			setViewNameConfig(mEnterprise_other_remarks, "备注");
	    }
	    
	    /**
	     * Expects the row to contain an item_name TextView. An empty label leaves the current text
	     * unchanged.
	     */
	    private void setViewNameConfig(View item, String label) {
			TextView tv_name = (TextView) item.findViewById(R.id.item_name);
			if (!StringUtils.isEmpty(label)) {
				tv_name.setText(label);
			}
		}
	    
	    /**
		 * 调用接口获取企业实体信息
		 */
		public void getEnterpriseEntityById() {
			// Creates a new non-cancelable dialog on every call. The user waits until the handler
			// or onDestroyView dismisses it.
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage("正在加载数据...");
			mDialog.setCancelable(false);
			mDialog.show();
			new Thread(){
				public void run() {
					// The message starts with a null obj, and obj is set only when the response
					// code is SUCCESS. So an AppException or a failure code both reach the handler
					// as null, which shows the failure toast.
					Message message = Message.obtain();
					try{
						// Blocking network call, which is why it runs on this plain thread rather
						// than the main thread.
						vo=EnterpriseBLL.getByUnitId(mEnterpriseId);
						if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
							message.obj=vo.getData();
						}
					}catch (AppException e){
						e.printStackTrace();
					}
					// 失败时发送空消息，以便关闭加载框
					handler.sendMessage(message);
				};
			}.start();
		}
		
		/**
		 * A Handler built without a Looper binds to the Looper of the thread that constructs the
		 * fragment. handleMessage therefore runs there and may touch views.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// The view may be gone while the worker thread was still running. Nothing is
				// written to destroyed rows in that case.
				if (getView() == null) {
					return;
				}
				// A null obj means loading failed. The fields keep their previous values, no data
				// is written to the views, the failure is shown and the dialog is dismissed.
				if (msg.obj != null) {
					// The date pattern must match the server's date strings, otherwise date fields
					// such as the build date and agree date cannot be parsed.
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					try {
						// The keys are read in the order unit, unitOther, unitTax. If a later key
						// is missing, getString throws after the earlier fields were assigned. For
						// example, a missing "unitOther" leaves the new entity together with the
						// previous mUnitOtherVo and mUnitTaxVo, which are null on a first load.
						JSONObject jSONObject = new JSONObject((String) msg.obj);
						mEnterpriseEntity = gson.fromJson(jSONObject.getString("unit"),
								new TypeToken<BaseUnit>() {
						}.getType());
						mUnitOtherVo = gson.fromJson(jSONObject.getString("unitOther"),
								new TypeToken<UnitOtherVo>() {
						}.getType());
						mUnitTaxVo = gson.fromJson(jSONObject.getString("unitTax"),
								new TypeToken<UnitTaxVo>() {
						}.getType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Gson returns null for a JSON null value. In that case no row is written, but
					// the dialog is still dismissed below.
					if (mEnterpriseEntity != null) {
						setEnterpriseEntityData();
					}
				} else {
					ToastUtils.showToast(mContext, "加载数据失败");
				}
				// Runs on every path that reaches this point, whether the load succeeded, failed
				// or threw a JSONException.
				mDialog.dismiss();
			};
		};
		
		/**
		 * 将企业信息填充到界面
		 */
		public void setEnterpriseEntityData() {
			// Hides the social block at the start of every fill. Only the "new_socia_org" branch
			// below shows it again.
			mEnterprise_base_socail.setVisibility(View.GONE);
			//默认隐藏英文名称
			setTextContent(mEnterprise_base_belong_relation, mEnterpriseEntity.getBelongRelation());
			// Example: unit type "other_org" keeps the belong-relation text, while any other
			// non-null type overwrites that row with the English name and label.
			if (mEnterpriseEntity.getUnitType()!=null && !mEnterpriseEntity.getUnitType().equals("other_org")) {
				setViewNameConfig(mEnterprise_base_belong_relation, "英文名称");
				setTextContent(mEnterprise_base_belong_relation, mEnterpriseEntity.getEnglishName());
			}
			setTextContent(mEnterprise_base_name, mEnterpriseEntity.getName());

			// Multi-line so that long addresses wrap instead of being cut to one line.
			TextView address = (TextView) mEnterprise_base_address.findViewById(R.id.item_content);
			address.setSingleLine(false);
			setTextContent(mEnterprise_base_address, mEnterpriseEntity.getUnitAddress());
			// The row is written only for a non-empty code. The code is resolved to a name through
			// SysGridDao; otherwise the row keeps its earlier text.
			if(!StringUtils.isEmpty(mEnterpriseEntity.getGridCode())) {
				String code = mEnterpriseEntity.getGridCode();
				setTextContent(mEnterprise_base_grid_code, SysGridDao.getInstance().getGridByCODE(code).getName());
			}
			setTextContent(mEnterprise_base_capital, mEnterpriseEntity.getCapital());
			setTextContent(mEnterprise_base_business_reg_num, mEnterpriseEntity.getBusinessRegNumber());
			setTextContent(mEnterprise_base_business_credit_code, mEnterpriseEntity.getCreditCode());
			setTextContent(mEnterprise_base_regist_address, mEnterpriseEntity.getRegisteredAddress());
			setTextContent(mEnterprise_base_tel, mEnterpriseEntity.getUnitContact());
			setTextContent(mEnterprise_base_employeenum,mEnterpriseEntity.getEmplyeeNum());
			setTextContent(mEnterprise_base_legal_cardnum, mEnterpriseEntity.getLegalIdNumber());
			setTextContent(mEnterprise_base_legal_name, mEnterpriseEntity.getLegalName());
			setTextContent(mEnterprise_base_legal_tel,mEnterpriseEntity.getLegalContact());
			// Shared holder for the parameter lookups. Each lookup pairs a fixed category code
			// with the stored code, and a null result leaves the row unchanged.
			SelectionItem u = null;
			//固定 code  unit_category
			if (!StringUtils.isEmpty(mEnterpriseEntity.getUnitCategory())) {
				u= SysParamDao.getInstance().getParamByCode("unit_category", mEnterpriseEntity.getUnitCategory());
				if(u!=null)
				setTextContent(mEnterprise_base_enterprisetype, u.getName());
			}
			//固定 code  id_card_type
			if (!StringUtils.isEmpty(mEnterpriseEntity.getLegalIdType())) {
				u= SysParamDao.getInstance().getParamByCode("id_card_type", mEnterpriseEntity.getLegalIdType());
				if(u!=null)
				setTextContent(mEnterprise_base_legal_cardtype, u.getName());
			}
			
			// Tags are parsed with LonelyEldersTagView.setTagListFromVerticalLine and shown as a
			// single non-editable tag view. With no tags, only the split line is hidden, and the
			// container keeps whatever it already held.
			if (!StringUtils.isEmpty(mEnterpriseEntity.getUnitTag())) {
				mEnterprise_other_unittag.removeAllViews();
				List<Tag> tagListFromString = LonelyEldersTagView.setTagListFromVerticalLine(mEnterpriseEntity.getUnitTag());
				lonelyEldersTagView = new LonelyEldersTagView(mContext, false, tagListFromString,"企业分类标签");
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mEnterprise_other_unittag.addView(lonelyEldersTagView,params);
			}else {
				mEnterprise_other_unittag_split.setVisibility(View.GONE);
			}
			
			// Boolean fields become the yes or no text only when they are non-null; a null value
			// leaves the row unchanged. Count fields are passed as they are.
			if (mUnitOtherVo != null) {
				setTextContent(mEnterprise_other_securityername,mUnitOtherVo.getSecurityerName());
				setTextContent(mEnterprise_other_securityercontact,mUnitOtherVo.getSecurityerContact());
				if (mUnitOtherVo.getIsDangerUnit() != null) {
					setTextContent(mEnterprise_other_isdangerunit,mUnitOtherVo.getIsDangerUnit().booleanValue() ? "是" :"否");
				}
				//固定 code  hidden_danger_type
				if (!StringUtils.isEmpty(mUnitOtherVo.getHiddenDangerType())) {
				u = SysParamDao.getInstance().getParamByCode("hidden_danger_type", mUnitOtherVo.getHiddenDangerType());
					if(u!=null)
				setTextContent(mEnterprise_other_hiddendangertype, u.getName());
				}
				//固定 code  attention_degree
				if (!StringUtils.isEmpty(mUnitOtherVo.getAttentionDegree())) {
					u= SysParamDao.getInstance().getParamByCode("attention_degree",mUnitOtherVo.getAttentionDegree());
					if(u!=null)
					setTextContent(mEnterprise_other_attentiondegree,	u.getName());
				}
				if (mUnitOtherVo.getIsCanBuildParty() != null) {
					setTextContent(mEnterprise_other_iscanbuildparty,	mUnitOtherVo.getIsCanBuildParty().booleanValue() ? "是" :  "否");
				}
				if (mUnitOtherVo.getIsHaveParty() != null) {
					setTextContent(mEnterprise_other_ishaveparty,mUnitOtherVo.getIsHaveParty().booleanValue() ? "是" : "否");
				}
				setTextContent(mEnterprise_other_partymembernum,mUnitOtherVo.getPartyMemberNum());
				if (mUnitOtherVo.getIsHaveUnion() != null) {
					setTextContent(mEnterprise_other_ishaveunion,mUnitOtherVo.getIsHaveUnion().booleanValue() ? "是"	: "否");
				}
				setTextContent(mEnterprise_other_unionmembernum,
						mUnitOtherVo.getUnionMemberNum());
				if (mUnitOtherVo.getIsHaveYouthOrg() != null) {
					setTextContent(mEnterprise_other_ishaveyouthorg,
							mUnitOtherVo.getIsHaveYouthOrg().booleanValue() ? "是"
									: "否");
				}
				if (mUnitOtherVo.getIsHaveWomanOrg() != null) {
					setTextContent(mEnterprise_other_ishavewomanorg,
							mUnitOtherVo.getIsHaveWomanOrg().booleanValue() ? "是"	: "否");
				}
				setTextContent(mEnterprise_other_womannum,
						mUnitOtherVo.getWomanNum());
				// Formatted to day precision, which drops the time part that the Gson pattern
				// parsed.
				if (mUnitOtherVo.getBuildDate() != null) {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					String str = df.format(mUnitOtherVo.getBuildDate());
					setTextContent(mEnterprise_other_builddate, str);
				}
				//固定 code  economic_type
				if (!StringUtils.isEmpty(mUnitOtherVo.getEconomicType())) {
					u= SysParamDao.getInstance().getParamByCode("economic_type",mUnitOtherVo.getEconomicType());
					if(u!=null)
					setTextContent(mEnterprise_other_economictype,	u.getName());
				}
				//固定 code  industry_classify
				if (!StringUtils.isEmpty(mUnitOtherVo.getIndustryClassify())) {
					u= SysParamDao.getInstance().getParamByCode("industry_classify",mUnitOtherVo.getIndustryClassify());
					if(u!=null)
					setTextContent(mEnterprise_other_industryclassify,u.getName());
				}
				setTextContent(mEnterprise_other_businessscope,
						mUnitOtherVo.getBusinessScope());
				setTextContent(mEnterprise_other_remarks, mUnitOtherVo.getRemarks());
			}

			// State-tax and land-tax rows follow the same rules as the other-info block: lookups
			// go through fixed parameter categories, and booleans are shown only when non-null.
			if (mUnitTaxVo != null) {
				setTextContent(mEnterprise_tax_state_taxregmark,mUnitTaxVo.getStatetaxRegMark());
				setTextContent(mEnterprise_tax_state_taxregdepart,mUnitTaxVo.getStatetaxRegDepart());
				setTextContent(mEnterprise_tax_state_taxregaddress,mUnitTaxVo.getStatetaxRegAddress());
				//固定 code  statetax_type
				if (!StringUtils.isEmpty(mUnitTaxVo.getStatetaxAuthorityType())) {
					u= SysParamDao.getInstance().getParamByCode("statetax_type",mUnitTaxVo.getStatetaxAuthorityType());
					if(u!=null)
					setTextContent(mEnterprise_tax_state_taxauthoritytype, u.getName());
				}
				if (mUnitTaxVo.getIsBigStatetax() != null) {
					setTextContent(mEnterprise_tax_isbigstatetax,mUnitTaxVo.getIsBigStatetax().booleanValue() ? "是" : "否");
				}
				setTextContent(mEnterprise_tax_lastsumstatetax,mUnitTaxVo.getLastSumStatetax());
				setTextContent(mEnterprise_tax_landtaxregmark,mUnitTaxVo.getLandtaxRegMark());
				setTextContent(mEnterprise_tax_landtaxregaddress,mUnitTaxVo.getLandtaxRegAddress());
				setTextContent(mEnterprise_tax_landtaxregdepart,mUnitTaxVo.getLandtaxRegDepart());
				//固定 code  landtax_type
				if (!StringUtils.isEmpty(mUnitTaxVo.getLandtaxAuthorityType())) {
					u= SysParamDao.getInstance().getParamByCode("landtax_type",mUnitTaxVo.getLandtaxAuthorityType());
					if(u!=null)
					setTextContent(mEnterprise_tax_landtaxauthoritytype, u.getName());
				}
				if (mUnitTaxVo.getIsBigLandtax() != null) {
					setTextContent(mEnterprise_tax_isbiglandtax,mUnitTaxVo.getIsBigLandtax().booleanValue() ? "是" : "否");
				}
				setTextContent(mEnterprise_tax_lastyearsumlandtax,mUnitTaxVo.getLastyearSumLandtax());
			}
			//如果是社会组织
			if(mEnterpriseEntity.getUnitType()!=null && mEnterpriseEntity.getUnitType().equals("new_socia_org")){
				mEnterprise_base_ensocial.setVisibility(View.GONE);
				mEnterprise_base_socail.setVisibility(View.VISIBLE);
				// Hides both the tax content and its header, so the tax values written above are
				// not visible.
				mEnterprise_tax_info.setVisibility(View.GONE);
				mEnterprise_tax.setVisibility(View.GONE);
				
				// Sets labels again that initNameData already set, so these rows read the same for
				// both unit types.
				setViewNameConfig(mEnterprise_base_business_reg_num,"工商执照注册号");
				setViewNameConfig(mEnterprise_base_business_credit_code,"统一社会信用代码");
				setViewNameConfig(mEnterprise_base_name,"社会组织名称");
				
				//隐藏办公地址+相关横线
				setViewNameConfig(mEnterprise_base_socail_address,"办公地址");
				setTextContent(mEnterprise_base_socail_address, mEnterpriseEntity.getAddress());
				mEnterprise_base_socail_address.setVisibility(View.GONE);
				mEnterprise_base_social_split_line.setVisibility(View.GONE);
				
				setViewNameConfig(mEnterprise_base_socail_detail_address,"办公地(详)址");
				setTextContent(mEnterprise_base_socail_detail_address, mEnterpriseEntity.getDetailAddress());
				mEnterprise_base_socail_detail_address.setVisibility(View.GONE);
				mEnterprise_base_social_detail_address_split.setVisibility(View.GONE);
				
				//显示社会组织类型(参数数据固定)
				setViewNameConfig(mEnterprise_base_enterprisetype,"社会组织类型");
				SelectionItem paramByCode = null;
				//固定 code  social_org_type
				paramByCode=SysParamDao.getInstance().getParamByCode("social_org_type",mEnterpriseEntity.getSocialOrgType());
				if(paramByCode!=null)
				setTextContent(mEnterprise_base_enterprisetype,paramByCode.getName());
				
				//固定 code  social_org_status
				SelectionItem paramByCode2=SysParamDao.getInstance().getParamByCode("social_org_status",mEnterpriseEntity.getSocialOrgStatus());
				if(paramByCode2!=null)
				setTextContent(mEnterprise_base_socail_status,paramByCode2.getName());
				
				//显示负责人信息，法定代表人+负责人  文字
				setViewNameConfig(mEnterprise_base_legal_name, "负责人姓名");
				setViewNameConfig(mEnterprise_base_legal_cardnum, "负责人证件号码");
				setViewNameConfig(mEnterprise_base_legal_cardtype, "负责人证件类型");
				setViewNameConfig(mEnterprise_base_legal_tel, "负责人联系方式");
				setViewNameConfig(mEnterprise_base_capital, "资金来源");
				// The legal-person rows now show the person in charge. The real legal name moves
				// to the stander row below.
				setTextContent(mEnterprise_base_legal_name, mEnterpriseEntity.getChargerName());
				setTextContent(mEnterprise_base_legal_cardnum, mEnterpriseEntity.getChargerCardNumber());
				//固定 code  id_card_type
				if (!StringUtils.isEmpty(mEnterpriseEntity.getChargerCardType())) {
					SelectionItem paramByCode3=SysParamDao.getInstance().getParamByCode("id_card_type",mEnterpriseEntity.getChargerCardType());
					if(paramByCode3!=null)
					setTextContent(mEnterprise_base_legal_cardtype,paramByCode3.getName());
				}
				setTextContent(mEnterprise_base_legal_tel, mEnterpriseEntity.getChargerContact());
				

				setTextContent(mEnterprise_base_socail_stander,mEnterpriseEntity.getLegalName());
				setTextContent(mEnterprise_base_socail_regCardNum,mEnterpriseEntity.getRegCardNum());
				setTextContent(mEnterprise_base_socail_regManageCode,mEnterpriseEntity.getRegManageCode());
				setTextContent(mEnterprise_base_capital,mEnterpriseEntity.getResourceSource());
				if (mEnterpriseEntity.getAgreeDate() != null) {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					setTextContent(mEnterprise_base_socail_agreeDate,df.format(mEnterpriseEntity.getAgreeDate()));
				}
				
				//其他信息修改
				setViewNameConfig(mEnterprise_other_builddate, "是否有海外背景");
				// Shown only when the other-info object and its flag are both present. False
				// becomes no, and true becomes yes.
				if (mUnitOtherVo != null && mUnitOtherVo.getIsHaveOversea() != null) {
					setTextContent(mEnterprise_other_builddate,	
							mUnitOtherVo.getIsHaveOversea().booleanValue()==false ?  "否" : "是");
				}
				
				//隐藏
				mEnterprise_other_isdangerunit.setVisibility(View.GONE);
				mEnterprise_other_isdangerunit_split.setVisibility(View.GONE);
				mEnterprise_other_hiddendangertype.setVisibility(View.GONE);
				mEnterprise_other_hiddendangertype_split.setVisibility(View.GONE);
				mEnterprise_other_economictype.setVisibility(View.GONE);
				mEnterprise_other_economictype_split.setVisibility(View.GONE);
				mEnterprise_other_industryclassify.setVisibility(View.GONE);
				mEnterprise_other_industryclassify_split.setVisibility(View.GONE);
				mEnterprise_other_businessscope.setVisibility(View.GONE);
				mEnterprise_other_businessscope_split.setVisibility(View.GONE);
			}
			
			// AsyncTask.execute runs tasks one after another on a single background executor, so
			// the "unitImg" request finishes before the "credImg" request starts. Each task shows
			// its own dialog, and both append to the lists.
			new GetAttaTask().execute(mEnterpriseEntity.getId(),"unitImg");//获取对应的企业附件
			new GetAttaTask().execute(mEnterpriseEntity.getId(),"credImg");//获取对应的证件附件
		
		}
		
		/**
		 * Silently skips rows without an item_content view. TextView.setText treats null as empty
		 * text, so a null value clears the row.
		 */
		private void setTextContent(View item, String content) {
			TextView tv_content = (TextView) item.findViewById(R.id.item_content);
			if (tv_content != null) {
				tv_content.setText(content);
			}
		}
		
		public void setEventAttrLs(){
			// An adapter is created only the first time a list has entries in this view. Later
			// calls only notify it, because the adapter keeps the same list object that the tasks
			// keep adding to. The list height is measured only when the adapter is created, so it
			// is not measured again after later additions.
			if(mUnitAttrLs!=null&&mUnitAttrLs.size()>0){
				if(mUnitAdapter!=null){
					mUnitAdapter.notifyDataSetChanged();
        		}else{
        			mUnitAdapter=new EventDetailArrtListViewAdapter(mContext, mUnitAttrLs);
        			mUnit_attr.setAdapter(mUnitAdapter);
        			UtilityEx utility=new UtilityEx();
        			utility.setListViewHeightBasedOnChildren(mUnit_attr);
        		}
			}
			// The card list follows the same create-once-then-notify rule as the unit list.
			if(mCardAttrLs!=null&&mCardAttrLs.size()>0){
				if(mCardAdapter!=null){
					mCardAdapter.notifyDataSetChanged();
				}else{
					mCardAdapter=new EventDetailArrtListViewAdapter(mContext, mCardAttrLs);
					mCard_attr.setAdapter(mCardAdapter);
					UtilityEx utility=new UtilityEx();
					utility.setListViewHeightBasedOnChildren(mCard_attr);
				}
			}
		}
		
		/**
		 * Takes params[0] as the related record id and params[1] as the attachment type. Each
		 * instance keeps its own response, dialog and type, so two concurrent runs do not share
		 * results.
		 */
		class GetAttaTask extends AsyncTask<String, Void, Void> {
			private HttpBasicVo vo;
			private ProgressDialog mProgressDialog;
			private String targetType;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage("正在获取附件...");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}

			@Override
			protected Void doInBackground(String... params) {
				try {
					// The type is stored before the request, because onPostExecute uses it to
					// choose the target list. An empty type returns early with no request, so vo
					// stays null and onPostExecute only dismisses the dialog.
					targetType=params[1];
					Map<String, String> map = new HashMap<String, String>();
					map.put("relatedId", params[0]);
					map.put("targetType", targetType);
					if(StringUtils.isEmpty(targetType)){
						return null;
					}
					// Sends the map as a JSON body with the action name "queryAttachByRelatedId".
					// On AppException vo stays null and nothing is added.
					vo = EvaluateBll.queryAtta(GSONUtils.objToJson(map), "queryAttachByRelatedId");
				} catch (AppException e) {
					e.printStackTrace();
				}
	       		return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				
				super.onPostExecute(result);
				// Dismissed first, so the dialog closes even when the response is not a success.
				mProgressDialog.dismiss();
				if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					// The data is read as a JSON object mapping attachment id to file path or URL.
					// Each entry becomes one attachment.
					Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(vo.getData(),
							new TypeToken<Map<String, String>>() {
							}.getType());
					if(map!=null&&map.size()>0){
						for(String key:map.keySet()){
							EventFormAttachmentVo attr=new EventFormAttachmentVo();
							attr.setId(key);
							attr.setUrl(map.get(key));
							// The file name is the text after the last '/'. For
							// "files/u/photo.png" that is "photo.png". With no '/', lastIndexOf
							// gives -1, the start becomes 0, and the whole string is kept.
							attr.setFile_name(map.get(key).substring(map.get(key).lastIndexOf("/")+1, map.get(key).length()));
							// The type is fixed to "png" whatever the path ends with.
							attr.setFile_type("png");
							// Only "unitImg" goes to the unit list; any other type, such as
							// "credImg", goes to the card list.
							if("unitImg".equals(targetType)){
								mUnitAttrLs.add(attr);
							}else{
								mCardAttrLs.add(attr);
							}
						}
					} 
					// Called after every successful response, including an empty map.
					// setEventAttrLs does nothing for lists that are still empty.
					setEventAttrLs();
				}
			}
		}

}
