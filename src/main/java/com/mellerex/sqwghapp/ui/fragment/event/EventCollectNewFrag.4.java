package com.mellerex.sqwghapp.ui.fragment.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventCitypartAdapter;
import com.mellerex.sqwghapp.adapter.EventPopuAdapter;
import com.mellerex.sqwghapp.adapter.EventUnitAdapter;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.vo.EventChooseCitypartVo;
import com.mellerex.sqwghapp.entity.vo.EventChoosePopuVo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.ui.view.WrapContentListview;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventCollectNewFrag extends BaseUIFragment implements View.OnClickListener {

	private View mEvent_title;
	private View mEvent_grid;
	private View mEvent_time;
	private View mEvent_previewEndTime;
	private View mEvent_orderNum;
	private View mEvent_handle_type;
	private View mEvent_type;
	private View mEvent_area;
	private View mEvent_address;
	private View mEvent_content;
	private View mEvent_emergencyLevel;
	private View mEvent_source;
	private View mEvent_report_person_name;
	private View mEvent_report_time;
	private View mEvent_report_person_tel;
	private View mEvent_report_person_unit;
	private View mEvent_citizen_name;
	private View mEvent_citizen_sex;
	private View mEvent_citizen_ID_type;
	private View mEvent_citizen_ID_num;
	private View mEvent_citizen_tel;
	private View mEvent_citizen_email;
	private View mEvent_citizen_unit;
	private View mEvent_citizen_address;
	private View mEvent_citizen_post_code;
	private View mEvent_citizen_remark;
	private View mEvent_citizen_is_secrecy;

	private View mEvent_grid_split_line;
	private EditText mGrid;

	private EditText mTitle;
	private TextView mTime;
	private TextView mPreviewEndTime;
	private ImageView mTime_ImageView;
	private ImageView mPreviewEndTime_ImageView;
	private EditText mOrderNum;
	private EditText mType;
	private EditText mArea;
	private EditText mAddress;
	private EditText mContent;
	private Spinner mEvent_emergencyLevel_spinner;
	private Spinner mEvent_source_spinner;

	private TextView mReport_time;
	private EditText mReport_person_name;
	private EditText mReport_person_tel;
	private EditText mReport_person_unit;
	private ImageView mReport_time_ImageView;

	private EditText mCitizen_name;
	private Spinner mEvent_citizen_sex_spinner;
	private Spinner mEvent_citizen_ID_type_spinner;
	private EditText mCitizen_ID_num;
	private EditText mCitizen_tel;
	private EditText mCitizen_email;
	private EditText mCitizen_unit;
	private EditText mCitizen_address;
	private EditText mCitizen_post_code;
	private EditText mCitizen_remark;

	private ImageView mAddress_ImageView;

	private List<SelectionItem> mEvent_source_listItem;
	private List<SelectionItem> mEvent_emergencyLevel_listItem;
	private List<SelectionItem> mEvent_citizen_sex_listItem;
	private List<SelectionItem> mEvent_citizen_ID_type_listItem;

	private SelectionItem mSelectionItem_grid = null;

	private Context mContext;

	private String mAddressStr;
	private String mJumpFlag = null;
	private List<GalleryItem> mGirdList = null;
	private List<GalleryItem> mGirdListEx = null;
	private GalleryController mGallerybeforeCtl;
	private GalleryController mGalleryafterCtl;

	private WrapContentListview mEvent_add_unit_lv;
	private WrapContentListview mEvent_add_popu_lv;
	private WrapContentListview mEvent_add_citypart_lv;
	private List<SbssUnitListVo> mUnitList = new ArrayList<SbssUnitListVo>();
	private EventUnitAdapter mEventUnitAdapter;
	private List<EventChoosePopuVo> mPopuList = new ArrayList<EventChoosePopuVo>();
	private EventPopuAdapter mEventPopuAdapter;
	private List<EventChooseCitypartVo> mCitypartList = new ArrayList<EventChooseCitypartVo>();
	private EventCitypartAdapter mEventCitypartAdapter;

	private ClickToRetractView mClickToRetractView_object_info;// 涉及对象信息
	private StringBuffer mDeleteIds = new StringBuffer();

	private int status;
	private EventFormVo eventFormVo;
	private EventFormVo oldEventFormVo;

	private String orgGridCode;// 网格的code值

	private String mUnitListStr;
	private String mPopListStr;
	private String mCitypartListStr;

	private String mBeforeAttaStr;
	private String mAfterAttaStr;

	private void initEditText() {
		// title
		mTitle = (EditText) mEvent_title.findViewById(R.id.item_content);
		mTitle.setSingleLine(false);
		mTitle.setHint("请输入网格事件关键信息");
		mTitle.setHintTextColor(getResources().getColor(R.color.login_hitColor));

		// grid
		mGrid = (EditText) mEvent_grid.findViewById(R.id.item_content);
		mGrid.setBackgroundResource(R.drawable.spinner_background_arrow);
		mGrid.setFocusable(false);

		// The grid is looked up from the app's current org grid code; if no grid matches,
		// mSelectionItem_grid stays null and the grid field stays blank.
		String gridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
		SysGrid grid = SysGridDao.getInstance().getGridByCODE(gridCode);
		if (grid != null) {
			mSelectionItem_grid = new SelectionItem(grid.getId(), grid.getName(), grid.getCode());
			mGrid.setText(mSelectionItem_grid.getName());
		}
		// The grid row is always hidden, even though it is filled in above.
		mEvent_grid.setVisibility(View.GONE);
		mEvent_grid_split_line.setVisibility(View.GONE);

		// time
		mTime = (TextView) mEvent_time.findViewById(R.id.item_content);
		mTime_ImageView = (ImageView) mEvent_time.findViewById(R.id.item_img);
		mTime_ImageView.setImageResource(R.drawable.ic_calendar);

		// previewEndTime
		mPreviewEndTime = (TextView) mEvent_previewEndTime.findViewById(R.id.item_content);
		mPreviewEndTime_ImageView = (ImageView) mEvent_previewEndTime.findViewById(R.id.item_img);
		mPreviewEndTime_ImageView.setImageResource(R.drawable.ic_calendar);

		// orderNum
		mOrderNum = (EditText) mEvent_orderNum.findViewById(R.id.item_content);

		// type
		mType = (EditText) mEvent_type.findViewById(R.id.item_content);
		mType.setFocusable(false);
		mType.setHint("请选择");
		mType.setHintTextColor(getResources().getColor(R.color.login_hitColor));

		// area
		mArea = (EditText) mEvent_area.findViewById(R.id.item_content);
		mArea.setFocusable(false);
		mArea.setEnabled(false);

		// address
		mAddress = (EditText) mEvent_address.findViewById(R.id.item_content);
		mAddress.setSingleLine(false);
		mAddress_ImageView = (ImageView) mEvent_address.findViewById(R.id.item_img);
		mAddress_ImageView.setImageResource(R.drawable.ic_location_orange);

		// content
		mContent = (EditText) mEvent_content.findViewById(R.id.item_content);
		mContent.setHint("请详述具体事件信息，内容不超过200字");
		mContent.setHintTextColor(getResources().getColor(R.color.login_hitColor));
		mContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This only warns once the text passes 200 characters; it does not stop the input.
				if (s.length() > 200) {
					ToastUtils.showToast(mContext, "事件内容不超过200字");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// When an address was passed in, it also pre-fills the title and content, e.g. address A
		// gives "A有问题".
		if (!StringUtils.isEmpty(mAddressStr)) {
			mAddress.setText(mAddressStr);
			mTitle.setText(mAddressStr + "有问题");
			mContent.setText(mAddressStr + "有问题");
		}

		// Status 0 is a new event, so the area is filled from orgGridCode and the event time is
		// set to now. Other statuses keep whatever values are loaded into the form.
		if (status == 0) {
			if (!StringUtils.isEmpty(orgGridCode)) {
				SysGrid grid1 = SysGridDao.getInstance().getGridByCODE(orgGridCode);
				if (grid1 != null) {
					mArea.setText(grid1.getName());
				}
			}
			// Timestamps use the "yyyy-MM-dd HH:mm:ss" format in the device's default time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = format.format(new Date());
			mTime.setText(date);
		}

		// reportPersonName
		mReport_person_name = (EditText) mEvent_report_person_name.findViewById(R.id.item_content);
		mReport_person_name.setEnabled(false);
		mReport_person_name.setFocusable(false);

		// reportTime
		mReport_time = (TextView) mEvent_report_time.findViewById(R.id.item_content);
		mReport_time_ImageView = (ImageView) mEvent_report_time.findViewById(R.id.item_img);
		mReport_time_ImageView.setImageResource(R.drawable.ic_calendar);

		// reportPersonTel
		mReport_person_tel = (EditText) mEvent_report_person_tel.findViewById(R.id.item_content);

		// reportPersonUnit
		mReport_person_unit = (EditText) mEvent_report_person_unit.findViewById(R.id.item_content);
		mReport_person_unit.setEnabled(false);
		mReport_person_unit.setFocusable(false);

		// citizenName
		mCitizen_name = (EditText) mEvent_citizen_name.findViewById(R.id.item_content);

		// citizenIDnum
		mCitizen_ID_num = (EditText) mEvent_citizen_ID_num.findViewById(R.id.item_content);

		// citizenTel
		mCitizen_tel = (EditText) mEvent_citizen_tel.findViewById(R.id.item_content);

		// citizenEmail
		mCitizen_email = (EditText) mEvent_citizen_email.findViewById(R.id.item_content);

		// citizenUnit
		mCitizen_unit = (EditText) mEvent_citizen_unit.findViewById(R.id.item_content);

		// citizenAddress
		mCitizen_address = (EditText) mEvent_citizen_address.findViewById(R.id.item_content);

		// citizenPostCode
		mCitizen_post_code = (EditText) mEvent_citizen_post_code.findViewById(R.id.item_content);

		// citizenRemark
		mCitizen_remark = (EditText) mEvent_citizen_remark.findViewById(R.id.item_content);
	}

	private void initNameData() {
		setViewNameConfig(mEvent_title, "事件标题");
		setViewNameConfig(mEvent_grid, "所属网格");
		setViewNameConfig(mEvent_time, "事发时间");
		setViewNameConfig(mEvent_source, "事件来源");
		setViewNameConfig(mEvent_previewEndTime, "完成时限");
		setViewNameConfig(mEvent_orderNum, "12345单号");
		setViewNameConfig(mEvent_emergencyLevel, "紧急程度");
		setViewNameConfig(mEvent_type, "事件类型");
		setViewNameConfig(mEvent_area, "事发区域");
		setViewNameConfig(mEvent_address, "事发地址");
		setViewNameConfig(mEvent_content, "事件内容");
		setViewNameConfig(mEvent_handle_type, "处置形式");

		setViewNameConfig(mEvent_report_person_name, "上报人");
		setViewNameConfig(mEvent_report_time, "上报时间");
		setViewNameConfig(mEvent_report_person_tel, "上报人电话");
		setViewNameConfig(mEvent_report_person_unit, "所属单位");

		setViewNameConfig(mEvent_citizen_name, "市民姓名");
		setViewNameConfig(mEvent_citizen_sex, "市民性别");
		setViewNameConfig(mEvent_citizen_ID_type, "证件类型");
		setViewNameConfig(mEvent_citizen_ID_num, "证件号码");
		setViewNameConfig(mEvent_citizen_tel, "联系电话");
		setViewNameConfig(mEvent_citizen_email, "电子邮箱");
		setViewNameConfig(mEvent_citizen_unit, "工作单位");
		setViewNameConfig(mEvent_citizen_address, "联系地址");
		setViewNameConfig(mEvent_citizen_post_code, "邮政编码");
		setViewNameConfig(mEvent_citizen_remark, "备注");
		setViewNameConfig(mEvent_citizen_is_secrecy, "资料保密");
	}

	/**
	 * A null label leaves the view's current name text unchanged.
	 */
	private void setViewNameConfig(View v, String text) {
		TextView nameView = (TextView) v.findViewById(R.id.item_name);
		if (text != null) {
			nameView.setText(text);
		}
	}

	private void setInputType() {
		mReport_person_tel.setInputType(InputType.TYPE_CLASS_PHONE);
		mCitizen_tel.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	private void initSpinner() {
		mEvent_source_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("informationSource");
		for (int i = 0; i < mEvent_source_listItem.size(); i++) {
			SelectionItem item = mEvent_source_listItem.get(i);
			// Hides the sources named "市12345", "市网格化" and "区信访对接" from the source spinner, so the
			// user can never pick them here. A null item name would throw here.
			if (item.getName().equals("市12345") || item.getName().equals("市网格化") || item.getName().equals("区信访对接")) {
				// Removing at index i shifts the next item into slot i, so i is stepped back to
				// re-check that slot; without i-- the item right after each removed source would
				// be skipped.
				mEvent_source_listItem.remove(i);
				i--;
			}

		}

		mEvent_emergencyLevel_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("emergencyLevel");
		mEvent_citizen_sex_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("sex");
		mEvent_citizen_ID_type_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("id_card_type");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mEvent_source_spinner, mEvent_source_listItem, mContext, false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mEvent_emergencyLevel_spinner, mEvent_emergencyLevel_listItem,
				mContext, false);
		// Only the sex spinner is set up with true for the last flag; the other three pass false.
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mEvent_citizen_sex_spinner, mEvent_citizen_sex_listItem, mContext,
				true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mEvent_citizen_ID_type_spinner, mEvent_citizen_ID_type_listItem,
				mContext, false);
		// Entering from "sbsstoevent" locks the source to "sbssCheck"; any other entry defaults it
		// to "terminalGrid", and the user can still change it.
		if(mJumpFlag!=null&&mJumpFlag.equals("sbsstoevent")){
			mEvent_source_spinner.setEnabled(false);
			UIHelper.setSpinnerSelectionByCode(mEvent_source_spinner, mEvent_source_listItem, "sbssCheck");
		}else{
			UIHelper.setSpinnerSelectionByCode(mEvent_source_spinner, mEvent_source_listItem, "terminalGrid");
		}

	}

	/**
	 * Does nothing when there is no saved event to load.
	 */
	private void loadBackEventEntity() {
		if (oldEventFormVo == null) {
			return;
		}

		// When reopening a saved event, the saved form becomes the working form before its fields,
		// attachments and related objects are loaded into the views.
		eventFormVo = oldEventFormVo;
		initBackEditContentData();

		// Attachment JSON comes from mBeforeAttaStr and mAfterAttaStr, not from the form object
		// itself.
		loadFileData();// 加载附件

		// 加载单位等
		loadUnitAndPopData();
	}

	/**
	 * 加载附件
	 */
	private void loadFileData() {
		Gson gson = new Gson();
		// Gson returns null for a null or empty JSON string, so both lists are null-checked before
		// use.
		List<EventFormAttachmentVo> beforelist = gson.fromJson(mBeforeAttaStr,
				new TypeToken<List<EventFormAttachmentVo>>() {
				}.getType());
		List<EventFormAttachmentVo> afterlist = gson.fromJson(mAfterAttaStr,
				new TypeToken<List<EventFormAttachmentVo>>() {
				}.getType());

		if (beforelist != null && beforelist.size() != 0) {
			for (EventFormAttachmentVo attachmentVo : beforelist) {
				// Every existing attachment id, before and after alike, is collected into one
				// comma-joined list, e.g. ids 11, 12 and 30 give "11,12,30," and then "11,12,30"
				// once the last comma is dropped.
				mDeleteIds.append(attachmentVo.getId() + ",");
				downFile(attachmentVo, mGirdList, mGallerybeforeCtl);
			}
		}
		if (afterlist != null && afterlist.size() != 0) {
			for (EventFormAttachmentVo attachmentVo : afterlist) {
				mDeleteIds.append(attachmentVo.getId() + ",");
				downFile(attachmentVo, mGirdListEx, mGalleryafterCtl);
			}
		}
		// drop the trailing comma
		if (mDeleteIds.length() != 0) {
			mDeleteIds.deleteCharAt(mDeleteIds.length() - 1);
		}
	}

	/**
	 * 下载文件
	 */
	private void downFile(final EventFormAttachmentVo attachmentVo, final List<GalleryItem> list,
			final GalleryController adapter) {
		// Each attachment starts its own loading dialog and download; when they finish, items are
		// appended in completion order, not list order.
		new ProgressLoading(mContext, true) {
			private String respone = attachmentVo.getFile_name();
			private String folderPath = "";
			boolean success_file = false;

			@Override
			protected void working() {
				try {
					// Without mounted external storage, folderPath stays "", so the file is
					// fetched into a relative path and later read back from just the file name.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断有没有SDcard
						folderPath = Environment.getExternalStorageDirectory() + File.separator + "mellerex"
								+ File.separator;
					}
					File path = new File(folderPath);
					if (!path.exists()) {
						path.mkdirs();
					}

					// success_file is recorded but not checked; success is reported whenever no
					// AppException is thrown, so workSucessed can run for a file that failed to
					// download.
					success_file = ApiClient.http_getFile(NetInfo.servicedownPath1 + attachmentVo.getUrl(), folderPath);
					sendMessage(true);
				} catch (AppException e) {
					// Any AppException from the download is shown as a missing file, whatever the
					// actual cause.
					setMessage("文件不存在");
					sendMessage(false);
				}

			}

			@Override
			protected void workSucessed() {
				Bitmap map = null;
				GalleryItem item = new GalleryItem();
				// The local path is built from the attachment's file name, so it assumes
				// http_getFile saves under that same name in folderPath.
				String filePath = folderPath + respone;
				if (!StringUtils.isEmpty(attachmentVo.getFile_type())) {
					// Types other than amr, mp3, mp4, jpg and png still add an item, with a null
					// bitmap and no name or type. An empty file type adds nothing, but the gallery
					// is still refreshed.
					switch (attachmentVo.getFile_type()) {

					case "amr":
						map = BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.gallery_radio_defalt_image);

						item.setName("radio");
						item.setType(GalleryType.RADIO);

						break;
					case "mp3":
						map = BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.gallery_radio_defalt_image);

						item.setName("radio");
						item.setType(GalleryType.RADIO);
						break;
					case "mp4":
						// The video thumbnail is read from the downloaded file, so it depends on
						// the file already being on disk at filePath.
						Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, Thumbnails.MICRO_KIND);
						map = ImageUtils.createvideoBitmap(bitmap,
								ImageUtils.getBitmap(mContext, R.drawable.video_thumbnail_play));
						item.setName("video");
						item.setType(GalleryType.VIDEO);
						break;
					case "jpg":
					case "png":
						map = BitmapFactory.decodeFile(filePath);
						item.setName("picture");
						item.setType(GalleryType.PICTURE);
						break;
					}
					item.setBitmap(map);
					item.setLocalpath(folderPath + respone);
					list.add(item);
				}
				// Both the success and failure paths refresh the gallery, so the view stays in
				// step with the list whichever way the download ends.
				adapter.notifyDataSetInvalidated();
			}

			@Override
			protected void workFailued() {
				super.workFailued();
				adapter.notifyDataSetInvalidated();

			}
		}.show();

	}

	/**
	 * 加载单位和人口
	 */
	private void loadUnitAndPopData() {
		// A null or empty JSON string gives a null list, so each list is checked before use.
		Gson gson = new Gson();

		List<SbssUnitListVo> unitVos = gson.fromJson(mUnitListStr, new TypeToken<List<SbssUnitListVo>>() {
		}.getType());
		List<EventChoosePopuVo> popVos = gson.fromJson(mPopListStr, new TypeToken<List<EventChoosePopuVo>>() {
		}.getType());
		List<EventChooseCitypartVo> citypartVos = gson.fromJson(mCitypartListStr,
				new TypeToken<List<EventChooseCitypartVo>>() {
				}.getType());
		// 单位信息
		if (unitVos != null && unitVos.size() != 0) {
			mUnitList.addAll(unitVos);
			mEventUnitAdapter.notifyDataSetChanged();
			// The list views sit inside a scrolling form, so their height is recalculated after
			// adding rows to show every row.
			new Utility().setListViewHeightBasedOnChildren(mEvent_add_unit_lv);
		}
		// 人口信息
		if (popVos != null && popVos.size() != 0) {
			mPopuList.addAll(popVos);
			mEventPopuAdapter.notifyDataSetChanged();
			new Utility().setListViewHeightBasedOnChildren(mEvent_add_popu_lv);
		}
		// 城市部件信息
		if (citypartVos != null && citypartVos.size() != 0) {
			mCitypartList.addAll(citypartVos);
			mEventCitypartAdapter.notifyDataSetChanged();
			new Utility().setListViewHeightBasedOnChildren(mEvent_add_citypart_lv);
		}
		// The related-object section is collapsed when any units, people or city parts were
		// loaded, and expanded when none were.
		if ((unitVos != null && unitVos.size() > 0) || (popVos != null && popVos.size() > 0)
				|| (citypartVos != null && citypartVos.size() > 0)) {
			mClickToRetractView_object_info.setChecked(false);
		} else {
			mClickToRetractView_object_info.setChecked(true);
		}
	}

}
