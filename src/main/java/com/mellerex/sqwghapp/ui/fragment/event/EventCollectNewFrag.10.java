package com.mellerex.sqwghapp.ui.fragment.event;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.CitizenAttachmentDao;
import com.mellerex.sqwghapp.dao.EventAttachmentDao;
import com.mellerex.sqwghapp.dao.GridEntryItemTypeDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.CitizenAttachment;
import com.mellerex.sqwghapp.entity.event.EventAttachment;
import com.mellerex.sqwghapp.entity.event.EventCitizen;
import com.mellerex.sqwghapp.entity.event.GridEntryItemType;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventChooseCitypartVo;
import com.mellerex.sqwghapp.entity.vo.EventChoosePopuVo;
import com.mellerex.sqwghapp.entity.vo.EventCitizenAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 案件采集上报
 * 
 */
public class EventCollectNewFrag extends BaseUIFragment implements
		View.OnClickListener {
    /**
     * Type tags stored on event attachments to tell files taken before handling from files taken
     * after.
     */
    private static final String EVENT_ATTACHMENT_TYPE_BEFORE = "eventBeforeImg";
    private static final String EVENT_ATTACHMENT_TYPE_AFTER = "eventAfterImg";
    /** 事件带出的数据 */
    private String record_id;
		
	private GridView mGridView_ID_card_photo_front;// 身份证正面相片
	private GridView mGridView_ID_card_photo_back;// 身份证反面相片
	private GridView mGridView_attachment;// 市民附件
	private GalleryController mGalleryIDCardPhotoFrontCtl;
	private GalleryController mGalleryIDCardPhotoBackCtl;
	private GalleryController mGalleryAttachmentCtl;
	private ArrayList<GalleryItem> mGirdIDCardPhotoFrontList;
	private ArrayList<GalleryItem> mGirdIDCardPhotoBackList;
	private ArrayList<GalleryItem> mGirdAttachmenList;
	
	/**
	 * @方法说明:加载上传文档的界面
	 * @参数: @param view
	 * @返回值: void
	 */
	private void loadfileupUiForCitizen(View view){
		mGridView_ID_card_photo_front = (GridView) view
				.findViewById(R.id.event_ID_card_photo_front);
		//身份证正面
		mGalleryIDCardPhotoFrontCtl = new GalleryController(this,
				mGridView_ID_card_photo_front, 2);
		
		mGridView_ID_card_photo_back = (GridView) view
				.findViewById(R.id.event_ID_card_photo_back);
		//身份证反面
		mGalleryIDCardPhotoBackCtl = new GalleryController(this,
				mGridView_ID_card_photo_back, 3);
		
		
		mGridView_attachment = (GridView) view
				.findViewById(R.id.event_attachment);
		//附件
		mGalleryAttachmentCtl = new GalleryController(this,
				mGridView_attachment, 4);
		
		
		// Each list starts with only the add-tiles the user taps to pick media. The front and back
		// galleries take pictures only. The attachment gallery also takes video and audio.
		mGirdIDCardPhotoFrontList = new ArrayList<GalleryItem>();
		GalleryItem item = new GalleryItem();
		item.setType(GalleryType.PICTUREADD);
		item.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_pic_add));
		mGirdIDCardPhotoFrontList.add(item);	
		
		mGirdIDCardPhotoBackList = new ArrayList<GalleryItem>();
		GalleryItem item1 = new GalleryItem();
		item1.setType(GalleryType.PICTUREADD);
		item1.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_pic_add));
		mGirdIDCardPhotoBackList.add(item1);	
		
		
		mGirdAttachmenList=new ArrayList<GalleryItem>();
		GalleryItem item2 = new GalleryItem();
		item2.setType(GalleryType.PICTUREADD);
		item2.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_pic_add));
		mGirdAttachmenList.add(item2);

		GalleryItem item3 = new GalleryItem();
		item3.setType(GalleryType.VIDEOADD);
		item3.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_vedio_add));
		mGirdAttachmenList.add(item3);

		GalleryItem item4 = new GalleryItem();
		item4.setType(GalleryType.RADIOADD);
		item4.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_radio_add));
		mGirdAttachmenList.add(item4);
		
		//身份证正面
		mGalleryIDCardPhotoFrontCtl.setGirdList(mGirdIDCardPhotoFrontList);
		mGalleryIDCardPhotoFrontCtl.setMaxCount(5);
		mGalleryIDCardPhotoFrontCtl.setNumColumn(3);
		mGalleryIDCardPhotoFrontCtl.startExecute();

		//身份证反面
		mGalleryIDCardPhotoBackCtl.setGirdList(mGirdIDCardPhotoBackList);
		mGalleryIDCardPhotoBackCtl.setMaxCount(5);
		mGalleryIDCardPhotoBackCtl.setNumColumn(3);
		mGalleryIDCardPhotoBackCtl.startExecute();

		//附件
		mGalleryAttachmentCtl.setGirdList(mGirdAttachmenList);
		mGalleryAttachmentCtl.setMaxCount(5);
		mGalleryAttachmentCtl.setNumColumn(3);
		mGalleryAttachmentCtl.startExecute();
	}
	
	/**
	 * 
	 * @方法说明:上传文档
	 * @参数: @param relatedId
	 * @返回值: void
	 */
	private void uploadFileForCitizen(String relatedId){
		// Collects one upload job per gallery that holds at least one real file. Placeholder
		// add-tiles carry no local path and are skipped.
		ArrayList<FileUploadVo> fileUploadVos = new ArrayList<FileUploadVo>();
		FileUploadVo fileUploadVo = uploadFileForCitizen(mGalleryIDCardPhotoFrontCtl, "上传身份证正面相片","citizenCard_face", relatedId);
		if(fileUploadVo != null){
		    fileUploadVos.add(fileUploadVo);
		}
		
		fileUploadVo = uploadFileForCitizen(mGalleryIDCardPhotoBackCtl, "上传身份证背面相片","citizenCard_back", relatedId);
        if(fileUploadVo != null){
            fileUploadVos.add(fileUploadVo);
        }
        
        fileUploadVo = uploadFileForCitizen(mGalleryAttachmentCtl, "上传市民信息文件","citizenAttach", relatedId);
        if(fileUploadVo != null){
            fileUploadVos.add(fileUploadVo);
        }
		// No service is started when no gallery has a file.
		if (fileUploadVos.size() == 0) {
			return;
		}
		Intent intent = new Intent(
				mContext,
				FileUploadService.class);
		intent.putParcelableArrayListExtra("fileInfoVo", fileUploadVos);
		getActivity().startService(intent);
	}
	/**
	 * Returns null for a null controller, or when no item has a local path. Otherwise it returns
	 * one job tied to relateId with every path in gallery order.
	 */
	private FileUploadVo uploadFileForCitizen(GalleryController mGallerybeforeCtl,String description,String fileStyle,String relateId){
			   if(mGallerybeforeCtl == null){
		            return null;
		        }
		        ArrayList<String> mBeforeFiles = new ArrayList<String>();
		        List<GalleryItem> mGirdList = mGallerybeforeCtl.getGirdList();
		        for (int i = 0; i < mGirdList.size(); i++) {
		            String localpath = mGirdList.get(i).getLocalpath();
		            if (!StringUtils.isEmpty(localpath)) {
		                mBeforeFiles.add(localpath);
		            }
		        }
		        if(mBeforeFiles.size() > 0){
		            FileUploadVo fileVo = new FileUploadVo();
		            fileVo.setId(relateId);
		            fileVo.setContextTitle(description);
		            // user must be set before this is called, or this line throws.
		            fileVo.setCreator(user.getId());
		            fileVo.setTableTypeEnum(UploadTableType.CITIZEN);
		            fileVo.setFilePahts(mBeforeFiles);
		            fileVo.setOtherinfo(fileStyle);
		            return fileVo;
		        }
		        return null;
	}
	/** *********************附件实现代码结束********************************** */
    /**
	 * @方法说明:保存文件到本地数据库
	 * @参数:
	 * @返回值: void
	 */
	private void saveAttachments(){
		try {
			// Existing attachments for this event are deleted first, so that saving again replaces
			// them rather than adding duplicates. This delete runs even if both galleries end up
			// empty.
			EventAttachmentDao.getInstance().delAttaByEventId(eventId);
			List<String> filePahts = new ArrayList<String>();
			List<EventAttachment> attaList = new ArrayList<EventAttachment>();
			FileUploadVo fileUploadVo = uploadFile(mGallerybeforeCtl, "上传处理前文件",EVENT_ATTACHMENT_TYPE_BEFORE, eventId);
			if(fileUploadVo != null){
				filePahts = fileUploadVo.getFilePahts();
				if(filePahts != null && filePahts.size() > 0){
			        for (String filePaht : filePahts) {
						EventAttachment attachment = new EventAttachment();
						attachment.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
						attachment.setEventId(eventId);
						attachment.setType(EventCollectNewFrag.EVENT_ATTACHMENT_TYPE_BEFORE);
						attachment.setUrl(filePaht);
						// The file type is the text after the last dot, for example "a/b.jpg"
						// gives "jpg". A path with no dot gives the whole path, because
						// lastIndexOf returns -1.
						attachment.setFileType(filePaht.substring(filePaht.lastIndexOf(".") + 1, filePaht.length()).toString());
		                attaList.add(attachment);
					}
				    EventAttachmentDao.getInstance().addEventAttachmentList(attaList);
				}
			}
			
			fileUploadVo = uploadFile(mGalleryafterCtl, "上传处理后文件",EVENT_ATTACHMENT_TYPE_AFTER, eventId);
			if(fileUploadVo != null){
				// Clearing here empties the list returned by the first job. A fresh list is
				// assigned right after, so the rows already written are not affected.
				filePahts.clear();
				attaList.clear();
	            filePahts = fileUploadVo.getFilePahts();
	            attaList = new ArrayList<EventAttachment>();
	            if (filePahts != null && filePahts.size() > 0) {
	                for (String filePaht : filePahts) {
	                    EventAttachment attachment = new EventAttachment();
	                    attachment.setEventId(eventId);
	                    attachment.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
	                    attachment.setType(EventCollectNewFrag.EVENT_ATTACHMENT_TYPE_AFTER);
	                    attachment.setUrl(filePaht);
	                    attachment.setFileType(filePaht.substring(filePaht.lastIndexOf(".") + 1, filePaht.length()).toString());
	                    attaList.add(attachment);
	                }
	                EventAttachmentDao.getInstance().addEventAttachmentList(attaList);
	            }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike saveAttachments, nothing is deleted first. Every call adds new rows, with fresh
	 * random ids, for the same citizen.
	 */
	private void saveAttachmentsForCitizen(EventCitizen citizen){
	    try {
	        List<String> cardFacePahts = new ArrayList<String>();
	        List<CitizenAttachment> attaLs = new ArrayList<CitizenAttachment>();
	        FileUploadVo fileUploadVo = uploadFileForCitizen(mGalleryIDCardPhotoFrontCtl, "上传身份证正面相片","citizenCard_face", citizen.getId());
	        if (fileUploadVo != null) {
	            cardFacePahts = fileUploadVo.getFilePahts();
	            if(cardFacePahts != null && cardFacePahts.size() > 0){
	                for (String filePaht : cardFacePahts) {
	                    CitizenAttachment attachment = new CitizenAttachment();
	                    attachment.setId(UUIDUtil.getRandomUUID());
	                    attachment.setCitizenId(citizen.getId());
	                    attachment.setType("citizenCard_face");
	                    attachment.setUrl(filePaht);
	                    attachment.setFileType(filePaht.substring(filePaht.lastIndexOf(".") + 1, filePaht.length()).toString());
	                    attaLs.add(attachment);
	                }
	                CitizenAttachmentDao.getInstance().addCitizenAttachmentList(attaLs);
	            }
	        }
            //身份证反面
            fileUploadVo = uploadFileForCitizen(mGalleryIDCardPhotoBackCtl, "上传身份证背面相片","citizenCard_back", citizen.getId());
            if (fileUploadVo != null) {
                // This clears the path list held by the earlier job before the new one replaces
                // it. It is done after that job's rows are written.
                cardFacePahts.clear();
                attaLs.clear();
                cardFacePahts = fileUploadVo.getFilePahts();
                attaLs = new ArrayList<CitizenAttachment>();
                if (cardFacePahts != null && cardFacePahts.size() > 0) {
                    for (String filePaht : cardFacePahts) {
                        CitizenAttachment attachment = new CitizenAttachment();
                        attachment.setCitizenId(citizen.getId());
                        attachment.setId(UUIDUtil.getRandomUUID());
                        attachment.setType("citizenCard_back");
                        attachment.setUrl(filePaht);
                        attachment.setFileType(filePaht.substring(filePaht.lastIndexOf(".") + 1, filePaht.length()).toString());
                        attaLs.add(attachment);
                    }
                    CitizenAttachmentDao.getInstance().addCitizenAttachmentList(attaLs);
                }
            }
            
            //市民文件
            fileUploadVo = uploadFileForCitizen(mGalleryAttachmentCtl, "上传市民信息文件","citizenAttach", citizen.getId());
            if (fileUploadVo != null) {
                cardFacePahts.clear();
                attaLs.clear();
                cardFacePahts = fileUploadVo.getFilePahts();
                attaLs = new ArrayList<CitizenAttachment>();
                if (cardFacePahts != null && cardFacePahts.size() > 0) {
                    for (String filePaht : cardFacePahts) {
                        CitizenAttachment attachment = new CitizenAttachment();
                        attachment.setCitizenId(citizen.getId());
                        attachment.setId(UUIDUtil.getRandomUUID());
                        attachment.setType("citizenAttach");
                        attachment.setUrl(filePaht);
                        attachment.setFileType(filePaht.substring(filePaht.lastIndexOf(".") + 1, filePaht.length()).toString());
                        attaLs.add(attachment);
                    }
                    CitizenAttachmentDao.getInstance().addCitizenAttachmentList(attaLs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@SuppressWarnings("unchecked")
	private void initSbssData() {
		//事件带出数据
		paramMap = (Map<String, Object>) GSONUtils.fromJson(mTaskParam,new TypeToken<Map<String, Object>>() {}.getType());
		mWhere = "wt";
		String address = (String) paramMap.get("address");//地址
		String eventContent = (String) paramMap.get("event_content");//事件内容
		String gridCode = (String) paramMap.get("gridCode");//网格code
		String title = (String) paramMap.get("title");//标题
		String gridEntryItem = (String) paramMap.get("gridEntryItem");//事件类型
		record_id = (String) paramMap.get("record_id");//id
        sbss_type = (String) paramMap.get("sbss_type");//sbss_type
        sbss_name = (String) paramMap.get("sbss_name");//sbss_name
        remove_status = (String) paramMap.get("remove_status");//remove_status
        
        // These two lines throw if "address_x" or "address_y" is missing from the parameters,
        // because toString is called on the value. A non-numeric value also throws.
        address_x=Double.valueOf(paramMap.get("address_x").toString());
        address_y=Double.valueOf(paramMap.get("address_y").toString());
		
		// Only the exact value "hiddenTroubleFlag" takes the hidden-trouble path. Any other value,
		// or none, sets the type through setTypeInfo.
		if(paramMap.get("hidden_trouble_flag")!=null&&((String)paramMap.get("hidden_trouble_flag")).equals("hiddenTroubleFlag")){
		    GridEntryItemType gridEntryItemType = GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByCODE(gridEntryItem);
            if(gridEntryItemType != null){
                // The type is picked by its code, and the display name is left empty here.
                mSelectionItem = new SelectionItem(gridEntryItemType.getId(), "", gridEntryItemType.getCode());
                
                //加载设施事项专属事项
                if(!StringUtils.isEmpty(gridEntryItemType.getCode())){
                    mItemTypeCode = gridEntryItemType.getCode();
                    // The entry items for this type are fetched only when online, and the fetch
                    // runs asynchronously. Offline, mItemTypeCode is still set, but nothing is
                    // loaded.
                    if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                        new getEventEntryItemByCodeAsyncTask(mItemTypeCode).execute();
                    }
                }
            }
		}else{
		    //事件类型
		    setTypeInfo(gridEntryItem);
		}
		// Nothing before this line assigns null to address_x or address_y. These fallbacks apply
		// only if that changes.
		if(address_x==null){
			address_x=0.0;
		}
		if(address_y==null){
			address_y=0.0;
		}
		mTitle.setText(StringUtils.isEmpty(title) ? "" : title);
		mAddress.setText(address);
		// The source is fixed to the "sbssCheck" entry, and the time is the moment the form loads.
		// The time picker is disabled so that this value is kept.
		UIHelper.setSpinnerSelectionByCode(mEvent_source_spinner, mEvent_source_listItem, "sbssCheck");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mTime.setText(dateFormat.format(new Date()));
		mTime_ImageView.setEnabled(false);
		mContent.setText(StringUtils.isEmpty(eventContent) ? "" : eventContent);
		if(StringUtils.isEmpty(gridCode)){
		    gridCode = ((AppContext)getActivity().getApplication()).getOrgGridCode();
		}
		selectGridCode = gridCode;
		// getGridByCODE must find a grid for this code, or its own org grid code when the
		// parameter is empty. A null result throws on the next line.
		SysGrid sysGrid = SysGridDao.getInstance().getGridByCODE(gridCode);
		mSelectionItem_grid = new SelectionItem(sysGrid.getId(),sysGrid.getName(),sysGrid.getCode());
		mGrid.setText(mSelectionItem_grid.getName());
		mGrid.setEnabled(false);
		// Starts the parent walk from the event's own grid, so that grid's name is the last
		// segment of the path.
		getParentGridName(new ArrayList<String>(), mSelectionItem_grid.getId());
		
		// The emergency level and both citizen-info views are hidden in this mode.
		mEvent_emergencyLevel.setVisibility(View.GONE);//隐藏紧急程度
		mClickToRetractView_citizen_info.setVisibility(View.GONE);//隐藏市民信息
		mLinearLayout_citizen_info.setVisibility(View.GONE);
		
		this.loadUnitAndPopData();
	}
	
	/**
	 * Walks from a grid up its parent chain, collecting names leaf-first. The walk ends at the
	 * first id with no grid row, and then mArea is filled. If the starting id has no grid, the
	 * list stays empty and mArea is left unchanged.
	 */
	private void getParentGridName(List<String> nameList,String parentid){
		SysGrid sysGrid = SysGridDao.getInstance().getGridByID(parentid);
		if(sysGrid != null){
			nameList.add(sysGrid.getName()+"--");
			getParentGridName(nameList, sysGrid.getParentId());
		}else{
			if(nameList != null && nameList.size() > 0){
				StringBuffer sb = new StringBuffer();
				// Reversed here so the path reads from the top grid down to the starting grid.
				for (int i = (nameList.size() - 1); i >= 0; i--) {
					sb.append(nameList.get(i));
				}
				
				// Each stored name ends with "--", so dropping the last two characters removes
				// only the trailing separator. Example: grids A, B, C give "A--B--C--", then
				// "A--B--C". Splitting that string gives three parts.
				String str = sb.toString().substring(0,sb.toString().length()-2);
				
				String[] array = str.split("--");
				// Four levels show the second and the fourth. Three levels show the second and the
				// third. Any other depth shows the whole joined path. Index 0, the topmost grid,
				// is never shown in the 3- and 4-level cases.
				if(array.length == 4){
					mArea.setText(array[1]+"--"+array[3]);
				}else if (array.length == 3) {
					mArea.setText(array[1]+"--"+array[2]);
				}else{
					mArea.setText(str);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than OK are ignored, and the fields keep their values.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				SbssUnitListVo unitVo = (SbssUnitListVo) data.getSerializableExtra("unitVo");
				if (unitVo != null) {
					setUnitList(unitVo);
				}
			} else if (requestCode == 3) {
				EventChoosePopuVo popuVo = (EventChoosePopuVo) data.getSerializableExtra("popuVo");
				if (popuVo != null) {
					setPopuList(popuVo);
				}
			} else if (requestCode == 4) {
				EventChooseCitypartVo citypartVo = (EventChooseCitypartVo) data.getSerializableExtra("citypartVo");
				if (citypartVo != null) {
					setCitypartList(citypartVo);
				}
			} else if (requestCode == 100) {
				// 地图选点返回的坐标和地址
				String gzX = data.getStringExtra("gz_x");
				if (!StringUtils.isEmpty(gzX)) {
					address_x = Double.parseDouble(gzX);
				}
				String gzY = data.getStringExtra("gz_y");
				if (!StringUtils.isEmpty(gzY)) {
					address_y = Double.parseDouble(gzY);
				}
				mAddressStr = data.getStringExtra("address");
				mAddress.setText(mAddressStr);
				// The address field is re-enabled after a map pick, even though the address text
				// is replaced with the returned address.
				mAddress.setEnabled(true);
			}
		}
	}
	
	/***
	 * 
	 * @类名: MyTask
	 * @包名: com.mellerex.sqwghapp.ui.fragment.event
	 * @描述: 查询市民附件
	 */
	public class MyTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			// A failed request yields null. onPostExecute then changes nothing.
			HttpBasicVo vo = null;
			try {
				vo = EventBLL.getCitizenAttachments(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {

			// Only response code 0 is treated as success. A missing key in the map leaves that
			// list null, and setCitizenAttachments receives it as null.
			if (result != null && result.getResponseCode() == 0) {
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				Type listType = new TypeToken<Map<String, List<EventCitizenAttachmentVo>>>(){}.getType();
				Map<String ,List<EventCitizenAttachmentVo>> map = new HashMap<String, List<EventCitizenAttachmentVo>>();
				map = gson.fromJson(result.getData(), listType);
				if (map != null) {
					mCardFaceAttrLs =  map.get("cardFace");
					mCardBackAttrLs = map.get("cardBack");
					mCitizenAttaLs = map.get("citizenAtta");
					setCitizenAttachments();
				}
			}

		}
	}
	
	/** 事件ID */
	private String 		eventId;
	
	/** 启动参数 */
	private String 		mTaskParam;
	private String 		sbss_type;
	private String 		sbss_name;
	/** 系统用户信息 */
	private SysUser 	user;
	
	private Context 	mContext;

	/** 标题 */
	private EditText 	mTitle;
	/** 地址 */
	private EditText 	mAddress;
	private String		mAddressStr;

	private Spinner 	mEvent_source_spinner;
	private String		remove_status;

	/** 事件时间 */
	private TextView 	mTime;

	private ImageView 	mTime_ImageView;

	/** 内容 */
	private EditText 	mContent;

	/** 所属区域 */
	private EditText 	mArea;

	/** 考核网格 */
	private EditText 	mGrid;

	/** 紧急程度 */
	private View 		mEvent_emergencyLevel;
	
	private LinearLayout mLinearLayout_citizen_info;
	private ClickToRetractView mClickToRetractView_citizen_info;
	private List<EventCitizenAttachmentVo> mCardFaceAttrLs;
	private List<EventCitizenAttachmentVo> mCardBackAttrLs;
	private List<EventCitizenAttachmentVo> mCitizenAttaLs;
	
	private List<SelectionItem> mEvent_source_listItem;

	private GalleryController mGallerybeforeCtl;
	private GalleryController mGalleryafterCtl;
	private String mItemTypeCode;

	/** 所属网格选择后返回值Item */
	private SelectionItem mSelectionItem_grid = null;
	/** 事件类型选择后返回值Item */
	private SelectionItem mSelectionItem = null;
	/** 点击事件取出来的数据 */
	private Map<String, Object> paramMap = null;
	private String                     mWhere;
	/** 容器类型*/
	private String                     mLogin_type;
	private String selectGridCode;
	
	private Double address_x;
	private Double address_y;
}
