package com.mellerex.sqwghapp.ui.fragment.event;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.CitizenAttachmentDao;
import com.mellerex.sqwghapp.dao.EventAttachmentDao;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.event.EventExtGridItemDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.CitizenAttachment;
import com.mellerex.sqwghapp.entity.event.EventAttachment;
import com.mellerex.sqwghapp.entity.event.EventCitizen;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.ext.ExtTagObjectVo;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventCitizenAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.utils.FileUtils;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class EventCollectNewFrag extends BaseUIFragment implements View.OnClickListener {
    private EventForm oldEventForm; // 旧的保存数据

    private EventFormVo oldEventFormVo; // 旧的保存数据

    private EditText mAddress;

    private String mAddressStr;

    private SelectionItem mSelectionItem = null;

    private SelectionItem mSelectionItem_grid = null;

    private EditText mArea;

    private EditText mContent;

    private EditText mTitle;

    private EditText mType;

    private EditText mGrid;

    private TextView mTime;

    private Double address_x;
    private Double address_y;

    private String selectGridCode;

    private String eventExtId;

    private String[] eventExtValue = null;

    private int status;

    private String mLogin_type;

    private SysUser user;

    private EventCitizen eventCitizen = null;

    // 上报来源、紧急程度
    private Spinner mEvent_source_spinner;
    private List<SelectionItem> mEvent_source_listItem;
    private String mEvent_source_name;
    private Spinner mEvent_emergencyLevel_spinner;
    private List<SelectionItem> mEvent_emergencyLevel_listItem;

    private View mEvent_orderNum;
    private View mEvent_orderNum_line;
    private View mEvent_previewEndTime;
    private View mPreviewEndTime_line;

    // 上报人信息
    private EditText mReport_person_name;
    private EditText mReport_person_tel;
    private EditText mReport_person_unit;
    private TextView mReport_time;

    // ------------------------------------------------------------------------------
    // 相关公共参数
    // ------------------------------------------------------------------------------
    private Context mContext; // 上下文

    // ------------------------------------------------------------------------------
    // GridView
    // ------------------------------------------------------------------------------
    private GridView mGridView_before;
    private GridView mGridView_after;

    private GalleryController mGallerybeforeCtl, mGalleryafterCtl;
    private List<GalleryItem> mGirdList = null;

    private List<GalleryItem> mGirdListEx = null;
    private List<EventFormAttachmentVo> mBeforeAttrLs = new ArrayList<EventFormAttachmentVo>();

    List<EventAttachment> attaLs = null;

    List<CitizenAttachment> mCitizenAttrLs; // 报告人附件

    // 报告人身份证正面、背面及其他附件
    private GalleryController mGalleryIDCardPhotoFrontCtl;
    private GalleryController mGalleryIDCardPhotoBackCtl;
    private GalleryController mGalleryAttachmentCtl;
    private ArrayList<GalleryItem> mGirdIDCardPhotoFrontList;
    private ArrayList<GalleryItem> mGirdIDCardPhotoBackList;
    private ArrayList<GalleryItem> mGirdAttachmenList;
    private List<EventCitizenAttachmentVo> mCardFaceAttrLs;
    private List<EventCitizenAttachmentVo> mCardBackAttrLs;
    private List<EventCitizenAttachmentVo> mCitizenAttaLs;

    private String eventId; // 事件唯一标识

    // ------------------------------------------------------------------------------
    // 初始化返回编辑之前填充的内容
    // ------------------------------------------------------------------------------
    private void initBackEditContentData() {

        // 事件类型
        if (!StringUtils.isEmpty(oldEventFormVo.getItemId())) {
            GridEntryItemItem entryItemItem = GridEntryItemItemDao.getInstance().getGridEntryItemItemByID(
                    oldEventFormVo.getItemId());
            if (entryItemItem != null) {
                mSelectionItem = new SelectionItem(entryItemItem.getId(), entryItemItem.getApplicationName(),
                        entryItemItem.getApplicationCode());
            }

            // The type field is cleared when the saved item id no longer matches a local entry,
            // and mSelectionItem then keeps its earlier value.
            mType.setText(entryItemItem == null ? "" : entryItemItem.getApplicationName());

            if (null != entryItemItem && !StringUtils.isEmpty(entryItemItem.getApplicationCode())) {
                // The local lookup is used only when offline support is on, the status is 1 and
                // the login type is the offline one. Every other case goes through the network
                // task.
                if (AppConfig.IS_NEED_EVENT_OFFLINE && this.status == 1
                        && AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {// 离线状态下获取
                    this.getEventEntryItemByCodeLocal(entryItemItem.getApplicationCode());
                } else {
                    // 网络方式获取
                    new getEventEntryItemByCodeAsyncTask(entryItemItem.getApplicationCode()).execute();
                }
            }
        }
        // 标题
        mTitle.setText(oldEventFormVo.getTitle());

        // 城区
        mArea.setText(oldEventFormVo.getEventArea());

        // 地址
        mAddress.setText(oldEventFormVo.getAddress());

        // 时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (oldEventFormVo.getEventTime() != null) {
            mTime.setText(simpleDateFormat.format(oldEventFormVo.getEventTime()));
        }

        // 内容
        mContent.setText(oldEventFormVo.getEventContent());

        mAddress.setText(oldEventFormVo.getAddress());

        // 经纬度
        address_x = oldEventFormVo.getEventX();
        address_y = oldEventFormVo.getEventY();

        // 网格编码
        selectGridCode = oldEventFormVo.getGridCode();
        // The grid entry is looked up by the saved grid code and its id, name and code are used
        // directly, so the code must exist in the local grid table.
        SysGrid entity = SysGridDao.getInstance().getGridByCODE(oldEventFormVo.getGridCode());
        mSelectionItem_grid = new SelectionItem(entity.getId(), entity.getName(), entity.getCode());
        mGrid.setText(mSelectionItem_grid.getName());

        // A non-empty mAddressStr replaces the saved address set above.
        if (!StringUtils.isEmpty(mAddressStr)) {
            mAddress.setText(mAddressStr);
        }

        // Status 5 takes the extension id from the view object and every other status takes it
        // from the stored form. When offline support is off, eventExtId keeps whatever value it
        // already had.
        if (AppConfig.IS_NEED_EVENT_OFFLINE) {
            if (this.status == 5) {
                eventExtId = oldEventFormVo.getEventExtId();
            } else {
                eventExtId = oldEventForm.getEventExtId();
            }
        }
        String extMsg = oldEventFormVo.getExtMsg();

        if (AppConfig.IS_NEED_EVENT_OFFLINE && !StringUtils.isEmpty(eventExtId)) { //离线时，直接从数据库获取扩展信息字段
            if (!StringUtils.isEmpty(extMsg)) {
                // Offline records keep the extended values as a JSON string array that is used as
                // it stands, while the online branch below parses a list of tag groups and builds
                // the same string form itself.
                eventExtValue = (String[]) GSONUtils.fromJson(extMsg, new TypeToken<String[]>() {
                }.getType());
            }
            // The extension fields are rebuilt from the local table by id, so eventExtValue has to
            // be filled before this call for the saved values to show.
            getEventItemExtLocal(EventExtGridItemDao.getInstance().getEventExtFromGridItemById(eventExtId));
        } else if (!StringUtils.isEmpty(eventExtId)) {
            List<ExtTagGroupVo> list = (List<ExtTagGroupVo>) GSONUtils.fromJson(extMsg,
                    new TypeToken<List<ExtTagGroupVo>>() {
                    }.getType());
            List<ExtTagObjectVo> vos = null;
            if (list != null && list.size() > 0) {
                vos = list.get(0).getTagObjects();
            }
            if (vos != null && vos.size() > 0) {
                eventExtValue = new String[vos.size()];
                for (int i = 0; i < vos.size(); i++) {
                    ExtTagObjectVo tagObjectVo = vos.get(i);
                    // Each entry is built as "<tag object id>_<index>_<value>", so the second tag
                    // object with id "a1" and value "x" becomes "a1_1_x". Only the tag objects of
                    // the first group are read, and the index follows list order.
                    eventExtValue[i] = tagObjectVo.getId() + "_" + i + "_" + tagObjectVo.getValue();
                }
            }
            // Fetches the extension definition by id. eventExtValue is filled first so the fetched
            // fields can be prefilled with it.
            getEventItemExt(eventExtId);
        }

        // 设置所有的选择框数据源
        this.initSpinner();
        // 上报来源
        UIHelper.setSpinnerSelection(mEvent_source_spinner, mEvent_source_listItem, oldEventFormVo.getInfoSource());
        // 紧急程度
        UIHelper.setSpinnerSelection(mEvent_emergencyLevel_spinner, mEvent_emergencyLevel_listItem,
                oldEventFormVo.getEmergencyLevel());

        // The source name is matched by code against the spinner list and decides which extra rows
        // are shown. If nothing matches, the rows keep their current visibility.
        if (oldEventFormVo.getInfoSource() != null) {
            SelectionItem entity2 = SysParamDao.getInstance().getParamByCode("informationSource",
                    oldEventFormVo.getInfoSource());
            if (null != entity2) {
                for (int i = 0; i < mEvent_source_listItem.size(); i++) {
                    if (mEvent_source_listItem.get(i).getCode().equals(entity2.getCode())) {
                        mEvent_source_name = mEvent_source_listItem.get(i).getName();
                        setSourceVisibly(mEvent_source_name);
                        break;
                    }
                }
            }
        }

        // 上报人信息
        mReport_person_name.setText(oldEventFormVo.getLinkman());
        mReport_time.setText(oldEventFormVo.getReportTime());
        mReport_person_tel.setText(oldEventFormVo.getContactTel());
        mReport_person_unit.setText(oldEventFormVo.getUserOrgName());
    }

    /**
     * The order number, preview end time and their divider lines are shown only for the one exact
     * source name compared here and hidden for every other name. A null value throws.
     */
    private void setSourceVisibly(String value) {
        if (value.equals("市12345")) {
            mEvent_orderNum.setVisibility(View.VISIBLE);
            mEvent_previewEndTime.setVisibility(View.VISIBLE);
            mEvent_orderNum_line.setVisibility(View.VISIBLE);
            mPreviewEndTime_line.setVisibility(View.VISIBLE);
        } else {
            mEvent_orderNum.setVisibility(View.GONE);
            mEvent_previewEndTime.setVisibility(View.GONE);
            mEvent_orderNum_line.setVisibility(View.GONE);
            mPreviewEndTime_line.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the reporter's attachments in the background by citizen id, so eventCitizen must be
     * set first.
     */
    public void getEventCitizenAttrLs() {
        MyTask task = new MyTask();
        task.execute(eventCitizen.getId());
    }

    /**
     * Status 1 reads the reporter attachments from the local table, and other statuses download
     * them from the server lists. Local files that no longer exist are skipped.
     */
    public void setCitizenAttachments() {
        String position = "";
        if (this.status == 1) {
            mCitizenAttrLs = CitizenAttachmentDao.getInstance().getCitizenAttachmentByCitizenId(
                    oldEventForm.getCitizenId());

            if (mCitizenAttrLs != null && mCitizenAttrLs.size() > 0) {
                // 读取本地附件
                for (CitizenAttachment eventAttach : mCitizenAttrLs) {
                    File file = new File(eventAttach.getUrl());
                    if (file.exists()) {
                        // The attachment type decides the target gallery: card front, card back or
                        // other attachment. Items with any other type are built but never added.
                        position = eventAttach.getType();
                        GalleryItem mGalleryItem = new GalleryItem();
                        mGalleryItem.setLocalpath(eventAttach.getUrl());
                        if ("jpg".equals(eventAttach.getFileType())) {
                            mGalleryItem.setType(GalleryType.PICTURE);
                            mGalleryItem.setName("picture");
                            mGalleryItem.setBitmap(ThumbnailUtils.extractThumbnail(
                                    ImageUtils.getBitmapByPathThumb(eventAttach.getUrl()), 96, 96));
                            // Pictures are shown from a thumbnail of the original file, but the
                            // path kept for upload is replaced by a compressed copy. The
                            // compression level comes from the stored picture size setting,
                            // default 1.
                            SharedPreferences preferences = PreferenceManager
                                    .getDefaultSharedPreferences(mContext);
                            int picsize = preferences.getInt("PRE_PICSIZE", 1);
                            String localPath = ImageUtils.compressPic(mContext, eventAttach.getUrl(), picsize);
                            mGalleryItem.setLocalpath(localPath);
                        } else if ("arm".equals(eventAttach.getFileType())) {
                            mGalleryItem.setType(GalleryType.RADIO);
                            mGalleryItem.setName("radio");
                            mGalleryItem.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                                    R.drawable.gallery_radio_defalt_image));
                        } else if ("mp4".equals(eventAttach.getFileType())) {
                            mGalleryItem.setType(GalleryType.VIDEO);
                            mGalleryItem.setName("video");
                            Bitmap bp = ThumbnailUtils.createVideoThumbnail(eventAttach.getUrl(), 3);
                            // 给缩略图添加视频播放图标
                            Bitmap smallBitmap = ImageUtils.getBitmap(mContext, R.drawable.video_thumbnail_play);
                            bp = ImageUtils.createvideoBitmap(bp, smallBitmap);

                            mGalleryItem.setBitmap(bp);
                        }

                        if ("citizenCard_face".equals(position)) {
                            mGirdIDCardPhotoFrontList.add(mGalleryItem);
                        } else if ("citizenCard_back".equals(position)) {
                            mGirdIDCardPhotoBackList.add(mGalleryItem);
                        } else if ("citizenAttach".equals(position)) {
                            mGirdAttachmenList.add(mGalleryItem);
                        }
                    }
                }
            }
            // The controllers are given the lists again after they are filled so that the local
            // attachments are displayed.
            mGalleryIDCardPhotoFrontCtl.setGirdList(mGirdIDCardPhotoFrontList);
            mGalleryIDCardPhotoBackCtl.setGirdList(mGirdIDCardPhotoBackList);
            mGalleryAttachmentCtl.setGirdList(mGirdAttachmenList);
        } else {
            if (mCardFaceAttrLs != null && mCardFaceAttrLs.size() > 0) {
                for (EventCitizenAttachmentVo mEventCitizenAttachmentVo : mCardFaceAttrLs) {
                    // Each download adds its item to the given list and refreshes the given
                    // controller, so the list and the controller must belong to the same gallery.
                    FileUtils.downFile(mContext, mEventCitizenAttachmentVo.getCitizenAttachmentVo().getFilePath(),
                            mEventCitizenAttachmentVo.getCitizenAttachmentVo().getFileName(), mEventCitizenAttachmentVo
                                    .getCitizenAttachmentVo().getFileType(), "", mGirdIDCardPhotoFrontList,
                            mGalleryIDCardPhotoFrontCtl);
                }
            }

            if (mCardBackAttrLs != null && mCardBackAttrLs.size() > 0) {
                for (EventCitizenAttachmentVo mEventCitizenAttachmentVo : mCardBackAttrLs) {
                    FileUtils.downFile(mContext, mEventCitizenAttachmentVo.getCitizenAttachmentVo().getFilePath(),
                            mEventCitizenAttachmentVo.getCitizenAttachmentVo().getFileName(), mEventCitizenAttachmentVo
                                    .getCitizenAttachmentVo().getFileType(), "", mGirdIDCardPhotoBackList,
                            mGalleryIDCardPhotoBackCtl);
                }
            }
            if (mCitizenAttaLs != null && mCitizenAttaLs.size() > 0) {
                for (EventCitizenAttachmentVo mEventCitizenAttachmentVo : mCitizenAttaLs) {
                    FileUtils.downFile(mContext, mEventCitizenAttachmentVo.getCitizenAttachmentVo().getFilePath(),
                            mEventCitizenAttachmentVo.getCitizenAttachmentVo().getFileName(), mEventCitizenAttachmentVo
                                    .getCitizenAttachmentVo().getFileType(), "", mGirdAttachmenList,
                            mGalleryAttachmentCtl);
                }
            }
        }
    }

    /**
     * 展示图片的方法
     */
    public void setEventAttrLs() {
        String position = "";
        // Status 1 reads the event attachments from the local table, and other statuses download
        // them from the server attachment list.
        if (this.status == 1) {
            attaLs = EventAttachmentDao.getInstance().getEventAttachmentByEventId(eventId);
            if (attaLs != null && attaLs.size() > 0) {
                // 读取本地附件
                for (EventAttachment eventAttach : attaLs) {
                    File file = new File(eventAttach.getUrl());
                    if (file.exists()) {
                        position = eventAttach.getType();
                        GalleryItem mGalleryItem = new GalleryItem();
                        mGalleryItem.setLocalpath(eventAttach.getUrl());
                        if ("jpg".equals(eventAttach.getFileType()) || "jpg".equals(eventAttach.getFileType())
                                || "png".equals(eventAttach.getFileType())) {

                            mGalleryItem.setType(GalleryType.PICTURE);
                            mGalleryItem.setName("picture");
                            // 加载原文件大小的图片
                            Bitmap bp = BitmapFactory.decodeFile(eventAttach.getUrl());
                            mGalleryItem.setBitmap(bp);

                        } else if ("arm".equals(eventAttach.getFileType())) {
                            mGalleryItem.setType(GalleryType.RADIO);
                            mGalleryItem.setName("radio");
                            mGalleryItem.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                                    R.drawable.gallery_radio_defalt_image));
                        } else if ("mp4".equals(eventAttach.getFileType())) {
                            mGalleryItem.setType(GalleryType.VIDEO);
                            mGalleryItem.setName("video");
                            Bitmap bp = ThumbnailUtils.createVideoThumbnail(eventAttach.getUrl(), 3);
                            // 给缩略图添加视频播放图标
                            Bitmap smallBitmap = ImageUtils.getBitmap(mContext, R.drawable.video_thumbnail_play);
                            bp = ImageUtils.createvideoBitmap(bp, smallBitmap);

                            mGalleryItem.setBitmap(bp);
                        }

                        // Only the before and after types are placed, and items of any other type
                        // are dropped.
                        if ("eventBeforeImg".equals(position)) {
                            mGirdList.add(mGalleryItem);
                        } else if ("eventAfterImg".equals(position)) {
                            mGirdListEx.add(mGalleryItem);
                        }
                    } else {
                        Log.v("interaction", "========文件不存在！");
                    }
                }
            }
            // The lists were changed in place, so the controllers are told to redraw.
            mGallerybeforeCtl.notifyDataSetInvalidated();// 立即刷新视图
            // 画出事件处理后图片区域
            mGalleryafterCtl.notifyDataSetInvalidated();// 立即刷新视图
        } else {
            if (mBeforeAttrLs != null && mBeforeAttrLs.size() > 0) {
                for (EventFormAttachmentVo mEventFormAttachmentVo : mBeforeAttrLs) {
                    // An after-image is recognised by either the type code or the Chinese label,
                    // and every other type goes to the before gallery.
                    if (mEventFormAttachmentVo.getAttachment_type().equals("eventAfterImg")
                            || mEventFormAttachmentVo.getAttachment_type().equals("事件处理后图片")) {
                        FileUtils.downFile(mContext, mEventFormAttachmentVo.getUrl(),
                                mEventFormAttachmentVo.getFile_name(), mEventFormAttachmentVo.getFile_type(), "",
                                mGirdListEx, mGalleryafterCtl);
                    } else {
                        FileUtils.downFile(mContext, mEventFormAttachmentVo.getUrl(),
                                mEventFormAttachmentVo.getFile_name(), mEventFormAttachmentVo.getFile_type(), "",
                                mGirdList, mGallerybeforeCtl);
                    }
                }
            }
        }
    }

    /**
     * 初始化加载事件附件的相关界面
     *
     * @param mContentView
     */
    private void loadfileupUi(View mContentView) {
        mGridView_before = (GridView) mContentView.findViewById(R.id.event_before_attachment);
        // The last argument tells the two controllers apart: 0 for before images and 1 for after
        // images.
        mGallerybeforeCtl = new GalleryController(this, mGridView_before, 0);// 构造器
        mGridView_after = (GridView) mContentView.findViewById(R.id.event_after_attachment);
        mGalleryafterCtl = new GalleryController(this, mGridView_after, 1); // 构造器
        /**
         * 处理前的列表
         */
        mGirdList = new ArrayList<GalleryItem>();
        GalleryItem mGalleryItem = new GalleryItem();
        mGalleryItem.setType(GalleryType.PICTUREADD);
        mGalleryItem.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
        mGirdList.add(mGalleryItem);

        GalleryItem mGalleryItem1 = new GalleryItem();
        mGalleryItem1.setType(GalleryType.VIDEOADD);
        mGalleryItem1.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_vedio_add));
        mGirdList.add(mGalleryItem1);

        GalleryItem mGalleryItem2 = new GalleryItem();
        mGalleryItem2.setType(GalleryType.RADIOADD);
        mGalleryItem2.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_radio_add));
        mGirdList.add(mGalleryItem2);

        /**
         * 处理后的列表
         */
        mGirdListEx = new ArrayList<GalleryItem>();
        GalleryItem mGalleryItem3 = new GalleryItem();
        mGalleryItem3.setType(GalleryType.PICTUREADD);
        mGalleryItem3.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
        mGirdListEx.add(mGalleryItem3);

        GalleryItem mGalleryItem4 = new GalleryItem();
        mGalleryItem4.setType(GalleryType.VIDEOADD);
        mGalleryItem4.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_vedio_add));
        mGirdListEx.add(mGalleryItem4);

        GalleryItem mGalleryItem5 = new GalleryItem();
        mGalleryItem5.setType(GalleryType.RADIOADD);
        mGalleryItem5.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_radio_add));
        mGirdListEx.add(mGalleryItem5);

        mGallerybeforeCtl.setGirdList(mGirdList);
        // Each gallery is limited to 5 items in 3 columns.
        mGallerybeforeCtl.setMaxCount(5);
        mGallerybeforeCtl.setNumColumn(3);
        mGallerybeforeCtl.startExecute();

        mGalleryafterCtl.setGirdList(mGirdListEx);
        mGalleryafterCtl.setMaxCount(5);
        mGalleryafterCtl.setNumColumn(3);
        mGalleryafterCtl.startExecute();

    }

    /**
     * 上传事件处理前或者处理后的附件
     */
    private void uploadFile(String eventId) {
        ArrayList<FileUploadVo> fileInfoVos = new ArrayList<>();

        FileUploadVo fileUploadVo = this.uploadFile(mGallerybeforeCtl, "上传处理前文件", "eventBeforeImg", eventId);

        if (fileUploadVo != null) {
            fileInfoVos.add(fileUploadVo);
        }
        FileUploadVo fileUploadVo2 = this.uploadFile(mGalleryafterCtl, "上传处理后文件", "eventAfterImg", eventId);
        if (fileUploadVo2 != null) {
            fileInfoVos.add(fileUploadVo2);
        }

        if (fileInfoVos.size() == 0) {
            return;
        }
        Intent intent = new Intent(mContext, FileUploadService.class);
        intent.putParcelableArrayListExtra("fileInfoVo", fileInfoVos);
        getActivity().startService(intent);
    }

    /**
     * 上传文件内部逻辑
     *
     * @param gucr         每个类型的类
     * @param contextTitle 类型名称描述
     * @param typeValue    类型
     * @param actId        事件标识
     */
    private FileUploadVo uploadFile(final GalleryController gucr, final String contextTitle, final String typeValue,
                                    String actId) {
        if (gucr == null) {
            return null;
        }
        ArrayList<String> filePahts = new ArrayList<>();
        List<GalleryItem> mgrils = gucr.getGirdList();
        // Only items with a local path are uploaded, so the add buttons and items that have not
        // finished downloading are left out.
        for (int i = 0; i < mgrils.size(); i++) {
            String path = mgrils.get(i).getLocalpath();
            if (StringUtils.isEmpty(path)) {// 如果不存在路径则认为这不是要上传的文件，直接跳过
                continue;
            }
            filePahts.add(path);
        }
        if (filePahts.size() > 0) {
            FileUploadVo fileInfoVo = new FileUploadVo();
            fileInfoVo.setId(actId);
            fileInfoVo.setContextTitle(contextTitle);
            // The current user becomes the creator, so user must be set before an upload is built.
            fileInfoVo.setCreator(user.getId());
            fileInfoVo.setTableTypeEnum(UploadTableType.EVENT);
            fileInfoVo.setFilePahts(filePahts);
            // The attachment type is carried in otherinfo so the service can tag each file as a
            // before or after image.
            fileInfoVo.setOtherinfo(typeValue);
            return fileInfoVo;
        }
        // Returns null when the gallery holds no uploadable file, and the caller drops that job.
        return null;
    }
}
