/*
 * Shows a form for entering a social-opinion record, either blank for adding or prefilled from the
 * local database for editing, and sends it to the server. onCreate reads the mode and record id
 * from the arguments. onCreateView then builds the form rows, fills the spinners from system
 * parameters, sets up the tag views and the attachment gallery, queues the edit-mode record load
 * through the handler, and starts a background fetch of tag names. The submit menu item validates
 * the form with judgeData, copies the fields into socialOpinion with getEditTextData, and runs
 * AddSocialOpinionAsyncTask. That task posts the record as JSON. On success it posts the selected
 * tags, starts the upload service for attachments and finishes the activity; on failure it offers
 * to store the record locally as a draft. The tasks, listeners and handler share socialOpinion,
 * mTagList, mGalleryCtl, mProgressDialog and mCurrentStatus.
 */
package com.mellerex.sqwghapp.ui.fragment.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.TagAdapter;
import com.mellerex.sqwghapp.bll.SocialBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SocialAttachmentDao;
import com.mellerex.sqwghapp.dao.SocialOpinionDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.social.SocialAttachment;
import com.mellerex.sqwghapp.entity.social.SocialOpinion;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.SocialTagVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.widget.AddTagGridView;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.TagListView;
import com.mellerex.uiwidget.TagView;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 添加社情民意（社情民意调收表单）
 * 
 */
public class SocialCollectFrag extends BaseUIFragment implements View.OnClickListener {
    /**
     * Mode values passed through newInstance; STATUS_EDIT makes onCreateView load the stored
     * record and makes loadfileupUi show its stored attachments.
     */
    public static final int STATUS_ADD = 0;
    public static final int STATUS_EDIT = 1;
    /**
     * Label kept in mCurrentStatus; both submit tasks make their network call only when
     * mCurrentStatus equals this value, otherwise they return null.
     */
    public static final String STATUS_SUBMIT = "提交";
    public static final String STATUS_SAVE = "保存";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM_STATUS = "status";
    public static final String ARG_PARAM_SOCIAL_ID = "socialID";
    private static final String SOCLAI_RADIO = "socialRadio";
    /**
     * Passed as the otherinfo of the upload description built for gallery files.
     */
    private static final String SOCLAI_IMG = "socialImg";
    /**
     * Type stamped on attachment rows saved by saveAttachments; loadfileupUi shows only stored
     * attachments with this type.
     */
    private static final String SOCIAL_ATTACHMENT = "social_attachment";
    private static final String SOCLAI_VIDEO = "socialVideo";
    /**
     * Extension values compared against SocialAttachment.getFileType() in loadfileupUi to choose
     * picture, audio or video handling.
     */
    public static final String ATTACHMENT_TYPE_JPG = "jpg";
    public static final String ATTACHMENT_TYPE_ARM = "arm";
    public static final String ATTACHMENT_TYPE_MP4 = "mp4";
    /**
     * Parameter codes used both to load spinner lists and to map a selected display value back to
     * its stored code.
     */
    private static final String PARAM_SOCIAL_CATEGORY = "socialCategory";
    private static final String PARAM_SOCIAL_SOURCE = "source";
    private static final String PARAM_SOCIAL_AFFECTLEVEL = "affectLevel";
    private static final String PARAM_SOCIAL_SEX = "sex";
    /**
     * Values written into the entity's status: submit before posting, draft when the user accepts
     * the offline save.
     */
    public static final String SOCIAL_STATUS_SUBMIT = "submit";
    public static final String SOCIAL_STATUS_DRAFT = "draft";
    /**
     * Message what value the handler treats as a successful server update.
     */
    public static final int UPDATE_SUCCESS = 2;
    // 保存当前表单填写日期
    private Calendar mCalendar;
    // 自定义formlayout参数展示的文本view
    private View mSocial_title, mSocial_catagory, mGrid, mSocial_affect_level, mSocial_source,
            mSocial_content, mSocial_pop_name, mSocial_age, mSocial_sex, mSocial_id_number,
            mSocial_phone_number, mSocial_collect_time, mSocial_live_address, mSocial_hukou_place,
            mSocial_unit, mSocial_street;

    private FragmentManager fm;

    // 新增标签的参数
    private EditText mEditText_add_tag_content;
    /**
     * Grid of selected tags, driven by mTagAdapter over mTagList.
     */
    private AddTagGridView mGridView_add_tag;
    private Button mAdd_tag_btn;

    /**
     * Shows the tag names fetched from the server; checking a tag here adds it to mTagList.
     */
    private TagListView mTagListView;// 标签列表

   
    /**
     * Each spinner sits inside its form row under R.id.item_spinner and is found in initView.
     */
    private Spinner mSocial_category_spinner, mSocial_affect_level_spinner,
            mSocial_source_spinner, mSocial_sex_spinner;
    private ImageView mCollect_time_ImageView;
    private TextView mCollect_tiem_TextView;
    
    private DatePickerDialog mDialog;

    /**
     * Each text field is the item_content view inside its form row, found in initEditText.
     */
    private EditText mTitle, mGrid_EditText, mSocialContent, mEt_pop_name, mEt_age,
            mEt_id_number, mEt_phone_number, mEt_live_address, mEt_hukou_place, mEt_unit,
            mEt_street;
 
    private ImageView mAddImgAttr;

    /**
     * Defaults to add mode and is overwritten in onCreate when arguments are present.
     */
    private int status = STATUS_ADD;

    /**
     * Entity built fresh in onCreateView, filled by getEditTextData, serialized and posted by
     * AddSocialOpinionAsyncTask, and stored locally with a new id if the user saves it offline.
     */
    private SocialOpinion socialOpinion;
    /**
     * Id of the record being edited; used to load the record and its attachments and to delete the
     * old local copy after submitting.
     */
    private String socialId;

    private String appOrgId;

    /**
     * Set to STATUS_SUBMIT before a submit task runs; both submit tasks check it in
     * doInBackground.
     */
    private String mCurrentStatus;

    private List<SelectionItem> mSocial_category_ls = new ArrayList<SelectionItem>();
    private List<SelectionItem> mSocial_affect_level_ls = new ArrayList<SelectionItem>();
    private List<SelectionItem> mSocial_source_ls = new ArrayList<SelectionItem>();
    private List<SelectionItem> mSocial_sex_ls = new ArrayList<SelectionItem>();
    private Context mContext;

    private View view = null;

    /**
     * JSON of the last submitted entity, written on the background thread of
     * AddSocialOpinionAsyncTask and read by updateSocial and updateLocalSocial.
     */
    private String social_json = "";
    private MenuItem mAction_save;
    private MenuItem mAction_submit;

    private GridView mGridView = null;

    /**
     * 多媒体附件编辑控件
     */
    private GalleryController mGalleryCtl = null;

    /**
     * 通用数据进度对话框
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * 网格选择接口
     */
    private SelectionItem mSelectionItem_grid = null;

    /**
     * 多媒体数据列表
     */
    private List<GalleryItem> mGirdList = null;
    private List<GalleryItem> mGirdListEx = null;

    /**
     * Attachments of the edited record, loaded in loadfileupUi; null in add mode. After a submit
     * or an offline save they are deleted from the local database.
     */
    List<SocialAttachment> attaLs = null;

    private SysUser user = null;

    private LinearLayout mLinearLayout;
    private String condition_gridCode;

    /**
     * Every tag built from the server names; handed to mTagListView in initTagData.
     */
    private final List<Tag> mTags = new ArrayList<Tag>();
    /**
     * Selected tags. getEditTextData and the offline save join their titles with commas, and
     * AddSocialOpinionTagAsyncTask posts them.
     */
    private List<Tag> mTagList = new ArrayList<Tag>();// 获取到选中的标签列表
    /**
     * Tag views returned by mTagListView.setTags and handed to the adapter.
     */
    private List<TagView> mAllTagViewList = new ArrayList<TagView>();// 标签列表
    private TagAdapter mTagAdapter;
    
    private boolean mIsChange = false;

    private boolean mifChange = false;

    /**
     * Record loaded from the local database in edit mode; read by initContentData.
     */
    private SocialOpinion oldSocialOpinion;

    /**
     * Created with the no-argument constructor, so it handles messages on the thread that creates
     * the fragment. A message with a non-null obj carries the loaded record: the form is filled
     * and the progress dialog dismissed. A message with a null obj and what equal to
     * UPDATE_SUCCESS closes the dialog, shows a toast and finishes the activity. Any other message
     * is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                oldSocialOpinion = (SocialOpinion) msg.obj;
                if (oldSocialOpinion != null) {
                    initContentData();
                    mProgressDialog.dismiss();
                }
            } else {
                if (msg.what == UPDATE_SUCCESS) {
                    mProgressDialog.dismiss();
                    ToastUtils.showToast(mContext, "修改成功");
                    getActivity().finish();
                }
            }

        }
    };

    /**
     * Puts the mode and record id into the argument bundle, which onCreate reads back, so they are
     * kept when the fragment is recreated.
     */
    public static SocialCollectFrag newInstance(int status, String socialId) {
        SocialCollectFrag mSocialAddFrag = new SocialCollectFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, status);
        args.putString(ARG_PARAM_SOCIAL_ID, socialId);
        mSocialAddFrag.setArguments(args);
        return mSocialAddFrag;
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fm = fm;
    }

    /**
     * Reads the mode and id before any view exists, because onCreateView and loadfileupUi branch
     * on status. setHasOptionsMenu is needed for onCreateOptionsMenu to be called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getInt(ARG_PARAM_STATUS);
            socialId = getArguments().getString(ARG_PARAM_SOCIAL_ID);
        }
        appOrgId = ((AppContext) getActivity().getApplication()).getOrgId();
        mContext = this.getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_social_collect_frag, menu);
        // Only the submit item is looked up; it is kept in mAction_save.
        mAction_save = menu.findItem(R.id.menu_social_collect_submit);
    }

    /**
     * Only the submit item is handled. In both modes a failed validation returns false at once;
     * otherwise the form is copied into socialOpinion, marked as submitted, and posted in the
     * background before falling through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_social_collect_submit:
                if (status == STATUS_ADD) {
                    // judgeData shows its own error or toast, so nothing more is reported here.
                    if (!judgeData()) {
                        return false;
                    }
                    getEditTextData();
                    // The status must be set before the task starts, because the task serializes
                    // the socialOpinion field itself rather than its argument.
                    socialOpinion.setStatus(SOCIAL_STATUS_SUBMIT);
                    mCurrentStatus = STATUS_SUBMIT;
                    new AddSocialOpinionAsyncTask().execute(socialOpinion);
                } else if (status == STATUS_EDIT) {
                    if (!judgeData()) {
                        return false;
                    }
                    getEditTextData();
                    socialOpinion.setStatus(SOCIAL_STATUS_SUBMIT);
                    mCurrentStatus = STATUS_SUBMIT;
                    // In edit mode the stored record and its attachments are deleted only after
                    // the submit succeeds or the user accepts the offline save.
                    new AddSocialOpinionAsyncTask().execute(socialOpinion);
                    // While the edit submit runs, the required markers are hidden, title, content
                    // and three spinners are disabled and focus is cleared, so the form reads as
                    // locked.
                    setNessaryInvisible();
                    setEditableFalse();
                    clearEditTextFocus();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters: initView finds the row views that initNameData, initSpinner, initEvent and
     * loadfileupUi use. loadSocialEntity only posts its result to the handler, so initContentData
     * runs after this method returns. By then mTagAdapter exists, and initContentData depends on
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取布局文件中 对应的组件
        view = inflater.inflate(R.layout.frag_social_collect, container, false);

        // A new empty entity each time the view is built; getEditTextData fills it at submit time.
        socialOpinion = new SocialOpinion();

        // Logged-in user, whose id is written as the creator of the record and of uploads.
        user = ((AppContext) this.getActivity().getApplication()).getLoginInfo();
        initView();
        initNameData();
        initSpinner();
        initEvent();
        loadfileupUi(view);

        if (status == STATUS_EDIT) {
            loadSocialEntity();
        }
        //初始化标签列表数据
        mTagAdapter = new TagAdapter(mContext, mTagList, mAllTagViewList);
        mGridView_add_tag.setAdapter(mTagAdapter);
        // Tag names arrive asynchronously; initTagData runs in onPostExecute, after the adapter
        // below has been created.
        new getSocialOpinionTagAsyncTask().execute();
        return view;
    }
 

    /**
     * The grid field is not focusable (see initEditText), so a tap reaches this click listener
     * instead of opening the keyboard.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 网格编辑框的动作监听
        mGrid_EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击网格编辑框禁用编辑框
                mGrid_EditText.setEnabled(false);

                // 网格选择窗口的展现处理
                String currentUserGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
                // The user's grid code is passed as the first argument. The current selection, or
                // the user's own grid if nothing was picked yet, is passed as the second.
                GridSelectDialogEx dialog = new GridSelectDialogEx(getActivity(), currentUserGridCode,
                        mSelectionItem_grid == null ? currentUserGridCode : mSelectionItem_grid.getCode());

                // 网格选择窗口对话框的选择处理回调方法
                dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(Object which, int which_btn) {
                        // 重新启用编辑框
                        mGrid_EditText.setEnabled(true);
                        // A which_btn of 0 takes the chosen grid; any other value only re-enables
                        // the field.
                        if (which_btn == 0) {
                            mSelectionItem_grid = (SelectionItem) which;
                            mGrid_EditText.setText(mSelectionItem_grid.getName());
                            // Clears any earlier validation error once a grid is chosen.
                            mGrid_EditText.setError(null);
                        }
                    }
                });
                dialog.show();
            }
        });


    }



    // 控件初始化
    private void initView() {
        mSocial_title = view.findViewById(R.id.social_title);
        mSocial_catagory = view.findViewById(R.id.social_category);
        mGrid = view.findViewById(R.id.social_grid);

        mSocial_affect_level = view.findViewById(R.id.social_affect_level);
        mSocial_source = view.findViewById(R.id.social_source);
        mSocial_content = view.findViewById(R.id.social_content);
        mSocial_pop_name = view.findViewById(R.id.social_pop_name);
        mSocial_sex = view.findViewById(R.id.social_sex);
        mSocial_age = view.findViewById(R.id.social_age);
        mSocial_id_number = view.findViewById(R.id.social_id_number);
        mSocial_phone_number = view.findViewById(R.id.social_phone_number);
        mSocial_collect_time = view.findViewById(R.id.social_collect_time);
        mSocial_live_address = view.findViewById(R.id.social_live_address);
        mSocial_hukou_place = view.findViewById(R.id.social_hukou_place);
        mSocial_unit = view.findViewById(R.id.social_unit);
        mSocial_street = view.findViewById(R.id.social_street);

      
        
        //初始化标签数据
        mGridView_add_tag = (AddTagGridView) view.findViewById(R.id.add_tag);
        mEditText_add_tag_content = (EditText) view.findViewById(R.id.add_tag_content);
        mAdd_tag_btn = (Button) view.findViewById(R.id.add_tag_btn);
        mTagListView = (TagListView) view.findViewById(R.id.tagview);
        
        initEditText();
        mSocial_category_spinner = (Spinner) mSocial_catagory.findViewById(R.id.item_spinner);
        mSocial_source_spinner = (Spinner) mSocial_source.findViewById(R.id.item_spinner);
        mSocial_affect_level_spinner = (Spinner) mSocial_affect_level.findViewById(R.id.item_spinner);
        mSocial_sex_spinner = (Spinner) mSocial_sex.findViewById(R.id.item_spinner);
        // The collect-time row gets a calendar icon, and a tap anywhere on the row opens the
        // date-time picker, which writes into the row's item_content text.
        mCollect_time_ImageView = (ImageView)  mSocial_collect_time.findViewById(R.id.item_img);
        mCollect_time_ImageView.setImageResource(R.drawable.ic_calendar);
        mCollect_tiem_TextView =(TextView) mSocial_collect_time.findViewById(R.id.item_content);
        mSocial_collect_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog_birth(mCollect_tiem_TextView);//点中了日期 
			}
		});
        // All required-field markers are hidden first, then shown again for title, category and
        // content; swapping the two calls would leave every marker hidden.
        setNessaryInvisible();
        setNessaryVisible();

        mGridView_add_tag.setHorizontalSpacing(3);//设置列间的间距
        
       
        
    }
    
    /**
     * Builds one Tag per server name, with the array index as its id. A tag starts checked when
     * its title equals the title of any tag already in mTagList. For example, names ["A","B"] with
     * mTagList holding "B" give A unchecked and B checked. The new tags are appended to mTags, and
     * the views returned by setTags are passed to the adapter.
     */
    private void initTagData(String[] tags) {
		for (int j = 0; j < tags.length; j++) {
			Tag localTag = new Tag();
			localTag.setId(j);
			
			if (mTagList != null && mTagList.size() > 0) {
				for (Tag tag : mTagList) {
					// Stops at the first match; non-matching entries before it only reset the
					// flag, so any match leaves the tag checked.
					if (tag.getTitle().equals(tags[j])) {
						localTag.setChecked(true);
						break;
					} else {
						localTag.setChecked(false);
						continue;
					}
				}
			}
			
			localTag.setTitle(tags[j]);
			mTags.add(localTag);
		}
		mAllTagViewList = mTagListView.setTags(mTags);
		mTagAdapter.setViewList(mAllTagViewList);
		mTagAdapter.notifyDataSetChanged();
	}

    //各种按钮的事件监听
    private void initEvent() {
    	//添加自定义标签
		mAdd_tag_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(mEditText_add_tag_content.getText().toString())) {
					ToastUtils.showToast(mContext, "请输入标签信息");
					return;
				}
				String content = mEditText_add_tag_content.getText().toString().trim();
				// Duplicate check compares the trimmed input with each selected title using
				// case-sensitive equals.
				for (int i = 0; i < mTagList.size(); i++) {
					if (content.equals(mTagList.get(i).getTitle())) {
						ToastUtils.showToast(mContext, "标签已存在");
						return;
					}
				}
				
				Tag tag = new Tag();
				// Tags typed here get id -1, unlike server tags, whose id is their array index.
				tag.setId(-1);
				tag.setTitle(content);
				mTagList.add(tag);

			
				mTagAdapter.setViewList(mAllTagViewList);
				mTagAdapter.notifyDataSetChanged();
				
			}
		});
		
		// Checking a server tag adds it to mTagList unless a selected tag already has that title,
		// in which case the view is unchecked again. Unchecking removes the first selected tag
		// with the same title.
		mTagListView.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener() {
			
			@Override
			public void onTagCheckedChanged(TagView view, Tag tag, boolean isChecked) {
				
				view.setBackgroundResource(R.drawable.tag_bg);
				if (isChecked) {
					for (int i = 0; i < mTagList.size(); i++) {
						if (tag.getTitle().equals(mTagList.get(i).getTitle())) {
							ToastUtils.showToast(mContext, "标签已存在");
							view.setChecked(false);
							return;
						}
					}
					// Checked tags are drawn darker than unchecked ones.
					view.setTextColor(Color.parseColor("#333333"));
				 	tag.setChecked(true);
				 	mTagList.add(tag);
					mTagAdapter.setViewList(mAllTagViewList);
					mTagAdapter.notifyDataSetChanged();		
				} else {
					view.setTextColor(Color.parseColor("#999999"));
					tag.setChecked(false);
					// The loop breaks right after remove, so the for-each iterator is never
					// advanced over the modified list, which would throw
					// ConcurrentModificationException.
					if (mTagList != null && mTagList.size() > 0) {
						for (Tag t : mTagList) {
							if (tag.getTitle().equals(t.getTitle())) {
								mTagList.remove(t);
								break;
							};
						}
					}
					mTagAdapter.setViewList(mAllTagViewList);
					mTagAdapter.notifyDataSetChanged();		
				}
			}
		});
		
	}
    
    
    /**
     * Writes each row's visible label into its item_name text.
     */
    private void initNameData() {
    	setViewNameConfig(mSocial_title, "标题");
    	setViewNameConfig(mSocial_catagory, "类型");
    	setViewNameConfig(mGrid, "所属网格");
    	setViewNameConfig(mSocial_affect_level, "影响等级");
    	setViewNameConfig(mSocial_source, "来源");
    	setViewNameConfig(mSocial_content, "主要内容");
    	setViewNameConfig(mSocial_pop_name, "群众姓名");
    	setViewNameConfig(mSocial_sex, "性别");
    	setViewNameConfig(mSocial_age, "年龄");
    	setViewNameConfig(mSocial_id_number, "身份证号");
    	setViewNameConfig(mSocial_phone_number, "联系电话");
    	setViewNameConfig(mSocial_collect_time, "采集时间");
    	setViewNameConfig(mSocial_live_address, "现居住地");
    	setViewNameConfig(mSocial_hukou_place, "户籍地");
    	setViewNameConfig(mSocial_unit, "单位");
    	setViewNameConfig(mSocial_street, "属地街道");
    	
    	
    	
    }


    /**
     * Makes the row's unit text visible and sets it when unit is non-null.
     */
    private void setUnitConfig(View item_area, String unit) {
        TextView item_unit = (TextView) item_area.findViewById(R.id.item_unit);
        item_unit.setVisibility(View.VISIBLE);
        if (unit != null) {
            item_unit.setText(unit);
        }
    }

    /**
     * Text is written only when non-empty, so callers that turn null into "" leave the row's
     * existing text in place.
     */
    private void setTextContent(View item_area, String textContent) {
        TextView item_content = (TextView) item_area.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(textContent)) {
            item_content.setText(textContent);
        }
    }

    /**
     * Fills the form from oldSocialOpinion. The grid is looked up by its stored code, and
     * mSelectionItem_grid is set so the grid dialog opens on the saved grid. The spinners are
     * rebuilt and then positioned from the stored values. Stored tags are split on commas into
     * mTagList with id -1; for example "A,B" gives two selected tags.
     */
    private void initContentData() {
        mTitle.setText(oldSocialOpinion.getTitle());
        String timeformat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeformat);
        mSocialContent.setText(oldSocialOpinion.getContent());
        SysGridDao sysGridDao = SysGridDao.getInstance();
        SysGrid sysGrid = sysGridDao.getGridByCODE(oldSocialOpinion.getGridCode());
        mSelectionItem_grid = new SelectionItem(sysGrid.getId(),sysGrid.getName(),sysGrid.getCode());
        mGrid_EditText.setText(mSelectionItem_grid.getName());
        setTextContent(mSocial_pop_name, oldSocialOpinion.getPopName() == null ? "" : oldSocialOpinion.getPopName());
        setTextContent(mSocial_age, oldSocialOpinion.getAge() == null ? "" : oldSocialOpinion.getAge());
        setTextContent(mSocial_id_number, oldSocialOpinion.getIdNumber() == null ? "" : oldSocialOpinion.getIdNumber());
        setTextContent(mSocial_phone_number,
                oldSocialOpinion.getPhoneNumber() == null ? "" : oldSocialOpinion.getPhoneNumber());
        String collecttime = null;
        if (oldSocialOpinion.getCollectTime() != null) {
			// Collect time is shown with a space at both ends, and the result goes through
			// setTextContent.
			collecttime  =new SimpleDateFormat(" yyyy年MM月dd日 HH:mm ").format(oldSocialOpinion.getCollectTime());
		}
        setTextContent(mSocial_collect_time, collecttime  == null ? "" : collecttime );
        setTextContent(mSocial_live_address,
                oldSocialOpinion.getLiveAddress() == null ? "" : oldSocialOpinion.getLiveAddress());
        setTextContent(mSocial_hukou_place,
                oldSocialOpinion.getHukouPlace() == null ? "" : oldSocialOpinion.getHukouPlace());
        setTextContent(mSocial_unit, oldSocialOpinion.getUnit() == null ? "" : oldSocialOpinion.getUnit());
        setTextContent(mSocial_street, oldSocialOpinion.getStreet() == null ? "" : oldSocialOpinion.getStreet());
        // The spinner adapters are reloaded before their selections are set from the stored
        // values.
        initSpinner();
        UIHelper.setSpinnerSelection(mSocial_sex_spinner, mSocial_sex_ls,
                oldSocialOpinion.getSex());
        UIHelper.setSpinnerSelection(mSocial_category_spinner, mSocial_category_ls,
                oldSocialOpinion.getCategory());
        UIHelper.setSpinnerSelection(mSocial_source_spinner, mSocial_source_ls,
                oldSocialOpinion.getSource());
        UIHelper.setSpinnerSelection(mSocial_affect_level_spinner, mSocial_affect_level_ls,
                oldSocialOpinion.getAffectLevel());
        
		//回显标签列表
		String tags = oldSocialOpinion.getTags();
		if (!StringUtils.isEmpty(tags)) {
			//将字符串转化为字符数组，以逗号分隔
			String[] arr = tags.split(",");
			for (int j = 0; j < arr.length; j++) {
				Tag tag = new Tag();
				tag.setId(-1);
				tag.setTitle(arr[j]);
				mTagList.add(tag);
			}
			mTagAdapter.notifyDataSetChanged();
		}
    }



    // 下拉框初始化
    private void initSpinner() {
        mSocial_category_ls = SysParamDao.getInstance().getParamListWithSeqByCode(
                PARAM_SOCIAL_CATEGORY);
        mSocial_source_ls = SysParamDao.getInstance().getParamListWithSeqByCode(
                PARAM_SOCIAL_SOURCE);
        mSocial_affect_level_ls = SysParamDao.getInstance().getParamListWithSeqByCode(
                PARAM_SOCIAL_AFFECTLEVEL);
        mSocial_sex_ls = SysParamDao.getInstance().getParamListWithSeqByCode(
                PARAM_SOCIAL_SEX);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSocial_category_spinner,mSocial_category_ls,mContext,true);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSocial_source_spinner,mSocial_source_ls,mContext,false);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSocial_affect_level_spinner,mSocial_affect_level_ls,mContext,false);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSocial_sex_spinner,mSocial_sex_ls,mContext,false);
    }



    private void setViewNameConfig(View item_area, String name) {
        TextView item_name = (TextView) item_area.findViewById(R.id.item_name);
        if (name != null) {
            item_name.setText(name);
        }
    }

    /**
     * Checks title, category, grid and content in that order and stops at the first failure. The
     * category passes only if the selected display text maps back to a parameter code; a null
     * lookup fails with a toast.
     */
    private boolean judgeData() {
        if (StringUtils.isEmpty(mTitle.getText().toString())) {
            mTitle.setError(getString(R.string.error_null_social_title));
            mTitle.requestFocus();
            return false;
        }
        if (SysParamDao.getInstance().getCodeByValue(PARAM_SOCIAL_CATEGORY, mSocial_category_spinner.getSelectedItem().toString()) == null) {
            ToastUtils.showToast(mContext, "社情民意类型不能为空");
            return false;
        }
        if (StringUtils.isEmpty(mGrid_EditText.getText().toString())) {
            ToastUtils.showToast(mContext, "请选择网格");
            return false;
        }
        if (StringUtils.isEmpty(mSocialContent.getText().toString())) {
            mSocialContent.setError(getString(R.string.error_null_social_content));
            mSocialContent.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Copies the form into socialOpinion. The grid code is found by looking up the grid's
     * displayed name. Optional spinners showing the literal "请选择" give an empty code. Empty text
     * fields become "". Create time is set to now and creator to the user's id.
     */
    private void getEditTextData() {
        String grid = null;
        if(!StringUtils.isEmpty(mGrid_EditText.getText().toString())){
        	grid=SysGridDao.getInstance().getGridByNAME(mGrid_EditText.getText().toString()).getCode();
        	
        }else{
        	grid="";
        }
        String title = mTitle.getText().toString();
        // No placeholder check here, because judgeData has already rejected a category without a
        // matching code.
        String category = SysParamDao.getInstance().getCodeByValue(PARAM_SOCIAL_CATEGORY, mSocial_category_spinner.getSelectedItem().toString()).getCode();
        String affect_level = mSocial_affect_level_spinner.getSelectedItem().toString().equals("请选择") ? ""
                : SysParamDao.getInstance().getCodeByValue(PARAM_SOCIAL_AFFECTLEVEL, mSocial_affect_level_spinner.getSelectedItem().toString()).getCode();
        String source = mSocial_source_spinner.getSelectedItem().toString().equals("请选择") ? ""
                : SysParamDao.getInstance().getCodeByValue(PARAM_SOCIAL_SOURCE, mSocial_source_spinner.getSelectedItem().toString()).getCode();
        String content = mSocialContent.getText().toString();
        String pop_name = StringUtils.isEmpty(mEt_pop_name.getText().toString()) ? ""
                : mEt_pop_name.getText().toString();
        String sex = mSocial_sex_spinner.getSelectedItem().toString().equals("请选择") ? ""
                : SysParamDao.getInstance().getCodeByValue(PARAM_SOCIAL_SEX, mSocial_sex_spinner.getSelectedItem().toString()).getCode();
        String age = StringUtils.isEmpty(mEt_age.getText().toString()) ? "" : mEt_age.getText()
                .toString();
        String id_number = StringUtils.isEmpty(mEt_id_number.getText().toString()) ? ""
                : mEt_id_number.getText().toString();
        String phone_number = StringUtils.isEmpty(mEt_phone_number.getText().toString()) ? ""
                : mEt_phone_number.getText().toString();
      
        // Pattern matches the one used to seed the picker in showDialog_birth. If parsing fails,
        // the stack trace is printed and collect_time stays null.
        String timeformat = "yyyy年MM月dd日 HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeformat);
       Date collect_time=null;
        if(!StringUtils.isEmpty(mCollect_tiem_TextView.getText().toString())){
        	try {
        		collect_time=simpleDateFormat.parse(mCollect_tiem_TextView.getText().toString());
        	} catch (ParseException e1) {
        		e1.printStackTrace();
        	}
        }
        String live_address = StringUtils.isEmpty(mEt_live_address.getText().toString()) ? ""
                : mEt_live_address.getText().toString();
        String hukou_place = StringUtils.isEmpty(mEt_hukou_place.getText().toString()) ? ""
                : mEt_hukou_place.getText().toString();
        String unit = StringUtils.isEmpty(mEt_unit.getText().toString()) ? "" : mEt_unit.getText()
                .toString();
        String street = StringUtils.isEmpty(mEt_street.getText().toString()) ? "" : mEt_street
                .getText().toString();
        socialOpinion.setCreateTime(new Date());
        socialOpinion.setContent(content);
        socialOpinion.setAffectLevel(affect_level);
        socialOpinion.setSource(source);
        socialOpinion.setTitle(title);
        socialOpinion.setCategory(category);
        socialOpinion.setGridCode(grid);
        socialOpinion.setPopName(pop_name);
        socialOpinion.setSex(sex);
        socialOpinion.setAge(age);
        socialOpinion.setIdNumber(id_number);
        socialOpinion.setPhoneNumber(phone_number);
        socialOpinion.setCollectTime(collect_time);
        socialOpinion.setLiveAddress(live_address);
        socialOpinion.setHukouPlace(hukou_place);
        socialOpinion.setUnit(unit);
        socialOpinion.setStreet(street);
        socialOpinion.setCreator(user.getId());
        // Joins selected titles with commas and no trailing comma: titles A, B and C give "A,B,C".
        StringBuilder sb = new StringBuilder();
		if (mTagList != null && mTagList.size() > 0)
		{
			for (int j = 0; j < mTagList.size(); j++)
			{
				if (j == mTagList.size() - 1)
				{
					sb.append(mTagList.get(j).getTitle());
				}
				else
				{
					sb.append(mTagList.get(j).getTitle() + ",");
				}
			}
		}
		// Tags are set only when at least one is selected, so an empty selection leaves the
		// entity's tags unchanged.
		if (!StringUtils.isEmpty(sb.toString())) {
			socialOpinion.setTags(sb.toString());
		}
    }

    /**
     * 将社情民意对象转换为JSON
     */
    public String toSicoalJson(SocialOpinion model) {
        return GSONUtils.objToJson(model);
    }

    /**
     * Binds each row's item_content as an EditText. The grid field shows the name of the user's
     * own grid, or "" when no grid has that code. It is made non-focusable so taps go to the grid
     * dialog.
     */
    private void initEditText() {
        mTitle = (EditText) mSocial_title.findViewById(R.id.item_content);
        mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
        mSocialContent = (EditText) mSocial_content.findViewById(R.id.item_content);
        mEt_pop_name = (EditText) mSocial_pop_name.findViewById(R.id.item_content);
        mEt_age = (EditText) mSocial_age.findViewById(R.id.item_content);
        mEt_id_number = (EditText) mSocial_id_number.findViewById(R.id.item_content);
        mEt_phone_number = (EditText) mSocial_phone_number.findViewById(R.id.item_content);
        mEt_live_address = (EditText) mSocial_live_address.findViewById(R.id.item_content);
        mEt_hukou_place = (EditText) mSocial_hukou_place.findViewById(R.id.item_content);
        mEt_unit = (EditText) mSocial_unit.findViewById(R.id.item_content);
        mEt_street = (EditText) mSocial_street.findViewById(R.id.item_content);
        mGrid_EditText.setBackgroundResource(R.drawable.spinner_background_arrow);
        SysGridDao gridDao = SysGridDao.getInstance();
        SysGrid grid = gridDao.getGridByCODE(((AppContext) getActivity().getApplication()).getOrgGridCode());
        mGrid_EditText.setText(grid == null ? "" : grid.getName());
        mGrid_EditText.setFocusable(false);
		
	}
    /**
     * Writes the current time as yyyy-MM-dd HH:mm:ss into the given text view.
     */
    public void setCurrentTime(TextView collect_tiem_textView) {
		 // 使用SDF来定义具体的显示格式
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    collect_tiem_textView.setText(sdf.format(new Date()));
	}

    /**
     * Disables content, title and the category, source and affect-level spinners; grid, sex and
     * the person fields stay enabled.
     */
    private void setEditableFalse() {
        mSocialContent.setEnabled(false);
        mTitle.setEnabled(false);
        mSocial_category_spinner.setEnabled(false);
        mSocial_source_spinner.setEnabled(false);
        mSocial_affect_level_spinner.setEnabled(false);

    }

    private void clearEditTextFocus() {
        mTitle.clearFocus();
        mSocialContent.clearFocus();
    }

    /**
     * Sets the row label exactly as setViewNameConfig does.
     */
    private void setSpinnerConfig(View item_area, String name) {
        TextView item_name = (TextView) item_area.findViewById(R.id.item_name);
        if (name != null) {
            item_name.setText(name);
        }

    }

    /**
     * Hides the item_sign marker on all sixteen rows.
     */
    private void setNessaryInvisible() {
        TextView item_sign = (TextView) mSocial_title.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mSocial_catagory.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mGrid.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mSocial_affect_level.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mSocial_source.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mSocial_content.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mSocial_pop_name.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mSocial_sex.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mSocial_age.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mSocial_id_number.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mSocial_phone_number.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mSocial_collect_time.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mSocial_live_address.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mSocial_hukou_place.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mSocial_unit.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
        item_sign = (TextView) mSocial_street.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the marker again only for title, category and content, the fields judgeData requires
     * besides the grid.
     */
    private void setNessaryVisible() {
        TextView item_sign = (TextView) mSocial_title.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.VISIBLE);
        item_sign = (TextView) mSocial_catagory.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.VISIBLE);
        item_sign = (TextView) mSocial_content.findViewById(R.id.item_sign);
        item_sign.setVisibility(View.VISIBLE);

    }


    /**
     * 
     * 加载数据到主界面.
     * 
     */
    private void loadSocialEntity() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在获取...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        Message msg = Message.obtain();
        SocialOpinion entity = new SocialOpinion();
        entity = SocialOpinionDao.getInstance().getSocialOpinionByID(socialId);
        msg.obj = entity;
        handler.sendMessage(msg);
    }

    /**
     * 
     * 提交数据.
     * 
     */
    private void updateSocial() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在提交...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread() {
            public void run() {
                try {
                    Message msg = Message.obtain();

                    // Log tag "vo" records the response code.
                    HttpBasicVo vo = SocialBLL.update(social_json);
                    Log.v("vo", vo.getResponseCode() + "");
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        msg.what = UPDATE_SUCCESS;
                        handler.sendMessage(msg);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }

            }

        }.start();
    }

    /**
     * 
     * 更新本地数据.
     * 
     */
    private void updateLocalSocial() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在提交...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread() {
            public void run() {
                Message msg = Message.obtain();
                SocialOpinion entity = new SocialOpinion();
                Type resultType = new TypeToken<SocialOpinion>() {
                }.getType();
                entity = (SocialOpinion) GSONUtils.fromJson(social_json, resultType);
                SocialOpinionDao.getInstance().updateSocialOpinion(entity);

            }
        }.start();
    }

    /**
     * 加载多媒体附件控件
     * 
     * @param view 主view
     */
    private void loadfileupUi(View view) {
        mGridView = (GridView) view.findViewById(R.id.social_attachment);
        mGalleryCtl = new GalleryController(SocialCollectFrag.this, mGridView, 0);
        

        if (status == STATUS_EDIT) {
            // Stored attachments are read only in edit mode; in add mode attaLs stays null and
            // only the three add buttons appear.
            attaLs = SocialAttachmentDao.getInstance().getSocialAttachmentBySocialId(socialId);

        }

        mGirdList = new ArrayList<GalleryItem>();

        // 添加图片控件
        GalleryItem pictureItem = new GalleryItem();
        pictureItem.setType(GalleryType.PICTUREADD);
        pictureItem
                .setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
        mGirdList.add(pictureItem);

        // 添加视屏控件
        GalleryItem videoItem = new GalleryItem();
        videoItem.setType(GalleryType.VIDEOADD);
        videoItem
                .setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_vedio_add));
        mGirdList.add(videoItem);

        // 添加录音控件
        GalleryItem radioItem = new GalleryItem();
        radioItem.setType(GalleryType.RADIOADD);
        radioItem
                .setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_radio_add));
        mGirdList.add(radioItem);

        if (attaLs != null && attaLs.size() > 0) {
            for (SocialAttachment attachment : attaLs) {
                File file = new File(attachment.getUrl());
                // Attachments whose file is gone from the device are skipped with a log entry.
                if (!file.exists()) {
                    Log.v("interaction", "========文件不存在！");
                    continue;
                }
                GalleryItem item = new GalleryItem();
                item.setLocalpath(attachment.getUrl());
                // Extensions are compared case-sensitively, so "JPG" matches none of the branches
                // and the item gets no type or thumbnail.
                if (ATTACHMENT_TYPE_JPG.equals(attachment.getFileType())
                        || "jpeg".equals(attachment.getFileType())
                        || "png".equals(attachment.getFileType())) {

                    item.setType(GalleryType.PICTURE);
                    item.setName("picture");
                    item.setBitmap(ThumbnailUtils.extractThumbnail(
                            ImageUtils.getBitmapByPathThumb(attachment.getUrl()), 96, 96));

                    // The picture gets a 96x96 thumbnail, and its local path is replaced by a
                    // compressed copy made with the size preference PRE_PICSIZE, which defaults to
                    // 1.
                    SharedPreferences mainSet = PreferenceManager
                            .getDefaultSharedPreferences(mContext);
                    // 获取 sharedPreferences的内容数据
                    int Imagesize = mainSet.getInt("PRE_PICSIZE", 1);
                    item.setLocalpath(ImageUtils.compressPic(mContext, attachment.getUrl(),
                            Imagesize));

                }
                else if (ATTACHMENT_TYPE_ARM.equals(attachment.getFileType())) {
                    item.setType(GalleryType.RADIO);
                    item.setName("radio");
                    item.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.gallery_radio_defalt_image));
                }
                else if (ATTACHMENT_TYPE_MP4.equals(attachment.getFileType())) {
                    item.setType(GalleryType.VIDEO);
                    item.setName("video");

                    // Video items show a micro-kind frame thumbnail combined with the play icon.
                    item.setBitmap(ImageUtils.createvideoBitmap(ThumbnailUtils
                            .createVideoThumbnail(attachment.getUrl(),
                                    MediaStore.Images.Thumbnails.MICRO_KIND),
                            ImageUtils.getBitmap(mContext, R.drawable.video_thumbnail_play)));

                }
                // Items are built for every existing file, but only SOCIAL_ATTACHMENT ones are
                // added to the list.
                if (SOCIAL_ATTACHMENT.equals(attachment.getType())) {
                    mGirdList.add(item);
                }

            }
        }

        // List, limits and column count are set before startExecute.
        mGalleryCtl.setGirdList(mGirdList);
        mGalleryCtl.setMaxCount(5);
        mGalleryCtl.setNumColumn(3);
        mGalleryCtl.startExecute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Parses the legacy string Build.VERSION.SDK; a non-numeric value gives 0.
     */
    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        }
        catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * 上传社情民意多媒体附件
     * 
     * @param respData
     */
    private void uploadFile(HttpBasicVo respData) {
        List<FileUploadVo> fileInfolist = new ArrayList<FileUploadVo>();

        // 上传图片
        FileUploadVo uploadInfo = this
                .uploadFile(mGalleryCtl, "文件", SocialCollectFrag.SOCLAI_IMG, respData.getData());
        if (uploadInfo != null) {
            fileInfolist.add(uploadInfo);
        }

        if (fileInfolist.size() == 0) {
            return;
        }

        // 开启文件上传服务
        Intent uploadFileInfoIntent = new Intent(mContext, FileUploadService.class);
        uploadFileInfoIntent.putParcelableArrayListExtra("fileInfoVo",
                (ArrayList<? extends Parcelable>) fileInfolist);
        getActivity().startService(uploadFileInfoIntent);
    }

    /**
     * 构造多媒体附件上传信息
     * 
     * @param mGalleryCtl 多媒体附件编辑控件
     * @return 无附件时返回null
     */
    private FileUploadVo uploadFile(GalleryController mGalleryCtl, String contextTitle,
            String otherinfo, String id) {

        if (mGalleryCtl == null) {
            return null;
        }

        ArrayList<String> list = new ArrayList<String>();
        List<GalleryItem> girdList = mGalleryCtl.getGirdList();
        // 过滤掉添加图片
        for (int i = 0; i < girdList.size(); i++) {
            String path = girdList.get(i).getLocalpath();
            if (!StringUtils.isEmpty(path)) {
                list.add(path);
            }
        }
        if (list.size() > 0) {
            FileUploadVo fileUpload = new FileUploadVo();
            fileUpload.setId(id);
            fileUpload.setContextTitle(contextTitle);
            fileUpload.setCreator(user.getId());
            fileUpload.setTableTypeEnum(UploadTableType.SOCIALOPINION);
            fileUpload.setFilePahts(list);
            fileUpload.setOtherinfo(otherinfo);
            return fileUpload;
        }
        return null;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * save all attachments
     */
    private void saveAttachments() {
        try {
            List<String> filePaths = new ArrayList<String>();
            FileUploadVo fileUpload = uploadFile(mGalleryCtl, "文件", SocialCollectFrag.SOCLAI_IMG, socialId);
            filePaths = fileUpload.getFilePahts();
            List<SocialAttachment> list = new ArrayList<SocialAttachment>();
            if (filePaths != null && filePaths.size() > 0) {
                for (String filepath : filePaths) {
                    SocialAttachment attachment = new SocialAttachment();
                    attachment.setId(UUIDUtil.getRandomUUID());
                    attachment.setSocialId(socialId);
                    attachment.setType(SOCIAL_ATTACHMENT);
                    attachment.setUrl(filepath);
                    String fileType = filepath.substring(filepath.lastIndexOf(".") + 1,
                            filepath.length());
                    attachment.setFileType(fileType.toString());
                    list.add(attachment);
                }
                SocialAttachmentDao.getInstance().addSocialAttachmentList(list);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Opens DateTimePickDialog seeded with the current time in the same pattern getEditTextData
	 * parses; the dialog writes the chosen value into the given view.
	 */
	private void showDialog_birth(TextView view) {
		mCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String date = sdf.format(new Date());
		DateTimePickDialog d = new DateTimePickDialog(getActivity(), date);
		d.dateTimePicKDialog(view);

	}
	 
    
    
    /**
     * 异步获取社情民意标签数据
     *
     */
    public class getSocialOpinionTagAsyncTask extends
			AsyncTask<SocialTagVo, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected HttpBasicVo doInBackground(SocialTagVo... params) {
			HttpBasicVo respData = null;
			try {
				respData = SocialBLL.getSocialOpinionTag();
			} catch (AppException e) {
				e.printStackTrace();
				respData = new HttpBasicVo();
				respData.setResponseCode(HttpBasicVo.FAIL);
				respData.setResponseDesc(e.getMessage());
			}
			return respData;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			if (result == null) {
				return;
			}
			if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext,
						"获取标签失败" + result.getResponseDesc());
			} else {
				// 获取Gson对象
				Gson gsonFilter = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();

				// 解析标签列表
				List<SocialTagVo> tagentity = gsonFilter.fromJson(
						result.getData(),
						new TypeToken<List<SocialTagVo>>() {
						}.getType());
				
				if (tagentity != null && tagentity.size() > 0) {
					String[] tags = new String[tagentity.size()];
					for (int j = 0; j < tagentity.size(); j++) {
						tags[j] = tagentity.get(j).getTagName();
					}
					initTagData(tags);
				}
			}
		}
	}
	
    
    /**
     * 异步提交添加社情民意标签数据
     *
     */
    public class AddSocialOpinionTagAsyncTask extends
			AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo respData = null;
			String socialOpinionId = params[0];
			if (mCurrentStatus.equals(STATUS_SUBMIT)) {
				try {
					if (mTagList != null && mTagList.size() > 0) {
						List<String> tagList = new ArrayList<String>();
						for (Tag tag : mTagList) {
							tagList.add(tag.getTitle());
						}
						
						
						// Titles are sent as a JSON string array, for example ["A","B"], with the
						// user's id as creator.
						String tagListJson = new Gson().toJson(tagList);

						respData = SocialBLL.addSocialOpinionTag(tagListJson, socialOpinionId, user.getId());
					}
				} catch (AppException e) {
					e.printStackTrace();
					respData = new HttpBasicVo();
					respData.setResponseCode(HttpBasicVo.FAIL);
					respData.setResponseDesc(e.getMessage());
				}
			}
			return respData;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			if (result == null) {
				return;
			}
			if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext,
						"提交失败" + result.getResponseDesc());
			} else {
				ToastUtils.showToast(mContext, "提交成功");
			}
		}
	}
    
    
    /**
     * 异步提交添加社情民意数据
     *
     */
    public class AddSocialOpinionAsyncTask extends
			AsyncTask<SocialOpinion, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(SocialOpinion... params) {
			HttpBasicVo respData = null;
			if (mCurrentStatus.equals(STATUS_SUBMIT)) {
				try {
					// Serializes the socialOpinion field, not params[0]; both refer to the same
					// object when called from onOptionsItemSelected.
					social_json = toSicoalJson(socialOpinion);
					((AppContext) getActivity().getApplication()).getOrgId();
					respData = SocialBLL.add(social_json);
				} catch (AppException e) {
					e.printStackTrace();
					respData = new HttpBasicVo();
					respData.setResponseCode(HttpBasicVo.FAIL);
					respData.setResponseDesc(e.getMessage());
				}
			}
			
			
			return respData;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();// 取消进度对话框
			// A null result, returned when mCurrentStatus is not STATUS_SUBMIT, closes the dialog
			// without any message.
			if (result == null) {
				return;
			}
			if (result.getResponseCode() == HttpBasicVo.FAIL) {

				ToastUtils.showToast(mContext,
						"提交失败" + result.getResponseDesc());

				// Asks whether to keep the failed submission as an offline draft.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("提交失败，是否保存为离线?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The draft gets a new random id and draft status before it is
								// stored.
								socialOpinion.setStatus(SOCIAL_STATUS_DRAFT);
								socialOpinion
										.setId(UUIDUtil.getRandomUUID());

								// Tags are joined again here and always set, so an empty selection
								// stores "" rather than leaving the earlier value.
								StringBuilder sb = new StringBuilder();
								if (mTagList != null && mTagList.size() > 0) {
									for (int j = 0; j < mTagList.size(); j++) {
										if (j == mTagList.size() - 1) {
											sb.append(mTagList.get(j)
													.getTitle());
										} else {
											sb.append(mTagList.get(j)
													.getTitle() + ",");
										}
									}
								}
								socialOpinion.setTags(sb.toString());

								if (status == STATUS_EDIT) {
									SocialOpinionDao.getInstance().delById(socialId);
									SocialAttachmentDao.getInstance().delSocialAttachmentLs(attaLs);
								}
								SocialOpinionDao.getInstance().addSocialOpinion(
										socialOpinion);
								dialog.dismiss();
								// The activity closes after the draft is stored; choosing cancel
								// leaves the form open for another try.
								getActivity().finish();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog mAlertDialog = builder.create();
				mAlertDialog.show();
			} else {
				ToastUtils.showToast(mContext, "提交表单成功");
				// The response data is used as the new record's id both for posting tags and for
				// the attachment upload.
				new AddSocialOpinionTagAsyncTask().execute(result.getData());
				uploadFile(result);
				if (status == STATUS_EDIT) {
					SocialOpinionDao.getInstance().delById(socialId);
					SocialAttachmentDao.getInstance().delSocialAttachmentLs(attaLs);
					Intent intent = new Intent(getActivity(),
							SocialListViewFrag.class);
					// Only edit mode reports RESULT_OK to the calling activity before finishing.
					getActivity().setResult(Activity.RESULT_OK);
				}
				getActivity().finish();
			}
		}
	}
    
    
	/**
	 * Does nothing; the form's clicks are handled by the anonymous listeners set up in initView,
	 * initEvent and onActivityCreated.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
}
