/*
 * Shows the marital and family-planning details of one recurrent-population record as a column of
 * label/value rows in a fragment. When the view is created, the row views are looked up and given
 * fixed labels. The values are filled later, when the host calls setPopuMaritalData after handing
 * in a RecurrentPopulationDetailVo through the setter. Coded fields are turned into display names
 * through SysParamDao. An inner AsyncTask can fetch tag groups over HTTP while a progress dialog
 * is shown, then pass them to ExtTagGroupVo.fillView.
 */
package com.mellerex.sqwghapp.ui.fragment.recurrentPopulation;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ExtTagBLL;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.vo.RecurrentPopulationDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.ESViewPager;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class RecurrentPopulationDetailMaritalFrag extends Fragment {

	/**
	 * Bundle key shared by newInstance, which writes the ID, and onCreate, which reads it back.
	 */
	private static final String ARG_PARAM_POPULATION_ID = "PopulationId";

	private Population mPopuEntity;
	/**
	 * Supplied from outside through setmPopulationEntity and read only by setPopuMaritalData, so
	 * it must be set before that method runs.
	 */
	private RecurrentPopulationDetailVo mPopulationEntity;

	private Context mContext;


	/**
	 * Created in the task's onPreExecute and dismissed in its onPostExecute, so both steps of one
	 * run work on the same dialog instance.
	 */
	private ProgressDialog mProgressDialog;

	private View mView;
	private ESViewPager mViewPager;
	private JSONObject otherInfo;
	private String headImgPath;

	private HttpBasicVo vo;


	/**
	 * 人口ID
	 */
	private String mPopulationId;

	// view
	// 婚姻状况
	private View mRecurrent_marital_status;
	// 结婚日期
	private View mRecurrent_marital_date;
	// 配偶姓名
	private View mRecurrent_marital_spouseName;
	// 配偶证件类型
	private View mRecurrent_marital_spouseCardType;
	// 配偶证件号码
	private View mRecurrent_marital_spouseCardNumber;
	// 配偶户籍地址
	private View mRecurrent_marital_spouseHukouAddress;
	// 计生证持证类型
	private View mRecurrent_marital_birthCertificateType;
	// 计生证号码
	private View mRecurrent_marital_birthCertificateNumber;
	// 验证日期
	private View mRecurrent_marital_checkDate;
	// 计生证有效日期
	private View mRecurrent_marital_birthCertificateValidDate;
	// 避孕节育情况
	private View mRecurrent_marital_contraceptionStatus;
	// 手术日期
	private View mRecurrent_marital_surgeryDate;
	// 手术地点
	private View mRecurrent_marital_surgeryPlace;
	// 预产期
	private View mRecurrent_marital_preProductPeriod;
	// 奖惩情况
	private View mRecurrent_marital_reward;
	// 管理类型
	private View mRecurrent_marital_manageType;
	// 办理类型
	private View mRecurrent_marital_dealType;
	// 备注
	private View mRecurrent_marital_remarks;



	//图片展示的工具类
	private BitmapManager mBitmapManager=null;
	private ImageView mPopu_base_head_photo_img ;
	/**
	 * Only stores the reference and does not refresh the screen. The caller must still invoke
	 * setPopuMaritalData to show the data.
	 */
	public void setmPopulationEntity(RecurrentPopulationDetailVo mPopulationEntity) {
		this.mPopulationEntity = mPopulationEntity;
	}

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 *
	 * @param populationId
	 *            人口ID
	 * @return A new instance of fragment RecurrentPopulationDetailMaritalFrag.
	 */
	public static RecurrentPopulationDetailMaritalFrag newInstance(
			String populationId) {
		// The ID goes into the arguments bundle rather than a field, because Android rebuilds
		// fragments through the empty constructor and restores only their arguments.
		RecurrentPopulationDetailMaritalFrag fragment = new RecurrentPopulationDetailMaritalFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_POPULATION_ID, populationId);
		fragment.setArguments(args);
		return fragment;
	}

	public RecurrentPopulationDetailMaritalFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPopuEntity = new Population();

		// Captured here because onCreate runs before onCreateView. The context is needed at once
		// for the loading bitmap below, and later for the progress dialog.
		mContext = getActivity();
		if (getArguments() != null) {
			// With no arguments, mPopulationId stays null.
			mPopulationId = getArguments().getString(ARG_PARAM_POPULATION_ID);
		}
		//默认显示加载中图片
		mBitmapManager=new BitmapManager(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_loading));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.frag_recurrentpopulation_detail_marital,
				container, false);

		// initView must come first, because initNameData writes into the row fields that initView
		// assigns.
		initView();
		initNameData();
		return mView;
	}

	/**
	 * Each row field is an included item layout. The other methods reach into it for an item_name
	 * child (the label) and an item_content child (the value).
	 */
	private void initView() {
		// 婚姻状况
		mRecurrent_marital_status = mView.findViewById(R.id.recurrent_marital_status);
		// 结婚日期
		mRecurrent_marital_date = mView.findViewById(R.id.recurrent_marital_date);
		// 配偶姓名
		mRecurrent_marital_spouseName = mView.findViewById(R.id.recurrent_marital_spouse_name);
		// 配偶证件类型
		mRecurrent_marital_spouseCardType = mView.findViewById(R.id.recurrent_marital_spouse_cardtype);
		// 配偶证件号码
		mRecurrent_marital_spouseCardNumber = mView.findViewById(R.id.recurrent_marital_spouse_cardnumber);
		// 配偶户籍地址
		mRecurrent_marital_spouseHukouAddress = mView.findViewById(R.id.recurrent_marital_spouse_hukou_address);
		// 计生证持证类型
		mRecurrent_marital_birthCertificateType = mView.findViewById(R.id.recurrent_marital_birth_certificatetype);
		// 计生证号码
		mRecurrent_marital_birthCertificateNumber = mView.findViewById(R.id.recurrent_marital_birth_certificatenum);
		// 验证日期
		mRecurrent_marital_checkDate = mView.findViewById(R.id.recurrent_marital_checkdate);
		// 计生证有效日期
		mRecurrent_marital_birthCertificateValidDate = mView.findViewById(R.id.recurrent_marital_birth_certificatevalid);
		// 避孕节育情况
		mRecurrent_marital_contraceptionStatus = mView.findViewById(R.id.recurrent_marital_contraception_status);
		// 手术日期
		mRecurrent_marital_surgeryDate = mView.findViewById(R.id.recurrent_marital_surgery_date);
		// 手术地点
		mRecurrent_marital_surgeryPlace = mView.findViewById(R.id.recurrent_marital_surgery_place);
		// 预产期
		mRecurrent_marital_preProductPeriod = mView.findViewById(R.id.recurrent_marital_preproduct_period);
		// 奖惩情况
		mRecurrent_marital_reward = mView.findViewById(R.id.recurrent_marital_reward);
		// 管理类型
		mRecurrent_marital_manageType = mView.findViewById(R.id.recurrent_marital_managetype);
		// 办理类型
		mRecurrent_marital_dealType = mView.findViewById(R.id.recurrent_marital_dealtype);
		// 备注
		mRecurrent_marital_remarks = mView.findViewById(R.id.recurrent_marital_remarks);

		// The head photo is cast to ImageView here, unlike the rows, which stay plain Views.
		mPopu_base_head_photo_img= (ImageView) mView.findViewById(R.id.popu_base_head_photo);
	}


	/**
	 * 初始化名称，这些固定的名称不会因为数据的不同而发生改变
	 */
	private void initNameData() {
		// 婚姻状况
		setViewNameConfig(mRecurrent_marital_status, "婚姻状况");
		// 结婚日期
		setViewNameConfig(mRecurrent_marital_date, "结婚日期");
		// 配偶姓名
		setViewNameConfig(mRecurrent_marital_spouseName, "配偶姓名");
		// 配偶证件类型
		setViewNameConfig(mRecurrent_marital_spouseCardType, "配偶证件类型");
		// 配偶证件号码
		setViewNameConfig(mRecurrent_marital_spouseCardNumber, "配偶证件号码");
		// 配偶户籍地址
		setViewNameConfig(mRecurrent_marital_spouseHukouAddress, "配偶户籍地址");
		// 计生证持证类型
		setViewNameConfig(mRecurrent_marital_birthCertificateType, "计生证持证类型");
		// 计生证号码
		setViewNameConfig(mRecurrent_marital_birthCertificateNumber, "计生号码");
		// 验证日期
		setViewNameConfig(mRecurrent_marital_checkDate, "验证日期");
		// 计生证有效日期
		setViewNameConfig(mRecurrent_marital_birthCertificateValidDate, "计生证有效日期");
		// 避孕节育情况
		setViewNameConfig(mRecurrent_marital_contraceptionStatus, "避孕节育情况");
		// 手术日期
		setViewNameConfig(mRecurrent_marital_surgeryDate, "手术日期");
		// 手术地点
		setViewNameConfig(mRecurrent_marital_surgeryPlace, "手术地点");
		// 预产期
		setViewNameConfig(mRecurrent_marital_preProductPeriod, "预产期");
		// 奖惩情况
		setViewNameConfig(mRecurrent_marital_reward, "奖惩情况");
		// 管理类型
		setViewNameConfig(mRecurrent_marital_manageType, "管理类型");
		// 办理类型
		setViewNameConfig(mRecurrent_marital_dealType, "办理类型");
		// 备注
		setViewNameConfig(mRecurrent_marital_remarks, "备注");

	}

	/**
	 * 信息具体项目名称的设置
	 *
	 */
	private void setViewNameConfig(View view, String str) {
		// The label TextView is looked up inside the row each time rather than cached. An empty
		// label string leaves the layout's own text in place.
		TextView mName = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(str)) {
			mName.setText(str);
		}
	}

	/**
	 * Plain-text fields are copied as they are. The coded fields follow, each resolved to a name
	 * by looking up category and code in SysParamDao. A null code, or a code with no matching
	 * entry, leaves that row's content untouched rather than blanking it. This method throws if it
	 * is called before onCreateView has run or before the entity is set.
	 */
	public void setPopuMaritalData() {

		// 结婚日期
		setTextContent(mRecurrent_marital_date, mPopulationEntity.getMarryDate());
		// 配偶姓名
		setTextContent(mRecurrent_marital_spouseName, mPopulationEntity.getSpouseName());
		// 配偶证件号码
		setTextContent(mRecurrent_marital_spouseCardNumber, mPopulationEntity.getSpouseCardNumber());
		// 配偶户籍地址
		setTextContent(mRecurrent_marital_spouseHukouAddress, mPopulationEntity.getSpouseHukouAddress());
		// 计生证号码
		setTextContent(mRecurrent_marital_birthCertificateNumber, mPopulationEntity.getBirthCertificateNumber());
		// 验证日期
		setTextContent(mRecurrent_marital_checkDate, mPopulationEntity.getCheckDate());
		// 计生证有效日期
		setTextContent(mRecurrent_marital_birthCertificateValidDate, mPopulationEntity.getBirthCertificateValidDate());
		// 手术日期
		setTextContent(mRecurrent_marital_surgeryDate, mPopulationEntity.getSurgeryDate());
		// 预产期
		setTextContent(mRecurrent_marital_preProductPeriod, mPopulationEntity.getPreProductPeriod());
		// 奖惩情况
		setTextContent(mRecurrent_marital_reward, mPopulationEntity.getRewardPunish());
		// 备注
		setTextContent(mRecurrent_marital_remarks, mPopulationEntity.getRemarks());


		// 婚姻状况
		if (mPopulationEntity.getMaritalStatus() != null) {
			// Example: the entity's marital status code is looked up under the "marital_status"
			// category, and the returned SelectionItem's name is what the user sees.
			SelectionItem type = SysParamDao.getInstance().getParamByCode("marital_status", mPopulationEntity.getMaritalStatus());
			if (type != null) {
				setTextContent(mRecurrent_marital_status, type.getName());
			}
		}

		// 配偶证件类型
		if (mPopulationEntity.getSpouseCardType() != null) {
			// Spouse card types share the generic "id_card_type" category rather than having their
			// own.
			SelectionItem type = SysParamDao.getInstance().getParamByCode("id_card_type", mPopulationEntity.getSpouseCardType());
			if (type != null) {
				setTextContent(mRecurrent_marital_spouseCardType, type.getName());
			}
		}
		// 配偶证件类型
		if (mPopulationEntity.getSpouseCardType() != null) {
			SelectionItem type = SysParamDao.getInstance().getParamByCode("id_card_type", mPopulationEntity.getSpouseCardType());
			if (type != null) {
				setTextContent(mRecurrent_marital_spouseCardType, type.getName());
			}
		}


		// 计生证持证类型
		if (mPopulationEntity.getBirthCertificateType() != null) {
			SelectionItem type = SysParamDao.getInstance().getParamByCode("birth_certificate_type", mPopulationEntity.getBirthCertificateType());
			if (type != null) {
				setTextContent(mRecurrent_marital_birthCertificateType, type.getName());
			}
		}

		// 避孕节育情况
		if (mPopulationEntity.getContraceptionStatus() != null) {
			SelectionItem type = SysParamDao.getInstance().getParamByCode("contraception_status", mPopulationEntity.getContraceptionStatus());
			if (type != null) {
				setTextContent(mRecurrent_marital_contraceptionStatus, type.getName());
			}
		}
		// 管理类型
		if (mPopulationEntity.getManageType() != null) {
			// The management type is resolved against the "migrant_pop_type" category.
			SelectionItem type = SysParamDao.getInstance().getParamByCode("migrant_pop_type", mPopulationEntity.getManageType());
			if (type != null) {
				setTextContent(mRecurrent_marital_manageType, type.getName());
			}
		}
		// 办理类型
		if (mPopulationEntity.getDealType() != null) {
			SelectionItem type = SysParamDao.getInstance().getParamByCode("deal_type", mPopulationEntity.getDealType());
			if (type != null) {
				setTextContent(mRecurrent_marital_dealType, type.getName());
			}
		}
		// 手术地点
		if (mPopulationEntity.getSurgeryPlace() != null) {
			// The surgery place is stored as a code in the "operate_place" category, so it is
			// looked up like the other coded fields rather than shown as raw text.
			SelectionItem type = SysParamDao.getInstance().getParamByCode("operate_place", mPopulationEntity.getSurgeryPlace());
			if (type != null) {
				setTextContent(mRecurrent_marital_surgeryPlace, type.getName());
			}
		}
	}

	/**
	 * Same lookup pattern as setViewNameConfig, but it targets the item_content child. Because
	 * empty values are skipped, a row keeps any text it already had when the new value is empty.
	 */
	private void setTextContent(View view, String str) {
		TextView mContent = (TextView) view.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(str)) {
			mContent.setText(str);
		}
	}


	/**
	 * Takes two string parameters for the tag lookup and produces a list of tag groups. The
	 * progress type parameter is ProgressDialog, but no progress is ever published.
	 */
	private class TagGetAsyObject extends AsyncTask<String,ProgressDialog,List<ExtTagGroupVo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is built on each run and bound to the context captured in onCreate.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在处理");
			mProgressDialog.show();
		}

		@Override
		protected void onProgressUpdate(ProgressDialog... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected List<ExtTagGroupVo> doInBackground(String... params) {
			try {
				// Both params[0] and params[1] are read, so execute must be given at least two
				// strings.
				HttpBasicVo httpBasicVo = ExtTagBLL.getTagInfoByID(params[0], params[1]);
				// Any response code other than SUCCESS falls through to the null return below.
				if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS){
					// The Gson instance parses Date fields only in the "yyyy-MM-dd HH:mm:ss"
					// pattern. Dates in another format make fromJson fail.
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					String str = httpBasicVo.getData();
					// A TypeToken is needed because List<ExtTagGroupVo>.class cannot express the
					// element type after erasure.
					java.lang.reflect.Type listType = new TypeToken<List<ExtTagGroupVo>>() {}.getType();
					return gson.fromJson(str, listType);
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			// Null means failure here, covering both a non-success response and an AppException,
			// and onPostExecute treats it as "nothing to show".
			return null;
		}

		@Override
		protected void onPostExecute(List<ExtTagGroupVo> extTagGroupVoList) {
			// The dialog is dismissed before the null check, so it closes on both success and
			// failure.
			mProgressDialog.dismiss();
			if (extTagGroupVoList == null)
				return;
			// Rendering of the groups into the pager is left entirely to ExtTagGroupVo.fillView.
			ExtTagGroupVo.fillView(extTagGroupVoList, mViewPager, mContext);
		}
	}
}
