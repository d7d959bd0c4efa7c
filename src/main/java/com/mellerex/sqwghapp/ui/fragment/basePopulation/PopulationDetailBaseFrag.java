/*
 * Shows a read-only detail view of one population record. The id arrives in the fragment
 * arguments, and onCreateView binds the labelled rows and starts the load chain. A worker thread
 * fetches the record and posts it to the main-thread handler. The handler fills the "基础信息" and
 * "其他信息" sections and then starts getInfoBeforeAddAsyncTask for the full tag list. That task then
 * runs QueryTagByPopIdAsyncTask to show the tags assigned to this person. Shared fields such as
 * mPopulationEntity, otherInfo, headImgPath, mTags and mProgressDialog carry results from one step
 * to the next, so the steps must run in this order.
 */
package com.mellerex.sqwghapp.ui.fragment.basePopulation;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.ExtTagBLL;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.vo.BasePopulationVo;
import com.mellerex.sqwghapp.entity.vo.PopulationTagVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.AddTagView;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.LonelyEldersTagView;
import com.mellerex.uiwidget.ESViewPager;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopulationDetailBaseFrag extends Fragment{
	/**
	 * Bundle key under which newInstance stores the population id and onCreate reads it back.
	 */
	private final static String ARG_PARAM_POPULATION_ID="PopulationId";
	private View mView;
	/**
	 * Raw data text from the assigned-tags query; tag ids are searched for inside it with
	 * String.contains.
	 */
	private String mTagIds;
	private View mPopu_base_info;
	/**
	 * Each of these is a row layout with item_name and item_content TextView children, which
	 * setViewNameConfig and setTextContent fill.
	 */
	private View mPopu_base_name, mPopu_base_oldname, mPopu_base_sex, mPopu_base_ID_card_type, mPopu_base_ID_number, mPopu_base_education,
	mPopu_base_pop_type, mPopu_base_mobile, mPopu_base_nationality, mPopu_base_politicalstatus,mPopu_base_nation,mPopu_base_occupation,mPopu_base_occupationtype,
	mPopu_base_maritalstatus, mPopu_base_religion, mPopu_base_house_id, mPopu_base_birth, mPopu_base_serverlocation,
	mPopu_base_houku, mPopu_base_migrant, mPopu_base_houkuAddress,mPopu_base_remarks;
	private ViewGroup mPopu_base_tagParent;
	private ClickToRetractView mPopu_base;
	private ClickToRetractView mPopu_other_recurrent;
	private ImageView mPopu_base_head_photo_img;
	/**
	 * Record shown on screen; the handler sets it from the parsed "population" JSON before
	 * setPopuEntityData reads it.
	 */
	private BasePopulationVo mPopulationEntity;
	private Population mPopuEntity;
	/**
	 * Extra fields for migrant records, parsed on the worker thread; it stays null when the
	 * response has no usable "other" value.
	 */
	private JSONObject otherInfo;
	private Context mContext;
	private String mPopulationId;
	private ProgressDialog mProgressDialog;
	/**
	 * Last response from PopulationBLL.getByPopID, assigned on the worker thread.
	 */
	private HttpBasicVo vo;

	private BitmapManager mBitmapManager = null;
	private View mPopu_other_recurrent_info;
	private View mPopu_other_recurrent_cardnumber;
	private View mPopu_other_recurrent_cardoutdate;
	private View mPopu_other_recurrent_iskeyfocusperson;
	private View mPopu_other_recurrent_handlecardtype;
	private View mPopu_other_recurrent_inflowreason;
	private View mPopu_other_recurrent_registerdate;
	private View mPopu_other_recurrent_residencetype;

	/**
	 * Sets the displayed record directly; the handler overwrites it when the fetch succeeds.
	 */
	public void setmPopulationEntity(BasePopulationVo mPopulationEntity) {
		this.mPopulationEntity = mPopulationEntity;
	}

	/**
	 * Stores the id in the arguments so onCreate can read it back after the fragment is recreated.
	 */
	public static PopulationDetailBaseFrag newInstance(String populationId) {
		PopulationDetailBaseFrag fragment = new PopulationDetailBaseFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_POPULATION_ID, populationId);
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Needs the fragment attached, because getActivity() supplies the context for the dialogs, the
	 * DAO-backed views and the placeholder bitmap decode. If no arguments were set, mPopulationId
	 * stays null and the fetch runs with a null id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPopuEntity=new Population();
		mContext=getActivity();
		if (getArguments() != null) {
			mPopulationId = getArguments().getString(ARG_PARAM_POPULATION_ID);
		}
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.img_loading));
		mBitmapManager.setSaveSD(false);
	}
	/**
	 * The order matters: rows must be found before labels are set, and both must exist before the
	 * fetch, because the handler writes into them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_population_detail_base,
				container, false);
		initView();
		initNameData();
		getPopulationEntityById();
		return mView;
	}

	/**
	 * Binds both collapsible sections to the container each one shows or hides, then caches every
	 * row view for later filling.
	 */
	private void initView() {
		mPopu_base = (ClickToRetractView) mView.findViewById(R.id.popu_base);
		mPopu_base_info = mView.findViewById(R.id.popu_base_info);
		mPopu_base.setTitle("基础信息");
		mPopu_base.setViewGroup((ViewGroup) mPopu_base_info);

		mPopu_other_recurrent = (ClickToRetractView) mView.findViewById(R.id.popu_other_recurrent);
		mPopu_other_recurrent_info = mView.findViewById(R.id.popu_other_info_recurrent);
		mPopu_other_recurrent.setTitle("其他信息");
		mPopu_other_recurrent.setViewGroup((ViewGroup) mPopu_other_recurrent_info);

		//基础信息
		mPopu_base_name = mView.findViewById(R.id.popu_base_name);
		mPopu_base_sex = mView.findViewById(R.id.popu_base_sex);
		mPopu_base_ID_card_type = mView.findViewById(R.id.popu_base_ID_card_type);
		mPopu_base_ID_number = mView.findViewById(R.id.popu_base_ID_number);
		mPopu_base_birth = mView.findViewById(R.id.popu_base_birth);
		mPopu_base_education = mView.findViewById(R.id.popu_base_education);
		mPopu_base_pop_type = mView.findViewById(R.id.popu_base_pop_type);
		mPopu_base_mobile = mView.findViewById(R.id.popu_base_mobile);
		mPopu_base_nationality = mView.findViewById(R.id.popu_base_nationality);
		mPopu_base_nation=mView.findViewById(R.id.popu_base_nation);
		mPopu_base_politicalstatus = mView.findViewById(R.id.popu_base_politicalstatus);
		mPopu_base_maritalstatus = mView.findViewById(R.id.popu_base_maritalstatus);
		mPopu_base_religion = mView.findViewById(R.id.popu_base_religion);
		mPopu_base_house_id = mView.findViewById(R.id.popu_base_house_id);
		((TextView)mPopu_base_house_id.findViewById(R.id.item_content)).setSingleLine(false);
		mPopu_base_houku = mView.findViewById(R.id.popu_base_hukou);
		mPopu_base_migrant = mView.findViewById(R.id.popu_base_migrant);
		mPopu_base_houkuAddress = mView.findViewById(R.id.popu_base_hukou_address);
		((TextView)mPopu_base_houkuAddress.findViewById(R.id.item_content)).setSingleLine(false);
		mPopu_base_occupationtype = mView.findViewById(R.id.popu_base_occupationtype);
		mPopu_base_occupation = mView.findViewById(R.id.popu_base_occupation);
		mPopu_base_serverlocation = mView.findViewById(R.id.popu_base_serverlocation);
		mPopu_base_oldname = mView.findViewById(R.id.popu_base_oldname);
		// Container that QueryTagByPopIdAsyncTask clears and refills with the assigned-tag view.
		mPopu_base_tagParent= (ViewGroup) mView.findViewById(R.id.pop_base_tag_parent);
		mPopu_base_remarks = mView.findViewById(R.id.popu_base_remarks);

		mPopu_base_head_photo_img = (ImageView) mView.findViewById(R.id.popu_base_head_photo);

		mPopu_other_recurrent_cardnumber=mView.findViewById(R.id.popu_other_recurrent_info_cardnumber);
		mPopu_other_recurrent_cardoutdate=mView.findViewById(R.id.popu_other_recurrent_info_cardoutdate);
		mPopu_other_recurrent_iskeyfocusperson=mView.findViewById(R.id.popu_other_recurrent_info_iskeyfocusperson);
		mPopu_other_recurrent_handlecardtype=mView.findViewById(R.id.popu_other_recurrent_info_handlecardtype);
		mPopu_other_recurrent_inflowreason=mView.findViewById(R.id.popu_other_recurrent_info_inflowreason);
		mPopu_other_recurrent_registerdate=mView.findViewById(R.id.popu_other_recurrent_info_registerdate);
		mPopu_other_recurrent_residencetype=mView.findViewById(R.id.popu_other_recurrent_info_residencetype);
	}
	/**
	 * Only the row captions are set here; the content texts are filled later by setPopuEntityData.
	 */
	private void initNameData() {
		setViewNameConfig(mPopu_base_name, "姓名");
		setViewNameConfig(mPopu_base_oldname, "曾用名");
		setViewNameConfig(mPopu_base_sex, "性别");
		setViewNameConfig(mPopu_base_ID_card_type, "证件类型");
		setViewNameConfig(mPopu_base_ID_number, "证件号码");
		setViewNameConfig(mPopu_base_birth, "出生日期");
		setViewNameConfig(mPopu_base_education, "文化程度");
		setViewNameConfig(mPopu_base_pop_type, "人口类型");
		setViewNameConfig(mPopu_base_mobile, "处所联系方式");
		setViewNameConfig(mPopu_base_nationality, "籍贯");
		setViewNameConfig(mPopu_base_nation, "民族");
		setViewNameConfig(mPopu_base_politicalstatus, "政治面貌");
		setViewNameConfig(mPopu_base_maritalstatus, "婚姻状况");
		setViewNameConfig(mPopu_base_religion, "宗教信仰");
		setViewNameConfig(mPopu_base_house_id, "居住房屋");
		setViewNameConfig(mPopu_base_serverlocation, "服务处所");
		setViewNameConfig(mPopu_base_houku, "户籍地");
		setViewNameConfig(mPopu_base_houkuAddress, "户籍地详址");
		setViewNameConfig(mPopu_base_occupation, "职业");
		setViewNameConfig(mPopu_base_occupationtype, "职业类型");
		setViewNameConfig(mPopu_base_remarks, "备注");

		setViewNameConfig(mPopu_other_recurrent_cardnumber, "证件号码");
		setViewNameConfig(mPopu_other_recurrent_cardoutdate, "证件到期日期");
		setViewNameConfig(mPopu_other_recurrent_iskeyfocusperson, "是否重点关注人员");
		setViewNameConfig(mPopu_other_recurrent_handlecardtype, "办证类型");
		setViewNameConfig(mPopu_other_recurrent_inflowreason, "流入原因");
		setViewNameConfig(mPopu_other_recurrent_registerdate, "证件登记日期");
		setViewNameConfig(mPopu_other_recurrent_residencetype, "住所类型");
	}
	/**
	 * An empty caption leaves whatever text the row layout already had.
	 */
	private void setViewNameConfig(View v, String name) {
		TextView tv = (TextView) v.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(name))
			tv.setText(name);
	}

	/**
	 * Shows a non-cancelable dialog and fetches on a plain thread. Every path, including JSON and
	 * AppException failures, sends exactly one message, so the handler always dismisses the
	 * dialog.
	 */
	public void getPopulationEntityById() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在加载数据...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					BasePopulationVo POP = new BasePopulationVo();
					// Network call; an AppException skips the parsing below and falls through to
					// the catch.
					vo = PopulationBLL.getByPopID(mPopulationId);

					// A response code of 0 means success; any other code sends a message with a
					// null obj, so only the tag loading runs.
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						GsonBuilder gb = new GsonBuilder();
						Gson gson = gb.setDateFormat("yyyy-MM-dd HH:mm:ss")
								.create();
						JSONObject jsonObject = new JSONObject(vo.getData());
						// The "population" value is parsed with the "yyyy-MM-dd HH:mm:ss" date
						// pattern, which is how Date fields such as birth are filled.
						POP = gson.fromJson(jsonObject.getString("population"), new TypeToken<BasePopulationVo>() {
						}.getType());
						POP.setHouseName(jsonObject.getString("houseName"));
						// "other" may be missing or JSON null; temp then stays empty and otherInfo
						// is not set.
						String temp = "";
						if (!jsonObject.isNull("other"))
							temp = jsonObject.getString("other");
						// getString throws if "headImgPath" is absent; the JSONException catch
						// then sends the empty message and nothing is displayed.
						headImgPath=jsonObject.getString("headImgPath");

						// "other" arrives wrapped in one enclosing character pair, and the outer
						// characters are cut off. For example, [{"card_number":"A1"}] becomes
						// {"card_number":"A1"}. The length check skips two-character values such
						// as [].
						if(!temp.equals("null")&&temp.length()>2&&!jsonObject.isNull("other")){
							otherInfo = new JSONObject(temp.substring(1, temp.length()-1));
						}
						// Passes the parsed record to the main thread, where the views can be
						// touched.
						msg.obj = POP;
						handler.sendMessage(msg);
					} else {
						msg.obj = null;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
					// 失败时也通知界面，以关闭加载框
					handler.sendEmptyMessage(0);
				} catch (JSONException | RuntimeException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}

			}
		}.start();
	}

	/**
	 * Runs on the main thread. A non-null obj means the fetch succeeded; an empty or null message
	 * still closes the dialog and starts the tag loading.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismisses the first dialog before getInfoBeforeAddAsyncTask replaces the
			// mProgressDialog field with a new one.
			mProgressDialog.dismiss();
			if (msg.obj != null) {
				mPopulationEntity=(BasePopulationVo)msg.obj;
				if (mPopulationEntity != null) {
					setPopuEntityData();
				}
			}

			// Tag loading starts whether or not the record loaded, so the tag list is fetched even
			// after a failed fetch.
			new getInfoBeforeAddAsyncTask().execute();
		}
	};

	/**
	 * Needs mPopulationEntity non-null and the rows bound. Coded fields are looked up with
	 * SysParamDao.getParamByCode(category, code), and only the display name is shown. An unknown
	 * code returns null and leaves the row unchanged.
	 */
	public void setPopuEntityData() {
		setTextContent(mPopu_base_name, mPopulationEntity.getName());
		// For example, the sex code goes through category "sex"; if the lookup finds no item, the
		// row keeps its layout text.
		if (!StringUtils.isEmpty(mPopulationEntity.getSex())) {
			SelectionItem item = SysParamDao.getInstance().getParamByCode(
					"sex", mPopulationEntity.getSex());
			if (item != null)
				setTextContent(mPopu_base_sex, item.getName());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getIdCardType())) {
			SelectionItem item = SysParamDao.getInstance().getParamByCode(
					"id_card_type", mPopulationEntity.getIdCardType());
			if (item != null)
				setTextContent(mPopu_base_ID_card_type, item.getName());
		}
		setTextContent(mPopu_base_ID_number, mPopulationEntity.getIdNumber());
		// Birth is stored as a Date with a time, and only the date part is shown, e.g. 1980-05-01.
		if (mPopulationEntity.getBirth() != null) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			setTextContent(mPopu_base_birth,
					df.format(mPopulationEntity.getBirth()));
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getEducation())) {
			SelectionItem item = SysParamDao.getInstance().getParamByCode(
					"education", mPopulationEntity.getEducation());
			if (item != null)
				setTextContent(mPopu_base_education, item.getName());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getPopType())) {
			SelectionItem item = SysParamDao.getInstance().getParamByCode(
					"pop_type", mPopulationEntity.getPopType());
			if (item != null)
				setTextContent(mPopu_base_pop_type, item.getName());
		}
		setTextContent(mPopu_base_mobile, mPopulationEntity.getContact());
		if (!StringUtils.isEmpty(mPopulationEntity.getNation())) {
			SelectionItem item = SysParamDao.getInstance().getParamByCode(
					"nation", mPopulationEntity.getNation());
			if (item != null)
				setTextContent(mPopu_base_nation, item.getName());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getPoliticalStatus())) {
			SelectionItem item = SysParamDao.getInstance().getParamByCode(
					"political_status", mPopulationEntity.getPoliticalStatus());
			if (item != null)
				setTextContent(mPopu_base_politicalstatus, item.getName());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getMaritalStatus())) {
			SelectionItem item = SysParamDao.getInstance().getParamByCode(
					"marital_status", mPopulationEntity.getMaritalStatus());
			if (item != null)
				setTextContent(mPopu_base_maritalstatus, item.getName());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getReligion())) {
			SelectionItem item = SysParamDao.getInstance().getParamByCode(
					"religion", mPopulationEntity.getReligion());
			if (item != null)
				setTextContent(mPopu_base_religion, item.getName());
		}
		// Holds the "houseName" value copied from the top level of the response, not from the
		// population object.
		if (!StringUtils.isEmpty(mPopulationEntity.getHouseName()))
			setTextContent(mPopu_base_house_id, mPopulationEntity.getHouseName());
		setTextContent(mPopu_base_occupation, mPopulationEntity.getOccupation());
		setTextContent(mPopu_base_oldname, mPopulationEntity.getOldName());
		setTextContent(mPopu_base_serverlocation, mPopulationEntity.getServiceLocation());
		setTextContent(mPopu_base_remarks, mPopulationEntity.getRemarks());
		if (!StringUtils.isEmpty(mPopulationEntity.getOccupationType())) {
			SelectionItem item = SysParamDao.getInstance().getParamByCode(
					"occupation_type", mPopulationEntity.getOccupationType());
			if (item != null)
				setTextContent(mPopu_base_occupationtype, item.getName());
		}
		if(!StringUtils.isEmpty(mPopulationEntity.getPopType())){
			// Records with pop type "overseas_personnel" leave the native-place and hukou rows
			// untouched, and the migrant row keeps its layout visibility.
			if(mPopulationEntity.getPopType().equals("overseas_personnel")){
				//境外人员不显示籍贯和户籍信息
			}else {
				//非境外人员显示籍贯和户籍信息
				mPopu_base_migrant.setVisibility(View.VISIBLE);
				setTextContent(mPopu_base_houkuAddress,mPopulationEntity.getHukouAddress());
				SysDistrictDao group = SysDistrictDao.getInstance();
				// The native place is built from the names of the province, city and county codes,
				// joined with no separator. A code that is not found adds nothing, so a missing
				// city gives province plus county.
				SelectionItem gcity1 = group.getParamByCode(mPopulationEntity.getNativeProvince());// 省
				SelectionItem gcity2 = group.getParamByCode(mPopulationEntity.getNativeCity());// 市
				SelectionItem gcity3 = group.getParamByCode(mPopulationEntity
						.getNativeCounty());// 区县
				// The string is reset before the hukou lookups, so the hukou text never carries
				// over the native-place names.
				String city = "";
				city += gcity1 == null ? "" : gcity1.getName();
				city += gcity2 == null ? "" : gcity2.getName();
				city += gcity3 == null ? "" : gcity3.getName();
				setTextContent(mPopu_base_nationality, city);//籍贯
				//户籍地址
				gcity1 = group.getParamByCode(mPopulationEntity.getHukouProvince());// 省
				gcity2 = group.getParamByCode(mPopulationEntity.getHukouCity());// 市
				gcity3 = group.getParamByCode(mPopulationEntity
						.getHukouCounty());// 区县
				city = "";
				city += gcity1 == null ? "" : gcity1.getName();
				city += gcity2 == null ? "" : gcity2.getName();
				city += gcity3 == null ? "" : gcity3.getName();
				setTextContent(mPopu_base_houku, city);
			}
		}if(!StringUtils.isEmpty(mPopulationEntity.getPopType())) {
			// Only "migrant_population" records show the other-information section; for any other
			// type it keeps its layout visibility.
			if (mPopulationEntity.getPopType().equals("migrant_population")) {
				mPopu_other_recurrent.setVisibility(View.VISIBLE);
				mPopu_other_recurrent_info.setVisibility(View.VISIBLE);
				// With no otherInfo the section is shown but left unfilled. The head photo is
				// loaded before returning here.
				if(otherInfo==null){
					if(!StringUtils.isEmpty(headImgPath)){
						mBitmapManager.loadBitmap(NetInfo.servicedownPath+headImgPath,mPopu_base_head_photo_img,false);
					}
					return;
				}
				// getString throws if a key is absent, so one missing key skips every field after
				// it in this block.
				try {
					// org.json returns the text "null" for a JSON null, so that text is treated
					// like an empty value here.
					setTextContent(mPopu_other_recurrent_cardnumber, StringUtils.isEmpty(otherInfo
							.getString("card_number"))
							|| "null".equals(otherInfo.getString("card_number")) ? "" : otherInfo
							.getString("card_number"));
					setTextContent(mPopu_other_recurrent_registerdate, StringUtils.isEmpty(otherInfo
							.getString("register_date"))
							|| "null".equals(otherInfo
									.getString("register_date")) ? "" : otherInfo
							.getString("register_date"));
					setTextContent(mPopu_other_recurrent_cardoutdate, StringUtils.isEmpty(otherInfo
							.getString("card_out_date"))
							|| "null".equals(otherInfo
									.getString("card_out_date")) ? "" : otherInfo
							.getString("card_out_date"));
					// "1" shows as 是. Any other non-empty value except "null" shows as 否.
					String keyfocusPerson=otherInfo.getString("is_key_focus_person");
					if (!StringUtils.isEmpty(keyfocusPerson)&&!keyfocusPerson.equals("null")) {
						setTextContent(mPopu_other_recurrent_iskeyfocusperson,keyfocusPerson.equals("1")?"是":"否");
					}
					// The inflow reason, card type and residence type codes are translated through
					// SysParamDao, like the base fields. A "null" text goes to the lookup
					// unchanged.
					String inFlowReason=otherInfo.getString("inflow_reason");
					if (!StringUtils.isEmpty(inFlowReason)) {
						SelectionItem item = SysParamDao.getInstance().getParamByCode(
								"inflow_reason",inFlowReason);
						if (item != null)
							setTextContent(mPopu_other_recurrent_inflowreason, item.getName());
					}
					String handleCardType=otherInfo.getString("handle_card_type");
					if (!StringUtils.isEmpty(handleCardType)) {
						SelectionItem item = SysParamDao.getInstance().getParamByCode(
								"handle_card_type",handleCardType);
						if (item != null)
							setTextContent(mPopu_other_recurrent_handlecardtype, item.getName());
					}
					String residence_type=otherInfo.getString("residence_type");
					if (!StringUtils.isEmpty(residence_type)) {
						SelectionItem item = SysParamDao.getInstance().getParamByCode(
								"residence_type",residence_type);
						if (item != null)
							setTextContent(mPopu_other_recurrent_residencetype, item.getName());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// headImgPath is set on the worker thread before the message is posted. The image URL is
		// the server download prefix plus this relative path.
		if(!StringUtils.isEmpty(headImgPath)){
			mBitmapManager.loadBitmap(NetInfo.servicedownPath+headImgPath,mPopu_base_head_photo_img,false);
		}
	}
	/**
	 * Looks up the item_content child of a row. A null or empty value leaves the current text, so
	 * a row never gets cleared.
	 */
	private void setTextContent(View v, String content) {
		TextView tv = (TextView) v.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(content))
			tv.setText(content);
	}
	private String headImgPath;
	/**
	 * Fetches the full tag catalogue so that tag ids can later be matched to names. It uses its
	 * own blocking dialog while it runs.
	 */
	public class getInfoBeforeAddAsyncTask extends AsyncTask<Void, Void, HttpBasicVo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在加载数据...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			HttpBasicVo vo = null;
			try {
				// An AppException is turned into a response with code 1 and the exception message,
				// so onPostExecute shows it in a toast.
				vo = PopulationBLL.getInfoBeforAdd("-1");
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}
		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			if (result == null) {

				return;
			}
			// Only code 1 is reported. Any other code still goes on to parse "tags" from the data.
			if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, "获取标签失败" + result.getResponseDesc());
				return;
			}
			GsonBuilder gb = new GsonBuilder();
			Gson gson = gb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			List<PopulationTagVo> tags = new ArrayList<PopulationTagVo>();
			try {
				// A JSONException in parsing skips both the mTags assignment and the assigned-tags
				// query.
				JSONObject json = new JSONObject(result.getData());
				tags = gson.fromJson(json.getString("tags"), new TypeToken<List<PopulationTagVo>>() {
				}.getType());
				String s ="";
				// Builds a comma-joined name list with a trailing comma. For tags A and B it gives
				// "A,B,", which is handed to AddTagView.
				for (PopulationTagVo tag : tags) {
					s += tag.getTag_name();
					s += ",";
				}
				AddTagView.setTagListFromSpritDot(s);
				// mTags must be set before QueryTagByPopIdAsyncTask runs, because its
				// onPostExecute iterates it. Starting that task here keeps the order.
				mTags = tags;
				new QueryTagByPopIdAsyncTask().execute(mPopulationId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Comma-joined names of the tags assigned to this person, rebuilt from empty on each
	 * successful query.
	 */
	private String mPopTags="";
	private List<PopulationTagVo> mTags;
	private ESViewPager mViewPager;
	/**
	 * Fetches extension tag groups with two string parameters, params[0] and params[1], and fills
	 * mViewPager with them. On success or failure its onPostExecute starts
	 * getInfoBeforeAddAsyncTask again.
	 */
	private class TagGetAsyObject extends
			AsyncTask<String, ProgressDialog, List<ExtTagGroupVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(ProgressDialog... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected List<ExtTagGroupVo> doInBackground(String... params) {
			try {
				// Both params[0] and params[1] must be supplied to execute. Any non-zero code or
				// an AppException gives a null result.
				HttpBasicVo vo = ExtTagBLL.getTagInfoByID(params[0], params[1]);
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {// success
					String json = vo.getData();
					GsonBuilder b = new GsonBuilder();
					Gson g = b.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					List<ExtTagGroupVo> taglist = g.fromJson(json,
							new TypeToken<List<ExtTagGroupVo>>() {
							}.getType());
					return taglist;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ExtTagGroupVo> result) {
			// The catalogue task is started before the null check, so it runs even when the tag
			// groups could not be fetched.
			new getInfoBeforeAddAsyncTask().execute();
			if (result == null)
				return;
			ExtTagGroupVo.fillView(result, mViewPager, mContext);
		}
	}

	/**
	 * Queries the tags assigned to mPopulationId through the "popTagsQueryByPopId" query and shows
	 * their names in mPopu_base_tagParent.
	 */
	public class QueryTagByPopIdAsyncTask extends AsyncTask<String, Void, HttpPageVo> {
		@Override
		protected void onPreExecute() {}

		@Override
		protected HttpPageVo doInBackground(String... params) {
			// The id is sent as a one-entry JSON map under the key "id".
			Map<String,String> map = new HashMap<String, String>();
			map.put("id",params[0]);
			String json = JSONUtill.mapToJson(map);
			HttpPageVo vo = new HttpPageVo();
			try {
				// On an AppException, the new HttpPageVo created above is returned unchanged.
				vo = EvaluateBll.getComDbByQueryParam(json,"popTagsQueryByPopId");
			} catch (AppException e) {
				e.printStackTrace();
			}
			return vo;
		}

		protected void onPostExecute(HttpPageVo applyResult) {
			// Only code 0 updates the view; any other code shows a toast and leaves the old tags
			// in place.
			if (applyResult.getResponseCode() == HttpBasicVo.SUCCESS) {
				mPopTags="";
				// Clearing the container first means a repeated run replaces the tag view instead
				// of stacking another one.
				mPopu_base_tagParent.removeAllViews();
				mTagIds = applyResult.getData();
				if(mTagIds!=null){
					// A catalogue tag counts as assigned when its id is one of the whole ids in the
					// response text. Matching names are appended as "name,".
					List<String> ids = Arrays.asList(mTagIds.split("[\\s,\\[\\]\"]+"));
					for (int i = 0;i<mTags.size();i++) {
						if (ids.contains(mTags.get(i).getId())) {
							mPopTags=mPopTags+mTags.get(i).getTag_name()+",";
						}
					}
				}
				// Either branch adds exactly one LonelyEldersTagView at full width, so the
				// container always holds one tag view after a successful query.
				if(!StringUtils.isEmpty(mPopTags)){
					List<Tag> tagList = LonelyEldersTagView.setTagListFromSpritDot(mPopTags);
					 popTagView = new LonelyEldersTagView(mContext,
							false, tagList,"");
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mPopu_base_tagParent.addView(popTagView, layoutParams);
				}else {
					// With no matches, an empty list is passed, which still leaves a tag view in
					// place of the old content.
					ArrayList<Tag> tagList = new ArrayList<Tag>();
					 popTagView = new LonelyEldersTagView(mContext,
							false, tagList,"");
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mPopu_base_tagParent.addView(popTagView, layoutParams);
				}

			} else {
				ToastUtils.showToast(mContext, "获取标签失败");
			}
		}
	}
	/**
	 * The most recently added tag view; each successful query replaces it.
	 */
	private LonelyEldersTagView popTagView;
}
