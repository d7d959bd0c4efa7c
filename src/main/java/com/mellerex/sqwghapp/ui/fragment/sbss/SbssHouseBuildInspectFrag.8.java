package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousebuildPublicDao;
import com.mellerex.sqwghapp.dao.sbss.SbssInspectRecordDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildPublicForm;
import com.mellerex.sqwghapp.entity.sbss.SbssInspectRecord;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.SbssPopulationVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssListActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.SbssInspectSelectStepDialog;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SbssHouseBuildInspectFrag extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	//校验位
	private boolean mFlagStatus = false;
	private Map<String, Object> mDoorplateDataMap = new HashMap<String, Object>();
	private Context mContext;
	
//	控制标识
	private boolean mUpdCitypartStatus = false;
	private int mPopNum = 0;
	private int mUnitNum = 0;
	private int mHouseNum = 0;
	private Spinner is_doorbuild_spinner;
	
	//房屋（栋）基本信息
	private Map<String,  String> mDoorplate;

	
	private SbssPageConnectInfo mPageInfo;
	
	private RadioButton mSbss_doorplate_inspect_door_info;
	private RadioButton mSbss_doorplate_inspect_buildig_info;
	
	private String mTroubleItem;
	
	private GalleryController mGalleryCtl = null;
	private GalleryController mGalleryCtl_doornumpic;
	private GalleryController mGalleryCtl_house_stru_diagram;
	private GalleryController mGalleryCtl_other;
	
	/**
	 * Builds one upload entry per gallery item that has a local path but no id; items with an id
	 * are already on the server and are skipped. Returns null only when the controller is null,
	 * otherwise a list that may be empty.
	 */
	private ArrayList<FileUploadVo> uploadFile(GalleryController mGalleryCtl,
			String context_title, String creator, String target_type) {
		
		if (mGalleryCtl == null) {
			return null;
		}
		
		SysUser userInfo = ((AppContext) getActivity().getApplication()).getLoginInfo();
		List<GalleryItem> mList = mGalleryCtl.getGirdList();
		ArrayList<FileUploadVo> uploadlist = new ArrayList<FileUploadVo>();
		for (int i = 0; i < mList.size(); i++) {
			ArrayList<String> uploadpathlist = new ArrayList<String>();
			String path = mList.get(i).getLocalpath();
			if (!StringUtils.isEmpty(path)) {
				// An item with an empty local path also yields an empty path list and is skipped
				// by the size check below, so only new local pictures produce entries.
				if (StringUtils.isEmpty(mList.get(i).getId())) {
					uploadpathlist.add(path);
				} else {
					continue;
				}
			}
			if (uploadpathlist.size() <= 0) {
				continue;
			}
			FileUploadVo vo = new FileUploadVo();
			Map<String, Object> map = new HashMap<String, Object>();
			// The metadata is serialized as JSON into the entry's id field; relatedId ties every
			// file to the current house (building) record, and a fresh UUID is drawn per file.
			map.put("userId", userInfo.getId());
			map.put("id", UUIDUtil.getUUID());
			map.put("module", "sbss");
			map.put("target_type", target_type);
			map.put("relatedId", mPageInfo.getId());
			map.put("tableNameDbCode", "insertSbssHouseBuild");
			String jsonStr = GSONUtils.objToJson(map);
			vo.setId(jsonStr);
			vo.setContextTitle(context_title);
			vo.setCreator("insertSbssAtta");
			vo.setTableTypeEnum(UploadTableType.COMMDBEX);
			vo.setFilePahts(uploadpathlist);
			vo.setOtherinfo(creator);
			uploadlist.add(vo);
		}
		return uploadlist;
	}
	
	
	/**
	 * Copies each local picture into a new randomly named .jpg under the upload folder and returns
	 * the copies' paths, so later steps never touch the gallery's own files. Items whose source
	 * file no longer exists are dropped silently.
	 */
	private List<String> getPaths(GalleryController mGalleryCtl) {
		
		List<String> paths = new ArrayList<String>();
		List<GalleryItem> mList = mGalleryCtl.getGirdList();
		for (int i = 0; i < mList.size(); i++) {
			String path = mList.get(i).getLocalpath();
			if (!StringUtils.isEmpty(path)) {
				ImageUtils.getBitmap(path);
				String filepath = AppConfig.DEFAULT_SAVE_IMAGE_PATH
						+ File.separator + "upload" + File.separator;
				File filedir = new File(filepath);
				if (!filedir.exists()) {
					filedir.mkdirs();
				}
				filepath = filedir + File.separator
						+ UUIDUtil.getRandomUUID().toString() + ".jpg";
				File file = new File(path);
				if (file.exists()) {
					// 24 * 1024 * 1024 = 25,165,824 bytes; only files above that go through
					// compressPic, the rest are decoded and re-saved as they are.
					if (file.length() > 24 * 1024 * 1024) {// 图片质量大于24，则压缩操作
						com.mellerex.sqwghapp.utils.ImageUtils.compressPic(mContext, path, 2, filepath);
					} else {
						Bitmap image = ImageUtils.getBitmapByFile(file);
						// If decoding fails nothing is written, yet the path is still added below,
						// so a returned path may point at a file that was never created.
						if (image != null) {
							ImageUtils.saveFileByBmp(image, filepath);
						}
					}
					paths.add(filepath);
				}
			}
		}
		
		return paths;
	}
	
	
	/**
	 * Restores the last offline inspection step from the first stored record for this page id. A
	 * record with no current node is ignored entirely.
	 */
	private void setOfflineDate() {

		List<SbssInspectRecord> recodeList = SbssInspectRecordDao.getInstance().getSbssInspectRecordByRelatedId(mPageInfo.getId());
		
		if (recodeList != null && recodeList.size() > 0) {
			
			int index = 0;
			
			SbssInspectRecord info = recodeList.get(0);
			// 如果离线信息中不包含任务节点，直接不处理该任务。
			if (StringUtils.isEmpty(info.getCurrentNode())) {
				return;
			}
			// 判断当前是那个核查信息
			if (info.getCurrentNode().equals("doorplate_check")) {
				// 故障信息
				String trouble = info.getTroubleFirstTag();
				String collect = info.getEventCollectTag();
				
				// split never returns null and returns at least one element, so these checks do
				// not stop an empty tag; an empty tag gives [""] and Integer.parseInt throws
				// NumberFormatException.
				final String[] trb_ids = trouble.split(",");
				if (trb_ids == null || trb_ids.length == 0) {
					return;
				}
				
				for (; index < trb_ids.length; index++) {
					String tStr = trb_ids[index];
					// Tags 1, 2 and 3 all lead to the same call; any other number does nothing.
					switch (Integer.parseInt(tStr)) {
					case 1:
						setSureButtonStatus();
						break;
					case 2:
						setSureButtonStatus();
						break;
					case 3:
						setSureButtonStatus();
						break;
					}
					if (!StringUtils.isEmpty(collect)) {
						if (collect.contains(tStr)) {
						}
					}
				}
				// Checking a radio button fires the group's change listener, which switches the
				// page to the matching step.
				mSbss_doorplate_inspect_door_info.setChecked(true);
			} else if (info.getCurrentNode()
					.equals("doorplate_info_check")) {
				// 故障信息
				String trouble = info.getTroubleSecondTag();
				info.getEventCollectTag();
				
				// trouble comes from the second tag here; a null tag makes split throw
				// NullPointerException.
				final String[] trb_ids = trouble.split(",");
				if (trb_ids == null || trb_ids.length == 0) {
					return;
				}
				
				this.mTroubleItem = trouble;
				
				mSbss_doorplate_inspect_buildig_info.setChecked(true);
			}
		}
	}
	
	/**
	 * 显示联系房屋（栋）下的所有房间集合
	 */
	private void showRelativeFormDialog() {
		// Offers the next step after a successful commit. is_doorbuild "0" adds a button to go on
		// to the related houses (sets); any other value shows only the back-to-list and previous
		// buttons. A missing is_doorbuild entry throws NullPointerException on equals.
		SbssInspectSelectStepDialog.Builder build = new SbssInspectSelectStepDialog.Builder(mContext);
		Object is_doorbuild = mDoorplateDataMap.get("is_doorbuild");
		if (is_doorbuild.equals("0")) {
			build.setTitle("该房屋(栋)核查已完成并提交成功！\n请选择下一步操作")
				.setRealate_btn_1_text("核查房屋(栋)相关房屋(套)",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = getActivity().getIntent();
							intent.putExtra("param_sbss_inspect_result_type", "param_sbss_inspect_result_type_house");
							// 969697 and 969698 are result codes the calling activity tells apart;
							// keep them in step with the code that handles the result.
							getActivity().setResult(969697,intent);
							getActivity().finish();
							dialog.dismiss();
						}
					})
					.setList_btn_text("返回列表页",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The flag is set on a separate thread while pullStack runs at
									// once, so the list may be reached before the flag is set.
									new Thread(new Runnable() {
										@Override
										public void run() {
											SbssListActivity.refFlag = true;
										}
									}).start();
									AppManager.getAppManager().pullStack(SbssListActivity.class.getName());
								}
							})
					.setPer_btn_text(null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = getActivity().getIntent();
									getActivity().setResult(969698,intent);
									getActivity().finish();
									dialog.dismiss();
								}
							}).create().show();
		} else {
			build.setTitle("该房屋(栋)核查已完成并提交成功！\n请选择下一步操作")
			.setList_btn_text("返回列表页",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									SbssListActivity.refFlag = true;
								}
							}).start();
							AppManager.getAppManager().pullStack(SbssListActivity.class.getName());
						}
					})
					.setPer_btn_text(null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = getActivity().getIntent();
									getActivity().setResult(969698,intent);
									getActivity().finish();
									dialog.dismiss();
								}
							}).create().show();
		}
	}
	
	
	/**
	 * 离线时提交按钮
	 */
	private void commitCheckRecordFirst(String jsonParam) {
		SysUser loginUser = ((AppContext) getActivity().getApplication())
				.getLoginInfo();
		SbssDataSync dataSync = new SbssDataSync();
		dataSync.setParam(jsonParam);
		dataSync.setType("sbss_insert_record");
		dataSync.setSbss_type("sbss_housebuild_form");
		dataSync.setUpdateTime(new Date());
		dataSync.setCreateTime(new Date());
		dataSync.setCreator(((AppContext) getActivity().getApplication())
				.getLoginInfo().getId());
		dataSync.setSbss_name(mPageInfo.getName());
		dataSync.setRelated_id(mPageInfo.getId());
		dataSync.setStatus("1");
		dataSync.setId(UUIDUtil.getRandomUUID());
		dataSync.setUpdateUser(loginUser.getId());
		dataSync.setCode("sbssInsertCheckRecord");
		SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
		mSbss_doorplate_inspect_buildig_info.setChecked(true);
		
	}

	/**
	 * 离线保存记录
	 * 
	 * @param jsonParam
	 *            json数据
	 * @param Code
	 *            调用接口方法名
	 */
	private void commitCheckRecord(String jsonParam, String Code, String type) {
		SbssDataSync dataSync = new SbssDataSync();
		dataSync.setParam(jsonParam);
		dataSync.setType(type);
		dataSync.setSbss_type("sbss_housebuild_form");
		dataSync.setRelated_id(mPageInfo.getId());
		dataSync.setUpdateTime(new Date());
		dataSync.setCreateTime(new Date());
		dataSync.setCreator(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		dataSync.setSbss_name(mPageInfo.getName());
		dataSync.setStatus("1");
		dataSync.setId(UUIDUtil.getRandomUUID());
		dataSync.setUpdateUser(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		dataSync.setCode(Code);
		SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
	}
	
	/**
	 * 离线上传 附件
	 */
	private void uploadOfflineAtta() {
		SysUser loginUser = ((AppContext) getActivity().getApplication())
				.getLoginInfo();
		List<String> paths = getPaths(mGalleryCtl);
		for (final String path : paths) {
			if (!SbssAttachmentDao
					.getInstance()
					.addSbssHouseBuiildAddAttachment(
							path, mPageInfo.getId(),
							loginUser.getId())) {
				ToastUtils.showToast(
						mContext, path + " 文件保存失败");
			}
		}
		paths = getPaths(mGalleryCtl_doornumpic);
		for (final String path : paths) {
			if (!SbssAttachmentDao
					.getInstance()
					.addSbssHouseBuiildDoorAttachment(
							path,
							mPageInfo.getId(),
							loginUser.getId())) {
				ToastUtils.showToast(
						mContext, path + " 文件保存失败");
			}
		}
		paths = getPaths(mGalleryCtl_house_stru_diagram);
		for (final String path : paths) {
			if (!SbssAttachmentDao
					.getInstance()
					.addSbssHouseBuiildStructureAttachment(
							path,
							mPageInfo.getId(),
							loginUser.getId())) {
				ToastUtils.showToast(
						mContext, path + " 文件保存失败");
			}
		}
		paths = getPaths(mGalleryCtl_other);
		for (final String path : paths) {
			if (!SbssAttachmentDao
					.getInstance()
					.addSbssHouseBuiildOtherAttachment(
							path, mPageInfo.getId(),
							loginUser.getId())) {
				ToastUtils.showToast(
						mContext, path + " 文件保存失败");
			}
		}
	}
	
	/**
	 * 根据核查状态修改本地 房屋核查状态
	 * 
	 * @param check_status
	 */
	private void updateCheckStatus(String check_status) {
		mDoorplateDataMap.put("check_status", check_status);
		
		String jsonParam = GSONUtils.objToJson(mDoorplateDataMap);
		SbssHousebuildForm house = (SbssHousebuildForm) GSONUtils.fromJson(
				jsonParam, new TypeToken<SbssHousebuildForm>() {
				}.getType());
		SbssHouseBuildDao.getInstance().updateSbssHouse(house);
		uploadOfflineAtta();
	}

	/**
	 * 更新本地数据
	 */
	private void updateLocalInfo() {
		// Check and update times share one timestamp in yyyy-MM-dd HH:mm:ss form.
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = format.format(date);
		mDoorplateDataMap.put("check_time", dateStr);
		mDoorplateDataMap.put("update_time", dateStr);
		try {
			String recordCode = "";
			// Update mode reuses the map as is; insert mode first links the record to the current
			// building id.
			if (mUpdCitypartStatus) {
				recordCode = "updSbssCitypart";
			} else {
				recordCode = "insSbssCitypart";
				mDoorplateDataMap.put("houseBuild_id", mPageInfo.getId());
			}
			String jsonParam = GSONUtils.objToJson(mDoorplateDataMap);
			SbssHousebuildPublicForm house = (SbssHousebuildPublicForm) GSONUtils.fromJson(jsonParam,
					new TypeToken<SbssHousebuildPublicForm>() {
				
					}.getType());
			// A new random id is set even in update mode, before the DAO call.
			house.setId(UUID.randomUUID().toString());
			house.setHouseBuild_id(mPageInfo.getId());
			SbssHousebuildPublicDao.getInstance().updateSbssRecFollow(house);
			
			// Two sync rows are queued in this order: the data itself, then the building status
			// update.
			commitCheckRecord(jsonParam, recordCode, "sbss_insert_data");
			commitCheckRecord(jsonParam, "updSbssHouseBuild",
					"sbss_update_ststus");
			// Counts related data by building type: "0" counts houses, "1" counts units and
			// residents; any other value counts nothing.
			Object is_doorbuild = mDoorplateDataMap.get("is_doorbuild");
			if (is_doorbuild.equals("0")) {
				getHouseNumByLocal();
			} else if (is_doorbuild.equals("1")) {
				getUnitAndPopNumByLocal();
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
			ToastUtils.showToast(mContext, "请检查信息填写是否正确......如总数应为数字");
		}
	}
	
	/**
	 * 根据本地(缓存)获取房屋（栋）基本信息
	 */
	@SuppressWarnings("unchecked")
	protected void getLocalInfo() {		
		SbssHousebuildForm initVo = SbssHouseBuildDao.getInstance()
				.getSbssHouseByID(mPageInfo.getId());		
		String jsonParam = JSONUtill.ObjToJson(initVo);
		this.mDoorplate = (Map<String, String>) GSONUtils.fromJson(jsonParam, new TypeToken<Map<String, String>>() {
		}.getType());
		setHouseBuildData();
	}	
	
	private void getAtta() {
		// Starts one task for each attachment category, so the four loads run independently.
		new HouseBuildAttaTask().execute(this.mPageInfo.getId(),
				"houseBuild_appearance");
		new HouseBuildAttaTask().execute(this.mPageInfo.getId(),
				"houseBuild_structure");
		new HouseBuildAttaTask().execute(this.mPageInfo.getId(),
				"houseBuild_doorplate");
		new HouseBuildAttaTask().execute(this.mPageInfo.getId(),
				"houseBuild_other");
	}
	
	/**
	 * Downloads one attachment and appends it to the given gallery list. When external storage is
	 * not mounted folderPath stays empty and the file goes to a relative path.
	 */
	private void downFile(final String path, final String fileName, final String id, final List<GalleryItem> mList, final GalleryController mGalleryCtl) {			
		
		new ProgressLoading(mContext,true) {
			private String respone = fileName;
			private String folderPath = "";
			boolean success_file = false;	
			
			@Override
			protected void working() {
				try {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						folderPath = Environment.getExternalStorageDirectory()
								+ File.separator + "mellerex" + File.separator;
					}
					File folder = new File(folderPath);
					if (!folder.exists()) {
						folder.mkdirs();
					}
					success_file = ApiClient.http_getFile(NetInfo.servicedownPath
							+ path, folderPath);
					if (!success_file) {
						sendMessage(false);
						return;
					} else {
						sendMessage(true);
						return;
					}
				} catch (AppException e) {
					sendMessage(false);
					return;
				}
			}
			
			@Override
			protected void workSucessed() {
				GalleryItem item = new GalleryItem();
				Bitmap bitmap = BitmapFactory.decodeFile(folderPath + respone);
				// A file that downloads but fails to decode is not added, yet the gallery is still
				// refreshed.
				if (bitmap != null) {
					item.setBitmap(bitmap);
					item.setLocalpath(folderPath + respone);
					item.setName("picture");
					item.setId(id);
					item.setType(GalleryType.PICTURE);
					mList.add(item);
					// 更新数据
				}
				mGalleryCtl.notifyDataSetInvalidated();
			}

			@Override
			protected void workFailued() {
				super.workFailued();
				mGalleryCtl.notifyDataSetInvalidated();
				ToastUtils.showToast(SbssHouseBuildInspectFrag.this.mContext, "有原图片加载失败");
			}
		}.show();		
	}
	
	private void setAttaLs(List<EventFormAttachmentVo> atta_ls,
			List<GalleryItem> mList, GalleryController mGalleryCtl) {
		if (atta_ls != null && atta_ls.size() > 0) {
			for (int i = 0; i < atta_ls.size(); i++) {
				EventFormAttachmentVo vo = atta_ls.get(i);
				downFile(vo.getUrl(), vo.getFile_name(), vo.getId(), mList,
						mGalleryCtl);
			}
		}
	}
	
	
	/**
	 * Counts stay unchanged when a query returns null or empty, so old values may remain from a
	 * previous call.
	 */
	private void getUnitAndPopNumByLocal() {
		List<SbssUnitListVo> listVo = SbssUnitDao.getInstance()
				.getSbssUnitListByHouseBuildInSQL(null,
						mPageInfo.getId());
		List<SbssPopulationVo> listTemp = SbssHousePopuDao.getInstance()
				.getSbssDoorBuildPopulationList(mPageInfo.getId());
		
		if (listVo != null && listVo.size() > 0) {
			mUnitNum = listVo.size();
		}
		
		if (listTemp != null && listTemp.size() > 0) {
			mPopNum = listTemp.size();
		}
		
		// mFlagStatus marks a silent recount: it is cleared once and no dialog is shown.
		if (mFlagStatus) {
			mFlagStatus = false;
		} else {
			showRelPopAndUnitDialog();
		}
	}
	
	private void getHouseNumByLocal() {		
		Map<String,  String> map = new HashMap<String,String>();
		map.put("houseBuild_id", mPageInfo.getId());
		List<SbssHouseForm> initVo = SbssHouseDao.getInstance().getSbssHouseList(map);
		if (initVo!=null&&initVo.size()>0) {
			mHouseNum =initVo.size();
		}
		if (mFlagStatus) {
			mFlagStatus = false;
			// A building that already has houses can no longer have its building type changed.
			if (mHouseNum>0) {
				is_doorbuild_spinner.setEnabled(false);
			}
		} else {
			showRelHouseDialog();
		}
	}
}
